/*
 * Shows one received order's header for editing, lists its print options, and then saves the edits
 * or starts a print. onCreate reads the Type and RXT extras and sets the labels by Type. addWidget
 * starts TepsThread, whose UI-thread handler fills the header fields and the print list from the
 * GetPDARev result. Choosing a list row stores its URL in PrintURL, and confirming the edit or
 * print dialog starts RvcEditPrintThread. That thread reads the on-screen fields, calls the
 * service and shows the returned Msg in another dialog.
 */
package com.zentarel.newpda;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnKeyListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.zentarel.Common.CommonMethods;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import com.zentarel.Common.Common;

public class EidtReceivingActivity extends Activity implements
		OnKeyListener, OnFocusChangeListener{
	/**
	 * Passed as the "Tag" extra to the screens started from here, so they can tell which screen
	 * opened them.
	 */
	public static final String Tag = "EidtReceivingActivity";
	private AQuery query;
	private LinearLayout ll_receivingscan, ll_kdsh, ll_ybsh, ll_kysh;
	private boolean boo = true;
	private List<String> data;
	private ListView mList;
	private String Type = "";
	private String RXT = "";
	/**
	 * Set when a print-list row is clicked, and read by RvcEditPrintThread only when its type is
	 * "Print".
	 */
	private String PrintURL = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.i("Tag", "EidtReceivingActivity");
		Intent intent = getIntent();
		// getStringExtra returns null when the extra is absent, so the launching intent must
		// supply Type, because the equals calls below dereference it.
		Type = intent.getStringExtra("Type");
		RXT = intent.getStringExtra("RXT");
		// 设置全屏 去掉标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 设置全屏 取消状态栏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// requestWindowFeature must run before setContentView, which is why the window setup comes
		// ahead of the layout.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.receiving_editprint);
		// addWidget creates query, which the click handlers below use, and puts RXT into
		// txt_orderrxt, so RXT has to be read before this call.
		addWidget();//初始化事件
		if (Type.equals("Air") ) {
			((TextView) findViewById(R.id.title)).setText("空运收货");
			((TextView) findViewById(R.id.tv_rcvorderno)).setText("HAWB");
			// The order-number label appears only for Air and Express. INVISIBLE in the else
			// branch keeps its layout space, unlike GONE.
			findViewById(R.id.tv_rcv_orderno).setVisibility(View.VISIBLE);
		} else if(Type.equals("Express")){
			((TextView) findViewById(R.id.title)).setText("快递收货");
			((TextView) findViewById(R.id.tv_rcvorderno)).setText("快遞單號");
			findViewById(R.id.tv_rcv_orderno).setVisibility(View.VISIBLE);
		} else {
			((TextView) findViewById(R.id.title)).setText("一般收货");
			findViewById(R.id.tv_rcv_orderno).setVisibility(View.INVISIBLE);
		}
		
		//保存 跳出dialog窗口
		query.id(R.id.btn_rcv_edit).clicked(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// "Edit" makes the dialog's confirm button start RvcEditPrintThread in save mode.
				showNormalDialog("您确定修改吗？", "Edit");
			}
		});
		//修改入庫單號	跳转
		query.id(R.id.btn_rcv_rxt).clicked(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();

				// End-customer codes for which the "By InvoiceNo" inventory mode opens the web
				// view instead of the scan screen.
				List<String> CodeList = new LinkedList<String>();
				CodeList.add("C00146");
				CodeList.add("C00192");
				CodeList.add("C00270");
				CodeList.add("C00758");
				CodeList.add("C00842");
				CodeList.add("C00851");
				CodeList.add("C00852");
				CodeList.add("C00853");
				CodeList.add("C00858");
				CodeList.add("C00887");
				CodeList.add("C00935");
				CodeList.add("C00954");
				String rcv_endcustomer = query.id(R.id.rcv_endcustomer).getText().toString().trim();
				String rcv_inventorymode = query.id(R.id.rcv_inventorymode).getText().toString().trim();
				
				// Both values come from the GetPDARev header that TepsThread's handler writes into
				// these fields. For example, mode "By InvoiceNo" with customer C00146 goes to the
				// web view, while the same mode with any unlisted code goes to the scan screen.
				if (rcv_inventorymode.toString().equals("By InvoiceNo") && CodeList.contains(rcv_endcustomer)) {
					intent.setClass(EidtReceivingActivity.this,
							Receiving_WebViewActivity.class);
					intent.putExtra("Tag", EidtReceivingActivity.Tag);
					intent.putExtra("Type", Type);
					intent.putExtra("RXT", RXT);
					startActivity(intent);
					overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
				} else {
					intent.setClass(EidtReceivingActivity.this,
							Receiving_ScanActivity.class);
					intent.putExtra("Tag", EidtReceivingActivity.Tag);
					intent.putExtra("Type", Type);
					intent.putExtra("RXT", RXT);
					startActivity(intent);
					overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
				 
				}
				
			}
		});
	}
	/**
	 * EditPrintType decides what the confirm button does. "Tips" only closes the dialog, and any
	 * other value ("Edit" or "Print") starts RvcEditPrintThread with that value.
	 */
	private void showNormalDialog(String Tips,final String EditPrintType) {
		final AlertDialog.Builder normalDialog = 
				new AlertDialog.Builder(EidtReceivingActivity.this);
		normalDialog.setTitle("消息提示");
		normalDialog.setMessage(Tips);
		normalDialog.setPositiveButton("确定", 
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (EditPrintType.equals("Tips")) {
						} else {
							new Thread(new RvcEditPrintThread(EidtReceivingActivity.this,EditPrintType)).start();
						}
						
					}
				});
		normalDialog.setNegativeButton("关闭",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		// 显示
		normalDialog.show();
	}
	/**
	 * 初始化事件
	 */
	public void addWidget() {
		//点击标题返回
		(( TextView) this.findViewById(R.id.title)).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				onBackPressed();
			}
		});
		query = new AQuery(EidtReceivingActivity.this);
		ll_receivingscan = (LinearLayout) findViewById(R.id.ll_receivingscan);

		
		// The order number shown here is what both worker threads send to the service.
		query.id(R.id.txt_orderrxt).text(RXT);

	    // The order header is loaded on a background thread. The RXT text must be set first,
	    // since the thread reads txt_orderrxt.
	    new Thread(new TepsThread(EidtReceivingActivity.this)).start();

	}
	
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
	}
	
	/**
	 * Returning false leaves every key event unconsumed, so other handlers still receive it.
	 */
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		return false;
	}
	
	
	//根據 GetPDARev 的返回值填充收货信息和打印列表
	@SuppressLint("HandlerLeak")
	public class TepsThread extends Thread {
		Context context;
		public TepsThread(Context context) {
			this.context = context;
		}
		JSONArray json = null;
		@Override
		public void run() {
			// The handler field was created on the UI thread, so the message below is handled there.
			// This thread's looper is quit instead of run, so the thread ends after sending it.
			Looper.prepare();
			Message mess = new Message();
			String rxtNo = ((TextView) findViewById(R.id.txt_orderrxt)).getText().toString().trim();
			// A null result marks the message as ERROR. The handler checks the json field itself
			// rather than arg1.
			json = CommonMethods.GetReceivingActrionType("GetPDARev",rxtNo);
			if (json == null) {
				mess.arg1 = Common.ERROR;
			} else {
				mess.arg1 = Common.SUCCESS;
			}

			// 把消息发送到目标线程的消息队列
			handler.sendMessage(mess);
			Looper.myLooper().quit();
		}
		Handler handler = new Handler() {
			// 接收到消息后处理消息
			public void handleMessage(Message msg) {
				// When the call failed, the handler returns without touching the screen and shows
				// no message.
				if (json == null) {
					return;
				}
				try {
					// Element 0 of the response carries "Table", whose first row is the header,
					// and "Table1", whose rows are the print options. A missing key anywhere in
					// the header raises JSONException, which skips the header fields and the print
					// list together.
					String HAWB = json.getJSONObject(0).getJSONArray("Table")
							.getJSONObject(0).getString("HAWB");
					String Plts = json.getJSONObject(0).getJSONArray("Table")
							.getJSONObject(0).getString("Plts");
					String LCtns = json.getJSONObject(0).getJSONArray("Table")
							.getJSONObject(0).getString("LCtns");
					String Ctns = json.getJSONObject(0).getJSONArray("Table")
							.getJSONObject(0).getString("Ctns");
					String EndCustomer = json.getJSONObject(0).getJSONArray("Table")
							.getJSONObject(0).getString("EndCustomer");
					String InventoryMode = json.getJSONObject(0).getJSONArray("Table")
							.getJSONObject(0).getString("InventoryMode");

					query.id(R.id.rcv_orderno).text(HAWB);
					query.id(R.id.rcv_lctns).text(LCtns);
					query.id(R.id.rcv_ctns).text(Ctns);
					query.id(R.id.rcv_pallet).text(Plts);
					query.id(R.id.rcv_endcustomer).text(EndCustomer);
					query.id(R.id.rcv_inventorymode).text(InventoryMode);

					List<Map<String, Object>> list;
					ListView listview = (ListView) findViewById(R.id.shipping_editprint_list);
					// 生成动态数组，加入数据
					list = new ArrayList<Map<String, Object>>();

					// Each row has its own try, so a row missing a key is dropped while the others
					// are still listed. For example, with three rows where the second lacks
					// SelectText, the list gets two entries.
					for (int i = 0; i < json.getJSONObject(0).getJSONArray("Table1").length(); i++) {
						try {
							String SelectValue = json.getJSONObject(0)
									.getJSONArray("Table1").getJSONObject(i)
									.getString("SelectValue");
							String SelectText = json.getJSONObject(0)
									.getJSONArray("Table1").getJSONObject(i)
									.getString("SelectText");
							{
								Map<String, Object> map = new HashMap<String, Object>();
								// The title shown comes from SelectValue, and the URL sent to the
								// printer comes from SelectText.
								map.put("print_title", SelectValue);
								map.put("print_url", SelectText);
								list.add(map);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					
					MyAdapterPrint adapter = new MyAdapterPrint(EidtReceivingActivity.this, list);
					
					listview.setAdapter(adapter);
					listview.setOnItemClickListener(new OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
							MyAdapter adapter = new MyAdapter(EidtReceivingActivity.this, list);
							HashMap<String, String> item = (HashMap<String, String>) adapter.getItem(position);
							// PrintURL must be set here before the print dialog is confirmed,
							// because the print thread reads the field when it runs.
							PrintURL = item.get("print_url").toString();
							showNormalDialog("您确定"+item.get("print_title").toString()+"打印吗？", "Print");
						}
					});
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		};
	}
	/*
	 * 保存修改或打印
	 */
	@SuppressLint("HandlerLeak")
	public class RvcEditPrintThread extends Thread {
		/**
		 * Performs the save or the print on a background thread and reports the service's reply in
		 * a dialog.
		 */
		Context context;
		String EditPrintType = "";
		String ScanBy = "";
		String Device = "";
		public RvcEditPrintThread(Context context,String EditPrintType) {
			this.context = context;
			this.EditPrintType = EditPrintType;
			// The constructor runs on the UI thread when the dialog is confirmed. If the user name
			// or device was never stored, it is read as null and sent as null.
			SharedPreferences sp = getSharedPreferences("User", MODE_PRIVATE);
			ScanBy = sp.getString("UserName", null);
			Device = sp.getString("Device", null);
		}
		JSONArray json = null;
		
		@Override
		public void run() {
			Looper.prepare();
			Message mess = new Message();
			// txt_orderrxt holds the RXT from the launching intent, so edits and prints apply to
			// that order.
			String rxtNo = query.id(R.id.txt_orderrxt).getText().toString().trim();
			String mac = Shippingzc.getMacAddr();
			// Print sends only the order, the user and the chosen print URL. Every other type
			// saves the four edited header fields.
			if (EditPrintType.equals("Print")) {
				json = CommonMethods.PDA_Print(rxtNo,ScanBy,PrintURL);
			} else {
				String HABW = query.id(R.id.rcv_orderno).getText().toString().trim();
				String lctns = query.id(R.id.rcv_lctns).getText().toString().trim();
				String ctns = query.id(R.id.rcv_ctns).getText().toString().trim();
				String pallet = query.id(R.id.rcv_pallet).getText().toString().trim();
				// The arguments go to the service in the order pallet, ctns, lctns, which differs
				// from the order the fields are read in above.
				json = CommonMethods.PDA_EditRvcPlateCTNS("PDA_EditRvcPlateCTIN",rxtNo,HABW,pallet,ctns,lctns,ScanBy,Device,mac);
			}
			
			
			if (json == null) {
				mess.arg1 = Common.ERROR;
			} else {
				mess.arg1 = Common.SUCCESS;
			}

			// 把消息发送到目标线程的消息队列
			handler.sendMessage(mess);
			Looper.myLooper().quit();
		}
		/**
		 * Like TepsThread's handler, this one was created on the UI thread when the thread object
		 * was built, so it can show dialogs.
		 */
		Handler handler = new Handler() {
			// 接收到消息后处理消息
			public void handleMessage(Message msg) {
				try {
					if (json == null) {
						// A null reply means the service call failed, and the user is asked to
						// check the device.
						showNormalDialog("調用失敗，請查看機器是否啓動？", "Tips");
					}else{
						// Element 0 must carry Rows and Msg. If either key is missing,
						// JSONException skips the dialog, so the user sees no reply.
						String Rows = json.getJSONObject(0).getString("Rows");
						String Msg = json.getJSONObject(0).getString("Msg");
						// Both outcomes show the service's Msg as a plain notice, so Rows does not
						// change what the user sees.
						if (Rows.equals("0")) {
							showNormalDialog(Msg, "Tips");
						} else {
							showNormalDialog(Msg, "Tips");
						} 
					}		                            
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		};
	}
}
