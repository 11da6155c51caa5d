/*
 * Lets a user mark truck orders as signed by a driver and upload the signature images. A first
 * background query (CheckFlag "0") loads base data that Bind splits into two spinners: truck
 * companies from CheckFlag "0" rows and customers from CheckFlag "1" rows. The check button sends
 * the chosen company, customer and truck ID as a "1" query that fills lv_main with checkable
 * orders. The upload button joins the checked orders into TXTs, and SaveThread saves them. The
 * reply's order number goes into OrderNo, after which uploadPhoto sends the images. Worker threads
 * return results through handlers built on the UI thread, and they share jsonData, TXTs, OrderNo
 * and filePath1 with the activity.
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
import android.widget.CheckBox;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import com.zentarel.Common.Common;

public class Shippingsjqm extends Activity implements View.OnKeyListener,
		View.OnFocusChangeListener {
	private LinearLayout ll_ybsh;
	private LinearLayout ll_kysh;
	private LinearLayout ll_kdsh;
	private LinearLayout ll_receivingscan;
	private ListView mList;
	private boolean boo = true;
	private AQuery query;
	public static final String Tag = "SpecialTasks";
	private String Type = "PDAReduceLog";
	private List<String> data;
	private String DateType = "";
	private String ScanBy = "";
	/**
	 * Num is never assigned, so every folder built from it is the Load_Truck root itself.
	 */
	private String Num = "";
	private String OrderNo = "";
	private Spinner DropTruckCompany;
	private Spinner DropCustomerName;
	private String TXTs = "";
	private String filePath1 = "";
	/**
	 * Holds whatever the most recent TepsThread returned: base data after the "0" query, and the
	 * truck order list after a "1" query.
	 */
	JSONArray jsonData = null;
	private GridView mGridView = null;
	/**
	 * File paths shown in the grid. Each signature or photo adds one, and nothing here removes
	 * them.
	 */
	final List<String> photolist = new ArrayList<String>();
	private static final int REQUEST_SIGN = 1;
	private static final int REQUEST_CAM = 2;
	public String Signature = "";
	/**
	 * Root folder for signature and truck photos. Bind empties it, isE checks it before saving,
	 * and the camera and uploadPhoto use it through Num.
	 */
	private final String path = "/sdcard/PDA/Load_Truck/";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.i("Tag", Tag);
		Intent intent = getIntent();
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_shpping_sjqm);
		addWidget();
		TextView assignmentTitle = (TextView) findViewById(R.id.assignmentTitle);
		assignmentTitle.setText("司机签名");
		// The user name is kept for photo names and for the upload task. It is null if the
		// preferences lack it.
		ScanBy = this.getSharedPreferences("User", Context.MODE_PRIVATE).getString("UserName",null);
	}

	/**
	 * 绑定下拉控件
	 */
	private void Bind() {
		// This runs from the "0" query's handler only when the reply is not null, so jsonData is
		// set when getData reads it. Each selection copies the chosen text into the TruckCompany
		// view, which the check button reads back.
		DropTruckCompany = (Spinner) findViewById(R.id.DropTruckCompany);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, getData("0"));
		DropTruckCompany.setAdapter(adapter);
		DropTruckCompany.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				TextView AddrView = (TextView) findViewById(R.id.TruckCompany);
				AddrView.setText(parent.getItemAtPosition(position).toString());
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}

		});
		BindAction("1");
		// Clearing the photo folder here means leftovers from an earlier session cannot satisfy
		// isE.
		deleteFolderFile(path,true); //清楚预先目录下的文件夹及文件
	}
	public static void deleteFolderFile(String filePath, boolean deleteThisPath) {

		 try {
		  // 取得SD卡文件路径
		  File path = Environment.getExternalStorageDirectory();
		  File f = new File(filePath);
		  // A missing folder makes listFiles return null. The exception that follows ends in the
		  // catch and is only printed.
		  File[] allfiles = f.listFiles();

		  for (int i = 0; i < allfiles.length; i++) {
		   if (allfiles[i].isFile()) {
		    File myFilePath = new File(allfiles[i].getPath());
		    Log.d("photoPath -->> ",myFilePath.getPath() );
		    myFilePath.delete();
		   } else {
		    // With deleteThisPath true, the files one level down inside each subfolder are removed
		    // too, but the subfolders stay and deeper levels are not visited. With false,
		    // subfolders are left alone.
		    if (deleteThisPath) {
		     File[] myfile = allfiles[i].listFiles(); // 遍历目录下文件
		     for (int j = 0; j < myfile.length; j++) {
		      File myFilePath = new File(myfile[j].getPath());
		      myFilePath.delete();
		     }
		    }

		   }
		  }
		 } catch (Exception e) {
		  
		  e.printStackTrace();
		  
		 }
		}
	
	private void BindAction(String Type) {
		DropCustomerName = (Spinner) findViewById(R.id.DropCustomerName);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, getData(Type));
		DropCustomerName.setAdapter(adapter);
		DropCustomerName
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						TextView AddrView = (TextView) findViewById(R.id.CustomerName);
						AddrView.setText(parent.getItemAtPosition(position)
								.toString());
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}

				});
	}

	/**
	 * 按CheckFlag从jsonData取下拉列表数据
	 */
	private List<String> getData(String i) {
		// The leading empty entry makes each spinner start blank. For rows {CheckFlag "0",
		// AbbrName "A"} and {CheckFlag "1", AbbrName "B"}, getData("0") gives ["", "A"] and
		// getData("1") gives ["", "B"]. A row missing either key is skipped.
		List<String> list = new ArrayList<String>();
		list.add("");
		for (int j = 0; j < jsonData.length(); j++) {
			try {
				String CheckFlag = jsonData.getJSONObject(j).getString(
						"CheckFlag");
				if (i.equals(CheckFlag)) {
					list.add(jsonData.getJSONObject(j).getString(
							"AbbrName"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return list;

	}

	/**
	 * True only when path is an existing folder holding at least one image name from
	 * CommonM.getImageNames. A missing folder gives false.
	 */
	public boolean isE(String path) {
		boolean result = false;
		File mFolder = new File(path);
		if (mFolder.isDirectory()) {
			String[] fileNames = CommonM.getImageNames(path);
			if (fileNames.length > 0) {
				result = true;
			}
		}
		return result;
	}

	public void uploadPhoto() {
		try {
			String RecFileRootPath = "/sdcard/PDA/Load_Truck/"+Num+"/";
			String[] fileNames = CommonM.getImageNames(RecFileRootPath);
			// Nothing is sent when the folder has no images. An exception while building or
			// starting the task is logged and shown as the Upload_failed toast.
			if (fileNames.length > 0) {
				Log.e("RecFileRootPath", RecFileRootPath);
				String mac = Shippingzc.getMacAddr();
				PhotoAsyncTask Upload = new PhotoAsyncTask(OrderNo, "DriverSignature", DateType, mac,ScanBy, 5, this, fileNames, RecFileRootPath);
				Upload.execute("http://wms.example:81/PDAManage/PDAScan.ashx");
			}
		} catch (Exception ex) {
			Log.e("ex", ex.toString());
			Toast.makeText(this, getResources().getString(R.string.Upload_failed), Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * Grid adapter over photolist. It reuses convertView when one is given, but decodes the image
	 * again on every getView, asking CommonM for a 200 by 200 bitmap.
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
			View view = convertView;
			if (view == null) {
				view = LayoutInflater.from(context).inflate(
						R.layout.accept_abnormal_image, null);
			}
			Log.e("\ufffd@\u02be\ufffdD\u01ac\u00b7\ufffd\ufffd\ufffd\ufffd", imageUrls.get(position));
			Bitmap mBitmap = CommonM.convertToBitmap(imageUrls.get(position),
					200, 200);
			ImageView image = (ImageView) view
					.findViewById(R.id.accept_abnormal_images);
			image.setImageBitmap(mBitmap);
			return view;
		}

	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQUEST_SIGN:
			if (resultCode == RESULT_OK) {
				// SignatureActivity returns the saved image's path in the "file" extra. A new
				// adapter is set on the grid so that it shows the longer list.
				String FileName = data.getStringExtra("file");
				photolist.add(FileName);
				ImageAdapter adapter = new ImageAdapter(photolist, this);
				mGridView.setAdapter(adapter);
			}
			break;
		case REQUEST_CAM:
			if (resultCode == RESULT_OK) {
				// The result intent is not read here, because EXTRA_OUTPUT already told the camera
				// to write to filePath1. If external storage is not mounted, the photo is not
				// added to the grid.
				if (!Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					Log.i("TestFile", "SD card is not avaiable/writeable right now.");
				} else {
					// PhotoName appears only in the toast. The grid entry is filePath1.
					String PhotoName = ScanBy + "_sjqm_" + CommonM.gettomorrowDate(4)+".jpg";
					Toast.makeText(this, PhotoName,Toast.LENGTH_LONG).show();
					photolist.add(filePath1);
					ImageAdapter adapter = new ImageAdapter(photolist, this);
					mGridView.setAdapter(adapter);
				}
			}
			break;
		}
	}

	public void Autograph(String file) {
		Signature = file;
	}

	public void addGridView() {

	}

	/**
	 * 添加控件
	 */

	public void addWidget() {
		// Only the title view and the grid are looked up here. The spinners are bound later, once
		// the "0" query answers.
		TextView assignmentTitle = (TextView) findViewById(R.id.assignmentTitle);
		assignmentTitle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		// 照片显示列表
		mGridView = (GridView) findViewById(R.id.load_truck_Grid);
		query = new AQuery(Shippingsjqm.this);
		// The TepsThread is built on the UI thread, so its handler runs there. The outer Thread
		// only calls its run on a new thread.
		new Thread(new TepsThread(Shippingsjqm.this,"0","","","")).start();
		query.id(R.id.load_autograph).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(Shippingsjqm.this, SignatureActivity.class);
				intent.putExtra("Tag", Tag);
				startActivityForResult(intent, REQUEST_SIGN);
			}
		});
		query.id(R.id.btn_check).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The three filter values are read on the UI thread before the worker starts,
				// because views must not be touched from other threads.
				String LocalTruckID = query.id(R.id.LocalTruckID).getText().toString().trim();
				String CustomerName = query.id(R.id.CustomerName).getText().toString().trim();
				String TruckCompany = query.id(R.id.TruckCompany).getText().toString().trim();
				new Thread(new TepsThread(Shippingsjqm.this,"1",TruckCompany,CustomerName,LocalTruckID)).start();
			}
		});
		query.id(R.id.btn_checkAll).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ListView listview = (ListView) findViewById(R.id.lv_main);
				// Before the "1" query has filled lv_main, getAdapter returns null and there is
				// nothing to check.
				MyAdapterDriverSignature adapter = ((MyAdapterDriverSignature) listview.getAdapter());
				if (adapter != null) {
					adapter.selectAll();
				}
			}
		});
		query.id(R.id.load_truck_photo).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final Intent getImageByCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				String path = "/sdcard/PDA/Load_Truck/"+Num;
				File f = new File(path);

				if (!f.exists()) {
					f.mkdirs();
				}
				// The photo file is named by the current time in milliseconds, and its full path
				// is saved in filePath1 so that onActivityResult can list it.
				String fileName = System.currentTimeMillis()+".jpg";

				filePath1 = path + "/"+ fileName;
				File file = new File(path, fileName);
				Uri u = Uri.fromFile(file);
				getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, u);
				getImageByCamera.putExtra("orientation", 0);
				startActivityForResult(getImageByCamera, REQUEST_CAM);
			}
		});
		query.id(R.id.load_truck_upload).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// TXTs is reset on each press, and each checked order is added with a leading
				// comma. Checking T1 and T3, for example, gives ",T1,T3", which SaveThread sends
				// as is.
				TXTs = "";
				ListView listview = (ListView) findViewById(R.id.lv_main);
				// Each row is built again by the adapter, which keeps the checks of rows off screen
				// too; the ListView itself holds child views only for the rows on screen.
				for(int i=0;listview.getAdapter()!=null&&i<listview.getAdapter().getCount();i++){
					LinearLayout ll = (LinearLayout)listview.getAdapter().getView(i, null, listview);
					CheckBox chkone=(CheckBox)ll.findViewById(R.id.cbCheckBox);
					if(chkone.isChecked()){
						TXTs = TXTs+","+chkone.getText();
					}
				}
		
				// An empty selection shows a dialog. Saving also needs at least one image in the
				// photo folder.
				if(TXTs.equals("")){
					showNormalDialog("請選擇要簽名的單號");
				}else {
					if(isE(path)){
						new Thread(new SaveThread(Shippingsjqm.this)).start();
					}else{
						showNormalDialog("請簽名然後在上傳保存");
					}
				}
			}
		});

	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {

	}
	/**
	 * OK only closes the dialog. Close plays the default ringtone, sleeps 1.5 seconds on the UI
	 * thread, stops the sound and shows the same dialog again.
	 */
	private void showNormalDialog(String string){
	    final AlertDialog.Builder normalDialog = 
	        new AlertDialog.Builder(this);
	    normalDialog.setTitle("消息提示");
	    normalDialog.setMessage(string);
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
	            	Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
	    			Ringtone rt = RingtoneManager.getRingtone(getApplicationContext(), notification);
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
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		return false;
	}

	@SuppressLint("HandlerLeak")
	public class TepsThread extends Thread {
		Context context;
		String ScanBy= "";
		String Device= "";
		String _CheckFlag="";
		String _TruckCompany="";
		String _CustomerName="";
		String _LocalTruckID="";
		
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// jsonData is replaced even when json is null, so a failed query also clears the
				// data that getData reads.
				jsonData = json;
				if (json == null) {
					Toast.makeText(Shippingsjqm.this, getResources().getString(R.string.No_Internet), Toast.LENGTH_SHORT).show();
				} else if(_CheckFlag.equals("0")){
					//~ 绑定下拉列表
					Bind();
				}else{
					Intent intent = new Intent();
					ListView myList = (ListView) findViewById(R.id.lv_main);
					List<Map<String, Object>> listems = new ArrayList<Map<String, Object>>();
					// Each order row shows counts such as Plts "2", Ctns "10" and LCtns "3" as
					// "2Plts/ 10 Ctns/ 3 LCtns". A row missing any of these keys is skipped.
					for (int i = 0; i < json.length(); i++) {
						String TruckOrder = "";
						String Plts = "";
						String LCtns = "";
						String Ctns = "";
						try {
							TruckOrder = json.getJSONObject(i).getString("TruckOrder");
							Plts = json.getJSONObject(i).getString("Plts");
							LCtns = json.getJSONObject(i).getString("LCtns");
							Ctns = json.getJSONObject(i).getString("Ctns");
							Map<String, Object> map = new HashMap<String, Object>();
							map.put("TruckOrder", TruckOrder);
							String All = Plts+"Plts/ "+Ctns+" Ctns/ "+LCtns+" LCtns";
							map.put("Plts", All);
							listems.add(map);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					MyAdapterDriverSignature adapter = new MyAdapterDriverSignature(Shippingsjqm.this, listems);
					myList.setAdapter(adapter);
				}
			}

		};

		JSONArray json = null;

		/**
		 * The user name and device are read again from the preferences. The filter values are
		 * copied in here so that run never touches views.
		 */
		public TepsThread(Context context,String CheckFlag,String TruckCompany,String CustomerName,String LocalTruckID) {
			this.context = context;
			SharedPreferences sp = Shippingsjqm.this.getSharedPreferences("User",Context.MODE_PRIVATE);
			ScanBy = sp.getString("UserName", null);
			Device = sp.getString("Device", null);
			_CheckFlag = CheckFlag;
			_TruckCompany=TruckCompany;
			_CustomerName=CustomerName;
			_LocalTruckID=LocalTruckID;
		}

		@Override
		public void run() {
			Looper.prepare();
			Message mess = new Message();
			// A CheckFlag other than "0" or "1" leaves json null, which the handler reports as the
			// No_Internet toast.
			if(_CheckFlag.equals("0")){
				json = CommonMethods.GetMyPDAAdditionLogList(
						"GetDriverSignatureBase",
						ScanBy);
			}else if(_CheckFlag.equals("1")){
				json = CommonMethods.GetDriverSignature(
						"GetDriverSignature",
						_TruckCompany,
						_CustomerName,
						_LocalTruckID);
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
	}

	@SuppressLint("HandlerLeak")
	public class SaveThread extends Thread {
		Context context;
		String ScanBy = "";
		String Device = "";
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// A null json comes from a failed call, or when OrderNo is already set, because run
				// then skips the save.
				if (json == null) {
					Toast.makeText(Shippingsjqm.this, OrderNo.equals("") ? getResources().getString(R.string.No_Internet) : "現有數據已保存，新增扣分請退出重新進",Toast.LENGTH_SHORT).show();
				} else {
					try {
						// Row 0 of the reply decides the outcome. RowsID "0" means the save was
						// refused and Mag holds the message to show. Otherwise Mag holds the order
						// number, which is stored in OrderNo and used by the photo upload.
						if (json.getJSONObject(0).getString("RowsID").equals("0")) {
							showNormalDialog((String) json.getJSONObject(0).getString("Mag"));
						} else {
							OrderNo = json.getJSONObject(0).getString("Mag");
							uploadPhoto();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

			}
		};

		JSONArray json = null;

		public SaveThread(Context context) {
			this.context = context;
			SharedPreferences sp = Shippingsjqm.this.getSharedPreferences("User",Context.MODE_PRIVATE);
			ScanBy = sp.getString("UserName", null);
			Device = sp.getString("Device", null);
		}

		@Override
		public void run() {
			Looper.prepare();
			Message mess = new Message();
			String mac = Shippingzc.getMacAddr();
			// Only the first successful save is sent. Once OrderNo is set, later presses skip the
			// call and reach the handler with json still null.
			if (OrderNo.equals("")) {
				
				json = CommonMethods.SaveDriverSignature("SaveDriverSignature", TXTs, ScanBy, Device,mac);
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
	}
}
