/*
 * Main menu screen for a handheld client. It shows the stored user name and starts a driver update
 * thread. Each menu button goes through CheckVersion, which runs a worker thread: it fetches the
 * server's version entry, optionally posts an order-state change, and for the to-do button logs in
 * and queries assigned orders. The worker then posts to a Handler on the UI thread. That handler
 * either prompts for an update, shows the first pending order with accept and reject buttons
 * (which call CheckVersion again), or opens the activity matching the button. The back key and the
 * exit button toggle an exit popup.
 */
package com.zentarel.newmodule;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.zentarel.Common.CommonMethods;
import com.zentarel.newpda.DeviceRateActivity;
import com.zentarel.newpda.R;
import com.zentarel.newpda.StopActivity;
import com.zentarel.newpda.UserUntreatedActivity;
import com.zentarel.update.UpdateDriverThread;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.zentarel.Common.Common;

public class MainGuideActivity extends Activity implements View.OnClickListener {
	public final static String Tag = "NewMainActivity";
	private String UserName;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// When the launch intent only brings an existing task to the front, the activity closes at
		// once so no second copy stacks on top. super.onCreate must still be called first, because
		// the framework requires it even for an activity that finishes immediately.
		if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {  
            super.onCreate(savedInstanceState);
            finish();  
        }else{
		Log.i("Tag", Tag);
		// requestWindowFeature must run before any content is set, so the window flags come before
		// super.onCreate and setContentView.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		addWidget();
        }
	}

	private AQuery query;
	public void addWidget(){
		query = new AQuery(this);  
		layout=(LinearLayout)findViewById(R.id.main_layout);
		ll_stop=(Button)findViewById(R.id.ll_stop);
		ll_stop.setOnClickListener(this);
		ll_exit=(Button)findViewById(R.id.ll_exit);
		ll_exit.setOnClickListener(this);
		// The "User" preferences are the same store the worker constructor reads credentials from;
		// if no UserName has been saved, the label shows nothing.
		SharedPreferences sp = getSharedPreferences("User", MODE_PRIVATE); 
		UserName = sp.getString("UserName", null);
		username=(TextView)findViewById(R.id.username);
		username.setText(UserName);
		new Thread(new UpdateDriverThread(this)).start();
	}
	@Override
	public void onClick(View v) {
		int id = v.getId();
    	Intent meetingIntent = new Intent();
		switch (id) {
		case R.id.ll_stop:{
			CheckVersion("ll_stop",0,"","","");
		}
		break;
		case R.id.ll_exit:{
			poputWindowShow();
		}
		break;
		case R.id.ll_receiving:{
			CheckVersion("ll_receiving",0,"","","");
		}
		break;
		case R.id.ll_picking:{
			CheckVersion("ll_picking",0,"","","");
		}
		break;
		case R.id.ll_shipping:{
			CheckVersion("ll_shipping",0,"","","");
		}
		break;
		case R.id.ll_dbsx:{
			CheckVersion("ll_dbsx",0,"","","");
		}
		break;
		case R.id.ll_sblygh:{
			CheckVersion("ll_sblygh",0,"","","");
		}
		break;
		case R.id.ll_others:{
			CheckVersion("ll_others",0,"","","");
		}
		break;
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
 
		// A repeat count of 0 restricts this to the first press, so holding the back key does not
		// toggle the popup again and again.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			poputWindowShow();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * Chooses what the next poputWindowShow call does: true builds and shows the popup, false
	 * dismisses it.
	 */
	private boolean boo = true;
	public void poputWindowShow() {
		if (boo) {
			addpoputWindow();
			popupWindow.showAtLocation(layout,Gravity.CENTER,0,0);
			boo = false;
		} else {
			popupWindow.dismiss();
			boo = true;
		}
	}
	private PopupWindow popupWindow;
	@SuppressLint("InlinedApi")
	public void addpoputWindow() {
		// The popup and its listeners are built once, on first use, and then reused for every
		// later toggle.
		if (popupWindow == null) {
			LayoutInflater inflater = LayoutInflater.from(this);
			View view = inflater.inflate(R.layout.exit, null);
			popupWindow = new PopupWindow(view, LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
			popupWindow.setAnimationStyle(R.style.AnimationPreview);
			Button linearXT = (Button) view.findViewById(R.id.exit_clear);
			Button linearLFS = (Button) view.findViewById(R.id.exit_submit);
			linearXT.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					popupWindow.dismiss();
				}
			});
			linearLFS.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Sends the user to the home screen and then ends the whole process with
					// System.exit, rather than only finishing this activity.
					Intent intent = new Intent(Intent.ACTION_MAIN);  
	                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);  
	                intent.addCategory(Intent.CATEGORY_HOME);  
	                startActivity(intent);  
	                System.exit(0);  
				}
			});
		}
		// A popup that is already visible is dismissed here, so the showAtLocation call that
		// follows in poputWindowShow starts from a hidden window.
		if (popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}
	LinearLayout layout;
	private LinearLayout ll_receiving,ll_picking,ll_shipping,ll_dbsx,ll_sblygh,ll_others;
	private Button ll_exit,ll_stop;
	private TextView username;
	/**
	 * Local client version. It is compared with the server's SelectValue and shown in the update
	 * dialog title.
	 */
	private String NewVersion="5.1";
	/**
	 * The flag i picks the server action. 0 only navigates; 100 rejects an order with the reason
	 * in Orderid's Meg; any other non-zero value records that value as the order's state. The
	 * return value is always true.
	 */
	protected boolean CheckVersion(String inputStrt,int i,String Orderid,String Meg,String actionId) {
		new Thread(new GetAssignmentShippingListThread(MainGuideActivity.this,inputStrt,i,Orderid,Meg,actionId)).start();
		return true;
	}
	@SuppressLint("HandlerLeak")
	public class GetAssignmentShippingListThread extends Thread {
		/**
		 * Written by run on the worker thread and read by handleMessage after sendMessage, so the
		 * message queue orders the write before the read.
		 */
		JSONArray json=null;
		JSONObject jsonTips=null;
		String InputStr="";
		String ScanBy="";
		String Device="";
		String PassWord="";
		String orderid="";
		String Meg="";
		String ActionId="";
		int flage=0;
          /**
           * Runs on the thread that creates the worker, which reads the login name, password and
           * device number from the activity's "User" preferences.
           */
          public GetAssignmentShippingListThread(Context context,String inputStrt,int i,String order_id,String meg,String actionId) {
			this.context=context;
			InputStr=inputStrt;
			flage=i;
			ActionId=actionId;
			orderid=order_id;
			Meg=meg;
			SharedPreferences sp = getSharedPreferences("User", MODE_PRIVATE); 
			ScanBy= sp.getString("UserName", null);
			PassWord= sp.getString("PassWord", null);
			Device= sp.getString("Device", null);
		}
		Context context;
		@Override
		public void run() {
			// A looper on the worker thread lets the Toast in the reject branch be created off the
			// UI thread.
			Looper.prepare();
			Message mess=new Message();
			json= CommonMethods.CheckVersion(ScanBy);
			//100：拒绝并填写原因  其他非0：记录订单状态
			if(flage==100){
				// A reject with an empty reason only shows a toast, and no request is sent.
				if(!Meg.equals("")){
					JSONObject object1 = new JSONObject();
					try {
						object1.put("swmsId", orderid);
						object1.put("processMode", 1);
						object1.put("desc", Meg);
						object1.put("clientType", 1);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// An ActionId that matches none of the listed codes keeps this default path.
					String Url= "/scheduling/racking/operation/recovery";
					if(ActionId.equals("65538")){
						//接货
						Url= "/scheduling/collecting/operation/recovery";	
					}else if(ActionId.equals("65539")){
						//上架任务
						Url= "/scheduling/racking/operation/recovery";
					}else if(ActionId.equals("131073")){
						//出库
						Url= "/scheduling/picking/operation/recovery";
					}else if(ActionId.equals("135168")){
						//生产
						Url= "/scheduling/producting/operation/recovery";
					}
					// The path is appended to the fixed host; the response is not kept.
					CommonMethods.GetUserImtreatedListToken("http://203.0.113.10:9091"+Url, object1.toString(),context);
				}else{
					Toast.makeText(context, "拒绝请填写原因", Toast.LENGTH_SHORT).show();
				}
			}else if(flage!=0&&flage!=100){
				JSONObject object1 = new JSONObject();
				try {
					object1.put("swmsId", orderid);
					object1.put("processMode", flage);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				CommonMethods.GetUserImtreatedListToken("http://203.0.113.10:9091/scheduling/general/record-order-state", object1.toString(),context);
			}
			 // Only the to-do button logs in again and then queries assigned orders with accept
			 // set to 2, from a fixed start date up to today's date in yyyy-MM-dd. The response is
			 // stored in jsonTips for the handler.
			 if(InputStr=="ll_dbsx"){
				JSONObject object1 = new JSONObject();
				try {
					object1.put("loginName",ScanBy);
					object1.put("loginPassword", PassWord);
					object1.put("deviceNo", Device);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				CommonMethods.GetUserImtreatedListToken("http://203.0.113.10:9091/user/login", object1.toString(),context);
				JSONObject object2 = new JSONObject();
				try {
					object2.put("endDate",new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
					object2.put("beginDate", "2019-05-01");
					object2.put("userCode",ScanBy);
					object2.put("accept",2);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				jsonTips=CommonMethods.GetUserImtreatedListToken("http://203.0.113.10:9091/scheduling/general/query-user-assign-orders", object2.toString(),context);
			}
			 // arg1 reflects only whether the version lookup returned data, not the outcome of the
			 // order requests.
			 if(json==null){
				mess.arg1=Common.ERROR;
			}else{
				mess.arg1=Common.SUCCESS;
			}
			 handler.sendMessage(mess);
			Looper.myLooper().quit();
			Looper.loop();
		}
		/**
		 * Created in a field initializer, so it runs inside the constructor. CheckVersion calls
		 * the constructor on the UI thread, which binds this handler to the main looper, so
		 * handleMessage can show dialogs and start activities.
		 */
		Handler handler=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				Intent meetingIntent = new Intent();
				//PDA版本检查
				String Version="";
				String IsUpdate="";
				try {
					// With no version data, Version and IsUpdate stay empty, the update check
					// fails, and the code moves on to orders and navigation.
					if(json!=null){
					Version=   json.getJSONObject(0).getString("SelectValue");
					IsUpdate=   json.getJSONObject(0).getString("SelectText");
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				// The update prompt blocks navigation only when SelectText is "1" and SelectValue
				// differs from NewVersion; for example, "5.2" against "5.1" shows the dialog.
				if(IsUpdate.equals("1") &&!Version.equals(NewVersion)){
					showNormalDialog("PDA有最新版本"+Version+"請前往：http://172.16.4.103:8089進行下載，安裝前請手動卸載當前程序。");
				}else{
					JSONArray ordersArry=null;
					try {
						// jsonTips is filled only for the to-do button, so every other button
						// skips to navigation.
						if(jsonTips!=null){
							ordersArry=new JSONArray(jsonTips.getString("orders"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// Only the first returned order is shown; any further orders appear after it
					// is accepted or rejected, because each choice re-runs the query.
					if(ordersArry!=null&&ordersArry.length()>0){
						try {   
							String workId=ordersArry.getJSONObject(0).getString("workOrder");
							String orderId=ordersArry.getJSONObject(0).getString("orderId");
							String endCustomer=ordersArry.getJSONObject(0).getString("endCustomer");
							String originalCount=ordersArry.getJSONObject(0).getString("ctns");
							String count=ordersArry.getJSONObject(0).getString("lctns");
							String actionId=ordersArry.getJSONObject(0).getString("actionId");
							String dateStr="";
							String EndDateStr="";
							String assignBeginTime="";
							String assignEndTime="";
							try {
								dateStr=ordersArry.getJSONObject(0).getString("assignBeginTime");
								EndDateStr=ordersArry.getJSONObject(0).getString("assignEndTime");
								// If parsing fails, whatever was set before the failure is kept.
								// For example, if the begin time fails, both times stay empty and
								// the message ends with a bare "~".
								SimpleDateFormat dateFormat = new SimpleDateFormat("yyy-MM-dd HH:mm:ss");
								Date beginDate = dateFormat.parse(dateStr);
								Date EndDate = dateFormat.parse(EndDateStr);
								SimpleDateFormat dateFormat1 = new SimpleDateFormat("MM-dd HH:mm");
								assignBeginTime=dateFormat1.format(beginDate);
								dateFormat1= new SimpleDateFormat("HH:mm");
								assignEndTime=dateFormat1.format(EndDate);
							} catch (ParseException e) {
								e.printStackTrace();
							}
							// When ctns is "0", the count shown is lctns under the first label;
							// otherwise ctns is shown under the second label.
							showNormalDialogTips(workId,endCustomer+"    "+(originalCount.equals("0")?"原箱数："+count:"分箱数："+originalCount)+"    "+assignBeginTime+"~"+assignEndTime,orderId,InputStr,actionId);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}else if(InputStr=="ll_receiving"){
						meetingIntent.setClass(MainGuideActivity.this, ReceivingActivity.class);
						startActivity(meetingIntent);
						overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
					}else if(InputStr=="ll_picking"){
						meetingIntent.setClass(MainGuideActivity.this, PickingCenterActivity.class);
						startActivity(meetingIntent);
						overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
					}else if(InputStr=="ll_shipping"){
						meetingIntent.setClass(MainGuideActivity.this, ShippingActivity.class);
						startActivity(meetingIntent);
						overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
					}else if(InputStr=="ll_others"){
						meetingIntent.setClass(MainGuideActivity.this, OthersActivity.class);
						startActivity(meetingIntent);
						overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
					}else if(InputStr=="ll_stop"){
						meetingIntent.setClass(MainGuideActivity.this, StopActivity.class);
						startActivity(meetingIntent);
						overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
					}else if(InputStr=="ll_dbsx"){
						meetingIntent.setClass(MainGuideActivity.this, UserUntreatedActivity.class);
						startActivity(meetingIntent);
						overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
					}else if(InputStr=="ll_sblygh"){
						meetingIntent.setClass(MainGuideActivity.this, DeviceRateActivity.class);
						startActivity(meetingIntent);
						overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
					}
				}
			}
		};
	}
	
	//  申請新版本 
	private void showNormalDialog(String Tips){
		AlertDialog.Builder normalDialog = 
				new AlertDialog.Builder(MainGuideActivity.this);
		normalDialog.setTitle("PDA當前版本："+NewVersion);
		normalDialog.setMessage(Tips);
		normalDialog.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent();
						intent.setAction("android.intent.action.VIEW");
						Uri content_url = Uri.parse("http://203.0.113.20:8089");
						intent.setData(content_url);
						startActivity(intent);
					}
				});
		normalDialog.setNegativeButton("关闭", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		normalDialog.show();
	}

	/**
	 * Accept sends flag 4 and reject sends flag 100 with the text typed into edit_text. Both pass
	 * the same tag back to CheckVersion, so the version check, order query and navigation run
	 * again after the choice.
	 */
	private void showNormalDialogTips(String Title,String Message,final String OrderId,final String InputStr1,final String actionId){
		AlertDialog.Builder normalDialog = 
				new AlertDialog.Builder(MainGuideActivity.this);
		final View dialogView = LayoutInflater.from(this).inflate(R.layout.userdialogview,null);
		normalDialog.setTitle(Title);
		normalDialog.setMessage(Message);
		normalDialog.setView(dialogView);
		normalDialog.setPositiveButton("接受",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						CheckVersion(InputStr1,4,OrderId,"",actionId);
					}
				});
		normalDialog.setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				EditText edit_text = (EditText) dialogView.findViewById(R.id.edit_text);
				String Meg=edit_text.getText().toString();
				CheckVersion(InputStr1,100,OrderId,Meg,actionId);
			}
		});
		normalDialog.show();
	}
}
