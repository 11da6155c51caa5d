/*
 * Shows a local HTML page in a full-screen WebView, passing the row id from the launching intent
 * and the stored user, device and MAC address as query parameters. TepsThread fetches a receiving
 * list on a worker thread and fills a list view through a Handler built on the thread that
 * constructs it.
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
import android.view.WindowManager.LayoutParams;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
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
import org.json.JSONObject;
import com.zentarel.Common.Common;

public class Load_IntegralWebActivity extends Activity implements
		OnKeyListener, OnFocusChangeListener {
	public static final String Tag = "Load_IntegralWebActivity";
	private AQuery query;
	private boolean boo = true;
	private String Type = "";
	/**
	 * Defaults to "0" but is replaced by the intent extra in onCreate, which is null when the
	 * launcher sets none.
	 */
	private String RowsID = "0";
	private WebView webView;
	protected void onCreate(Bundle savedInstanceState) {
		Log.i("Tag", "Load_IntegralWebActivity");
		Intent intent = getIntent();
		getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN,
				LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		RowsID = intent.getStringExtra("RowsID");
		setContentView(R.layout.load_cowell);
		String title2 = " 特殊任務";
		((TextView) findViewById(R.id.title2)).setText(title2);
		addWidget();
		getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN,
				LayoutParams.FLAG_FULLSCREEN);
		webView = (WebView) findViewById(R.id.webview);
		// Settings are applied before loadUrl so the first load of the page already runs with
		// them.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setDatabaseEnabled(true);
		webView.getSettings().setDefaultTextEncodingName("UTF-8");
		webView.setWebChromeClient(new WebChromeClient());
		SharedPreferences sp = getSharedPreferences("User",Context.MODE_PRIVATE);// 创建preference
		String UserName = sp.getString("UserName", null);
		String DeviceNo = sp.getString("Device", null);
		// The values are joined into the query string without encoding; a missing preference
		// appears as the text "null".
		String MacAddress = Shippingzc.getMacAddr();
		// 加载相应的页面，
		webView.loadUrl("file:///android_asset/PDAEditAddition.html?RowsID="+RowsID+"&UserCode="+UserName +"&DeviceNo="+DeviceNo+"&MacAddress="+MacAddress);
	}

	public void addWidget() {
		((TextView) findViewById(R.id.title1))
				.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						onBackPressed();
					}
				});
		query = new AQuery(this);
	}
	/**
	 * Empty listener; nothing happens on focus changes.
	 */
	public void onFocusChange(View v, boolean hasFocus) {

	}
	/**
	 * Returning false leaves key events to the view's default handling.
	 */
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		return false;
	}

	/**
	 * Runs the GetPDARevList request for the order number typed in orderno_queryrxt and the
	 * current Type, then lists each result's ReceivingNo under the packageid key in lv_main.
	 */
	@SuppressLint("HandlerLeak") public class TepsThread extends Thread {
		JSONArray json = null;
		Context context;

		public TepsThread(Context context) {
			this.context = context;
		}

		/**
		 * Built as a field when TepsThread is constructed, so its messages are handled on that
		 * thread's looper, the main one when it is constructed from UI code.
		 */
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// No data was received
				if (msg.arg1 == Common.ERROR) {
					return;
				}
				Intent intent = new Intent();
				ListView listview = (ListView) findViewById(R.id.lv_main);
				List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
				// A row missing ReceivingNo is skipped by the catch, and the other rows are still
				// listed.
				for (int i = 0; i < json.length(); i++) {
					try {
						JSONObject strObject = json.getJSONObject(i);
						String receivingNo = strObject.getString("ReceivingNo");
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("packageid", receivingNo);
						list.add(map);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				MyAdapterReceivingItem adapter = new MyAdapterReceivingItem(
						Load_IntegralWebActivity.this, list);
				listview.setAdapter(adapter);
			}
		};

		public void run() {
			Looper.prepare();
			Message mess = new Message();
			String rxtNo = query
					.id(R.id.orderno_queryrxt).getText().toString().trim();
			json = CommonMethods.GetReceivingList("GetPDARevList", Type, rxtNo);
			// arg1 carries the outcome so the handler returns early on a null reply instead of
			// reading json.length().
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
}
