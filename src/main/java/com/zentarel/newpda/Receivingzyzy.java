/*
 * Runs a full-screen support-task scanning screen: the operator confirms a user and a device, then
 * scans an operation number starting with "OXT" to open a timed task and scans "operationend" to
 * close it. Enter presses on the three scan fields go through onKey, which starts worker objects
 * whose run method makes a server call through CommonMethods and posts a Message to a Handler.
 * Each Handler is built when its worker is constructed, so it updates views on the constructing
 * thread. TruckNo, the start-time label and the "User" shared preferences carry state between
 * scans. The other workers check, save and flag boxes held by adapterass.
 */
package com.zentarel.newpda;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.zentarel.Adapter.AssignmentAdapter;
import com.zentarel.Common.CommonM;
import com.zentarel.Common.CommonMethods;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.zentarel.Common.Common;

/**
 * Registers itself as both key and focus listener of the user, device and operation fields, so one
 * onKey and one onFocusChange dispatch on the view id.
 */
public class Receivingzyzy extends Activity implements  View.OnKeyListener,  View.OnFocusChangeListener {

	/**
	 * Views for the scan field, the previous-box preview and the timing read-outs filled by
	 * updateCostTime and updatescanboxpremintime.
	 */
	private EditText orderno_binno_boxno_edit, boxno_preview,costtime, boxscanrate, scanboxpremintime, scanboxpremin;
	private TextView tv_orderno_binno_boxno_edit, operation, tv_receiving_scan_device, tv_receiving_scan_user, receiving_scan_device_confirm;
	private LinearLayout ll_boxno_preview, ll_scanboxpremin, ll_receiving_scan_tips, ll_receiving_scan_user, ll_receiving_scan_device;

	private AssignmentAdapter adapterass;
	private Dialog mDialog;

	private AQuery query;
	/**
	 * CreateDate is the start point of the elapsed time in updateCostTime, and DeviationDate is a
	 * millisecond offset added to the device clock in that calculation.
	 */
	private Date CreateDate;
	private Date CurrDate;
	private long DeviationDate;

	private String GetDateAction = "GetAssignmentShippingList";
	/**
	 * Action name sent with the box-list save request in SaveAssignmentReceivingListThread.
	 */
	private String SaveDateAction = "SaveAssignmentShippingList";

	String TruckOrder = "";
	String ScanBy = "";
	String PackageID = "";
	String TQty = "";
	String TCtns = "";
	String OperationNo = "";
	String BoxNo = "";//箱號
	String BinNo = "";
	/**
	 * LoadingNo is the bin the save worker compares the scanned bin against; it is reset to empty
	 * when a box list is finished or ended.
	 */
	String LoadingNo = "";
	private ListView myListView;
	LinearLayout Unscanned_List_Linear;//未扫描
	LinearLayout Scan_List_Linear;//已扫描
	LinearLayout Split_List_Linear;//異常
	LinearLayout pickingbybox_alllayout;
	private float mPosX;
	private float mPosY;
	private float mCurPosX;
	private float mCurPosY;
	// 记录上次点击的时间
	private long lastClickTime;
	// 记录上次点击的控件ID
	private String lastClickId;

	/**
	 * TruckNo holds the open operation number and stays set until the end command's response
	 * clears it. TotalCtns is the carton total used for the scan rate. preScanBoxNo keeps the last
	 * scanned box, truncated to 25 characters, for the preview.
	 */
	private String TruckNo = "";
	private int TotalCtns = 0;
	private String preScanBoxNo = "";

	/**
	 * Shared list view of the most recently built exception or prompt dialog; the exception
	 * confirm handler reads its checked rows.
	 */
	ListView listViewException = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 隱藏狀態列
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Window features must be requested before setContentView, otherwise the platform throws,
		// so this stays above the layout call.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_receiving_zyzy);
		operation = (TextView) findViewById(R.id.operation);
		ll_receiving_scan_tips = (LinearLayout)findViewById(R.id.ll_receiving_scan_tips);
		ll_receiving_scan_user = (LinearLayout)findViewById(R.id.ll_receiving_scan_user);
		ll_receiving_scan_device = (LinearLayout)findViewById(R.id.ll_receiving_scan_device);
		orderno_binno_boxno_edit = (EditText) findViewById(R.id.orderno_binno_boxno_edit);
		boxno_preview = (EditText) findViewById(R.id.boxno_preview);
		costtime = (EditText) findViewById(R.id.costtime);
		boxscanrate = (EditText) findViewById(R.id.boxscanrate);
		TextView title = (TextView) findViewById(R.id.assignmentTitle);
		// The title doubles as a back button, wired in addwidget, so the label must exist before
		// addwidget runs.
		title.setText("支援作業");

		addwidget();

	}

	/**
	 * Shows a modal message. "确定" only closes it. "关闭" plays the default ringtone for about 1.5 s
	 * on the click thread, stops it, and shows a new dialog from the same builder, so the message
	 * comes back until "确定" is pressed.
	 */
	private void showNormalDialog(final String Tips) {
		AlertDialog.Builder normalDialog = new AlertDialog.Builder(Receivingzyzy.this);
		normalDialog.setTitle("消息提示");
		normalDialog.setMessage(Tips);
		normalDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				});
		normalDialog.setNegativeButton("关闭", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

						{
							Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
							Ringtone rt = RingtoneManager.getRingtone(getApplicationContext(), uri);
							// The ringtone lookup can yield null when no default ringtone is set,
							// so play would fail on such a device.
							rt.play();

							try {
								Thread.sleep(1500);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							rt.stop();
						}
						// 显示对话框
						normalDialog.show();
					}
				});
		// 显示对话框
		normalDialog.show();
	}

	// 加載元件事件
	public void addwidget() {

		// Tapping the title hides the soft keyboard first so it does not stay open over the
		// previous screen, then goes back.
		TextView tv = (TextView) findViewById(R.id.assignmentTitle);
		tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 收起鍵盤
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
				onBackPressed();
			}
		});
		tv_receiving_scan_user = (TextView) findViewById(R.id.tv_receiving_scan_user);
		tv_receiving_scan_device = (TextView) findViewById(R.id.tv_receiving_scan_device);
		receiving_scan_device_confirm = (TextView)findViewById(R.id.receiving_scan_device_confirm);
		tv_orderno_binno_boxno_edit = (TextView) findViewById(R.id.tv_orderno_binno_boxno_edit);

		query = new AQuery(this);
		// The "User" preferences file is the shared store: onKey writes UserName and Device to it,
		// and the worker constructors read them back.
		SharedPreferences sp = this.getSharedPreferences("User", MODE_PRIVATE);
		ScanBy = sp.getString("UserName", null);

		query.id(R.id.receiving_scan_user).getEditText().setOnFocusChangeListener(this);
		query.id(R.id.receiving_scan_device).getEditText().setOnFocusChangeListener(this);
		query.id(R.id.orderno_binno_boxno_edit).getEditText().setOnFocusChangeListener(this);


		// The confirm label next to the device field moves focus on to the operation field, ending
		// device entry without another Enter.
		query.id(R.id.receiving_scan_device_confirm).clicked(new View.OnClickListener(){

			@Override
			public void onClick(View view){
				query.id(R.id.orderno_binno_boxno_edit).getEditText().requestFocus();
			}
		});

		query.id(R.id.receiving_scan_user).getEditText().setOnKeyListener(this);
		query.id(R.id.receiving_scan_device).getEditText().setOnKeyListener(this);
		query.id(R.id.orderno_binno_boxno_edit).getEditText().setOnKeyListener(this);
		// Prefills the last user and device saved under "User", so a returning operator can go
		// straight to the operation field, which gets initial focus next.
		query.id(R.id.receiving_scan_user).text(sp.getString("UserName", null));//默认登陆人
		query.id(R.id.receiving_scan_device).text(sp.getString("Device", null));//默认主机名
		query.id(R.id.orderno_binno_boxno_edit).getEditText().requestFocus();//默认光标
	}

	/**
	 * Handles only Enter on key-down, so the matching key-up and other keys fall through. It
	 * always returns false, so the EditText still gets its own Enter handling after this code
	 * runs.
	 */
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		int ViewId = v.getId();
		if (KeyEvent.KEYCODE_ENTER == keyCode
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (ViewId) {
				case R.id.receiving_scan_user:
					String user = this.query.id(R.id.receiving_scan_user).getText().toString().trim();
					mDialog = CommonM.addDialog(this,
							R.layout.loading_process_dialog_anim);
					SharedPreferences sp = getSharedPreferences("User", MODE_PRIVATE);
					// The name is saved before the server check, so the stored UserName changes
					// even when the lookup then reports the user as unknown.
					sp.edit().putString("UserName",user).commit();
					NewUser_DeviceThread newUser_deviceThread1 = new NewUser_DeviceThread();
					newUser_deviceThread1.setUser(user);
					newUser_deviceThread1.setI(0);
					new Thread(newUser_deviceThread1).start();
					break;
				case R.id.receiving_scan_device:
					String device = this.query.id(R.id.receiving_scan_device).getText().toString().trim();
					// Each Enter appends ";" to the trimmed field, and the last segment is the
					// device to verify. For example "A1;B2" becomes "A1;B2;" and splits to
					// ["A1","B2"], so "B2" is checked. An empty field becomes ";", which splits to
					// no elements, so the text is only selected.
					query.id(R.id.receiving_scan_device).text(device+";");
					device = this.query.id(R.id.receiving_scan_device).getText().toString().trim();
					sp = getSharedPreferences("User", MODE_PRIVATE);
					sp.edit().putString("Device",device).commit();
					String devices[] = device.split(";");
					EditText et = (EditText)findViewById(R.id.receiving_scan_device);
					// Moves the cursor past the appended separator, so the next scan is typed
					// after it rather than before.
					et.setSelection(et.getText().length());
					if(devices.length>0 && !"".equals(devices[devices.length-1])){
						mDialog = CommonM.addDialog(this,
								R.layout.loading_process_dialog_anim);
						NewUser_DeviceThread newUser_deviceThread2 = new NewUser_DeviceThread();
						newUser_deviceThread2.setDevice(devices[devices.length-1]);
						newUser_deviceThread2.setI(1);
						new Thread(newUser_deviceThread2).start();
					}else{
						this.query.id(R.id.receiving_scan_device).getEditText().selectAll();
					}

					break;
				case R.id.orderno_binno_boxno_edit:
					String strInput = this.query.id(R.id.orderno_binno_boxno_edit).getText().toString().trim().toUpperCase();

					// The input is uppercased, so the end command is matched in any case. It only
					// counts while an operation is open, and it sends the open TruckNo rather than
					// the typed text.
					if (TruckNo != "" && strInput.toLowerCase().equals("operationend")) {
						new Thread(new GetAssignmentShippingListThread(Receivingzyzy.this,TruckNo)).start();
					} else if (TruckNo != "" && !TruckNo.equals(strInput)) {
						showNormalDialog("請operationend繼續掃描下一單");
						query.id(R.id.orderno_binno_boxno_edit).text("");
					} else if (strInput.length() >= 3 && strInput.substring(0, 3).toUpperCase().equals("OXT")) {
						SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd-HH:mm:ss");
						String t = format.format(new Date());
						TruckNo = strInput;
						query.id(R.id.orderno_oxt).text(TruckNo);
						// The start time must reach the label before the worker is built, because
						// its constructor reads StartDate from this label.
						query.id(R.id.orderno_oxttime).text(t);
						new Thread(new GetAssignmentShippingListThread(Receivingzyzy.this, TruckNo)).start();
						query.id(R.id.orderno_binno_boxno_edit).text("");
					} else {
						showNormalDialog("無效的OperationNo");
					}
					break;
			}
		}
		return false;
	}

	/**
	 * Joins the items' string forms with the separator and adds none after the last item. For
	 * example ["B1","B2"] with ',' gives "B1,B2", and an empty list gives "".
	 */
	public String listToString(List list, char separator) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < list.size(); i++) {
			sb.append(list.get(i));
			if (i < list.size() - 1) {
				sb.append(separator);
			}
		}
		return sb.toString();
	}

	/**
	 * Elapsed time is now plus DeviationDate minus CreateDate, shown as hours and leftover
	 * minutes. For example 5,400,000 ms gives hour 1 and min 90 − 60 = 30, shown "01:30". Any
	 * exception, such as an unset CreateDate, is caught and leaves between at 0, giving "00:00".
	 */
	public long updateCostTime() {
		long between = 0;
		try {
			between = (System.currentTimeMillis() + DeviationDate - CreateDate.getTime());
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		long hour, min;
		hour = between / (60 * 60 * 1000);
		min = ((between / 60000) - hour * 60);
		costtime.setText(lpad(2, hour) + ":" + lpad(2, min));
		return between;
	}

	/**
	 * Boxes done = TotalCtns minus rows not yet really checked. The average time per box is shown
	 * as hh:mm, and the done count is returned, floored at 0. For example TotalCtns 10, 10 rows
	 * and 4 really checked give 6 not done and 4 done; 1,200,000 ms over 4 is 300,000 ms, shown
	 * "00:05", and 4 is returned.
	 */
	public long updatescanboxpremintime(long between) {
		long isnotchecknum = adapterass.getCount()- adapterass.getIsReallyChecked().size();
		long minperscanbox = 0;
		// Guards the division: with no box done, or a negative count, the average stays 0.
		if ((TotalCtns - isnotchecknum) > 0) {
			minperscanbox = between / (TotalCtns - isnotchecknum);
		}
		long hour, min;
		hour = minperscanbox / (60 * 60 * 1000);
		min = ((minperscanbox / 60000) - hour * 60);
		scanboxpremintime.setText(lpad(2, hour) + ":" + lpad(2, min));
		return (TotalCtns - isnotchecknum) > 0 ? (TotalCtns - isnotchecknum) : 0;
	}

	/**
	 * Clears the scan field and forces it focusable and focused, including in touch mode, so the
	 * next scanner input lands in it.
	 */
	public void boxTextFocus() {
		orderno_binno_boxno_edit.setText("");
		orderno_binno_boxno_edit.selectAll();
		orderno_binno_boxno_edit.setFocusable(true);
		orderno_binno_boxno_edit.setFocusableInTouchMode(true);
		orderno_binno_boxno_edit.requestFocus();
		orderno_binno_boxno_edit.requestFocusFromTouch();
		query.id(R.id.orderno_binno_boxno_edit).getEditText().requestFocus();
	}

	/**
	 * Zero-pads to at least length digits with a "%0<length>d" format. For example (2, 5) gives
	 * "05", and wider numbers such as 123 are not cut.
	 */
	private String lpad(int length, long number) {
		String f = "%0" + length + "d";
		return String.format(f, number);
	}

	/**
	 * Focus loss changes nothing except the confirm label, which is always deselected first and
	 * selected again only while the device field has focus. Gaining focus sets the prompt and
	 * highlights only the matching label.
	 */
	public void onFocusChange(View view,boolean b){
		receiving_scan_device_confirm.setSelected(false);
		switch (view.getId()){
			case R.id.receiving_scan_user:
				if(b){
					query.id(R.id.receiving_scan_tips).text("請掃描員工");
					tv_receiving_scan_user.setSelected(true);
					tv_receiving_scan_device.setSelected(false);

					tv_orderno_binno_boxno_edit.setSelected(false);
				}
				break;
			case R.id.receiving_scan_device:
				if(b){
					query.id(R.id.receiving_scan_tips).text("請掃描設備");
					tv_receiving_scan_user.setSelected(false);
					tv_receiving_scan_device.setSelected(true);
					receiving_scan_device_confirm.setSelected(true);

					tv_orderno_binno_boxno_edit.setSelected(false);
				}
				break;
			case R.id.orderno_binno_boxno_edit:
				if(b){
					query.id(R.id.receiving_scan_tips).text("請掃描OperationNo");
					tv_receiving_scan_user.setSelected(false);
					tv_receiving_scan_device.setSelected(false);

					tv_orderno_binno_boxno_edit.setSelected(true);
				}
				break;
		}
	}

	/**
	 * Checks a user (i = 0) or a device (i = 1) on the server. The json field is written by run
	 * and read by the handler after the message arrives. The Handler is created with the worker in
	 * onKey, so it runs on the UI thread and also dismisses the loading dialog opened there.
	 */
	@SuppressLint("HandlerLeak")
	public class NewUser_DeviceThread extends Thread {
		String user;
		String device;
		int i = 0; //0 :user 1:device
		JSONArray json = null;

		public String getUser() {
			return user;
		}

		public void setUser(String user) {
			this.user = user;
		}

		public String getDevice() {
			return device;
		}

		public void setDevice(String device) {
			this.device = device;
		}

		public int getI() {
			return i;
		}

		public void setI(int i) {
			this.i = i;
		}

		@Override
		public void run() {

			Message mes = new Message();
			switch(i){
				case 0:
					json = CommonMethods.getReceiving_User(user);
					break;
				case 1:
					json = CommonMethods.getReceiving_Device(device);
					break;
			}

			// A null reply is reported as a connection error; any non-null array counts as success
			// and is parsed in the handler.
			if (json == null) {
				mes.arg1 = Common.ERROR;
			} else {
				mes.arg1 = Common.SUCCESS;
			}
			handler.sendMessage(mes);
		}
		Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				if (msg.arg1 == Common.SUCCESS) {
					try {
						JSONObject strObject = json.getJSONObject(0);
						// Rows 0 means not found: the server's Msg is shown and the rejected field
						// is refocused for a rescan. Rows 1 and any other value are accepted
						// silently.
						int num = strObject.getInt("Rows");
						switch (num){
							case 0:
								switch (i){
									case 0:
										showNormalDialog(strObject.getString("Msg"));
										query.id(R.id.receiving_scan_user).getEditText().requestFocus();
										break;
									case 1:
										showNormalDialog(strObject.getString("Msg"));
										query.id(R.id.receiving_scan_device).getEditText().selectAll();
										query.id(R.id.receiving_scan_device).getEditText().requestFocus();
										break;
								}
								break;
							case 1:
								switch (i){
									case 0:
										break;
									case 1:
										break;
								}
								break;
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					showNormalDialog(getResources().getString(R.string.No_Internet));
				}
				// Runs after both success and error paths, and after a caught parse error, so the
				// loading dialog always closes.
				if (mDialog.isShowing()) {
					mDialog.dismiss();
				}
			}
		};
	}

	/**
	 * Saves the checked box list for a bin. The outcome is turned into Flag: "PICKINGEND" clears
	 * the list without a server call, "Z" means the bin differs from LoadingNo, and otherwise Flag
	 * is whatever the server returns. Flag stays "N" if its field cannot be read, and the handler
	 * then does nothing.
	 */
	@SuppressLint("HandlerLeak")
	public class SaveAssignmentReceivingListThread extends Thread {
		Context context;
		String BinNo;
		String BoxNos;
		JSONArray json = null;
		String Flag = "N";
		String Devcie = "";

		public SaveAssignmentReceivingListThread(Context context, String binno) {
			this.context = context;
			this.BinNo = binno;
			SharedPreferences sp = getSharedPreferences("User", MODE_PRIVATE);
			// Refreshes the outer ScanBy from preferences; run later overwrites it with the user
			// field's text before saving.
			ScanBy = sp.getString("UserName", null);
			Devcie = sp.getString("Devcie", null);
		}

		@Override
		public void run() {
			// prepare gives this thread a looper. Quitting it before loop makes loop return at
			// once, so the thread ends right after sending.
			Looper.prepare();
			Message msg = new Message();
			List<String> Boxs = adapterass.getIsCheck();
			if("PICKINGEND".equals(BinNo.trim().toUpperCase())){
				msg.arg1 = Common.SUCCESS;
				Flag = "PICKINGEND";
			}else{
				// Case-insensitive match: bin "b01" against LoadingNo "B01" goes on to save, while
				// any other bin only triggers the "Pls Scan" prompt.
				if(!LoadingNo.toUpperCase().equals(BinNo.trim().toUpperCase()))
				{
					msg.arg1 = Common.SUCCESS;
					Flag = "Z";
				}else{
					String user = query.id(R.id.receiving_scan_user).getText().toString().trim();
					String device = query.id(R.id.receiving_scan_device).getText().toString().trim();
					ScanBy = user;
					json = CommonMethods.SaveBoxNoByOperationNo(LoadingNo, //Operationno
							listToString(Boxs, ','), //Boxlist
							BinNo, ScanBy,
							device, SaveDateAction);
					if (json == null) {
						msg.arg1 = Common.ERROR;
					} else {
						msg.arg1 = Common.SUCCESS;
						try {
							Flag = json.getJSONObject(0).getString("Flag").toString();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			}
			handler.sendMessage(msg);
			Looper.myLooper().quit();
			Looper.loop();
		}

		Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				if (msg.arg1 == Common.SUCCESS) {
					// "Y" promotes the checked boxes to really checked under LoadingNo. When all
					// are done it resets the order state and read-outs, then refreshes the list
					// and recomputes time and rate. For example 4 of 10 done shows "4/10".
					if (Flag.equals("Y")) {
						adapterass.setIsReallyChecked();
						adapterass.updateIsReallyCheckedBinNo(LoadingNo);
						if (adapterass.IsAllReallyChecked() == true) {
							adapterass.deleteAll();
							OperationNo = "";
							LoadingNo = "";
							boxno_preview.setText("");
							costtime.setText("");
							boxscanrate.setText("");
							scanboxpremintime.setText("");
							scanboxpremin.setText("");
						}
						adapterass.AdjustTheOrder();
						adapterass.notifyDataSetChanged();
						myListView.setAdapter(adapterass);
						long between = updateCostTime();
						long ischecknum = updatescanboxpremintime(between);
						boxscanrate.setText(ischecknum + "/" + TotalCtns);

						boxTextFocus();
						boxno_preview.setText("");
						preScanBoxNo = "";
						boxTextFocus();
					}
					if (Flag.equals("X")) {
						Toast.makeText(context, "Invalid BinLocation or No Available BinLocation.", Toast.LENGTH_SHORT).show();
					}
					if (Flag.equals("Z")) {
						android.app.AlertDialog alertDialog = new AlertDialog.Builder(Receivingzyzy.this)
								.setTitle(LoadingNo).setMessage("Pls Scan [" + LoadingNo + "]")
								.setPositiveButton("Confirm", null).create();
						// Keeps this prompt's list view in listViewException, replacing the one
						// from any earlier exception dialog.
						listViewException = alertDialog.getListView();
						alertDialog.show();
						boxTextFocus();
					}
					if (Flag.equals("PICKINGEND")) {
						adapterass.deleteAll();
						OperationNo = "";
						LoadingNo = "";
						boxno_preview.setText("");
						costtime.setText("");
						boxscanrate.setText("");
						scanboxpremintime.setText("");
						scanboxpremin.setText("");
						boxTextFocus();
					}
				} else {
					Toast.makeText(context, getResources().getString(R.string.No_Internet), Toast.LENGTH_SHORT).show();
				}
			}
		};
	}

	/**
	 * Reports a support operation start or end to the server with StartDate from the start-time
	 * label, EndDate as the current time, the stored user and device, and the device MAC. The
	 * handler shows the server's Msg and clears the scan field.
	 */
	@SuppressLint("HandlerLeak")
	public class GetAssignmentShippingListThread extends Thread {
		Context context;
		JSONArray json = null;

		String InputStr = "";
		String ScanBy = "";
		String Device = "";
		String EndDate = "";
		String StartDate = "";

		public GetAssignmentShippingListThread(Context context, String inputStrt) {
			this.context = context;
			InputStr = inputStrt;
			// Both times are formatted like "yyyy-MM-dd-HH:mm:ss". Because the worker is built
			// before the end response clears the label, an end request carries the original start
			// time.
			SimpleDateFormat   format   =   new   SimpleDateFormat("yyyy-MM-dd-HH:mm:ss");
			String t = format.format(new Date());
			EndDate = t;
			StartDate = query.id(R.id.orderno_oxttime).getText().toString().trim();
			SharedPreferences sp = getSharedPreferences("User", MODE_PRIVATE);
			ScanBy = sp.getString("UserName", null);
			Device = sp.getString("Device", null);
		}

		@Override
		public void run() {
			Looper.prepare();
			Message mess = new Message();
			String mac = Shippingzc.getMacAddr();
			json = CommonMethods.GetBoxNoByOperationNo(InputStr,
					"SaveOperationHelp", ScanBy, Device,
					"PDAOperationHelp", EndDate, StartDate, mac);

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
			public void handleMessage(Message msg) {
				if (json != null) {
					try {
						// The end command leaves its text in the scan field, so finding
						// "OPERATIONEND" there identifies an end response. This must run before
						// the field is cleared below.
						if (query.id(R.id.orderno_binno_boxno_edit).getText().toString().trim().toUpperCase().equals("OPERATIONEND")) {
							query.id(R.id.orderno_oxt).text("");
							query.id(R.id.orderno_oxttime).text("");
							TruckNo = "";
						}
						String mas = json.getJSONObject(0).getString("Msg");
						Toast.makeText(Receivingzyzy.this, mas, Toast.LENGTH_SHORT).show();
						query.id(R.id.orderno_binno_boxno_edit).getEditText().requestFocus();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					showNormalDialog(getResources().getString(R.string.No_Internet));
				}

				// Clears the field after every response, success or error, so the next scan starts
				// empty.
				query.id(R.id.orderno_binno_boxno_edit).text("");
				query.id(R.id.orderno_binno_boxno_edit).getEditText().requestFocus();
			}
		};
	}

	/**
	 * Does no network work and only hands the scanned box to its handler, which updates the
	 * preview and the list.
	 */
	@SuppressLint("HandlerLeak")
	public class ScanBoxNoThread extends Thread {
		Context context;
		String BoxsNo = "";

		public ScanBoxNoThread(Context context, String strInput) {
			this.BoxsNo = strInput;
			this.context = context;
		}

		@Override
		public void run() {
			Message mess = new Message();
			Looper.prepare();
			mess.arg1 = Common.SUCCESS;
			handler.sendMessage(mess);
			Looper.myLooper().quit();
			Looper.loop();
		}

		Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				// The preview shows the box scanned before this one. The current code is stored,
				// cut to its first 25 characters, for the next scan; a 30-character code keeps
				// only 25.
				boxno_preview.setText(preScanBoxNo);
				preScanBoxNo = BoxsNo;
				if(BoxsNo.length() > 25){
					preScanBoxNo = BoxsNo.substring(0,25);
				}
				// A box in the current list is checked and scrolled to. An unknown box gets a
				// centered long toast with an image added in front of the text.
				int indexBoxNo = adapterass.getPositionByBoxNo(BoxsNo);
				if (indexBoxNo != -1) {
					adapterass.checkByPosition(indexBoxNo);
					adapterass.notifyDataSetChanged();
					myListView.setAdapter(adapterass);
					myListView.setSelection(indexBoxNo);
					boxTextFocus();
					orderno_binno_boxno_edit.selectAll();
					orderno_binno_boxno_edit.setFocusable(true);
					orderno_binno_boxno_edit.setFocusableInTouchMode(true);
					orderno_binno_boxno_edit.requestFocus();
				} else {
					boxTextFocus();
					orderno_binno_boxno_edit.selectAll();
					orderno_binno_boxno_edit.setFocusable(true);
					orderno_binno_boxno_edit.setFocusableInTouchMode(true);
					orderno_binno_boxno_edit.requestFocus();
					Toast toast = Toast.makeText(getApplicationContext(),
							"此箱号不属于当前操作单号！", Toast.LENGTH_LONG);
					toast.setGravity(Gravity.CENTER, 0, 0);
					LinearLayout toastView = (LinearLayout) toast.getView();
					ImageView imageCodeProject = new ImageView(getApplicationContext());
					imageCodeProject.setImageResource(R.drawable.cry);
					toastView.addView(imageCodeProject, 0);
					toast.show();
				}
			}
		};
	}

	/**
	 * Reports a box as abnormal with its bin, taken from the box's adapter row, and the
	 * comma-joined exception list. The server's "msg" text is kept in Flag and shown as a toast.
	 */
	@SuppressLint("HandlerLeak")
	public class DeleteExceptionBoxNoThread extends Thread {
		Context context;
		String Flag;
		String BoxsNo = "";
		String ExceptionList = "";
		JSONArray json = null;
		String BinNos = "";

		public DeleteExceptionBoxNoThread(Context context, String boxNo,
										  String exceptionList) {
			this.BoxsNo = boxNo;
			this.ExceptionList= exceptionList;
			this.context = context;

			SharedPreferences sp = getSharedPreferences("User", MODE_PRIVATE);
			ScanBy = sp.getString("UserName", null);
		}

		@Override
		public void run() {
			Message mess = new Message();
			Looper.prepare();
			BinNos = adapterass
					.getObject(adapterass.getPositionByBoxNo(BoxsNo))
					.getBinNo();
			json = CommonMethods.ShippingBinNoAbnormal(OperationNo, BoxsNo,
					BinNos, ExceptionList, "", ScanBy, "Assignmentshipping");
			if (json == null) {
				mess.arg1 = Common.ERROR;
			} else {
				mess.arg1 = Common.SUCCESS;
				try {
					Flag = json.getJSONObject(0).getString("msg").toString();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			handler.sendMessage(mess);
			Looper.myLooper().quit();
			Looper.loop();
		}

		Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				int indexBoxNo = adapterass.getPositionByBoxNo(BoxsNo);
				// Marks the box abnormal only when a reply arrived; a reply whose msg cannot be
				// read still marks it, and the toast text is then null.
				if (json != null) {
					adapterass.setIsAbnormalByBoxNo(BoxsNo);
					adapterass.notifyDataSetChanged();
					myListView.setAdapter(adapterass);
					myListView.setSelection(indexBoxNo);
					Toast.makeText(Receivingzyzy.this, Flag, Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(Receivingzyzy.this, getResources().getString(R.string.No_Internet), Toast.LENGTH_SHORT).show();
				}
			}
		};
	}

	/**
	 * Loads the abnormal types for a box and shows them as a multi-choice dialog. Confirming
	 * starts DeleteExceptionBoxNoThread with the chosen types. This class keeps its own ScanBy,
	 * read from preferences, separate from the activity's.
	 */
	@SuppressLint("HandlerLeak")
	public class UpdateExceptionBoxThread extends Thread {
		Context context;
		JSONArray json = null;
		ListView listView = null;
		String BoxNo = "";
		String BinNo = "";
		String ScanBy = "";

		public UpdateExceptionBoxThread(Context context, String boxNo,
										String binNo) {
			this.context = context;
			this.BoxNo = boxNo;
			this.BinNo = binNo;

			SharedPreferences sp = getSharedPreferences("User", MODE_PRIVATE);
			ScanBy = sp.getString("UserName", null);
		}

		@Override
		public void run() {
			Looper.prepare();
			Message mess = new Message();
			json = CommonMethods.GetBinNoAbnormalTypeList(BoxNo, ScanBy);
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
			public void handleMessage(Message msg) {
				if (json != null) {
					try {
						ArrayList<String> seleteValues = new ArrayList<String>();
						boolean[] arr = new boolean[json.length()];

						// Each row gives one choice: SelectValue is the label, and a BKFields
						// value of "Y" starts it checked.
						for (int i = 0; i < json.length(); i++) {
							seleteValues.add(json.getJSONObject(i).getString("SelectValue").trim());
							arr[i] = json.getJSONObject(i).getString("BKFields").trim().equals("Y");
						}
						AlertDialog alertDialog = new AlertDialog.Builder(Receivingzyzy.this)
								.setTitle(BoxNo)
								.setMultiChoiceItems(seleteValues .toArray(new String[0]), arr,
										new DialogInterface.OnMultiChoiceClickListener() {
											@Override
											public void onClick(DialogInterface dialog,int which, boolean isChecked) {
											}}).setPositiveButton("确定", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,int which) {
										String s = "";
										// Reads checks from listViewException, which is set to
										// this dialog's list just after create and before any
										// click can happen. Each chosen label is followed by a
										// comma, for example rows "A" and "B" give "A,B,".
										for (int i = 0; i < listViewException.getCount(); i++) {
											if (listViewException.getCheckedItemPositions().get(i)) {
												s = s + listViewException.getAdapter().getItem(i)+ ",";
											}
										}

										// No request is sent when nothing is checked.
										if (s.length() != 0) {
											new Thread(new DeleteExceptionBoxNoThread(Receivingzyzy.this, BoxNo, s)).start();
										}
									}
								}).setNegativeButton("取消", null).create();
						listViewException = alertDialog.getListView();
						alertDialog.show();
					} catch (Exception e) {
						e.printStackTrace();
					}

				} else {
					Toast.makeText(Receivingzyzy.this,
							getResources().getString(R.string.No_Internet),
							Toast.LENGTH_SHORT).show();
				}
			}
		};
	}
}
