/*
 * Runs a handheld-scanner screen that moves a package to another bin through server calls. The
 * operator scans a package id, and the server either returns its current bin or a list of
 * receiving lines to pick from; scanning a target bin then submits the move using the PackageID
 * kept from that lookup. User name and device entries are checked by the server and stored in the
 * "User" SharedPreferences. Each server call runs in a Thread subclass whose Handler field is
 * built with the thread object, so its single reply message is handled on the thread that created
 * it, normally the main thread. Activity fields PackageID, IsCollect, IsDevice and IsClose carry
 * state between these steps and the equipment collect/return dialog.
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
 * Acts as the key listener for its own scan fields: onKey dispatches Enter on each field, by view
 * id, to the matching server request.
 */
public class ChilisinBinNoMove extends Activity implements View.OnKeyListener, View.OnFocusChangeListener {
	//用户信息、设备信息
    private LinearLayout ll_receiving_scan_tips,ll_receiving_scan_user,ll_receiving_scan_device,ll_boxno_preview,ll_scanboxpremin;
    private TextView tv_receiving_scan_user,tv_receiving_scan_device,tv_chilisn_pkgid;
    private TextView receiving_scan_device_confirm,tv_chilisn_binno;
    /**
     * Loading dialog opened before a user or device check and dismissed by NewUser_DeviceThread's
     * handler, whatever the result.
     */
    private Dialog mDialog;
    private EditText  chilisn_pkgid,chilisn_bin,chilisn_frombin;
    private AQuery query;
    private float mPosX, mPosY, mCurPosX, mCurPosY;
    private long lastClickTime;
	private String lastClickId; 
	private AssignmentAdapter adapterass;
	/**
	 * PackageID is set by a successful package lookup and sent with the later move. ScanBy is
	 * loaded from the User preferences. IsCollect, IsDevice and IsClose steer which role
	 * TpsEquipmentCollect's dialog takes and whether it is shown.
	 */
	String TruckOrder="",ScanBy="",PackageID="",TQty="",TCtns="",	OperationNo="",BoxNo="",BinNo="",
			LoadingNo="",ReceivingNo="",IsCollect="0",IsDevice="",IsClose="0";
    private TextView operation;
	private int TotalCtns=0;
	private String preScanBoxNo="";    
   
	// 所有箱的List
	LinearLayout Split_List_Linear,Scan_List_Linear,Unscanned_List_Linear;    

	private ListView myListView;    // ListView对象

	/**
	 * Holds the list view of the exception-type dialog currently built, so that dialog's confirm
	 * button can read which items are checked.
	 */
	ListView listViewException = null; //异常ListView
	
	LinearLayout pickingbybox_alllayout;
	private Date  CreateDate,CurrDate;
	private long DeviationDate; 
	private String TruckNo="", TruckOrderD="";
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
		// The window flags and the no-title feature are set before super.onCreate and
		// setContentView, because requestWindowFeature must be called before any content is added
		// to the window.
		getIntent();
        //取消系统默认标题栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  
        WindowManager.LayoutParams.FLAG_FULLSCREEN);  
        requestWindowFeature(Window.FEATURE_NO_TITLE);  
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_chilisinbinno_move);
      
        //用户信息、设备信息
        ll_receiving_scan_tips = (LinearLayout)findViewById(R.id.ll_receiving_scan_tips);
        
        ll_receiving_scan_user = (LinearLayout)findViewById(R.id.ll_receiving_scan_user);
        ll_receiving_scan_device = (LinearLayout)findViewById(R.id.ll_receiving_scan_device);

        chilisn_pkgid = (EditText)findViewById(R.id.chilisn_pkgid);
        chilisn_bin = (EditText)findViewById(R.id.chilisn_bin);
        // The from-bin field is filled from the server's reply, not typed by the operator.
        chilisn_frombin = (EditText)findViewById(R.id.chilisn_frombino);
   
        TextView title = (TextView)findViewById(R.id.assignmentTitle);
        title.setText("Chilisin Move");

        // Wires the listeners, restores the saved user and device, and puts the cursor in the
        // package field.
        addwidget();
        TextView titleMain = (TextView)findViewById(R.id.assignmentTitle);
        titleMain.setText("Chilisin Move");


    }

    //设备收集/归还对话框
    public void TpsEquipmentCollect(String Tilte, String ActionType, String OrderNo,String Device,String BinNo,String Pid)
    { 
	       // The dialog's single text field takes a scan. IsCollect chooses its role. With "1" it
	       // is a collect dialog: the positive button sends the scan as the device (mode 2), and
	       // the negative button only sets IsDevice to "1". With any other value it is a return
	       // dialog: the positive button sends the scan as the bin (mode 3), and the negative
	       // button starts mode 6 UpdateEquipment.
	       final EditText inputServer = new EditText(this);

	      	AlertDialog.Builder builder = new AlertDialog.Builder(this);
	        builder.setTitle(Tilte).setView(inputServer);
	        
	        builder.setNegativeButton(
	        		IsCollect.equals("1") ? "不使用设备" :"继续使用设备",
	        new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int which) { 
	            	 if(!IsCollect.equals("1"))
	            	 {
	            		 Thread UpdateEquipmentThread=new EquipmentCollectThread(ChilisinBinNoMove.this, "UpdateEquipment", OrderNo, BinNo,"",Pid,6); 
	            		 UpdateEquipmentThread.start();
	            	 }
	            	 else
	            	 {
	            		 IsDevice="1"; 
	            	 }
	            }
	        });

	        builder.setPositiveButton(
	        		IsCollect.equals("1") ? "确认" : "扫描储位",
	        new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int which) {
	            	     if (IsCollect.equals("1"))
	            	     {
	            	         Thread EquipmentCollectThread = new EquipmentCollectThread(ChilisinBinNoMove.this, "CollectDevice", OrderNo, BinNo, inputServer.getText().toString().replace("\n", ""),Pid, 2);
	            			EquipmentCollectThread.start();

	            	     }
	            	     else
	            	     {
	             	      // Here the scanned text fills the bin argument and the Device parameter
	             	      // fills the device argument, the reverse of the collect call above.
	             	      Thread ReturnDeviceThread = new EquipmentCollectThread(ChilisinBinNoMove.this, "ReturnDevice", OrderNo, inputServer.getText().toString().replace("\n", ""), Device,Pid, 3);
	            			ReturnDeviceThread.start();
	            	   
	            	     } 
	            }
	        });
	        // The two conditions exclude each other, so the dialog is shown at most once. It is
	        // always shown while IsDevice is not "1". Once the operator has chosen not to use a
	        // device, it is shown only when the server has set IsClose to "1".
	        if(!IsDevice.equals("1"))
	        {
	         	  builder.show();
	        }
	        if (IsDevice.equals("1") && IsClose.equals("1")) {
	            builder.show();
	        }
	      
	 } 
 
 /*
   消息提示对话框，点击关闭时响铃并再次弹出
   @param Tips 提示内容
 */
 private void showNormalDialog(String Tips) 
 {
    	AlertDialog.Builder normalDialog = new AlertDialog.Builder(this);
    	normalDialog.setTitle("消息提示");
    	normalDialog.setMessage(Tips);    

    	// The positive listener does nothing itself; the button still closes the dialog as usual.
    	normalDialog.setPositiveButton("确定", 
    		new DialogInterface.OnClickListener()
    		{
    			public void onClick(DialogInterface dialog, int which)
    			{
    			}
    		});

    	// 关闭 plays the default ringtone for 1.5 s, then shows a new dialog from the same builder.
    	// This means only 确定 dismisses the message for good. The sleep runs on the main thread, so
    	// the screen does not respond while the tone plays.
    	normalDialog.setNegativeButton("关闭", 
      	new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int which){
          	    Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
          	    Ringtone r = RingtoneManager.getRingtone(getApplicationContext(), notification);
          	    r.play();
               	try 
               	{
               		Thread.sleep(1500); // 产生响声1500ms
             	} catch (InterruptedException e) {
           			e.printStackTrace();
               	}
               	r.stop();
          	    normalDialog.show();
          }
      });
    	normalDialog.show();
 }
    	  
  @SuppressWarnings("deprecation")
    public void addwidget() {

    	TextView title = (TextView) findViewById(R.id.assignmentTitle);
        // Tapping the title hides the soft keyboard first, so it does not stay open over the
        // previous screen, then goes back.
        title.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                InputMethodManager inputMethodManager =
                        (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
                onBackPressed();
            }
        });
        /********************用户信息、设备信息************************/
        tv_receiving_scan_user = (TextView)findViewById(R.id.tv_receiving_scan_user);
        tv_receiving_scan_device = (TextView)findViewById(R.id.tv_receiving_scan_device);
        receiving_scan_device_confirm=(TextView)findViewById(R.id.receiving_scan_device_confirm);
        
        tv_chilisn_pkgid= (TextView)findViewById(R.id.tv_chilisn_pkgid); 
        tv_chilisn_binno= (TextView)findViewById(R.id.tv_chilisn_binno);       
      	/************************************************************************/
        query  = new AQuery (this);
        /********************获取Sharedpreferences的值************************/
      	SharedPreferences sp = this.getSharedPreferences("User", Context.MODE_PRIVATE);
      	// ScanBy is null when no user name has been stored yet.
      	ScanBy=sp.getString("UserName", null);//获取当前的用户全称
      	/*******************绑定onFocusChange事件***************************/
        query.id(R.id.receiving_scan_user).getEditText().setOnFocusChangeListener(this);
        query.id(R.id.receiving_scan_device).getEditText().setOnFocusChangeListener(this);
        query.id(R.id.chilisn_pkgid).getEditText().setOnFocusChangeListener(this);
        query.id(R.id.chilisn_bin).getEditText().setOnFocusChangeListener(this);

      	/************************************************************************/
        //确认设备后焦点移到包号
        query.id(R.id.receiving_scan_device_confirm).clicked(new View.OnClickListener() {
			public void onClick(View v) {
		  		 query.id(R.id.chilisn_pkgid).getEditText().requestFocus();
			}
		});    
      	/*******************绑定onKey事件***********************************/
        query.id(R.id.receiving_scan_user).getEditText().setOnKeyListener(this);
        query.id(R.id.receiving_scan_device).getEditText().setOnKeyListener(this);
        query.id(R.id.chilisn_pkgid).getEditText().setOnKeyListener(this);
        query.id(R.id.chilisn_bin).getEditText().setOnKeyListener(this);
      	/*******************加载Sharedpreferences的值***********************/
        query.id(R.id.receiving_scan_user).text(sp.getString("UserName", null));
        query.id(R.id.receiving_scan_device).text(sp.getString("Device", null));
        query.id(R.id.chilisn_pkgid).getEditText().requestFocus();
    }
    /**
     * Only Enter acts, and only on ACTION_DOWN, so the matching key-up does not start a second
     * request. It returns false in every case, so the view's own key handling still runs.
     */
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        int eventid = v.getId();  
        switch(keyCode) {   
        case KeyEvent.KEYCODE_ENTER: {
				 	if(KeyEvent.ACTION_DOWN == event.getAction())
				 	{
					   	switch(eventid) {
						case R.id.receiving_scan_user:  {
							String user=query.id(R.id.receiving_scan_user).getText().toString().trim();	
							mDialog = CommonM.addDialog(ChilisinBinNoMove.this,R.layout.loading_process_dialog_anim);
							SharedPreferences sp = this.getSharedPreferences("User", Context.MODE_PRIVATE);            
							// The name is saved before the server checks it, so a rejected name
							// stays stored until it is replaced.
							sp.edit().putString("UserName",user).commit();
							NewUser_DeviceThread newUser_deviceThread = new NewUser_DeviceThread();
							newUser_deviceThread.setUser(user);
							newUser_deviceThread.setI(0);
					    	// The thread object is built here on the main thread, which binds its
					    	// Handler to the main looper. It is wrapped in a plain Thread that
					    	// calls its run method.
					    	new Thread(newUser_deviceThread).start();
				  	    break;}
						case R.id.receiving_scan_device: {
							String device=query.id(R.id.receiving_scan_device).getText().toString().trim();	
							// A ";" is appended so the field accumulates a device list. For
							// example, "D01;D02" becomes "D01;D02;", splits into ["D01","D02"]
							// because split drops trailing empty parts, and only the last entry
							// "D02" is checked. An empty field becomes ";", which splits into no
							// parts at all.
							query.id(R.id.receiving_scan_device).text(device+";");
							device=query.id(R.id.receiving_scan_device).getText().toString().trim();	
							SharedPreferences sp = this.getSharedPreferences("User", Context.MODE_PRIVATE);            
							sp.edit().putString("Device",device).commit();
							String[] devices = device.split(";");
							EditText editText =(EditText) findViewById(R.id.receiving_scan_device);
							editText.setSelection(editText.getText().length());
							// When the split yields no non-empty last entry, no request is made
							// and the text is selected so the next scan replaces it.
							if(devices.length > 0 && !"".equals(devices[devices.length-1])){
								mDialog = CommonM.addDialog(ChilisinBinNoMove.this,R.layout.loading_process_dialog_anim);
								NewUser_DeviceThread newUser_deviceThread = new NewUser_DeviceThread();
								newUser_deviceThread.setDevice(devices[devices.length-1]);
								newUser_deviceThread.setI(1);
						    	new Thread(newUser_deviceThread).start();
							}else{
								query.id(R.id.receiving_scan_device).getEditText().selectAll();
							}
				  	    break;}
						case R.id.chilisn_pkgid: {    	
							String values=query.id(R.id.chilisn_pkgid).getText().toString().trim().toUpperCase();	
                            // Mode 1 looks up where the upper-cased package id currently sits.
                            new Thread(new GetChilisinMoveThread(ChilisinBinNoMove.this, values, 1)).start(); 
							
					    break;}    
						case R.id.chilisn_bin: {
							String binno=query.id(R.id.chilisn_bin).getText().toString().trim().toUpperCase();
                             // Mode 2 submits the move to this bin. It relies on PackageID set by
                             // an earlier successful package lookup.
                             new Thread(new GetChilisinMoveThread(ChilisinBinNoMove.this, binno,2)).start();
					    break;}
					    default:
					    	   break;
					      }
				 	}
              }
            break;
      }
        return false;
    }
    
    @Override  
    public void onFocusChange(View v, boolean hasFocus) {
     }    
         
    
        @SuppressLint("HandlerLeak")
        public class NewUser_DeviceThread extends Thread {	     
          int i=0;String  user;String device;JSONArray json=null;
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
				 	 json=CommonMethods.getReceiving_User(user);
				 	  break;
				 	case 1:	
				 	 json=CommonMethods.getReceiving_Device(device);
				 	  break;
			    }
				// A null result means the call produced no reply. It is reported as an error, and
				// the handler shows the No_Internet text.
				if (json==null) {
				    mes.arg1 = Common.ERROR; 
				 } else {
					mes.arg1 = Common.SUCCESS;
				 }
			     handler.sendMessage(mes);
			}
			   
				/**
				 * Created while the thread object is constructed, so it handles messages on the
				 * constructing thread, here the main thread.
				 */
				Handler handler = new Handler() {

			        @Override
			        public void handleMessage(Message msg) {
			        	 if (msg.arg1 == Common.SUCCESS) {
                          try{
						   JSONObject strObject = json.getJSONObject(0);
						   // Rows 0 means the entry was rejected: the server's Msg is shown and
						   // the field gets focus back. Rows 1 means it was accepted, and nothing
						   // further happens.
						   switch (strObject.getInt("Rows")) {
						   case 0: {
							     switch (i) { 
								 	case 0: { 
												showNormalDialog(strObject.getString("Msg"));
										        query.id(R.id.receiving_scan_user).getEditText().requestFocus();
											 
								 	   break;}
								 	case 1: {	
								 		showNormalDialog(strObject.getString("Msg"));
                                        query.id(R.id.receiving_scan_device).getEditText().selectAll();
                                        query.id(R.id.receiving_scan_device).getEditText().requestFocus();
								 	  break;}
							    }
							   break;}
						   case 1:{	
							    switch (i) { 
							 	case 0: {	
								 	  break;}
							 	case 1:	{
								 	  break;}
								default:  
									  break;
								}
								   break;}
						   }
					    } catch (JSONException e) {
					       e.printStackTrace();
						 }
			        	} else {
			        		Toast.makeText(ChilisinBinNoMove.this,getResources().getString(R.string.No_Internet),Toast.LENGTH_SHORT).show();
                         }
			        	// The loading dialog is dismissed whether the check succeeded, was
			        	// rejected or failed.
			        	if (mDialog.isShowing())
							 mDialog.dismiss();
			        	}   
			     };				   
	  }  
		     

    
    
 /*
   查询包号所在储位（i=1）或提交储位搬动（i=2）
 */
	@SuppressLint("HandlerLeak")
	public class GetChilisinMoveThread extends Thread {	      
			
			JSONArray json=null;
			String InputStr = "",ScanBy="",Device="";
			int i;
			Context context;
			/**
			 * Mode i 1 looks up the package InputStr, and mode 2 moves PackageID to bin InputStr.
			 * The user name is read into this object's own ScanBy, which hides the activity field
			 * of the same name.
			 */
			public GetChilisinMoveThread(Context context,String inputStrt, int i) {
			  this.i = i;this.context = context;this.InputStr = inputStrt;
	   		  SharedPreferences sp = getSharedPreferences("User", Context.MODE_PRIVATE);
	   		  this.ScanBy = sp.getString("UserName", null);
	   		  this.Device = sp.getString("Device", null);
			}
			public void run() 
			{
				Looper.prepare();
			    Message mess = new Message(); 
			    // The value from Shippingzc.getMacAddr() is passed as the last argument of both
			    // requests.
			    String mac = Shippingzc.getMacAddr();
			    if(i==1)
			    {
			    	json = CommonMethods.GetChilisinMove("GetChilisinPkgMove", "", InputStr, ScanBy, "",mac);
			    }
			    else if(i==2)
			    {
			    	// The receiving number in chilisn_rxt is filled only when a line was picked
			    	// from a multi-line lookup; otherwise it is sent as an empty string.
			    	json = CommonMethods.GetChilisinMove("SeveChilisinPkgMove", query.id(R.id.chilisn_rxt).getText().toString().trim().toUpperCase(), PackageID, ScanBy,InputStr,mac);
			    }
			    // This message carries no arg1; the handler decides between success and error by
			    // checking json itself.
			    handler.sendMessage(mess);
			   
			    // The looper is quit before Looper.loop(), so loop() returns at once and this
			    // worker thread ends after its single message is sent.
			    Looper.myLooper().quit();
			    Looper.loop();
			}
		   
			/**
			 * Built during construction in onKey, so it runs on the main thread even though run
			 * prepares a looper for the worker.
			 */
			Handler handler = new Handler() {
		        @Override
		        public void handleMessage(Message msg) {			   
		        	 if (json!=null) {
		        		 try {									
		        			  JSONObject strObject = json.getJSONObject(0);
		        			  String str = strObject.toString();
		        		
		        		  // The first row is read as one JSON string. If it has no RowsID key,
		        		  // nothing on screen changes.
		        		  if (str.contains("RowsID")) 
		        		  {
		        			int sss=strObject.getInt("RowsID");
		        		    // RowsID 1 is success. In mode 1, Msg holds the current bin; in mode
		        		    // 2, the move is done.
		        		    if(sss==1)
		        		    {
			        			  if(i==1)
			        			  {
			        				    // Remembering the package here is what lets the next bin
			        				    // scan submit a move.
			        				    PackageID=InputStr;
				        			    query.id(R.id.chilisn_frombino).text(strObject.getString("Msg"));
                                        query.id(R.id.chilisn_bin).text("");
				                    	query.id(R.id.chilisn_bin).getEditText().requestFocus();          
			        			  }
			        			  else if(i==2)	
			        			  {	
			        				  // Every field is cleared after a move, so the screen is
			        				  // ready for the next package.
			        				  query.id(R.id.chilisn_pkgid).text("");
			        				  query.id(R.id.chilisn_frombino).text("");
			        				  query.id(R.id.chilisn_bin).text("");
			        				  query.id(R.id.chilisn_rxt).text("");
				                      query.id(R.id.chilisn_pkgid).getEditText().requestFocus();
		        					  Toast.makeText(context, getResources().getString(R.string.resultmove), Toast.LENGTH_SHORT).show();
									// The alarm sound plays for 500 ms on the main thread to
									// confirm the move by ear.
									Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
									Ringtone r = RingtoneManager.getRingtone(getApplicationContext(), notification);
									r.play();
									try {
										Thread.sleep(500); // 产生响声500ms
									} catch (InterruptedException e) {
										e.printStackTrace();
									}
									r.stop();
								}  
		        		       }
			        		   else if(sss==2)
			        		   {
			        			    // RowsID 2 means several receiving lines match. This branch
			        			    // runs in either mode and fills lv_main so the operator can
			        			    // pick one.
			        			    new Intent();
			        			    final ListView listview = (ListView)findViewById(R.id.lv_main);                      
		    						List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();							
		    						// This loop index hides the thread's mode field i inside the
		    						// loop.
		    						for (int i = 0; i < json.length(); i++) { 
		    						     try {
			    						      String ReceivingNo=  json.getJSONObject(i).getString("ReceivingNo");
				    						  String AbbrName= json.getJSONObject(i).getString("AbbrName");
				    						  String BinNo= json.getJSONObject(i).getString("BinNo");
				    						  String ReceivingCPO= json.getJSONObject(i).getString("ReceivingCPO");
				    						  Map<String, Object> map = new HashMap<String, Object>();
				    						  map.put("ReceivingNo", ReceivingNo);
				    						  map.put("AbbrName", AbbrName+"   "+ReceivingCPO);
				    						  // BinNo is stored under the key "ReceivingCPO", and
				    						  // the item click reads it back from there as the
				    						  // from-bin. For example, the row {ReceivingNo:"R1",
				    						  // AbbrName:"A", BinNo:"B7", ReceivingCPO:"C9"}
				    						  // displays "A   C9" and yields the bin "B7".
				    						  map.put("ReceivingCPO", BinNo);
				    						  list.add(map); 								 
		    						      } catch (JSONException e) {
											e.printStackTrace();
		    						     }
		    						}   	
		    						// The package is kept even though no single line is chosen
		    						// yet, so a later bin scan can still submit it.
		    						PackageID=InputStr;
		    						query.id(R.id.chilisn_bin).text("");
		    						MyAdapterCHILISIN adapter = new MyAdapterCHILISIN(ChilisinBinNoMove.this, list);									
		    						listview.setAdapter(adapter);
		    						//OnItemClickListener  
		    						listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		    						       public void onItemClick(AdapterView<?> parent, View view, int position, long id) {								    	 
		    						    	   // A new adapter over the same list is built only to
		    						    	   // fetch the clicked row's map.
		    						    	   HashMap<String, Object> map = (HashMap<String, Object>)new MyAdapterCHILISIN(ChilisinBinNoMove.this, list).getItem(position);  
		    						    	   String rxt=map.get("ReceivingNo").toString();
		    						    	   String bin=map.get("ReceivingCPO").toString(); 
		    						    	   // The chosen receiving number goes into chilisn_rxt,
		    						    	   // which mode 2 then sends with the move.
		    						    	   query.id(R.id.chilisn_rxt).text(rxt);
		    						    	   query.id(R.id.chilisn_frombino).text(bin);
		    						    	   query.id(R.id.chilisn_bin).getEditText().requestFocus();
		    						       }
		    						});
                                    						
			        		   }
			        		   else
			        		   {
		        			        // Any other RowsID shows the server's message. Mode 1 resets
		        			        // the whole form; mode 2 clears only the target bin and
		        			        // receiving number, so the package can be retried with another
		        			        // bin.
		        			        showNormalDialog(strObject.getString("Msg"));
                                    if(i==1)
                                    {                                      
                                    	query.id(R.id.chilisn_pkgid).text("");
	       						        query.id(R.id.chilisn_frombino).text("");
  								        query.id(R.id.chilisn_bin).text("");
  								        query.id(R.id.chilisn_rxt).text("");
		        					    query.id(R.id.chilisn_pkgid).getEditText().requestFocus();
                                    }
                                    else
                                    {
                                    	query.id(R.id.chilisn_bin).text("");
                                    	query.id(R.id.chilisn_rxt).text("");
				                      query.id(R.id.chilisn_bin).getEditText().requestFocus();
                                    }
			        		   }
		        		  }

		        		   } catch (JSONException e) {
		        						e.printStackTrace();
		        				} 
		        	   }
		        	  else {
               		  Toast.makeText(ChilisinBinNoMove.this,getResources().getString(R.string.No_Internet),Toast.LENGTH_SHORT).show();} 
		     }
		     };
		 }   

        @SuppressLint("HandlerLeak")
        public class DeleteExceptionBoxNoThread extends Thread {
       
        	String BoxsNo = "";String ExceptionList = "";JSONArray json=null;String Flag;String BinNos = "";Context context;
        	/**
        	 * Writes the user name into the activity's ScanBy field, because this class declares
        	 * no ScanBy of its own.
        	 */
        	public DeleteExceptionBoxNoThread(Context context,String boxNo,String exceptionList) {
        		this.BoxsNo = boxNo;this.ExceptionList = exceptionList;this.context=context;
		    	SharedPreferences sp = getSharedPreferences("User", Context.MODE_PRIVATE);
		    	ScanBy=sp.getString("UserName", null);//获取当前的用户全称
        	}

            public void run() {
           	    Message mess = new Message();
           	 	Looper.prepare();
           	    // The box's current bin is read from adapterass at the box's position and sent
           	    // with the exception list.
           	    BinNos = adapterass.getObject(adapterass.getPositionByBoxNo(BoxsNo)).getBinNo();
             	json = CommonMethods.ShippingBinNoAbnormal(OperationNo, BoxsNo, BinNos, ExceptionList, "", ScanBy, "Assignmentshipping");                   
             	if(json==null){
             		mess.arg1 = Common.ERROR;
             	}else{
             		mess.arg1 = Common.SUCCESS;
           		   try {
           		     // Flag takes the first row's "msg", lower case, and is shown as a toast on
           		     // success.
           		     Flag=json.getJSONObject(0).getString("msg").toString();
           		   } catch (JSONException e) {
					 e.printStackTrace();
           		   }
             	 
                }
           		handler.sendMessage(mess);//往Handler添加一个消息。
           	 	Looper.myLooper().quit();
           	 	Looper.loop();
                }
           
		    Handler handler = new Handler() {
                public void handleMessage(Message msg) {
  
	                	// The position is taken before the update so the list can scroll back to
	                	// the same box afterwards.
	                	int indexBoxNo = adapterass.getPositionByBoxNo(BoxsNo);
	                	if (json!=null) {   
	            			    // The box is marked abnormal in the adapter, and the adapter is
	            			    // set again on myListView before the selection is restored.
	            			    adapterass.setIsAbnormalByBoxNo(BoxsNo);
	            			    adapterass.notifyDataSetChanged();     
	            				myListView.setAdapter(adapterass);	        
	            				myListView.setSelection(indexBoxNo); 
	            				Toast.makeText(ChilisinBinNoMove.this, Flag, Toast.LENGTH_SHORT).show();

	            				Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
	            				Ringtone r = RingtoneManager.getRingtone(getApplicationContext(), notification);
	            				r.play();
	            				try 
	            				{
	            					Thread.sleep(500); // 产生响声500ms
	            				} catch (InterruptedException e) {
	            					e.printStackTrace();
	            				}
	            				r.stop();
	                	}
	                	else {
	                 		  Toast.makeText(ChilisinBinNoMove.this,getResources().getString(R.string.No_Internet),Toast.LENGTH_SHORT).show();
	                    }
	           	  }
           	  };	
          }

        
        @SuppressLint("HandlerLeak")
        public class UpdateExceptionBoxThread extends Thread {
            JSONArray json = null;ListView listView = null;
            String BoxNo = "";String BinNo = "";String ScanBy = "";Context context;
            /**
             * Fetches the exception types for one box and offers them as checkable items. On
             * confirm, the checked items are passed to DeleteExceptionBoxNoThread.
             */
            public UpdateExceptionBoxThread(Context context,String boxNo,String binNo) {
            	this.context = context;this.BoxNo = boxNo;this.BinNo = binNo;SharedPreferences sp = getSharedPreferences("User", Context.MODE_PRIVATE);
	    	    ScanBy=sp.getString("UserName", null);//获取当前的用户全称
            }
            public void run() {    
            	  Looper.prepare();
           	      Message mess = new Message();
            	  json = CommonMethods.GetBinNoAbnormalTypeList(BoxNo, ScanBy);                  
                  if (json==null) {
                     mess.arg1 = Common.ERROR;
                  } else {
                    mess.arg1 = Common.SUCCESS;
                  }
                  // The Handler is bound to whichever thread constructed this object, so the reply
                  // is handled there.
                  handler.sendMessage(mess);//往Handler添加一个消息。
                  Looper.myLooper().quit();
                  Looper.loop();
                 }
           
	       Handler handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
               	
                if (json!=null) {
                   try {   
                	    ArrayList<String> seleteValues = new ArrayList<String>();
                        // One flag per returned row. A row whose BKFields is "Y" starts out
                        // checked.
                        final boolean[] arr= new boolean[json.length()];
                        for (int i = 0; i < json.length(); i++) {
               				seleteValues.add(json.getJSONObject(i).getString("SelectValue").trim());
               				arr[i] = json.getJSONObject(i).getString("BKFields").trim().equals("Y");
               		    }   
                        AlertDialog builder = new AlertDialog.Builder(ChilisinBinNoMove.this).setTitle(BoxNo)
     		                         .setMultiChoiceItems(seleteValues.toArray(new String[0]),arr     
                     ,new DialogInterface.OnMultiChoiceClickListener() {          // 设置Multi事件监听器   
                          public void onClick(DialogInterface dialog, int which, boolean isChecked) {	  	        	    	  
                         }
                       })
                      // 设置确定按钮
                      .setPositiveButton("确定", 	
                    		  new DialogInterface.OnClickListener()
                               {
                                  public void onClick(DialogInterface dialog, int which)
                                  {                         	  
                                	  String s = "";
                                	   // The dialog's own list view tracks the checks, which is
                                	   // why the empty multi-choice listener above is enough.
                                	   // Checked items are joined with a trailing comma; for
                                	   // example, picks A and B give "A,B,".
                                	   for(int i = 0; i < listViewException.getCount(); i++){
                                            //判断哪些Item被选中，获取被选中项的值
                                            if(listViewException.getCheckedItemPositions().get(i)){
                                              s += listViewException.getAdapter().getItem(i) + ",";
                                            }
                                          }
                           	           // If nothing is checked, no request is sent.
                           	           if(s.length()!=0)
                           	           {
                         	                Thread updateExceptionBoxThread=new DeleteExceptionBoxNoThread(ChilisinBinNoMove.this,BoxNo,s);    	                                               
                                            updateExceptionBoxThread.start();
                           	           }
                                  }      
                               })
                       // 设置取消按钮
                      .setNegativeButton("取消", null).create();
                      // Assigned before the dialog is shown, so the confirm button reads this
                      // dialog's list rather than an earlier one.
                      listViewException = builder.getListView();
                      builder.show();
                }
                  catch (Exception e) {
                	    e.printStackTrace();
		               }            
                 }else {
                	         Toast.makeText(ChilisinBinNoMove.this,getResources().getString(R.string.No_Internet),Toast.LENGTH_SHORT).show();
                   }

	          }
	        };
      }
        
     @SuppressLint("HandlerLeak")
	 public class EquipmentCollectThread extends Thread{
		    	    	
		       /**
		        * The user name is read when the object is constructed, not when run executes.
		        */
		       String _ScanBy = getSharedPreferences("User", Context.MODE_PRIVATE).getString("UserName", null),_ActionType;
		       String _OrderNo = "",_BinNo = "",_Device = "";
		       String _Pid = "";
		       int  i=0;
		       JSONArray json=null;
		       Context context;
		       /**
		        * Mode i selects the request: 0 checks device use for the move, 2 collects a
		        * device, 3 returns one, and 6 records that no device is used.
		        */
		       public EquipmentCollectThread(Context context, String ActionType, String OrderNo,String Binno,String Device,String Pid,int i) {
	    	    	this.context = context;  this._ActionType = ActionType; 
	    	    	this._OrderNo = OrderNo;this._BinNo = Binno; this._Device = Device; 
	    	    	this._Pid=Pid;this.i=i;
	   	   }	
		 	 public void run() {   
		     Message mes = new Message(); 
		     switch (i) {
				case 0:
					json= CommonMethods.getEquipmentCollect("PDAChilisinMoving", "PDAChilisinMoving", "", _Device,_BinNo,_ScanBy,_Pid);
					if (json==null) {
					    mes.arg1 = Common.ERROR; 
					 } else {
						mes.arg1 = Common.SUCCESS;
					 }
					break;
				case 2://收集设备
					json= CommonMethods.getEquipmentCollect("PDAChilisinMoving", "CollectDevice", "", _Device, _BinNo, _ScanBy,_Pid);
					if (json==null) {
					    mes.arg1 = Common.ERROR; 
					 } else {
						mes.arg1 = Common.SUCCESS;
					 }
					
					break;
				case 3://归还设备
					json= CommonMethods.getEquipmentCollect("PDAChilisinMoving", "ReturnDevice", "", _Device, _BinNo, _ScanBy,_Pid);
					if (json==null) {
					    mes.arg1 = Common.ERROR; 
					 } else {
						mes.arg1 = Common.SUCCESS;
					 }
	
					break;
					case 6://UpdateEquipment不使用设备
						// Only mode 6 passes the order number; the other modes send an empty one.
						json = CommonMethods.getEquipmentCollect("UpdateEquipment", "UpdateEquipment", this._OrderNo, _Device, _BinNo, _ScanBy,_Pid);
						if (json==null) {
						    mes.arg1 = Common.ERROR; 
						 } else {
							mes.arg1 = Common.SUCCESS;
						 }
						break;
					default:  
						break;
				}  
		     handler.sendMessage(mes);//交给handler处理返回的json数据
	         }   
		       
			   /**
			    * When built from the dialog buttons, this runs on the main thread, so it can open
			    * the next dialog directly.
			    */
			   Handler handler = new Handler() {
				    @Override
				    public void handleMessage(Message msg) {
				    if (msg.arg1 == Common.SUCCESS ) {
				     try {
				      switch (i) {
				          case 0:
				           JSONObject strObject = json.getJSONObject(0);
				           // IsStill is checked before RowsID, so a device still held always leads
				           // to the return dialog, whatever RowsID says.
				           if (strObject.getInt("IsStill")==1)
				           {
				        	   // IsCollect "2" makes TpsEquipmentCollect act as a return dialog,
				        	   // with the server's equipment name as the device to return.
				        	   IsCollect="2";
				        	   TpsEquipmentCollect(strObject.getString("Mag"), "PDAChilisinMoving", _OrderNo, strObject.getString("EquipmentName"),"",_Pid);	
				           }
				           else if (strObject.getInt("RowsID")==1)
				           {
				        	   // IsClose, taken from the server, decides whether the dialog
				        	   // reappears after the operator declines the device.
				        	   IsClose = strObject.getString("IsClose"); //是否强制关闭 
				        	   IsCollect="1";
				        	   TpsEquipmentCollect("设备使用提醒", "PDAChilisinMoving", _OrderNo, strObject.getString("EquipmentName"),"",_Pid);	
				           }
				           else if(strObject.getInt("RowsID")==4)
				           {
				        	   // RowsID 4 marks a device as held without opening any dialog.
				        	   IsCollect="2";
				           }
				           else
				           {
				        	   IsCollect="0";                   
				           }
			
				          break;
				          case 2://收集设备
			
				           JSONObject strObject2 = json.getJSONObject(0);
				           // A positive RowsID means the collect was refused, so the collect
				           // dialog is shown again with the server's message.
				           if (strObject2.getInt("RowsID")>0)
				           {
				        	   IsCollect="1";                   
				        	   TpsEquipmentCollect(strObject2.getString("Mag"), "PDAChilisinMoving", _OrderNo, strObject2.getString("EquipmentName"),"",_Pid);
				           }
				           else
				           {
				        	   IsCollect="2";
				           } 
				          break;
				          case 3://归还设备
			
				           JSONObject strObject3 = json.getJSONObject(0);
				           // A positive RowsID reopens the return dialog with the server's
				           // message, so the operator can scan another bin.
				           if (strObject3.getInt("RowsID")>0)
				           {
				        	   IsCollect="2";
				        	   TpsEquipmentCollect(strObject3.getString("Mag"), "PDAChilisinMoving", _OrderNo, strObject3.getString("EquipmentName"),"",_Pid);
				           }
				           else
				           {
				        	   IsCollect="0";
				           } 
				          break;
				          case 6:
				        	  // After choosing not to use a device, the state is set the same way
				        	  // as when a device is held.
				        	  IsCollect="2";
					          break;
				          default:                      
					          break;
				       }
				    	  }catch (JSONException e) {
				    		  e.printStackTrace();
				    	  }
				      }else {
					      // On failure a message dialog is shown rather than a toast, so the
					      // operator must acknowledge it.
					      showNormalDialog(getResources().getString(R.string.No_Internet));
				      }
				    }
				   };     	   
		 }  
    /***
     * 数字左侧补零到指定位数
     * @param length
     * @param number
     * @return
     */
	private String lpad(int length, long number) {
		// Pads to a minimum width and never truncates: lpad(5, 42) gives "00042", and lpad(2,
		// 12345) gives "12345".
		String f = "%0" + length + "d";
		return String.format(f, number);
	}
    /**拼接字符串*/
    public   String listToString(List list, char separator) {
        // Separators go only between elements: [a, b, c] with ',' gives "a,b,c", and an empty list
        // gives "". Elements are appended through String.valueOf, so a null element becomes
        // "null".
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            sb.append(list.get(i));
            if (i < list.size() - 1) {
                sb.append(separator);
            }
        }
        return sb.toString();
    }   
}
