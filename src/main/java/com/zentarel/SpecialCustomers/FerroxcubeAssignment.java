/*
 * Drives a handheld putaway screen in three scan steps: an order number, then package IDs, then a
 * bin. Each Enter press in a scan field starts a GetChilisinMoveThread whose mode (0 order, 1
 * package check, 2 bin for all scanned packages, 3 bin for one package) picks the CommonMethods
 * call. The reply is handled on the main thread, which updates the fields, the two lists and the
 * scanned count. Shared state is ReceivingNo, which later calls send and the server reply
 * replaces, and list_pakgid, which mode 1 adds to and modes 0 and 2 replace. User and device codes
 * are checked separately by NewUser_DeviceThread and stored in the "User" preferences, which the
 * worker threads read back.
 */
package com.zentarel.SpecialCustomers;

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
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnKeyListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.zentarel.Adapter.AssignmentAdapter;
import com.zentarel.Common.CommonM;
import com.zentarel.Common.CommonMethods;
import com.zentarel.newpda.R;
import com.zentarel.newpda.Shippingzc;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.zentarel.Common.Common;

public class FerroxcubeAssignment extends Activity implements
		OnKeyListener, OnFocusChangeListener {
	// For quick click
	private long lastClickTime;
	private String lastClickId;

	// Dialog
	private Dialog mDialog;
	// listview
	private ListView myListView;

	// Position
	private float mPosX;
	private float mPosY;
	private float mCurPosX;
	private float mCurPosY;

	private AssignmentAdapter adapterass;

	// 当前时间
	private Date CurrDate;
	// 扫描时间
	private Date CreateDate;
	private TextView operation;

	LinearLayout pickingbybox_alllayout;

	// 扫描动作
	private String GetDateAction = "GetAssignmentShippingList";
	private String SaveDateAction = "SaveAssignmentShippingList";

	// 创建线程传递变量时赋值用
	String TruckOrder = "";

	/**
	 * User name read from the "User" preferences in addwidget; DeleteExceptionBoxNoThread's
	 * constructor also overwrites it.
	 */
	String ScanBy = "";
	String PackageID = "";
	String TQty = "";
	String TCtns = "";
	String OperationNo = "";
	String BoxNo = "";
	String BinNo = "";
	String LoadingNo = "";
	LinearLayout Scan_List_Linear;
	LinearLayout Unscanned_List_Linear;
	LinearLayout Split_List_Linear;
	private int TotalCtns = 0;
	// 上一条扫描箱号
	private String preScanBoxNo = "";

	private TextView receiving_scan_device_confirm;

	// listview
	ListView listViewException = null;
	private AQuery query;
	private long DeviationDate;
	private TextView tv_receiving_scan_user;
	private TextView tv_receiving_scan_device;
	private TextView tv_aos_rxt;
	private TextView tv_aos_pkgid;
	private TextView tv_aos_binno;
	private LinearLayout ll_receiving_scan_tips;
	private LinearLayout ll_receiving_scan_user;
	private LinearLayout ll_receiving_scan_device;
	private String TruckNo = "";
	private String TruckOrderD = "";
	/**
	 * Current order number: set from aos_rxt on Enter, then replaced by the AosNo the server
	 * returns. Modes 1 to 3 send it, so an order must be loaded first.
	 */
	String ReceivingNo = "";
	private LinearLayout ll_boxno_preview;
	private LinearLayout ll_scanboxpremin;
	private EditText aos_rxt;
	private EditText aos_bin;
	private EditText aos_frombin;
	private EditText aos_pkgid;
	/**
	 * Pallet IDs from the latest successful reply (one per JSON row), shown in the aos_list view.
	 */
	private ArrayList list_type = new ArrayList<String>();
	/**
	 * Package IDs accepted by mode 1 and not yet given a bin. They are shown in aos_checklist and
	 * counted on the aos_num button, and mode 2 sends them joined with commas.
	 */
	private ArrayList list_pakgid = new ArrayList<String>();
	private Button aos_num;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getIntent();

		// 全屏设置，隐藏窗口所有装饰
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// requestWindowFeature must run before setContentView, or Android throws, so the window
		// setup comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		setContentView(R.layout.aos_assignment);

		ll_receiving_scan_tips = (LinearLayout) findViewById(R.id.ll_receiving_scan_tips);

		ll_receiving_scan_user = (LinearLayout) findViewById(R.id.ll_receiving_scan_user);

		ll_receiving_scan_device = (LinearLayout) findViewById(R.id.ll_receiving_scan_device);

		aos_rxt=(EditText) findViewById(R.id.aos_rxt);
		aos_pkgid=(EditText) findViewById(R.id.aos_pkgid);
		aos_bin=(EditText) findViewById(R.id.aos_bin);
		aos_frombin=(EditText) findViewById(R.id.aos_frombino);
		aos_num=(Button) findViewById(R.id.aos_num);
		// addwidget creates the AQuery instance, so it must run before any click handler that uses
		// query.
		addwidget();
		TextView assignmentTitle = (TextView) findViewById(R.id.assignmentTitle);
		assignmentTitle.setText("Ferroxcube上架");
		
		aos_num.setOnClickListener( new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The aos_num button switches between the pallet list and the scanned-package
				// list. The label shows the count, e.g. "已掃3條" with three packages, while the
				// pallet list is visible, and "切換" otherwise.
				if (findViewById(R.id.aos_list).getVisibility()==View.GONE) {
					findViewById(R.id.aos_list).setVisibility(View.VISIBLE);
					findViewById(R.id.aos_checklist).setVisibility(View.GONE);
					query.id(R.id.aos_num).text("已掃"+list_pakgid.size()+"條");

					}else
					{
				query.id(R.id.aos_num).text("切換");

						findViewById(R.id.aos_list).setVisibility(View.GONE);
						findViewById(R.id.aos_checklist).setVisibility(View.VISIBLE);

					}
				// The scanned-package adapter is rebuilt on every toggle because list_pakgid may
				// have been replaced by a new list since the last binding.
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(FerroxcubeAssignment.this, android.R.layout.simple_list_item_1, list_pakgid);
				ListView listView = (ListView) findViewById(R.id.aos_checklist);
				listView.setAdapter(adapter); 
			}
			
		});
	}

	/**
	 * Shows a message with two buttons. The positive button returns focus to the bin field for the
	 * three listed messages.
	 */
	private void showNormalDialog(final String Tips) {
		final AlertDialog.Builder normalDialog = new AlertDialog.Builder(this);
		normalDialog.setTitle("消息提示");
		normalDialog.setMessage(Tips);
		normalDialog.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// 重新获取焦点
						if (Tips.equals("無效的作業單號")) {
							query.id(R.id.aos_bin).getEditText()
									.requestFocus();
						} else if (Tips.equals("無效的BinNo")) {
							query.id(R.id.aos_bin).getEditText()
									.requestFocus();
						}else if (Tips.contains("请将此箱放置储位")) {
							query.id(R.id.aos_bin).getEditText()
									.requestFocus();
						}
					}
				});
		normalDialog.setNegativeButton("关闭",
				new DialogInterface.OnClickListener() {
					// The close button does not dismiss for good: it rings the default ringtone
					// for about 1.5 seconds on the main thread, then shows the same builder again
					// as a new dialog.
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// 响铃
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
						// 显示
						normalDialog.show();
					}
				});
		normalDialog.show();
	}

	/**
	 * Asks for a bin for the single package in aos_pkgid. Enter starts mode 3 with the typed text
	 * and closes the dialog, and a mode 3 failure calls this again.
	 */
	private void ShowTps() {
		final EditText inputServer = new EditText(this);
		inputServer.setSingleLine(true);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		String pid=query.id(R.id.aos_pkgid).getText().toString().trim().toUpperCase();
		// Not cancelable, so the only way out is entering a bin.
		builder.setTitle("请输入:"+pid+" 上架储位").setView(inputServer)
				.setCancelable(false);
		final AlertDialog dialog = builder.show();

		inputServer.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean temp = false;
				if (KeyEvent.KEYCODE_ENTER == keyCode) {
					new Thread(new GetChilisinMoveThread(FerroxcubeAssignment.this, inputServer.getText()
							.toString(), 3)).start();
					dialog.dismiss();
					temp = true;
				}
				return temp;
			}
		});
	}

	/**
	 * Wires the title as a back button, connects every scan field to this activity's key and focus
	 * listeners, and fills user and device from the preferences. It ends by focusing the order
	 * field.
	 */
	public void addwidget() {
		TextView tv_back = (TextView) findViewById(R.id.assignmentTitle);
		tv_back.setOnClickListener(new OnClickListener() {
			// 点击返回键返回到上一级界面
			public void onClick(View v) {
				InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.hideSoftInputFromWindow(v.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
				// The keyboard is hidden first so it does not stay open after leaving the screen.
				FerroxcubeAssignment.this.onBackPressed();
			}
		});
		tv_receiving_scan_user = (TextView) findViewById(R.id.tv_receiving_scan_user);
		tv_receiving_scan_device = (TextView) findViewById(R.id.tv_receiving_scan_device);
		receiving_scan_device_confirm = (TextView) findViewById(R.id.receiving_scan_device_confirm);
		tv_aos_rxt = (TextView) findViewById(R.id.tv_aos_rxt);
		tv_aos_pkgid = (TextView) findViewById(R.id.tv_aos_pkgid);
		tv_aos_binno = (TextView) findViewById(R.id.tv_aos_binno);
		query = new AQuery(this);
		// 从共享参数里获取数据
		SharedPreferences sp = getSharedPreferences("User", MODE_PRIVATE);
		ScanBy = sp.getString("UserName", null);
		query.id(R.id.receiving_scan_user).getEditText()
				.setOnFocusChangeListener(this);
		query.id(R.id.receiving_scan_device).getEditText()
				.setOnFocusChangeListener(this);
		query.id(R.id.aos_rxt).getEditText()
				.setOnFocusChangeListener(this);
		query.id(R.id.aos_pkgid).getEditText()
				.setOnFocusChangeListener(this);
		query.id(R.id.aos_bin).getEditText()
				.setOnFocusChangeListener(this);
		query.id(R.id.receiving_scan_device_confirm).clicked(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						query.id(R.id.tv_aos_rxt).getEditText().requestFocus();
					}
				});
		
		query.id(R.id.receiving_scan_user)
				.getEditText().setOnKeyListener(this);
		query.id(R.id.receiving_scan_device)
				.getEditText().setOnKeyListener(this);
		query.id(R.id.aos_rxt).getEditText().setOnKeyListener(this);
		query.id(R.id.aos_pkgid).getEditText().setOnKeyListener(this);
		query.id(R.id.aos_bin).getEditText().setOnKeyListener(this);

		query.id(R.id.receiving_scan_user).text(sp.getString("UserName", null));
		query.id(R.id.receiving_scan_device).text(sp.getString("Device", null));
		query.id(R.id.aos_rxt).getEditText().requestFocus();
	}

	/**
	 * Handles only Enter on key-down, choosing the work by which field sent it. It returns false,
	 * so the field still gets the key event afterwards.
	 */
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		int id = v.getId();
		if (KeyEvent.KEYCODE_ENTER == keyCode) {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				switch (id) {
				case R.id.receiving_scan_user:
					String user = query.id(R.id.receiving_scan_user).getText()
							.toString().trim();
					// The loading dialog opened here is closed by NewUser_DeviceThread's handler
					// whatever the result.
					mDialog = CommonM.addDialog(this,
							R.layout.loading_process_dialog_anim);
					SharedPreferences sp = getSharedPreferences("User",
							MODE_PRIVATE);
					sp.edit().putString("UserName", user).commit();
					NewUser_DeviceThread userThread = new NewUser_DeviceThread();
					userThread.setUser(user);
					userThread.setI(0);
					new Thread(userThread).start();
					break;
				case R.id.receiving_scan_device:
					String device = query.id(R.id.receiving_scan_device)
							.getText().toString().trim();
					// Device codes build up as a ';'-separated string. A ';' is appended and only
					// the last code is checked. For example, "A1;B2" becomes "A1;B2;" and split
					// gives ["A1","B2"], so "B2" is sent. An empty field becomes ";", which splits
					// to an empty array, so the text is just selected.
					query.id(R.id.receiving_scan_device).text(device + ";");
					device = query.id(R.id.receiving_scan_device).getText()
							.toString().trim();
					SharedPreferences spDevice = getSharedPreferences("User",
							MODE_PRIVATE);
					spDevice.edit().putString("Device", device).commit();
					String[] devices = device.split(";");
					EditText receiving_scan_device = (EditText) findViewById(R.id.receiving_scan_device);
					receiving_scan_device
							.setSelection(receiving_scan_device.getText()
									.length());
					// The length check covers the empty-array case above, since String.split drops
					// trailing empty strings.
					if (devices.length > 0
							&& !"".equals(devices[devices.length - 1])) {
						mDialog = CommonM.addDialog(this,
								R.layout.loading_process_dialog_anim);
						NewUser_DeviceThread deviceThread = new NewUser_DeviceThread();
						deviceThread.setDevice(devices[devices.length - 1]);
						deviceThread.setI(1);
						new Thread(deviceThread).start();
					} else {
						query.id(R.id.receiving_scan_device).getEditText()
								.selectAll();
					}
					break;
				case R.id.aos_rxt:
					String strInput = query.id(R.id.aos_rxt).getText()
							.toString().trim().toUpperCase();
					// Mode 0 loads the order; the reply handler replaces ReceivingNo with the
					// server's AosNo.
					ReceivingNo = strInput;
					new Thread(new GetChilisinMoveThread(FerroxcubeAssignment.this,
							ReceivingNo, 0)).start();
					break;
				case R.id.aos_pkgid:
					String values = query.id(R.id.aos_pkgid).getText()
							.toString().trim().toUpperCase();
					// Mode 1 checks the package against ReceivingNo; it is added to list_pakgid
					// only if the server accepts it.
					PackageID=values;
					new Thread(new GetChilisinMoveThread(FerroxcubeAssignment.this,
							values, 1)).start();

					break;
				case R.id.aos_bin:
					String binno1 = query.id(R.id.aos_bin).getText()
							.toString().trim().toUpperCase();
					String binno2 = query.id(R.id.aos_frombino).getText()
							.toString().trim().toUpperCase();
					// Bin codes shorter than 5 characters are rejected locally, without a server
					// call.
					if (binno1.length() < 5) {
						showNormalDialog("無效的BinNo");
						query.id(R.id.aos_bin).getEditText().requestFocus();
					} else {
					// Mode 2 sends every package in list_pakgid as of this moment, since the
					// thread constructor copies the list.
					new Thread(new GetChilisinMoveThread(FerroxcubeAssignment.this,
								binno1, 2)).start();

					}
					break;
				}
			}
		}
		// 是否自行处理按钮动作
		// true：由OnKey（）处理
		// false：交给相应OnKey的View处理
		return false;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {

	}

	/**
	 * Joins items with the separator and no trailing one, e.g. ["P1","P2"] with ',' gives "P1,P2".
	 * An empty list gives "".
	 */
	public String listToString(List stringList, char separator) {
		StringBuilder result = new StringBuilder();
		for (int i = 0; i < stringList.size(); i++) {
			result.append(stringList.get(i));
			if (i < stringList.size() - 1) {
				result.append(separator);
			}
		}
		return result.toString();
	}

	/**
	 * Zero-pads a number to the given width, e.g. lpad(5, 42) builds "%05d" and returns "00042".
	 * Wider numbers are not cut.
	 */
	private String lpad(int length, long number) {
		String f = "%0" + length + "d";
		return String.format(f, number);
	}

	// 上架作业：查询单号、检查料箱、提交储位
	@SuppressLint("HandlerLeak")
	public class GetChilisinMoveThread extends Thread {
		/**
		 * Reply rows from the server. run() sets it on the worker thread and the handler reads it
		 * on the main thread; null means the call failed.
		 */
		JSONArray json = null;
		String InputStr = "";
		String ScanBy = "";
		String Device = "";
		/**
		 * Mode: 0 load order, 1 check package, 2 bin for all scanned packages, 3 bin for the
		 * package in aos_pkgid.
		 */
		int i;
		/**
		 * Snapshot of list_pakgid taken on the constructing (UI) thread. Mode 2 sends exactly
		 * these and later removes exactly these, so packages scanned while the request runs stay
		 * in the list.
		 */
		ArrayList sentPkgs;

		Context context;

		public GetChilisinMoveThread(Context context, String inputStrt, int i) {
			this.i = i;
			this.context = context;
			InputStr = inputStrt;
			sentPkgs = new ArrayList<String>(list_pakgid);
			SharedPreferences sp = getSharedPreferences("User", MODE_PRIVATE);
			ScanBy = sp.getString("UserName", null);
			Device = sp.getString("Device", null);
		}

		@SuppressWarnings("static-access")
		@Override
		public void run() {
			// The handler field was created when the thread object was built on the main thread,
			// so it posts to the main looper. This worker looper is prepared and then quit without
			// ever looping.
			Looper.prepare();
			Message mess = new Message();
			String mac = Shippingzc.getMacAddr();

			// In every mode the second argument is an order number and the third a package ID or a
			// comma list. Modes 2 and 3 put the bin in the fifth argument.
			if (i == 0)
				json = CommonMethods.GetFerroxcubeRcvShp("GetAssignmentList",
						InputStr, "", ScanBy, "",mac);
			else if(i == 1)
				json = CommonMethods.GetFerroxcubeRcvShp("CheckPkg",
						ReceivingNo, InputStr, ScanBy, "",mac);
			else if(i == 2)
				json = CommonMethods.GetFerroxcubeRcvShp("UpdateAssignmentBinNo",
						ReceivingNo, listToString(sentPkgs, ','), ScanBy, InputStr,mac);	
			else if(i == 3)
				json = CommonMethods.GetFerroxcubeRcvShp("UpdateAssignmentBinNo",
						ReceivingNo,query.id(R.id.aos_pkgid).getText()
						.toString().trim().toUpperCase(), ScanBy, InputStr,mac);
				
			// The message carries nothing; the handler works only from json and i.
			handler.sendMessage(mess);
			// 结束本线程的消息循环
			Looper.myLooper().quit();
		}

		// 创建Handler对象与主线程Looper相关联处理UI
		@SuppressLint("HandlerLeak")
		Handler handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				// Only the first row's RowsID decides the outcome: 1 is success, 100 means the
				// order is already fully put away, and anything else is an error with a Msg. A
				// reply with no RowsID text changes nothing.
				if (json != null) {
					try {
						JSONObject strObject = json.getJSONObject(0);
						if ((strObject.toString()).contains("RowsID")) {
							int sss = strObject.getInt("RowsID");
							if (sss == 1) {
								// After a load or a bin submit, the from-bin field shows progress
								// as CompleteCount/TotalCount, e.g. "3/10", and the order number
								// is taken from the reply.
								if (i == 0||i== 2||i== 3){
									query.id(R.id.aos_frombino).text(
											json.getJSONObject(0).getString(
													"CompleteCount")
													+ "/"
													+ json.getJSONObject(0)
															.getString(
																	"TotalCount"));
									query.id(R.id.aos_rxt)
											.text(json.getJSONObject(0)
													.getString("AosNo"));
									ReceivingNo = json.getJSONObject(0)
											.getString("AosNo");
								}
								// Loading an order starts a fresh scanned list; mode 0 then also
								// goes through the final branch below, which fills the pallet
								// list.
								if (i == 0) {
									list_pakgid = new ArrayList<String>();
								}
								// A single-package submit refreshes the pallet list but leaves
								// list_pakgid and the other fields as they are.
								if (i == 3) {
									list_type = new ArrayList<String>();
									for (int i = 0; i < json.length(); i++) {
										try {
											list_type.add(json.getJSONObject(i)
													.getString("PalletId"));
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}
									ArrayAdapter<String> adapter = new ArrayAdapter<String>(FerroxcubeAssignment.this, android.R.layout.simple_list_item_1, list_type);
									ListView listView = (ListView) findViewById(R.id.aos_list);
									listView.setAdapter(adapter); 
									query.id(R.id.aos_pkgid).getEditText().requestFocus();
								}else
								if (i == 1) {
									// Uses the value this thread sent rather than the shared
									// field, which a later scan may have changed. Duplicates are
									// not added twice, so the count stays at distinct packages.
									PackageID=InputStr;
									// 掃描料箱添加到list裏 掃描成功可不提示
									if(!list_pakgid.contains(PackageID))
									{
										list_pakgid.add(PackageID);
									}
									query.id(R.id.aos_bin).text("");
									query.id(R.id.aos_num).text("已掃"+list_pakgid.size()+"條");
									query.id(R.id.aos_pkgid).getEditText().requestFocus();
									ArrayAdapter<String> adapter = new ArrayAdapter<String>(FerroxcubeAssignment.this, android.R.layout.simple_list_item_1, list_pakgid);
									ListView listView = (ListView) findViewById(R.id.aos_checklist);
									listView.setAdapter(adapter);
								} else {
									if(i== 2)
									{
										// After a bulk bin submit the sent packages are removed
										// and any scanned since are kept. Mode 3 keeps the list
										// because it submitted only one package.
										list_pakgid = new ArrayList<String>(list_pakgid);
										list_pakgid.removeAll(sentPkgs);
									}
									// Reached for modes 0 and 2. The pallet list is rebuilt from
									// the PalletId of each reply row, and the package and bin
									// fields are cleared for the next scan.
									list_type = new ArrayList<String>();
									for (int i = 0; i < json.length(); i++) {
										try {
											list_type.add(json.getJSONObject(i)
													.getString("PalletId"));
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}
									ArrayAdapter<String> adapter = new ArrayAdapter<String>(FerroxcubeAssignment.this, android.R.layout.simple_list_item_1, list_type);
									ListView listView = (ListView) findViewById(R.id.aos_list);
									listView.setAdapter(adapter); 
									query.id(R.id.aos_pkgid).text("");
									query.id(R.id.aos_num).text("已掃"+list_pakgid.size()+"條");
									query.id(R.id.aos_bin).text("");
									query.id(R.id.aos_pkgid).getEditText().requestFocus();
								}
							} else {
								// Completion clears both list views, but list_pakgid itself keeps
								// its contents.
								if (sss==100) {
									query.id(R.id.aos_frombino).text(
											json.getJSONObject(0).getString(
													"CompleteCount")
													+ "/"
													+ json.getJSONObject(0)
															.getString(
																	"TotalCount"));
									Toast.makeText(FerroxcubeAssignment.this, "此单已上架完成", Toast.LENGTH_SHORT).show();
									 ListView listView = (ListView)findViewById(R.id.aos_list);
									  listView.setAdapter(null);
									  ListView listView1 = (ListView)findViewById(R.id.aos_checklist);
									  listView1.setAdapter(null);
									
								}
								else
								// i==3：提示重新输入上架储位
								if(i== 3){
									// A failed single-package bin asks for the bin again and rings
									// for about half a second.
									ShowTps();
									// 响铃，
									Uri uri = RingtoneManager
											.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
									Ringtone rt = RingtoneManager.getRingtone(
											getApplicationContext(), uri);
									rt.play();
									try {
										Thread.sleep(500);
									} catch (InterruptedException e) {
										e.printStackTrace();
									}
									rt.stop();
								}
								else
								if (i==0) {
									// A failed order load clears all input fields and goes back to
									// the order field.
									showNormalDialog(strObject.getString("Msg"));
									query.id(R.id.aos_rxt).text("");
									query.id(R.id.aos_pkgid).text("");
									query.id(R.id.aos_num).text("已掃"+list_pakgid.size()+"條");
									query.id(R.id.aos_bin).text("");
									query.id(R.id.aos_rxt).getEditText().requestFocus();
								} else
								if (i==1) {
									// A rejected package is not added to the list; only the
									// package and bin fields are cleared.
									showNormalDialog(strObject.getString("Msg"));
									query.id(R.id.aos_pkgid).text("");
									query.id(R.id.aos_num).text("已掃"+list_pakgid.size()+"條");
									query.id(R.id.aos_bin).text("");
									query.id(R.id.aos_pkgid).getEditText().requestFocus();
								} 
								else {
									// Mode 2 failure: the scanned list is kept so the same
									// packages can be sent to another bin.
									showNormalDialog(strObject.getString("Msg"));
									query.id(R.id.aos_bin).text("");
									query.id(R.id.aos_bin).getEditText().requestFocus();
								}
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					// A null reply is shown as a missing connection, whatever the mode.
					Toast.makeText(FerroxcubeAssignment.this,
							getResources().getString(R.string.No_Internet),
							Toast.LENGTH_SHORT).show();
				}
			}
		};
	}

	@SuppressLint("HandlerLeak")
	public class UpdateExceptionBoxThread extends Thread {
		/**
		 * Fetches the abnormal-type choices for a box and shows them as a multi-choice dialog.
		 * Confirming passes the checked values to DeleteExceptionBoxNoThread.
		 */
		JSONArray json = null;
		ListView listView = null;
		String BoxNo = "";
		String BinNo = "";
		Context context;
		String ScanBy = "";

		public UpdateExceptionBoxThread(Context context, String boxNo,
				String binNo) {
			this.context = context;
			BoxNo = boxNo;
			BinNo = binNo;
			SharedPreferences sp = getSharedPreferences("User", MODE_PRIVATE);
			ScanBy = sp.getString("UserName", null);
		}

		@SuppressWarnings("static-access")
		@Override
		public void run() {
			Looper.prepare();
			Message mess = new Message();
			// arg1 records success, but the handler tests json itself instead.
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

		// 创建Handler对象与主线程Looper相关联处理UI
		@SuppressLint("HandlerLeak")
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (json != null) {
					try {
						ArrayList<String> seleteValues = new ArrayList<String>();
						// An item starts checked when its BKFields value is exactly "Y" after
						// trimming.
						boolean[] arr = new boolean[json.length()];
						for (int i = 0; i < json.length(); i++) {
							seleteValues.add(json.getJSONObject(i)
									.getString("SelectValue").trim());
							arr[i] = json.getJSONObject(i).getString("BKFields")
									.trim().equals("Y") ? true : false;
						}
						AlertDialog builder = new AlertDialog.Builder(
								FerroxcubeAssignment.this)
								.setTitle(BoxNo)
								.setMultiChoiceItems(
										seleteValues
												.toArray(new String[0]),
										arr,
										new DialogInterface.OnMultiChoiceClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which,
													boolean isChecked) {
											}
										})
								.setPositiveButton(
										"确定",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												// Builds a comma list of the checked items with a
												// trailing comma, e.g. checking A and C gives
												// "A,C,". Nothing is sent when none are checked.
												String s = "";
												for (int i = 0; i < listViewException
														.getCount(); i++) {
													if (listViewException
															.getCheckedItemPositions()
															.get(i) == true) {
														s += listViewException
																.getAdapter()
																.getItem(i)
																+ ",";
													}
												}
												if (s.length() != 0) {
													new Thread(
															new DeleteExceptionBoxNoThread(
																	FerroxcubeAssignment.this,
																	BoxNo, s))
															.start();
												}
											}
										}).setNegativeButton("取消", null)
								.create();
						// Stored in the activity field so the confirm handler can read the checked
						// positions when it runs.
						listViewException = builder.getListView();
						builder.show();
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					Toast.makeText(FerroxcubeAssignment.this,
							getResources().getString(R.string.No_Internet),
							Toast.LENGTH_SHORT).show();
				}
			}
		};
	}

	// 提交箱号异常
	@SuppressLint("HandlerLeak")
	public class DeleteExceptionBoxNoThread extends Thread {
		/**
		 * Reports the chosen abnormal types for one box, then marks that box in the assignment
		 * adapter.
		 */
		String BoxsNo = "";
		String ExceptionList = "";
		String Flag;
		JSONArray json = null;
		String BinNos = "";
		Context context;

		public DeleteExceptionBoxNoThread(Context context, String boxNo,
				String exceptionList) {
			BoxsNo = boxNo;
			ExceptionList = exceptionList;
			this.context = context;
			// Writes the activity's ScanBy field, since this class declares none of its own.
			ScanBy = getSharedPreferences("User", MODE_PRIVATE).getString(
					"UserName", null);
		}

		@Override
		public void run() {
			Message mess = new Message();
			Looper.prepare();
			// The box's current bin is read from the adapter row found by box number.
			BinNos = adapterass.getObject(
					adapterass.getPositionByBoxNo(BoxsNo)).getBinNo();
			json = CommonMethods.ShippingBinNoAbnormal(OperationNo, BoxsNo,
					BinNos, ExceptionList, "", ScanBy, "Assignmentshipping");
			if (json == null) {
				mess.arg1 = Common.ERROR;
			} else {
				mess.arg1 = Common.SUCCESS;
				try {
					// The server's message is kept for the toast; if the field is missing, Flag
					// stays null.
					Flag = json.getJSONObject(0).getString("msg").toString();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			handler.sendMessage(mess);
			// 进入消息循环
			Looper.myLooper().quit();
			Looper.loop();

		}

		// 创建Handler对象与主线程Looper相关联处理UI
		@SuppressLint("HandlerLeak")
		Handler handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				// The position is taken before the update so the list can scroll back to the same
				// box.
				int indexBoxNo = adapterass.getPositionByBoxNo(BoxsNo);
				if (json != null) {
					adapterass.setIsAbnormalByBoxNo(BoxsNo);
					adapterass.notifyDataSetChanged();
					myListView.setAdapter(adapterass);
					myListView.setSelection(indexBoxNo);
					Toast.makeText(FerroxcubeAssignment.this, Flag,
							Toast.LENGTH_SHORT).show();
					// 响铃，
					Uri uri = RingtoneManager
							.getDefaultUri(RingtoneManager.TYPE_ALARM);
					Ringtone rt = RingtoneManager.getRingtone(
							getApplicationContext(), uri);
					// Success rings the alarm tone for about half a second.
					rt.play();
					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					rt.stop();
				} else {
					Toast.makeText(FerroxcubeAssignment.this,
							getResources().getString(R.string.No_Internet),
							Toast.LENGTH_SHORT).show();
				}
			}
		};

	}

	// 获取 User Device
	@SuppressLint("HandlerLeak")
	public class NewUser_DeviceThread extends Thread {
		/**
		 * Mode: 0 checks the user in user, 1 checks the device code in device. Set it before
		 * start().
		 */
		int i = 0;
		JSONArray json = null;

		/**
		 * Built on the main thread, so replies are handled there. Rows 0 shows the server message
		 * and refocuses the field that failed; Rows 1 needs no action.
		 */
		Handler handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				if (msg.arg1 == Common.SUCCESS) {
					try {
						JSONObject strObject = json.getJSONObject(0);
						switch (strObject.getInt("Rows")) {
						case 0:
							switch (i) {
							case 0:
								showNormalDialog(strObject.getString("Msg"));
								query.id(R.id.receiving_scan_user).getEditText()
										.requestFocus();
								break;
							case 1:
								showNormalDialog(strObject.getString("Msg"));
								query.id(R.id.receiving_scan_device)
										.getEditText().selectAll();
								query.id(R.id.receiving_scan_device)
										.getEditText().requestFocus();
								break;
							}
							break;
						case 1:
							switch (i) {
							case 0:
							case 1:
							}
							break;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					Toast.makeText(FerroxcubeAssignment.this,
							getResources().getString(R.string.No_Internet),
							Toast.LENGTH_SHORT).show();
				}
				// The loading dialog is closed after every reply, success or failure.
				if (mDialog.isShowing()) {
					mDialog.dismiss();
				}
			}
		};

		String user;
		String device;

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
			// Any other mode leaves json null, which is reported as ERROR.
			switch (i) {
			case 0:
				json = CommonMethods.getReceiving_User(user);
				break;
			case 1:
				json = CommonMethods.getReceiving_Device(device);
				break;
			default:
				break;
			}

			if (json == null) {
				mes.arg1 = Common.ERROR;
			} else {
				mes.arg1 = Common.SUCCESS;
			}
			handler.sendMessage(mes);
		}
	}
}
