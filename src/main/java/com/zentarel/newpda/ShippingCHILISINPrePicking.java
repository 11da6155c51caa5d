/*
 * Runs a pre-picking scan screen. The operator scans a sheet number (starting AXT or TXT) into one
 * field, then item codes into the same field, then a bin location into a second field. Each Enter
 * press starts a worker built from one of the nested Thread classes, which calls a CommonMethods
 * service. Its result goes back to a Handler that rebuilds the AssignmentAdapter list and resets
 * the inputs. State is kept in activity fields: TruckNo holds the current sheet, IsOut marks items
 * scanned without a bin, and IsCollect, IsDevice and IsClose drive the equipment collect/return
 * dialogs. User and device values persist in the "User" SharedPreferences, and item and bin scans
 * are accepted only after a sheet is loaded.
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
import android.text.Editable;
import android.text.Selection;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnKeyListener;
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
import com.zentarel.Entity.AssignmentEntity;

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

public class ShippingCHILISINPrePicking extends Activity implements OnKeyListener, OnFocusChangeListener {

	private AQuery query;

	private TextView operation;
	private TextView tv_receiving_scan_user, tv_receiving_scan_device, tv_orderno_binno_boxno_edit, tv_axt_binno,
			receiving_scan_device_confirm;
	private EditText axtbinno;
	private EditText orderno_binno_boxno_edit;

	private Dialog mDialog;

	private LinearLayout ll_receiving_scan_tips, ll_receiving_scan_user, ll_receiving_scan_device;

	private EditText boxscanrate;
	private EditText costtime;
	private EditText scanboxpremintime;
	private EditText scanboxpremin;

	private EditText boxno_preview;

	private AssignmentAdapter adapterass;

	private LinearLayout ll_scanboxpremin;
	private LinearLayout ll_boxno_preview;

	private long lastClickTime;
	private String lastClickId;

	private float mPosX, mPosY, mCurPosX, mCurPosY;

	/**
	 * Unlike its neighbour, SaveDateAction is passed as the action name of the save request in
	 * SaveAssignmentReceivingListThread.
	 */
	private String GetDateAction = "GetAssignmentShippingList";
	private String SaveDateAction = "SaveAssignmentShippingList";

	/**
	 * CreateDate and DeviationDate feed updateCostTime, which measures elapsed time as now plus
	 * DeviationDate minus CreateDate.
	 */
	private Date CreateDate, CurrDate;
	private long DeviationDate;

	String TruckOrder = "";
	String ScanBy = "";
	String PackageID = "";

	String TQty = "";

	String TCtns = "";

	String OperationNo = "";

	private ListView myListView;

	String BoxNo = "";

	String BinNo = "";

	String LoadingNo = "";

	/**
	 * Equipment dialog state. It is set to "0", "1" or "2" by the EquipmentCollectThread handler,
	 * and TpsEquipmentCollect reads it to pick its button labels and actions.
	 */
	String IsCollect = "0";

	/**
	 * When "1", TpsEquipmentCollect shows its dialog only if IsClose is also "1". It is set by
	 * that dialog's negative button while IsCollect is "1".
	 */
	String IsDevice = "";

	String IsClose = "0";

	/**
	 * Denominator of the "scanned/total" rate text and the base from which updatescanboxpremintime
	 * counts scanned boxes.
	 */
	private int TotalCtns = 0;

	/**
	 * Holds the previous box scan, cut to 25 characters. ScanBoxNoThread shows it in boxno_preview
	 * before replacing it with the new scan.
	 */
	private String preScanBoxNo = "";

	/**
	 * Set to "1" after a successful item scan (mode 1) and cleared after a successful bin scan
	 * (mode 2). While it is "1", tapping the title shows a warning instead of leaving the screen.
	 */
	private String IsOut = "";

	ListView listViewException = null;

	LinearLayout pickingbybox_alllayout;

	LinearLayout Scan_List_Linear;
	LinearLayout Split_List_Linear;
	LinearLayout Unscanned_List_Linear;

	/**
	 * Current sheet number. It is compared against "" before item scans are accepted. After a mode
	 * 0 load, a TXT number is replaced by the AdvancesaleNo from the response, so later item and
	 * bin requests use that number.
	 */
	private String TruckNo = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window flags and requestWindowFeature must be applied before setContentView installs the
		// layout; a window feature requested after content is set is rejected by the platform.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_shipping_prepicking);
		// 操作
		operation = (TextView) findViewById(R.id.operation);
		// ll_tips
		ll_receiving_scan_tips = (LinearLayout) findViewById(R.id.ll_receiving_scan_tips);
		ll_receiving_scan_user = (LinearLayout) findViewById(R.id.ll_receiving_scan_user);
		ll_receiving_scan_device = (LinearLayout) findViewById(R.id.ll_receiving_scan_device);

		orderno_binno_boxno_edit = (EditText) findViewById(R.id.orderno_binno_boxno_edit);
		axtbinno = (EditText) findViewById(R.id.axtbinno);

		TextView assignmentTitle = (TextView) findViewById(R.id.assignmentTitle);

		assignmentTitle.setText("预揀貨(刪除預撿貨單命令Delete)");

		// Wires the key and focus listeners and restores the saved user and device. Afterwards the
		// sheet field has focus.
		addwidget();
	}

	/**
	 * Builds an input dialog whose two buttons depend on IsCollect. With "1", the positive button
	 * collects the device typed into the box and the negative button only sets IsDevice.
	 * Otherwise, the negative button sends UpdateEquipment and the positive button sends
	 * ReturnDevice. In the ReturnDevice case the typed text is passed in the bin position and
	 * Device in the device position. Tilte becomes the dialog title.
	 */
	public void TpsEquipmentCollect(String Tilte, String ActionType, final String OrderNo, String Device,
			final String BinNo, final String Pid) {

		final EditText inputServer = new EditText(this);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(Tilte).setView(inputServer).setNegativeButton(IsCollect.equals("1") ? "不使用设备" : "继续使用设备",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Mode 6 reports UpdateEquipment with an empty device. Its handler then
						// sets IsCollect to "2".
						if (!IsCollect.equals("1")) {
							new Thread(new EquipmentCollectThread(ShippingCHILISINPrePicking.this, "UpdateEquipment",
									OrderNo, BinNo, "", Pid, 6)).start();
						} else {
							IsDevice = "1";
						}
					}
				});
		builder.setPositiveButton(IsCollect.equals("1") ? "确认" : "扫描储位",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (IsCollect.equals("1")) {
							// Newlines are stripped from the typed or scanned text before it is
							// sent. Mode 2 passes it as the device and the method's BinNo as the
							// bin.
							new Thread(new EquipmentCollectThread(ShippingCHILISINPrePicking.this, "CollectDevice",
									OrderNo, BinNo, inputServer.getText().toString().replace("\n", ""), Pid, 2))
											.start();
						} else {
							new Thread(new EquipmentCollectThread(ShippingCHILISINPrePicking.this, "ReturnDevice",
									OrderNo, inputServer.getText().toString().replace("\n", ""), Device, Pid, 3))
											.start();
						}
					}
				});
		// Together the two checks show the dialog unless IsDevice is "1" and IsClose is not "1".
		// For example, IsDevice "1" with IsClose "0" suppresses it, while IsDevice "" always shows
		// it.
		if (!IsDevice.equals("1")) {
			builder.show();
		}

		if (IsDevice.equals("1") && IsClose.equals("1")) {
			builder.show();
		}
	}

	/**
	 * 显示报错信息
	 */
	private void showNormalDialog(String Tips) {
		AlertDialog.Builder normalDialog = new AlertDialog.Builder(ShippingCHILISINPrePicking.this);
		normalDialog.setTitle("消息提示");
		normalDialog.setMessage(Tips);
		normalDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		// The negative button plays the default ringtone for 1.5 seconds; the sleep runs on the
		// thread that handles the click. It then shows the same builder again, so only the
		// positive button closes the message for good.
		normalDialog.setNegativeButton("关闭", new DialogInterface.OnClickListener() {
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

	public void addwidget() {

		TextView assignmentTitle = (TextView) findViewById(R.id.assignmentTitle);
		// Leaving through the title is blocked while IsOut is "1", meaning picked items still lack
		// a bin scan. Otherwise the keyboard is hidden first and the activity goes back.
		assignmentTitle.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (IsOut.equals("1")) {
					showNormalDialog("已撿部分貨物未掃儲位，請掃描");
				} else {
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					onBackPressed();
				}
			}
		});

		tv_receiving_scan_user = (TextView) findViewById(R.id.tv_receiving_scan_user);
		tv_receiving_scan_device = (TextView) findViewById(R.id.tv_receiving_scan_device);
		receiving_scan_device_confirm = (TextView) findViewById(R.id.receiving_scan_device_confirm);

		tv_orderno_binno_boxno_edit = (TextView) findViewById(R.id.tv_orderno_binno_boxno_edit);
		tv_axt_binno = (TextView) findViewById(R.id.tv_axt_binno);
		query = new AQuery(this);

		// ScanBy may be null if no user has been saved yet.
		SharedPreferences sp = getSharedPreferences("User", MODE_PRIVATE);
		ScanBy = sp.getString("UserName", null);

		// All four inputs share this activity as focus and key listener. onFocusChange and onKey
		// dispatch on the view id.
		query.id(R.id.receiving_scan_user).getEditText().setOnFocusChangeListener(this);
		query.id(R.id.receiving_scan_device).getEditText().setOnFocusChangeListener(this);
		query.id(R.id.orderno_binno_boxno_edit).getEditText().setOnFocusChangeListener(this);
		query.id(R.id.axtbinno).getEditText().setOnFocusChangeListener(this);

		query.id(R.id.receiving_scan_user).getEditText().setOnKeyListener(this);
		query.id(R.id.receiving_scan_device).getEditText().setOnKeyListener(this);
		query.id(R.id.axtbinno).getEditText().setOnKeyListener(this);
		query.id(R.id.orderno_binno_boxno_edit).getEditText().setOnKeyListener(this);

		// Refills the user and device fields from preferences, so a restarted screen keeps the
		// last operator and device list.
		query.id(R.id.receiving_scan_user).text(sp.getString("UserName", null));
		query.id(R.id.receiving_scan_device).text(sp.getString("Device", null));
		query.id(R.id.orderno_binno_boxno_edit).getEditText().requestFocus();
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		int id = v.getId();
		String strInput = "";
		// Only the Enter key-down is handled, so each scan triggers once and not again on key-up.
		if (KeyEvent.KEYCODE_ENTER == keyCode && event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (id) {
			case R.id.receiving_scan_user:
				String user = query.id(R.id.receiving_scan_user).getText().toString().trim();
				// mDialog is dismissed at the end of the NewUser_DeviceThread handler, whether the
				// lookup succeeded or not.
				mDialog = CommonM.addDialog(ShippingCHILISINPrePicking.this, R.layout.loading_process_dialog_anim);
				SharedPreferences sp = getSharedPreferences("User", MODE_PRIVATE);
				// The user is saved before the lookup, so it is kept even when the server rejects
				// it.
				sp.edit().putString("UserName", user).commit();
				NewUser_DeviceThread newUser_deviceThread1 = new NewUser_DeviceThread();
				newUser_deviceThread1.setUser(user);
				newUser_deviceThread1.setI(0);
				new Thread(newUser_deviceThread1).start();
				break;
			case R.id.receiving_scan_device:
				String device = query.id(R.id.receiving_scan_device).getText().toString().trim();
				// Appending ";" keeps the field as a semicolon-separated list, and the whole list
				// is saved. Split drops trailing empty parts, so "D1;D2" becomes "D1;D2;" and
				// splits to [D1, D2], and only the last entry, D2, is looked up.
				query.id(R.id.receiving_scan_device).text(device + ";");
				device = query.id(R.id.receiving_scan_device).getText().toString().trim();
				getSharedPreferences("User", MODE_PRIVATE).edit().putString("Device", device).commit();
				String[] devices = device.split(";");
				EditText et = (EditText) findViewById(R.id.receiving_scan_device);
				Editable etext = et.getText();
				// Moves the cursor to the end so the next scan is appended after the separator.
				Selection.setSelection(etext, etext.length());
				// When nothing usable was scanned, no lookup is made and the text is selected so
				// the next scan replaces it.
				if (devices.length > 0 && !"".equals(devices[devices.length - 1])) {
					mDialog = CommonM.addDialog(ShippingCHILISINPrePicking.this, R.layout.loading_process_dialog_anim);
					NewUser_DeviceThread newUser_deviceThread2 = new NewUser_DeviceThread();
					newUser_deviceThread2.setDevice(devices[devices.length - 1]);
					newUser_deviceThread2.setI(1);
					new Thread(newUser_deviceThread2).start();
				} else {
					query.id(R.id.receiving_scan_device).getEditText().selectAll();
				}

				break;
			case R.id.orderno_binno_boxno_edit:
				strInput = query.id(R.id.orderno_binno_boxno_edit).getText().toString().trim().toUpperCase();
				strInput.toLowerCase();
				// An AXT or TXT prefix starts a new sheet and loads its list (mode 0). Any other
				// text is sent as an item scan for the current sheet (mode 1). If no sheet has
				// been set, a dialog reports an invalid sheet number instead.
				if (strInput.startsWith("AXT") || strInput.startsWith("TXT")) {
					TruckNo = strInput;
					new Thread(new GetAssignmentShippingListThread(ShippingCHILISINPrePicking.this, TruckNo, 0)).start();
				} else {
					if (TruckNo != "") {
						new Thread(new GetAssignmentShippingListThread(ShippingCHILISINPrePicking.this, strInput, 1)).start();
					} else {
						showNormalDialog("無效的預撿貨單號AXT");
					}
				}
				break;
			case R.id.axtbinno:
				String binno = query.id(R.id.axtbinno).getText().toString().trim().toUpperCase();
				// The length checked is the field's untrimmed text, while binno is trimmed. For
				// example, "A-01" (4 characters) is rejected with a dialog and "A-012" is sent as
				// a bin update (mode 2).
				if (axtbinno.length() > 4) {
					new Thread(new GetAssignmentShippingListThread(ShippingCHILISINPrePicking.this, binno, 2)).start();
				} else {
					showNormalDialog("儲位不正確" + binno);
				}
				break;
			default:
				break;
			}
		}
		// Returning false lets the EditText also process the key normally.
		return false;
	}

	/**
	 * Joins items with the separator and no trailing one. For example, [A, B, C] with ',' gives
	 * "A,B,C", and an empty list gives "".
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
	 * Formats elapsed time into costtime as hh:mm and returns it in milliseconds. If CreateDate is
	 * unset, the exception is caught and 0 is shown as "00:00". For example, 5,400,000 ms gives
	 * hour 1 and min 90 - 60 = 30, so "01:30".
	 */
	public long updateCostTime() {
		long between = 0;
		try {
			between = System.currentTimeMillis() + DeviationDate - CreateDate.getTime();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		long hour = between / (60 * 60 * 1000);
		long min = ((between / (60 * 1000)) - (hour * 60));
		costtime.setText(lpad(2, hour) + ":" + lpad(2, min));

		return between;
	}

	public long updatescanboxpremintime(long between) {

		// Rows not yet confirmed by the server. TotalCtns minus this is treated as the number of
		// scanned boxes.
		long isnotchecknum = adapterass.getCount() - adapterass.getIsReallyChecked().size();

		long minperscanbox = 0;
		// Guards against division by zero; with no scanned boxes the average stays 0 and shows
		// "00:00". For example, TotalCtns 20, 20 rows and 5 confirmed give 15 unconfirmed and 5
		// scanned. With 3,000,000 ms elapsed, each box averages 600,000 ms, shown as "00:10".
		if ((TotalCtns - isnotchecknum) > 0) {
			minperscanbox = between / (TotalCtns - isnotchecknum);
		}

		long hour = minperscanbox / (60 * 60 * 1000);
		long min = ((minperscanbox / (60 * 1000)) - (hour * 60));
		scanboxpremintime.setText(lpad(2, hour) + ":" + lpad(2, min));

		return ((TotalCtns - isnotchecknum) > 0) ? (TotalCtns - isnotchecknum) : 0;

	}

	/**
	 * Clears the sheet/item field and forces focus back to it, including in touch mode, so the
	 * next scanner input lands there.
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
	 * Zero-pads to at least length digits without truncating. lpad(2, 5) is "05" and lpad(2, 123)
	 * is "123".
	 */
	private String lpad(int length, long number) {
		String f = "%0" + length + "d";
		return String.format(f, number);
	}

	@Override
	public void onFocusChange(View view, boolean b) {
		// The device confirm label is cleared on every focus change and re-selected only when the
		// device field gains focus.
		receiving_scan_device_confirm.setSelected(false);
		// Only gaining focus updates the tip text and label highlight. The bin field has no case,
		// so focusing it changes nothing beyond the confirm label.
		switch (view.getId()) {
		case R.id.receiving_scan_user:
			if (b) {
				query.id(R.id.receiving_scan_tips).text("請掃描員工");
				tv_receiving_scan_user.setSelected(true);
				tv_receiving_scan_device.setSelected(false);
				tv_orderno_binno_boxno_edit.setSelected(false);
			}
			break;
		case R.id.receiving_scan_device:
			if (b) {
				query.id(R.id.receiving_scan_tips).text("請掃描設備");
				tv_receiving_scan_user.setSelected(false);
				tv_receiving_scan_device.setSelected(true);
				tv_orderno_binno_boxno_edit.setSelected(false);
				receiving_scan_device_confirm.setSelected(true);
			}
			break;
		case R.id.orderno_binno_boxno_edit:
			if (b) {
				query.id(R.id.receiving_scan_tips).text("請掃描TruckNo");
				tv_receiving_scan_user.setSelected(false);
				tv_receiving_scan_device.setSelected(false);
				tv_orderno_binno_boxno_edit.setSelected(true);
			}
			break;
		default:
			break;
		}
	}

	@SuppressLint("HandlerLeak")
	public class NewUser_DeviceThread extends Thread {
		String user;
		String device;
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

			// A null response is reported as ERROR, which the handler shows as a no-connection
			// toast.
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

						// A first row with Rows 0 means rejection: its Msg is shown and the
						// matching field is focused for a rescan. Rows 1 needs no further action.
						switch (strObject.getInt("Rows")) {
						case 0: {
							switch (i) {
							case 0: {
								showNormalDialog(strObject.getString("Msg"));
								query.id(R.id.receiving_scan_user).getEditText().requestFocus();
							}
								break;
							case 1: {
								showNormalDialog(strObject.getString("Msg"));
								query.id(R.id.receiving_scan_device).getEditText().selectAll();
								query.id(R.id.receiving_scan_device).getEditText().requestFocus();
							}
								break;
							default:
								break;
							}

						}
							break;
						case 1: {
							switch (i) {
							case 0:

								break;
							case 1:

								break;
							default:
								break;
							}
						}
							break;
						default:
							break;
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					Toast.makeText(ShippingCHILISINPrePicking.this, getResources().getString(R.string.No_Internet),
							Toast.LENGTH_SHORT).show();
				}
				// Closes the loading dialog that onKey opened before starting this lookup.
				if (mDialog.isShowing())
					mDialog.dismiss();
			}
		};
	}

	@SuppressLint("HandlerLeak")
	public class SaveAssignmentReceivingListThread extends Thread {
		JSONArray json = null;
		String BoxNos;
		String Flag = "N";
		String Devcie = "";

		Context context;

		String BinNo;

		public SaveAssignmentReceivingListThread(Context context, String BinNo) {
			this.context = context;
			this.BinNo = BinNo;
			SharedPreferences sp = getSharedPreferences("User", MODE_PRIVATE);
			ScanBy = sp.getString("UserName", null);
			Devcie = sp.getString("Devcie", null);
		}

		@Override
		public void run() {

			Looper.prepare();
			Message msg = new Message();
			// Takes the boxes currently checked in the adapter. They are sent comma-joined, for
			// example "B1,B2".
			List<String> Boxs = adapterass.getIsCheck();

			// The keyword PICKINGEND, in any case and with spaces trimmed, ends picking and only
			// clears the screen.
			if ("PICKINGEND".equals(BinNo.trim().toUpperCase())) {
				msg.arg1 = Common.SUCCESS;
				Flag = "PICKINGEND";

			} else {
				// A bin that differs from LoadingNo is not sent. Flag "Z" makes the handler ask
				// the operator to scan LoadingNo.
				if (!LoadingNo.toUpperCase().equals(BinNo.trim().toUpperCase())) {
					msg.arg1 = Common.SUCCESS;
					Flag = "Z";
				} else {
					String user = query.id(R.id.receiving_scan_user).getText().toString().trim();
					String device = query.id(R.id.receiving_scan_device).getText().toString().trim();
					ScanBy = user;

					json = CommonMethods.SaveBoxNoByOperationNo(LoadingNo, listToString(Boxs, ','), BinNo, ScanBy,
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
					// On "Y" the checked rows become confirmed with LoadingNo as their bin. When
					// every row is confirmed, the list and all counters are cleared. Rates are
					// then recomputed from the elapsed time.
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

						// Cost time must be computed first, because its millisecond value is the
						// input for the per-box average and the scanned count.
						long ischecknum = updatescanboxpremintime(updateCostTime());
						boxscanrate.setText(ischecknum + "/" + TotalCtns);
						boxTextFocus();
						boxno_preview.setText("");
						preScanBoxNo = "";
						boxTextFocus();

					}

					if (Flag.equals("X")) {
						Toast toast = Toast.makeText(context, "Invalid BinLocation or No Available BinLocation.",
								Toast.LENGTH_SHORT);
						toast.show();
					}

					if (Flag.equals("Z")) {

						AlertDialog builder = new AlertDialog.Builder(ShippingCHILISINPrePicking.this)
								.setTitle(LoadingNo).setMessage("Pls Scan [" + LoadingNo + "]")
								.setPositiveButton("Confirm", null).create();
						listViewException = builder.getListView();
						builder.show();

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

	@SuppressLint("HandlerLeak")
	public class GetSocketThread extends Thread {
		JSONArray json = null;
		Context context;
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

			json = CommonMethods.getSocket("PDAAbnormal", "本地放货");
			if (json != null) {
				try {
					String host = "192.168.2.103";
					int port = 80;
					try {
						host = json.getJSONObject(0).getString("SelectText").toString();
						port = json.getJSONObject(0).getInt("SortFields");
					} catch (JSONException e) {
						e.printStackTrace();
					}

					Socket socket = new Socket(host, port);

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
			public void handleMessage(Message msg) {
			}
		};
	}

	@SuppressLint("HandlerLeak")
	public class GetAssignmentShippingListThread extends Thread {
		JSONArray json = null;
		Context context;
		String InputStr = "";
		int i;
		String ScanBy = "";
		String Device = "";

		public GetAssignmentShippingListThread(Context context, String InputStr, int i) {
			this.i = i;
			this.context = context;
			this.InputStr = InputStr;
			// User and device are read from preferences when the worker is constructed, so later
			// changes do not affect a request already started.
			SharedPreferences sp = getSharedPreferences("User", MODE_PRIVATE);
			ScanBy = sp.getString("UserName", null);
			Device = sp.getString("Device", null);
		}

		@Override
		public void run() {
			// Looper.prepare lets this worker thread own a Looper. It is quit after the message is
			// posted to the UI-bound handler, so Looper.loop returns and the thread ends.
			Looper.prepare();
			Message mess = new Message();

			String mac = Shippingzc.getMacAddr();

			if (i == 0) {
				json = CommonMethods.GetPrePickingList(InputStr);
			}
			if (i == 1) {
				json = CommonMethods.UpdatePrePicking(TruckNo, InputStr, ScanBy, Device, mac);
			}
			if (i == 2) {
				json = CommonMethods.UpdatePrePickingBinNo(TruckNo, InputStr);
			}

			handler.sendMessage(mess);
			Looper.myLooper().quit();
			Looper.loop();
		}

		Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				if (json != null) {
					try {
						// An empty result clears the list and both inputs and returns focus to the
						// sheet field.
						if (json.length() == 0) {

							ListView myListView = (ListView) ShippingCHILISINPrePicking.this
									.findViewById(R.id.shipping_crltruck_list);
							myListView.setAdapter(null);
							query.id(R.id.axtbinno).text("");
							query.id(R.id.orderno_binno_boxno_edit).text("");
							query.id(R.id.orderno_binno_boxno_edit).getEditText().requestFocus();
							query.id(R.id.receiving_scan_tips).text(TruckNo + "：" + json.getJSONObject(0).getString("AxtBinNo"));
						} else {

							JSONObject strObject = json.getJSONObject(0);
							// Rows are used only when the serialized first object contains the
							// text RowsId. A RowsId of 0 is an error whose Msg is shown.
							if (strObject.toString().contains("RowsId")) {
								int sss = strObject.getInt("RowsId");

								if (sss == 0) {
									showNormalDialog(strObject.getString("Msg"));
									query.id(R.id.orderno_binno_boxno_edit).text("");
									query.id(R.id.orderno_binno_boxno_edit).getEditText().requestFocus();
									// After a rejected item scan the current sheet is reloaded
									// (mode 0), so the list shows the server's state again.
									if (i == 1) {
										new Thread(new GetAssignmentShippingListThread(ShippingCHILISINPrePicking.this, TruckNo, 0)).start();
									}
								} else {
									if (i == 1) {
										IsOut = "1";
									} else if (i == 2) {
										IsOut = "";
									} else if (i == 0) {
										// TruckNo starts with AXT or TXT in mode 0, because onKey
										// only starts mode 0 for those prefixes. A TXT number is
										// swapped for the sheet number the response returns.
										if (TruckNo.substring(0, 3).toUpperCase().equals("TXT")) {
											TruckNo = json.getJSONObject(0).getString("AdvancesaleNo");
										}
									}

									ArrayList<AssignmentEntity> packageIds = new ArrayList<AssignmentEntity>();
									// This loop's i hides the mode field i. All mode checks happen
									// before the loop.
									for (int i = 0; i < json.length(); i++) {
										try {
											AssignmentEntity ass = new AssignmentEntity();

											// Each row's display text joins CustomerPId, MARK,
											// CNoItemNo, the upper-cased bin and ShippingDate with
											// spaces. A row missing any of these keys throws and
											// is skipped by the inner catch.
											ass.setBoxNo(json.getJSONObject(i).getString("CustomerPId") + "   "
													+ json.getJSONObject(i).getString("MARK") + "  "
													+ json.getJSONObject(i).getString("CNoItemNo") + "  "
													+ json.getJSONObject(i).getString("BinNo").trim().toUpperCase()
													+ "   "
													+ json.getJSONObject(i).getString("ShippingDate"));

											// A Flag of "Y" marks the row as already confirmed by
											// the server.
											ass.setReallyCheck(json.getJSONObject(i).getString("Flag").equals("Y"));

											packageIds.add(ass);
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}

									ListView myListView = (ListView) ShippingCHILISINPrePicking.this.findViewById(R.id.shipping_crltruck_list);
									myListView.setAdapter(null);
									// A fresh adapter replaces the previous one on each successful
									// response, so the list always reflects the latest server
									// rows.
									adapterass = new AssignmentAdapter(ShippingCHILISINPrePicking.this, packageIds);
									adapterass.AdjustTheOrder();
									myListView.setAdapter(adapterass);
									query.id(R.id.axtbinno).text("");
									query.id(R.id.orderno_binno_boxno_edit).text("");
									query.id(R.id.orderno_binno_boxno_edit).getEditText().requestFocus();
									// The tip shows the sheet number and the AxtBinNo of the first
									// row.
									query.id(R.id.receiving_scan_tips).text(TruckNo + "：" + json.getJSONObject(0).getString("AxtBinNo"));
								}
							}

						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					Toast.makeText(ShippingCHILISINPrePicking.this,
							ShippingCHILISINPrePicking.this.getResources().getString(R.string.No_Internet), Toast.LENGTH_SHORT).show();
				}
			}
		};
	}

	@SuppressLint("HandlerLeak")
	public class ScanBoxNoThread extends Thread {
		Context context;
		String BoxsNo = "";

		public ScanBoxNoThread(Context context, String BoxsNo) {
			this.BoxsNo = BoxsNo;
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
				// The preview shows the box scanned before this one; the new scan, cut to 25
				// characters, is kept for the next call.
				boxno_preview.setText(preScanBoxNo);
				preScanBoxNo = BoxsNo;
				if (BoxsNo.length() > 25) {
					preScanBoxNo = BoxsNo.substring(0, 25);
				}

				// A position of -1 means the box is not in the list. A warning toast then appears
				// with an image inserted before its text.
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

					Toast toast = Toast.makeText(getApplicationContext(), "此箱号不属于当前操作单号！", Toast.LENGTH_LONG);
					toast.setGravity(Gravity.CENTER, 0, 0);
					// Assumes the toast's default view is a LinearLayout, so an ImageView can be
					// added at index 0 above the message.
					LinearLayout toastView = (LinearLayout) toast.getView();
					ImageView imageCodeProject = new ImageView(getApplicationContext());
					imageCodeProject.setImageResource(R.drawable.cry);
					toastView.addView(imageCodeProject, 0);
					toast.show();

				}

			}
		};
	}

	@SuppressLint("HandlerLeak")
	public class DeleteExceptionBoxNoThread extends Thread {
		String BoxsNo = "";

		String ExceptionList = "";
		String Flag;
		JSONArray json = null;
		Context context;
		String BinNos = "";

		public DeleteExceptionBoxNoThread(Context context, String BoxsNo, String ExceptionList) {
			this.BoxsNo = BoxsNo;
			this.ExceptionList = ExceptionList;
			this.context = context;
			SharedPreferences sp = getSharedPreferences("User", MODE_PRIVATE);
			ScanBy = sp.getString("UserName", null);
		}

		@Override
		public void run() {
			Message mess = new Message();
			Looper.prepare();

			// The box must be present in the adapter; the bin lookup goes through its list
			// position.
			BinNos = adapterass.getObject(adapterass.getPositionByBoxNo(BoxsNo)).getBinNo();

			json = CommonMethods.ShippingBinNoAbnormal(OperationNo, this.BoxsNo, BinNos, this.ExceptionList, "", ScanBy,
					"Assignmentshipping");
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

				int indexBoxNo = adapterass.getPositionByBoxNo(DeleteExceptionBoxNoThread.this.BoxsNo);

				// On success the row is marked abnormal and the list is scrolled to it. Flag holds
				// the server message, or null if the response lacked "msg".
				if (json != null) {

					adapterass.setIsAbnormalByBoxNo(BoxsNo);
					adapterass.notifyDataSetChanged();
					myListView.setAdapter(adapterass);

					myListView.setSelection(indexBoxNo);

					Toast.makeText(ShippingCHILISINPrePicking.this, Flag, Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(ShippingCHILISINPrePicking.this,
							ShippingCHILISINPrePicking.this.getResources().getString(R.string.No_Internet), Toast.LENGTH_SHORT).show();
				}

			}
		};
	}

	@SuppressLint("HandlerLeak")
	public class UpdateExceptionBoxThread extends Thread {
		JSONArray json = null;
		Context context;
		ListView listView = null;

		String BoxNo = "";
		String BinNo = "";
		String ScanBy = "";

		public UpdateExceptionBoxThread(Context context, String BoxNo, String BinNo) {
			this.context = context;
			this.BoxNo = BoxNo;
			this.BinNo = BinNo;
			this.ScanBy = getSharedPreferences("User", MODE_PRIVATE).getString("UserName", null);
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
						List<String> seleteValues = new ArrayList<String>();

						// Each reason is listed by its SelectValue and is pre-checked when its
						// BKFields equals "Y".
						boolean[] arr = new boolean[json.length()];

						for (int i = 0; i < json.length(); i++) {
							seleteValues.add(json.getJSONObject(i).getString("SelectValue").trim());
							arr[i] = json.getJSONObject(i).getString("BKFields").trim().equals("Y");
						}

						AlertDialog builder = new AlertDialog.Builder(ShippingCHILISINPrePicking.this).setTitle(BoxNo)
								.setMultiChoiceItems(seleteValues.toArray(new String[0]), arr,
										new DialogInterface.OnMultiChoiceClickListener() {
											// The listener is empty; the chosen items are read
											// from the dialog's ListView when the positive button
											// is pressed.
											@Override
											public void onClick(DialogInterface dialog, int which, boolean isChecked) {
											}
										})
								.setPositiveButton("确定", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										String s = "";
										// Builds a comma-terminated list of checked labels. For
										// example, with A and B checked this gives "A,B,". If
										// nothing is checked, no request is sent.
										for (int i = 0; i < listViewException.getCount(); i++) {
											if (listViewException.getCheckedItemPositions().get(i)) {
												s += listViewException.getAdapter().getItem(i) + ",";
											}
										}
										if (s.length() != 0) {
											new Thread(
													new DeleteExceptionBoxNoThread(ShippingCHILISINPrePicking.this,
															BoxNo, s)).start();
										}
									}
								}).setNegativeButton("取消", null).create();
						// listViewException must point at this dialog's ListView before any button
						// is pressed, because the positive button reads the checked positions from
						// it.
						listViewException = builder.getListView();
						builder.show();
					} catch (Exception e) {
						e.printStackTrace();
					}

				} else {
					Toast.makeText(ShippingCHILISINPrePicking.this,
							ShippingCHILISINPrePicking.this.getResources().getString(R.string.No_Internet), Toast.LENGTH_SHORT).show();
				}

			}
		};

	}

	@SuppressLint("HandlerLeak")
	public class EquipmentCollectThread extends Thread {
		int i = 0;
		String _ActionType;
		String _OrderNo;
		String _BinNo;
		/**
		 * The operator name is read when the worker is constructed, not when it runs.
		 */
		String _ScanBy = ShippingCHILISINPrePicking.this.getSharedPreferences("User", MODE_PRIVATE).getString("UserName", null);
		String _Device;
		String _Pid;

		JSONArray json = null;
		Context context;

		public EquipmentCollectThread(Context context, String ActionType, String OrderNo, String Binno, String Device,
				String Pid, int i) {
			this.context = context;
			this._ActionType = ActionType;
			this._OrderNo = OrderNo;
			this._BinNo = Binno;
			this._Device = Device;
			this._Pid = Pid;
			this.i = i;
		}

		@Override
		public void run() {
			Message mes = new Message();

			switch (i) {
			case 0:

				json = CommonMethods.getEquipmentCollect("PDAChilisinJh", "PDAChilisinJh", _OrderNo, _Device, _BinNo,
						_ScanBy, _Pid);
				if (json == null) {
					mes.arg1 = Common.ERROR;
				} else {
					mes.arg1 = Common.SUCCESS;
				}

				break;
			case 2:
				json = CommonMethods.getEquipmentCollect("PDAChilisinJh", "CollectDevice", _OrderNo, _Device, _BinNo,
						_ScanBy, _Pid);
				if (json == null) {
					mes.arg1 = Common.ERROR;
				} else {
					mes.arg1 = Common.SUCCESS;
				}
				break;
			case 3:
				json = CommonMethods.getEquipmentCollect("PDAChilisinJh", "ReturnDevice", _OrderNo, _Device, _BinNo,
						_ScanBy, _Pid);
				if (json == null) {
					mes.arg1 = Common.ERROR;
				} else {
					mes.arg1 = Common.SUCCESS;
				}
				break;
			case 6:
				json = CommonMethods.getEquipmentCollect("UpdateEquipment", "UpdateEquipment", _OrderNo, _Device,
						_BinNo, _ScanBy, _Pid);
				if (json == null) {
					mes.arg1 = Common.ERROR;
				} else {
					mes.arg1 = Common.SUCCESS;
				}
				break;
			default:
				break;
			}
			handler.sendMessage(mes);
		}

		Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				if (msg.arg1 == Common.SUCCESS) {
					try {
						JSONObject strObject;

						switch (i) {
						case 0:
							strObject = json.getJSONObject(0);
							// IsCollect is always set before TpsEquipmentCollect is called,
							// because that method reads it to choose its buttons. For example,
							// RowsID 1 sets "1", so the next dialog offers to confirm a
							// collection.
							if (strObject.getInt("IsStill") == 1) {
								IsCollect = "2";
								TpsEquipmentCollect(strObject.getString("Mag"), "PDAChilisinJh", _OrderNo,
										strObject.getString("EquipmentName"), "", _Pid);
							} else {
								if (strObject.getInt("RowsID") == 1) {
									// IsClose from the response controls whether the dialog can
									// reappear after the operator has chosen not to use a device.
									IsClose = strObject.getString("IsClose");
									IsCollect = "1";
									TpsEquipmentCollect("设备使用提醒", "PDAChilisinJh", _OrderNo,
											strObject.getString("EquipmentName"), "", _Pid);
								} else if (strObject.getInt("RowsID") == 4) {
									IsCollect = "2";
								} else {
									IsCollect = "0";
								}
							}
							break;
						case 2:
							strObject = json.getJSONObject(0);
							// A positive RowsID means the collection was recorded; the dialog
							// reopens showing the server's Mag text. Otherwise IsCollect becomes
							// "2".
							if (strObject.getInt("RowsID") > 0) {
								IsCollect = "1";
								TpsEquipmentCollect(strObject.getString("Mag"), "PDAChilisinJh", _OrderNo,
										strObject.getString("EquipmentName"), "", _Pid);
							} else {
								IsCollect = "2";
							}
							break;
						case 3:
							strObject = json.getJSONObject(0);
							// A positive RowsID after a return sets "2" and reopens the dialog.
							// Otherwise IsCollect drops to "0".
							if (strObject.getInt("RowsID") > 0) {
								IsCollect = "2";
								TpsEquipmentCollect(strObject.getString("Mag"), "PDAChilisinJh", _OrderNo,
										strObject.getString("EquipmentName"), "", _Pid);
							} else {
								IsCollect = "0";
							}
							break;
						case 6:
							IsCollect = "2";
							break;
						default:
							break;
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					// A failed request shows the no-connection message in a dialog rather than a
					// toast.
					showNormalDialog(getResources().getString(R.string.No_Internet));
				}
			}
		};
	}

}
