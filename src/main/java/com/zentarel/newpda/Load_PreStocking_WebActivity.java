/*
 * Shows a full-screen pre-stocking screen for one demand number, with the main content rendered by
 * a bundled HTML page in a WebView. onCreate reads the demand number and carton totals from the
 * launching Intent, fills the two title views, wires the buttons through addWidget, and then loads
 * the page with the demand number and the saved user name in its query string. TepsThread fetches
 * a receiving list off the main thread and posts it back through a Handler, which fills the
 * ListView lv_main. The AQuery field set in addWidget is what TepsThread uses to read the order
 * number field, so addWidget must run before any TepsThread starts.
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
import com.zentarel.Common.Common;

public class Load_PreStocking_WebActivity extends Activity  implements View.OnKeyListener, View.OnFocusChangeListener {
	public static final String Tag = "Load_PreStocking_WebActivity";
	private boolean boo=true;
	private String Type="";
	private String DemandNo="";
	private TextView btn_sacnqrcode;
	
	private AQuery query;

	private WebView webView;
	protected void onCreate(Bundle savedInstanceState) {
		Log.i("Tag", "Load_PreStocking_WebActivity");
		Intent intent=getIntent();
		// Window flags and requestWindowFeature have to be set before setContentView, or the
		// platform throws when the title feature is requested.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);//全屏显示
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
                	
		// Becomes null if the extra is missing, and string concatenation then shows and sends the
		// text "null" in both the title and the page URL.
		DemandNo = intent.getStringExtra("DemandNo");
	
        setContentView(R.layout.load_cowell);  
        
  
        // Reads the counts as String extras, so with TotalPlts "3", TotalCtns "20" and TotalLCtns
        // "5" the title is "  (3板 20箱 5散箱）"; any extra that is missing or was put as a number
        // reads back as null and prints "null".
        String title2= "  ("+intent.getStringExtra("TotalPlts")+"板 "+intent.getStringExtra("TotalCtns")+"箱 "+intent.getStringExtra("TotalLCtns")+"散箱）";
        ((TextView)this.findViewById(R.id.title1)).setText(DemandNo);
        ((TextView)this.findViewById(R.id.title2)).setText(title2);
        // Called after setContentView, because addWidget looks its views up by id and would get
        // null before the layout is inflated.
        this.addWidget();
        
        
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
       // 实例化WebView对象
		webView = (WebView) findViewById(R.id.webview);
		// 设置WebView属性，能够执行Javascript脚本
		webView.getSettings().setJavaScriptEnabled(true);
		// 开启 DOM storage API 功能  
		webView.getSettings().setDomStorageEnabled(true);
		//	 开启 database storage API 功能  
		webView.getSettings().setDatabaseEnabled(true);
		webView.getSettings().setDefaultTextEncodingName("UTF-8");//设置默认编码
		
		 // Without a WebChromeClient, browser-side callbacks from the page, such as JavaScript
		 // dialogs, have no handler.
		 webView.setWebChromeClient(new WebChromeClient());
		 // The "User" preferences are written by LoginActivity after a successful login; before
		 // that the value is null and the page receives UserCode=null.
		 String UserName = getSharedPreferences("User", Context.MODE_PRIVATE).getString("UserName", null);
		// The values are appended to the query string as they are, with no URL encoding.
		webView.loadUrl("file:///android_asset/prestocking.html?DemandNo="+DemandNo+ "&UserCode="+UserName );
        	    
	}
	/**
	 * Must run after setContentView: it binds the title as a back control, creates the AQuery
	 * helper that TepsThread reads from, and sets the scan button to open the bin QR screen.
	 */
	public void addWidget() 
	{
	
	
		((TextView)this.findViewById(R.id.title1)).setOnClickListener(new View.OnClickListener()
		{
		
			@Override
			public void onClick(View arg0)
			{
			     Load_PreStocking_WebActivity.this.onBackPressed();
			}
		});
		 // TepsThread.run reads orderno_queryrxt through this field, so it has to exist before any
		 // such thread is started.
		 query = new AQuery(this);
	
				
		 btn_sacnqrcode=(TextView)findViewById(R.id.btn_sacnqrcode);
		 btn_sacnqrcode.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {

					Intent intent1=new Intent();
					intent1.setClass(Load_PreStocking_WebActivity.this, BinNoQrCodeOpenClose.class); 
					startActivity(intent1);   
					// The slide animation only takes effect when it is set right after
					// startActivity.
					Load_PreStocking_WebActivity.this.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
					
				}
			});
		
	}	


	/**
	 * Loads receiving numbers in the background and shows them in lv_main; the Handler in it is
	 * created when the thread object is constructed, so its messages run on whichever thread
	 * constructed it.
	 */
	@SuppressLint("HandlerLeak")
	public class TepsThread extends Thread {
		JSONArray json = null;
		Context context;

		public TepsThread(Context context) {
			this.context = context;
		}

		/**
		 * The field initializer runs in the constructor, so this Handler is bound to the Looper of
		 * the thread that does new TepsThread(...), not to the worker thread.
		 */
		Handler handler = new Handler() {
			public void handleMessage(Message msg){

				Intent i=new Intent();
				ListView listview = (ListView) findViewById(R.id.lv_main);
				
				List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

					// Each element's ReceivingNo becomes one row under the key "packageid"; an
					// element without it throws and is skipped, so [{"ReceivingNo":"R1"},{"x":1}]
					// yields one row.
					for(int j=0;j<json.length();j++){
						try{
							
							String ReceivingNo=json.getJSONObject(j).getString("ReceivingNo");
							
							Map<String, Object> map = new HashMap<String, Object>();
							map.put("packageid", ReceivingNo);
							list.add(map);
							
						}catch(JSONException e){
							e.printStackTrace();
						}

					}

				MyAdapterReceivingItem adapter = new MyAdapterReceivingItem(Load_PreStocking_WebActivity.this, list);
				listview.setAdapter(adapter);


			}};

			public void run(){
				Looper.prepare();
				Message  mess=new Message();		
				// The order number is trimmed before it is sent, so surrounding spaces from the
				// input do not reach the query.
				String rxtNo=  query.id(R.id.orderno_queryrxt).getText().toString().trim();
				json= CommonMethods. GetReceivingList("GetPDARevList",Type,rxtNo);
	
				// A null result from the service marks the message as an error and any other
				// result as a success; only arg1 carries that outcome.
				if (json == null) {
					mess.arg1=Common.ERROR;
				}else{
					mess.arg1=Common.SUCCESS;
				}
				handler.sendMessage(mess);
				Looper.myLooper().quit();
				Looper.loop();



			}
	}

	
	
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {


		// Returning false leaves the key event unconsumed, so normal handling still runs.
		return false;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {



	}
}
