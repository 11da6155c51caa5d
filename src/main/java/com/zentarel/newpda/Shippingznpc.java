/*
 * Drives a warehouse PDA screen that checks out the trucks and packages of a loading in a fixed
 * order. The scanner's Enter key is routed through onKey: first the staff and device codes, then a
 * loading code, then the next expected truck code, then the next expected package id. Each
 * accepted scan starts a worker that calls CommonMethods, and its Handler, created on the main
 * thread, updates the list and moves focus to the next field. TruckNo and Pkgid hold the next code
 * the operator must scan, and are refilled from each server reply. Box saving, box scanning and
 * abnormal-box threads share the adapter, timer and counter fields.
 */
package com.zentarel.newpda;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnMultiChoiceClickListener;
import android.content.SharedPreferences;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnKeyListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.zentarel.Adapter.AssignmentAdapter;
import com.zentarel.Common.CommonM;
import com.zentarel.Common.CommonMethods;

import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.zentarel.Common.Common;

/**
 * Registered as the key and focus listener of the scan fields, so one onKey and one onFocusChange
 * serve every field.
 */
public class Shippingznpc extends Activity implements OnKeyListener, OnFocusChangeListener {
	private EditText znpc_pkgid, znpc_truck, costtime, boxno_preview,
			boxscanrate, orderno_binno_boxno_edit;
	private TextView operation,
	receiving_scan_device_confirm, tv_receiving_scan_user, tv_receiving_scan_device,
	tv_orderno_binno_boxno_edit, tv_znpc_pkgid, tv_znpc_truck;
	private String lastClickId;
	private String GetDateAction = "GetAssignmentShippingList";
	/**
	 * Action name passed to SaveBoxNoByOperationNo when the checked boxes are saved.
	 */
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
	/**
	 * Total carton count that updatescanboxpremintime measures scan progress against.
	 */
	private int TotalCtns = 0;
	/**
	 * Last scanned box number, cut to 25 characters; ScanBoxNoThread shows it in boxno_preview on
	 * the next scan.
	 */
	private String preScanBoxNo = "";
	
	private Date CreateDate;
	private Date CurrDate;
	/**
	 * Offset in milliseconds that updateCostTime adds to the device clock before subtracting
	 * CreateDate.
	 */
	private long DeviationDate;
	
	private long lastClickTime;
	
	private Dialog mDialog;
	private ListView myListView;
	private AssignmentAdapter adapterass;
	private AQuery query;
	LinearLayout Unscanned_List_Linear, Split_List_Linear, Scan_List_Linear;
	LinearLayout pickingbybox_alllayout;
	
	private LinearLayout 	ll_receiving_scan_tips, ll_receiving_scan_user, ll_receiving_scan_device,
							ll_scanboxpremin, ll_boxno_preview;


	private float mPosX;
	private float mPosY;
	private float mCurPosX;
	private float mCurPosY;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// 去掉Activity上面的状态栏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Must run before setContentView, because window features cannot be requested once content
		// is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		// The views looked up below only exist after this layout is inflated.
		this.setContentView(R.layout.new_shipping_znpc);
		operation = (TextView) findViewById(R.id.operation);
		// 扫描区域
		ll_receiving_scan_tips = (LinearLayout)findViewById(R.id.ll_receiving_scan_tips);
		ll_receiving_scan_user = (LinearLayout)findViewById(R.id.ll_receiving_scan_user);
		ll_receiving_scan_device = (LinearLayout)findViewById(R.id.ll_receiving_scan_device);
		orderno_binno_boxno_edit = (EditText)this.findViewById(R.id.orderno_binno_boxno_edit);
		boxno_preview = (EditText)this.findViewById(R.id.boxno_preview);
		znpc_pkgid = (EditText)this.findViewById(R.id.znpc_pkgid);
		znpc_truck = (EditText)this.findViewById(R.id.znpc_truck);
		
		TextView assignmentTitle = (TextView) findViewById(R.id.assignmentTitle);
		assignmentTitle.setText("智能排車");
		addwidget();

	}
	/**
	 * 消息提示框
	 * @param Tips
	 */
	private void showNormalDialog(String Tips) {
		// 声明一个构造器
		final AlertDialog.Builder normalDialog = new AlertDialog.Builder(this);
		// The builder is final so the negative button's listener can show it again.
		normalDialog.setTitle("消息提示");
		normalDialog.setMessage(Tips);
		// The positive button has an empty listener, so pressing it only closes the dialog.
		normalDialog.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				});
		// Pressing "关闭" plays the default ringtone and then reopens the same message, so the
		// operator has to acknowledge with "确定".
		normalDialog.setNegativeButton("关闭", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				 Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
				 Ringtone rt = RingtoneManager.getRingtone(getApplicationContext(), uri);
				 rt.play();
				    try {
						// Holds the main thread for 1500 ms while the ringtone plays; stop() then
						// cuts it off.
						Thread.sleep(1500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				    rt.stop();
				// Calling show() on the builder creates and shows a new dialog with the same
				// title, message and buttons.
				normalDialog.show();
			}
		});
		// 显示
		normalDialog.show();
	}
	

	/**
	 * Wires the screen's input behaviour: back navigation from the title, focus and Enter handling
	 * on the five scan fields, and user and device codes prefilled from the "User" preferences.
	 */
	public void addwidget() {
		TextView BackImage = (TextView) findViewById(R.id.assignmentTitle);
		// Tapping the title hides the soft keyboard first, then acts like the back key.
		BackImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				manager.hideSoftInputFromWindow(v.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
				onBackPressed();
			}
		});
		

		/* 扫描区 */
		// 扫描员工
		tv_receiving_scan_user = (TextView)findViewById(R.id.tv_receiving_scan_user);
		// 扫描设备
		tv_receiving_scan_device = (TextView)findViewById(R.id.tv_receiving_scan_device);
		// 扫描设备提交
		receiving_scan_device_confirm = (TextView)findViewById(R.id.receiving_scan_device_confirm);
		// 扫描TruckNo
		tv_orderno_binno_boxno_edit = (TextView)findViewById(R.id.tv_orderno_binno_boxno_edit);
		
		tv_znpc_pkgid = (TextView)findViewById(R.id.tv_znpc_pkgid);
		tv_znpc_truck = (TextView)findViewById(R.id.tv_znpc_truck);
		
		// The AQuery helper is kept in a field; onKey and every worker Handler use it to read and
		// write fields by id.
		query = new AQuery(this);
		// 读取員工信息，可以重复使用，不需要再手动输入了
		SharedPreferences sp = getSharedPreferences("User", MODE_PRIVATE);
	 	// A staff code saved by an earlier session becomes ScanBy right away; it is null if none
	 	// was ever saved.
	 	ScanBy = sp.getString("UserName", null);
		// The focus listener updates the tip text and label highlight for each field that gains
		// focus.
		query.id(R.id.receiving_scan_user).getEditText()
				.setOnFocusChangeListener(this);
	 	query.id(R.id.receiving_scan_device).getEditText()
				.setOnFocusChangeListener(this);
		query.id(R.id.orderno_binno_boxno_edit).getEditText()
		.setOnFocusChangeListener(this);

		query.id(R.id.znpc_pkgid).getEditText()
		.setOnFocusChangeListener(this);
		query.id(R.id.znpc_truck).getEditText()
		.setOnFocusChangeListener(this);


		// 扫描设备成功，点击确定按钮
		query.id(R.id.receiving_scan_device_confirm).clicked(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Confirming the device list moves the operator on to the loading field.
				query.id(R.id.orderno_binno_boxno_edit).getEditText().requestFocus();
			}
		});
		// Each scan field's Enter key goes to onKey, which tells the fields apart by view id.
		query.id(R.id.receiving_scan_user).getEditText()
				.setOnKeyListener((OnKeyListener) this);
		query.id(R.id.receiving_scan_device).getEditText()
				.setOnKeyListener((OnKeyListener) this);
		query.id(R.id.orderno_binno_boxno_edit).getEditText()
		.setOnKeyListener((OnKeyListener) this);

		query.id(R.id.znpc_pkgid).getEditText()
		.setOnKeyListener((OnKeyListener) this);
		query.id(R.id.znpc_truck).getEditText()
		.setOnKeyListener((OnKeyListener) this);

		
		// Prefilled from the same preferences that onKey writes after each user or device scan.
		query.id(R.id.receiving_scan_user).text(sp.getString("UserName", null));
		query.id(R.id.receiving_scan_device).text(sp.getString("Device", null));
		/* 扫描区 */
		
		// 进入页面时Loading输入框获得焦点
		query.id(R.id.orderno_binno_boxno_edit).getEditText().requestFocus();


	}

	
	/**
	 * 处理各扫描框的回车输入
	 */
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Only Enter key-down events are handled, so each scan triggers one lookup, not a second
		// one on key-up.
		int id = v.getId();
		// 回车键
		if (KeyEvent.KEYCODE_ENTER == keyCode
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// The case order follows the scan sequence in reverse: truck, package, loading, then
			// user and device.
			switch (id) {
			case R.id.znpc_truck:
					// Input is trimmed and upper-cased before the checks, so scanner padding and
					// lower case do not cause a rejection.
					String strtxt = query.id(R.id.znpc_truck).getText().toString().trim().toUpperCase();
					// A truck code is accepted only if it has 13 characters and starts with "TXT".
					if(strtxt.length() == 13 && strtxt.substring(0, 3).toUpperCase().equals("TXT")){
						// Only the truck chosen as next by the loading lookup is accepted;
						// scanning a later one out of order is refused.
						if(strtxt.equals(TruckNo)){
							// Mode 2 fetches the package list of this truck, and the reply sets
							// Pkgid.
							new Thread(new GetAssignmentShippingListThread(this, strtxt,2)).start();
							}else{
								showNormalDialog("請按順序掃描TXT");
								query.id(R.id.znpc_truck).text("");
								query.id(R.id.znpc_truck).getEditText().requestFocus();
							}

						}else{
						showNormalDialog("無效的Truck");
						query.id(R.id.znpc_truck).text("");
						query.id(R.id.znpc_truck).getEditText().requestFocus();
					}
				
			
				break;
			case R.id.znpc_pkgid:
					String strpkgid = query.id(R.id.znpc_pkgid).getText().toString().trim().toUpperCase();
					// Package ids of 12 or more characters are refused with the same message as an
					// out-of-order id.
					if(strpkgid.length() < 12){
						// Mode 1 sends TruckNo together with this package id to the server.
						if(strpkgid.equals(Pkgid)){
						new Thread(new GetAssignmentShippingListThread(this, strpkgid,1)).start();
						}else{
							showNormalDialog("請按順序掃描Pkgid");
							query.id(R.id.znpc_pkgid).text("");
							query.id(R.id.znpc_pkgid).getEditText().requestFocus();
						}

					}else{
						showNormalDialog("請按順序掃描Pkgid");
						query.id(R.id.znpc_pkgid).text("");
						query.id(R.id.znpc_pkgid).getEditText().requestFocus();
					}
				
			
				break;
			case R.id.orderno_binno_boxno_edit:
				String strInput = query.id(R.id.orderno_binno_boxno_edit).getText().toString().trim().toUpperCase();
				strInput.toLowerCase();
				// A loading code has 13 characters and starts with "LD", for example "LD" followed
				// by 11 more characters.
				if(strInput.length() == 13 && strInput.substring(0, 2).toUpperCase().equals("LD")){
				Loading = strInput;
				new Thread(new GetAssignmentShippingListThread(this, Loading,0)).start();
				}else{
					showNormalDialog("無效的Loading");
					query.id(R.id.orderno_binno_boxno_edit).text("");
					query.id(R.id.orderno_binno_boxno_edit).getEditText().requestFocus();
				}
				break;
			case R.id.receiving_scan_user:
				String user = query.id(R.id.receiving_scan_user).getText().toString().trim();
				// The progress dialog is dismissed by NewUser_DeviceThread's handler after the
				// check finishes.
				mDialog = CommonM.addDialog(this, R.layout.loading_process_dialog_anim);;
				SharedPreferences sp = getSharedPreferences("User", MODE_PRIVATE);
				// The staff code is saved before validation, so it is prefilled next time even if
				// the server rejects it.
				sp.edit().putString("UserName", user).commit();
				NewUser_DeviceThread newUser_deviceThread1 = new NewUser_DeviceThread();
				newUser_deviceThread1.setUser(user);
				newUser_deviceThread1.setI(0);
				new Thread(newUser_deviceThread1).start();
				break;
			case R.id.receiving_scan_device:		
				//掃碼設備後，回車掃碼下一個設備。
				String device = query.id(R.id.receiving_scan_device).getText().toString().trim();
				// A ";" is added after each scanned device, so the field builds up a list such as
				// "D1;D2;".
				query.id(R.id.receiving_scan_device).text(device + ";");
				device = query.id(R.id.receiving_scan_device).getText().toString().trim();
				SharedPreferences sp_device = getSharedPreferences("User", MODE_PRIVATE);
				sp_device.edit().putString("Device", device).commit();
				// split drops trailing empty strings: "D1;D2;" gives ["D1","D2"] and the last
				// device is checked, while ";" alone gives an empty array.
				String[] devices = device.split(";");
				EditText et=(EditText)findViewById(R.id.receiving_scan_device);
				et.setSelection(et.getText().length()); 

				// If nothing new was scanned, the text is selected so the next scan replaces it
				// and no server call is made.
				if(devices.length>0 && !"".equals(devices[devices.length-1])){
					mDialog = CommonM.addDialog(this, R.layout.loading_process_dialog_anim);;
					NewUser_DeviceThread newUser_deviceThread2 = new NewUser_DeviceThread();
					newUser_deviceThread2.setDevice(devices[devices.length-1]);
					newUser_deviceThread2.setI(1);
					new Thread(newUser_deviceThread2).start();
				}else{
					query.id(R.id.receiving_scan_device).getEditText().selectAll();
				}
				break;
	
			}

		}
		// Returning false lets the EditText also apply its default handling to the key.
		return false;
	}
	

	
	/**
	 * Checks one staff code (i = 0) or one device code (i = 1) with the server; setI must be
	 * called before start so run picks the right lookup.
	 */
	@SuppressLint("HandlerLeak")
	public class NewUser_DeviceThread extends Thread {
		String user;
		String device;
		int i = 0;
		JSONArray json = null;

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
		 * The handler field is set up in the constructor, which runs on the main thread, so
		 * handleMessage runs there as well.
		 */
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Success only means a reply arrived; its first object's Rows says whether the
				// code exists.
				if (msg.arg1 == Common.SUCCESS) {
					try {
						JSONObject strObject = json.getJSONObject(0);
						// Rows：1-存在 0-不存在
						switch (strObject.getInt("Rows")) {
						// Rows 0 means the code is unknown: the server's Msg is shown and focus
						// goes back to the field that was scanned.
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
					Toast.makeText(Shippingznpc.this,
							getResources().getString(R.string.No_Internet),
							Toast.LENGTH_SHORT).show();
				}
				// Runs on both success and failure, so the progress dialog opened in onKey always
				// closes.
				if (mDialog.isShowing()) {
					mDialog.dismiss();
				}
			}

		};

		/**
		 * Runs on a worker thread; a null reply from either lookup is reported as Common.ERROR.
		 */
		public void run() {
			Message mes = new Message();
			switch(i){
			case 0:
				json = CommonMethods.getReceiving_User(user);
				break;
			case 1:
				json = CommonMethods.getReceiving_Device(device);
				break;
			}
		
			if (json == null) {
				mes.arg1 = Common.ERROR;
			} else
				mes.arg1 = Common.SUCCESS;
			handler.sendMessage(mes);
		}

	}
	/**
	 * Saves the boxes checked in the adapter against LoadingNo, after checking the scanned bin
	 * code against it.
	 */
	@SuppressLint("HandlerLeak")
	public class SaveAssignmentReceivingListThread extends Thread {
		JSONArray json = null;
		Context context;
		String BoxNos;
		String BinNo;
		/**
		 * Result code read by the handler: "Y" saved, "X" bad bin, "Z" wrong code scanned,
		 * "PICKINGEND" finish; the server's reply sets the first two.
		 */
		String Flag = "N";
		String Devcie = "";

		public SaveAssignmentReceivingListThread(Context context, String binno) {
			this.context = context;
			this.BinNo = binno;
			// Reads the saved staff code into the activity's ScanBy field; run replaces it with
			// the user field's text before saving.
			SharedPreferences sp = getSharedPreferences("User", MODE_PRIVATE);
		 	ScanBy = sp.getString("UserName", null);
		 	Devcie = sp.getString("Devcie", null);
		}

		/**
		 * Only reacts to the Flag values listed above; any other flag leaves the screen as it is.
		 */
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.arg1 == Common.SUCCESS) {
					// On "Y" the checked boxes become really checked, and if every row is done the
					// list, LoadingNo and counters are cleared.
					if (Flag.equals("Y")) {
						// 處理完成列表
						adapterass.setIsReallyChecked();

						// Also marks the rows that belong to LoadingNo as really checked.
						adapterass.updateIsReallyCheckedBinNo(LoadingNo);

						if (adapterass.IsAllReallyChecked()) {
							adapterass.deleteAll();
							OperationNo = "";
							LoadingNo = "";
							boxno_preview.setText("");
							costtime.setText("");
							boxscanrate.setText("");
						}
						
						// 重新排序
						adapterass.AdjustTheOrder();
						adapterass.notifyDataSetChanged();
						myListView.setAdapter(adapterass);
						
						// updateCostTime refreshes the elapsed time; its result feeds the
						// scanned-count calculation.
						long ischecknum = updatescanboxpremintime(updateCostTime());
						
						// Shows progress as scanned/total, for example 4/10.
						boxscanrate.setText(ischecknum + "/" + TotalCtns);
						
						
						
						// 清除扫描区箱号
						boxTextFocus();
						// The preview and preScanBoxNo are cleared so the next scan does not show
						// the box that was just saved.
						boxno_preview.setText("");
						preScanBoxNo = "";

						// 重置输入框
						boxTextFocus();
					}
					// "X" only shows a toast; the list and input are left unchanged.
					if(Flag.equals("X")){
						Toast.makeText(context, "Invalid BinLocation or No Available BinLocation.", Toast.LENGTH_SHORT).show();
					}
					
					// "Z" asks the operator to scan LoadingNo itself; listViewException is pointed
					// at this dialog's list.
					if(Flag.equals("Z")){
						AlertDialog dlg = new AlertDialog.Builder(Shippingznpc.this)
						.setTitle(LoadingNo)
						.setMessage("Pls Scan [" + LoadingNo+ "]")
						.setPositiveButton("Confirm",null).create();
				        listViewException = dlg.getListView();  
						dlg.show();
						boxTextFocus();
					}
					// "PICKINGEND" empties the list and resets the operation without saving.
					if (Flag.equals("PICKINGEND")) {
						// 清空列表
						adapterass.deleteAll();
						OperationNo = "";
						LoadingNo = "";
						boxno_preview.setText("");
						costtime.setText("");
						boxscanrate.setText("");
						
						// 重置输入框
						boxTextFocus();
					}
				} else {
					Toast.makeText(context,
							getResources().getString(R.string.No_Internet),
							Toast.LENGTH_SHORT).show();
				}
			}
		};

		/**
		 * Decides the flag locally before any server call: the code "PICKINGEND" or a code
		 * different from LoadingNo never reaches the server.
		 */
		public void run() {
			Looper.prepare();
			Message msg = new Message();

			// 获取扫描内容
			List<String> Boxs = adapterass.getIsCheck();

			// The comparison is case-insensitive, so "pickingend" also finishes the operation.
			if ("PICKINGEND".equals(BinNo.trim().toUpperCase())) {
				msg.arg1 = Common.SUCCESS;
				Flag = "PICKINGEND";
			} else {
				// Saving only happens when the scanned code is the current LoadingNo.
				if(!LoadingNo.toUpperCase().equals(BinNo.trim().toUpperCase())){
					msg.arg1 = Common.SUCCESS;
					Flag = "Z";				
				}else{
			
				// The user and device texts are read from the screen fields, not from the values
				// read in the constructor.
				String user = query.id(R.id.receiving_scan_user).getText().toString().trim();
				String device = query.id(R.id.receiving_scan_device).getText().toString().trim();
				ScanBy = user;
				// The checked box numbers are sent as one comma-separated string built by
				// listToString.
				json = CommonMethods.SaveBoxNoByOperationNo(LoadingNo,
						listToString(Boxs, ','), BinNo, ScanBy, device, SaveDateAction);
	
				if (json == null) {
					msg.arg1 = Common.ERROR;
				} else {
					msg.arg1 = Common.SUCCESS;
					try {
						// If the reply has no "Flag", the JSONException is logged and Flag stays
						// "N", which the handler ignores.
						Flag = json.getJSONObject(0).getString("Flag")
								.toString();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			}
			// Delivered to the main-thread handler; the Looper prepared here is quit before
			// loop(), so loop() returns at once and the thread ends.
			handler.sendMessage(msg);
			Looper.myLooper().quit();
			Looper.loop();
		}
	}


	/**
	 * Asks the server for a socket endpoint and sends the text "open" to it once; its handler does
	 * nothing.
	 */
	@SuppressLint("HandlerLeak")
	public class GetSocketThread extends Thread {
		JSONArray json = null;
		Context context;
		int i;
		String InputStr = "";
		String ScanBy = "";
		String Device = "";

		public GetSocketThread(Context context) {
			this.i = i;
			this.context = context;
		}

		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
			}
		};

		public void run() {
			Looper.prepare();
			Message mess = new Message();

			String mac = Shippingzc.getMacAddr();

			// The reply's SelectText field gives the host and its SortFields field gives the port.
			json = CommonMethods.getSocket("PDAAbnormal", "本地放货");

			if (json != null) {
				try {
					// Endpoint used when the reply lacks either field; the JSONException is logged
					// and these values stay.
					String host = "192.168.2.103";
					int port = 80;
					try {
						host = json.getJSONObject(0).getString("SelectText")
								.toString();
						port = json.getJSONObject(0).getInt("SortFields");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// Connects, writes, flushes and closes in one pass; network errors are logged
					// and the thread still posts its empty message.
					Socket socket = new Socket(host, port);
					// The 10-second timeout only applies to reads, and none are made here.
					socket.setSoTimeout(10000);
					OutputStream outputStream = socket.getOutputStream();
					String open = "open";
					outputStream.write(open.getBytes());
					outputStream.flush();
					socket.close();
				} catch (UnknownHostException e) {
					Log.e("UnknownHost", "来自服务器的数据");
					e.printStackTrace();
				} catch (IOException e) {
					Log.e("IOException", "来自服务器的数据");
					e.printStackTrace();
				}
			}
			handler.sendMessage(mess);
			Looper.myLooper().quit();
			Looper.loop();
		}
	}

	/**
	 * Fetches the list for one scan step, chosen by i: 0 loads the trucks of a loading, 2 the
	 * packages of a truck, 1 submits a package of the truck.
	 */
	@SuppressLint("HandlerLeak")
	public class GetAssignmentShippingListThread extends Thread {
		JSONArray json = null;
		Context context;
		/**
		 * Mode set by onKey: 0 after a loading scan, 2 after a truck scan, 1 after a package scan.
		 */
		int i;
		String InputStr = "";
		String ScanBy = "";
		String Device = "";

		public GetAssignmentShippingListThread(Context context, String inputStrt, int i) {
			this.i = i;
			this.context = context;
			this.InputStr = inputStrt;
			// Staff and device codes come from the preferences that onKey saves, and are sent only
			// in mode 1.
			SharedPreferences sp = getSharedPreferences("User", MODE_PRIVATE);
		 	ScanBy = sp.getString("UserName", null);
		 	Device = sp.getString("Device", null);
		}

		/**
		 * Success is judged only by json != null; the message's arg1 is never set in run.
		 */
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// A null reply means no server answer, and the lists and expected codes stay as
				// they were.
				if (json != null) {
					
					ArrayList<String> list_type = new ArrayList<String>();
					// Mode 0 replaces TruckNo with the first truck whose flag is not "Y", so
					// trucks must be scanned in the server's order.
					if(i == 0){
					TruckNo = "";
					for (int i = 0; i < json.length(); i++) {
						try {
						// Trucks flagged "Y" are left out of the list; the rest are shown in
						// order.
						if(!json.getJSONObject(i).getString("flag").equals("Y")){
							if(TruckNo.equals("")){
								
								TruckNo = json.getJSONObject(i).getString("txt");

							}
							
							list_type.add(json.getJSONObject(i).getString("txt"));
							
						}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
						// An empty reply means the loading code was wrong; a reply where every
						// truck is flagged "Y" means the loading is done.
						if(json.length() == 0){
							showNormalDialog("單號掃描錯誤");
							query.id(R.id.orderno_binno_boxno_edit).getEditText().requestFocus();
							return;
						}else{
							if(TruckNo.equals("")){
								query.id(R.id.orderno_binno_boxno_edit).getEditText().requestFocus();
								showNormalDialog("該Loding中TXT已經出貨完畢");
								return;
							}
						}
							
					}else{
						// Modes 1 and 2 share this branch; a "Rows" key in the first object marks
						// a status reply, not a list.
						try {
							JSONObject strObject = json.getJSONObject(0);
							if(strObject.toString().contains("Rows")){
							int sss = strObject.getInt("Rows");
							// Rows 0, -1 or -2 rejects the scan: the server's Msg is shown and the
							// truck field is cleared for a new scan.
							if(sss == 0 || sss == -1 || sss == -2){
								showNormalDialog(strObject.getString("Msg"));
								query.id(R.id.znpc_truck).text("");
								query.id(R.id.znpc_truck).getEditText().requestFocus();
								return;
							}
							// Rows 100 ends the truck: both expected codes and the list are
							// cleared, and focus goes back to the truck field.
							if(sss == 100){
								showNormalDialog(strObject.getString("Msg"));
								query.id(R.id.znpc_truck).text("");
								query.id(R.id.znpc_pkgid).text("");
								query.id(R.id.znpc_truck).getEditText().requestFocus();
								Pkgid = "";
								TruckNo = "";
								ListView listsv = (ListView) findViewById(R.id.shipping_zncp_list);
								listsv.setAdapter(null);
								return;
							}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// The first ReceivingNo in the reply becomes the package id that must be
						// scanned next; every ReceivingNo is listed.
						Pkgid = "";
							for (int i = 0; i < json.length(); i++) {
								try {
								if(Pkgid.equals("")){
								
									Pkgid = json.getJSONObject(i).getString("ReceivingNo");

								}
								
								list_type.add(json.getJSONObject(i).getString("ReceivingNo"));
								
								} catch (JSONException e) {
									e.printStackTrace();
								}
					
						}
					
					
					}
					// The same list view shows trucks in mode 0 and packages in modes 1 and 2.
					ArrayAdapter<String> adapter = new ArrayAdapter<String>(
							Shippingznpc.this,
							android.R.layout.simple_list_item_1, list_type);
					
					ListView listView = (ListView) findViewById(R.id.shipping_zncp_list);
					listView.setAdapter(adapter);
					// After mode 0 focus goes to the truck field, after mode 2 to the package
					// field; mode 1 leaves focus where it is.
					if(i == 0){
					query.id(R.id.znpc_truck).text("");
					query.id(R.id.znpc_truck).getEditText().requestFocus();	
					}else if(i == 2){
					query.id(R.id.znpc_pkgid).text("");
					query.id(R.id.znpc_pkgid).getEditText().requestFocus();	
					}
				} else {
					Toast.makeText(Shippingznpc.this,
							getResources().getString(R.string.No_Internet),
							Toast.LENGTH_SHORT).show();
				}
			}
		};

		/**
		 * Runs the network call for the mode on this worker thread and then posts to the
		 * main-thread handler.
		 */
		public void run() {
			Looper.prepare();
			Message mess = new Message();
			// The device's MAC address is read for every mode but only sent in mode 1.
			String mac = Shippingzc.getMacAddr();

			if (i == 0) {
				json = CommonMethods
						.getShipping_TruckList(InputStr);
			}
			if (i == 2) {
				json = CommonMethods
						.getShipping_Shipping_getLoadingTruckList(InputStr);
			}
			// Mode 1 sends the expected truck, the scanned package, staff, device and MAC through
			// the five-argument overload.
			if (i == 1) {
				json = CommonMethods
						.getShipping_Shipping_getLoadingTruckList(TruckNo,InputStr,ScanBy,Device,mac);
			}
			// Posted even when json is null; the handler shows the no-internet toast in that case.
			handler.sendMessage(mess);
			Looper.myLooper().quit();
			Looper.loop();
		}
	}

	/**
	 * Matches a scanned box number against the adapter on the main thread; run only posts one
	 * message.
	 */
	@SuppressLint("HandlerLeak")
	public class ScanBoxNoThread extends Thread {
		String BoxsNo = "";
		Context context;

		public ScanBoxNoThread(Context context, String strInput) {
			BoxsNo = strInput;
			this.context = context;
		}

		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {

				// preScanBoxNo
				boxno_preview.setText(preScanBoxNo);
				// The preview shows the box scanned before this one, and this box is saved for the
				// next scan, cut to its first 25 characters.
				preScanBoxNo = BoxsNo;
				if (BoxsNo.length() > 25) {
					preScanBoxNo = BoxsNo.substring(0, 25);
				}

				// 查看扫码内容与箱号一致
				int indexBoxNo = adapterass.getPositionByBoxNo(BoxsNo);

				// A match checks the row, scrolls to it and clears the field for the next box.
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
					// An unmatched box gets a centred long toast with an image added in front of
					// its text.
					Toast toast = Toast.makeText(getApplicationContext(),
							"此箱号不属于当前操作单号！", Toast.LENGTH_LONG);

					toast.setGravity(Gravity.CENTER, 0, 0);
					LinearLayout toastView = (LinearLayout) toast.getView();
					ImageView imageCodeProject = new ImageView(
							getApplicationContext());
					imageCodeProject.setImageResource(R.drawable.cry);
					toastView.addView(imageCodeProject, 0);
					toast.show();
				}

			}
		};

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
	 * 获取异常类型
	 */
	@SuppressLint("HandlerLeak")
	public class UpdateExceptionBoxThread extends Thread {
		/**
		 * Fetches the abnormal types for BoxNo and shows them as a multi-choice dialog; confirming
		 * starts DeleteExceptionBoxNoThread with the chosen types.
		 */
		JSONArray json = null;
		Context context;
		ListView listView = null;
		String BoxNo = "";
		String BinNo = "";
		String ScanBy = "";

		public UpdateExceptionBoxThread(Context context, String boxNo,
				String binNo) {
			this.context = context;
			this.BoxNo = boxNo;
			this.BinNo = binNo;
			SharedPreferences sp = getSharedPreferences("User", MODE_PRIVATE);
			this.ScanBy = sp.getString("UserName", null);
		}

		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (json != null) {
					try {
						ArrayList<String> seleteValues = new ArrayList<String>();
						// A type is pre-ticked when its BKFields value is "Y".
						boolean[] arr = new boolean[json.length()];
						for (int i = 0; i < json.length(); i++) {
							seleteValues.add(json.getJSONObject(i)
									.getString("SelectValue").trim());
							// Reading a missing field throws, and the catch below drops the whole
							// dialog.
							arr[i] = json.getJSONObject(i).getString("BKFields")
									.trim().equals("Y");
						}
						 
						// The multi-choice listener is empty; the ticked rows are read from
						// listViewException when "确定" is pressed.
						AlertDialog dlg = new AlertDialog.Builder(Shippingznpc.this)
								.setTitle(BoxNo)
								.setMultiChoiceItems(seleteValues.toArray(new String[0]), arr, new OnMultiChoiceClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                                    }
                                })
								.setPositiveButton("确定", new DialogInterface.OnClickListener() {  
				                    @Override  
				                    public void onClick(DialogInterface dialog, int which) {
				                    	// Builds a comma-joined list with a trailing comma, for
				                    	// example "A,B,", from the rows ticked in
				                    	// listViewException.
				                    	String s = "";
				                        for(int i=0;i<listViewException.getCount();i++)
				                        {
				                        	if(listViewException.getCheckedItemPositions().get(i))
				                        	{
				                        		s+=listViewException.getAdapter().getItem(i)+",";
				                        	}
				                        }
				                        // Nothing is sent when no type is ticked.
				                        if(s.length()!= 0){
				                        	new Thread(new DeleteExceptionBoxNoThread(Shippingznpc.this, BoxNo,s)).start();
				                        }
				                    }  
				                })
								.setNegativeButton("取消", null).create();    
								  
						// Stores this dialog's list in the shared field before show, so the
						// positive button reads the rows of the right dialog.
						listViewException = dlg.getListView();  
						dlg.show();
					} catch (Exception e) {
						e.printStackTrace();
					}

					
				} else {
					Toast.makeText(Shippingznpc.this,
							getResources().getString(R.string.No_Internet),
							Toast.LENGTH_SHORT).show();
				}
			}
		};

		public void run() {
			Looper.prepare();
			Message mess = new Message();

			// The staff code from the preferences is sent with the box number.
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
	 * Reports the chosen abnormal types for one box to the server and marks that box's row
	 * abnormal.
	 */
	@SuppressLint("HandlerLeak")
	public class DeleteExceptionBoxNoThread extends Thread {
		String BoxsNo = "";
		Context context;
		String ExceptionList = "";
		String Flag;

		public DeleteExceptionBoxNoThread(Context context, String boxNo, String exceptionList) {
			BoxsNo = boxNo;
			this.ExceptionList = exceptionList;
			this.context = context;
			// This class has no ScanBy field of its own, so this sets the activity's ScanBy, which
			// is then sent in run.
			SharedPreferences sp = getSharedPreferences("User", MODE_PRIVATE);
			ScanBy = sp.getString("UserName", null);
		}
		JSONArray json = null;
		Handler handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				// 查看扫码内容与箱号一致
				int indexBoxNo = adapterass.getPositionByBoxNo(BoxsNo);
				// The row is marked abnormal only when a reply arrived; Flag, the server's "msg",
				// is shown as a toast.
				if (json != null) {
					// 标记为异常
					adapterass.setIsAbnormalByBoxNo(BoxsNo);
					adapterass.notifyDataSetChanged();
					myListView.setAdapter(adapterass);
					myListView.setSelection(indexBoxNo);
					Toast.makeText(Shippingznpc.this, Flag, Toast.LENGTH_SHORT)
							.show();
				} else {
					Toast.makeText(Shippingznpc.this,
							getResources().getString(R.string.No_Internet),
							Toast.LENGTH_SHORT).show();
				}

			}
		};
		String BinNos = "";

		public void run() {
			Message mess = new Message();
			Looper.prepare();

			// The box's bin number is taken from its adapter row and sent with the report.
			BinNos = adapterass.getObject(
					adapterass.getPositionByBoxNo(BoxsNo)).getBinNo();

			// OperationNo and the fixed source name "Assignmentshipping" go with the box, bin,
			// types and staff code.
			json = CommonMethods.ShippingBinNoAbnormal(OperationNo, BoxsNo,
					BinNos, ExceptionList, "", ScanBy, "Assignmentshipping");

			if (json == null) {
				mess.arg1 = Common.ERROR;
			} else {
				mess.arg1 = Common.SUCCESS;
				try {
					// If the reply has no "msg", Flag stays null and the handler's toast shows
					// that null.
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
	 * Joins the items' string forms with the separator: [A, B, C] and ',' give "A,B,C"; an empty
	 * list gives "".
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
	 * 花費時間
	 * 
	 * @return 花費的毫秒数
	 */
	public long updateCostTime() {
		// Milliseconds elapsed since CreateDate, adjusted by DeviationDate; if the calculation
		// throws, it stays 0 and "00:00" is shown.
		long between = 0;
		try {
			// Adding DeviationDate adjusts the device clock by that offset before subtracting
			// CreateDate.
			between = System.currentTimeMillis() + DeviationDate
					- CreateDate.getTime();// 得到两者的毫秒数

		} catch (Exception ex) {
			ex.printStackTrace();
		}
		// Example: 5,400,000 ms gives hour 1 and min 90 - 60 = 30.
		long hour = between / (60 * 60 * 1000);
		long min = (between / (60 * 1000)) - hour * 60;
		// Shown as HH:MM, so the example above reads "01:30"; hours over 99 keep all their digits.
		costtime.setText(lpad(2, hour) + ":" + lpad(2, min));

		return between;
	}

	/**
	 * 平均时间
	 * 
	 * @param between
	 *            花費時間
	 * @return 已扫描件数
	 */
	public long updatescanboxpremintime(long between) {

		// Rows not yet really checked, for example 10 rows with 4 checked gives 6.
		long isnotchecknum = adapterass.getCount()
				- adapterass.getIsReallyChecked().size();
		long date = 0;
		// Guards the division; with TotalCtns 10 and 6 unchecked, the average is between / 4.
		if ((TotalCtns - isnotchecknum) > 0) {
			date = between / (TotalCtns - isnotchecknum);
		}

		long hour = date / (60 * 60 * 1000);
		long min = date / (60 * 1000) - hour * 60;
		// The returned value is the scanned count, TotalCtns minus unchecked: 10 - 6 = 4, never
		// below 0.
		return (TotalCtns - isnotchecknum) > 0 ? (TotalCtns - isnotchecknum)
				: 0;
	}
	
	/**
	 * Clears the loading/box field and gives it focus by every available route, so the next scan
	 * lands there.
	 */
	public void boxTextFocus(){
		orderno_binno_boxno_edit.setText("");
		orderno_binno_boxno_edit.selectAll();
		orderno_binno_boxno_edit.setFocusable(true);
		orderno_binno_boxno_edit.setFocusableInTouchMode(true);
		orderno_binno_boxno_edit.requestFocus();
		orderno_binno_boxno_edit.requestFocusFromTouch();
		query.id(R.id.orderno_binno_boxno_edit).getEditText()
				.requestFocus();
	}

	/**
	 * 补零操作
	 */
	private String lpad(int length, long number) {
		// Builds a format such as "%02d", so 5 becomes "05" and 123 stays "123".
		String f = "%0" + length + "d";
		return String.format(f, number);
	}
	
	/**
	 * Next truck code that must be scanned, taken from the loading lookup; it is cleared when the
	 * server returns Rows 100.
	 */
	private String TruckNo = "";
	/**
	 * Last accepted loading code, sent in the mode 0 lookup.
	 */
	private String Loading = "";
	/**
	 * Next package id that must be scanned, taken from the first ReceivingNo of the last package
	 * list.
	 */
	private String Pkgid = "";
	/**
	 * Shared by the dialogs in this class; the abnormal-type dialog reads its ticked rows from it.
	 */
	ListView listViewException = null;
	@Override
	public void onFocusChange(View view, boolean b) {
		// The confirm button is unhighlighted on every focus change and highlighted again only for
		// the device field.
		receiving_scan_device_confirm.setSelected(false);
		// The package and truck fields have no case, so focusing them only clears the confirm
		// highlight.
		switch (view.getId()) {
		case R.id.receiving_scan_user:
			if(b){
				query.id(R.id.receiving_scan_tips).text("請掃描員工");
				tv_receiving_scan_user.setSelected(true);
				tv_receiving_scan_device.setSelected(false);
				tv_orderno_binno_boxno_edit.setSelected(false);
			}
			break;
		case R.id.receiving_scan_device:
			if(b){
				query.id(R.id.receiving_scan_tips).text("請掃描設備");
				tv_receiving_scan_user.setSelected(false);
				tv_receiving_scan_device.setSelected(true);
				receiving_scan_device_confirm.setSelected(true);
				tv_orderno_binno_boxno_edit.setSelected(false);
			}
			break;
		// The loading field's tip asks for a truck code, although onKey requires an "LD" loading
		// code there.
		case R.id.orderno_binno_boxno_edit:
			if(b){
				query.id(R.id.receiving_scan_tips).text("請掃描TruckNo");
				tv_receiving_scan_user.setSelected(false);
				tv_receiving_scan_device.setSelected(false);
				tv_orderno_binno_boxno_edit.setSelected(true);
			}
			break;
		}
		
	}
}
