/*
 * Shows the details of one truck order in a WebView that loads a bundled HTML page, passing the
 * TruckOrder extra, the stored user name and device, and an empty mac as query parameters. The
 * truck order also becomes the title, and tapping the title goes back. location opens the
 * receiving edit screen for a given RXT, and TepsThread fetches receiving numbers for the text in
 * orderno_queryrxt and lists them in lv_main.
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
import com.zentarel.Common.Common;

public class Shipping_NewWebViewActivity extends Activity implements View.OnKeyListener,
		View.OnFocusChangeListener {
	public static final String Tag = "Shipping_NewWebViewActivity";

	private LinearLayout ll_kysh;
	private LinearLayout ll_kdsh;
	private LinearLayout ll_ybsh;
	private LinearLayout ll_receivingscan;
	private AQuery query;
	private ListView mList;
	private boolean boo = true;
	private String Type = "";
	private String RXT = "";
    private String InvoiceNo = "";
    private String TruckOrder = "";
    private String TypeName = "";
    private List<String> data;
	   
    private WebView webView;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.i("Tag", "Shipping_NewWebViewActivity");
		Intent intent = this.getIntent();
		// When the extra is absent this is null, and string concatenation then puts "null" into
		// the title and the page URL.
		TruckOrder= intent.getStringExtra("TruckOrder");
		
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		

		super.onCreate(savedInstanceState);

		setContentView(R.layout.shippingwebview);

		
		TextView title = (TextView) findViewById(R.id.title);
		title.setText(TruckOrder);
		
		addWidget();
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		
	    webView = (WebView) findViewById(R.id.shiipingwebview);

		// The local page relies on JavaScript and DOM storage, so these settings must be in place
		// before loadLocalUrl runs.
		webView.getSettings().setJavaScriptEnabled(true);
	    webView.getSettings().setDomStorageEnabled(true);
	    webView.getSettings().setDatabaseEnabled(true);
	    webView.getSettings().setDefaultTextEncodingName("UTF-8");
		webView.setWebChromeClient(new WebChromeClient());
		// Kept empty, so the page always receives an empty mac parameter.
		String Uuid="";
		SharedPreferences sp = getSharedPreferences("User", MODE_PRIVATE);
		String UserName=sp.getString("UserName", null);
		String Device = sp.getString("Device", null);
		loadLocalUrl("file:///android_asset/shippinghdview.html?TruckOrder="+TruckOrder+"&UserCode="+UserName+"&mac="+Uuid+"&Device="+Device);
		

	}

	public void addWidget() {
		
		
		((TextView) findViewById(R.id.title))
		.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						Shipping_NewWebViewActivity.this.onBackPressed();
					}
				});
		query = new AQuery(this);
	}

	private void loadLocalUrl(String url) {
		webView.getSettings().setJavaScriptEnabled(true);
		webView.loadUrl(url);
	}

	

	@Override
	public void onFocusChange(View v, boolean hasFocus) {

	}

	public void location(String Rxt,String Addr) {		
		Intent intent = new Intent();
		// Type is passed as held in the field (empty unless assigned elsewhere), with the RXT to
		// open.
		intent.setClass(this, EidtReceivingActivity.class);
		intent.putExtra("Tag", "Shipping_NewWebViewActivity");
		intent.putExtra("Type", Type);
		intent.putExtra("RXT", Rxt);
		startActivity(intent);
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
		
	}
	
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		return false;
	}	
	
	
	@SuppressLint("HandlerLeak")
	public class TepsThread extends Thread {
		JSONArray json = null;
		Context context;

		/**
		 * Built with the thread object, so it runs on the constructing thread's looper, which must
		 * be the UI thread for the list update below.
		 */
		Handler handler = new Handler() {
			public void handleMessage(Message msg) {

				Intent intent = new Intent();
				ListView listview = (ListView) findViewById(R.id.lv_main);
				List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
				// An ERROR message means json is null, so returning here keeps the loop below from
				// touching it.
				if (msg.arg1 == Common.ERROR) {
					return;
				}
				for (int i = 0; i < json.length(); i++) {
					try {
						String ReceivingNo = json.getJSONObject(i).getString(
								"ReceivingNo");
						Map<String, Object> map = new HashMap<String, Object>();
						// Each receiving number becomes one row under the key packageid.
						map.put("packageid", ReceivingNo);
						list.add(map);

					} catch (JSONException e) {

						e.printStackTrace();
					}
				}

				MyAdapterReceivingItem adapter = new MyAdapterReceivingItem(
						Shipping_NewWebViewActivity.this, list);
				// 添加到listView中
				listview.setAdapter(adapter);
			}
		};

		public TepsThread(Context context) {
			super();
			this.context = context;
		}

		public void run() {
			
			Looper.prepare();
			Message mess = new Message();
			// The EditText is read from the worker thread at run time, so the query uses whatever
			// the field holds then.
			String rxtNo = query.id(R.id.orderno_queryrxt).getText().toString().trim();
			json = CommonMethods.GetReceivingList(
					"GetPDARevList", Type, rxtNo);
			if (json == null) {
				mess.arg1 = Common.ERROR;
			} else {
				mess.arg1 = Common.SUCCESS;
			}
			handler.sendMessage(mess);
			// Quitting before loop() makes loop() return at once, so the thread ends after posting
			// its single message.
			Looper.myLooper().quit();
			Looper.loop();
		}
	}

}
