/*
 * Shows the rows of one special task, identified by the TaskNo extra, and opens SpecialTasks for a
 * tapped row. A TepsThread worker, started from onResume or the query button, calls
 * CommonMethods.GetSpecialTasks with "PDATaskST" and the stored TaskNo. It keeps the JSON array in
 * its own field and posts a success or error message to a Handler on the UI thread. The handler
 * turns each JSON object into a row map for STAdapter and installs a click listener that passes
 * the row's RowsID onward.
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
import com.zentarel.specialtasks.SpecialTasks;
import com.zentarel.specialtasks.SpecialTasksAssign;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import com.zentarel.Common.Common;

public class STListTaskNoActivity extends Activity implements View.OnKeyListener, View.OnFocusChangeListener {
	public static final String Tag = "STListTaskNoActivity";
	private ListView mList;
	private List<String> data;
	private LinearLayout ll_ybsh;
	private LinearLayout ll_kysh;
	private LinearLayout ll_kdsh;
	private LinearLayout ll_receivingscan;
	private AQuery query;
	private boolean boo = true;
	private String TaskNo ="";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.i("Tag",Tag);
		// The TaskNo is kept for the life of the screen, and every fetch, from resume or the
		// button, queries this same value; it is null if the extra is absent.
		TaskNo = this.getIntent().getStringExtra("TaskNo");
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN); 
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.stlist);		
		this.addWidget();		
		((TextView)findViewById(R.id.title)).setText("\u52a0\u503c\u55ae");
		
		// The button repeats the fetch for the unchanged TaskNo, so it acts only as a manual
		// refresh.
		this.query.id(R.id.btn_rxt_select).clicked(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				new Thread(new TepsThread(STListTaskNoActivity.this)).start();
	
			}
			
		});
		
	}
	
	
	
	/**
	 * Run through a wrapping Thread. Its Handler field is built while the constructor runs on the
	 * UI thread, so replies are handled there.
	 */
	public class TepsThread extends Thread {
		Context context;

		public TepsThread(Context context) {
			this.context = context;
		}

		@Override
		public void run() {
			// Gives the worker its own Looper; the reply does not go to it but to the Handler
			// bound to the UI thread.
			Looper.prepare();

			Message mess = new Message();
			
			// A null result marks a failed call; an empty array counts as success and leaves an
			// empty list.
			json = CommonMethods.GetSpecialTasks("PDATaskST",TaskNo, "");
			if (json == null) {
				mess.arg1 = Common.ERROR;
			} else {
				mess.arg1 = Common.SUCCESS;
			}
			handler.sendMessage(mess);
			// Quitting before loop makes loop return at once, so the worker ends right after
			// posting instead of waiting on its queue.
			Looper.myLooper().quit();
			Looper.loop();
		}

		/**
		 * Set in run before sendMessage and read in handleMessage, which carries the array from
		 * the worker to the UI thread.
		 */
		JSONArray json = null;

		@SuppressLint("HandlerLeak")
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// On error the current list is left exactly as it was.
				if (msg.arg1 == Common.ERROR) {
					return;
				}
				Intent intent = new Intent();
				
				ListView listview = (ListView) findViewById(R.id.lv_main);
				List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
				for (int i = 0; i < json.length(); i++) {
					try {
						// This local TaskNo shadows the activity field only inside the loop and
						// holds the row's own value.
						String TaskNo = json.getJSONObject(i).getString("TaskNo");
						String AbbrName = json.getJSONObject(i).getString(
								"AbbrName");
						String CostType = json.getJSONObject(i).getString(
								"CostType");
						
						String StatesName = json.getJSONObject(i).getString(
								"StatesName");
						String DemandDate = json.getJSONObject(i).getString(
								"DemandDate");

						// RowsID is required too; a row lacking any of the six keys throws and is
						// skipped while the others still load.
						String RowsID = json.getJSONObject(i).getString(
								"RowsID");

						Map<String, Object> map = new HashMap<String, Object>();
						// Unlike the task list, stno holds only the task number, and rowsid
						// carries RowsID, which the click handler reads.
						map.put("stno", TaskNo);
						map.put("EndCustomerName", AbbrName + "      "
								+ CostType);
						map.put("StatesName", StatesName);
						map.put("DemandDate", DemandDate);
						map.put("rowsid", RowsID);
						list.add(map);

					} catch (JSONException e) {
						e.printStackTrace();
					}

				}

				STAdapter adapter = new STAdapter(STListTaskNoActivity.this, list);
				listview.setAdapter(adapter);																	
				
					listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@SuppressWarnings("rawtypes")
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {							
							
							// An adapter over the same list is rebuilt to fetch the tapped row;
							// the cast expects the row map stored above.
							STAdapter adapter = new STAdapter(
									STListTaskNoActivity.this, list);
							HashMap vmData = (HashMap) adapter.getItem(position);
							Intent intent = new Intent();
							intent.setClass(STListTaskNoActivity.this, SpecialTasks.class);
							intent.putExtra("Tag", Tag);		
							// Only the row id is passed, under the key RowsId; TaskNo is not
							// forwarded to SpecialTasks.
							intent.putExtra("RowsId", vmData.get("rowsid").toString());	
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

		// Runs on each resume, so returning from SpecialTasks reloads the rows.
		new Thread(new TepsThread(this)).start();
		
		super.onResume();
	}
	

	
	public void addWidget(){		
		
		TextView title = (TextView) findViewById(R.id.title);
		title.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				STListTaskNoActivity.this.onBackPressed();//点击关闭当前界面
			}
		});

		// query is needed by onCreate immediately after this method returns.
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
	 * Starts SpecialTasksAssign with the TaskNo and RowsID extras and the slide transition.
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
