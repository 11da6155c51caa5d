/*
 * Runs the parking-lot binding screen: the operator scans a register number, then truck order
 * numbers, then ends the binding, and each scan is sent to a server on a worker thread. Enter-key
 * presses in the scan fields reach onKey, which starts one of the inner Thread subclasses. Each
 * subclass stores the server reply in its own json field and posts an empty or flagged Message to
 * a Handler created when the thread object is built. Because those objects are built from UI
 * callbacks, the handlers run on the main thread, where they update fields through the shared
 * AQuery instance, the list adapter and the focus helpers.
 */
package com.zentarel.newpda;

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

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.zentarel.Common.Common;

/**
 * Registers itself as the key and focus listener for the scan fields, so onKey and onFocusChange
 * switch on the view id to tell the fields apart.
 */
public class Shippingtccbd extends Activity implements OnKeyListener, OnFocusChangeListener {
	private Dialog mDialog;
	private AssignmentAdapter adapterass;
	/**
	 * Action names used for fetching and saving the list; only SaveDateAction is passed to a
	 * server call in this class.
	 */
	private String GetDateAction = "GetAssignmentShippingList";
	private String SaveDateAction = "SaveAssignmentShippingList";
	private EditText orderno_registerno,truckorderno,boxno_preview,costtime,boxscanrate,scanboxpremintime,scanboxpremin;
	/**
	 * Shared scan state read and written by the worker threads and their handlers; ScanBy is
	 * overwritten by several thread constructors with the stored user name.
	 */
	String TruckOrder = "",ScanBy = "",PackageID = "",TQty = "",TCtns = "",OperationNo = "",BoxNo ="",BinNo = "",LoadingNo = "";
	/**
	 * Total carton count used as the denominator in the scanned-count and per-box time displays.
	 */
	private int TotalCtns = 0;
	/**
	 * Previous box number, at most 25 characters, which ScanBoxNoThread moves into the preview
	 * field on the next scan.
	 */
	private String preScanBoxNo = "";
	private AQuery query;
	private ListView myListView;
	private LinearLayout  ll_boxno_preview,ll_receiving_scan_tips,ll_receiving_scan_user,ll_receiving_scan_device,ll_scanboxpremin;
	private long lastClickTime;
	/**
	 * CreateDate is the start time for the elapsed-time display, and DeviationDate is a
	 * millisecond offset added to the device clock in updateCostTime.
	 */
	private Date CreateDate,CurrDate;
	private long DeviationDate;
	private String lastClickId;
	/**
	 * Set to the list view of the most recently created multi-choice dialog, so the confirm
	 * callback can read which items are checked.
	 */
	ListView listViewException = null;	
	private float mPosX, mPosY, mCurPosX, mCurPosY;
	private TextView tv_receiving_scan_user, tv_receiving_scan_device,tv_truckorderno,tv_orderno_registerno,receiving_scan_device_confirm,operation;
	/**
	 * Last register number entered; GetCheckTruckOrderNoThread reuses it to refresh the truck list
	 * after a successful check.
	 */
	private String TruckNo ="";
	private String TruckOrderD = "";

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		// Optional truck order number passed in by the starting Intent; null when the caller sent
		// none.
		TruckOrderD = getIntent().getStringExtra("TruckOrder");
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// The no-title feature has to be requested before setContentView, otherwise Android throws
		// when the window features are applied.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.new_shipping_tccbd);
		

		operation=(TextView)this.findViewById(R.id.operation);
		this.ll_receiving_scan_tips=(LinearLayout)this.findViewById(R.id.ll_receiving_scan_tips);
		this.ll_receiving_scan_user=(LinearLayout)this.findViewById(R.id.ll_receiving_scan_user);
		this.ll_receiving_scan_device=(LinearLayout)this.findViewById(R.id.ll_receiving_scan_device);
		this.truckorderno=(EditText)this.findViewById(R.id.truckorderno);
		this.orderno_registerno=(EditText)this.findViewById(R.id.orderno_registerno);
		this.boxno_preview=(EditText)this.findViewById(R.id.boxno_preview);
		this.costtime=(EditText)this.findViewById(R.id.costtime);
		this.boxscanrate=(EditText)this.findViewById(R.id.boxscanrate);	
		((TextView)this.findViewById(R.id.assignmentTitle)).setText("停车场绑定");
		// Must run before the prefill below, because addwidget is what creates query; calling
		// query.id earlier would use a null reference.
		this.addwidget();	
		if (TruckOrderD != null) {
			query.id(R.id.truckorderno).text(TruckOrderD);
		}
	}
	/**
	 * Shows a modal message with a confirm button, which only dismisses it, and a close button,
	 * which replays an alert.
	 */
	private void showNormalDialog(String Tips){
		final AlertDialog.Builder normalDialog = 
				new AlertDialog.Builder(this);
				normalDialog.setTitle("消息提示");
				normalDialog.setMessage(Tips);
				normalDialog.setPositiveButton("确定",new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {

		   }
		});
		// Closing plays the default ringtone for about 1.5 seconds, blocking the UI thread during
		// the sleep, and then shows a new dialog built from the same builder, so only the confirm
		// button ends the message.
		normalDialog.setNegativeButton("关闭",
         new DialogInterface.OnClickListener() 
         {
         @Override
         public void onClick(DialogInterface dialog, int which) 
         {
             Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
             Ringtone rt = RingtoneManager.getRingtone(getApplicationContext(), uri);
             rt.play();
             try{                	     
		             Thread.sleep(1500);
		        } 
		              catch(InterruptedException ex){
		            	  ex.printStackTrace();
		              }
		             
		             rt.stop();
			   	   normalDialog.show();
         }
         });
		// 显示
		normalDialog.show();

	}
	/**
	 * Wires the screen: the title acts as a back button, all four scan fields share this
	 * activity's focus and key listeners, and the stored user and device are restored from the
	 * "User" preferences.
	 */
	public void addwidget()
	{
		TextView title = (TextView)findViewById(R.id.assignmentTitle);
		title.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {					
				// Hides the soft keyboard before leaving, so it does not stay open over the
				// previous screen.
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				onBackPressed();
			}
		});	
		tv_receiving_scan_user = (TextView) findViewById(R.id.tv_receiving_scan_user);
		tv_receiving_scan_device = (TextView) findViewById(R.id.tv_receiving_scan_device);
		receiving_scan_device_confirm = (TextView) findViewById(R.id.receiving_scan_device_confirm);	
		tv_truckorderno = (TextView) findViewById(R.id.tv_truckorderno);
		tv_orderno_registerno = (TextView) findViewById(R.id.tv_orderno_registerno);
		query = new AQuery(this);		
		// User name and device are kept in the private "User" preferences file, which onKey
		// updates whenever a user or device is scanned.
		SharedPreferences sp = this.getSharedPreferences("User", Context.MODE_PRIVATE);
		ScanBy = sp.getString("UserName", null);
		
		query.id(R.id.receiving_scan_user).getEditText().setOnFocusChangeListener(this);
		query.id(R.id.receiving_scan_device).getEditText().setOnFocusChangeListener(this);		
		query.id(R.id.truckorderno).getEditText().setOnFocusChangeListener(this);
		query.id(R.id.orderno_registerno).getEditText().setOnFocusChangeListener(this);	
		
		// The device confirm label moves focus on to the register-number field, which is the next
		// scan in the flow.
		query.id(R.id.receiving_scan_device_confirm).clicked(new OnClickListener(){
			@Override
			public void onClick(View v) {
				query.id(R.id.orderno_registerno).getEditText().requestFocus();				
			}}

		);	
		query.id(R.id.receiving_scan_user).getEditText().setOnKeyListener(this);
		query.id(R.id.receiving_scan_device).getEditText().setOnKeyListener(this);		
		query.id(R.id.orderno_registerno).getEditText().setOnKeyListener(this);	
		query.id(R.id.truckorderno).getEditText().setOnKeyListener(this);	
		
		// Fields are prefilled from preferences; if a key is missing, getString returns the null
		// default.
		query.id(R.id.receiving_scan_user).text(sp.getString("UserName", null));
		query.id(R.id.receiving_scan_device).text(sp.getString("Device", null));		
		query.id(R.id.orderno_registerno).getEditText().requestFocus();
		
		//停车场绑定完成按钮
		query.id(R.id.btn_tccbd_end).clicked(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// The end-binding button requires a register number: an empty field shows a
				// dialog, otherwise GetAssignmentShippingListThread runs in mode 1, which sends
				// the BindingEnd action.
				String registerno = query.id(R.id.orderno_registerno).getText().toString().trim();
				if (registerno.equals("")){					
					showNormalDialog("請先掃描停車場單號");
				}else{
					new Thread(new GetAssignmentShippingListThread(Shippingtccbd.this,registerno,1)).start();
				}				
				
			}}

		);		
	}
	/**
	 * Handles the Enter key-down that a scanner or keyboard sends after each code, and starts the
	 * server call for that field; it always returns false, so the key event still reaches the
	 * default handling.
	 */
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		int id = v.getId();
		if ( KeyEvent.KEYCODE_ENTER == keyCode && event.getAction() == KeyEvent.ACTION_DOWN ) {
			switch(id) {
				// The scanned user is saved to preferences before the check starts, and a loading
				// dialog stays up until NewUser_DeviceThread's handler dismisses it.
				case R.id.receiving_scan_user:
					String user = query.id(R.id.receiving_scan_user).getText().toString().trim();
					mDialog = CommonM.addDialog(Shippingtccbd.this, R.layout.loading_process_dialog_anim);
					SharedPreferences sp = getSharedPreferences("User", MODE_PRIVATE);
					sp.edit().putString("UserName", user).commit();
					NewUser_DeviceThread newUser_deviceThread1 = new NewUser_DeviceThread();
					newUser_deviceThread1.setUser(user);
					newUser_deviceThread1.setI(0);
					new Thread(newUser_deviceThread1).start();
				break;
				// Devices build up as a semicolon-separated list in the field: "D1" becomes "D1;"
				// and only "D1" is checked; "D1;D2" becomes "D1;D2;" and only "D2" is checked.
				case R.id.receiving_scan_device:
					String device = query.id(R.id.receiving_scan_device).getText().toString().trim();
					query.id(R.id.receiving_scan_device).text(device + ";");
					device = query.id(R.id.receiving_scan_device).getText().toString().trim();
					sp = getSharedPreferences("User", MODE_PRIVATE);
					sp.edit().putString("Device", device).commit();
					// String.split drops trailing empty strings, so an empty field becomes ";" and
					// splits to a zero-length array, which takes the else branch and only selects
					// the field text.
					String[] devices = device.split(";");
					EditText et = (EditText) findViewById(R.id.receiving_scan_device);
					// Moves the cursor after the appended separator, so the next scan is added at
					// the end.
					et.setSelection(et.getText().length());
					if (devices.length > 0 && !"".equals(devices[devices.length - 1])) {
						mDialog = CommonM.addDialog(Shippingtccbd.this, R.layout.loading_process_dialog_anim);
						NewUser_DeviceThread newUser_deviceThread = new NewUser_DeviceThread();
						newUser_deviceThread.setDevice(devices[devices.length - 1]);
						newUser_deviceThread.setI(1);
						new Thread(newUser_deviceThread).start();
					}else{
						query.id(R.id.receiving_scan_device).getEditText().selectAll();
					}
				
				break;
				case R.id.orderno_registerno:
					
					// The register number is upper-cased before use, stored in TruckNo for later
					// refreshes and mirrored into the orderno_oxt view, then checked in mode 0
					// (CheckRegisterNo).
					String strInput = query.id(R.id.orderno_registerno).getText().toString().trim().toUpperCase();	
					TruckNo = strInput;
					query.id(R.id.orderno_oxt).text(TruckNo);		
					new Thread(new GetAssignmentShippingListThread(Shippingtccbd.this,TruckNo,0)).start();
				break;	
				case R.id.truckorderno:
					
					String values = query.id(R.id.truckorderno).getText().toString().trim().toUpperCase();					
					// Only truck order numbers starting with "TXT", "D" or "CTHKG" are sent:
					// "txt123" becomes "TXT123" and passes, while "ABC1" shows a dialog without
					// any server call.
					if(values.startsWith("TXT") || values.startsWith("D") || values.startsWith("CTHKG") ){
						new Thread(new GetCheckTruckOrderNoThread(Shippingtccbd.this,values,0)).start();
					}else{
						showNormalDialog("無效的作業單號");
					}				
						
				break;			
			}
		}
		return false;
	}	
	/**
	 * Looks up a user (mode i = 0) or a single device (i = 1) on a worker thread, then reports the
	 * first reply row's Rows value on the UI thread.
	 */
	@SuppressLint("HandlerLeak")
	public class NewUser_DeviceThread extends Thread {
		String user;
		String device;
		int i = 0;
		/**
		 * Written by run on the worker thread and read by the handler after the message arrives,
		 * so the handler only reads it once run has finished.
		 */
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
		 * The message carries only a status in arg1: ERROR when the lookup returned null, and
		 * SUCCESS otherwise.
		 */
		public void run() {
			Message mes = new Message();
			switch(i) {
				case 0 : 
					
					json = CommonMethods.getReceiving_User(user);
				break;
				case 1 :
					json = CommonMethods.getReceiving_Device(device);
				break;
			}
			if (json == null) {
				mes.arg1 = Common.ERROR;
			} 
			else {
				mes.arg1 = Common.SUCCESS;
			}
			handler.sendMessage(mes);
		}
		/**
		 * Created with the no-argument constructor while the object is built on the UI thread, so
		 * it binds to the main looper and handleMessage can touch views.
		 */
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.arg1 == Common.SUCCESS) {
					try {
						JSONObject strObject = json.getJSONObject(0);
						// Rows 0 means the lookup failed: the server's Msg is shown and focus
						// returns to the field that was scanned. Rows 1 needs no action.
						switch (strObject.getInt("Rows")) {
						case 0:
							switch(i) {
								case 0 : 
									showNormalDialog(strObject.getString("Msg"));
									query.id(R.id.receiving_scan_user).getEditText().requestFocus();
								break;
								case 1 :
									showNormalDialog(strObject.getString("Msg"));
									query.id(R.id.receiving_scan_device).getEditText().selectAll();
									query.id(R.id.receiving_scan_device).getEditText().requestFocus();
								break;	
							}
						break;
						case 1:
							switch(i) {
								case 0 : 
									
								break;
								case 1 : 					
								break;
							}
						break;					
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				else {
					Toast.makeText(Shippingtccbd.this, getResources().getString(R.string.No_Internet), Toast.LENGTH_SHORT).show();
				}
				// The loading dialog is dismissed on every outcome, including network errors and
				// JSON exceptions.
				if(mDialog.isShowing())
					mDialog.dismiss();
			}
		};
	}

	/**
	 * Saves the checked boxes to a scanned bin, or resets the screen, and records the outcome in
	 * Flag for the UI-thread handler.
	 */
	@SuppressLint("HandlerLeak")
	public class SaveAssignmentReceivingListThread extends Thread {
		String BinNo,BoxNos;
		JSONArray json = null;
		Context context;
		/**
		 * Outcome code: "N" until decided; "PICKINGEND" and "Z" are set locally, while other
		 * values such as "Y" or "X" come from the server reply.
		 */
		String Flag = "N";
		String Devcie = "";
		/**
		 * Reads the key "Devcie" from preferences, which differs from the "Device" key that onKey
		 * writes.
		 */
		public SaveAssignmentReceivingListThread(Context context,String binno) {
			this.context = context;
			this.BinNo = binno;
			SharedPreferences sp = getSharedPreferences("User", MODE_PRIVATE);
			ScanBy=sp.getString("UserName", null);
			this.Devcie = sp.getString("Devcie", null);
		}
		public void run() {
			Looper.prepare();
			Message msg = new Message();
			List<String> Boxs = adapterass.getIsCheck();
			// The keyword PICKINGEND, in any case, skips the server and clears the screen in the
			// handler.
			if("PICKINGEND".equals(BinNo.trim().toUpperCase())){
				msg.arg1 = Common.SUCCESS;
				Flag="PICKINGEND";
		    }else{
				// A bin that differs from LoadingNo, ignoring case, is not saved: Flag "Z" makes
				// the handler ask for the expected bin.
				if(!LoadingNo.toUpperCase().equals(this.BinNo.trim().toUpperCase())){
					msg.arg1 = Common.SUCCESS;
					Flag="Z";
				}else{
					String user = query.id(R.id.receiving_scan_user).getText().toString().trim();
					String device = query.id(R.id.receiving_scan_device).getText().toString().trim();
					ScanBy=user;
					// Boxes are sent as one comma-joined string, so the checked box numbers [A1,
					// A2] become "A1,A2".
					json = CommonMethods.SaveBoxNoByOperationNo(LoadingNo, listToString(Boxs, ','), BinNo,ScanBy,device,SaveDateAction);
					if (json == null) {
						msg.arg1 = Common.ERROR;
					} 
					else {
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
			Looper.loop();
		}
		/**
		 * Dispatches on Flag. "Y" marks the selected boxes as saved and refreshes the progress
		 * displays; when every row is saved, it clears the list and counters first.
		 */
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.arg1 == Common.SUCCESS) {
					if(Flag.equals("Y")){
						adapterass.setIsReallyChecked();
						adapterass.updateIsReallyCheckedBinNo(LoadingNo);
						if(adapterass.IsAllReallyChecked()){
							adapterass.deleteAll();
							OperationNo="";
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
						// The elapsed time feeds the per-box average, and the returned scanned
						// count gives the rate text, for example "4/10".
						long ischecknum=updatescanboxpremintime(updateCostTime());
						boxscanrate.setText(ischecknum+"/"+TotalCtns);
                    	boxTextFocus();
						boxno_preview.setText("");
						preScanBoxNo="";
						boxTextFocus();
					}	
					if(Flag.equals("X")){						
						Toast.makeText(context, "Invalid BinLocation or No Available BinLocation.", Toast.LENGTH_SHORT).show();
					}	
					// Shows a dialog titled with LoadingNo that asks the operator to scan that
					// bin, then clears and focuses the truck field.
					if(Flag.equals("Z")){			     						
	                    AlertDialog Dialog=new AlertDialog.Builder(Shippingtccbd.this).setTitle(LoadingNo).setMessage("Pls Scan ["+LoadingNo+"]").setPositiveButton("Confirm",null).create();										
	                    listViewException=Dialog.getListView();					    			
	    				Dialog.show();	
	    				boxTextFocus();
					}
					if(Flag.equals("PICKINGEND")){
						adapterass.deleteAll();
						OperationNo="";
						LoadingNo = "";
						boxno_preview.setText("");
						costtime.setText("");
						boxscanrate.setText("");
						scanboxpremintime.setText("");
						scanboxpremin.setText("");
						boxTextFocus();
				    }
				}
				
				else {
					Toast.makeText(context, getResources().getString(R.string.No_Internet), Toast.LENGTH_SHORT).show();
				}
			}
		};
	}
	/**
	 * Checks one truck order number against the register number currently in the field, and
	 * refreshes the truck list when the server accepts it.
	 */
	@SuppressLint("HandlerLeak")
	public class GetCheckTruckOrderNoThread extends Thread {
		JSONArray json = null;		
		String InputStr = "";
		String ScanBy = "";
		String Device = "";
		Context context;
		int i = 0;
		public GetCheckTruckOrderNoThread(Context context,String inputStrt,int i) {
			this.i = i;
			this.context = context;
			InputStr = inputStrt;
			SharedPreferences sp = getSharedPreferences("User", MODE_PRIVATE);
			ScanBy=sp.getString("UserName", null);
			Device= sp.getString("Device", null);
		}
		public void run() {
			Looper.prepare();
			Message mess = new Message();
			// The MAC string from Shippingzc.getMacAddr() is sent with each request, together with
			// the user name read from preferences.
			String mac = Shippingzc.getMacAddr();
			String registerno = query.id(R.id.orderno_registerno).getText().toString().trim().toUpperCase();
			// The register number is read from the field at run time, not at construction, so this
			// check uses whatever the field holds when the thread runs.
			json = CommonMethods.getShipping_ActionType("CheckTruckOrderNo",registerno,mac, ScanBy,InputStr);
			handler.sendMessage(mess);
			// quit is called before loop, so loop returns immediately and the worker thread ends
			// after the request.
			Looper.myLooper().quit();
			Looper.loop();
		}
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (json != null) {
					try {
						JSONObject strObject = json.getJSONObject(0);
						// The reply is only acted on when its first object contains IsInvokeTrue:
						// 0 shows InvokeMessage and clears the field for a rescan.
						if (strObject.toString().contains("IsInvokeTrue")) {
							int sss=strObject.getInt("IsInvokeTrue");							
							if(sss==0){
								showNormalDialog(strObject.getString("InvokeMessage"));
								query.id(R.id.truckorderno).text("");
								query.id(R.id.truckorderno).getEditText().requestFocus();
							}else{
								// On success the field is cleared, and mode 0 runs again with
								// TruckNo, so the list is reloaded for the same register number.
								query.id(R.id.truckorderno).text("");
								query.id(R.id.truckorderno).getEditText().requestFocus();
								//核對作業單號成功后转第二节点
								new Thread(new GetAssignmentShippingListThread(Shippingtccbd.this,TruckNo,0)).start();
							}					
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}			
				}				
				else {
					Toast.makeText(Shippingtccbd.this, getResources().getString(R.string.No_Internet), Toast.LENGTH_SHORT).show();
				}
			}
		};
	}	
	/**
	 * Runs the register-number action, CheckRegisterNo for i = 0 or BindingEnd for i = 1, and
	 * fills the truck list or reports the result.
	 */
	@SuppressLint("HandlerLeak")
	public class GetAssignmentShippingListThread extends Thread {
		JSONArray json = null;		
		String InputStr = "";
		String ScanBy = "";
		String Device = "";
		Context context;
		int i = 0;
		public GetAssignmentShippingListThread(Context context,String inputStrt,int i) {
			this.i = i;
			this.context = context;
			InputStr = inputStrt;
			SharedPreferences sp = getSharedPreferences("User", MODE_PRIVATE);
			ScanBy=sp.getString("UserName", null);
			Device= sp.getString("Device", null);
		}
		public void run() {
			Looper.prepare();
			Message mess = new Message();
			String mac = Shippingzc.getMacAddr();
			// Any i other than 0 or 1 makes no request, so json stays null and the handler shows
			// the no-internet toast.
			if (i == 0) {
				json = CommonMethods.getShipping_ActionType("CheckRegisterNo",InputStr,mac,ScanBy,Device);
			} else if (i == 1) {
				json = CommonMethods.getShipping_ActionType("BindingEnd",InputStr,mac,ScanBy,Device);
			}	
			handler.sendMessage(mess);
			Looper.myLooper().quit();
			Looper.loop();
		}
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (json != null) {
					try {
						JSONObject strObject = json.getJSONObject(0);
						
						// A reply whose first object has IsInvokeTrue is a status: 1 clears both
						// fields and beeps the alarm sound for about 500 ms on the UI thread, and
						// any other value shows InvokeMessage.
						if (strObject.toString().contains("IsInvokeTrue")) {
							int sss=strObject.getInt("IsInvokeTrue");							
							if(sss==1){
								Toast.makeText(Shippingtccbd.this, "OK", Toast.LENGTH_SHORT).show();
								query.id(R.id.orderno_registerno).text("");
								query.id(R.id.truckorderno).text("");
								query.id(R.id.orderno_registerno).getEditText().requestFocus();
								Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
						        Ringtone rt = RingtoneManager.getRingtone(getApplicationContext(), uri);
						        rt.play();   
						        try{Thread.sleep(500);} catch(InterruptedException ex){ex.printStackTrace();}
						        rt.stop();  
							}else{
								showNormalDialog(strObject.getString("InvokeMessage"));	
								query.id(R.id.orderno_registerno).text("");
								query.id(R.id.orderno_registerno).getEditText().requestFocus();
							}					
						}else{
			        		// A reply without IsInvokeTrue is taken as a list of rows; each row's
			        		// truckOrderNo is listed, and a row missing that key is skipped after
			        		// its exception is logged.
			        		ArrayList list_type=new ArrayList();
			        		for (int i = 0; i < json.length(); i++)
							{
			        			try
								{			        				

			        				list_type.add(json.getJSONObject(i).getString("truckOrderNo"));												
								}
								catch (JSONException e)
								{
									e.printStackTrace();
								}			        			
			        		}
			        		// Replaces the list adapter each time, so the view shows only the
			        		// latest reply, and focus moves on to truck scanning.
			        		ArrayAdapter adapter=new ArrayAdapter<String>(Shippingtccbd.this,android.R.layout.simple_list_item_1,list_type);
			        		ListView listView = (ListView)findViewById(R.id.shipping_bdfh_list);
			        		listView.setAdapter(adapter);			        										        		
							query.id(R.id.truckorderno).getEditText().requestFocus();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}			
				}				
				else {
					Toast.makeText(Shippingtccbd.this, getResources().getString(R.string.No_Internet), Toast.LENGTH_SHORT).show();
				}
			}
		};
	}
	
	/**
	 * Posts a success message straight away, with no server call, so the box is matched against
	 * the adapter on the UI thread.
	 */
	@SuppressLint("HandlerLeak")
	public class ScanBoxNoThread extends Thread {
		Context context;String BoxsNo ="";
		public ScanBoxNoThread(Context context,String strInput) {
			this.BoxsNo = strInput;
			this.context = context;
		}
		public void run() {
			Message mess = new Message();
			Looper.prepare();
			mess.arg1 = Common.SUCCESS;
			handler.sendMessage(mess);
			Looper.myLooper().quit();
			Looper.loop();
		}
		Handler handler = new Handler() {
			@SuppressWarnings("deprecation")
			@Override
			public void handleMessage(Message msg) {
				// The preview shows the box scanned before this one, while the current box is kept
				// as preScanBoxNo for the next scan.
				boxno_preview.setText(preScanBoxNo);
				preScanBoxNo=BoxsNo;
				// A box number longer than 25 characters is stored only as its first 25, although
				// the adapter lookup below uses the full string.
				if(BoxsNo.length()>25) preScanBoxNo=BoxsNo.substring(0,25);
				// A result of -1 means the box is not in the current list, which triggers a
				// centered toast with an image, saying the box does not belong to the current
				// operation number.
				int indexBoxNo=adapterass.getPositionByBoxNo(BoxsNo);
            	if(indexBoxNo!=-1){
					// The matched row is checked, and the list is re-bound and scrolled to it, so
					// the operator sees the box just scanned.
					adapterass.checkByPosition(indexBoxNo);
					adapterass.notifyDataSetChanged();	
					myListView.setAdapter(adapterass);
					myListView.setSelection(indexBoxNo);
					boxTextFocus();
					truckorderno.selectAll();
					truckorderno.setFocusable(true);
					truckorderno.setFocusableInTouchMode(true);
					truckorderno.requestFocus();						
				}else{	
					boxTextFocus();
					truckorderno.selectAll();
					truckorderno.setFocusable(true);
					truckorderno.setFocusableInTouchMode(true);
					truckorderno.requestFocus();	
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
	 * Reports the chosen exception types for one box, then flags that box as abnormal in the list.
	 */
	@SuppressLint("HandlerLeak")
	public class DeleteExceptionBoxNoThread extends Thread {
		String BoxsNo = "",BinNos,ExceptionList = "";
		Context context;
		JSONArray json = null;
		String Flag;
		public DeleteExceptionBoxNoThread(Context context,String boxNo,String exceptionList) {
			this.BoxsNo = boxNo;
			this.ExceptionList = exceptionList;
			this.context = context;
			SharedPreferences sp = getSharedPreferences("User", MODE_PRIVATE);
			ScanBy=sp.getString("UserName", null);
		}
		public void run() {
			Message mess = new Message();
			Looper.prepare();		
			// The box's bin number is taken from its adapter row, looked up by box number, before
			// the request is made.
			BinNos = adapterass.getObject(adapterass.getPositionByBoxNo(BoxsNo)).getBinNo();
			// Sends the operation number, box, bin, comma-joined exception list, an empty string,
			// the user and the "Assignmentshipping" source tag; the reply's msg value becomes
			// Flag.
			json = CommonMethods.ShippingBinNoAbnormal(OperationNo, this.BoxsNo, this.BinNos,ExceptionList,"",ScanBy,"Assignmentshipping");	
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
		Handler handler = new Handler() {
			@SuppressWarnings("deprecation")
			@Override
			public void handleMessage(Message msg) {
					// The list is updated only when a reply arrived: the row is flagged, the list
					// scrolls to it, Flag is shown in a toast, and the alarm sound beeps for about
					// 500 ms.
					int indexBoxNo = adapterass.getPositionByBoxNo(BoxsNo);
					if(json != null){
						adapterass.setIsAbnormalByBoxNo(BoxsNo);
						adapterass.notifyDataSetChanged();
						myListView.setAdapter(adapterass);
						myListView.setSelection(indexBoxNo);
						Toast.makeText(Shippingtccbd.this, Flag, Toast.LENGTH_SHORT).show();  
						Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
				        Ringtone rt = RingtoneManager.getRingtone(getApplicationContext(), uri);
				        rt.play();   
				        try{Thread.sleep(500);} catch(InterruptedException ex){ex.printStackTrace();}
				        rt.stop(); 
					}else{
						Toast.makeText(Shippingtccbd.this, getResources().getString(R.string.No_Internet), Toast.LENGTH_SHORT).show();   
					}		
			}
		};
	}
	/**
	 * Fetches the abnormal-type options for a box and shows them as a multi-choice dialog;
	 * confirming sends the choices through DeleteExceptionBoxNoThread.
	 */
	@SuppressLint("HandlerLeak")
	public class UpdateExceptionBoxThread extends Thread {
		JSONArray json = null;
		String BoxNo ="",BinNo ="",ScanBy="";
		ListView listView = null;  Context context;
		public UpdateExceptionBoxThread(Context context,String boxNo,String binNo) {
			this.context = context;
			this.BoxNo = boxNo;
			this.BinNo = binNo;
			SharedPreferences sp = getSharedPreferences("User", MODE_PRIVATE);
			ScanBy=sp.getString("UserName", null);
		}
		
		public void run() {
			Looper.prepare();
			Message mess = new Message();
			json = CommonMethods.GetBinNoAbnormalTypeList(this.BoxNo, ScanBy);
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
			@Override
			public void handleMessage(Message msg) {
					if (json != null) {					
						try {
							ArrayList<String> seleteValues  =  new ArrayList<String>(); 
							// Rows whose BKFields is "Y" start checked; arr and seleteValues stay
							// aligned by row index.
							boolean[] arr = new boolean[json.length()];
							for (int i = 0; i < json.length(); i++) {							
								seleteValues.add(json.getJSONObject(i).getString("SelectValue").trim());   
								arr[i] =  json.getJSONObject(i).getString("BKFields").trim().equals("Y")?true:false;
								}
								//建立自定义阵列		
							AlertDialog  Dialog=new AlertDialog.Builder(Shippingtccbd.this).
							setTitle(BoxNo).
								setMultiChoiceItems(seleteValues.toArray(new String[seleteValues.size()]), arr, new DialogInterface.OnMultiChoiceClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which, boolean isChecked) {										
									}
								}).setPositiveButton("确定", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {//壞箱回寫到服務器
									String s = "";
									// Builds the selection by walking the dialog's list positions,
									// so checking items 0 and 2 of [A, B, C] gives "A,C," with a
									// trailing comma.
									for( int i=0; i<listViewException.getCount(); i++) {
										if (listViewException.getCheckedItemPositions().get(i))
											s += listViewException.getAdapter().getItem(i)+ ",";
									}							
					                // Nothing is sent when no item is checked.
					                if(s.length()==0)
					                	return;
					                new Thread(new DeleteExceptionBoxNoThread(Shippingtccbd.this,BoxNo,s)).start();
								}}).setNegativeButton("取消", null).create();										
							                // Assigned after create but before show, so by the
							                // time confirm can be pressed, listViewException
							                // points at this dialog's list.
							                listViewException=Dialog.getListView();					    			
							    			Dialog.show();	
							}catch(Exception e) {
								e.printStackTrace();
							}				
					} else {
						Toast.makeText(Shippingtccbd.this, getResources().getString(R.string.No_Internet), Toast.LENGTH_SHORT).show();
					}
			}
		};
	}
	/**
	 * Joins items with the separator between them only: [A, B, C] with ',' gives "A,B,C", and an
	 * empty list gives "".
	 */
	public String listToString(List stringList,char separator){    
		StringBuilder sb = new StringBuilder();
			       // 循环添加           
			for (int i = 0; i < stringList.size(); i++) {           
			// 拼接字符串           
					sb.append(stringList.get(i));           
			// 如果不是最后一个，则添加分隔符           
					if (i < stringList.size() - 1) {           
					 sb.append(separator);          
					 }        
			}        
			       // 返回结果     
		return sb.toString();     
	}
	//耗时更新
	public long updateCostTime(){
		// Elapsed milliseconds since CreateDate, corrected by DeviationDate; if the calculation
		// throws, it stays 0 and the display shows "00:00".
		long DeviationValue=0;
		try {
			DeviationValue=System.currentTimeMillis()+DeviationDate-CreateDate.getTime();
		} catch (Exception ex) {
			ex.printStackTrace();
		}          
		// Splits milliseconds into hours and the minutes left over: 5,400,000 ms gives hour 1 and
		// min 90 - 60 = 30, shown as "01:30".
		long hour=DeviationValue/(60*60*1000);   
		long min=((DeviationValue/(60*1000))-hour*60);   
		costtime.setText(lpad(2,hour)+":"+lpad(2,min));
		return DeviationValue;
	}
	//每箱扫描平均时间更新
	public long updatescanboxpremintime(long DeviationValue){
		// Average time per scanned box, shown as HH:MM, and zero when nothing has been counted as
		// scanned.
		long DeviationValueperscanbox=0;
		
		// Scanned boxes are TotalCtns minus the rows not yet saved: with TotalCtns 10, 10 rows and
		// 4 saved, 4 are scanned, and 1,200,000 ms / 4 = 300,000 ms, shown as "00:05".
		long isnotchecknum=adapterass.getCount() - adapterass.getIsReallyChecked().size();
		if((TotalCtns-isnotchecknum)>0) DeviationValueperscanbox=DeviationValue/(TotalCtns-isnotchecknum);
        long hour=DeviationValueperscanbox/(60*60*1000);   
		long min=((DeviationValueperscanbox/(60*1000))-hour*60);  
		scanboxpremintime.setText(lpad(2,hour)+":"+lpad(2,min));
		// Returns the scanned count, floored at 0, for the rate display.
		return (TotalCtns-isnotchecknum)>0?(TotalCtns-isnotchecknum):0;
	}
	/**
	 * Clears the truck order field and forces focus back to it, so the next scan goes there.
	 */
	public void boxTextFocus(){
		truckorderno.setText("");
		truckorderno.selectAll();
		truckorderno.setFocusable(true);
		truckorderno.setFocusableInTouchMode(true);
		truckorderno.requestFocus();
		truckorderno.requestFocusFromTouch();
		query.id(R.id.truckorderno).getEditText().requestFocus();
	}
	//左侧补零到指定长度
	private String lpad(int length, long number){     
		// Builds a zero-padded format, so lpad(2, 5) gives "05", while numbers wider than the
		// length are not cut ("%02d" of 123 is "123").
		String f = "%0" + length + "d";     
		return String.format(f, number);     
	} 
	/**
	 * Highlights the label of the field that gained focus and sets the scan prompt; a field losing
	 * focus only clears the device confirm highlight.
	 */
	@Override
	public void onFocusChange(View view, boolean b) {	
		// Cleared on every focus change and set again only when the device field gains focus.
		receiving_scan_device_confirm.setSelected(false);
		switch(view.getId()) {
			case R.id.receiving_scan_user:	
				if(b) {
					query.id(R.id.receiving_scan_tips).text("請掃描員工");
					tv_receiving_scan_user.setSelected(true);
					tv_receiving_scan_device.setSelected(false);
					tv_truckorderno.setSelected(false);								
				}					
			break;	
			case R.id.receiving_scan_device:
				if(b) {
					query.id(R.id.receiving_scan_tips).text("請掃描設備");
					tv_receiving_scan_user.setSelected(false);
					tv_receiving_scan_device.setSelected(true);
					receiving_scan_device_confirm.setSelected(true);
					tv_truckorderno.setSelected(false);					
				}		
			break;							
			case R.id.truckorderno:
				if(b) {
					query.id(R.id.receiving_scan_tips).text("請掃描TruckNo");
					tv_receiving_scan_user.setSelected(false);
					tv_receiving_scan_device.setSelected(false);
					tv_truckorderno.setSelected(true);						
				}				
			break;
		}
	}	
}
