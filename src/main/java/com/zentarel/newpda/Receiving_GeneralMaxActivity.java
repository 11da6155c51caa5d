/*
 * Shows a plain list of receiving order numbers for the Type given in the launching intent, with
 * no navigation on tap. TepsThread runs as a Runnable on a background thread, stores the backend
 * result in its json field and signals a Handler created on the UI thread. That Handler maps each
 * order number into a row for MyAdapterReceivingItem. A load starts when the widgets are set up
 * and again on each query-button press.
 */
package com.zentarel.newpda;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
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

public class Receiving_GeneralMaxActivity extends Activity implements View.OnKeyListener, View.OnFocusChangeListener {
	public static final String Tag = "Receiving_GeneralMaxActivity";

	private List<String> data;
	private LinearLayout ll_kdsh;
	private LinearLayout ll_kysh;
	private LinearLayout ll_ybsh;
	private LinearLayout ll_receivingscan;
	private ListView mList;

	private AQuery query;
	private boolean boo = true;

	private String Type = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.i("Tag", "Receiving_GeneralMaxActivity");
		Type = getIntent().getStringExtra("Type");
		// A missing extra becomes empty, so the title falls through to the general-receiving text
		// and an empty Type is sent to the backend.
		if (Type == null)
			Type = "";
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.receivinggeneral);
		addWidget();

		if (Type.equals("Air")) {
			((TextView) findViewById(R.id.title)).setText("空运收货");
		} else if (Type.equals("Express")) {
			((TextView) findViewById(R.id.title)).setText("快递收货");
		} else {
			((TextView) findViewById(R.id.title)).setText("一般收货");
		}

		// 添加查询按钮的点击处理事件
		query.id(R.id.btn_rxt_select).clicked(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new Thread(new TepsThread(Receiving_GeneralMaxActivity.this)).start();
			}
		});
	}

	public void addWidget() {
		((TextView) findViewById(R.id.title)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onBackPressed();
			}
		});

		query = new AQuery(this);
		new Thread(new TepsThread(this)).start();
	}

	@SuppressLint("HandlerLeak")
	public class TepsThread extends Thread {
		Context context;
		JSONArray json = null;

		public TepsThread(Context context) {
			this.context = context;
		}

		@Override
		public void run() {
			// Gives the worker thread a looper, which is quit after sending so the thread can end.
			Looper.prepare();
			Message mess = new Message();
			String rxtNo = ((TextView) findViewById(R.id.orderno_queryrxt)).getText().toString().trim();
			// A null result is tagged ERROR, and handleMessage then stops early because it checks
			// the json field, which is null in that case as well.
			json = CommonMethods.GetReceivingList("GetPDARevList", Type, rxtNo);
			if (json == null) {
				mess.arg1 = Common.ERROR;
			} else {
				mess.arg1 = Common.SUCCESS;
			}
			handler.sendMessage(mess);
			Looper.myLooper().quit();
		}

		Handler handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				Intent intent = new Intent();
				ListView listview = (ListView) findViewById(R.id.lv_main);
				List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
				// Nothing changes on a failed load, so the previous rows stay visible.
				if (json == null) {
					return;
				}

				for (int i = 0; i < json.length(); i++) {
					// A row without ReceivingNo is skipped and the rest still load.
					try {
						String ReceivingNo = json.getJSONObject(i).getString("ReceivingNo");
						Map<String, Object> map = new HashMap<String, Object>();
						// Each row carries only the order number, stored under the key packageid.
						map.put("packageid", ReceivingNo);
						data.add(map);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				MyAdapterReceivingItem adapter = new MyAdapterReceivingItem(Receiving_GeneralMaxActivity.this,data);
				listview.setAdapter(adapter);
			}
		};
	}

	/**
	 * Opens the edit screen for one order, with this class's name as Tag plus Type and the order
	 * number.
	 */
	public void location(String Rxt, String Addr) {
		Intent intent = new Intent();
		intent.setClass(this, EidtReceivingActivity.class);
		intent.putExtra("Tag", "Receiving_GeneralMaxActivity");
		intent.putExtra("Type", Type);
		intent.putExtra("RXT", Rxt);
		startActivity(intent);
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {

	}
}
