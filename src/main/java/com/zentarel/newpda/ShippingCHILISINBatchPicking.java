/*
 * Runs a scanner-driven batch picking screen: the Enter key in txt_orderno routes each scan by its
 * prefix, and TepsThread workers call the server, with flag "0" loading the pick list of a PXT and
 * flag "1" checking a carton or TXT against the current PXT. PXT, TruckOrder and CartonNo are
 * activity fields that onKey writes and both run() and the handlers read, so a check sees whatever
 * values they hold when the worker runs. Each worker's Handler is built on the thread that
 * constructs the worker (the UI thread here), so result handling and widget updates happen there.
 * SaveThread separately saves a driver signature once and keeps the returned OrderNo.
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
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.zentarel.Common.CommonMethods;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import com.zentarel.Common.Common;

public class ShippingCHILISINBatchPicking extends Activity implements View.OnKeyListener,
		View.OnFocusChangeListener {
	public static final String Tag = "SpecialTasks";

	
	private LinearLayout ll_kysh;
	private LinearLayout ll_kdsh;
	private LinearLayout ll_ybsh;
	private LinearLayout ll_receivingscan;
	private Spinner DropTruckCompany;
	private Spinner DropCustomerName;

	private TextView tv_txt_orderno;

	
	private AQuery query;
	private ListView mList;
	private boolean boo = true;
	private String Type = "PDAReduceLog";

	private String DateType = "";
	private String ScanBy = "";
	private String Num = "";
	private String OrderNo ="";
	private String TXTs="";
	private String PXT= "";
	private String TruckOrder = "";
	private String CartonNo="";
	private List<String> data;
	JSONArray jsonData = null;
	
	private GridView mGridView = null;

	private static final int REQUEST_SIGN = 1;
	private static final int REQUEST_CAM = 2;

	final List<String> photolist = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.i("Tag", "SpecialTasks");
		this.getIntent();

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Android requires window features to be requested before content is added, so this must
		// stay ahead of setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		super.onCreate(savedInstanceState);

		setContentView(R.layout.new_shpping_batchpicking);

		addWidget();
		

		TextView title = (TextView) findViewById(R.id.assignmentTitle);
		title.setText("CHILISIN批量拣货");
		SharedPreferences sp = getSharedPreferences("User", MODE_PRIVATE);
		// Null when no user name has been stored; TepsThread and SaveThread read the same
		// preference themselves instead of this field.
		ScanBy = sp.getString("UserName", null);
	}

	private void Bind() {

		DropTruckCompany = (Spinner) findViewById(R.id.DropTruckCompany);

		// The spinner lists the AbbrName of every jsonData row whose CheckFlag is "0", after a
		// blank first entry, so jsonData must already hold the server rows when this runs.
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, getData("0"));// getData()方法返回的是一个List<String>列表的数据
		DropTruckCompany.setAdapter(adapter);
		// 添加事件Spinner事件监听
		DropTruckCompany
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						TextView truckCompany = (TextView) findViewById(R.id.TruckCompany);
						truckCompany.setText(arg0.getItemAtPosition(arg2).toString());
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {

					}
				});
	}

	/**
	 * Deletes every file directly under filePath. When deleteThisPath is true it also deletes
	 * the files one level down in each subfolder, but never any folder itself. Any failure, such
	 * as a missing directory where listFiles returns null, is only printed.
	 */
	public static void deleteFolderFile(String filePath,
			boolean deleteThisPath) {
		try {
			String StoragePaths = Environment.getExternalStorageDirectory()
					.getPath();
			File file = new java.io.File(filePath);

			File[] files = file.listFiles();

			for (int i = 0; i < files.length; i++) {
				if (files[i].isFile()) {

					File photoFile = new File(files[i].getPath());

					Log.d("photoPath -->> ", photoFile.getPath());
					photoFile.delete();

				} else {
					if (deleteThisPath) {
						File[] myfile = files[i].listFiles();
						for (int d = 0; d < myfile.length; d++) {
							File photoFile = new File(myfile[d].getPath());
							photoFile.delete();
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void BindAction(String DateType) {
		DropCustomerName = (Spinner) findViewById(R.id.DropCustomerName);

		// Same pattern as Bind, but the rows are filtered by the given CheckFlag and the choice is
		// mirrored into CustomerName.
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, getData(DateType));// getData()方法返回的是一个List<String>列表的数据
		DropCustomerName.setAdapter(adapter);
		// 添加事件Spinner事件监听
		DropCustomerName
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						TextView customerName = (TextView) findViewById(R.id.CustomerName);
						customerName.setText(arg0.getItemAtPosition(arg2).toString());
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {

					}
				});
	}

	// 初始化数据
	private List<String> getData(String checkFlag) {
		// The leading empty string gives the spinner a blank first choice; rows whose fields
		// cannot be read are skipped. For example, with rows flagged "0", "1", "0" and checkFlag
		// "0", the result is the blank plus the first and third AbbrName.
		List<String> data = new ArrayList<String>();
		data.add("");
		for (int j = 0; j < jsonData.length(); j++) {
			try {
				String TypeName = jsonData.getJSONObject(j)
						.getString("CheckFlag");
				if (checkFlag.equals(TypeName)) {
					data.add(jsonData.getJSONObject(j).getString("AbbrName"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		return data;
	}

	public void addGridView() {

	}

	public String Signature = "";

	public void addWidget() {

		((TextView) findViewById(R.id.assignmentTitle))
				.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						ShippingCHILISINBatchPicking.this.onBackPressed();
					}
				});

		 mGridView = (GridView) findViewById(R.id.load_truck_Grid);
		tv_txt_orderno = (TextView) findViewById(R.id.tv_txt_orderno);
		
		query = new AQuery(this);
		
		// Only the order-number field gets the listeners, so onKey sees only this view's id.
		query.id(R.id.txt_orderno).getEditText().setOnFocusChangeListener(this);
		query.id(R.id.txt_orderno).getEditText().setOnKeyListener(this);
		
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		

	}

	/**
	 * The positive button only dismisses. The negative one plays the default ringtone for 1.5
	 * seconds, blocking the UI thread, and then shows the same builder again, so the message comes
	 * back until the positive button is pressed.
	 */
	private void showNormalDialog(String Tips) {
		final android.app.AlertDialog.Builder normalDialog = new android.app.AlertDialog.Builder(
				ShippingCHILISINBatchPicking.this);
		normalDialog.setTitle("消息提示");
		normalDialog.setMessage(Tips);
		normalDialog.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

					}
				});
		normalDialog.setNegativeButton("关闭",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Uri uri = RingtoneManager
								.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
						Ringtone rt = RingtoneManager.getRingtone(
								getApplicationContext(), uri);
						rt.play();

						try {
							Thread.sleep(1500);
						} catch (InterruptedException e1) {
							e1.printStackTrace();
						}
						rt.stop();

						// 显示
						normalDialog.show();
					}
				});
		// 显示
		normalDialog.show();
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		int vid = v.getId();
		// Filtering on ACTION_DOWN makes one Enter press dispatch once instead of also on key-up.
		if (KeyEvent.KEYCODE_ENTER == keyCode && event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (vid) {
			case R.id.txt_orderno:
				String strInput= query.id(R.id.txt_orderno).getText().toString().trim().toUpperCase();
				// A new PXT clears the truck order and carton of the previous pick before its list
				// is loaded with flag "0".
				if(strInput.startsWith("PXT")){
					PXT="";
					TruckOrder="";
					CartonNo="";
					PXT= strInput;
					
					new Thread(new TepsThread(ShippingCHILISINBatchPicking.this,strInput,"0")).start();
				} else if(strInput.startsWith("TXT"))
				{
					TruckOrder= strInput;
					// A TXT is checked together with the carton scanned last, which run() pairs
					// with the current PXT and this TruckOrder.
					new Thread(new TepsThread(ShippingCHILISINBatchPicking.this,CartonNo,"1")).start();
				}else{
					// Any other code is treated as a carton and is checked only while a PXT is
					// active; without one the scan is ignored.
					if(PXT!=""){
						CartonNo=strInput;
						new Thread(new TepsThread(ShippingCHILISINBatchPicking.this,strInput,"1")).start();
					}
				}
				break;
			}
		}
		// Returning false leaves the key event to default handling as well.
		return false;
	}

	@SuppressLint("HandlerLeak")
	public class SaveThread extends Thread {
		JSONArray json = null;
		Context context;
		String ScanBy = "", Device = "";

		/**
		 * Created when the thread object is built, so it binds to the constructing thread's looper
		 * and updates the UI there.
		 */
		Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				// json stays null both when OrderNo was already set and when the call returned
				// null; only the first means the data is already saved.
				if(json==null){
					Toast.makeText(ShippingCHILISINBatchPicking.this, OrderNo.equals("") ? getResources().getString(R.string.No_Internet) : "現有數據已保存，新增扣分請退出重新進", Toast.LENGTH_SHORT).show();
				}else{
				try {
					if (json.getJSONObject(0).getString("RowsID").equals("0")) {
						showNormalDialog(json.getJSONObject(0).getString("Mag"));
					} else {	
						// On success the returned Mag becomes OrderNo, which stops run() from
						// calling the save again.
						OrderNo = json.getJSONObject(0).getString("Mag");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				}
			}
		};

		public SaveThread(Context context) {
			super();
			this.context = context;
			SharedPreferences sp = getSharedPreferences("User", MODE_PRIVATE);
			ScanBy = sp.getString("UserName", null);
			Device = sp.getString("Device", null);
		}

		public void run() {
			
			// The looper is quit before Looper.loop(), so this thread ends after posting its
			// single message.
			Looper.prepare();
			Message mess = new Message();
			String mac = Shippingzc.getMacAddr();
			// While OrderNo is set, json stays null and the handler reports the data as already
			// saved.
			if(OrderNo.equals("")){
			json = CommonMethods.SaveDriverSignature("SaveDriverSignature",TXTs,ScanBy,
					Device, mac);
			}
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
	public class TepsThread extends Thread {
		JSONArray json = null;
		Context context;
		String ScanBy = "", Device = "", _OrderNo = "",_CheckFlag="0";

		Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				// A null result and an empty list both take this branch: the input is cleared, the
				// list emptied and the current PXT shown as finished before PXT and TruckOrder are
				// reset.
				if (json == null || json.length() <= 0) {
					query.id(R.id.txt_orderno).text("");
					query.id(R.id.txt_orderno).getEditText().requestFocus();
					ListView listview = (ListView) findViewById(R.id.lv_main);
					listview.setAdapter(null);
					query.id(R.id.tv_txt_tips).text("当前:"+PXT+"已完成");
					PXT="";
					TruckOrder="";
					Toast.makeText(ShippingCHILISINBatchPicking.this, "此單號已完成", Toast.LENGTH_SHORT)
					.show();
				} else {
					jsonData=json;
					try {
						// RowsId selects the outcome: "0" is an error with a message, "2" asks for
						// a TXT, "100" is a successful check, and anything else is a list of pick
						// rows.
						String s = jsonData.getJSONObject(0).getString("RowsId");
						if(s.equals("0")){
							showNormalDialog(jsonData.getJSONObject(0).getString("Msg"));
							query.id(R.id.txt_orderno).text("");
							query.id(R.id.txt_orderno).getEditText().requestFocus();
							// Only a failed list load drops the PXT, so after a failed carton or
							// TXT check the same PXT stays active for the next scan.
							if(_CheckFlag.equals("0")){
								PXT="";
							}
						}else if(s.equals("2")){
							query.id(R.id.txt_orderno).text("");
							query.id(R.id.txt_orderno).getEditText().requestFocus();
							query.id(R.id.tv_txt_tips).text(jsonData.getJSONObject(0).getString("Msg"));
							Toast.makeText(ShippingCHILISINBatchPicking.this, "請輸入TXT", Toast.LENGTH_SHORT).show();
							
						}else if(s.equals("100")){
							query.id(R.id.txt_orderno).text("");
							query.id(R.id.txt_orderno).getEditText().requestFocus();
							// Shows the truck order and the Sort value the server returns for the
							// successful check.
							query.id(R.id.tv_txt_tips).  text("掃描成功當前:"+TruckOrder+"__"+jsonData.getJSONObject(0).getString("Sort"));

							Uri uri = RingtoneManager
									.getDefaultUri(RingtoneManager.TYPE_ALARM);
							Ringtone rt = RingtoneManager.getRingtone(
									getApplicationContext(), uri);
							// The alarm plays for 500 ms on the UI thread, then the PXT list is
							// reloaded with flag "0" so the rows reflect the check just made.
							rt.play();
							try {
								Thread.sleep(500);
							} catch (InterruptedException e1) {
								e1.printStackTrace();
							}
							rt.stop();
							new Thread(new TepsThread(ShippingCHILISINBatchPicking.this,PXT,"0")).start();
						} else{
						// Rows are shown only for a list load; other results that reach this
						// branch just clear and refocus the input.
						if(_CheckFlag.equals("0")){
							Intent intent = new Intent();
							ListView listview = (ListView) findViewById(R.id.lv_main);
							listview.setAdapter(null);
							List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
							for (int i = 0; i < json.length(); i++) {
								try {
									String TruckOrder = json.getJSONObject(i)
											.getString("TruckOrder");
									String ProjectNos= json.getJSONObject(i)
											.getString("ProjectNos");
									String BinNo= json.getJSONObject(i)
											.getString("BinNo");
									String IsAll= json.getJSONObject(i)
											.getString("IsAll");
									String CPKID= json.getJSONObject(i)
											.getString("CPKID");
									String POLine= json.getJSONObject(i)
											.getString("POLine");
									String counts= json.getJSONObject(i)
											.getString("counts");
									String sort= json.getJSONObject(i)
											.getString("sort");
									Map<String, Object> map = new HashMap<String, Object>();
									// The row label joins the truck order with its carton count,
									// for example TruckOrder "A1" and counts "5" give "A1-(5CTN)".
									map.put("TruckOrder",TruckOrder+"-("+counts+"CTN)");
									map.put("ProjectNos", ProjectNos);
									map.put("BinNo", BinNo);
									map.put("IsAll",  IsAll);
									map.put("CPKID", CPKID);
									map.put("POLine", POLine);
									map.put("sort", sort);
									list.add(map);
		
								} catch (JSONException e) {
									// A row missing any of these keys is left out of the list and
									// the rest are still shown.
									e.printStackTrace();
								}
							}
							MyAdapterCHILISINBatchPicking adapter = new MyAdapterCHILISINBatchPicking(ShippingCHILISINBatchPicking.this, list);
							listview.setAdapter(adapter);
							}
		
							query.id(R.id.txt_orderno).text("");
							query.id(R.id.txt_orderno).getEditText().requestFocus();
					}
					} catch (JSONException e) {
							e.printStackTrace();
					}
					}
			}
		};

		@SuppressLint("HandlerLeak")
		public TepsThread(Context context,String OrderNo,String CheckFlag) {
			super();
			this.context = context;
			SharedPreferences sp = getSharedPreferences("User", MODE_PRIVATE);
			ScanBy = sp.getString("UserName", null);
			Device = sp.getString("Device", null);
			// Holds the PXT when CheckFlag is "0" or the scanned carton when it is "1".
			_OrderNo =OrderNo;
			_CheckFlag=CheckFlag;
		}

		public void run() {
			Looper.prepare();
			Message mess = new Message();

			if(_CheckFlag.equals("0")){
			json = CommonMethods.GetChilisinPxtList(_OrderNo,
					"", "GetChilisinPxtList", "", ScanBy, Device,"");
			}else  if(_CheckFlag.equals("1")){
				// PXT and TruckOrder are read from the activity when the worker runs, not when it
				// is created.
				json = CommonMethods.GetChilisinPxtList(PXT, _OrderNo,
						"CheckPXT_PKG_TXT", TruckOrder, ScanBy, Device,"");
			}
			if (json == null) {
				mess.arg1 = Common.ERROR;
			} else {
				mess.arg1 = Common.SUCCESS;
			}
			handler.sendMessage(mess);
			// The looper is quit first, so loop() returns at once and this thread ends after
			// posting its message.
			Looper.myLooper().quit();
			Looper.loop();
		}
	}

}
