/*
 * Shows the truck orders of one shipping Type and lets the operator open one. onCreate reads Type
 * from the starting intent, and addWidget starts a TepsThread at once; the query button starts
 * another. Each TepsThread fetches the list on a worker thread, filtered by the order-number
 * field. It then posts a message to its own Handler, which runs on the thread that built the
 * TepsThread and turns the stored JSON into list rows and click handlers. A tap opens
 * Load_TruckActivity and a long press opens Shipping_PaperlessTruckInvActivity, both with the
 * row's TruckOrder.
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
import android.widget.AdapterView.OnItemLongClickListener;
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

/**
 * Lists truck orders for the Type given by the caller. Tapping a row opens Load_TruckActivity for
 * that order; a long press opens its invoice lines in Shipping_PaperlessTruckInvActivity.
 */
public class Shipping_PaperlessTruckActivity extends Activity implements OnKeyListener, OnFocusChangeListener
{

	/**
	 * Sent as the Tag extra by every screen this one opens, and logged in onCreate.
	 */
	public static final String Tag = "Shipping_PaperlessTruckActivity";
	private List<String> data;
	private ListView mList;

	private LinearLayout ll_ybsh, ll_kysh, ll_kdsh, ll_receivingscan;
	private AQuery query;
	private boolean boo = true;

	/**
	 * Shipping type from the caller; it picks the title in onCreate, is sent with every list
	 * request and is passed on to the invoice screen on a long press.
	 */
	private String Type = "";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		Log.i("Tag", Tag);
		//接收传递过来的参数
		final Intent intent = getIntent();
		// Read before addWidget starts the first TepsThread, because that worker sends Type with
		// its request.
		Type = intent.getStringExtra("Type");

		getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN, LayoutParams.FLAG_FULLSCREEN);
		// Both window requests come before setContentView, since Android rejects
		// requestWindowFeature once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shippingpaperlesstruck);

		// addWidget creates query, which the button wiring below needs, and also starts the first
		// list load without waiting for a tap.
		addWidget();

		// Air and Express get their own titles; any other Type, including an empty string, gets
		// the default title.
		if (Type.equals("Air"))
		{
			((TextView) findViewById(R.id.titletxt)).setText("空运收货");
		}
		else if (Type.equals("Express"))
		{
			((TextView) findViewById(R.id.titletxt)).setText("快递收货");
		}
		else
		{
			((TextView) findViewById(R.id.titletxt)).setText("中港裝車");
		}

		// Each tap builds a new TepsThread, which rereads the order-number field, so the list is
		// fetched again with the current filter. Earlier loads are not stopped, and whichever
		// answer arrives last fills the list.
		query.id(R.id.btn_txt_select).clicked(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Thread thread = new Thread(new TepsThread(Shipping_PaperlessTruckActivity.this));
				thread.start();
			}
		});

	}

	/**
	 * Makes the title act as a back button, creates the shared AQuery and starts the first list
	 * load.
	 */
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
	 * Opens Shippingtccbd with ReceivingNo passed under the TruckOrder key. locationpik and
	 * locationpikhd below do the same for Shippingjh and Shipping_NewWebViewActivity, and none of
	 * the three forwards InvoiceNo.
	 */
	public void location(String ReceivingNo, String InvoiceNo)
	{

		Intent intent = new Intent();

		intent.setClass(Shipping_PaperlessTruckActivity.this,
				Shippingtccbd.class);
		intent.putExtra("Tag", Tag);
		intent.putExtra("TruckOrder", ReceivingNo);

		this.startActivity(intent);
		// The slide pair makes the new screen enter from the right while this one leaves to the
		// left; it follows startActivity so that it applies to that transition.
		this.overridePendingTransition(R.anim.slide_in_right,
				R.anim.slide_out_left);

	}

	public void locationpik(String ReceivingNo, String InvoiceNo)
	{

		Intent intent = new Intent();

		intent.setClass(Shipping_PaperlessTruckActivity.this,
				Shippingjh.class);
		intent.putExtra("Tag", Tag);
		intent.putExtra("TruckOrder", ReceivingNo);

		this.startActivity(intent);
		this.overridePendingTransition(R.anim.slide_in_right,
				R.anim.slide_out_left);

	}

	public void locationpikhd(String ReceivingNo, String InvoiceNo)
	{

		Intent intent = new Intent();

		intent.setClass(Shipping_PaperlessTruckActivity.this,
				Shipping_NewWebViewActivity.class);
		intent.putExtra("Tag", Tag);
		intent.putExtra("TruckOrder", ReceivingNo);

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
	 * Used as the Runnable of a plain Thread rather than started itself. Each instance covers one
	 * list load: run fills json on the worker. handler is created with the instance, on the
	 * creating thread, so handleMessage reads json and touches views there once the worker's
	 * message arrives.
	 */
	@SuppressLint("HandlerLeak")
	public class TepsThread extends Thread
	{

		Context context;
		/**
		 * Written by run on the worker and read by handleMessage; it stays null when the request
		 * returns nothing, which is the only case handleMessage checks.
		 */
		JSONArray json = null;

		public TepsThread(Context context)
		{
			this.context = context;
		}

		public void run()
		{
			// Gives the worker a Looper so that Looper.myLooper() at the end returns one to quit.
			Looper.prepare();
			Message mess = new Message();

			//获取文本框信息
			String txtNo = ((TextView) findViewById(R.id.orderno_querytxtd)).getText().toString().trim();


            String func = "GetTruckZcList";
			// Sends the function name, the Type and the trimmed order-number text; an empty field
			// sends an empty filter.
			json = CommonMethods.GetReceivingList(func, Type, txtNo);

			// arg1 records the outcome, but handleMessage decides by checking json itself.
			if (json == null)
			{
				mess.arg1 = Common.ERROR;
			}
			else
			{
				mess.arg1 = Common.SUCCESS;
			}
			// json is already set before this send, so handleMessage sees the finished result on
			// the creating thread.
			handler.sendMessage(mess);

			// quit comes before loop, so loop finds the queue quitting and returns at once,
			// letting the worker end.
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
				ListView listview = (ListView) findViewById(R.id.list_txtdmain);
				List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
				// Each entry must carry all seven keys; a missing key throws JSONException, the
				// entry is logged and skipped, and later rows move up, so list positions can
				// differ from json indexes.
				for (int i = 0; i < json.length(); i++)
				{
					try
					{
						String TruckOrder = json.getJSONObject(i)
								.getString("TruckOrder");
						String ReqDeliveryDate = json.getJSONObject(i)
								.getString("ReqDeliveryDate");
						String LocalTruckID = json.getJSONObject(i)
								.getString("LocalTruckID");
						String Pallets = json.getJSONObject(i)
								.getString("Pallets");
						String Ctns = json.getJSONObject(i)
								.getString("Ctns");
						String Ictns = json.getJSONObject(i)
								.getString("Ictns");
						String EndCustomer = json.getJSONObject(i)
								.getString("EndCustomer");


						Map<String, Object> map = new HashMap<String, Object>();
						map.put("TruckOrder", TruckOrder);
						map.put("ReqDeliveryDate", ReqDeliveryDate);
						map.put("LocalTruckID", LocalTruckID);
						map.put("EndCustomer", EndCustomer);
						// Packs three counts into one label; for example Pallets 3, Ctns 20 and
						// Ictns 5 give "3板 20箱5散箱".
						String sizeNum = Pallets + "板 " + Ctns + "箱" + Ictns + "散箱";
						map.put("sizeNum", sizeNum);

						list.add(map);
					}
					catch (JSONException e)
					{
						e.printStackTrace();
					}

				}
				// Every load sets a new adapter and new listeners, each bound to that load's list,
				// replacing those of the previous load.
				MyAdapterTrcuk adapter = new MyAdapterTrcuk(Shipping_PaperlessTruckActivity.this,list);
				listview.setAdapter(adapter);

				listview.setOnItemClickListener(new OnItemClickListener()
				{
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
											int arg2, long arg3)
					{
						// Looks the row up through a MyAdapter built over the same list; the cast
						// to HashMap matches the rows built above, each created as a HashMap.
						HashMap<String, Object> info = (HashMap<String, Object>) new MyAdapter(
								Shipping_PaperlessTruckActivity.this, list).getItem(arg2);

						Intent intent = new Intent();

						intent.setClass(Shipping_PaperlessTruckActivity.this,
								Load_TruckActivity.class);
						intent.putExtra("Tag", Tag);
						// Only TruckOrder is sent; Load_TruckActivity gets no Type.
						intent.putExtra("TruckOrder", info.get("TruckOrder")
								.toString());

						startActivity(intent);

						overridePendingTransition(R.anim.slide_in_right,
								R.anim.slide_out_left);

					}
				});

				// A long press opens the row's receiving and invoice lines.
				listview.setOnItemLongClickListener(new OnItemLongClickListener()
				{
					@Override
					public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
											int arg2, long arg3)
					{
						// Reads the row straight from this load's list by position.
						Map<String, Object> info = list.get(arg2);

						Intent intent = new Intent();

						intent.setClass(Shipping_PaperlessTruckActivity.this,
								Shipping_PaperlessTruckInvActivity.class);
						intent.putExtra("Tag", Tag);
						intent.putExtra("Type", Type);
						intent.putExtra("TruckOrder", info.get("TruckOrder")
								.toString());

						startActivity(intent);

						overridePendingTransition(R.anim.slide_in_right,
								R.anim.slide_out_left);
						// Returning true consumes the long press, so the row's tap handler does
						// not also fire.
						return true;
					}
				});
			}
		};
	}

}
