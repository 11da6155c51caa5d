/*
 * Runs a handheld scanning screen for loading a truck. The user and device scans are checked with
 * the server. A 13-character code starting with TXT selects a truck and loads its list, and each
 * later scan is posted as an update against that truck. Each server call runs on a Thread subclass
 * that keeps the JSON reply in its own field and posts a Message to a Handler built with it; the
 * handler then refreshes the views. After a list loads, EquipmentCollectThread and
 * TpsEquipmentCollect pass control back and forth, sharing equipment state in IsCollect, IsDevice
 * and IsClose.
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
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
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

public class ShippingCHILISINTruck extends Activity implements View.OnKeyListener,View.OnFocusChangeListener {
	/**
	 * Start time of the current operation. updateCostTime measures elapsed time from it; while it
	 * is null, the exception there is caught and the elapsed time stays zero.
	 */
	private Date CreateDate;
	private Date CurrDate;
	/**
	 * Milliseconds added to the device clock in updateCostTime before CreateDate is subtracted.
	 */
	private long DeviationDate;
	LinearLayout pickingbybox_alllayout;
	LinearLayout Scan_List_Linear; 
	LinearLayout Split_List_Linear;
	LinearLayout Unscanned_List_Linear;
	private AssignmentAdapter adapterass;
	private ListView myListView;
	private EditText orderno_binno_boxno_edit;
	private EditText boxno_preview;
	private TextView operation;
	private EditText costtime;
	private EditText boxscanrate;
	private EditText scanboxpremintime;
	private EditText scanboxpremin;
	private LinearLayout ll_receiving_scan_tips;
	private LinearLayout ll_receiving_scan_user;
	private LinearLayout ll_receiving_scan_device;
	private LinearLayout ll_boxno_preview;
	private LinearLayout ll_scanboxpremin;
	private Dialog mDialog;
	private TextView tv_receiving_scan_user;
	private TextView tv_receiving_scan_device;
	private TextView tv_orderno_binno_boxno_edit;
	private TextView receiving_scan_device_confirm;
	private long lastClickTime;
	private String lastClickId;
	private String GetDateAction = "GetAssignmentShippingList"; 
	/**
	 * Action name sent with each save in SaveAssignmentReceivingListThread.
	 */
	private String SaveDateAction = "SaveAssignmentShippingList"; 
	private float mPosX;
	private float mPosY;
	private float mCurPosX;
	private float mCurPosY;
	private AQuery query;
	private TextView btn_sacnqrcode;
	/**
	 * Current user name. The SaveAssignmentReceivingListThread and DeleteExceptionBoxNoThread
	 * constructors overwrite it from preferences, and the save step overwrites it from the user
	 * field.
	 */
	String TruckOrder="";
	String ScanBy="";
	String PackageID="";
	String TQty ="";
	String TCtns="";
	String OperationNo="";
	String BoxNo="";
	String BinNo="";
	/**
	 * Location that the checked boxes must be confirmed against; it is cleared when an operation
	 * ends.
	 */
	String LoadingNo="";
	/**
	 * Equipment state, read by TpsEquipmentCollect and written by EquipmentCollectThread's
	 * handler. "1" means a device is to be collected, "2" means one is held or in use, and "0"
	 * means none.
	 */
	String IsCollect="0";
	/**
	 * Set to "1" when the operator declines a device; from then on TpsEquipmentCollect shows its
	 * prompt only while IsClose is "1".
	 */
	String IsDevice="";
	/**
	 * Copied from the server's IsClose value when a collect prompt is raised; it lets the prompt
	 * through even after a device was declined.
	 */
	String IsClose="0";
	/**
	 * Carton total behind the scan rate and per-box time; the scanned count is TotalCtns minus the
	 * adapter rows not yet really checked.
	 */
	private int TotalCtns=0;
	/**
	 * Box number of the previous scan, cut to 25 characters, shown in boxno_preview when the next
	 * box is handled.
	 */
	private String preScanBoxNo="";
	/**
	 * List view of the most recently built exception or Z dialog; the exception dialog's confirm
	 * button reads its checked positions.
	 */
	ListView listViewException = null;
	/**
	 * Truck number from the last accepted TXT scan; update scans and list reloads are sent against
	 * it.
	 */
	private String TruckNo="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Full screen and no title are requested before setContentView, since requestWindowFeature
		// must be called before content is added.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_shipping_crltruck);
		operation = (TextView)findViewById(R.id.operation); 
		ll_receiving_scan_tips=(LinearLayout)findViewById(R.id.ll_receiving_scan_tips);
		ll_receiving_scan_user=(LinearLayout)findViewById(R.id.ll_receiving_scan_user);
		ll_receiving_scan_device=(LinearLayout)findViewById(R.id.ll_receiving_scan_device);
		orderno_binno_boxno_edit=(EditText)findViewById(R.id.orderno_binno_boxno_edit);
		boxno_preview=(EditText)findViewById(R.id.boxno_preview);
		costtime=(EditText)findViewById(R.id.costtime);
		boxscanrate=(EditText)findViewById(R.id.boxscanrate);
		//AssignmentTitle
		TextView title=(TextView)findViewById(R.id.assignmentTitle); 
		title.setText("ChilisinTruck揀貨");
		addwidget();
	}
	/**
	 * Equipment prompt. Its button labels and actions depend on IsCollect: "1" means a device is
	 * held, so the buttons offer confirm (code 2, CollectDevice) or not using one (IsDevice "1");
	 * any other value offers return by bin scan (code 3, ReturnDevice) or keep using it (code 6,
	 * UpdateEquipment).
	 */
	public void TpsEquipmentCollect(String Tilte,String ActionType,String OrderNo,String Device,String BinNo,String Pid){
		// Copied into finals so that the button listeners, which run after this method returns,
		// can read the arguments.
		final String _OrderNo = OrderNo;
		final String _BinNo = BinNo;
		final String _Device = Device;
		final String _Pid=Pid;
		// The single text field serves both paths: it holds the device code when collecting and
		// the bin location when returning.
		final EditText inputServer = new EditText(this);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(Tilte).setView(inputServer).setNegativeButton(IsCollect.equals("1") ? "不使用设备" : "继续使用设备", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog,int which) { 
				if(!IsCollect.equals("1")){
					new Thread(new EquipmentCollectThread(ShippingCHILISINTruck.this, "UpdateEquipment", _OrderNo, _BinNo, "", _Pid, 6)).start();
				}
				else{
					IsDevice="1";
				}
			}
		});
		builder.setPositiveButton(IsCollect.equals("1") ? "确认" : "扫描储位", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog,int which) {
				if(IsCollect.equals("1")){
					new Thread(new EquipmentCollectThread(ShippingCHILISINTruck.this, "CollectDevice", _OrderNo, _BinNo, inputServer.getText().toString().replace("\n", ""),_Pid, 2)).start();	
				}
				else{
					// For a return, the scanned text goes in the bin argument and the held device
					// name from the server reply goes in the device argument; a collect instead
					// sends the typed text as the device.
					new Thread(new EquipmentCollectThread(ShippingCHILISINTruck.this, "ReturnDevice", _OrderNo, inputServer.getText().toString().replace("\n", ""), _Device,_Pid, 3)).start();	
				}
			}
		});
		// Shown unless the operator declined a device; once declined, only an IsClose of "1"
		// brings it back. While IsDevice is not "1", the second test is false, so the prompt
		// appears once.
		if(!IsDevice.equals("1")){
			builder.show();
		}
		if(IsDevice.equals("1") && IsClose.equals("1")){
			builder.show();
		}
	}
	/**
	 * General message box. Confirm just closes it. Close sounds the default ringtone for about 1.5
	 * s, sleeping on the calling thread meanwhile, then shows the same builder again, so the
	 * message returns.
	 */
	private void showNormalDialog(String  Tips){ 
    	AlertDialog.Builder normalDialog = 
    	        new AlertDialog.Builder(this); 
    	normalDialog.setTitle("消息提示"); 
    	normalDialog.setMessage(Tips); 
    	normalDialog.setPositiveButton("确定", 
    	    new DialogInterface.OnClickListener() { 
    	        @Override 
    	        public void onClick(DialogInterface dialog, int which) { 
    	        	return;
    	        } 
    	    }); 
    	normalDialog.setNegativeButton("关闭", 
    	    new DialogInterface.OnClickListener() { 
    	        @Override 
    	        public void onClick(DialogInterface dialog, int which) { 
    	        	Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);  
    	        	@SuppressWarnings("static-access")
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
    	    }); 
    	
    	normalDialog.show(); 
	}
	/**
	 * Makes the title a back button and wires the prepicking shortcut and the focus and Enter-key
	 * listeners on the three scan fields. It then restores the last user and device from the
	 * "User" preferences and focuses the scan field.
	 */
	public void addwidget(){
		TextView title =(TextView)findViewById(R.id.assignmentTitle);
		title.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
				onBackPressed();
			}
		});
		tv_receiving_scan_user=(TextView)findViewById(R.id.tv_receiving_scan_user);
		tv_receiving_scan_device=(TextView)findViewById(R.id.tv_receiving_scan_device);
		receiving_scan_device_confirm=(TextView)findViewById(R.id.receiving_scan_device_confirm);
		tv_orderno_binno_boxno_edit=(TextView)findViewById(R.id.tv_orderno_binno_boxno_edit);
		query = new AQuery(this);
		SharedPreferences sp=getSharedPreferences("User",MODE_PRIVATE);
		// Null when no user name was ever saved; several thread constructors read the same key
		// again themselves.
		ScanBy=sp.getString("UserName",null);
		btn_sacnqrcode=(TextView)findViewById(R.id.btn_sacnqrcode);
		btn_sacnqrcode.setOnClickListener(new View.OnClickListener() {  
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
			 
				// Opens the prepicking screen on top; this activity is not finished, so going back
				// returns here.
				intent.setClass(ShippingCHILISINTruck.this, ShippingCHILISINPrePicking.class);	
				startActivity(intent);
				ShippingCHILISINTruck.this.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			}
		});
		// This activity is the single focus and key listener; onFocusChange and onKey tell the
		// fields apart by view id.
		query.id(R.id.receiving_scan_user).getEditText().setOnFocusChangeListener(this);
		query.id(R.id.receiving_scan_device).getEditText().setOnFocusChangeListener(this);
		query.id(R.id.orderno_binno_boxno_edit).getEditText().setOnFocusChangeListener(this);
		query.id(R.id.receiving_scan_device_confirm).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				query.id(R.id.orderno_binno_boxno_edit).getEditText().requestFocus();
			}
		});
		query.id(R.id.receiving_scan_user).getEditText().setOnKeyListener(this);
		query.id(R.id.receiving_scan_device).getEditText().setOnKeyListener(this);
		query.id(R.id.orderno_binno_boxno_edit).getEditText().setOnKeyListener(this);
		query.id(R.id.receiving_scan_user).text(sp.getString("UserName",null));
		query.id(R.id.receiving_scan_device).text(sp.getString("Device",null));
		query.id(R.id.orderno_binno_boxno_edit).getEditText().requestFocus();
	}
	/**
	 * Acts only on Enter key-down. It returns false in every case, so the key still reaches the
	 * field's default handling.
	 */
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		int id =v.getId();
		if (KeyEvent.KEYCODE_ENTER == keyCode && event.getAction() == KeyEvent.ACTION_DOWN){
			switch(id) {
			case R.id.receiving_scan_user:
				String user=query.id(R.id.receiving_scan_user).getText().toString().trim();		
				// This loading dialog stays up until NewUser_DeviceThread's handler dismisses it.
				mDialog = CommonM.addDialog(this, R.layout.loading_process_dialog_anim);
				SharedPreferences sp=getSharedPreferences("User",MODE_PRIVATE);
				// Saved before the server checks the user, so a rejected name still replaces the
				// stored one.
				sp.edit().putString("UserName", user).commit();
				NewUser_DeviceThread newUser_deviceThread1 = new NewUser_DeviceThread();
				newUser_deviceThread1.setUser(user);
				newUser_deviceThread1.setI(0);
				new Thread(newUser_deviceThread1).start(); 	
				break; 
			case R.id.receiving_scan_device:
				String device=query.id(R.id.receiving_scan_device).getText().toString().trim();		
				// Appends a separator and keeps the whole list in preferences; only the last
				// segment is checked. Example: "D01" becomes "D01;", which splits to {"D01"}, and
				// D01 is sent. An empty field becomes ";", which splits to an empty array, so
				// nothing is sent and the text is selected.
				query.id(R.id.receiving_scan_device).text(device + ";");
				device=query.id(R.id.receiving_scan_device).getText().toString().trim();	
				getSharedPreferences("User",MODE_PRIVATE).edit().putString("Device", device).commit();
				String[] devices=device.split(";");  
				// Moves the cursor past the added separator so the next scan appends to the list.
				EditText et = (EditText)findViewById(R.id.receiving_scan_device);
				et.setSelection(et.getText().length());
				if (devices.length > 0 && !"".equals(devices[devices.length-1])) {
					mDialog = CommonM.addDialog(this, R.layout.loading_process_dialog_anim);
					NewUser_DeviceThread newUser_deviceThread2 = new NewUser_DeviceThread();
					newUser_deviceThread2.setDevice(devices[devices.length-1]);
					newUser_deviceThread2.setI(1);
					new Thread(newUser_deviceThread2).start(); 	
				} 
				else {
					query.id(R.id.receiving_scan_device).getEditText().selectAll();
				}
				break;	
			case R.id.orderno_binno_boxno_edit:		
				// Upper-cased so that a truck code scanned as lower-case txt still matches the TXT
				// test below.
				String strInput = query.id(R.id.orderno_binno_boxno_edit).getText().toString().trim().toUpperCase();
				strInput.toLowerCase();
				// With a truck chosen, a code shorter than 4 characters is sent as an update in
				// mode 1, the same action as the final else branch.
				if (TruckNo != "" && strInput.length()<4) {
					query.id(R.id.orderno_oxt).text(strInput);
					new Thread(new GetAssignmentShippingListThread(this, strInput,1)).start(); 
				}
				// 以TXT开头的13位条码为TruckNo
				else if (strInput.length()==13 && strInput.substring(0,3).toUpperCase().equals("TXT")) {
					// Example: a 13-character scan starting TXT replaces TruckNo and reloads that
					// truck's list in mode 0, even while another truck was active.
					TruckNo=strInput;
					query.id(R.id.orderno_oxt).text(TruckNo);
					new Thread(new GetAssignmentShippingListThread(this, TruckNo,0)).start(); 
				}				
				else{
					if(TruckNo != ""){
						query.id(R.id.orderno_oxt).text(strInput);
						new Thread(new GetAssignmentShippingListThread(this, strInput,1)).start(); 
					}
					else{
						// Any other scan before a truck is chosen gets this prompt, and nothing is
						// sent.
						showNormalDialog("無效的TruckNo"); 
					}
				}
		    break;
			default:
				break;
			}
			}
		
		return false;
		}
	/**
	 * Joins the items with the separator and puts none at the ends: {"B1","B2"} with ',' gives
	 * "B1,B2", and an empty list gives an empty string.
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
	 * Shows the elapsed time as hh:mm and returns it in milliseconds. Example: 5,430,000 ms gives
	 * hour 1 and 90 whole minutes, so min is 90 − 60 = 30 and the field reads 01:30. Hours are not
	 * wrapped at 24.
	 */
	public long updateCostTime(){
    	long between = 0;
    	try {					
			between = (System.currentTimeMillis() + DeviationDate - CreateDate.getTime());
		} catch (Exception ex) {
			ex.printStackTrace();
		}
    	long hour =between/(1000 * 3600);
		long min=between/(1000 * 60) - hour * 60;
    	costtime.setText(lpad(2, hour)+":"+lpad(2, min));
    	return between;
	}
	/**
	 * Shows the average time per scanned box and returns the scanned count. Example: TotalCtns 40
	 * with 30 rows not yet really checked means 10 scanned; 1,200,000 ms elapsed gives 120,000 ms
	 * per box, shown as 00:02. A count of zero or less shows 00:00, returns 0 and skips the
	 * division.
	 */
	public long updatescanboxpremintime(long between){
		
		long isnotchecknum = adapterass.getCount() - adapterass.getIsReallyChecked().size();
		long minperscanbox = 0;
		if((TotalCtns - isnotchecknum) >0){
			minperscanbox = between/(TotalCtns - isnotchecknum);
		}							
		long hour = minperscanbox /(1000 * 3600);
		long min = (minperscanbox/(1000 * 60)) - hour * 60;
		scanboxpremintime.setText(lpad(2, hour)+":"+lpad(2, min));

		return ((TotalCtns-isnotchecknum)>0) ? (TotalCtns-isnotchecknum):0;
	}
	/**
	 * Clears the scan field and pulls focus back to it by every route, including touch mode, so
	 * the next scan lands there.
	 */
	public void boxTextFocus(){
		orderno_binno_boxno_edit.setText("");
		orderno_binno_boxno_edit.selectAll();
		orderno_binno_boxno_edit.setFocusable(true);
		orderno_binno_boxno_edit.setFocusableInTouchMode(true);
		orderno_binno_boxno_edit.requestFocus();
		orderno_binno_boxno_edit.requestFocusFromTouch();
		query.id(R.id.orderno_binno_boxno_edit).getEditText().requestFocus();		
	}
	//数字左补零
	private String lpad(int length, long number) {
		// Builds a format such as "%02d": lpad(2, 5) gives "05", while wider values are kept
		// whole, so lpad(2, 123) gives "123".
		String f = "%0" + length + "d";
		return String.format(f, number);
	}
	
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Cleared first so that the confirm label stays selected only while the device field has
		// focus.
		receiving_scan_device_confirm.setSelected(false);
		// Focus loss is ignored; the branch for the newly focused field sets the tip text and
		// highlights that field's label.
		switch(v.getId()) {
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
					query.id(R.id.receiving_scan_tips).text("請掃描TruckNo");
					tv_receiving_scan_user.setSelected(false);
					tv_receiving_scan_device.setSelected(false);
					tv_orderno_binno_boxno_edit.setSelected(true);
				}
				break;
			}
	}
	@SuppressLint("HandlerLeak")
	public class NewUser_DeviceThread extends Thread{    	
     	String user;
        String device;
        int i=0;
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
		@Override
    	public void run() {
			Message mes = new Message();
			// Any other mode leaves json null, so the reply is treated as a connection error.
			switch(i) {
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
				mes.arg1 = Common.ERROR;
			} else {
				mes.arg1 = Common.SUCCESS;
			}
            handler.sendMessage(mes);    		
    	}        
    	/**
    	 * Created as a field while the thread object is built in onKey on the UI thread, so
    	 * handleMessage runs there and may touch views.
    	 */
    	Handler handler = new Handler(){
            @Override
            public void handleMessage(Message msg)
            {	
        		JSONObject strObject;
        		if (msg.arg1 == Common.SUCCESS) {
        			try {
	    				strObject =json.getJSONObject(0);
	    				// Rows 0 is a rejection: its Msg is shown and the field is refocused for a
	    				// rescan. Rows 1 is accepted and changes nothing.
	    				switch(strObject.getInt("Rows")) {
	    					case 0:
	    						switch(i) {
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
	    						switch(i) {
		    						case 0:
		    							break;
		    						default:
		    							break;
	    						}
	    						break;
	    					default:
	    						break;
	    				}
	    			} catch (JSONException e) {
	    				e.printStackTrace();
	    			}
        		} else {
        			Toast.makeText(ShippingCHILISINTruck.this, getResources().getString(R.string.No_Internet), Toast.LENGTH_SHORT).show();
        		}
				// Reached after success, rejection or error alike, closing the loading dialog
				// opened in onKey.
				if (mDialog.isShowing()) {
					mDialog.dismiss();
				}
            }
    	};
	}	
	@SuppressLint("HandlerLeak")
	public class SaveAssignmentReceivingListThread extends Thread {
		Context context;
		String BinNo;
		String BoxNos;
		JSONArray json = null;
		String Flag = "N";
		String Devcie = "";
		public SaveAssignmentReceivingListThread(Context context, String binno){
			this.context = context;
			BinNo = binno;
			SharedPreferences sp=getSharedPreferences("User",MODE_PRIVATE);
			ScanBy=sp.getString("UserName",null);
			Devcie=sp.getString("Devcie",null);
		}
		@Override
		public void run() {
			// A looper is prepared for this thread, but the reply goes through handler, which is
			// bound to the looper of the thread that built this object. Quitting before loop()
			// lets the thread finish after one pass.
			Looper.prepare();
			Message msg = new Message();
			List<String> Boxs = adapterass.getIsCheck();
			// PICKINGEND, in any case, ends the operation without a server call. A code other than
			// LoadingNo yields Z, which asks for the right one; only a match saves.
			if("PICKINGEND".equals(BinNo.trim().toUpperCase())) {
				msg.arg1 = Common.SUCCESS;
				Flag = "PICKINGEND";
			} else {
				if(!LoadingNo.toUpperCase().equals(BinNo.trim().toUpperCase())) {
					msg.arg1 = Common.SUCCESS;
					Flag = "Z";
				} else {
					String user=query.id(R.id.receiving_scan_user).getText().toString().trim();
					String device=query.id(R.id.receiving_scan_device).getText().toString().trim();
					
					ScanBy=user;
					// Boxes are joined as in "B1,B2" and sent with the user and device now in the
					// screen fields rather than the stored ones.
					json = CommonMethods.SaveBoxNoByOperationNo(LoadingNo,listToString(Boxs,','),
							BinNo,ScanBy,device,SaveDateAction);
					if(json == null){
						msg.arg1 = Common.ERROR;
					}else{
						msg.arg1 = Common.SUCCESS;
						try {
							Flag = json.getJSONObject(0).getString("Flag").toString();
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
		Handler handler = new Handler(){
			@Override
			public void handleMessage(Message msg)
			{
				if (msg.arg1 == Common.SUCCESS) {
					// On Y, the checked boxes become really checked under LoadingNo. Once every
					// row is really checked, the list and totals are cleared so a new operation
					// can start.
					if(Flag.equals("Y")) {
						adapterass.setIsReallyChecked();
						adapterass.updateIsReallyCheckedBinNo(LoadingNo);
						if(adapterass.IsAllReallyChecked()) {
							adapterass.deleteAll();
							OperationNo="";
							LoadingNo="";
							boxno_preview.setText("");
							costtime.setText("");
							boxscanrate.setText("");
							scanboxpremintime.setText("");
							scanboxpremin.setText("");
						}
						adapterass.AdjustTheOrder();
						adapterass.notifyDataSetChanged();
						myListView.setAdapter(adapterass);
						// Runs after the adapter update so the counts include the boxes just
						// saved; for example, 10 of 40 shows as 10/40.
						long ischecknum =updatescanboxpremintime(updateCostTime());
						boxscanrate.setText(ischecknum+"/"+TotalCtns);	
						boxTextFocus();
						boxno_preview.setText("");	
						preScanBoxNo="";
						boxTextFocus();
					}
					if(Flag.equals("X")) {
						Toast.makeText(context, "Invalid BinLocation or No Available BinLocation.", Toast.LENGTH_SHORT).show();
					}
					if(Flag.equals("Z")) {
						AlertDialog builder = new AlertDialog.Builder(ShippingCHILISINTruck.this)
		    			.setTitle(LoadingNo)
			       		.setMessage("Pls Scan ["+LoadingNo+"]")
			       		.setPositiveButton("Confirm",null)
			       		.create();
						// Stored in the shared listViewException field, which the exception
						// dialog's confirm button also reads.
						listViewException = builder.getListView();
						builder.show();
						boxTextFocus();					
					}
					if(Flag.equals("PICKINGEND")) {
						// Ends the operation: clears the list, the operation and loading numbers,
						// and every readout.
						adapterass.deleteAll();
						OperationNo="";
						LoadingNo="";
						boxno_preview.setText("");
						costtime.setText("");
						boxscanrate.setText("");
						scanboxpremintime.setText("");
						scanboxpremin.setText("");
						boxTextFocus();
					}
				}
				else {
					Toast.makeText(context, getResources().getString(R.string.No_Internet),Toast.LENGTH_SHORT).show();
				}
			}
		};
	}
	@SuppressLint("HandlerLeak")
	public class GetSocketThread extends Thread {
		Context context;
		JSONArray json = null;
		int i;
		String InputStr = "";
		String ScanBy = "";
		String Device = "";
		public GetSocketThread(Context context) {
			this.i = i;
			this.context = context;
		}		
		@Override
		public void run() {
			Looper.prepare();
			Message mess = new Message();
			Shippingzc.getMacAddr();
			json = CommonMethods.getSocket("PDAAbnormal","本地放货");
			if(json != null) {
				try {
					String host = "192.168.2.103";
					int port = 80;
					try {
						// SelectText holds the host and SortFields the port. Reading stops at the
						// first missing key, keeping the default above for each value not read.
						host = json.getJSONObject(0).getString("SelectText").toString();
						port = json.getJSONObject(0).getInt("SortFields");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					Socket socket = new Socket(host,port);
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
		Handler handler = new Handler(){
			@Override
			public void handleMessage(Message msg)
			{
			}
		};
	}
	@SuppressLint("HandlerLeak")
	public class GetAssignmentShippingListThread extends Thread {
		Context context;
		JSONArray json = null;
		int i;
		String InputStr = "";
		String ScanBy = "";
		String Device = "";
		public GetAssignmentShippingListThread(Context context, String inputStrt,int i) {
			this.i = i;
			this.context = context;
			InputStr = inputStrt;
			// The stored user and device are read when the thread object is built, before run
			// starts.
			SharedPreferences sp=getSharedPreferences("User",MODE_PRIVATE);
			ScanBy=sp.getString("UserName",null);
			Device=sp.getString("Device",null);
		}		
		@Override
		public void run() {
			Looper.prepare();
			Message mess = new Message();
			String mac = Shippingzc.getMacAddr();
			if(i==0){
				json = CommonMethods.CrlTruckList(InputStr);	
			}
						
			if(i==1)
			{
				// TruckNo is read when the thread runs, not when the thread object was built.
				json = CommonMethods.UpdateCrlTruckList(TruckNo,InputStr,ScanBy,Device,mac);
			}
			handler.sendMessage(mess);
			Looper.myLooper().quit();
			Looper.loop();
		}

		Handler handler = new Handler(){
			@Override
			public void handleMessage(Message msg)
			{
				if (json != null) {						
					try {	
						// An empty reply shows nothing, but the equipment check still runs for the
						// scanned input.
						if(json.length()==0)
						{
							new Thread(new EquipmentCollectThread(ShippingCHILISINTruck.this, "PDAChilisinJh", InputStr,"", "",  "", 0)).start();	
						}
						else
						{
						JSONObject strObject = json.getJSONObject(0);
						String  str= strObject.toString();
						// Only replies whose first object's text contains RowsId are handled
						// further; others leave the screen unchanged.
						if(str.contains("RowsId")){
						int sss=strObject.getInt("RowsId");
						  // RowsId 0 is a rejection: the message is shown and the field cleared,
						  // and after an update scan the truck's list is reloaded in mode 0.
						  if(sss==0)
	    					{
	    						showNormalDialog(strObject.getString("Msg"));
	    						query.id(R.id.orderno_binno_boxno_edit).text("");
	    						query.id(R.id.orderno_binno_boxno_edit).getEditText().requestFocus();
	    						if(i==1)
	    							new Thread(new GetAssignmentShippingListThread(ShippingCHILISINTruck.this, TruckNo,0)).start();	
	    					}
						  else if(sss==100)
	    					{
							    // RowsId 100 empties the list view and, after an update scan,
							    // reloads the truck list.
							    ListView listView=(ListView)findViewById(R.id.shipping_crltruck_list);
							  listView.setAdapter(null);
	    						query.id(R.id.orderno_binno_boxno_edit).text("");
	    						query.id(R.id.orderno_binno_boxno_edit).getEditText().requestFocus();
	    						if(i==1)
	    							new Thread(new GetAssignmentShippingListThread(ShippingCHILISINTruck.this, TruckNo,0)).start();	
	    					}
	    					
	    					else{
	    					// Any other reply is the list itself. The loop's i shadows the mode
	    					// field, so the mode is untouched. Each row reads ProjectNos, three
	    					// spaces, CPKID, two spaces, IsAll; a row missing a key is skipped.
	    					List list_type = new ArrayList();  
	    			        for(int i = 0; i < json.length(); ++i) {   
	    			    			
	    			    	          try {
										list_type.add(json.getJSONObject(i).getString("ProjectNos")+
												"   "+json.getJSONObject(i).getString("CPKID")+
												"  "+json.getJSONObject(i).getString("IsAll")); 
									} catch (JSONException e) {
										e.printStackTrace();
									}   			    	     
	    			        }
	    			        ArrayAdapter<String> adapter = new ArrayAdapter<String>(ShippingCHILISINTruck.this,android.R.layout.simple_list_item_1,list_type);
	    			        ListView listView=(ListView)findViewById(R.id.shipping_crltruck_list);
	    			        listView.setAdapter(adapter);	 
	    			        
	    				  query.id(R.id.orderno_binno_boxno_edit).text("");
	    				  query.id(R.id.orderno_binno_boxno_edit).getEditText().requestFocus();
	    				  // The tip shows the truck and the first row's AxtBinNo, and the
	    				  // equipment check then starts with code 0.
	    				  query.id(R.id.receiving_scan_tips).text(TruckNo+"预捡货："+json.getJSONObject(0).getString("AxtBinNo"));
	    				  new Thread(new EquipmentCollectThread(ShippingCHILISINTruck.this, "PDAChilisinJh", InputStr,"", "",  "", 0)).start();	
	    				}
						  }
					}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else {
					Toast.makeText(ShippingCHILISINTruck.this, getResources().getString(R.string.No_Internet), Toast.LENGTH_SHORT).show();
				}	
			}
		};
	}
	@SuppressLint("HandlerLeak")
	public class ScanBoxNoThread extends Thread {
		Context context;
		String BoxsNo = "";

		public ScanBoxNoThread(Context context, String strInput) {
			BoxsNo = strInput;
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
			@Override
			public void handleMessage(Message msg) {
				// The preview shows the box before this one, and the current box is then
				// remembered, cut to 25 characters. Matching still uses the full scan.
				boxno_preview.setText(preScanBoxNo);
				if(BoxsNo.length()>25) 	preScanBoxNo=BoxsNo; else preScanBoxNo=BoxsNo;
				if(BoxsNo.length()>25) 	preScanBoxNo=BoxsNo.substring(0, 25);
				int indexBoxNo = adapterass.getPositionByBoxNo(BoxsNo);
				// A hit marks the row and scrolls to it. A miss shows a centred toast with an
				// image, saying the box is not part of the current operation.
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
					Toast toast = Toast.makeText(getApplicationContext(),
							"此箱号不属于当前操作单号！",
							Toast.LENGTH_LONG);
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
	}
	@SuppressLint("HandlerLeak")
	public class DeleteExceptionBoxNoThread extends Thread {
		Context context;
		String BoxsNo = "";
		String ExceptionList="";
		String Flag;
		String BinNos="";
		public DeleteExceptionBoxNoThread(Context context,String boxNo,String exceptionList) {
			BoxsNo = boxNo;
			ExceptionList = exceptionList;
			this.context = context;
			SharedPreferences sp=getSharedPreferences("User",MODE_PRIVATE);
			ScanBy=sp.getString("UserName",null);
		}
		JSONArray json = null;
		@Override
		public void run() {
			Message mess = new Message();
			Looper.prepare();
			// The bin comes from the adapter row that holds the box, so the box must already be in
			// the list.
			BinNos=adapterass.getObject(adapterass.getPositionByBoxNo(BoxsNo)).getBinNo();
			json = CommonMethods.ShippingBinNoAbnormal(OperationNo,BoxsNo,BinNos,ExceptionList, "",ScanBy,"Assignmentshipping");
			if (json == null) {
				mess.arg1 = Common.ERROR;
			}else{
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
			@SuppressWarnings("deprecation")
			@Override
			public void handleMessage(Message msg) {
				int indexBoxNo = adapterass.getPositionByBoxNo(BoxsNo);
				if(json != null){
					// The box is marked abnormal whenever any reply arrived; Flag only supplies
					// the message text.
					adapterass.setIsAbnormalByBoxNo(BoxsNo);
					adapterass.notifyDataSetChanged();
					myListView.setAdapter(adapterass);
					myListView.setSelection(indexBoxNo);
					
					Toast.makeText(ShippingCHILISINTruck.this,Flag,Toast.LENGTH_SHORT).show();
				}
				else {
					Toast.makeText(ShippingCHILISINTruck.this, getResources().getString(R.string.No_Internet),Toast.LENGTH_SHORT).show();
				}
			}
		};
	}	
	@SuppressLint("HandlerLeak")
	public class UpdateExceptionBoxThread extends Thread {
		Context context;
		JSONArray json = null;
		ListView listView = null;
		String BoxNo = "";
		String BinNo = "";
		String ScanBy = "";
		public UpdateExceptionBoxThread(Context context,String boxNo,String binNo) {
			this.context = context;
			this.BoxNo = boxNo;
			this.BinNo = binNo;
			ScanBy=getSharedPreferences("User",MODE_PRIVATE).getString("UserName",null);
		}		
		@Override
		public void run() {
			Looper.prepare();
			Message mess = new Message();
			json = CommonMethods.GetBinNoAbnormalTypeList(BoxNo,ScanBy);
			if (json == null) {
				mess.arg1 = Common.ERROR;
			}else {
				mess.arg1 = Common.SUCCESS;				
			}
			handler.sendMessage(mess);
			Looper.myLooper().quit();
			Looper.loop();
		}

		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if(json != null){
					try {
						ArrayList<String> seleteValues = new ArrayList<String>();   				
		   				boolean[] arr = new boolean[json.length()];
		   				for (int i = 0; i < json.length(); i++) {	
		   					seleteValues.add(json.getJSONObject(i).getString("SelectValue").trim());
		   					// A type starts checked when its BKFields value is Y.
		   					arr[i] = json.getJSONObject(i).getString("BKFields").trim().equals("Y");
		   				}
		   				AlertDialog builder = new AlertDialog.Builder(ShippingCHILISINTruck.this)
		       				.setTitle(BoxNo)
			        		.setMultiChoiceItems(seleteValues.toArray(new String[0]), arr,
		    	            new DialogInterface.OnMultiChoiceClickListener()
		    	            {
		    	                @Override
		    	                public void onClick(DialogInterface dialog, int which, boolean isChecked)
		    	                {
		    	                	
		    	                }
		    	        	})
		    	        	 
							 .setPositiveButton("确定", new DialogInterface.OnClickListener() {
		    	               @Override
		    	               public void onClick(DialogInterface dialog, int which)
		    	               {
		    	            	 // Reads the checks from listViewException, which is set to this
		    	            	 // dialog's list just before show. Each checked item is followed
		    	            	 // by a comma, as in "A,B,"; with none checked, nothing is sent.
		    	            	 String s = "";
		    	            	 for (int i = 0; i < listViewException.getCount(); i++) {
		    	            		 if(listViewException.getCheckedItemPositions().get(i))
		    	            			 s += listViewException.getAdapter().getItem(i) + ",";
		    	            	 }
	    	            		 
		    	                 if (s.length() != 0)    new Thread(new DeleteExceptionBoxNoThread(ShippingCHILISINTruck.this, BoxNo,s)).start();
		    	               }
		    	             })
		    	             .setNegativeButton("取消",null)
	    	             .create();
        				listViewException = builder.getListView();
        				builder.show();
					} catch (Exception e) {
						e.printStackTrace();
					}	
				}
				else {
					Toast.makeText(ShippingCHILISINTruck.this, getResources().getString(R.string.No_Internet),Toast.LENGTH_SHORT).show();
				}
			}
		};
	}
	@SuppressLint("HandlerLeak")
	public class EquipmentCollectThread extends Thread {
		Context context;
		JSONArray json = null;
		/**
		 * The user name is read from preferences when the object is built.
		 */
		String _ScanBy = ShippingCHILISINTruck.this.getSharedPreferences("User", MODE_PRIVATE).getString("UserName", null);
		String _ActionType = "";
		String _OrderNo = "";
		String _BinNo = "";
		String _Device = "";
		String _Pid="";
		int i=0;
		public EquipmentCollectThread(Context context,String ActionType,String OrderNo,String Binno,String Device,String Pid,int i) {
			this.context = context;
			_ActionType = ActionType;
			_OrderNo = OrderNo;
			_BinNo = Binno;
			_Device = Device;
			_Pid=Pid;
			this.i = i;
		}		
		@Override
		public void run() {
			Message mes = new Message();
			// Codes 0, 2 and 3 send PDAChilisinJh as the first argument with their own action;
			// code 6 sends UpdateEquipment for both. Any other code makes no call.
			switch(i) {
				case 0:
					json = CommonMethods.getEquipmentCollect("PDAChilisinJh","PDAChilisinJh",_OrderNo,_Device,_BinNo,_ScanBy,_Pid);
					if (json == null) {
						mes.arg1 = Common.ERROR;
					} else {
						mes.arg1 = Common.SUCCESS;
					}
					break;
				case 2:
					json = CommonMethods.getEquipmentCollect("PDAChilisinJh","CollectDevice",_OrderNo,_Device,_BinNo,_ScanBy,_Pid);
					if (json == null) {
						mes.arg1 = Common.ERROR;
					} else {
						mes.arg1 = Common.SUCCESS;
					}
					break;
				case 3:
					json = CommonMethods.getEquipmentCollect("PDAChilisinJh","ReturnDevice",_OrderNo,_Device,_BinNo,_ScanBy,_Pid);
					if (json == null) {
						mes.arg1 = Common.ERROR;
					} else {
						mes.arg1 = Common.SUCCESS;
					}
					break;
				case 6:
					json = CommonMethods.getEquipmentCollect("UpdateEquipment","UpdateEquipment",_OrderNo,_Device,_BinNo,_ScanBy,_Pid);
					if (json == null) {
						mes.arg1 = Common.ERROR;
					} else {
						mes.arg1 = Common.SUCCESS;
					}
					break;
				default:
					break;
			}
			handler.sendMessage(mes);
		}	
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				JSONObject strObject;
				if(msg.arg1 == Common.SUCCESS) {
	        		try {
	        			switch(i) {
						case 0:
							strObject =json.getJSONObject(0);
							// IsStill 1 means a device is still held, so the prompt offers return
							// or keep, with the server's message as its title.
							if(strObject.getInt("IsStill") == 1) {
								IsCollect = "2";
								TpsEquipmentCollect(strObject.getString("Mag"),"PDAChilisinJh",_OrderNo,strObject.getString("EquipmentName"),"",_Pid);
							}
							else {
								// RowsID 1 asks for a collect and takes IsClose from the server.
								// RowsID 4 marks the device in use with no prompt, and any other
								// value means no device.
								if(strObject.getInt("RowsID") == 1){
									IsClose = strObject.getString("IsClose");
									IsCollect = "1";
									TpsEquipmentCollect("设备使用提醒","PDAChilisinJh",_OrderNo,strObject.getString("EquipmentName"),"",_Pid);
								}
								else if (strObject.getInt("RowsID") == 4){	
									IsCollect = "2";
								}
									
								else {
									IsCollect = "0";
								}
							}
	        				break;
						case 2:
		        			strObject =json.getJSONObject(0);
		        			// A positive RowsID means the collect was refused, so IsCollect stays
		        			// "1" and the collect prompt opens again.
		        			if(strObject.getInt("RowsID")>0){
		        				IsCollect = "1";
		        				TpsEquipmentCollect(strObject.getString("Mag"),"PDAChilisinJh",_OrderNo,strObject.getString("EquipmentName"),"",_Pid);
		        			}
		        			else {
		        				IsCollect = "2";
		        			}
		        			break;
						case 3:
		        			strObject =json.getJSONObject(0);
		        			// A positive RowsID means the return was refused: the device stays
		        			// held and the return prompt opens again. Otherwise the device counts
		        			// as returned.
		        			if(strObject.getInt("RowsID")>0){
		        				IsCollect = "2";
		        				TpsEquipmentCollect(strObject.getString("Mag"),"PDAChilisinJh",_OrderNo,strObject.getString("EquipmentName"),"",_Pid);
		        			}
		        			else {
		        				IsCollect = "0";
		        			}
		        			break;
						case 6:
							// Keeping the device leaves it in use; control then falls through to
							// the default break.
							IsCollect = "2";
	        			default:
	        				break;
	        			}
	    			} catch (JSONException e) {
	    				e.printStackTrace();
					}
				}
				else {
					// Connection errors go to the message box rather than a toast, so its close
					// button also sounds the ringtone.
					showNormalDialog(getResources().getString(R.string.No_Internet));
				}
			}
		};
	}
}
