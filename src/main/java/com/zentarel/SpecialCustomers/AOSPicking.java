/*
 * Drives a handheld picking screen where the operator scans a user, a device and then either a
 * 13-character truck number starting with "TXT" or further codes for that truck. Each server call
 * runs in an inner worker class started through new Thread(...). Each worker posts a Message to a
 * Handler built when the worker object was created on the UI thread, so every result is applied to
 * the views on the UI thread. Outer fields are shared across workers and dialogs: TruckNo, the
 * equipment flags IsCollect/IsDevice/IsClose, adapterass, listViewException and the user name in
 * ScanBy. A truck must be scanned first; a later scan without one only shows an error dialog.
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
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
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
import com.zentarel.newpda.R;
import com.zentarel.newpda.ShippingCHILISINPrePicking;
import com.zentarel.newpda.Shippingzc;

import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.zentarel.Common.Common;

public class AOSPicking extends Activity implements View.OnKeyListener, View.OnFocusChangeListener{

	private String GetDateAction = "GetAssignmentShippingList";
	/**
	 * Action name passed to the server by SaveAssignmentReceivingListThread when it saves the
	 * checked boxes.
	 */
	private String SaveDateAction = "SaveAssignmentShippingList";

	private TextView operation;

	/**
	 * CreateDate and DeviationDate feed updateCostTime: elapsed = current time + DeviationDate -
	 * CreateDate, all in milliseconds.
	 */
	private Date CreateDate;
	private Date CurrDate;
	private long DeviationDate;
	private LinearLayout ll_scanboxpremin;

	private LinearLayout ll_receiving_scan_tips;
	private LinearLayout ll_receiving_scan_user;
	private LinearLayout ll_receiving_scan_device;
	private LinearLayout ll_boxno_preview;

	private TextView tv_receiving_scan_user;
	private TextView tv_receiving_scan_device;
	private TextView tv_orderno_binno_boxno_edit;
	
	private TextView receiving_scan_device_confirm;

	private AQuery query;// 查询类
	private long lastClickTime;
	private String lastClickId;
	private AssignmentAdapter adapterass;
	private Dialog mDialog;
	String TruckOrder="";
	LinearLayout pickingbybox_alllayout;
	LinearLayout Scan_List_Linear;
	LinearLayout Split_List_Linear;
	LinearLayout Unscanned_List_Linear;
	
	String ScanBy = "";
	String PackageID="" ;
	String TQty =""; 
	String TCtns ="";
	String OperationNo = "";
	String BoxNo = "";
	String BinNo = "";
	String LoadingNo = "";
	/**
	 * Equipment state with values "0", "1" or "2", set by EquipmentCollectThread's handler;
	 * TpsEquipmentCollect reads it to choose button labels and which action each button starts.
	 */
	String IsCollect ="0";
	/**
	 * Set to "1" when the operator declines the device; after that TpsEquipmentCollect shows its
	 * dialog only while IsClose is also "1".
	 */
	String IsDevice= "";
	/**
	 * Copied from the server's IsClose field when a device prompt comes back with RowsID 1.
	 */
	String IsClose = "0";
	/**
	 * Total carton count; updatescanboxpremintime and the save handler use it to work out
	 * done/total and time per box.
	 */
	private int TotalCtns = 0;
	/**
	 * Holds the box scanned before the current one, cut to 25 characters, so the preview shows the
	 * previous scan.
	 */
	private String preScanBoxNo = "";
	/**
	 * Points at the list view of the most recently created dialog; the exception dialog's confirm
	 * button reads its checked rows.
	 */
	ListView listViewException = null;
	private TextView btn_sacnqrcode;
	/**
	 * Set only by a "TXT" scan; mode-1 list updates send it along with the new scan.
	 */
	private String TruckNo = "";
	private EditText txt_chilsin_pakid ;
	private EditText orderno_binno_boxno_edit;
	private EditText scanboxpremin;
	private EditText costtime;
	private EditText boxscanrate;
	private EditText boxno_preview;
	private EditText scanboxpremintime;
	private ListView myListView;

	private float mPosX, mPosY, mCurPosX, mCurPosY;
	
    @Override  
    protected void onCreate(Bundle savedInstanceState) {  
        //让应用全屏,注意要在super.onCreate()之前使用，而且要在setContentView之前使用  
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN ,   
        		WindowManager.LayoutParams.FLAG_FULLSCREEN);  
        //让应用无标题,同样在super.onCreate()之前使用，而且要在setContentView之前使用  
        requestWindowFeature(Window.FEATURE_NO_TITLE);  
        //然后才调用了super.onCreate()方法  
        super.onCreate(savedInstanceState);  
        //设置应用要显示的内容  
        setContentView(R.layout.aos_picking);

        operation = (TextView) findViewById(R.id.operation);
		ll_receiving_scan_tips = (LinearLayout) findViewById(R.id.ll_receiving_scan_tips);
		ll_receiving_scan_user = (LinearLayout) findViewById(R.id.ll_receiving_scan_user);
		ll_receiving_scan_device = (LinearLayout) findViewById(R.id.ll_receiving_scan_device);
		orderno_binno_boxno_edit = (EditText) findViewById(R.id.orderno_binno_boxno_edit);
		boxno_preview = (EditText) findViewById(R.id.boxno_preview);
		costtime = (EditText) findViewById(R.id.costtime);
		boxscanrate = (EditText) findViewById(R.id.boxscanrate);

		TextView tvTitle=(TextView) findViewById(R.id.assignmentTitle);
		tvTitle.setText("AOS 揀貨");
		// Runs after setContentView because it looks up views in the inflated layout, and ends by
		// focusing the order input.
		addwidget();
    }
    
    /**
     * Builds the device-use dialog around a text field for a scanned value; what each button does
     * depends on IsCollect at click time. The negative button either records a device update (mode
     * 6) or sets IsDevice to "1". The positive button either collects the typed device (mode 2) or
     * returns Device with the typed value in the bin position (mode 3).
     */
    public void TpsEquipmentCollect(String Tilte,String ActionType,String OrderNo,String Device,String BinNo,String Pid) {
        final EditText inputServer = new EditText(this);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(Tilte).setView(inputServer).setNegativeButton(IsCollect.equals("1")?"不使用设备":"继续使用设备", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if(!IsCollect.equals("1")){
					new Thread(new EquipmentCollectThread(AOSPicking.this,"UpdateEquipment",OrderNo,BinNo,"",Pid,6)).start();
				}else{
					IsDevice="1";
				}				
			}
		});
        builder.setPositiveButton(IsCollect.equals("1")?"确认":"扫描储位", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if(IsCollect.equals("1")){
					// Line breaks are stripped from the typed value before it is sent as the
					// device code.
					new Thread(new EquipmentCollectThread(AOSPicking.this,"CollectDevice",OrderNo,BinNo,inputServer.getText().toString().replace("\n", ""), Pid, 2)).start();
				}else{
					new Thread(new EquipmentCollectThread(AOSPicking.this,"ReturnDevice",OrderNo,inputServer.getText().toString().replace("\n", ""), Device, Pid, 3)).start();
				}
			}
		});
        // The dialog appears while no device has been declined; once IsDevice is "1" it appears
        // only if IsClose is "1" too.
        if(!IsDevice.equals("1")){
			builder.show();
		}
        if(IsDevice.equals("1")&&IsClose.equals("1")){
			builder.show();
		}
    }

	/**
	 * Shows a message with two buttons; "确定" just closes it. "关闭" plays the default ringtone for
	 * about 1.5 seconds, stops it and shows the same builder again, so the message comes back.
	 */
	private void showNormalDialog(String Tips) {
		AlertDialog.Builder normalDialog = new AlertDialog.Builder(AOSPicking.this);
		normalDialog.setTitle("消息提示");
		normalDialog.setMessage(Tips);
		normalDialog.setPositiveButton("确定",new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		normalDialog.setNegativeButton("关闭",new DialogInterface.OnClickListener() {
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
						rt.stop();// Stop the ringtone

						normalDialog.show();
					}
				});
		normalDialog.show();
	}

	/**
	 * Wires the title, QR button and the three scan inputs to this activity's focus and key
	 * listeners. It fills the user and device fields from the "User" preferences and puts focus on
	 * the order input.
	 */
	public void addwidget() {

		((TextView) findViewById(R.id.assignmentTitle))
				.setOnClickListener(new View.OnClickListener() { // 点击软键盘回收并返回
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
		tv_orderno_binno_boxno_edit = (TextView) findViewById(R.id.tv_orderno_binno_boxno_edit);
		query = new AQuery(this);
		
		SharedPreferences sp = getSharedPreferences("User", MODE_PRIVATE);
		// Null when no user name has yet been saved by a user scan in onKey.
		ScanBy=sp.getString("UserName", null);	
		
		btn_sacnqrcode=(TextView)findViewById(R.id.btn_sacnqrcode);
		btn_sacnqrcode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {	
				Intent intent=new Intent();
				intent.setClass(AOSPicking.this, ShippingCHILISINPrePicking.class);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
			}
		});

		
		
		// All three inputs share onFocusChange, which switches the prompt text and the highlighted
		// label.
		query.id(R.id.receiving_scan_user).getEditText()
				.setOnFocusChangeListener(this);
		query.id(R.id.receiving_scan_device).getEditText()
				.setOnFocusChangeListener(this);
		query.id(R.id.orderno_binno_boxno_edit).getEditText()
				.setOnFocusChangeListener(this);

		query.id(R.id.receiving_scan_device_confirm).clicked(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						query.id(R.id.orderno_binno_boxno_edit).getEditText()
								.requestFocus();
					}
				});
		// Enter on any of the three inputs reaches onKey, which decides what to do from the view
		// id.
		query.id(R.id.receiving_scan_user).getEditText()
				.setOnKeyListener(this);
		query.id(R.id.receiving_scan_device).getEditText()
				.setOnKeyListener(this);
		query.id(R.id.orderno_binno_boxno_edit).getEditText()
				.setOnKeyListener(this);
		query.id(R.id.receiving_scan_user).text(sp.getString("UserName", null));
		query.id(R.id.receiving_scan_device).text(sp.getString("Device", null));
		this.query.id(R.id.orderno_binno_boxno_edit).getEditText()
		.requestFocus();
	}


	/**
	 * Handles Enter from the three scan inputs and always returns false, so the key still gets its
	 * default handling. A user scan saves the name and starts a user lookup (mode 0) behind a
	 * loading dialog. A device scan starts a device lookup (mode 1). An order-field scan either
	 * loads a truck's list or updates it.
	 */
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		int id = v.getId();

		// Only the key-down half of Enter acts, so one press starts one request.
		if (KeyEvent.KEYCODE_ENTER == keyCode&& event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (id) {
			case R.id.receiving_scan_user:
				String user = query.id(R.id.receiving_scan_user).getText().toString().trim();
				// mDialog must be assigned before the worker starts, because its handler dismisses
				// it.
				mDialog = CommonM.addDialog(AOSPicking.this,R.layout.loading_process_dialog_anim);
				SharedPreferences sp = getSharedPreferences("User", MODE_PRIVATE);
				sp.edit().putString("UserName", user).commit();
				NewUser_DeviceThread newUser_deviceThread1 = new NewUser_DeviceThread();
				newUser_deviceThread1.setUser(user);
				newUser_deviceThread1.setI(0);
				new Thread(newUser_deviceThread1).start();
				break;
			case R.id.receiving_scan_device:
				String device = query.id(R.id.receiving_scan_device).getText().toString().trim();
				// Appends ";" so the field builds up a list of devices, and saves the whole list
				// to preferences.
				query.id(R.id.receiving_scan_device).text(device + ";");
				device = query.id(R.id.receiving_scan_device).getText().toString().trim();
				SharedPreferences sp1 = getSharedPreferences("User", MODE_PRIVATE);
				sp1.edit().putString("Device", device).commit();
				// String.split drops trailing empty parts: "A" becomes "A;" and gives ["A"], then
				// a later "A;B" becomes "A;B;" and gives ["A","B"], so only the newest device B is
				// looked up. An empty field gives ";" and an empty array, which selects the text
				// instead.
				String[] devices = device.split(";");
				EditText et = (EditText) findViewById(R.id.receiving_scan_device);
				et.setSelection(et.getText().length());
				if (devices.length > 0 && !"".equals(devices[(devices.length - 1)])) {
					mDialog = CommonM.addDialog(AOSPicking.this, R.layout.loading_process_dialog_anim);
					NewUser_DeviceThread newUser_deviceThread2 = new NewUser_DeviceThread();
					newUser_deviceThread2.setDevice(devices[(devices.length - 1)]);
					newUser_deviceThread2.setI(1);
					new Thread(newUser_deviceThread2).start();
				} else {
					query.id(R.id.receiving_scan_device).getEditText().selectAll();
				}
				break;

			case R.id.orderno_binno_boxno_edit:
				// Uppercased before the test, so "txt1234567890" is treated as the truck number
				// "TXT1234567890".
				String strInput = query.id(R.id.orderno_binno_boxno_edit).getText().toString().trim().toUpperCase();	
				strInput.toLowerCase();
				// Exactly 13 characters starting with "TXT" marks a truck number: it replaces
				// TruckNo and loads that truck's picking list (mode 0).
				if(strInput.length()==13&&strInput.substring(0,3).toUpperCase().equals("TXT")){
					TruckNo = strInput;
					query.id(R.id.orderno_oxt).text(TruckNo);
					new Thread(new GetAssignmentShippingListThread(AOSPicking.this,TruckNo,0)).start();
				}else{
					// Any other scan is sent as an update against the current TruckNo (mode 1);
					// with no truck set, an error dialog is shown.
					if(TruckNo != ""){
						query.id(R.id.orderno_oxt).text(strInput);
						new Thread(new GetAssignmentShippingListThread(AOSPicking.this,strInput,1)).start();
					}else{
						showNormalDialog("無效的TruckNo");
					}
				}
				break;
			}

		} 
		return false;
	}


	// 将列表元素用分隔符拼接成字符串
	public String listToString(List boxList, char separator) {
		// Joins with the separator only between items: ["B1","B2","B3"] with ',' gives "B1,B2,B3";
		// an empty list gives "".
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < boxList.size(); i++) {
			sb.append(boxList.get(i));
			if (i < boxList.size() - 1) {
				sb.append(separator);
			}
		}
		return sb.toString();
	}

	/**
	 * Shows elapsed time as hours:minutes and returns it in milliseconds. For example, 5,430,000
	 * ms gives hour = 1 and min = 90 - 60 = 30, shown as "01:30".
	 */
	public long updateCostTime() {
		long between = 0;
		try {
			// If CreateDate is null, the exception is caught and between stays 0, shown as
			// "00:00".
			between = (System.currentTimeMillis() + DeviationDate - CreateDate.getTime());
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		long hour = (between / (60 * 60 * 1000));
		long min = (between / (60 * 1000)) - 60 * hour;
		costtime.setText(lpad(2, hour) + ":" + lpad(2, min));
		return between;
	}

	/**
	 * Done boxes = TotalCtns minus the boxes not yet really checked. The method shows the average
	 * time per done box and returns the done count. For example, TotalCtns 40, 40 rows and 10
	 * really checked gives done 10; 5,430,000 ms / 10 = 543,000 ms, shown as "00:09", and it
	 * returns 10.
	 */
	public long updatescanboxpremintime(long between) {
		long isnotchecknum = adapterass.getCount()-adapterass.getIsReallyChecked().size();
		long minperscanbox = 0L;
		// The guard avoids dividing by zero; with no boxes done, the time per box shows "00:00"
		// and the return value is 0.
		if(TotalCtns-isnotchecknum>0){
			minperscanbox  = (between)/(TotalCtns-isnotchecknum);
		}
		long hour = (minperscanbox / (60 * 60 * 1000));
		long min = (minperscanbox / (60 * 1000)) - 60 * hour;
		scanboxpremintime.setText(lpad(2, hour) + ":" + lpad(2, min));
		return TotalCtns-isnotchecknum>0?TotalCtns-isnotchecknum:0;
	}

	/**
	 * Clears the order input and forces focus back to it so the next scan lands there; the
	 * setFocusable calls come first so the focus requests can take effect.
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
	 * Zero-pads to at least length digits, e.g. (2, 5) gives "05"; longer numbers are not cut, so
	 * (2, 123) gives "123".
	 */
	private String lpad(int length, long number) {
		String f = "%0" + length + "d";
		return String.format(f, number);
	}

	/**
	 * Acts only when a field gains focus: it sets the prompt and highlights that field's label.
	 * The confirm button's highlight is cleared first and comes back only for the device field.
	 */
	@Override
	public void onFocusChange(View view, boolean b) {
		receiving_scan_device_confirm.setSelected(false);
		switch (view.getId()) {
		case R.id.receiving_scan_user: // 显示当前操作类型
			if (b) {
				query.id(R.id.receiving_scan_tips).text("請掃描員工");
				tv_receiving_scan_user.setSelected(true);
				tv_receiving_scan_device.setSelected(false);
				tv_orderno_binno_boxno_edit.setSelected(false);
			}
			break;
		case R.id.receiving_scan_device:
			if (b) {
				query.id(R.id.receiving_scan_tips).text("請掃描設備");
				tv_receiving_scan_user.setSelected(false);
				tv_receiving_scan_device.setSelected(true);
				receiving_scan_device_confirm.setSelected(true);
				tv_orderno_binno_boxno_edit.setSelected(false);
			}
			break;
		case R.id.orderno_binno_boxno_edit:
			if (b) {
				query.id(R.id.receiving_scan_tips).text("請掃描TruckNo");
				tv_receiving_scan_user.setSelected(false);
				tv_receiving_scan_device.setSelected(false);
				tv_orderno_binno_boxno_edit.setSelected(true);
			}
			break;
		}
	}
	// 用户，机台扫描
	
	
	@SuppressLint("HandlerLeak")
	public class NewUser_DeviceThread extends Thread {
		/**
		 * Looks up a user (i = 0) or a device (i = 1) on a worker thread; a null reply becomes
		 * ERROR, anything else SUCCESS.
		 */
		String user,device;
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
		 * Mode set by onKey before start: 0 for a user lookup, 1 for a device lookup.
		 */
		int i = 0;
		JSONArray json = null;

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

		/**
		 * Created with the object on the UI thread, so handleMessage runs there and can touch
		 * views and the loading dialog.
		 */
		Handler handler = new Handler() {

			public void handleMessage(Message msg) {
				JSONObject strObject = null;
				if (msg.arg1 == Common.SUCCESS) {
					try {
						// Only the first reply element is read. Rows 0 means a rejected scan: its
						// Msg is shown and focus returns to the user or device field. Rows 1
						// leaves the screen as is.
						strObject = json.getJSONObject(0);
						int rows = strObject.getInt("Rows");

						switch (rows) {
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
							default:
								break;
							}
							break;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					Toast.makeText(AOSPicking.this, getResources().getString(R.string.No_Internet), Toast.LENGTH_SHORT).show();
				}
				// Runs on success, failure and after a JSON error, so the loading dialog from
				// onKey is always closed.
				if (mDialog.isShowing()) {
					mDialog.dismiss();
				}
			}
		};
	}
	
	
	/**
	 * Saves the checked boxes for a scanned bin and sets Flag for the handler. "PICKINGEND" clears
	 * the job. A bin other than LoadingNo gives "Z". A matching bin goes to the server, whose
	 * "Flag" answer is "Y" or "X".
	 */
	@SuppressLint("HandlerLeak")
	public class SaveAssignmentReceivingListThread extends Thread {
		Context context;
		String BoxNos;
		JSONArray json = null;
		String BinNo;
		String Flag = "N";
		String Devcie = "";

		public SaveAssignmentReceivingListThread(Context context, String binno) {
			this.context = context;
			BinNo = binno;
			// Writes the outer ScanBy field, not a local, and reads the device under the "Devcie"
			// key as it stands.
			SharedPreferences sp = getSharedPreferences("User", MODE_PRIVATE);
			ScanBy = sp.getString("UserName", null);
			Devcie = sp.getString("Devcie", null);
		}

		@Override
		public void run() {

			// prepare, quit, then loop leaves this worker's looper to exit at once; the reply goes
			// to the handler, which was bound to the UI thread when the object was built.
			Looper.prepare();
			Message msg = new Message();
			List<String> Boxs = adapterass.getIsCheck();
			if ("PICKINGEND".equals(BinNo.trim().toUpperCase())) {
					msg.arg1 = Common.SUCCESS;
					Flag = "PICKINGEND";
			} else {
				// Compared trimmed and uppercased, so a scanned " l01 " matches LoadingNo "L01";
				// any other bin skips the server and asks for the right one.
				if (!LoadingNo.toUpperCase().equals(BinNo.trim().toUpperCase())) {
					msg.arg1 = Common.SUCCESS;
					Flag = "Z";
				} else {
					String user = query.id(R.id.receiving_scan_user).getText().toString().trim();
					String device = query.id(R.id.receiving_scan_device).getText().toString().trim();
					ScanBy=user;
					json = CommonMethods.SaveBoxNoByOperationNo(LoadingNo,
							listToString(Boxs, ','), BinNo, ScanBy,device,
							SaveDateAction);
					if (json == null) {
						msg.arg1 = Common.ERROR;
					} else {
						msg.arg1 = Common.SUCCESS;
						try {
							Flag = json.getJSONObject(0).getString("Flag")
									.toString();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			}
			handler.sendMessage(msg);
			Looper.myLooper().quit();
			Looper.loop();
		}

		@SuppressLint("HandlerLeak")
		Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				if (msg.arg1 == Common.SUCCESS) {

					// "Y" marks the checked boxes as really picked under LoadingNo. When every row
					// is done, it clears the list, the job numbers and all counters. It then
					// refreshes the rate fields and returns focus to the scan input.
					if (Flag.equals("Y")) {
						//检拣单据完成
						adapterass.setIsReallyChecked();
						adapterass.updateIsReallyCheckedBinNo(LoadingNo);
						if (adapterass.IsAllReallyChecked()) {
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
						// updateCostTime feeds its elapsed milliseconds into the per-box time,
						// whose return value gives the "done/total" text.
						long ischecknum = updatescanboxpremintime(updateCostTime());
						boxscanrate.setText(ischecknum+"/"+TotalCtns);
						boxTextFocus();
						boxno_preview.setText("");
						preScanBoxNo = "";
						boxTextFocus();
					}
					if (Flag.equals("X")) {
						Toast.makeText(context, "Invalid BinLocation or No Available BinLocation.",
								Toast.LENGTH_SHORT).show();
					}
					// Building the dialog with create() replaces listViewException with this
					// dialog's list view.
					if (Flag.equals("Z")) {
						AlertDialog builder = new AlertDialog.Builder(AOSPicking.this).setTitle(LoadingNo).setMessage("Pls Scan [" + LoadingNo + "]")
									.setPositiveButton("Confirm", null).create();
									listViewException = builder.getListView();
									builder.show();
						boxTextFocus();
					}
					// Clears the same state as a finished "Y" job without calling the server.
					if (Flag.equals("PICKINGEND")){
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
					Toast.makeText(context,
							getResources().getString(R.string.No_Internet),
							Toast.LENGTH_SHORT).show();

				}
			}
		};
	}

	/**
	 * Gets a host and port from the "PDAAbnormal" service, opens a socket there and writes the
	 * ASCII text "open"; the handler ignores the reply.
	 */
	@SuppressLint("HandlerLeak")
	public class GetSocketThread extends Thread {
		Context context;
		JSONArray json = null;
		String InputStr = "";
		String ScanBy = "";
		String Device = "";
		int i;
		public GetSocketThread(Context context) {
			super();
			this.i = i;
			this.context = context;
		}

		@Override
		public void run() {

			Looper.prepare();
			Message mess = new Message();
			Shippingzc.getMacAddr();
			json = CommonMethods.getSocket("PDAAbnormal", "本地放货");
			if (json != null) {
				try {
					String host = "192.168.2.103";
					int port = 80;
					Socket socket = null;
					try {
						// If either key is missing, the JSONException is caught and the default
						// host or port declared above is used instead.
						host = json.getJSONObject(0).getString("SelectText").toString();
						port = json.getJSONObject(0).getInt("SortFields");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					socket = new Socket(host, port);
					// A 10-second read timeout; socket failures are logged and the thread still
					// posts its message.
					socket.setSoTimeout(10000);
					OutputStream outputStream = socket.getOutputStream();
					String open = "open";
					outputStream.write(open.getBytes());
					outputStream.flush();
					socket.close();
				} catch (UnknownHostException e) {
					Log.e("UnknownHost","来自服务器的数据");
					e.printStackTrace();
				} catch (IOException e) {
					Log.e("IOException","来自服务器的数据");
					e.printStackTrace();
				}
			}
			handler.sendMessage(mess);
			Looper.myLooper().quit();
			Looper.loop();
		}

		@SuppressLint("HandlerLeak")
		Handler handler = new Handler() {
			public void handleMessage(Message msg) {

			}
		};
	}
	
	/**
	 * Mode 0 fetches the picking list for a truck number; mode 1 sends a scanned code against
	 * TruckNo. The handler reads the reply's RowsId: 0 shows the server message, 100 empties the
	 * list, and anything else rebuilds the list. After a mode-1 reply with 0 or 100, the list is
	 * reloaded in mode 0.
	 */
	@SuppressLint("HandlerLeak")
	public class GetAssignmentShippingListThread extends Thread {
		Context context;
		JSONArray json = null;
		String InputStr = "";
		String ScanBy = "";
		String Device = "";
		
		int i;
		public GetAssignmentShippingListThread(Context context, String inputStrt,int i) {
			super();
			this.i = i;
			this.context = context;
			InputStr = inputStrt;
			// User name and device are read from preferences when the object is built, not when it
			// runs.
			SharedPreferences sp = getSharedPreferences("User", MODE_PRIVATE);
			ScanBy = sp.getString("UserName", null);
			Device = sp.getString("Device", null);
		}

		@Override
		public void run() {
			Looper.prepare();
			Message mess = new Message();
			String mac = Shippingzc.getMacAddr();
			// The MAC address from Shippingzc is sent with both calls.
			if(i==0){
				json = CommonMethods.GetAosRcvShp("GetPickingList",InputStr,"",ScanBy,"", mac);				
			}
			if(i==1){
				json = CommonMethods.UpdateAOSTruckList(TruckNo, InputStr, ScanBy, Device, mac);			
			}
			handler.sendMessage(mess);
			Looper.myLooper().quit();
			Looper.loop();
			
		}

		
		Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				if (json != null) {
					try {
						JSONObject strObject = json.getJSONObject(0);
						String str = strObject.toString();
						// Replies without "RowsId" in the first element change nothing on screen.
						if (str.contains("RowsId")) {
							int sss = strObject.getInt("RowsId");
							if(sss==0){
									showNormalDialog(strObject.getString("Msg"));
									query.id(R.id.orderno_binno_boxno_edit).text("");
									query.id(R.id.orderno_binno_boxno_edit).getEditText().requestFocus();
									if(i==1){
										new Thread(new GetAssignmentShippingListThread(AOSPicking.this,TruckNo,0)).start();
									}								
							}else
							if(sss==100){
									ListView listView=(ListView) findViewById(R.id.shipping_crltruck_list);
									listView.setAdapter(null);
									query.id(R.id.orderno_binno_boxno_edit).text("");
									query.id(R.id.orderno_binno_boxno_edit).getEditText().requestFocus();
									if(i==1){
										new Thread(new GetAssignmentShippingListThread(AOSPicking.this,TruckNo,0)).start();
									}
							}else {
									ListView listview = (ListView) findViewById(R.id.shipping_crltruck_list);
									listview.setAdapter(null);	
									List<Map<String, Object>> list = new ArrayList<Map<String,Object>>();
								for (int j = 0; j < json.length(); j++) {
									try {
										// In mode 0 the first element also carries the truck's
										// progress, shown as "completed/total" in the prompt line.
										if(i==0){
											String TotalCount = json.getJSONObject(0).getString("TotalCount");
											String CompleteCount = json.getJSONObject(0).getString("CompleteCount");
											query.id(R.id.receiving_scan_tips).text(TruckNo+"已箱数/总箱数:"+CompleteCount+"/"+TotalCount);
										}
										// Each element becomes one row map; an element missing any
										// field throws, and only that row is skipped.
										String ShipToCode = json.getJSONObject(j).getString("CPO");
										String  ProjectNos = json.getJSONObject(j).getString("ProjectNos");
										String BinNo = json.getJSONObject(j).getString("BinNo");
										String IsAll = json.getJSONObject(j).getString("IsAll");
										String CPKID = json.getJSONObject(j).getString("CPKID");
										String TPSNo = json.getJSONObject(j).getString("TPSNo");
										Map<String, Object> map = new HashMap<String, Object>();
										map.put("ProjectNos", ProjectNos);
										map.put("CPKID", CPKID);
										map.put("ShipToCode", ShipToCode);
										map.put("BinNo", BinNo);
										map.put("IsAll", IsAll);
										map.put("TPSNo", TPSNo);
										list.add(map);
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
								// Each rebuild makes a fresh adapter, so the list always shows
								// exactly the rows of the latest reply.
								MyAdapterAosPicking adapter = new MyAdapterAosPicking(AOSPicking.this, list);
								listview.setAdapter(adapter);
								query.id(R.id.orderno_binno_boxno_edit).text("");
								query.id(R.id.orderno_binno_boxno_edit).getEditText().requestFocus();
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();

					}
				} else {
					Toast.makeText(AOSPicking.this, getResources().getString(R.string.No_Internet), Toast.LENGTH_SHORT).show();

				}
			}
		};
	}

	/**
	 * Does no work off the UI thread; it only posts SUCCESS so the handler can apply a scanned box
	 * number to the list.
	 */
	@SuppressLint("HandlerLeak")
	public class ScanBoxNoThread extends Thread {
		String BoxsNo = "";
		Context context;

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

		Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				// The preview shows the previous scan and then stores this one, cut to 25
				// characters: a 30-character box number keeps its first 25.
				boxno_preview.setText(preScanBoxNo);
				preScanBoxNo = BoxsNo;
				if (BoxsNo.length() > 25) {
					preScanBoxNo = BoxsNo.substring(0, 25);
				}

				// The lookup uses the full, uncut number; -1 means the box is not in the current
				// list.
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
					
					// The error toast shows a sad-face image placed above its text at index 0.
					Toast toast = Toast.makeText(getApplicationContext(), "此箱号不属于当前操作单号！", Toast.LENGTH_LONG);
					toast.setGravity(Gravity.CENTER, 0, 0);
					LinearLayout toastView = (LinearLayout) toast.getView();
					ImageView imageCodeProject = new ImageView(getApplicationContext());
					imageCodeProject.setImageResource(R.drawable.cry);
					toastView.addView(imageCodeProject, 0);
					toast.show();
				}
			}
		};
	}

	/**
	 * Sends the selected exception types for one box along with the box's bin, then marks the box
	 * abnormal in the list. Flag holds the server's "msg" text for the toast.
	 */
	@SuppressLint("HandlerLeak")
	public class DeleteExceptionBoxNoThread extends Thread {
		String BoxsNo = "";
		String BinNos = "";
		String ExceptionList = "";
		JSONArray json = null;
		String Flag;

		Context context;

		public DeleteExceptionBoxNoThread(Context context, String boxNo,String exceptionList) {
			this.BoxsNo = boxNo;
			this.ExceptionList = exceptionList;
			this.context = context;
			ScanBy = getSharedPreferences("User", MODE_PRIVATE).getString("UserName", null);
		}

		@Override
		public void run() {

			Message mess = new Message();
			Looper.prepare();
			// The bin comes from the adapter row that matches the box number, so the box must
			// already be in the list.
			int indexBoxNo = adapterass.getPositionByBoxNo(BoxsNo);
			BinNos = adapterass.getObject(indexBoxNo).getBinNo();
			json = CommonMethods.ShippingBinNoAbnormal(OperationNo, BoxsNo,BinNos, ExceptionList, "", ScanBy, "Assignmentshipping");
			if (json == null) {
				mess.arg1 = Common.ERROR;
			} else {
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

		@SuppressLint("HandlerLeak")
		Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				int indexBoxNo = adapterass.getPositionByBoxNo(BoxsNo);
				// Any non-null reply counts as done: the row is marked abnormal and the list
				// scrolls to it.
				if (json != null) {
					adapterass.setIsAbnormalByBoxNo(BoxsNo);
					adapterass.notifyDataSetChanged();
					myListView.setAdapter(adapterass);
					myListView.setSelection(indexBoxNo);
					Toast.makeText(AOSPicking.this, Flag, Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(AOSPicking.this, getResources().getString(R.string.No_Internet), Toast.LENGTH_SHORT).show();
				}
			}
		};
	}

	/**
	 * Loads the exception types for a box and offers them in a multi-choice dialog; on confirm,
	 * the chosen types go to DeleteExceptionBoxNoThread.
	 */
	@SuppressLint("HandlerLeak")
	public class UpdateExceptionBoxThread extends Thread {
		Context context;
		JSONArray json = null;
		ListView listView = null;
		String BoxNo = "";
		String BinNo = "";
		String ScanBy = "";

		public UpdateExceptionBoxThread(Context context, String boxNo,String binNo) {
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

		Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				if (json != null) {

					try {
						ArrayList<String> seleteValues = new ArrayList<String>();
						// One flag per type; a "BKFields" value of "Y" starts that type as already
						// checked.
						boolean[] arr = new boolean[json.length()];
						for (int i = 0; i < json.length(); i++) {
							seleteValues.add(json.getJSONObject(i).getString("SelectValue").trim());
							arr[i] = json.getJSONObject(i).getString("BKFields").trim().equals("Y");
						}
						AlertDialog builder = new AlertDialog.Builder(AOSPicking.this).setTitle(BoxNo)
								.setMultiChoiceItems(seleteValues.toArray(new String[] {}), arr,
										new DialogInterface.OnMultiChoiceClickListener() {
											public void onClick(DialogInterface dialog, int which, boolean isChecked) {

											}
										})
								.setPositiveButton("确定", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										String s = "";
										// Builds a comma list with a trailing comma from the
										// checked rows, e.g. "A,B,".
										for (int i = 0; i < listViewException.getCount(); i++) {
											if (listViewException.getCheckedItemPositions().get(i)) {
												s += listViewException.getAdapter().getItem(i) + ",";
											}
										}
										// Nothing is sent when no type is checked.
										if (s.length() != 0) {
											new Thread(new DeleteExceptionBoxNoThread(AOSPicking.this, BoxNo, s)).start();
										}
									}
								}).setNegativeButton("取消", null).create();
						// Must be set before show() so the confirm button reads this dialog's
						// list.
						listViewException = builder.getListView();
						builder.show();
					} catch (Exception ex) {
						ex.printStackTrace();
					}

				} else {
					Toast.makeText(AOSPicking.this, getResources().getString(R.string.No_Internet), Toast.LENGTH_SHORT).show();

				}

			}
		};

	}
	
	/**
	 * Runs one equipment action chosen by i: 0 checks, 2 collects, 3 returns and 6 updates. The
	 * handler then sets IsCollect and may show the equipment dialog again. Codes other than 0, 2,
	 * 3 and 6 call no service and post a message with arg1 left at its default.
	 */
	@SuppressLint("HandlerLeak")
	public class EquipmentCollectThread extends Thread{
		Context context;
		int i = 0;
		String _OrderNo,_BinNo,_Device,_ActionType,_Pid;
		JSONArray json = null;

		public EquipmentCollectThread(Context context,String ActionType, String OrderNo, String Binno, String Device, String Pid, int i) {
			super();
			this.context = context;
			_ActionType = ActionType;
			_OrderNo = OrderNo;
			_BinNo = Binno;
			_Device = Device;
			_Pid = Pid;
			this.i = i;
		}

		@Override
		public void run() {
			Message mes = new Message();
			switch (i) {
			case 0:
				json = CommonMethods.getEquipmentCollect("PDAChilisinJh", "PDAChilisinJh",_OrderNo, _Device, _BinNo, _ScanBy, _Pid);
				if (json == null) {
					mes.arg1 = Common.ERROR;
				} else {
					mes.arg1 = Common.SUCCESS;
				}
				break;
			case 2:
				json = CommonMethods.getEquipmentCollect("PDAChilisinJh", "CollectDevice",_OrderNo, _Device, _BinNo, _ScanBy, _Pid);
				if (json == null) {
					mes.arg1 = Common.ERROR;
				} else {
					mes.arg1 = Common.SUCCESS;
				}
				break;
			case 3: // 还设备
				json = CommonMethods.getEquipmentCollect("PDAChilisinJh", "ReturnDevice",_OrderNo, _Device, _BinNo, _ScanBy, _Pid);
				if (json == null) {
					mes.arg1 = Common.ERROR;
				} else {
					mes.arg1 = Common.SUCCESS;
				}
				break;
			case 6:
				json = CommonMethods.getEquipmentCollect("UpdateEquipment", "UpdateEquipment",_OrderNo, _Device, _BinNo, _ScanBy, _Pid);
				if (json == null) {
					mes.arg1 = Common.ERROR;
				} else {
					mes.arg1 = Common.SUCCESS;
				}
				break;
			}
			handler.sendMessage(mes);
		}

		@SuppressLint("HandlerLeak")
		Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				JSONObject strObject = null;
				if (msg.arg1 == Common.SUCCESS) {
					try {
						switch (i) {
						// "IsStill" 1 prompts with the server message and sets IsCollect "2".
						// RowsID 1 stores IsClose, sets IsCollect "1" and prompts. RowsID 4 sets
						// IsCollect "2" without a prompt. Anything else sets IsCollect "0".
						case 0:
							strObject = json.getJSONObject(0);
							if (strObject.getInt("IsStill") == 1) {
								IsCollect = "2";
								TpsEquipmentCollect(strObject.getString("Mag"),"PDAChilisinJh", _OrderNo, strObject.getString("EquipmentName"), "", _Pid);
								break;
							}
							if (strObject.getInt("RowsID") == 1) {
								IsClose = strObject.getString("IsClose");
								IsCollect = "1";
								TpsEquipmentCollect("设备使用提醒", "PDAChilisinJh", _OrderNo, strObject.getString("EquipmentName"), "", _Pid);
								break;
							} else {
								if (strObject.getInt("RowsID") == 4) {
									IsCollect = "2";
									break;
								}
								IsCollect = "0";
							}
							break;
						// A positive RowsID after a collect sets IsCollect "1" and prompts again;
						// otherwise IsCollect becomes "2".
						case 2:
							strObject = json.getJSONObject(0);
							if (strObject.getInt("RowsID") > 0) {
								IsCollect = "1";
								TpsEquipmentCollect(strObject.getString("Mag"),"PDAChilisinJh", _OrderNo, strObject.getString("EquipmentName"), "", _Pid);
								break;
							}
							IsCollect = "2";
							break;
						case 6:
							IsCollect = "2";
							break;
						// A positive RowsID after a return sets IsCollect "2" and prompts again;
						// otherwise IsCollect falls back to "0".
						case 3:
							strObject = json.getJSONObject(0);
							if (strObject.getInt("RowsID") > 0) {
								IsCollect = "2";
								TpsEquipmentCollect(strObject.getString("Mag"), "PDAChilisinJh",_OrderNo, strObject.getString("EquipmentName"), "", _Pid);
								break;
							}
							IsCollect = "0";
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
		/**
		 * Field initializers run before the constructor body, so the user name is read from
		 * preferences at construction and is ready for run().
		 */
		String _ScanBy = getSharedPreferences("User", MODE_PRIVATE).getString("UserName", null);
    }
	
}
