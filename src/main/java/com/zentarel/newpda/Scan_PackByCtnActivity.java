/*
 * Runs a scan workflow that groups scanned package IDs under a loading number and then records
 * them against a bin number. _target switches the scan field between two steps. In step 1 the
 * scanned text becomes loadingNo, and ScanLoadingNoThreed lists that number's package IDs; unless
 * the reply is a lone status message, it then moves to step 2. In step 2 ScanPackageIdThread
 * submits the scanned ID, appends accepted IDs to PackLists, and either refreshes the list or
 * returns to step 1. Enter in the bin field starts UpdateBinNoThread, which sends loadingNo,
 * PackLists and the bin number, and on success starts a new batch.
 */
package com.zentarel.newpda;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.zentarel.Common.CommonMethods;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import com.zentarel.Common.Common;

public class Scan_PackByCtnActivity extends Activity implements
		View.OnClickListener {

	private EditText scanpackinfo;
	AQuery query;
	// 1: next scan is a loading number, 2: next scan is a package ID
	private int _target = 1;

	private ListView lstSanpackId;
	private TextView txtCnt;
	private EditText binNoText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scanpickingbyctn);

		scanpackinfo = (EditText) findViewById(R.id.txtscanpick);
		lstSanpackId = (ListView) findViewById(R.id.lstpickInfo);
		txtCnt = (TextView) findViewById(R.id.txtctn);

		binNoText = (EditText) findViewById(R.id.txtBinNO);

		addWidget();

		// Enter is consumed on key-down whether or not the bin field has text; text that is empty
		// once spaces are removed starts no update.
		binNoText.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean boo = false;
				if ((KeyEvent.KEYCODE_ENTER == keyCode)
						&& (event.getAction() == KeyEvent.ACTION_DOWN)) {
					boo = true;
					if (!binNoText.getText().toString().replace(" ", "")
							.equals("")) {
						new Thread(new UpdateBinNoThread()).start();
					}
				}
				return boo;
			}
		});

	}

	/**
	 * Set only by a scan in step 1 and kept afterwards; every later package scan and bin update
	 * uses it.
	 */
	private String loadingNo;
	/**
	 * The user name from the User preferences, or null if none is stored; it is sent with every
	 * package scan.
	 */
	String ScanBy = "";

	private void addWidget() {

		query = new AQuery(this);
		SharedPreferences prefs = getSharedPreferences("User",
				Context.MODE_PRIVATE);
		ScanBy = prefs.getString("UserName", null);

		// Acts only on Enter key-down, so one scan triggers one ScanKey; returning false leaves
		// the event to the EditText's own handling.
		query.id(R.id.txtscanpick).getEditText()
				.setOnKeyListener(new View.OnKeyListener() {
					@Override
					public boolean onKey(View v, int keyCode, KeyEvent event) {
						if (KeyEvent.KEYCODE_ENTER == keyCode
								&& event.getAction() == KeyEvent.ACTION_DOWN) {
							ScanKey();
						}

						return false;
					}
				});

	}

	@Override
	public void onClick(View v) {

	}

	public void ScanKey() {

		// ScanKey runs on the UI thread, and _target changes only in handlers on that same thread,
		// so at most one of the two branches runs per call.
		if (_target == 1) {
			// loadingNo is captured on the UI thread before the worker starts, so the worker reads
			// a fixed value.
			this.loadingNo = this.scanpackinfo.getText().toString();
			new Thread(new ScanLoadingNoThreed()).start();
		}
		if (_target == 2) {
			new Thread(new ScanPackageIdThread()).start();
		}
	}

	/**
	 * Holds the IDs the server accepted, each followed by a semicolon; after P1 and P2 it holds
	 * P1;P2;. UpdateBinNoThread sends it as one string.
	 */
	private String PackLists = "";
	List<String> listSanpackId = new ArrayList<String>();

	public class ScanPackageIdThread extends Thread {

		Context context;
		JSONArray json = null;
		String PackageId = "";

		/**
		 * The field initialiser runs when the object is constructed in ScanKey on the UI thread,
		 * so this Handler runs there.
		 */
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.arg1 == Common.ERROR)

				{
					Toast.makeText(Scan_PackByCtnActivity.this, "\u626b\u63cf\u5f02\u5e38\uff0c\u8bf7\u91cd\u65b0\u626b\u63cf\uff01",
							Toast.LENGTH_SHORT).show();	
					// Selecting the field's text lets the next scan replace it instead of
					// appending to it.
					scanpackinfo.selectAll();					
					scanpackinfo.setFocusable(true);
					scanpackinfo.requestFocus();
					
				} else if (msg.arg1 == Common.SUCCESS) {
					try {
						// Only the first object is read: Rows chooses the outcome, and msg is the
						// text shown to the user.
						String Rows = json.getJSONObject(0).getString("Rows");
						String message = json.getJSONObject(0).getString("msg");
						scanpackinfo.selectAll();					
						scanpackinfo.setFocusable(true);
						scanpackinfo.requestFocus();
						// Rows 0 means the ID is rejected: the message is shown, and the screen
						// stays in package-scan mode.
						if (Rows.equals("0")) {
							Toast.makeText(Scan_PackByCtnActivity.this, message,
									Toast.LENGTH_SHORT).show();	
						} else if (Rows.equals("2")) {
							txtCnt.setText("");
							lstSanpackId.setAdapter(null);
							_target = 1;
							PackLists = PackLists + PackageId + ";";
							Toast.makeText(Scan_PackByCtnActivity.this, message,
									Toast.LENGTH_SHORT).show();
						}else if (Rows.equals("1")){
							PackLists = PackLists + PackageId + ";";
							new Thread(new ScanLoadingNoThreed()).start();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		};

		@Override
		public void run() {
			Looper.prepare();
			// The ID is read from the field at run time and is added to PackLists only once the
			// server accepts it.
			PackageId = scanpackinfo.getText().toString();
			json = CommonMethods.GetSanPickingPackageID(loadingNo, PackageId,
					ScanBy);
			Message mess = new Message();
			if (json == null) {
				mess.arg1 = Common.ERROR;
			} else {
				mess.arg1 = Common.SUCCESS;
			}
			handler.sendMessage(mess);

			Looper.myLooper().quit();
			Looper.loop();
		}
	}

	public class ScanLoadingNoThreed extends Thread {

		Context context;
		JSONArray json = null;
		String PackageId = "";

		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.arg1 == Common.ERROR) {
					scanpackinfo.selectAll();					
					scanpackinfo.setFocusable(true);
					scanpackinfo.requestFocus();
					Toast.makeText(Scan_PackByCtnActivity.this, "\u626b\u63cfLoadingNo\u5f02\u5e38\uff0c\u8bf7\u91cd\u65b0\u626b\u63cf\uff01",
							Toast.LENGTH_SHORT).show();
				}
				if (msg.arg1 == Common.SUCCESS) {
					try {
						scanpackinfo.selectAll();					
						scanpackinfo.setFocusable(true);
						scanpackinfo.requestFocus();
						
						// Rows is read before the length check, so an empty array, or a first
						// object without Rows, throws. That skips the list update but still
						// reaches _target = 2 below.
						String Rows = json.getJSONObject(0).getString("Rows");
						// A single object with Rows 0 or 2 is a status reply, not a package list.
						// Rows 2 also clears the list, and the return keeps _target unchanged.
						if (json.length() == 1
								&& (Rows.equals("0") || Rows.equals("2"))) {
							try {
								Rows = json.getJSONObject(0).getString("Rows");
								String message = json.getJSONObject(0).getString("msg");
								Toast.makeText(Scan_PackByCtnActivity.this,message,
										Toast.LENGTH_SHORT).show();								
								if (Rows.equals("2")) {
									txtCnt.setText("");
									lstSanpackId.setAdapter(null);
								}
								return;
							} catch (JSONException e) {
								e.printStackTrace();
								return;
							}
						}
						// A new local list per reply means only this reply's IDs are shown; txtCnt
						// shows the number of objects in the reply.
						List<String> listSanpackId = new ArrayList<String>();
						for (int i = 0; i < json.length(); i++) {
							try {
								listSanpackId.add(json.getJSONObject(i)
										.getString("PackageID"));
							} catch (JSONException e) {
								// A row without PackageID abandons the whole update and leaves
								// _target as it was.
								return;
							}
						}
						txtCnt.setText("" + json.length());
						lstSanpackId.setAdapter(null);
						lstSanpackId.setAdapter(new ArrayAdapter<String>(
								Scan_PackByCtnActivity.this,
								android.R.layout.simple_list_item_1,
								listSanpackId));						
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// Reached after a listed reply or a caught JSONException, and switches the
					// next scan to package IDs.
					_target = 2;
				}
			}
		};

		@Override
		public void run() {

			Looper.prepare();
			// Uses loadingNo as it stood when this thread ran; a Rows 1 reply to a package scan
			// refetches the same number.
			json = CommonMethods.GetSanLoaddingNo(loadingNo);
			Message mess = new Message();
			if (json == null) {
				mess.arg1 = Common.ERROR;
			} else {
				mess.arg1 = Common.SUCCESS;
			}
			handler.sendMessage(mess);

			Looper.myLooper().quit();
			// Quitting first makes loop return at once, so the worker ends right after posting.
			Looper.loop();
		}
	}

	public class UpdateBinNoThread extends Thread {
		Context context;
		JSONArray json = null;
		/**
		 * The bin number is captured when the thread object is built in the key listener on the UI
		 * thread.
		 */
		String binNo = binNoText.getText().toString();

		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {

				// Focus returns to the scan field after every bin update, whether it succeeded or
				// failed.
				scanpackinfo.selectAll();
				scanpackinfo.setFocusable(true);
				scanpackinfo.requestFocus();

				if (msg.arg1 == Common.ERROR)

				{
					Toast.makeText(Scan_PackByCtnActivity.this, "\u66f4\u65b0\u5931\u6557\uff01",
							Toast.LENGTH_SHORT).show();
				}
				if (msg.arg1 == Common.SUCCESS) {
					binNoText.setText("");
					// Success ends the batch: the next scan is a new loading number and PackLists
					// starts empty. loadingNo keeps its old value until that next scan.
					_target = 1;
					PackLists = "";
					Toast.makeText(Scan_PackByCtnActivity.this, "\u66f4\u65b0\u6210\u529f\uff01",
							Toast.LENGTH_SHORT).show();
				}
			}
		};

		public void run() {
			Looper.prepare();
			Message mess = new Message();
			// With no accepted package IDs the server is not called; json stays null and the user
			// sees the error toast.
			if (!PackLists.equals("") && !loadingNo.equals("")) {
				json = CommonMethods.setCanPickingBinNo(loadingNo, PackLists,
						binNo);
			}

			if (json == null) {
				mess.arg1 = Common.ERROR;
			} else {
				mess.arg1 = Common.SUCCESS;
			}

			handler.sendMessage(mess);

			Looper.myLooper().quit();
			Looper.loop();
		}
	}
}
