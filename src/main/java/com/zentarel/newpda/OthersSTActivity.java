/*
 * Runs a full-screen Android screen where an operator closes a value-added (ST) order. The scanned
 * user and device are saved to the "User" preferences, and each is checked against the server on a
 * worker thread. The end button checks the order number and the optional staff, value, date and
 * time inputs, then sends them on another worker thread. Each worker class fills a json field off
 * the main thread and posts one Message to a Handler built with the worker object; that Handler
 * runs on the looper of whichever thread built the object, which is the main thread at the shown
 * call sites. Further workers and helpers act on a box list held in adapterass: they mark scanned
 * boxes, report abnormal ones, save checked boxes for a loading number, and show elapsed time and
 * a per-box rate.
 */
package com.zentarel.newpda;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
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
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.zentarel.Adapter.AssignmentAdapter;
import com.zentarel.Common.CommonM;
import com.zentarel.Common.CommonMethods;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.zentarel.Common.Common;

public class OthersSTActivity extends Activity implements android.view.View.OnKeyListener, android.view.View.OnFocusChangeListener
{

	 /**
	  * Box list model shared by the box-scan, abnormal-box and save workers, which query and
	  * change it and then reattach it to myListView.
	  */
	 private AssignmentAdapter adapterass;
	 private long lastClickTime = 0;
	 private String lastClickId;
	 private ListView myListView;
	 private String GetDateAction = "GetAssignmentShippingList";
	 /**
	  * Action name passed as the last argument of SaveBoxNoByOperationNo when checked boxes are
	  * saved.
	  */
	 private String SaveDateAction = "SaveAssignmentShippingList";
	 private AQuery query;
	 String TruckOrder = "";
	 /**
	  * User name read from the "User" preferences. DeleteExceptionBoxNoThread and
	  * SaveAssignmentReceivingListThread overwrite this shared field, while the other workers keep
	  * their own field of the same name.
	  */
	 String ScanBy = "";     
	 String PackageID = "";
	 String TQty = "";
	 String TCtns = "";
	 /**
	  * Sent with abnormal-box reports, and cleared together with LoadingNo once all boxes are
	  * saved or PICKINGEND is scanned.
	  */
	 String OperationNo = "";
	 String BoxNo = "";
	 String BinNo = "";
	 
	 /**
	  * Number that a scanned value must match, ignoring case, before checked boxes are saved; any
	  * other value makes the save worker ask the operator to scan this number.
	  */
	 String LoadingNo = "";
	 private String TruckNo = ""; 
	 /**
	  * Previously scanned box number, at most 25 characters, which is moved into boxno_preview on
	  * the next scan.
	  */
	 private String preScanBoxNo = "";
	 
	 private EditText scanboxpremintime;
	 private EditText boxscanrate;
	 private EditText boxno_preview;
	 private EditText costtime;
	 private EditText scanboxpremin;
	 /**
	  * Total carton count, used as the denominator of the scan-rate text and in the per-box time.
	  */
	 private int TotalCtns  = 0;
	 /**
	  * Millisecond offset added to the device clock in updateCostTime before CreateDate is
	  * subtracted.
	  */
	 private long DeviationDate;
	 private Date CreateDate, CurrDate;
	 private LinearLayout ll_receiving_scan_device;

	 LinearLayout Scan_List_Linear;
	 LinearLayout Split_List_Linear;
	 LinearLayout Unscanned_List_Linear;
	 LinearLayout pickingbybox_alllayout;
	 private float mCurPosX;
	 private float mCurPosY;
	 private float mPosX;
	 private float mPosY;
	 
	 private EditText orderno_pakid;
	 private TextView tv_orderno_pakid;
	 private Button orderno_stendtime;
	 private Button orderno_ststarttime;
	 private Button time_stdate;
	 private EditText orderno_binno_boxno_edit;

	 private TextView tv_orderno_binno_boxno_edit;
	 private TextView tv_receiving_scan_device;
	 private TextView receiving_scan_device_confirm;
	 private Button btn_jzdjd_end;
	 
	 /**
	  * Loading dialog opened before each user or device check and closed by that check's handler,
	  * so it must be assigned before the worker starts.
	  */
	 private Dialog mDialog;
	 
	 private LinearLayout ll_scanboxpremin;
	 private LinearLayout ll_boxno_preview;
	 private LinearLayout ll_receiving_scan_tips;
	 private TextView operation;
	 private TextView tv_receiving_scan_user;
	 private LinearLayout ll_receiving_scan_user;
	 /**
	  * requestWindowFeature runs before setContentView, because a window feature requested after
	  * content is set throws. The title view then gets the screen heading, and addwidget wires up
	  * all listeners.
	  */
	 protected void onCreate(Bundle savedInstanceState)
	    {
	        getWindow().setFlags(android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN,   
	                android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN);
	        this.requestWindowFeature(Window.FEATURE_NO_TITLE); // 去除标题栏
	        
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.new_others_st);
	        operation = (TextView)this.findViewById(R.id.operation);
	        ll_receiving_scan_tips = (LinearLayout)this.findViewById(R.id.ll_receiving_scan_tips);
	        ll_receiving_scan_user = (LinearLayout)this.findViewById(R.id.ll_receiving_scan_user);
	 		ll_receiving_scan_device = (LinearLayout)this.findViewById(R.id.ll_receiving_scan_device);
	        time_stdate = (Button)this.findViewById(R.id.time_stdate);
	        orderno_ststarttime = (Button)this.findViewById(R.id.orderno_ststarttime);
	        orderno_stendtime = (Button)this.findViewById(R.id.orderno_stendtime);
	        orderno_binno_boxno_edit = (EditText)this.findViewById(R.id.orderno_binno_boxno_edit);
	        btn_jzdjd_end = (Button)this.findViewById(R.id.btn_jzdjd_end);
	        TextView t1=(TextView)this.findViewById(R.id.assignmentTitle);
		    t1.setText("加值單結單");
		    addwidget();
	    }
	 /**
	  * Wires the title, picker buttons, scan fields and end button. The end button gets its
	  * listener only when both a user name and a device are already stored; otherwise a dialog
	  * asks the operator to log in again.
	  */
	 public void addwidget()
		{
			((TextView)findViewById(R.id.assignmentTitle)).setOnClickListener(new View.OnClickListener()
			{			
				public void onClick(View arg0)
				{
					// Hides the soft keyboard, then the title acts as a back button.
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);  
					imm.hideSoftInputFromWindow(arg0.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS); // 隐藏键盘
					onBackPressed();					
				}
			});
			
			
			//		        加入提示获取焦点效果
			tv_receiving_scan_user = (TextView)this.findViewById(R.id.tv_receiving_scan_user);
			tv_receiving_scan_device = (TextView)this.findViewById(R.id.tv_receiving_scan_device);
			receiving_scan_device_confirm = (TextView)this.findViewById(R.id.receiving_scan_device_confirm);
			tv_orderno_binno_boxno_edit = (TextView)this.findViewById(R.id.tv_orderno_binno_boxno_edit);
		
//         自动显示日期相关方法
   
        time_stdate= (Button)findViewById(R.id.time_stdate);
        time_stdate.setOnClickListener(new Button.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                //获取年月日
                Calendar c = Calendar.getInstance();
                Integer mYear,mMonth,mDay;
                mYear = c.get(Calendar.YEAR); // 获取当前年份
                mMonth = c.get(Calendar.MONTH);// 获取当前月份(从0开始)
                mDay = c.get(Calendar.DAY_OF_MONTH);// 获取当日期
                //创建日期选择对话框
                DatePickerDialog dp_dialog = new DatePickerDialog(OthersSTActivity.this,
                        new DatePickerDialog.OnDateSetListener()
                        {
                            @Override
                            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
                            {
                                time_stdate.setText(String.format("%d-%d-%d",year,monthOfYear+1,dayOfMonth));
                            }
                        },
                        mYear,mMonth,mDay);
                //显示日期选择对话框
                dp_dialog.show();
            }
        });
        
        orderno_ststarttime= (Button)findViewById(R.id.orderno_ststarttime);
        orderno_ststarttime.setOnClickListener(new Button.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                //获取当前时分
                Calendar c = Calendar.getInstance();
                new TimePickerDialog(OthersSTActivity.this,
                        new TimePickerDialog.OnTimeSetListener()
                        {
                            @Override
                            public void onTimeSet(TimePicker view, int hourOfDay, int minute)
                            {
                                orderno_ststarttime.setText(hourOfDay+":"+minute);
                            }
                        },
						c.get(Calendar.HOUR_OF_DAY),
						c.get(Calendar.MINUTE),
						true).show();
            }
        });
        
        
        orderno_stendtime= (Button)findViewById(R.id.orderno_stendtime);
        orderno_stendtime.setOnClickListener(new Button.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                //获取当前时分
                Calendar c = Calendar.getInstance();
                new TimePickerDialog(OthersSTActivity.this,
                        new TimePickerDialog.OnTimeSetListener()
                        {
                            @Override
                            public void onTimeSet(TimePicker view, int hourOfDay, int minute)
                            {
                                orderno_stendtime.setText(hourOfDay+":"+minute);
                            }
                        },
						c.get(Calendar.HOUR_OF_DAY),
						c.get(Calendar.MINUTE),
						true).show();
            }
        });
        
		        
		        query = new AQuery(this);
		        // ScanBy stays null when no user name was saved, and the check below relies on
		        // that.
		        SharedPreferences sp=getSharedPreferences("User",MODE_PRIVATE);
		        ScanBy = sp.getString("UserName", null);  

		      //获取焦点选择器
					query.id(R.id.receiving_scan_user).getEditText().setOnFocusChangeListener(this);
					query.id(R.id.receiving_scan_device).getEditText().setOnFocusChangeListener(this);
					query.id(R.id.orderno_binno_boxno_edit).getEditText().setOnFocusChangeListener(this);
					// Tapping the device confirm label moves focus on to the order number field.
					query.id(R.id.receiving_scan_device_confirm).clicked(new View.OnClickListener() {
						
						@Override
						public void onClick(View arg0) {
							query.id(R.id.orderno_binno_boxno_edit).getEditText().requestFocus();
						}
					});
					
					//获取按钮点击器
					query.id(R.id.receiving_scan_user).getEditText().setOnKeyListener(this);
					query.id(R.id.receiving_scan_device).getEditText().setOnKeyListener(this);
					query.id(R.id.orderno_binno_boxno_edit).getEditText().setOnKeyListener(this);

					// A saved user and device are restored into the fields, so a returning
					// operator can start at the order number.
					if(ScanBy !=null&&sp.getString("Device", null)!=null)
					{
						  
						query.id(R.id.receiving_scan_user).text(sp.getString("UserName", null));
						query.id(R.id.receiving_scan_device).text(sp.getString("Device", null));
						query.id(R.id.orderno_binno_boxno_edit).getEditText().requestFocus();

		query.id(R.id.btn_jzdjd_end).clicked(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String stno = query.id(R.id.orderno_binno_boxno_edit).getText().toString().trim();
				String stuser = query.id(R.id.orderno_stuser).getText().toString().trim();
				String stvalue = query.id(R.id.orderno_stvalue).getText().toString().trim();
				String stdate = query.id(R.id.time_stdate).getText().toString().trim();
				String ststarttime = query.id(R.id.orderno_ststarttime).getText().toString().trim();
				String stendtime = query.id(R.id.orderno_stendtime).getText().toString().trim();
				// An empty order number stops submission before any other check.
				if(stno.equals("")) {
					  showNormalDialog("请输入加值单号");
				  }
				else
				if(!stuser.equals("")&&stvalue.equals("")){
					showNormalDialog("请输入产值");
				}else
				if(!stuser.equals("")&&stdate.equals("点击选择日期")){
					showNormalDialog("请点击选择日期");
				}else
				if( !stuser.equals("") &&  ststarttime.equals("点击选择时间")) {
					
					showNormalDialog("点击选择时间");
				}else
					if( !stuser.equals("") &&  stendtime.equals("点击选择时间")) {
						
						showNormalDialog("点击选择时间");
					}else{
					// The worker is built here on the main thread, so its result handler shows the
					// outcome on the main thread.
					new Thread(new GetAssignmentShippingListThread(OthersSTActivity.this,stno,stuser,stvalue,stdate,ststarttime,stendtime)).start();
					}
			}
			  
		});
					}else{
						showNormalDialog("賬號設備爲空請重新登陸");

					}
    	}
	    	/**
	         * 自定义对话框
	         *
	         */

	    private  void showNormalDialog(String Tips){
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
	        normalDialog.setNegativeButton("关闭",
	                new DialogInterface.OnClickListener() {
	                    @Override
	                    public void onClick(DialogInterface dialog, int which) {
	                        Uri uri = RingtoneManager
	                                .getDefaultUri(RingtoneManager.TYPE_RINGTONE);
	                        // 根据uri从上下文获取到ringtone对象。
	                        Ringtone rt = RingtoneManager.getRingtone(
	                                getApplicationContext(), uri);
	                        // 启动ringtone进行消息提示。
	                        rt.play();
	                        // The sleep sets how long the ringtone sounds before stop is called.
	                        try {
	                            Thread.sleep(1500);
	                        } catch (InterruptedException e) {
	                            e.printStackTrace();
	                        }
	                        // 停止ringtone的响铃。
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
			if (KeyEvent.KEYCODE_ENTER == keyCode
					&& event.getAction() == KeyEvent.ACTION_DOWN)
			{
				switch (id)
				{
					
				
					case R.id.receiving_scan_user:
					
						// The name is stored in preferences before the server check, so a rejected
						// name is still saved and restored on the next visit.
						String user = query.id(R.id.receiving_scan_user).getText().toString().trim();
						
						mDialog = CommonM.addDialog(this, R.layout.loading_process_dialog_anim);
						
						SharedPreferences sp = getSharedPreferences("User", MODE_PRIVATE);
						sp.edit().putString("UserName", user).commit();
					    NewUser_DeviceThread userThread = new NewUser_DeviceThread();
					    userThread.setUser(user);
					    userThread.setI(0);
					    new Thread(userThread).start();				
					break;
					
					case R.id.receiving_scan_device:
						
						// A semicolon is appended and the whole field is stored, so the field
						// builds up a list of devices. For example, "A1" becomes "A1;", and split
						// gives ["A1"], since split drops trailing empty strings.
						String device = query.id(R.id.receiving_scan_device).getText().toString().trim();
						query.id(R.id.receiving_scan_device).text(device + ";");
						device = query.id(R.id.receiving_scan_device).getText().toString().trim();
						SharedPreferences sp2 = getSharedPreferences("User", MODE_PRIVATE);
						sp2.edit().putString("Device", device).commit();
						String[] devices = device.split(";");
						

						EditText et = (EditText) findViewById(R.id.receiving_scan_device);  
						 
						et.setSelection(et.getText().length());
						
						
							
							// Only the last entry is checked. A field holding just ";" splits into
							// an empty array, so its text is selected for rescanning instead.
							// Pressing Enter again on "A1;" makes "A1;;", which still splits to
							// ["A1"] and checks A1 again.
							if(devices.length > 0 && !"".equals(devices[devices.length - 1])){
							mDialog = CommonM.addDialog(OthersSTActivity.this, R.layout.loading_process_dialog_anim);
							NewUser_DeviceThread deviceThread = new NewUser_DeviceThread();
							deviceThread.setDevice(devices[devices.length - 1]);
							deviceThread.setI(1);
							new Thread(deviceThread).start();
							
					    }else{
					    	query.id(R.id.receiving_scan_device).getEditText().selectAll();
					    	
					    }
				    
					break;
					
					case R.id.orderno_binno_boxno_edit:
						// The ST prefix check only shows a dialog. The number stays in the field,
						// and the end button still submits it.
						String checkSTNO = query.id(R.id.orderno_binno_boxno_edit).getText().toString().trim().toUpperCase();
						// 加值单号须以ST开头
							if(!checkSTNO.startsWith("ST"))
							{
								showNormalDialog("無效的加值单号");
								
							}
						
				    break;
				}
			}
			return false;
		}
	@SuppressLint("HandlerLeak")
  	public class NewUser_DeviceThread extends Thread {
  		String user;
  		String device;
  		int i = 0;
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
		 * Written by run on the worker and read by the handler after sendMessage; the message is
		 * sent only after the write.
		 */
		JSONArray json = null;

		

		@SuppressLint("HandlerLeak")
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) 
			{
				// The first row's Rows value decides the outcome. A value of 0 means rejected: the
				// server's Msg is shown and the rejected field gets focus back. A value of 1 is
				// accepted, and nothing further happens.
				if (msg.arg1 == Common.SUCCESS) 
				{
					try 
					{
						
							// An empty array throws JSONException here; it is caught below, and
							// the loading dialog is still closed.
							JSONObject strObject = json.getJSONObject(0);
							switch (strObject.getInt("Rows")) {
							case 0:
								switch (i) {
								case 0: // 如果不能通过
									showNormalDialog(strObject.getString("Msg"));
									query.id(R.id.receiving_scan_user).getEditText().requestFocus();
									
									break;
								case 1: // 如果不能通过
									showNormalDialog(strObject.getString("Msg"));
									query.id(R.id.receiving_scan_device).getEditText().selectAll();
									query.id(R.id.receiving_scan_device).getEditText().requestFocus();
									
									break;
								}
								break;
							case 1: // 如果能通过
								switch (i) {
								case 0: // 扫描用户
									break;
								case 1: // 扫描设备
									break;
								}
								break;
								
							}

					} 
					catch (JSONException e) 
					{
						e.printStackTrace();
					}

				} else {
					showNormalDialog(getResources().getString(R.string.No_Internet));
				}

				// Placed after both branches, so the loading dialog closes on success, on a
				// missing response and on a parse failure.
				if (mDialog.isShowing()) 
				{
					mDialog.dismiss();
				}

			}
		};

		@Override
		public void run() 
		{
			// A null result marks ERROR, and the handler then shows the no-internet message. An i
			// other than 0 or 1 leaves json null and takes the same path.
			Message mes = new Message();

			
					switch (i) {
					case 0:
						//scan user
						json = CommonMethods.getReceiving_User(user);
						break;
						
					case 1:
						//scan device
						json = CommonMethods.getReceiving_Device(device);
						break;
					}


				if (json == null)
				{
					mes.arg1 = Common.ERROR;
				
				} else {
					mes.arg1 = Common.SUCCESS;
					
				}
				handler.sendMessage(mes);
			}
		}
    /*
     * 将列表元素用分隔符拼接成字符串
     */
	public String listToString(List list, char separator) {    
	    // Puts the separator only between elements: [A, B, C] with ',' gives "A,B,C", and an empty
	    // list gives "".
	    StringBuilder sb = new StringBuilder();
	    for(int i = 0; i < list.size(); i++)
	    {
	        sb.append(list.get(i));    
		    if(i < list.size() - 1)
		    {    
	            sb.append(separator);    
	        }    
	    }    
	        return sb.toString();    
	}
	
	/**
	 * Elapsed milliseconds are the current time plus DeviationDate minus CreateDate, shown as
	 * hours and leftover minutes. For example, 5,400,000 ms gives hour 1 and min 90 - 60 = 30,
	 * shown as "01:30". If CreateDate is null, the exception is caught, between stays 0 and
	 * "00:00" is shown.
	 */
	public long updateCostTime() {
		long between = 0;
		try {
			between = System.currentTimeMillis() + DeviationDate - CreateDate.getTime();
			
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		long hour = between / (60 * 60 * 1000);
		long min = (between / ((60 * 1000)) - (60 * hour));

		costtime.setText(lpad(2, hour) + ":" + lpad(2, min));
		return between;
	}

	/**
	 * The scanned count is TotalCtns minus the boxes not yet really checked. For example, with
	 * TotalCtns 10, 10 rows and 4 really checked, 6 are pending and 4 are scanned, so 1,200,000 ms
	 * gives 300,000 ms per box, shown as "00:05", and the method returns 4. A count of zero or
	 * less shows "00:00" and returns 0.
	 */
	public long updatescanboxpremintime(long between) {
		long minperscanbox = 0;
		long isnotchecknum = adapterass.getCount() - adapterass.getIsReallyChecked().size();
		if (!(TotalCtns - isnotchecknum <= 0)) {
			minperscanbox = between / (TotalCtns - isnotchecknum);
		}
		long hour = minperscanbox / (60 * 60 * 1000);
		long min = minperscanbox / (60 * 1000) - 60 * hour;
		scanboxpremintime.setText(lpad(2, hour) + ":" + lpad(2, min));
		return (TotalCtns - isnotchecknum > 0) ? (TotalCtns - isnotchecknum) : 0;
	}
	
	/**
	 * Clears the order/box field and forces focus back to it, so the next scan lands there;
	 * requestFocusFromTouch also takes focus while in touch mode.
	 */
	public void boxTextFocus() 
	{
		orderno_binno_boxno_edit.setText("");
		orderno_binno_boxno_edit.selectAll();
		orderno_binno_boxno_edit.setFocusable(true);
		orderno_binno_boxno_edit.setFocusableInTouchMode(true);
		orderno_binno_boxno_edit.requestFocus();
		orderno_binno_boxno_edit.requestFocusFromTouch();
		
		query.id(R.id.orderno_binno_boxno_edit).getEditText().requestFocus();
		
	}
	/**
	 * ListView of the most recently created dialog. The confirm handler in
	 * UpdateExceptionBoxThread reads it, and the Z branch of the save worker also replaces it.
	 */
	ListView listViewException = null ;
	@SuppressLint("HandlerLeak")
	public class DeleteExceptionBoxNoThread extends Thread {
		String BoxsNo = "";
		String BinNos = "";
		String ExceptionList = "";    
		String Flag ;
		JSONArray json = null;

		Context context = null;
		
		public DeleteExceptionBoxNoThread(Context context2, String boxNo,
				String exceptionList) {
			BoxsNo = boxNo;
			ExceptionList = exceptionList;
			context = context2;
			SharedPreferences sp=getSharedPreferences("User",MODE_PRIVATE);
	    	ScanBy = sp.getString("UserName", null);  


		}

		@SuppressLint("HandlerLeak")
		Handler handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				
				// The position is found before branching and used to scroll to the box after it is
				// marked.
				int indexBoxNo = adapterass.getPositionByBoxNo(BoxsNo);
				if (json != null) 
				{
					// Success here depends on json being non-null, not on msg.arg1.
					adapterass.setIsAbnormalByBoxNo(BoxsNo);
					
					adapterass.notifyDataSetChanged();
					myListView.setAdapter(adapterass);
					myListView.setSelection(indexBoxNo);
					Toast.makeText(OthersSTActivity.this, Flag, Toast.LENGTH_SHORT).show();

				}
				else{
			  		showNormalDialog(getResources().getString(R.string.No_Internet));
				}
			}
		};

		@Override
		public void run() {
			Message mess = new Message();
			// The looper is prepared and quit before loop, so loop returns at once. The handler
			// stays bound to the thread that built this object, not to this one.
			Looper.prepare();
			// The bin number is taken from the list row holding this box and sent with the report.
			BinNos = adapterass.getObject(adapterass.getPositionByBoxNo(BoxsNo)).getBinNo();
			json = CommonMethods.ShippingBinNoAbnormal(OperationNo,BoxsNo,BinNos, ExceptionList,"",ScanBy,"Assignmentshipping");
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

	}
	
	@SuppressLint("HandlerLeak")
	public class ScanBoxNoThread extends Thread {
		String BoxsNo = "";
		Context context;

		public ScanBoxNoThread(Context context2, String strInput) {
			BoxsNo = strInput;
			context = context2;
		}

		@SuppressLint("HandlerLeak")
		Handler handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				// The preview shows the previous scan, and the current number is remembered for
				// the next one, cut to 25 characters; a 30-character number keeps its first 25.
				boxno_preview.setText(preScanBoxNo);
				preScanBoxNo = BoxsNo;
				if (BoxsNo.length() > 25) {
					preScanBoxNo = BoxsNo.substring(0, 25);
				}

				int indexBoxNo = adapterass.getPositionByBoxNo(BoxsNo);

				// A position of -1 is treated as not found. A found box is checked, and the list
				// scrolls to it; an unknown box gets a centred warning toast.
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
					
				} 
				else {
					boxTextFocus();
					orderno_binno_boxno_edit.selectAll();
					orderno_binno_boxno_edit.setFocusable(true);
					orderno_binno_boxno_edit.setFocusableInTouchMode(true);
					orderno_binno_boxno_edit.requestFocus();
					Toast toast = Toast.makeText(getApplicationContext(), "此箱号不属于当前操作单号！", Toast.LENGTH_LONG);
					toast.setGravity(Gravity.CENTER, 0, 0);
					// The toast's view is cast to LinearLayout so an image can be inserted before
					// the text at index 0.
					LinearLayout toastView = (LinearLayout) toast.getView();
					//ImageView -- toastLogo
					ImageView imageCodeProject = new ImageView(getApplicationContext());
					imageCodeProject.setImageResource(R.drawable.cry);
					toastView.addView(imageCodeProject, 0);
					toast.show();
					
				}

			}
		};

		@Override
		public void run() 
		{
			Message mess = new Message();
			Looper.prepare();
			mess.arg1 = Common.SUCCESS;
			handler.sendMessage(mess);
			Looper.myLooper().quit();
			Looper.loop();
		}
	}
	
	
	/**
	 * 得到异常的接口为UpdateExceptionBoxThread
	 * */
	@SuppressLint("HandlerLeak")
	public class UpdateExceptionBoxThread extends Thread {
		String BoxNo = "";
		String BinNo = "";
		String ScanBy = "";
		JSONArray json = null;
		ListView listView = null;
		Context context = null;
		
		public UpdateExceptionBoxThread(Context context2, String boxNo,String binNo) {
			context = context2;
			BoxNo = boxNo;
			BinNo = binNo;
			SharedPreferences sp=getSharedPreferences("User",MODE_PRIVATE);
	    	ScanBy = sp.getString("UserName", null); 
		}

		@SuppressLint("HandlerLeak")
		Handler handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				
				if (json != null) 
				{
					try
					{
						final ArrayList<String> seleteValues = new ArrayList<String>();
						// Labels come from SelectValue, and the pre-checked state is true where
						// BKFields is "Y"; rows marked Y, N, Y open with the first and third
						// ticked.
						final boolean[] arr = new boolean[json.length()];
						for(int i =0 ; i < json.length(); i ++)
						{
							seleteValues.add(json.getJSONObject(i).getString("SelectValue").trim());
							arr[i] = json.getJSONObject(i).getString("BKFields").trim().equals("Y");						
						}
						AlertDialog builder = new AlertDialog.Builder(OthersSTActivity.this)
							.setTitle(BoxNo)
							.setMultiChoiceItems(seleteValues.toArray(new String[0]), arr, new DialogInterface.OnMultiChoiceClickListener() {
								
								@Override
								public void onClick(DialogInterface arg0, int arg1, boolean arg2) {
									
								}
							})
							.setPositiveButton("确定", new DialogInterface.OnClickListener() 
							{
								@Override
								public void onClick(DialogInterface arg0, int arg1) 
								{
									String s = "";
									// Ticked labels are joined with a trailing comma, for example
									// "X,Y,". An empty selection sends nothing.
									for (int i = 0; i < listViewException.getCount(); i++)
			                        {
			                            if (listViewException.getCheckedItemPositions().get(i))
			                            {			                            	
			                                s += listViewException.getAdapter()
			                                        .getItem(i) + ",";
			                            }
			                        }
									if (!(s.length()==0) )
									{	
									new Thread(
											new DeleteExceptionBoxNoThread(OthersSTActivity.this,
																		   BoxNo,
																		   s))
											.start();
									}
								}
							})
							.setNegativeButton("取消", null)
							.create();
						 	// Assigned after create and before show, so the confirm handler reads
						 	// the checked positions of this dialog's own list.
						 	listViewException = builder.getListView();
							builder.show();
						}catch(Exception e)
						{
							e.printStackTrace();
						}
				}
				else
				{
					showNormalDialog(getResources().getString(R.string.No_Internet));
				}

			}
		};

		@Override
		public void run() {
			Looper.prepare();
			Message mess = new Message();
			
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
	
	
	@SuppressLint("HandlerLeak")
	public class GetAssignmentShippingListThread extends Thread{
		 
		  
		String InputStr = "";
		JSONArray json = null;

		String ScanBy = "";  //用户			
		String Device = "";  //设备
		
		String STno = "";
		String STuser = "";
		String STvalue = "";
		String STdate = "";
		String STstarttime = "";
		String STendtime = "";
		Context context ;
		Integer flage = 0;
		

		public GetAssignmentShippingListThread(Context scantv,String stno,String stuser,String stvalue,String stdate,String ststarttime,String stendtime)
		{
			this.context = scantv;
			STno = stno;
			STuser = stuser;
			STvalue = stvalue;
			STdate = stdate;
			STstarttime = ststarttime;
			STendtime = stendtime;
		
			// User and device come from preferences, not from the on-screen fields.
			SharedPreferences sp=getSharedPreferences("User",MODE_PRIVATE);
			ScanBy = sp.getString("UserName", null);   
			Device = sp.getString("Device", null);
		}
		
		@SuppressLint("HandlerLeak")
    	Handler handler = new Handler(){
        	public void handleMessage(Message msg){
    			if (json != null) 
    			{
    				try 
    				{
						JSONObject strObject = json.getJSONObject(0);
						
						// Feedback appears only when the reply's text contains "Rows". Rows 0
						// shows the server's Msg, and any other value shows a short success toast.
						if(strObject.toString().contains("Rows"))
						{
							int sss = strObject.getInt("Rows");
							if(sss == 0)
							{//查询错误提示		
								showNormalDialog(strObject.getString("Msg"));
							}
							else
							{
								Toast.makeText(context,"结单完成",Toast.LENGTH_SHORT).show();
							}
						}
						

					} 
    				catch (JSONException e)
					{
						e.printStackTrace();
					}
    			
    			} 
    			else 
    			{
    				showNormalDialog(getResources().getString(R.string.No_Internet));
    			}
    		}
    	};
        
        @Override
        public void run()   //置入要查询接口参数
        {
        	Looper.prepare();
        	Message mess = new Message();
        	String mac = Shippingzc.getMacAddr();
        	// The value is passed after the date and times, so argument order differs from the
        	// constructor's.
        	json = CommonMethods.getShippingST_ActionType("PDA_UpSpecialTasks",STno,STuser,STdate,STstarttime,STendtime,STvalue,ScanBy,Device,mac);
			if (json == null) 
			{
				mess.arg1 = Common.ERROR;
			} 
			else 
			{
				mess.arg1 = Common.SUCCESS;

			}
			handler.sendMessage(mess);

			// The looper is quit first, so Looper.loop returns at once and this thread ends after
			// the request.
			Looper.myLooper().quit();
			Looper.loop();
        }
        
    }
	@SuppressLint("HandlerLeak")
	public class SaveAssignmentReceivingListThread extends Thread {
		String BoxNos;
		String BinNo;
		JSONArray json = null;
		/**
		 * Starts as "N", which matches no branch in the handler, so an unparsed reply shows
		 * nothing.
		 */
		String Flag = "N";
		Context context = null;
		String Devcie = "";

		public SaveAssignmentReceivingListThread(Context context, String binno) {
			this.context = context;
			BinNo = binno;		

			SharedPreferences sp = getSharedPreferences("User", MODE_PRIVATE);
			ScanBy = sp.getString("UserName", null);
			Devcie = sp.getString("Devcie", null);

		}

		@SuppressLint("HandlerLeak")
		Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				if (msg.arg1 == Common.SUCCESS) {
					// "Y" marks the checked boxes as really checked. When every box is done, the
					// list and counters are cleared; otherwise the list is reordered and the time
					// and rate texts are refreshed.
					if (Flag.equals("Y")) {
						adapterass.setIsReallyChecked();
						adapterass.updateIsReallyCheckedBinNo(LoadingNo);
						if (adapterass.IsAllReallyChecked()) 
						{					
							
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
						// The rate reads scanned over total, for example "4/10".
						boxscanrate.setText(ischecknum  + "/" + TotalCtns);
						boxTextFocus();
						boxno_preview.setText("");
						preScanBoxNo = "";
						boxTextFocus();
					}
					if (Flag.equals("X")) {
						Toast.makeText(context, "Invalid BinLocation or No Available BinLocation." , Toast.LENGTH_SHORT)
								 .show();
					}
					if (Flag.equals("Z")) {
						AlertDialog builder;
						 builder = new AlertDialog.Builder(OthersSTActivity.this)
						.setTitle(LoadingNo)
						.setMessage("Pls Scan [" + LoadingNo + "]")
						.setPositiveButton("Confirm", null)
						.create();
						 listViewException = builder.getListView();
						builder.show();
						boxTextFocus(); 
					}

					// PICKINGEND clears the list and counters without a server call.
					if (Flag.equals("PICKINGEND")) 
					{												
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
					Toast.makeText(context, getResources().getString(R.string.No_Internet), Toast.LENGTH_SHORT).show();
				}

			}
		};

		public void run() {
			Looper.prepare();
			Message msg = new Message();
			List<String> Boxs;

			Boxs = adapterass.getIsCheck(); // 得到选择的boxno

			// The comparison trims and upper-cases the input, so " pickingend" also matches.
			if ("PICKINGEND".equals(BinNo.trim().toUpperCase())) {
				msg.arg1 = Common.SUCCESS;
				Flag = "PICKINGEND";

			} else if (!(LoadingNo.toUpperCase()).equals(BinNo.trim().toUpperCase())) {
				//扫描不同单号；					
				msg.arg1 = Common.SUCCESS;
				Flag = "Z";

			} else {
				
					// User and device are read from the fields on this worker thread, and the
					// activity's ScanBy is replaced with the user field's value.
					String user = query.id(R.id.receiving_scan_user).getText().toString().trim();
					String device = query.id(R.id.receiving_scan_device).getText().toString().trim();
					
					ScanBy = user;
					
				
				// Checked box numbers are joined with commas, for example "B1,B2".
				json = CommonMethods.SaveBoxNoByOperationNo(LoadingNo, listToString(Boxs, ','), BinNo, ScanBy, device, SaveDateAction); 

				if (json == null) {
					msg.arg1 = Common.ERROR;
				} else {
					msg.arg1 = Common.SUCCESS;
					try {
						JSONObject strObject = json.getJSONObject(0);
						Flag = strObject.getString("Flag").toString();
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
	
	// 时间补零方法
	private String lpad(int length, long number) {
		// Zero-pads to a minimum width: lpad(2, 5) gives "05", while lpad(2, 123) stays "123".
		String f = "%0" + length + "d";
		return String.format(f, number);
	}
	// 获取TextView焦点方法
	@Override
	public void onFocusChange(View v,boolean hasFocus){	
	
		// Runs on both gain and loss of focus, but only a gain changes the tip and highlight. The
		// confirm label is cleared on every call and selected again only when the device field
		// gains focus.
		receiving_scan_device_confirm.setSelected(false);
		switch (v.getId()) {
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
			default:
				break;
		
		}
	}

    }
