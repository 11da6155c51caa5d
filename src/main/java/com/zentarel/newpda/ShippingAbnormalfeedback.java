/*
 * Lets a worker report an abnormality on a package being loaded onto a truck, then photograph it
 * and upload the photos. The worker picks an abnormality type in the spinner and scans a user, a
 * device and a package ID; pressing Enter in a field hands the value to a background thread whose
 * Handler shows the server's answer. The order is enforced by shared fields: DateType must be
 * non-empty before a package lookup starts, and PackageID stays empty until the server accepts a
 * package. The photo and upload buttons both refuse to act until then. Photos go into a
 * per-package folder under path; the upload sends every image found there.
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
import android.graphics.Bitmap;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.zentarel.Adapter.AssignmentAdapter;
import com.zentarel.Common.CommonM;
import com.zentarel.Common.CommonMethods;
import com.zentarel.Model.ProjectActionModel;
import com.zentarel.util.PhotoAsyncTask;
import com.zentarel.util.ProjectActionAsyncTask;

import java.io.File;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.zentarel.Common.Common;

public class ShippingAbnormalfeedback extends Activity implements OnKeyListener, OnFocusChangeListener {
	private long lastClickTime;
	private String lastClickId;
	String TruckOrder = "";
	/**
	 * User name loaded from the "User" preferences in addwidget; it may be null when nothing was
	 * saved. It prefixes photo file names and is sent with uploads.
	 */
	String ScanBy = "";
	/**
	 * Stays empty until GetShippingPKGIdThread gets a non-zero Rows answer, so the photo and
	 * upload buttons depend on a successful lookup.
	 */
	String PackageID = "";
	String TQty = "";
	String TCtns = "";
	String OperationNo = "";
	String BoxNo = "";
	String BinNo = "";
	String LoadingNo = "";
	/**
	 * Package ID copied when the camera is launched; it names the folder that fileName points
	 * into.
	 */
	String Num = "";
	/**
	 * Full path the camera is asked to write; onActivityResult reads it back to show the file
	 * name.
	 */
	String fileName = "";
	/**
	 * Text of the selected spinner entry; it is sent with both the package lookup and the photo
	 * upload.
	 */
	String DateType = "";
	private ListView myListView;
	private AssignmentAdapter adapterass;
	private EditText orderno_binno_boxno_edit;
	private EditText costtime;
	private EditText scanboxpremintime;
	private EditText boxscanrate;
	private EditText boxno_preview;
	private EditText scanboxpremin;
	private LinearLayout ll_boxno_preview;
	private LinearLayout ll_scanboxpremin;
	LinearLayout Scan_List_Linear;
	LinearLayout Split_List_Linear;
	LinearLayout Unscanned_List_Linear;
	LinearLayout pickingbybox_alllayout;
	private Dialog mDialog;
	private TextView operation;
	private LinearLayout ll_receiving_scan_tips;
	private LinearLayout ll_receiving_scan_user;
	private LinearLayout ll_receiving_scan_device;
	private TextView receiving_scan_device_confirm;
	private TextView tv_receiving_scan_user;
	private TextView tv_receiving_scan_device;
	private TextView tv_orderno_binno_boxno_edit;
	private AQuery query;
	private Date CreateDate;
	private long DeviationDate;
	private Date CurrDate;
	/**
	 * Truck number passed in the starting Intent under "TruckNo"; it is null if the extra is
	 * absent, and it is sent with the lookup and the upload.
	 */
	private String TruckNo = "";
	private int TotalCtns = 0;
	private String preScanBoxNo = "";
	private float mPosX;
	private float mPosY;
	private float mCurPosX;
	private float mCurPosY;
	private Spinner spinner1;
	private Spinner spinner2;
	ListView listViewException = null;
	/**
	 * Root photo folder; each package gets its own subfolder, path plus the package ID.
	 */
	private final String path="/sdcard/PDA/Load_Truck/";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		TruckNo = getIntent().getStringExtra("TruckNo");
		// Window flags and features are set before setContentView, because requestWindowFeature
		// has no effect once content has been set.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_shipping_abnormalfeedback);
		operation = (TextView) findViewById(R.id.operation);
		ll_receiving_scan_tips = (LinearLayout) findViewById(R.id.ll_receiving_scan_tips);
		ll_receiving_scan_user = (LinearLayout) findViewById(R.id.ll_receiving_scan_user);
		ll_receiving_scan_device = (LinearLayout) findViewById(R.id.ll_receiving_scan_device);
		orderno_binno_boxno_edit = (EditText) findViewById(R.id.orderno_binno_boxno_edit);
		boxno_preview = (EditText) findViewById(R.id.boxno_preview);
		costtime = (EditText) findViewById(R.id.costtime);
		boxscanrate = (EditText) findViewById(R.id.boxscanrate);
		((TextView) findViewById(R.id.assignmentTitle)).setText("異常反饋");
		// The spinner's entries come from getData; its first entry is blank, so a type counts as
		// chosen only after the user picks another one.
		spinner2 = (Spinner) this.findViewById(R.id.spinnerBase1);

		// 将可选内容与ArrayAdapter连接起来
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, getData());
		// 将adapter 添加到spinner中

		spinner2.setAdapter(adapter);
		// 添加事件Spinner事件监听
		spinner2.setOnItemSelectedListener(new OnItemSelectedListener() {

			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

				// Picking the blank entry sets DateType back to an empty string, which makes onKey
				// ask for a type again.
				DateType = parent.getItemAtPosition(position).toString();
				((TextView)findViewById(R.id.abnormal_type)).setText(parent.getItemAtPosition(position).toString());
			}

			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		// Must run after setContentView, since addwidget looks up views from the inflated layout.
		addwidget();

	}

	/**
	 * * 构建Spinner数据源 *
	 */
	private List<String> getData() {
		// The leading empty string is the 'nothing chosen' entry that DateType is checked against;
		// the four labels after it are the types the user can pick.
		List<String> data_list = new ArrayList<String>();
		data_list.add("");
		data_list.add("包膜不完整");
		data_list.add("標籤不符貼");
		data_list.add("打板不合格");
		data_list.add("位置不正確");
		return data_list;

	}

	/**
	 * Returns true only when path is a directory and CommonM.getImageNames lists at least one
	 * name; a missing folder or a plain file gives false.
	 */
	public boolean isE(String path)
	{
		boolean state=false;
		File file = new File(path);

		if (file.isDirectory()) {
			String[] str = CommonM.getImageNames(path);

			if(str.length>0)
				state=true;
		}
		return state;

	}
	/**
	 * Uploads every image in the current package's folder, the one the upload button checked, under
	 * that PackageID.
	 */
	public void uploadPhoto() {
		try {
			// Same folder the photo button writes to, as long as PackageID has not changed since
			// the shot was taken.
			String RecFileRootPath = path + PackageID + "/";
			String[] PhotoName = CommonM.getImageNames(RecFileRootPath);

			if (PhotoName.length > 0) {
				Log.e("RecFileRootPath", RecFileRootPath);

				// MAC address comes from Shippingzc's copy of getMacAddr, not the one in this
				// class.
				String mac = Shippingzc.getMacAddr();
				PhotoAsyncTask asyncs = new PhotoAsyncTask(TruckNo,// truck单号
						PackageID, // pkg
						DateType, // 異常類型
						mac, // mac
						ScanBy, 5, this, PhotoName, RecFileRootPath);
				// The upload itself runs in the async task, so only exceptions raised while
				// building or starting it reach the catch below.
				asyncs.execute("http://wms.example:81/PDAManage/PDAScan.ashx");
			}

		} catch (Exception e) {
			Log.e("ex", e.toString());
			Toast
					.makeText(this, getResources().getString(R.string.Upload_failed), Toast.LENGTH_SHORT)
					.show();

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// The camera has written the photo to fileName; a confirmed result shows its name, and a
		// cancelled capture leaves the folder untouched.
		if (resultCode == RESULT_OK) {

			String sdStatus = Environment.getExternalStorageState();
			// Without mounted external storage the camera had nowhere to write, since the target
			// folder is on the SD card.
			if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) { // 检测sd是否可用
				Log.i("TestFile", "SD card is not avaiable/writeable right now.");
				return;
			}
			Toast.makeText(this, new File(fileName).getName(), Toast.LENGTH_LONG).show();
		}

	}

	public void addwidget() {
		((TextView) this.findViewById(R.id.assignmentTitle)).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Hides the soft keyboard before leaving, so it does not stay open over the
				// previous screen.
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				onBackPressed();
			}
		});
		// 控件的初始化
		tv_receiving_scan_user = (TextView) findViewById(R.id.tv_receiving_scan_user);
		tv_receiving_scan_device = (TextView) findViewById(R.id.tv_receiving_scan_device);
		receiving_scan_device_confirm = (TextView) findViewById(R.id.receiving_scan_device_confirm);
		tv_orderno_binno_boxno_edit = (TextView) findViewById(R.id.tv_orderno_binno_boxno_edit);
		query = new AQuery(this);
		// 預設帳號,設備號
		SharedPreferences sp = getSharedPreferences("User", Context.MODE_PRIVATE);
		// Both this field and the two prefilled inputs below read from the same "User" preferences
		// that onKey writes.
		ScanBy = sp.getString("UserName", null);
		// 选中事件
		query.id(R.id.receiving_scan_user).getEditText().setOnFocusChangeListener(this);
		query.id(R.id.receiving_scan_device).getEditText().setOnFocusChangeListener(this);
		query.id(R.id.orderno_binno_boxno_edit).getEditText().setOnFocusChangeListener(this);
		query.id(R.id.receiving_scan_device_confirm).clicked(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Confirming the device moves the worker on to the package field.
				query.id(R.id.orderno_binno_boxno_edit).getEditText().requestFocus();

			}
		});
		// 给输入框添加回车事件
		query.id(R.id.receiving_scan_user).getEditText().setOnKeyListener(this);
		query.id(R.id.receiving_scan_device).getEditText().setOnKeyListener(this);
		query.id(R.id.orderno_binno_boxno_edit).getEditText().setOnKeyListener(this);
		query.id(R.id.load_truck_photo).clicked(new OnClickListener() {
			public void onClick(View v) {
				if (PackageID.equals("")) {
					showNormalDialog("請輸入PKGID");
				} else {
					// Num fixes the folder that the camera writes to, because PackageID may change
					// while the camera is open.
					Num = PackageID;

					// File name joins the scanner's name, a fixed marker and the
					// CommonM.gettomorrowDate(4) value, so the shots of one package are told apart
					// by that value.
					String name = ScanBy + "_PDA_LoadTruck_" + CommonM.gettomorrowDate(4) + ".jpg";
					String dirPath = path + Num;
					// mkdirs returns false when the folder already exists; the result is ignored,
					// so repeated shots reuse the folder.
					new File(dirPath).mkdirs();// 创建文件夹
					fileName = dirPath + "/" + name;
					Log.e("\ufffd\ufffd\ufffd\ufffdD\u01ac\ufffd\ufffd:", fileName);

					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					// The camera writes the full picture to fileName; without EXTRA_OUTPUT it
					// returns only a small thumbnail.
					intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(fileName)));
					// Request code 1 is not checked in onActivityResult, which acts on any
					// RESULT_OK.
					startActivityForResult(intent, 1);

				}
			}
		});
		query.id(R.id.load_truck_upload).clicked(new OnClickListener() {
			public void onClick(View v) {
				if (PackageID.equals("")) {
					showNormalDialog("請輸入PKGID");
				} else {
					// The folder is checked by PackageID, the one uploadPhoto reads.
					if (isE(path + PackageID))
						uploadPhoto();
					else
						showNormalDialog("請拍照");
				}

			}
		});

		// Prefills the user and device fields with the last values onKey saved.
		query.id(R.id.receiving_scan_user).text(sp.getString("UserName", null));
		query.id(R.id.receiving_scan_device).text(sp.getString("Device", null));

	}
	/**
	 * Sends the action model to the trace service in a ProjectActionAsyncTask; only setup
	 * exceptions are caught and reported with a toast.
	 */
	public void UpdateActionTrace(ProjectActionModel action) {
		try {
			ProjectActionAsyncTask asyncs = new ProjectActionAsyncTask(action,
					this);
			asyncs.execute("http://wms.example:81/PDAManage/ProjectActionTrace.ashx");
		} catch (Exception e) {
			Log.e("ex", e.toString());
			Toast.makeText(this, getResources().getString(R.string.TraceFailed), Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Looks only at the interface named "wlan0" (case ignored). It returns "" when that interface
	 * has no hardware address, and the fixed fallback when none is found or enumeration throws.
	 */
	public static String getMacAddr() {
		try {
			List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
			for (NetworkInterface nif : all) {
				if (!nif.getName().equalsIgnoreCase("wlan0"))
					continue;
				byte[] macBytes = nif.getHardwareAddress();
				if (macBytes == null) {
					return "";
				}
				StringBuilder res1 = new StringBuilder();
				for (byte b : macBytes) {

					// Each byte becomes two uppercase hex digits plus a colon, and negative bytes
					// print unsigned; for example, 0x0A and 0xFF give "0A:FF:".
					res1.append(String.format("%02X:", b));
				}

				if (res1.length() > 0) {
					// Drops the trailing colon left by the loop, so six bytes yield 17 characters.
					res1.deleteCharAt(res1.length() - 1);
				}
				return res1.toString();
			}
		} catch (Exception ex) {
		}
		return "02:00:00:00:00:00";
	}

	/**
	 * Shows Tips with two buttons. The positive one only closes the dialog; the negative one plays
	 * the default ringtone for about 1.5 seconds on the click thread, stops it and shows a new
	 * dialog from the same builder.
	 */
	private void showNormalDialog(String Tips) {
		/* @setIcon 設置對話框圖標 @setTitle 設置對話框標題 @setMessage 設置對話框消息提示 setXXX方法返回Dialog對象
		 * ，因此可以鏈式設置屬性 */
		final AlertDialog.Builder normalDialog = new AlertDialog.Builder(this);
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
		// 顯示
		normalDialog.show();
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Only an Enter key-down is handled, and false is always returned, so the key event still
		// reaches the field.
		int view_id = v.getId();// 获得焦点的id
		// 當前點擊事件
		if (KeyEvent.KEYCODE_ENTER == keyCode && event.getAction() == KeyEvent.ACTION_DOWN) {
			if (view_id == R.id.receiving_scan_user) {
				// 获取输入框中用户
				String user = query.id(R.id.receiving_scan_user).getText().toString().trim();
				mDialog = CommonM.addDialog(this, R.layout.loading_process_dialog_anim);
				// 存储
				SharedPreferences sp = getSharedPreferences("User", Context.MODE_PRIVATE);
				// The user name is saved before the server check, so it is kept even if validation
				// then fails.
				sp.edit().putString("UserName", user).commit();
				// 检查是否有效用户
				NewUser_DeviceThread newUser_deviceThread = new NewUser_DeviceThread();
				newUser_deviceThread.setUser(user);
				newUser_deviceThread.setI(0);
				new Thread(newUser_deviceThread).start();
			}
			else if (view_id == R.id.receiving_scan_device) {
				String device = query.id(R.id.receiving_scan_device).getText().toString().trim();
				// Each Enter appends ";", so the field builds up a list: "D1" becomes "D1;", and
				// scanning "D2" after it gives "D1;D2;".
				query.id(R.id.receiving_scan_device).text(device + ";");
				device = query.id(R.id.receiving_scan_device).getText().toString().trim();
				// 存储
				SharedPreferences sp = getSharedPreferences("User", Context.MODE_PRIVATE);
				sp.edit().putString("Device", device).commit();
				// split drops trailing empty strings, so "D1;D2;" gives ["D1","D2"] and the last
				// element is the newest scan. An empty field becomes ";", which splits to a
				// zero-length array, so the field is just selected.
				String[] devices = device.split(";");
				EditText edittext = (EditText) findViewById(R.id.receiving_scan_device);
				edittext.setSelection(edittext.getText().length());
				// 检查是否有效设备号
				if (devices.length > 0 && !"".equals(devices[devices.length - 1])) {
					mDialog = CommonM.addDialog(this, R.layout.loading_process_dialog_anim);
					NewUser_DeviceThread newUser_deviceThread = new NewUser_DeviceThread();
					newUser_deviceThread.setDevice(devices[devices.length - 1]);
					newUser_deviceThread.setI(1);
					new Thread(newUser_deviceThread).start();
				} else {
					query.id(R.id.receiving_scan_device).getEditText().selectAll();
				}
			} else if (view_id == R.id.orderno_binno_boxno_edit) {

				// Package input is trimmed and upper-cased before lookup; on success it becomes
				// PackageID unchanged.
				String strInput = query.id(R.id.orderno_binno_boxno_edit).getText().toString().trim().toUpperCase();
				if (DateType.equals("")) {
					showNormalDialog("請選擇種類");
				} else {
					GetShippingPKGIdThread getshippingpkgidthread = new GetShippingPKGIdThread(ShippingAbnormalfeedback.this, strInput);
					new Thread(getshippingpkgidthread).start();
				}
			}
		}
		return false;
	}

	/**
	 * Joins items with separator and none after the last; for example, [a,b,c] with ',' gives
	 * "a,b,c", and an empty list gives "".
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

	@SuppressLint("HandlerLeak")
	public class NewUser_DeviceThread extends Thread {
		String user;
		String device;
		int i = 0;
		JSONArray json = null;
		Handler handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				// arg1 is SUCCESS whenever run got any JSON back; the actual verdict is in the
				// Rows field of the first object.
				if (msg.arg1 == Common.SUCCESS) {
					try {
						JSONObject strObject = json.getJSONObject(0);
						// Rows 0 means rejected: the server's Msg is shown and the matching field
						// is focused again. Rows 1 means accepted and changes nothing.
						switch (strObject.getInt("Rows")) {
							case 0:
								switch (i) {
									case 0:
										showNormalDialog(strObject.getString("Msg"));
										query.id(R.id.receiving_scan_user).getEditText().requestFocus();
										break;
									case 1:
										showNormalDialog(strObject.getString("Msg"));
										query.id(R.id.receiving_scan_device).getEditText().selectAll();
										query.id(R.id.receiving_scan_device).getEditText().requestFocus();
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
								}
								break;
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					showNormalDialog(getResources().getString(R.string.No_Internet));
				}
				// Closes the loading dialog that onKey opened before starting the thread, whatever
				// the outcome.
				if (mDialog.isShowing()) {
					mDialog.dismiss();
				}
			}
		};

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
				case 0:	// 人的id
					json = CommonMethods.getReceiving_User(user);
					break;
				case 1:	// 设备的id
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

	@SuppressLint("HandlerLeak")
	public class GetShippingPKGIdThread extends Thread {
		int i;
		Context context;
		JSONArray json = null;
		String InputStr = "";
		String ScanBy = "";
		String Device = "";
		Handler handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				if (json != null) {
					try {
						JSONObject strObject = json.getJSONObject(0);

						// Answers without a Rows field are ignored, leaving PackageID and the
						// fields as they were.
						if (strObject.toString().contains("Rows")) {

							int sss = strObject.getInt("Rows");
							// Rows 0 clears the package field for a rescan. Any other value
							// accepts the input as PackageID and shows the server's Msg.
							if (sss == 0) {
								showNormalDialog(strObject.getString("Msg"));
								query.id(R.id.orderno_binno_boxno_edit).text("");
								query.id(R.id.orderno_binno_boxno_edit).getEditText().requestFocus();

							} else {
								PackageID = InputStr;
								query
										.id(R.id.abnormal_user).text(strObject.getString("Msg"));

							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				} else {
					Toast.makeText(ShippingAbnormalfeedback.this, getResources().getString(R.string.No_Internet), Toast.LENGTH_SHORT)
							.show();
				}
			}
		};

		public GetShippingPKGIdThread(Context context, String inputStrt) {
			this.i = i;
			this.context = context;
			this.InputStr = inputStrt;
			SharedPreferences sp = getSharedPreferences("User", Context.MODE_PRIVATE);
			this.ScanBy = sp.getString("UserName", null);
			this.Device = sp.getString("Device", null);
		}

		@Override
		public void run() {
			Looper.prepare();
			Message mess = new Message();
			Shippingzc.getMacAddr();
			// TruckNo, the scanned text and the current DateType are read when the thread runs,
			// not when it was created.
			json = CommonMethods.GetShippingAbnormalPkg(TruckNo, InputStr, DateType);
			handler.sendMessage(mess);
			Looper.myLooper().quit();
			Looper.loop();
		}
	}

	/* 时间差 */
	public long updateCostTime() {
		// Elapsed time is the current time plus DeviationDate minus CreateDate. If CreateDate is
		// null the exception is caught and between stays 0, showing "00:00".
		long between = 0;
		try {
			between = System.currentTimeMillis() + DeviationDate - CreateDate.getTime();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		long hour = (between / 3600000);
		// Minutes are the remainder after whole hours; for example, 5,400,000 ms gives hour 1 and
		// min 90 - 60 = 30, shown as "01:30".
		long min = ((between / 60000) - hour * 60);
		this.costtime.setText(lpad(2, hour) + ":" + lpad(2, min));
		return between;

	}

	public long updatescanboxpremintime(long between) {
		// 未选中的checkbox 数
		long isnotchecknum = (adapterass.getCount() - adapterass.getIsReallyChecked().size());
		long minperscanbox = 0;
		// Boxes done are TotalCtns minus unchecked rows. For example, TotalCtns 10 with 4 rows and
		// 1 checked gives 7, and 3,500,000 ms / 7 = 500,000 ms, shown as "00:08".
		if ((TotalCtns - isnotchecknum) > 0)
			minperscanbox = between / (TotalCtns - isnotchecknum);
		long hour = (minperscanbox / 3600000);
		long min = ((minperscanbox / 60000) - hour * 60);
		this.scanboxpremintime.setText(lpad(2, hour) + ":" + lpad(2, min));
		// Returns the box count used as divisor, or 0 when it is not positive; then nothing was
		// divided and the time shows "00:00".
		return (TotalCtns - isnotchecknum) > 0 ? (TotalCtns - isnotchecknum) : 0;
	}

	/**
	 * Clears the package field and forces focus onto it in both normal and touch mode, ready for
	 * the next scan.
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

	/* 时间差-左补 */
	private String lpad(int length, long number) {
		// Builds a zero-padded format such as "%02d"; for example, lpad(2, 5) gives "05", while
		// 123 stays "123" because longer numbers are not cut.
		String f = "%0" + length + "d";
		return String.format(f, number);
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		int view_id = v.getId();// 获取焦点id
		// The confirm highlight is cleared on every focus change and set again only when the
		// device field gains focus.
		receiving_scan_device_confirm.setSelected(false);
		switch (view_id) {
			case R.id.receiving_scan_user:
				// Losing focus changes nothing else; the field that gains focus updates the tip
				// and highlights its own label.
				if (hasFocus) {
					query.id(R.id.receiving_scan_tips).text("請掃描員工");
					tv_receiving_scan_user.setSelected(true);
					tv_receiving_scan_device.setSelected(false);
					tv_orderno_binno_boxno_edit.setSelected(false);
				}
				break;
			case R.id.receiving_scan_device:
				if (hasFocus) {
					query.id(R.id.receiving_scan_tips).text("請掃描設備");
					tv_receiving_scan_user.setSelected(false);
					tv_receiving_scan_device.setSelected(true);
					receiving_scan_device_confirm.setSelected(true);
					tv_orderno_binno_boxno_edit.setSelected(false);
				}
				break;
			case R.id.orderno_binno_boxno_edit:
				if (hasFocus) {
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

	/**
	 * Shows one image per path in imageUrls. Row views are inflated only when no convertView is
	 * offered, but every getView call decodes a new 200x200 bitmap with CommonM.convertToBitmap.
	 */
	private class ImageAdapter extends BaseAdapter {
		private List<String> imageUrls;
		private Context context;

		public ImageAdapter(List<String> imageUrls, Context context) {
			this.imageUrls = imageUrls;
			this.context = context;
		}

		public int getCount() {
			return imageUrls.size();
		}

		public Object getItem(int position) {
			return imageUrls.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			View view;

			if (convertView == null) {

				view = LayoutInflater.from(context).inflate(R.layout.accept_abnormal_image, null);
			} else
				view = convertView;

			Log.e("\ufffd@\u02be\ufffdD\u01ac\u00b7\ufffd\ufffd\ufffd\ufffd", imageUrls.get(position));
			Bitmap bitmap = CommonM.convertToBitmap(imageUrls.get(position), 200, 200);

			ImageView image = (ImageView) view.findViewById(R.id.accept_abnormal_images);
			image.setImageBitmap(bitmap);

			return view;
		}
	}
}
