/*
 * Runs a handheld scanning screen for local shipping: the operator scans a user, a device and then
 * a truck or order code, and each scan is checked or loaded through CommonMethods service calls.
 * Each request runs in a worker class whose Handler was built on the main thread, so the worker
 * fetches a JSONArray, posts a Message, and the Handler then updates the views and the activity's
 * shared fields. TruckNo links the steps: a scan starting with TXT (13 characters) or CTHKG sets
 * it and loads its list, and later scans are sent against it until a failed or finished truck load
 * clears it. A second chain tracks equipment use through IsCollect, IsDevice and IsClose, with
 * EquipmentCollectThread and TpsEquipmentCollect calling each other to prompt for collecting or
 * returning a device.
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
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnKeyListener;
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
 * Acts as the key and focus listener for the three scan fields registered in addwidget, so onKey
 * and onFocusChange branch on the view id.
 */
public class ShippingbdfhCTHGK extends Activity implements  OnKeyListener, OnFocusChangeListener {

	private ListView myListView;
	private AssignmentAdapter adapterass;
	private String GetDateAction = "GetAssignmentShippingList";
	/**
	 * Passed as the action name to SaveBoxNoByOperationNo when checked boxes are saved.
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
	 * Equipment state written by the EquipmentCollectThread handler: "1" selects the collect form
	 * of the TpsEquipmentCollect dialog and any other value selects the return form; "2" is also
	 * the value that makes a finished truck (Rows 100) raise the return reminder.
	 */
	String IsCollect = "";
	/**
	 * Becomes "1" when the operator picks the negative button in the collect form; from then on
	 * TpsEquipmentCollect shows its dialog only when IsClose is "1".
	 */
	String IsDevice = "0";
	/**
	 * Copied from the server's IsClose field when the equipment check answers RowsID 1.
	 */
	String IsClose = "0";

	private TextView btn_abnormal;//批量异常登记
	private TextView btn_abnormalbinno;//单个异常登记
	private EditText orderno_binno_boxno_edit; //条码输入框
	private EditText boxno_preview; //箱号追踪
	private EditText costtime; //花费时间
	private EditText boxscanrate; //箱子核对比率
	private EditText scanboxpremin; //每箱时间
	private EditText scanboxpremintime; //每箱时间
	/**
	 * Current truck code. An empty value means no truck is loaded, so the batch abnormal button
	 * and follow-up scans are refused.
	 */
	private String TruckNo = "";
	
	private TextView tv_receiving_scan_user;
	private TextView tv_receiving_scan_device;
	private TextView tv_orderno_binno_boxno_edit;
	private TextView receiving_scan_device_confirm;
	private TextView operation;
	LinearLayout Unscanned_List_Linear;
	LinearLayout Scan_List_Linear;
	LinearLayout Split_List_Linear;
	LinearLayout pickingbybox_alllayout;
	/**
	 * Start time for updateCostTime; DeviationDate is added to the device clock to correct it.
	 */
	private Date CreateDate;
	private Date CurrDate;
	private long DeviationDate;
	/**
	 * Total box count, used as the denominator of the done/total rate and the per-box time.
	 */
	private int TotalCtns = 0;
	/**
	 * Last scanned box number, cut to 25 characters, shown in the preview on the next box scan.
	 */
	private String preScanBoxNo = "";
	/**
	 * Shared list of whichever dialog was built last, either the exception dialog or the Flag Z
	 * alert; the exception dialog's OK button reads its checked items from this field.
	 */
	ListView listViewException = null;
	
	private LinearLayout ll_receiving_scan_tips;
	private LinearLayout ll_receiving_scan_user;
	private LinearLayout ll_receiving_scan_device;
	private LinearLayout ll_boxno_preview;
	private LinearLayout ll_scanboxpremin;
	
	private Dialog mDialog;
	private long lastClickTime;
	private AQuery query;
	private String lastClickId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The window flags and the no-title feature are set before setContentView, because window
		// features must be requested before content is added.
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_bdfh_hk);
		ll_receiving_scan_tips = (LinearLayout) findViewById(R.id.ll_receiving_scan_tips);
		ll_receiving_scan_user = (LinearLayout) findViewById(R.id.ll_receiving_scan_user);
		ll_receiving_scan_device = (LinearLayout) findViewById(R.id.ll_receiving_scan_device);
		btn_abnormal = (TextView) findViewById(R.id.btn_abnormal);
		btn_abnormalbinno = (TextView) findViewById(R.id.btn_abnormalbinno);
		orderno_binno_boxno_edit = (EditText) findViewById(R.id.orderno_binno_boxno_edit);
		boxno_preview = (EditText)findViewById(R.id.boxno_preview);
		costtime = (EditText)findViewById(R.id.costtime);
		boxscanrate=(EditText)findViewById(R.id.boxscanrate);

		TextView title=(TextView) findViewById(R.id.assignmentTitle);
		title.setText("本地放货HK");

		btn_abnormal.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				//必须要存在TruckNo才能进行异常反馈
				  if(!TruckNo.equals("")) {
					  Intent GoAbnormallist=new Intent();
					  GoAbnormallist.setClass(ShippingbdfhCTHGK.this, ShippingAbnormalfeedback.class);
					  GoAbnormallist.putExtra("TruckNo", TruckNo);
					  startActivity(GoAbnormallist);
					  overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
				  }else{
					  showNormalDialog("请优先扫描TXT或D单，在进行反馈异常");
				  }
			}
		});

		// The per-bin abnormal screen opens without any truck check.
		btn_abnormalbinno.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(ShippingbdfhCTHGK.this, BinNoAbnormal_ScanActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			}
		});
		// Wires the scan fields only after the layout is set, because addwidget looks up views
		// from it.
		addwidget();
	}
	
	/**
	 * Builds the equipment dialog with a text field for the scan. The form (collect or return)
	 * follows IsCollect, and each button starts an EquipmentCollectThread whose mode number (2, 3
	 * or 6) selects the service action.
	 */
	public void TpsEquipmentCollect(String Tilte, final String ActionType, final String OrderNo, final String Device, final String BinNo, final String Pid) {
		final EditText inputServer = new EditText(this);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(Tilte).setView(inputServer).setNegativeButton(IsCollect.equals("1") ? "不使用设备" : "继续使用设备", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// In the return form this reports continued use through mode 6. In the collect
				// form it only sets IsDevice, which suppresses later prompts.
				if (!IsCollect.equals("1")) {
					new Thread(new EquipmentCollectThread(ShippingbdfhCTHGK.this, "UpdateEquipment", OrderNo, BinNo, "", Pid, 6)).start();
				}else {
					IsDevice = "1";
				}
			}
		});
		builder.setPositiveButton(IsCollect.equals("1") ? "确认" : "扫描储位", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (IsCollect.equals("1")) {
					// Newlines from the scanner suffix are removed. In the collect form the text
					// is sent as the device; in the return form it is sent as the bin, and the
					// known equipment name is sent as the device.
					new Thread(new EquipmentCollectThread(ShippingbdfhCTHGK.this, "CollectDevice", OrderNo, BinNo, inputServer.getText().toString().replace("\n", ""), Pid, 2)).start();
				} else {
					new Thread(new EquipmentCollectThread(ShippingbdfhCTHGK.this, "ReturnDevice", OrderNo, inputServer.getText().toString().replace("\n", ""), Device, Pid, 3)).start();
				}

			}
		});
		// The two conditions cannot both hold, so the dialog shows at most once: always while
		// IsDevice is not "1", and after the operator has declined a device only if IsClose is
		// "1".
		if (!IsDevice.equals("1"))
			builder.show();
		if ((IsDevice.equals("1") && IsClose.equals("1")))
			builder.show();
	}


	/**
	 * Shows a message dialog whose positive button selects the scan field text, so the next scan
	 * replaces it.
	 */
	private void showNormalDialog(String Tips) {
		final AlertDialog.Builder normalDialog = new AlertDialog.Builder(this);
		normalDialog.setTitle("消息提示");
		normalDialog.setMessage(Tips);
		normalDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				query.id(R.id.orderno_binno_boxno_edit).getEditText().selectAll();
			}
		});
		normalDialog.setNegativeButton("关闭", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// 预警声音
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
		});
		normalDialog.show();
	}
	
	/**
	 * Sets up the title as a back button that also hides the keyboard. The three scan fields get
	 * this activity as key and focus listener, and user and device are prefilled from the "User"
	 * preferences.
	 */
	public void addwidget() {

		((TextView) findViewById(R.id.assignmentTitle)).setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				ShippingbdfhCTHGK.this.onBackPressed();
			}
		});
		
		tv_receiving_scan_user = (TextView) findViewById(R.id.tv_receiving_scan_user);
		 tv_receiving_scan_device = (TextView) findViewById(R.id.tv_receiving_scan_device);
		 receiving_scan_device_confirm = (TextView) findViewById(R.id.receiving_scan_device_confirm);
		 tv_orderno_binno_boxno_edit  = (TextView) findViewById(R.id.tv_orderno_binno_boxno_edit);
		query=new AQuery(this);
		SharedPreferences sp = getSharedPreferences("User", Context.MODE_PRIVATE);
		// Null when no user name has been saved yet.
		ScanBy=sp.getString("UserName", null);
		query.id(R.id.receiving_scan_user).getEditText().setOnFocusChangeListener(this);
		query.id(R.id.receiving_scan_device).getEditText().setOnFocusChangeListener(this);
		query.id(R.id.orderno_binno_boxno_edit).getEditText().setOnFocusChangeListener(this);
		query.id(R.id.receiving_scan_device_confirm).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Moving focus to the order field lets onFocusChange switch the tip and highlight
				// to it.
				query.id(R.id.orderno_binno_boxno_edit).getEditText().requestFocus();
			}
		});

		
		query.id(R.id.receiving_scan_user).getEditText().setOnKeyListener(this);
		query.id(R.id.receiving_scan_device).getEditText().setOnKeyListener(this);
		query.id(R.id.orderno_binno_boxno_edit).getEditText().setOnKeyListener(this);
		query.id(R.id.receiving_scan_user).text(sp.getString("UserName", null));
		query.id(R.id.receiving_scan_device).text(sp.getString("Device", null));

		// Requested last so the first scan lands in the order field, even though the user and
		// device fields are wired first.
		query.id(R.id.orderno_binno_boxno_edit).getEditText().requestFocus();
	}
	
	/**
	 * Handles the Enter that ends each scan and always returns false, so the key still reaches the
	 * field's default handling.
	 */
	@Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
    	int id= v.getId();
		// Only the key-down Enter is handled, so a scanner's single Enter suffix
		// triggers one request rather than two.
		if (KeyEvent.KEYCODE_ENTER == keyCode && event.getAction() == KeyEvent.ACTION_DOWN) {
    		switch (id) {
			case R.id.receiving_scan_user:{
				// The user is saved to preferences before the server check, so it is stored
				// whatever the check answers.
				final String user = query.id(R.id.receiving_scan_user).getText().toString().trim();
				mDialog = CommonM.addDialog(this, R.layout.loading_process_dialog_anim);
				SharedPreferences sp = getSharedPreferences("User", Context.MODE_PRIVATE);
				sp.edit().putString("UserName", user).commit();

        		// The instance initializer runs on this thread before start, setting the user and
        		// mode 0 so run calls the user lookup; that worker's handler later dismisses the
        		// loading dialog held in mDialog.
        		Thread t = new Thread(new NewUser_DeviceThread(){
                	{
						setUser(user);
                		setI(0);
                	}
            	});
            	t.start();
            	break;
            }
    		case R.id.receiving_scan_device:{				
    			// A semicolon is appended and the list is split. For example "D1;D2" becomes
    			// "D1;D2;", which splits into D1 and D2, and only D2 is checked. An empty field
    			// becomes ";", which splits into no elements, so the field text is selected
    			// instead.
    			String device = query.id(R.id.receiving_scan_device).getText().toString().trim();
				query.id(R.id.receiving_scan_device).text(device + ";");
				device = query.id(R.id.receiving_scan_device).getText().toString().trim();
				SharedPreferences sp = getSharedPreferences("User", Context.MODE_PRIVATE);
				// The whole semicolon-terminated list is stored under "Device", which the later
				// workers read back.
				sp.edit().putString("Device", device).commit();
				final String[] devices = device.split(";");
				EditText et = (EditText) findViewById(R.id.receiving_scan_device);
				et.setSelection(et.getText().length());
				if (devices.length > 0 && !"".equals(devices[devices.length - 1])) {
					mDialog = CommonM.addDialog(this, R.layout.loading_process_dialog_anim);
    				Thread t = new Thread(new NewUser_DeviceThread(){
                    	{
                    		setDevice(devices[devices.length - 1]);
                    		setI(1);
                    	}
                	});
                	t.start();
				} else {										
					query.id(R.id.receiving_scan_device).getEditText().selectAll();
				}
    			
    			break;
    		}
			case R.id.orderno_binno_boxno_edit:{
				// Trimmed and uppercased, so the prefix tests below match scans in any case.
				String strInput = query.id(R.id.orderno_binno_boxno_edit).getText().toString().trim().toUpperCase();
				strInput.toLowerCase();
				// A 13-character code starting with TXT, or any code starting with CTHKG, becomes
				// TruckNo, is shown in the header and loads that truck's rows in mode 0.
				if(strInput.startsWith("TXT") && strInput.length() == 13){
					TruckNo = strInput;					
					query.id(R.id.orderno_oxt).text(TruckNo);
					new Thread(new GetAssignmentShippingListThread(ShippingbdfhCTHGK.this,TruckNo,0)).start();
				}else if(strInput.startsWith("CTHKG")){
					TruckNo = strInput;
					query.id(R.id.orderno_oxt).text(TruckNo);
					new Thread(new GetAssignmentShippingListThread(ShippingbdfhCTHGK.this,TruckNo,0)).start();
				}else if (TruckNo == ""){
					TruckNo = "";
					showNormalDialog("請掃描的TruckNo");
				}else if (TruckNo != ""){
					query.id(R.id.orderno_oxt).text(strInput);
					new Thread(new GetAssignmentShippingListThread(ShippingbdfhCTHGK.this,strInput,1)).start();
				}
				else {					
					TruckNo = "";
					showNormalDialog("無效的TruckNo");
				}	
				break;
			}
			default:
				break;
			}
			return false;
		}
		return false;
    }
    
    @SuppressWarnings("deprecation")
	@SuppressLint("HandlerLeak") public class NewUser_DeviceThread extends Thread {
    	
    	String user;
    	String device;
    	int i=0;
    	JSONArray json = null;
		/**
		 * Rows 0 is a rejection: the server's Msg is shown and focus returns to the field that was
		 * scanned, with the device text selected for a rescan. Rows 1 changes nothing. The loading
		 * dialog is dismissed after either branch, including the network error.
		 */
		Handler handler = new Handler() {
    		public void handleMessage(Message msg) {
    			if (msg.arg1 == Common.SUCCESS) {
                    		try {
							JSONObject strObject = json.getJSONObject(0);
                                switch(strObject.getInt("Rows")){
                            	case 0:
                            		switch(i){
                            		case 0:
                            			showNormalDialog(strObject.getString("Msg"));
										query.id(R.id.receiving_scan_user).getEditText().requestFocus();
                            			break;
                            		case 1:
										showNormalDialog(strObject.getString("Msg"));
										query.id(R.id.receiving_scan_device).getEditText().selectAll();
										query.id(R.id.receiving_scan_device).getEditText().requestFocus();
                            			break;
                            		default :
                            			
                            			break;
                            		}                      		
                              	
                            		break;
                            	case 1:
									switch(i){
										case 0:

											break;
										case 1:

											break;
										default :

											break;
									}
                            		break;
                            	default : 

                            		break;
                            	}
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        } else {
                            Toast.makeText(ShippingbdfhCTHGK.this, getResources().getString(R.string.No_Internet), Toast.LENGTH_SHORT).show();
                        }
                        if (mDialog.isShowing())
                            mDialog.dismiss();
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

				// Any mode other than 0 or 1 leaves json null, so the message reports ERROR.
				switch(i){
				case 0:
					json = CommonMethods.getReceiving_User(user);
						break;
				case 1:
					json = CommonMethods.getReceiving_Device(device);
						break;
				default :
						break;
				}
                if (json == null)
                    mes.arg1 = Common.ERROR;
                else
                    mes.arg1 = Common.SUCCESS;
                handler.sendMessage(mes);
            }
        }
    
    
    /**
     * Joins the items with separator and drops the last separator; for example [A, B] with ',' gives
     * "A,B", and an empty list gives "".
     */
    public String listToString(List stringList,char separator){
        StringBuilder result = new StringBuilder();
        boolean flag = false;
        for (int i = 0; i < stringList.size(); i++) {
            result.append(stringList.get(i));
            result.append(separator);
            flag = true;
        }
        if (flag) {
            result.deleteCharAt(result.length() - 1);
        }
        return result.toString();
    }
 
    @SuppressLint("HandlerLeak")
    public class SaveAssignmentReceivingListThread extends Thread {
        String BoxNos;
        JSONArray json = null;
        Context context;
        String BinNo;
        String Flag="N";
        String Devcie="";
        Handler handler = new Handler() {
            public void handleMessage(Message msg) {
                if (msg.arg1 == Common.SUCCESS) {
                    // Y means the save was accepted: checked rows become really checked and the
                    // LoadingNo bin is marked. When every row is done, the list and counters are
                    // cleared before the order, the timers and the rate are refreshed.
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

                        long costtime = updateCostTime();
                        long ischecknum = updatescanboxpremintime(costtime);
                        // Shows done over total, for example 4/10 when four of ten boxes are done.
                        boxscanrate.setText(ischecknum+"/"+TotalCtns);
                        boxTextFocus();
                        boxno_preview.setText("");
                        preScanBoxNo="";
                        boxTextFocus();
                    }
                    if(Flag.equals("X")){
                        Toast.makeText(context, "Invalid BinLocation or No Available BinLocation.", Toast.LENGTH_SHORT).show();
                    }
                    // Z means the scanned bin was not LoadingNo. The alert names the required bin,
                    // and its list replaces the shared listViewException.
                    if (Flag.equals("Z")) {
                        AlertDialog builder = new AlertDialog.Builder(ShippingbdfhCTHGK.this).setTitle(LoadingNo).setMessage("Pls Scan ["+LoadingNo+"]").setPositiveButton("Confirm", null).create();
                        listViewException = builder.getListView();
                        builder.show();
                        boxTextFocus();
                    }
                    // PICKINGEND clears the list, numbers and timers without any service call.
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
                    Toast.makeText(context, ShippingbdfhCTHGK.this.getResources().getString(R.string.No_Internet), Toast.LENGTH_SHORT).show();
                }
            }
        };

        public SaveAssignmentReceivingListThread(Context context, String binno) {
            this.context = context;
            this.BinNo = binno;
            // This writes the activity's ScanBy, because this class has no ScanBy field of its
            // own.
            SharedPreferences sp = getSharedPreferences("User", Context.MODE_PRIVATE);
            ScanBy = sp.getString("UserName", null);
            Devcie = sp.getString("Devcie", null);
						
        }
        @Override
        public void run() {
            // The looper is quit before Looper.loop(), so each of these threads ends after it has
            // sent its message.
            Looper.prepare();
            Message msg = new Message();
            List BoxNo = adapterass.getIsCheck();
            // PICKINGEND is tested first. Otherwise the trimmed scan must equal LoadingNo ignoring
            // case, or else Flag Z asks for the right bin; only a match is saved.
            if("PICKINGEND".equals(BinNo.trim().toUpperCase())){
                msg.arg1 = Common.SUCCESS;
                Flag="PICKINGEND";
            }else if (!LoadingNo.toUpperCase().equals(this.BinNo.trim().toUpperCase())) {
                msg.arg1 = Common.SUCCESS;
                Flag="Z";
            } else {
					String user;
					String device;
					user=query.id(R.id.receiving_scan_user).getText().toString().trim();
					device=query.id(R.id.receiving_scan_device).getText().toString().trim();
                ScanBy=user;
                // Checked boxes are joined with commas, for example [B1, B2] gives "B1,B2". If the
                // reply has no Flag field, Flag stays "N", which no handler branch acts on.
                json = CommonMethods.SaveBoxNoByOperationNo(LoadingNo, listToString(BoxNo,','), BinNo, ScanBy,device,SaveDateAction);
                if (json == null)
                    msg.arg1 = Common.ERROR;
                else { msg.arg1 = Common.SUCCESS;
                    try {
                        Flag = json.getJSONObject(0).getString("Flag").toString();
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

    @SuppressLint("HandlerLeak")
    public class GetSocketThread extends Thread {
        Context context;
        JSONArray json = null;
        String InputStr = "";
        String ScanBy = "";
        String Device = "";
        int i;
        Handler handler = new Handler() {
            public void handleMessage(Message msg) {


            }
        };

        public GetSocketThread(Context context) {
            this.i = i;
            this.context = context;
        }

        @Override
        public void run() {
            Looper.prepare();
            Message mess = new Message();
            Shippingzc.getMacAddr();
            String host;

            json = CommonMethods.getSocket("PDAAbnormal","本地放货");
            // No socket is opened when the lookup returns null.
            if (json!=null) {
                try {
                    host = "192.168.2.103";
                    int port = 80;
                    try {
                        // The host comes from SelectText and the port from SortFields of the first
                        // row; a read that fails keeps the value already held.
                        host = json.getJSONObject(0).getString("SelectText").toString();
                        port = json.getJSONObject(0).getInt("SortFields");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Socket socket = new Socket(host, port);
                    //设置接收响应时间为10秒，超过不再接收，但是已建立连接的socket不会断开。
                    socket.setSoTimeout(10000);
                    //获取socket的输出流
                    OutputStream outputStream = socket.getOutputStream();
                    String open = "open";
                    //向流里写入内容,此时内容发向服务器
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

	

	
	@SuppressLint("HandlerLeak")
    public class  GetAssignmentShippingListThread extends Thread {
        Context context;
        JSONArray json = null;
        String InputStr = "";
        int i;
     String ScanBy="";
     String Device="";
		Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				// run never sets arg1, so success is judged by json alone; a null reply shows the
				// network toast.
				if (json != null) {
					try {
						JSONObject strObject = json.getJSONObject(0);
						String str = strObject.toString();
						// The reply is used only when the first object's text contains Rows. Rows
						// 0, -1 and -2 are failures, 100 means the truck is finished, and any
						// other value means data rows follow.
						if (str.contains("Rows")) {
							int sss = strObject.getInt("Rows");
							if (sss == 0 || sss == -1 || sss == -2) {
								// In mode 1, a SirenThread alert is raised only for two specific
								// server messages about a wrong board or box scan.
								if(i==1&&(strObject.getString("Msg").equals("板號或箱號掃描輸入錯誤.")||strObject.getString("Msg").equals("不允許掃版中箱，請直接掃描版號."))){
									new Thread(new SirenThread(ShippingbdfhCTHGK.this, InputStr, null)).start();
								}
								if(i==0)
									TruckNo="";
								showNormalDialog(strObject.getString("Msg"));
								
								query.id(R.id.orderno_binno_boxno_edit).text("").getEditText().requestFocus();
								
								// After a failed mode 1 scan, the truck is reloaded in mode 0 so
								// the list matches the server again.
								if(i==1){
									new Thread(new GetAssignmentShippingListThread(ShippingbdfhCTHGK.this,TruckNo,0)).start();
								}
							}
							else if (sss == 100) {
								// A finished truck prompts for returning the device only when
								// IsCollect is already "2".
								if (IsCollect.equals("2")) {
									IsCollect = "2";
									TpsEquipmentCollect("归还设备提醒", "PDAShippingbdfh", TruckNo, "", "", "");
								}
								if(i==0)
									TruckNo="";								
								showNormalDialog(strObject.getString("Msg"));
								ListView List_Query = (ListView) findViewById(R.id.shipping_bdfh_list);
								List_Query.setAdapter(null);
								query.id(R.id.orderno_binno_boxno_edit).text("").getEditText().requestFocus();
							}
							else {
								ListView listview = (ListView) findViewById(R.id.shipping_bdfh_list);
								listview.setAdapter(null);
								List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
								// The loop's own i hides the mode field. A row missing any of the
								// four keys is skipped by the inner catch, and the remaining rows
								// still load.
								for (int i = 0; i < json.length(); i++) {
									try {


										String ReceivingNo = json.getJSONObject(i).getString("ReceivingNo");
										String TruckOrder = json.getJSONObject(i).getString("TruckOrder");
										String Area = json.getJSONObject(i).getString("Area");
										String BinNo = json.getJSONObject(i).getString("BinNo");

										Map<String, Object> map = new HashMap<String, Object>();
										map.put("TruckOrder", TruckOrder);
										map.put("ReceivingNo", ReceivingNo);
										map.put("Area", Area);
										map.put("BinNo", BinNo);
										list.add(map);
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
								MyCTHKG adapter = new MyCTHKG(ShippingbdfhCTHGK.this, list);
								listview.setAdapter(adapter);

								query.id(R.id.orderno_binno_boxno_edit).text("").getEditText().requestFocus();
								// A non-empty reply starts the equipment check for this input in
								// mode 0.
								if (json.length() > 0 ) {
									new Thread(new EquipmentCollectThread(ShippingbdfhCTHGK.this, "PDAShippingbdfh", InputStr, "", "", "", 0)).start();
								}

							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
                    Toast.makeText(ShippingbdfhCTHGK.this, getResources().getString(R.string.No_Internet), Toast.LENGTH_SHORT).show();
                }
			}
		};

		public GetAssignmentShippingListThread(Context context,String inputStrt,int i) {
			this.i = i;
			this.context = context;
            InputStr = inputStrt;
			// User and device are taken from preferences, not from the fields on screen.
			SharedPreferences sp=getSharedPreferences("User", Context.MODE_PRIVATE);
			ScanBy=sp.getString("UserName", null);
			Device=sp.getString("Device", null);
		}
		@Override
		public void run() {
			Looper.prepare();
			Message mess = new Message();
			String mac=Shippingzc.getMacAddr();
			// Mode 0 sends only the truck. Mode 1 sends the truck, the scan, the user, the device
			// list and the value from getMacAddr.
			if(i==0)
				json = CommonMethods.getShipping_Shipping_getLoadingTruckListCTHKG(InputStr);
			if(i==1)
				json = CommonMethods.getShipping_Shipping_getLoadingTruckListCTHKG(TruckNo, InputStr, ScanBy, Device,mac);			
			handler.sendMessage(mess);
			Looper.myLooper().quit();
			Looper.loop();
		}
	}
	
    /**
     * Shows the elapsed time since CreateDate, corrected by DeviationDate, as hh:mm. For example
     * 7,500,000 ms gives hour 2 and minute 125 - 120 = 5, so "02:05". If CreateDate is null, the
     * exception is caught and 00:00 is shown with 0 returned.
     */
    public long updateCostTime()
    {
        long Result = 0;
        try {
            Result=System.currentTimeMillis()+DeviationDate -CreateDate.getTime();
        }catch (Exception ex)
        {
            ex.printStackTrace();
        }
        long hour = Result / (60 * 60 * 1000);
        long min = (Result / (60 * 1000) - 60 * hour);
        costtime.setText(""+this.lpad(2,hour)+":"+this.lpad(2,min));
        return Result;
    }
    
    /**
     * The "%0" + length + "d" format pads with zeros to at least length digits: lpad(2, 7) is
     * "07", while lpad(2, 123) stays "123".
     */
    private String lpad(int length, long number)
    {
        String f="%0"+length+"d";
        return String.format(f, number);
    }
    
    
    /**
     * Done boxes are TotalCtns minus the rows not yet really checked, with a floor of 0. For
     * example, 10 boxes with 4 really checked leaves 6 open, so 4 are done, and 7,200,000 ms / 4
     * gives 1,800,000 ms, shown as 00:30. The method returns the done count.
     */
    public long updatescanboxpremintime(long costtime)
    {
        long result = 0;
        long isnotchecknum = adapterass.getCount() - adapterass.getIsReallyChecked().size();
        long isnotcheckrealnum = (TotalCtns - isnotchecknum)>0?(TotalCtns - isnotchecknum):0;
        // A zero or negative done count leaves result at 0, which avoids a division by zero and
        // shows 00:00.
        if((TotalCtns - isnotchecknum)>0)
        {
        	result = costtime / (TotalCtns - isnotchecknum);
        }
        long hour = result / (60 * 60 * 1000);
        long min = (result / (60 * 1000) - 60 * hour);
        scanboxpremintime.setText(""+this.lpad(2,hour)+":"+this.lpad(2,min));
        return isnotcheckrealnum;
    }
    
    
    
    /**
     * Clears the scan field and forces it focusable and focused, both normally and in touch mode,
     * so the next scanner input lands there.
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




    @Override
    public void onFocusChange(View view, boolean b) {
				// The confirm button is deselected on every focus change and selected again only
				// while the device field has focus.
				receiving_scan_device_confirm.setSelected(false);
        switch (view.getId()){
            case R.id.receiving_scan_user:
								// Only a gain of focus updates the tip and the label highlight; a
								// loss of focus leaves them to the field that gains it.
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

	@SuppressLint("HandlerLeak")
	public class ScanBoxNoThread extends Thread {
    	Context context;
    	String BoxsNo = "";
		Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				
				// The preview shows the box scanned before this one, and then this box is stored
				// for the next scan; a 30-character number is stored as its first 25 characters.
				boxno_preview.setText(preScanBoxNo);
				preScanBoxNo=BoxsNo;
				if (BoxsNo.length()>25)
				{
					preScanBoxNo=BoxsNo.substring(0, 25);
				}
				int IndexBoxNo = adapterass.getPositionByBoxNo(BoxsNo);
				// A position of -1 means the box is not in the list, which brings up the centered
				// warning toast instead of a check.
				if (IndexBoxNo != -1)
				{
					adapterass.checkByPosition(IndexBoxNo);
					adapterass.notifyDataSetChanged();
					myListView.setAdapter(adapterass);
					myListView.setSelection(IndexBoxNo);
					boxTextFocus();
					orderno_binno_boxno_edit.selectAll();
			    	orderno_binno_boxno_edit.setFocusable(true);
			    	orderno_binno_boxno_edit.setFocusableInTouchMode(true);
			        orderno_binno_boxno_edit.requestFocus();
				}
				else
				{
					boxTextFocus();
					orderno_binno_boxno_edit.selectAll();
			    	orderno_binno_boxno_edit.setFocusable(true);
			    	orderno_binno_boxno_edit.setFocusableInTouchMode(true);
			        orderno_binno_boxno_edit.requestFocus();

					Toast toast=Toast.makeText(getApplicationContext(), "此箱号不属于当前操作单号！", Toast.LENGTH_LONG);
					toast.setGravity(Gravity.CENTER, 0, 0);
					// The image is inserted at index 0 of the toast's layout, so it appears before
					// the text.
					LinearLayout toastView = (LinearLayout) toast.getView();
					ImageView imageCodeProject = new ImageView(getApplicationContext());
					imageCodeProject.setImageResource(R.drawable.cry);
					toastView.addView(imageCodeProject, 0);
					toast.show();

				}
			}
		};

		public ScanBoxNoThread(Context context,String strInput) {
			BoxsNo =strInput;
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

  	@SuppressLint("HandlerLeak")
	public class UpdateExceptionBoxThread extends Thread {
  		Context context;
		JSONArray json = null; 
		String BoxNo = ""; 
		String BinNo = "";
		ListView listView = null;
		String ScanBy = "";
		Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				if (json != null) {
                    try {

                        ArrayList<String> seleteValues = new ArrayList<String>();
                        // Labels come from SelectValue, and an item starts checked when its
                        // BKFields is "Y".
                        boolean[] arr =  new boolean[json.length()];
						for(int i =0;i<json.length();i++){
                            seleteValues.add(json.getJSONObject(i).getString("SelectValue").trim());
                            arr[i] = (json.getJSONObject(i).getString("BKFields").trim().equals("Y"));                            
                        }

						final AlertDialog builder = new AlertDialog.Builder(ShippingbdfhCTHGK.this)
                                .setTitle(BoxNo)								
								.setMultiChoiceItems(seleteValues.toArray(new String[0]), arr,
	                			        new DialogInterface.OnMultiChoiceClickListener() {

	            					        @Override
	            					        public void onClick(DialogInterface dialog, int which, boolean isChecked) {

	            					        }
	            				        })
								.setPositiveButton("确定", new DialogInterface.OnClickListener(){
									@Override
									public void onClick(DialogInterface dialog, int which) {
										String str = "";
										// Checked labels are joined with a trailing comma, for
										// example "A,B,". An empty selection sends nothing.
										for (int i = 0; i < listViewException.getCount(); i++) {
							                if (listViewException.getCheckedItemPositions().get(i)) {
							                    str = str + listViewException.getAdapter().getItem(i) + ",";
							                }
							            }
							             if (str.length() != 0) {
							            	 new Thread(new DeleteExceptionBoxNoThread(ShippingbdfhCTHGK.this,BoxNo,str)).start();
							             }
                                    }
                                })
                                .setNegativeButton("取消", null)
                                .create();

                        // Assigned before show, so the OK listener reads the list of this dialog
                        // unless another dialog replaces the shared field first.
                        listViewException = builder.getListView();
                        builder.show();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
				}
				else
				{
                    Toast.makeText(ShippingbdfhCTHGK.this, getResources().getString(R.string.No_Internet), Toast.LENGTH_SHORT).show();
                }				
			}
		};
		
		public UpdateExceptionBoxThread(Context context,String boxNo,String binNo) {
			this.context = context;
			this.BoxNo = boxNo;
			this.BinNo = binNo;
			// Only BoxNo and ScanBy are sent to the lookup; BinNo is kept but not passed.
			ScanBy=getSharedPreferences("User", Context.MODE_PRIVATE).getString("UserName", null);
		}
		@Override
		public void run() {
			Looper.prepare();
			Message mess = new Message();
			json = CommonMethods.GetBinNoAbnormalTypeList(BoxNo,ScanBy); 
			if (json == null)mess.arg1 = Common.ERROR;
            else mess.arg1 = Common.SUCCESS;
            handler.sendMessage(mess);
            Looper.myLooper().quit();
            Looper.loop();
        }
    }
    
    private float mPosX;

    private float mPosY;

    private float mCurPosX;

    private float mCurPosY;
    
    @SuppressLint("HandlerLeak")
	public class DeleteExceptionBoxNoThread extends Thread {
    	Context context;
    	String BoxsNo = "";
    	String ExceptionList = "";
    	JSONArray json = null;
    	String Flag;
    	String BinNos="";
    	
		Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				int IndexBoxNo = adapterass.getPositionByBoxNo(BoxsNo);

				if (json != null) {
					adapterass.setIsAbnormalByBoxNo(BoxsNo);
					adapterass.notifyDataSetChanged();
								myListView.setAdapter(adapterass);
								myListView.setSelection(IndexBoxNo);
					
					Toast.makeText(ShippingbdfhCTHGK.this, Flag, Toast.LENGTH_SHORT).show();
				} else {
		                    Toast.makeText(ShippingbdfhCTHGK.this, getResources().getString(R.string.No_Internet), Toast.LENGTH_SHORT).show();
		                }		
			}
		};

		public DeleteExceptionBoxNoThread(Context context,String boxNo,String exceptionList) {
			BoxsNo =boxNo;
			ExceptionList = exceptionList;
			this.context = context;
			// This writes the activity's ScanBy, which the service call in run then reads.
			ScanBy=getSharedPreferences("User", Context.MODE_PRIVATE).getString("UserName", null);
		}
		@Override
		public void run() {
			Message mess = new Message();
			Looper.prepare();
			// The box's bin comes from its row in the adapter, found by box number.
			BinNos = adapterass.getObject(adapterass.getPositionByBoxNo(BoxsNo)).getBinNo();
						
				json = CommonMethods.ShippingBinNoAbnormal(OperationNo, BoxsNo, BinNos, ExceptionList,  "", ScanBy,"Assignmentshipping");
				if (json == null)mess.arg1 = Common.ERROR;
            else 
			{ mess.arg1 = Common.SUCCESS;
				try {
					// Flag holds the server's msg text, which the handler shows as a toast.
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
	public class EquipmentCollectThread extends Thread {
		int i = 0;
		Context context;

		JSONArray json = null;
		String _ActionType ;String _OrderNo ;String _BinNo ;String _Device;
		/**
		 * Read from preferences when the object is constructed, not when run starts.
		 */
		String _ScanBy = getSharedPreferences("User", Context.MODE_PRIVATE).getString("UserName", null);
		String _Pid ;
		Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				if (msg.arg1 == Common.SUCCESS) {
					try {
						JSONObject strObject;
						switch (i) {
						case 0:
							strObject = json.getJSONObject(0);
							// IsStill 1 means a device is still held, so the return form is shown
							// with the server's message and equipment name. Otherwise RowsID 1
							// brings up the collect prompt with IsClose taken from the reply,
							// RowsID 4 sets "2", and any other value sets "0".
							if (strObject.getInt("IsStill") == 1) {
								IsCollect = "2";
								TpsEquipmentCollect(strObject.getString("Mag"), "PDAShippingbdfh", _OrderNo, strObject.getString("EquipmentName"), "", _Pid);
							} else {
								if (strObject.getInt("RowsID") == 1) {
									IsClose = strObject.getString("IsClose");
									IsCollect = "1";
									TpsEquipmentCollect("设备使用提醒", "PDAShippingbdfh", _OrderNo, strObject.getString("EquipmentName"), "", _Pid);

								} else if (strObject.getInt("RowsID") == 4) {
									IsCollect = "2";								
								} else
									IsCollect = "0";
							}
							break;
						case 2:
							strObject = json.getJSONObject(0);
							// A successful collect leaves IsCollect at "1" and prompts again with
							// the server's message; a refusal sets "2".
							if (strObject.getInt("RowsID") > 0) {
								IsCollect = "1";
								TpsEquipmentCollect(strObject.getString("Mag"), "PDAShippingbdfh", _OrderNo, strObject.getString("EquipmentName"), "", _Pid);
							} else {
								IsCollect = "2";
							}
							break;
						case 3:
							strObject = json.getJSONObject(0);
							// A successful return sets "2" and prompts again; a refusal sets "0".
							if (strObject.getInt("RowsID") > 0) {
								IsCollect = "2";
								TpsEquipmentCollect(strObject.getString("Mag"), "PDAShippingbdfh", _OrderNo, strObject.getString("EquipmentName"), "", _Pid);
							} else {
								IsCollect = "0";
							}
							break;
						case 6:
							IsCollect = "2";							
							break;
						default:
							break;
						}
					} catch (JSONException e) {

						e.printStackTrace();
					}

				} else {
                    // A failed request shows the network message as a dialog rather than a toast.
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
			this._Pid = Pid;
			this.i = i;
		}

		@Override
		public void run() {
			Message mes = new Message();
			switch (i) {
			case 0:
				json = CommonMethods.getEquipmentCollect("PDAShippingbdfh", "PDAShippingbdfh", _OrderNo, _Device, _BinNo, _ScanBy, _Pid);
				if (json == null)
					mes.arg1 = Common.ERROR;
				else
					mes.arg1 = Common.SUCCESS;
				break;
			case 2:
				json = CommonMethods.getEquipmentCollect("PDAShippingbdfh", "CollectDevice", _OrderNo, _Device, _BinNo, _ScanBy, _Pid);
				if (json == null)
					mes.arg1 = Common.ERROR;
				else
					mes.arg1 = Common.SUCCESS;
				break;
			case 3:
				json = CommonMethods.getEquipmentCollect("PDAShippingbdfh", "ReturnDevice", _OrderNo, _Device, _BinNo, _ScanBy, _Pid);
				if (json == null)
					mes.arg1 = Common.ERROR;
				else
					mes.arg1 = Common.SUCCESS;
				break;
			case 6:
				json = CommonMethods.getEquipmentCollect("UpdateEquipment", "UpdateEquipment", _OrderNo, _Device, _BinNo, _ScanBy, _Pid);
				if (json == null)
					mes.arg1 = Common.ERROR;
				else
					mes.arg1 = Common.SUCCESS;
				break;
			default:
				break;
			}
			// The message goes straight to the main-thread handler; sending it does not need a
			// looper on this thread.
			handler.sendMessage(mes);
		}
	}
  
  @SuppressLint("HandlerLeak")
	public class SirenThread extends Thread {
		Context context;
		JSONArray json = null;
		String InputStr = "";
		String ScanBy = "";
		String Device = "";
		String Meg="";

		Handler handler = new Handler() {
			public void handleMessage(Message msg) {
			}
		};

		public SirenThread(Context context, String inputStrt,String Meg) {
			this.context = context;
			this.InputStr = inputStrt;
			SharedPreferences sp = getSharedPreferences("User", Context.MODE_PRIVATE);
			ScanBy = sp.getString("UserName", null);
			Device = sp.getString("Device", null);
			this.Meg=Meg;
		}

		@Override
		public void run() {
			Looper.prepare();
			Message mess = new Message();
			String mac = Shippingzc.getMacAddr();
			json = CommonMethods.getSirenActrion("PDALoadingScanIP", TruckNo, InputStr, ScanBy, mac,Meg, "PDALoadingScan");
			if (json == null)
				mess.arg1 = Common.ERROR;
			else
				mess.arg1 = Common.SUCCESS;
			handler.sendMessage(mess);
			Looper.myLooper().quit();
			Looper.loop();
		}
	}

  
}
