/*
 * Runs a handheld picking screen for split cartons: the operator scans an order number, the screen
 * loads that order's boxes from the server into a list, and then each box scan and bin scan is
 * checked and saved. Each network call runs on a worker thread and sends a Message to a Handler
 * field of the same object. That handler updates the views and often starts the next thread, for
 * example a bin check that leads to a save. The current order lives in shared fields: OperationNo,
 * LoadingNo, TruckOrder, TotalCtns, adapterass and the device-collection flags IsCollect and
 * IsDevice. Handlers read and reset these fields. Box and bin scans depend on adapterass, which is
 * null until a list has loaded.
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
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnKeyListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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

public class AsjPickSplitGoodsActivity extends Activity  implements OnKeyListener,OnFocusChangeListener{
/**
 * Box list of the current order. It is null until the first list load and is replaced on every
 * load; bin checks, statistics and saves all dereference it.
 */
private AssignmentAdapter adapterass;
private ListView myListView;
private TextView operation;
private TextView btn_siren;
private EditText orderno_binno,orderno_binno_boxno_edit,boxno_preview,costtime,boxscanrate,scanboxpremintime,scanboxpremin;
private LinearLayout ll_receiving_scan_tips,ll_receiving_scan_user,ll_receiving_scan_device,ll_boxno_preview,ll_scanboxpremin;
private TextView tv_receiving_scan_user,tv_receiving_scan_device,receiving_scan_device_confirm,tv_orderno_binno_boxno_edit,tv_orderno_binno;
private Dialog mDialog;
private AQuery query;
/**
 * Touch coordinates kept between events: the down position and the last move position, compared on
 * release to detect a vertical swipe over the list.
 */
private float mPosX, mPosY, mCurPosX, mCurPosY;
/**
 * Action names passed to CommonMethods when fetching the box list and when saving a scanned box.
 */
private String GetDateAction = "GetAsjAssignmentShippingListBySplitPkgID" ;
private String SaveDateAction ="SaveAsjAssignmentShippingListBySplitPkgID" ;
/**
 * Set from each list load. When it is non-empty, box scans pass it to the save thread as the bin
 * argument, and the save uses it as the order number.
 */
String TruckOrder="";
String  ScanBy= "";
String  PackageID="";
String TQty="";
String TCtns="";
String OperationNo="";
String BoxNo="";
String BinNo="";
String LoadingNo="";
String OrderNoPo="";
/**
 * Device-collection state as a string. "1" makes TpsEquipmentCollect offer collect and confirm.
 * "2" is set once a device is out or the server reports code 4, and a finished order with "2"
 * prompts a return. "0" means no device.
 */
String IsCollect="0";
/**
 * Once "1", TpsEquipmentCollect still builds its dialog but no longer shows it.
 */
String IsDevice="";
/**
 * Carton total reported by the server; it is the denominator of the scan-rate text such as
 * "10/40".
 */
private int TotalCtns=0;
/**
 * Box number of the previous scan, shown in the preview field by ScanBoxNoThread and cleared after
 * each successful save.
 */
private String preScanBoxNo = "";
/**
 * List view of the most recent abnormal-type dialog; that dialog's confirm button reads the
 * checked items from it.
 */
ListView listViewException = null;
/**
 * CreateDate is the order creation time and CurrDate the server time, both parsed as "yyyy-MM-dd
 * HH:mm" during a list load.
 */
private Date CreateDate,CurrDate;
/**
 * Server time minus device time at load. For example, server 10:00 and device 09:58 gives +120000
 * ms, which updateCostTime adds to the device clock.
 */
private long DeviationDate;

/**
 * Collapses or expands the five header sections, using the operation label's text as the state. A
 * call acts only when the label shows the opposite state, so repeated calls from swipe events
 * change nothing.
 */
private  synchronized void setView(int visibility)
{
	if(visibility==View.GONE)
	{
    // The hide label means the header is currently expanded, so only then is there anything to
    // collapse.
    if("隐藏".equals(operation.getText().toString()))
	{
		operation.setText("显示");
		
		ll_receiving_scan_tips.setVisibility(View.GONE);
		ll_receiving_scan_user.setVisibility(View.GONE);
		ll_receiving_scan_device.setVisibility(View.GONE);
		ll_boxno_preview.setVisibility(View.GONE);
		ll_scanboxpremin.setVisibility(View.GONE);
	}
	}else
	{
		  if(visibility==View.VISIBLE)
		  {
		   if("显示".equals(operation.getText().toString()))
			{
				operation.setText("隐藏");
				ll_receiving_scan_tips.setVisibility(View.VISIBLE);
				ll_receiving_scan_user.setVisibility(View.VISIBLE);
				ll_receiving_scan_device.setVisibility(View.VISIBLE);
				ll_boxno_preview.setVisibility(View.VISIBLE);
				ll_scanboxpremin.setVisibility(View.VISIBLE);
			}
		  }
	 
	}
}

/**
 * Builds a dialog with a free-text field whose button labels and actions depend on IsCollect. With
 * "1" the buttons are skip-device and confirm-collect; otherwise they are keep-using and
 * scan-bin-to-return. Every server call goes through EquipmentCollectThread, whose handler may
 * call this method again.
 */
public void TpsEquipmentCollect(String Tilte,final String  ActionType,
		final String OrderNo,
		final String Device,
		final String BinNo,final String Pid){
	final EditText inputServer = new EditText(this);
	AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// Negative button: when not collecting, it sends UpdateEquipment (mode 6, whose handler
		// sets IsCollect to "2"). When collecting, it sets IsDevice to "1", which suppresses every
		// later prompt.
		builder.setTitle(Tilte).setView(inputServer).setNegativeButton(IsCollect.equals("1")?"不使用设备":"继续使用设备", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if(!IsCollect.equals("1"))
				{
					new Thread(new EquipmentCollectThread(AsjPickSplitGoodsActivity.this,"UpdateEquipment",OrderNo,BinNo, "",Pid,6)).start();
				}
				else
				{
					IsDevice="1";
				}
			}
		});
		// Positive button: collecting sends the typed text as the device (mode 2); returning sends
		// the typed text as the bin and the Device argument as the device (mode 3).
		builder.setPositiveButton(IsCollect.equals("1")?"确认":"扫描储位", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if(IsCollect.equals("1"))
				{
					// Newlines are stripped so that a scanner's trailing line break does not end
					// up in the device or bin code.
					new Thread(new EquipmentCollectThread(AsjPickSplitGoodsActivity.this,"CollectDevice",OrderNo,BinNo, inputServer.getText().toString().replace("\n", ""), Pid,2)).start();
				}
				else
				{
					new Thread(new EquipmentCollectThread(AsjPickSplitGoodsActivity.this,"ReturnDevice",OrderNo,inputServer.getText().toString().replace("\n", ""),Device,  Pid,3)).start();
				}
			}
		});
	
		
		// The builder is always configured, but it is shown only while the operator has not opted
		// out of devices.
		if(!IsDevice.equals("1")){
		builder.show();
		}
	
}
/**
 * Prompts for a pallet bin with the userdialogview layout and cannot be cancelled by touching
 * outside it. A valid bin starts PickingPlateThread, with TxtNo as the transfer number and OrderId
 * as the order.
 */
private void showNormalDialogTips(final String TxtNo,final String OrderId,final String Creator,final String ActionType) { 
	final AlertDialog.Builder normalDialog = 
        new AlertDialog.Builder(AsjPickSplitGoodsActivity.this); 
    
    final View dialogView=LayoutInflater.from(this).inflate(R.layout.userdialogview, null);
    normalDialog.setTitle("請掃描儲位");
    normalDialog.setView(dialogView);
   
   
    normalDialog.setPositiveButton("確認", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
               
                EditText edit_text=(EditText)dialogView.findViewById(R.id.edit_text);
                String pbinno= edit_text.getText().toString();
                   
                // Only exactly five characters are accepted. For example, "A1234" proceeds, while
                // "A123" shows a toast and reopens a new prompt with the same arguments.
                if(pbinno.length()!=5)
                	{
                	Toast.makeText(AsjPickSplitGoodsActivity.this, "储位必须5位码！", Toast.LENGTH_SHORT).show();
                	showNormalDialogTips(TxtNo, OrderId, Creator, ActionType); 
                	}
                else
                {
                	new Thread(new PickingPlateThread(AsjPickSplitGoodsActivity.this,TxtNo,pbinno,OrderId)).start();
                }
            }
        });
        normalDialog.setNegativeButton("取消",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
       
                    }
                });
        normalDialog.setCancelable(false);
        // 显示
        normalDialog.show();
   
} 

/**
 * Plays the default ringtone for one second, blocking the calling thread, and then shows Tips in a
 * dialog. The callers in this file run on the UI thread, so the screen freezes for that second.
 */
private void showNormalDialog(final String Tips) { 
	  final Uri uri; 
	  /* 取得默认铃声的URI地址 */ 
	  uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE); 
	  /* 通过Uri获取到对应的Ringtone */ 
	  Ringtone rt = RingtoneManager.getRingtone(getApplicationContext(), uri); 
	   
	  rt.play();//开始播放 
	  try { 
	   Thread.sleep(1000); 
	  } catch (InterruptedException e) { 
	   e.printStackTrace(); 
	  } 
	  rt.stop();//结束播放 
	final AlertDialog.Builder normalDialog = 
        new AlertDialog.Builder(AsjPickSplitGoodsActivity.this); 
        
        normalDialog.setTitle("消息提示");
        normalDialog.setMessage(Tips);
        normalDialog.setPositiveButton("确定", 
            new DialogInterface.OnClickListener() { 
                @Override 
                public void onClick(DialogInterface dialog, int which) { 
                	// Messages are matched by exact text. These two move focus back to the field
                	// that needs rescanning, with its contents selected so the next scan replaces
                	// them.
                	if(Tips.equals("此箱号不属于当前操作单号！"))
                    {
            			query.id(R.id.orderno_binno_boxno_edit).getEditText().selectAll();
            			query.id(R.id.orderno_binno_boxno_edit).getEditText().requestFocus();
            		}
           			if(Tips.equals("储位不正确！")){
           	        	query.id(R.id.orderno_binno).getEditText().selectAll();
           	        	query.id(R.id.orderno_binno).getEditText().requestFocus();
           	        	}
                } 
            }); 
        // Close replays the ringtone for 1.5 seconds and then shows a new dialog from the same
        // builder. The message therefore only goes away through the positive button.
        normalDialog.setNegativeButton("关闭", 
            new DialogInterface.OnClickListener() { 
                @Override 
                public void onClick(DialogInterface dialog, int which) { 
                	Uri uri; 
              	  /* 取得默认铃声的URI地址 */ 
              	  uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE); 
              	  /* 通过Uri获取到对应的Ringtone */ 
              	  Ringtone rt = RingtoneManager.getRingtone(getApplicationContext(), uri); 
              	   
              	  rt.play();//开始播放 
              	  try { 
              	   Thread.sleep(1500); 
              	  } catch (InterruptedException e) { 
              	   e.printStackTrace(); 
              	  } 
              	  rt.stop();//结束播放 
                	normalDialog.show();
                } 
            }); 
        // 显示 
        normalDialog.show(); 
} 
/**
 * Reads the optional OrderNo extra, which pre-fills the scan field. It then sets up the
 * full-screen layout, the header toggle, swipe-to-collapse, the siren button and the tap handler
 * for list rows.
 */
@SuppressLint("NewApi")
@Override
protected void onCreate(Bundle savedInstanceState) {
	OrderNoPo=getIntent().getStringExtra("OrderNo");
	// A missing extra becomes "" so that the later text assignment in addwidget leaves the field
	// empty.
	if(OrderNoPo==null)
	{
	OrderNoPo="";	
	}
	
	getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
			WindowManager.LayoutParams.FLAG_FULLSCREEN);// 加全屏
	// Window features must be requested before setContentView adds content, which is why these
	// calls come first.
	requestWindowFeature(Window.FEATURE_NO_TITLE);// 加全屏

	super.onCreate(savedInstanceState);
	setContentView(R.layout.new_assignment_receiving);
	operation = (TextView) findViewById(R.id.operation);
	ll_receiving_scan_tips = (LinearLayout) findViewById(R.id.ll_receiving_scan_tips);
	ll_receiving_scan_user = (LinearLayout) findViewById(R.id.ll_receiving_scan_user);
	ll_receiving_scan_device = (LinearLayout) findViewById(R.id.ll_receiving_scan_device);
	ll_boxno_preview=(LinearLayout) findViewById(R.id.ll_boxno_preview);
	ll_scanboxpremin=(LinearLayout) findViewById(R.id.ll_scanboxpremin);
	// Tapping the label flips the header between collapsed and expanded.
	operation.setOnClickListener(new OnClickListener() {
		

		@Override
		public void onClick(View v) {
			if("显示".equals(operation.getText().toString()))
			{
				setView(View.VISIBLE);
			}
			else
			{
				setView(View.GONE);
				
			}
		}
	});
	
	myListView = (ListView) this.findViewById(R.id.receivingbox_Scan_list);
	myListView.setOnTouchListener(new OnTouchListener() {
		public boolean onTouch(View v, MotionEvent event) {
			// 上下滑动列表时收起顶部输入区
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mPosX = event.getX();
				mPosY = event.getY();
				break;
			// A release more than 5 px above or below the last move position collapses the header.
			// For example, a press at y=100 with a last move at y=108 gives 8 > 5.
			case MotionEvent.ACTION_UP:
				if (mCurPosY - mPosY > 0 && (Math.abs(mCurPosY - mPosY) > 5)) {
					setView(View.GONE);
				} else {
					if (mCurPosY - mPosY < 0
							&& (Math.abs(mCurPosY - mPosY) > 5)) {
						setView(View.GONE);
					}
				}
				break;
			case MotionEvent.ACTION_MOVE:
				mCurPosX = event.getX();
				mCurPosY = event.getY();
				break;
			default:
				break;
			}
			// Returning false leaves scrolling and item clicks to the list.
			return false;
		}
	});

	orderno_binno_boxno_edit=(EditText) findViewById(R.id.orderno_binno_boxno_edit);
	orderno_binno=(EditText) findViewById(R.id.orderno_binno);
	boxno_preview=(EditText) findViewById(R.id.boxno_preview);
	costtime=(EditText) findViewById(R.id.costtime);
	boxscanrate=(EditText) findViewById(R.id.boxscanrate);
	scanboxpremintime=(EditText) findViewById(R.id.scanboxpremintime);
	scanboxpremin=(EditText) findViewById(R.id.scanboxpremin);
	((TextView) this.findViewById(R.id.assignmentTitle))
	.setText("揀分箱貨PDA作業");

	addwidget();
	
	btn_siren=(TextView)findViewById(R.id.btn_siren);
	// The pallet-bin prompt opens only after a list has loaded, using TruckOrder and LoadingNo as
	// its transfer and order numbers.
	btn_siren.setOnClickListener(new OnClickListener() {
		@Override
		public void onClick(View v) {
			if(adapterass!=null)
			{
			   showNormalDialogTips(TruckOrder,LoadingNo,"","");
			}
		}
	 });
	
	// Tapping a row opens the abnormal-type dialog for that box.
	myListView.setOnItemClickListener(new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
				String boxNo=adapterass.getObject(position).getBoxNo();
				String binNo=adapterass.getObject(position).getBinNo();
				new Thread(new UpdateExceptionBoxThread(AsjPickSplitGoodsActivity.this,boxNo,binNo)).start();
			
		}
	});
}

/**
 * Wires the title as a back button that first hides the keyboard. It attaches this activity's
 * focus and key listeners to the four scan fields and fills the user and device fields from the
 * "User" preferences. It finishes by focusing the box field.
 */
public void addwidget() {
	((TextView) this.findViewById(R.id.assignmentTitle))
			.setOnClickListener(new OnClickListener() {

				public void onClick(View v) {
					((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
							.hideSoftInputFromWindow(v.getWindowToken(),
									InputMethodManager.HIDE_NOT_ALWAYS);
					onBackPressed();
				}
			});
	this.tv_receiving_scan_user=(TextView)this.findViewById(R.id.tv_receiving_scan_user);
	this.tv_receiving_scan_device=(TextView)this.findViewById(R.id.tv_receiving_scan_device);
	this.receiving_scan_device_confirm=(TextView)this.findViewById(R.id.receiving_scan_device_confirm);
	this.tv_orderno_binno_boxno_edit=(TextView)this.findViewById(R.id.tv_orderno_binno_boxno_edit);
	this.tv_orderno_binno=(TextView)this.findViewById(R.id.tv_orderno_binno);
	this.query = new AQuery(this);
	
	final SharedPreferences sp = getSharedPreferences("User", MODE_PRIVATE);
	scanboxpremin.setText("");
	// ScanBy starts as the saved user name; the save thread later overwrites it with the user
	// field's text.
	ScanBy = sp.getString("UserName", null);
	
	query.id(R.id.receiving_scan_user).getEditText()
			.setOnFocusChangeListener(this);
	query.id(R.id.receiving_scan_device).getEditText()
			.setOnFocusChangeListener(this);
	query.id(R.id.orderno_binno_boxno_edit).getEditText()
			.setOnFocusChangeListener(this);
	query.id(R.id.orderno_binno).getEditText()
	.setOnFocusChangeListener(this);
	// The confirm label moves the cursor from the device field to the box field.
	query.id(R.id.receiving_scan_device_confirm)
			.clicked(new OnClickListener() {
				public void onClick(View v) {
					query.id(R.id.orderno_binno_boxno_edit).getEditText()
					.requestFocus();
				}
			});
	
	query.id(R.id.receiving_scan_user).getEditText().setOnKeyListener(this);
	query.id(R.id.receiving_scan_device).getEditText().setOnKeyListener(this);
	query.id(R.id.orderno_binno_boxno_edit).getEditText().setOnKeyListener(this);
	query.id(R.id.orderno_binno).getEditText().setOnKeyListener(this);

	query.id(R.id.receiving_scan_user).text(sp.getString(
			"UserName", null));

	query.id(R.id.receiving_scan_device).text(sp.getString(
			"Device", null));
	
	query.id(R.id.orderno_binno_boxno_edit).text(OrderNoPo);
	
	query.id(R.id.orderno_binno_boxno_edit).getEditText()
	.requestFocus();
}

/**
 * Handles the scanner's Enter key on key down only; key-up events and other keys fall through. It
 * always returns false, so the fields still receive the default key handling.
 */
@SuppressLint("ResourceAsColor")
@Override
public boolean onKey(View v, int keyCode, KeyEvent event) {
	int id = v.getId();
	if (KeyEvent.KEYCODE_ENTER == keyCode) {
		
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (id) {  
			// User scan: saves the name before validation, shows a loading dialog that the
			// thread's handler dismisses, and validates in mode 0.
			case R.id.receiving_scan_user:
				String user = query.id(R.id.receiving_scan_user).getText()
						.toString().trim();
				mDialog = CommonM.addDialog(this,
						R.layout.loading_process_dialog_anim);
				SharedPreferences sp = getSharedPreferences("User",
						MODE_PRIVATE);
				sp.edit().putString("UserName", user).commit();
				NewUser_DeviceThread userThread = new NewUser_DeviceThread();
				userThread.setUser(user);
				userThread.setI(0);
				new Thread(userThread).start();

				break;
			case R.id.receiving_scan_device:

				String device = query.id(R.id.receiving_scan_device).getText()
						.toString().trim();
				// A ';' is appended and the whole field is saved, so the field accumulates a
				// device list. Only the last segment is validated. For example, "D1" becomes
				// "D1;", which splits to ["D1"], and "D1" is checked.
				query.id(R.id.receiving_scan_device).text(device + ";");

				device = query.id(R.id.receiving_scan_device).getText()
						.toString().trim();
				sp = getSharedPreferences("User", MODE_PRIVATE);
				sp.edit().putString("Device", device).commit();
				String[] devices = device.split(";");

				EditText et = (EditText) findViewById(R.id.receiving_scan_device);
				// 設置光標的位置
				et.setSelection(et.getText().length());
				// An empty field becomes ";", and split drops trailing empty strings, giving a
				// zero-length array. The field is then only selected for rescanning.
				if (devices.length <= 0 || "".equals(devices[devices.length - 1])) {
					query.id(R.id.receiving_scan_device).getEditText()
							.selectAll();
				} else {
					mDialog = CommonM.addDialog(this,
							R.layout.loading_process_dialog_anim);
					NewUser_DeviceThread newUser_deviceThread = new NewUser_DeviceThread();
					newUser_deviceThread.setDevice(devices[devices.length - 1]);
					newUser_deviceThread.setI(1);
					new Thread(newUser_deviceThread).start();
				}
				break;
			case R.id.orderno_binno_boxno_edit:
				String strInput = query.id(R.id.orderno_binno_boxno_edit)
				.getText().toString().trim().toUpperCase();
				// A composite label longer than 20 characters is cut to its comma-separated
				// segment containing SXT, and the last such segment wins. For example,
				// "X,SXT0001,Y" picks "SXT0001" if the whole string exceeds 20 characters. TXT is
				// then handled the same way.
				if(strInput.contains("SXT")&&strInput.length()>20)
				{
					for(int j=0;j<strInput.split(",").length;j++)
					{
						if(strInput.split(",")[j].contains("SXT"))
						{
							strInput=strInput.split(",")[j];
						}
					}
				}
				 
				if(strInput.contains("TXT")&&strInput.length()>20)
				{
				for(int j=0;j<strInput.split(",").length;j++)
				{
				  if(strInput.split(",")[j].contains("TXT"))
				  {
					  strInput=strInput.split(",")[j];
				  }
				}
				}
				// With no active operation, the scan is treated as an order number. OperationNo is
				// filled by a list load and cleared when all boxes are done.
				if(OperationNo=="")
				{
								// Order numbers are recognised only by prefix: SXT, TXT, PXT, CPO
								// or PO.
								if((strInput.startsWith("SXT")||strInput.startsWith("TXT")||strInput.startsWith("PXT")||strInput.startsWith("PO")||strInput.startsWith("CPO")))
								{
									// PO and CPO orders go to the JSON work-details service; SXT,
									// TXT and PXT go through GetBoxNoByOperationNo.
									new Thread(new GetAssignmentReceivingListThread(AsjPickSplitGoodsActivity.this,strInput)).start();
								}else
							    {
							    	orderno_binno_boxno_edit.setText("");
							    	showNormalDialog("Pls Scan SXT or Avnet TXT！");
							    	
							    }
				}
				else
				{
											// During an operation, a scan of 15 or more characters
											// is treated as a box number. Shorter input is treated
											// as a bin or command, so "PICKINGEND" (10 characters)
											// ends up in the save thread's reset branch.
											if(strInput.length()>=15)
											{
												
													// The box is ticked in the list before the server
													// call, so the row shows as checked even if the save
													// later fails.
													int indexBoxNo = adapterass.getPositionByBoxNo(strInput);
													if(indexBoxNo!=-1)
													{
														adapterass.checkByPosition(indexBoxNo);
														adapterass.notifyDataSetChanged();
														myListView.setAdapter(adapterass);
														myListView.setSelection(indexBoxNo);
														// TruckOrder, when present, is passed as the bin
														// argument. The save thread compares the two and
														// then sends TruckOrder instead of LoadingNo as the
														// order.
														if(!TruckOrder.equals(""))
														{
														 new Thread(new SaveAssignmentPickSplitListThread(AsjPickSplitGoodsActivity.this,TruckOrder, strInput)).start();
														}else
														{
														 new Thread(new SaveAssignmentPickSplitListThread(AsjPickSplitGoodsActivity.this,LoadingNo, strInput)).start();
														}
													}
													else
													{
														showNormalDialog("此箱号不属于当前操作单号！");
													}
											 }else
											 {
												  if(myListView.getCount()>0)
												  {
													  // The short input is sent as both bin and package
													  // id, but only if the list has at least one row.
													  new Thread(new SaveAssignmentPickSplitListThread(AsjPickSplitGoodsActivity.this,strInput, strInput)).start();
												  }
												  else
												  {
													  showNormalDialog("暫無箱號可保存，請扫箱號！");
												  }
												  
											 }
				}
				

				break;
			case R.id.orderno_binno:
				
				
				// A bin scan is accepted only after at least one box is checked.
				if(adapterass == null || adapterass.getIsCheck().size()==0)
				{
					showNormalDialog("請掃箱號！");
				}
				else{
					// The box field's text and the bin go to CheckBinThread, which asks the server
					// whether this bin suits the checked boxes.
					String binno = query.id(R.id.orderno_binno)
							.getText().toString().trim().toUpperCase();
					String BoxNo = query.id(R.id.orderno_binno_boxno_edit)
							.getText().toString().trim().toUpperCase();
					new Thread(new CheckBinThread(AsjPickSplitGoodsActivity.this,BoxNo,binno)).start();
				 
				}
				 
				break;
			default:
				break;

			}
		}

	}

	return false;
}

// 使用分隔符将list里面的值连接起来。
public String listToString(List list, char separator) {
	// Joins items with the separator between them only. For example, [a, b, c] with ',' gives
	// "a,b,c", and an empty list gives "".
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
 * Returns the elapsed milliseconds since the order was created, measured on the server's clock,
 * and writes it as "HH:mm". If CreateDate was never set, the exception is caught and the result is
 * 0, shown as "00:00".
 */
public long updateCostTime()
{
	long between=0;
	 try {
	  between= ((System.currentTimeMillis()+DeviationDate)- CreateDate.getTime());
    } catch (Exception ex) {
         ex.printStackTrace();
    }
    
     long hour = 0;
     long min = 0;
     hour=between/(3600*1000);
     // Minutes are whole minutes minus whole hours. For example, 5,700,000 ms gives hour 1 and 95
     // - 60 = 35 minutes, shown as "01:35".
     min=between/(60*1000)-hour*60; 
     costtime.setText(lpad(2,hour)+":"+lpad(2,min));
     return between;
 
}
/**
 * Returns how many cartons count as scanned and shows the average time per carton. It needs
 * adapterass to be non-null.
 */
public long updatescanboxpremintime(long between)
{
	// Rows not yet confirmed by the server are subtracted from TotalCtns. With TotalCtns 40, 40
	// rows and 10 confirmed, 30 are outstanding and 10 count as scanned.
	long  isnotchecknum= adapterass.getCount()-adapterass.getIsReallyChecked().size();
	long minperscanbox=0;
	if((TotalCtns-isnotchecknum)>0)
			{
			 // The average is taken only when the scanned count is positive, which avoids division
			 // by zero. For example, 1,200,000 ms over 10 cartons gives 120,000 ms, shown as
			 // "00:02".
			 minperscanbox=between/(TotalCtns-isnotchecknum);
			  
	}

	
     long hour = 0;
     long min = 0;
     hour=minperscanbox/(3600*1000);
     min=minperscanbox/(60*1000)-hour*60; 
     scanboxpremintime.setText(lpad(2,hour)+":"+lpad(2,min));
     // A negative difference is reported as 0.
     return (TotalCtns-isnotchecknum)>0? TotalCtns-isnotchecknum:0;
    
 
}




/**
 * Empties the box field and forces focus onto it through both the touch and non-touch paths, so
 * the next scanner input lands there.
 */
public void boxTextFocus()
{
	orderno_binno_boxno_edit.setText("");
	orderno_binno_boxno_edit.selectAll();
	orderno_binno_boxno_edit.setFocusable(true);
	orderno_binno_boxno_edit.setFocusableInTouchMode(true);
	orderno_binno_boxno_edit.requestFocus();
	orderno_binno_boxno_edit.requestFocusFromTouch();
	query.id(R.id.orderno_binno_boxno_edit).getEditText()
	.requestFocus();
}

// 左侧补零到指定位数
private String lpad(int length, long number) {
	// Zero-pads to the given width without truncating. For example, width 2 turns 5 into "05",
	// while 125 stays "125".
	String f = "%0" + length + "d";
	return String.format(f, number);
}


/**
 * Validates a scanned user (mode 0) or device (mode 1) through CommonMethods on a worker thread.
 * The handler is created when onKey builds this object on the UI thread, so handleMessage runs
 * there. The handler must dismiss mDialog, which onKey creates before starting the thread.
 */
@SuppressLint("HandlerLeak")
public class NewUser_DeviceThread extends Thread {
	int i = 0;
	JSONArray json = null;
	String user;
	String device;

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

	Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			if (msg.arg1 == Common.SUCCESS) {
				try {
					JSONObject strObject = json.getJSONObject(0);
					
					// Rows 0 means rejected: the server's Msg is shown and focus returns to the
					// rejected field. Rows 1 means accepted, and nothing further happens.
					switch (strObject.getInt("Rows")) {
					case 0:
						switch (i) {
						case 0:
							showNormalDialog(strObject.getString("Msg"));
							query.id(R.id.receiving_scan_user)
									.getEditText().requestFocus();

							break;
						case 1:
							showNormalDialog(strObject.getString("Msg"));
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
					default:
						break;
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
			
								showNormalDialog(getResources().getString(R.string.No_Internet));
			}
			// The loading dialog closes on every outcome, including network failure and JSON
			// errors.
			if (mDialog.isShowing()) {
				mDialog.dismiss();
			}
		}

	};

}


/**
 * On gaining focus, updates the tip text and highlights the label of the focused field. The bin
 * field is registered but has no case here, so for it only the device-confirm highlight is
 * cleared.
 */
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
	default:
		break;
	}
}

/**
 * Asks the order-assignment check service whether the order is assigned to the current user, then
 * loads the order's list. For PO and CPO orders a negative answer shows the server's errorMessage
 * instead. Other orders load even when the answer is negative.
 */
@SuppressLint("HandlerLeak")
public class CheckThread extends Thread {
	JSONArray json = null;
	String InputStr = "";
	String ScanBy = "";
	String Device = "";
    JSONObject jsonobj=null;
	Context context;
    Handler handler = new Handler() {

        public void handleMessage(Message msg) {
			if (jsonobj != null) {
				try {
					  if(jsonobj.getBoolean("result"))
					  {
						new Thread(new GetAssignmentReceivingListThread(AsjPickSplitGoodsActivity.this,InputStr)).start();
					  }else
					  {
						  if(InputStr.substring(0, 2).toUpperCase().equals("PO")||InputStr.substring(0, 3).toUpperCase().equals("CPO"))
							{
								showNormalDialog(jsonobj.getString("errorMessage"));
							}else
							{
								new Thread(new GetAssignmentReceivingListThread(AsjPickSplitGoodsActivity.this,InputStr)).start();
							}
					  }
				}catch (JSONException e) {
					e.printStackTrace();
				}
			
			} else {
				showNormalDialog(getResources().getString(R.string.No_Internet));
			}

		}
	};
	public CheckThread(Context context,String inputStrt) {
		this.context = context;
		InputStr=inputStrt;
		// User name and device are read from preferences when the object is built, not when it
		// runs.
		final SharedPreferences sp = getSharedPreferences("User", MODE_PRIVATE);
		ScanBy = sp.getString("UserName", null);
		Device = sp.getString("Device", null);
		
	}

	public void run() {
		Looper.prepare();
		Message mess = new Message();

		 JSONObject object = new JSONObject();
		try {
		// PO and CPO orders are sent under the swmsWorkOrder key, and all others under workOrder.
		// The OR short-circuits, so an input of exactly "PO" never reaches the three-character
		// substring.
		if(InputStr.substring(0, 2).toUpperCase().equals("PO")||InputStr.substring(0, 3).toUpperCase().equals("CPO"))
		{
			
			object.put("swmsWorkOrder", InputStr);
			
		}else
		{
			object.put("workOrder", InputStr);
		}
		 object.put("userCode", ScanBy);
		} catch (JSONException e) {
				e.printStackTrace();
		}
		    // A null result leaves jsonobj null, and the handler then shows the no-network
		    // message.
		    jsonobj=CommonMethods.GetUserImtreatedListToken("http://203.0.113.10:9091/scheduling/general/check-order-assigned-user",object.toString(),context);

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
 * Loads the box list for an order number. PO and CPO orders use the JSON work-details service and
 * fill jsonobj; others use GetBoxNoByOperationNo and fill json. The handler checks jsonobj first,
 * then json, and otherwise reports no network. On success it replaces adapterass, resets the order
 * fields and refreshes the statistics.
 */
@SuppressLint("HandlerLeak")
public class GetAssignmentReceivingListThread extends Thread {
	JSONArray json = null;
	String InputStr = "";
	String ScanBy = "";
    JSONObject jsonobj=null;

	Context context;

	public GetAssignmentReceivingListThread(Context context,String inputStrt) {
		this.context = context;
		InputStr=inputStrt;
		final SharedPreferences sp = getSharedPreferences("User", MODE_PRIVATE);
		ScanBy = sp.getString("UserName", null);
		
	}

	public void run() {
		Looper.prepare();
		Message mess = new Message();

		 JSONObject object = new JSONObject();
		// Inputs from onKey always start with an accepted prefix, so the two-character substring
		// cannot throw. The PO test short-circuits before the three-character one.
		if(InputStr.substring(0, 2).toUpperCase().equals("PO")||InputStr.substring(0, 3).toUpperCase().equals("CPO"))
		{
		
				try {
				    object.put("swmsWorkOrder", InputStr);
		        } catch (JSONException e) {
					e.printStackTrace();
				}
					jsonobj=CommonMethods.GetUserImtreatedListToken("http://203.0.113.10:9091/scheduling/picking/operation/query-work-details",object.toString(),context);
			
					if (jsonobj == null) {
						mess.arg1 = Common.ERROR;
					} else {
						mess.arg1 = Common.SUCCESS;
						
					}
		}else
		{
			
			// The server answers with rows of packages; the first row also carries the header
			// fields read in the handler.
			json = CommonMethods.GetBoxNoByOperationNo(InputStr, GetDateAction, ScanBy);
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

	Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			if (jsonobj != null) {
				List<AssignmentEntity> packageIds = new ArrayList<AssignmentEntity>();
				try {
					// The items array holds orders, and each order carries its own packages array.
					JSONArray ordersArry =new JSONArray(jsonobj.getString("items"));
					for(int j=0;j<ordersArry.length();j++)
					{
						JSONArray packagesArry =new JSONArray(ordersArry.getJSONObject(j).getString("packages"));
						
					try {
					
						DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
						
						if(packagesArry.length()>0)
								{
								// The header fields are written inside the per-order loop, so the
								// last order with packages sets TotalCtns. OperationNo, LoadingNo
								// and the dates always come from the first order.
								TotalCtns=packagesArry.length();
								OperationNo=ordersArry.getJSONObject(0).getString("pxt");
								LoadingNo=packagesArry.getJSONObject(0).getString("loadingNo");
								// TruckOrder is kept only for one specific endCustomer code; for
								// every other customer it is cleared, so saves use LoadingNo.
								if(ordersArry.getJSONObject(0).getString("endCustomer").equals("C00339"))
								{
									TruckOrder=ordersArry.getJSONObject(0).getString("truckOrder");
								}else
								{
								TruckOrder="";	
								}
								scanboxpremin.setText(LoadingNo);
							
								try {
									CreateDate = sdf.parse(ordersArry.getJSONObject(0).getString("createDate"));
									CurrDate = sdf.parse(ordersArry.getJSONObject(0).getString("serverDate"));
									// DeviationDate is recomputed at each load. If parsing fails,
									// CreateDate becomes the current device time and the previous
									// deviation stays.
									DeviationDate=CurrDate.getTime()-System.currentTimeMillis();
								  
							    } catch (ParseException e) {
							    	CreateDate=new Date();
							         e.printStackTrace();
							    }
								
								}
				
						// Each package becomes a row; flag "Y" marks it as already confirmed by
						// the server.
						for (int i = 0; i < packagesArry.length(); i++) {
							
							AssignmentEntity ass = new AssignmentEntity();
							ass.setBoxNo(packagesArry.getJSONObject(i).getString("packageId").trim().toUpperCase());
							ass.setBinNo(packagesArry.getJSONObject(i).getString("binNo").trim().toUpperCase());
							ass.setReallyCheck(packagesArry.getJSONObject(i).getString("flag").trim().toUpperCase().toUpperCase().equals("Y")?true:false);
							packageIds.add(ass);
						}
						// The adapter is rebuilt after each order, so the final adapter holds the
						// packages of every order processed so far.
						myListView.setAdapter(null);
						adapterass = new AssignmentAdapter(AsjPickSplitGoodsActivity.this,
								packageIds);
						adapterass.AdjustTheOrder();
						myListView.setAdapter(adapterass);
						// A fully confirmed order clears OperationNo, so the next scan is treated
						// as a new order.
						if(adapterass.IsAllReallyChecked())
						{
							OperationNo="";
						}
						long ischecknum=updatescanboxpremintime(updateCostTime());
						boxscanrate.setText(ischecknum+"/"+TotalCtns);
						boxTextFocus();
					} catch (JSONException e) {
						e.printStackTrace();
					}}

				} catch (JSONException e) {
					e.printStackTrace();
				}
				

			}else if (json != null) {
			

				List<AssignmentEntity> packageIds = new ArrayList<AssignmentEntity>();
				try {
					

				DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
				if(json.length()>0)
				{
					// TotalCtns is parsed as an integer, so a non-numeric value throws
					// NumberFormatException, which the JSONException catch does not handle.
					TotalCtns=Integer.parseInt(json.getJSONObject(0).getString("TotalCtns"));
					LoadingNo=json.getJSONObject(0).getString("LoadingNo");
					TruckOrder=json.getJSONObject(0).getString("TruckOrder");
					OperationNo=json.getJSONObject(0).getString("OperationNo");
					scanboxpremin.setText(LoadingNo);
					
					// IsCollectDevice "1" prompts the operator to collect a device for this
					// LoadingNo. "4" records that a device is already out, so completing the order
					// later asks for its return.
					if(json.getJSONObject(0).getString("IsCollectDevice").equals("1"))
					{
						IsCollect="1";
						TpsEquipmentCollect("设备使用提醒","PDAPicking",LoadingNo,"","","");
					}else
					{
						if(json.getJSONObject(0).getString("IsCollectDevice").equals("4"))
						{
							IsCollect="2";
						}
					}
				
					try {
						CreateDate = sdf.parse(json.getJSONObject(0).getString("CreateDate"));
						CurrDate = sdf.parse(json.getJSONObject(0).getString("CurrDate"));
						DeviationDate=CurrDate.getTime()-System.currentTimeMillis();
					  
				    } catch (ParseException e) {
				    	CreateDate=new Date();
				         e.printStackTrace();
				    }
					
					}
	
			// Header and package data come from the same rows, so every row, including the first,
			// becomes a list entry.
			for (int i = 0; i < json.length(); i++) {
				
				AssignmentEntity ass = new AssignmentEntity();
				ass.setBoxNo(json.getJSONObject(i).getString("PackageID").trim().toUpperCase());
				ass.setBinNo(json.getJSONObject(i).getString("BinNo").trim().toUpperCase());
				ass.setReallyCheck(json.getJSONObject(i).getString("OperationFlag").trim().toUpperCase().toUpperCase().equals("Y")?true:false);
				packageIds.add(ass);
			}
			myListView.setAdapter(null);
			adapterass = new AssignmentAdapter(AsjPickSplitGoodsActivity.this,
					packageIds);
			adapterass.AdjustTheOrder();
			myListView.setAdapter(adapterass);
			if(adapterass.IsAllReallyChecked())
			{
				OperationNo="";
			}
			long ischecknum=updatescanboxpremintime(updateCostTime());
			boxscanrate.setText(ischecknum+"/"+TotalCtns);
			boxTextFocus();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		

			} else
			{
			    showNormalDialog(getResources().getString(R.string.No_Internet));
			}
		}
	};
}


/**
 * Marks a scanned box in the list without a server call: run only sends a success message. The
 * handler moves the previous box number into the preview field, ticks the box if the adapter finds
 * it, and otherwise shows a not-in-order message. In both cases it refocuses the box field.
 */
@SuppressLint("HandlerLeak")
public class ScanBoxNoThread extends Thread {
	
	String BoxsNo = "";
	Context context;

	public ScanBoxNoThread(Context context,String boxNo) {
		this.context = context;
		BoxsNo=boxNo;
		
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
		public void handleMessage(Message msg) {
			
		
		// The preview shows the box scanned before this one, so the preview must be set before
		// preScanBoxNo is updated.
		boxno_preview.setText(preScanBoxNo);
		preScanBoxNo = BoxsNo;
		int indexBoxNo = adapterass.getPositionByBoxNo(BoxsNo);
		if(indexBoxNo!=-1)
		{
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
		else
		{
			boxTextFocus();
			orderno_binno_boxno_edit.selectAll();
			orderno_binno_boxno_edit.setFocusable(true);
			orderno_binno_boxno_edit.setFocusableInTouchMode(true);
			orderno_binno_boxno_edit.requestFocus();
		    showNormalDialog("此箱号不属于当前操作单号");
		}
		
		}
	};

}

/**
 * Fetches the abnormal types for a tapped box and lets the operator choose several in a
 * multi-choice dialog. A non-empty choice is sent through DeleteExceptionBoxNoThread.
 */
@SuppressLint("HandlerLeak")
public class UpdateExceptionBoxThread extends Thread {
	JSONArray json = null;
	String BoxNo = "";
	String BinNo = "";
	String ScanBy="";
	ListView listView=null;
	Context context;

	public UpdateExceptionBoxThread(Context context,String boxNo,String binNo) {
		this.context = context;
		BoxNo=boxNo;
		BinNo=binNo;
		final SharedPreferences sp = getSharedPreferences("User", MODE_PRIVATE);
		ScanBy = sp.getString("UserName", null);
	}

	public void run() {
		Looper.prepare();
		Message mess = new Message();

		// Types are looked up by box number and the saved user only.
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

	Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			if (json != null) {
				try {
					 ArrayList<String> seleteValues = new ArrayList<String>();
					 // Each type is preselected when its BKFields value is "Y"; the labels come
					 // from SelectValue.
					 boolean[] arr = new boolean[json.length()];
					for(int i=0;i<json.length();i++)
					{
					    seleteValues.add(json.getJSONObject(i).getString("SelectValue").trim());
					    arr[i] =json.getJSONObject(i).getString("BKFields").trim().equals("Y")?true:false;	
					}
					// The item listener is empty. Choices are read only when the operator
					// confirms, from the dialog's list view.
					AlertDialog builder=new AlertDialog.Builder(AsjPickSplitGoodsActivity.this).setTitle(BoxNo)
							.setMultiChoiceItems(seleteValues.toArray(new String[0]), arr,
									new DialogInterface.OnMultiChoiceClickListener() {

										// dialog：当前显示的对话框 which：索引值
										// isChecked：选中为true，反之为false
										@Override
										public void onClick(
												DialogInterface dialog,
												int which, boolean isChecked) {

										}
									}).setPositiveButton("确定",
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
											    	// Checked labels are joined with a trailing comma;
											    	// for example, choosing items A and B sends "A,B,".
											    	String s="";
													for(int i=0;i<listViewException.getCount();i++)
													{
														if(listViewException.getCheckedItemPositions().get(i))
														{
														   s+=listViewException.getAdapter().getItem(i)+",";
														}
													}
													if(s.length()!=0){
													new Thread(new DeleteExceptionBoxNoThread(AsjPickSplitGoodsActivity.this,BoxNo,s)).start();
													}
												}
											})
											.setNegativeButton("取消", null).create();
										// The list view exists once create() has run. It is stored
										// before show() because the confirm handler reads it
										// through the activity field.
										listViewException = builder.getListView();
										builder.show();
										

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			else
			{
				Toast.makeText(AsjPickSplitGoodsActivity.this, getResources().getString(R.string.No_Internet), Toast.LENGTH_SHORT)
				.show();
			}
		}
	};
}

/**
 * Reports the chosen abnormal types for one box to the server and then marks that box as abnormal
 * in the list. The toast shows the server's msg text.
 */
@SuppressLint("HandlerLeak")
public class DeleteExceptionBoxNoThread extends Thread {
	String BoxsNo = "";
	String ExceptionList = "";
	String Flag;
	JSONArray json = null;
	Context context;
	String BinNos="";
	public DeleteExceptionBoxNoThread(Context context,String boxNo,String exceptionList) {
		BoxsNo=boxNo;
		ExceptionList=exceptionList;
		this.context = context;
		final SharedPreferences sp = getSharedPreferences("User", MODE_PRIVATE);
		// This class has no ScanBy field of its own, so this assignment writes the activity's
		// ScanBy.
		ScanBy = sp.getString("UserName", null);
		
	}

	public void run() {
		Message mess = new Message();
		Looper.prepare();
		// The box's bin is taken from the current list, so the box must still be in adapterass
		// when the thread runs.
		BinNos=adapterass.getObject(adapterass.getPositionByBoxNo(BoxsNo)).getBinNo();
		json = CommonMethods.ShippingBinNoAbnormal(OperationNo,BoxsNo,BinNos,ExceptionList,"",ScanBy,"Assignmentshipping");
		if (json == null) {
			mess.arg1 = Common.ERROR;
		} else {
			mess.arg1 = Common.SUCCESS;
			try {
				// Flag holds the server's message text for the toast; it stays null if reading it
				// fails.
				Flag=json.getJSONObject(0).getString("msg").toString();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		handler.sendMessage(mess);
		Looper.myLooper().quit();
		Looper.loop();
	}

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			int indexBoxNo = adapterass.getPositionByBoxNo(BoxsNo);
			if (json != null) {
			   // The box is marked abnormal whenever the server returns any result, whatever msg
			   // says.
			   adapterass.setIsAbnormalByBoxNo(BoxsNo);
				adapterass.notifyDataSetChanged();
				myListView.setAdapter(adapterass);
				myListView.setSelection(indexBoxNo);
				Toast.makeText(AsjPickSplitGoodsActivity.this, Flag, Toast.LENGTH_SHORT)
				.show();
				
			} else
			{
			    showNormalDialog(getResources().getString(R.string.No_Internet));
			}

		}
	};
}


/**
 * Saves one box or bin scan, or handles the PICKINGEND command, and applies the server's Flag. "Y"
 * confirms the checked boxes and, when every box is confirmed, closes the order. "X" reports an
 * invalid bin. "Z" asks for the loading number. PICKINGEND clears the order without a server call.
 */
@SuppressLint("HandlerLeak")
public class SaveAssignmentPickSplitListThread extends Thread {
	JSONArray json = null;
	String BinNo = "";
	String BoxNos="";
	/**
	 * The default "N" matches none of the handler's branches, so a failed Flag read only clears
	 * the bin field.
	 */
	String Flag="N";
	String PID="";
	Context context;
	public SaveAssignmentPickSplitListThread(Context context,String binno,String pid) {
		this.context = context;
		BinNo=binno;
		PID=pid;
		
		final SharedPreferences sp = getSharedPreferences("User", MODE_PRIVATE);
		// This writes the activity's ScanBy; run later replaces it with the user field's text.
		ScanBy = sp.getString("UserName", null);
	}

	public void run() {
		Looper.prepare();
		Message mess = new Message();
		adapterass.getIsCheck();
		
// The reset command is matched case-insensitively on the bin argument and skips the server
// entirely.
if("PICKINGEND".equals(BinNo.trim().toUpperCase()))
{
	mess.arg1 = Common.SUCCESS;
	Flag="PICKINGEND";
}
else
{
		// These views are read from the worker thread.
		String user = query.id(R.id.receiving_scan_user).getText().toString().trim();
		String device = query.id(R.id.receiving_scan_device).getText().toString().trim();
		ScanBy=user;
		
		String mac=Shippingzc.getMacAddr();
		// TruckOrder is sent as the order only when the scan was made against it; otherwise
		// LoadingNo is sent. For example, TruckOrder "T1" with bin "T1" saves under "T1".
		if(TruckOrder.toUpperCase().equals(BinNo.trim().toUpperCase())&&(!TruckOrder.equals("")))
		{
			json = CommonMethods.SaveBoxNoByOperationNo(TruckOrder,PID, BinNo,ScanBy,device,SaveDateAction,mac,"PDAPickingSplitCarton");
		}
		else{
			json = CommonMethods.SaveBoxNoByOperationNo(LoadingNo,PID, BinNo,ScanBy,device,SaveDateAction,mac,"PDAPickingSplitCarton");
		}
		if (json == null) {
			mess.arg1 = Common.ERROR;
		} else {
			mess.arg1 = Common.SUCCESS;
			try {
				Flag=json.getJSONObject(0).getString("Flag").toString();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
}
		
		handler.sendMessage(mess);
		Looper.myLooper().quit();
	}

	/**
	 * Created with this object, which in every call shown here happens on the UI thread, so the UI
	 * work below runs there.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.arg1 == Common.SUCCESS) {
				orderno_binno.setText("");
						
			// "Y": every checked row becomes confirmed and takes LoadingNo as its bin.
			if(Flag.equals("Y")){
				adapterass.setIsReallyChecked();
				adapterass.updateIsReallyCheckedBinNo(LoadingNo);
				
				if(adapterass.IsAllReallyChecked())
				{
					// A device still out when the order finishes triggers the return prompt.
					if(IsCollect.equals("2"))
					{
						IsCollect="2";
						TpsEquipmentCollect("归还设备提醒","PDAPicking",LoadingNo,"","",PackageID);
					}
					// The dialog arguments are evaluated before LoadingNo is cleared below; moving
					// the clearing earlier would pass empty numbers to the pallet prompt.
					showNormalDialogTips(TruckOrder,LoadingNo,ScanBy,"PDAPickingIntactCarton");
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
				long ischecknum=updatescanboxpremintime(updateCostTime());
				boxscanrate.setText(ischecknum+"/"+TotalCtns);
				boxTextFocus();
				boxno_preview.setText("");
				preScanBoxNo = "";
				boxTextFocus();
				}
			
				if(Flag.equals("X")){
					showNormalDialog("Invalid BinLocation or No Available BinLocation.");
					}
			
			
			if(Flag.equals("Z")){
				AlertDialog builder=new AlertDialog.Builder(AsjPickSplitGoodsActivity.this).setTitle(LoadingNo)
						.setMessage("Pls Scan ["+LoadingNo+"]")
						.setPositiveButton("Confirm", null)
						.create();
				
						// A message dialog with no items may return no list view here, and then
						// the list view used by the abnormal-type dialog is kept.
						if(builder.getListView()!=null)
						listViewException = builder.getListView();
															
						builder.show();
						
						boxTextFocus();
				}
			
			// Clears the order state like a finished order, but without the pallet prompt or
			// device return.
			if(Flag.equals("PICKINGEND"))
			{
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

		}else
		{
			
			// A null server result counts as no network, whatever the scan was.
			showNormalDialog((getResources().getString(R.string.No_Internet)));
		}
		}
	};
}


/**
 * Asks the server whether the scanned bin fits the box in the box field. Code 1 saves with that
 * bin, code 2 opens the device-rate screen, and any other code raises the siren and reports a
 * wrong bin. A null result shows nothing.
 */
@SuppressLint("HandlerLeak")
public class CheckBinThread extends Thread {
	JSONArray json = null;
	String InputStr = "";
	String ScanBy = "";
	String Device = "";
	String Meg="";
	Context context;

	/**
	 * inputStrt is the box-field text and _meg is the bin, matching the order used by onKey.
	 */
	public CheckBinThread(Context context,String inputStrt,String _meg) {
		this.context = context;
		InputStr=inputStrt;
		final SharedPreferences sp = getSharedPreferences("User", MODE_PRIVATE);
		ScanBy = sp.getString("UserName", null);
		Device = sp.getString("Device", null);
		Meg=_meg;
		
	}

	public void run() {
		Looper.prepare();
		Message mess = new Message();
		String mac=Shippingzc.getMacAddr();
		// The row position matching both box and bin is sent to the server as a decimal string.
		int binIndex=adapterass.getPositionByBoxNoBin(InputStr, Meg);
	    json = CommonMethods.CheckBinNo("CheckBinNo",LoadingNo, InputStr, ScanBy,mac,Meg,""+binIndex,"PDAPickingSplitCarton");

		if (json == null) {
			mess.arg1 = Common.ERROR;
		} else {
			mess.arg1 = Common.SUCCESS;
		}
		handler.sendMessage(mess);
		Looper.myLooper().quit();
	}

	Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			if (json != null) {
				
					JSONObject strObject;
					try {
						strObject = json.getJSONObject(0);
					
					if(strObject.getString("RowsID").equals("1"))
					{
						if(!TruckOrder.equals(""))
							{
							 // Both branches are identical: the bin goes in as the bin argument
							 // with an empty package id.
							 new Thread(new SaveAssignmentPickSplitListThread(AsjPickSplitGoodsActivity.this,Meg, "")).start();
							}else
							{
							 new Thread(new SaveAssignmentPickSplitListThread(AsjPickSplitGoodsActivity.this,Meg, "")).start();
							}
						
					}else if(strObject.getString("RowsID").equals("2"))
					{
						Intent intent = new Intent();
						intent.setClass(AsjPickSplitGoodsActivity.this, DeviceRateActivity.class);
						startActivity(intent);
						overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
					}else
					{
						// The siren call runs alongside the wrong-bin dialog, whose OK button
						// reselects the bin field.
						new Thread(new SirenThread(AsjPickSplitGoodsActivity.this,InputStr,Meg)).start();
						showNormalDialog("储位不正确！");
					}
					
					} catch (JSONException e) {
						e.printStackTrace();
					}



			}
			

		}
	};
}

/**
 * Closes a pallet on the server with the transfer number, order number and five-character bin from
 * showNormalDialogTips. Code 1 shows the returned pallet number in a toast; anything else shows
 * Mag in a dialog.
 */
@SuppressLint("HandlerLeak")
public class PickingPlateThread extends Thread {
	JSONArray json = null;
	String P_TxtNo ="";
	String P_SxtNo="";
	String P_BinNo="";
	String ScanBy = "";
	String Device = "";
	String Meg="";
	Context context;

	public PickingPlateThread(Context context,String _txtno,String _binno,String _sxtno) {
		this.context = context;
		final SharedPreferences sp = getSharedPreferences("User", MODE_PRIVATE);
		ScanBy = sp.getString("UserName", null);
		Device = sp.getString("Device", null);
		P_TxtNo=_txtno;
		P_SxtNo=_sxtno;
		P_BinNo=_binno;
		
		
	}

	public void run() {
		Looper.prepare();
		Message mess = new Message();
		String mac=Shippingzc.getMacAddr();
	    // The order number passed in as _sxtno is LoadingNo in every call shown.
	    json = CommonMethods.PDAPickingPlate("PalletEnd",P_TxtNo,"", ScanBy,mac,P_SxtNo,P_BinNo,"","PDAPickingSplitCarton");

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
				
					JSONObject strObject;
					try {
						strObject = json.getJSONObject(0);
					
					if(strObject.getString("RowsID").equals("1"))
					{
						Toast.makeText(AsjPickSplitGoodsActivity.this, "板号："+strObject.getString("Mag"), Toast.LENGTH_SHORT).show();
					}else {
						showNormalDialog(strObject.getString("Mag"));
					}
					
					} catch (JSONException e) {
						e.printStackTrace();
					}



			}
			

		}
	};
}


/**
 * Notifies the server of a wrong-bin scan, with the order, box, bin, user and device MAC. The
 * reply is not used, and the handler is empty.
 */
@SuppressLint("HandlerLeak")
public class SirenThread extends Thread {
	
	JSONArray json = null;
	String InputStr = "";
	String ScanBy= "";
	String Device= "";
	String Meg="";
	
	Context context;

	public SirenThread(Context context,String inputStrt,String _meg) {
		this.context = context;
		InputStr=inputStrt;
		final SharedPreferences sp = getSharedPreferences("User", MODE_PRIVATE);
		ScanBy = sp.getString("UserName", null);
		Device = sp.getString("Device", null);
		Meg=_meg;
	}

	public void run() {
		Looper.prepare();
		Message mess = new Message();
		String mac=Shippingzc.getMacAddr();
		
		json = CommonMethods.getSirenActrion("PDAAssignmentShippingIP", LoadingNo, InputStr, ScanBy,mac,Meg,"PDAPickingSplitCarton");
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
			
		
		}
	};
	

}


/**
 * Sends device-collection actions to the server by mode: 0 queries, 2 collects, 3 returns and 6
 * updates. The handler then sets IsCollect from the reply and may reopen TpsEquipmentCollect with
 * the server's Mag as the title and EquipmentName as the device.
 */
@SuppressLint("HandlerLeak")
public class EquipmentCollectThread extends Thread {
	int i=0;
	JSONArray json = null;
	String _ActionType = "";
	String _OrderNo = "";
	String _BinNo = "";
	String _Device = "";
	String _Pid="";
	/**
	 * The user name is read from preferences when the object is created.
	 */
	String _ScanBy=getSharedPreferences("User", MODE_PRIVATE).getString("UserName", null);
	Context context;
	

	public EquipmentCollectThread(Context context,String ActionType,String OrderNo,String Binno,String Device,String Pid,int i) {
		this.context = context;
		this._ActionType=ActionType;
		this._OrderNo=OrderNo;
		this._BinNo=Binno;
		this._Device=Device;
		this._Pid=Pid;
		this.i=i;
	}

	public void run() {
		Message mes = new Message();
		// Modes other than 0, 2, 3 and 6 make no call and leave json null.
		switch (i) {
		case 0:
			json = CommonMethods.getEquipmentCollect("PDAPicking","PDAPicking", _OrderNo,_Device, _BinNo, _ScanBy,_Pid);
			if (json == null) {
				mes.arg1 = Common.ERROR;
			} else {
				mes.arg1 = Common.SUCCESS;
			}
			break;
		case 2:
			json = CommonMethods.getEquipmentCollect("PDAPicking","CollectDevice", _OrderNo,_Device, _BinNo, _ScanBy,_Pid);
			if (json == null) {
				mes.arg1 = Common.ERROR;
			} else {
				mes.arg1 = Common.SUCCESS;
			}
			break;
		case 3:
			json = CommonMethods.getEquipmentCollect("PDAPicking","ReturnDevice", _OrderNo,_Device, _BinNo, _ScanBy,_Pid);
			if (json == null) {
				mes.arg1 = Common.ERROR;
			} else {
				mes.arg1 = Common.SUCCESS;
			}
			break;
		case 6:
			json = CommonMethods.getEquipmentCollect("UpdateEquipment","UpdateEquipment", _OrderNo,_Device, _BinNo, _ScanBy,_Pid);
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

		public void handleMessage(Message msg) {
			if (msg.arg1 == Common.SUCCESS) {

				try {
					switch (i) {
					case 0:
						JSONObject strObject = json.getJSONObject(0);
						
						
						
						// IsStill 1 means a device is still out: IsCollect becomes "2" and the
						// return dialog opens.
						if(strObject.getInt("IsStill")==1)
						{
							IsCollect="2";
							TpsEquipmentCollect(strObject.getString("Mag"),"PDAPicking",_OrderNo,strObject.getString("EquipmentName"),"",_Pid);
						}else
						{
							// RowsID 1 asks for a collection, 4 records a device already out, and
							// anything else means no device is needed.
							if(strObject.getInt("RowsID")==1)
							{
								IsCollect="1";
								TpsEquipmentCollect("设备使用提醒","PDAPicking",_OrderNo,strObject.getString("EquipmentName"),"",_Pid);
							}else
							{
								if(strObject.getInt("RowsID")==4)
								{
									IsCollect="2";
								}else
								{
									IsCollect="0";
								}
							}
						}

						break;

					// A positive RowsID after a collect sets "1" and shows the collect dialog
					// again with the server's message; otherwise IsCollect becomes "2".
					case 2:
						JSONObject strObject2 = json.getJSONObject(0);
						if(strObject2.getInt("RowsID")>0)
						{
							IsCollect="1";
							TpsEquipmentCollect(strObject2.getString("Mag"),"PDAPicking",_OrderNo,strObject2.getString("EquipmentName"),"",_Pid);
						}else
						{
							IsCollect="2";
						}
						break;
					// A positive RowsID after a return sets "2" and shows the return dialog again;
					// otherwise IsCollect becomes "0".
					case 3:
						JSONObject strObject3 = json.getJSONObject(0);
						if(strObject3.getInt("RowsID")>0)
						{
							IsCollect="2";
							TpsEquipmentCollect(strObject3.getString("Mag"),"PDAPicking",_OrderNo,strObject3.getString("EquipmentName"),"",_Pid);
						}else
						{
							IsCollect="0";
						}
						break;
						
						// An update always leaves IsCollect at "2", so completing the order
						// prompts a return.
						case 6:
								IsCollect="2";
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
}
}
