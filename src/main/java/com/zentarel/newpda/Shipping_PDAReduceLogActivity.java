/*
 * Records a score deduction for a staff account, with photos and an optional signature. On start,
 * TepsThread fetches rows holding TypeName, Action, Score and difficultytime. Its handler stores
 * them in jsonData and fills the type spinner. The chosen type fills the action spinner, and the
 * chosen action shows Score times difficultytime. The upload button checks the four fields and
 * that photos exist, then SaveThread saves the deduction. On success the returned Mag becomes
 * OrderNo, and uploadPhoto sends the pictures under that number. jsonData, OrderNo, DateType,
 * ScanBy and photolist are shared between the UI callbacks and these steps.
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
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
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
import com.zentarel.Common.Common;

public class Shipping_PDAReduceLogActivity extends Activity implements View.OnKeyListener,
		View.OnFocusChangeListener {
	private LinearLayout ll_receivingscan, ll_kdsh, ll_ybsh, ll_kysh;
	private ListView mList;

	/**
	 * The fields boo, Num, data and the two request codes are used as shown below; Num stays empty
	 * in this class, so path + Num is the root photo folder.
	 */
	private boolean boo = true;
	private String Num = "";
	private String fileName = "";
	private AQuery query;
	private String Type = "PDAReduceLog";
	private String DateType = "";
	private String ScanBy = "";
	private String OrderNo = "";
	private List<String> data;
	JSONArray jsonData = null;
	private GridView mGridView = null;
	private static final int REQUEST_SIGN = 1;
	private static final int REQUEST_CAM = 2;  //拍照    
	private Spinner droptypename;
	private Spinner dropaction1;
	public static final String Tag = "SpecialTasks";

	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		Log.i("Tag", "SpecialTasks");
		this.getIntent();
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Android requires requestWindowFeature before any content is set, so this must stay ahead
		// of setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE); // 不显示标题
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_pdareducelog);
		// addWidget starts the fetch thread, so the type list fills in asynchronously after
		// onCreate returns.
		addWidget();
		TextView t = (TextView) this.findViewById(R.id.assignmentTitle);

		t.setText("積分扣分");
		SharedPreferences sp = getSharedPreferences("User", Context.MODE_PRIVATE);
		// Read after addWidget, but only click handlers use this field, so it is set before any
		// tap can reach them.
		ScanBy = sp.getString("UserName", null);
	}


	/**
	 * Runs on the UI thread from TepsThread's handler, and only when jsonData is non-null; getData
	 * and BindAction rely on that.
	 */
	private void Bind() {
		droptypename = (Spinner) findViewById(R.id.droptypename);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(
				Shipping_PDAReduceLogActivity.this,
				android.R.layout.simple_spinner_item,
				getData("0"));
		droptypename.setAdapter(adapter);
		droptypename
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					public void onItemSelected(AdapterView<?> parent, View view,
							int position, long id) {
						 
						// DateType also becomes the type field of the photo upload in uploadPhoto.
						DateType = parent.getItemAtPosition(position).toString();
						// Each type selection rebuilds the action spinner with a fresh adapter and
						// listener, so old actions never remain.
						BindAction(DateType);
						TextView typeName = (TextView) findViewById(R.id.typename);
						typeName.setText(parent.getItemAtPosition(position).toString());
					}

					public void onNothingSelected(AdapterView<?> parent) {
					}
				});
		// Clears photos left in the root folder from an earlier session, so the photo check on
		// upload only sees pictures taken in this one.
		Shipping_PDAAbnormal.deleteFolderFile(path, false);
	}
	private void BindAction(String DateType) {
		dropaction1 = (Spinner) findViewById(R.id.dropaction);

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(
				Shipping_PDAReduceLogActivity.this,
				android.R.layout.simple_spinner_item, getData(DateType));

		dropaction1.setAdapter(adapter);

		dropaction1
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					public void onItemSelected(AdapterView<?> parent, View view,
							int position, long id) {
						 // Scans every row for the one whose TypeName and Action match the two
						 // labels; if several match, the last one's score is the one shown.
						 for (int j = 0; j < jsonData.length(); j++) {
								try {
									String TypeName1 = jsonData.getJSONObject(j).getString(
											"TypeName");
									String Action = jsonData.getJSONObject(j)
											.getString("Action");
									if (TypeName1.equals(query.id(R.id.typename).getText().toString().trim()) && Action.equals(parent.getItemAtPosition(position).toString())) {
										// The shown score is the product of the two fields, for
										// example Score 2 and difficultytime 1.5 give "3.0".
										Double Score =jsonData.getJSONObject(j).getDouble("Score")*jsonData.getJSONObject(j).getDouble("difficultytime");;
										TextView scoreView = (TextView) findViewById(R.id.score);
										scoreView.setText(Score.toString());
									}
								}

								catch (JSONException e) {
									e.printStackTrace();
								}
							}
						 

						TextView action = (TextView) findViewById(R.id.action);
						action.setText(parent.getItemAtPosition(position).toString());
					}

					public void onNothingSelected(AdapterView<?> parent) {
					}
				});
	}

	/**
	 * With the sentinel "0" this returns the distinct TypeName values; otherwise it returns the
	 * distinct Action values of rows with that TypeName. The list always begins with "". The
	 * spinner therefore starts blank, and a blank choice leaves the label empty, which the upload
	 * check rejects. Example: rows (A,x), (A,y), (B,x) give ["", A, B] for "0" and ["", x, y] for
	 * "A".
	 */
	private List<String> getData(String TypeName) {
		List<String> list = new ArrayList<String>();
		list.add("");
		for (int j = 0; j < jsonData.length(); j++) {
			try { 
				String TypeName1 = jsonData.getJSONObject(j).getString("TypeName");
				if (TypeName.equals("0")) {
					if (!list.contains(TypeName1)) {
						list.add(TypeName1);
					}
				} else {
					if (TypeName.equals(TypeName1)) { 
						String Action = jsonData.getJSONObject(j).getString("Action");
						if (!list.contains(Action)) {
							list.add(Action);
						}
					}
				}
			}

			catch (JSONException e) {
				// A row missing a field is logged and skipped, and the rest of the list is still
				// built.
				e.printStackTrace();
			}
		}
		return list;
	}

	/**
	 * Shows photo paths in the grid; each getView decodes the file again through
	 * CommonM.convertToBitmap at 200 by 200.
	 */
	private class ImageAdapter extends BaseAdapter {
		private List<String> imageUrls;
		private Context context;

		public ImageAdapter(List<String> imageUrls, Context context) {
			super();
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
			View view = null;
			// Reuses a recycled row view when the grid offers one, and inflates a new one
			// otherwise.
			if (convertView == null) {
				view = LayoutInflater.from(context).inflate(
						R.layout.accept_abnormal_image, null);
			} else {
				view = convertView;
			}
			Log.e("\ufffd@\u02be\ufffdD\u01ac\u00b7\ufffd\ufffd\ufffd\ufffd", imageUrls.get(position));
			Bitmap bitmap = CommonM.convertToBitmap(imageUrls.get(position), 200,
					200);
			ImageView image = (ImageView) view
					.findViewById(R.id.accept_abnormal_images);
			image.setImageBitmap(bitmap);
			return view;
		}
	}

	/**
	 * function:是否存在
	 */
	public boolean isE(String RecFileRootPath) {
		// Returns true only when the path is a directory holding at least one image as listed by
		// CommonM.getImageNames; a missing path or a plain file gives false.
		boolean state = false;
		File file = new File(RecFileRootPath);
		if (file.isDirectory()) {
			String[] images = CommonM.getImageNames(RecFileRootPath);// path下面的所有图片名称
			int len = images.length;

			if (len > 0) {
				// 如果存在图片

				state = true;
			}
		}

		return state;
	}

	/**
	 * function ：上传图片以及名字到服务器
	 */
	public void uploadPhoto() {

		try {
			// Photos are read from path + Num, which with Num empty is the same folder the upload
			// button checked with isE.
			String RecFileRootPath = path + Num + "/";

			String[] PhotoName = CommonM.getImageNames(RecFileRootPath);
			// With no pictures nothing is sent and no message is shown.
			if (PhotoName.length > 0) {

				Log.e("RecFileRootPath", RecFileRootPath);
				String mac = Shippingzc.getMacAddr();
				// OrderNo must already hold the number returned by SaveThread, because it tags the
				// uploaded photos.
				PhotoAsyncTask asyncs = new PhotoAsyncTask(OrderNo, "", DateType,
						mac, ScanBy, 5, Shipping_PDAReduceLogActivity.this,
						PhotoName, RecFileRootPath);
				asyncs.execute("http://upload-server.example:81/PDAManage/PDAScan.ashx");

			}
		} catch (Exception ex) {
			// Any exception while building or starting the upload is logged and reported as an
			// upload failure toast.
			Log.e("ex", ex.toString());
			Toast.makeText(
					Shipping_PDAReduceLogActivity.this,
					Shipping_PDAReduceLogActivity.this
							.getResources()
							.getString(
									R.string.Upload_failed),
					Toast.LENGTH_SHORT).show();
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQUEST_SIGN: {
			if (resultCode == RESULT_OK) {

				// The signature screen returns the saved image path in the "file" extra.
				String file = data.getStringExtra("file");
				photolist.add(file);// 簽名照片
				ImageAdapter adapter = new ImageAdapter(photolist,
						Shipping_PDAReduceLogActivity.this);
				// A new adapter is set over the whole photolist, so the grid shows every picture
				// taken so far.
				mGridView.setAdapter(adapter);
			}
			break;
		}
		case REQUEST_CAM: {  //如果是拍照截图上传
            if (resultCode == RESULT_OK) {  //如果点了拍照按钮
            	 
                if (Environment.getExternalStorageState().equals(  
                        Environment.MEDIA_MOUNTED)) {  //如果sd卡可用
                	// fileName was fixed before the camera started, so it names the picture the
                	// camera just wrote.
                	Toast.makeText(Shipping_PDAReduceLogActivity.this,
                			new File(fileName).getName(), Toast.LENGTH_LONG).show();
				// The photo is added to the grid only when external storage is mounted; otherwise
				// it is only logged.
				photolist.add(fileName);// 拍攝照片
				ImageAdapter adapter = new ImageAdapter(photolist,
						Shipping_PDAReduceLogActivity.this);
				mGridView.setAdapter(adapter);
               
              }else
              {   
              Log.i("TestFile",    
                        "SD card is not avaiable/writeable right now.");    
              }
            }
			break;
		}
	}
	}

	public void Autograph(String file) {
		// Signature is only stored here and is not read anywhere else in this class.
		Signature = file;
	}

	private final String path = "/sdcard/PDA/Load_Truck/";
	final List<String> photolist = new ArrayList<String>();
	public String Signature = "";

	public void addGridView() {

	}

	public void addWidget() {
		TextView t = (TextView) this.findViewById(R.id.assignmentTitle);

		t.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				Shipping_PDAReduceLogActivity.this.onBackPressed();
			}

		});
		// The grid must be found before any activity result adds photos to it.
		mGridView = (GridView) findViewById(R.id.load_truck_Grid);

		query = new AQuery(Shipping_PDAReduceLogActivity.this);

		// The fetch thread is created here on the UI thread, so its handler delivers the result to
		// the UI thread.
		new Thread(new TepsThread(Shipping_PDAReduceLogActivity.this)).start();
		query.id(R.id.load_autograph).clicked(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(Shipping_PDAReduceLogActivity.this,
						SignatureActivity.class);
				// Passes this screen's tag so the signature screen can call back with the result.
				intent.putExtra("Tag", Tag);
				startActivityForResult(intent, REQUEST_SIGN);

			}
		});

		query.id(R.id.load_truck_photo).clicked(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);    
				// Creates the photo folder first, so the camera has a directory to write into.
				new File(path+Num).mkdirs();// 创建文件夹
				fileName = path + Num + "/" + ScanBy +"_AutomatedIntegral_"+CommonM.gettomorrowDate(4) + ".jpg";
				Log.e("\ufffd\ufffd\ufffd\ufffdD\u01ac\ufffd\ufffd:", fileName);
				// The camera writes the full picture to fileName; without EXTRA_OUTPUT it returns
				// only a small thumbnail.
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(fileName)));
                startActivityForResult(intent, REQUEST_CAM);

			}
		});
		query.id(R.id.load_truck_upload).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String actionvalue = query.id(R.id.action).getText().toString()
						.trim();
				String typenamevalue =  query.id(R.id.typename).getText().toString()
						.trim();
				String operatorvalue =query.id(R.id.operator).getText().toString()
						.trim();
				String qtyvalue =query.id(R.id.qty).getText().toString().trim();
				
				if (actionvalue.equals("")) {
					showNormalDialog("請選擇種類");

				} else if (typenamevalue.equals("")) {
					showNormalDialog("請選擇項目");

				} else if (operatorvalue.equals("")) {
					showNormalDialog("請輸入人員賬號");

				} else if (qtyvalue.equals("")) {
					showNormalDialog("請輸入數量");

				} else {
					// isE checks the root photo folder, so any picture found there lets the save
					// go ahead.
					boolean isExist = isE(path);
					if (isExist) {
						// Validation runs on the UI thread; only the network save runs on the new
						// thread.
						new Thread(new SaveThread(Shipping_PDAReduceLogActivity.this)).start();
					} else {
						showNormalDialog("請拍照");
					}
				}
			}
		});
	}

	@Override
	public void onFocusChange(View arg0, boolean arg1) {

	}

	@Override
	public boolean onKey(View arg0, int arg1, KeyEvent arg2) {
		return false;
	}

	@SuppressLint("HandlerLeak")
	public class TepsThread extends Thread {
		Context context;
		JSONArray json = null;
		String ScanBy = "";
		String Device = "";
		public TepsThread(Context context) {
			this.context = context;
			SharedPreferences sp = getSharedPreferences("User", Context.MODE_PRIVATE);
			ScanBy = sp.getString("UserName", null);
			Device = sp.getString("Device", null);
		}

		@Override
		public void run() {
			// The looper is quit before Looper.loop(), so loop() returns at once and this thread
			// ends after sending its message.
			Looper.prepare();
			Message mess = new Message();
			// A null result marks failure; the handler ignores arg1 and checks jsonData itself.
			json = CommonMethods.GetMyPDAAdditionLogList("GetPDADifficultyGrade",ScanBy); 

			if (json == null) {

				mess.arg1 = Common.ERROR;
			} else {
				mess.arg1 = Common.SUCCESS;

			}
			 handler.sendMessage(mess);
			Looper.myLooper().quit();
			Looper.loop();

		}

		@SuppressLint("HandlerLeak")
		Handler handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {

				// Publishes the fetched rows to the activity; on a failed fetch jsonData stays
				// null and the spinners stay empty.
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
		public SaveThread(Context context) {
			this.context = context;
			SharedPreferences sp = getSharedPreferences("User",
					 Context.MODE_PRIVATE);
			ScanBy = sp.getString("UserName", null);
			Device = sp.getString("Device", null);

		}

		@Override
		public void run() {
			Looper.prepare();
			Message mess = new Message();
			String actionvalue = query.id(R.id.action).getText().toString()
					.trim();
			String typenamevalue =  query.id(R.id.typename).getText().toString()
					.trim();
			String operatorvalue =query.id(R.id.operator).getText().toString()
					.trim();
			String qtyvalue =query.id(R.id.qty).getText().toString().trim();
			 String mac = Shippingzc.getMacAddr();
			// The server is called only while OrderNo is empty. Once a save succeeds, OrderNo is
			// set, so a later tap leaves json null. The handler then shows the message about data
			// already being saved.
			if (OrderNo.equals("")) {
				json = CommonMethods.SevePDAReduceLog("SevePDAReduceLog", typenamevalue,actionvalue,qtyvalue,operatorvalue,ScanBy,Device,mac);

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

		@SuppressLint("HandlerLeak")
		Handler handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				// A null reply means either no connection, when OrderNo is empty, or an earlier
				// successful save, when OrderNo is set.
				if (json == null) {
					Toast.makeText(
							Shipping_PDAReduceLogActivity.this,OrderNo.equals("") ? getResources().getString(R.string.No_Internet) : "現有數據已保存，新增扣分請退出重新進",
							Toast.LENGTH_SHORT).show();
				} else {

					try {
						// RowsID "0" marks a rejected save, and Mag holds the text to show. Any
						// other RowsID means success, with Mag holding the new order number.
						if(json.getJSONObject(0).getString("RowsID").equals("0"))
						{
							showNormalDialog(json.getJSONObject(0).getString("Mag"));
						}
						else
						{
							
						OrderNo = json.getJSONObject(0).getString("Mag");
						// The upload runs only after OrderNo is set, since PhotoAsyncTask is built
						// with it.
						uploadPhoto();
						} 
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		};
	}

	/**
	 * Shows a message with two buttons: the confirm button only closes it. The close button plays
	 * the default ringtone while the UI thread sleeps 1.5 seconds, then stops it and shows the
	 * same message again from the builder.
	 */
	private void showNormalDialog(String Tips) {
		final AlertDialog.Builder normalDialog = new AlertDialog.Builder(
				Shipping_PDAReduceLogActivity.this);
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
						Ringtone rt = RingtoneManager.getRingtone(
								Shipping_PDAReduceLogActivity.this.getApplicationContext(), uri);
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

}
