/*
 * Runs a pause log screen on which a user starts and ends a work pause. On creation a worker
 * fetches the pause categories through CommonMethods and posts to a main-thread handler, which
 * stores them in jsonData and fills the category spinner. Choosing a category refills the action
 * spinner from the same rows. A SaveThread then requests any open pause, and the upload and end
 * buttons reuse it with flags that insert or close one. Each non-null SaveThread reply is handled
 * on the main thread and switches the layout between its start and end sections, depending on
 * whether a pause is open.
 */
package com.zentarel.newpda;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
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
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.zentarel.Common.CommonMethods;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import com.zentarel.Common.Common;

public class StopNewActivity extends Activity implements View.OnKeyListener, View.OnFocusChangeListener{

	private static final int REQUEST_CAM = 2;
	private static final int REQUEST_SIGN = 1;
    private ListView mList;
	public static final String Tag = "SpecialTasks";

	private List<String> data;
	private Spinner droptypename, dropaction1;
	private LinearLayout ll_receivingscan, ll_ybsh, ll_kysh, ll_kdsh;

	private AQuery query;

	private boolean boo = true;

	private String Type = "StopNewActivity";
	/**
	 * Category last picked in the type spinner; it is also the key getData uses to list that
	 * category's actions.
	 */
	private String DateType = "";


	private String ScanBy = "";
	private String Num = "";
	private String OrderNo = "";


	
	/**
	 * Rows from the stop-type request, each read for BKFields (category) and SelectText (action).
	 * Set only by TepsThread's handler on the main thread and read by getData, which treats null
	 * as no data.
	 */
	JSONArray jsonData = null;

	private GridView mGridView = null;

	final List<String> photolist = new ArrayList<String>();
	public String Signature = "";


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.i("Tag", Tag);
		getIntent();
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Must run before setContentView, since Android rejects window feature requests once
		// content is set; together with the flag above it gives a title-less full-screen window.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.stopnew);
		// addWidget creates the AQuery instance, so it has to run before the query.id call below
		// and before any worker reads views through query.
		addWidget();
		((TextView) findViewById(R.id.assignmentTitle))
				.setText("暫停操作Pause Log");
		query.id(R.id.btn_stop).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();

				intent.setClass(StopNewActivity.this, Load_StopWebActivity.class);

				intent.putExtra("Tag", Tag);
				startActivity(intent);
				
				// 切换activity的动画
				overridePendingTransition(R.anim.slide_in_right,
						R.anim.slide_out_left);
			}
		});

		// Read from the same User preferences the workers use; null when no UserName is stored.
		// Each worker keeps its own copy instead of this field.
		SharedPreferences sp = getSharedPreferences("User", MODE_PRIVATE);
    	ScanBy = sp.getString("UserName", null);
	}

	

	/**
	 * 绑定类别
	 */
	private void Bind() {
		// Called only after jsonData is set, so getData("0") lists the categories. The blank first
		// item leaves position 0 selected, which the listener reports as an empty category.
		droptypename = (Spinner) findViewById(R.id.droptypename);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, getData("0"));
		droptypename.setAdapter(adapter);
		droptypename
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					public void onItemSelected(AdapterView<?> parent, View view,
							int position, long id) {
						DateType = parent.getItemAtPosition(position)
								.toString();
						BindAction(DateType);
						((TextView) findViewById(R.id.typename))
								.setText(parent.getItemAtPosition(position)
										.toString());
					}

					public void onNothingSelected(AdapterView<?> parent) {

					}
				});
		// The state request starts only here, after the category spinner has items, so
		// SaveThread's handler can match a restored open pause against them.
		new Thread(new SaveThread(this, "0")).start();
	}

	/**
	 * Rebuilds the action spinner each time a category is selected, then reselects the action
	 * whose text equals the current action label. When SaveThread restores an open pause it sets
	 * that label before selecting the category, so the restored action is picked again here.
	 */
	private void BindAction(String DateType) {
		dropaction1 = (Spinner) findViewById(R.id.dropaction);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, getData(DateType));
		dropaction1.setAdapter(adapter);
		String OpReason = query.id(R.id.action).getText().toString().trim();
		for (int i = 0; i < dropaction1.getCount(); i++) {
			if (OpReason.equals(dropaction1.getAdapter().getItem(i).toString())) {
				dropaction1.setSelection(i, true);
				break;
			}
		}
		dropaction1
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					public void onItemSelected(AdapterView<?> parent, View view,
							int position, long id) {

						((TextView) findViewById(R.id.action))
								.setText(parent.getItemAtPosition(position)
										.toString());
					}

					public void onNothingSelected(AdapterView<?> parent) {

					}
				});
	}

	/**
	 * Builds spinner items from jsonData, always starting with a blank entry. With "0" it returns
	 * each distinct BKFields value; otherwise it returns the distinct SelectText values of rows
	 * whose BKFields equals the argument. Example: rows (A,x), (A,y), (B,z) give ["", A, B] for
	 * "0" and ["", x, y] for "A".
	 */
	private List<String> getData(String i) {
		List<String> dataList = new ArrayList<String>();
		dataList.add("");
		// 下拉数据加载失败时只返回空选项
		if (jsonData == null) {
			return dataList;
		}
		for (int j = 0; j < jsonData.length(); j++) {
			try {
				String TypeName = jsonData.getJSONObject(j).getString(
						"BKFields");
				if (i.equals("0")) {
					if (!dataList.contains(TypeName)) {
						dataList.add(TypeName);

					}
				} else {
					if (i.equals(TypeName)) {
						String Action = jsonData.getJSONObject(j).getString(
								"SelectText");
						if (!dataList.contains(Action)) {
							dataList.add(Action);
						}
					}
				}

			} catch (JSONException e) {
				// A row lacking either key is skipped, and the rest of the list is still built.
				e.printStackTrace();
			}
		}
		return dataList;
	}

	public void addGridView() {

	}

	

	/**
	 * 添加组件
	 */
	public void addWidget() {
		((TextView) findViewById(R.id.assignmentTitle))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						StopNewActivity.this.onBackPressed();

					}
				});

	
		

		mGridView = ((GridView) findViewById(R.id.load_truck_Grid));

		query = new AQuery(this);

		// The category fetch starts here; everything that fills the spinners waits for its reply.
		new Thread(new TepsThread(this)).start();
		query.id(R.id.btn_end).clicked(new View.OnClickListener() {
			public void onClick(View v) {
				// Flag "2" closes the open pause, sending only the reason text.
				new Thread(new SaveThread(StopNewActivity.this, "2")).start();
			}
		});
		query.id(R.id.load_truck_upload).clicked(new View.OnClickListener() {

			public void onClick(View v) {
				String action = query.id(R.id.action).getText().toString().trim();
				String typenamevalue = query.id(R.id.typename).getText()
						.toString().trim();
				// Both labels are filled by the spinner listeners, so an empty one means the blank
				// first item is still chosen; returning here makes no request.
				if (action.equals("")) {
					showNormalDialog("請填寫原因  Please select a Reason");
					return;
				} 
				if (typenamevalue.equals("")) {
					showNormalDialog("請選擇類別 Please select a Category");
					return;
				}
				// Flag "1" inserts a pause with category, reason and action.
				new Thread(new SaveThread(StopNewActivity.this, "1")).start();
			}
		});
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		
	}
	
	/**
	 * Shows Tips in a two-button dialog. The confirm button only dismisses it. The close button
	 * plays the default ringtone for about 1.5 seconds, stops it and shows the same builder again,
	 * so the prompt returns.
	 */
	private void showNormalDialog(String Tips){
		AlertDialog.Builder normalDialog=
			    new AlertDialog.Builder(StopNewActivity.this);
			normalDialog.setTitle("消息提示");
			normalDialog.setMessage(Tips);
			normalDialog.setPositiveButton("确定",
			    new DialogInterface.OnClickListener() {
			        @Override
			        public void onClick(DialogInterface dialog, int which) {
			           
			        }
			    });
			normalDialog.setNegativeButton("关闭",
			        new DialogInterface.OnClickListener() {
			            @Override
			            public void onClick(DialogInterface dialog, int which) {
			            	Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
			    	        Ringtone rt = RingtoneManager.getRingtone(getApplicationContext(), uri);
			    	        rt.play();
			    	        try {
								Thread.sleep(1500);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
			    	        rt.stop();
			            	
			            	normalDialog.show();
			            }
			        });
			
			// 显示
			normalDialog.show();
	}


	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
			return false;
		} 
	
	/**
	 * 暂停类别下拉框数据
	 */
	@SuppressLint("HandlerLeak")
	public class TepsThread extends Thread {
		JSONArray json = null;
		Context context;
		String ScanBy = "";
		String Device = "";

		public TepsThread(Context context) {
			this.context = context;
			SharedPreferences sp = getSharedPreferences("User", MODE_PRIVATE);
	    	ScanBy = sp.getString("UserName", null);
	    	Device = sp.getString("Device", null);
		}

		public void run() {
			// Looper.prepare lets this worker own a looper, but the message goes to the
			// main-thread handler, so the looper is quit before Looper.loop below and this thread
			// ends once the request finishes.
			Looper.prepare();
			Message mess = new Message();
			json = CommonMethods.GetMyPDAAdditionLogList(
					"GetPDAStopTypeList", ScanBy);
			if (null == json) {
				mess.arg1 = Common.ERROR;
			} else {
				mess.arg1 = Common.SUCCESS;
			}
			handler.sendMessage(mess);
			Looper.myLooper().quit();
			Looper.loop();
		}

		/**
		 * This field initializer runs when the thread object is built on the main thread, which
		 * binds the handler to the main looper. It ignores arg1: on failure json is null, jsonData
		 * becomes null and Bind shows only blank items.
		 */
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				jsonData = json;
				Bind();
			}
		};
	}

	/**
	 * 保存thread
	 * 
	 * @ClassName: SaveThread
	 */
	@SuppressLint("HandlerLeak")
	public class SaveThread extends Thread {
		JSONArray json = null;
		Context context;
		String ScanBy = "";
		String Device = "";
		String Flage = "0";

		/**
		 * Flag "0" reads the current pause, "1" inserts one and "2" ends it. Any other value makes
		 * no request and leaves json null.
		 */
		public SaveThread(Context context, String flage) {
			this.context = context;
			SharedPreferences sp = getSharedPreferences("User", MODE_PRIVATE);
	    	ScanBy = sp.getString("UserName", null);
	    	Device = sp.getString("Device", null);
	    	Flage = flage;
		}

		public void run() {
			Looper.prepare();
			Message mess = new Message();
			// The current labels are read off the views when run starts; the upload check ran on
			// the click just before.
			String typename = query.id(R.id.typename).getText().toString()
					.trim();
			String pauseReason = query.id(R.id.pauseReason).getText().toString()
					.trim();
			String action = query.id(R.id.action).getText().toString()
					.trim();
			String mac = com.zentarel.newpda.Shippingzc.getMacAddr();

			if (Flage.equals("0")) {
				json = CommonMethods.AddPauseTimeHistory(
						"GetPauseTimeHistory", "", "", "", ScanBy, Device,
						mac);
			}
			if (Flage.equals("1")) {
				json = CommonMethods.AddPauseTimeHistory(
						"InsertPauseTimeHistory", typename, pauseReason,
						action, ScanBy, Device, mac);
			}
			if (Flage.equals("2")) {
				json = CommonMethods.AddPauseTimeHistory(
						"UpdatePauseTimeHistory", "", pauseReason, "", ScanBy,
						Device, mac);
			}
			if (null == json) {
				mess.arg1 = Common.ERROR;
			} else {
				mess.arg1 = Common.SUCCESS;
			}
			handler.sendMessage(mess);
			Looper.myLooper().quit();
			Looper.loop();
		}

		/**
		 * Built with the thread on the main thread, like TepsThread's handler. Only a non-null
		 * json changes the screen, and its first row decides the mode.
		 */
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {

				if (null != json) {

					try {
						// RowsID "1" means a pause is open: its start text, reason, category and
						// action fill the form, and the end-pause section is shown. Any other row
						// hides it and clears the fields.
						if (json.getJSONObject(0).getString("RowsID")
								.equals("1")) {
							((TextView) findViewById(R.id.stopDate))
									.setText(json.getJSONObject(0)
											.getString("Msg"));
							((TextView) findViewById(R.id.pauseReason))
							.setText(json.getJSONObject(0)
									.getString("PauseReason"));
							String OpType = json.getJSONObject(0).getString(
									"OpType");
							String OpReason = json.getJSONObject(0)
									.getString("OpReason");
							
							((TextView) findViewById(R.id.action))
							.setText(OpReason);
							((TextView) findViewById(R.id.typename))
							.setText(OpType);
							// Selecting the matching category triggers its listener, which
							// rebuilds the action spinner and reselects OpReason. If no category
							// matches, the spinner stays as it was.
							int count = droptypename.getCount();
							for (int i = 0; i < count; i++) {
								if (OpType.equals(droptypename.getAdapter()
										.getItem(i).toString())) {
									droptypename.setSelection(i, true);
									break;
								}
							}
							// Only an insert announces the pause; the state read at start restores
							// the form silently.
							if (Flage.equals("1")) {
								Toast.makeText(StopNewActivity.this, "已暂停", Toast.LENGTH_SHORT)
										.show();
							}
							((LinearLayout) findViewById(R.id.tv_btn_endDate))
							.setVisibility(View.VISIBLE);
							((LinearLayout) findViewById(R.id.tv_btn_beginDate))
							.setVisibility(View.GONE);
							return;
						}
						((LinearLayout) findViewById(R.id.tv_btn_endDate))
								.setVisibility(View.GONE);
						((LinearLayout) findViewById(R.id.tv_btn_beginDate))
								.setVisibility(View.VISIBLE);
						((TextView) findViewById(R.id.stopDate))
								.setText("");
						((TextView) findViewById(R.id.pauseReason))
						.setText("");
						// Likewise, only closing a pause shows a toast; a state read with no open
						// pause just shows the start section.
						if (Flage.equals("2")) {
							Toast.makeText(StopNewActivity.this, "已结束暂停", Toast.LENGTH_SHORT)
									.show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}

			}
		};
	}
}
