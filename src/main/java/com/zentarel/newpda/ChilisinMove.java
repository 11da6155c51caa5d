/*
 * Runs a handheld putaway screen. The user scans an order number starting with RXT, then package
 * IDs, then a destination bin. Most Enter presses start a worker thread that calls a CommonMethods
 * request, and that thread's Handler applies the reply on the UI thread. The accepted order in
 * ReceivingNo and the scanned IDs in list_pakgid are shared state read by every later request, so
 * an order must be accepted before packages or bins mean anything. Packages flagged IsShp=Y are
 * shelved one at a time through a bin prompt instead of joining the list. User and device are
 * stored in the "User" preferences and checked with the server when scanned.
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
import android.view.KeyEvent;
import android.view.View;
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

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.zentarel.Common.Common;

/**
 * Also serves as the key and focus listener for its own scan fields, so onKey dispatches on the
 * view id.
 */
public class ChilisinMove extends Activity implements View.OnKeyListener,
		View.OnFocusChangeListener {
	private AQuery query;
	/**
	 * Neither action name is used by the requests in this class; each worker thread passes its own
	 * action string.
	 */
	private String GetDateAction = "GetAssignmentShippingList";
	private String SaveDateAction = "SaveAssignmentShippingList";

	LinearLayout Unscanned_List_Linear, Split_List_Linear, Scan_List_Linear;
	private AssignmentAdapter adapterass;
	private EditText chilisn_bin, chilisn_frombin;
	private Button chilisn_num;
	String TruckOrder = "";
	String ScanBy = "";
	String PackageID = "";
	String TQty = "";
	String TCtns = "";
	String OperationNo = "";
	String BoxNo = "";
	String BinNo = "";
	String LoadingNo = "";
	private EditText chilisn_rxt, chilisn_pkgid;
	private LinearLayout ll_scanboxpremin;
	private TextView tv_chilisn_rxt, tv_chilisn_pkgid, tv_chilisn_binno;
	private Dialog mDialog;
	private TextView operation;
	LinearLayout pickingbybox_alllayout;
	private long DeviationDate;
	String ReceivingNo = "";
	/**
	 * Only the fields read by the handlers matter: ScanBy, PackageID, OperationNo, ReceivingNo,
	 * query, mDialog, adapterass, myListView, listViewException, list_type and list_pakgid.
	 */
	private Date CurrDate, CreateDate;
	private int TotalCtns = 0;
	private String preScanBoxNo = "";
	private float mPosX, mPosY, mCurPosX, mCurPosY;
	private long lastClickTime;
	private String lastClickId;
	private LinearLayout ll_receiving_scan_user, ll_receiving_scan_device,
			ll_receiving_scan_tips;
	private TextView tv_receiving_scan_user, tv_receiving_scan_device,
			receiving_scan_device_confirm;
	private LinearLayout ll_boxno_preview;
	private ListView myListView;
	ListView listViewException = null;
	private String TruckNo = "";
	private String TruckOrderD = "";
	/**
	 * Display rows for the package list view, one per returned JSON row; rebuilt from scratch on
	 * each successful order, bulk or single shelving reply.
	 */
	private ArrayList list_type = new ArrayList();
	/**
	 * Package IDs scanned for the current order and not yet shelved. Duplicates are never added.
	 * The list is replaced with an empty one when a new order is accepted and after a successful
	 * bulk shelving.
	 */
	private ArrayList list_pakgid = new ArrayList();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getIntent();
		// The window flags and requestWindowFeature come before setContentView because Android
		// rejects window feature requests after the content is set.
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_chilisinmove);
		ll_receiving_scan_tips = (LinearLayout) findViewById(R.id.ll_receiving_scan_tips);
		ll_receiving_scan_user = (LinearLayout) findViewById(R.id.ll_receiving_scan_user);
		ll_receiving_scan_device = (LinearLayout) findViewById(R.id.ll_receiving_scan_device);
		chilisn_rxt = (EditText) findViewById(R.id.chilisn_rxt);
		chilisn_pkgid = (EditText) findViewById(R.id.chilisn_pkgid);
		chilisn_bin = (EditText) findViewById(R.id.chilisn_bin);
		chilisn_frombin = (EditText) findViewById(R.id.chilisn_frombino);
		chilisn_num=(Button)findViewById(R.id.chilisn_num);
		TextView busTitle = (TextView) findViewById(R.id.assignmentTitle);
		busTitle.setText("CHILISIN上架");
		// addwidget must run here because it creates query, which the click listener below and
		// every worker handler use.
		addwidget();
		TextView Title = (TextView) findViewById(R.id.assignmentTitle);
		Title.setText("CHILISIN上架");
		
		//切换list
		chilisn_num.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Toggles between the returned-row list and the scanned-ID list. Showing the
				// returned rows puts the scanned count on the button, and showing the scanned IDs
				// sets the button text back to the toggle label.
				if(findViewById(R.id.chilisn_list).getVisibility()==View.GONE){
					findViewById(R.id.chilisn_list).setVisibility(View.VISIBLE);
					findViewById(R.id.chilisn_checklist).setVisibility(View.GONE);
					query.id(R.id.chilisn_num).text("已掃"+list_pakgid.size()+"條");
				}
				else{
					query.id(R.id.chilisn_num).text("切換");
					findViewById(R.id.chilisn_list).setVisibility(View.GONE);
					findViewById(R.id.chilisn_checklist).setVisibility(View.VISIBLE);
				}
				// The scanned-ID adapter is rebuilt on every press, so the check list always
				// reflects list_pakgid as it is at the moment of the tap.
				ArrayAdapter<String> strlist = new ArrayAdapter<String>(
						ChilisinMove.this, android.R.layout.simple_list_item_1,
						list_pakgid);
				ListView listView1 = (ListView) findViewById(R.id.chilisn_checklist);
				listView1.setAdapter(strlist);
			}
		});
	}

	/**
	 * Shows a server or validation message. For an invalid order number, an invalid bin or a
	 * put-to-bin prompt, confirming moves focus to the bin field; any other message is confirmed
	 * with no focus change.
	 */
	private void showNormalDialog(final String Tips) {
		final AlertDialog.Builder normalDialog = new AlertDialog.Builder(this);
		normalDialog.setTitle("消息提示");
		normalDialog.setMessage(Tips);

		normalDialog.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (Tips.equals("無效的作業單號")) {
							query.id(R.id.chilisn_bin).getEditText()
									.requestFocus();
						} else if (Tips.equals("無效的BinNo")) {
							query.id(R.id.chilisn_bin).getEditText()
									.requestFocus();
						} else if (Tips.contains("请将此箱放置储位")) {
							query.id(R.id.chilisn_bin).getEditText()
									.requestFocus();
						}
					}
				});
		normalDialog.setNegativeButton("关闭",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Closing does not end the alert. It plays the default ringtone for 1.5
						// seconds on the UI thread, then shows the same builder again, so only the
						// confirm button really dismisses it.
						Uri notification = RingtoneManager
								.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
						Ringtone rt = RingtoneManager.getRingtone(
								getApplicationContext(), notification);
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

	/**
	 * Asks for a bin for the single package currently in the package field. The dialog cannot be
	 * cancelled, so the user must type a bin and press Enter, which starts mode 3 with that bin
	 * and closes the prompt.
	 */
	private void ShowTps() {
		final EditText inputServer = new EditText(this);
		inputServer.setSingleLine(true);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		String pid = query.id(R.id.chilisn_pkgid).getText().toString().trim()
				.toUpperCase();
		builder.setTitle("请输入:" + pid + " 上架储位").setView(inputServer)
				.setCancelable(false);
		final AlertDialog dialog = builder.show();
		inputServer.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Checks only the key code, not the action. The package ID itself is re-read from
				// the package field when the mode 3 request runs.
				if (KeyEvent.KEYCODE_ENTER == keyCode) {
					new Thread(new GetChilisinMoveThread(ChilisinMove.this,
							inputServer.getText().toString(), 3)).start();
					dialog.dismiss();
					return true;
				}
				return false;
			}
		});
	}

	public void addwidget() {

		TextView title = (TextView) findViewById(R.id.assignmentTitle);
		// Tapping the title hides the soft keyboard before leaving, so the keyboard does not stay
		// on the previous screen.
		title.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 将输入法关闭
				InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
				// 关闭系统Activity
				onBackPressed();
			}
		});

		tv_receiving_scan_user = (TextView) findViewById(R.id.tv_receiving_scan_user);
		tv_receiving_scan_device = (TextView) findViewById(R.id.tv_receiving_scan_device);
		receiving_scan_device_confirm = (TextView) findViewById(R.id.receiving_scan_device_confirm);
		tv_chilisn_rxt = (TextView) findViewById(R.id.tv_chilisn_rxt);
		tv_chilisn_pkgid = (TextView) findViewById(R.id.tv_chilisn_pkgid);
		tv_chilisn_binno = (TextView) findViewById(R.id.tv_chilisn_binno);

		query = new AQuery(this);
		// 初始化用户、设备
		SharedPreferences sp = getSharedPreferences("User", Activity.MODE_PRIVATE);
		// Caches the stored user name. The worker threads re-read it from preferences on their
		// own, so a later user scan reaches them without going through this field.
		ScanBy = sp.getString("UserName", null);

		// The focus listener is registered on five fields, but onFocusChange is empty, so these
		// registrations have no effect.
		query.id(R.id.receiving_scan_user).getEditText().setOnFocusChangeListener(this);
		query.id(R.id.receiving_scan_device).getEditText().setOnFocusChangeListener(this);
		query.id(R.id.chilisn_rxt).getEditText().setOnFocusChangeListener(this);
		query.id(R.id.chilisn_pkgid).getEditText().setOnFocusChangeListener(this);
		query.id(R.id.chilisn_bin).getEditText().setOnFocusChangeListener(this);

		query.id(R.id.receiving_scan_device_confirm).clicked(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						query.id(R.id.tv_chilisn_rxt).getEditText()
								.requestFocus();
					}
				});
		
		// The five scan fields share this activity as key listener, and onKey tells them apart by
		// view id.
		query.id(R.id.receiving_scan_user).getEditText()
				.setOnKeyListener(ChilisinMove.this);
		query.id(R.id.receiving_scan_device).getEditText()
				.setOnKeyListener(ChilisinMove.this);
		query.id(R.id.chilisn_rxt).getEditText().setOnKeyListener(this);
		query.id(R.id.chilisn_pkgid).getEditText().setOnKeyListener(this);
		query.id(R.id.chilisn_bin).getEditText().setOnKeyListener(this);
		// 初始化用户、设备
		query.id(R.id.receiving_scan_user).text(
				sp.getString("UserName", null));
		query.id(R.id.receiving_scan_device).text(
				sp.getString("Device", null));
		query.id(R.id.chilisn_rxt).getEditText().requestFocus();
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		int id = v.getId();
		// 判断是否是"GO"键
		if (KeyEvent.KEYCODE_ENTER == keyCode
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (id) {
			case R.id.receiving_scan_user:
				String user = query.id(R.id.receiving_scan_user).getText()
						.toString().trim();
				// The loading dialog shown here is dismissed by NewUser_DeviceThread's handler
				// whether the request succeeds or fails.
				mDialog = CommonM.addDialog(ChilisinMove.this,
						R.layout.loading_process_dialog_anim);
				SharedPreferences sp = getSharedPreferences("User", Activity.MODE_PRIVATE);
				// The user name is saved before the server check, so later worker threads use it
				// even if the check reports a problem.
				sp.edit().putString("UserName", user).commit();
				NewUser_DeviceThread newUser_deviceThread1 = new NewUser_DeviceThread();
				newUser_deviceThread1.setUser(user);
				newUser_deviceThread1.setI(0);
				new Thread(newUser_deviceThread1).start();
				break;
			case R.id.receiving_scan_device:
				String device = query.id(R.id.receiving_scan_device)
						.getText().toString().trim();
				// The device field holds a semicolon-separated list, and only the newest entry is
				// checked. For example, "D1" plus the scanned "D2" gives "D1;D2;", which is saved
				// and split into ["D1","D2"], so "D2" is sent.
				query.id(R.id.receiving_scan_device).text(device + ";");

				device = query.id(R.id.receiving_scan_device)
						.getText().toString().trim();

				sp = getSharedPreferences("User", Activity.MODE_PRIVATE);
				sp.edit().putString("Device", device).commit();

				String[] devices = device.split(";");
				EditText et = (EditText) findViewById(R.id.receiving_scan_device);
				et.setSelection(et.getText().length());

				// For an empty field the text becomes ";", and split drops trailing empty strings,
				// so devices is empty and the text is selected for rescanning instead.
				if (devices.length > 0 && !"".equals(devices[devices.length - 1])) {
					mDialog = CommonM.addDialog(ChilisinMove.this,
							R.layout.loading_process_dialog_anim);
					NewUser_DeviceThread newUser_deviceThread2 = new NewUser_DeviceThread();
					newUser_deviceThread2.setDevice(devices[devices.length - 1]);
					newUser_deviceThread2.setI(1);
					new Thread(newUser_deviceThread2).start();
				} else {
					query.id(R.id.receiving_scan_device).getEditText()
							.selectAll();
				}
				break;
			case R.id.chilisn_rxt:
				String strInput = query.id(R.id.chilisn_rxt).getText().toString()
						.trim().toUpperCase();
				// Only input starting with RXT (already upper-cased) is sent as mode 0. For
				// example, "rxt0042" becomes "RXT0042" and is accepted, while "AB12" gets the
				// invalid order number dialog.
				if (strInput.length() >= 3
						&& strInput.substring(0, 3).toUpperCase().equals("RXT")) {
					new Thread(new GetChilisinMoveThread(
							ChilisinMove.this, strInput, 0))
							.start();
				} else {
					query.id(R.id.chilisn_rxt).getEditText()
							.requestFocus();
					// 提示内容
					showNormalDialog("無效的作業單號");
				}
				break;
			case R.id.chilisn_pkgid:
				// The scanned ID is kept in PackageID at once. The mode 1 handler sets it again
				// only when the package is accepted for the list.
				PackageID = query.id(R.id.chilisn_pkgid).getText()
						.toString().trim().toUpperCase();
				
				new Thread(new GetChilisinMoveThread(
						ChilisinMove.this, PackageID, 1))
						.start();
				
				break;
			case R.id.chilisn_bin:
				String binno1 = query.id(R.id.chilisn_bin).getText().toString()
						.trim().toUpperCase();
				query.id(R.id.chilisn_frombino).getText()
						.toString().trim().toUpperCase();
				// Bins shorter than five characters are rejected on the device. "A12" shows the
				// invalid bin dialog, while "A1-01" goes to mode 2, which shelves every scanned
				// package into that bin.
				if (binno1.length() < 5) {
					showNormalDialog("無效的BinNo");
					query.id(R.id.chilisn_bin).getEditText()
							.requestFocus();
				} else {
					new Thread(new GetChilisinMoveThread(
							ChilisinMove.this, binno1, 2))
							.start();
				}
				break;
			}
		}
		// Always returns false, so the EditText still handles Enter by its default behaviour after
		// the request starts.
		return false;
	}

	/**
	 * Checks a scanned user (i = 0) or device (i = 1) with the server. run does the request on the
	 * worker thread and posts the result to a handler created with the object on the UI thread.
	 */
	@SuppressLint("HandlerLeak")
	public class NewUser_DeviceThread extends Thread {
		String user, device;
		int i = 0;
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

			switch (i) {
			case 0:
				// An i other than 0 or 1 leaves json null, which is reported as a network error.
				json = CommonMethods.getReceiving_User(user);
				break;
			case 1:
				json = CommonMethods.getReceiving_Device(device);
				break;
			}

			if (json == null) {
				mes.arg1 = Common.ERROR;
			} else {
				mes.arg1 = Common.SUCCESS;
			}
			handler.sendMessage(mes);
		}

		/**
		 * Created when the object is constructed in onKey on the UI thread, so handleMessage runs
		 * on the main looper and may touch views.
		 */
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.arg1 == Common.SUCCESS) {
					try {
						JSONObject strObject = json.getJSONObject(0);
						// Rows 0 means the server rejected the value: its Msg is shown and focus
						// goes back to the user or device field. Rows 1 means accepted, and
						// nothing further changes.
						switch (strObject.getInt("Rows")) {
						case 0:
							switch (i) {
							case 0:
								showNormalDialog(strObject.getString("Msg"));
								query.id(R.id.receiving_scan_user)
										.getEditText().requestFocus();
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
							case 1:
							case 2:
							}
							break;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					Toast.makeText(
							ChilisinMove.this,
							getResources().getString(
									R.string.No_Internet),
							Toast.LENGTH_SHORT).show();
				}
				// Reads the mDialog opened in onKey just before this thread was started.
				if (mDialog.isShowing()) {
					mDialog.dismiss();
				}
			}
		};
	}

	/**
	 * Runs one putaway step selected by i: 0 order number, 1 package ID, 2 bulk shelving of
	 * list_pakgid, 3 shelving the single package in the package field. The reply is applied by the
	 * handler, which runs on the UI thread because the object is built there.
	 */
	@SuppressLint("HandlerLeak")
	public class GetChilisinMoveThread extends Thread {

		JSONArray json = null;
		Context context;
		String InputStr = "";
		String ScanBy = "";
		String Device = "";
		int i;
		public GetChilisinMoveThread(Context context, String inputStrt, int i) {
			this.i = i;
			this.context = context;
			InputStr = inputStrt;
			// User and device are read from preferences when the step is created, not when it
			// runs.
			SharedPreferences sp = getSharedPreferences("User", Activity.MODE_PRIVATE);
			ScanBy = sp.getString("UserName", null);
			Device = sp.getString("Device", null);
		}

		@Override
		public void run() {
			// i: 0 作业单号, 1 包装ID, 2 已扫列表上架储位, 3 单个包装上架储位
			Looper.prepare();
			Message mess = new Message();
			// The value from Shippingzc.getMacAddr is passed as the last argument of every
			// request.
			String mac = Shippingzc.getMacAddr();
			if (i == 0) {
				json = CommonMethods.GetChilisinMove(
						"GetChilisinReceivingBin", InputStr, "", ScanBy, "", mac);
			} else if (i == 1) {
				// Modes 1 to 3 send ReceivingNo, so they depend on a mode 0 success having set it;
				// before that it is the empty string.
				json = CommonMethods.GetChilisinMove(
						"CheckChilisinIsPkg", ReceivingNo, InputStr, ScanBy, "",
						mac);
			} else if (i == 2) {
				json = CommonMethods.GetChilisinMove(
						"UpdateChilisinBinNoNew", ReceivingNo,
						listToString(list_pakgid, ','), ScanBy, InputStr,
								mac);
			}  else if (i == 3) {
				json = CommonMethods.GetChilisinMove(
						"UpdateChilisinBinNoNew", ReceivingNo,
						query.id(R.id.chilisn_pkgid)
						.getText().toString().trim()
						.toUpperCase(), ScanBy, InputStr,
								mac);
			}
			// mess carries no arg1. The handler decides success only by json being non-null.
			handler.sendMessage(mess);
		}

		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (json != null) {
					try {
						JSONObject strObject = json.getJSONObject(0);
						// A reply whose first object lacks RowsID is ignored without feedback.
						// RowsID 1 is success, and any other value means the server's Msg applies.
						if (strObject.toString().contains("RowsID")) {
							int sss = strObject.getInt("RowsID");
							if (sss == 1) {
								// A new order replaces the scanned list before the rows are shown.
								// Mode 0 then falls into the final else branch below, which lists
								// the order's rows and clears the fields.
								if (i == 0) {
									ReceivingNo = InputStr;
									list_pakgid = new ArrayList();
								}
								if (i == 3) {
									list_type = new ArrayList();
									// Inside these loops i is the row index, which shadows the
									// mode field; the mode checks are all outside them.
									for (int i = 0; i < json.length(); i++) {
										try {
											// Each row becomes "Y" or two spaces, then two spaces,
											// CustomerPId, seven spaces and PalletId. For example,
											// IsShp Y, C1 and P9 give "Y  C1       P9".
											list_type.add((json.getJSONObject(i)
													.getString("IsShp")
													.equals("Y") ? "Y" : "  ")
													+ "  "
													+ json.getJSONObject(i)
															.getString(
																	"CustomerPId")
													+ "       "
													+ json.getJSONObject(i)
															.getString(
																	"PalletId"));
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}
									ArrayAdapter<String> strlist = new ArrayAdapter<String>(
											ChilisinMove.this,
											android.R.layout.simple_list_item_1,
											list_type);
									ListView listView = (ListView) findViewById(R.id.chilisn_list);
									listView.setAdapter(strlist);
									query.id(R.id.chilisn_pkgid)
												.getEditText()
												.requestFocus();
								}else if (i==1) {
									// A package flagged IsShp=Y is not added to the list; the user
									// is asked for its bin at once, and the answer comes back as
									// mode 3.
									if(strObject.getString("IsShp").equals("Y")){
										ShowTps();
									}
									else{
										PackageID = InputStr;
										// Rescanning an ID already in the list leaves the list
										// unchanged, but the from-bin text and the count are still
										// refreshed.
										if (!list_pakgid.contains(PackageID)) {
											list_pakgid.add(PackageID);
										}
										query.id(R.id.chilisn_frombino).text(
												strObject.getString("Msg"));
										query.id(R.id.chilisn_bin).text("");
										query.id(R.id.chilisn_num).text(
												"已掃" + list_pakgid.size() + "條");
										query.id(R.id.chilisn_pkgid)
												.getEditText()
												.requestFocus();
									}
								}else{
									// Only a bulk shelving success empties the scanned list. Order
									// acceptance has already done so above, and single shelving
									// leaves it as it is.
									if (i == 2) {
										list_pakgid = new ArrayList();
									}
									list_type = new ArrayList();
									for (int i = 0; i < json.length(); i++) {
										try {
											list_type.add((json.getJSONObject(i)
													.getString("IsShp")
													.equals("Y") ? "Y" : "  ")
													+ "  "
													+ json.getJSONObject(i)
															.getString(
																	"CustomerPId")
													+ "       "
													+ json.getJSONObject(i)
															.getString(
																	"PalletId"));
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}
									ArrayAdapter<String> strlist = new ArrayAdapter<String>(
											ChilisinMove.this,
											android.R.layout.simple_list_item_1,
											list_type);
									ListView listView = (ListView) findViewById(R.id.chilisn_list);
									listView.setAdapter(strlist);
									query.id(R.id.chilisn_pkgid).text("");
									query.id(R.id.chilisn_frombino).text("");
									query.id(R.id.chilisn_num).text(
											"已掃" + list_pakgid.size() + "條");
									query.id(R.id.chilisn_bin).text("");
									query.id(R.id.chilisn_pkgid)
											.getEditText()
											.requestFocus();
								}
							} else {
								// A failed single shelving reopens the bin prompt and plays the
								// ringtone for 500 ms, so the user retries with another bin.
								if (i == 3) {
									ShowTps();
									Uri notification = RingtoneManager
											.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
									Ringtone rt = RingtoneManager
											.getRingtone(
													getApplicationContext(),
													notification);
									rt.play();
									try {
										Thread.sleep(500);
									} catch (InterruptedException e) {
										e.printStackTrace();
									}
									rt.stop();
								}else if (i == 0) {
									// A rejected order clears every scan field and returns focus
									// to the order field; ReceivingNo keeps its previous value.
									showNormalDialog(strObject.getString("Msg"));
									query.id(R.id.chilisn_rxt).text("");
									query.id(R.id.chilisn_pkgid).text("");
									query.id(R.id.chilisn_frombino).text("");
									query.id(R.id.chilisn_num).text(
											"已掃" + list_pakgid.size() + "條");
									query.id(R.id.chilisn_bin).text("");
									query.id(R.id.chilisn_rxt)
											.getEditText()
											.requestFocus();
								} else {
									if (i == 1) {
										showNormalDialog(strObject.getString("Msg"));
										query.id(R.id.chilisn_pkgid).text("");
										query.id(R.id.chilisn_frombino).text("");
										query.id(R.id.chilisn_num).text(
												"已掃" + list_pakgid.size() + "條");
										query.id(R.id.chilisn_bin).text("");
										query.id(R.id.chilisn_pkgid)
										.getEditText()
										.requestFocus();
									} else {
										// This branch is reached only by a failed bulk shelving
										// (mode 2). Only the bin is cleared, so the scanned list
										// stays for another bin.
										showNormalDialog(strObject.getString("Msg"));
										query.id(R.id.chilisn_bin).text("");
										query.id(R.id.chilisn_bin)
												.getEditText()
												.requestFocus();
									}
								}
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					Toast.makeText(
							ChilisinMove.this,
							getResources()
									.getString(R.string.No_Internet),
							Toast.LENGTH_SHORT).show();
				}
			}

		};
	}

	/**
	 * Empty, so focus changes on the fields registered in addwidget trigger nothing.
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus) {

	}

	/**
	 * Reports a box as abnormal with the selected exception types. run looks up the box's bin in
	 * adapterass and sends the request; the handler marks the row abnormal and scrolls the list to
	 * it.
	 */
	@SuppressLint("HandlerLeak")
	public class DeleteExceptionBoxNoThread extends Thread {
		Context context;
		String BoxsNo = "";
		String ExceptionList = "";
		String Flag;
		JSONArray json = null;
		String BinNos = "";

		public DeleteExceptionBoxNoThread(Context context, String boxNo,
				String exceptionList) {
			this.BoxsNo = boxNo;
			this.ExceptionList = exceptionList;
			this.context = context;
			SharedPreferences sp = getSharedPreferences("User", Activity.MODE_PRIVATE);
			// This class has no ScanBy field of its own, so this writes the activity's ScanBy,
			// which run then sends.
			ScanBy = sp.getString("UserName", null);
		}

		@Override
		public void run() {
			Message mess = new Message();
			Looper.prepare();
			// The bin is taken from the adapter row that holds this box number, so the box must be
			// present in adapterass.
			BinNos = adapterass.getObject(
					adapterass.getPositionByBoxNo(this.BoxsNo)).getBinNo();
			json = CommonMethods.ShippingBinNoAbnormal(OperationNo,
					this.BoxsNo, BinNos, ExceptionList, "", ScanBy,
					"Assignmentshipping");
			if (json == null) {
				mess.arg1 = Common.ERROR;
			} else {
				mess.arg1 = Common.SUCCESS;
				try {
					// The server's "msg" text is stored in Flag and shown as a toast by the
					// handler.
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
			@Override
			public void handleMessage(Message msg) {
				// The row index is looked up before marking, so the list can be scrolled back to
				// that box after the adapter is set again.
				int indexBoxNo = adapterass.getPositionByBoxNo(BoxsNo);// 获取异常箱号的行下标
				if (json != null) {
					adapterass.setIsAbnormalByBoxNo(BoxsNo);// 设置该行的IsAbnormal
					adapterass.notifyDataSetChanged();
					myListView.setAdapter(adapterass);
					myListView.setSelection(indexBoxNo);

					Toast.makeText(ChilisinMove.this, Flag, Toast.LENGTH_SHORT)
							.show();
					Uri notification = RingtoneManager
							.getDefaultUri(RingtoneManager.TYPE_ALARM);
					Ringtone rt = RingtoneManager.getRingtone(
							getApplicationContext(), notification);
					rt.play();
					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					rt.stop();
				} else {
					Toast.makeText(
							ChilisinMove.this,
							getResources()
									.getString(R.string.No_Internet),
							Toast.LENGTH_SHORT).show();
				}

			}

		};
	}
	
	/**
	 * Fetches the exception types for one box and shows them as a multi-choice list. Confirming
	 * with at least one checked type starts DeleteExceptionBoxNoThread for that box.
	 */
	@SuppressLint("HandlerLeak")
	public class UpdateExceptionBoxThread extends Thread {
		JSONArray json = null;
		Context context;
		ListView listView = null;
		String BoxNo = "";
		String BinNo = "";
		String ScanBy = "";

		public UpdateExceptionBoxThread(Context context, String boxNo,
				String binNo) {
			this.context = context;
			this.BoxNo = boxNo;
			this.BinNo = binNo;
			SharedPreferences sp = getSharedPreferences("User", Activity.MODE_PRIVATE);
			ScanBy = sp.getString("UserName", null);
		}

		@Override
		public void run() {
			Looper.prepare();
			Message mess = new Message();
			// The BinNo given to the constructor is not sent; only the box number and user are.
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
			@Override
			public void handleMessage(Message msg) {
				if (json != null) {
					try {
						ArrayList<String> seleteValues = new ArrayList<String>();
						// Items whose BKFields is "Y" start out checked, in the same order as
						// their SelectValue labels.
						boolean[] arr = new boolean[json.length()];
						for (int i = 0; i < json.length(); i++) {
							seleteValues.add(json.getJSONObject(i)
									.getString("SelectValue").trim());
							arr[i] = json.getJSONObject(i).getString("BKFields")
									.trim().equals("Y") ? true : false;
						}
						AlertDialog builder = new AlertDialog.Builder(ChilisinMove.this)
								.setTitle(BoxNo)
								.setMultiChoiceItems(
										seleteValues.toArray(new String[] {}),
										arr,
										new DialogInterface.OnMultiChoiceClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which, boolean isChecked) {

											}
										})
								.setPositiveButton("确定",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												String selectsName = "";
												// Checked states are read from the dialog's own list
												// view, which is stored in listViewException below
												// before the dialog is shown. For example, checking
												// "A" and "C" gives "A,C,", with a trailing comma.
												for (int i = 0; i < listViewException
														.getCount(); i++) {
													if (listViewException
															.getCheckedItemPositions()
															.get(i)) {
														selectsName += listViewException
																.getAdapter()
																.getItem(i)
																+ ",";
													}
												}
												// Nothing is sent if no type is checked.
												if (selectsName.length() != 0) {
													new Thread(
															new DeleteExceptionBoxNoThread(
																	ChilisinMove.this,
																	BoxNo,
																	selectsName))
															.start();
												}
											}
										}).setNegativeButton("取消", null)
								.create();

						listViewException = builder.getListView();
						builder.show();
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				} else {
					Toast.makeText(
							ChilisinMove.this,
							getResources()
									.getString(R.string.No_Internet),
							Toast.LENGTH_SHORT).show();
				}
			}
		};
	}
//	将list转换为string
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

	private String lpad(int length, long number) {
		// Builds a zero-padded format. For example, lpad(5, 42) uses "%05d" and returns "00042";
		// numbers longer than length are not cut.
		String f = "%0" + length + "d";
		return String.format(f, number);
	}

}
