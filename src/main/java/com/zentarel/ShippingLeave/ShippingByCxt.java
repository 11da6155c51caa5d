/*
 * Releases cartons by CXT: the operator scans a CXT number, the cartons on it are fetched and
 * listed, and each package ID scanned afterwards is sent against that CXT. Pressing Enter in
 * either scan field starts a GetShippingThread. It calls the server off the UI thread and posts
 * back to a Handler created on the UI thread, which rebuilds the list, shows the server message or
 * resets the screen when the order is reported finished. TruckOrder is the state that links the
 * two scans: a package scan is refused while it is empty, and completion clears it. The other
 * nested threads follow the same request-then-handler pattern for user and device lookups and for
 * box exception types.
 */
package com.zentarel.ShippingLeave;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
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

public class ShippingByCxt extends Activity implements View.OnKeyListener,
		View.OnFocusChangeListener {

	private TextView tv_receiving_scan_user, tv_receiving_scan_device;
	private LinearLayout ll_receiving_scan_tips;
	private LinearLayout ll_receiving_scan_user;
	private LinearLayout ll_receiving_scan_device;
	private TextView receiving_scan_device_confirm;
	private TextView tv_bycxt, tv_bypkgid;
	private EditText bycxt, bypkgid;
	private ListView myListView;

	/**
	 * Set from the CXT field on Enter. While it is empty, package scans are blocked, and it is
	 * cleared when the server reports the order finished.
	 */
	String TruckOrder = ""; // CXT
	String ScanBy = ""; // 使用者
	String PackageID = ""; // 包裏號
	String TQty = ""; // 總件数
	String TCtns = ""; // 总箱数
	String OperationNo = ""; // 操作單號
	String BoxNo = ""; // 箱號
	String BinNo = "";
	String LoadingNo = "";
	String InvoiceNo = ""; // InvoiceNo

	/**
	 * Keeps the latest carton-list response that GetShippingThread turned into rows.
	 */
	JSONArray jsonarry = null;
	private int TotalCtns = 0;
	private String preScanBoxNo = "";
	ListView listViewException = null;
	private TextView operation;
	private Button aos_num;
	private String TruckNo = "";
	private String TruckOrderD = "";
	private long lastClickTime;
	private String lastClickId;
	private Dialog mDialog;
	private Date CreateDate;
	private Date CurrDate;
	private long DeviationDate;
	private AssignmentAdapter adapterass;
	private AQuery query;
	LinearLayout pickingbybox_alllayout;
	LinearLayout Unscanned_List_Linear, Scan_List_Linear, Split_List_Linear;

	private ArrayList list_type = new ArrayList();
	private ArrayList list_pakgid = new ArrayList();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getIntent();
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// The no-title feature is requested before super.onCreate and setContentView, because
		// window features must be requested before content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sh_bycxt);

		ll_receiving_scan_tips = (LinearLayout) findViewById(R.id.ll_receiving_scan_tips);
		ll_receiving_scan_user = (LinearLayout) findViewById(R.id.ll_receiving_scan_user);
		ll_receiving_scan_device = (LinearLayout) findViewById(R.id.ll_receiving_scan_device);

		bycxt = (EditText) findViewById(R.id.bycxt);
		bypkgid = (EditText) findViewById(R.id.bypkgid);

		addwidget();
		TextView title = (TextView) findViewById(R.id.assignmentTitle);
		title.setText("CXT 放货");
	}

	/**
	 * Shows a modal message. OK moves focus to the aos_bin field only for three specific messages.
	 * Close plays the default ringtone for 1.5 seconds on the UI thread and then shows a new
	 * dialog from the same builder, so Close does not end the prompt.
	 */
	private void showNormalDialog(final String Tips) {
		final AlertDialog.Builder normalDialog = new AlertDialog.Builder(
				this);
		normalDialog.setTitle("消息提示");
		normalDialog.setMessage(Tips);
		normalDialog.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (Tips.equals("無效的作業單號")) {
							AQuery bin = query.id(R.id.aos_bin);
							bin.getEditText().requestFocus();
						} else if (Tips.equals("無效的BinNo")) {
							AQuery bin = query.id(R.id.aos_bin);
							bin.getEditText().requestFocus();
						} else if (Tips.contains("请将此箱放置储位")) {
							AQuery bin = query.id(R.id.aos_bin);
							bin.getEditText().requestFocus();
						}

					}
				});
		normalDialog.setNegativeButton("关闭",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

						Uri uri = RingtoneManager
								.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
						Ringtone rt = RingtoneManager.getRingtone(
								getApplicationContext(), uri);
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
		normalDialog.show();
	}

	/**
	 * Binds this activity as key and focus listener on the user, device, CXT and package fields.
	 * It fills user and device from the User preferences and leaves focus on the CXT field, ready
	 * for the first scan.
	 */
	public void addwidget() {
		TextView title = (TextView) findViewById(R.id.assignmentTitle);
		// Tapping the title hides the soft keyboard and then leaves the screen as Back would.
		title.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
				onBackPressed();
			}
		});

		tv_receiving_scan_user = (TextView) findViewById(R.id.tv_receiving_scan_user);
		tv_receiving_scan_device = (TextView) findViewById(R.id.tv_receiving_scan_device);
		receiving_scan_device_confirm = (TextView) findViewById(R.id.receiving_scan_device_confirm);
		tv_bycxt = (TextView) findViewById(R.id.tv_bycxt);
		tv_bypkgid = (TextView) findViewById(R.id.tv_bypkgid);
		query = new AQuery(this);

		SharedPreferences sp = getSharedPreferences("User", Context.MODE_PRIVATE);
		// This is null when no user name has been saved. GetShippingThread reads its own copy for
		// each request.
		ScanBy = sp.getString("UserName", null);
		query.id(R.id.receiving_scan_user).getEditText()
				.setOnFocusChangeListener(this);
		query.id(R.id.receiving_scan_device).getEditText()
				.setOnFocusChangeListener(this);
		query.id(R.id.bycxt).getEditText()
				.setOnFocusChangeListener(this);
		query.id(R.id.bypkgid).getEditText()
				.setOnFocusChangeListener(this);

		query.id(R.id.receiving_scan_device_confirm)
				.clicked(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						AQuery tv_aos_rxt = query.id(R.id.tv_aos_rxt);
						tv_aos_rxt.getEditText().requestFocus();
					}
				});

		query.id(R.id.receiving_scan_user).getEditText().setOnKeyListener(this);
		query.id(R.id.receiving_scan_device).getEditText()
				.setOnKeyListener(this);
		query.id(R.id.bycxt).getEditText().setOnKeyListener(this);
		query.id(R.id.bypkgid).getEditText().setOnKeyListener(this);

		query.id(R.id.receiving_scan_user).text(sp.getString(
				"UserName", null));
		query.id(R.id.receiving_scan_device).text(sp.getString(
				"Device", null));
		query.id(R.id.bycxt).getEditText().requestFocus();
	}

	@Override
	public void onFocusChange(View view, boolean b) {
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		int id = v.getId();
		switch (keyCode) {
		case KeyEvent.KEYCODE_ENTER:
			if (KeyEvent.ACTION_DOWN == event.getAction()) {
				switch (id) {
				case R.id.bycxt:
					EditText edt = query.id(R.id.bycxt).getEditText();
					String strInput = edt.getText().toString().trim()
							.toUpperCase();
					// The value is stored even when empty. An empty CXT still starts a request,
					// and later package scans stay blocked until a non-empty CXT is entered.
					TruckOrder = strInput;
					// Type 0 loads the carton list for the CXT. The thread uses the CXT it was
					// created with.
					new Thread(new GetShippingThread(
							ShippingByCxt.this, TruckOrder, 0)).start();
					break;
				case R.id.bypkgid:
					// A package scan needs a current CXT, and the thread sends the package ID
					// together with that CXT.
					if (!TruckOrder.equals("")) {
						EditText edt1 = query.id(R.id.bypkgid).getEditText();
						String pkgid = edt1.getText().toString().trim().toUpperCase();
						PackageID = pkgid;
						new Thread(new GetShippingThread(
								ShippingByCxt.this, PackageID, 1)).start();
					} else {
						showNormalDialog("請先掃描CXT");
					}
					break;
				}
			}
			break;

		}
		return false;
	}

	@SuppressLint("HandlerLeak")
	public class NewUser_DeviceThread extends Thread {
		String user;
		String device;
		int i = 0;
		JSONArray json = null;
		/**
		 * The no-argument Handler binds to the looper of the thread that builds this object, so
		 * handleMessage runs there.
		 */
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.arg1 == Common.SUCCESS) {
					try {
						JSONObject strObject = json.getJSONObject(0);

						// Rows 0 means the lookup failed: the server's Msg is shown and focus
						// returns to the field that was checked. Rows 1 needs no action.
						switch (strObject.getInt("Rows")) {
						case 0:

							switch (i) {
							case 0:
								showNormalDialog(strObject.getString("Msg"));
								EditText eUser = (EditText) findViewById(R.id.receiving_scan_user);
								eUser.requestFocus();
								break;
							case 1:
								showNormalDialog(strObject.getString("Msg"));
								EditText eDev = (EditText) findViewById(R.id.receiving_scan_device);
								eDev.selectAll();
								eDev.requestFocus();
								break;
							}

							break;
						case 1:
							break;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				} else {
					Toast.makeText(
							ShippingByCxt.this,
							getResources().getString(R.string.No_Internet),
							Toast.LENGTH_SHORT).show();
				}
				if (mDialog.isShowing()) {
					mDialog.dismiss();
				}
			}
		};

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
			// Any other value of i leaves json null, which is reported as an error.
			switch (i) {
			case 0:
				json = CommonMethods.getReceiving_User(user);
				break;
			case 1:
				json = CommonMethods.getReceiving_Device(device);
				break;
			}
			if (json == null) {
				mes.arg1 = Common.ERROR;
			} else {
				mes.arg1 = Common.SUCCESS;
			}
			handler.sendMessage(mes);
		}
	}

	/**
	 * Puts the separator only between items: [A, B, C] with ',' gives "A,B,C", and a single item
	 * gives just that item.
	 */
	public String listToString(List list, char separator) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < list.size(); i++) {
			sb.append(list.get(i));
			if (i < list.size() - 1) {
				sb.append(separator);
			}
		}
		return sb.toString();
	}

	/**
	 * Zero-pads to the given width: lpad(5, 42) builds the format %05d and returns 00042. Numbers
	 * wider than the width are not cut.
	 */
	private String lpad(int length, long number) {
		String f = "%0" + length + "d";
		return String.format(f, number);
	}

	@SuppressLint("HandlerLeak")
	public class GetShippingThread extends Thread {
		JSONArray json = null;
		String InputStr = "";
		String CxtNo = "";
		int i;
		String ScanBy = "";
		String Device = "";
		Context context;
		Handler handler = new Handler() {
			public void handleMessage(Message msg) {

				// Only json is tested here. run never sets msg.arg1, so a null reply is the only
				// failure case, and it is shown as the no-internet toast.
				if (json != null) {
					try {
						JSONObject strObject = json.getJSONObject(0);

						// Matches the text RowsID anywhere in the first object's JSON. Replies
						// without it change nothing on screen.
						if (strObject.toString().contains("RowsID")) {
							int sss = strObject.getInt("RowsID");
							// RowsID 0 shows the server message. Because 0 is not 100, the reply
							// then also falls into the list rebuild below.
							if(sss==0){
              showNormalDialog(strObject.getString("Msg"));
							}
							// 100 means the CXT is finished: the list is emptied, TruckOrder and
							// PackageID are reset, and the CXT field gets focus for the next
							// order. The order number is copied first so that the toast can still
							// show it.
							if(sss==100){
							ListView listview = (ListView) findViewById(R.id.cxt_list);
							listview.setAdapter(null);
							String finishedOrder = TruckOrder;
							TruckOrder = "";
							PackageID = "";
							query.id(R.id.bypkgid).text("");
							query.id(R.id.bycxt).text("");
							query.id(R.id.bycxt).getEditText().requestFocus();
							Toast.makeText(ShippingByCxt.this, finishedOrder+"已完成", Toast.LENGTH_SHORT).show();
							}else{
							// Every object in the reply becomes one row. CartonNo goes into the
							// InvNo column and BinNo into the Qty column; CtnNum stays blank and
							// IsComplete is N, so rows keep the default colour. An object that
							// lacks either key is skipped.
							if (i == 0 || i == 1) {
								jsonarry = json;
								ListView listview = (ListView) findViewById(R.id.cxt_list);
								listview.setAdapter(null);
								List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
								for (int j = 0; j < json.length(); j++) {
									try {
										String CartonNo = json.getJSONObject(j)
												.getString("CartonNo");
										String BinNo = json.getJSONObject(j)
												.getString("BinNo");
										Map<String, Object> map = new HashMap<String, Object>();
										map.put("InvNo", CartonNo);
										map.put("Qty", BinNo);
										map.put("IsComplete", "N");
										map.put("CtnNum", "");
										list.add(map);
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
								MyAdapterList adapter = new MyAdapterList(
										ShippingByCxt.this, list);
								listview.setAdapter(adapter);
								// The package field is cleared and focused so the next package can
								// be scanned straight away.
								PackageID = "";
								query.id(R.id.bypkgid).text("");
								query.id(R.id.bypkgid).getEditText().requestFocus();
							}
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					Toast.makeText(
							ShippingByCxt.this,
							getResources().getString(R.string.No_Internet),
							Toast.LENGTH_SHORT).show();
				}
			}
		};

		public GetShippingThread(Context c, String inputStrt, int type) {
			i = type;
			context = c;
			InputStr = inputStrt;
			CxtNo = TruckOrder;
			// The user name and device come from the User preferences and are null if none were
			// saved.
			SharedPreferences sp = getSharedPreferences("User", Context.MODE_PRIVATE);
			ScanBy = sp.getString("UserName", null);
			Device = sp.getString("Device", null);
		}

		@Override
		public void run() {
			// The Looper is prepared before the request; the reply goes to the handler on the
			// creating thread, so the worker thread ends after each request.
			Looper.prepare();
			Message mess = new Message();
			// The device's MAC address is sent with every request, whichever type it is.
			String mac = Shippingzc.getMacAddr();
			// Uses the CXT and input captured when the thread was created, so a later scan
			// cannot change them before the request is sent.
			if (i == 0) { //TruckOrder 掃描
				json = CommonMethods.GetShippingByInv("GetCxtCartonList",
						CxtNo, "", ScanBy, "", mac, Device);
			}
			if (i == 1) { //包裹號掃描
				json = CommonMethods.GetShippingByInv("UpdateCxtCarton",
						CxtNo, InputStr, ScanBy, "", mac, Device);
			}

			handler.sendMessage(mess);
		}
	}

	@SuppressLint("HandlerLeak")
	public class DeleteExceptionBoxNoThread extends Thread {
		String BoxsNo = "";
		String ExceptionList = "";
		JSONArray json = null;
		String BinNos = "";
		Context context;
		String Flag;
		Handler handler = new Handler() {
			public void handleMessage(Message msg) {

				// The position is looked up before the reply is checked. It is used to scroll back
				// to the box after the adapter is set on the list again.
				int indexBoxNo = adapterass.getPositionByBoxNo(BoxsNo);
				if (json != null) {

					adapterass.setIsAbnormalByBoxNo(BoxsNo);

					adapterass.notifyDataSetChanged();
					myListView.setAdapter(adapterass);
					myListView.setSelection(indexBoxNo);
					Toast.makeText(ShippingByCxt.this, Flag,
							Toast.LENGTH_SHORT).show();
					Uri uri = RingtoneManager
							.getDefaultUri(RingtoneManager.TYPE_ALARM);
					Ringtone rt = RingtoneManager.getRingtone(
							getApplicationContext(), uri);
					// Plays the default alarm for half a second, and the sleep runs on the UI
					// thread.
					rt.play();
					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {

						e.printStackTrace();
					}
					rt.stop();
				} else {
					Toast.makeText(
							ShippingByCxt.this,
							getResources().getString(R.string.No_Internet),
							Toast.LENGTH_SHORT).show();
				}
			}
		};

		public DeleteExceptionBoxNoThread(Context c, String BoxsNos,
				String ExceptionLists) {
			BoxsNo = BoxsNos;
			ExceptionList = ExceptionLists;
			context = c;
			SharedPreferences sp = getSharedPreferences("User",
					Context.MODE_PRIVATE);
			ScanBy = sp.getString("UserName", null);
		}

		@Override
		public void run() {
			Message mess = new Message();
			Looper.prepare();
			// The bin number is read from the adapter row for this box, on the worker thread.
			BinNos = adapterass.getObject(
					adapterass.getPositionByBoxNo(BoxsNo)).getBinNo();
			json = CommonMethods.ShippingBinNoAbnormal(OperationNo, BoxsNo,
					BinNos, ExceptionList, "", ScanBy, "Assignmentshipping");

			if (json == null) {
				mess.arg1 = Common.ERROR;
			} else {
				mess.arg1 = Common.SUCCESS;
				try {
					// Flag holds the server's msg text, which the success toast shows. It stays
					// null if that key is missing.
					Flag = json.getJSONObject(0).getString("msg").toString();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			handler.sendMessage(mess);
			// Because quit is called before loop, loop returns at once and run ends after the
			// single request.
			Looper.myLooper().quit();
			Looper.loop();
		}
	}
	
	
	@SuppressLint("HandlerLeak")
	public class UpdateExceptionBoxThread extends Thread {
		JSONArray json = null;
		Context context;
		ListView listView = null;
		String BoxNo = "";
		String BinNo = "";
		String ScanBy = "";
		Handler handler = new Handler() {
			public void handleMessage(Message msg) {

				if (json != null) {
					try {
						ArrayList<String> seleteValues = new ArrayList<String>();
						// Labels come from SelectValue, and a BKFields value of Y pre-checks an
						// item. Both arrays follow the order of the reply.
						boolean[] arr = new boolean[json.length()];
						for (int i = 0; i < json.length(); i++) {

							seleteValues.add(json.getJSONObject(i)
									.getString("SelectValue").trim());
							arr[i] = json.getJSONObject(i).getString("BKFields")
									.trim().equals("Y") ? true : false;
						}

						AlertDialog builder = new AlertDialog.Builder(
								ShippingByCxt.this)
								.setTitle(BoxNo)
								.setMultiChoiceItems(
										seleteValues.toArray(new String[] {}),
										arr,
										new DialogInterface.OnMultiChoiceClickListener() {

											@Override
											public void onClick(
													DialogInterface dialog,
													int which, boolean isChecked) {

											}
										})
								.setPositiveButton(
										"确定",
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(DialogInterface dialog, int which) {
												String s = "";
												// Reads the choice from listViewException, which is
												// taken from this dialog before it is shown. Each
												// checked item is followed by a comma, so checking A
												// and C gives "A,C,". With nothing checked, no
												// request is sent.
												for (int i = 0; i < listViewException
														.getCount(); i++) {
													if (listViewException
															.getCheckedItemPositions()
															.get(i)) {
														s = s
																+ listViewException
																		.getAdapter()
																		.getItem(
																				i)
																+ ",";
													}
												}
												if (s.length() != 0) {
													new Thread(
															new DeleteExceptionBoxNoThread(
																	ShippingByCxt.this,
																	BoxNo, s))
															.start();
												}
											}
										}).setNegativeButton("取消", null)
								.create();
						listViewException = builder.getListView();
						builder.show();
					} catch (Exception e) {
						e.printStackTrace();
					}

				} else {
					Toast.makeText(
							ShippingByCxt.this,
							getResources().getString(R.string.No_Internet),
							Toast.LENGTH_SHORT).show();
				}
			}
		};

		public UpdateExceptionBoxThread(Context c, String BoxNos, String BinNos) {
			context = c;
			BoxNo = BoxNos;
			BinNo = BinNos;
			SharedPreferences sp = getSharedPreferences("User",
					Context.MODE_PRIVATE);
			ScanBy = sp.getString("UserName", null);
		}

		@Override
		public void run() {
			Looper.prepare();
			Message mess = new Message();
			// A null reply is marked as an error, though the handler itself decides by testing
			// json.
			json = CommonMethods.GetBinNoAbnormalTypeList(BoxNo, ScanBy);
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
