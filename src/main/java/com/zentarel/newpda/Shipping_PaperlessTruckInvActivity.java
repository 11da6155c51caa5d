/*
 * Shows the receiving and invoice lines of one truck order. onCreate reads Type and TruckOrder
 * from the starting intent and sets the title from TruckOrder, and addWidget starts a TepsThread;
 * the query button starts another. Each TepsThread requests the lines for that order on a worker
 * thread and hands the result to a Handler on the creating thread, which fills the list. The three
 * location methods open Shipping_WebViewActivity for one receiving and invoice number, differing
 * only in the TypeName they send.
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
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnKeyListener;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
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

public class Shipping_PaperlessTruckInvActivity extends Activity implements OnKeyListener, OnFocusChangeListener
{
	/**
	 * Sent as the Tag extra by each location method and logged in onCreate.
	 */
	public static final String Tag = "Shipping_PaperlessTruckInvActivity";
	private List<String> data;
	private ListView mList;


	private LinearLayout ll_ybsh, ll_kysh, ll_kdsh, ll_receivingscan;
	private AQuery query;
	private boolean boo = true;
	/**
	 * Type and TruckOrder both come from the caller's intent and are sent with every list request;
	 * TruckOrder is also shown in the title and forwarded by each location method.
	 */
	private String Type = "";
	private String TruckOrder = "";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		Log.i("Tag", Tag);
		//接收传递过来的参数
		final Intent intent = getIntent();
		Type = intent.getStringExtra("Type");
		// Both are read before addWidget starts the first load, which sends them.
		TruckOrder = intent.getStringExtra("TruckOrder");

		getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN, LayoutParams.FLAG_FULLSCREEN);
		// Must precede setContentView, since requestWindowFeature is rejected once content has
		// been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shippingtruckinv);


		// Creates query before the button wiring below uses it, and starts the first load.
		addWidget();

		((TextView) findViewById(R.id.titletxt)).setText("裝車" + TruckOrder);

		// A tap reloads with the same Type and TruckOrder, since this request takes no input from
		// the screen.
		query.id(R.id.btn_txt_select).clicked(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Thread thread = new Thread(new TepsThread(Shipping_PaperlessTruckInvActivity.this));
				thread.start();
			}
		});

	}

	public void addWidget()
	{

		((TextView) findViewById(R.id.titletxt)).setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View arg0)
			{
				onBackPressed();
			}

		});

		query = new AQuery(this);

        Thread thread = new Thread(new TepsThread(this));
        thread.start();
	}


	@Override
	public void onFocusChange(View v, boolean hasFocus)
	{

	}


	/**
	 * Opens Shipping_WebViewActivity with TypeName PN; locationpik sends Inv and locationpikhd
	 * sends other, with the same receiving, invoice and truck order numbers.
	 */
	public void location(String ReceivingNo, String InvoiceNo)
	{

		Intent intent = new Intent();

		intent.setClass(Shipping_PaperlessTruckInvActivity.this,
				Shipping_WebViewActivity.class);
		intent.putExtra("Tag", Tag);
		intent.putExtra("ReceivingNo", ReceivingNo);
		intent.putExtra("InvoiceNo", InvoiceNo);
		intent.putExtra("TruckOrder", TruckOrder);
		intent.putExtra("TypeName", "PN");

		this.startActivity(intent);
		this.overridePendingTransition(R.anim.slide_in_right,
				R.anim.slide_out_left);

	}


	public void locationpik(String ReceivingNo, String InvoiceNo)
	{

		Intent intent = new Intent();

		intent.setClass(Shipping_PaperlessTruckInvActivity.this,
				Shipping_WebViewActivity.class);
		intent.putExtra("Tag", Tag);
		intent.putExtra("ReceivingNo", ReceivingNo);
		intent.putExtra("InvoiceNo", InvoiceNo);
		intent.putExtra("TruckOrder", TruckOrder);
		intent.putExtra("TypeName", "Inv");

		this.startActivity(intent);
		this.overridePendingTransition(R.anim.slide_in_right,
				R.anim.slide_out_left);

	}

	public void locationpikhd(String ReceivingNo, String InvoiceNo)
	{

		Intent intent = new Intent();

		intent.setClass(Shipping_PaperlessTruckInvActivity.this,
				Shipping_WebViewActivity.class);
		intent.putExtra("Tag", Tag);
		intent.putExtra("ReceivingNo", ReceivingNo);
		intent.putExtra("InvoiceNo", InvoiceNo);
		intent.putExtra("TruckOrder", TruckOrder);
		intent.putExtra("TypeName", "other");

		this.startActivity(intent);
		this.overridePendingTransition(R.anim.slide_in_right,
				R.anim.slide_out_left);

	}




	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event)
	{
		return false;
	}


	/**
	 * Used as the Runnable of a plain Thread; handler is created with the instance on the creating
	 * thread, so handleMessage runs there and can update the views.
	 */
	@SuppressLint("HandlerLeak")
	public class TepsThread extends Thread
	{

		Context context;
		/**
		 * Set by run on the worker before the message is sent, then read by handleMessage; a null
		 * value means there is nothing to show.
		 */
		JSONArray json = null;

		public TepsThread(Context context)
		{
			this.context = context;
		}

		public void run()
		{
			// Gives the worker a Looper so that myLooper() at the end has one to quit.
			Looper.prepare();
			Message mess = new Message();

			String func = "GetShippingPDAInvList";
			// Unlike the order list, the filter here is the TruckOrder from the intent, not a text
			// field.
			json = CommonMethods.GetReceivingList(func, Type, TruckOrder);

			if (json == null)
			{
				mess.arg1 = Common.ERROR;
			}
			else
			{
				mess.arg1 = Common.SUCCESS;
			}
			handler.sendMessage(mess);

			// quit before loop makes loop return at once, so the worker ends.
			Looper.myLooper().quit();
			Looper.loop();
		}

		Handler handler = new Handler()
		{
			@SuppressLint("HandlerLeak")
			@SuppressWarnings("unchecked")
			public void handleMessage(Message msg)
			{
				Intent intent = new Intent();
				// nothing to show when the list request failed
				if (json == null)
				{
					return;
				}
				ListView listview = (ListView) findViewById(R.id.list_txtinvlist);
				List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
				// Entries missing any of the four keys are logged and skipped, so the list can be
				// shorter than json.
				for (int i = 0; i < json.length(); i++)
				{
					try
					{
						String ReceivingNo = json.getJSONObject(i)
								.getString("ReceivingNo");
						String InvoiceNo = json.getJSONObject(i)
								.getString("InvoiceNo");
						String Ctns = json.getJSONObject(i)
								.getString("Ctns");
						String ActualCtns = json.getJSONObject(i)
								.getString("ActualCtns");

						Map<String, Object> map = new HashMap<String, Object>();
						map.put("ReceivingNo", ReceivingNo);
						map.put("InvoiceNo", InvoiceNo);
						// Combines both counts into one label; Ctns 10 and ActualCtns 8 give "件數
						// 10 （8）".
						map.put("Ctns", "件數 " + Ctns + " （" + ActualCtns +"）");

						list.add(map);
					}
					catch (JSONException e)
					{
						e.printStackTrace();
					}

				}
				// Replaces the adapter on each load; this screen sets no row click handlers on the
				// list.
				MyAdapterTrcukInv adapter = new MyAdapterTrcukInv(Shipping_PaperlessTruckInvActivity.this,list);
				listview.setAdapter(adapter);
			}
		};
	}

}
