/*
 * Runs a scanner screen that moves a package to another bin in two scans: the package ID is
 * checked against the server, which returns the package ID to use and its current bin, and then
 * the target bin scan saves the move. Enter key presses in the input fields are routed through
 * onKey, which starts a worker thread for each server call. Each worker stores the server's JSON
 * reply in its own field and posts a message to a Handler, and the Handler updates fields, focus,
 * dialogs and sounds. The user name and device typed on the screen are verified the same way and
 * remembered in the "User" shared preferences, which later workers read again. Helper threads also
 * load an exception-type list for a box as a multi-choice dialog and submit the chosen types to
 * mark that box abnormal in the list adapter.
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
 * Listens for keys and focus changes itself, so onKey and onFocusChange serve every field
 * registered in addwidget.
 */
public class PickingPlateMove extends Activity implements View.OnKeyListener,
		View.OnFocusChangeListener {
	private LinearLayout ll_scanboxpremin, ll_boxno_preview;
	private LinearLayout ll_receiving_scan_tips, ll_receiving_scan_user,
			ll_receiving_scan_device;
	LinearLayout Unscanned_List_Linear, Split_List_Linear, Scan_List_Linear;
	/**
	 * PackageID is shared between the two move steps: onKey stores the scanned text, a successful
	 * check replaces it with the server's package ID, and the save step reads it when its worker
	 * runs.
	 */
	String TruckOrder = "", ScanBy = "", PackageID = "", TQty = "", TCtns = "",
			OperationNo = "", BoxNo = "", BinNo = "", LoadingNo = "",
			ReceivingNo = "";
	private int TotalCtns = 0;
	private String preScanBoxNo = "";
	private EditText pickingplate_pkgid, pickingplate_bin, pickingplate_frombin;
	ListView listViewException = null;
	private TextView operation;
	private String TruckNo = "";
	private String TruckOrderD = "";
	private TextView tv_receiving_scan_user, tv_receiving_scan_device,
			receiving_scan_device_confirm, tv_pickingplate_pkgid,
			tv_pickingplate_binno;

	private ListView myListView;
	LinearLayout pickingbybox_alllayout;

	private Date CreateDate, CurrDate;
	private long DeviationDate;
	private float mPosX;
	private float mPosY;
	private float mCurPosX;
	private float mCurPosY;
	private long lastClickTime;
	private String lastClickId;
	/**
	 * Loading dialog shown while a user or device check runs; it is dismissed by the verification
	 * Handler.
	 */
	private Dialog mDialog;
	private AssignmentAdapter adapterass;
	private AQuery query;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The window flag and the no-title feature are set before setContentView, because
		// requesting a window feature after content is set throws.
		this.getIntent();
		// 取消状态栏
		this.getWindow()
				.setFlags(
						WindowManager.LayoutParams.FLAG_FULLSCREEN,
						WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// 取消标题
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_pickingplatemove);
		ll_receiving_scan_tips = (LinearLayout) findViewById(R.id.ll_receiving_scan_tips);
		ll_receiving_scan_user = (LinearLayout) findViewById(R.id.ll_receiving_scan_user);
		ll_receiving_scan_device = (LinearLayout) findViewById(R.id.ll_receiving_scan_device);
		pickingplate_pkgid = (EditText) this
				.findViewById(R.id.pickingplate_pkgid);
		pickingplate_bin = (EditText) this.findViewById(R.id.pickingplate_bin);
		pickingplate_frombin = (EditText) this
				.findViewById(R.id.pickingplate_frombino);

		addwidget();
		// 给标题栏赋值
		TextView orderTitleText = (TextView) findViewById(R.id.assignmentTitle);
		orderTitleText.setText("揀貨 Moving");

	}

	// 弹出提示窗口；点击关闭按钮时响铃并重新显示
	private void showNormalDialog(String Tips) {
		// Each show() builds a new dialog from this same builder, so pressing Close plays the
		// ringtone for 1.5 s and then brings the same message back. Only the OK button lets the
		// dialog close for good.
		final AlertDialog.Builder normalDialog = new AlertDialog.Builder(this);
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
						Uri uri = RingtoneManager
								.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
						// 根据uri获得铃声
						Ringtone rt = RingtoneManager.getRingtone(
								getApplicationContext(), uri);
						rt.play();
						try {
							Thread.sleep(1500);
						} catch (InterruptedException e1) {
							e1.printStackTrace();
						}
						rt.stop();
						// The sleep holds the calling thread while the tone plays, and stop() cuts
						// the tone after that delay.
						normalDialog.show();
					}
				});
		// 显示
		normalDialog.show();
	}

	/**
	 * 给组件动态添加事件
	 */
	public void addwidget() {
		// 返回上一级
		TextView assignmentTitle = (TextView) this
				.findViewById(R.id.assignmentTitle);
		// Tapping the title hides the soft keyboard before going back, so the keyboard does not
		// stay open over the previous screen.
		assignmentTitle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
				onBackPressed();
			}
		});
		tv_receiving_scan_user = (TextView) this
				.findViewById(R.id.tv_receiving_scan_user);
		tv_receiving_scan_device = (TextView) this
				.findViewById(R.id.tv_receiving_scan_device);
		receiving_scan_device_confirm = (TextView) this
				.findViewById(R.id.receiving_scan_device_confirm);
		tv_pickingplate_pkgid = (TextView) this
				.findViewById(R.id.tv_pickingplate_pkgid);
		tv_pickingplate_binno = (TextView) this
				.findViewById(R.id.tv_pickingplate_binno);
		query = new AQuery(this);

		// ScanBy is loaded here once, but each move worker reads the user name from preferences
		// again when it is built, so a later user change is picked up.
		SharedPreferences sp = getSharedPreferences("User", Context.MODE_PRIVATE);
		ScanBy = sp.getString("UserName", null);

		// 设置 EditText文本框聚焦事件
		query.id(R.id.receiving_scan_user).getEditText()
				.setOnFocusChangeListener(this);

		query.id(R.id.receiving_scan_device).getEditText()
				.setOnFocusChangeListener(this);

		query.id(R.id.pickingplate_pkgid).getEditText()
				.setOnFocusChangeListener(this);

		query.id(R.id.pickingplate_bin).getEditText()
				.setOnFocusChangeListener(this);
		// 设备号确认
		query.id(R.id.receiving_scan_device_confirm).clicked(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						query.id(R.id.pickingplate_pkgid).getEditText()
								.requestFocus();
					}
				});

		// 用户键盘回车事件
		query.id(R.id.receiving_scan_user).getEditText()
				.setOnKeyListener(this);
		// 设备号键盘回车事件
		query.id(R.id.receiving_scan_device).getEditText()
				.setOnKeyListener(this);

		query.id(R.id.pickingplate_pkgid).getEditText()
				.setOnKeyListener(this);

		query.id(R.id.pickingplate_bin).getEditText().setOnKeyListener(this);

		// Both fields are refilled from the stored values, and focus starts on the package field
		// so the first scan lands there.
		query.id(R.id.receiving_scan_user).text(
				sp.getString("UserName", null));
		query.id(R.id.receiving_scan_device).text(
				sp.getString("Device", null));
		query.id(R.id.pickingplate_pkgid).getEditText().requestFocus();
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Only an Enter ACTION_DOWN acts, so the matching key-up does not start the same server
		// call twice. The method always returns false, so the default key handling still runs.
		int id = v.getId();

		if (KeyEvent.KEYCODE_ENTER == keyCode
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (id) {
			case R.id.receiving_scan_user:
				String user = query.id(R.id.receiving_scan_user).getText()
						.toString().trim();
				// The dialog is assigned before the worker starts, because the worker's Handler
				// dismisses mDialog when the reply arrives.
				mDialog = CommonM.addDialog(this,
						R.layout.loading_process_dialog_anim);
				// 记住用户
				SharedPreferences sp = getSharedPreferences("User", Context.MODE_PRIVATE);
				sp.edit().putString("UserName", user).commit();
				NewUser_DeviceThread newUser_deviceThread1 = new NewUser_DeviceThread();
				newUser_deviceThread1.setUser(user);
				newUser_deviceThread1.setI(0);
				new Thread(newUser_deviceThread1).start();

				break;
			case R.id.receiving_scan_device:
				String device = query.id(R.id.receiving_scan_device).getText()
						.toString().trim();
				// A ";" is appended so that entries build up as a list. For example, "A1" becomes
				// "A1;" and splits to ["A1"], so A1 is verified. An empty field becomes ";", which
				// splits to an empty array because String.split drops trailing empty strings, so
				// the else branch selects the text instead of calling the server.
				query.id(R.id.receiving_scan_device).text(device + ";");
				device = query.id(R.id.receiving_scan_device).getText()
						.toString().trim();
				// 记住设备
				SharedPreferences prefs = getSharedPreferences("User", Context.MODE_PRIVATE);
				// The stored device value keeps the trailing ";" list form, and that string is
				// what the move workers send as Device.
				prefs.edit().putString("Device", device).commit();
				String[] devices = device.split(";");
				EditText et = (EditText) findViewById(R.id.receiving_scan_device);
				et.setSelection(et.getText().length());
				if (devices.length > 0 && !"".equals(devices[devices.length - 1])) {
					mDialog = CommonM.addDialog(this,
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

			case R.id.pickingplate_pkgid:
				String values = query.id(R.id.pickingplate_pkgid).getText()
						.toString().trim().toUpperCase();
				PackageID = values;

				// Step one of the move: mode 1 checks the package. The scanned value is uppercased
				// first, so lowercase input matches.
				new Thread(new GetChilisinMoveThread(this, PackageID, 1)).start();
				break;
			case R.id.pickingplate_bin:
				String binno1 = query.id(R.id.pickingplate_bin).getText()
						.toString().trim().toUpperCase();

				// Step two: mode 2 saves the move to this bin, using whatever PackageID holds when
				// the worker runs. For that reason the package has to be checked before the bin is
				// scanned.
				new Thread(new GetChilisinMoveThread(this, binno1, 2))
						.start();

				break;
			default:
				break;
			}
		}
		return false;
	}

	/*
	 * 用户及设备响应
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
				json = CommonMethods.getReceiving_User(user);
				break;
			case 1:
				json = CommonMethods.getReceiving_Device(device);
				break;
			default:
				break;
			}

			// A null reply is treated as a network failure, and any non-null array counts as
			// success here. The Rows value inside it decides whether the check passed.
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
						// Rows 0 means the check failed, and the server's Msg is shown. Rows 1 and
						// any other value leave the screen as it is. An empty array makes
						// getJSONObject(0) throw, which is caught, so nothing is shown for it.
						switch (strObject.getInt("Rows")) {
						case 0:
							switch (i) {
							// 用户验证失败
							case 0:
								showNormalDialog(strObject.getString("Msg"));
								query.id(R.id.receiving_scan_user).getEditText()
										.requestFocus();
								break;
							case 1:
								// 设备验证失败
								showNormalDialog(strObject.getString("Msg"));
								query.id(R.id.receiving_scan_device)
										.getEditText().selectAll();
								query.id(R.id.receiving_scan_device)
										.getEditText().requestFocus();
								break;
							default:
								break;
							}
							break;
						case 1:
							break;
						default:
							break;
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					// 当链接不上网络的时候进行会弹吐司
					Toast.makeText(PickingPlateMove.this,
							getResources().getString(R.string.No_Internet),
							Toast.LENGTH_SHORT).show();
				}
				// Runs after both the success and network-error branches, so the loading dialog
				// closes whatever the result.
				if (mDialog.isShowing()) {
					mDialog.dismiss();
				}
			}
		};
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {

	}

	/**
	 * Joins the items with the separator between them and none at the end. For example, ["A","B"]
	 * with ',' gives "A,B", and an empty list gives "".
	 */
	public String listToString(List stringList, char separator) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < stringList.size(); i++) {
			sb.append(stringList.get(i));
			if (i < stringList.size() - 1) {
				sb.append(separator);
			}
		}
		return sb.toString();
	}

	@SuppressLint("HandlerLeak")
	public class GetChilisinMoveThread extends Thread {

		JSONArray json = null;
		Context context;
		String InputStr = "";
		int i;
		String ScanBy = "", Device = "";

		public GetChilisinMoveThread(Context context, String InputStrt, int i) {
			super();
			this.i = i;
			this.context = context;
			InputStr = InputStrt;
			SharedPreferences sp = getSharedPreferences("User", Context.MODE_PRIVATE);
			this.ScanBy = sp.getString("UserName", null);
			this.Device = sp.getString("Device", null);
		}

		@Override
		public void run() {
			// The Handler below was bound when the object was constructed, so the message goes to
			// that thread's looper and not to the one prepared here.
			Looper.prepare();
			Message mess = new Message();
			String mac = Shippingzc.getMacAddr();
			if (i == 1) {
				json = CommonMethods.PDAPickingPlate("CheckPickingMove", "",
						InputStr, ScanBy, mac, "", "","","");
			} else if (i == 2) {
				json = CommonMethods.PDAPickingPlate("SavePickingMove", "",
						PackageID, ScanBy, mac, "", InputStr,"","");
			}
			// The message has no arg1 set, and the Handler decides success only from whether json
			// is null.
			handler.sendMessage(mess);
			// The looper is quit before Looper.loop, so the loop returns and this worker thread
			// ends after it sends the message.
			Looper.myLooper().quit();
			Looper.loop();
		}

		Handler handler = new Handler() {
			public void handleMessage(Message msg) {

				if (json != null) {
					try {

						JSONObject strObject = json.getJSONObject(0);
						// Replies whose first object has no RowsID key are ignored, with no
						// message and no change to the fields.
						if(strObject.toString().contains("RowsID")){
						int sss = strObject.getInt("RowsID");
						if (sss == 1) {

							if (i == 1) {
								// After a passing check, the server's package ID replaces the
								// scanned text, and the current bin and package ID are shown. The
								// target bin is cleared and focused for step two.
								PackageID = strObject.getString("CPkgID");
								query.id(R.id.pickingplate_frombino).text(
										strObject.getString("BinNo"));
								query.id(R.id.pickingplate_cpkgid).text(
										strObject.getString("CPkgID"));
								query.id(R.id.pickingplate_bin).text("");
								query.id(R.id.pickingplate_bin).getEditText()
										.requestFocus();
							} else {
								if (i == 2) {
									// After a saved move, every field is cleared and focus goes
									// back to the package field for the next package. A toast and
									// a 0.5 s alarm tone confirm the save.
									query.id(R.id.pickingplate_pkgid).text("");
									query.id(R.id.pickingplate_frombino).text(
											"");
									query.id(R.id.pickingplate_bin).text("");
									query.id(R.id.pickingplate_cpkgid).text("");
									query.id(R.id.pickingplate_pkgid)
											.getEditText().requestFocus();
									Toast.makeText(context,
											getResources().getString(R.string.resultmove),
											Toast.LENGTH_SHORT).show();
									Uri uri = RingtoneManager
											.getDefaultUri(RingtoneManager.TYPE_ALARM);
									// 根据uri获得铃声
									Ringtone rt = RingtoneManager.getRingtone(
											getApplicationContext(), uri);
									rt.play();
									try {
										Thread.sleep(500);
									} catch (InterruptedException e1) {
										e1.printStackTrace();
									}
									rt.stop();
								}
							}
						} else {
							showNormalDialog(strObject.getString("Msg"));
							// A failed check clears the whole form. A failed save clears only the
							// target bin, so the checked package stays loaded and another bin can
							// be scanned.
							if (i == 1) {
								query.id(R.id.pickingplate_pkgid).text("");
								query.id(R.id.pickingplate_frombino).text("");
								query.id(R.id.pickingplate_cpkgid).text("");
								query.id(R.id.pickingplate_bin).text("");
								query.id(R.id.pickingplate_pkgid).getEditText()
										.requestFocus();
							} else {
								query.id(R.id.pickingplate_bin).text("");
								query.id(R.id.pickingplate_bin).getEditText()
										.requestFocus();
							}
						}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					// 当链接不上网络的时候进行会弹吐司
					Toast.makeText(PickingPlateMove.this,
							getResources().getString(R.string.No_Internet),
							Toast.LENGTH_SHORT).show();
				}

			}

		};
	}

	/**
	 * Pads the number with leading zeros to the given width. For example, lpad(5, 42) gives
	 * "00042". Longer numbers are not cut, so lpad(2, 12345) gives "12345".
	 */
	private String lpad(int length, long number) {
		String f = "%0" + length + "d";
		return String.format(f, number);
	}

	@SuppressLint("HandlerLeak")
	public class DeleteExceptionBoxNoThread extends Thread {
		String BoxsNo = "", ExceptionList = "";
		JSONArray json = null;
		Context context;
		String BinNos = "", Flag;

		public DeleteExceptionBoxNoThread(Context context, String boxNo,
				String exceptionList) {
			super();
			this.BoxsNo = boxNo;
			this.ExceptionList = exceptionList;
			this.context = context;
			// This assigns the activity's ScanBy field, since this class declares no ScanBy of its
			// own.
			ScanBy = getSharedPreferences("User", Context.MODE_PRIVATE)
					.getString("UserName", null);
		}

		@Override
		public void run() {
			Message mess = new Message();
			Looper.prepare();
			int position = adapterass.getPositionByBoxNo(BoxsNo);

			BinNos = adapterass.getObject(position).getBinNo();
			json = CommonMethods.ShippingBinNoAbnormal(OperationNo, BoxsNo,
					BinNos, ExceptionList, "", ScanBy, "Assignmentshipping");

			if (json == null) {
				mess.arg1 = Common.ERROR;
			} else {
				mess.arg1 = Common.SUCCESS;
				try {
					// The server's "msg" text is kept in Flag so the Handler can show it as the
					// toast.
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
				// The row index is looked up before the box is marked, then used to scroll the
				// list back to that box after the adapter is set again.
				int indexBoxNo = adapterass.getPositionByBoxNo(BoxsNo);
				if (json != null) {
					// 标记当前箱号为异常
					adapterass.setIsAbnormalByBoxNo(BoxsNo);
					adapterass.notifyDataSetChanged();
					myListView.setAdapter(adapterass);
					myListView.setSelection(indexBoxNo);

					Toast.makeText(PickingPlateMove.this, Flag,
							Toast.LENGTH_SHORT).show();
					Uri uri = RingtoneManager
							.getDefaultUri(RingtoneManager.TYPE_ALARM);
					// 根据uri获得铃声
					Ringtone rt = RingtoneManager.getRingtone(
							getApplicationContext(), uri);
					rt.play();
					try {
						Thread.sleep(500);
					} catch (InterruptedException e1) {
						e1.printStackTrace();
					}
					rt.stop();

				} else {
					// 当链接不上网络的时候进行会弹吐司
					Toast.makeText(PickingPlateMove.this,
							getResources().getString(R.string.No_Internet),
							Toast.LENGTH_SHORT).show();
				}
			}
		};
	}

	@SuppressLint("HandlerLeak")
	public class UpdateExceptionBoxThread extends Thread {

		JSONArray json = null;
		Context context;
		ListView listView = null;
		String BoxNo = "", BinNo = "";

		String ScanBy = "";

		public UpdateExceptionBoxThread(Context context, String boxNo,
				String binNo) {
			super();
			this.context = context;
			this.BoxNo = boxNo;
			this.BinNo = binNo;
			ScanBy = getSharedPreferences("User", Context.MODE_PRIVATE)
					.getString("UserName", null);

		}

		@Override
		public void run() {

			Looper.prepare();
			Message mess = new Message();
			// Loads the exception types that can be chosen for this box.
			json = CommonMethods.GetBinNoAbnormalTypeList(BoxNo,
					ScanBy);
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

						final ArrayList<String> seleteValues = new ArrayList<String>();
						// Each choice is labelled with its SelectValue and starts checked when
						// BKFields is "Y", so arr lines up with seleteValues by index.
						boolean arr[] = new boolean[json.length()];

						for (int i = 0; i < json.length(); i++) {
							seleteValues.add(json.getJSONObject(i)
									.getString("SelectValue").trim());
							arr[i] = ((json.getJSONObject(i).getString(
									"BKFields").trim()).equals("Y"));
						}

						AlertDialog listDialog = new AlertDialog.Builder(
								PickingPlateMove.this)
								.setTitle(BoxNo)
								.setMultiChoiceItems(
										seleteValues
												.toArray(new String[seleteValues
														.size()]),
										arr,
										new DialogInterface.OnMultiChoiceClickListener() {
											public void onClick(
													DialogInterface dialog,
													int which, boolean isChecked) {
											}
										})
								.setPositiveButton("确定",
										new DialogInterface.OnClickListener() {

											public void onClick(
													DialogInterface dialog,
													int which) {
												// Checked types are joined with a comma after each
												// one. For example, checking "A" and "C" gives
												// "A,C,". When nothing is checked, s stays empty and
												// nothing is submitted.
												String s = "";
												for (int i = 0; i < listViewException
														.getCount(); i++) {
													if (listViewException
															.getCheckedItemPositions()
															.get(i)) {
														s += listViewException
																.getAdapter()
																.getItem(i)
																+ ",";
													}
												}
												if (s.length() != 0) {
													// 执行提交数据
													new Thread(
															new DeleteExceptionBoxNoThread(
																	PickingPlateMove.this,
																	BoxNo, s))
															.start();
												}
											}
										}).setNegativeButton("取消", null).create();
						// The dialog's list is stored before showing, because the OK handler reads
						// the checked positions from listViewException.
						listViewException = listDialog.getListView();
						listDialog.show();
						

					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					// 当链接不上网络的时候进行会弹吐司
					Toast.makeText(PickingPlateMove.this,
							getResources().getString(R.string.No_Internet),
							Toast.LENGTH_SHORT).show();
				}

			}
		};
	}


}
