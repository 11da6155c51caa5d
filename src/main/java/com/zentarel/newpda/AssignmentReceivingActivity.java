/*
 * Drives a handheld put-away screen: the worker scans a user, a device and then, in one input
 * field, an order number, box numbers or a bin location. Enter in that field loads the order's box
 * list while OperationNo is empty; after that, long codes check boxes in the list and short codes
 * save the checked boxes to that bin. Each server call runs on a worker thread whose Handler,
 * created on the UI thread, applies the result to the shared fields and views. Equipment collect
 * and return prompts change the IsCollect, IsClose and IsDevice flags that decide which dialog
 * appears next.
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
import android.text.InputType;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnKeyListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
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

import java.lang.reflect.Method;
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
 * Implements the key and focus listeners itself, so the user, device and scan fields all route
 * Enter presses and focus changes to onKey and onFocusChange below.
 */
public class AssignmentReceivingActivity extends Activity implements OnKeyListener,OnFocusChangeListener {

	/**
	 * Holds the loaded box rows. It stays null until the first order load, so listeners check it
	 * before reading AssignmentList.
	 */
	private AssignmentAdapter adapterass;
	private ListView myListView;
	private EditText orderno_binno_boxno_edit;
	private EditText boxno_preview;
	private EditText costtime;
	private EditText boxscanrate;
	private EditText scanboxpremintime;
	/**
	 * Order creation time as sent by the server. updateCostTime measures elapsed time from it.
	 */
	private Date CreateDate;
	private Date CurrDate;
	/**
	 * Server clock minus device clock in milliseconds. It is added to System.currentTimeMillis so
	 * that elapsed time is measured on the server's clock.
	 */
	private long DeviationDate;
	/**
	 * Touch-down and latest-move coordinates of a swipe on the list, compared on ACTION_UP to
	 * decide whether to hide the header panels.
	 */
	private float mPosX, mPosY, mCurPosX, mCurPosY;
	private Dialog mDialog;
	private AQuery query;
	LinearLayout Scan_List_Linear;
	LinearLayout Split_List_Linear;
	LinearLayout Unscanned_List_Linear;
	LinearLayout pickingbybox_alllayout;
	private LinearLayout ll_receiving_scan_user;
	private LinearLayout ll_receiving_scan_device;
	private LinearLayout ll_boxno_preview;
	private LinearLayout ll_scanboxpremin;
	private LinearLayout ll_receiving_scan_tips;
	private TextView tv_receiving_scan_user;
	private TextView tv_receiving_scan_device;
	private TextView tv_orderno_binno_boxno_edit;
	private TextView btn_sacnqrcode;
	private TextView btn_siren;
	private TextView operation;
	private TextView receiving_scan_device_confirm;
	/**
	 * Action name sent with GetBoxNoByOperationNo when a scanned order is not an RO or CRO work
	 * order.
	 */
	private String GetDateAction = "GetAssignmentReceivingListNew11";
	private String SaveDateAction = "SaveAssignmentReceivingList";
	String OrderNoRo = "";
	String TruckOrder = "";
	String ScanBy = "";
	String PackageID = "";
	String TQty = "";
	String TCtns = "";
	String OperationNo = "";
	/**
	 * Empty until an order is loaded. onKey uses it to choose between loading an order and
	 * scanning boxes or bins.
	 */
	String BoxNo = "";
	String BinNo = "";
	/**
	 * Set from the server's IsClose value in equipment mode 0. When IsDevice is "1", it decides
	 * whether TpsEquipmentCollect still shows its dialog.
	 */
	String IsClose = "0";
	/**
	 * Reset to 0 after a successful save and incremented for each box matched in ScanBoxNoThread.
	 */
	private int ScanBoxs = 0;
	/**
	 * Total cartons of the loaded order, read from the first JSON row. updatescanboxpremintime
	 * uses it as the base for the progress count.
	 */
	private int TotalCtns = 0;
	/**
	 * Box number of the previous scan, moved into boxno_preview on the next scan so the preview
	 * lags one scan behind.
	 */
	private String preScanBoxNo = "";
	/**
	 * Equipment state written by EquipmentCollectThread and the save handler: "1" when a collect
	 * prompt is due, "2" while a device is held or a return is pending, "0" otherwise. It selects
	 * the button labels and actions in TpsEquipmentCollect.
	 */
	private String IsCollect = "0";
	/**
	 * Set to "1" when the worker declines the device in the collect dialog. After that, further
	 * equipment dialogs appear only when IsClose is "1".
	 */
	private String IsDevice = "";

	/**
	 * Hides or shows the five header panels together and keeps the operation label in step. It
	 * acts only when the label shows the opposite state, so repeated calls with the same
	 * visibility, such as many swipes, change nothing. The method is synchronized on the activity.
	 */
	private synchronized void setView(int visibility) {
		if (visibility == View.GONE && "隐藏".equals(operation.getText().toString())) {
			operation.setText("显示");
			ll_receiving_scan_tips.setVisibility(View.GONE);
			ll_receiving_scan_user.setVisibility(View.GONE);
			ll_receiving_scan_device.setVisibility(View.GONE);
			ll_boxno_preview.setVisibility(View.GONE);
			ll_scanboxpremin.setVisibility(View.GONE);
		} else if(visibility == View.VISIBLE && "显示".equals(operation.getText().toString())){
			operation.setText("隐藏");
			ll_receiving_scan_tips.setVisibility(View.VISIBLE);
			ll_receiving_scan_user.setVisibility(View.VISIBLE);
			ll_receiving_scan_device.setVisibility(View.VISIBLE);
			ll_boxno_preview.setVisibility(View.VISIBLE);
			ll_scanboxpremin.setVisibility(View.VISIBLE);
		}

	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The OrderNo extra, if any, is placed in the scan field by addwidget. Null is turned into
		// an empty string so text() receives a non-null value.
		Intent intent = getIntent();
		OrderNoRo = intent.getStringExtra("OrderNo");
		if (OrderNoRo == null)
			OrderNoRo = "";
		// The full-screen flag and no-title feature are set before setContentView, because Android
		// only accepts requestWindowFeature before the content view exists.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_assignment_receiving);

		operation = ((TextView)findViewById(R.id.operation));
		btn_siren = ((TextView)findViewById(R.id.btn_siren));
		findViewById(R.id.ll_binno).setVisibility(View.GONE);
		ll_receiving_scan_tips = ((LinearLayout)findViewById(R.id.ll_receiving_scan_tips));
		ll_receiving_scan_user = ((LinearLayout)findViewById(R.id.ll_receiving_scan_user));
		ll_receiving_scan_device = ((LinearLayout)findViewById(R.id.ll_receiving_scan_device));
		ll_boxno_preview = ((LinearLayout)findViewById(R.id.ll_boxno_preview));
		ll_scanboxpremin = ((LinearLayout)findViewById(R.id.ll_scanboxpremin));
		// The siren button only warns while unfinished boxes remain. Confirming that warning in
		// showNormalDialog starts SirenThread, which needs at least one row in AssignmentList.
		btn_siren.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				 if (adapterass != null) {
			            if (adapterass.AssignmentList.size() > 0) {
							showNormalDialog("未上架完成,不允許END操作！");
			            }
			        }
			}
			
		});
		// Toggles the header panels according to the label's current text rather than a separate
		// flag.
		operation.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {

				if("显示".equals(operation.getText().toString())){
					setView(android.view.View.VISIBLE);
				}else {
					setView(android.view.View.GONE);
				}
			}
		});
		this.myListView = ((ListView) findViewById(R.id.receivingbox_Scan_list));
		// Any vertical drag of more than 5 pixels on the list, up or down, hides the header
		// panels. Returning false lets the list still scroll normally.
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
					if (mCurPosY - mPosY > 0
							&& (Math.abs(mCurPosY - mPosY) > 5)) {
						setView(View.GONE);
					} else if (mCurPosY - mPosY < 0
							&& (Math.abs(mCurPosY - mPosY) > 5)) {
						setView(View.GONE);
					}
					break;

				}
				return false;
			}
		});


		this.orderno_binno_boxno_edit = ((EditText) findViewById(R.id.orderno_binno_boxno_edit));
		this.boxno_preview = ((EditText) findViewById(R.id.boxno_preview));
		this.costtime = ((EditText) findViewById(R.id.costtime));
		this.boxscanrate = ((EditText) findViewById(R.id.boxscanrate));
		this.scanboxpremintime = ((EditText) findViewById(R.id.scanboxpremintime));
		TextView hGroupTitle = (TextView) findViewById(R.id.assignmentTitle);
		hGroupTitle.setText("上架作業");

		// Keeps the soft keyboard from opening on the scan field before addwidget focuses it.
		disableShowSoftInput();
		addwidget();

	}
	/**
	 * 设备领用归还
	 * @param Tilte  弹出框名称
	 * @param OrderNo  订单号
	 * @param Device  设备
	 * @param BinNo  扫的库位
	 */
	public void TpsEquipmentCollect(String Tilte,String ActionType,final String OrderNo,final String Device,final String BinNo,final String Pid){
		final EditText inputServer = new EditText(AssignmentReceivingActivity.this);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(Tilte).setView(inputServer)
				.setNegativeButton(IsCollect.equals("1")?"不使用设备":"继续使用设备",
						new DialogInterface.OnClickListener() {
							public void onClick(
									DialogInterface dialog,
									int which) {
								if (!IsCollect.equals("1")) {
									new Thread(
											new EquipmentCollectThread(
													AssignmentReceivingActivity.this,
													"UpdateEquipment",
													OrderNo,
													BinNo,
													"",
													Pid,
													6)
									).start();
								} else {
									IsDevice = "1";
								}
							}
						});
		builder.setPositiveButton(IsCollect.equals("1")?"确认":"扫描储位",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
										int which) {

						if (IsCollect.equals("1")) {
							new Thread(
									new EquipmentCollectThread(
											AssignmentReceivingActivity.this,
											"CollectDevice",
											OrderNo,
											BinNo,
											inputServer
													.getText()
													.toString()
													.replace("\n", ""),
											Pid,
											2)
							).start();
						} else {
							new Thread(
									new EquipmentCollectThread(
											AssignmentReceivingActivity.this,
											"ReturnDevice",
											OrderNo,
											inputServer
													.getText()
													.toString()
													.replace("\n", ""),
											Device,
											Pid,
											3)
							).start();
						}
					}
				});
		// The dialog appears unless IsDevice is "1". In that case it appears only when the server
		// set IsClose to "1".
		if(!IsDevice.equals("1")){
			builder.show();
		}
		if(IsDevice.equals("1")){
			if(IsClose.equals("1")){
				builder.show();
			}
		}
	}
	/**
	 * Plays the default ringtone for one second, sleeping the calling thread meanwhile, then shows
	 * a message dialog. Confirm returns focus to the scan field with its text selected. For the
	 * two unfinished-put-away messages, confirm also starts SirenThread, which leaves the screen
	 * after its server call.
	 */
	private void showNormalDialog(final String Tips) {
		//系统默认铃声
		Uri uri1 = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
		Ringtone rt1 = RingtoneManager.getRingtone(getApplicationContext(),uri1);
		rt1.play();
		try {
			Thread.sleep(1000);
			}
		catch (InterruptedException e) {
			e.printStackTrace();
			}
		rt1.stop();

		final AlertDialog.Builder normalDialog = new AlertDialog.Builder(AssignmentReceivingActivity.this);
		normalDialog.setTitle("消息提示");
		normalDialog.setMessage(Tips);
		normalDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (Tips.equals("未上架完成,確認要返回嗎？") || Tips.equals("未上架完成,不允許END操作！")) {
					new Thread(
							new SirenThread(AssignmentReceivingActivity.this, "1")
					).start();
				}
				query.id(R.id.orderno_binno_boxno_edit).getEditText().selectAll();
				query.id(R.id.orderno_binno_boxno_edit).getEditText().requestFocus();
			}
		});

		normalDialog.setNegativeButton("关闭", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

				// For every message except the two unfinished-put-away messages, Close rings again
				// for 1.5 seconds and shows the same dialog again, so only Confirm dismisses it.
				if (!Tips.equals("未上架完成,確認要返回嗎？") && !Tips.equals("未上架完成,不允許END操作！")) {
					Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
					Ringtone rt = RingtoneManager.getRingtone(getApplicationContext(), uri);
					rt.play();
					try {
						Thread.sleep(1500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					rt.stop();
					normalDialog.show();
				}

			}
		});
		// 显示
		normalDialog.show();
	}
	/**
	 * Stops the scan field from opening the soft keyboard. API 10 and below use TYPE_NULL. Newer
	 * versions call setShowSoftInputOnFocus(false) through reflection. Any reflection failure is
	 * swallowed and the default keyboard behaviour stays.
	 */
	public void disableShowSoftInput() {
		EditText et_orderno_binno_boxno_edit = (EditText) findViewById(R.id.orderno_binno_boxno_edit);
		if (android.os.Build.VERSION.SDK_INT <= 10) {
			et_orderno_binno_boxno_edit.setInputType(InputType.TYPE_NULL);
		} else {
			Class<EditText> cls = EditText.class;
			Method method = null;
			try {
				method = cls.getMethod("setShowSoftInputOnFocus", boolean.class);
				method.setAccessible(true);
				method.invoke(et_orderno_binno_boxno_edit, false);
			} catch (Exception e) {
				
			}
		}
	}

	
	/**
	 * Wires the title, the QR button and the three input fields. It fills the user and device
	 * fields from the "User" preferences and the scan field from the intent's order number. The
	 * scan field's focus request comes last, so it ends up focused.
	 */
	public void addwidget() {
		TextView hGroupTitle = (TextView) findViewById(R.id.assignmentTitle);
		hGroupTitle.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Leaving is immediate when no order is loaded or every row is gone. Otherwise the
				// warning dialog goes through showNormalDialog and SirenThread before
				// onBackPressed.
				if (adapterass == null) {
					InputMethodManager imm =(InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);  
					imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);  
					AssignmentReceivingActivity.this.onBackPressed();
				} else {
					if(adapterass.AssignmentList.size()>0){
						showNormalDialog("未上架完成,確認要返回嗎？");
					}else{
						InputMethodManager imm =(InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);  
						imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
						AssignmentReceivingActivity.this.onBackPressed();
					}
				}
			}
		});
		 btn_sacnqrcode = ((TextView) findViewById(R.id.btn_sacnqrcode));
		  btn_sacnqrcode.setOnClickListener(new android.view.View.OnClickListener() {
		   public void onClick(View paramView) {
		    Intent localIntent = new Intent();
		    localIntent.setClass(AssignmentReceivingActivity.this,
		    		BinNoQrCodeOpenClose.class);
		    AssignmentReceivingActivity.this.startActivity(localIntent);
		    overridePendingTransition(R.anim.slide_in_right,
		      R.anim.slide_out_left);
		   }
		  });

		tv_receiving_scan_user = ((TextView) findViewById(R.id.tv_receiving_scan_user));
		tv_receiving_scan_device = ((TextView) findViewById(R.id.tv_receiving_scan_device));
		receiving_scan_device_confirm = ((TextView) findViewById(R.id.receiving_scan_device_confirm));
		tv_orderno_binno_boxno_edit = ((TextView) findViewById(R.id.tv_orderno_binno_boxno_edit));

		query = new AQuery(this);

		// ScanBy starts from the saved user name. The save thread's constructor later overwrites
		// it with the user field's text.
		SharedPreferences sp = this.getSharedPreferences("User",
				Context.MODE_PRIVATE);
		ScanBy = sp.getString("UserName", null);
		query.id(R.id.receiving_scan_user).getEditText().setOnFocusChangeListener(this);
		query.id(R.id.receiving_scan_device).getEditText().setOnFocusChangeListener(this);
		query.id(R.id.orderno_binno_boxno_edit).getEditText().setOnFocusChangeListener(this);
		query.id(R.id.receiving_scan_device_confirm).clicked(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						query.id(R.id.orderno_binno_boxno_edit).getEditText()
								.requestFocus();
					}
				});
		query.id(R.id.receiving_scan_user).getEditText().setOnKeyListener(this);
		query.id(R.id.receiving_scan_device).getEditText().setOnKeyListener(this);
		query.id(R.id.orderno_binno_boxno_edit).getEditText()
				.setOnKeyListener(this);
		query.id(R.id.receiving_scan_user).getEditText()
				.requestFocus();
		query.id(R.id.receiving_scan_user).text(
				sp.getString("UserName", null));
		query.id(R.id.receiving_scan_device).text(
				sp.getString("Device", null));
		query.id(R.id.orderno_binno_boxno_edit).text(OrderNoRo);
		query.id(R.id.orderno_binno_boxno_edit).getEditText().requestFocus();
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		boolean flag = false;
		int id = v.getId();
		switch (keyCode) {
			case KeyEvent.KEYCODE_ENTER:
				if (event.getAction() == KeyEvent.ACTION_DOWN) {// 回车键
					flag = true;
					String user = "";
					String device = "";
					String strInput = "";
					switch (id) {
						case R.id.receiving_scan_user:

							user = query.id(R.id.receiving_scan_user).getText()
									.toString().trim();
							// A loading dialog is shown here and dismissed by
							// NewUser_DeviceThread's handler after the lookup, whether it
							// succeeded or failed.
							mDialog = CommonM.addDialog(AssignmentReceivingActivity.this,
									R.layout.loading_process_dialog_anim);
							SharedPreferences sp = this.getSharedPreferences("User",
									Context.MODE_PRIVATE);
							sp.edit()
									.putString("UserName", user)
									.commit();
							NewUser_DeviceThread newUser_deviceThread = new NewUser_DeviceThread();
							newUser_deviceThread.setUser(user);
							newUser_deviceThread.setI(0);
							new Thread(newUser_deviceThread).start();
							break;
						case R.id.receiving_scan_device:
							device = query.id(R.id.receiving_scan_device)
									.getText().toString().trim();
							// A ";" is appended so each scan adds one entry. For "D1;D2", the
							// field becomes "D1;D2;" and the lookup runs for "D2". For an empty
							// field, ";" splits into no elements, so the text is only selected.
							query.id(R.id.receiving_scan_device).text(
									device + ";");
							device = query.id(R.id.receiving_scan_device)
									.getText().toString().trim();
							SharedPreferences sp1 = this.getSharedPreferences("User",
									Context.MODE_PRIVATE);
							sp1.edit()
									.putString("Device", device)
									.commit();
							String[] devices = device.split(";");
							EditText et = (EditText) findViewById(R.id.receiving_scan_device);
							et.setSelection(et.getText().length());
							if (devices.length > 0
									&& !"".equals(devices[devices.length - 1])) {
								mDialog = CommonM.addDialog(AssignmentReceivingActivity.this,
										R.layout.loading_process_dialog_anim);
								NewUser_DeviceThread newUser_deviceThread1 = new NewUser_DeviceThread();
								newUser_deviceThread1
										.setDevice(devices[devices.length - 1]);
								newUser_deviceThread1.setI(1);
								new Thread(newUser_deviceThread1).start();
							} else {
								query.id(R.id.receiving_scan_device)
										.getEditText().selectAll();
							}
							break;
						case R.id.orderno_binno_boxno_edit:
							strInput = query.id(R.id.orderno_binno_boxno_edit)
									.getText().toString().trim()
									.toUpperCase();
							String user1 = query.id(R.id.receiving_scan_user)
									.getText().toString().trim();
							String device1 = query.id(R.id.receiving_scan_device)
									.getText().toString().trim();

							// The first Enter with no loaded order treats the input as an order
							// number. After that, an input of 15 or more characters is treated as
							// a box number and checked in the list. A shorter one, such as
							// "A01-02", is treated as a bin, and all checked boxes are saved to
							// it.
							if (OperationNo.equals("")) {
								new Thread(new GetAssignmentReceivingListThread(
										AssignmentReceivingActivity.this, strInput))
										.start();// 获取上架单号获得下面的箱号

							} else {
								if (strInput.length() >= 15) {
									new Thread(new ScanBoxNoThread(
											AssignmentReceivingActivity.this, strInput))
											.start();
								} else {
									new Thread(new NewSaveAssignmentReceivingListThread(
											AssignmentReceivingActivity.this,
											strInput,user1,device1)).start();// 保存上架单下面的箱号
								}
							}
							break;
					}
					return flag;
				}
			default:
				return flag;
		}

	}

	/**
	 * Validates a scanned user (i = 0) or device (i = 1) on a background thread. The handler,
	 * built on the UI thread where onKey creates this object, reads Rows from the first JSON row.
	 * Rows 0 shows the server's Msg and refocuses the field. Rows 1 does nothing. A null reply
	 * shows the no-internet dialog.
	 */
	@SuppressLint("HandlerLeak")
	public class NewUser_DeviceThread extends Thread {
		int i = 0;
		String user;
		String device;
		JSONArray json = null;
		Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				if (msg.arg1 == Common.SUCCESS) {

					try {
						JSONObject strObject = json.getJSONObject(0);
						switch (strObject.getInt("Rows")) {
							case 0:
								switch (i) {
									case 0:
										Toast.makeText(AssignmentReceivingActivity.this,
												strObject.getString("Msg"),
												Toast.LENGTH_SHORT).show();
										query.id(R.id.receiving_scan_user)
												.getEditText().requestFocus();
										break;
									case 1:
										Toast.makeText(AssignmentReceivingActivity.this,
												strObject.getString("Msg"),
												Toast.LENGTH_SHORT).show();
										query.id(R.id.receiving_scan_device)
												.getEditText().selectAll();
										query.id(R.id.receiving_scan_device)
												.getEditText().requestFocus();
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
					showNormalDialog(getResources().getString(R.string.No_Internet));
				}
				// mDialog is the loading dialog created in onKey just before this thread started.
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

			// An i other than 0 or 1 leaves json null and so reports an error.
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
	 * Saves the checked boxes of the loaded order to the scanned bin. The server's Flag decides
	 * the outcome: "N" means nothing was saved, "Y" means the boxes were stored, and "X" opens the
	 * device page or reports an invalid bin, depending on Msg.
	 */
	@SuppressLint("HandlerLeak")
	public class NewSaveAssignmentReceivingListThread extends Thread {
		Context context;
		String BinNo, BoxNos;
		String Device;
		String User;
		JSONArray json = null;
		String Flag = "N";
		Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				if (msg.arg1 == Common.SUCCESS) {
					if (Flag.equals("N")) {
						boxTextFocus();
						// Flag ='N' ,提示扫描码
						showNormalDialog("暫無箱號可保存，請射箱號！");
					}
					else if (Flag.equals("Y")) {
						// Flag ='Y'，清空上架列表，继续提示扫描储位或者箱号
						adapterass.deleteIsChecked();
						adapterass.notifyRcvDataSetChanged();
						myListView.setAdapter(adapterass);
						ScanBoxs = 0;
						if (myListView.getCount() == 0) {
							OperationNo = "";

						}
						// The returned count is the number of boxes already handled. For example,
						// "10/20" means 10 of 20 cartons.
						long ischecknum = updatescanboxpremintime(updateCostTime());
						boxscanrate.setText(ischecknum + "/" + TotalCtns);
						boxTextFocus();
						boxno_preview.setText("");
						preScanBoxNo = "";
						boxTextFocus();


						//系统默认闹钟铃声
						Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
						Ringtone rt = RingtoneManager.getRingtone(getApplicationContext(),uri);
						rt.play();
						try {
							Thread.sleep(500);
						}
						catch (InterruptedException e) {
							e.printStackTrace();
						}
						rt.stop();
					}
					if(Flag.equals("X")) {

						try {
							// For Flag "X", the server's Msg chooses between opening
							// DeviceRateActivity and reporting an invalid bin.
							if (json.getJSONObject(0).getString("Msg").toString().equals("領用設備")) {
								Intent localIntent1 = new Intent();
								localIntent1.setClass(AssignmentReceivingActivity.this,
										DeviceRateActivity.class);
								AssignmentReceivingActivity.this.startActivity(localIntent1);
								overridePendingTransition(R.anim.slide_in_right,
										R.anim.slide_out_left);
							}else {
								boxTextFocus();
								showNormalDialog("Invalid BinLocation or No Available BinLocation.");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

				} else {
					boxTextFocus();
					showNormalDialog(getResources().getString(R.string.No_Internet));
				}
			}
		};

		// 保存上架单下面的箱号
		public NewSaveAssignmentReceivingListThread(Context context,
				String binno,String User,String Device) {
			super();
			this.context = context;
			BinNo = binno;
			// Writes the activity's ScanBy field rather than the unused User field, so the save
			// call below sends the user field's text.
			ScanBy = User;
			this.Device = Device;
		}

		@Override
		public void run() {
			// A looper is prepared because the handler field was created on the UI thread;
			// the looper is quit after the message is sent, so this thread ends.
			Looper.prepare();
			Message msg = new Message();
			// With no checked boxes, this sends Flag "N" and returns without reaching the save
			// call below.
			List<String> Boxs = adapterass.getIsCheck();
			if (Boxs.size() == 0) {
				msg.arg1 = Common.SUCCESS;
				Flag = "N";
				handler.sendMessage(msg);
				Looper.myLooper().quit();
				return;
			}
			String mac = Shippingzc.getMacAddr();
			// The checked box numbers are joined with commas, for example "B1,B2". They are sent
			// with the bin, user, device list and the device's MAC address.
			json = CommonMethods.SaveBoxNoByOperationNo(OperationNo,
					listToString(Boxs, ','), BinNo, ScanBy,Device, SaveDateAction,mac,"PDARacking");
			if (json == null) {
				msg.arg1 = Common.ERROR;
			} else {
				msg.arg1 = Common.SUCCESS;
				try {
					// If Flag cannot be read, it stays "N" and the handler reports that there are
					// no boxes to save.
					Flag = json.getJSONObject(0).getString("Flag").toString();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			handler.sendMessage(msg);
			Looper.myLooper().quit();
		}
	}

	/**
	 * Older save variant. It reads the user from preferences, omits the device and MAC, and, when
	 * the list empties while IsCollect is "2", opens the device-return dialog.
	 */
	@SuppressLint("HandlerLeak")
	public class SaveAssignmentReceivingListThread extends Thread {
		Context context;
		String BinNo, BoxNos;
		JSONArray json = null;
		String Flag = "N";
		Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				if (msg.arg1 == Common.SUCCESS) {
					if (Flag.equals("N")) {
						boxTextFocus();
						// Flag ='N' ,提示扫描码
						showNormalDialog("暫無箱號可保存，請掃箱號！");

					}
					else if (Flag.equals("Y")) {
						// Flag ='Y'，清空上架列表，继续提示扫描储位或者箱号
						adapterass.deleteIsChecked();
						adapterass.notifyRcvDataSetChanged();
						myListView.setAdapter(adapterass);
						ScanBoxs = 0;
						if (myListView.getCount() == 0) {
							OperationNo = "";
							if(IsCollect.equals("2")){
								IsCollect = "2";
								TpsEquipmentCollect("归还设备提醒","PDARacking",OperationNo,"","",PackageID);
							}

						}
						long ischecknum = updatescanboxpremintime(updateCostTime());
						boxscanrate.setText(ischecknum + "/" + TotalCtns);
						boxTextFocus();
						boxno_preview.setText("");
						preScanBoxNo = "";
						boxTextFocus();
					}
					if(Flag.equals("X")) {

						try {
							if (json.getJSONObject(0).getString("Msg").toString().equals("領用設備")) {
								Intent localIntent1 = new Intent();
								localIntent1.setClass(AssignmentReceivingActivity.this,
										DeviceRateActivity.class);
								AssignmentReceivingActivity.this.startActivity(localIntent1);
								overridePendingTransition(R.anim.slide_in_right,
										R.anim.slide_out_left);
							}else {
								boxTextFocus();
								showNormalDialog("Invalid BinLocation or No Available BinLocation.");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

				} else {
					boxTextFocus();
					showNormalDialog(getResources().getString(R.string.No_Internet));
				}
			}
		};

		// 保存上架单下面的箱号
		public SaveAssignmentReceivingListThread(Context context,
				String binno) {
			super();
			this.context = context;
			BinNo = binno;
			SharedPreferences sp = AssignmentReceivingActivity.this.getSharedPreferences("User",
					Context.MODE_PRIVATE);
			ScanBy = sp.getString("UserName", null);
		}

		@Override
		public void run() {
			Looper.prepare();
			Message msg = new Message();
			List<String> Boxs = adapterass.getIsCheck();
			if (Boxs.size() == 0) {
				msg.arg1 = Common.SUCCESS;
				Flag = "N";
				handler.sendMessage(msg);
				Looper.loop();
			}
			json = CommonMethods.SaveBoxNoByOperationNo(OperationNo,
					listToString(Boxs, ','), BinNo, ScanBy, SaveDateAction);
			if (json == null) {
				msg.arg1 = Common.ERROR;
			} else {
				msg.arg1 = Common.SUCCESS;
				try {
					Flag = json.getJSONObject(0).getString("Flag").toString();

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			handler.sendMessage(msg);
			Looper.myLooper().quit();
			Looper.loop();
		}
	}

	/**
	 * Loads an order's boxes. Input starting with "RO" or "CRO" in any case is posted as
	 * swmsWorkOrder to the scheduling service and yields a JSON object. Any other input uses
	 * GetBoxNoByOperationNo and yields a JSON array. The handler branches on which of the two
	 * results is non-null rather than on msg.arg1.
	 */
	@SuppressLint("HandlerLeak")
	public class GetAssignmentReceivingListThread extends Thread {
		Context context;
		JSONArray json = null;
		String ScanBy = "";
		String InputStr = "";
		String Device = "";
		JSONObject jsonobj = null;
		Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				if (json != null) {
					List<AssignmentEntity> iLA = new ArrayList<AssignmentEntity>();
					try {

						DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm"); //加上时间

						if (json.length() > 0) {
							// TotalCtns, OperationNo and the two dates come only from the first
							// row. Each row becomes an entity whose IsPak "1" marks it abnormal.
							TotalCtns = Integer.parseInt(json.getJSONObject(0)
									.getString("TotalCtns"));
							OperationNo = json.getJSONObject(0)
									.getString("OperationNo");

							try {
								CreateDate = sdf.parse(json.getJSONObject(0)
										.getString("CreateDate"));
								CurrDate = sdf.parse(json.getJSONObject(0)
										.getString("CurrDate"));
								// DeviationDate is server time minus device time. For example, a
								// server 60000 ms ahead gives +60000, and updateCostTime adds it
								// back.
								DeviationDate=CurrDate.getTime() - System.currentTimeMillis();
								
							} catch (ParseException e) {
								// If a date fails to parse, CreateDate falls back to the current
								// device time, so the elapsed time starts near zero.
								CreateDate = new Date();
								e.printStackTrace();
							}
						}
						for (int i = 0; i < json.length(); i++) {
							AssignmentEntity ass = new AssignmentEntity();
							ass.setBoxNo(json.getJSONObject(i)
									.getString("PackageID").trim().toUpperCase());
							ass.setBinNo(json.getJSONObject(i)
									.getString("BinNo").trim().toUpperCase());
							ass.setIsAbnormal(json.getJSONObject(i)
									.getString("IsPak").equals("1"));
							iLA.add(ass);
						}
						myListView.setAdapter(null);
						adapterass = new AssignmentAdapter(
								AssignmentReceivingActivity.this, iLA);
						myListView.setAdapter(adapterass);
						long ischecknum = updatescanboxpremintime(updateCostTime());
						boxscanrate.setText(ischecknum + "/" + TotalCtns);
						// After an array-based load, the equipment status is queried in mode 0.
						// Its reply may open the collect or return dialog.
						new Thread(
								new EquipmentCollectThread(
										AssignmentReceivingActivity.this,
										"PDARacking",
										InputStr,
										"",
										"",
										PackageID,
										0)
						).start();

						boxTextFocus();

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else if(jsonobj != null){
					try {
						OperationNo = "";
						JSONArray ordersArry = new JSONArray(jsonobj.getString("items"));
						List<AssignmentEntity> iLA = new ArrayList<AssignmentEntity>();
						for (int j = 0; j < ordersArry.length(); j++) {
							JSONArray packagesArry = new JSONArray(ordersArry.getJSONObject(j).getString("packages"));
							try {
								DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm"); //加上时间

								if (packagesArry.length() > 0) {
									// OperationNo is built as a comma-terminated list with one
									// "bxt" entry per order that has packages, e.g. "A1,B2,".
									OperationNo = OperationNo+ordersArry.getJSONObject(j).getString("bxt")+",";
									try {
										CreateDate = sdf.parse(ordersArry.getJSONObject(0).getString("createDate"));
										CurrDate = sdf.parse(ordersArry.getJSONObject(0).getString("serverDate"));
										DeviationDate=CurrDate.getTime() - System.currentTimeMillis();

									} catch (ParseException e) {
										CreateDate = new Date();
										e.printStackTrace();
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
							for (int i = 0; i < packagesArry.length(); i++) {
								if(packagesArry.getJSONObject(i).getString("flag").trim().toUpperCase().equals("0")) {
									AssignmentEntity ass = new AssignmentEntity();
									ass.setBoxNo(packagesArry.getJSONObject(i).getString("packageId").trim().toUpperCase());
									ass.setBinNo(packagesArry.getJSONObject(i).getString("binNo").trim().toUpperCase());
									iLA.add(ass);
								}
							}
						}

						myListView.setAdapter(null);
						adapterass = new AssignmentAdapter(
								AssignmentReceivingActivity.this, iLA);
						myListView.setAdapter(adapterass);
						long ischecknum = updatescanboxpremintime(updateCostTime());
						// This branch uses the number of listed packages as the denominator
						// instead of TotalCtns.
						boxscanrate.setText(ischecknum + "/" + iLA.size());
						boxTextFocus();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else {
					Toast.makeText(AssignmentReceivingActivity.this,
							getResources().getString(R.string.No_Internet),
							Toast.LENGTH_SHORT).show();
				}
			}
		};

		public GetAssignmentReceivingListThread(Context context,
				String inputStr) {

			super();
			this.context = context;
			this.InputStr = inputStr;
			SharedPreferences sp = AssignmentReceivingActivity.this.getSharedPreferences("User",
					Context.MODE_PRIVATE);
			this.ScanBy = sp.getString("UserName", null);
			this.Device = sp.getString("Device", null);
		}

		@Override
		public void run() {
			Looper.prepare();
			Message mess = new Message();
			if(InputStr.toUpperCase().startsWith("RO") || InputStr.toUpperCase().startsWith("CRO")) {
				JSONObject object = new JSONObject();
				try {
					object.put("swmsWorkOrder",InputStr);

				} catch (JSONException e) {
					e.printStackTrace();
				}
				jsonobj = CommonMethods.GetUserImtreatedListToken("http://203.0.113.10:9091/scheduling/racking/operation/query-work-details", object.toString(), context);

				if (jsonobj == null) {
					mess.arg1 = Common.ERROR;
				} else {
					mess.arg1 = Common.SUCCESS;
				}
			}else {
				json = CommonMethods.GetBoxNoByOperationNo(InputStr,
						GetDateAction);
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
	 * Posts the order, under swmsWorkOrder for RO or CRO input and workOrder otherwise, together
	 * with the user code, to an assignment-check service. Whatever the reply, its handler then
	 * starts GetAssignmentReceivingListThread for the same input.
	 */
	@SuppressLint("HandlerLeak")
	public class CheckThread extends Thread {
		Context context;
		JSONArray json = null;
		String ScanBy = "";
		String InputStr = "";
		String Device = "";
		JSONObject jsonobj = null;
		Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				new Thread(new GetAssignmentReceivingListThread(
						AssignmentReceivingActivity.this, InputStr))
						.start();// 获取上架单号获得下面的箱号
			}
		};

		public CheckThread(Context context,
							   String inputStrt) {

			super();
			this.context = context;
			this.InputStr = inputStrt;
			SharedPreferences sp = AssignmentReceivingActivity.this.getSharedPreferences("User",
					Context.MODE_PRIVATE);
			this.ScanBy = sp.getString("UserName", null);
			this.Device = sp.getString("Device", null);
		}

		@Override
		public void run() {
			Looper.prepare();
			Message mess = new Message();
			JSONObject object = new JSONObject();
			try {
				if(InputStr.toUpperCase().startsWith("RO") || InputStr.toUpperCase().startsWith("CRO")){
					object.put("swmsWorkOrder",InputStr);
				}else {
					object.put("workOrder",InputStr);
				}
				object.put("userCode",ScanBy);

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
	 * Sends the siren action for the current OperationNo and the first listed box, together with
	 * the user and MAC address. Its handler then calls onBackPressed regardless of the reply. The
	 * list must have at least one row, which the callers in showNormalDialog guarantee by checking
	 * the size first.
	 */
	@SuppressLint("HandlerLeak")
	public class SirenThread extends Thread {
		Context context;
		JSONArray json = null;
		String ScanBy = "";
		String InputStr = "";
		String Device = "";
		View view;
		Handler handler = new Handler() {
			public void handleMessage(Message msg) {

				onBackPressed();

			}
		};

		public SirenThread(Context context,
						   String inputStrt) {

			super();
			this.context = context;
			this.InputStr = inputStrt;
			SharedPreferences sp = AssignmentReceivingActivity.this.getSharedPreferences("User",
					Context.MODE_PRIVATE);
			this.ScanBy = sp.getString("UserName", null);
			this.Device = sp.getString("Device", null);
		}

		@Override
		public void run() {
			Looper.prepare();
			Message mess = new Message();
			String mac = Shippingzc.getMacAddr();
			json = CommonMethods.getSirenActrion(
					"PDARackingIP", OperationNo, adapterass.AssignmentList.get(0).getBoxNo(), ScanBy,mac,
					"","PDARacking");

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
	 * Checks a scanned box in the list without a server call. The limit is tested before the new
	 * box is added: with 5 boxes checked, a sixth is accepted, and with 6 checked, the next scan
	 * is refused with a prompt to scan a bin.
	 */
	@SuppressLint("HandlerLeak")
	public class ScanBoxNoThread extends Thread {
		Context context;
		String BoxsNo = "";
		String Flag = "Y";
		Handler handler = new Handler() {
			public void handleMessage(Message msg) {

				// The preview shows the box scanned before this one, then this box becomes the one
				// to preview next time.
				boxno_preview.setText(preScanBoxNo);
				preScanBoxNo = BoxsNo;
				int indexBoxNo = adapterass.getPositionByBoxNo(BoxsNo);
				if (Flag.equals("X")) {
					// 收住扫描
					boxTextFocus();
					showNormalDialog("一次最多上架6箱，請射儲位！");

				} else {
					// An index of -1 means the box is not in the loaded order, and a
					// check-the-box-number dialog is shown.
					if (indexBoxNo != -1) {
						adapterass.checkByPosition(indexBoxNo);
						adapterass.notifyRcvDataSetChanged();
						myListView.setAdapter(adapterass);
						ScanBoxs++;
						boxTextFocus();
					} else {
						boxTextFocus();
						showNormalDialog("請核對箱號！");
					}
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
			if (adapterass.getIsCheck().size() >= 6) {
				Flag = "X";
			}
			handler.sendMessage(mess);
			Looper.myLooper().quit();
		}
	}

	/**
	 * Makes one equipment call chosen by i: 0 queries status after an order load, 2 collects a
	 * device, 3 returns one, and 6 updates. The handler turns the first JSON row into the next
	 * IsCollect value and, where the code says so, reopens TpsEquipmentCollect.
	 */
	@SuppressLint("HandlerLeak")
	public class EquipmentCollectThread extends Thread {
		Context context;
		int i = 0;
		String _ActionType;
		String _OrderNo;
		String _BinNo;
		String _Device;
		String _Pid;
		JSONArray json = null;
		String _ScanBy = "";
		Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				if (msg.arg1 == Common.SUCCESS) {
					try {
						switch (i) {
							case 0:
								JSONObject strObject = json.getJSONObject(0);

								// IsStill 1 means a device is still held, so a return dialog
								// follows. RowsID 1 asks for a collect dialog and takes IsClose
								// from the server. RowsID 4 marks a device as held without a
								// dialog. Any other value clears the state.
								if (strObject.getInt("IsStill") == 1) {
									IsCollect = "2";
									TpsEquipmentCollect(strObject.getString("Mag"),
											"PDARacking",_OrderNo,strObject.getString("EquipmentName"),"",_Pid);
								}else{
									if(strObject.getInt("RowsID") == 1){
										IsClose = strObject.getString("IsClose");
										IsCollect = "1";
										TpsEquipmentCollect("设备使用提醒",
												"PDARacking",
												_OrderNo,
												strObject.getString("EquipmentName"),
												"",
												_Pid);
									}else {
										if(strObject.getInt("RowsID") == 4){
											IsCollect = "2";
										}else {
											IsCollect = "0";
										}
									}
								}

								break;
							case 2:
								JSONObject strObject1 = json.getJSONObject(0);

								// A positive RowsID after a collect shows the collect dialog again
								// with the server's message. Otherwise the device counts as
								// collected and IsCollect becomes "2".
								if (strObject1.getInt("RowsID") > 0) {

									IsCollect = "1";
									TpsEquipmentCollect(strObject1.getString("Mag"),
											"PDARacking",_OrderNo,strObject1.getString("EquipmentName"),"",_Pid);

								}else{
									IsCollect = "2";
								}
								break;
							case 3:
								JSONObject strObject11 = json.getJSONObject(0);

								// A positive RowsID after a return keeps IsCollect "2" and shows
								// the return dialog again. Otherwise no device is held.
								if (strObject11.getInt("RowsID") > 0) {
									IsCollect = "2";
									TpsEquipmentCollect(strObject11.getString("Mag"),
											"PDARacking",_OrderNo,strObject11.getString("EquipmentName"),"",_Pid);
								}else{
									IsCollect = "0";
								}
								break;
							case 6:
								IsCollect = "2";
								break;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				} else {
					showNormalDialog(getResources().getString(R.string.No_Internet));
				}
			}
		};

		public EquipmentCollectThread(Context context,
										 String ActionType,
										 String OrderNo,
										 String Binno,
										 String Device,
										 String Pid,int i) {

			super();
			this.context = context;
			_ActionType = ActionType;
			_OrderNo = OrderNo;
			_BinNo = Binno;
			_Device = Device;
			_Pid = Pid;
			this.i = i;
			SharedPreferences sp = AssignmentReceivingActivity.this.getSharedPreferences("User",
					Context.MODE_PRIVATE);
			_ScanBy = sp.getString("UserName", null);
		}

		@Override
		public void run() {
			Message mes = new Message();

			// Each mode sends its own pair of action names. An i outside 0, 2, 3 and 6 leaves arg1
			// at 0 and json null.
			switch (i) {
				case 0:
					json = CommonMethods.getEquipmentCollect("PDARacking","PDARacking", _OrderNo,
							_Device,_BinNo, _ScanBy,_Pid);
					if (json == null) {
						mes.arg1 = Common.ERROR;
					} else {
						mes.arg1 = Common.SUCCESS;
					}
					break;
				case 2:
					json = CommonMethods.getEquipmentCollect("PDARacking","CollectDevice", _OrderNo,
							_Device,_BinNo, _ScanBy,_Pid);
					if (json == null) {
						mes.arg1 = Common.ERROR;
					} else {
						mes.arg1 = Common.SUCCESS;
					}
					break;
				case 3:
					json = CommonMethods.getEquipmentCollect("PDARacking","ReturnDevice", _OrderNo,
							_Device,_BinNo, _ScanBy,_Pid);
					if (json == null) {
						mes.arg1 = Common.ERROR;
					} else {
						mes.arg1 = Common.SUCCESS;
					}
					break;
				case 6:
					json = CommonMethods.getEquipmentCollect("UpdateEquipment","UpdateEquipment", _OrderNo,
							_Device,_BinNo, _ScanBy,_Pid);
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
	/**
	 * Joins the items with the separator between them and none at the end. For example,
	 * ["B1","B2"] with ',' gives "B1,B2", and an empty list gives "".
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
	 * Shows the time since order creation, on the server's clock, as HH:MM and returns it in
	 * milliseconds. For example, 3,780,000 ms gives 1 hour and 63 - 60 = 3 minutes, shown as
	 * "01:03". If CreateDate is null, the exception is caught and "00:00" with 0 is the result.
	 */
	public long updateCostTime() {
		long dateDiff=0;
		try {
			dateDiff =  (System.currentTimeMillis()+DeviationDate - CreateDate.getTime());
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		long hours=dateDiff/(60*60*1000);		
		long min=dateDiff/(60*1000)-hours*60;	
		costtime
				.setText((lpad(2, hours)+ ":" + lpad(2, min)));

		return dateDiff;
	}
	/**
	 * Counts handled boxes as TotalCtns minus the adapter rows not yet checked. It shows the time
	 * per handled box and returns that count, or 0 when it is not positive. For example, with 20
	 * cartons, 12 rows and 2 checked: 20 - 10 = 10 handled, and 600,000 ms / 10 shows "00:01".
	 */
	public long updatescanboxpremintime(long costertime) {
		long ischecknum = (long)adapterass.getCount()- adapterass.getIsCheck().size();
		
		long scanboxpercostertime = 0;
		if (((long)TotalCtns-ischecknum) > 0) {
			scanboxpercostertime = costertime
					/ ((long)TotalCtns-ischecknum);
		}
	
		
		long hours=scanboxpercostertime/(60*60*1000);		
		long min=scanboxpercostertime/(60*1000)-hours*60;
	
			
		scanboxpremintime.setText((lpad(2, hours)+ ":" + lpad(2,
				min)));
		
		return ((long)TotalCtns-ischecknum) > 0 ? (long)TotalCtns-ischecknum
				: 0;
	}

	/**
	 * Clears the scan field and focuses it so the next scan starts fresh. Handlers call it before
	 * showing any dialog.
	 */
	public void boxTextFocus() {
		orderno_binno_boxno_edit.setText("");
		query.id(R.id.orderno_binno_boxno_edit).getEditText()
				.requestFocus();
	}

	/**
	 * Zero-pads to at least the given width without truncating. For example, (2, 5) gives "05" and
	 * (2, 123) gives "123".
	 */
	private String lpad(int length, long number) {
		String f = "%0" + length + "d";
		return String.format(f, number);
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		receiving_scan_device_confirm.setSelected(false);
		switch (v.getId()) {
			case R.id.receiving_scan_user:
				if (hasFocus) {
					query.id(R.id.receiving_scan_tips).text("請掃描員工");
					tv_receiving_scan_user.setSelected(true);
					tv_receiving_scan_device.setSelected(false);
					tv_orderno_binno_boxno_edit.setSelected(false);
				}
				break;
			case R.id.receiving_scan_device:
				if (hasFocus) {
					query.id(R.id.receiving_scan_tips).text("請掃描設備");
					tv_receiving_scan_user.setSelected(false);
					tv_receiving_scan_device.setSelected(true);
					receiving_scan_device_confirm.setSelected(true);
					tv_orderno_binno_boxno_edit.setSelected(false);
				}
				break;
			case R.id.orderno_binno_boxno_edit:
				if (hasFocus) {
					query.id(R.id.receiving_scan_tips).text("請掃描PKGID");
					tv_receiving_scan_user.setSelected(false);
					tv_receiving_scan_device.setSelected(false);
					tv_orderno_binno_boxno_edit.setSelected(true);
				}
				break;
		}
	}

}
