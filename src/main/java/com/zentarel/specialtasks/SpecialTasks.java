/*
 * Shows one line of a value-added order and lets the user mark it done, both through the TMS
 * special-task handler. onCreate reads the line's RowsId from the intent, then starts a TaskThread
 * that asks for the line; the finish button starts another that reports it done. Each TaskThread
 * posts its form off the UI thread, keeps the parsed reply in its json field and wakes its own
 * Handler. The Handler then fills the fields, shows the server's message, or closes the screen.
 */
package com.zentarel.specialtasks;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.zentarel.Common.CommonUrl;
import com.zentarel.newpda.R;
import com.zentarel.util.WebUtil;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 加值單作業: one line of a value-added (special task) order, opened from STListTaskNoActivity with
 * its RowsId; shows the line from the TMS special-task handler and marks it done there.
 */
public class SpecialTasks extends Activity {
	public static final String Tag = "SpecialTasks";
	private AQuery query;
	private String RowsId = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.i("Tag", Tag);
		// When the intent carries no RowsId this is null, and WebUtil's form encoding sends it as
		// an empty value.
		RowsId = getIntent().getStringExtra("RowsId");
		// The no-title request must come before setContentView, or Android throws; both window
		// calls therefore precede super.onCreate and the layout.
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// 去掉标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sttasks);
		query = new AQuery(this);
		((TextView) findViewById(R.id.assignmentTitle)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		query.id(R.id.btn_st_finish).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each tap starts a new thread with its own handler, so repeated taps send
				// repeated finish requests.
				new TaskThread("FinishSpecialTask").start();
			}
		});
		new TaskThread("GetSpecialTask").start();
	}

	/** Posts one action for this line to the TMS special-task handler; the reply comes to the UI thread. */
	@SuppressLint("HandlerLeak")
	public class TaskThread extends Thread {
		String ActionType;
		String ScanBy;
		String Device;
		JSONArray json = null;
		/**
		 * The field initializer runs when the thread is constructed in onCreate or onClick, on the
		 * UI thread, so this Handler is bound to the main looper and may touch views.
		 */
		Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				// json stays null when WebUtil.getResult failed on the HTTP call or the JSON
				// parse.
				if (json == null) {
					Toast.makeText(SpecialTasks.this, getResources().getString(R.string.No_Internet), Toast.LENGTH_SHORT).show();
					return;
				}
				try {
					// Only the first reply object is read; an empty array throws here, and the
					// catch just logs it.
					JSONObject strObject = json.getJSONObject(0);
					// Rows 0 means the server refused or found nothing, and its Msg text is shown
					// instead.
					if (strObject.getInt("Rows") == 0) {
						Toast.makeText(SpecialTasks.this, strObject.getString("Msg"), Toast.LENGTH_SHORT).show();
					} else if (ActionType.equals("GetSpecialTask")) {
						query.id(R.id.txt_taskno).text(strObject.getString("TaskNo"));
						query.id(R.id.txt_abbrname).text(strObject.getString("AbbrName"));
						query.id(R.id.txt_costitemdesc).text(strObject.getString("CostType") + " " + strObject.getString("CostItemDesc"));
						query.id(R.id.txtqty).text(strObject.getString("Qty"));
						query.id(R.id.txt_states).text(strObject.getString("StatesName"));
						query.id(R.id.txt_assignto).text(strObject.getString("AssignTo"));
					} else {
						Toast.makeText(SpecialTasks.this, "作業完成", Toast.LENGTH_SHORT).show();
						onBackPressed();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};

		public TaskThread(String ActionType) {
			this.ActionType = ActionType;
			// Read at construction, on the starting thread; a key that login never saved gives
			// null, sent as an empty value.
			SharedPreferences sp = getSharedPreferences("User", MODE_PRIVATE);
			ScanBy = sp.getString("UserName", null);
			Device = sp.getString("Device", null);
		}

		public void run() {
			ArrayList<NameValuePair> list = new ArrayList<NameValuePair>();
			list.add(new BasicNameValuePair("ActionType", ActionType));
			list.add(new BasicNameValuePair("RowsId", RowsId));
			list.add(new BasicNameValuePair("ScanBy", ScanBy));
			list.add(new BasicNameValuePair("Device", Device));
			json = WebUtil.getResult(CommonUrl.PAD_SpecialTask, list);
			// The message carries nothing; json is set before it is sent, and the handler reads
			// that field.
			handler.sendMessage(new Message());
		}
	}
}
