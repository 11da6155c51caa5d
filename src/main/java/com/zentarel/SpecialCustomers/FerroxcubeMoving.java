/*
 * Runs a handheld-scanner screen that moves a scanned package from its current bin to a newly
 * scanned bin, with prompts for collecting and returning equipment along the way. Each scan
 * arrives as an Enter key press in an EditText, and onKey hands it to a worker thread that calls a
 * CommonMethods web method. The worker then posts to a Handler built on the UI thread, which
 * updates the fields, focus and dialogs. A package scan (mode 1) looks up the from-bin, stores the
 * package in PackageID and starts an equipment check. A later bin scan (mode 2) submits the move
 * using that PackageID. The equipment flow shares state through the IsCollect, IsDevice and
 * IsClose strings: EquipmentCollectThread sets them from server replies, and TpsEquipmentCollect
 * reads them to choose its buttons and its follow-up call.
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
import android.text.Editable;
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

public class FerroxcubeMoving extends Activity implements View.OnKeyListener,
		View.OnFocusChangeListener {
	/**
	 * Loading dialog created in onKey just before a user or device lookup starts;
	 * NewUser_DeviceThread's handler dismisses it, so it must be assigned before that thread runs.
	 */
	private Dialog mDialog;// 新建对话框，加载转轮
	private AQuery query;
	LinearLayout pickingbybox_alllayout;
	LinearLayout Unscanned_List_Linear;
	LinearLayout Scan_List_Linear;
	LinearLayout Split_List_Linear;
	private TextView tv_receiving_scan_user;// 显示用户名称
	private TextView tv_receiving_scan_device;// 显示机号
	private LinearLayout ll_scanboxpremin;
	private LinearLayout ll_boxno_preview;
	private EditText chilisn_pkgid;
	private EditText chilisn_frombin;
	private AssignmentAdapter adapterass;
	private EditText chilisn_bin;
	private LinearLayout ll_receiving_scan_tips;
	private LinearLayout ll_receiving_scan_user;
	private LinearLayout ll_receiving_scan_device;
	private TextView receiving_scan_device_confirm;
	private TextView tv_chilisn_pkgid;
	private TextView tv_chilisn_binno;
	String TruckOrder = "";
	String ScanBy = "";
	String PackageID = "";
	String TQty = "";
	String TCtns = "";
	String OperationNo = "";
	String BoxNo = "";
	String BinNo = "";
	String LoadingNo = "";
	String ReceivingNo = "";
	/**
	 * Equipment state: "1" makes the equipment prompt offer collecting a device, and any other
	 * value makes it offer returning one; "2" is set whenever the server reports a device still
	 * out or an update is done, "0" when nothing is pending.
	 */
	String IsCollect = "0";// 设备对话框
	/**
	 * Set to "1" when the user declines a device in the collect prompt; after that,
	 * TpsEquipmentCollect shows its prompt only while IsClose is "1".
	 */
	String IsDevice = "";// 是否已选择不使用设备
	/**
	 * Copied from the server's IsClose value in the equipment check reply (mode 0, RowsID 1).
	 */
	String IsClose = "0";

	private int TotalCtns = 0;
	private String preScanBoxNo = "";
	ListView listViewException = null;
	private float mPosX;
	private float mPosY;
	private float mCurPosX;
	private float mCurPosY;

	private String lastClickId;
	private long lastClickTime;

	private ListView myListView;
	private TextView operation;
	private String TruckNo = "";
	private String TruckOrderD = "";

	private Date CreateDate;
	private Date CurrDate;
	private long DeviationDate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {


		// 全屏无标题
		Intent it = getIntent();
		// The fullscreen flag and requestWindowFeature must both come before setContentView, since
		// a window feature can't be requested once content is added.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aos_moving);
		ll_receiving_scan_tips = (LinearLayout) this
				.findViewById(R.id.ll_receiving_scan_tips);
		ll_receiving_scan_user = (LinearLayout) this
				.findViewById(R.id.ll_receiving_scan_user);
		ll_receiving_scan_device = (LinearLayout) this
				.findViewById(R.id.ll_receiving_scan_device);

		chilisn_pkgid = (EditText) this.findViewById(R.id.chilisn_pkgid);
		chilisn_bin = (EditText) this.findViewById(R.id.chilisn_bin);
		chilisn_frombin = (EditText) this.findViewById(R.id.chilisn_frombino);
		// addwidget looks up views and attaches listeners, so it needs the layout to be set first.
		addwidget();
		((TextView) findViewById(R.id.assignmentTitle)).setText("Ferroxcube Move");
	}



	/**
	 * The activity registers itself as focus listener on the scan fields, but focus changes have
	 * no effect.
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus) {

	}

	/**
	 * Builds a prompt with a free-text box whose button labels and actions depend on IsCollect.
	 * The negative button either starts an UpdateEquipment call (mode 6), whose reply sets
	 * IsCollect to "2", or, in collect state, sets IsDevice to "1" so later prompts are
	 * suppressed. The positive button sends the typed text, with line breaks removed, as the
	 * device for a collect (mode 2) or as the bin for a return (mode 3). The ActionType argument
	 * is not read.
	 */
	public void TpsEquipmentCollect(String Tilte, String ActionType,
			String OrderNo, String Device, String BinNo, String Pid) {

		final EditText inputServer = new EditText(this);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setTitle(Tilte)
				.setView(inputServer)
				.setNegativeButton(
						IsCollect.equals("1") ? "不使用设备" : "继续使用设备",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								if (!IsCollect.equals("1")) {
									new Thread(new EquipmentCollectThread(
											FerroxcubeMoving.this,
											"UpdateEquipment", OrderNo, BinNo,
											"", Pid, 6)).start();

								} else {

									IsDevice = "1";
								}

							}

						});
		builder.setPositiveButton(
				IsCollect.equals("1") ? "确认" : "扫描储位",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (IsCollect.equals("1")) {
							// Collect: the typed text goes in the Device slot of the constructor
							// (ActionType, OrderNo, Binno, Device, Pid, mode).
							new Thread(new EquipmentCollectThread(
									FerroxcubeMoving.this, "CollectDevice",
									OrderNo, BinNo, inputServer.getText()
											.toString().replace("\n", ""), Pid,
									2)).start();

						} else {
							// Return: the typed text goes in the Binno slot and the Device
							// argument fills the device slot.
							new Thread(new EquipmentCollectThread(
									FerroxcubeMoving.this, "ReturnDevice",
									OrderNo, inputServer.getText().toString()
											.replace("\n", ""), Device, Pid, 3))
									.start();
						}
					}
				});

		// Shown unless the user has declined a device; after declining, it is shown only when the
		// server marked IsClose "1".
		if (!IsDevice.equals("1")) {
			builder.show();

		}

		if (IsDevice.equals("1") && IsClose.equals("1")) {
			builder.show();
		}

	}

	/*
	 * 系统内部弹框
	 */
	private void showNormalDialog(String Tips) {
		// Message dialog used for server errors. "确定" just closes it. "关闭" plays the default
		// ringtone for 1.5 s and then shows the same builder again, so that button reopens the
		// message.
		final AlertDialog.Builder normalDialog = new AlertDialog.Builder(this);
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
						Ringtone rt = RingtoneManager.getRingtone(
								getApplicationContext(), uri);
						rt.play();
						try {
							// This sleep runs inside a dialog click handler, so it runs on the UI
							// thread and the screen does not respond during the 1.5 s.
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

	// 初始化申明对象
	public void addwidget() {

		//标题处理
		((TextView) findViewById(R.id.assignmentTitle))
				.setOnClickListener(new View.OnClickListener() {
					// Tapping the title hides the soft keyboard for this window before leaving the
					// screen through onBackPressed.
					@Override
					public void onClick(View v) {
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(v.getWindowToken(),
								InputMethodManager.HIDE_NOT_ALWAYS);
						FerroxcubeMoving.this.onBackPressed();

					}
				});

		tv_receiving_scan_user = (TextView) this
				.findViewById(R.id.tv_receiving_scan_user);
		tv_receiving_scan_device = (TextView) this.findViewById(R.id.tv_receiving_scan_device);
		receiving_scan_device_confirm = (TextView) this
				.findViewById(R.id.receiving_scan_device_confirm);
		tv_chilisn_pkgid = (TextView) this.findViewById(R.id.tv_chilisn_pkgid);
		tv_chilisn_binno = (TextView) this.findViewById(R.id.tv_chilisn_binno);

		query = new AQuery(this);
		// ScanBy becomes null when no user name was ever saved; the worker threads read the same
		// preference again themselves.
		SharedPreferences sp = this.getSharedPreferences("User",
				Context.MODE_PRIVATE);
		ScanBy = sp.getString("UserName", null);

		query.id(R.id.receiving_scan_user).getEditText()
				.setOnFocusChangeListener(this);
		query.id(R.id.receiving_scan_device).getEditText()
				.setOnFocusChangeListener(this);
		query.id(R.id.chilisn_pkgid).getEditText()
				.setOnFocusChangeListener(this);
		query.id(R.id.chilisn_bin).getEditText()
				.setOnFocusChangeListener(this);
		// The confirm button only moves focus to the package field so the next scan lands there.
		query.id(R.id.receiving_scan_device_confirm).clicked(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						EditText et = query.id(R.id.chilisn_pkgid)
								.getEditText();

						et.requestFocus();

					}
				});
		// onKey is the only place scans are handled, so every scan field must have this listener.
		query.id(R.id.receiving_scan_user).getEditText()
				.setOnKeyListener(this);
		query.id(R.id.receiving_scan_device).getEditText()
				.setOnKeyListener(this);
		query.id(R.id.chilisn_pkgid).getEditText().setOnKeyListener(this);
		query.id(R.id.chilisn_bin).getEditText().setOnKeyListener(this);

		/*
		 * 显示姓名和机号
		 */
		query.id(R.id.receiving_scan_user).text(
				sp.getString("UserName", null));
		query.id(R.id.receiving_scan_device).text(
				sp.getString("Device", null));

		EditText editText = query.id(R.id.chilisn_pkgid).getEditText();
		editText.requestFocus();

	}

	@Override
	public boolean onKey(View view, int keyCode, KeyEvent event) {
		int id = view.getId();
		// Acts only on Enter key-down, so each scan triggers one request; it always returns false,
		// so the EditText still gets its normal key handling.
		if (KeyEvent.KEYCODE_ENTER == keyCode
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (id) {
			case R.id.receiving_scan_user:
				// The user name is saved to preferences before it is checked, so the worker
				// threads read it even if the lookup fails.
				String user = query.id(R.id.receiving_scan_user).getText()
						.toString().trim();
				mDialog = CommonM.addDialog(this,
						R.layout.loading_process_dialog_anim);
				SharedPreferences sp = this.getSharedPreferences("User",
						Context.MODE_PRIVATE);
				sp.edit().putString("UserName", user).commit();
				NewUser_DeviceThread newUser_deviceThread1 = new NewUser_DeviceThread();
				newUser_deviceThread1.setUser(user);
				newUser_deviceThread1.setI(0);
				new Thread(newUser_deviceThread1).start();
				break;
			case R.id.receiving_scan_device:
				// 获取机号条码
				String device = query.id(R.id.receiving_scan_device).getText()
						.toString().trim();
				// A semicolon is appended so the field builds up a list of devices. For example,
				// the field "A1" after scanning "B2" reads "A1B2"... rather, with "A1;" already
				// there, scanning "B2" gives "A1;B2", which becomes "A1;B2;" and splits into [A1,
				// B2], so B2 is looked up.
				query.id(R.id.receiving_scan_device).text(device + ";");
				device = query.id(R.id.receiving_scan_device).getText()
						.toString().trim();
				sp = this.getSharedPreferences("User", Context.MODE_PRIVATE);
				sp.edit().putString("Device", device).commit();
				String[] devices = device.split(";");
				EditText et = (EditText) this.findViewById(R.id.receiving_scan_device);
				Editable ea = et.getText();
				et.setSelection(ea.length());
				// String.split drops trailing empty strings. An Enter on an empty field gives ";",
				// which splits into a zero-length array, so no lookup runs and the text is
				// selected instead.
				if (devices.length > 0 && !"".equals(devices[devices.length - 1])) {
					mDialog = CommonM.addDialog(this,
							R.layout.loading_process_dialog_anim);
					NewUser_DeviceThread newUser_deviceThread2 = new NewUser_DeviceThread();
					newUser_deviceThread2.setDevice(devices[devices.length - 1]);
					newUser_deviceThread2.setI(1);
					new Thread(newUser_deviceThread2).start();
					break;
				}
				query.id(R.id.receiving_scan_device).getEditText()
						.selectAll();
				break;
			case R.id.chilisn_pkgid:
				// PackageID is set here before the lookup starts, and the later bin scan (mode 2)
				// sends whatever value it then holds.
				String values = query.id(R.id.chilisn_pkgid).getText().toString().trim().toUpperCase();
				PackageID = values;
				new Thread(new GetChilisinMoveThread(this, PackageID, 1)).start();
			    break;
			case R.id.chilisn_bin:
				// The bin scan sends the target bin, while the package and receiving number come
				// from PackageID and the receiving-number field.
				String binno=query.id(R.id.chilisn_bin).getText().toString().trim().toUpperCase();
				new Thread(new GetChilisinMoveThread(this, binno, 2)).start();
				break;
			default:
				break;
			}
		}
		return false;
	}

	/*
	 * list 连接转换为String类型
	 * 
	 * @param List
	 * 
	 * @return String
	 */
	public String listToString(List list, char separator) {
		// Joins the items with the separator between them and none after the last. For example,
		// [a, b] with ',' gives "a,b"; an empty list gives "".
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < list.size(); i++) {
			sb.append(list.get(i));
			if (i < list.size() - 1) {
				sb.append(separator);
			}
		}
		return sb.toString();
	}

	/*
	 * 数值前补零
	 */
	private String lpad(int length, long number) {
		// Left-pads with zeros to at least the given width. For example, lpad(5, 42) builds "%05d"
		// and returns "00042", while a longer number such as lpad(2, 123) stays "123".
		String f = "%0" + length + "d";
		return String.format(f, number);
	}

	/**
	 * 用户和设备查询
	 */
	@SuppressLint("HandlerLeak")
	public class NewUser_DeviceThread extends Thread {
		String user;
		String device;
		int i = 0;
		JSONArray json = null;

		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Only the first reply row's Rows value is used. A value of 0 shows the server Msg
				// and returns focus to the field that was scanned; a value of 1 does nothing
				// further.
				if (msg.arg1 == Common.SUCCESS) {

					try {
						JSONObject strObject = json.getJSONObject(0);

						switch (strObject.getInt("Rows")) {
						case 0:// 操作错误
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
						case 1:// 操作成功
							switch (i) {
							case 0:
								break;
							case 1:

								break;
							default:
								break;

							}
							break;
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					Toast.makeText(
							FerroxcubeMoving.this,
							FerroxcubeMoving.this.getResources().getString(
									R.string.No_Internet), Toast.LENGTH_SHORT)
							.show();

				}

				// The loading dialog is dismissed on every outcome, including network failure and
				// JSON errors.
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
			switch (i) {
			case 0:// 用户
				json = CommonMethods.getReceiving_User(user);
				break;
			case 1:// 机号
				json = CommonMethods.getReceiving_Device(device);
				break;
			default:
				break;
			}

			// Success means only that the server returned an array; its content is checked in the
			// handler.
			if (json == null) {
				mes.arg1 = Common.ERROR;
			} else {
				mes.arg1 = Common.SUCCESS;
			}
			handler.sendMessage(mes);
		}
	}

	/*
	 * 包装条码移动
	 */
	@SuppressLint("HandlerLeak")
	public class GetChilisinMoveThread extends Thread {
		JSONArray json = null;
		String InputStr = "";
		String ScanBy = "";
		String Device = "";
		int i;
		Context context;
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if ((json != null)) {
					try {
						JSONObject strObject = json.getJSONObject(0);
						String str = strObject.toString();
						// The RowsID key is checked through the serialized text, so a reply
						// without it changes nothing on screen.
						if (str.contains("RowsID")) {
							int sss = strObject.getInt("RowsID");
							if (sss == 1) {//扫描出的结果集是一个条码值
								// A single match on a package scan puts the server Msg (the
								// current bin) into the from-bin field, clears and focuses the
								// target bin field, and then starts the equipment check (mode 0)
								// for this package.
								if (i == 1) {//扫描包装条码时
									PackageID = InputStr;
									query.id(R.id.chilisn_frombino).text(
											strObject.getString("Msg"));//返回Msg储位值
									query.id(R.id.chilisn_bin).text("");//文本框内容清空
									query.id(R.id.chilisn_bin).getEditText()//扫描储位条码
											.requestFocus();//焦点转移
									new Thread(new EquipmentCollectThread(
											FerroxcubeMoving.this,
											"PDAChilisinMoving", "", "", "",
											PackageID, 0)).start();
								} else if (i == 2) {//扫描储位条码时
									//文本清空
									query.id(R.id.chilisn_pkgid).text("");
									query.id(R.id.chilisn_frombino).text(
											"");
									query.id(R.id.chilisn_bin).text(
											"");
									query.id(R.id.chilisn_rxt).text("");
									query.id(R.id.chilisn_pkgid)
											.getEditText().requestFocus();//扫描包装条码
									Toast.makeText(context, getResources().getString(R.string.resultmove), Toast.LENGTH_SHORT).show();
									Uri uri = RingtoneManager
											.getDefaultUri(RingtoneManager.TYPE_ALARM);
									Ringtone rt = RingtoneManager.getRingtone(
											getApplicationContext(), uri);
									rt.play();
									// A device still marked for return (IsCollect "2") opens the
									// return prompt after each completed move.
									if (IsCollect.equals("2")) {
										IsCollect = "2";

										TpsEquipmentCollect("归还设备提醒",
												"PDAChilisinMoving", "",
												"", "", PackageID);
									}
									try {
										// The alarm plays for 0.5 s; this sleep runs on the UI
										// thread inside handleMessage.
										Thread.sleep(500);
									} catch (InterruptedException e) {
										e.printStackTrace();
									}
									rt.stop();

								}

							} else if (sss == 2) {//扫描返回的结果集是多个
								// Several receipts match the package, so they are listed for the
								// user to pick one. In each row map, "AbbrName" holds the name
								// plus CPO, and the "ReceivingCPO" key holds the bin number that
								// the click handler reads.
								Intent intent = new Intent();
								final ListView listview = (ListView) findViewById(R.id.lv_main);
								List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
								// This loop variable hides the mode field i only inside the loop;
								// the mode checks after it still see the field.
								for (int i = 0; i < json.length(); i++) {
									try {
										String ReceivingNo = json.getJSONObject(
												i).getString("ReceivingNo");
										String AbbrName = json.getJSONObject(i)
												.getString("AbbrName");
										String BinNo = json.getJSONObject(i)
												.getString("BinNo");
										String ReceivingCPO = json
												.getJSONObject(i).getString(
														"ReceivingCPO");
										Map<String, Object> map = new HashMap<>();
										map.put("ReceivingNo", ReceivingNo);
										map.put("AbbrName", AbbrName + "   "+ReceivingCPO);
										map.put("ReceivingCPO", BinNo);
										list.add(map);
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
								PackageID = InputStr;
								query.id(R.id.chilisn_bin).text("");
								MyAdapterCHILISIN adapter = new MyAdapterCHILISIN(
										FerroxcubeMoving.this, list);
								listview.setAdapter(adapter);
								listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
									@Override
									public void onItemClick(AdapterView<?> parent,
															View view, int position, long id) {
										// The clicked row is read through a fresh adapter over the
										// same list. The click fills the receiving-number field,
										// which mode 2 later sends, and the from-bin field.
										HashMap stData = (HashMap) new MyAdapterCHILISIN(
												FerroxcubeMoving.this, list)
												.getItem(position);
										String rxt = stData.get("ReceivingNo")
												.toString();
										String bin = stData.get("ReceivingCPO")
												.toString();

										query.id(R.id.chilisn_rxt).text(rxt);
										query.id(R.id.chilisn_frombino).text(bin);
										query.id(R.id.chilisn_bin).getEditText()
												.requestFocus();

									}

								});
							} else {
								// Any other RowsID is an error. A failed package scan clears every
								// field and refocuses the package field. A failed bin scan clears
								// only the bin and receiving number, so PackageID stays set and
								// another bin can be scanned.
								showNormalDialog(strObject.getString("Msg"));
								if (i == 1) {

									query.id(R.id.chilisn_pkgid).text("");
									query.id(R.id.chilisn_frombino).text("");
									query.id(R.id.chilisn_bin).text("");
									query.id(R.id.chilisn_rxt).text("");
									query.id(R.id.chilisn_pkgid)
											.getEditText().requestFocus();
								} else {
									query.id(R.id.chilisn_bin).text("");
									query.id(R.id.chilisn_rxt).text("");
									query.id(R.id.chilisn_bin).getEditText()
											.requestFocus();
								}
							}


						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					Toast.makeText(
							FerroxcubeMoving.this,
							FerroxcubeMoving.this.getResources().getString(
									R.string.No_Internet), Toast.LENGTH_SHORT)
							.show();
				}
			}
		};

		/**
		 * Runs on the thread that builds it (the UI thread in onKey), so the handler and the user
		 * and device values are fixed at that point.
		 */
		public GetChilisinMoveThread(Context context, String inputstr, int i) {
			this.i = i;
			this.context = context;
			InputStr = inputstr;
			SharedPreferences sp = getSharedPreferences("User",
					Context.MODE_PRIVATE);
			ScanBy = sp.getString("UserName", null);
			Device = sp.getString("Device", null);
		}

		@Override
		public void run() {
			// The handler belongs to the constructing thread's looper, so this thread's own looper
			// is prepared and quit only around the network call.
			Looper.prepare();

			Message mess = new Message();
			String mac = Shippingzc.getMacAddr();

			if (i == 1) {
				json = CommonMethods.GetFerroxcubeRcvShp("GetPkgMove",
						"", InputStr, ScanBy, "", mac);//GetPkgMove包装条码移动

			} else if (i == 2) {
				// Reads the receiving-number field from this worker thread. It stays empty unless
				// a row was picked from the multi-receipt list.
				json = CommonMethods.GetFerroxcubeRcvShp("SevePkgMove",
						 query.id(R.id.chilisn_rxt).getText().toString().trim().toUpperCase(), PackageID,
						ScanBy, InputStr, mac);//SevePkgMove执行包装移动
			}
			// The message carries no result code; the handler relies on the json field set just
			// above.
			handler.sendMessage(mess);

			Looper.myLooper().quit();
			Looper.loop();
		}
	}

	/***
	 * 删除例外箱号
	 */
	@SuppressLint("HandlerLeak")
	public class DeleteExceptionBoxNoThread extends Thread {
		String BoxsNo = "";

		String ExceptionList = "";
		String Flag;
		JSONArray json = null;
		String BinNos = "";
		Context context;
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// 记录箱子在listView中的位置
				int indexBoxNo = adapterass.getPositionByBoxNo(BoxsNo);
				if ((json != null)) {
					// 修改箱号状态
					adapterass.setIsAbnormalByBoxNo(BoxsNo);
					adapterass.notifyDataSetChanged();
					myListView.setAdapter(adapterass);
					// 选中指定箱子
					myListView.setSelection(indexBoxNo);
					Toast.makeText(FerroxcubeMoving.this, Flag, Toast.LENGTH_SHORT)
							.show();
					Uri uri = RingtoneManager
							.getDefaultUri(RingtoneManager.TYPE_ALARM);
					Ringtone rt = RingtoneManager.getRingtone(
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
							FerroxcubeMoving.this,
							FerroxcubeMoving.this.getResources().getString(
									R.string.No_Internet), Toast.LENGTH_SHORT)
							.show();

				}
			}
		};

		public DeleteExceptionBoxNoThread(Context context, String boxsNo,
				String exceptionList) {
			this.BoxsNo = boxsNo;
			this.ExceptionList = exceptionList;
			this.context = context;
			// ScanBy here is the activity's field, since this class declares none, so constructing
			// this thread refreshes it from preferences.
			SharedPreferences sp = getSharedPreferences("User",
					Context.MODE_PRIVATE);
			ScanBy = sp.getString("UserName", null);
		}

		@Override
		public void run() {
			Message mess = new Message();
			Looper.prepare();
			// The bin sent to the server is taken from the adapter entry at the box's position.
			// The exception list arrives as a comma-joined string with a trailing comma.
			BinNos = adapterass.getObject(
					adapterass.getPositionByBoxNo(BoxsNo)).getBinNo();
			json = CommonMethods.ShippingBinNoAbnormal(OperationNo, BoxsNo,
					BinNos, ExceptionList, "", ScanBy, "Assignmentshipping");
			if (json == null) {
				mess.arg1 = Common.ERROR;
			} else {
				mess.arg1 = Common.SUCCESS;
				try {
					// Flag is filled only on a non-null reply; a missing "msg" key leaves it null.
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

	/***
	 * 操作Exception
	 */
	@SuppressLint("HandlerLeak")
	public class UpdateExceptionBoxThread extends Thread {
		JSONArray json = null;
		Context context;
		ListView listView = null;

		String BoxNo = "";
		String BinNo = "";
		String ScanBy = "";
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {

				// 显示异常类型选择框
				if ((json != null)) {
					try {
						ArrayList<String> seleteValues = new ArrayList<String>();
						boolean[] arr = new boolean[json.length()];
						for (int i = 0; i < json.length(); i++) {

							seleteValues.add(json.getJSONObject(i)
									.getString("SelectValue").trim());
							arr[i] = json.getJSONObject(i).getString("BKFields")
									.trim().equals("Y");
						}

						AlertDialog dialog = new AlertDialog.Builder(
								FerroxcubeMoving.this)
								.setTitle(BoxNo)
								.setMultiChoiceItems(
										seleteValues.toArray(new String[0]),
										arr,
										new DialogInterface.OnMultiChoiceClickListener() {
											@Override
											public void onClick(
													DialogInterface dialogInterface,
													int which, boolean isChecked) {
											}
										})
								.setPositiveButton(
										"确定",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int which) {
												// Builds "A,B," from the checked items in the order
												// they are listed; an empty result means nothing was
												// checked, so no request is sent.
												String s = "";
												for (int i = 0; i < listViewException
														.getCount(); i++) {
													if (listViewException
															.getCheckedItemPositions()
															.get(i)) {
														s += listViewException
																.getAdapter()
																.getItem(i)
																+ ",";
													}
												}
												if (s.length() != 0) {
													// 把选中的数据去保存到指定的地方...
													new Thread(
															new DeleteExceptionBoxNoThread(
																	FerroxcubeMoving.this,
																	BoxNo, s))
															.start();
												}
											}
										}).setNegativeButton("取消", null)
								.create();
						// The positive button reads checks through listViewException, so the
						// dialog's list must be stored here, after create and before show.
						listViewException = dialog.getListView();
						dialog.show();

					} catch (Exception e) {
						e.printStackTrace();
					}

				} else {
					Toast.makeText(
							FerroxcubeMoving.this,
							FerroxcubeMoving.this.getResources().getString(
									R.string.No_Internet), Toast.LENGTH_SHORT)
							.show();

				}
			}
		};

		public UpdateExceptionBoxThread(Context context, String boxNo,
				String binno) {
			this.context = context;
			this.BoxNo = boxNo;
			this.BinNo = binno;
			SharedPreferences sp = getSharedPreferences("User",
					Context.MODE_PRIVATE);
			ScanBy = sp.getString("UserName", null);
		}

		@Override
		public void run() {
			Looper.prepare();

			Message mess = new Message();
			// Only the box number and user are sent; BinNo is stored but not used in this request.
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

	/*
	 * 设备收集
	 */
	@SuppressLint("HandlerLeak")
	public class EquipmentCollectThread extends Thread {
		Context context;
		String _ScanBy = getSharedPreferences("User", Context.MODE_PRIVATE)
				.getString("UserName", null);
		String _OrderNo = "";
		String _ActionType = "";
		String _BinNo = "";
		String _Pid = "";
		String _Device = "";
		int i = 0;
		JSONArray json = null;
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.arg1 == Common.SUCCESS) {
					try {
						switch (i) {
						case 0:
							JSONObject strObject = json.getJSONObject(0);
							// 还有设备未归还
							if (strObject.getInt("IsStill") == 1) {
								IsCollect = "2";
								TpsEquipmentCollect(strObject.getString("Mag"),
										"PDAChilisinMoving",
										_OrderNo,
										strObject.getString("EquipmentName"),
										"", _Pid);

							} else {
								// RowsID 1 means a device should be collected, so IsClose is
								// copied and the collect prompt opens. RowsID 4 only marks the
								// return state, and any other value clears it.
								if (strObject.getInt("RowsID") == 1) {

									IsClose = strObject.getString("IsClose");
									IsCollect = "1";
									TpsEquipmentCollect("设备使用提醒",
											"PDAChilisinMoving",
											_OrderNo,
											strObject.getString("EquipmentName"),
											"", _Pid);

								} else if ((strObject.getInt("RowsID") == 4)) {

									IsCollect = "2";

								} else {
									IsCollect = "0";
								}
							}
							break;
						case 2:
							JSONObject strObject0 = json.getJSONObject(0);
							// After a collect, a positive RowsID keeps the collect state and
							// prompts again with the server's message; otherwise the state moves
							// to "2".
							if (strObject0.getInt("RowsID") > 0) {
								IsCollect = "1";
								TpsEquipmentCollect(strObject0.getString("Mag"),
										"PDAChilisinMoving",
										_OrderNo,
										strObject0.getString("EquipmentName"),
										"", _Pid);

							} else {
								IsCollect = "2";

							}

							break;
						case 3:
							JSONObject strObject30 = json.getJSONObject(0);
							// After a return, a positive RowsID keeps the return state and prompts
							// again; zero or below clears the state to "0".
							if (strObject30.getInt("RowsID") > 0) {
								IsCollect = "2";
								TpsEquipmentCollect(strObject30.getString("Mag"),
										"PDAChilisinMoving",
										_OrderNo,
										strObject30.getString("EquipmentName"),
										"", _Pid);

							} else {
								IsCollect = "0";

							}

							break;
						case 6:
							// The update reply's content is not read; any non-null reply sets the
							// return state.
							IsCollect = "2";
							break;
						default:
							break;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				} else {
					// A null reply shows a dialog here, rather than the toast the other threads
					// use.
					showNormalDialog(getResources().getString(
							R.string.No_Internet));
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

		@Override
		public void run() {
			Message mes = new Message();
			// Each mode maps to a server action name. Mode 6 is the only one that sends the order
			// number; the others send an empty order.
			switch (i) {
			case 0:
				json = CommonMethods.getEquipmentCollect("PDAChilisinMoving",
						"PDAChilisinMoving", "", _Device, _BinNo, _ScanBy,
						_Pid);
				if (json == null) {
					mes.arg1 = Common.ERROR;
				} else {
					mes.arg1 = Common.SUCCESS;
				}
				break;
			case 2:
				json = CommonMethods.getEquipmentCollect("PDAChilisinMoving",
						"CollectDevice", "", _Device, _BinNo, _ScanBy, _Pid);
				if (json == null) {
					mes.arg1 = Common.ERROR;
				} else {
					mes.arg1 = Common.SUCCESS;
				}

				break;
			case 3:
				json = CommonMethods.getEquipmentCollect("PDAChilisinMoving",
						"ReturnDevice", "", _Device, _BinNo, _ScanBy, _Pid);
				if (json == null) {
					mes.arg1 = Common.ERROR;
				} else {
					mes.arg1 = Common.SUCCESS;
				}
				break;
			case 6:
				json = CommonMethods.getEquipmentCollect("UpdateEquipment",
						"UpdateEquipment", _OrderNo, _Device, _BinNo, _ScanBy,
						_Pid);
				if (json == null) {
					mes.arg1 = Common.ERROR;
				} else {
					mes.arg1 = Common.SUCCESS;
				}
				break;
			default:
				break;
			}

			// A mode outside 0, 2, 3 and 6 still sends a message, but with no result code set.
			handler.sendMessage(mes);
		}
	}

}
