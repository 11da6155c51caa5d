/*
 * Drives a three-stage inventory check on a scanner screen. One input field takes a job number,
 * then a bin number, then a package ID with carton and quantity counts. The current stage is held
 * in Nextstep, and each server reply sets it. An Enter press in onKey starts a worker thread for
 * the current stage; the worker calls a CommonMethods request, then posts to a Handler built on
 * the UI thread, which shows the reply. PackageID, Nextstep and User are shared between onKey and
 * those handlers, and two tabs load the scanned and unscanned lists for the current job.
 */
package com.zentarel.newpda;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.zentarel.Adapter.InventroyAdapter;
import com.zentarel.Common.CommonMethods;
import com.zentarel.Common.CommonPDA;
import com.zentarel.Entity.Inventroy;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("DefaultLocale") public class Inventroy_Check extends Activity implements
		OnClickListener, OnKeyListener {
	public static final String Tag = "Inventroy_Check";
	private AQuery query;

	private LinearLayout inventroy_check_Scan_list_layout;
	private LinearLayout inventroy_check_Unscanned_list_layout;

	/**
	 * Current stage of the scan field: 0 expects a job number, 1 a bin number, 2 a package ID; any
	 * other value makes Enter on the scan field do nothing. Only server replies change it.
	 */
	private int Nextstep = 0;
	/**
	 * Logged-in user name read from the "User" preferences; it stays null if no UserName was
	 * stored, and it is sent with the job, bin, package and scanned-list requests.
	 */
	private String User = "";
	/**
	 * Package ID the server expects for the current bin, set from the bin reply; while it is empty
	 * every package scan is rejected with the invalidPID tip.
	 */
	private String PackageID = "";

	protected void onCreate(Bundle savedInstanceState) {

		Log.i("Tag", "Inventroy_Check");
		getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN,
				LayoutParams.FLAG_FULLSCREEN);
		// The no-title feature has to be requested before setContentView, or Android throws, so
		// this call must stay ahead of it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.inventroy_check);
		addwidget();
	}

	private void addwidget() {
		query = new AQuery(this);
		SharedPreferences sp = getSharedPreferences("User",
				Context.MODE_PRIVATE);// 创建preference
		User = sp.getString("UserName", null);
		// Enter on any of these three fields is routed to onKey, which tells them apart by view
		// id.
		query.id(R.id.inventroy_check_edit).getEditText()
				.setOnKeyListener(this);
		query.id(R.id.inventroy_check_item_left_ctns).getEditText()
				.setOnKeyListener(this);
		query.id(R.id.inventroy_check_item_left_qty).getEditText()
				.setOnKeyListener(this);
		
		query.id(R.id.inventroy_check_Unscanned_List_text).clicked(this);
		query.id(R.id.inventroy_check_Scaned_List).clicked(this);
		inventroy_check_Scan_list_layout = (LinearLayout) findViewById(R.id.inventroy_check_Scan_list_layout);
		inventroy_check_Unscanned_list_layout = (LinearLayout) findViewById(R.id.inventroy_check_Unscanned_list_layout);
	}

	/**
	 * Focus switcher run on the main looper: arg1 1 focuses the carton field, 2 the quantity
	 * field, 3 the scan field, and other values are ignored. Posting through it rather than
	 * calling requestFocus directly defers the change until the current key event has been
	 * dispatched.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Moves the focus to the input field selected by arg1
			if (msg.arg1 == 1) {
				query.id(R.id.inventroy_check_item_left_ctns).getEditText()
						.requestFocus();
			} else if (msg.arg1 == 2) {
				query.id(R.id.inventroy_check_item_left_qty).getEditText()
						.requestFocus();
			}else if (msg.arg1 == 3) {
				query.id(R.id.inventroy_check_edit).getEditText()
				.requestFocus();
			}
		}
	};
	@SuppressLint("DefaultLocale") @Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		int id = v.getId();
		// Only the key-down of Enter acts, so one press does not fire again on its key-up.
		if (KeyEvent.KEYCODE_ENTER == keyCode
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (id) {
			case R.id.inventroy_check_edit:
				String edit = query.id(R.id.inventroy_check_edit).getText()
						.toString();
				// Example: with Nextstep 1, scanning "A-07" sends the job number shown by the job
				// reply plus "A-07" as the bin to check.
				if (Nextstep == 0) {
					new Thread(new InventroyCheckJobNoThread(edit)).start();
				} else if (Nextstep == 1) {
					String jobno = query
							.id(R.id.inventroy_check_item_left_jobno).getText()
							.toString();
					new Thread(new CheckBinNoThread(jobno, edit)).start();
				} else if (Nextstep == 2) {
					String Qty = query.id(R.id.inventroy_check_item_left_qty)
							.getText().toString();
					String Ctns = query
							.id(R.id.inventroy_check_item_left_ctns).getText()
							.toString();
					// Both counts must be filled before the package scan is sent; each gap shows a
					// red tip and moves focus through the handler.
					if (Qty.equals("")) {
						query.id(R.id.inventroy_check_tip)
								.text(getResources().getString(
										R.string.scan_Qty_tip))
								.textColor(Color.RED);
						Message mess = new Message();
						mess.arg1 = 1;
						handler.sendMessage(mess);
					} else if (Ctns.equals("")) {
						query.id(R.id.inventroy_check_tip)
								.text(getResources().getString(
										R.string.scan_Ctns_tip))
								.textColor(Color.RED);
						Message mess = new Message();
						mess.arg1 = 2;
						handler.sendMessage(mess);
					} else {
						String JobNo = query
								.id(R.id.inventroy_check_item_left_jobno)
								.getText().toString();
						// The bin sent is the one confirmed and shown by the bin reply, not the
						// current scan field text.
						String CheckBinNo = query
								.id(R.id.inventroy_check_item_left_Loc)
								.getText().toString();
						// The scan must be the expected ID, in either case.
						if(!PackageID.equals("") && PackageID.toLowerCase().toString().equals(edit.toLowerCase())){
							new Thread(new CheckPIDThread(JobNo,CheckBinNo,edit,Qty,Ctns)).start();
						}else{
							query.id(R.id.inventroy_check_tip).text(getResources().getString(
									R.string.invalidPID));
						}
					}
				}
				break;
			// Enter in the carton field moves focus to quantity, and Enter there moves back to the
			// scan field, giving the entry order cartons, quantity, package ID.
			case R.id.inventroy_check_item_left_ctns:
				Message mess = new Message();
				mess.arg1 = 2;
				handler.sendMessage(mess);
				break;
			case R.id.inventroy_check_item_left_qty:
				Message mes = new Message();
				mes.arg1 = 3;
				handler.sendMessage(mes);
				break;
			default:
				break;
			}
		}
		// Returning false leaves the key event unconsumed, so the field's own Enter handling still
		// runs.
		return false;
	}

	public void onClick(View v) {
		String jobno;
		switch (v.getId()) {
		// Each tab fetches its list only once a job number is shown; with none, the layouts still
		// switch and keep whatever adapter they already had.
		case R.id.inventroy_check_Unscanned_List_text:
			jobno = query.id(R.id.inventroy_check_item_left_jobno).getText().toString();
			if(!jobno.equals("")){
				new Thread(new ScanListThread(jobno,0)).start();
			}
			inventroy_check_Unscanned_list_layout.setVisibility(View.VISIBLE);
			inventroy_check_Scan_list_layout.setVisibility(View.GONE);
			break;
		case R.id.inventroy_check_Scaned_List:
			jobno = query.id(R.id.inventroy_check_item_left_jobno).getText().toString();
			if(!jobno.equals("")){
				new Thread(new ScanListThread(jobno,1)).start();
			}
			inventroy_check_Unscanned_list_layout.setVisibility(View.GONE);
			inventroy_check_Scan_list_layout.setVisibility(View.VISIBLE);
			break;
		}
	}
	/**
	 * Sends the scanned job number to the server and, if it is accepted, shows the job and moves
	 * to the stage the server chooses.
	 */
	public class InventroyCheckJobNoThread extends Thread {
		private JSONObject json = null;
		private String JobNo;
		public InventroyCheckJobNoThread(String JobNo) {
			this.JobNo = JobNo;
		}

		@Override
		public void run() {
			// The looper is quit before Looper.loop() below, so the loop returns at once and the
			// thread ends.
			Looper.prepare();
			// Runs on the worker thread so the network call stays off the UI thread; json is read
			// later by the handler below.
			json = CommonMethods.InventroyCheckJobNo(JobNo,User);
			Message mess = new Message();
			handler.sendMessage(mess);
			Looper.myLooper().quit();
			Looper.loop();
		}

		/**
		 * Created as a field while the thread object is built in onKey on the UI thread, so the
		 * no-argument Handler binds to the main looper and handleMessage may touch views.
		 */
		@SuppressLint("HandlerLeak") Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (json != null) {
					try {
						// The substring test guards getString, which throws JSONException on a
						// missing key; a reply without Vaild is reported as no connection, like a
						// null reply.
						if (json.toString().contains("Vaild")) {
							if (json.getString("Vaild").equals("Y")) {
								String Datas = json.getString("Datas");
								// getInt throws if Nextstep is absent, which lands in the catch
								// after the stage is left as before and no view is updated.
								Nextstep = json.getInt("Nextstep");
								String Msg = json.getString("Msg");
								query.id(R.id.inventroy_check_edit_no).text(
										Datas);
								query.id(R.id.inventroy_check_tip).text(Msg);
								query.id(R.id.inventroy_check_item_left_jobno)
										.text(JobNo);
								query.id(R.id.inventroy_check_edit).text("")
										.getEditText().requestFocus();
							} else {
								// A rejected job shows the server message and clears the field for
								// a rescan while the stage stays as it was.
								Toast.makeText(Inventroy_Check.this,
										json.getString("Msg"),
										Toast.LENGTH_SHORT).show();
								query.id(R.id.inventroy_check_edit).text("")
										.getEditText().requestFocus();
							}
						} else {
							Toast.makeText(
									Inventroy_Check.this,
									getResources().getString(
											R.string.No_Internet),
									Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					Toast.makeText(
							Inventroy_Check.this,
							getResources().getString(R.string.No_Internet),
							Toast.LENGTH_SHORT).show();
				}
			}
		};

	}

	/**
	 * Checks a scanned bin within the job; on success it records the expected package ID and the
	 * part details of the first Datas entry and moves focus to the carton field.
	 */
	public class CheckBinNoThread extends Thread {
		private JSONObject json = null;
		private String JobNo;
		private String CheckBinNo;

		public CheckBinNoThread(String JobNo, String CheckBinNo) {
			this.CheckBinNo = CheckBinNo;
			this.JobNo = JobNo;
		}

		@Override
		public void run() {
			Looper.prepare();
			json = CommonMethods.InventroyCheckBinNo(JobNo, CheckBinNo,User);
			Message mess = new Message();
			handler.sendMessage(mess);
			Looper.myLooper().quit();
			Looper.loop();
		}

		@SuppressLint("HandlerLeak") Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (json != null) {
					try {
						if (json.toString().contains("Vaild")) {
							if (json.getString("Vaild").equals("Y")) {
								JSONArray strArray = json.getJSONArray("Datas");
								// Only the first element of Datas is used; an empty array throws
								// JSONException and nothing is updated.
								JSONObject strObject = strArray.getJSONObject(0);
								// Assigns the activity's field, which onKey compares against the
								// next package scan.
								PackageID = strObject.getString("PackageID");
								Nextstep = json.getInt("Nextstep");
								String Msg = json.getString("Msg");
								String PartNo = strObject.getString("PartNo");
								String Qty = strObject.getString("Qty");
								query.id(R.id.inventroy_check_tip).text(Msg);
								query.id(R.id.inventroy_check_item_left_Locs).text(Qty);
								query.id(R.id.inventroy_check_item_left_PN).text(PartNo);
								query.id(R.id.inventroy_check_item_left_Loc).text(CheckBinNo);
								query.id(R.id.inventroy_check_edit).text("");
								query.id(R.id.inventroy_check_item_left_ctns).getEditText().requestFocus();
							} else {
								Toast.makeText(Inventroy_Check.this,
										json.getString("Msg"),
										Toast.LENGTH_SHORT).show();
							}
						} else {
							Toast.makeText(
									Inventroy_Check.this,
									getResources().getString(
											R.string.No_Internet),
									Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					Toast.makeText(
							Inventroy_Check.this,
							getResources().getString(R.string.No_Internet),
							Toast.LENGTH_SHORT).show();
				}
			}
		};

	}
	/**
	 * Submits a package scan with its counts; the reply's Nextstep decides whether the form is
	 * cleared for another bin (1) or the screen restarts for a new job (0).
	 */
	public class CheckPIDThread extends Thread {
		private JSONObject json = null;
		/**
		 * These fields shadow the activity's fields of the same name, so inside this class
		 * PackageID and CheckBinNo mean the values passed to the constructor.
		 */
		private String PackageID;
		private String CheckBinNo;
		private String JobNo;
		private String Qty;
		private String Ctns;
		
		public CheckPIDThread(String JobNo, String CheckBinNo,String PackageID,String Qty,String Ctns) {
			this.CheckBinNo = CheckBinNo;
			this.JobNo = JobNo;
			this.PackageID = PackageID;
			this.Qty = Qty;
			this.Ctns = Ctns;
		}
		
		@Override 
		public void run() {
			Looper.prepare();
			json = CommonMethods.InventroyCheckPID(JobNo, CheckBinNo,User,PackageID,Qty,Ctns);
			Message mess = new Message();
			handler.sendMessage(mess);
			Looper.myLooper().quit();
			Looper.loop();
		}
		
		@SuppressLint("HandlerLeak") Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (json != null) {
					try {
						if (json.toString().contains("Vaild")) {
							if (json.getString("Vaild").equals("Y")) {
								Nextstep = json.getInt("Nextstep");
								String Msg = json.getString("Msg");
								String Datas = json.getString("Datas");
								query.id(R.id.inventroy_check_tip).text(Msg);
								query.id(R.id.inventroy_check_edit_no).text(Datas);
								// With any other Nextstep the entered values stay on screen for
								// the next package in the same bin.
								if(Nextstep == 1){
									PackageID = "";
									CheckBinNo = "";
									query.id(R.id.inventroy_check_item_left_ctns).text("");
									query.id(R.id.inventroy_check_item_left_Loc).text("");
									query.id(R.id.inventroy_check_item_left_Locs).text("");
									query.id(R.id.inventroy_check_item_left_PN).text("");
									query.id(R.id.inventroy_check_item_left_qty).text("");
									query.id(R.id.inventroy_check_edit).text("");
								}else if(Nextstep == 0){
									// Starting a fresh instance and finishing this one resets
									// every field, with Nextstep back to 0.
									startActivity(new Intent(Inventroy_Check.this,Inventroy_Check.class));
									finish();
								}
							} else {
								Toast.makeText(Inventroy_Check.this,
										json.getString("Msg"),
										Toast.LENGTH_SHORT).show();
							}
						} else {
							Toast.makeText(
									Inventroy_Check.this,
									getResources().getString(
											R.string.No_Internet),
									Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					Toast.makeText(
							Inventroy_Check.this,
							getResources().getString(R.string.No_Internet),
							Toast.LENGTH_SHORT).show();
				}
			}
		};
		
	}
	
	/**
	 * Loads the unscanned (state 0) or scanned (state 1) package list for a job; any other state
	 * leaves json null and shows the no-connection toast.
	 */
	public class ScanListThread extends Thread {
		private String JobNo;
		private int state ;
		public ScanListThread(String JobNo,int state) {
			this.JobNo = JobNo;
			this.state = state;
		}
		private JSONObject json = null;
		@Override
		public void run() {
			Looper.prepare();
			if(state == 0){
				json = CommonMethods.InventroyUNScanedlist(JobNo);
			}else if(state == 1){
				// Only the scanned-list request also carries the user name.
				json = CommonMethods.InventroyScanedlist(JobNo,User);
			}
			Message mess = new Message();
			handler.sendMessage(mess);
			Looper.myLooper().quit();
			Looper.loop();
		}
		
		@SuppressLint("HandlerLeak") Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (json != null) {
					try {
						if (json.toString().contains("Vaild")) {
							if (json.getString("Vaild").equals("Y")) {
								JSONArray strArray = json.getJSONArray("Datas");
								// CommonPDA converts the JSON rows into entities for
								// InventroyAdapter, and the new adapter replaces whatever the
								// target list showed before.
								List<Inventroy> inventroylist = CommonPDA.getInventroy(strArray);                
								InventroyAdapter adapter = new InventroyAdapter(Inventroy_Check.this,inventroylist);
								if(state == 0){
									query.id(R.id.inventroy_check_Unscanned_list).adapter(adapter);
								}else if(state == 1){
									query.id(R.id.inventroy_check_Scan_List).adapter(adapter);
								}
							} else {
								Toast.makeText(Inventroy_Check.this,
										json.getString("Msg"),
										Toast.LENGTH_SHORT).show();
							}
						} else {
							Toast.makeText(
									Inventroy_Check.this,
									getResources().getString(
											R.string.No_Internet),
									Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					Toast.makeText(
							Inventroy_Check.this,
							getResources().getString(R.string.No_Internet),
							Toast.LENGTH_SHORT).show();
				}
			}
		};
	}
}
