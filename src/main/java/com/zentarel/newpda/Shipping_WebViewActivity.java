/*
 * Shows a bundled HTML page in a full-screen WebView and passes it the receiving number, invoice
 * number, truck order and type name from the launching intent, plus the user name and device kept
 * in the "User" preferences, all as URL query parameters. The title text shows the truck order and
 * acts as a Back button. TepsThread fetches a receiving list on a worker thread and hands the JSON
 * to a handler, which fills lv_main with one row per receiving number.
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
import android.webkit.WebSettings;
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

public class Shipping_WebViewActivity extends Activity implements  View.OnKeyListener, View.OnFocusChangeListener {
	private LinearLayout ll_ybsh;
	private LinearLayout ll_kysh;
	private LinearLayout ll_kdsh;
	private LinearLayout ll_receivingscan;
	private ListView mList;
	private boolean boo = true;
	private AQuery query;
	public static final String Tag = "Shipping_WebViewActivity";
	private String Type = "";
	private List<String> data;
	private String RXT = "";
	private WebView webView;
	private String InvoiceNo ="";;
	private String TruckOrder = "";
	private String TypeName = "";
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.i("Tag", Tag);
		Intent intent = getIntent();
		// An extra the caller did not send leaves its field null, and string concatenation writes
		// that into the page URL as the text "null".
		RXT=intent.getStringExtra("ReceivingNo");
		InvoiceNo=intent.getStringExtra("InvoiceNo");
		TruckOrder = intent.getStringExtra("TruckOrder");
		TypeName = intent.getStringExtra("TypeName");

		// The window flag and the no-title feature are set before super.onCreate and
		// setContentView, because a window feature must be requested before any content is added.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shippingwebview);
		TextView assignmentTitle = (TextView) findViewById(R.id.title);
		assignmentTitle.setText(TruckOrder);
		addWidget();
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		webView = (WebView) findViewById(R.id.shiipingwebview);
		
		WebSettings webSettings = webView.getSettings();
		// JavaScript plus DOM and database storage let the page's script run and keep its own
		// state between loads.
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setDatabaseEnabled(true);

		webSettings.setDefaultTextEncodingName("UTF-8");
		// Without a WebChromeClient the WebView drops JavaScript dialogs such as alert, so a
		// default one is installed.
		webView.setWebChromeClient(new WebChromeClient());
		String mac = "";
		SharedPreferences sp = this.getSharedPreferences("User",
				Context.MODE_PRIVATE);
		// Both values are null when the preferences do not hold them, and then reach the URL as
		// "null".
		String UserName = sp.getString("UserName", null);
		String Device = sp.getString("Device", null);
		loadLocalUrl("file:///android_asset/shippingwebview.html?ReceivingNo="+RXT+"&InvoiceNo="+InvoiceNo+"&TruckOrder="+TruckOrder+"&TypeName="+TypeName+"&UserCode="+UserName+"&mac="+mac+"&Device="+Device);
	}

	/**
	 * 添加控件
	 */
	public void addWidget() {
		// Tapping the title runs the normal Back handling. The AQuery built below is what
		// TepsThread.run uses to read the order number field, so this method has to run before
		// that thread starts.
		TextView assignmentTitle = (TextView) findViewById(R.id.title);
		assignmentTitle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		query = new AQuery(Shipping_WebViewActivity.this);
	}

	private void loadLocalUrl(String url) {

		webView.getSettings().setJavaScriptEnabled(true);
		webView.loadUrl(url);
	}
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		
	}

	/**
	 * Opens EidtReceivingActivity with this screen's tag, the Type field, which stays empty in
	 * this class, and the given receiving number. Addr is not forwarded.
	 */
	public void location(String Rxt,String Addr){
		Intent intent =new Intent();
		intent.setClass(Shipping_WebViewActivity.this, EidtReceivingActivity.class);
		intent.putExtra("Tag", Tag);
		intent.putExtra("Type", Type);
		intent.putExtra("RXT", Rxt);
		startActivity(intent);
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}
	@SuppressLint("HandlerLeak")
	public class TepsThread extends Thread {
		Context context;

		/**
		 * A Handler created without a Looper binds to the thread that builds the TepsThread, so
		 * when that is the UI thread, handleMessage may touch views.
		 */
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				Intent intent = new Intent();
				ListView myList = (ListView) findViewById(R.id.lv_main);
				List<Map<String, Object>> listems = new ArrayList<Map<String, Object>>();
				// A row whose entry has no ReceivingNo is logged and skipped, so the list can hold
				// fewer rows than the array.
				for (int i = 0; i < json.length(); i++) {
					String ReceivingNo = "";
					try {
						ReceivingNo = json.getJSONObject(i).getString("ReceivingNo");
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("packageid", ReceivingNo);
						listems.add(map);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				MyAdapterReceivingItem adapter = new MyAdapterReceivingItem(Shipping_WebViewActivity.this, listems);
				myList.setAdapter(adapter);
				
			}

		};

		JSONArray json = null;

		public TepsThread(Context context) {
			this.context = context;
		}

		@Override
		public void run() {
			Looper.prepare();
			Message mess = new Message();

			// The order number field is read and trimmed through query, then sent as the filter
			// for the GetPDARevList call.
			String rxtNo = query.id(R.id.orderno_queryrxt).getText().toString().trim();
			json = CommonMethods.GetReceivingList(
					"GetPDARevList",
					Type,
					rxtNo
					);
			
			// arg1 records whether the call returned data, but handleMessage reads json directly.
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

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		return false;
	}
}
