/*
 * Shows a list of special tasks fetched from a server call, and opens a per-task list when a row
 * is tapped. Each fetch runs on a worker thread started from onResume and from the query button.
 * The worker calls CommonMethods.GetSpecialTasks with "PDATaskList" and the filter field's text,
 * then posts a success or error message to a Handler that rebuilds the ListView on the UI thread.
 * The JSON array passes from worker to handler through a field of the same TepsThread object.
 */
package com.zentarel.newpda;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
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
import com.zentarel.specialtasks.SpecialTasksAssign;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import com.zentarel.Common.Common;

public class STListActivity extends Activity implements View.OnKeyListener, View.OnFocusChangeListener {
	public static final String Tag = "STListActivity";
	private ListView mList;
	private List<String> data;
	private LinearLayout ll_ybsh;
	private LinearLayout ll_kysh;
	private LinearLayout ll_kdsh;
	private LinearLayout ll_receivingscan;
	private AQuery query;
	private boolean boo = true;
	private String Type ="";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.i("Tag",Tag);
		// Type is read from the intent before the window setup; it is null if the launching intent
		// carried no such extra.
		Type = this.getIntent().getStringExtra("Type");
		// Both window calls must come before setContentView, because requestWindowFeature throws
		// once content has been set.
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN); 
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.stlist);		
		this.addWidget();		
		((TextView)findViewById(R.id.title)).setText("\u52a0\u503c\u55ae\u5217\u8868");
		
		// The button runs the same fetch as onResume, so the list can be reloaded with a new
		// filter without leaving the screen.
		this.query.id(R.id.btn_rxt_select).clicked(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				new Thread(new TepsThread(STListActivity.this)).start();
	
			}
			
		});
		
	}
	
	
	
	/**
	 * Used only as a Runnable wrapped in a new Thread, so run executes on that wrapper thread. The
	 * fields below are initialised on whichever thread constructs the object.
	 */
	public class TepsThread extends Thread {
		Context context;

		public TepsThread(Context context) {
			this.context = context;
		}

		@Override
		public void run() {

			Message mess = new Message();

			// The filter is read from the text field on the worker; after trim, an empty filter is
			// still sent as an empty string.
			String Findinfo = query
					.id(R.id.orderno_queryrxt).getText()
					.toString().trim();
			// A null result marks a failed call. Any non-null array, even an empty one, counts as
			// success and replaces the list, possibly with no rows.
			json = CommonMethods.GetSpecialTasks("PDATaskList",Findinfo, "");
			if (json == null) {
				mess.arg1 = Common.ERROR;
			} else {
				mess.arg1 = Common.SUCCESS;
			}
			handler.sendMessage(mess);

		}

		/**
		 * Written by run before the message is sent and read only by handleMessage, so the handler
		 * sees the array from this same fetch.
		 */
		JSONArray json = null;

		/**
		 * Created by the field initialiser while the constructor runs in onClick or onResume on
		 * the UI thread. The Handler is therefore bound to the main looper, and handleMessage may
		 * touch views.
		 */
		@SuppressLint("HandlerLeak")
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// On error the previous adapter, if any, stays in place and the user is told
				// nothing.
				if (msg.arg1 == Common.ERROR) {
					return;
				}
				Intent intent = new Intent();
				
				ListView listview = (ListView) findViewById(R.id.lv_main);
				List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
				for (int i = 0; i < json.length(); i++) {
					try {
						// All six keys must be present; a missing key throws JSONException, and
						// only that row is skipped while the rest still load.
						String TaskNo = json.getJSONObject(i).getString("TaskNo");
						String AbbrName = json.getJSONObject(i).getString(
								"AbbrName");
						String CostType = json.getJSONObject(i).getString(
								"CostType");
						
						String StatesName = json.getJSONObject(i).getString(
								"StatesName");
						String DemandDate = json.getJSONObject(i).getString(
								"DemandDate");
						
						String Counts = json.getJSONObject(i).getString(
								"Counts");

						Map<String, Object> map = new HashMap<String, Object>();
						// stno joins TaskNo and Counts with a run of spaces, e.g. T01 and 3 become
						// T01, the spaces, then 3. rowsid stays empty at this level.
						map.put("stno", TaskNo + "       " + Counts);
						map.put("EndCustomerName", AbbrName + "      "
								+ CostType);
						map.put("StatesName", StatesName);
						map.put("DemandDate", DemandDate);
						map.put("rowsid", "");
						list.add(map);

					} catch (JSONException e) {
						e.printStackTrace();
					}

				}

				STAdapter adapter = new STAdapter(STListActivity.this, list);
				listview.setAdapter(adapter);
				
					listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@SuppressWarnings("rawtypes")
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {							
							
							// A fresh adapter over the same list is built to look up the tapped
							// row; the cast expects getItem to return the row's HashMap built
							// above.
							STAdapter adapter = new STAdapter(
									STListActivity.this, list);
							HashMap vmData = (HashMap) adapter.getItem(position);
							Intent intent = new Intent();
							intent.setClass(STListActivity.this, STListTaskNoActivity.class);
							intent.putExtra("Tag", Tag);	
							// The whole display key, padding and count included, becomes the
							// TaskNo extra that STListTaskNoActivity sends to its own query.
							intent.putExtra("TaskNo", vmData.get("stno").toString());	
							startActivity(intent);
							overridePendingTransition(R.anim.slide_in_right,
									R.anim.slide_out_left);							
						}
					});
			}
		};
	}
	
	@Override
	protected void onResume() {

		// The fetch runs on every resume, including the first one after onCreate and each return
		// from the per-task screen, so the list reloads each time.
		new Thread(new TepsThread(STListActivity.this)).start();
		
		super.onResume();
	}
	

	
	public void addWidget(){		
		
		TextView title = (TextView) findViewById(R.id.title);
		title.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				STListActivity.this.onBackPressed();//点击关闭当前界面
			}
		});

		// query must be set here, because onCreate uses it right after addWidget returns to wire
		// the button.
		query = new AQuery(this);
	}
	
	
	@Override
	public void onFocusChange(View arg0, boolean arg1) {
		
	}

	@Override
	public boolean onKey(View arg0, int arg1, KeyEvent arg2) {
		return false;
	}
	

	
	/**
	 * Opens SpecialTasksAssign with the given order number and row id as the TaskNo and RowsID
	 * extras, using the same slide transition as a row tap.
	 */
	public void location(String OrderNo,String RowsId) {
		Intent intent = new Intent();
		intent.setClass(this, SpecialTasksAssign.class);
		intent.putExtra("Tag", Tag);		
		intent.putExtra("TaskNo", OrderNo);	
		intent.putExtra("RowsID", RowsId);	
		startActivity(intent);
		overridePendingTransition(R.anim.slide_in_right,
				R.anim.slide_out_left);
	}
}
