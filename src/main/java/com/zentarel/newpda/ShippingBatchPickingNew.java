/*
 * Runs a scanner-driven batch picking screen, where each Enter press in the order field is sorted
 * by prefix into a PXT list, an SXT truck order, a carton or a bin. The scan state lives in the
 * activity fields PXT, TruckOrder, CartonNo and BinNo. TepsThread workers call
 * CommonMethods.GetPickingTogetherList: flag "0" loads the package list for a PXT, and flag "1"
 * submits the current PXT, carton, truck order and bin. A Handler reads the reply's RowsId, then
 * shows messages, refills the list and reloads the PXT list after a successful pick. A PXT must be
 * scanned before a carton, and a carton before its bin.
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

public class ShippingBatchPickingNew extends Activity implements View.OnKeyListener, View.OnFocusChangeListener {
	
	private boolean boo = true;
	private String DateType = "";
	private Spinner DropCustomerName;
	private Spinner DropTruckCompany;
	private List<String> data;
	private String ScanBy = "";
	private String Num = "";
	private String OrderNo = "";
	private String TXTs = "";
	private LinearLayout ll_receivingscan;
	private LinearLayout ll_ybsh;
	private LinearLayout ll_kysh;
	private LinearLayout ll_kdsh;
	

	/* AQuery */
	private AQuery query;

	/* data */
	JSONArray jsonData = null;
	private static final int REQUEST_SIGN = 1;
	private static final int REQUEST_CAM = 2;
	public static final String Tag = "BatchPickingNew";
	private GridView mGridView = null;
	private ListView mList;

	final List<String> photolist = new ArrayList<String>();
	public String Signature = "";
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.i("Tag", "BatchPickingNew");
		Intent intent = getIntent();
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// The no-title feature has to be requested before setContentView, or Android throws when
		// the window is already decorated.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_shpping_batchpicking);
		addWidget();
		((TextView) findViewById(R.id.assignmentTitle)).setText("批量拣货");
		SharedPreferences sp = getSharedPreferences("User", MODE_PRIVATE);
		// The logged-in user name comes from the "User" preferences, the same store TepsThread
		// reads for UserName and Device.
		ScanBy = sp.getString("UserName", null);
	}

	public void addGridView() {

	}
	private TextView tv_txt_orderno;
	@SuppressWarnings("deprecation")
	public void addWidget() {

		((TextView) findViewById(R.id.assignmentTitle)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		mGridView = (GridView) findViewById(R.id.load_truck_Grid);
		tv_txt_orderno=(TextView)this.findViewById(R.id.tv_txt_orderno) ;
		
		query = new AQuery(this);
		// Registering this activity as key listener is what routes every scanner Enter on
		// txt_orderno into onKey.
		query.id(R.id.txt_orderno).getEditText().setOnFocusChangeListener(this);
		query.id(R.id.txt_orderno).getEditText().setOnKeyListener(this);
	
	}

	@Override
	public void onFocusChange(View view, boolean b) {
	}

	/**
	 * 普通对话框，按钮两个
	 **/
	private void showNormalDialog(String Tips) {
		// The builder is final so the close button's handler can show it again.
		final AlertDialog.Builder normalDialog = new AlertDialog.Builder(this);
		normalDialog.setTitle("消息提示");
		normalDialog.setMessage(Tips);
		normalDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});
		// Pressing close plays the default ringtone for about 1.5 seconds, then builds and shows
		// the same message again, so the prompt only goes away through the confirm button.
		normalDialog.setNegativeButton("关闭", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
				Ringtone rt = RingtoneManager.getRingtone(getApplicationContext(), uri);
				rt.play();
				try {
					Thread.sleep(1500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				rt.stop();
				// 显示
				normalDialog.show();

			}
		});
		normalDialog.show();
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		int id = v.getId();
		// Only the key-down half of Enter is handled, so one scan triggers one action rather than
		// two.
		if (KeyEvent.KEYCODE_ENTER == keyCode && event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (id) {
			case R.id.txt_orderno:
			    
				String strInput = query.id(R.id.txt_orderno).getText().toString().trim().toUpperCase();
				// A new PXT resets the truck order and carton before loading its package list with
				// flag "0".
				if (strInput.startsWith("PXT"))
				{
					PXT="";
					TruckOrder="";
					CartonNo = "";
					PXT = strInput;
					Thread thread = new Thread(new TepsThread(this,strInput, "0"));
					thread.start();
				} 
				else if (strInput.startsWith("SXT"))
				{
					
					TruckOrder = strInput;
					// With flag "1" the worker ignores the passed order value and sends the
					// activity fields PXT, CartonNo, TruckOrder and BinNo as they are when run()
					// executes.
					Thread thread = new Thread(new TepsThread(this,CartonNo, "1"));
					thread.start();
				}
				else
				{ 
				 
					// Carton and bin scans are ignored until a PXT is held; the first scan after
					// that is taken as the carton and the next one as the bin.
					if (PXT != "") {
						if (CartonNo == "") {
							
							// The carton is stored before it is checked against the loaded list,
							// and cleared again when this check fails so the next scan is taken
							// as a carton.
							CartonNo = strInput;
							String CheckPkg = "";
							// The carton is matched case-insensitively against PackageID in the
							// last list loaded with flag "0"; if no list has been loaded, no
							// carton can match.
							for (int j = 0; jsonarry != null && j < jsonarry.length(); j++) {
								try {
									if (jsonarry.getJSONObject(j).getString("PackageID")
											.toUpperCase().equals(strInput.toUpperCase())) {
										CheckPkg = "1";
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}

							if (CheckPkg == "") {
								CartonNo = "";
								showNormalDialog("箱號掃描錯誤");
							} else {
								Toast.makeText(ShippingBatchPickingNew.this, "請掃描儲位", Toast.LENGTH_SHORT).show();
							}
						} else {
							// A bin scan completes the set, and the submit sends the held carton
							// with this bin.
							BinNo = strInput;
							Thread thread = new Thread(new TepsThread(this,strInput, "1"));
							thread.start();
						}
					}
				}
				break;
			default:
				break;
			}
		}
		// Returning false lets the EditText still handle the key itself.
		return false;
	}
	
	/**
	 * Holds the package list from the most recent flag "0" load and is used to check carton scans.
	 */
	JSONArray jsonarry = null;
	
	private String PXT="";
	private String TruckOrder="";
	private String CartonNo="";
	private String BinNo="";
	
	
	@SuppressLint("HandlerLeak")
	public class TepsThread extends Thread {
		JSONArray json = null;
		String ScanBy = "";
		String Device = "";
		String _OrderNo = "";
		String _CheckFlag = "0";
		Context context;

		public TepsThread(Context context,String OrderNo,String CheckFlag) {
			this.context = context;
			SharedPreferences sp =getSharedPreferences("User", MODE_PRIVATE);
			ScanBy = sp.getString("UserName", null);
			Device = sp.getString("Device", null);
			_OrderNo=OrderNo;
			_CheckFlag=CheckFlag;
		}

		@SuppressLint("HandlerLeak")
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (json != null && json.length() > 0) {
					jsonData = json;
				
					try {
						// Only the first row's RowsId decides the outcome: "0" is an error, "2"
						// asks for an SXT, "100" is a successful pick, and anything else is a
						// package list.
						String rowsId = jsonData.getJSONObject(0).getString("RowsId");
						if (rowsId.equals("0")) {
							 
							showNormalDialog(jsonData.getJSONObject(0).getString("Msg"));
							query.id(R.id.txt_orderno).text("");
							query.id(R.id.txt_orderno).getEditText().requestFocus();
							// A failed list load drops the PXT, so carton scans are refused until
							// a valid PXT is scanned.
							if (_CheckFlag .equals("0"))
									PXT = "";
						}
						else if (rowsId.equals("2")) {
							query.id(R.id.txt_orderno).text("");
							query.id(R.id.txt_orderno).getEditText().requestFocus();
							query.id(R.id.tv_txt_tips).text(jsonData.getJSONObject(0).getString("Msg"));
							Toast.makeText(ShippingBatchPickingNew.this, "請輸入SXT", Toast.LENGTH_SHORT).show();
				        }
						else if (rowsId.equals("100")) {
							query.id(R.id.txt_orderno).text("");
							query.id(R.id.txt_orderno).getEditText().requestFocus();
							query.id(R.id.tv_txt_tips).text("掃描成功當前:"+TruckOrder+"__"+jsonData.getJSONObject(0).getString("Sort"));
							// After a successful pick the carton and bin are cleared and the PXT
							// list is fetched again, so the screen shows the packages still left.
							CartonNo="";
							BinNo="";
							Thread thread = new Thread(new TepsThread(ShippingBatchPickingNew.this,PXT, "0"));
							thread.start();

				        } else {
							// Only a flag "0" reply replaces jsonarry and the list view; a flag
							// "1" reply that is a plain list only clears the input.
							if (_CheckFlag .equals("0")) {
								jsonarry = json;
							Intent intent = new Intent();
							ListView listview = (ListView) findViewById(R.id.lv_main);
							listview.setAdapter(null);
							List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
								for (int i = 0; i < json.length(); i++) {
									
									try {
										String PackageID = json.getJSONObject(i).getString("PackageID");
										String BinNo = json.getJSONObject(i).getString("BinNo");
										String sort = json.getJSONObject(i).getString("sort");
										String TipsSxt = json.getJSONObject(i).getString("TipsSxt");
										// TipsSxt is set row by row, so the last row's value stays
										// on screen.
										query.id(R.id.tv_txt_tips1).text(TipsSxt);
										Map<String, Object> map = new HashMap<String, Object>();

										map.put("PackageID", PackageID);
										map.put("BinNo", BinNo);
										map.put("sort", sort);
										list.add(map);
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
								MyAdapterBatchPicking adapter = new MyAdapterBatchPicking(ShippingBatchPickingNew.this, list);
								listview.setAdapter(adapter);
							} 
								query.id(R.id.txt_orderno).text("");
								query.id(R.id.txt_orderno).getEditText().requestFocus();
						}
					} 
				catch (JSONException e) {
					e.printStackTrace();
				}
				} else {
					// A null or empty reply means the PXT has nothing left to pick, so the list is
					// cleared and PXT and TruckOrder are reset.
					query.id(R.id.txt_orderno).text("");
					query.id(R.id.txt_orderno).getEditText().requestFocus();
					ListView listview = (ListView) findViewById(R.id.lv_main);
					listview.setAdapter(null);
					query.id(R.id.tv_txt_tips).text("当前:"+PXT+"已完成");
					PXT="";
					TruckOrder="";
					Toast.makeText(ShippingBatchPickingNew.this, "此單號已完成", Toast.LENGTH_SHORT).show();
				}
			}
		};
 

		@Override
		public void run() {
			Looper.prepare(); // Initialize looper
			Message mess = new Message();
			// A flag other than "0" or "1" makes no call, so json stays null and the handler
			// treats the reply as a finished order.
			if (_CheckFlag .equals("0"))
				json = CommonMethods.GetPickingTogetherList(_OrderNo, "","GetPxtList","",ScanBy,Device,"","");
			else if (_CheckFlag .equals("1"))
				json = CommonMethods.GetPickingTogetherList(PXT, CartonNo,"PickingTogether",TruckOrder,ScanBy,Device,"",BinNo);

			if (json == null) {
				mess.arg1 = Common.ERROR;
			} else {
				mess.arg1 = Common.SUCCESS;
			}
			// json is written before sendMessage, so the handler reads the finished result.
			handler.sendMessage(mess);
			Looper.myLooper().quit();
			Looper.loop(); // run the current looper to execute above message
							// handler
		}
	}
}
