/*
 * Lists the current user's unfinished special-task records and opens each one in
 * Load_IntegralWebActivity. addWidget creates the AQuery helper and starts a TepsThread, whose
 * constructor reads UserName and Device from the "User" preferences on the main thread. run
 * fetches the list on a worker thread and messages a Handler bound to the main Looper. That
 * handler maps each JSON row's five fields into a HashMap and binds the maps through
 * MyAdapterPDAAdditionLog. Both the add button and a row tap start Load_IntegralWebActivity with
 * this Tag, passing either "0" or the row's RowsID.
 */
package com.zentarel.newpda;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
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
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import com.zentarel.Common.Common;

public class Shipping_PDAAdditionLogActivity extends Activity implements
		OnKeyListener, OnFocusChangeListener {
	private AQuery query;

	boolean boo = true;
	private List<String> data;
	private ListView mList;
	private LinearLayout ll_receivingscan, ll_kdsh, ll_ybsh, ll_kysh;
	public static final String Tag = "Shipping_PDAAdditionLogActivity";
	private String Type = "PDAAdditionLog";

	/**
	 * Called when the activity is first created.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.i("Tag", "Shipping_PDAAdditionLogActivity");
		Intent myintent = getIntent();

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// requestWindowFeature must run before setContentView, or it throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pdaadditionlog);
		// addWidget assigns query, so it has to run before the btn_add listener is registered
		// through query.
		addWidget();
		TextView tv = (TextView) findViewById(R.id.titletxt);
		tv.setText("特殊任務未完成");

		query.id(R.id.btn_add).clicked(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(Shipping_PDAAdditionLogActivity.this,
						Load_IntegralWebActivity.class);
				intent.putExtra("Tag", Tag);
				// "0" is what the add button sends, while a tapped row sends its own RowsID to the
				// same activity.
				intent.putExtra("RowsID", "0");
				startActivity(intent);
				overridePendingTransition(R.anim.slide_in_right,
						R.anim.slide_out_left);

			}
		});

	}

	public void addWidget() {

		TextView assignmentTitle = (TextView) findViewById(R.id.titletxt);
		assignmentTitle.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				onBackPressed();
			}
		});

		query = new AQuery(this);
		new Thread(new TepsThread(this)).start();
	}

	@SuppressLint("HandlerLeak")
	public class TepsThread extends Thread {

		// 上下文（获取相关数据）
		Context context;
		/**
		 * The worker assigns this before sendMessage, and the main-thread handler reads it after
		 * the message arrives.
		 */
		JSONArray json = null;
		String ScanBy = "";
		String Device = "";

		/**
		 * It is built during TepsThread construction on the main thread, so handleMessage runs
		 * there and can touch the ListView.
		 */
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {

				Intent intent = new Intent();
				ListView listview = (ListView) findViewById(R.id.list_dxtdmain);
				// The decision uses json rather than msg.arg1, so a failed fetch leaves the
				// current list in place.
				if (json == null) {
					return;
				}
				int index = 0;

				List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
				for (index = 0; index < json.length(); index++) {
					try {
						String AbbrName = json.getJSONObject(index).getString(
								"AbbrName");

						String OrderNo = json.getJSONObject(index).getString(
								"OrderNo");

						String TypeName = json.getJSONObject(index).getString(
								"TypeName");

						String RowsID = json.getJSONObject(index).getString(
								"RowsID");
						String OperationNo = json.getJSONObject(index)
								.getString("OperationNo");

						Map<String, Object> map = new HashMap<String, Object>();
						// The map keys keep the JSON names, and the click handler below reads
						// "RowsID" by exactly that key.
						map.put("OrderNo", OrderNo);
						map.put("AbbrName", AbbrName);

						map.put("TypeName", TypeName);
						map.put("RowsID", RowsID);
						map.put("OperationNo", OperationNo);
						list.add(map);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				MyAdapterPDAAdditionLog adapter = new MyAdapterPDAAdditionLog(
						Shipping_PDAAdditionLogActivity.this, list);
				listview.setAdapter(adapter);

				listview.setOnItemClickListener(new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {

						// The cast holds because every entry added to list is a HashMap.
						HashMap<String, Object> map = (HashMap<String, Object>) new MyAdapter(
								Shipping_PDAAdditionLogActivity.this, list)
								.getItem(position);

						Intent intent = new Intent();
						intent.setClass(Shipping_PDAAdditionLogActivity.this,
								Load_IntegralWebActivity.class);
						intent.putExtra("Tag", Tag);
						intent.putExtra("RowsID", map.get("RowsID").toString());
						startActivity(intent);
						overridePendingTransition(R.anim.slide_in_right,
								R.anim.slide_out_left);
					}
				});
			}
		};

		public TepsThread(Context context) {
			this.context = context;

			SharedPreferences sp = getSharedPreferences("User", MODE_PRIVATE);
			// UserName is null when it was never saved, and it is sent to the request unchanged.
			ScanBy = sp.getString("UserName", null);
			Device = sp.getString("Device", null);
		}

		@Override
		public void run() {
			// 初始化线程消息队列
			Looper.prepare();
			Message mess = new Message();
			json = CommonMethods.GetMyPDAAdditionLogList(
					"GetMyPDAAdditionLog", ScanBy);
			if (json == null)
				mess.arg1 = Common.ERROR;
			else
				mess.arg1 = Common.SUCCESS;

			handler.sendMessage(mess);

			// Calling quit before loop makes loop return immediately, so the worker exits after
			// posting its one message.
			Looper.myLooper().quit();
			Looper.loop();
		}

	}

	@Override
	public boolean onKey(View view, int keyCode, KeyEvent event) {

		return false;
	}

	@Override
	public void onFocusChange(View view, boolean hasFocus) {

	}

}
