/*
 * A scan screen that binds a truck plate number to an order number on a handheld device. The
 * operator first scans a user and a device, and each is checked by the server; then they enter a
 * plate and an order and press the end button to submit the pair. Each server call runs in a
 * nested Thread subclass. Its run() puts Common.SUCCESS or Common.ERROR in a Message and sends it
 * to a Handler built when the thread object was constructed, so results reach the UI on that
 * constructing thread's looper. The user name and device list are shared through the "User"
 * SharedPreferences and through activity fields such as ScanBy, LoadingNo and adapterass.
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
import android.text.Editable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnKeyListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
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

public class TMSCocalActivity extends Activity implements OnKeyListener,OnFocusChangeListener {
	private String GetDateAction="GetAssignmentShippingList";
	/**
	 * Action name passed to CommonMethods.SaveBoxNoByOperationNo by
	 * SaveAssignmentReceivingListThread.
	 */
	private String SaveDateAction="SaveAssignmentShippingList";
	private EditText  costtime;
    private EditText boxscanrate;
	private EditText scanboxpremintime;
	private EditText scanboxpremin;
	private EditText orderno_binno_boxno_edit ;
	private EditText   orderno_pakid;
	private EditText orderno_tms;
	private String lastClickId;
	private long lastClickTime;
	LinearLayout pickingbybox_alllayout;
	private Button btn_qrbd_end;
	private TextView tv_orderno_binno_boxno_edit;
	private TextView tv_orderno_tms;
	private ListView myListView;
	private TextView operation;
	private TextView tv_receiving_scan_user;
	private TextView tv_receiving_scan_device;
	private TextView receiving_scan_device_confirm;
	private float mCurPosX;
	private float mCurPosY;
	private float mPosX;
	private float mPosY;
	private Dialog mDialog;//加载等待ProgressDialog
	private AQuery query;
	private EditText   boxno_preview;
	private AssignmentAdapter  adapterass;
	/*******
	 * 扫描抬头部分
	 */
	String TruckOrder="";//车纸号码
	String ScanBy="";//扫描工号
	String PackageID="";//包裹号码
	String TQty="";//件数
	String TCtns="";//件箱
	//重新盖板部分的数据
	String OperationNo="";//
	String BoxNo="";
	String BinNo="";
	String LoadingNo="";
	private String   TruckNo="";
	/**
	 * Carton total used as the base for the scan rate text "checked/TotalCtns" and for the per-box
	 * time.
	 */
	private int TotalCtns=0;
	private Date CreateDate ;
	private Date CurrDate ;
	/**
	 * Milliseconds added to the local clock in updateCostTime, so elapsed time is measured against
	 * CreateDate on the same clock.
	 */
	private long DeviationDate ;
	/**
	 * Last scanned box number, cut to 25 characters; the next box scan moves it into
	 * boxno_preview.
	 */
	private String preScanBoxNo="";
	
	/***
	 * 刚进入画面部分---布局器UI
	 */
	LinearLayout Scan_List_Linear;
	LinearLayout Split_List_Linear;
	LinearLayout Unscanned_List_Linear;
	private LinearLayout ll_boxno_preview;
	private LinearLayout ll_scanboxpremin;
	private LinearLayout ll_receiving_scan_tips;
	private LinearLayout ll_receiving_scan_user;
	private LinearLayout ll_receiving_scan_device;
	ListView  listViewException = null;
	protected void onCreate(Bundle savedInstanceState) {
		// Both window calls come before setContentView, because requestWindowFeature only works
		// before content is added.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉标题栏
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_tms_local);
		
		  operation = (TextView) findViewById(R.id.operation);
		  ll_receiving_scan_tips = (LinearLayout) findViewById(R.id.ll_receiving_scan_tips);
		  ll_receiving_scan_user = (LinearLayout) findViewById(R.id.ll_receiving_scan_user);
		  ll_receiving_scan_device = (LinearLayout) findViewById(R.id.ll_receiving_scan_device);
		  orderno_binno_boxno_edit = (EditText) findViewById(R.id.orderno_binno_boxno_edit);
		  orderno_tms= (EditText) findViewById(R.id.orderno_tms);
		  btn_qrbd_end = (Button) findViewById(R.id.btn_qrbd_end);
		((TextView) findViewById(R.id.assignmentTitle)).setText("Local車牌綁定");//抬头
		
		  
		// Wires listeners and restores the saved user and device only after the layout is inflated
		// and the main views are found.
		addwidget();
	}
			/**
			 * Sets up the listeners that drive the screen. Enter on the user, device or plate
			 * field reaches onKey, and focus changes reach onFocusChange. The confirm label moves
			 * focus to the plate field, and the end button validates input and starts the submit
			 * thread.
			 */
			public void addwidget(){
	  
			((TextView) findViewById(R.id.assignmentTitle)).setOnClickListener(new OnClickListener(){
		
				@Override
				public void onClick(View v) {
					// The keyboard is hidden before onBackPressed so it does not stay on screen
					// over the previous activity.
					InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
					inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);    
					onBackPressed();
				}} //设置点击event
					);
		
		
		 tv_receiving_scan_user = (TextView) findViewById(R.id.tv_receiving_scan_user);
		 tv_receiving_scan_device = (TextView) findViewById(R.id.tv_receiving_scan_device);
		 receiving_scan_device_confirm = (TextView) findViewById(R.id.receiving_scan_device_confirm);
		 tv_orderno_binno_boxno_edit = (TextView) findViewById(R.id.tv_orderno_binno_boxno_edit);
		 tv_orderno_tms = (TextView) findViewById(R.id.tv_orderno_tms);
		
		  query = new AQuery(this);
		  SharedPreferences sp = getSharedPreferences("User", MODE_PRIVATE); 
			// ScanBy may be null here if no user has been saved yet; the submit thread reads
			// UserName again itself.
			ScanBy = sp.getString("UserName",null);
		  query.id(R.id.receiving_scan_user).getEditText().setOnFocusChangeListener(this);
		  query.id(R.id.receiving_scan_device).getEditText().setOnFocusChangeListener(this);
		  query.id(R.id.orderno_binno_boxno_edit).getEditText().setOnFocusChangeListener(this);
		  query.id(R.id.receiving_scan_device_confirm).clicked(new OnClickListener() {
			
				@Override
				public void onClick(View v) {
				
					query.id(R.id.orderno_binno_boxno_edit).getEditText().requestFocus();
				}
		});	
		  query.id(R.id.receiving_scan_user).getEditText().setOnKeyListener(this);
		  query.id(R.id.receiving_scan_device).getEditText().setOnKeyListener(this);
		  query.id(R.id.orderno_binno_boxno_edit).getEditText().setOnKeyListener(this);
			
		// A saved user means a scan session already exists, so both fields are prefilled and the
		// operator can go straight to the plate.
		if ( sp.getString("UserName",null)!=null)
			{

				query.id(R.id.receiving_scan_user).text(sp.getString("UserName",null));
				query.id(R.id.receiving_scan_device).text(sp.getString("Device",null));
				
			
			query.id(R.id.orderno_binno_boxno_edit).getEditText().requestFocus();
			}
		// Runs whether or not a user was saved, so the plate field always has the initial focus.
		query.id(R.id.orderno_binno_boxno_edit).getEditText().requestFocus();
		query.id(R.id.btn_qrbd_end).clicked(new OnClickListener(){

	
			@Override
			public void onClick(View v) {
			String stno = query.id(R.id.orderno_binno_boxno_edit).getText().toString().trim();
			String tmsorderno = query.id(R.id.orderno_tms).getText().toString().trim();
				
			// The order number is checked before the plate, so with both empty only the order
			// prompt is shown.
			if(tmsorderno.equals(""))
			{
			
				showNormalDialog("请输入訂單號碼");
			}
				
			else  if(stno.equals(""))
			{
				showNormalDialog("请输入車牌號碼");
			}
			
			else
			 new Thread(new GetAssignmentShippingListThread(TMSCocalActivity.this,stno,tmsorderno)).start();
				
				
			}});

	
	}
	//消息提示
	private void showNormalDialog(String Tips){
		AlertDialog.Builder normalDialog = 
				new AlertDialog.Builder(this);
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
				Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
				Ringtone rt = RingtoneManager.getRingtone(TMSCocalActivity.this.getApplicationContext(), uri);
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
				// 显示
				normalDialog.show();
	}
	 @Override
	    public boolean onKey(View v, int keyCode, KeyEvent event) {
	        int id = v.getId();
	        // 直接在EditText上设置的setOnKeyListener只会监听软键盘的事件。
	        // 如果是其他的一率返回false，直接交给其他的onKey方法处理。
	        if (KeyEvent.KEYCODE_ENTER == keyCode
	                && event.getAction() == KeyEvent.ACTION_DOWN) {
	        	// 执行按下确定键后的动作
	        	String str,user,device;
	        	switch (id) {

	        	
	        	case R.id.receiving_scan_user:
	        		 user =query.id(R.id.receiving_scan_user).getText().toString().trim();
	        		mDialog = CommonM.addDialog(this,
							R.layout.loading_process_dialog_anim);
	        		SharedPreferences sp = getSharedPreferences("User", MODE_PRIVATE); 
	    			// The name is saved before the server confirms it, so a rejected user stays
	    			// stored until another scan overwrites it.
	    			sp.edit().putString("UserName",user).commit();
	    			// i=0 makes the thread call getReceiving_User and, on rejection, refocus the
	    			// user field.
	    			NewUser_DeviceThread newUser_deviceThread = new NewUser_DeviceThread();
					newUser_deviceThread.setUser(user);
					newUser_deviceThread.setI(0);
					new Thread(newUser_deviceThread).start();
			break;
	        	case R.id.receiving_scan_device:
	        		 device =query.id(R.id.receiving_scan_device).getText().toString().trim();
	        	
	        		 // A ";" is appended so the field always ends in a separator, ready for the
	        		 // next device scan; the whole list is then saved as Device.
	        		 query.id(R.id.receiving_scan_device).text(device+";");
	        		 device =query.id(R.id.receiving_scan_device).getText().toString().trim();
	        		sp = getSharedPreferences("User", MODE_PRIVATE); 
		    			sp.edit().putString("Device",device).commit();
		    			// For example "D1;D2" becomes "D1;D2;", which splits to ["D1","D2"], so
		    			// only "D2", the latest scan, is sent for checking. An empty field becomes
		    			// ";", and split drops trailing empty strings, so this gives no elements
		    			// and the else branch selects the text.
		    			String devices[] = device.split(";");//按分号拆分出各个设备
		    			EditText et = (EditText)findViewById(R.id.receiving_scan_device);
		    			Editable ea = et.getText();
		    			et.setSelection(ea.length());
		    			if(devices.length>0)
		    			{
		    					str=devices[devices.length-1];
		    					if(!"".equals(str))
		    					{
		    						mDialog = CommonM.addDialog(this,
		    								R.layout.loading_process_dialog_anim);
		    			    		
		    						NewUser_DeviceThread newDeviceThread = new NewUser_DeviceThread();
		    						newDeviceThread.setDevice(str);
		    						// i=1 makes the thread call getReceiving_Device and, on
		    						// rejection, select and refocus the device field.
		    						newDeviceThread.setI(1);
		    						new Thread(newDeviceThread).start();
		    					}
		    					else
		    					{
		    				
		    							query.id(R.id.receiving_scan_device).getEditText()
		    							.selectAll();
		    					}
		    			}
		    		else
		    		{
		    			
	            		query.id(R.id.receiving_scan_device).getEditText()
	    				.selectAll();
		    		
		    		}
				break;
	        
					case R.id.orderno_binno_boxno_edit:
					// The input is uppercased before the prefix test, so "st123" passes as
					// "ST123"; valid input does nothing further here, and the actual submit comes
					// from the end button.
					String binno = query.id(R.id.orderno_binno_boxno_edit).getText().toString().trim().toUpperCase();
					if(binno.length() >= 2 && binno.substring(0, 2).toUpperCase().equals("ST"))
					{
						
					}
					else
					{
						showNormalDialog("無效的加值单号");
					}
					break;
					default:
						break;}
	        
	        }
	        return false;
	    }
	 
	 /**
	  * Joins items with the separator between them, never after the last. For example
	  * ["A","B","C"] with ',' gives "A,B,C", and an empty list gives "".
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
	  * Returns the elapsed milliseconds since CreateDate and shows it as HH:MM. For example
	  * between=5,400,000 gives Hours=1 and Minutes=90-60=30, shown as "01:30". If CreateDate is
	  * null, the exception is caught and between stays 0, showing "00:00".
	  */
	 public long updateCostTime() {
	    	long   between=0;
	        long   Hours=0;
	        long   Minutes=0;
	    	try{
	    		between =System.currentTimeMillis() + DeviationDate - CreateDate.getTime();
	    		
	    	}catch(Exception ex){
	    		ex.printStackTrace();
	    	}
	    	Hours = between/(60*60*1000);
	    	Minutes = between/(60*1000) - 60 * Hours;
	    	costtime.setText( lpad(2,Hours) + ":" + lpad(2,Minutes));
	        return between;
	    }
	  //单个箱子的扫描时间
	  public long  updatescanboxpremintime(long between) {
	        long   Hours=0;
	        long   Minutes=0;
	        long   isnotchecknum = this.adapterass.getCount() - this.adapterass.getIsReallyChecked().size();
	    	try{
	    		// A divisor of zero or less sets the time to 0 and returns 0, so there is no
	    		// division by zero.
	    		if(TotalCtns - isnotchecknum > 0){
	    			between =between / (TotalCtns - isnotchecknum );
	    		}else{
	    			between =0;
	    		}
	    	}catch(Exception ex){
	    		ex.printStackTrace();
	    	}
	    	Hours = between/(60*60*1000);
	    	Minutes = between/(60*1000) - 60 * Hours;
	    	this.scanboxpremintime.setText( lpad(2,Hours) + ":" + lpad(2,Minutes));
	    	if(TotalCtns - isnotchecknum > 0){
	    		return (TotalCtns - isnotchecknum);
	    	}else{
	    		return 0;
	    	}
	        
	    }
	  /**
	   * Clears the scan field and forces it focusable and focused, so the next scanner input lands
	   * there.
	   */
	  public  void   boxTextFocus() {
		  orderno_binno_boxno_edit.setText("");
		  orderno_binno_boxno_edit.selectAll();
		  orderno_binno_boxno_edit.setFocusable(true); 
	      orderno_binno_boxno_edit.setFocusableInTouchMode(true);
	      orderno_binno_boxno_edit.requestFocus(); 
	      orderno_binno_boxno_edit.requestFocusFromTouch();
	      query.id(R.id.orderno_binno_boxno_edit).getEditText().requestFocus(); 
	    } 
	  /**
	   * Zero-pads number to at least length digits with "%0<length>d", so (2,5) gives "05"; longer
	   * numbers such as 123 are not cut.
	   */
	  private String lpad(int length, long number) {			
		  String f="%0"+length+"d";
		  return String.format(f, number);
	  }
	  

	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		receiving_scan_device_confirm.setSelected(false);
		switch(view.getId()){
		
		case R.id.receiving_scan_user:
			if(hasFocus){
			query.id(R.id.receiving_scan_tips).text("請掃描員工");
			tv_receiving_scan_user.setSelected(true);
			tv_receiving_scan_device.setSelected(false);
			tv_orderno_binno_boxno_edit.setSelected(false);
			}	
			break;
		case R.id.receiving_scan_device:
			if(hasFocus){
			query.id(R.id.receiving_scan_tips).text("請掃描設備");
			tv_receiving_scan_user.setSelected(false);
			tv_receiving_scan_device.setSelected(true);
			receiving_scan_device_confirm.setSelected(true);
			tv_orderno_binno_boxno_edit.setSelected(false);
			}	
			break;
		case R.id.orderno_binno_boxno_edit:
			if(hasFocus){
			
				query.id(R.id.receiving_scan_tips).text("請掃描TruckNo");
			tv_receiving_scan_user.setSelected(false);
			tv_receiving_scan_device.setSelected(false);
			tv_orderno_binno_boxno_edit.setSelected(true);
			}	
			break;
			default:break;
		
	}
	}
	@SuppressLint("HandlerLeak")
 //员工和设备扫描线--线程
	public class NewUser_DeviceThread extends Thread {
		JSONArray json = null;
		/**
		 * Must be set with setI before start, since both run() and the Handler branch on it.
		 */
		int i=0;//初始值为0，表示user；值为1，为device
		private String user;
		private String device;
		
		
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


		Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				if (msg.arg1 == Common.SUCCESS) {
				
					try {
						// An empty result array makes getJSONObject(0) throw; the exception is
						// only printed, and the loading dialog below is still closed.
						JSONObject strObject = json.getJSONObject(0);
						switch(strObject.getInt("Rows"))
						{
							
						case 0:
							switch(i)
							{
							case 0:
								
								showNormalDialog(strObject.getString("Msg"));//顯示服務返回的提示

								query.id(R.id.receiving_scan_user).getEditText()
								.requestFocus();
								break;
							case 1:
								showNormalDialog(strObject.getString("Msg"));//顯示服務返回的提示

								query.id(R.id.receiving_scan_device).getEditText()
								.selectAll();
								query.id(R.id.receiving_scan_device).getEditText()
								.requestFocus();
								break;
								default:
									break;
								
							}
							break;
						case 1:
							switch(i)
							{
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
					showNormalDialog(getResources().getString(R.string.No_Internet));//消息提示
				}
				// Runs on every outcome, so the loading dialog opened in onKey is always closed
				// once the reply arrives.
				if (mDialog.isShowing()) {
					mDialog.dismiss();// 取消对话框
				}
			}
		};

		public void run() {
			Message mes = new Message();
			
			switch(i)
			{
			case 0:
				
				json = CommonMethods.getReceiving_User(user);//获取json值
				break;
			case 1:
				json = CommonMethods.getReceiving_Device(device);//获取json值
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

	}
	@SuppressLint("HandlerLeak")
	public class SaveAssignmentReceivingListThread extends Thread {
		JSONArray json = null;
		Context context;
		String   BinNo;
		String   BoxNos;
		/**
		 * Stays "N" if the server reply has no readable Flag, so a successful call with a bad
		 * reply changes nothing on screen.
		 */
		String Flag = "N";
		String Devcie = "";
		Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				if (msg.arg1 == Common.SUCCESS)
				{
					// "Y" marks the checked rows as confirmed at LoadingNo. If every row is now
					// confirmed, the list and the session fields are cleared; then times and the
					// rate text such as "4/10" are refreshed.
					if(Flag.equals("Y")){
						adapterass.setIsReallyChecked();
						adapterass.updateIsReallyCheckedBinNo(LoadingNo);//更新已确认对象的BinNo
						
                        boolean isAllReallyChecked = adapterass.IsAllReallyChecked();
                        if(isAllReallyChecked){
                        	adapterass.deleteAll();//清空数据
                        	OperationNo = "";
                        	LoadingNo = "";
                        	boxno_preview.setText("");
                        	costtime.setText("");
                        	boxscanrate.setText("");
                        	scanboxpremintime.setText("");
                        	scanboxpremin.setText("");
                        }
                        adapterass.AdjustTheOrder();//重新调整顺序
						adapterass.notifyDataSetChanged();
						myListView.setAdapter(adapterass);
						long   ischecknum = updatescanboxpremintime(updateCostTime());
						boxscanrate.setText(ischecknum + "/" + TotalCtns);
						
						boxTextFocus();
						boxno_preview.setText("");
						preScanBoxNo = "";
						boxTextFocus();
					}
					
					if(Flag.equals("X")){
						Toast.makeText(context, "Invalid BinLocation or No Available BinLocation.", Toast.LENGTH_SHORT).show();
					}
					 
					if(Flag.equals("Z")){
						// "Z" tells the operator which bin (LoadingNo) is expected. Its list view
						// is also stored in listViewException, the shared field that
						// UpdateExceptionBoxThread's confirm button reads.
						AlertDialog  builder = new AlertDialog.Builder(TMSCocalActivity.this).setTitle(LoadingNo)
								.setMessage("Pls Scan ["+LoadingNo+"]") 
								.setPositiveButton("Confirm", null).create();  
					    listViewException =builder.getListView();
						builder.show(); 
						boxTextFocus();
					}
					
					
					
					if(Flag.equals("PICKINGEND")){
						adapterass.deleteAll();//清空数据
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
							getResources().getString(R.string.No_Internet), Toast.LENGTH_SHORT).show();
				}
			}
		};

		public SaveAssignmentReceivingListThread(Context context, String binno) {
			this.context = context;
			this.BinNo= binno;

			SharedPreferences sp = getSharedPreferences("User", MODE_PRIVATE); 
			// SaveAssignmentReceivingListThread has no ScanBy field of its own, so this writes the
			// activity's ScanBy.
			ScanBy = sp.getString("UserName",null);
			Devcie = sp.getString("Devcie",null);
		}
		public void run() {
			Looper.prepare();
			Message msg;
			msg = new Message();
			List<String> Boxs = adapterass.getIsCheck();
					
			// Input is trimmed and uppercased before both comparisons, so " pickingend" ends the
			// batch and bin matching ignores case.
			if("PICKINGEND".equals(this.BinNo.trim().toUpperCase())){            //结批
				msg.arg1 = Common.SUCCESS;
				Flag = "PICKINGEND";
			}else if (!LoadingNo.toUpperCase().equals(this.BinNo.trim().toUpperCase())){//不同bin点
				msg.arg1 = Common.SUCCESS;
				Flag = "Z";
			}else{  //同一bin点
				String user =query.id(R.id.receiving_scan_user).getText().toString().trim();
				String device =query.id(R.id.receiving_scan_device).getText().toString().trim();
				ScanBy = user;
			
				// Checked box numbers are sent as one comma-joined string, for example "B1,B2".
				json = CommonMethods.SaveBoxNoByOperationNo(LoadingNo,
				listToString(Boxs,','),this.BinNo,ScanBy,device,SaveDateAction);
			if (json == null) {
				msg.arg1 = Common.ERROR;
			} else {
				msg.arg1 = Common.SUCCESS;
				try {
					
					Flag = json.getJSONObject(0).getString("Flag").toString();

				} catch (JSONException e) {
					e.printStackTrace();
				}
	
			}}
			handler.sendMessage(msg);
			// The looper is quit before loop() is entered, so loop() returns at once and the
			// thread ends after sending its one message.
			Looper.myLooper().quit();
			Looper.loop();
		}

	}
	@SuppressLint("HandlerLeak")
	public class GetAssignmentShippingListThread extends Thread {
		JSONArray json = null;
		Context context;
		String  InputStr="";
		String   ScanBy = "";//扫描工号
		String   Device = "";
		String   TMS_no="";
		String   TMS_orderno="";
		/**
		 * Submits the plate (TMS_no) and order (TMS_orderno) pair. The Handler checks json rather
		 * than arg1: null shows the no-internet message. Rows 0 shows the server's Msg, any other
		 * Rows value shows a completion toast, and a reply without "Rows" does nothing.
		 */
		Integer  flage=0;
		Handler handler = new Handler() {
			public void handleMessage(Message msg) {
			
				if (json != null) {
				
					try {
						JSONObject strObject = json.getJSONObject(0);
						// The key is tested on the object's text before getInt, so a reply without
						// "Rows" does not reach getInt.
						if (!strObject.toString().contains("Rows"))
						{

							
						} else {
							int  sss=strObject.getInt("Rows"); 
							if(sss==0)
							{
							showNormalDialog(strObject.getString("Msg"));//顯示服務返回的提示
							}
							else
							{							
								Toast.makeText(context, "结单完成", Toast.LENGTH_SHORT).show();
									
							}
							
							
						}}
					
					
					 catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					showNormalDialog(getResources().getString(R.string.No_Internet));//消息提示
				}
			}
		};

		public GetAssignmentShippingListThread(Context context, String stno,String tmsorderno) {
			this.context = context;
			this.TMS_no=stno;
			this.TMS_orderno=tmsorderno;
			// ScanBy and Device are read when the thread is built, not when it runs, so a scan
			// made after construction is not sent.
			SharedPreferences sp = getSharedPreferences("User", MODE_PRIVATE); 
			ScanBy =  sp.getString("UserName",null);
			Device = sp.getString("Device",null);
			
		}
		/**
		 * Looper.prepare() and Looper.loop() make this worker keep a message loop; the looper is
		 * quit before loop() is entered, so loop() returns and the thread ends after sending its
		 * message.
		 */
		public void run() {
			Looper.prepare();
			Message mess;
			mess = new Message();
			// Sends the value from Shippingzc.getMacAddr() with the request, together with the
			// user and device list.
			String mac= Shippingzc.getMacAddr();
			// "PDA_TMSLocal" is passed as both action arguments, followed by plate, order, MAC,
			// user and device.
			json = CommonMethods.getShipping_ActionType("PDA_TMSLocal", "PDA_TMSLocal",TMS_no, TMS_orderno, mac,
					ScanBy, Device);
		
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
	@SuppressLint("HandlerLeak")
	public class ScanBoxNoThread extends Thread {
		Context context;
		String BoxsNo = "";
		Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				
				// Preview is set before preScanBoxNo is replaced, so it shows the scan before this
				// one.
				boxno_preview.setText(preScanBoxNo);
				preScanBoxNo = BoxsNo;
				if(BoxsNo.length() > 25)
				preScanBoxNo = BoxsNo.substring(0,25);
				int indexBoxNo = adapterass.getPositionByBoxNo(BoxsNo);
				// getPositionByBoxNo returns -1 for a box not in the list, which takes the warning
				// branch.
				if(indexBoxNo != -1 ){
				adapterass.checkByPosition(indexBoxNo);//选择此项，设置为true
				adapterass.notifyDataSetChanged();
				myListView.setAdapter(adapterass);
				myListView.setSelection(indexBoxNo);
				
				boxTextFocus();
				orderno_binno_boxno_edit.selectAll();
				orderno_binno_boxno_edit.setFocusable(true); 
				orderno_binno_boxno_edit.setFocusableInTouchMode(true);
				orderno_binno_boxno_edit.requestFocus(); 
				}else{
				boxTextFocus();
				orderno_binno_boxno_edit.selectAll();
				orderno_binno_boxno_edit.setFocusable(true); 
				orderno_binno_boxno_edit.setFocusableInTouchMode(true);
				orderno_binno_boxno_edit.requestFocus();
				Toast toast = Toast.makeText(getApplicationContext(),
						"此箱号不属于当前操作单号！", Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 0);
				LinearLayout toastView = (LinearLayout) toast.getView();
				ImageView imageCodeProject = new ImageView(
				getApplicationContext());
				imageCodeProject.setImageResource(R.drawable.cry);
				// The image is added at index 0, so it appears before the toast text.
				toastView.addView(imageCodeProject, 0);
				toast.show();
				}
			}
		};

		public ScanBoxNoThread(Context context, String strInput) {
			this.BoxsNo = strInput;
			this.context = context;
			
		}

		public void run() {
			Message mess;
			mess = new Message();
			Looper.prepare();
			mess.arg1 = Common.SUCCESS;
			handler.sendMessage(mess);
			Looper.myLooper().quit();
			Looper.loop();
		}

	}
	@SuppressLint("HandlerLeak")
	public class DeleteExceptionBoxNoThread extends Thread {
		Context context;
		String BoxsNo = "";
		/**
		 * Built by UpdateExceptionBoxThread's confirm button as labels each followed by a comma,
		 * for example "Damaged,Wet,".
		 */
		String ExceptionList = "";
		String  Flag;
		JSONArray json = null;
		String BinNos = "";
		Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				
				int indexBoxNo = adapterass.getPositionByBoxNo(BoxsNo);
				if (json != null) {
					adapterass.setIsAbnormalByBoxNo(BoxsNo);//将此箱标记为异常
					adapterass.notifyDataSetChanged();
					myListView.setAdapter(adapterass);
					myListView.setSelection(indexBoxNo);
					Toast.makeText(TMSCocalActivity.this, Flag, Toast.LENGTH_SHORT).show();
				} else {
					showNormalDialog(getResources().getString(R.string.No_Internet));//消息提示
				}
			}
		};

		public DeleteExceptionBoxNoThread(Context context, String boxNo,String exceptionList) {
			this.BoxsNo = boxNo;
			this.ExceptionList = exceptionList;
			this.context = context;
			SharedPreferences sp = getSharedPreferences("User", MODE_PRIVATE); 
			// DeleteExceptionBoxNoThread has no ScanBy field, so this updates the activity's
			// ScanBy, which run() then sends.
			ScanBy =  sp.getString("UserName",null);
		}

		public void run() {
			Message mess;
			mess = new Message();
			Looper.prepare();
			int index = adapterass.getPositionByBoxNo(BoxsNo);
					this.BinNos = adapterass.getObject(index).getBinNo();
				// OperationNo is the activity's current value at run time, and
				// "Assignmentshipping" is passed as the source name.
				json = CommonMethods.ShippingBinNoAbnormal(OperationNo, BoxsNo,BinNos,ExceptionList,"",ScanBy,"Assignmentshipping");
				if (json == null) {
					mess.arg1 = Common.ERROR;
				} else {
					mess.arg1 = Common.SUCCESS;
					
					try {
						this.Flag = json.getJSONObject(0).getString("msg").toString();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			handler.sendMessage(mess);
			Looper.myLooper().quit();
			Looper.loop();
		}

	}
	@SuppressLint("HandlerLeak")
	public class UpdateExceptionBoxThread extends Thread {
		JSONArray json = null;
		Context context;
		ListView listView = null;
		String BoxNo = "";
		String BinNo = "";
		String ScanBy = "";
		Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				if (json != null) {
		
					try {
							ArrayList<String> seleteValues = new ArrayList<String>();
							boolean[] arr  = new boolean[json.length()];
							for ( int i = 0 ; i < json.length() ; i++ )
							{
								seleteValues.add(json.getJSONObject(i).getString("SelectValue").trim());
								// An item starts checked only when its BKFields is exactly "Y"
								// after trimming; arr has one entry per result row, matching
								// seleteValues.
								arr[i] = (json.getJSONObject(i).getString("BKFields").trim().equals("Y"))?true:false;
							}					  
							AlertDialog  builder = new AlertDialog.Builder(TMSCocalActivity.this).setTitle(BoxNo)
							.setMultiChoiceItems(seleteValues.toArray(new String[0]), arr, new DialogInterface.OnMultiChoiceClickListener() {   
							public void onClick(DialogInterface dialog, int which, boolean isChecked) {     
							}}) .setPositiveButton("确定",new DialogInterface.OnClickListener() {        
							 //点击“确定”按钮所执行的事件     
							 @Override      
							 public void onClick(DialogInterface dialog, int which) {     
							 String s="";     
							 // Reads checked positions through listViewException, the activity
							 // field set just below after create(); it holds the list of the
							 // dialog assigned there most recently.
							 for(int i=0;i<listViewException.getCount();i++){    
							  if(listViewException.getCheckedItemPositions().get(i)){   
							   s=s+listViewException.getAdapter().getItem(i)+",";      
							  }     
							     
							 }   
							  // Nothing is sent when no type is checked, because s stays empty.
							  if(s.length()!=0)
								  new Thread(new DeleteExceptionBoxNoThread(TMSCocalActivity.this,BoxNo,s)).start();
							 }    
							}) 
							.setNegativeButton("取消",null).create();  
							listViewException =builder.getListView();
							builder.show();
							}
						 catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					showNormalDialog(getResources().getString(R.string.No_Internet));//消息提示
				}
			}
		};

		public UpdateExceptionBoxThread(Context context, String boxNo,String binNo) {
			this.context = context;
			this.BoxNo = boxNo;
			this.BinNo = binNo;
			SharedPreferences sp = getSharedPreferences("User", MODE_PRIVATE); 
			ScanBy =  sp.getString("UserName",null);
		}

		public void run() {
			Looper.prepare();
			Message mess;
			mess = new Message();
			// The lookup sends only the box number and user; BinNo is kept on the thread but not
			// used in this call.
			json = CommonMethods.GetBinNoAbnormalTypeList(BoxNo,ScanBy);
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
}
