/*
 * Displays one abnormal-feedback record, picked by the rowid extra, and lets the user mark it
 * resolved. addWidget starts a TepsThread that fetches the record; its main-thread Handler copies
 * the fields of the "Table" rows into the screen's TextViews and hides the upload area unless
 * State is "1". The upload button starts a SaveThread, which sends the state update for RowsID
 * under the stored user name and reports the outcome in a toast. Each worker stores its result in
 * its own json field before messaging a Handler built on the main thread, which then reads that
 * field. AbonrmalPkgThread and showNormalDialog look up order details for a process and input
 * string and show any message the server returns.
 */
package com.zentarel.newpda;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnKeyListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.zentarel.Common.CommonMethods;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.zentarel.Common.Common;

public class Shipping_PDAAbnormalView extends Activity implements
		OnKeyListener, OnFocusChangeListener {
	private AQuery query;

	boolean boo = true;
	private List<String> data;
	private ListView mList;
	private LinearLayout ll_receivingscan, ll_kdsh, ll_ybsh, ll_kysh;
	public static final String Tag = "Shipping_PDAAbnormalView";
	private Spinner dropprocess, droptypename, dropaction1;
	private String Type = "Shipping_PDAAbnormalView";
	private String DateType = "";
	private String ScanBy = "";
	private TextView tv_packageid;
	private String Num = "";
	private String OrderNo = "";
	private EditText packageid;
	JSONObject jsonData = null;

	// 照相
	private static final int REQUEST_CAM = 0x2;

	private GridView mGridView = null;
	final List<String> photolist = new ArrayList<String>();
	public String Signature = "";
	public String RowsID = "";

	// Activity 被第一次建立時呼叫的函數。
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		Log.i("Tag", "Shipping_PDAAbnormalView");
		Intent myintent = getIntent();
		// This is null when the extra is absent, and both TepsThread and SaveThread send this
		// value.
		RowsID = myintent.getStringExtra("rowid");

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_abnormalview);

		addWidget();
		TextView tv = (TextView) findViewById(R.id.assignmentTitle);
		tv.setText("異常查看");

		SharedPreferences sp = getSharedPreferences("User", MODE_PRIVATE);
		// This activity-level ScanBy is set only after addWidget has already started TepsThread;
		// the worker classes read UserName themselves in their constructors.
		ScanBy = sp.getString("UserName", null);

	}

	public void addWidget() {

		TextView assignmentTitle = (TextView) findViewById(R.id.assignmentTitle);
		assignmentTitle.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				onBackPressed();
			}
		});

		mGridView = (GridView) findViewById(R.id.load_truck_Grid);

		query = new AQuery(this);
		new Thread(new TepsThread(this)).start();

		query.id(R.id.load_truck_upload).clicked(new OnClickListener() {
			public void onClick(View v) {
				 // Each tap sends a new update request, and nothing here stops repeated taps.
				 new Thread(new SaveThread(Shipping_PDAAbnormalView.this)).start();
			}
		});

	}

	@SuppressLint("HandlerLeak")
	public class TepsThread extends Thread {

		// 上下文（获取相关数据）
		Context context;
		JSONObject json = null;
		String ScanBy = "";
		String Device = "";

		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// jsonData keeps the latest detail result for the activity, and it is null when
				// the fetch failed.
				jsonData = json;
				if (json == null) {

				} else {
					try {
						// getJSONArray throws when "Table" is missing; the exception is caught
						// below and the screen stays blank.
						JSONArray jsontype = jsonData.getJSONArray("Table");
						int j;
						// Every row writes to the same views, so with several rows the last row's
						// values remain, and an empty table leaves the views unchanged.
						for (j = 0; j < jsontype.length(); j++) {

							((TextView) findViewById(R.id.process))
									.setText(jsontype.getJSONObject(j)
											.getString("Process"));
							((TextView) findViewById(R.id.typename))
									.setText(jsontype.getJSONObject(j)
											.getString("Type"));
							((TextView) findViewById(R.id.action))
									.setText(jsontype.getJSONObject(j)
											.getString("Project"));
							((TextView) findViewById(R.id.packageid))
									.setText(jsontype.getJSONObject(j)
											.getString("PackageID"));
							((TextView) findViewById(R.id.orderno))
									.setText(jsontype.getJSONObject(j)
											.getString("OrderNo"));
							((TextView) findViewById(R.id.operator))
									.setText(jsontype.getJSONObject(j)
											.getString("AbbrName"));
							((TextView) findViewById(R.id.remarks))
									.setText(jsontype.getJSONObject(j)
											.getString("remarks"));
							((TextView) findViewById(R.id.reply))
									.setText(jsontype.getJSONObject(j)
											.getString("reply"));

							// For example, State "1" keeps the upload area visible, while "0" or
							// any other value hides it, so the resolve button stays reachable only
							// for records in state "1".
							if (!jsontype.getJSONObject(j).getString("State")
									.equals("1"))
								((LinearLayout) findViewById(R.id.tv_btnupload))
										.setVisibility(View.GONE);
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

			}
		};

		public TepsThread(Context context) {
			this.context = context;

			// These are read on the calling thread during construction, and these copies shadow
			// the activity's own ScanBy field.
			SharedPreferences sp = getSharedPreferences("User", MODE_PRIVATE);
			ScanBy = sp.getString("UserName", null);
			Device = sp.getString("Device", null);
		}

		@Override
		public void run() {
			// 初始化线程消息队列
			Looper.prepare();
			Message mess = new Message();

			json = CommonMethods.GetAbnormalFeedbackDetail(
					"GetAbnormalFeedbackDetail", RowsID);

			if (json == null)
				mess.arg1 = Common.ERROR;
			else
				mess.arg1 = Common.SUCCESS;

			handler.sendMessage(mess);

			Looper.myLooper().quit();
			Looper.loop();
		}

	}

	@SuppressLint("HandlerLeak")
	public class SaveThread extends Thread {

		// 上下文（获取相关数据）
		Context context;
		JSONArray json = null;
		String ScanBy = "";
		String Device = "";

		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {

				// A null result, including the case of an empty RowsID where no call is made,
				// shows "not updated"; any result shows "resolved".
				if (json == null) {
					Toast.makeText(Shipping_PDAAbnormalView.this, "未更新",
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(Shipping_PDAAbnormalView.this, "已解決",
							Toast.LENGTH_SHORT).show();
				}

			}
		};

		public SaveThread(Context context) {
			this.context = context;
			SharedPreferences sp = getSharedPreferences("User", MODE_PRIVATE);
			ScanBy = sp.getString("UserName", null);
			Device = sp.getString("Device", null);
		}

		@Override
		public void run() {
			Looper.prepare();
			Message mess = new Message();

			Shippingzc.getMacAddr();

			if (!RowsID.equals(""))
				json = CommonMethods.UpdateAbnormalFeedbackState(
						"UpdateAbnormalFeedbackState", ScanBy, RowsID);

			if (json == null)
				mess.arg1 = Common.ERROR;
			else
				mess.arg1 = Common.SUCCESS;

			handler.sendMessage(mess);

			Looper.myLooper().quit();
			Looper.loop();
		}
	}

	@Override
	public boolean onKey(View view, int keyCode, KeyEvent event) {

		return false;
	}

	@Override
	public void onFocusChange(View view, boolean hasFocus) {

	}

	private static final int REQUEST_SIGN = 0x1;

	/**
	 * Shows Tips with two buttons, and the positive button only dismisses the dialog.
	 */
	private void showNormalDialog(String Tips) {

		AlertDialog.Builder normalDialog = new AlertDialog.Builder(this);
		normalDialog.setTitle("消息提示");
		normalDialog.setMessage(Tips);
		normalDialog.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				});
		normalDialog.setNegativeButton("关闭",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

						// Plays the default ringtone, sleeps 1.5 seconds on the thread handling
						// the click, stops the tone, then shows a new dialog from the same
						// builder, so the prompt comes back each time 关闭 is pressed.
						Uri notification = RingtoneManager
								.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
						Ringtone rt = RingtoneManager.getRingtone(
								getApplicationContext(), notification);
						rt.play();
						try {
							Thread.sleep(1500); // 延时1.5秒
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						rt.stop();
						normalDialog.show();

					}
				});
		normalDialog.show();

	}

	@SuppressLint("HandlerLeak")
	public class AbonrmalPkgThread extends Thread {

		// 上下文（获取相关数据）
		Context context;
		JSONArray json = null;
		String InputStr = "";
		String ScanBy = "";
		String Device = "";
		String StrProcess = "";
		int i;

		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {

				if (json != null) {
					try {

						// An empty array makes getJSONObject(0) throw; the exception is caught
						// below and nothing is shown.
						JSONObject strObject = json.getJSONObject(0);

						// The object's text is checked for RowsID before getInt, which would throw
						// if the key were missing.
						if (strObject.toString().contains("RowsID")) {

							int sss = strObject.getInt("RowsID");
							// A RowsID of 0 shows the server's Msg in a dialog, 1 fills order
							// number, operator and end customer and moves focus to remarks, and
							// any other value changes nothing.
							if (sss == 0) {
								showNormalDialog(strObject.getString("Msg"));
							} else if (sss == 1) {
								query.id(R.id.orderno).text(
										strObject.getString("OrderNo"));
								query.id(R.id.operator).text(
										strObject.getString("AbbrName"));
								query.id(R.id.endcustomer).text(
										strObject.getString("EndCustomer"));
								query.id(R.id.remarks).getEditText()
										.requestFocus();
							}

						}

					} catch (JSONException e) {
						e.printStackTrace();
					}

				} else {

					// A null result is treated as having no connection and shows the No_Internet
					// string.
					Toast.makeText(Shipping_PDAAbnormalView.this,
							getResources().getString(R.string.No_Internet),
							Toast.LENGTH_SHORT).show();
				}
				return;

			}
		};

		public AbonrmalPkgThread(Context context, String Process,
				String inputStrt) {
			this.context = context;
			InputStr = inputStrt;
			StrProcess = Process;
			SharedPreferences sp = getSharedPreferences("User", MODE_PRIVATE);
			ScanBy = sp.getString("UserName", null);
			Device = sp.getString("Device", null);
		}

		@Override
		public void run() {
			// 初始化线程消息队列
			Looper.prepare();
			Message mess = new Message();
			Shippingzc.getMacAddr();
			// run leaves mess.arg1 unset, because the handler decides by json alone.
			json = CommonMethods.GetEndCustomerOrderNo(
					"GetEndCustomerOrderNo", StrProcess, InputStr);
			handler.sendMessage(mess);
			Looper.myLooper().quit();
			Looper.loop();
		}

	}

}
