/*
 * Runs a scanning screen for local shipping: the operator scans a user, a device and a truck
 * number, then further codes. Each scan goes to a server call on a worker thread, and the reply
 * comes back to a Handler. onKey routes each Enter press by field. User and device scans go to
 * NewUser_DeviceThread; a 13-character code starting with TXT becomes TruckNo and loads its list,
 * and later codes go out with that TruckNo through GetAssignmentShippingListThread. A successful
 * list load starts EquipmentCollectThread, whose replies set the shared IsCollect, IsClose and
 * IsDevice flags and may open the device dialog, which starts further equipment calls. Each
 * Handler is built in its thread object's field initializer, so handleMessage runs on the thread
 * that created that object.
 */
package com.zentarel.newpda;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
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
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnKeyListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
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

import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.zentarel.Common.Common;

/**
 * Implements both listener interfaces itself, so the user, device and order fields share one onKey
 * and one onFocusChange, each switching on the view id.
 */
public class Shippingbdfh extends Activity implements OnKeyListener,
		OnFocusChangeListener {

	private EditText orderno_binno_boxno_edit;
	private EditText boxno_preview;
	private EditText costtime;
	private EditText boxscanrate;
	private TextView operation;
	private EditText scanboxpremintime;
	private EditText scanboxpremin;
	private ListView myListView;
	private AQuery query;
	private AssignmentAdapter adapterass;
	private Dialog mDialog;
	private Date CurrDate, CreateDate;
	/**
	 * Offset added to the current time in updateCostTime, so elapsed time is now + DeviationDate -
	 * CreateDate.
	 */
	private long DeviationDate;

	private LinearLayout ll_receiving_scan_tips;
	private LinearLayout ll_receiving_scan_user;
	private LinearLayout ll_receiving_scan_device;
	private LinearLayout ll_boxno_preview;
	private TextView receiving_scan_device_confirm;
	private TextView tv_orderno_binno_boxno_edit;
	private TextView tv_receiving_scan_user;
	private TextView tv_receiving_scan_device;
	private LinearLayout ll_scanboxpremin;
	private String lastClickId;
	private long lastClickTime;
	private TextView btn_abnormal;
	private String GetDateAction = "GetAssignmentShippingList";

	/**
	 * Action name passed to SaveBoxNoByOperationNo when the checked boxes are saved.
	 */
	private String SaveDateAction = "SaveAssignmentShippingList";
	LinearLayout Split_List_Linear, Unscanned_List_Linear,
			Scan_List_Linear;

	/**
	 * Scan state shared by the inner threads' handlers. IsCollect chooses the device dialog's
	 * button labels and actions. IsDevice and IsClose decide whether TpsEquipmentCollect shows
	 * that dialog. LoadingNo is compared with the scanned bin before a save.
	 */
	String TruckOrder = "", ScanBy = "", PackageID = "", TQty = "", TCtns = "",
			OperationNo = "", BoxNo = "", BinNo = "", LoadingNo = "",
			IsCollect = "", IsDevice = "0", IsClose = "0";
	/**
	 * Carton total used for the scanned/total rate and the time-per-box figure.
	 */
	private int TotalCtns = 0;
	/**
	 * Last scanned box code, cut to at most 25 characters; the next scan moves it into the preview
	 * field.
	 */
	private String preScanBoxNo = "";
	LinearLayout pickingbybox_alllayout;
	private float mPosX;
	private float mPosY;
	private float mCurPosX;
	private float mCurPosY;
	/**
	 * List view of the most recently created abnormal-type or scan-prompt dialog. The
	 * abnormal-type confirm button reads its checked positions from here, so it must point at that
	 * dialog's list when the button is pressed.
	 */
	ListView listViewException = null;
	/**
	 * Empty until a TXT code is scanned. While it is empty, other scans only produce a prompt, and
	 * the abnormal feedback button does not open its screen.
	 */
	private String TruckNo = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The window flags and the no-title feature are requested before setContentView, because
		// Android rejects feature requests once content has been added.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_shipping_bdfh);

		ll_receiving_scan_tips = (LinearLayout) findViewById(R.id.ll_receiving_scan_tips);
		ll_receiving_scan_user = (LinearLayout) findViewById(R.id.ll_receiving_scan_user);
		ll_receiving_scan_device = (LinearLayout) findViewById(R.id.ll_receiving_scan_device);
		btn_abnormal = (TextView) findViewById(R.id.btn_abnormal);
		orderno_binno_boxno_edit = (EditText) findViewById(R.id.orderno_binno_boxno_edit);
		boxno_preview = (EditText) findViewById(R.id.boxno_preview);
		costtime = (EditText) findViewById(R.id.costtime);
		boxscanrate = (EditText) findViewById(R.id.boxscanrate);

		((TextView) findViewById(R.id.assignmentTitle)).setText("本地放货");

		btn_abnormal.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Feedback needs a truck number, which is passed as the TruckNo extra; without
				// one, a prompt is shown instead.
				if (!TruckNo.equals("")) {
					Intent intent = new Intent();
					intent.setClass(Shippingbdfh.this,
							ShippingAbnormalfeedback.class);
					intent.putExtra("TruckNo", TruckNo);
					startActivity(intent);
					overridePendingTransition(
							R.anim.slide_in_right, R.anim.slide_out_left);
				} else {
					showNormalDialog("请优先扫描TXT或D单，在进行反馈异常");
				}

			}
		});

		addwidget();

	}

	/**
	 * Builds a two-button device dialog whose labels and actions depend on IsCollect. When
	 * IsCollect is "1", the buttons decline or confirm collecting a device. Any other value offers
	 * to keep using a device or to scan a location for returning it. Scanned text has newlines
	 * removed before it is sent. Each button starts EquipmentCollectThread in mode 2, 3 or 6; that
	 * thread's handler may call this method again with updated flags.
	 */
	public void TpsEquipmentCollect(String Tilte, final String ActionType,
			final String OrderNo, final String Device, final String BinNo,
			final String Pid) {
		final EditText inputServer = new EditText(this);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(Tilte).setView(inputServer)
				.setNegativeButton(IsCollect.equals("1") ? "不使用设备" : "继续使用设备", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (!IsCollect.equals("1")) {
							Thread Ts = new Thread(new EquipmentCollectThread(
									Shippingbdfh.this, "UpdateEquipment",
									OrderNo, BinNo, "", Pid, 6));
							Ts.start();
						} else {
							IsDevice = "1";
						}
					}
				});
		// Collecting (mode 2) passes the typed text as the device. Returning (mode 3) passes it as
		// the bin number and the given device name as the device.
		builder.setPositiveButton(IsCollect.equals("1") ? "确认" : "扫描储位",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (IsCollect.equals("1")) {
							Thread Ts = new Thread(new EquipmentCollectThread(
									Shippingbdfh.this, "CollectDevice",
									OrderNo, BinNo, inputServer.getText()
											.toString().replace("\n", ""), Pid,
									2));
							Ts.start();
						} else {
							Thread Ts = new Thread(new EquipmentCollectThread(
									Shippingbdfh.this, "ReturnDevice",
									OrderNo, inputServer.getText().toString()
											.replace("\n", ""), Device, Pid, 3));
							Ts.start();
						}
					}
				});

		// For example, with IsDevice "1" and IsClose "0" nothing is shown. With IsDevice "0" the
		// dialog is shown once. Both conditions cannot hold at the same time, so the dialog never
		// appears twice.
		if (!IsDevice.equals("1")) {
			builder.show();
		}
		if ((IsDevice.equals("1") && IsClose.equals("1"))) {

			builder.show();
		}
	}

	/**
	 * Shows a message dialog titled with a fixed prompt. Confirming selects the whole input field
	 * so the next scan overwrites it.
	 */
	private void showNormalDialog(String Tips) {
		final AlertDialog.Builder normalDialog = new AlertDialog.Builder(this);
		normalDialog.setTitle("消息提示");
		normalDialog.setMessage(Tips);
		normalDialog.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						query.id(R.id.orderno_binno_boxno_edit)
								.getEditText().selectAll();
					}
				});
		normalDialog.setNegativeButton("关闭",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

						// The negative button plays the default ringtone for about 1.5 seconds,
						// stops it, and shows the same dialog again. The operator can therefore
						// only leave the message through the positive button.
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

	/**
	 * Wires the scan fields and fills in the saved user name and device from the "User"
	 * preferences. The final focus request on the order field fires onFocusChange, which sets the
	 * scan tip.
	 */
	public void addwidget() {
		((TextView) findViewById(R.id.assignmentTitle))
				.setOnClickListener(new OnClickListener() {
					// Tapping the title hides the soft keyboard before going back, so it does not
					// stay open over the previous screen.
					public void onClick(View v) {
						((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
								.hideSoftInputFromWindow(v.getWindowToken(),
										InputMethodManager.HIDE_NOT_ALWAYS);
						onBackPressed();
					}
				});

		tv_receiving_scan_user = (TextView) findViewById(R.id.tv_receiving_scan_user);
		tv_receiving_scan_device = (TextView) findViewById(R.id.tv_receiving_scan_device);
		receiving_scan_device_confirm = (TextView) findViewById(R.id.receiving_scan_device_confirm);
		tv_orderno_binno_boxno_edit = (TextView) findViewById(R.id.tv_orderno_binno_boxno_edit);

		query = new AQuery(this);
		SharedPreferences sp = getSharedPreferences("User",
				Context.MODE_PRIVATE);
		// Cached user name; null when nothing has been saved under "UserName".
		ScanBy = sp.getString("UserName", null);

		query.id(R.id.receiving_scan_user).getEditText()
				.setOnFocusChangeListener(this);
		query.id(R.id.receiving_scan_device).getEditText()
				.setOnFocusChangeListener(this);
		query.id(R.id.orderno_binno_boxno_edit).getEditText()
				.setOnFocusChangeListener(this);
		// The confirm label only moves focus to the order field; the device itself is checked when
		// Enter is pressed in the device field.
		query.id(R.id.receiving_scan_device_confirm)
				.clicked(new OnClickListener() {
					@Override
					public void onClick(View v) {
						query.id(R.id.orderno_binno_boxno_edit)
								.getEditText().requestFocus();
					}
				});

		query.id(R.id.receiving_scan_user).getEditText()
				.setOnKeyListener(this);
		query.id(R.id.receiving_scan_device).getEditText()
				.setOnKeyListener(this);
		query.id(R.id.orderno_binno_boxno_edit).getEditText()
				.setOnKeyListener(this);

		query.id(R.id.receiving_scan_user).text(sp.getString(
				"UserName", null));
		query.id(R.id.receiving_scan_device).text(sp.getString(
				"Device", null));
		query.id(R.id.orderno_binno_boxno_edit).getEditText().requestFocus();

	}

	/**
	 * Acts only on an Enter key-down. It always returns false, so the key event still reaches the
	 * field's default handling after the scan is processed here.
	 */
	public boolean onKey(View view, int keyCode, KeyEvent event) {
		int editID = view.getId();
		if ((KeyEvent.KEYCODE_ENTER == keyCode)
				&& (event.getAction() == KeyEvent.ACTION_DOWN)) {
			switch (editID) {
			case R.id.receiving_scan_user:
				String user = query.id(R.id.receiving_scan_user).getText()
						.toString().trim();
				// The loading dialog is kept in mDialog, and NewUser_DeviceThread's handler
				// dismisses it when the reply arrives.
				mDialog = CommonM.addDialog(Shippingbdfh.this,
						R.layout.loading_process_dialog_anim);
				SharedPreferences sp = getSharedPreferences("User",
						Context.MODE_PRIVATE);
				// The user name is saved before validation, so the other threads read it from
				// preferences even if the server rejects it.
				sp.edit().putString("UserName", user).commit();
				NewUser_DeviceThread newUser_deviceThread1 = new NewUser_DeviceThread();
				newUser_deviceThread1.setUser(user);
				newUser_deviceThread1.setI(0);
				new Thread(newUser_deviceThread1).start();
				break;
			case R.id.receiving_scan_device:
				String device = query.id(R.id.receiving_scan_device).getText()
						.toString().trim();
				// Each scan appends ";" so the field builds a list. For example, "D1;D2" becomes
				// "D1;D2;", the split gives ["D1","D2"], and only "D2" is validated. An empty
				// field becomes ";", the split yields no entries, and the text is selected
				// instead.
				query.id(R.id.receiving_scan_device)
						.text(device + ";");
				device = query.id(R.id.receiving_scan_device).getText()
						.toString().trim();
				sp = getSharedPreferences("User", Context.MODE_PRIVATE);
				sp.edit().putString("Device", device).commit();
				String[] devices = device.split(";");
				EditText et = (EditText) findViewById(R.id.receiving_scan_device);
				et.setSelection(et.getText().length());

				if (devices.length > 0 && !"".equals(devices[devices.length - 1])) {
					mDialog = CommonM.addDialog(Shippingbdfh.this,
							R.layout.loading_process_dialog_anim);
					NewUser_DeviceThread newUser_deviceThread2 = new NewUser_DeviceThread();
					newUser_deviceThread2.setDevice(devices[devices.length - 1]);
					newUser_deviceThread2.setI(1);
					new Thread(newUser_deviceThread2).start();
				}else {
					query.id(R.id.receiving_scan_device)
					.getEditText().selectAll();

				}
				break;
			case R.id.orderno_binno_boxno_edit:
				// Input is trimmed and upper-cased, so "txt…" scans match the TXT check.
				String strInput = query.id(R.id.orderno_binno_boxno_edit)
						.getText().toString().trim().toUpperCase();
				strInput.toLowerCase();
				// A 13-character code starting with TXT always replaces TruckNo and reloads its
				// list in mode 0, even when a truck is already set.
				if (strInput.length() == 13
						&& strInput.substring(0, 3).toUpperCase().equals("TXT")) {
					TruckNo = strInput;
					query.id(R.id.orderno_oxt).text(TruckNo);
					new Thread(new GetAssignmentShippingListThread(this,
							TruckNo, 0)).start();

				} else if (TruckNo == "") {
					TruckNo = "";
					showNormalDialog("請掃描的TruckNo");
				} else if (!(TruckNo == "")) {
					query.id(R.id.orderno_oxt).text(strInput);
					new Thread(new GetAssignmentShippingListThread(this,
							strInput, 1)).start();
				} else {
					TruckNo = "";
					showNormalDialog("無效的TruckNo");
				}
				break;
			}
		}
		return false;
	}

	/**
	 * Joins the items with the separator and adds none after the last one. For example, [A, B, C]
	 * with ',' gives "A,B,C", and an empty list gives "".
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
	 * Returns the elapsed milliseconds and shows them as hh:mm in costtime.
	 */
	public long updateCostTime() {
		long IntevalTime = 0;
		try {
			// If CreateDate is unset, the exception is caught, the interval stays 0, and "00:00"
			// is shown.
			IntevalTime = System.currentTimeMillis() + DeviationDate
					- CreateDate.getTime();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		// Example: 5,430,000 ms gives lhour 1 and lmin 90 - 60 = 30, shown as "01:30". Hours above
		// 99 print in full, because %02d only sets a minimum width.
		long lhour = IntevalTime / 3600000;
		long lmin = IntevalTime / 60000 - 60 * lhour;
		costtime.setText(lpad(2, lhour) + ":" + lpad(2, lmin));
		return IntevalTime;
	}

	/**
	 * Derives how many cartons have been scanned and the average time per carton. Example:
	 * TotalCtns 10, 10 adapter rows of which 4 are really checked, leaves 6 unchecked and 4
	 * scanned. An interval of 1,200,000 ms gives 300,000 ms per box, shown as "00:05", and 4 is
	 * returned.
	 */
	public long updatescanboxpremintime(long IntervalTime) {
		long isnotchecknum = adapterass.getCount()
				- adapterass.getIsReallyChecked().size();
		long minperscanbox = 0;
		// When nothing counts as scanned, the average stays 0 rather than dividing by zero, and
		// the return value is clamped to 0.
		if (TotalCtns - isnotchecknum > 0) {
			minperscanbox = IntervalTime / (TotalCtns - isnotchecknum);
		}
		long lhour = minperscanbox / 3600000;
		long lmin = minperscanbox / 60000 - 60 * lhour;
		scanboxpremintime.setText(lpad(2, lhour) + ":" + lpad(2, lmin));
		return (TotalCtns - isnotchecknum > 0) ? (TotalCtns - isnotchecknum)
				: 0;
	}

	/**
	 * Clears the shared input field and forces focus back to it so the next scan lands there.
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
	 * Zero-pads to the given minimum width; for example, lpad(2, 5) gives "05".
	 */
	private String lpad(int length, long number) {
		String f = "%0" + length + "d";
		return String.format(f, number);
	}

	/**
	 * Checks a scanned user (i = 0) or device (i = 1) on the server. The setters must be called
	 * before start, because run reads user, device and i.
	 */
	@SuppressLint("HandlerLeak")
	public class NewUser_DeviceThread extends Thread {
		String user;
		String device;
		int i = 0;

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

		/**
		 * Written by run and read by the handler, which only runs after run posts its message.
		 */
		JSONArray json = null;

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
			}
			// A null reply is marked as an error, and the handler shows the no-internet toast.
			if (json == null) {
				mes.arg1 = Common.ERROR;
			} else
				mes.arg1 = Common.SUCCESS;
			handler.sendMessage(mes);

		}

		Handler handler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				if (msg.arg1 == Common.SUCCESS) {
					try {
						JSONObject strObject = json.getJSONObject(0);
						// Rows 0 means rejected: the server's Msg is shown and focus returns to
						// the field that was scanned. Rows 1 (accepted) changes nothing on screen.
						int sss = strObject.getInt("Rows");
						switch (sss) {
						case 0:
							switch (i) {
							case 0:
								showNormalDialog(strObject.getString("Msg"));

								query
										.id(R.id.receiving_scan_user)
										.getEditText().requestFocus();
								break;
							case 1:
								showNormalDialog(strObject.getString("Msg"));
								query
										.id(R.id.receiving_scan_device)
										.getEditText().selectAll();
								query
										.id(R.id.receiving_scan_device)
										.getEditText().requestFocus();
								break;
							default:
								break;
							}
							break;
						case 1:
							switch (i) {
							case 0:

								break;
							case 1:
								break;
							default:
								break;
							}

							break;
						default:
							break;
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					Toast.makeText(
							Shippingbdfh.this,
							getResources().getString(R.string.No_Internet),
							Toast.LENGTH_SHORT).show();
				}
				// Reached on every outcome, so the loading dialog from onKey is always dismissed.
				// A JSONException is caught above it and does not skip this step.
				if (mDialog.isShowing()) {
					mDialog.dismiss();
				}

			}
		};
	}

	/**
	 * Highlights the label of the focused scan field and sets the matching tip. Losing focus
	 * changes nothing except the device-confirm label, which is cleared on every call and selected
	 * only while the device field has focus.
	 */
	@Override
	public void onFocusChange(View view, boolean hasfocus) {
		receiving_scan_device_confirm.setSelected(false);
		switch (view.getId()) {
		case R.id.receiving_scan_user:
			if (hasfocus) {
				query.id(R.id.receiving_scan_tips).text("請掃描員工");
				tv_receiving_scan_user.setSelected(true);
				tv_receiving_scan_device.setSelected(false);
				tv_orderno_binno_boxno_edit.setSelected(false);
			}
			break;
		case R.id.receiving_scan_device:
			if (hasfocus) {
				query.id(R.id.receiving_scan_tips).text("請掃描設備");
				tv_receiving_scan_user.setSelected(false);
				tv_receiving_scan_device.setSelected(true);
				receiving_scan_device_confirm.setSelected(true);
				tv_orderno_binno_boxno_edit.setSelected(false);
			}
			break;
		case R.id.orderno_binno_boxno_edit:
			if (hasfocus) {
				query.id(R.id.receiving_scan_tips).text("請掃描TruckNo");
				tv_receiving_scan_user.setSelected(false);
				tv_receiving_scan_device.setSelected(false);
				tv_orderno_binno_boxno_edit.setSelected(true);
			}
			break;
		}
	}

	/**
	 * Loads the truck list (i = 0, by truck number) or sends a scanned code against the current
	 * truck (i = 1). The reply's first object decides whether to show an error, end the truck, or
	 * list its receiving numbers.
	 */
	@SuppressLint("HandlerLeak")
	public class GetAssignmentShippingListThread extends Thread {
		JSONArray json = null;
		String InputStr = "";
		int i;
		Context context;
		/**
		 * These fields hide the activity's ScanBy. They are read from preferences at construction,
		 * so later preference changes do not affect a thread already created.
		 */
		String ScanBy = "";
		String Device = "";

		public GetAssignmentShippingListThread(Context context,
				String inputStrt, int i) {
			this.i = i;
			this.context = context;
			InputStr = inputStrt;
			SharedPreferences sp = getSharedPreferences("User",
					Context.MODE_PRIVATE);
			ScanBy = sp.getString("UserName", null);
			Device = sp.getString("Device", null);

		}

		@Override
		public void run() {
			Looper.prepare();
			Message mess = new Message();
			// The MAC address is sent only in mode 1, together with the user and device.
			String mac = Shippingzc.getMacAddr();
			if (i == 0)
			{
				json = CommonMethods
						.getShipping_Shipping_getLoadingTruckList(InputStr);
			}
			if (i == 1)
			{
				json = CommonMethods
						.getShipping_Shipping_getLoadingTruckList(TruckNo,
								InputStr, ScanBy, Device, mac);
			}

			handler.sendMessage(mess);
			Looper.myLooper().quit();
			Looper.loop();
		}

		Handler handler = new Handler() {
			public void handleMessage(android.os.Message msg) {

				// A null reply shows the no-internet toast. A first object without "Rows" leaves
				// the screen unchanged.
				if (json != null) {

					try {
						JSONObject strObject = json.getJSONObject(0);
						String str = strObject.toString();
						if (str.contains("Rows")) {
							int sss = strObject.getInt("Rows");
							// Rows 0, -1 and -2 are error replies. For mode 1, two specific
							// scan-error messages also trigger SirenThread with the scanned code.
							if (sss == 0 || sss == -1 || sss == -2) {
								if (i == 1) {
									if (strObject.getString("Msg")
											.equals("板號或箱號掃描輸入錯誤.")
											|| strObject
													.getString("Msg")
													.equals("不允許掃版中箱，請直接掃描版號.")) {
										new Thread(new SirenThread(Shippingbdfh.this,
												InputStr, null)).start();
									}
								}
								// A failed truck lookup clears TruckNo, so the next scan must
								// again be a TXT code.
								if (i == 0) {
									TruckNo = "";
								}
								showNormalDialog(strObject.getString("Msg"));
								query
										.id(R.id.orderno_binno_boxno_edit).text("");
								query
										.id(R.id.orderno_binno_boxno_edit)
										.getEditText().requestFocus();
								// After a failed code scan, the truck list is reloaded in mode 0,
								// using the same TruckNo.
								if (i == 1) {
									new Thread(
											new GetAssignmentShippingListThread(
													Shippingbdfh.this, TruckNo, 0))
											.start();
								}
							}
							else if (sss == 100) {
								// Rows 100 ends the truck: if a device is marked as in use
								// (IsCollect "2"), the return-device dialog opens. The list is
								// then cleared.
								if (IsCollect.equals("2")) {
									IsCollect = "2";
									TpsEquipmentCollect("归还设备提醒",
											"PDAShippingbdfh", TruckNo, "", "",
											"");
								}
								if (i == 0) {
									TruckNo = "";
								}
								showNormalDialog(strObject.getString("Msg"));
								((ListView) findViewById(R.id.shipping_bdfh_list))
								.setAdapter(null);
								query
										.id(R.id.orderno_binno_boxno_edit).text("");
								query
										.id(R.id.orderno_binno_boxno_edit)
										.getEditText().requestFocus();
							} else {
								// Any other Rows value rebuilds the list from each row's ReceivingNo.
								// A row missing that field is skipped after logging. A non-empty list
								// then starts the equipment check (mode 0).
								List<String> list_type = new ArrayList<String>();
								for (int i = 0; i < json.length(); i++) {
									try {
										list_type.add(json.getJSONObject(i)
												.getString("ReceivingNo"));
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
								ArrayAdapter<String> adaptertype = new ArrayAdapter<String>(
										Shippingbdfh.this,
										android.R.layout.simple_list_item_1,
										list_type);
								ListView listViewType = (ListView) findViewById(R.id.shipping_bdfh_list);
								listViewType.setAdapter(adaptertype);
								query
										.id(R.id.orderno_binno_boxno_edit).text("");
								query
										.id(R.id.orderno_binno_boxno_edit)
										.getEditText().requestFocus();
								// The equipment check runs only when the reply has at least one
								// row, and it receives the scanned string as the order number.
								if (json.length() > 0) {
									Thread Ts = new Thread(
											new EquipmentCollectThread(
													Shippingbdfh.this,
													"PDAShippingbdfh",
													InputStr, "", "", "", 0));
									Ts.start();
								}
							}
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					Toast.makeText(Shippingbdfh.this,
							getResources().getString(R.string.No_Internet),
							Toast.LENGTH_SHORT).show();
				}

			}
		};

	}

	/**
	 * Saves the checked boxes for LoadingNo once the scanned bin matches it. The Flag result
	 * decides the screen update: Y marks boxes done, X means a bad bin, Z asks for the right bin,
	 * and PICKINGEND clears everything.
	 */
	@SuppressLint("HandlerLeak")
	public class SaveAssignmentReceivingListThread extends Thread {
		String BoxNos;
		Context context;
		String Flag = "N";
		String BinNo;
		String Devcie = "";

		JSONArray json = null;

		public SaveAssignmentReceivingListThread(Context context, String binno) {
			this.context = context;
			BinNo = binno;
			SharedPreferences sp = getSharedPreferences("User",
					Context.MODE_PRIVATE);
			// This sets the activity's ScanBy, because this class declares no ScanBy field of its
			// own.
			ScanBy = sp.getString("UserName", null);
			Devcie = sp.getString("Devcie", null);
		}

		@Override
		public void run() {
			Looper.prepare();
			Message msg = new Message();
			// The checked box numbers are read from the shared adapter on the worker thread and
			// joined with commas for the save call.
			List<String> Boxs = adapterass.getIsCheck();
			// PICKINGEND (any case, trimmed) skips the server and goes straight to clearing the
			// screen.
			if ("PICKINGEND".equals(BinNo.trim().toUpperCase())) {
				msg.arg1 = Common.SUCCESS;
				Flag = "PICKINGEND";
			}

			else if (!LoadingNo.toUpperCase().equals(
					BinNo.trim().toUpperCase()))
			{
				// A bin that differs from LoadingNo (case-insensitive) is not sent. Flag Z makes
				// the handler ask for the expected bin instead.
				msg.arg1 = Common.SUCCESS;
				Flag = "Z";
			}

			else {
				// The user and device are taken from the on-screen fields, not from preferences,
				// right before the save.
				String user = query.id(R.id.receiving_scan_user)
						.getText().toString().trim();
				String device = query
						.id(R.id.receiving_scan_device).getText().toString()
						.trim();
				ScanBy = user;
				json = CommonMethods.SaveBoxNoByOperationNo(LoadingNo,
						listToString(Boxs, ','), BinNo, ScanBy, device,
						SaveDateAction);

				if (json == null)
					msg.arg1 = Common.ERROR;
				else {

					msg.arg1 = Common.SUCCESS;
					try {
						// If the reply lacks "Flag", the exception is caught and Flag stays "N",
						// so the handler takes no branch.
						Flag = json.getJSONObject(0).getString("Flag")
								.toString();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			handler.sendMessage(msg);
			Looper.myLooper().quit();
			Looper.loop();
		}

		Handler handler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				if (msg.arg1 == Common.SUCCESS) {
					// On Y, the checked rows become really checked and get LoadingNo as their bin.
					// Once every row is done, the list and all counters are cleared before the
					// display is refreshed.
					if (Flag.equals("Y")) {
						adapterass.setIsReallyChecked();
						adapterass.updateIsReallyCheckedBinNo(LoadingNo);
						if (adapterass.IsAllReallyChecked()) {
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
						// Elapsed time feeds the per-box average, and the returned scanned count
						// gives the rate text. For example, 4 of 10 scanned shows "4/10".
						long updateCostTime = updateCostTime();
						long ischecknum = updatescanboxpremintime(updateCostTime);
						boxscanrate.setText(ischecknum + "/" + TotalCtns);
						boxTextFocus();
						boxno_preview.setText("");
						preScanBoxNo = "";
						boxTextFocus();
					}
					if (Flag.equals("X")) {
						Toast.makeText(SaveAssignmentReceivingListThread.this.context, "Invalid BinLocation or No Available BinLocation.", Toast.LENGTH_SHORT).show();
					}
					// The Z dialog's list view becomes listViewException, replacing any earlier
					// one.
					if (Flag.equals("Z")) {
						final AlertDialog dialog = new AlertDialog.Builder(
								Shippingbdfh.this)
								.setTitle(LoadingNo)
								.setMessage(
										"Pls Scan [" + LoadingNo + "]")
								.setPositiveButton("Confirm", null).create();
						listViewException = dialog.getListView();
						dialog.show();
						boxTextFocus();
					}
					if (Flag.equals("PICKINGEND")) {
						adapterass.deleteAll();
						OperationNo = "";
						LoadingNo ="";
						boxno_preview.setText("");
						costtime.setText("");
						boxscanrate.setText(""); 
						scanboxpremintime.setText("");
						scanboxpremin.setText("");
						boxTextFocus();
					}
				} else {
					// Only a null server reply reaches here; PICKINGEND and bin-mismatch cases are
					// always marked as success.
					Toast.makeText(SaveAssignmentReceivingListThread.this.context,
							getResources().getString(R.string.No_Internet),
							Toast.LENGTH_SHORT).show();
				}
			}
		};
	}

	/**
	 * Marks a scanned box without any server call. run only posts a success message, and all work
	 * happens in the handler.
	 */
	@SuppressLint("HandlerLeak")
	public class ScanBoxNoThread extends Thread {

		Context context;
		String BoxsNo = "";

		public ScanBoxNoThread(Context context, String strInput) {
			BoxsNo = strInput;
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
			public void handleMessage(android.os.Message msg) {

				// The preview shows the previous scan, not this one. For example, after "A" then
				// "B" it shows "A", and "B" (cut to 25 characters) is kept for next time.
				boxno_preview.setText(preScanBoxNo);
				preScanBoxNo = BoxsNo;
				if (BoxsNo.length() > 25) {
					preScanBoxNo = BoxsNo.substring(0, 25);
				}
				// A position of -1 means the box is not in the current list, and the else branch
				// warns the operator.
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
					// Adds an image before the toast's default text by treating the toast view as
					// a LinearLayout.
					LinearLayout toastView = (LinearLayout) toast.getView();
					ImageView imageCodeProject = new ImageView(
							getApplicationContext());
					imageCodeProject.setImageResource(R.drawable.cry);
					toastView.addView(imageCodeProject, 0);
					toast.show();
				}
			}
		};
	}

	/**
	 * Reports the chosen abnormal types for one box, then marks that box as abnormal in the list.
	 */
	@SuppressLint("HandlerLeak")
	public class DeleteExceptionBoxNoThread extends Thread {

		Context context;
		String BoxsNo = "";
		String ExceptionList = "";
		JSONArray json = null;
		String BinNos = "";
		String Flag;

		public DeleteExceptionBoxNoThread(Context context, String boxNo,
				String exceptionList) {
			this.BoxsNo = boxNo;
			this.ExceptionList = exceptionList;
			this.context = context;
			SharedPreferences sp = getSharedPreferences("User",
					Context.MODE_PRIVATE);
			ScanBy = sp.getString("UserName", null);
		}

		@Override
		public void run() {

			Message mess = new Message();
			Looper.prepare();
			// The box's bin number is looked up from the adapter row that holds that box number.
			BinNos = adapterass.getObject(
					adapterass.getPositionByBoxNo(BoxsNo)).getBinNo();
			json = CommonMethods.ShippingBinNoAbnormal(OperationNo, BoxsNo,
					BinNos, ExceptionList, "", ScanBy, "Assignmentshipping");
			if (json == null)
				mess.arg1 = Common.ERROR;
			else {
				mess.arg1 = Common.SUCCESS;
				try {
					// The server's "msg" text is kept in Flag and later shown as the toast text.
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
			public void handleMessage(android.os.Message msg) {
				int indexBoxNo = adapterass.getPositionByBoxNo(BoxsNo);
				// Any non-null reply marks the box as abnormal, even when no "msg" field was read.
				if (json != null) {
					adapterass.setIsAbnormalByBoxNo(BoxsNo);
					adapterass.notifyDataSetChanged();
					myListView.setAdapter(adapterass);
					myListView.setSelection(indexBoxNo);
					Toast.makeText(Shippingbdfh.this, Flag, Toast.LENGTH_SHORT)
							.show();
				} else {
					Toast.makeText(Shippingbdfh.this,
							getResources().getString(R.string.No_Internet),
							Toast.LENGTH_SHORT).show();
				}
			}
		};
	}

	/**
	 * Sends an alarm report with the current TruckNo, the scanned code, the user and the MAC
	 * address. The reply is not used, because the handler is empty.
	 */
	@SuppressLint("HandlerLeak")
	public class SirenThread extends Thread {
		Context context;
		JSONArray json = null;
		String InputStr = "";
		String ScanBy = "";
		String Device = "";
		String Meg = "";

		/**
		 * meg is passed to the server as is and may be null, as in the scan-error call.
		 */
		public SirenThread(Context context, String inputStrt, String meg) {
			this.context = context;
			InputStr = inputStrt;
			SharedPreferences sp = getSharedPreferences("User",
					Context.MODE_PRIVATE);
			ScanBy = sp.getString("UserName", null);
			Device = sp.getString("Device", null);
			Meg = meg;
		}

		@Override
		public void run() {
			Looper.prepare();
			Message mess = new Message();
			String mac = Shippingzc.getMacAddr();
			json = CommonMethods.getSirenActrion("PDALoadingScanIP", TruckNo,
					InputStr, ScanBy, mac, Meg, "PDALoadingScan");
			if (json == null) {
				mess.arg1 = Common.ERROR;
			} else
				mess.arg1 = Common.SUCCESS;
			handler.sendMessage(mess);
			Looper.myLooper().quit();
			Looper.loop();
		}

		Handler handler = new Handler() {
			public void handleMessage(android.os.Message msg) {
			}
		};
	}


	/**
	 * Fetches the abnormal types for a box and shows them as a multi-choice dialog. Confirming
	 * sends the checked types to DeleteExceptionBoxNoThread.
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
			SharedPreferences sp = getSharedPreferences("User",
					Context.MODE_PRIVATE);
			ScanBy = sp.getString("UserName", null);
		}

		@Override
		public void run() {

			Looper.prepare();
			Message mess = new Message();
			// The request sends only the box number and user; BinNo is stored but not part of it.
			json = CommonMethods.GetBinNoAbnormalTypeList(BoxNo, ScanBy);

			if (json == null)
				mess.arg1 = Common.ERROR;
			else
				mess.arg1 = Common.SUCCESS;
			handler.sendMessage(mess);
			Looper.myLooper().quit();
			Looper.loop();
		}

		Handler handler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				if (json != null) {
					try {
						List<String> seleteValues = new ArrayList<String>();
						boolean[] arr = new boolean[json.length()];
						for (int i = 0; i < json.length(); i++) {
							seleteValues.add(json.getJSONObject(i)
									.getString("SelectValue").trim());
							// A type starts checked when its BKFields value is "Y".
							arr[i] = (json.getJSONObject(i)
									.getString("BKFields").trim().equals("Y"));
						}
						final AlertDialog e = new AlertDialog.Builder(
								Shippingbdfh.this)
								.setTitle(BoxNo)
								.setMultiChoiceItems(
										seleteValues
												.toArray(new String[] {}),
										arr,
										new DialogInterface.OnMultiChoiceClickListener() {
											// The dialog's list keeps the checked state itself, so
											// this listener has nothing to do; the state is read
											// on confirm.
											public void onClick(
													DialogInterface dialog,
													int which, boolean isChecked) {
											}
										})
								.setPositiveButton(
										"确定",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												// Collects the checked labels, each followed by a
												// comma. For example, checking the first and third
												// of [A, B, C] gives "A,C,".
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
												// Nothing is sent when no type is checked.
												if (s.length() != 0)
													new Thread(
															new DeleteExceptionBoxNoThread(
																	Shippingbdfh.this,
																	BoxNo,
																	s))
															.start();
											}
										}).setNegativeButton("取消", null)
								.create();
						// Must be set before the dialog is shown, because the confirm button reads
						// the checked positions through this shared field.
						listViewException = e.getListView();
						e.show();
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				} else {
					Toast.makeText(Shippingbdfh.this,
							getResources().getString(R.string.No_Internet),
							Toast.LENGTH_SHORT).show();
				}

			}
		};
	}

	/**
	 * Runs one equipment call by mode: 0 checks the order, 2 collects a device, 3 returns it, and
	 * 6 updates it. The handler turns the reply into the IsCollect state and may reopen the device
	 * dialog with new labels.
	 */
	@SuppressLint("HandlerLeak")
	public class EquipmentCollectThread extends Thread {

		int i = 0;
		JSONArray json = null;
		Context context;
		/**
		 * The user name is read from preferences when the thread object is created.
		 */
		String _ActionType, _OrderNo, _BinNo, _ScanBy = getSharedPreferences(
				"User", Context.MODE_PRIVATE).getString("UserName", null),
				_Device, _Pid;

		public EquipmentCollectThread(Context context, String ActionType,
				String OrderNo, String Binno, String Device, String Pid, int i) {
			this.context = context;
			this._ActionType = ActionType;
			this._OrderNo = OrderNo;
			this._BinNo = Binno;
			this._Device = Device;
			this._Pid = Pid;
			this.i = i;
		}

		public void run() {
			Message mes = new Message();
			// A mode other than 0, 2, 3 or 6 makes no call and posts the message with arg1 unset.
			switch (i) {
			case 0:
				json = CommonMethods.getEquipmentCollect("PDAShippingbdfh",
						"PDAShippingbdfh", _OrderNo, _Device, _BinNo, _ScanBy,
						_Pid);
				if (json == null) {
					mes.arg1 = Common.ERROR;
				} else {
					mes.arg1 = Common.SUCCESS;
				}
				break;
			case 2:
				json = CommonMethods.getEquipmentCollect("PDAShippingbdfh",
						"CollectDevice", _OrderNo, _Device, _BinNo, _ScanBy,
						_Pid);
				if (json == null) {
					mes.arg1 = Common.ERROR;
				} else {
					mes.arg1 = Common.SUCCESS;
				}
				break;
			case 3:
				json = CommonMethods.getEquipmentCollect("PDAShippingbdfh",
						"ReturnDevice", _OrderNo, _Device, _BinNo, _ScanBy,
						_Pid);
				if (json == null) {
					mes.arg1 = Common.ERROR;
				} else {
					mes.arg1 = Common.SUCCESS;
				}
				break;
			case 6:
				json = CommonMethods.getEquipmentCollect("UpdateEquipment",
						"UpdateEquipment", _OrderNo, _Device, _BinNo, _ScanBy,
						_Pid);
				if (json == null) {
					mes.arg1 = Common.ERROR;
				} else {
					mes.arg1 = Common.SUCCESS;
				}
				break;
			}
			handler.sendMessage(mes);
		}

		Handler handler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				JSONObject strObject;
				if (msg.arg1 == Common.SUCCESS) {
					try {
						switch (i) {
						case 0:
							strObject = json.getJSONObject(0);
							// IsStill 1 means a device is still held: IsCollect becomes "2" and
							// the return dialog opens with the server's text. RowsID 1 stores the
							// server's IsClose value and opens the use-device dialog. RowsID 4
							// gives "2", and anything else gives "0".
							if (strObject.getInt("IsStill") == 1) {
								IsCollect = "2";
								TpsEquipmentCollect(strObject.getString("Mag"),
										"PDAShippingbdfh", _OrderNo,
										strObject.getString("EquipmentName"),
										"", _Pid);
							} else if (strObject.getInt("RowsID") == 1) {
								// IsClose from the reply decides, together with IsDevice, whether
								// TpsEquipmentCollect shows its dialog.
								IsClose = strObject.getString("IsClose");
								IsCollect = "1";
								TpsEquipmentCollect("设备使用提醒",
										"PDAShippingbdfh", _OrderNo,
										strObject.getString("EquipmentName"),
										"", _Pid);
							} else if (strObject.getInt("RowsID") == 4) {
								IsCollect = "2";
							} else {
								IsCollect = "0";
							}
							break;
						case 2:
							strObject = json.getJSONObject(0);
							// A positive RowsID after collecting sets IsCollect to "1" and shows
							// the server's message through the dialog again; otherwise IsCollect
							// becomes "2".
							if (strObject.getInt("RowsID") > 0) {
								IsCollect = "1";
								TpsEquipmentCollect(strObject.getString("Mag"),
										"PDAShippingbdfh", _OrderNo,
										strObject.getString("EquipmentName"),
										"", _Pid);
							} else {
								IsCollect = "2";
							}
							break;
						case 3:
							strObject = json.getJSONObject(0);
							// A positive RowsID after returning sets IsCollect to "2" and reopens
							// the dialog; otherwise IsCollect is reset to "0".
							if (strObject.getInt("RowsID") > 0) {
								IsCollect = "2";
								TpsEquipmentCollect(strObject.getString("Mag"),
										"PDAShippingbdfh", _OrderNo,
										strObject.getString("EquipmentName"),
										"", _Pid);
							} else {
								IsCollect = "0";
							}
							break;
						case 6:
							IsCollect = "2";
							break;
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					// Network failures here use the repeating message dialog rather than a toast.
					showNormalDialog(getResources().getString(
							R.string.No_Internet));
				}

			}
		};
	}
	
	/**
	 * Reads a host and port from the server and sends the text "open" to them over a new TCP
	 * socket, then closes it. The handler does nothing with the result.
	 */
	@SuppressLint("HandlerLeak")
	public class GetSocketThread extends Thread {
		Context context;
		JSONArray json = null;
		String InputStr = "";
		int i;
		String ScanBy = "";
		String Device = "";

		public GetSocketThread(Context context) {
			this.i = i;
			this.context = context;
		}

		@Override
		public void run() {
			Looper.prepare();
			Message mess = new Message();
			Shippingzc.getMacAddr();
			json = CommonMethods.getSocket("PDAAbnormal","本地放货");
			if (json != null) {
				try {
					// Fixed fallbacks stay in use if the reply lacks SelectText or SortFields. The
					// connection is tried only when the reply itself is non-null.
					String host="192.168.2.103";int port=80;
					try {
						host = json.getJSONObject(0).getString("SelectText")
								.toString();
						port = json.getJSONObject(0).getInt("SortFields");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					Socket socket = new Socket(host,port);
	            	// Read timeout of 10 seconds. Nothing is read from the socket; only the bytes
	            	// of "open" are written and flushed before closing.
	            	socket.setSoTimeout(10000);
					OutputStream outputStream = socket.getOutputStream();
	            	String open = "open";
	            	outputStream.write(open.getBytes());
					outputStream.flush();
					socket.close();
				} catch (UnknownHostException e) {
					Log.e("UnknownHost", "来自服务器的数据");
					e.printStackTrace();
				} catch (IOException e) {
					Log.e("IOException", "来自服务器的数据");
					e.printStackTrace();
				}
			}
			handler.sendMessage(mess);
			Looper.myLooper().quit();
			Looper.loop();
		}

		Handler handler = new Handler() {
			public void handleMessage(android.os.Message msg) {
			}
		};
	}
}
