/*
 * Shows a receiving page in a WebView loaded from a bundled HTML asset, passing the receipt number
 * from the launching intent and the stored user name and device as query parameters. The intent's
 * "Type" extra picks the title, and is also sent to the receiving-list request and the edit
 * screen. `location` opens the edit screen for a given receipt. `TepsThread` fetches receiving
 * numbers on a worker thread and hands them through its handler to fill the list view.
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
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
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
import org.json.JSONObject;
import com.zentarel.Common.Common;

public class Receiving_WebViewActivity extends Activity implements
View.OnKeyListener, View.OnFocusChangeListener{
	/**
	 * Sent as the "Tag" extra in `location` so the edit screen can tell which screen opened it.
	 */
	public static final String Tag = "Receiving_WebViewActivity";
	private boolean boo = true;
	private  WebView webView ;
	private AQuery query;
	/**
	 * Set from the intent in `onCreate` and read again by `TepsThread` and `location`.
	 */
	private String Type = "";
	private String RXT = "";
	private   ListView mList;
	private List<String> data;
	private LinearLayout ll_receivingscan;
	private LinearLayout ll_ybsh;
	private LinearLayout ll_kysh;
	private LinearLayout ll_kdsh;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.i("Tag", "Receiving_WebViewActivity");
		Intent intent = getIntent();
        Type=intent.getStringExtra("Type");    
        RXT=intent.getStringExtra("RXT");    
		// Window flags and `requestWindowFeature` must come before `setContentView`, or Android
		// throws when the title feature is requested.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);//全屏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.receivingwebview);
		// "Air" selects the air-receiving title, "Express" the express title, and any other value
		// the general-receiving title.
		if(Type.equals("Air")){
			((TextView)findViewById(R.id.title)).setText("空运收货");
		}else if(Type.equals("Express")){
			((TextView)findViewById(R.id.title)).setText("快递收货");
		}else{
			((TextView)findViewById(R.id.title)).setText("一般收货");
		}
		addWidget();
		// 全屏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		webView = (WebView) findViewById(R.id.webview);
		// 载入js
		webView.getSettings().setJavaScriptEnabled(true);
		// DOM storage and the database are enabled so the page's web storage APIs work inside the
		// WebView.
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setDatabaseEnabled(true);
		webView.getSettings().setDefaultTextEncodingName("UTF-8");
		webView.setWebChromeClient(new WebChromeClient());
		String mac = "";
		SharedPreferences sp = getSharedPreferences("User",Context.MODE_PRIVATE);
		// Both values fall back to null when absent, and string concatenation then writes the text
		// "null" into the URL.
		String UserName = sp.getString("UserName", null);
		String Device = sp.getString("Device", null);
		// For example, RXT "R1", user "u" and device "d" give
		// "cssanimation.html?ReceivingNo=R1&UserCode=u&mac=&Device=d".
		loadLocalUrl("file:///android_asset/cssanimation.html?ReceivingNo="+RXT+"&UserCode="+UserName+"&mac="+mac+"&Device="+Device);
	}

	public void addWidget() {
		((TextView) findViewById(R.id.title)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// Tapping the title acts like the back key.
				onBackPressed();
			}
		});
		query = new AQuery(this);
	}

	/** 加载本地的url */
	private void loadLocalUrl(String url) {
		webView.getSettings().setJavaScriptEnabled(true);
		webView.loadUrl(url);
	}

	/**
	 * Its handler is created on the thread that constructs the object, so the list update runs on
	 * that thread's looper and not in `run`.
	 */
	public class TepsThread extends Thread {
		Context context;

		public TepsThread(Context context) {
			this.context = context;
		}

		public void run() {
			// The looper is quit before `loop` is called, so `loop` returns at once and `run`
			// ends.
			Looper.prepare();
			Message mess = new Message();
			final String rxtNo = query.id(R.id.orderno_queryrxt).getText()
					.toString().trim();
			// The result goes into the shared field so the handler can read it once the message
			// arrives.
			json = CommonMethods.GetReceivingList("GetPDARevList",Type,rxtNo);
			if (json == null) {
				// The handler ignores this code and checks `json` directly.
				mess.arg1 = Common.ERROR;
			} else {
                mess.arg1 = Common.SUCCESS;
			}
			handler.sendMessage(mess);
			Looper.myLooper().quit();
			Looper.loop();
		}

		JSONArray json = null;
		@SuppressLint("HandlerLeak")
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {			
				Intent intent = new Intent();
				ListView listview = (ListView) findViewById(R.id.lv_main);
				List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
				// A null result leaves the list view as it was.
				if (json == null) {
					return;
				}
				
					// Each entry's "ReceivingNo" becomes a "packageid" map entry. An entry that
					// fails to parse is skipped, and the loop goes on.
					for (int i = 0; i < json.length(); i++) {
					
						try {
							JSONObject obj = json.getJSONObject(i);
							
							String ReceivingNo = obj.getString("ReceivingNo");
						
							final Map<String, Object> map = new HashMap<String, Object>();
							map.put("packageid", ReceivingNo);
							list.add(map);
						} catch (final JSONException e) {
							e.printStackTrace();
						}
						
						
					}
					
				
				// A new adapter replaces whatever the list view showed before.
				MyAdapterReceivingItem adapter = new MyAdapterReceivingItem(Receiving_WebViewActivity.this,list);
				listview.setAdapter(adapter);
				
			}
		};
	}
	


	public void onFocusChange(View v, boolean hasFocus) {

	}

	public void location(String Rxt,String Addr){
		Intent intent = new Intent();
		// Passes the `Rxt` argument rather than the `RXT` field, with a slide-in-from-right
		// transition.
		intent.setClass(Receiving_WebViewActivity.this, EidtReceivingActivity.class);
		intent.putExtra("Tag", Tag);
		intent.putExtra("Type", Type);
		intent.putExtra("RXT", Rxt);
		startActivity(intent);
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
		
	}

	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Returning false leaves every key event unconsumed.
		return false;
	}
}
