/*
 * Shows a full-screen supervisor-stop screen whose content is a bundled HTML page in a WebView.
 * onCreate reads RowsID from the Intent, sets the title, binds the back control in addWidget, and
 * loads the page with the saved user name, the saved device number and a MAC address string as
 * query parameters.
 */
package com.zentarel.newpda;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

import com.androidquery.AQuery;

public class Load_StopWebActivity extends Activity  implements View.OnKeyListener, View.OnFocusChangeListener {
	public static final String Tag = "Load_StopWebActivity";
	private boolean boo=true;
	private String Type="";
	/**
	 * Starts as "0" but is replaced in onCreate by the Intent extra, which is null when the extra
	 * is absent.
	 */
	private String RowsID="0";
	private AQuery query;

	private WebView webView;
	protected void onCreate(Bundle savedInstanceState) {
		Log.i("Tag", "Load_StopWebActivity");
		Intent intent=getIntent();
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);//全屏显示
		// Must be set before setContentView, which follows later in onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
           
		RowsID = intent.getStringExtra("RowsID");
		
        setContentView(R.layout.load_stop);  
        
  
        String title2= "主管暫停";
        ((TextView)this.findViewById(R.id.title2)).setText(title2);
        // Needs the layout inflated first, since it looks up title1 by id.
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
		
		 webView.setWebChromeClient(new WebChromeClient());
		 // Reads the same "User" preferences file that LoginActivity fills after a successful
		 // login; either value is null if it was never stored.
		 SharedPreferences sp = getSharedPreferences("User", Context.MODE_PRIVATE);
		 String UserName = sp.getString("UserName", null);
		 String DeviceNo = sp.getString("Device", null);
	      String MacAddress = Shippingzc.getMacAddr();
		// The three values are concatenated unencoded, so a null or a missing preference shows up
		// as the text "null" in the page's query string.
		webView.loadUrl("file:///android_asset/PDAStop.html?UserCode="+ UserName+ "&DeviceNo="+DeviceNo+"&MacAddress="+MacAddress);
     
        	    
	}
	public void addWidget() 
	{
		((TextView)this.findViewById(R.id.title1)).setOnClickListener(new View.OnClickListener()
		{		
			@Override
			public void onClick(View arg0)
			{
			     Load_StopWebActivity.this.onBackPressed();
			}
		});
		 query = new AQuery(this);
	}		

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {


		// Returning false lets the view carry on with its normal key handling.
		return false;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {



	}
}
