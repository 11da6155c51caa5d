/*
 * Shows the orders assigned to the logged-in user in a list and lets one order be confirmed as an
 * exception. Loading runs on a TepsThread. Its constructor runs on the UI thread, where it reads
 * the user name from the "User" preferences and builds a Handler bound to the UI looper. Its run
 * method then fetches the order JSON off the UI thread and posts a message back, so handleMessage
 * can rebuild the ListView adapter. A load starts once in addWidget and again on each
 * search-button click, while confirming an exception through locationanomaly starts a
 * GetSocketThread alongside a fresh list load.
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
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.zentarel.Common.CommonMethods;

import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.zentarel.Common.Common;

public class MyUserUntreatedActivity extends Activity implements
		View.OnKeyListener,View.OnFocusChangeListener {
	public static final String Tag = "MyUserUntreatedActivity";
	Button btn_user_cj;// 已采集
	Button btn_user_jh;// 已交货
	Button btn_user_sj;// 待收货
	Button btn_user_sc;// 待上传
	Button btn_user_all;// 全部

	private List<String> data; // 提示文字
	private boolean boo = true;// 控制是否可以点击交货
	private String Type   = "Air";// 仓库类型
	private int actionId  = 0;// 软键盘按键ID

	private AQuery query;

	private LinearLayout ll_kdsh, ll_ybsh, ll_kysh,ll_receivingscan;
	
	private ListView mList;
	/**
	 * Window flags and the no-title feature are set before setContentView, because
	 * requestWindowFeature must come before content is added. addWidget must run before the search
	 * handler is attached, since it creates the AQuery instance that query.id relies on.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 全屏
		Log.i("Tag", Tag);
		Intent intent       = getIntent();
		Window win 		    = getWindow();
        win.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		super.onCreate(savedInstanceState);
		setContentView(R.layout.myuseruntreatedview);
		addWidget();
		TextView myviewtitle = (TextView) findViewById(R.id.title);
		myviewtitle.setText("望遠鏡-員工被指派訂單");
		query.id(R.id.btn_user_search).clicked(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				 // Each click starts a new thread, so rapid clicks can run several loads whose
				 // results replace the adapter in whatever order they finish.
				 new Thread(new TepsThread(MyUserUntreatedActivity.this,0,"","")).start();
			}

		});
	}

	// 添加控件监听器
	public void addWidget() {
		TextView myviewtitle = (TextView) findViewById(R.id.title);
		myviewtitle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Tapping the title behaves like the back key.
				onBackPressed();
			}
		});
		// query is assigned here before onCreate's later query.id call, and the first list load
		// also starts here, so opening the screen issues one request.
		query = new AQuery(this);
		new Thread(new TepsThread(MyUserUntreatedActivity.this,0,"","" )).start();
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {

	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		return false;
	}

	/**
	 * Asks whether to request an assignment from a supervisor; confirming starts a TepsThread that
	 * reloads the assigned-order list, and cancelling does nothing.
	 */
	private void showNormalDialog(){
	    /* @setTitle 设置对话框标题
	     * @setMessage 设置对话框消息提示
	     * setXXX方法返回Builder对象，因此可以链式设置属性
	     */
        final AlertDialog.Builder normalDialog =
                new AlertDialog.Builder(MyUserUntreatedActivity.this);
        normalDialog.setTitle("消息提示");
        normalDialog.setMessage("要求主管指派订单");
        normalDialog.setPositiveButton("确定",
            new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                	new Thread(new TepsThread(MyUserUntreatedActivity.this,100,"","")).start();
                }
            });
        normalDialog.setNegativeButton("取消",
            new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
        // 显示
        normalDialog.show();
	}

	/**
	 * Confirmation for an exception on one order, whose message is the order text followed by the
	 * confirmation suffix. Tips and orderid are copied into final locals so the click listener can
	 * capture them.
	 */
	private void showNormalDialog(String Tips,String orderid){
	    /* @setTitle 设置对话框标题
	     * @setMessage 设置对话框消息提示
	     * setXXX方法返回Builder对象，因此可以链式设置属性
	     */
	   final String Tips1 = Tips;
	   final String orderid1 = orderid;
       final AlertDialog.Builder normalDialog =
               new AlertDialog.Builder(MyUserUntreatedActivity.this);
       normalDialog.setTitle("消息提示");
       normalDialog.setMessage(Tips+"異常確認");
       normalDialog.setPositiveButton("确定",
           new DialogInterface.OnClickListener() {
               @Override
               public void onClick(DialogInterface dialog, int which) {
            	   // The socket command and the list reload run on two independent threads with no
            	   // ordering, so the reload may finish before the command is sent.
            	   new Thread(new GetSocketThread(MyUserUntreatedActivity.this)).start();
            	   new Thread(new TepsThread(MyUserUntreatedActivity.this,-1,Tips1,orderid1)).start();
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
	 * Must be constructed on the UI thread. The handler field initializer runs inside the
	 * constructor, and a no-argument Handler binds to the constructing thread's Looper, which lets
	 * handleMessage touch views. It is started wrapped in another Thread, so only its run method
	 * is used.
	 */
	@SuppressLint("HandlerLeak")
	public class TepsThread extends Thread {
		Context context;
		JSONObject json = null;
		int flag        = 0;
		String OrderNo  = "";
		String orderid  = "";
		String ScanBy   = "";
		String txtusersearch = "";
		public TepsThread(Context context, int flag,String OrderNo,String orderid) {
			this.context = context;
			this.flag    = flag;
			this.OrderNo = OrderNo;
			this.orderid = orderid;
			SharedPreferences SharedPreferencesUser = MyUserUntreatedActivity.this
					.getSharedPreferences("User", Context.MODE_PRIVATE);
			// ScanBy is null when no login has stored UserName in the "User" preferences, and the
			// request URL then carries the text null as userCode.
			ScanBy = SharedPreferencesUser.getString("UserName", null);
		};

		@SuppressWarnings("deprecation")
		public void run() {

			Looper.prepare();
			Message mess = new Message();

			// Blocking network call on this worker thread; a null result marks the load as failed.
			json = CommonMethods
					.GetUserImtreatedListTokenWES2Url(
							"/customer/alarm/getOrderNoInfo?userCode="+ScanBy,
		
							context);
			if (json == null) {
				mess.arg1 = Common.ERROR;
			} else {
				mess.arg1 = Common.SUCCESS;
			}
			// 发送消息
			handler.sendMessage(mess);
			Looper.myLooper().quit();
			Looper.loop();

		}

		// 创建 Handler() 对象，用于在收到服务器数据时与界面（UI）交互;
		Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				Intent intent = new Intent();
				final ListView listview  = (ListView) findViewById(R.id.lv_main);
				List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
				// 没有取到数据时不刷新列表
				if (json == null) {
					return;
				}
		        JSONArray ordersArry;
		        String EndcustomerName    = "";
		        int OperationNumber       = 0;
		        String DateStr   = "";
		        String OrderNo   = "";
		        String OperationProgress   = "";
		        String WorkType   = "";
		        try {
				// The result field holds a JSON array encoded as a string, so it is read with
				// getString and parsed again. A missing key or wrong type in any element throws
				// JSONException, which skips setAdapter entirely, so the list keeps its previous
				// contents instead of showing a partial page.
				ordersArry = new JSONArray(json.getString("result"));
	            for (int i = 0; i < ordersArry.length(); i++) {
	               EndcustomerName    = ordersArry.getJSONObject(i).getString("EndcustomerName");
	               OperationProgress   = ordersArry.getJSONObject(i).getString("OperationProgress");
	               OperationNumber       = ordersArry.getJSONObject(i).getInt("OperationNumber");
	               OrderNo   = ordersArry.getJSONObject(i).getString("OrderNo");
	               WorkType = ordersArry.getJSONObject(i).getString("WorkType");
	               DateStr   = ordersArry.getJSONObject(i).getString("Date");
	                Map<String, Object> map = new HashMap<String, Object>();
	                /* 在Map集合中存放文字 */
	                map.put("txt_user_nums", (EndcustomerName+"    箱数："+OperationNumber));
	                map.put("txt_user_orderno", OrderNo);
	                map.put("txt_user_rate",OperationProgress);
	                map.put("txt_user_tips", "");
	                map.put("txt_user_type",WorkType );
	                map.put("txt_user_time", DateStr);
	                // The order id and WMS order id keys both carry OrderNo, so the adapter sees
	                // the same value under three keys.
	                map.put("txt_user_orderid", OrderNo);
	                map.put("txt_user_wmsorderid", OrderNo);
	                map.put("txt_pickingPlate", "");
	                list.add(map);
	            }
				// A new adapter is built on each load, and an empty result array yields an empty
				// list.
				MyAdapterUserUntreated Myadapter = new MyAdapterUserUntreated(MyUserUntreatedActivity.this, list);
	            listview.setAdapter(Myadapter);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			};
		};
	}

/*#############################JSON方式和PDA通信###################################*/
	@SuppressLint("HandlerLeak")
	public class GetSocketThread  extends Thread {

		Context context;
		JSONArray json = null;
		String InputStr = "";
		int i;
		String ScanBy = "";
		String Device = "";

		public GetSocketThread(Context context) {
			this.i = i;
			this.context = context;
		};

		public void run() {

			Looper.prepare();
			Message mess = new Message();
			Shippingzc.getMacAddr();

			// Looks up the target endpoint; when it returns null, no connection is attempted and
			// only an empty message is posted.
			json = CommonMethods.getSocket("PDAAbnormal", "PDAUserAbnormal");
			int port = 0;// 端口
			String address = "";// 地址
			if (json != null) {
				try {
					// These defaults stay in place if reading the first element fails, so a
					// malformed lookup still connects to the fixed host and port.
					address = "192.168.2.103";
					port = 80;
					try {
						// Host comes from SelectText and port from SortFields of the first array
						// element; an empty array throws JSONException here and falls back to the
						// defaults.
						address = json.getJSONObject(0).getString("SelectText")
								.toString();
						port = json.getJSONObject(0).getInt("SortFields");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// 与服务器建立连接
					Socket socket = new Socket(address, port);
					// 建立连接后获得输出流
					socket.setSoTimeout(10000);
					// The 10 second timeout applies to reads only, and none are made; the exchange
					// is a single fixed command followed by flush and close.
					OutputStream outputStream = socket.getOutputStream();
					String open = "open";
					// 发送数据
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
			// The message carries no data, and the handler ignores it.
			handler.sendMessage(mess);
			Looper.myLooper().quit();
			Looper.loop();

		}

		// 创建 Handler() 对象，用于在收到服务器数据时与界面（UI）交互;
		Handler handler = new Handler() {
			public void handleMessage(Message msg) {

			};

		};
	}
/*#############################JSON方式和PDA通信###################################*/	
	public void locationanomaly(String orderno,String orderid) {
		  // Opens the exception confirmation dialog for one order; it must run on the UI thread
		  // because it builds and shows an AlertDialog.
		  showNormalDialog(orderno,orderid);
	}

}
