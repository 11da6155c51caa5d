/*
 * Shows the current user's abnormal-feedback entries as a list, and lets the user open an entry or
 * start a new report. onCreate sets up the window and calls addWidget, which creates the AQuery
 * helper and starts a TepsThread; the refresh button starts another one. TepsThread fetches rows
 * for the stored UserName on a background thread, then messages its Handler. That Handler runs on
 * the main thread because it is built when TepsThread is constructed there, and it turns each JSON
 * row into a map and binds the maps to the list. Tapping a row passes its rowid to
 * Shipping_PDAAbnormalView.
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

public class Shipping_PDAAbnormalList extends Activity implements OnKeyListener, OnFocusChangeListener {

	private AQuery query;

	boolean boo = true;
	private List<String> data;
	private ListView mList;
	private LinearLayout ll_receivingscan, ll_kdsh, ll_ybsh, ll_kysh;
	public static final String Tag = "Shipping_PDAAbnormalList";

	private String Type = "";

	/**
	 * Called when the activity is first created.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		Log.i("Tag", "Shipping_PDAAbnormalList");
		Intent myintent = getIntent();
		Type = myintent.getStringExtra("Type");
		// Both window calls must come before setContentView, because requestWindowFeature throws
		// once content has been set.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pdaabnormalfeedbacklist);
		// addWidget is what assigns query, so it must run before the query.id(...) calls below,
		// which would otherwise hit a null field.
		addWidget();
		TextView tv = (TextView) findViewById(R.id.titletxt);
		tv.setText("PDA新增異常提報");

		query.id(R.id.btn_add).clicked(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(Shipping_PDAAbnormalList.this,
						Shipping_PDAAbnormal.class);
				intent.putExtra("Tag", Tag);
				// The new-report screen receives this list's Tag and a RowsID of "0", while a
				// tapped row sends its real id to the view screen instead.
				intent.putExtra("RowsID", "0");
				startActivity(intent);
				overridePendingTransition(R.anim.slide_in_right,
						R.anim.slide_out_left);

			}
		});

		query.id(R.id.btn_rxt_select).clicked(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each press starts a fresh fetch, and its result replaces the list's adapter when
				// it arrives, so two quick presses simply rebind the list twice.
				new Thread(new TepsThread(Shipping_PDAAbnormalList.this))
						.start();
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
		 * The worker assigns this in run before sendMessage and the handler reads it afterwards,
		 * so the message send orders the write before the read.
		 */
		JSONArray json = null;

		/**
		 * It is created while TepsThread is being constructed, which happens on the main thread in
		 * addWidget or a click listener, so it binds to the main Looper and may update views.
		 */
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {

				Intent intent = new Intent();
				ListView listview = (ListView) findViewById(R.id.lv_main);
				// The handler looks at json itself rather than msg.arg1; a failed fetch leaves the
				// list as it was.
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
						String Process = json.getJSONObject(index).getString(
								"Process");
						String Project = json.getJSONObject(index).getString(
								"Project");
						String State = json.getJSONObject(index).getString(
								"State");
						String RowID = json.getJSONObject(index).getString(
								"RowID");

						Map<String, Object> map = new HashMap<String, Object>();
						map.put("abbrname", AbbrName);
						map.put("orderno", OrderNo);
						map.put("process", Process);
						map.put("project", Project);

						// Any State other than "0" is shown as awaiting confirmation, for example
						// "0" shows 處理中 and "1" or "2" shows 待確認.
						map.put("state", State.equals("0") ? "處理中" : "待確認");

						map.put("rowid", RowID);

						list.add(map);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				MyAdapterPDAAbnormal adapter = new MyAdapterPDAAbnormal(
						Shipping_PDAAbnormalList.this, list);
				listview.setAdapter(adapter);

				listview.setOnItemClickListener(new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {

						// The list holds only HashMap instances, so the cast holds for the map
						// looked up for the tapped position.
						HashMap<String, Object> map = (HashMap<String, Object>) new MyAdapter(
								Shipping_PDAAbnormalList.this, list)
								.getItem(position);

						Intent intent = new Intent();
						intent.setClass(Shipping_PDAAbnormalList.this,
								Shipping_PDAAbnormalView.class);
						intent.putExtra("Tag", Tag);
						intent.putExtra("rowid", map.get("rowid").toString());
						startActivity(intent);
						overridePendingTransition(R.anim.slide_in_right,
								R.anim.slide_out_left);
					}
				});
			}
		};

		public TepsThread(Context context) {
			this.context = context;

		}

		@Override
		public void run() {
			// 初始化线程消息队列
			Looper.prepare();
			Message mess = new Message();

			// UserName is null when it was never saved, and it is passed on to the request
			// unchanged.
			SharedPreferences sp = getSharedPreferences("User", MODE_PRIVATE);
			String UserName = sp.getString("UserName", null);

			json = CommonMethods.GetAbnormalFeedback(
					"GetAbnormalFeedback", UserName);
			if (json == null)
				mess.arg1 = Common.ERROR;
			else
				mess.arg1 = Common.SUCCESS;

			handler.sendMessage(mess);

			// Quitting before loop makes loop return at once, so the worker thread ends right
			// after sending its message.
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
