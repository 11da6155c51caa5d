/*
 * Runs a handheld scanning screen for picking whole cartons. The operator scans a user, then a
 * device, then an order or operation number. That number loads the carton list from the server
 * into an AssignmentAdapter, and later scans check and save cartons and bins against it. Each
 * server call runs on a worker whose Handler is created on the UI thread when the worker is
 * constructed, so handleMessage applies the result to the views on the main thread. Activity
 * fields such as OperationNo, LoadingNo, TruckOrder, TotalCtns, IsCollect and IsClose carry state
 * between the load, save, bin-check and equipment steps. Because of that, their values at each
 * callback decide what the next scan does.
 */
package com.zentarel.newpda;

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
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnKeyListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.zentarel.Adapter.AssignmentAdapter;
import com.zentarel.Common.CommonM;
import com.zentarel.Common.CommonMethods;
import com.zentarel.Entity.AssignmentEntity;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.zentarel.Common.Common;

/**
 * The activity itself is registered as the key and focus listener of the user, device, box and bin
 * fields in addwidget, so onKey and onFocusChange switch on the view id.
 */
public class AssignmentShippingActivity extends Activity implements OnKeyListener, OnFocusChangeListener {

	/**
	 * Stays null until the first list load completes. The siren button checks for that, but the
	 * bin field, item clicks and most handlers dereference it directly.
	 */
	private AssignmentAdapter adapterass;
	private AQuery query;
	/**
	 * Action names passed through to CommonMethods for the list query and the save call
	 * respectively.
	 */
	private String GetDateAction = "GetAssignmentShippingList";
	private String SaveDateAction = "SaveAssignmentShippingList";
	/**
	 * Filled from the load response. When it is non-empty and a save is asked for with it as the
	 * bin, the save is keyed on TruckOrder instead of LoadingNo.
	 */
	String TruckOrder = "";
	String ScanBy = "";
	String PackageID = "";
	String TQty = "";
	String TCtns = "";
	String OperationNo = "";
	String BoxNo = "";
	String BinNo = "";
	String LoadingNo = "";
	String OrderNoPo = "";
	/**
	 * Equipment state read by TpsEquipmentCollect. "1" makes the dialog offer collecting a device,
	 * and any other value offers continuing or returning one. "2" is set whenever the server says
	 * a device is still held or must be returned.
	 */
	String IsCollect = "0";
	/**
	 * Set to "1" when the operator declines a device. After that, TpsEquipmentCollect shows its
	 * dialog only while IsClose is also "1".
	 */
	String IsDevice = "";
	String IsClose = "0";

	/**
	 * Expected carton count from the server. It is the total in the "done/total" rate text and the
	 * base for the per-carton time.
	 */
	private int TotalCtns = 0;
	/**
	 * Carton scanned just before the current one. ScanBoxNoThread shows it in the preview field
	 * and then replaces it with the current carton.
	 */
	private String preScanBoxNo = "";

	private TextView tv_orderno_binno_boxno_edit;
	private TextView tv_orderno_binno;

	private EditText orderno_binno_boxno_edit;
	private EditText orderno_binno;
	private EditText boxno_preview;
	private EditText scanboxpremin;
	private EditText costtime;
	private EditText boxscanrate;
	private EditText scanboxpremintime;

	LinearLayout pickingbybox_alllayout;
	LinearLayout Split_List_Linear;
	LinearLayout Scan_List_Linear;
	LinearLayout Unscanned_List_Linear;
	private ListView myListView;

	private TextView btn_siren;
	private TextView operation;
	private LinearLayout ll_receiving_scan_tips;
	private LinearLayout ll_receiving_scan_user;
	private LinearLayout ll_receiving_scan_device;
	private LinearLayout ll_boxno_preview;
	private LinearLayout ll_scanboxpremin;

	// 请扫描人员
	private TextView tv_receiving_scan_user;

	// 请扫描设备
	private TextView tv_receiving_scan_device;
	private TextView receiving_scan_device_confirm;

	private Dialog mDialog;// 定义进度条

	/**
	 * Touch coordinates recorded by the list's touch listener to detect a vertical swipe between
	 * ACTION_DOWN and ACTION_UP.
	 */
	private float mCurPosY;
	private long lastClickTime;
	private String lastClickId;
	private float mPosY;
	private float mCurPosX;
	private float mPosX;

	/**
	 * CreateDate is when the order was created on the server. CurrDate is the server time at load.
	 * DeviationDate is server time minus device time in milliseconds, so adding it to the device
	 * clock approximates the server clock.
	 */
	private Date CreateDate;
	private Date CurrDate;
	private long DeviationDate;

	/**
	 * Toggles the scan panels, and the label text doubles as the current state: "隐藏" (hide) is
	 * shown while the panels are visible. A GONE request only acts while the label reads "隐藏", and
	 * a VISIBLE request only while it reads "显示", so repeated calls for the same state do nothing.
	 */
	private synchronized void setView(int visibility) {
		if (visibility == View.GONE && "隐藏".equals(operation.getText().toString())) {
			operation.setText("显示");

			ll_receiving_scan_tips.setVisibility(View.GONE);// 请扫描
			ll_receiving_scan_user.setVisibility(View.GONE);// 人员
			ll_receiving_scan_device.setVisibility(View.GONE);// 设备
			ll_boxno_preview.setVisibility(View.GONE);// 箱号预览
			ll_scanboxpremin.setVisibility(View.GONE);
		} else if (visibility == View.VISIBLE && "显示".equals(operation.getText().toString())) {
			operation.setText("隐藏");

			ll_receiving_scan_tips.setVisibility(View.VISIBLE);// 请扫描
			ll_receiving_scan_user.setVisibility(View.VISIBLE);// 人员
			ll_receiving_scan_device.setVisibility(View.VISIBLE);// 设备
			ll_boxno_preview.setVisibility(View.VISIBLE);// 箱号预览
			ll_scanboxpremin.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Shows a prompt with one free-text field used for a scanned device or bin. The button labels
	 * and actions depend on IsCollect at the time the dialog is built. Results come back through
	 * EquipmentCollectThread, whose handler may call this method again with the server's message
	 * as the title.
	 */
	public void TpsEquipmentCollect(String Tilte, String ActionType, final String OrderNo, final String Device, final String BinNo, final String Pid) {
		final EditText inputServer = new EditText(this);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(Tilte).setView(inputServer)
				.setNegativeButton(IsCollect.equals("1") ? "不使用设备" : "继续使用设备", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Not in collect mode: marks the device as no longer in use (mode 6), and
						// that handler sets IsCollect to "2".
						if (!IsCollect.equals("1")) {
							new Thread(new EquipmentCollectThread(AssignmentShippingActivity.this, "UpdateEquipment", OrderNo, BinNo, "", Pid, 6)).start();
						} else {
							// Declining collection sets IsDevice. The dialog is then reopened only
							// when the server marked the order as closed (IsClose "1"), so the
							// operator cannot skip the device in that case.
							IsDevice = "1";
							if (IsDevice.equals("1") && IsClose.equals("1")) {
								TpsEquipmentCollect("设备使用提醒", "PDAPickingIntactCarton", OrderNo, Device, BinNo, Pid);
							}
						}

					}
				});
		builder.setPositiveButton(IsCollect.equals("1") ? "确认" : "扫描储位", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Collect mode sends the scanned text as the device (mode 2). Otherwise the
				// scanned text goes into the bin slot and the known device name is sent with it to
				// return the device (mode 3).
				if (IsCollect.equals("1")) {
					new Thread(new EquipmentCollectThread(AssignmentShippingActivity.this, "CollectDevice", OrderNo, BinNo, inputServer.getText().toString().replace("\n", ""), Pid,
							2)).start();
				} else {
					new Thread(new EquipmentCollectThread(AssignmentShippingActivity.this, "ReturnDevice", OrderNo, inputServer.getText().toString().replace("\n", ""), Device, Pid,
							3)).start();
				}
			}
		});

		// Shown once normally. Once IsDevice is "1", it is shown only if IsClose is also "1",
		// matching the re-prompt in the negative button.
		if (!IsDevice.equals("1")) {
			builder.show();
		}

		if (IsDevice.equals("1") && IsClose.equals("1")) {
			builder.show();
		}
	}

	/**
	 * Non-cancelable prompt for the bin where the pallet ends. A value that is not exactly 5
	 * characters shows a toast and reopens the same prompt, so the dialog only ends with a
	 * 5-character bin. That bin is sent with TxtNo and OrderId to PickingPlateThread.
	 */
	private void showNormalDialogTips(final String TxtNo, final String OrderId, final String Creator, final String ActionType) {
		final AlertDialog.Builder normalDialog1 = new AlertDialog.Builder(this);
		final View dialogView = LayoutInflater.from(AssignmentShippingActivity.this).inflate(R.layout.userdialogview, null);
		normalDialog1.setTitle("請掃描儲位");
		normalDialog1.setView(dialogView);

		normalDialog1.setPositiveButton("確認", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				EditText edit_text = (EditText) dialogView.findViewById(R.id.edit_text);
				String pbinno = edit_text.getText().toString();
				if (pbinno.length() != 5) {
					Toast.makeText(AssignmentShippingActivity.this, "储位必须5位码！", Toast.LENGTH_SHORT).show();
					showNormalDialogTips(TxtNo, OrderId, Creator, ActionType);
				} else {
					new Thread(new PickingPlateThread(AssignmentShippingActivity.this, TxtNo, pbinno, OrderId)).start();
				}
			}
		});
		normalDialog1.setCancelable(false);
		// 显示
		normalDialog1.show();
	}

	/**
	 * Shared between dialogs. UpdateExceptionBoxThread stores its multi-choice list here so its OK
	 * button can read the checked rows, and the "Z" save result overwrites it with its own
	 * dialog's list.
	 */
	ListView listViewException = null;

	// 消息提示
	private void showNormalDialog(final String Tips) {
		Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
		Ringtone rt = RingtoneManager.getRingtone(getApplicationContext(), uri);
		rt.play();
		try {
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		rt.stop(); // 关闭声音
		final AlertDialog.Builder normalDialog = new AlertDialog.Builder(this);
		normalDialog.setTitle("消息提示");
		normalDialog.setMessage(Tips);
		normalDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (Tips.equals("储位不正确！")) {
					query.id(R.id.orderno_binno).getEditText().selectAll();
					query.id(R.id.orderno_binno).getEditText().requestFocus();
				}

				// 箱号不在当前单内做个提示
				if (Tips.equals("此箱号不属于当前操作单号！")) {
					query.id(R.id.orderno_binno_boxno_edit).getEditText().selectAll();
					query.id(R.id.orderno_binno_boxno_edit).getEditText().requestFocus();
				}
			}
		});
		// The close button replays the ringtone for 1.5 seconds and shows the same dialog again,
		// so only the OK button actually leaves it.
		normalDialog.setNegativeButton("关闭", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
				Ringtone rt = RingtoneManager.getRingtone(getApplicationContext(), uri);
				rt.play();
				try {
					Thread.sleep(1500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				rt.stop(); // 关闭声音
				normalDialog.show();
			}
		});
		// 显示
		normalDialog.show();
	}

	/**
	 * The order number passed in the intent is normalised to "" and later pre-filled into the box
	 * field by addwidget.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		OrderNoPo = getIntent().getStringExtra("OrderNo");
		if (OrderNoPo == null) {
			OrderNoPo = "";
		}
		// Window flags and the no-title feature are set before super.onCreate and setContentView,
		// because requestWindowFeature must come before content is added.
		getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN, LayoutParams.FLAG_FULLSCREEN);// 全屏
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去标题
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_assignment_receiving);
		operation = (TextView) findViewById(R.id.operation);
		ll_receiving_scan_tips = (LinearLayout) findViewById(R.id.ll_receiving_scan_tips);
		ll_receiving_scan_user = (LinearLayout) findViewById(R.id.ll_receiving_scan_user);
		ll_receiving_scan_device = (LinearLayout) findViewById(R.id.ll_receiving_scan_device);
		ll_boxno_preview = (LinearLayout) findViewById(R.id.ll_boxno_preview);
		ll_scanboxpremin = (LinearLayout) findViewById(R.id.ll_scanboxpremin);

		operation.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if ("显示".equals(operation.getText().toString())) {
					setView(View.VISIBLE);// 显示
				} else {
					setView(View.GONE);// 隐藏
				}
			}
		});

		myListView = (ListView) findViewById(R.id.receivingbox_Scan_list);
		// A vertical movement of more than 5 pixels in either direction hides the panels. For
		// example, down at y=100 and up after moving to y=108 gives a difference of 8, which hides
		// them. Returning false lets the ListView still scroll and deliver item clicks.
		myListView.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					mPosX = event.getX();
					mPosY = event.getY();
					break;
				case MotionEvent.ACTION_MOVE:
					mCurPosX = event.getX();
					mCurPosY = event.getY();
					break;
				case MotionEvent.ACTION_UP:
					if (mCurPosY - mPosY > 0 && (Math.abs(mCurPosY - mPosY) > 5)) {
						setView(View.GONE); // 显示隐藏
					} else if (mCurPosY - mPosY < 0 && (Math.abs(mCurPosY - mPosY) > 5)) {
						setView(View.GONE); // 显示隐藏
					}
					break;
				}

				return false;
			}
		});

		orderno_binno_boxno_edit = (EditText) findViewById(R.id.orderno_binno_boxno_edit);
		orderno_binno = (EditText) findViewById(R.id.orderno_binno);

		boxno_preview = (EditText) findViewById(R.id.boxno_preview);
		costtime = (EditText) findViewById(R.id.costtime);
		boxscanrate = (EditText) findViewById(R.id.boxscanrate);
		scanboxpremintime = (EditText) findViewById(R.id.scanboxpremintime);
		scanboxpremin = (EditText) findViewById(R.id.scanboxpremin);
		TextView title = (TextView) findViewById(R.id.assignmentTitle);
		title.setText("揀整箱貨PDA作業");
		addwidget();

		btn_siren = (TextView) findViewById(R.id.btn_siren);
		// Opens the pallet-end bin prompt with TruckOrder and LoadingNo, but only after a list has
		// been loaded.
		btn_siren.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (adapterass != null) // 列表未加载时无效
				{
					showNormalDialogTips(TruckOrder, LoadingNo, "", "");
				}
			}
		});

		// 增加点击事件
		myListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, final int position, long arg3) {
				String boxNo = adapterass.getObject(position).getBoxNo();
				String binNo = adapterass.getObject(position).getBinNo();
				new Thread(new UpdateExceptionBoxThread(AssignmentShippingActivity.this, boxNo, binNo)).start();
			}
		});

	}

	/**
	 * Wires the scan fields and restores the last user and device from the "User" preferences. It
	 * must run after scanboxpremin is found, because it clears it, and it creates the AQuery that
	 * onKey and the handlers rely on. Focus ends on the box field, which triggers the PKGID tip
	 * through onFocusChange.
	 */
	public void addwidget() {
		TextView title = (TextView) findViewById(R.id.assignmentTitle);
		// Tapping the title hides the soft keyboard before going back, so the keyboard does not
		// stay over the previous screen.
		title.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				// 隐藏软键盘
				imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				onBackPressed();
			}
		});

		tv_receiving_scan_user = (TextView) findViewById(R.id.tv_receiving_scan_user);
		tv_receiving_scan_device = (TextView) findViewById(R.id.tv_receiving_scan_device);
		receiving_scan_device_confirm = (TextView) findViewById(R.id.receiving_scan_device_confirm);
		tv_orderno_binno_boxno_edit = (TextView) findViewById(R.id.tv_orderno_binno_boxno_edit);
		tv_orderno_binno = (TextView) findViewById(R.id.tv_orderno_binno);
		query = new AQuery(this);

		SharedPreferences sp = getSharedPreferences("User", MODE_PRIVATE);
		ScanBy = sp.getString("UserName", null);

		scanboxpremin.setText("");

		// 焦点改变监听
		query.id(R.id.receiving_scan_user).getEditText().setOnFocusChangeListener(this);
		query.id(R.id.receiving_scan_device).getEditText().setOnFocusChangeListener(this);
		query.id(R.id.orderno_binno_boxno_edit).getEditText().setOnFocusChangeListener(this);
		query.id(R.id.orderno_binno).getEditText().setOnFocusChangeListener(this);

		// 确认按钮
		query.id(R.id.receiving_scan_device_confirm).clicked(new OnClickListener() {
			@Override
			public void onClick(View v) {
				query.id(R.id.orderno_binno_boxno_edit).getEditText().requestFocus();
			}
		});

		// 绑定事件
		query.id(R.id.receiving_scan_user).getEditText().setOnKeyListener(this);
		query.id(R.id.receiving_scan_device).getEditText().setOnKeyListener(this);
		query.id(R.id.orderno_binno_boxno_edit).getEditText().setOnKeyListener(this);
		query.id(R.id.orderno_binno).getEditText().setOnKeyListener(this);

		query.id(R.id.receiving_scan_user).text(sp.getString("UserName", null));
		query.id(R.id.receiving_scan_device).text(sp.getString("Device", null));

		query.id(R.id.orderno_binno_boxno_edit).text(OrderNoPo);

		query.id(R.id.orderno_binno_boxno_edit).getEditText().requestFocus();
	}

	/**
	 * Acts only on Enter key-down. It returns false so the EditText still receives the key. The
	 * local i tells NewUser_DeviceThread whether to validate a user (0) or a device (1).
	 */
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		String InputStr = "";
		int id = v.getId();

		if (KeyEvent.KEYCODE_ENTER == keyCode && event.getAction() == KeyEvent.ACTION_DOWN) {
			int j, indexBoxNo = -1;
			int i = 0;
			switch (id) {
			case R.id.receiving_scan_user:
				// 点击实现登陆操作
				String user = query.id(R.id.receiving_scan_user).getText().toString().trim();
				mDialog = CommonM.addDialog(AssignmentShippingActivity.this, R.layout.loading_process_dialog_anim);
				SharedPreferences sp = getSharedPreferences("User", MODE_PRIVATE);
				sp.edit().putString("UserName", user).commit();
				NewUser_DeviceThread newUser_userThread = new NewUser_DeviceThread();
				newUser_userThread.setUser(user);
				newUser_userThread.setI(i);
				new Thread(newUser_userThread).start();
				break;
			case R.id.receiving_scan_device:
				// 扫描设备
				String device = query.id(R.id.receiving_scan_device).getText().toString().trim();
				query.id(R.id.receiving_scan_device).text(device + ";");
				device = query.id(R.id.receiving_scan_device).getText().toString().trim();
				sp = getSharedPreferences("User", MODE_PRIVATE);
				sp.edit().putString("Device", device).commit();

				// 以分号分割获取最新的记录
				String[] devices = device.split(";");
				// 获取EditText
				EditText et = (EditText) findViewById(R.id.receiving_scan_device);
				// 光标移到文本末尾
				et.setSelection(et.getText().length());
				if (devices.length > 0 && !"".equals(devices[devices.length - 1])) {
					mDialog = CommonM.addDialog(AssignmentShippingActivity.this, R.layout.loading_process_dialog_anim);
					i = 1;
					NewUser_DeviceThread newUser_DeviceThread = new NewUser_DeviceThread();
					newUser_DeviceThread.setDevice(devices[devices.length - 1]);
					newUser_DeviceThread.setI(i);
					new Thread(newUser_DeviceThread).start();
				} else {
					query.id(R.id.receiving_scan_device).getEditText().selectAll();
				}
				break;
			case R.id.orderno_binno_boxno_edit:
				InputStr = query.id(R.id.orderno_binno_boxno_edit).getText().toString().trim().toUpperCase();// 箱号

				// A mixed scan longer than 20 characters is cut down to its first comma-separated
				// segment containing "SXT", and then likewise for "TXT". For example, "X1,SXT9"
				// (if longer than 20) becomes "SXT9".
				if (InputStr.contains("SXT") && InputStr.length() > 20) {

					for (j = 0; j < InputStr.split(",").length; j++) {
						// 一单混合
						if (InputStr.split(",")[j].contains("SXT")) {
							InputStr = InputStr.split(",")[j];
							break;
						}
					}
				}

				if (InputStr.contains("TXT") && InputStr.length() > 20) {

					for (j = 0; j < InputStr.split(",").length; j++) {
						// 一单混合
						if (InputStr.split(",")[j].contains("TXT")) {
							InputStr = InputStr.split(",")[j];
							break;
						}
					}
				}

				// 扫描操作单号
				if (OperationNo == "") {
					new Thread(new GetAssignmentShippingListThread(AssignmentShippingActivity.this, InputStr)).start();
				} else {
					// Input of 15 or more characters is treated as a carton number. The carton is
					// checked in the list and saved. TruckOrder, or LoadingNo when it is empty, is
					// passed as the bin, so the save thread picks the matching order key.
					if (InputStr.length() >= 15) {
						indexBoxNo = adapterass.getPositionByBoxNo(InputStr);
						if (indexBoxNo != -1) {
							adapterass.checkByPosition(indexBoxNo);
							adapterass.notifyDataSetChanged();
							myListView.setAdapter(adapterass);
							myListView.setSelection(indexBoxNo);
							query.id(R.id.orderno_binno_boxno_edit).getEditText().requestFocus();// 再次获取焦点

							if (!TruckOrder.equals("")) {
								new Thread(new SaveAssignmentReceivingListThread(AssignmentShippingActivity.this, TruckOrder, InputStr)).start();
							} else {
								new Thread(new SaveAssignmentReceivingListThread(AssignmentShippingActivity.this, LoadingNo, InputStr)).start();
							}
						} else
							showNormalDialog("此箱号不属于当前操作单号！");
					} else {
						// Shorter input is treated as a bin or command, such as PICKINGEND, and is
						// passed as both bin and package id. This only happens while the list has
						// rows.
						if (myListView.getCount() > 0) {
							new Thread(new SaveAssignmentReceivingListThread(AssignmentShippingActivity.this, InputStr, InputStr)).start();
						} else {
							showNormalDialog("暫無箱號可保存，請扫箱號！");
						}
					}
				}
				break;

			case R.id.orderno_binno:
				// A bin can only be checked after at least one carton is checked in the list. The
				// text still in the box field is sent as the carton for the bin check.
				if (adapterass == null || adapterass.getIsCheck().size() == 0) {
					showNormalDialog("請掃箱號！");
					break;
				}

				String binno = query.id(R.id.orderno_binno).getText().toString().trim().toUpperCase();
				String BoxNo = query.id(R.id.orderno_binno_boxno_edit).getText().toString().trim().toUpperCase();// 箱号

				new Thread(new CheckBinThread(AssignmentShippingActivity.this, BoxNo, binno)).start();
				break;
			}
		}
		return false;
	}

	/**
	 * Joins items with the separator and no trailing separator. For example, [a,b,c] with ','
	 * gives "a,b,c", and an empty list gives "".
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
	 * Elapsed time equals device now plus DeviationDate minus CreateDate, which is server-clock
	 * now minus order creation. If CreateDate is still null, the exception is caught and the time
	 * shows "00:00". Example: 3,725,000 ms gives hour 1 and 62-60=2 minutes, so "01:02".
	 */
	public long updateCostTime() {
		long between = 0; // 1000 milliseconds = 1 second
		try {
			between = System.currentTimeMillis() + DeviationDate - CreateDate.getTime();
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		long hour = (between) / (60 * 60 * 1000); // to hours
		long min = ((between / (60 * 1000)) - hour * 60); // to minutes

		costtime.setText(lpad(2, hour) + ":" + lpad(2, min));
		return between;
	}

	/**
	 * Picked cartons equal TotalCtns minus the rows not really checked. The average milliseconds
	 * per picked carton is shown as HH:MM, and the picked count (never below 0) is returned for
	 * the rate text. Example: TotalCtns 10 with 6 unchecked gives 4 picked, and 1,200,000 ms / 4 =
	 * 300,000 ms shows "00:05". Needs a non-null adapter.
	 */
	public long updatescanboxpremintime(long between) {
		long isnotchecknum = (adapterass.getCount() - adapterass.getIsReallyChecked().size()), minperscanbox = 0;
		// 四期预提箱数-未提箱数=已提箱数
		if (TotalCtns - isnotchecknum > 0)
			minperscanbox = between / (TotalCtns - isnotchecknum);

		long hour = minperscanbox / (60 * 60 * 1000); // to hours
		long min = ((minperscanbox / (60 * 1000)) - hour * 60); // to minutes

		scanboxpremintime.setText(lpad(2, hour) + ":" + lpad(2, min));
		return (TotalCtns - isnotchecknum > 0) ? TotalCtns - isnotchecknum : 0;
	}

	/**
	 * Clears the box field and forces focus back to it, including focus from touch mode, so the
	 * next hardware scan lands there.
	 */
	public void boxTextFocus() {
		orderno_binno_boxno_edit.setText("");
		orderno_binno_boxno_edit.selectAll();
		orderno_binno_boxno_edit.setFocusable(true);
		orderno_binno_boxno_edit.setFocusableInTouchMode(true);
		orderno_binno_boxno_edit.requestFocus();
		orderno_binno_boxno_edit.requestFocusFromTouch();
		query.id(R.id.orderno_binno_boxno_edit).getEditText().requestFocus();
	}

	/**
	 * Zero-pads to at least length digits: lpad(2,5) gives "05", and lpad(2,123) stays "123".
	 */
	private String lpad(int length, long number) {
		String f = "%0" + length + "d";
		return String.format(f, number);
	}

	/**
	 * Loads the carton list. In run, input starting with "PO" or "CPO" goes as a JSON body to the
	 * scheduling service and fills jsonobj. Other input goes through GetBoxNoByOperationNo and
	 * fills json. The handler checks json first, then jsonobj, and shows the no-internet message
	 * when both are null, without reading msg.arg1.
	 */
	@SuppressLint("HandlerLeak")
	public class GetAssignmentShippingListThread extends Thread {
		Context context;

		String InputStr = "";
		String ScanBy = "";
		String Device = "";
		JSONArray json = null;
		JSONObject jsonobj = null;
		Handler handler = new Handler() {
			@SuppressWarnings("rawtypes")
			@Override
			public void handleMessage(Message msg) {
				if (json != null) {
					List<AssignmentEntity> packageIds = new ArrayList<AssignmentEntity>();
					try {
						// 注意格式规范问题，分钟是mm，而月份是MM
						DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");

						if (json.length() > 0) {
							// Order-level fields are read only from the first row. Each row
							// supplies one carton.
							TotalCtns = Integer.parseInt(json.getJSONObject(0).getString("TotalCtns"));
							OperationNo = json.getJSONObject(0).getString("OperationNo");// 操作单号
							LoadingNo = json.getJSONObject(0).getString("LoadingNo");
							TruckOrder = json.getJSONObject(0).getString("TruckOrder");
							scanboxpremin.setText(LoadingNo);
							// IsCollectDevice "1" opens the device-use prompt, with IsClose taken
							// from the server. "4" marks the device as held (IsCollect "2").
							if (json.getJSONObject(0).getString("IsCollectDevice").equals("1")) // 如果IsCollectDevice=1
							{
								IsClose = json.getJSONObject(0).getString("IsClose");
								IsCollect = "1";
								TpsEquipmentCollect("设备使用提醒", "PDAPickingIntactCarton", LoadingNo, "", "", "");
							} else if (json.getJSONObject(0).getString("IsCollectDevice").equals("4"))
							{
								IsCollect = "2";
							}

							// If either date fails to parse, CreateDate becomes the device's now,
							// so elapsed time restarts near zero, and DeviationDate keeps its
							// previous value.
							try {
								CreateDate = sdf.parse(json.getJSONObject(0).getString("CreateDate"));
								CurrDate = sdf.parse(json.getJSONObject(0).getString("CurrDate"));
								DeviationDate = CurrDate.getTime() - System.currentTimeMillis();// 当前时间-当前机子时间
							} catch (ParseException e) {
								CreateDate = new Date();
								e.printStackTrace();
							}
						}

						// 循环读取明细列表数据，并封装到AssignmentEntity对象中
						for (int i = 0; i < json.length(); i++) {
							AssignmentEntity ass = new AssignmentEntity();
							ass.setBoxNo(json.getJSONObject(i).getString("PackageID").trim().toUpperCase());
							ass.setBinNo(json.getJSONObject(i).getString("BinNo").trim().toUpperCase());
							// A carton counts as already picked when its OperationFlag is "Y".
							ass.setReallyCheck(json.getJSONObject(i).getString("OperationFlag").trim().toUpperCase().equals("Y"));
							packageIds.add(ass);
						}

						// The adapter is detached before being rebuilt so the list never shows the
						// previous order's rows against the new data.
						myListView.setAdapter(null);
						adapterass = new AssignmentAdapter(AssignmentShippingActivity.this, packageIds);
						adapterass.AdjustTheOrder();

						myListView.setAdapter(adapterass);

						// If every carton is already picked, OperationNo is cleared so the next
						// scan is treated as a new order.
						if (adapterass.IsAllReallyChecked())
							OperationNo = "";

						long ischecknum = updatescanboxpremintime(updateCostTime());
						boxscanrate.setText(ischecknum + "/" + TotalCtns);

						boxTextFocus();

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				else if (jsonobj != null) {
					try {
						// Each item carries its own packages array. packageIds accumulates across
						// items and the adapter is rebuilt after each one, so the last rebuild
						// holds every package. Header fields always come from the first item,
						// while TotalCtns takes the package count of the item being processed.
						JSONArray ordersArry = new JSONArray(jsonobj.getString("items"));
						List<AssignmentEntity> packageIds = new ArrayList<AssignmentEntity>();
						// 循环读取items数据，并封装到AssignmentEntity对象中
						for (int j = 0; j < ordersArry.length(); j++) {
							JSONArray packagesArry = new JSONArray(ordersArry.getJSONObject(j).getString("packages"));
							try {
								// 注意格式规范问题，分钟是mm，而月份是MM
								DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");

								if (packagesArry.length() > 0) {
									TotalCtns = packagesArry.length();
									OperationNo = ordersArry.getJSONObject(0).getString("pxt");// 操作单号
									LoadingNo = packagesArry.getJSONObject(0).getString("loadingNo");

									// TruckOrder is kept only for one specific endCustomer value
									// and is blank for all others.
									if (ordersArry.getJSONObject(0).getString("endCustomer").equals("C00339")) {
										TruckOrder = ordersArry.getJSONObject(0).getString("truckOrder");
									} else {
										TruckOrder = "";
									}

									scanboxpremin.setText(LoadingNo);

									try {
										CreateDate = sdf.parse(ordersArry.getJSONObject(0).getString("createDate"));
										CurrDate = sdf.parse(ordersArry.getJSONObject(0).getString("serverDate"));
										DeviationDate = CurrDate.getTime() - System.currentTimeMillis();// 当前时间-当前机子时间
									} catch (ParseException e) {
										CreateDate = new Date();
										e.printStackTrace();
									}
								}

								// 循环读取明细列表数据，并封装到AssignmentEntity对象中
								for (int i = 0; i < packagesArry.length(); i++) {
									AssignmentEntity ass = new AssignmentEntity();
									ass.setBoxNo(packagesArry.getJSONObject(i).getString("packageId").trim().toUpperCase());
									ass.setBinNo(packagesArry.getJSONObject(i).getString("binNo").trim().toUpperCase());
									ass.setReallyCheck(packagesArry.getJSONObject(i).getString("flag").trim().toUpperCase().equals("Y"));
									packageIds.add(ass);
								}

								myListView.setAdapter(null);
								adapterass = new AssignmentAdapter(AssignmentShippingActivity.this, packageIds);
								adapterass.AdjustTheOrder();

								myListView.setAdapter(adapterass);

								if (adapterass.IsAllReallyChecked())
									OperationNo = "";

								long ischecknum = updatescanboxpremintime(updateCostTime());
								boxscanrate.setText(ischecknum + "/" + TotalCtns);

								boxTextFocus();

							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				else {
					showNormalDialog(getResources().getString(R.string.No_Internet));
				}

			}
		};

		/**
		 * Runs on the UI thread, so the Handler field initializer binds to the main looper and
		 * handleMessage may touch views.
		 */
		public GetAssignmentShippingListThread(Context context, String inputStrt) {
			this.context = context;
			this.InputStr = inputStrt;
			SharedPreferences sp = getSharedPreferences("User", MODE_PRIVATE);
			this.ScanBy = sp.getString("UserName", null);
			this.Device = sp.getString("Device", null);
		}

		@Override
		public void run() {
			// Looper.prepare lets this worker own a looper. It is quit before Looper.loop() at the
			// end, so the thread ends after the message is sent.
			Looper.prepare();
			Message mess = new Message();

			if (InputStr.toUpperCase().startsWith("PO") || InputStr.toUpperCase().startsWith("CPO")) {
				JSONObject object = new JSONObject();
				try {
					object.put("swmsWorkOrder", InputStr);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				jsonobj = CommonMethods.GetUserImtreatedListToken("http://203.0.113.10:9091/scheduling/picking/operation/query-work-details", object.toString(), context);
				if (jsonobj == null) {
					mess.arg1 = Common.ERROR;
				} else {
					mess.arg1 = Common.SUCCESS;
				}
			} else {
				json = CommonMethods.GetBoxNoByOperationNo(InputStr, GetDateAction, ScanBy);
				if (json == null) {
					mess.arg1 = Common.ERROR;
				} else {
					mess.arg1 = Common.SUCCESS;
				}
			}

			handler.sendMessage(mess);
			Looper.myLooper().quit();
			Looper.loop();
		}
	}

	/**
	 * Saves one scan. In run, the bin "PICKINGEND" succeeds locally without a server call.
	 * Otherwise the server's Flag decides the handler's action: "Y" records the carton, "X"
	 * reports a bad bin, "Z" asks for LoadingNo to be scanned, and "PICKINGEND" clears the order.
	 * Flag stays "N" when the response has no Flag, so only the bin field is cleared.
	 */
	@SuppressLint("HandlerLeak")
	public class SaveAssignmentReceivingListThread extends Thread {
		Context context;
		JSONArray json = null;
		String BinNo = "";
		String BoxNos = "";
		String Flag = "N";
		String Devcie = "";
		String PId = "";
		Handler handler = new Handler() {
			@SuppressWarnings("rawtypes")
			@Override
			public void handleMessage(Message msg) {
				if (msg.arg1 == Common.SUCCESS) {

					query.id(R.id.orderno_binno).text("");

					// The carton is marked picked and its bin set to LoadingNo. If that finished
					// the order, a held device (IsCollect "2") is prompted for return, the
					// pallet-end bin prompt opens, and order state and counters are cleared.
					if (Flag.equals("Y")) {
						adapterass.setIsReallyChecked();

						adapterass.updateIsReallyCheckedBinNo(LoadingNo);

						// 判断是否已经全部扫描完成
						if (adapterass.IsAllReallyChecked()) {

							// 归还设备
							if (IsCollect.equals("2")) {
								IsCollect = "2";
								if (TruckOrder.toUpperCase().equals(BinNo.trim().toUpperCase()) && !TruckOrder.equals("")) {
									TpsEquipmentCollect("归还设备提醒", "PDAPickingIntactCarton", TruckOrder, "", "", "");
								} else {
									TpsEquipmentCollect("归还设备提醒", "PDAPickingIntactCarton", LoadingNo, "", "", "");
								}
							}

							showNormalDialogTips(TruckOrder, LoadingNo, ScanBy, "PDAPickingIntactCarton");
							adapterass.deleteAll();

							OperationNo = "";
							LoadingNo = "";
							boxno_preview.setText("");
							costtime.setText("");
							boxscanrate.setText("");
							scanboxpremintime.setText("");
							scanboxpremin.setText("");
						}

						adapterass.AdjustTheOrder();
						adapterass.notifyDataSetChanged();
						myListView.setAdapter(adapterass);

						long ischecknum = updatescanboxpremintime(updateCostTime());
						boxscanrate.setText(ischecknum + "/" + TotalCtns);

						boxTextFocus();
						boxno_preview.setText("");
						preScanBoxNo = "";
						boxTextFocus();
					}

					if (Flag.equals("X")) {
						showNormalDialog("Invalid BinLocation or No Available BinLocation.");
					}

					if (Flag.equals("Z")) {
						AlertDialog builder = new AlertDialog.Builder(AssignmentShippingActivity.this).setTitle(LoadingNo) // 設置提示信息標題
								.setMessage("Pls Scan [" + LoadingNo + "]") // 設置提示信息內容
								.setPositiveButton("Confirm", null).create();
						listViewException = builder.getListView();
						builder.show();

						boxTextFocus();

					}

					if (Flag.equals("PICKINGEND")) {
						adapterass.deleteAll();

						OperationNo = "";
						LoadingNo = "";
						boxno_preview.setText("");
						costtime.setText("");
						boxscanrate.setText("");
						scanboxpremintime.setText("");
						scanboxpremin.setText("");

						boxTextFocus();
					}

				} else {
					showNormalDialog(getResources().getString(R.string.No_Internet));
				}
			}
		};

		/**
		 * This class has no ScanBy field, so the constructor, and later run, write the activity's
		 * ScanBy.
		 */
		public SaveAssignmentReceivingListThread(Context context, String binno, String pid) {
			this.context = context;
			this.BinNo = binno;
			this.PId = pid;
			SharedPreferences sp = AssignmentShippingActivity.this.getSharedPreferences("User", MODE_PRIVATE);
			ScanBy = sp.getString("UserName", null);
			this.Devcie = sp.getString("Devcie", null);
		}

		@Override
		public void run() {
			Looper.prepare();
			Message msg = new Message();
			adapterass.getIsCheck();

			if ("PICKINGEND".equals(BinNo.trim().toUpperCase())) {
				msg.arg1 = Common.SUCCESS;
				Flag = BinNo.trim().toUpperCase();
			} else {
				// The user and device are read from the fields at save time, not from preferences.
				// The device value is the whole semicolon-separated history.
				String user = query.id(R.id.receiving_scan_user).getText().toString().trim();
				String device = query.id(R.id.receiving_scan_device).getText().toString().trim();

				ScanBy = user;
				String mac = Shippingzc.getMacAddr();

				// Saves against TruckOrder when the bin passed in equals it, otherwise against
				// LoadingNo.
				if (TruckOrder.toUpperCase().equals(BinNo.trim().toUpperCase()) && !TruckOrder.equals("")) {
					json = CommonMethods.SaveBoxNoByOperationNo(TruckOrder, PId, BinNo, ScanBy, device, SaveDateAction, mac, "PDAPickingIntactCarton");
				} else {
					json = CommonMethods.SaveBoxNoByOperationNo(LoadingNo, PId, BinNo, ScanBy, device, SaveDateAction, mac, "PDAPickingIntactCarton");
				}

				if (json == null) {
					msg.arg1 = Common.ERROR;
				} else {
					msg.arg1 = Common.SUCCESS;
					try {
						Flag = json.getJSONObject(0).getString("Flag").toString();// 保存成功后记录相应掃描標誌
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			handler.sendMessage(msg);
			Looper.myLooper().quit();
			Looper.loop();
		}
	}

	/**
	 * Reports a wrong-bin event to the server with LoadingNo, the carton, the user, the MAC and
	 * the scanned bin. Its handler does nothing, so the outcome is never shown.
	 */
	@SuppressLint("HandlerLeak")
	public class SirenThread extends Thread {
		Context context;

		JSONArray json = null;
		String InputStr = "";
		String ScanBy = "";
		String Device = "";
		String Meg = "";
		Handler handler = new Handler() {
			@SuppressWarnings("rawtypes")
			@Override
			public void handleMessage(Message msg) {

			}
		};

		public SirenThread(Context context, String inputStrt, String meg) {
			this.context = context;
			this.InputStr = inputStrt;
			SharedPreferences sp = getSharedPreferences("User", MODE_PRIVATE);
			this.ScanBy = sp.getString("UserName", null);
			this.Device = sp.getString("Device", null);
			this.Meg = meg;
		}

		@Override
		public void run() {
			Looper.prepare();
			Message mess = new Message();
			String mac = Shippingzc.getMacAddr();// 获取当前设备的mac地址
			json = CommonMethods.getSirenActrion("PDAAssignmentShippingIP", LoadingNo, InputStr, ScanBy, mac, Meg, "PDAPickingIntactCarton");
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
	 * Asks the scheduling service whether an order is assigned to the user. PO and CPO numbers are
	 * sent as swmsWorkOrder and others as workOrder. A true result, or any non-PO input, loads the
	 * list. A false result for PO or CPO shows the server's errorMessage instead.
	 */
	@SuppressLint("HandlerLeak")
	public class CheckThread extends Thread {
		Context context;

		JSONArray json = null;
		String InputStr = "";
		String ScanBy = "";
		String Device = "";
		JSONObject jsonobj = null;
		Handler handler = new Handler() {
			@SuppressWarnings("rawtypes")
			@Override
			public void handleMessage(Message msg) {
				if (jsonobj != null) {
					try {
						if (jsonobj.getBoolean("result")) {
							new Thread(new GetAssignmentShippingListThread(AssignmentShippingActivity.this, InputStr)).start();
						} else {
							if (InputStr.substring(0, 2).toUpperCase().equals("PO") || InputStr.substring(0, 3).toUpperCase().equals("CPO")) {
								showNormalDialog(jsonobj.getString("errorMessage"));
							} else {
								new Thread(new GetAssignmentShippingListThread(AssignmentShippingActivity.this, InputStr)).start();
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					showNormalDialog(getResources().getString(R.string.No_Internet));
				}
			}
		};

		public CheckThread(Context context, String inputStrt) {
			this.context = context;
			this.InputStr = inputStrt;
			SharedPreferences sp = getSharedPreferences("User", MODE_PRIVATE);
			this.ScanBy = sp.getString("UserName", null);
			this.Device = sp.getString("Device", null);
		}

		@Override
		public void run() {
			Looper.prepare();
			Message mess = new Message();

			JSONObject object = new JSONObject();
			try {
				if (InputStr.substring(0, 2).toUpperCase().equals("PO") || InputStr.substring(0, 3).toUpperCase().equals("CPO"))
					object.put("swmsWorkOrder", InputStr);
				else
					object.put("workOrder", InputStr);

				object.put("userCode", ScanBy);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			jsonobj = CommonMethods.GetUserImtreatedListToken("http://203.0.113.10:9091/scheduling/general/check-order-assigned-user", object.toString(), context);

			if (jsonobj == null) {
				mess.arg1 = Common.ERROR;
			} else {
				mess.arg1 = Common.SUCCESS;
			}

			handler.sendMessage(mess);
			Looper.loop();
		}
	}

	/**
	 * Sends the chosen exception types for a carton, with the carton's bin taken from its adapter
	 * row. On a response, the carton is marked abnormal and the server's msg text is shown as a
	 * toast.
	 */
	@SuppressLint("HandlerLeak")
	public class DeleteExceptionBoxNoThread extends Thread {
		Context context;
		String BoxsNo = "";
		String ExceptionList = "";
		String Flag;
		JSONArray json = null;
		String BinNos = "";
		Handler handler = new Handler() {
			@SuppressWarnings("rawtypes")
			@Override
			public void handleMessage(Message msg) {
				int indexBoxNo = adapterass.getPositionByBoxNo(BoxsNo);

				if (json != null) {
					adapterass.setIsAbnormalByBoxNo(BoxsNo);
					adapterass.notifyDataSetChanged();
					myListView.setAdapter(adapterass);
					myListView.setSelection(indexBoxNo);

					Toast.makeText(AssignmentShippingActivity.this, Flag, Toast.LENGTH_SHORT).show();

				} else {
					Toast.makeText(AssignmentShippingActivity.this, getResources().getString(R.string.No_Internet), Toast.LENGTH_SHORT).show();
				}
			}
		};

		public DeleteExceptionBoxNoThread(Context context, String boxNo, String exceptionList) {
			this.BoxsNo = boxNo;
			this.ExceptionList = exceptionList;
			this.context = context;
			ScanBy = getSharedPreferences("User", MODE_PRIVATE).getString("UserName", null);
		}

		@Override
		public void run() {
			Message mess = new Message();
			Looper.prepare();

			BinNos = adapterass.getObject(adapterass.getPositionByBoxNo(BoxsNo)).getBinNo();
			json = CommonMethods.ShippingBinNoAbnormal(OperationNo, BoxsNo, BinNos, ExceptionList, "", ScanBy, "Assignmentshipping");
			if (json == null) {
				mess.arg1 = Common.ERROR;
			} else {
				mess.arg1 = Common.SUCCESS;
				try {
					Flag = json.getJSONObject(0).getString("msg").toString();// 记录返回的提示信息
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
	 * Makes no server call. Posting a message only defers the UI work to the main thread's
	 * handler. The preview shows the previous carton, and the current one is kept truncated to 25
	 * characters, so a 30-character number keeps its first 25. A carton not in the list shows the
	 * not-in-order dialog.
	 */
	@SuppressLint("HandlerLeak")
	public class ScanBoxNoThread extends Thread {
		Context context;
		String BoxsNo = "";
		Handler handler = new Handler() {
			@SuppressWarnings("rawtypes")
			@Override
			public void handleMessage(Message msg) {
				boxno_preview.setText(preScanBoxNo);
				preScanBoxNo = BoxsNo;
				if (BoxsNo.length() > 25) {
					preScanBoxNo = BoxsNo.substring(0, 25);// 箱号预览限制不超过25码
				}

				int indexBoxNo = adapterass.getPositionByBoxNo(BoxsNo);

				if (indexBoxNo != -1) {
					adapterass.checkByPosition(indexBoxNo);
					adapterass.notifyDataSetChanged();
					myListView.setAdapter(adapterass);
					myListView.setSelection(indexBoxNo);

					boxTextFocus();
					orderno_binno_boxno_edit.selectAll();
					orderno_binno_boxno_edit.setFocusable(true);
					orderno_binno_boxno_edit.setFocusableInTouchMode(true);
					orderno_binno_boxno_edit.requestFocus();
				} else {
					boxTextFocus();
					orderno_binno_boxno_edit.selectAll();
					orderno_binno_boxno_edit.setFocusable(true);
					orderno_binno_boxno_edit.setFocusableInTouchMode(true);
					orderno_binno_boxno_edit.requestFocus();
					showNormalDialog("此箱号不属于当前操作单号！");
				}

			}
		};

		public ScanBoxNoThread(Context context, String strInput) {
			this.BoxsNo = strInput;
			this.context = context;
		}

		@Override
		public void run() {
			Message mess = new Message();
			Looper.prepare();
			mess.arg1 = Common.SUCCESS;
			handler.sendMessage(mess);
			Looper.myLooper().quit();
			Looper.loop();
		}
	}

	/**
	 * Fetches the exception types for a carton. The multi-choice dialog pre-checks rows whose
	 * BKFields is "Y". OK joins the checked labels with a trailing comma, for example "A,B,", and
	 * starts DeleteExceptionBoxNoThread only if something is checked.
	 */
	@SuppressLint("HandlerLeak")
	public class UpdateExceptionBoxThread extends Thread {
		Context context;
		JSONArray json = null;
		String BoxNo = "";
		String BinNo = "";
		String ScanBy = "";
		ListView listView = null;
		Handler handler = new Handler() {
			@SuppressWarnings("rawtypes")
			@Override
			public void handleMessage(Message msg) {
				if (json != null) {
					try {
						ArrayList<String> seleteValues = new ArrayList<String>();
						boolean[] arr = new boolean[json.length()];
						for (int i = 0; i < json.length(); i++) {
							seleteValues.add(json.getJSONObject(i).getString("SelectValue").trim());
							arr[i] = json.getJSONObject(i).getString("BKFields").trim().equals("Y") ? true : false;
						}

						AlertDialog builder = new AlertDialog.Builder(AssignmentShippingActivity.this).setTitle(BoxNo).setMultiChoiceItems(seleteValues.toArray(new String[0]), arr, // 异常类型选项
								new DialogInterface.OnMultiChoiceClickListener() { // 选择的时候的事件处理
									@Override
									public void onClick(DialogInterface dialog, int which, boolean isChecked) {

									}
								}).setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// 通过Listview获取选中的异常类型
								String s = "";
								for (int i = 0; i < listViewException.getCount(); i++) {
									if (listViewException.getCheckedItemPositions().get(i))
										s += listViewException.getAdapter().getItem(i)
												+ ","; // 以逗号间隔联接
								}

								if (s.length() != 0)
									new Thread(new DeleteExceptionBoxNoThread(AssignmentShippingActivity.this, BoxNo, s)).start();
							}
						}).setNegativeButton("取消", null).create();

						listViewException = builder.getListView();

						builder.show();

					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					Toast.makeText(AssignmentShippingActivity.this, getResources().getString(R.string.No_Internet), Toast.LENGTH_SHORT).show();
				}
			}
		};

		public UpdateExceptionBoxThread(Context context, String boxNo, String binNo) {
			this.context = context;
			this.BoxNo = boxNo;
			this.BinNo = binNo;
			this.ScanBy = getSharedPreferences("User", MODE_PRIVATE).getString("UserName", null);
		}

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
	 * Checks a bin against a carton. RowsID "1" saves with the scanned bin and an empty package
	 * id. "2" opens DeviceRateActivity. Any other value reports through SirenThread and shows the
	 * wrong-bin dialog. A null response does nothing.
	 */
	@SuppressLint("HandlerLeak")
	public class CheckBinThread extends Thread {
		Context context;

		JSONArray json = null;
		String InputStr = "";
		String ScanBy = "";
		String Device = "";
		String Meg = "";
		Handler handler = new Handler() {
			@SuppressWarnings("rawtypes")
			@Override
			public void handleMessage(Message msg) {
				if (json != null) {
					try {
						JSONObject strObject = json.getJSONObject(0);

						if (strObject.getString("RowsID").equals("1")) {
							if (!TruckOrder.equals("")) {
								new Thread(new SaveAssignmentReceivingListThread(AssignmentShippingActivity.this, Meg, "")).start();
							} else {
								new Thread(new SaveAssignmentReceivingListThread(AssignmentShippingActivity.this, Meg, "")).start();
							}
						} else if (strObject.getString("RowsID").equals("2")) {
							Intent intent = new Intent();
							intent.setClass(AssignmentShippingActivity.this, DeviceRateActivity.class);

							startActivity(intent);
							AssignmentShippingActivity.this.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
						} else {
							// 警报
							new Thread(new SirenThread(AssignmentShippingActivity.this, InputStr, Meg)).start();
							showNormalDialog("储位不正确！");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		};

		public CheckBinThread(Context context, String inputstr, String binno) {
			this.context = context;
			this.InputStr = inputstr;
			SharedPreferences sp = getSharedPreferences("User", MODE_PRIVATE);
			this.ScanBy = sp.getString("UserName", null);
			this.Device = sp.getString("Device", null);
			this.Meg = binno;
		}

		@Override
		public void run() {
			Looper.prepare();
			Message mess = new Message();
			String mac = Shippingzc.getMacAddr();// 获取当前设备的mac地址

			// 根据箱号和储位查出所在的索引
			int indexBoxNo = adapterass.getPositionByBoxNoBin(InputStr, Meg);

			json = CommonMethods.CheckBinNo("CheckBinNo", LoadingNo, InputStr, ScanBy, mac, Meg, indexBoxNo + "", "PDAPickingIntactCarton");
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
	 * Closes a pallet at the scanned bin. RowsID "1" toasts the plate number returned in Mag, and
	 * anything else shows Mag in a dialog. A null response does nothing.
	 */
	@SuppressLint("HandlerLeak")
	public class PickingPlateThread extends Thread {
		Context context;
		JSONArray json = null;
		String P_TxtNo = "";
		String P_SxtNo = "";
		String P_BinNo = "";
		String ScanBy = "";
		String Device = "";
		String Meg = "";
		Handler handler = new Handler() {
			@SuppressWarnings("rawtypes")
			@Override
			public void handleMessage(Message msg) {
				if (json != null) {
					try {
						JSONObject strObject = json.getJSONObject(0);

						if (strObject.getString("RowsID").equals("1")) {
							Toast.makeText(AssignmentShippingActivity.this, "板号：" + strObject.getString("Mag"), Toast.LENGTH_SHORT).show();
						} else {
							showNormalDialog(strObject.getString("Mag"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		};

		public PickingPlateThread(Context context, String _txtno, String _binno, String _sxtno) {
			this.context = context;
			SharedPreferences sp = getSharedPreferences("User", MODE_PRIVATE);
			this.ScanBy = sp.getString("UserName", null);
			this.Device = sp.getString("Device", null);
			this.P_TxtNo = _txtno;
			this.P_SxtNo = _sxtno;
			this.P_BinNo = _binno;
		}

		@Override
		public void run() {
			Looper.prepare();
			Message mess = new Message();
			String mac = Shippingzc.getMacAddr();// 获取当前设备的mac地址

			json = CommonMethods.PDAPickingPlate("PalletEnd", P_TxtNo, "", ScanBy, mac, P_SxtNo, P_BinNo, "", "PDAPickingIntactCarton");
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

	// 选择设备
	@SuppressLint("HandlerLeak")
	public class NewUser_DeviceThread extends Thread {
		int i = 0;
		String user;
		String device;
		Handler handler;
		JSONArray json = null;

		public NewUser_DeviceThread() {
			this.handler = new Handler() {
				@SuppressWarnings("rawtypes")
				@Override
				public void handleMessage(Message msg) {
					if (msg.arg1 == Common.SUCCESS) {
						try {
							JSONObject strObject = json.getJSONObject(0);
							switch (strObject.getInt("Rows")) {
							case 0:
								switch (i) {
								case 0:
									Toast.makeText(AssignmentShippingActivity.this, (strObject.getString("Msg")), Toast.LENGTH_SHORT).show();
									query.id(R.id.receiving_scan_user).getEditText().requestFocus();
									break;
								case 1:
									Toast.makeText(AssignmentShippingActivity.this, (strObject.getString("Msg")), Toast.LENGTH_SHORT).show();
									query.id(R.id.receiving_scan_device).getEditText().selectAll();
									query.id(R.id.receiving_scan_device).getEditText().requestFocus();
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
						Toast.makeText(AssignmentShippingActivity.this, getResources().getString(R.string.No_Internet), Toast.LENGTH_SHORT).show();
					}
					if (mDialog.isShowing()) {
						mDialog.dismiss();
					}
				}
			};
		}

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

	// 获取焦点
	@Override
	public void onFocusChange(View v, boolean b) {
		receiving_scan_device_confirm.setSelected(false);
		switch (v.getId()) {
		// 设备
		case R.id.receiving_scan_device:
			if (b) {
				query.id(R.id.receiving_scan_tips).text("請掃描設備");
				tv_receiving_scan_user.setSelected(false);
				tv_receiving_scan_device.setSelected(true);
				receiving_scan_device_confirm.setSelected(true);// 把确认设置成扫描完成的边框颜色
				tv_orderno_binno_boxno_edit.setSelected(false);
			}
			break;
		// 人员
		case R.id.receiving_scan_user:
			if (b) {
				query.id(R.id.receiving_scan_tips).text("請掃描員工");
				tv_receiving_scan_user.setSelected(true);
				tv_receiving_scan_device.setSelected(false);
				tv_orderno_binno_boxno_edit.setSelected(false);
			}
			break;
		// 扫描条码
		case R.id.orderno_binno_boxno_edit:
			if (b) {
				query.id(R.id.receiving_scan_tips).text("請掃描PKGID");
				tv_receiving_scan_user.setSelected(false);
				tv_receiving_scan_device.setSelected(false);
				tv_orderno_binno_boxno_edit.setSelected(true);
			}
			break;
		}
	}

	/**
	 * Performs one equipment action chosen by i: 0 checks, 2 collects, 3 returns, 6 marks the
	 * device unused. The handler updates IsCollect and may reopen TpsEquipmentCollect with the
	 * server's Mag as the title. _ScanBy is read from preferences when the object is constructed.
	 */
	@SuppressLint("HandlerLeak")
	public class EquipmentCollectThread extends Thread {
		Context context;
		JSONArray json = null;
		String _ActionType = "";
		String _OrderNo = "";
		String _BinNo = "";
		String _Device = "";
		String _ScanBy = getSharedPreferences("User", MODE_PRIVATE).getString("UserName", null);
		String _Pid = "";
		int i = 0;
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.arg1 == Common.SUCCESS) {// 修改成功
					try {
						switch (i) {
						case 0:// 判断当前操作人是否有设备在身上
							JSONObject strObject1 = json.getJSONObject(0);
							// In mode 0, a device still held gives IsCollect "2" and a return
							// prompt. Otherwise RowsID 1 opens the device-use prompt, 4 marks the
							// device as held, and any other value resets to "0".
							if (strObject1.getInt("IsStill") == 1) {
								IsCollect = "2";// 还有扫描设备
								TpsEquipmentCollect(strObject1.getString("Mag"), "PDAPickingIntactCarton", _OrderNo, strObject1.getString("EquipmentName"), "", _Pid); // 归还设备提醒
							} else {
								if (strObject1.getInt("RowsID") == 1) {
									// 设备使用提醒
									IsClose = strObject1.getString("IsClose");
									IsCollect = "1";

									TpsEquipmentCollect("设备使用提醒", "PDAPickingIntactCarton", _OrderNo, strObject1.getString("EquipmentName"), "", _Pid);
								} else if (strObject1.getInt("RowsID") == 4) {
									IsCollect = "2";
								} else {
									IsCollect = "0";
								}
							}
							break;
						case 2:// 确认扫描储设备信息&&分配设备
							JSONObject strObject2 = json.getJSONObject(0);
							// A positive RowsID after collecting keeps collect mode and shows the
							// server message. Otherwise the device must be returned.
							if (strObject2.getInt("RowsID") > 0) {
								IsCollect = "1";
								TpsEquipmentCollect(strObject2.getString("Mag"), "PDAPickingIntactCarton", _OrderNo, strObject2.getString("EquipmentName"), "", _Pid);
							} else {
								IsCollect = "2"; // 需要归还设备
							}
							break;
						case 3:// 扫描设备编号重新收集
							JSONObject strObject3 = json.getJSONObject(0);
							// A positive RowsID after returning keeps the device marked held and
							// re-prompts. Otherwise equipment state resets to none.
							if (strObject3.getInt("RowsID") > 0) {
								IsCollect = "2";
								TpsEquipmentCollect(strObject3.getString("Mag"), "PDAPickingIntactCarton", _OrderNo, strObject3.getString("EquipmentName"), "", _Pid);
							} else {
								IsCollect = "0";
							}
							break;
						case 6:// 归还设备修改设备状态为不再使用中。
							IsCollect = "2";
							break;
						}

					} catch (JSONException e1) {
						e1.printStackTrace();
					}
				} else {
					showNormalDialog(getResources().getString(R.string.No_Internet));
				}
			}
		};

		public EquipmentCollectThread(Context context, String ActionType, String OrderNo, String Binno, String Device, String Pid, int i) {
			this.context = context;
			this._ActionType = ActionType;
			this._OrderNo = OrderNo;
			this._BinNo = Binno;
			this._Device = Device;
			this._Pid = Pid; // 板号
			this.i = i;
		}

		@Override
		public void run() {
			Message mes = new Message();
			switch (i) {
			case 0:
				json = CommonMethods.getEquipmentCollect("PDAPickingIntactCarton", "PDAPickingIntactCarton", _OrderNo, _Device, _BinNo, _ScanBy, _Pid);
				if (json == null) {
					mes.arg1 = Common.ERROR;
				} else {
					mes.arg1 = Common.SUCCESS;
				}
				break;
			case 2:
				json = CommonMethods.getEquipmentCollect("PDAPickingIntactCarton", "CollectDevice", _OrderNo, _Device, _BinNo, _ScanBy, _Pid);
				if (json == null) {
					mes.arg1 = Common.ERROR;
				} else {
					mes.arg1 = Common.SUCCESS;
				}
				break;
			case 3:
				json = CommonMethods.getEquipmentCollect("PDAPickingIntactCarton", "ReturnDevice", _OrderNo, _Device, _BinNo, _ScanBy, _Pid);
				if (json == null) {
					mes.arg1 = Common.ERROR;
				} else {
					mes.arg1 = Common.SUCCESS;
				}
				break;
			case 6:
				json = CommonMethods.getEquipmentCollect("UpdateEquipment", "UpdateEquipment", _OrderNo, _Device, _BinNo, _ScanBy, _Pid);
				if (json == null) {
					mes.arg1 = Common.ERROR;
				} else {
					mes.arg1 = Common.SUCCESS;
				}
				break;
			}
			handler.sendMessage(mes);
		}
	}
}
