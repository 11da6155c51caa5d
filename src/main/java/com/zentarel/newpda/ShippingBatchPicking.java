/*
 * Scan screen for batch picking, where every scan lands in one text field and is sent on Enter. A
 * code starting with PXT loads its package list. Other codes are checked as cartons against that
 * PXT, and an SXT code sets the truck order and re-checks the last carton. Each request runs on a
 * new TepsThread worker that calls CommonMethods.GetChilisinPxtList and passes the result to the
 * worker's Handler. The handler picks its UI update from the first row's RowsId. The activity
 * fields PXT, TruckOrder and CartonNo are the state shared between the key handler, the workers
 * and the handler.
 */
package com.zentarel.newpda;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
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
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.zentarel.Common.CommonMethods;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import com.zentarel.Common.Common;

public class ShippingBatchPicking extends Activity implements View.OnKeyListener,View.OnFocusChangeListener{
	private LinearLayout ll_receivingscan,ll_ybsh,ll_kysh,ll_kdsh;
	private boolean  boo	= true;
	private List<String> data;
	/**
	 * PXT is the pick list being worked, CartonNo the last carton scanned, TruckOrder the last
	 * SXT; the empty string means none is held yet.
	 */
	private String DateType = "",ScanBy = "",Num = "",OrderNo = "",TXTs = "",PXT = "",TruckOrder = "",CartonNo	= "";
	public static final String Tag = "BatchPicking";
	private Spinner DropTruckCompany,DropCustomerName;
	/**
	 * Last non-empty response, replaced by the handler on each reply.
	 */
	JSONArray jsonData 					= null;
	private GridView mGridView = null;

	final List<String> photolist        = new ArrayList<String>();
	public String Signature				= "";

	private static final int REQUEST_SIGN = 1;// 手写签名
	private static final int REQUEST_CAM  = 2; // 相机拍照

	private ListView mList;
	private TextView tv_txt_orderno;

	private AQuery query;
	JSONArray jsonarry = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.i("Tag", "BatchPicking");
		getIntent();
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.new_shpping_batchpicking);
		addWidget();
		TextView title							= (TextView) this.findViewById(R.id.assignmentTitle);
		title.setText("批量拣货");
		SharedPreferences preferences 			= getSharedPreferences("User",MODE_PRIVATE);
		// The worker reads its own copy of the user name from the same preferences.
		ScanBy									= preferences.getString("UserName", null);
	}
	
	public void addGridView(){
	}
	
	public void addWidget(){
		TextView title									= (TextView) this.findViewById(R.id.assignmentTitle);
		title.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		mGridView										= (GridView)findViewById(R.id.load_truck_Grid);
		tv_txt_orderno									= (TextView)findViewById(R.id.tv_txt_orderno);
		query = new AQuery(this);
		query.id(R.id.txt_orderno).getEditText().setOnFocusChangeListener(this);
		// Key listener catches the scanner's Enter; the focus listener is registered but its
		// method is empty.
		query.id(R.id.txt_orderno).getEditText().setOnKeyListener(this);		//捕获键盘数据
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
	}
	
	 /**
	  * @param Tips
	  * 对话框提示
	  */
	private void showNormalDialog(String Tips){
		// The positive button only dismisses. The close button plays the default ringtone for 1.5
		// s by sleeping on the main thread, stops it, then calls show on the builder again, which
		// builds a new dialog, so the prompt reappears.
		AlertDialog.Builder normalDialog    = new AlertDialog.Builder(ShippingBatchPicking.this);
		normalDialog.setTitle("消息提示");
		normalDialog.setMessage(Tips);
		normalDialog.setPositiveButton("确定",new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});
		normalDialog.setNegativeButton("关闭",
				new DialogInterface.OnClickListener() {
					//播放提示声音

					@Override
					public void onClick(DialogInterface dialog, int which) {
						//播放
						Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
						Ringtone rt = RingtoneManager.getRingtone(getApplicationContext(), notification);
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

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		
			int id = v.getId();
			switch (id) {

			case R.id.txt_orderno:
				
				// Only ACTION_DOWN is handled, so one scan with Enter triggers once, not again on key
				// up.
				if(keyCode==KeyEvent.KEYCODE_ENTER &&event.getAction()==KeyEvent.ACTION_DOWN){
					// Input is trimmed and upper-cased, so " pxt12 " is handled as "PXT12".
					String strInput						= query.id(R.id.txt_orderno).getText().toString().trim().toUpperCase();

					// A new PXT clears the truck order and carton from the previous list before
					// fetching its rows with flag "0".
					if(strInput.startsWith("PXT"))
					{
						PXT			= "";
						TruckOrder	= "";
						CartonNo	= "";
						PXT			= strInput;
						new Thread(new TepsThread(ShippingBatchPicking.this, strInput,"0")).start();
					}
					else if(strInput.startsWith("SXT"))
					{
						// The SXT becomes TruckOrder, and the last stored carton is sent with flag
						// "1", so the check pairs that carton with this truck.
						TruckOrder	= strInput;
						//扫描SXT时验证是否扫描的是PXT一致相符
						new Thread(new TepsThread(ShippingBatchPicking.this, CartonNo,"1")).start();
					}
					else
					{
						// Codes with neither prefix count as cartons and are sent only while a PXT
						// is held; each reset elsewhere assigns the literal "" back.
						if(PXT != "")
						{
							CartonNo	= strInput;
							new Thread(new TepsThread(ShippingBatchPicking.this, strInput,"1")).start();
						}
					}
	

				}
				break;

			default:
				break;
			}
		// Returning false lets the text field still process the key itself.
		return false;
	}
	

	@SuppressLint("HandlerLeak")
	public class TepsThread extends Thread{
		/**
		 * Written by run on the worker and read by the handler after the message arrives.
		 */
		JSONArray json 		= null;
		String ScanBy		= "";
		String Device		= "";
		Context context;
		String _OrderNo		= "";
		String _CheckFlag   = "0";
		/**
		 * OrderNo is the PXT for flag "0" and the carton number for flag "1"; the user name and
		 * device come from the "User" preferences.
		 */
		public TepsThread(Context context,String OrderNo,String checkFlag) {
			this.context 	= context;
			SharedPreferences sp= getSharedPreferences("User",MODE_PRIVATE);
			ScanBy			= sp.getString("UserName", null);
			Device			= sp.getString("Device", null);
			_OrderNo		= OrderNo;
			_CheckFlag  	= checkFlag;
		}
		
		/**
		 * The Handler binds to the looper of the thread that constructs the worker. Workers are
		 * built in onKey and in handleMessage, both on the main thread, so this code may update
		 * views.
		 */
		Handler handler = new Handler(){
			@Override
			public void handleMessage(Message msg){
				
				// arg1 is not read, so a null result from a failed call takes the same else branch
				// as an empty list.
				if(json != null && json.length() > 0)
				{
					//更新 DISPLAY 数据
					jsonData				= json;
					try {
						// Only the first row's RowsId chooses the branch: "0" error dialog, "2"
						// prompt for SXT, "100" carton accepted, anything else list rows.
						String rowsId		= jsonData.getJSONObject(0).getString("RowsId");
						if(rowsId.equals("0"))
						{
							
							showNormalDialog(jsonData.getJSONObject(0).getString("Msg"));
							query.id(R.id.txt_orderno).text("");
							query.id(R.id.txt_orderno).getEditText().requestFocus();
							// A failed list fetch drops the PXT, so carton scans are ignored until
							// a new PXT is scanned.
							if(_CheckFlag.equals("0"))
								PXT				= "";
						}
						else if(rowsId.equals("2"))
						{
							query.id(R.id.txt_orderno).text("");
							query.id(R.id.txt_orderno).getEditText().requestFocus();
							query.id(R.id.tv_txt_tips).text(jsonData.getJSONObject(0).getString("Msg"));
							Toast.makeText(ShippingBatchPicking.this, "請輸入SXT", Toast.LENGTH_SHORT).show();
						}
						else if(rowsId.equals("100"))
						{
							query.id(R.id.txt_orderno).text("");
							query.id(R.id.txt_orderno).getEditText().requestFocus();
							query.id(R.id.tv_txt_tips).text("掃描成功當前:" +
									TruckOrder + "__" + jsonData.getJSONObject(0).getString("Sort"));

							// After an accepted carton the list is fetched again for the same PXT;
							// once that returns nothing, the else branch below reports the order
							// finished.
							new Thread(new TepsThread(ShippingBatchPicking.this, PXT,"0")).start();
						}
						else 
						{
							// Replies to a carton check (flag "1") that reach this branch only
							// clear the input; the list is redrawn only for list fetches.
							if(_CheckFlag.equals("0"))
							{
								Intent intent				= new Intent();
								
								ListView listview			= (ListView)findViewById(R.id.lv_main);
								listview.setAdapter(null);
								List<Map<String, Object>> list = new ArrayList<Map<String,Object>>();//存放ListItem
								// A row missing PackageID, BinNo, sort or TipsSxt throws inside
								// the per-row try and is skipped; tv_txt_tips1 ends up showing the
								// last good row's TipsSxt.
								for (int i = 0; i < json.length(); i++) {

									try {
										String PackageID		= json.getJSONObject(i).getString("PackageID");
										String BinNo			= json.getJSONObject(i).getString("BinNo");
										String sort				= json.getJSONObject(i).getString("sort");
										String TipsSxt			= json.getJSONObject(i).getString("TipsSxt");
										query.id(R.id.tv_txt_tips1).text(TipsSxt);
										Map<String, Object> map	= new HashMap<String, Object>();
										map.put("PackageID", PackageID);
										map.put("BinNo", BinNo);
										map.put("sort", sort);
										list.add(map);
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
								MyAdapterBatchPicking adapter		= new MyAdapterBatchPicking(ShippingBatchPicking.this, list);
								listview.setAdapter(adapter);
							}
							query.id(R.id.txt_orderno).text("");
							query.id(R.id.txt_orderno).getEditText().requestFocus();
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
					
			        
				}
				else
				{
					query.id(R.id.txt_orderno).text("");
					query.id(R.id.txt_orderno).getEditText().requestFocus();
					ListView listview			= (ListView)findViewById(R.id.lv_main);
					listview.setAdapter(null);
					// An empty or null reply marks the current PXT done and clears both PXT and
					// TruckOrder for the next list.
					query.id(R.id.tv_txt_tips).text("当前:" + PXT + "已完成");
					PXT				= "";
					TruckOrder		= "";
					Toast.makeText(ShippingBatchPicking.this, "此單號已完成", Toast.LENGTH_SHORT).show();
				}

			}
			
		};

		@Override
		public void run() {
			// The looper is quit before Looper.loop is entered, so loop returns at once and this
			// worker thread ends after sending its message.
			Looper.prepare();
			Message mess			= new Message();
			// PXT and TruckOrder are read when run executes, not when the worker is constructed,
			// so a scan made in between changes what is sent.
			if(_CheckFlag.equals("0"))
				json				= CommonMethods.GetChilisinPxtList(_OrderNo, "", "GetPxtList", "", ScanBy, Device,"");
			else if(_CheckFlag.equals("1"))
				json				= CommonMethods.GetChilisinPxtList(PXT, _OrderNo, "CheckPXT_PKG_SXT", TruckOrder, ScanBy, Device,"");
			
			if(json == null)
			{
				mess.arg1 = Common.ERROR;
			}
			else{
				mess.arg1 = Common.SUCCESS;
			}
			handler.sendMessage(mess);
			Looper.myLooper().quit();
			Looper.loop();
		}
	}
	
}
