/*
 * Lists receiving orders fetched from a backend call and sends the user to a follow-up screen for
 * the one tapped. The Type extra picks the screen title and is sent with the query. Loading runs
 * in TepsThread, which is started once from addWidget and again on each query-button click. The
 * worker stores the JSON result in its own field and posts a status message to a Handler bound to
 * the UI thread; that Handler turns the array into list rows and installs the item-click routing.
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
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.zentarel.Common.CommonMethods;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import com.zentarel.Common.Common;

public class Receiving_GeneralActivity extends Activity implements View.OnKeyListener, View.OnFocusChangeListener {
	public static final String Tag = "Receiving_GeneralActivity";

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
		Log.i("Tag", "Receiving_GeneralActivity");
		Type = getIntent().getStringExtra("Type");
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
				// Each click starts a fresh worker with its own Handler and result, and the
				// finished load replaces the list adapter.
				new Thread(new TepsThread(Receiving_GeneralActivity.this)).start();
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
		// Triggers the first load during onCreate, using whatever the order-number field holds at
		// that moment.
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
			// Prepares a looper for the worker thread itself. The looper is quit before
			// Looper.loop(), so the thread ends once the message is sent.
			Looper.prepare();
			Message mess = new Message();
			String rxtNo =  ((TextView) findViewById(R.id.orderno_queryrxt)).getText().toString().trim();
			// Sends the action name, the Type extra and the trimmed order number; a null result is
			// reported as ERROR, so the handler leaves the list unchanged.
			json = CommonMethods.GetReceivingList("GetPDARevList", Type, rxtNo);
			if (json == null) {
				mess.arg1 = Common.ERROR;
			} else {
				mess.arg1 = Common.SUCCESS;
			}
			handler.sendMessage(mess);
			Looper.myLooper().quit();
			Looper.loop();
		}

		Handler handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				Intent intent = new Intent();
				ListView listview = (ListView) findViewById(R.id.lv_main);
				List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();

				// Checks both the status and the shared json field, which the worker writes before
				// it sends the message.
				if (msg.arg1 != Common.SUCCESS || json == null) {
					return;
				}
				for (int i = 0; i < json.length(); i++) {
					// A missing key throws for that row only, so the row is skipped and the loop
					// goes on to the next order.
					try {
						String ReceivingNo = json.getJSONObject(i).getString("ReceivingNo");
						String AbbrName = json.getJSONObject(i).getString("AbbrName");
						String Plts = json.getJSONObject(i).getString("Plts");
						String LCtns = json.getJSONObject(i).getString("LCtns");
						String Ctns = json.getJSONObject(i).getString("Ctns");
						String forarder = json.getJSONObject(i).getString("forarder");
						String InventoryMode = json.getJSONObject(i).getString("InventoryMode");
						String EndCustomer = json.getJSONObject(i).getString("EndCustomer");
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("title", ReceivingNo);
						map.put("version", AbbrName);
						map.put("inventorymode", InventoryMode);
						map.put("endcustomer", EndCustomer);
						if (forarder == "null")
							forarder = "";
						map.put("forarder", forarder);
						// Summary in pallets, cartons and loose cartons: Plts 2, Ctns 10, LCtns 3
						// gives "2板 10箱3散箱".
						map.put("size", ((Plts) + "板 " + (Ctns) + "箱" + (LCtns) + "散箱"));
						data.add(map);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				final MyAdapter adapter = new MyAdapter(Receiving_GeneralActivity.this, data);
				listview.setAdapter(adapter);
				listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// A new adapter over the same row list is built just to look up the tapped
						// row, so the position maps to the map created above.
						MyAdapter adapter = new MyAdapter(Receiving_GeneralActivity.this, data);
						HashMap rxt = (HashMap) adapter.getItem(position);

						// 根据RXT的库存模式和endcustomer是否为特定客户代码选择跳转的界面
						if ("Air".equals(Type) || "Express".equals(Type)) {// 空运收货或者快递收货直接到扫描界面
							Intent intent = new Intent();
							intent.setClass(Receiving_GeneralActivity.this, Receiving_ScanActivity.class);
							intent.putExtra("Tag", Tag);
							intent.putExtra("RXT", rxt.get("title").toString());
							startActivity(intent);
							overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

						} else {// 一般收货
							// Fixed set of end-customer codes. A general receipt goes to the web
							// view only when its inventory mode is exactly "By InvoiceNo" and its
							// end customer is in this set; otherwise it goes to the scan screen.
							List<String> list = new LinkedList<String>();
							list.add("C00146");
							list.add("C00192");
							list.add("C00270");
							list.add("C00758");
							list.add("C00842");
							list.add("C00851");
							list.add("C00852");
							list.add("C00853");
							list.add("C00858");
							list.add("C00887");
							list.add("C00935");
							list.add("C00954");

							if (rxt.get("inventorymode").toString().equals("By InvoiceNo")
									&& list.contains(rxt.get("endcustomer"))) {
								Intent intent = new Intent();
								intent.setClass(Receiving_GeneralActivity.this, Receiving_WebViewActivity.class);
								intent.putExtra("Tag", Tag);
								// Only this route forwards Type; both scan routes pass just Tag
								// and the order number.
								intent.putExtra("Type", Type);
								intent.putExtra("RXT", rxt.get("title").toString());
								startActivity(intent);
								overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

							} else {
								Intent intent = new Intent();
								intent.setClass(Receiving_GeneralActivity.this, Receiving_ScanActivity.class);
								intent.putExtra("Tag", Tag);
								intent.putExtra("RXT", rxt.get("title").toString());
								startActivity(intent);
								overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
							}
						}
					}
				});
			}
		};
	}

	/**
	 * Opens the edit screen for a given order, passing this class's name as Tag along with Type
	 * and the order number.
	 */
	public void location(String Rxt, String Addr) {
		Intent intent = new Intent();
		intent.setClass(this, EidtReceivingActivity.class);
		intent.putExtra("Tag", "Receiving_GeneralActivity");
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
