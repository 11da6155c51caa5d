/*
 * Runs a handheld picking screen where an operator scans a user, a device list and then truck or
 * order numbers into one input field. Enter presses go through onKey, which usually starts one of
 * the nested Thread subclasses. Each of these calls a CommonMethods server routine off the UI
 * thread, then posts a Message to a Handler field. That Handler was bound to the UI thread when
 * the thread object was built, so results update views there. The first 13-character scan starting
 * with TXT fixes TruckNo; after that, every scan is sent as an update against that truck.
 * Equipment prompts share the IsCollect, IsDevice and IsClose fields between TpsEquipmentCollect
 * and EquipmentCollectThread, while box checks, elapsed time and per-box time read the shared
 * adapterass, CreateDate and TotalCtns.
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

/**
 * Implements OnKeyListener and OnFocusChangeListener itself, so the user, device and order fields
 * share one Enter handler and one focus handler, both switching on the view id.
 */
public class MaglayersPicking extends Activity implements View.OnKeyListener,View.OnFocusChangeListener  {

	private TextView btn_sacnqrcode;	
	private String GetDateAction = "GetAssignmentShippingList";
	/**
	 * Action name handed to SaveBoxNoByOperationNo when a scanned bin matches LoadingNo.
	 */
	private String SaveDateAction = "SaveAssignmentShippingList";	
	
	LinearLayout pickingbybox_alllayout, Unscanned_List_Linear,
    	Split_List_Linear, Scan_List_Linear;
    private ListView myListView;
    private AssignmentAdapter adapterass;
    private EditText boxno_preview, scanboxpremin, costtime,
    	boxscanrate, scanboxpremintime;
    
	private Dialog mDialog;
	private TextView operation;
	private LinearLayout ll_receiving_scan_tips, ll_receiving_scan_user, ll_receiving_scan_device,ll_scanboxpremin,
	ll_boxno_preview;
	
	private EditText orderno_binno_boxno_edit, txt_chilsin_pakid;
	private TextView tv_orderno_binno_boxno_edit;
	private TextView tv_receiving_scan_user, tv_receiving_scan_device, receiving_scan_device_confirm;
	private AQuery query;
	
	/**
	 * CreateDate is the start instant for elapsed time, and DeviationDate is a millisecond offset
	 * added to the device clock; updateCostTime reads both, and a null CreateDate makes it report
	 * 00:00.
	 */
	private Date CreateDate, CurrDate;
	private long DeviationDate;	
	private long lastClickTime;
	private String lastClickId;
	
	String TruckOrder = "";
	String ScanBy = "";
	String PackageID = "";
	String TQty = "";
	String TCtns = "";
	String OperationNo = "";
	String BoxNo = "";
	String BinNo = "";
	
	/**
	 * The bin the save thread expects; a scanned bin that differs, ignoring case and outer spaces,
	 * is answered with flag Z instead of a server save.
	 */
	String LoadingNo = "";
	/**
	 * Equipment state read when a prompt is built: "1" means a device is offered for collection,
	 * "2" means one is held, "0" means neither; EquipmentCollectThread's handler sets it from each
	 * server reply.
	 */
	String IsCollect = "0";
	/**
	 * Set to "1" when the operator declines an offered device; from then on TpsEquipmentCollect
	 * only shows its prompt if IsClose is "1".
	 */
	String IsDevice = "";
	/**
	 * Copied from the server reply only when that reply offers a device (RowsID 1).
	 */
	String IsClose = "0";

	/**
	 * Carton total that the scan rate and per-box time are measured against; while it is 0,
	 * updatescanboxpremintime reports 00:00 and zero scanned boxes.
	 */
	private int TotalCtns = 0;
	/**
	 * Box number of the previous scan, cut to 25 characters, shown in boxno_preview when the next
	 * box arrives.
	 */
	private String preScanBoxNo = "";
	
    private float mPosX;
    private float mCurPosX;
    private float mPosY;
    private float mCurPosY;	


	/**
	 * Points at the list view of the most recently created dialog; the exception-type confirm
	 * button reads its checked positions from here.
	 */
	ListView listViewException = null; 
	/**
	 * Empty until the first 13-character scan starting with TXT; onKey uses it to choose between
	 * setting the truck and sending an update.
	 */
	private String TruckNo = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The fullscreen flag and the no-title feature must be applied before setContentView,
		// because requesting a window feature after content is set throws.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aos_picking);
		
		operation = (TextView) findViewById(R.id.operation);
		
        ll_receiving_scan_tips = (LinearLayout) findViewById(R.id.ll_receiving_scan_tips);
        ll_receiving_scan_user = (LinearLayout) findViewById(R.id.ll_receiving_scan_user);
        ll_receiving_scan_device = (LinearLayout) findViewById(R.id.ll_receiving_scan_device);
        orderno_binno_boxno_edit = (EditText)  findViewById(R.id.orderno_binno_boxno_edit);
        boxno_preview = (EditText) findViewById(R.id.boxno_preview);
        costtime = (EditText) findViewById(R.id.costtime);
        boxscanrate = (EditText) findViewById(R.id.boxscanrate);
        
        
        // The title text is set here; addwidget looks the same view up again so that a tap on it
        // acts as Back.
        TextView tv_header_assignment = (TextView) findViewById(R.id.assignmentTitle);
        tv_header_assignment.setText("Maglayers 揀貨");
        
        addwidget();
        
	}
	
	/**
	 * Asks the user about equipment for an order. IsCollect "1" offers a device to collect, so the
	 * buttons become decline or confirm the collect. Any other value means a device is held and
	 * offers keep using it (update) or return it by scan. A declined device (IsDevice "1")
	 * suppresses the prompt unless the server set IsClose "1".
	 */
	public  void TpsEquipmentCollect(final String Tilte, String ActionType, final String OrderNo, final String Device,
			String  BinNo,final String Pid){
		// Free-text field inside the prompt; its text, with newlines removed, is sent as the
		// device when collecting or as the bin when returning.
		EditText inputServer = new EditText(this);  
		AlertDialog.Builder builder = new AlertDialog.Builder(this);  
        builder.setTitle(Tilte).setView(inputServer)  
        .setNegativeButton(IsCollect.equals("1")? "不使用设备" : "继续使用设备", new DialogInterface.OnClickListener() {  
               @Override  
               public void onClick(DialogInterface dialog, int which) {
            	   // With a device held, the negative button keeps it: mode 6 reports
            	   // UpdateEquipment, and its reply sets IsCollect to "2". Declining an offered
            	   // device instead sets IsDevice, which hides later prompts.
            	   if (!IsCollect.equals("1")) {
            		   new Thread(new EquipmentCollectThread(MaglayersPicking.this, "UpdateEquipment",
                       		OrderNo,  BinNo, "", Pid, 6)).start();
            	   }else {
            		   IsDevice = "1";
				}
            	   
               }  
        });  
        builder.setPositiveButton(IsCollect.equals("1")? "确认" : "扫描储位", new DialogInterface.OnClickListener() {  
            @Override  
            public void onClick(DialogInterface dialog, int which) {
            	if (IsCollect.equals("1")) {
            		// Argument positions differ between the two calls. Collecting passes the typed
            		// text as the device and the method's BinNo as the bin. Returning passes the
            		// typed text as the bin and the held Device as the device.
            		new Thread(new EquipmentCollectThread(MaglayersPicking.this, "CollectDevice",
            				OrderNo,  BinNo, inputServer.getText().toString().replace("\n", ""), Pid, 2)).start();
				}else {
					new Thread(new EquipmentCollectThread(MaglayersPicking.this, "ReturnDevice",
    				OrderNo,  inputServer.getText().toString().replace("\n", ""), Device, Pid, 3)).start();
				}
            }  
        });
        
        // The two conditions cannot both hold, so the prompt shows at most once per call: always
        // while IsDevice is not "1", and otherwise only when IsClose is "1".
        if(!IsDevice.equals("1") ){
        	
        	builder.show();
    	}
    	
    	if (IsDevice.equals("1") && IsClose.equals("1") ) {
    		builder.show();
		}
	}
	
	 /**
	  * Shows a server or error message that only the confirm button dismisses for good; the close
	  * button rings and then reopens it.
	  */
	 private void showNormalDialog(String Tips) {
	        final AlertDialog.Builder normalDialog = 
	            new AlertDialog.Builder(this);
	        normalDialog.setTitle("消息提示");
	        normalDialog.setMessage(Tips);
	        normalDialog.setPositiveButton("确定", 
	            new DialogInterface.OnClickListener() {
	                @Override
	                public void onClick(DialogInterface dialog, int which) {
	                	
	                }
	            });
	        // 关闭时响铃提醒后重新显示
	        normalDialog.setNegativeButton("关闭", 
	            new DialogInterface.OnClickListener() {
	                @Override
	                public void onClick(DialogInterface dialog, int which) {
	                	Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);    

	        			Ringtone rt = RingtoneManager.getRingtone(getApplicationContext(), uri);    
	        			rt.play();
	        			try {
	        				// The sleep runs on the UI thread inside the click handler, so the
	        				// screen stays frozen for 1.5 seconds while the default ringtone
	        				// plays; the tone is stopped afterwards.
	        				Thread.sleep(1500);

	        			} catch (InterruptedException e) {
	        				e.printStackTrace();
	        			}
	        			rt.stop();    
	                    // show() on the same builder creates a new dialog with the same buttons,
	                    // so close can be pressed any number of times and each press repeats the
	                    // ring.
	                    normalDialog.show();
	                }
	            });
	        // 显示
	        normalDialog.show();
	    }
	 
	 /**
	  * Wires listeners once, after the layout is set. A tap on the title hides the keyboard and
	  * goes back, and the scan button opens ShippingCHILISINPrePicking. The user, device and order
	  * fields get the shared focus and Enter handlers before being prefilled from the "User"
	  * preferences.
	  */
	 public void addwidget() {
	    	
	        
	        TextView tv_header_assignment = (TextView) findViewById(R.id.assignmentTitle);
	        tv_header_assignment.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					manager.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

					onBackPressed();	
				}
			});
	        
	         tv_receiving_scan_user = (TextView) findViewById(R.id.tv_receiving_scan_user);
	         tv_receiving_scan_device = (TextView) findViewById(R.id.tv_receiving_scan_device);
	         receiving_scan_device_confirm = (TextView)findViewById(R.id.receiving_scan_device_confirm);
	         tv_orderno_binno_boxno_edit = (TextView) findViewById(R.id.tv_orderno_binno_boxno_edit);
	        
	        query = new AQuery(this);
	        SharedPreferences sp = getSharedPreferences("User", MODE_PRIVATE);
	        // Null when no user has been saved yet; onKey stores a new value on each user scan.
	        ScanBy = sp.getString("UserName", null);

	        
	        btn_sacnqrcode = (TextView)findViewById(R.id.btn_sacnqrcode);
	        btn_sacnqrcode.setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View v) {

	            	Intent intent = new Intent();
					intent.setClass(MaglayersPicking.this, ShippingCHILISINPrePicking.class);
					startActivity(intent);
					overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);

	            }
	        });
	        
	        query.id(R.id.receiving_scan_user).getEditText().setOnFocusChangeListener(this);
	        query.id(R.id.receiving_scan_device).getEditText().setOnFocusChangeListener(this);
	        query.id(R.id.orderno_binno_boxno_edit).getEditText().setOnFocusChangeListener(this);
	        
	        // Tapping the device confirm label moves focus to the order field, which changes the
	        // tip and highlight through onFocusChange.
	        query.id(R.id.receiving_scan_device_confirm).clicked(new View.OnClickListener() {
	            @Override
	            public void onClick(View v) {
	                query.id(R.id.orderno_binno_boxno_edit).getEditText().requestFocus();
	            }
	        });
	        
	        query.id(R.id.receiving_scan_user).getEditText().setOnKeyListener(this);
	        query.id(R.id.receiving_scan_device).getEditText().setOnKeyListener(this);
	        query.id(R.id.orderno_binno_boxno_edit).getEditText().setOnKeyListener(this);//小领域回车事件

	        // Prefilling after the listeners are attached does not fire them, since only focus and
	        // key events are handled.
	        query.id(R.id.receiving_scan_user).text(sp.getString("UserName", null));
	        query.id(R.id.receiving_scan_device).text(sp.getString("Device",null));	        
	        
	        // Focusing the order field last triggers onFocusChange, so the screen opens asking for
	        // the truck number.
	        query.id(R.id.orderno_binno_boxno_edit).getEditText().requestFocus();
	    }
	 
	 /**
	  * Only the Enter key-down is acted on, so each Enter press triggers one action rather than
	  * one for the press and one for the release.
	  */
	 @Override
	    public boolean onKey(View v, int keyCode, KeyEvent event) {
	        int id=v.getId();
	        if (KeyEvent.KEYCODE_ENTER==keyCode && event.getAction() == KeyEvent.ACTION_DOWN) {
	            String strInput="";
	            switch (id){
	                case R.id.receiving_scan_user:
	                     strInput=query.id(R.id.receiving_scan_user).getText().toString().trim();
	                    // mDialog is the loading dialog that NewUser_DeviceThread's handler
	                    // dismisses; it is created before the thread starts, so the handler finds
	                    // it set.
	                    mDialog = CommonM.addDialog(this,R.layout.loading_process_dialog_anim);
	                    SharedPreferences sp = getSharedPreferences("User", MODE_PRIVATE);
	                    // The user is stored before the server check, so a rejected user is still
	                    // saved and prefilled next time.
	                    sp.edit().putString("UserName", strInput).commit();
	                    NewUser_DeviceThread newUser_deviceThread1=new NewUser_DeviceThread();
	                    newUser_deviceThread1.setUser(strInput);
	                    newUser_deviceThread1.setI(0);
	                    new Thread(newUser_deviceThread1).start();
	                    break;
	                case R.id.receiving_scan_device:
	                     strInput=query.id(R.id.receiving_scan_device).getText().toString().trim();
	                    // Each Enter appends ";" so the field holds a semicolon list of devices,
	                    // and the whole list is saved. Example: field "D1" becomes "D1;", split
	                    // gives ["D1"], and D1 is validated. A later scan "D2" gives "D1;D2;", and
	                    // only D2 is validated.
	                    query.id(R.id.receiving_scan_device).text((strInput)+";");
	                    strInput=query.id(R.id.receiving_scan_device).getText().toString().trim();
	                    SharedPreferences sp2 = getSharedPreferences("User", MODE_PRIVATE);
	                    sp2.edit().putString("Device", strInput).commit();
	                    String[] devices=strInput.split(";");
	                    EditText et=(EditText)findViewById(R.id.receiving_scan_device);
	                    // Moves the cursor to the end so the next scan appends to the list.
	                    et.setSelection(et.getText().length());
	                    // split drops trailing empty strings, so an empty field becomes ";" and
	                    // yields no elements; that case only selects the text instead of calling
	                    // the server.
	                    if (devices.length>0 && !"".equals(devices[devices.length-1])) {
	                        mDialog = CommonM.addDialog(this,R.layout.loading_process_dialog_anim);
	                        NewUser_DeviceThread newUser_deviceThread2=new NewUser_DeviceThread();
	                        newUser_deviceThread2.setDevice(devices[devices.length-1]);
	                        newUser_deviceThread2.setI(1);
	                        new Thread(newUser_deviceThread2).start();
	                    }else {
	                        query.id(R.id.receiving_scan_device).getEditText().selectAll();
	                    }
	                    break;
	                case R.id.orderno_binno_boxno_edit:
	                     // Uppercasing makes the TXT prefix test case-insensitive and sends the
	                     // value in upper case.
	                     strInput=query.id(R.id.orderno_binno_boxno_edit).getText().toString().trim().toUpperCase();
	                     strInput.toLowerCase();

	                     // A first scan counts only at exactly 13 characters. Example:
	                     // "TXT1234567890" sets TruckNo and loads its list (mode 0). Any other
	                     // 13-character value is shown and sent as an update (mode 1) while
	                     // TruckNo is still empty.
	                     if (strInput.length()== 13 && TruckNo == "" ) {
	                    	 //以TXT开头视为TruckNo
	                    	 if( strInput.substring(0, 3).toUpperCase().equals("TXT")){
	                    		 TruckNo = strInput;
		                    	 query.id(R.id.orderno_oxt).text(TruckNo);
		                    	 new Thread(new GetAssignmentShippingListThread(this,TruckNo, 0)).start();
	                    	 }else {
								query.id(R.id.orderno_oxt).text(strInput);
								new Thread(new GetAssignmentShippingListThread(this,strInput, 1)).start();
							}
	  
	 
	                     }else if (TruckNo != ""){
	                    	 //正常验证oxt
	                    	 
	                    	 query.id(R.id.orderno_oxt).text(strInput);
	                    	 // Once a truck is set, every scan of any length is sent as an update
	                    	 // against it.
	                    	 new Thread(new GetAssignmentShippingListThread(this,strInput, 1)).start();
	                         
	                     }else {
	                    	 // Reached when no truck is set and the scan is not 13 characters
	                    	 // long.
	                    	 showNormalDialog("無效的TruckNo");
						}
	                    break;
	            }
	        }
	        // Returning false lets the EditText run its own key handling after this code.
	        return false;
	    }
	 
	 
	 /**
	  * Validates one user (i = 0) or one device (i = 1) against the server; the setters must be
	  * called before start, because run reads user, device and i.
	  */
	 @SuppressLint("HandlerLeak")
		public class NewUser_DeviceThread extends Thread{
		        String user;
		        String device;
		        int i=0;
		        JSONArray json=null;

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
		            // arg1 carries only success or failure; the reply itself stays in the json
		            // field for the handler.
		            Message mes=new Message();
		            switch (i){
		                case 0:
		                    json=CommonMethods.getReceiving_User(user);
		                    break;
		                case 1:
		                    json=CommonMethods.getReceiving_Device(device);
		                    break;
		            }
		            if(json==null){
		                mes.arg1=Common.ERROR;
		            }else{
		                mes.arg1=Common.SUCCESS;
		            }
		            handler.sendMessage(mes);
		        }

		        /**
		         * Created as a field when the thread object is built, so it binds to the Looper of
		         * the building thread (the UI thread in onKey) and handleMessage may touch views.
		         */
		        Handler handler=new Handler(){
		            @Override
		            public void handleMessage(android.os.Message msg) {
		                if(msg.arg1==Common.SUCCESS){
		                    try {
		                        JSONObject strObject=json.getJSONObject(0);
		                        // Rows 0 means the server rejected the value: its Msg is shown and
		                        // the matching field takes focus again. Rows 1 accepts it with no
		                        // change on screen.
		                        switch (strObject.getInt("Rows")){
		                            case 0:
		                                switch (i){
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
		                                switch (i){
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


		                }else{
		                    Toast.makeText(MaglayersPicking.this,getResources().getString(R.string.No_Internet), Toast.LENGTH_SHORT).show();
		                }
		                // Runs after both success and failure, and after a caught JSONException,
		                // so the loading dialog closes whatever the lookup returned.
		                if(mDialog.isShowing()){
		                    mDialog.dismiss();
		                }
		            };
		        };
		    }
	 
	 
	 /**
	  * Confirms the checked boxes against a bin scan and turns the resulting flag into screen
	  * changes. Y marks boxes confirmed, X shows a bin-location toast, Z asks for the expected
	  * bin, and PICKINGEND resets the order.
	  */
	 @SuppressLint("HandlerLeak")
	    public class SaveAssignmentReceivingListThread extends Thread {
	        Context context;
	        String BinNo;
	        JSONArray json = null;
	        String Flag = "N";
	        String Devcie = "";

	        public SaveAssignmentReceivingListThread(Context context, String binno) {
	            this.context = context;
	            BinNo = binno;
	            // Also overwrites the activity's ScanBy with the saved user.
	            SharedPreferences sp = getSharedPreferences("User", MODE_PRIVATE);
	            ScanBy = sp.getString("UserName", null);
	            Devcie = sp.getString("Devcie", null);
	        }

	        @Override
	        public void run() {
	            Looper.prepare();
	            Message msg = new Message();

	            // Checked boxes are read from the adapter on this worker thread, before any server
	            // call.
	            List<String> Boxs = adapterass.getIsCheck();
            
	            // PICKINGEND in any case finishes without a server call, and so does a bin that
	            // differs from LoadingNo after trimming and uppercasing. Example: "loading1 "
	            // matches LoadingNo "LOADING1" and goes on to the save.
	            if ("PICKINGEND".equals(BinNo.trim().toUpperCase())) {
					msg.arg1 = Common.SUCCESS;
					 Flag = "PICKINGEND";
				}else if(!LoadingNo.toUpperCase().equals(BinNo.trim().toUpperCase()) )  {
					msg.arg1 = Common.SUCCESS;
					 Flag = "Z";
				}else {
					String user = query.id(R.id.receiving_scan_user).getText().toString().trim();
					String device = query.id(R.id.receiving_scan_device).getText().toString().trim();
					ScanBy = user;
					// Boxes go as one comma-joined string; for example, ["B1","B2"] becomes
					// "B1,B2".
					json = CommonMethods.SaveBoxNoByOperationNo(LoadingNo, listToString(Boxs, ','), BinNo, ScanBy, device, SaveDateAction);
					
					if (json == null) {
						msg.arg1 = Common.ERROR;
					} else {
						
						msg.arg1 = Common.SUCCESS;
						try {
							// If the reply lacks Flag, the exception is caught and Flag stays "N",
							// which none of the handler's branches act on.
							Flag = json.getJSONObject(0).getString("Flag")
									.toString();

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
	            handler.sendMessage(msg);
	            // Quitting the Looper before loop() makes loop() return at once, so run ends right
	            // after posting the message.
	            Looper.myLooper().quit();
	            Looper.loop();
	        }

	        @SuppressLint("HandlerLeak")
	        Handler handler = new Handler() {
	            @SuppressWarnings("deprecation")
	            @Override
	            public void handleMessage(Message msg) {
	                if (msg.arg1 == Common.SUCCESS) {
	 
                        // Y marks the checked boxes as confirmed for LoadingNo; once every row is
                        // confirmed, the list, order, bin and all counters are cleared.
                        if (Flag.equals("Y")) {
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
                            
                            // updateCostTime refreshes the elapsed time and returns it in
                            // milliseconds; updatescanboxpremintime uses that for the per-box time
                            // and returns the scanned count for the rate text, e.g. "5/20".
                            long ischecknum = updatescanboxpremintime(updateCostTime());
                            boxscanrate.setText(ischecknum + "/" + TotalCtns);		//扫描箱率
                            boxTextFocus();	//清空输入框数据，重新获取焦点
  							boxno_preview.setText("");
  							preScanBoxNo = "";
  							boxTextFocus();	//清空输入框数据，重新获取焦点
  							
						}
                        
                        if (Flag.equals("X")) {
                        	Toast.makeText(context, "Invalid BinLocation or No Available BinLocation.", Toast.LENGTH_SHORT).show();

						}
                        
                       
                    	// Z reminds the operator which bin was expected; this dialog's list view
                    	// replaces listViewException.
                    	if (Flag.equals("Z")) {
                    		AlertDialog builder = new AlertDialog.Builder(MaglayersPicking.this)
                    		.setTitle(LoadingNo)  
	                        .setMessage("Pls Scan [" + LoadingNo + "]") 
	                        .setPositiveButton("Confirm", null)
	                        .create();
                    		 listViewException = builder.getListView();
	                        builder.show();
	                    	boxTextFocus();	//清空输入框数据，重新获取焦点
						}
                    	
                    	// PICKINGEND performs the same full reset as when every row is confirmed,
                    	// without saving anything.
                    	if (Flag.equals("PICKINGEND")) {
                    		adapterass.deleteAll(); 
                			OperationNo = "";
                			LoadingNo = "";
                			boxno_preview.setText("");
                			costtime.setText("");
                			boxscanrate.setText("");
                			scanboxpremintime.setText("");
                			scanboxpremin.setText("");
   							boxTextFocus();	//清空输入框数据，重新获取焦点

						}
                    	
	                } else {
	    				 Toast.makeText(context, getResources().getString(R.string.No_Internet),
	                             Toast.LENGTH_SHORT).show();
	                }
	            }
	        };
	    }
	 
	 
	 /**
	  * Sends the text "open" once to a host and port read from the getSocket settings reply; its
	  * handler does nothing, so callers see no result.
	  */
	 @SuppressLint("HandlerLeak")
		public class GetSocketThread extends Thread {
			Context context;
			int i;
			JSONArray json = null;
			String InputStr = "";
			String ScanBy = "";
			String Device = "";

			public GetSocketThread(Context context) {
				 i = i;
				this.context = context;
			}
//ConnectSocket
			@Override
			public void run() {
				Looper.prepare();

				Message mess = new Message();
				Shippingzc.getMacAddr();
				json = CommonMethods.getSocket("PDAAbnormal", "本地放货");
				
				if (json != null) {
					try {
						// These defaults are kept when reading SelectText or SortFields from the
						// reply throws; a null reply skips the socket entirely.
						String host = "192.168.2.103";
						int port = 80;
						try {
							host = json.getJSONObject(0).getString("SelectText").toString();
							port = json.getJSONObject(0).getInt("SortFields");

						} catch (JSONException e) {
							e.printStackTrace();
						}
						
						// Connecting, writing and closing all happen on this worker thread;
						// unknown-host and I/O failures are logged and end the attempt.
						Socket socket = new Socket(host, port);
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

			Handler handler = new Handler() {
				public void handleMessage(Message msg) {

				}
			};

		}
	 
		/**
		 * Returns the milliseconds since CreateDate on the corrected clock and shows them as
		 * HH:MM. Example: 5,430,000 ms gives hour 1 and minutes 90 − 60 = 30, so "01:30". If
		 * CreateDate is null, the exception is caught and both are zero.
		 */
		public long updateCostTime() {
			long between = 0;
			try {
				between = (System.currentTimeMillis() + DeviationDate)
						- CreateDate.getTime();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			// Hours are not capped, so 100 hours or more show as three digits.
			long hour = between / (60 * 60 * 1000);
			long min = ((between / (60 * 1000)) - (60 * hour));
			costtime.setText(lpad(2, hour) + ":" + lpad(2, min));
			
			return between;
		}
		

		/**
		 * Derives the scanned count as TotalCtns minus the rows not yet confirmed, and shows the
		 * elapsed time per scanned box. Example: TotalCtns 20 with 20 rows, 5 of them confirmed,
		 * leaves 15 unconfirmed and 5 scanned. With between at 1,500,000 ms, that gives 300,000 ms
		 * per box, shown as "00:05", and the method returns 5.
		 */
		public long updatescanboxpremintime(long between) {
			long isnotchecknum = adapterass.getCount() - adapterass.getIsReallyChecked().size();

			long minperscanbox = 0;

			// A zero or negative scanned count skips the division, showing "00:00" and returning
			// 0.
			if (TotalCtns - isnotchecknum > 0) {
				minperscanbox = between / (TotalCtns - isnotchecknum);
			}

			long hour = minperscanbox / (60 * 60 * 1000);
			long min = ((minperscanbox / (60 * 1000)) - (60 * hour));

			scanboxpremintime.setText(lpad(2, hour) + ":" + lpad(2, min));


			return TotalCtns - isnotchecknum > 0 ? TotalCtns - isnotchecknum : 0;
		}
		
		/**
		 * Does no server work: run only posts success, so the box lookup in the handler runs on
		 * the UI thread after a hop through the message queue.
		 */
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
					// The preview shows the box scanned before this one. Example: scanning A then
					// B leaves A in the preview and B in preScanBoxNo. The lookup below uses the
					// full box number, not the 25-character cut.
					boxno_preview.setText(preScanBoxNo);
					preScanBoxNo = BoxsNo;
					if (BoxsNo.length() > 25) {
						preScanBoxNo = BoxsNo.substring(0, 25);
					}
					
					
					
                    // -1 means the box is not in the list for the current order.
                    int indexBoxNo = adapterass.getPositionByBoxNo(BoxsNo);
                    if (indexBoxNo != -1) {
                        // The found row is checked, the adapter is reattached and the list scrolls
                        // to it, then the input is cleared for the next scan.
                        adapterass.checkByPosition(indexBoxNo);
                        adapterass.notifyDataSetChanged();
                        myListView.setAdapter(adapterass);
                        myListView.setSelection(indexBoxNo);
                        boxTextFocus();	//清空输入框数据，重新获取焦点
                        
            			query.id(R.id.orderno_binno_boxno_edit).getEditText()
        				.selectAll();
        		query.id(R.id.orderno_binno_boxno_edit).getEditText()
        				.setFocusable(true);
        		query.id(R.id.orderno_binno_boxno_edit).getEditText()
        				.setFocusableInTouchMode(true);
        		query.id(R.id.orderno_binno_boxno_edit).getEditText()
        				.requestFocus();
                    } else {
            			boxTextFocus();	//清空输入框数据，重新获取焦点
        				
        				query.id(R.id.orderno_binno_boxno_edit).getEditText()
        				.selectAll();
        		query.id(R.id.orderno_binno_boxno_edit).getEditText()
        				.setFocusable(true);
        		query.id(R.id.orderno_binno_boxno_edit).getEditText()
        				.setFocusableInTouchMode(true);
        		query.id(R.id.orderno_binno_boxno_edit).getEditText()
        				.requestFocus();

                        // Unknown boxes get a centred long toast with an image placed before its
                        // text; this casts the toast's default view to LinearLayout.
                        Toast toast = Toast.makeText(getApplicationContext(),
                                "此箱号不属于当前操作单号！", Toast.LENGTH_LONG);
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
		 * Reports the chosen exception types for one box, then marks that box abnormal in the list
		 * and shows the server's msg text as a toast.
		 */
		@SuppressLint("HandlerLeak")
	    public class DeleteExceptionBoxNoThread extends Thread {
	        Context context;
	        String BoxsNo = "";
	        String ExceptionList = "";
	        JSONArray json = null;
	        String BinNos = "";
	        String Flag;
	        public DeleteExceptionBoxNoThread(Context context, String boxNo, String exceptionList) {
	            BoxsNo = boxNo;
	            ExceptionList = exceptionList;
	            this.context = context;
	            // Like the other threads, refreshes the activity's ScanBy from preferences.
	            ScanBy = getSharedPreferences("User", MODE_PRIVATE).getString("UserName", null);
	        }

	     
	        @Override
	        public void run() {

	            Message mess = new Message();

	            Looper.prepare();
	            // The bin sent with the report is taken from the box's row in the adapter, looked
	            // up on this worker thread.
	            BinNos = adapterass.getObject(adapterass.getPositionByBoxNo(BoxsNo)).getBinNo();
	            // ExceptionList is the comma-terminated string built by UpdateExceptionBoxThread,
	            // e.g. "T1,T2,".
	            json = CommonMethods.ShippingBinNoAbnormal(OperationNo, BoxsNo, BinNos, ExceptionList, "", ScanBy, "Assignmentshipping");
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
	                int indexBoxNo = adapterass.getPositionByBoxNo(BoxsNo);
	                // The handler tests json rather than arg1; a reply without msg still marks the
	                // box, with Flag left null.
	                if (json != null) {
						adapterass.setIsAbnormalByBoxNo(BoxsNo);
                        adapterass.notifyDataSetChanged();
                        myListView.setAdapter(adapterass);
                        myListView.setSelection(indexBoxNo);
                        Toast.makeText(MaglayersPicking.this, Flag, Toast.LENGTH_SHORT).show();
                          
	                } else {
                        Toast.makeText(MaglayersPicking.this, getResources().getString(R.string.No_Internet), Toast.LENGTH_SHORT).show();
	                }
	            }
	        };

	    }
		
		
			/**
			 * Clears the scan field and pulls focus back, through both normal and touch focus, so
			 * the next scan lands there.
			 */
			public void boxTextFocus() {
				// 清空输入框数据，重新获取焦点
				orderno_binno_boxno_edit.setText("");
				orderno_binno_boxno_edit.selectAll();
				orderno_binno_boxno_edit.setFocusable(true);
				orderno_binno_boxno_edit.setFocusableInTouchMode(true);
				orderno_binno_boxno_edit.requestFocus();
				orderno_binno_boxno_edit.requestFocusFromTouch();
				
				query.id(R.id.orderno_binno_boxno_edit).getEditText().requestFocus();
				
			}
			/**
			 * Zero-pads a number to at least length digits: lpad(2, 5) gives "05", while lpad(2,
			 * 123) stays "123".
			 */
			private String lpad(int length, long number) {
				String f = "%0" + length + "d";

				return String.format(f, number);
			}

			/**
			 * Only gaining focus changes the tip and which label is highlighted; every focus
			 * change, gained or lost, first clears the device confirm highlight.
			 */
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
							query.id(R.id.receiving_scan_tips).text("請掃描TruckNo");
							tv_receiving_scan_user.setSelected(false);
							tv_receiving_scan_device.setSelected(false);
							tv_orderno_binno_boxno_edit.setSelected(true);
						}
						break;
				}
			}
	   
		
		/**
		 * Mode i 0 loads a truck's picking list, and mode 1 sends a scanned value as an update to
		 * TruckNo. Both pass the saved user and the MAC address, and mode 1 also passes the saved
		 * device list.
		 */
		@SuppressLint("HandlerLeak")
	    public class GetAssignmentShippingListThread extends Thread {
	        Context context;
	        String InputStr = "";
	        JSONArray json = null;
	        String ScanBy = "";  
	        String Device = "";		
	        int i;

	        public GetAssignmentShippingListThread(Context context, String inputStrt, int i) {
	            this.i = i;
	            this.context = context;
	            InputStr = inputStrt;
	            SharedPreferences sp = getSharedPreferences("User", MODE_PRIVATE);
	            ScanBy = sp.getString("UserName", null);
	            Device = sp.getString("Device", null);
	        }

	        @Override
	        public void run() {
	            Looper.prepare();

	            Message mess = new Message();
	            String mac = Shippingzc.getMacAddr();
	            if (i == 0) {
	                json = CommonMethods.GetSpecialRcvShp("GetPickingList",InputStr, "", ScanBy, "", mac);
	            }
	            if (i == 1) {
	                json = CommonMethods.UpdateSpecialTruckList(TruckNo, InputStr, ScanBy, Device, mac);
	            }
	            // arg1 is left unset; the handler checks json instead.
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
	                        // The key test searches the first object's JSON text; when RowsId is
	                        // absent, nothing on screen changes.
	                        if (str.contains("RowsId")) {
	                            int sss = strObject.getInt("RowsId");
	                            // RowsId 0 shows the server message. After an update (mode 1), the
	                            // truck's list is reloaded by a new mode 0 thread, built here on
	                            // the UI thread.
	                            if (sss == 0) {
	                            	showNormalDialog(strObject.getString("Msg"));
	                                query.id(R.id.orderno_binno_boxno_edit).text("");
	                                query.id(R.id.orderno_binno_boxno_edit).getEditText().requestFocus();
	                                if (i == 1) {
	    								new Thread(new GetAssignmentShippingListThread(MaglayersPicking.this,TruckNo, 0)).start();
									}
	                            } else if (sss == 100) {

			                        // RowsId 100 empties the list without a message and, after an
			                        // update, reloads the truck's list the same way.
			                        ListView listView = (ListView)MaglayersPicking.this.findViewById(R.id.shipping_crltruck_list);
			                        listView.setAdapter(null);
			                        query.id(R.id.orderno_binno_boxno_edit).text("");
	                                query.id(R.id.orderno_binno_boxno_edit).getEditText().requestFocus();
	                                if (i == 1) {
	    								new Thread(new GetAssignmentShippingListThread(MaglayersPicking.this,TruckNo, 0)).start();
									}

	                            }else {
					                // Any other RowsId means the reply is the list itself, and
					                // each object becomes one row.
					                ListView listview=(ListView)findViewById(R.id.shipping_crltruck_list);
					                listview.setAdapter(null);
					                List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
					                Map<String, Object> map = null;
					                for (int j = 0; j <json.length(); j++) {
					                    try {

					                    	if (i== 0) {
												
					                    		// In mode 0, the tip shows completed over total
					                    		// boxes from the first object, e.g. "3/10" after the
					                    		// truck number; it is rewritten with the same text
					                    		// on each pass.
					                    		String TotalCount = json.getJSONObject(0).getString("TotalCount");
						                    	String CompleteCount = json.getJSONObject(0).getString("CompleteCount");
												
												query.id(R.id.receiving_scan_tips).text(TruckNo + "已箱数/总箱数:" + CompleteCount + "/" + TotalCount);
											}

					                    	// The row key ShipToCode holds the CPO value. A row
					                    	// missing any of the six keys throws before list.add
					                    	// and is skipped.
					                    	String ShipToCode = json.getJSONObject(j).getString("CPO");
					                    	String ProjectNos = json.getJSONObject(j).getString("ProjectNos");
					                    	String BinNo = json.getJSONObject(j).getString("BinNo");
					                    	String IsAll = json.getJSONObject(j).getString("IsAll");
					                    	String CPKID = json.getJSONObject(j).getString("CPKID");
					                    	String TPSNo = json.getJSONObject(j).getString("TPSNo");

					                    	map = new HashMap<String, Object>();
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
					            MyAdapterAosPicking adapter = new MyAdapterAosPicking(MaglayersPicking.this, list);
					            listview.setAdapter(adapter);
					            

					            query.id(R.id.orderno_binno_boxno_edit).text("");
						        query.id(R.id.orderno_binno_boxno_edit).getEditText().requestFocus();

							
						    }
						        
	                            
	                        }
	                    } catch (JSONException e) {
	                        e.printStackTrace();
	                    }

	                } else {
	                    Toast.makeText(MaglayersPicking.this, getResources().getString(R.string.No_Internet), Toast.LENGTH_SHORT).show();
	                }
	            }
	        };
	    }
		
		/**
		 * Joins items with the separator and no trailing one: ["A","B","C"] with ',' gives
		 * "A,B,C". An empty list gives "", and null items append "null".
		 */
		public String listToString(List list, char separator) {// 集合转换方法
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
		 * Fetches the exception types for one box and lets the operator tick several; confirming
		 * passes the ticks to DeleteExceptionBoxNoThread.
		 */
		@SuppressLint("HandlerLeak")
	    public class UpdateExceptionBoxThread extends Thread {
	        Context context;
	        JSONArray json = null;
	        ListView listView = null;
	        String BoxNo = "";
	        String BinNo = "";
	        String ScanBy = "";
	        public UpdateExceptionBoxThread(Context context, String boxNo, String binNo) {
	            this.context = context;
	            BoxNo = boxNo;
	            BinNo = binNo;
	            ScanBy = getSharedPreferences("User", MODE_PRIVATE).getString("UserName", null);
	           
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
	            // 回调方法 接受子线程消息
	            public void handleMessage(Message msg) {
	                if (json != null) {
	                    try {
	                        ArrayList<String> seleteValues = new ArrayList<>();
	                        boolean[] arr = new boolean[json.length()];
	                        for (int i = 0; i < json.length(); i++) {
	                            seleteValues.add(json.getJSONObject(i).getString("SelectValue").trim());
	                            // A type starts ticked when its BKFields is "Y".
	                            arr[i] = json.getJSONObject(i).getString("BKFields").trim().equals("Y") ? true : false;
	                        }

	                        AlertDialog builder = new AlertDialog.Builder(MaglayersPicking.this)
	                                .setTitle(BoxNo)  
	                                .setMultiChoiceItems(seleteValues.toArray(new String[0]), arr, new DialogInterface.OnMultiChoiceClickListener() {  
	                                            // The item listener is empty because the ticks are
	                                            // read from the list view on confirm.
	                                            @Override  
	                                            public void onClick(DialogInterface dialog, int which, boolean isChecked) {  
	                                            }  
	                                })  
	                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {  
	                                    @Override  
	                                    public void onClick(DialogInterface dialog, int which) {
	                                        String s = "";
	                                        // Ticked items are joined with a trailing comma, e.g.
	                                        // "T1,T2,"; an empty selection sends nothing.
	                                        for (int i = 0; i < listViewException.getCount(); i++) {
	                                            if (listViewException.getCheckedItemPositions().get(i)) {
	                                                s += listViewException.getAdapter().getItem(i) + ",";
	                                            }
	                                        }
	                                        if (s.length() != 0) {
	                                            DeleteExceptionBoxNoThread deleteExceptionBoxNoThread = new DeleteExceptionBoxNoThread(MaglayersPicking.this, BoxNo, s);
	                                            new Thread(deleteExceptionBoxNoThread).start();
	                                        }
	                                    }  
	                                })  
	                                .setNegativeButton("取消", null)  
	                                .create();  
	                        // Set after create() and before show(), so confirm reads the ticks
	                        // from this dialog's list.
	                        listViewException = builder.getListView();
	                        builder.show();
	                    } catch (Exception e) {
	                        // Any failure while building the dialog is only logged, and no dialog
	                        // appears.
	                        e.printStackTrace();
	                    }
	                } else {
	                    Toast.makeText(MaglayersPicking.this, getResources().getString(R.string.No_Internet), Toast.LENGTH_SHORT).show();
	                }
	            }
	        };
	    }
		
		/**
		 * Runs one equipment action chosen by i and feeds the reply back into IsCollect, reopening
		 * TpsEquipmentCollect when the reply asks for it. The action name passed to
		 * getEquipmentCollect is PDAChilisinJh for 0, CollectDevice for 2, ReturnDevice for 3 and
		 * UpdateEquipment for 6.
		 */
		@SuppressLint("HandlerLeak")
	    public class EquipmentCollectThread extends Thread {
	        Context context;
	        int i = 0;
	        JSONArray json = null;
	        /**
	         * Read from preferences when the object is constructed, not when it runs.
	         */
	        String _ScanBy =  getSharedPreferences("User", MODE_PRIVATE).getString("UserName", null);
	        String _ActionType;
	        String _OrderNo;
	        String _BinNo;
	        String _Device;
	        String _Pid;

	        public EquipmentCollectThread(Context context, String ActionType, String OrderNo, String Binno, String Device, String Pid, int i) {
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
	            // No Looper is prepared here; the Handler field belongs to the thread that built
	            // this object.
	            Message mes = new Message();
	            switch (i) {
                    case 0:
                        json = CommonMethods.getEquipmentCollect("PDAChilisinJh", "PDAChilisinJh", _OrderNo, _Device, _BinNo, _ScanBy, _Pid);
                        if (json == null) {
                            mes.arg1 = Common.ERROR;
                        } else {
                            mes.arg1 = Common.SUCCESS;
                        }
                        break;
	            	case 2:
	                    json = CommonMethods.getEquipmentCollect("PDAChilisinJh", "CollectDevice", _OrderNo, _Device, _BinNo, _ScanBy, _Pid);
	                    if (json == null) {
	                        mes.arg1 = Common.ERROR;
	                    } else {
	                        mes.arg1 = Common.SUCCESS;
	                    }
	                    break;
	            	case 3:
	                    json = CommonMethods.getEquipmentCollect("PDAChilisinJh", "ReturnDevice", _OrderNo, _Device, _BinNo, _ScanBy, _Pid);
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

	            // Any other i leaves json null and arg1 at its default.
	            handler.sendMessage(mes);
	        }

	        @SuppressWarnings("deprecation")
	        @SuppressLint("HandlerLeak")
	        Handler handler = new Handler() {
	            @Override
	            public void handleMessage(Message msg) {
	                if (msg.arg1 == Common.SUCCESS) {
	                    try {
	                        switch (i) {
                                // For the mode 0 reply, IsStill 1 reopens the held-device prompt
                                // and RowsID 1 opens the collect prompt. RowsID 4 marks a device
                                // held without a prompt, and anything else clears equipment state.
                                case 0:
				                    JSONObject strObject1 = json.getJSONObject(0);
				                    if (strObject1.getInt("IsStill") == 1) {
				                    	// IsCollect is set before TpsEquipmentCollect because the
				                    	// prompt picks its buttons from it.
				                    	IsCollect = "2";
				                    	TpsEquipmentCollect(strObject1.getString("Mag"),"PDAChilisinJh", _OrderNo,
				                    			strObject1.getString("EquipmentName"), "", _Pid);
				                    } else if (strObject1.getInt("RowsID") == 1) {
				                    	// IsClose is taken only from this reply; it later lets a
				                    	// declined device be prompted again.
				                    	IsClose = strObject1.getString("IsClose");
				                    	IsCollect = "1";
				                        TpsEquipmentCollect("设备使用提醒","PDAChilisinJh", _OrderNo,
				                    			strObject1.getString("EquipmentName"), "", _Pid);
				                    } else if(strObject1.getInt("RowsID") == 4){
				                        IsCollect = "2";

				                    }else {
				                        IsCollect = "0";

				                    }
				                    break;
			                    case 2:
			                        JSONObject strObject = json.getJSONObject(0);
			                        // A positive RowsID means the collect was refused, so the
			                        // collect prompt reopens (IsCollect "1").
			                        if (strObject.getInt("RowsID") > 0) {
			                        	IsCollect = "1";
			                        	TpsEquipmentCollect(strObject.getString("Mag"),"PDAChilisinJh", _OrderNo,
			                    			strObject.getString("EquipmentName"), "", _Pid);
			                        }else {
										// A collect that is not refused marks the device as held.
										IsCollect = "2";
									}
			                        break;
				                case 3:
				                   JSONObject strObject2 = json.getJSONObject(0);
				                   // A positive RowsID means the return was refused, so the
				                   // return prompt reopens. Otherwise equipment use goes back
				                   // to 0.
				                   if (strObject2.getInt("RowsID") > 0) {
				                	   
				                	   IsCollect = "2";
				                	   TpsEquipmentCollect(strObject2.getString("Mag"),"PDAChilisinJh", _OrderNo,
					                    			strObject2.getString("EquipmentName"), "", _Pid);
									}else
									{
										IsCollect = "0";
									}
				                    
				                    break;
	
				                case 6:
				                    // Keeping the device leaves it held whatever the reply
				                    // contains.
				                    IsCollect = "2";
				
				                    break;

	                        }
	                    } catch (JSONException e) {
	                        e.printStackTrace();
	                    }
	                } else {
	                    // Unlike the other threads, a failure here uses the ringing message dialog
	                    // instead of a toast.
	                    showNormalDialog(getResources().getString(R.string.No_Internet));
	                }
	            }
	        };
	    }

}
