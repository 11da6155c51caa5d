/*
 * Shows the by-invoice detail lines of one shipping truck order and lets the operator delete them.
 * The truck order and invoice number come from the launching intent. On creation the activity
 * starts a GetShippingThread that sends a detail request through CommonMethods. That thread's
 * handler runs on the UI thread, reads the JSON reply, and either fills the aos_list view or shows
 * a message dialog. The delete button starts the same thread type with a delete request, while the
 * operator and device fields are prefilled from the "User" shared preferences.
 */
package com.zentarel.ShippingLeave;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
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
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.zentarel.Adapter.AssignmentAdapter;
import com.zentarel.Common.CommonMethods;
import com.zentarel.newpda.R;
import com.zentarel.newpda.Shippingzc;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.zentarel.Common.Common;

public class ShippingByInvLeaveSub extends Activity
		implements View.OnKeyListener, View.OnFocusChangeListener {
	String TruckOrder = "";

	String ScanBy = "";
	String PackageID = "";
	String TQty = "";
	String TCtns = "";
	String OperationNo = "";
	String BoxNo = "";
	String BinNo = "";
	String LoadingNo = "";
	String InvoiceNo = "";
	/**
	 * Holds the last detail reply whose first object has a nonzero RowsID; it is set only by the
	 * detail request.
	 */
	JSONArray jsonarry = null;

	private AQuery query;
	LinearLayout Scan_List_Linear, Unscanned_List_Linear, pickingbybox_alllayout,
			Split_List_Linear;
	private AssignmentAdapter adapterass;
	private int TotalCtns = 0;
	private String preScanBoxNo = "";
	private ListView myListView;
	private TextView tv_receiving_scan_user, receiving_scan_device_confirm;
	private LinearLayout ll_receiving_scan_tips;
	private LinearLayout ll_receiving_scan_user;
	private LinearLayout ll_receiving_scan_device;
	private TextView tv_byinvqty;
	private TextView tv_byinvtxt;
	private TextView tv_receiving_scan_device;
	private TextView tv_byinvno;
	private EditText byinvqty;
	private EditText byinvtxt;
	private EditText byinvno;
	private Button aos_num;
	private TextView operation;

	ListView listViewException = null;

	private String TruckNo = "";
	private String TruckOrderD = "";
	private ArrayList list_type = new ArrayList<>();
	private ArrayList list_pakgid = new ArrayList<>();

	private Dialog mDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The extras are read before super.onCreate; a missing extra gives null, and the title
		// then ends in the text "null".
		Intent intent = getIntent();
		TruckOrder = intent.getStringExtra("Txt");
		InvoiceNo =  intent.getStringExtra("Inv");
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// requestWindowFeature must come before setContentView, and the order here keeps that.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		super.onCreate(savedInstanceState);
		setContentView(R.layout.shippingbyinvsublist);

		ll_receiving_scan_tips = (LinearLayout) findViewById(R.id.ll_receiving_scan_tips);
		ll_receiving_scan_user = (LinearLayout) findViewById(R.id.ll_receiving_scan_user);
		ll_receiving_scan_device = (LinearLayout) findViewById(R.id.ll_receiving_scan_device);

		// addwidget creates query, so it must run before the delete button is wired below; it also
		// starts the first detail request.
		addwidget();
		TextView textView = (TextView) findViewById(R.id.assignmentTitle);
		textView.setText("ByInv明细" + TruckOrder);

		query.id(R.id.btn_delete).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Code 3 makes the thread send a delete request for the same truck order and
				// invoice, with an empty input string.
				new Thread(new GetShippingThread(ShippingByInvLeaveSub.this,"",3)).start();
			}
		});
	}

	/**
	 * Looks up the operator (i = 0) or the device (i = 1) through CommonMethods and passes the
	 * outcome to its handler; any other i leaves json null and is reported as an error.
	 */
	@SuppressLint("HandlerLeak")
	public class NewUser_DeviceThread extends Thread {// Check the user thread
		int i = 0;
		JSONArray json = null;
		String user;
		String device;

		public String getUser() {
			return user;
		}

		public void setUser(String user) {
			this.user = user;
		}

		public String getDevice() {
			return device;
		}

		public void setDevice(String device) {
			this.device = device;
		}

		public int getI() {
			return i;
		}

		public void setI(int i) {
			this.i = i;
		}

		@Override
		public void run() {
			Message mes = new Message();
			switch (i)// According to different value performed a different
						// method
			{
			case 0:
				json = CommonMethods.getReceiving_User(user);
				break;
			case 1:
				json = CommonMethods.getReceiving_Device(device);
				break;
			}
			// result after the judgment

			if (json == null) {
				mes.arg1 = Common.ERROR;
			} else {
				mes.arg1 = Common.SUCCESS;
			}

			// The message carries only the status; the handler reads the reply from this thread's
			// json field, on the looper of the thread that built this object.
			handler.sendMessage(mes);

		}

		// Handler interaction after performing thread
		Handler handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				if (msg.arg1 == Common.SUCCESS) {
					try {
						JSONObject strObject;
						strObject = (JSONObject) json.getJSONObject(0);

						// Rows 0 means the lookup failed: the server message is shown and focus
						// returns to the checked field, with the device text selected so the next
						// scan replaces it; Rows 1 needs no action.
						switch (strObject.getInt("Rows")) {

						case 0:// Data transmission error

							switch (i) {

							case 0:
								showNormalDialog(strObject.getString("Msg"));
								query.id(R.id.receiving_scan_user).getEditText().requestFocus();
								break;

							case 1:
								showNormalDialog(strObject.getString("Msg"));
								query.id(R.id.receiving_scan_device).getEditText().selectAll();
								query.id(R.id.receiving_scan_device).getEditText().requestFocus();
								break;

							}

							break;

						case 1:

							switch (i) {

							case 0:
								break;

							case 1:
								break;
							}

							break;

						}

					} catch (JSONException e) {
						e.printStackTrace();
					}

				} else {
					// Internet access data transfer error
					Toast.makeText(ShippingByInvLeaveSub.this,
							getResources().getString(R.string.No_Internet),
							Toast.LENGTH_SHORT).show();
				}
				if (mDialog.isShowing()) {
					// Close circular Bar
					mDialog.dismiss();
				}
			}
		};

	}

	private String lastClickId;
	private long lastClickTime;
	private Date CurrDate;
	private Date CreateDate;
	private long DeviationDate;


	/**
	 * Builds a two-button alert with the given text; the buttons decide where focus goes next.
	 */
	private void showNormalDialog(String Tips) {
		final AlertDialog.Builder normalDialog = 
				new AlertDialog.Builder(ShippingByInvLeaveSub.this);
		normalDialog.setTitle("消息提示");
		normalDialog.setMessage(Tips);
		normalDialog.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Three specific message texts send focus to the aos_bin field after
						// confirming; any other text only closes the dialog.
						if (Tips.equals("無效的作業單號")) {
							query.id(R.id.aos_bin).getEditText().requestFocus();
						} else if (Tips.equals("無效的BinNo")) {
							query.id(R.id.aos_bin).getEditText().requestFocus();
						} else if (Tips.contains("请将此箱放置储位")) {
							query.id(R.id.aos_bin).getEditText().requestFocus();
						}
					}
				});
		normalDialog.setNegativeButton("关闭",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Closing plays the default ringtone for about 1.5 seconds on the UI
						// thread, stops it, and then shows the same dialog again, so the message
						// returns until it is confirmed.
						Uri uri = RingtoneManager
								.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
						Ringtone rt = RingtoneManager.getRingtone(
								ShippingByInvLeaveSub.this.getApplicationContext(), uri);
						rt.play();
						try {
							Thread.sleep(1500);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						rt.stop();
						normalDialog.show();
					}
				});
		// 显示
		
		normalDialog.show();
	}

	// Screen initialization
	public void addwidget() {
		TextView textView = (TextView) findViewById(R.id.assignmentTitle);
		textView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				// The keyboard is hidden before going back so it does not stay open on the previous
				// screen.
				imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				ShippingByInvLeaveSub.this.onBackPressed();
			}
		});
		tv_receiving_scan_user = (TextView) findViewById(R.id.tv_receiving_scan_user);
		tv_receiving_scan_device = (TextView) findViewById(R.id.tv_receiving_scan_device);
		receiving_scan_device_confirm = (TextView) findViewById(R.id.receiving_scan_device_confirm);

		query = new AQuery(this);
		SharedPreferences sp = ShippingByInvLeaveSub.this.getSharedPreferences(
				"User", MODE_PRIVATE);
		// May be null when no user name has been saved.
		ScanBy = sp.getString("UserName", null);
		// 设置操作人员获取焦点事件
		query.id(R.id.receiving_scan_user).getEditText()
				.setOnFocusChangeListener(this);
		// 设置设备获取焦点事件
		query.id(R.id.receiving_scan_device).getEditText()
				.setOnFocusChangeListener(this);

		// 设置设备确认事件
		query.id(R.id.receiving_scan_device_confirm).clicked(new View.OnClickListener() {
			@Override
			public void onClick (View view) {
				query.id(R.id.tv_aos_rxt).getEditText().requestFocus();
			}
		});

		// 设置操作人员获取事件
		query.id(R.id.receiving_scan_user).getEditText()
				.setOnKeyListener(this);
		// 设置设备获取事件
		query.id(R.id.receiving_scan_device).getEditText()
				.setOnKeyListener(this);

		// Prefill the operator and device fields from the saved preferences.
		query.id(R.id.receiving_scan_user).text(sp.getString("UserName", null));
		query.id(R.id.receiving_scan_device).text(sp.getString("Device", null));

		// Code 1 requests the detail lines; the reply fills the list on the UI thread.
		new Thread(new GetShippingThread(this,"",1)).start();
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		int id = v.getId();

		if (keyCode == KeyEvent.KEYCODE_ENTER
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (id) {
			case R.id.receiving_scan_user:
				break;

			case R.id.receiving_scan_device:
				break;
			}
		}
		// Returning false leaves every key, Enter included, to the field's default handling.
		return false;
	}

	@Override
	public void onFocusChange(View view, boolean hasFocus) {
	}

	/** * Joins the list items with the separator */
	public String listToString(List list, char separator) {
		// For [a, b, c] and ',' the result is "a,b,c": the separator goes only between items, and
		// an empty list gives an empty string.
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < list.size(); i++) {
			sb.append(list.get(i));
			if (i < list.size() - 1) {
				sb.append(separator);
			}
		}
		return sb.toString();
	}

	// Left-pads the number with zeros to the given length
	private String lpad(int length, long number) {
		// Builds a format such as %05d, so lpad(5, 42) gives "00042"; a number longer than length
		// is printed in full.
		String f = "%0" + length + "d";
		return String.format(f, number);
	}

	/**
	 * Sends one shipping request off the UI thread: code 1 fetches the detail lines and code 3
	 * deletes them; the reply lands in json and the handler acts on it.
	 */
	@SuppressLint("HandlerLeak")
	public class GetShippingThread extends Thread {
		int i;
		JSONArray json = null;
		String InputStr = "";
		String ScanBy = "";
		String Device = "";
		Context context;

		public GetShippingThread(Context context, String inputStrt, int i) {
			this.i = i;
			this.context = context;
			this.InputStr = inputStrt;
			// User name and device are read when the thread object is built; this ScanBy shadows
			// the activity field and is the one sent with the request.
			SharedPreferences sp = ShippingByInvLeaveSub.this
					.getSharedPreferences("User", MODE_PRIVATE);
			this.ScanBy = sp.getString("UserName", null);
			this.Device = sp.getString("Device", null);
		}

		@Override
		public void run() {
			Looper.prepare();
			Message mess = new Message();
			// Both requests send the device MAC address along with the truck order, invoice number
			// and user.
			String mac = Shippingzc.getMacAddr();
			if (this.i == 1) {
				json = CommonMethods.GetShippingByInv("GetByInvDetail", TruckOrder, InvoiceNo,
						ScanBy, "", mac, "");
			}
			if (this.i == 3) {
				json = CommonMethods.GetShippingByInv("DeleteByInvDetail", TruckOrder, InvoiceNo,
						ScanBy, "", mac, "");
			}
			// The empty message is only a signal; any code other than 1 or 3 leaves json null,
			// which the handler reports as no connection.
			handler.sendMessage(mess);
			// quit is called before Looper.loop(), so loop returns at once and the thread ends
			// after sending its one message.
			Looper.myLooper().quit();
			Looper.loop();
		}

		/**
		 * Created with the thread object on the UI thread, so handleMessage runs there and may
		 * touch views.
		 */
		@SuppressLint("HandlerLeak")
		Handler handler = new Handler() {
			@SuppressLint({ "NewApi", "ShowToast" })
			@Override
			public void handleMessage(Message msg) {
				if (json != null) {
					try {
						int sss;
						JSONObject strObject = (JSONObject) json.getJSONObject(0);
						// Only the first reply object is checked; if its text has no RowsID the
						// reply is ignored, and RowsID 0 shows the server message.
						if (strObject.toString().contains("RowsID")){
							sss = strObject.getInt("RowsID");
							if (sss == 0) {
								showNormalDialog(strObject.getString("Msg"));
							} else {
								// Only the detail request (i == 1) fills the list. A successful
								// delete (i == 3) removes every detail row of the invoice, so it
								// clears the list.
								if (i == 3) {
									((ListView) findViewById(R.id.aos_list)).setAdapter(null);
								}
								if (i == 1) {
									// Keeps the raw reply in the activity field.
									jsonarry=json;
									ListView listview = (ListView) findViewById(R.id.aos_list);
									listview.setAdapter(null);
									List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
									// Each reply object becomes one row. For
									// {"InvoiceNo":"A1","TotalQty":"12"} the row holds InvNo A1,
									// an empty CtnNum, IsComplete N and Qty 12; an object missing
									// either key is skipped.
									for (int j = 0; j < json.length(); j++) {

										try {
											String InvoiceNo = json.getJSONObject(j).getString(
													"InvoiceNo");
											String TotalQty = json.getJSONObject(j).getString(
													"TotalQty");
											Map<String, Object> map = new HashMap<String, Object>();
											map.put("InvNo", InvoiceNo);
											map.put("CtnNum","");
											map.put("IsComplete","N");
											if (i == 0) {
												String Qty = json.getJSONObject(j).getString(
														"Qty");
												map.put("Qty", Qty + "/"
														+ TotalQty);
											} else {
												map.put("Qty", TotalQty);
											}
											list.add(map);

										} catch (JSONException e) {

											e.printStackTrace();
										}
									}// Add data sources
									// The list is rebuilt from scratch on each reply, replacing
									// the adapter cleared above.
									MyAdapterList adapter = new MyAdapterList(
											ShippingByInvLeaveSub.this, list);
									listview.setAdapter(adapter);
								}
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					// A null reply, from a failed call or an unknown request code, shows the
					// no-connection text.
					Toast.makeText(ShippingByInvLeaveSub.this,
							getResources().getString(R.string.No_Internet),
							Toast.LENGTH_SHORT).show();
				}
			}
		};

	}

}
