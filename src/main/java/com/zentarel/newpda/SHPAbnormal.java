/*
 * Records a shipment exception on a handheld device: the user enters a loading number, which is
 * checked on a background thread, and on success that number becomes Num, the name of a photo
 * folder under external storage, while the consignee field is filled from the reply. A package ID
 * is then checked the same way, photos are taken with the system camera into the folder and shown
 * in a grid where a tap enlarges one and a long press deletes it. The exception-type list is
 * fetched at start-up into a spinner. Upload passes the folder's image names, the chosen type and
 * the remark to SHPAbnormalPhotoAsyncTask, and it refuses to run until a successful loading-number
 * check has set Num.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import com.zentarel.Common.CommonM;
import com.zentarel.Common.CommonMethods;
import com.zentarel.util.SHPAbnormalPhotoAsyncTask;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class SHPAbnormal extends Activity implements View.OnClickListener, View.OnKeyListener {

	private final static String Tag = "SHPAbnormal";
	private EditText shp_abnormal_Edit_LoadingNo,shp_abnormal_Edit_PackageID,
			shp_abnormal_Edit_board_Remark,shp_abnormal_Edit_board_Consignee;
	private Button shp_abnormal_btn_uploading;//上传
	private Button shp_abnormal_btn_photograph;//拍照
	private Spinner mSpinner;//下拉列表
	private GridView mGridView;//GridView
    private String username;

	/**
	 * Root of external storage with a trailing slash; each loading number's photos live in path +
	 * Num.
	 */
	private final String path = Environment.getExternalStorageDirectory().toString() + "/";
	/**
	 * Set only by the loading-number reply handler when the server does not answer Rows "0"; while
	 * empty, uploadPhoto shows a message and addGridView does nothing.
	 */
	private String Num = "";//当前运单号，也是照片目录名
	/**
	 * Set to the first type when the list arrives, then to each spinner selection; upload is
	 * refused while it is null or empty.
	 */
	private String abnormalType;
	/**
	 * Parallel to SelectText and indexed by spinner position, so a selected position maps straight
	 * to the value that is uploaded.
	 */
	private String[] SelectValue;
	private String[] SelectText = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.i("Tag", "SHPAbnormal");
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before setContentView, because the framework rejects
		// window features once content is set.
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.shpabnormal);
		addwidget();
	}

	public void addwidget() {
		shp_abnormal_Edit_LoadingNo = (EditText) findViewById(R.id.shp_abnormal_Edit_LoadingNo);
		shp_abnormal_Edit_LoadingNo.setOnKeyListener(this);

		shp_abnormal_Edit_PackageID = (EditText) findViewById(R.id.shp_abnormal_Edit_PackageID);
		shp_abnormal_Edit_PackageID.setOnKeyListener(this);

		shp_abnormal_Edit_board_Consignee = (EditText) findViewById(R.id.shp_abnormal_Edit_board_Consignee);

		shp_abnormal_Edit_board_Remark = (EditText) findViewById(R.id.shp_abnormal_Edit_board_Remark);
		shp_abnormal_Edit_board_Remark.setOnKeyListener(this);
		
		mSpinner = (Spinner) findViewById(R.id.shp_abnormal_spinner);
		
		shp_abnormal_btn_uploading = (Button) findViewById(R.id.shp_abnormal_btn_uploading);
		shp_abnormal_btn_uploading.setOnClickListener(this);
		shp_abnormal_btn_photograph = (Button) findViewById(R.id.shp_abnormal_btn_photograph);
		shp_abnormal_btn_photograph.setOnClickListener(this);
		mGridView = (GridView) findViewById(R.id.shp_abnormal_btn_gridView);
        // The stored user name becomes the prefix of every photo file name and is passed with the
        // upload.
        SharedPreferences account = getSharedPreferences("User", MODE_PRIVATE);
        username = account.getString("UserName", null);

		// Starts the type-list fetch as soon as the views are bound; the thread object, and with
		// it its Handler, is built here on the UI thread.
		new Thread(new AbnormalTypeThread(SHPAbnormal.this)).start();
	}

	// 回车事件
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Only the ACTION_DOWN half of Enter acts, so one key press starts one check, not two.
		if (KeyEvent.KEYCODE_ENTER == keyCode && event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (v.getId()) {
			case R.id.shp_abnormal_Edit_LoadingNo:
				String loadingNoStr = shp_abnormal_Edit_LoadingNo.getText().toString().trim();
				if (!loadingNoStr.equals("")) {
					// The network check runs off the UI thread; its result returns through the
					// thread's Handler, which may set Num.
					new Thread(new CheckLoadingNoByShpThread(SHPAbnormal.this,loadingNoStr)).start();
				} else {
					Toast.makeText(SHPAbnormal.this,getResources().getString(R.string.no_load_num), Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.shp_abnormal_Edit_PackageID:
				String PKGIDStr = shp_abnormal_Edit_PackageID.getText().toString().trim();
				String loadingNoStr1 = shp_abnormal_Edit_LoadingNo.getText().toString().trim();
				// The package is checked against a loading number, so both fields are needed; if
				// either is empty, the no-loading-number message is shown.
				if (!PKGIDStr.equals("")&&!loadingNoStr1.equals("")) {
					new Thread(new CheckPackageIDThread(SHPAbnormal.this,loadingNoStr1,PKGIDStr)).start();
				}else{
					Toast.makeText(SHPAbnormal.this,getResources().getString(R.string.no_load_num), Toast.LENGTH_SHORT).show();
				}
				break;
			}
		}
		// Returning false leaves the key event to the EditText's normal handling as well.
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shp_abnormal_btn_photograph:
			if (!shp_abnormal_Edit_PackageID.getText().toString().trim().equals("")&&
					!shp_abnormal_Edit_LoadingNo.getText().toString().trim().equals("")) {
				String status = Environment.getExternalStorageState();
				if (status.equals(Environment.MEDIA_MOUNTED)) {
						String str1 = "_PDA_";
						// The file name is the user name, "_PDA_" and the value of
						// CommonM.gettomorrowDate(4), with ".jpg"; the toast shows it to the user.
						String name = username + str1 + CommonM.gettomorrowDate(4) + ".jpg";//拼接图片
						Toast.makeText(SHPAbnormal.this, name, Toast.LENGTH_LONG).show();
						String dirPath = path + Num;//创建文件夹
						File file = new File(dirPath);
						// mkdirs reports false when the folder already exists; the result is
						// ignored, so later shots reuse the same folder.
						file.mkdirs();// 如果没有创建文件夹
						
						String fileName = dirPath + "/" + name;//保存路径
					    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE); 
						// With EXTRA_OUTPUT the camera writes the full image to this file, so the
						// returned Intent data is not needed afterwards.
						intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(fileName)));  
						startActivityForResult(intent, 1);
			    }else{
			    	Log.i("TestFile", "SD card is not avaiable/writeable right now.");
			    }
			} else {
				Toast.makeText(SHPAbnormal.this,
				getResources().getString(R.string.no_board_num), Toast.LENGTH_SHORT).show();
		    }
			break;
		case R.id.shp_abnormal_btn_uploading:
			String PackageID = shp_abnormal_Edit_PackageID.getText().toString().trim();
			String LoadingNo = shp_abnormal_Edit_LoadingNo.getText().toString().trim();
			// Upload needs both numbers and a type from the spinner; otherwise a single shared
			// message is shown.
			if (!PackageID.equals("")&&!LoadingNo.equals("")&&
					abnormalType != null && !abnormalType.equals("")){
					uploadPhoto(LoadingNo,PackageID);
			}else {
				Toast.makeText(
					SHPAbnormal.this,getResources().getString(R.string.No_PRA), Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}
	
	public void uploadPhoto(String recno,String pallno){
		try {
			// An empty Num means no loading number has been confirmed by the server yet.
			if (Num.equals("")) {
				Toast.makeText(SHPAbnormal.this,getResources().getString(R.string.no_load_num), Toast.LENGTH_SHORT).show();
				return;
			}
			String RecFileRootPath = path + Num + "/";
			// Only the names are sent along with the folder path; if the folder holds no images,
			// the method returns with no message.
			String[] PhotoName = CommonM.getImageNames(RecFileRootPath);//上传文件名
			if (PhotoName.length > 0) {
				Log.e("RecFileRootPath",RecFileRootPath+"");
				SHPAbnormalPhotoAsyncTask async = new SHPAbnormalPhotoAsyncTask(
						recno,pallno, PhotoName,RecFileRootPath, username, SHPAbnormal.this,abnormalType,shp_abnormal_Edit_board_Remark.getText().toString().trim());
				// execute returns at once and the upload runs in the background, so the catch
				// below covers only setup failures, not upload errors.
				async.execute(
						"http://wms.example:81/PDAManage/PDAScan.ashx");
				Runtime.getRuntime().gc();
			}
		} catch (Exception e) {
			Toast.makeText(SHPAbnormal.this,getResources().getString(R.string.Upload_failed), Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * requestCode is not checked: any child activity returning RESULT_OK rebuilds the grid, while
	 * a cancelled capture leaves it as it was.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			addGridView();
		}
	}


	/**
	 * Rebuilds the grid from the files now in Num's folder, using full paths such as path + Num +
	 * "/" + name. The click listeners close over photolist, the same list the adapter holds, so a
	 * delete edits the list the grid shows. With Num empty or no images, the previous adapter
	 * stays in place.
	 */
	public void addGridView() {
		final List<String> photolist = new ArrayList<String>();
			if (!Num.equals("")) {
				String[] titles = CommonM.getImageNames(path + Num);
				if (titles != null) {
						int length = titles.length;
						if (length > 0) {
							Log.e("path-331", titles.toString() + "");
							for (int i = 0; i < length; i++) {
								photolist.add(path+Num+"/" + titles[i].toString());
							}
							if (photolist != null && photolist.size() > 0) {
								ImageAdapter adapter = new ImageAdapter(photolist,SHPAbnormal.this);
								mGridView.setAdapter(adapter);
								mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					                @Override
					                public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
					                	addDialog(SHPAbnormal.this,R.layout.dialog_image,photolist.get(position));
					                }

					            });
								//GridView长按事件  删除图片文件
								mGridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
									@Override
									public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
										DeleteImage(photolist,position);
										return false;
									}
								});
							}
						}
				}
			}
	}
	
	//gridView  ImageAdapter
	private class ImageAdapter extends BaseAdapter {
		/**
		 * The caller's list object is kept, not copied, so removals made by DeleteImage show up
		 * here.
		 */
		private List<String> imageUrls;

		private Context context;
		
		public ImageAdapter(List<String> imageUrls,Context context) {
			super();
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
			View view = null;
			// A recycled row view is reused; only a missing one is inflated.
			if (convertView == null) {
				LayoutInflater layout = LayoutInflater.from(context);
				view =  layout.inflate(R.layout.accept_abnormal_image, null);
			} else {
				view = convertView;
			}

	    	// The file is decoded again each time a row is bound, scaled within 200 by 200, on the
	    	// UI thread.
	    	Bitmap bitmap = CommonM.convertToBitmap(imageUrls.get(position), 200, 200);

		    ImageView image = (ImageView)view.findViewById(R.id.accept_abnormal_images);
		    
		    image.setImageBitmap(bitmap);
		    
		    return view;
		}
	}
	
	
	//显示大图
	static Dialog mDialogs;
	/**
	 * Shows one photo decoded within 400 by 400 in a plain dialog. setContentView is called after
	 * show because an AlertDialog installs its own layout when it is first shown, which would
	 * otherwise replace the image view.
	 */
	public static Dialog addDialog(Context mContext, int layout,String path) {
		LayoutInflater inflater = LayoutInflater.from(mContext);
		View view = inflater.inflate(R.layout.dialog_image, null);
		
		Bitmap bitmap = CommonM.convertToBitmap(path, 400, 400);
	    ImageView image = (ImageView)view.findViewById(R.id.dialog_images);
	    image.setImageBitmap(bitmap);
	    
	    
		// mDialogs is static and always refers to the most recently opened dialog.
		mDialogs = new AlertDialog.Builder(mContext).create();
		mDialogs.show();
		mDialogs.setContentView(view);
		return mDialogs;
	}
	
	//gridview长按。删除
	public void DeleteImage(final List<String> paths,final int position) {

		// Confirms first, then on "Y" deletes the file, removes the entry at the position captured
		// at long-press time, and installs a new adapter on the same list. If the file is already
		// gone, nothing changes.
		final String path = paths.get(position);
		final File file = new File(path);
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(SHPAbnormal.this);
		alertDialog.setTitle("Del Tip");
		alertDialog.setMessage(file.getName() + " Confirm to delete?");
		alertDialog.setPositiveButton(
			"Y",
			new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface arg0, int arg1) {
					File delFile = new File(file.getAbsolutePath());
					if (delFile.exists()) {
						Log.i("PATH", delFile.getAbsolutePath());
						delFile.delete();
						/*** 重新显示Gridview **/
						paths.remove(position);
						ImageAdapter adapter = new ImageAdapter(paths, SHPAbnormal.this);
						mGridView.setAdapter(adapter);
					}
				}
			}
		);
		alertDialog.setNegativeButton(
			"N",
			new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
				}
			}
		);
		alertDialog.show();
	}


	//运单耗时间线程
	@SuppressLint("HandlerLeak") public class CheckLoadingNoByShpThread extends Thread {
		/**
		 * Used only to show toasts from the reply handler.
		 */
		private Context context;

		public CheckLoadingNoByShpThread(Context context,
				String loadingNo) {
			this.context = context;
			this.loadingNo = loadingNo;
		}

		private String loadingNo = "";
		/**
		 * Written by the worker thread before the message is sent, and read by the handler on the
		 * UI thread once that message arrives.
		 */
		private JSONArray json = null;

		@Override
		public void run() {
			// Each check thread gets its own Looper. The Handler field is created during
			// construction on the UI thread, so handleMessage runs on the UI thread. The Looper is
			// quit before Looper.loop(), so loop() returns at once and the thread ends after the reply.
			Looper.prepare();
			Message mes = new Message();
			// Blocking server call; a null result means no usable reply and leads to the
			// Save_failed toast.
			json = CommonMethods.CheckLoadingNoByShp(loadingNo);
			handler.sendMessage(mes);
			Looper.myLooper().quit();
			Looper.loop();
		}

		Handler handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				if (json!=null) {
					try {
						// Rows "0" means the loading number was rejected, and the server's Msg is
						// shown. Any other value means Msg carries the consignee text.
						if (json.getJSONObject(0).getString("Rows").equals("0")) {
							Toast.makeText(context,json.getJSONObject(0).getString("Msg"), Toast.LENGTH_SHORT).show();
						} else {
							String msgText = json.getJSONObject(0).getString("Msg").toString();
							// Num is read from the field when the reply arrives, not from the
							// value sent, so text edited during the call becomes the folder name.
							Num =shp_abnormal_Edit_LoadingNo.getText().toString().trim();
							shp_abnormal_Edit_board_Consignee.setText(msgText);
							// Moves the cursor on to the next scan, the package ID.
							shp_abnormal_Edit_PackageID.requestFocus();
						}
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
	
				}else{
					Toast.makeText(context, context.getResources().getString(R.string.Save_failed), Toast.LENGTH_SHORT).show();
				}
			}
		};
	}
	//运单获取异常类型线程
		@SuppressLint("HandlerLeak") public class AbnormalTypeThread extends Thread {
			/**
			 * Used only for the failure toast.
			 */
			private Context context;

			public AbnormalTypeThread(Context context) {
				this.context = context;
			}

			private JSONArray json = null;

			@Override
			public void run() {
				Looper.prepare();
				Message mes = new Message();
				// Blocking fetch of the exception types; each row is expected to carry a
				// SelectValue.
				json = CommonMethods.AbnormalTypeList();
				handler.sendMessage(mes);
				Looper.myLooper().quit();
				Looper.loop();
			}

			Handler handler = new Handler(){
				@Override
				public void handleMessage(Message msg) {
					if (json!=null) {
						try {
							// Rows "0" means no types, and the spinner is left empty. A
							// JSONException on the first row is only printed, and filling
							// continues.
							if (json.getJSONObject(0).getString("Rows").equals("0")) {
								return;
							}
							} catch (JSONException e1) {
								e1.printStackTrace();
							}
		
							int count = json.length();
							// An empty array also leaves the spinner untouched.
							if (count == 0) {
								return;
							}
							SelectValue = new String[count];
							SelectText = new String[count];
					        for (int i = 0; i < count; i++) {
					        	try {
									SelectValue[i] = json.getJSONObject(i).getString("SelectValue");
									// The displayed text is read from the same SelectValue key, so
									// the spinner shows exactly the values that are uploaded.
									SelectText[i] = json.getJSONObject(i).getString("SelectValue");
								} catch (JSONException e) {
									e.printStackTrace();
								}
					        }
				            //创建一个ArrayAdapter对象                     
				            ArrayAdapter<String> mAdapter = new ArrayAdapter<String>(SHPAbnormal.this, android.R.layout.simple_spinner_item, SelectText);
				            //为这个对象设置一个样式                         
				            mAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				            //把适配器添加到mSpinner中                        
				            mSpinner.setAdapter(mAdapter);
				            // Sets a default before the listener is attached, so an upload works
				            // even if the user never touches the spinner.
				            abnormalType = SelectValue[0];
				            mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {  
				            	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {  
				            		System.out.println("选中了:" + SelectValue[position]);  
				            		// Position indexes SelectValue, which has one entry per
				            		// spinner item.
				            		abnormalType = SelectValue[position];  
				            	}  
				            	public void onNothingSelected(AdapterView<?> parent) {  
				            		  
				            	}  
			            	});  
					}else{
						Toast.makeText(context, context.getResources().getString(R.string.Save_failed), Toast.LENGTH_SHORT).show();
					}
				}
			};
		}
	//验证包裹号线程
	@SuppressLint("HandlerLeak") public class CheckPackageIDThread extends Thread {
		private Context context;
		private String loadingNoStr;
		private String PKGIDStr;
		public CheckPackageIDThread(Context context,String loadingNoStr,String PKGIDStr) {
			this.context = context;
			this.loadingNoStr = loadingNoStr;
			this.PKGIDStr = PKGIDStr;
		}
		private JSONArray json = null;
		
		@Override
		public void run() {
			Looper.prepare();
			Message mes = new Message();
			// Blocking server check of the package against the loading number sent.
			json = CommonMethods.CheckPackageID(loadingNoStr, PKGIDStr);
			handler.sendMessage(mes);
			Looper.myLooper().quit();
			Looper.loop();
		}
		
		Handler handler = new Handler(){
				@Override
				public void handleMessage(Message msg) {
					if (json!=null) {
						try {
							// Rows "0" returns silently, leaving focus on the package field so it
							// can be rescanned.
							if (json.getJSONObject(0).getString("Rows").equals("0")) {
								return;
							}
							} catch (JSONException e1) {
								e1.printStackTrace();
							}
		
							// On any other reply, the cursor moves to the remark field.
							shp_abnormal_Edit_board_Remark.requestFocus();
					}else{
						Toast.makeText(context, context.getResources().getString(R.string.Save_failed), Toast.LENGTH_SHORT).show();
					}
				}
			};
	}
}
