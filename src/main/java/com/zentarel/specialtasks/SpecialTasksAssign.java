/*
 * Screen for assigning a special task, or one row of it when a RowsID extra is given, to a user at
 * a chosen date and time. onCreate calls addWidget, which wires the title, the date and time
 * pickers and the upload button, and starts TepsThread to fetch assignment data in the background.
 * TepsThread's handler stores the result in jsonData and calls Bind, which fills the user spinner
 * and the header fields through getData. The upload click checks the date, time and user, then
 * starts SaveThread, which sends them with TaskNo, RowsId, the user name and a MAC address, and
 * closes the screen on success.
 */
package com.zentarel.specialtasks;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import cn.jiguang.common.utils.StringUtils;

import com.androidquery.AQuery;
import com.zentarel.Common.CommonM;
import com.zentarel.Common.CommonMethods;
import com.zentarel.newpda.R;
import com.zentarel.newpda.Shippingzc;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.zentarel.Common.Common;

/**
 * Both listener callbacks are empty here; onKey returns false, so key events pass on to normal
 * handling.
 */
public class SpecialTasksAssign extends Activity implements
		android.view.View.OnKeyListener, android.view.View.OnFocusChangeListener {
	private static final int REQUEST_CAM = 2;
	private static final int REQUEST_SIGN = 1;
	private boolean boo = true;
	public static final String Tag = "SpecialTasks";
	private Button time_stdate;
	private Button orderno_ststarttime;
	private Spinner dropaction1;
	private String Type = "PDAReduceLog";
	private String DateType = "";
	private String ScanBy = "";
	private String Num = "";
	private String OrderNo = "";
	private AQuery query;
	private LinearLayout ll_receivingscan;
	private LinearLayout ll_kdsh;
	private LinearLayout ll_ybsh;
	private LinearLayout ll_kysh;
	private Spinner droptypename;
	private List<String> data;
	private String filePath1 = "";
	/**
	 * Written on the main thread by TepsThread's handler and read by Bind and getData, so those
	 * two must run only after that message arrives.
	 */
	JSONObject jsonData = null;
	private ListView mList;
	private GridView mGridView = null;
	final List<String> photolist = new ArrayList<String>();
	public String Signature = "";
	/**
	 * Empty or null means the whole task is assigned; otherwise only this row, which also changes
	 * the title and shows the cost fields.
	 */
	public String RowsId = "";
	public String TaskNo = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.i("Tag", Tag);
		Intent intent = getIntent();
		RowsId = intent.getStringExtra("RowsID");
		TaskNo = intent.getStringExtra("TaskNo");
		// Full-screen and no-title are requested before setContentView, because
		// requestWindowFeature throws once content has been set.
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// 去掉标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		setContentView(R.layout.sttasksassign);
		// Must follow setContentView, since addWidget looks up views from the inflated layout.
		addWidget();
		if (StringUtils.isEmpty(RowsId)) {
			((TextView) findViewById(R.id.assignmentTitle)).setText("加值單整單指派");
		} else {
			((TextView) findViewById(R.id.assignmentTitle)).setText("加值單指派");
		}
		// Null when no UserName is stored; TepsThread and SaveThread read their own copies from
		// the same preferences.
		SharedPreferences sp = getSharedPreferences("User", MODE_PRIVATE);
		ScanBy = sp.getString("UserName", null);
	}

	/**
	 * Called only after a successful fetch. The first spinner entry is the blank string from
	 * getData, so picking it leaves txt_userid empty and the upload check rejects it.
	 */
	private void Bind() {
		try {
			droptypename = (Spinner) findViewById(R.id.dropuserid);
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
					android.R.layout.simple_spinner_item, getData("0", "Table"));
			droptypename.setAdapter(adapter);
			droptypename.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
						int position, long id) {
					((TextView) findViewById(R.id.txt_userid))
							.setText(parent.getItemAtPosition(position)
									.toString());
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns one blank entry followed by each SelectText of the jsonData array called Name; type
	 * is not read. Example: a Table with users A and B gives ["", A, B]. It also fills the header
	 * views from the first Table1 object. A JSON error inside the try is printed and the list
	 * built so far is returned, but a missing Name array throws before the try and reaches Bind's
	 * catch.
	 */
	private List<String> getData(String type, String Name)
			throws JSONException {

		List<String> dataList = new ArrayList<String>();
		dataList.add("");
		JSONArray jsontype = jsonData.getJSONArray(Name);
		int j = 0;
		try {
			while (j < jsontype.length()) {
				String TypeName = jsontype.getJSONObject(j).getString(
						"SelectText");
				dataList.add(TypeName);
				j++;
			}

			JSONObject jsonObject = jsonData.getJSONArray("Table1")
					.getJSONObject(0);
			((TextView) findViewById(R.id.txt_taskno)).setText(jsonObject
					.getString("TaskNo"));
			((TextView) findViewById(R.id.txt_abbrname)).setText(jsonObject
					.getString("AbbrName"));
			((TextView) findViewById(R.id.txtqty)).setText(jsonObject
					.getString("Qty"));
			// Project and cost-item fields are set only for a single-row assignment.
			if (!StringUtils.isEmpty(RowsId)) {
				((TextView) findViewById(R.id.txt_projects)).setText(jsonObject
						.getString("CostType"));
				((TextView) findViewById(R.id.txt_costitemdesc))
						.setText(jsonObject.getString("CostItemDesc"));
			}
			((TextView) findViewById(R.id.txtDemandDate)).setText(jsonObject
					.getString("DemandDate"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return dataList;
	}

	/**
	 * Stores the given file name as the signature value.
	 */
	public void Autograph(String fileName) {
		Signature = fileName;
	}

	public void addGridView() {

	}

	public void addWidget() {
		((TextView) findViewById(R.id.assignmentTitle))
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						onBackPressed();

					}
				});
		mGridView = (GridView) findViewById(R.id.load_truck_Grid);

		query = new AQuery(this);
		// The thread's handler is bound to the main looper, which is busy with onCreate, so Bind
		// runs only after onCreate returns.
		new TepsThread(this).start();
		time_stdate = (Button) findViewById(R.id.time_stdate);

		time_stdate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Calendar c = Calendar.getInstance();
				Integer mYear = c.get(Calendar.YEAR);
				// Calendar months start at zero, the same as the picker expects, so the value is
				// passed unchanged.
				Integer mMonth = c.get(Calendar.MONTH);
				Integer mDay = c.get(Calendar.DAY_OF_MONTH);

				// 创建一个DatePickerDialog对话框
				DatePickerDialog dd = new DatePickerDialog(
						SpecialTasksAssign.this, new DatePickerDialog.OnDateSetListener() {
							public void onDateSet(DatePicker dp, int year,
									int month, int dayOfMonth) {
								// Adds one to get the calendar month, with no zero padding: year
								// Y, picker month 2, day 5 gives "Y-3-5".
								time_stdate.setText(String
										.format("%d-%d-%d", year,
												month + 1, dayOfMonth));
							}
						}, mYear, mMonth, mDay);

				dd.show();// 显示DatePickerDialog组件

			}
		});
		orderno_ststarttime = (Button) findViewById(R.id.orderno_ststarttime);

		orderno_ststarttime.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Calendar c = Calendar.getInstance();

				TimePickerDialog tt = new TimePickerDialog(
						SpecialTasksAssign.this, new TimePickerDialog.OnTimeSetListener() {

							@Override
							public void onTimeSet(TimePicker timePicker,
									int hourOfDay, int minute) {
								// Minutes are not padded, so 9 hours 5 minutes shows as "9:5".
								// SaveThread joins it to the date with a space, as in "Y-3-5 9:5".
								orderno_ststarttime.setText(hourOfDay + ":"
										+ minute);
							}
						},
						// 传入当前时间
						c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE),
						// 是否采用24小时制
						true);
				// 显示TimePickerDialog组件
				tt.show();

			}
		});
		query.id(R.id.load_truck_upload)
				.clicked(new View.OnClickListener() {
					public void onClick(View v) {
						String txt_userid = query.id(R.id.txt_userid)
								.getText().toString().trim();
						String stdate = query.id(R.id.time_stdate)
								.getText().toString().trim();
						String ststarttime = query
								.id(R.id.orderno_ststarttime).getText()
								.toString().trim();
						// The picker buttons keep their layout prompt text until a value is
						// chosen, so matching that text finds an unset date or time. Checks run
						// date, then time, then user, and only the first failure is shown.
						if (stdate.equals("点击选择日期")) {
							showNormalDialog("请点击选择日期");
						} else if (ststarttime.equals("点击选择时间")) {
							showNormalDialog("点击选择时间");
						} else if (txt_userid.equals("")) {
							showNormalDialog("请选择人员");
						} else {
							// The save thread reads the three views again itself, rather than
							// taking the values checked here.
							new SaveThread(SpecialTasksAssign.this).start();
						}

					}
				});

	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		return false;
	}

	/**
	 * Loads the assignment data. The Handler is created in the constructor, which runs on the main
	 * thread, so handleMessage runs there and may touch views. ScanBy and Device hide the
	 * activity's fields and this thread does not send them.
	 */
	@SuppressLint("HandlerLeak")
	public class TepsThread extends Thread {
		JSONObject json = null;
		String ScanBy = "";
		String Device = "";
		Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				// jsonData is replaced before the status check, so after a failed fetch it becomes
				// null and Bind is skipped.
				jsonData = json;
				// 1001 means the request returned nothing
				if (msg.arg1 == Common.SUCCESS) {
					Bind();
				}
			}

		};
		Context context;

		public TepsThread(Context c) {
			context = c;
			SharedPreferences sp = getSharedPreferences("User", MODE_PRIVATE);
			ScanBy = sp.getString("UserName", null);
			Device = sp.getString("Device", null);
		}

		public void run() {
			Looper.prepare();
			Message mess = new Message();
			// Sends the request name with TaskNo and RowsId. A null result counts as failure and
			// any other result as success.
			json = CommonMethods.GetSpecialTasksList("GetPDAUserAssign",
					TaskNo, RowsId);
			if (json == null) {
				mess.arg1 = Common.ERROR;
			} else {
				mess.arg1 = Common.SUCCESS;
			}
			handler.sendMessage(mess);
			Looper.myLooper().quit();
			Looper.loop();
		}
	}

	/**
	 * Sends the assignment. Its handler runs on the main thread, as in TepsThread. On success it
	 * shows a toast and leaves through onBackPressed; on failure it does nothing visible.
	 */
	@SuppressLint("HandlerLeak")
	public class SaveThread extends Thread {
		JSONArray json = null;
		String ScanBy = "";
		String Device = "";
		Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				// 1001 means the save request returned nothing
				if (msg.arg1 == Common.SUCCESS) {
					Toast.makeText(SpecialTasksAssign.this, "指派成功", Toast.LENGTH_SHORT)
							.show();
					onBackPressed();
				}
			}

		};
		Context context;

		public SaveThread(Context c) {
			context = c;
			SharedPreferences sp = getSharedPreferences("User", MODE_PRIVATE);
			ScanBy = sp.getString("UserName", null);
			Device = sp.getString("Device", null);
		}

		public void run() {
			Looper.prepare();
			Message mess = new Message();
			String txt_userid = query.id(R.id.txt_userid).getText()
					.toString().trim();
			String stdate = query.id(R.id.time_stdate).getText()
					.toString().trim();
			String ststarttime = query.id(R.id.orderno_ststarttime)
					.getText().toString().trim();
			// Sent along with this thread's own ScanBy, read from preferences in the constructor.
			String mac = Shippingzc.getMacAddr();
			// Argument order: task number, row id, an empty string, "date time", chosen user,
			// scanning user, MAC.
			json = CommonMethods.GetSpecialTasksList("SaveSpecialTasksAssign",
					TaskNo, RowsId, "", stdate + " " + ststarttime, txt_userid,
					ScanBy, mac);
			if (json == null) {
				mess.arg1 = Common.ERROR;
			} else {
				mess.arg1 = Common.SUCCESS;
			}
			handler.sendMessage(mess);
			Looper.myLooper().quit();
			Looper.loop();
		}
	}

	/**
	 * Adapter over image file paths. A cell is inflated only when no recycled view is passed in,
	 * and its bitmap is decoded again on each getView call.
	 */
	private class ImageAdapter extends BaseAdapter {
		private Context context;

		private List<String> imageUrls;

		public ImageAdapter(List<String> imageUrls, Context context) {
			this.imageUrls = imageUrls;
			this.context = context;
		}

		@Override
		public int getCount() {
			return imageUrls.size();
		}

		@Override
		public Object getItem(int position) {
			return imageUrls.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;

			if (convertView == null) {
				view = LayoutInflater.from(context).inflate(
						R.layout.accept_abnormal_image, null);
			}
			Log.e("\ufffd@\u02be\ufffdD\u01ac\u00b7\ufffd\ufffd\ufffd\ufffd", imageUrls.get(position));
			// Decodes the file at the requested size of 200 by 200; nothing is cached between
			// calls.
			Bitmap bitmap = CommonM.convertToBitmap(imageUrls.get(position),
					200, 200);
			ImageView image = (ImageView) view
					.findViewById(R.id.accept_abnormal_images);
			image.setImageBitmap(bitmap);

			return view;
		}
	}

	// 弹出对话框
	private void showNormalDialog(String Tips) {
		// Builds a two-button alert showing Tips. Any button press dismisses the current dialog.
		final AlertDialog.Builder normalDialog = new AlertDialog.Builder(this);
		normalDialog.setTitle("消息提示");
		normalDialog.setMessage(Tips);
		normalDialog.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		// Plays the default ringtone, waits 1500 ms, stops it, then calls show on the builder
		// again. That creates a new dialog, so the prompt comes back after each close.
		normalDialog.setNegativeButton("关闭",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Uri uri = RingtoneManager
								.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
						Ringtone rt = RingtoneManager.getRingtone(
								getApplicationContext(), uri);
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
		normalDialog.show();
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {

	}

}
