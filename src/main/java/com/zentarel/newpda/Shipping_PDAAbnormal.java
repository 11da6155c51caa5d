/*
 * Lets a user file an abnormality report for a package and attach photos to it. At startup a
 * worker thread fetches the abnormality type data, and its main-thread handler stores it in
 * jsonData and fills the type and process spinners; choosing a type refills the action spinner.
 * Pressing Enter in the package ID field starts a lookup thread that fills the order number,
 * operator and end customer. Upload checks the fields and needs a photo on disk, then SaveThread
 * posts the report; on success the returned ID becomes OrderNo and uploadPhoto sends the photos
 * and closes the screen. The threads and handlers share jsonData, OrderNo, filePath1 and
 * photolist.
 */
package com.zentarel.newpda;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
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
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.zentarel.Common.CommonM;
import com.zentarel.Common.CommonMethods;
import com.zentarel.util.PhotoAsyncTask;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.zentarel.Common.Common;

/**
 * Only onKey does any work; onFocusChange is empty.
 */
public class Shipping_PDAAbnormal extends Activity implements
		OnKeyListener,OnFocusChangeListener {
	private ListView mList;
	private LinearLayout ll_receivingscan, ll_ybsh, ll_kysh, ll_kdsh;
	public static final String Tag = "Shipping_PDAAbnormal";
	private boolean boo = true;
	private AQuery query;
	private String Type = "Shipping_PDAAbnormal";
	/**
	 * Holds the type chosen in droptypename, which BindAction uses as the SelectValue filter for
	 * Table2 rows.
	 */
	private String DateType = "";
	private String ScanBy = "";
	private List<String> data;
	private Spinner dropprocess, droptypename, dropaction1;
	private EditText packageid;
	/**
	 * Photo subfolder name. While it holds its initial empty value, photos are saved straight into
	 * /sdcard/PDA/Load_Truck/, the same folder isE checks on upload.
	 */
	private String Num = "";
	/**
	 * Empty until SaveThread's handler stores the server ID. While empty, SaveThread sends the
	 * report; once set, later saves skip the request and show the already-saved toast.
	 */
	private String OrderNo = "";
	/**
	 * Path given to the camera on the last capture; onActivityResult adds it to the grid on
	 * RESULT_OK, because the camera returns no path of its own.
	 */
	private String filePath1 = "";
	/**
	 * Null until TepsThread's handler stores the server response; getData reads its Table, Table1
	 * and Table2 arrays.
	 */
	JSONObject jsonData = null;
	private TextView tv_packageid;
	private GridView mGridView = null;
	/**
	 * Paths shown in the grid; it only grows, and a new ImageAdapter over this same list is set
	 * after each addition.
	 */
	final List<String> photolist = new ArrayList<String>();
	public String Signature = "";
	private final static int REQUEST_SIGN = 1;
	private final static int REQUEST_CAM = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.i("Tag", "Shipping_PDAAbnormal");
		getIntent();
		// Window flags and requestWindowFeature must come before setContentView, or the no-title
		// request throws.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_editabnormal);
		packageid = (EditText) findViewById(R.id.packageid);
		// addWidget must run after setContentView because it looks up views and starts the
		// type-data thread.
		addWidget();
		TextView tv_All = (TextView) this.findViewById(R.id.assignmentTitle);
		tv_All.setText("異常提報");
		SharedPreferences sp = getSharedPreferences("User", MODE_PRIVATE);
		// ScanBy is null when no UserName has been stored.
		ScanBy = sp.getString("UserName", null);
	}

	/**
	 * Root photo folder; Bind clears it each time type data loads, so photos from an earlier
	 * session are removed.
	 */
	private final String path = "/sdcard/PDA/Load_Truck/";

	/**
	 * Runs on the main thread from TepsThread's handler, only when jsonData is non-null; Table1
	 * feeds the type spinner and Table feeds the process spinner.
	 */
	private void Bind() {
		droptypename = (Spinner) findViewById(R.id.droptypename);
		dropprocess = (Spinner) findViewById(R.id.dropprocess);
		ArrayAdapter<String> adapter = null;
		ArrayAdapter<String> adapter2 = null;
		try {
			adapter = new ArrayAdapter<String>(Shipping_PDAAbnormal.this,
					android.R.layout.simple_spinner_item, getData("1", "Table1"));
			adapter2 = new ArrayAdapter<String>(Shipping_PDAAbnormal.this,
					android.R.layout.simple_spinner_item, getData("0", "Table"));
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		droptypename.setAdapter(adapter);
		dropprocess.setAdapter(adapter2);

		droptypename.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Selecting the blank first entry passes "" to BindAction, which matches no rows,
				// so the action spinner then shows only its blank entry.
				DateType = parent.getItemAtPosition(position).toString();

				// The typename TextView receives the selection; upload checks and SaveThread read
				// the value from there, not from the spinner.
				BindAction(DateType);
				((TextView) findViewById(R.id.typename)).setText(parent
						.getItemAtPosition(position).toString());
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});
		dropprocess.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				((TextView) findViewById(R.id.process)).setText(parent
						.getItemAtPosition(position).toString());
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});

		// Passing true clears the files in the root folder and in each folder directly under it.
		deleteFolderFile(path, true);
	}

	/**
	 * Deletes the files in filePath and, when deleteThisPath is true, the files one level down;
	 * the folders themselves are kept. Any failure is logged and ignored.
	 */
	public static void deleteFolderFile(String filePath, boolean deleteThisPath) {
		try {
			// 取得SD卡文件路径
			Environment.getExternalStorageDirectory().getPath();

			File file = new File(filePath);
			File[] files = file.listFiles();// 遍历文件夹里面的所有文件，如果是文件就删除
			// listFiles returns null when the folder is missing; the resulting
			// NullPointerException is caught below and nothing is deleted.
			for (int i = 0; i < files.length; i++) {
				if (files[i].isFile()) {// 是文件，删除

					File photoFile = new File(files[i].getPath());

					Log.d("photoPath -->> ", photoFile.getPath());
					photoFile.delete();
				} else {// 是文件夹，再遍历里面的文件

					if (deleteThisPath) {
						// Only files one level down are removed; File.delete fails on any folder
						// that is not empty, so deeper folders stay.
						File[] myfile = files[i].listFiles();
						for (int d = 0; d < myfile.length; d++) {

							File photoFile1 = new File(myfile[d].getPath());
							photoFile1.delete();

						}
					}

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Called on every type selection; each call replaces the action spinner's adapter and
	 * listener, and the chosen action is copied into the action TextView.
	 */
	private void BindAction(String DateType) {
		dropaction1 = (Spinner) findViewById(R.id.dropaction);
		ArrayAdapter<String> adapter = null;
		try {
			adapter = new ArrayAdapter<String>(Shipping_PDAAbnormal.this,
					android.R.layout.simple_spinner_item, getData(DateType,
							"Table2"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		dropaction1.setAdapter(adapter);

		dropaction1.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				((TextView) findViewById(R.id.action)).setText(parent
						.getItemAtPosition(position).toString());
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});
	}

	/**
	 * The list always starts with "", so each spinner opens blank and the upload checks catch an
	 * unmade choice. For "0" or "1" it collects the distinct SelectValue entries of table Name;
	 * for any other key it collects the distinct SelectText of rows whose SelectValue equals that
	 * key. Example: rows (A,x), (A,y), (B,z) with getData("A","Table2") give ["", "x", "y"].
	 */
	private List<String> getData(String i, String Name) throws JSONException {

		// 数据源
		List<String> dataList = new ArrayList<String>();
		dataList.add("");
		// A missing table throws to the caller, whose adapter then stays null.
		JSONArray jsontype = jsonData.getJSONArray(Name);
		for (int j = 0; j < jsontype.length(); j++) {
			try {
				String TypeName = jsontype.getJSONObject(j).getString(
						"SelectValue");
				if (i.equals("0")) {
					if (!dataList.contains(TypeName)) {
						dataList.add(TypeName);
					}
				} else if (i.equals("1")) {
					if (!dataList.contains(TypeName)) {
						dataList.add(TypeName);
					}
				} else {
					if (i.equals(TypeName)) {
						String Action = jsontype.getJSONObject(j).getString(
								"SelectText");
						if (!dataList.contains(Action)) {
							dataList.add(Action);
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		return dataList;
	}

	/**
	 * True only when path is an existing folder and CommonM.getImageNames returns at least one
	 * name for it.
	 */
	public boolean isE(String path) {
		boolean state = false;
		File file = new File(path);
		if (file.isDirectory()) { // 判断文件夹是否存在

			String[] str = CommonM.getImageNames(path);
			if (str.length > 0) {
				state = true;
			}

		}
		return state;
	}

	/**
	 * Called from SaveThread's handler once OrderNo holds the server ID; the ID, MAC address, user
	 * and image names go to PhotoAsyncTask.
	 */
	public void uploadPhoto() {
		try {

			String RecFileRootPath = "/sdcard/PDA/Load_Truck/" + Num + "/";
			String[] PhotoName = null;
			PhotoName = CommonM.getImageNames(RecFileRootPath);
			if (PhotoName.length > 0) {
				Log.e("RecFileRootPath", RecFileRootPath);
				String mac = Shippingzc.getMacAddr();

				PhotoAsyncTask asyncs = new PhotoAsyncTask(OrderNo, "",
						"PDAAbnrmal", mac, ScanBy, 6,
						Shipping_PDAAbnormal.this, PhotoName, RecFileRootPath);
				asyncs.execute(new String[] { "http://wms.example:81/PDAManage/PDAScan.ashx" });
			}

			// Runs right after execute without waiting for the task, and also when no images were
			// found; an exception skips it, shows Upload_failed and keeps the screen open.
			onBackPressed();
		} catch (Exception ex) {
			Log.e("ex", ex.toString());
			Toast.makeText(Shipping_PDAAbnormal.this,
					getResources().getString(R.string.Upload_failed),
					Toast.LENGTH_SHORT).show();
		}

	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {

		case REQUEST_SIGN:

			if (resultCode == Activity.RESULT_OK) {
				// A REQUEST_SIGN result must carry a "file" extra holding the image path.
				final String file = data.getStringExtra("file");
				photolist.add(file);
				ImageAdapter adapter = new ImageAdapter(photolist,
						Shipping_PDAAbnormal.this);
				mGridView.setAdapter(adapter);
			}
			break;
		case REQUEST_CAM:
			if (resultCode == Activity.RESULT_OK) {
				String sdStatus = Environment.getExternalStorageState();
				// If storage is not mounted, the photo is not added to the grid.
				if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) { // 检测sd是否可用
					Log.i("TestFile", "SD card is not avaiable/writeable right now.");
					return;
				}

				// This name appears only in the toast; the grid entry uses filePath1 with its
				// timestamp name.
				String name = ScanBy + "_AutomatedIntegral_"
						+ CommonM.gettomorrowDate(4) + ".jpg";
				Toast.makeText(Shipping_PDAAbnormal.this, name,
						Toast.LENGTH_LONG).show();

				photolist.add(filePath1);
				ImageAdapter adapter = new ImageAdapter(photolist,
						Shipping_PDAAbnormal.this);
				mGridView.setAdapter(adapter);
			}
			break;

		}

	}

	public void Autograph(String _url) {
		this.Signature = _url;
	}

	public void addGridView() {

	}

	/**
	 * Wires the title as a back button, the package ID key listener, and the camera and upload
	 * buttons, and starts loading type data.
	 */
	public void addWidget() {
		TextView assignmentTitle = (TextView) this
				.findViewById(R.id.assignmentTitle);
		assignmentTitle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				Shipping_PDAAbnormal.this.onBackPressed();
			}
		});

		mGridView = (GridView) findViewById(R.id.load_truck_Grid);
		query = new AQuery(this);
		tv_packageid = (TextView) findViewById(R.id.tv_packageid);
		query.id(R.id.packageid).getEditText()
				.setOnFocusChangeListener(this);
		query.id(R.id.packageid).getEditText()
				.setOnKeyListener(this);

		// The spinners stay empty until this thread's handler runs Bind.
		Thread t = new Thread(new TepsThread(Shipping_PDAAbnormal.this));
		t.start();

		query.id(R.id.load_truck_photo).clicked(new OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent getImageByCamera = new Intent(
						"android.media.action.IMAGE_CAPTURE");
				String path = "/sdcard/PDA/Load_Truck/" + Num;
				File f = new File(path);
				if (!f.exists()) {
					f.mkdirs();
				}
				// 给新照的照片文件命名
				String strDateTime = System.currentTimeMillis() + ".jpg";
				filePath1 = path + "/" + strDateTime;

				final File file = new File(path, strDateTime);
				Uri u = Uri.fromFile(file);

				getImageByCamera.putExtra("orientation", 0);
				getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, u);
				startActivityForResult(getImageByCamera, REQUEST_CAM);

			}
		});
		query.id(R.id.load_truck_upload).clicked(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// Checks run in order: process, type, action, PKGID, order number, end customer,
				// then a photo on disk. The first failure shows its prompt and stops. Operator and
				// remarks are read but not checked, and SaveThread reads every field again itself.
				String actionvalue = query.id(R.id.action).getText().toString()
						.trim();

				String typenamevalue = query.id(R.id.typename).getText()
						.toString().trim();

				String operatorvalue = query.id(R.id.operator).getText()
						.toString().trim();
				String packageidvalue = query.id(R.id.packageid).getText()
						.toString().trim();

				String remarksvalue = query.id(R.id.remarks).getText()
						.toString().trim();
				String processvalue = query.id(R.id.process).getText()
						.toString().trim();
				String ordernovlaue = query.id(R.id.orderno).getText()
						.toString().trim();
				String endcustomervalue = query.id(R.id.endcustomer).getText()
						.toString().trim();
				if (processvalue.equals("")) {
					showNormalDialog("請選擇流程");

				} else if (typenamevalue.equals("")) {
					showNormalDialog("請選擇類型");

				} else if (actionvalue.equals("")) {
					showNormalDialog("請選擇項目");
				} else if (packageidvalue.equals("")) {
					showNormalDialog("請輸入PKGID");
				} else if (ordernovlaue.equals("")) {
					showNormalDialog("訂單號不允許爲空，請檢查PKGID是否正確按回車");
				} else if (endcustomervalue.equals("")) {
					showNormalDialog("訂單號不允許爲空，請檢查PKGID是否正確按回車");
				} else if (!isE("/sdcard/PDA/Load_Truck/")) {
					showNormalDialog("請拍照");
				}

				else {

					Thread t = new Thread(new SaveThread(
							Shipping_PDAAbnormal.this));
					t.start();
				}

			}
		});

	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
	}

	/**
	 * The OK button only closes the dialog. The close button plays the default ringtone, sleeps
	 * 1500 ms on the main thread, then shows the same builder again, so the prompt comes back
	 * until OK is pressed.
	 */
	private void showNormalDialog(String Tips) {
		final AlertDialog.Builder normalDialog = new AlertDialog.Builder(this);
		normalDialog.setTitle("消息提示");
		normalDialog.setMessage(Tips);
		normalDialog.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				});
		// 关闭时响铃提醒，然后再次显示对话框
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
		// 显示
		normalDialog.show();
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Acts only on the Enter key-down from the package ID field. Returning false lets the key
		// go on to normal handling.
		int id = v.getId();
		switch (keyCode) {
		case KeyEvent.KEYCODE_ENTER:
			if (KeyEvent.KEYCODE_ENTER == keyCode) {
				if (KeyEvent.ACTION_DOWN == event.getAction()) {
					switch (id) {
					case R.id.packageid:

						String strInput = query.id(R.id.packageid).getText()
								.toString().trim().toUpperCase();
						String process = query.id(R.id.process).getText()
								.toString().trim().toUpperCase();
						// The prompt is shown, but the lookup below still starts with an empty
						// process.
						if (process.equals("")) {
							showNormalDialog("請選擇流程在掃描PKGID");
						}
						Thread t = null;

						t = new Thread(new AbonrmalPkgThread(this, process,
								strInput));
						t.start();
						break;
					}
				}
			}

		default:
			break;
		}
		return false;
		
	}

	@SuppressLint("HandlerLeak")
	public class TepsThread extends Thread {
		Context context;
		JSONObject json = null;
		String ScanBy = "";
		String Device = "";

		public TepsThread(Context mContext) {
			this.context = mContext;

			SharedPreferences sp = getSharedPreferences("User", MODE_PRIVATE);
			ScanBy = sp.getString("UserName", null);
			Device = sp.getString("Device", null);

		}

		@Override
		public void run() {
			Looper.prepare();
			Message mess = new Message();
			// A null result means the request failed, and the handler then skips Bind.
			json = CommonMethods.GetPdaAbnormalType("GetPdaAbnormalType");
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
				// A null result is also stored, and Bind is then skipped so the spinners stay
				// empty; arg1 is never read.
				jsonData = json;

				if (jsonData != null) {
					Bind();
				}

			}
		};

	}

	@SuppressLint("HandlerLeak")
	public class SaveThread extends Thread {
		Context context;
		JSONArray json = null;
		String ScanBy = "";
		String Device = "";

		public SaveThread(Context mContext) {
			this.context = mContext;

			SharedPreferences sp = getSharedPreferences("User", MODE_PRIVATE);
			ScanBy = sp.getString("UserName", null);
			Device = sp.getString("Device", null);

		}

		@Override
		public void run() {
			Looper.prepare();
			Message mess = new Message();
			String actionvalue = query.id(R.id.action).getText().toString()
					.trim();
			String typenamevalue = query.id(R.id.typename).getText()
					.toString().trim();
			String operatorvalue = query.id(R.id.operator).getText()
					.toString().trim();
			String packageidvalue = query.id(R.id.packageid).getText()
					.toString().trim();
			String remarksvalue = query.id(R.id.remarks).getText().toString()
					.trim();
			String processvalue = query.id(R.id.process).getText().toString()
					.trim();
			String ordernovlaue = query.id(R.id.orderno).getText().toString()
					.trim();
			String endcustomervalue = query.id(R.id.endcustomer).getText()
					.toString().trim();
			String mac = Shippingzc.getMacAddr();
			if (OrderNo.equals("")) {
				json = CommonMethods.AddAbnormalFeedback(
						"AddAbnormalFeedback", endcustomervalue, ordernovlaue,
						packageidvalue, ScanBy, processvalue, typenamevalue,
						actionvalue, remarksvalue);

			}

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

				// json is null after a failed call, or when no request was made because a record
				// already exists.
				if (json == null) {
					Toast.makeText(Shipping_PDAAbnormal.this, OrderNo.equals("") ? getResources().getString(R.string.No_Internet) : "現有數據已保存。",
							Toast.LENGTH_SHORT).show();
				} else {

					try {
						// A first row with RowsID "0" means the server rejected the report and its
						// Mag text is shown; any other value gives the new record ID.
						if (json.getJSONObject(0).getString("RowsID")
								.equals("0")) {
							showNormalDialog(json.getJSONObject(0).getString(
									"Mag"));
						} else {
							OrderNo = json.getJSONObject(0).getString("ID");
							// Runs only after OrderNo holds the new ID, which the photo upload
							// sends with the images.
							uploadPhoto();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

			}
		};

	}

	@SuppressLint("HandlerLeak")
	public class AbonrmalPkgThread extends Thread {
		JSONArray json = null;
		Context context;
		String InputStr = "";
		String ScanBy = "";
		String Device = "";
		String StrProcess = "";
		int i;

		public AbonrmalPkgThread(Context mContext, String Process,
				String inputStrt) {
			this.context = mContext;
			this.InputStr = inputStrt;
			this.StrProcess = Process;
			SharedPreferences sp = getSharedPreferences("User", MODE_PRIVATE);
			ScanBy = sp.getString("UserName", null);
			Device = sp.getString("Device", null);

		}

		@Override
		public void run() {
			Looper.prepare();
			Message mess = new Message();
			String mac = Shippingzc.getMacAddr();
			json = CommonMethods.GetEndCustomerOrderNo(
					"GetEndCustomerOrderNo", StrProcess, InputStr);
			handler.sendMessage(mess);
			Looper.myLooper().quit();
			Looper.loop();
		}

		Handler handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {

				if (json != null) {
					try {
						JSONObject strObject = json.getJSONObject(0);

						// The check is on the serialized object text; rows without RowsID, or with
						// values other than 0 or 1, change nothing.
						if (strObject.toString().contains("RowsID")) {
							int sss = strObject.getInt("RowsID");
							if (sss == 0) {
								showNormalDialog(strObject.getString("Msg"));
								query.id(R.id.packageid).text("");
								query.id(R.id.packageid).getEditText()
										.requestFocus();
							} else if (sss == 1) {

								query.id(R.id.orderno).text(
										strObject.getString("OrderNo"));
								query.id(R.id.operator).text(
										strObject.getString("AbbrName"));
								query.id(R.id.endcustomer).text(
										strObject.getString("EndCustomer"));
								query.id(R.id.remarks).getEditText()
										.requestFocus();
							}

						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					Toast.makeText(Shipping_PDAAbnormal.this,
							getResources().getString(R.string.No_Internet),
							Toast.LENGTH_SHORT).show();
				}

			}
		};
	}

	/**
	 * Shares the caller's list rather than copying it; getView decodes each path with
	 * CommonM.convertToBitmap at 200 by 200 on every call, with no caching.
	 */
	private class ImageAdapter extends BaseAdapter {
		private List<String> imageUrls;
		private Context context;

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
			View view;
			// Reuses the recycled row view when the grid supplies one, and inflates a new one only
			// otherwise.
			if (convertView == null) {
				view = LayoutInflater.from(context).inflate(
						R.layout.accept_abnormal_image, null);
			} else {
				view = convertView;
			}
			Log.e("\ufffd@\u02be\ufffdD\u01ac\u00b7\ufffd\ufffd\ufffd\ufffd", imageUrls.get(position));
			Bitmap bitmap = CommonM.convertToBitmap(imageUrls.get(position),
					200, 200);
			ImageView image = (ImageView) view
					.findViewById(R.id.accept_abnormal_images);
			image.setImageBitmap(bitmap);
			return view;
		}
	}
}
