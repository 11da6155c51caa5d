/*
 * Moves a scanned package from its current bin to a newly scanned bin, with optional operator and
 * device checks and equipment borrow and return prompts. Pressing Enter in a scan field starts a
 * worker thread (NewUser_DeviceThread or GetChilisinMoveThread). That thread calls a CommonMethods
 * web call and posts an empty message to a Handler created on the UI thread, which reads the
 * thread's json field and updates the views. A package scan (mode 1) fills the from-bin and then
 * asks EquipmentCollectThread whether equipment applies; a bin scan (mode 2) saves the move using
 * the stored PackageID and the receiving-number field. The IsCollect, IsDevice and IsClose strings
 * pass state between EquipmentCollectThread replies and TpsEquipmentCollect, deciding which
 * buttons the equipment dialog offers and which action each sends.
 */
package com.zentarel.SpecialCustomers;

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
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.zentarel.Adapter.AssignmentAdapter;
import com.zentarel.Common.CommonM;
import com.zentarel.Common.CommonMethods;
import com.zentarel.newpda.MyAdapterCHILISIN;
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

/**
 * The activity itself is the key and focus listener for the scan fields; addwidget registers it,
 * and only onKey does any work.
 */
public class AOSMoving extends Activity implements View.OnKeyListener,
		View.OnFocusChangeListener {

	String TruckOrder = "";// 车次
	String ScanBy = "";// 操作人
	String PackageID = "";
	String TQty = "";// 产品总数
	String TCtns = "";// 箱子总数
	String OperationNo = "";// 标签上的车次
	String BoxNo = "";// 箱号
	String BinNo = "";// 储位号
	String LoadingNo = "";// 装车单号
	String ReceivingNo = "";
	/**
	 * Equipment state shared with EquipmentCollectThread. With "1", the positive button of
	 * TpsEquipmentCollect sends CollectDevice; with any other value it sends ReturnDevice. After a
	 * successful save, a value of "2" opens the return prompt.
	 */
	String IsCollect = "0";
	/**
	 * Set to "1" when the user declines equipment while IsCollect is "1". From then on,
	 * TpsEquipmentCollect shows its dialog only if IsClose is also "1".
	 */
	String IsDevice = "";
	/**
	 * Copied from the server's IsClose field when an equipment check answers with RowsID 1.
	 */
	String IsClose = "0";
	private int TotalCtns = 0;
	private String preScanBoxNo = "";
	private ListView myListView;

	private LinearLayout ll_boxno_preview;

	private TextView operation;

	private AssignmentAdapter adapterass;
	LinearLayout Split_List_Linear;

	LinearLayout Unscanned_List_Linear;
	LinearLayout Scan_List_Linear;

	private LinearLayout ll_scanboxpremin;

	LinearLayout pickingbybox_alllayout;
	/**
	 * Loading dialog shown while a NewUser_DeviceThread runs; that thread's handler dismisses it.
	 */
	private Dialog mDialog;

	private LinearLayout ll_receiving_scan_tips;
	private LinearLayout ll_receiving_scan_user;
	private LinearLayout ll_receiving_scan_device;
	private TextView tv_receiving_scan_user;
	private TextView receiving_scan_device_confirm;
	private TextView tv_receiving_scan_device;
	private TextView tv_chilisn_pkgid;
	private EditText chilisn_pkgid;
	private TextView tv_chilisn_binno;
	private EditText chilisn_bin;
	private EditText chilisn_frombin;
	/**
	 * AQuery wrapper used to find views by id, set their text and attach listeners.
	 */
	private AQuery query;
	private Date CreateDate;
	private Date CurrDate;
	private long DeviationDate;
	/**
	 * List view of the most recent abnormal-type dialog; its OK button reads the checked entries
	 * from here.
	 */
	ListView listViewException = null;
	private String TruckNo = "";
	private String TruckOrderD = "";

	/**
	 * Window flags and the no-title feature are set before setContentView, because requesting a
	 * feature after content is added throws. addwidget then wires up the fields and puts focus on
	 * the package field.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getIntent();
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aos_moving);

		ll_receiving_scan_tips = (LinearLayout) findViewById(R.id.ll_receiving_scan_tips);
		ll_receiving_scan_user = (LinearLayout) findViewById(R.id.ll_receiving_scan_user);
		ll_receiving_scan_device = (LinearLayout) findViewById(R.id.ll_receiving_scan_device);
		chilisn_pkgid = (EditText) findViewById(R.id.chilisn_pkgid);
		chilisn_bin = (EditText) findViewById(R.id.chilisn_bin);
		chilisn_frombin = (EditText) findViewById(R.id.chilisn_frombino);

		addwidget();
		TextView textView = (TextView) findViewById(R.id.assignmentTitle);
		textView.setText("AOS Move");

	}

	/**
	 * Builds the equipment prompt with a text box for a scanned value, stripping scanner newlines
	 * from it. When IsCollect is "1", the positive button sends CollectDevice with the typed text
	 * as the device, and the negative button only sets IsDevice to "1". Otherwise the positive
	 * button sends ReturnDevice with the typed text as the bin, and the negative button sends
	 * UpdateEquipment. Each action runs an EquipmentCollectThread whose reply may call this method
	 * again.
	 */
	public void TpsEquipmentCollect(String Tilte, final String ActionType,
			final String OrderNo, final String Device, final String BinNo,
			final String Pid) {
		final EditText inputServer = new EditText(this);
		AlertDialog.Builder builder = new AlertDialog.Builder(AOSMoving.this);
		builder.setTitle(Tilte)
				.setView(inputServer)
				.setNegativeButton(
						IsCollect.equals("1") ? "不使用设备" : "继续使用设备",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								if (!IsCollect.equals("1")) {
									new Thread(
											new EquipmentCollectThread(
													AOSMoving.this,
													"UpdateEquipment", OrderNo,
													BinNo, "", Pid, 6)).start();
								} else {
									IsDevice = "1";
								}
							}
						});

		builder.setPositiveButton(IsCollect.equals("1") ? "确认" : "扫描储位",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (IsCollect.equals("1")) {
							new Thread(
									new EquipmentCollectThread(
											AOSMoving.this,
											"CollectDevice",
											OrderNo,
											BinNo,
											inputServer.getText().toString()
													.replace("\n", ""), Pid, 2))
									.start();
						} else {
							new Thread(
									new EquipmentCollectThread(AOSMoving.this,
											"ReturnDevice", OrderNo, inputServer
													.getText().toString()
													.replace("\n", ""), Device, Pid,
											3)).start();
						}

					}
				});
		// The dialog is skipped only when IsDevice is "1" and IsClose is not "1". For example,
		// IsDevice "1" with IsClose "0" shows nothing.
		if (!IsDevice.equals("1")) {

			builder.show();
		}
		if (IsDevice.equals("1") && IsClose.equals("1")) {

			builder.show();
		}

	}

	/**
	 * Message dialog with two buttons. The first just closes it. The second plays the default
	 * ringtone for about 1.5 seconds on the UI thread and then shows the same dialog again from
	 * the builder.
	 */
	private void showNormalDialog(String Tips) {

		final AlertDialog.Builder normalDialog = new AlertDialog.Builder(
				AOSMoving.this);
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
						Uri uri = RingtoneManager
								.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
						final Ringtone rt = RingtoneManager.getRingtone(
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
	 * Tapping the title hides the soft keyboard before going back. The user and device names saved
	 * in the "User" preferences prefill their fields. The activity is registered as key and focus
	 * listener on the user, device, package and bin fields.
	 */
	public void addwidget() {
		TextView textView = (TextView) findViewById(R.id.assignmentTitle);
		textView.setOnClickListener(new View.OnClickListener() {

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
		tv_chilisn_pkgid = (TextView) findViewById(R.id.tv_chilisn_pkgid);
		tv_chilisn_binno = (TextView) findViewById(R.id.tv_chilisn_binno);
		query = new AQuery(this);
		SharedPreferences sp = getSharedPreferences("User",
				Activity.MODE_PRIVATE);
		ScanBy = sp.getString("UserName", null);

		query.id(R.id.receiving_scan_user).getEditText()
				.setOnFocusChangeListener(this);
		query.id(R.id.receiving_scan_device).getEditText()
				.setOnFocusChangeListener(this);
		query.id(R.id.chilisn_pkgid).getEditText()
				.setOnFocusChangeListener(this);
		query.id(R.id.chilisn_bin).getEditText().setOnFocusChangeListener(this);

		// The confirm button moves focus to the package field so the next scan lands there.
		query.id(R.id.receiving_scan_device_confirm)
				.clicked(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						query.id(R.id.chilisn_pkgid)
								.getEditText().requestFocus();
					}
				});
		query.id(R.id.receiving_scan_user).getEditText().setOnKeyListener(this);
		query.id(R.id.receiving_scan_device).getEditText()
				.setOnKeyListener(this);
		query.id(R.id.chilisn_pkgid).getEditText().setOnKeyListener(this);
		query.id(R.id.chilisn_bin).getEditText().setOnKeyListener(this);
		query.id(R.id.receiving_scan_user).text(sp.getString(
				"UserName", null));
		query.id(R.id.receiving_scan_device)
				.text(sp.getString("Device", null));
		// Focus is set on the package field last, so the first scan starts the move flow.
		query.id(R.id.chilisn_pkgid).getEditText().requestFocus();

	}

	/**
	 * Acts only on Enter key-down in the four scan fields, so the key-up of the same press is
	 * ignored. Returning false leaves the key to the field's default handling.
	 */
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		int id = v.getId();
		switch (keyCode) {
		case KeyEvent.KEYCODE_ENTER:
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				switch (id) {
				case R.id.receiving_scan_user:
					String user = query.id(R.id.receiving_scan_user).getText()
							.toString().trim();
					NewUser_DeviceThread newUser_deviceThread = new NewUser_DeviceThread();
					// The typed user name is saved before validation, so it stays stored even if
					// the server rejects it.
					mDialog = CommonM.addDialog(this,
							R.layout.loading_process_dialog_anim);
					SharedPreferences sp = getSharedPreferences("User",
							Activity.MODE_PRIVATE);
					sp.edit().putString("UserName", user).commit();
					newUser_deviceThread.setUser(user);
					newUser_deviceThread.setI(0);
					new Thread(newUser_deviceThread).start();

					break;
				case R.id.receiving_scan_device:
					String device = query.id(R.id.receiving_scan_device)
							.getText().toString().trim();
					// A ';' is appended so each scan adds one entry to a semicolon list, and only
					// the newest entry is validated. Example: "A;" plus a scanned "B" gives "A;B",
					// which becomes "A;B;" and splits into [A, B], so B is checked. An empty field
					// becomes ";", which splits into no entries, so the text is selected instead.
					query.id(R.id.receiving_scan_device)
							.text(device + ";");
					device = query.id(R.id.receiving_scan_device).getText()
							.toString().trim();
					SharedPreferences sp1 = getSharedPreferences("User",
							Activity.MODE_PRIVATE);
					sp1.edit().putString("Device", device).commit();
					String[] devices = device.split(";");
					EditText et = (EditText) findViewById(R.id.receiving_scan_device);
					// The cursor moves to the end so the next scan appends after the ';'.
					et.setSelection(et.getText().length());
					if (devices.length > 0 && !"".equals(devices[devices.length - 1])) {
						mDialog = CommonM.addDialog(this,
								R.layout.loading_process_dialog_anim);
						NewUser_DeviceThread newUser_deviceThread1 = new NewUser_DeviceThread();
						newUser_deviceThread1.setDevice(devices[devices.length - 1]);
						newUser_deviceThread1.setI(1);
						new Thread(newUser_deviceThread1).start();
					} else {
						query.id(R.id.receiving_scan_device).getEditText().selectAll();
					}
					break;
				case R.id.chilisn_pkgid:
					// The package id is trimmed and upper-cased, kept in PackageID, and sent with
					// mode 1.
					String values = query.id(R.id.chilisn_pkgid).getText()
							.toString().trim().toUpperCase();
					PackageID = values;
					GetChilisinMoveThread pid1 = new GetChilisinMoveThread(
							this, PackageID, 1);
					new Thread(pid1).start();

					break;
				case R.id.chilisn_bin:
					// The target bin is sent with mode 2; the save itself uses PackageID and the
					// receiving number left by the earlier package scan.
					String binno1 = query.id(R.id.chilisn_bin).getText()
							.toString().trim().toUpperCase();
					GetChilisinMoveThread moveTo1 = new GetChilisinMoveThread(
							this, binno1, 2);
					new Thread(moveTo1).start();

					break;
				default:
					break;
				}

			}
			break;

		default:
			break;
		}
		return false;
	}

	@Override
	public void onFocusChange(View view, boolean b) {
	}

	/**
	 * Joins the items with the separator between them and none at the end. ["A","B","C"] with ','
	 * gives "A,B,C"; an empty list gives "".
	 */
	public String listToString(List<String> stringList, char separator) {
		StringBuilder result = new StringBuilder();
		for (int i = 0; i < stringList.size(); i++) {
			result.append(stringList.get(i));
			if (i < stringList.size() - 1) {
				result.append(separator);
			}
		}
		return result.toString();
	}

	/**
	 * Zero-pads the number to the given width through a format such as "%05d". lpad(5, 42) gives
	 * "00042"; longer numbers are not cut.
	 */
	private String lpad(int length, long number) {
		String f = "%0" + length + "d";
		return String.format(f, number);
	}

	/**
	 * 验证用户
	 */
	@SuppressLint("HandlerLeak")
	public class NewUser_DeviceThread extends Thread {

		String user;
		String device;
		/**
		 * Mode set through setI: 0 validates the user, 1 validates the newest device. The handler
		 * uses it to pick which field to refocus.
		 */
		int i = 0;
		/**
		 * Written by run on the worker thread and read by the handler after the message arrives.
		 */
		JSONArray json = null;

		/**
		 * Created when the object is built in onKey on the UI thread, so its messages are handled
		 * there. On success, only a first row with Rows 0 is acted on: its Msg is shown and the
		 * rejected field regains focus. Rows 1 means accepted and changes nothing. After either
		 * branch, the loading dialog is dismissed if still showing.
		 */
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.arg1 == Common.SUCCESS) {
					try {
						JSONObject strObject = json.getJSONObject(0);
						switch (strObject.getInt("Rows")) {
						case 0:
							switch (i) {
							case 0:
								showNormalDialog(strObject.getString("Msg"));
								query.id(R.id.receiving_scan_user)
										.getEditText().requestFocus();
								break;
							case 1:
								showNormalDialog(strObject.getString("Msg"));
								query.id(R.id.receiving_scan_device)
										.getEditText().selectAll();
								query.id(R.id.receiving_scan_device)
										.getEditText().requestFocus();
								break;
							default:
								break;
							}
							break;
						case 1:
							break;
						default:
							break;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					Toast.makeText(
							AOSMoving.this,
							AOSMoving.this.getResources().getString(
									R.string.No_Internet), Toast.LENGTH_SHORT)
							.show();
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

		/**
		 * Calls the user or device check according to the mode. A null reply is marked ERROR so
		 * the handler shows the no-network toast. Any other mode leaves json null and so also
		 * reports ERROR.
		 */
		@Override
		public void run() {
			Message mes = new Message();
			switch (i) {
			case 0:
				json = CommonMethods.getReceiving_User(user);
				break;
			case 1:
				json = CommonMethods.getReceiving_Device(device);
				break;
			default:
				break;
			}

			if (json == null) {
				mes.arg1 = Common.ERROR;// 网络错误
			} else {
				mes.arg1 = Common.SUCCESS;
			}
			handler.sendMessage(mes);
		}
	}

	/**
	 * Worker for the two scan steps: mode 1 looks up the package with GetAosPkgMove, mode 2 saves
	 * the move with SeveAosPkgMove. The constructor runs on the UI thread and reads the user and
	 * device from preferences into this object's own ScanBy and Device, which hide the activity
	 * fields of the same names.
	 */
	@SuppressLint("HandlerLeak")
	public class GetChilisinMoveThread extends Thread {
		JSONArray json = null;
		String InputStr = "";
		String ScanBy = "";
		String Device = "";

		/**
		 * Decides by json rather than msg.arg1, because run never sets arg1. Acts only when the
		 * first row's text contains "RowsID". A value of 1 means success, 2 means several
		 * receiving records to choose from, and anything else is an error message.
		 */
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (json != null) {
					try {
						JSONObject strObject = json.getJSONObject(0);
						String str = "";
						str = strObject.toString();
						if (str.contains("RowsID")) {
							int sss = strObject.getInt("RowsID");
							if (sss == 1) {
								// Package found: the Msg value is shown as the from-bin, the
								// target bin is cleared and focused, and an equipment check (mode
								// 0) starts for this package.
								if (i == 1) {
									PackageID = InputStr;
									query.id(R.id.chilisn_frombino)
											.text(strObject.getString("Msg"));
									query.id(R.id.chilisn_bin)
											.text("");
									query.id(R.id.chilisn_bin)
											.getEditText().requestFocus();
									new Thread(new EquipmentCollectThread(
											AOSMoving.this,
											"PDAChilisinMoving", "", "", "",
											PackageID, 0)).start();
								} else if (i == 2) {
									// Move saved: all four fields are cleared and focus returns to
									// the package field for the next package.
									query.id(R.id.chilisn_pkgid)
											.text("");
									query.id(R.id.chilisn_frombino)
											.text("");
									query.id(R.id.chilisn_bin)
											.text("");
									query.id(R.id.chilisn_rxt)
											.text("");
									query.id(R.id.chilisn_pkgid)
											.getEditText().requestFocus();

									Toast.makeText(context, getResources()
											.getString(R.string.resultmove), Toast.LENGTH_SHORT)
											.show();
									// The alarm plays for about 500 ms, and the sleep blocks the
									// UI thread for that time.
									Uri uri = RingtoneManager
											.getDefaultUri(RingtoneManager.TYPE_ALARM);
									final Ringtone rt = RingtoneManager
											.getRingtone(getApplicationContext(),
													uri);
									rt.play();

									// When equipment is still held ("2"), the return reminder
									// opens after each saved move.
									if (IsCollect.equals("2")) {
										IsCollect = "2";
										TpsEquipmentCollect("归还设备提醒",
												"PDAChilisinMoving", "", "", "",
												PackageID);
									}
									try {
										Thread.sleep(500);
									} catch (InterruptedException e) {
										e.printStackTrace();
									}
									rt.stop();
								}

							} else if (sss == 2) {
								Intent intent = new Intent();
								ListView listview = (ListView) findViewById(R.id.lv_main);
								// Each row becomes one list entry. The AbbrName key shows the name
								// and ReceivingCPO together, while the ReceivingCPO key holds the
								// row's BinNo, which the click handler reads back as the from-bin.
								// A row missing any of the four fields is skipped.
								final List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
								for (int i = 0; i < json.length(); i++) {
									try {
										String ReceivingNo = json
												.getJSONObject(i).getString(
														"ReceivingNo");
										String AbbrName = json.getJSONObject(i)
												.getString("AbbrName");
										String BinNo = json.getJSONObject(i)
												.getString("BinNo");
										String ReceivingCPO = json
												.getJSONObject(i).getString(
														"ReceivingCPO");
										Map<String, Object> map = new HashMap<String, Object>();

										map.put("ReceivingNo", ReceivingNo);
										map.put("AbbrName", AbbrName + "   "+ ReceivingCPO);
										map.put("ReceivingCPO", BinNo);
										list.add(map);

									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
								// PackageID is also set here, so the later bin scan saves against
								// this package and the receiving number picked from the list.
								PackageID = InputStr;
								query.id(R.id.chilisn_bin).text("");
								MyAdapterCHILISIN adapter = new MyAdapterCHILISIN(
										AOSMoving.this, list);
								listview.setAdapter(adapter);
								listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

									@Override
									public void onItemClick(
											AdapterView<?> parent, View view,
											int position, long id) {
										// The clicked entry is read from a new adapter over the
										// same list, so the position maps straight to the list
										// index.
										HashMap<String, Object> item = (HashMap<String, Object>) new MyAdapterCHILISIN(
												AOSMoving.this, list)
												.getItem(position);
										String rxt = item.get("ReceivingNo")
												.toString();
										String bin = item.get("ReceivingCPO")
												.toString();

										query.id(R.id.chilisn_rxt)
												.text(rxt);
										query.id(R.id.chilisn_frombino)
												.text(bin);
										query.id(R.id.chilisn_bin)
												.getEditText().requestFocus();
									}
								});

							} else {
								// Error: in mode 1 the whole form resets to the package field; in
								// mode 2 only the target bin and receiving number are cleared so
								// the bin can be scanned again.
								showNormalDialog(strObject.getString("Msg"));
								if (i == 1) {
									query.id(R.id.chilisn_pkgid)
											.text("");
									query.id(R.id.chilisn_frombino)
											.text("");
									query.id(R.id.chilisn_bin)
											.text("");
									query.id(R.id.chilisn_rxt)
											.text("");
									query.id(R.id.chilisn_pkgid)
											.getEditText().requestFocus();
								} else {
									query.id(R.id.chilisn_bin)
											.text("");
									query.id(R.id.chilisn_rxt)
											.text("");
									query.id(R.id.chilisn_bin)
											.getEditText().requestFocus();
								}
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				} else {
					Toast.makeText(
							AOSMoving.this,
							AOSMoving.this.getResources().getString(
									R.string.No_Internet), Toast.LENGTH_SHORT)
							.show();
				}

			}
		};

		/**
		 * Mode: 1 for a package scan, 2 for a target-bin scan.
		 */
		int i;
		Context context;

		public GetChilisinMoveThread(Context context, String inputStrt, int i) {
			this.i = i;
			this.context = context;
			this.InputStr = inputStrt;
			SharedPreferences sp = getSharedPreferences("User",
					Activity.MODE_PRIVATE);
			ScanBy = sp.getString("UserName", null);
			Device = sp.getString("Device", null);

		}

		/**
		 * In mode 2 the receiving number is read from its field when run executes, so it carries
		 * whatever the list selection last put there. The MAC address from Shippingzc is sent with
		 * both calls.
		 */
		@Override
		public void run() {
			// The looper prepared here is quit before loop, so this worker thread ends after the
			// message is sent. The handler itself belongs to the UI thread.
			Looper.prepare();
			Message mess = new Message();
			String mac = Shippingzc.getMacAddr();
			if (i == 1) {
				json = CommonMethods.GetAosRcvShp("GetAosPkgMove", "",
						InputStr, ScanBy, "", mac);
			} else if (i == 2) {
				json = CommonMethods.GetAosRcvShp(
						"SeveAosPkgMove",
						query.id(R.id.chilisn_rxt).getText()
								.toString().trim().toUpperCase(), PackageID,
						ScanBy, InputStr, mac);
			}
			handler.sendMessage(mess);
			Looper.myLooper().quit();
			Looper.loop();

		}
	}

	/**
	 * Sends the chosen abnormal types for one box through ShippingBinNoAbnormal. On a reply, it
	 * marks that box abnormal in adapterass and scrolls the list to it. This class has no ScanBy
	 * field, so the constructor writes the user name into the activity's ScanBy.
	 */
	@SuppressLint("HandlerLeak")
	public class DeleteExceptionBoxNoThread extends Thread {
		String BoxsNo = "";
		String ExceptionList = "";
		JSONArray json = null;
		String Flag;
		String BinNos = "";

		/**
		 * The box position is looked up before the update so the list can scroll back to it after
		 * the adapter is reset. The server's msg text is shown as a toast, then the alarm plays
		 * for about 500 ms.
		 */
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				int indexBoxNo = adapterass.getPositionByBoxNo(BoxsNo);
				if (json != null) {
					adapterass.setIsAbnormalByBoxNo(BoxsNo);
					adapterass.notifyDataSetChanged();
					myListView.setAdapter(adapterass);
					myListView.setSelection(indexBoxNo);

					Toast.makeText(AOSMoving.this, Flag, Toast.LENGTH_SHORT)
							.show();
					Uri uri = RingtoneManager
							.getDefaultUri(RingtoneManager.TYPE_ALARM);
					final Ringtone rt = RingtoneManager.getRingtone(
							getApplicationContext(), uri);
					rt.play();
					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					rt.stop();
				} else {
					Toast.makeText(
							AOSMoving.this,
							AOSMoving.this.getResources().getString(
									R.string.No_Internet), Toast.LENGTH_SHORT)
							.show();
				}

			}
		};

		Context context;

		public DeleteExceptionBoxNoThread(Context context, String boxNo,
				String exceptionList) {
			this.BoxsNo = boxNo;
			this.ExceptionList = exceptionList;
			this.context = context;
			SharedPreferences spUser = getSharedPreferences("User",
					Activity.MODE_PRIVATE);
			ScanBy = spUser.getString("UserName", null);
		}

		/**
		 * The box's bin number is read from the adapter entry that matches BoxsNo before the call.
		 * OperationNo and the exception list are sent with it; the list is a comma-ended string
		 * such as "A,B,".
		 */
		@Override
		public void run() {
			Message mess = new Message();
			Looper.prepare();
			BinNos = adapterass
					.getObject(adapterass.getPositionByBoxNo(BoxsNo))
					.getBinNo();
			json = CommonMethods.ShippingBinNoAbnormal(OperationNo, BoxsNo,
					BinNos, ExceptionList, "", ScanBy, "Assignmentshipping");
			if (json == null) {
				mess.arg1 = Common.ERROR;// 网络错误
			} else {
				mess.arg1 = Common.SUCCESS;
				try {
					// Flag stays null if the first row has no msg key, and the toast then has no
					// text.
					Flag = json.getJSONObject(0).getString("msg").toString();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			handler.sendMessage(mess);
			Looper.myLooper().quit();
			Looper.loop();
		}
	}

	/**
	 * Fetches the abnormal-type list for a box and shows it as a multi-choice dialog; confirming
	 * passes the checked types to DeleteExceptionBoxNoThread.
	 */
	@SuppressLint("HandlerLeak")
	public class UpdateExceptionBoxThread extends Thread {
		JSONArray json = null;
		Context context;
		ListView listView = null;
		String BoxNo = "";
		String BinNo = "";
		String ScanBy = "";

		/**
		 * Each row gives one label from SelectValue, pre-checked when BKFields is "Y". The choice
		 * listener does nothing. Instead, the OK button reads the checked positions from the
		 * dialog's list view, kept in listViewException, and joins them with a trailing comma. For
		 * example, checking the first and third of A, B, C gives "A,C,"; pre-checked entries count
		 * unless unchecked. Nothing is sent when none is checked.
		 */
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (json != null) {
					try {
						ArrayList<String> seleteValues = new ArrayList<>();
						boolean[] arr = new boolean[json.length()];
						for (int i = 0; i < json.length(); i++) {
							seleteValues.add(json.getJSONObject(i)
									.getString("SelectValue").trim());
							arr[i] = json.getJSONObject(i).getString("BKFields")
									.trim().equals("Y");
						}

						AlertDialog builder = new AlertDialog.Builder(
								AOSMoving.this)
								.setTitle(BoxNo)
								.setMultiChoiceItems(
										seleteValues.toArray(new String[0]),
										arr,
										new DialogInterface.OnMultiChoiceClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which, boolean checked) {

											}
										})
								.setPositiveButton("确定",
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												String s = "";
												for (int i = 0; i < listViewException
														.getCount(); i++) {
													if (listViewException
															.getCheckedItemPositions()
															.get(i))
														s += listViewException
																.getAdapter()
																.getItem(i)
																+ ",";
												}
												if (s.length() != 0) {
													new Thread(
															new DeleteExceptionBoxNoThread(
																	AOSMoving.this,
																	BoxNo, s))
															.start();
												}
											}
										}).setNegativeButton("取消", null).create();

						listViewException = builder.getListView();
						builder.show();

					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					Toast.makeText(
							AOSMoving.this,
							AOSMoving.this.getResources().getString(
									R.string.No_Internet), Toast.LENGTH_SHORT)
							.show();
				}

			}
		};

		public UpdateExceptionBoxThread(Context context, String boxNo,
				String binNo) {
			this.context = context;
			this.BoxNo = boxNo;
			this.BinNo = binNo;
			SharedPreferences spUser = getSharedPreferences("User",
					Activity.MODE_PRIVATE);
			ScanBy = spUser.getString("UserName", null);
		}

		/**
		 * Same pattern as the other workers: make the call, mark ERROR on a null reply, and post
		 * to the UI-thread handler.
		 */
		@Override
		public void run() {
			Looper.prepare();
			Message mess = new Message();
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

	/**
	 * 设备借用归还
	 */
	@SuppressLint("HandlerLeak")
	public class EquipmentCollectThread extends Thread {
		JSONArray json = null;
		/**
		 * Mode: 0 checks equipment for the package, 2 collects a device, 3 returns one, and 6
		 * updates equipment after the user declines.
		 */
		int i = 0;
		String _ActionType;
		String _OrderNo;
		String _BinNo;
		String _Device;
		String _Pid;
		/**
		 * The user name is read when the object is built, not when run starts.
		 */
		String _ScanBy = getSharedPreferences("User", Activity.MODE_PRIVATE)
				.getString("UserName", null);
		Context context;

		/**
		 * Each reply sets IsCollect and may reopen TpsEquipmentCollect with the server's Mag text,
		 * so one exchange can lead to the next prompt. Mode 0 checks IsStill first: 1 sets "2" and
		 * prompts a return. Otherwise RowsID 1 stores IsClose, sets "1" and prompts use; RowsID 4
		 * sets "2"; any other value sets "0". A failed call shows the no-network dialog.
		 */
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.arg1 == Common.SUCCESS) {
					try {
						switch (i) {
						case 0:
							JSONObject strObject = json.getJSONObject(0);
							if (strObject.getInt("IsStill") == 1) {
								IsCollect = "2";
								TpsEquipmentCollect(strObject.getString("Mag"),
										"PDAChilisinMoving", _OrderNo,
										strObject.getString("EquipmentName"),
										"", _Pid);
							} else if (strObject.getInt("RowsID") == 1) {
								IsClose = strObject.getString("IsClose");
								IsCollect = "1";
								TpsEquipmentCollect("设备使用提醒",
										"PDAChilisinMoving", _OrderNo,
										strObject.getString("EquipmentName"),
										"", _Pid);
							} else if (strObject.getInt("RowsID") == 4) {
								IsCollect = "2";
							} else {
								IsCollect = "0";
							}
							break;
						case 6:
							IsCollect = "2";
							break;
						// Collect: a positive RowsID sets "1" and shows the prompt again with the
						// server's message; zero or less sets "2".
						case 2:
							JSONObject strObject1 = json.getJSONObject(0);
							if (strObject1.getInt("RowsID") > 0) {
								IsCollect = "1";
								TpsEquipmentCollect(strObject1.getString("Mag"),
										"PDAChilisinMoving", _OrderNo,
										strObject1.getString("EquipmentName"),
										"", _Pid);
							} else {
								IsCollect = "2";
							}
							break;
						// Return: a positive RowsID sets "2" and prompts again; otherwise the
						// state resets to "0".
						case 3:
							JSONObject strObject3 = json.getJSONObject(0);
							if (strObject3.getInt("RowsID") > 0) {
								IsCollect = "2";
								TpsEquipmentCollect(strObject3.getString("Mag"),
										"PDAChilisinMoving", _OrderNo,
										strObject3.getString("EquipmentName"),
										"", _Pid);
							} else {
								IsCollect = "0";
							}
							break;
						default:
							break;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					showNormalDialog(getResources()
							.getString(R.string.No_Internet));
				}

			}
		};

		public EquipmentCollectThread(Context context, String ActionType,
				String OrderNo, String Binno, String Device, String Pid, int i) {
			this.context = context;
			this._ActionType = ActionType;
			this._OrderNo = OrderNo;
			this._BinNo = Binno;
			this._Device = Device;
			this._Pid = Pid;
			this.i = i;

		}

		/**
		 * Each listed mode calls getEquipmentCollect. Modes 0, 2 and 3 send PDAChilisinMoving as
		 * the first action with an empty order number. Mode 6 sends UpdateEquipment for both
		 * actions and passes the order number. Any other mode makes no call and posts a message
		 * with arg1 unset.
		 */
		@Override
		public void run() {
			Message mes = new Message();
			switch (i) {
			case 0:
				json = CommonMethods.getEquipmentCollect("PDAChilisinMoving",
						"PDAChilisinMoving", "", _Device, _BinNo, _ScanBy, _Pid);
				if (json == null) {
					mes.arg1 = Common.ERROR;// 网络错误
				} else {
					mes.arg1 = Common.SUCCESS;
				}
				break;
			case 2:
				json = CommonMethods.getEquipmentCollect("PDAChilisinMoving",
						"CollectDevice", "", _Device, _BinNo, _ScanBy,
						_Pid);
				if (json == null) {
					mes.arg1 = Common.ERROR;// 网络错误
				} else {
					mes.arg1 = Common.SUCCESS;
				}

				break;
			case 3:
				json = CommonMethods.getEquipmentCollect("PDAChilisinMoving",
						"ReturnDevice", "", _Device, _BinNo, _ScanBy,
						_Pid);
				if (json == null) {
					mes.arg1 = Common.ERROR;// 网络错误
				} else {
					mes.arg1 = Common.SUCCESS;
				}
				break;
			case 6:
				json = CommonMethods.getEquipmentCollect("UpdateEquipment",
						"UpdateEquipment", _OrderNo, _Device, _BinNo, _ScanBy,
						_Pid);
				if (json == null) {
					mes.arg1 = Common.ERROR;// 网络错误
				} else {
					mes.arg1 = Common.SUCCESS;
				}
				break;
			default:
				break;
			}

			handler.sendMessage(mes);
		}
	}

}
