/*
 * Runs AOS put-away scanning on a handheld: the operator enters an order number, then package IDs,
 * then a bin, and each Enter starts a worker that calls a server action through CommonMethods and
 * posts back to a Handler on the UI thread. The reply handler updates the progress text, the list
 * of scanned package IDs and the pallet list. ReceivingNo and list_pakgid carry state from one
 * step to the next: the package and bin requests send the current ReceivingNo, so the order step
 * comes first. User and device entries are checked by a separate worker and saved to the "User"
 * preferences, which every worker re-reads. Other workers fetch abnormal-type choices for a box
 * and submit the chosen ones.
 */
package com.zentarel.SpecialCustomers;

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
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.zentarel.Adapter.AssignmentAdapter;
import com.zentarel.Common.CommonM;
import com.zentarel.Common.CommonMethods;
import com.zentarel.newpda.R;
import com.zentarel.newpda.Shippingzc;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.zentarel.Common.Common;

/**
 * AOS上架作业
 */
public class AOSAssignment extends Activity implements android.view.View.OnKeyListener, android.view.View.OnFocusChangeListener {

	/**
	 * Used by the exception-box workers to find a box's row by BoxNo, read its bin and mark it
	 * abnormal.
	 */
	private AssignmentAdapter adapterass;
	private ListView myListView;
	private Button aos_num;

	private EditText aos_rxt;
	private EditText aos_pkgid;
	private EditText aos_bin;
	private EditText aos_frombin;

	private TextView tv_receiving_scan_user;
	private TextView tv_receiving_scan_device;
	private TextView receiving_scan_device_confirm;

	private TextView tv_aos_rxt;
	private TextView tv_aos_pkgid;
	private TextView tv_aos_binno;

	private TextView operation;

	private AQuery query;
	private String lastClickId;
	private long lastClickTime;
	private float mPosX, mPosY, mCurPosX, mCurPosY;
	private Dialog mDialog;
	private String GetDateAction = "GetAssignmentShippingList";
	private String SaveDateAction = "SaveAssignmentShippingList";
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
	private int TotalCtns = 0;
	private String preScanBoxNo = "";
	ListView listViewException = null;
	private String TruckNo = "";
	private String TruckOrderD = "";
	private LinearLayout ll_receiving_scan_tips;
	private LinearLayout ll_receiving_scan_user;
	private LinearLayout ll_receiving_scan_device;
	private LinearLayout ll_boxno_preview;
	private LinearLayout ll_scanboxpremin;
	LinearLayout Scan_List_Linear;
	LinearLayout Unscanned_List_Linear;
	LinearLayout Split_List_Linear;
	LinearLayout pickingbybox_alllayout;
	private Date CurrDate;
	private Date CreateDate;
	private long DeviationDate;
	/**
	 * Display rows built from a reply, each as "PalletId (CTN:counts)"; rebuilt from scratch on
	 * every successful order, bin or single-box reply.
	 */
	private ArrayList list_type = new ArrayList();
	/**
	 * Unique package IDs scanned for the current order; sent comma-joined in a bin put-away and
	 * replaced by a new empty list after an order lookup or a put-away succeeds.
	 */
	private ArrayList list_pakgid = new ArrayList();
	/* 初始化 */

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getIntent();
		// The no-title feature must be requested before setContentView, which Android otherwise
		// rejects with an exception.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aos_assignment);

		this.ll_receiving_scan_tips = (LinearLayout) findViewById(R.id.ll_receiving_scan_tips);
		this.ll_receiving_scan_user = (LinearLayout) findViewById(R.id.ll_receiving_scan_user);
		this.ll_receiving_scan_device = (LinearLayout) findViewById(R.id.ll_receiving_scan_device);

		aos_rxt = (EditText) findViewById(R.id.aos_rxt);
		aos_pkgid = (EditText) findViewById(R.id.aos_pkgid);
		aos_bin = (EditText) findViewById(R.id.aos_bin);
		aos_frombin = (EditText) findViewById(R.id.aos_frombino);
		aos_num = (Button) findViewById(R.id.aos_num);
		// addwidget creates query, which the click listener below depends on.
		addwidget();

		TextView assignmentTitle = (TextView) findViewById(R.id.assignmentTitle);
		assignmentTitle.setText("AOS上架");
		aos_num.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Toggles between the pallet list (aos_list) and the scanned-ID list
				// (aos_checklist). With 3 IDs scanned, returning to the pallet list sets the label
				// to "已掃3條"; showing the ID list sets it to the switch text.
				if (findViewById(R.id.aos_list).getVisibility() == View.GONE) {
					findViewById(R.id.aos_list).setVisibility(View.VISIBLE);
					findViewById(R.id.aos_checklist).setVisibility(View.GONE);
					query.id(R.id.aos_num).text("已掃" + list_pakgid.size() + "條");
				} else {
					query.id(R.id.aos_num).text("切換");
					findViewById(R.id.aos_list).setVisibility(View.GONE);
					findViewById(R.id.aos_checklist).setVisibility(View.VISIBLE);

				}

				// The adapter is rebuilt on each click because list_pakgid may have been replaced
				// by a new list instance since the last binding.
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(AOSAssignment.this,
						android.R.layout.simple_list_item_1, list_pakgid);
				ListView lv = (ListView) findViewById(R.id.aos_checklist);
				lv.setAdapter(adapter);

			}
		});

	}

	/* 消息提示对话框 */
	private void showNormalDialog(final String Tips) {
		/* @setIcon 设置对话框图标 @setTitle 设置对话框标题 @setMessage 设置对话框消息提示 setXXX方法返回Dialog对象，因此可以链式设置属性 */
		final AlertDialog.Builder normalDialog = new AlertDialog.Builder(AOSAssignment.this);
		normalDialog.setTitle("消息提示");
		normalDialog.setMessage(Tips);
		// Only the invalid order-number, invalid-BinNo and place-in-bin messages move focus to the
		// bin field; any other message leaves focus where it was.
		normalDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (Tips.equals("無效的作業單號")) {
					query.id(R.id.aos_bin).getEditText().requestFocus();

				} else if (Tips.equals("無效的BinNo")) {
					query.id(R.id.aos_bin).getEditText().requestFocus();

				} else if (Tips.contains("请将此箱放置储位")) {
					query.id(R.id.aos_bin).getEditText().requestFocus();

				}

			}
		});
		normalDialog.setNegativeButton("关闭", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Plays the default ringtone for about 1.5 seconds on the calling thread, then
				// shows the same builder again, so the message reappears after closing.
				Uri notfiMp3 = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
				Ringtone re = RingtoneManager.getRingtone(getApplicationContext(), notfiMp3);
				re.play();
				try {
					Thread.sleep(1500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				re.stop();
				normalDialog.show();
			}
		});
		// 显示
		normalDialog.show();
	}

	/**
	 * Prompts for a bin for the package ID currently in aos_pkgid; the dialog cannot be cancelled,
	 * and Enter sends the typed bin in mode 3 and closes the prompt.
	 */
	private void ShowTps() {
		final EditText inputServer = new EditText(this);
		inputServer.setSingleLine(true);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		String pid = query.id(R.id.aos_pkgid).getText().toString().trim().toUpperCase();
		builder.setTitle("请输入:" + pid + " 上架储位").setView(inputServer).setCancelable(false);
		final AlertDialog dialog = builder.show();

		inputServer.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (KeyEvent.KEYCODE_ENTER == keyCode) {
					Thread thread = new Thread(new GetChilisinMoveThread(AOSAssignment.this,
							inputServer.getText().toString(), 3));
					thread.start();
					dialog.dismiss();
					return true;
				}
				return false;
			}
		});
	}

	/**
	 * Binds the header and tip views and creates query. It reads the saved user into ScanBy,
	 * registers this activity as the key and focus listener of the five input fields, restores the
	 * saved user and device, and focuses the order field.
	 */
	public void addwidget() { // AQuery 中的query.this 指代当前Activity xml控件

		TextView assignmentTitle = (TextView) AOSAssignment.this.findViewById(R.id.assignmentTitle);// 返回
		assignmentTitle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				InputMethodManager methodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				methodManager.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				onBackPressed();
			}
		});

		tv_receiving_scan_user = (TextView) AOSAssignment.this.findViewById(R.id.tv_receiving_scan_user);
		tv_receiving_scan_device = (TextView) AOSAssignment.this.findViewById(R.id.tv_receiving_scan_device);
		receiving_scan_device_confirm = (TextView) AOSAssignment.this.findViewById(R.id.receiving_scan_device_confirm);

		tv_aos_rxt = (TextView) AOSAssignment.this.findViewById(R.id.tv_aos_rxt);
		tv_aos_pkgid = (TextView) AOSAssignment.this.findViewById(R.id.tv_aos_pkgid);
		tv_aos_binno = (TextView) AOSAssignment.this.findViewById(R.id.tv_aos_binno);

		query = new AQuery(AOSAssignment.this);
		// The same "User" preferences are re-read by each worker constructor, so values saved in
		// onKey reach later requests.
		SharedPreferences sp = AOSAssignment.this.getSharedPreferences("User", MODE_PRIVATE);
		this.ScanBy = sp.getString("UserName", null);

		query.id(R.id.receiving_scan_user).getEditText().setOnFocusChangeListener(this);
		query.id(R.id.receiving_scan_device).getEditText().setOnFocusChangeListener(this);
		query.id(R.id.aos_rxt).getEditText().setOnFocusChangeListener(this);
		query.id(R.id.aos_pkgid).getEditText().setOnFocusChangeListener(this);
		query.id(R.id.aos_bin).getEditText().setOnFocusChangeListener(this);

		query.id(R.id.receiving_scan_device_confirm).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				query.id(R.id.tv_aos_rxt).getEditText().requestFocus();
			}
		});

		query.id(R.id.receiving_scan_user).getEditText().setOnKeyListener(this);
		query.id(R.id.receiving_scan_device).getEditText().setOnKeyListener(this);
		query.id(R.id.aos_rxt).getEditText().setOnKeyListener(this);
		query.id(R.id.aos_pkgid).getEditText().setOnKeyListener(this);
		query.id(R.id.aos_bin).getEditText().setOnKeyListener(this);

		query.id(R.id.receiving_scan_user).text(sp.getString("UserName", null));
		query.id(R.id.receiving_scan_device).text(sp.getString("Device", null));

		query.id(R.id.aos_rxt).getEditText().requestFocus();

	}

	/**
	 * Acts only on Enter key-down. It always returns false, so the key event still goes on to the
	 * field's default handling.
	 */
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {

		int id = v.getId();

		if (KeyEvent.KEYCODE_ENTER == keyCode && event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (id) {
			case R.id.receiving_scan_user: // 用户名

				String user = query.id(R.id.receiving_scan_user).getText().toString().trim();
				// The loading dialog is stored in mDialog before the worker starts; the worker's
				// handler dismisses it.
				mDialog = CommonM.addDialog(this, R.layout.loading_process_dialog_anim);
				SharedPreferences sp = getSharedPreferences("User", MODE_PRIVATE);
				// The user name is saved before the server has checked it.
				sp.edit().putString("UserName", user).commit();

				NewUser_DeviceThread newUser_deviceThread1 = new NewUser_DeviceThread();
				newUser_deviceThread1.setUser(user);
				newUser_deviceThread1.setI(0);
				Thread thread = new Thread(newUser_deviceThread1);
				thread.start();
				break;

			case R.id.receiving_scan_device: // 设备编号
				String device = query.id(R.id.receiving_scan_device).getText().toString().trim();
				// Appends ";" and validates only the last entry. For example, "A;B" becomes
				// "A;B;", which splits to ["A","B"] and checks "B". An empty field becomes ";",
				// which splits to zero elements and stops at the guard below.
				query.id(R.id.receiving_scan_device).text(device + ";");
				device = query.id(R.id.receiving_scan_device).getText().toString().trim();

				sp = getSharedPreferences("User", MODE_PRIVATE);
				sp.edit().putString("Device", device).commit();

				String devices[] = device.split(";");
				EditText et = (EditText) findViewById(R.id.receiving_scan_device);
				et.setSelection(et.getText().length());

				// Covers empty input and a trailing empty entry; the field text is selected so the
				// next scan replaces it.
				if (devices.length <= 0 || "".equals(devices[devices.length - 1])) {
					query.id(R.id.receiving_scan_device).getEditText().selectAll();
					break;
				}
				mDialog = CommonM.addDialog(this, R.layout.loading_process_dialog_anim);
				NewUser_DeviceThread newUser_deviceThread2 = new NewUser_DeviceThread();
				newUser_deviceThread2.setDevice(devices[devices.length - 1]);
				newUser_deviceThread2.setI(1);
				Thread threadn = new Thread(newUser_deviceThread2);
				threadn.start();
				break;

			case R.id.aos_rxt: // rxt
				// Uppercased and stored in ReceivingNo before the lookup, so later steps already
				// use it; a successful reply overwrites it with the server's AosNo.
				String strInput = query.id(R.id.aos_rxt).getText().toString().trim().toUpperCase();
				ReceivingNo = strInput;
				Thread thread_rxt = new Thread(new GetChilisinMoveThread(this, ReceivingNo, 0));
				thread_rxt.start();
				break;

			case R.id.aos_pkgid: // pkgid
				String values = query.id(R.id.aos_pkgid).getText().toString().trim().toUpperCase();
				PackageID = values;
				Thread thread_pid = new Thread(new GetChilisinMoveThread(this, PackageID, 1));
				thread_pid.start();
				break;
			case R.id.aos_bin:
				String binno1 = query.id(R.id.aos_bin).getText().toString().trim().toUpperCase();
				String shiftno1 = query.id(R.id.aos_frombino).getText().toString().trim().toUpperCase();
				// Bins shorter than five characters are rejected without a server call; for
				// example, "A12" (length 3) shows the invalid-BinNo message.
				if (binno1.length() < 5) { // 判断输入的bin规范
					showNormalDialog("無效的BinNo");
					query.id(R.id.aos_bin).getEditText().requestFocus();
					break;
				}
				// Mode 2 puts away every package ID in list_pakgid into this bin.
				Thread thread_bin = new Thread(new GetChilisinMoveThread(this, binno1, 2));
				thread_bin.start();
				break;

			default:
				break;
			}
		}

		return false;
	}

	@Override
	public void onFocusChange(View view, boolean b) {

	}

	/**
	 * 把列表中的数据以指定分隔符录入StringBuilder，生成最终的字符串
	 * 
	 * @param list
	 *            指定列表
	 * @param separator
	 *            指定分隔符
	 * @return 拼接好的字符串
	 */
	public String listToString(List<?> list, char separator) {
		// Joins the items with the separator and adds none after the last. For example,
		// ["P1","P2"] with ',' gives "P1,P2"; an empty list gives "".
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < list.size(); i++) {
			sb.append(list.get(i)).append(
					i < list.size() - 1 ? Character.valueOf(separator).toString()
							: "");
		}
		return sb.toString();
	}

	/**
	 * Zero-pads to the given width; for example, lpad(5, 42) gives "00042".
	 */
	private String lpad(int length, long number) {
		String f = "%0" + length + "d";
		return String.format(f, number);
	}

	// 新增用戶 0 设备 1
	@SuppressLint("HandlerLeak")
	public class NewUser_DeviceThread extends Thread {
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

		int i = 0;

		public int getI() {
			return i;
		}

		public void setI(int i) {
			this.i = i;
		}

		JSONArray json = null;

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

			// A null reply is the only case reported as ERROR; that shows the no-internet toast.
			if (json == null)
				mes.arg1 = Common.ERROR;
			else
				mes.arg1 = Common.SUCCESS; // get this thread' json data ;
			handler.sendMessage(mes);
		}

		Handler handler = new Handler() {
			public void handleMessage(Message msg) {

				if (msg.arg1 == Common.SUCCESS) {
					try {
						// The first reply object's Rows decides the result: 0 shows the server Msg
						// and refocuses the rejected field, and 1 accepts silently.
						JSONObject strObject = json.getJSONObject(0);
						switch (strObject.getInt("Rows")) {
						case 0:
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
							default:
								break;
							}
							break;
						case 1:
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
				}

				else
					Toast.makeText(AOSAssignment.this, AOSAssignment.this.getResources().getString(R.string.No_Internet),
							Toast.LENGTH_SHORT).show();

				// Runs after both outcomes, so the loading dialog shown in onKey is always closed.
				if (mDialog.isShowing())
					mDialog.dismiss();
			}
		};

	}

	// 0: 查询上架单 1: 校验PackageID 2: 已扫箱按BinNo上架 3: 单箱输入储位上架
	@SuppressLint("HandlerLeak")
	public class GetChilisinMoveThread extends Thread {
		/**
		 * Written in run() before the message is sent, then read by the handler.
		 */
		JSONArray json = null;

		String InputStr = "";
		String ScanBy = "";
		String Device = "";

		Context context;
		int i;

		public GetChilisinMoveThread(Context context, String InputStrt, int i) {
			this.i = i;
			this.context = context;
			this.InputStr = InputStrt;
			// User and device are read at construction time, so a worker uses the values saved
			// before it was created.
			SharedPreferences sp = AOSAssignment.this.getSharedPreferences("User", MODE_PRIVATE);
			String ScanBy = sp.getString("UserName", null);
			String Device = sp.getString("Device", null);
			this.ScanBy = ScanBy;
			this.Device = Device;

		}

		public void run() {
			// A looper is prepared so this thread may create loopers and handlers. The looper is
			// quit after the request, so Looper.loop returns and the thread ends.
			Looper.prepare();
			final Message mess = new Message();
			// The device MAC address is sent with every action.
			final String mac = Shippingzc.getMacAddr();
			// Modes 1 and 2 use the activity's ReceivingNo; mode 3 reads the package ID from the
			// field at run time rather than from InputStr, which holds the bin.
			if (i == 0)
				json = CommonMethods.GetAosRcvShp("GetAosAssignmentList", InputStr, "", ScanBy, "", mac);
			else if (i == 1)
				json = CommonMethods.GetAosRcvShp("CheckAosPkg", ReceivingNo, InputStr, ScanBy, "", mac);
			else if (i == 2)
				json = CommonMethods.GetAosRcvShp("UpdateAosAssignmentBinNo", ReceivingNo,
						listToString(list_pakgid, ','), ScanBy, InputStr, mac);
			else if (i == 3)
				json = CommonMethods.GetAosRcvShp("UpdateAosAssignmentBinNo", ReceivingNo,
						query.id(R.id.aos_pkgid).getText().toString().trim().toUpperCase(), ScanBy, InputStr, mac);

			handler.sendMessage(mess);
			Looper.myLooper().quit();
			Looper.loop();
		}

		/**
		 * Built when the worker object is constructed from onKey or the ShowTps key listener on
		 * the UI thread, so replies are handled on that thread and may update views.
		 */
		Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				if (json != null) {
					try {
						JSONObject strObject = json.getJSONObject(0);
						// A reply without RowsID updates nothing and shows nothing.
						if (strObject.toString().contains("RowsID")) {
							int sss = strObject.getInt("RowsID");

							// RowsID 1 is success, 100 means the order is fully put away, and any
							// other value is handled per mode below.
							if (sss == 1) {
								if (i == 0 || i == 2 || i == 3) {
									// Progress is shown as "CompleteCount/TotalCount", for example
									// "3/10". ReceivingNo takes the server's AosNo so that later
									// requests use the normalized number.
									query.id(R.id.aos_frombino).text(json.getJSONObject(0).getString("CompleteCount")
											+ "/" + json.getJSONObject(0).getString("TotalCount"));
									query.id(R.id.aos_rxt).text(json.getJSONObject(0).getString("AosNo"));
									ReceivingNo = json.getJSONObject(0).getString("AosNo");
								}

								// A new order lookup starts an empty scanned-ID list.
								if (i == 0) {
									list_pakgid = new ArrayList();
								}
								if (i == 3) {
									list_type = new ArrayList();
									// The loop variable i shadows the mode field i, but only
									// inside the loop.
									for (int i = 0; i < json.length(); i++) {
										try {
											list_type.add(json.getJSONObject(i).getString("PalletId") + "       (CTN:"
													+ json.getJSONObject(i).getString("counts") + " )");
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}

									ArrayAdapter<String> adapter = new ArrayAdapter<String>(AOSAssignment.this,
											android.R.layout.simple_list_item_1, list_type);
									ListView lv = (ListView) findViewById(R.id.aos_list);
									lv.setAdapter(adapter);

									query.id(R.id.aos_pkgid).getEditText().requestFocus();
								} else if (i == 1) {
									// Duplicates are not added again; for example, scanning P1
									// twice leaves one entry and a count of 1.
									PackageID = InputStr;

									if (!list_pakgid.contains((String) PackageID))
										list_pakgid.add((String) PackageID);

									query.id(R.id.aos_bin).text("");
									query.id(R.id.aos_num).text("已掃" + list_pakgid.size() + "條");
									query.id(R.id.aos_pkgid).getEditText().requestFocus();

									ArrayAdapter<String> adapter = new ArrayAdapter<String>(AOSAssignment.this,
											android.R.layout.simple_list_item_1, list_pakgid);
									ListView lv = (ListView) findViewById(R.id.aos_checklist);
									lv.setAdapter(adapter);

								} else {
									// Modes 0 and 2 both reach this branch, so an order lookup
									// also fills the pallet list; only mode 2 clears the scanned
									// IDs here.
									if (i == 2) {
										list_pakgid = new ArrayList();

									}

									list_type = new ArrayList();
									for (int i = 0; i < json.length(); i++) {
										try {
											list_type.add(json.getJSONObject(i).getString("PalletId") + "       (CTN:"
													+ json.getJSONObject(i).getString("counts") + ")");
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}

									ArrayAdapter<String> adapter = new ArrayAdapter<String>(AOSAssignment.this,
											android.R.layout.simple_list_item_1, list_type);
									ListView lv = (ListView) findViewById(R.id.aos_list);
									lv.setAdapter(adapter);

									query.id(R.id.aos_pkgid).text("");
									query.id(R.id.aos_num).text("已掃" + list_pakgid.size() + "條");
									query.id(R.id.aos_bin).text("");
									query.id(R.id.aos_pkgid).getEditText().requestFocus();

								}
							} else if (sss == 100) {

								// On completion, both lists are emptied by removing their
								// adapters; list_pakgid itself is left as it is.
								query.id(R.id.aos_frombino).text(json.getJSONObject(0).getString("CompleteCount") + "/"
										+ json.getJSONObject(0).getString("TotalCount"));

								Toast.makeText(AOSAssignment.this, "此单已上架完成", Toast.LENGTH_SHORT).show();
								((ListView) findViewById(R.id.aos_list)).setAdapter(null);
								((ListView) findViewById(R.id.aos_checklist)).setAdapter(null);

							} else if (i == 3) {
								// For a single-box failure, the bin prompt is shown again, then a
								// ringtone plays for 0.5 seconds on the UI thread.
								ShowTps();

								Uri notfiMp3 = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
								Ringtone re = RingtoneManager.getRingtone(getApplicationContext(), notfiMp3);
								re.play();
								try {
									Thread.sleep(500);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
								re.stop();

							} else if (i == 0) {
								// A rejected order clears all inputs and returns focus to the
								// order field.
								showNormalDialog(strObject.getString("Msg"));
								query.id(R.id.aos_rxt).text("");
								query.id(R.id.aos_pkgid).text("");
								query.id(R.id.aos_num).text("已掃" + list_pakgid.size() + "條");
								query.id(R.id.aos_bin).text("");
								query.id(R.id.aos_rxt).getEditText().requestFocus();
							} else if (i == 1) {
								// A rejected package ID is cleared and not added to the list.
								showNormalDialog(strObject.getString("Msg"));
								query.id(R.id.aos_pkgid).text("");
								query.id(R.id.aos_num).text("已掃" + list_pakgid.size() + "條");
								query.id(R.id.aos_bin).text("");
								query.id(R.id.aos_pkgid).getEditText().requestFocus();
							} else {
								// The remaining case is mode 2: the bin is cleared and refocused,
								// and the scanned IDs are kept for another try.
								showNormalDialog(strObject.getString("Msg"));
								query.id(R.id.aos_bin).text("");
								query.id(R.id.aos_bin).getEditText().requestFocus();
							}

						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				} else
					Toast.makeText(AOSAssignment.this, AOSAssignment.this.getResources().getString(R.string.No_Internet),
							Toast.LENGTH_SHORT).show();

			}

		};

	}

	// 提交箱号异常类型的线程
	@SuppressLint("HandlerLeak")
	public class DeleteExceptionBoxNoThread extends Thread {
		String BoxsNo = "";
		String ExceptionList = "";
		JSONArray json = null;
		String BinNos = "";
		String Flag;
		Context context;

		public DeleteExceptionBoxNoThread(Context context, String Boxs, String ExceptionList) {
			this.BoxsNo = Boxs;
			this.ExceptionList = ExceptionList;
			this.context = context;
			SharedPreferences sp = AOSAssignment.this.getSharedPreferences("User", MODE_PRIVATE);
			String ScanBy = sp.getString("UserName", null);
			// The user name is written to the activity's ScanBy, which run() then sends.
			AOSAssignment.this.ScanBy = ScanBy;
		}

		public void run() {
			Message mess = new Message();
			Looper.prepare();
			int position = adapterass.getPositionByBoxNo(BoxsNo);
			BinNos = adapterass.getObject(position).getBinNo();
			json = CommonMethods.ShippingBinNoAbnormal(OperationNo, BoxsNo, BinNos, ExceptionList, "", ScanBy,
					"Assignmentshipping");
			if (json == null)
				mess.arg1 = Common.ERROR;
			else {
				mess.arg1 = Common.SUCCESS;
				try {
					Flag = json.getJSONObject(0).getString("msg").toString();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			handler.sendMessage(mess);
			Looper.myLooper().quit();
			Looper.loop();
		}

		Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				// The position is taken before the refresh, then used to scroll back to the box.
				int indexBoxNo = adapterass.getPositionByBoxNo(BoxsNo);
				if (json != null) {
					adapterass.setIsAbnormalByBoxNo(BoxsNo);
					adapterass.notifyDataSetChanged();
					myListView.setAdapter(adapterass);
					myListView.setSelection(indexBoxNo);
					Toast.makeText(AOSAssignment.this, Flag, Toast.LENGTH_SHORT).show();
					// The alarm plays for 0.5 seconds on the UI thread after a successful submit.
					Uri notfiMp3 = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
					Ringtone re = RingtoneManager.getRingtone(getApplicationContext(), notfiMp3);
					re.play();
					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					re.stop();
				} else {
					Toast.makeText(AOSAssignment.this, AOSAssignment.this.getResources().getString(R.string.No_Internet),
							Toast.LENGTH_SHORT).show();
				}
			}
		};
	}

	@SuppressLint("HandlerLeak")
	public class UpdateExceptionBoxThread extends Thread {
		JSONArray json = null;
		ListView listView = null;
		String BoxNo = "";
		String BinNo = "";
		String ScanBy = "";
		Context context;

		public UpdateExceptionBoxThread(Context context, String BoxNo, String BinNo) {
			this.context = context;
			this.BoxNo = BoxNo;
			this.BinNo = BinNo;
			SharedPreferences sp = AOSAssignment.this.getSharedPreferences("User", MODE_PRIVATE);
			String ScanBy = sp.getString("UserName", null);
			this.ScanBy = ScanBy;
		}

		public void run() {
			Looper.prepare();
			final Message mess = new Message();
			json = CommonMethods.GetBinNoAbnormalTypeList(BoxNo, ScanBy);
			if (json == null)
				mess.arg1 = Common.ERROR;
			else
				mess.arg1 = Common.SUCCESS; // get this thread' json data ;
			handler.sendMessage(mess);
			Looper.myLooper().quit();
			Looper.loop();
		}

		Handler handler = new Handler() {
			public void handleMessage(Message msg) {

				if (json != null) {
					try {
						ArrayList<String> seleteValues = new ArrayList<String>();
						boolean[] arr = new boolean[json.length()];
						for (int i = 0; i < json.length(); i++) {
							seleteValues.add(json.getJSONObject(i).getString("SelectValue").trim());
							arr[i] = json.getJSONObject(i).getString("BKFields").trim().equals("Y") ? true : false;
						}

						AlertDialog exceptionDialog = new AlertDialog.Builder(AOSAssignment.this).setTitle(BoxNo)
								.setMultiChoiceItems(seleteValues.toArray(new String[0]), arr,
										new DialogInterface.OnMultiChoiceClickListener() {
											@Override
											public void onClick(DialogInterface dialog2, int which, boolean isChecked) {
											}
										})
								.setPositiveButton("确定", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										// Builds a comma-terminated list of checked items, for
										// example "A,B,". When nothing is checked, nothing is
										// submitted.
										String list = "";
										for (int i = 0; i < listViewException.getCount(); i++) {
											if (listViewException.getCheckedItemPositions().get(i))
												list += listViewException.getAdapter().getItem(i) + ",";
										}
										if (list.length() != 0)
											new Thread(new DeleteExceptionBoxNoThread(AOSAssignment.this, BoxNo, list))
													.start();
									}
								}).setNegativeButton("取消", null).create();
						// listViewException is set before the dialog is shown, so the OK button
						// reads the checked state of this dialog's list.
						listViewException = exceptionDialog.getListView();
						exceptionDialog.show();
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else
					Toast.makeText(AOSAssignment.this, AOSAssignment.this.getResources().getString(R.string.No_Internet),
							Toast.LENGTH_SHORT).show();
			}
		};
	}
}
