/*
 * Lists pre-stocking demands and opens one in Load_PreStocking_WebActivity. onCreate reads Type
 * from the intent, and addWidget starts a TepsThread at once; the query button starts another.
 * Each TepsThread requests the list on a worker thread with fixed arguments. It then posts to a
 * Handler on the creating thread, which builds the rows and the tap handler. A tap sends the row's
 * demand number and its three totals to the next screen.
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

public class Shipping_Pre_StockingActivity extends Activity implements OnKeyListener, OnFocusChangeListener
{

	/**
	 * Sent as the Tag extra to the opened screen and logged in onCreate.
	 */
	public static final String Tag = "Shipping_Pre_StockingActivity";
	private List<String> data;
	private ListView mList;

	private LinearLayout ll_ybsh, ll_kysh, ll_kdsh, ll_receivingscan;
	private AQuery query;
	private boolean boo = true;

	/**
	 * The initial value is replaced in onCreate by the caller's Type extra; Type only picks the
	 * title and is not sent with the request.
	 */
	private String Type = "Pre_Stocking";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		Log.i("Tag", Tag);
		//接收传递过来的参数
		final Intent intent = getIntent();
		Type = intent.getStringExtra("Type");

		getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN, LayoutParams.FLAG_FULLSCREEN);
		// Must precede setContentView, since requestWindowFeature is rejected once content has
		// been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shippingprestocking);

		// Creates query before the button wiring below uses it, and starts the first load.
		addWidget();

		// Only Pre_Stocking sets a title in code; any other Type leaves the title as it is.
		if (Type.equals("Pre_Stocking"))
		{
			((TextView) findViewById(R.id.titletxt)).setText("預先備貨");
		}

		// Each tap repeats the same request, since its arguments never change; the newest answer
		// to arrive fills the list.
		query.id(R.id.btn_txt_select).clicked(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Thread thread = new Thread(new TepsThread(Shipping_Pre_StockingActivity.this));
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

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event)
	{
		return false;
	}


	/**
	 * Used as the Runnable of a plain Thread; handler is built with the instance on the creating
	 * thread, so its handleMessage runs there and can update views.
	 */
	@SuppressLint("HandlerLeak")
	public class TepsThread extends Thread
	{

		Context context;
		/**
		 * Filled by run on the worker and read by handleMessage; null means there is nothing to
		 * show.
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

			String TempZone = "";
			String TruckOrder = "";
			String OrderNos = "";
            String func = "GetTruckZcList";
            // Calls the five-argument GetReceivingList with GetPreStockingList and three empty
            // strings; no screen input and no Type are sent.
            json = CommonMethods.GetReceivingList(func, "GetPreStockingList", TempZone, TruckOrder, OrderNos);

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
				ListView listview = (ListView) findViewById(R.id.list_dxtdmain);
				List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
				// An entry missing any of the four keys is logged and skipped, so row positions
				// can differ from json indexes.
				for (int i = 0; i < json.length(); i++)
				{
					try
					{
						String DemandNo = json.getJSONObject(i).getString("DemandNo");
						String TotalPlts = json.getJSONObject(i).getString("TotalPlts");
						String TotalCtns = json.getJSONObject(i).getString("TotalCtns");
						String TotalLCtns = json.getJSONObject(i).getString("TotalLCtns");


						Map<String, Object> map = new HashMap<String, Object>();
						map.put("DemandNo", DemandNo);
						map.put("TotalPlts", TotalPlts);
						map.put("TotalCtns", TotalCtns);
						map.put("TotalLCtns", TotalLCtns);

						list.add(map);
					}
					catch (JSONException e)
					{
						e.printStackTrace();
					}

				}
				MyAdapterPreStocking adapter = new MyAdapterPreStocking(Shipping_Pre_StockingActivity.this,list);
				listview.setAdapter(adapter);

				listview.setOnItemClickListener(new OnItemClickListener()
				{
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
											int arg2, long arg3)
					{
						// Looks the row up through a MyAdapter over the same list; each row was
						// built as a HashMap, matching the cast.
						HashMap<String, Object> info = (HashMap<String, Object>) new MyAdapter(
								Shipping_Pre_StockingActivity.this, list).getItem(arg2);

						Intent intent = new Intent();

						intent.setClass(Shipping_Pre_StockingActivity.this,
								Load_PreStocking_WebActivity.class);
						intent.putExtra("Tag", Tag);
						// All four values are sent as the strings stored in the row.
						intent.putExtra("DemandNo", info.get("DemandNo").toString());
						intent.putExtra("TotalPlts", info.get("TotalPlts").toString());
						intent.putExtra("TotalCtns", info.get("TotalCtns").toString());
						intent.putExtra("TotalLCtns", info.get("TotalLCtns").toString());

						startActivity(intent);

						overridePendingTransition(R.anim.slide_in_right,
								R.anim.slide_out_left);

					}
				});
			}
		};
	}

}
