/*
 * Records a receiving exception for a scanned pallet. Pressing Enter in the scan field starts a
 * background lookup, which fills the receiving fields and lists the photos already stored for that
 * pallet. The photo button has the camera write into a per-pallet folder under path, and the grid
 * shows, enlarges or deletes those files. Tapping the abnormal-type field fetches a type list into
 * a popup, and choosing an entry sets HubCores. Upload needs HubCores, the pallet number and the
 * receiving number before PhotoAsyncTask sends the folder's images. Worker threads build their
 * Handler on the UI thread, so their results are applied there.
 */
package com.zentarel.newpda;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.zentarel.Adapter.Moving_ScanAdapter;
import com.zentarel.Common.CommonM;
import com.zentarel.Common.CommonMethods;
import com.zentarel.Entity.MovingScanEntity;
import com.zentarel.util.PhotoAsyncTask;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.zentarel.Common.Common;

@SuppressLint("SdCardPath")
public class Accept_AbnormalActivity extends Activity implements
		OnClickListener {
	private static final String Tag = "Accept_AbnormalActivity";
	private AQuery query;// 主框架
	private final String path = "/sdcard/Spread/";// 拍照存放路径
	private GridView mGridView;// 照片列表
	private Dialog mDialog;
	/**
	 * Set only when Enter is pressed in the scan field. The photo button tests the field's current
	 * text, but the folder name uses this value from the last Enter.
	 */
	String Num = "";// 扫描的PDA托盘信息
	String fileName = "";// 相机写入的照片
	/**
	 * Filled from the lookup's Hubcode. It must be non-empty before the abnormal-type list can be
	 * requested.
	 */
	String HubCore = "";// 定位回来的HubCode
	/**
	 * Holds the getRows value of the chosen abnormal type. It stays empty until a popup item is
	 * picked, and upload refuses while it is empty.
	 */
	String HubCores = "";
	String username;
	private LinearLayout Pallet_PartNo;// 弹出框的定位控件
	/**
	 * True means the next poputWindowShow call builds and shows the popup; false means it
	 * dismisses the popup.
	 */
	boolean boos = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.i("Tag", "Accept_AbnormalActivity");
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.accept_abnormal);
		addwidget();
		query.id(R.id.accept_abnormal_Edit_board_nums).getEditText()
				.requestFocus();
		query.id(R.id.accept_abnormal_Edit_board_nums).getEditText()
				.setOnKeyListener(new View.OnKeyListener() {

					@Override
					public boolean onKey(View v, int keyCode, KeyEvent event) {
						boolean Result = false;
						// Only an Enter key-down starts the lookup, and returning true consumes
						// it. Every other key returns false and passes through to the edit text.
						if (KeyEvent.KEYCODE_ENTER == keyCode
								&& event.getAction() == KeyEvent.ACTION_DOWN) {
							Num = query
									.id(R.id.accept_abnormal_Edit_board_nums)
									.getText().toString().trim();
							// This loading dialog is closed by MyAccept_AbnormalThread's handler
							// once the lookup answers.
							mDialog = CommonM.addDialog(Accept_AbnormalActivity.this,
									R.layout.loading_process_dialog_anim);
							// The thread object is constructed here on the UI thread, so its
							// Handler field binds to the main looper.
							new Thread(new MyAccept_AbnormalThread(
									Accept_AbnormalActivity.this)).start();
							Result = true;
						}
						return Result;

					}
				});
	}

	private void addwidget() {
		query = new AQuery(this);
		mGridView = (GridView) findViewById(R.id.accept_abnormal_btn_gridView);// 照片列表
		Pallet_PartNo = (LinearLayout) findViewById(R.id.Pallet_PartNos);
		query.id(R.id.accept_abnormal_btn_photograph).clicked(this);// 拍照事件
		query.id(R.id.accept_abnormal_btn_uploading).clicked(this);// 上传事件
		query.id(R.id.accept_abnormal_btn_save).clicked(this);// 保存事件
		query.id(R.id.accept_abnormal_Edit_board_Carton).clicked(this);
		// This is null if no UserName was saved. It becomes part of each photo file name and is
		// passed to the type lookup and to the upload.
		username = this.getSharedPreferences("User", MODE_PRIVATE).getString(
				"UserName", null);// 获取登陆的用户名

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.accept_abnormal_btn_photograph:// 拍照
			// An empty scan field gives a toast and plays the alarm tone for 500 ms. The sleep
			// runs on the UI thread, so the screen does not respond for that half second.
			if (query.id(R.id.accept_abnormal_Edit_board_nums).getEditText()
					.getText().toString().trim().equals("")) {
				Toast.makeText(Accept_AbnormalActivity.this,
						getResources().getString(R.string.no_board_num),
						Toast.LENGTH_SHORT).show();
				Uri uri = RingtoneManager
						.getDefaultUri(RingtoneManager.TYPE_ALARM);
				Ringtone rt = RingtoneManager.getRingtone(
						getApplicationContext(), uri);
				rt.play();
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				rt.stop();
			} else {
				// For example, with Num "P001" the folder is /sdcard/Spread/P001 and the photo is
				// /sdcard/Spread/P001/ followed by the user name, the CommonM.gettomorrowDate(4)
				// text and ".jpg".
				String str_path = path + Num;// 保存路径，以当前条码命名为文件名
				new File(str_path).mkdirs();// 生成此文件夹
				fileName = str_path + "/" + username + ""
						+ CommonM.gettomorrowDate(4) + ".jpg";// 前面是登陆用户+日期
				Log.e("", fileName);
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);// 跳转到系统照相机
				// The camera writes the full picture to fileName; without EXTRA_OUTPUT it returns
				// only a small thumbnail.
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(fileName)));
				// Request code 1 is sent, but onActivityResult does not check the code.
				startActivityForResult(intent, 1);
			}
			break;
		case R.id.accept_abnormal_btn_uploading:// 上传照片
			String bh = query.id(R.id.accept_abnormal_Edit_board_board_num)
					.getEditText().getText().toString().trim();
			String shdh = query.id(R.id.accept_abnormal_Edit_board_accept_num)
					.getEditText().getText().toString().trim();
			// Scanning alone is not enough for upload, because HubCores is set only by picking an
			// abnormal type from the popup.
			if (bh.equals("") || shdh.equals("") || HubCores.equals("")) {
				Toast.makeText(Accept_AbnormalActivity.this,
						getResources().getString(R.string.No_PRA),
						Toast.LENGTH_SHORT).show();
				Uri uri = RingtoneManager
						.getDefaultUri(RingtoneManager.TYPE_ALARM);
				Ringtone rt = RingtoneManager.getRingtone(
						getApplicationContext(), uri);
				rt.play();
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				rt.stop();
			} else {
				uploadPhoto(shdh, bh, HubCores);// 点击Upload按钮，提交到服务器
				query.id(R.id.accept_abnormal_Edit_board_nums).getEditText()
						.requestFocus();
			}
			break;
		case R.id.accept_abnormal_btn_save:// 保存
			String palletno = query
					.id(R.id.accept_abnormal_Edit_board_board_num).getEditText()
					.getText().toString().trim();// 托盘号
			String receivingno = query
					.id(R.id.accept_abnormal_Edit_board_accept_num)
					.getEditText().getText().toString().trim();// 收货单号
			String carton = query.id(R.id.accept_abnormal_Edit_board_Carton)
					.getEditText().getText().toString().trim();// 异常信息
			String remark = query.id(R.id.accept_abnormal_Edit_board_Remark)
					.getEditText().getText().toString().trim();// 异常原因
			// This branch only opens the loading dialog, and only when all four fields are
			// non-empty.
			if (!palletno.equals("") && !receivingno.equals("")
					&& !carton.equals("") && !remark.equals("")) {
				mDialog = CommonM.addDialog(Accept_AbnormalActivity.this,
						R.layout.loading_process_dialog_anim);
			}
			break;

		case R.id.accept_abnormal_Edit_board_Carton:// 异常类型
			// The type list is keyed on HubCore, which is filled only by a pallet lookup that
			// returned a non-empty row.
			if (!HubCore.equals("")) {
				// PNListThread is built here so its Handler uses the main looper, which lets the
				// popup be shown from handleMessage.
				Thread d = new Thread(new PNListThread());
				d.start();
			} else {
				Toast.makeText(Accept_AbnormalActivity.this,
						getResources().getString(R.string.scan_PKG_ID),
						Toast.LENGTH_SHORT).show();
				Uri uri = RingtoneManager
						.getDefaultUri(RingtoneManager.TYPE_ALARM);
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
			break;
		}
	}

	private PopupWindow popupWindow = null;

	// 显示异常管理的方法
	public void poputWindowShow(List<MovingScanEntity> listString) {

		// Trace: the first call, with boos true, builds and shows the popup and sets boos false.
		// The next call dismisses it, clears popupWindow and sets boos back to true, so the
		// following show builds a fresh popup from the new list.
		if (boos) {
			setDialogView(listString);
			popupWindow.setFocusable(true);
			popupWindow.showAtLocation(Pallet_PartNo, Gravity.CENTER, 0, 0);
			boos = false;
		} else {
			popupWindow.dismiss();
			popupWindow = null;
			boos = true;
		}
	}

	// 显示弹出框的子设置
	@SuppressLint("InlinedApi")
	public void setDialogView(final List<MovingScanEntity> listString) {
		// The popup is built only when popupWindow is null. Every dismiss path nulls it, so each
		// show inflates a new list bound to the current listString.
		if (popupWindow == null) {
			int w = Pallet_PartNo.getWidth();
			int h = Pallet_PartNo.getHeight();
			View view = LayoutInflater.from(this).inflate(R.layout.list, null);
			ListView list = (ListView) view.findViewById(R.id.PN_list);
			TextView text = (TextView) view.findViewById(R.id.list_title);
			text.setText(getResources().getString(R.string.AbnormalType));
			// 绑定异常类型列表
			Moving_ScanAdapter adapter = new Moving_ScanAdapter(this,
					listString);
			list.setAdapter(adapter);
			// The width is two-thirds of the anchor's current width, for example 480 px becomes
			// 320 px. The height wraps the list.
			popupWindow = new PopupWindow(view, w * 2 / 3,
					WindowManager.LayoutParams.WRAP_CONTENT);
			list.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					// The chosen row's getRows value is kept in HubCores for the upload, while
					// getBinCode is what the user sees in the Carton field.
					HubCores = listString.get(arg2).getRows();
					query.id(R.id.accept_abnormal_Edit_board_Carton)
							.text((listString.get(arg2).getBinCode()));
					popupWindow.setFocusable(false);
					popupWindow.dismiss();
					boos = true;
					popupWindow = null;
				}
			});
		}
		if (popupWindow.isShowing()) {
			popupWindow.dismiss();
			boos = true;
			popupWindow = null;
		}
	}

	// 上传照片信息
	public void uploadPhoto(String recno, String pallno, String atype) {
		try {
			// This is the same folder the photo button writes into. When it holds no images, no
			// request is made.
			String RecFileRootPath = "/sdcard/Spread/" + Num + "/";
			String[] PhotoName = CommonM.getImageNames(RecFileRootPath);
			if (PhotoName.length > 0) // 如果存在相应的照片，发起异步请求
			{
				Log.e("RecFileRootPath", RecFileRootPath);
				// The remark is read from its field at the moment of upload, so edits made after
				// the lookup are sent. The literal 1 and atype are passed straight through to
				// PhotoAsyncTask.
				PhotoAsyncTask async = new PhotoAsyncTask(recno, pallno,
						PhotoName, RecFileRootPath, username,
						Accept_AbnormalActivity.this, 1, atype, query
								.id(R.id.accept_abnormal_Edit_board_Remark)
								.getText().toString().trim());
				async.execute("http://wms.example:81/PDAManage/HKRecAbnormal.ashx");
				Runtime.getRuntime().gc();
			}
		} catch (Exception e) {
			// Any exception while listing the folder or starting the task shows Upload_failed and
			// plays the alarm tone.
			Toast.makeText(Accept_AbnormalActivity.this,
					getResources().getString(R.string.Upload_failed),
					Toast.LENGTH_SHORT).show();
			Uri uri = RingtoneManager
					.getDefaultUri(RingtoneManager.TYPE_ALARM);
			Ringtone rt = RingtoneManager.getRingtone(getApplicationContext(),
					uri);
			rt.play();
			try {
				Thread.sleep(500);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
			rt.stop();
		}
	}

	/**
	 * 拍照完成后回调的方法
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any RESULT_OK with a scanned Num refreshes the grid. compareTo returning 0 means the
		// storage state equals MEDIA_MOUNTED.
		if (resultCode == RESULT_OK && !Num.equals("")) {
			String status = Environment.getExternalStorageState();
			int i = status.compareTo(Environment.MEDIA_MOUNTED);
			if (i != 0) {
				Log.i("TestFile",
						"SD card is not avaiable/writeable right now.");
			} else {
				Toast.makeText(this, new File(fileName).getName(), Toast.LENGTH_LONG).show();
				addGridView();
			}
		}
	}

	/**
	 * 显示当前托盘的照片
	 */
	public void addGridView() {
		// The list is rebuilt on each call from full paths (path + Num + "/" + name). The click
		// listeners and DeleteImage share this same list, so positions stay aligned with the
		// adapter.
		final List<String> photolist = new ArrayList<String>();
		if (!Num.equals("")) {
			String[] paths = CommonM.getImageNames(path + Num);// 读取文件夹下面的名称
			if (paths != null && paths.length > 0) {
				Log.e("path-331", paths.toString());
				for (int i = 0; i < paths.length; i++) {
					photolist.add(path + Num + "/" + paths[i].toString());
					Log.e("", path + Num + "/" + paths[i].toString());
				}
				if (photolist != null && photolist.size() > 0) {
					ImageAdapter adapter = new ImageAdapter(photolist,
							Accept_AbnormalActivity.this);
					mGridView.setAdapter(adapter);

					mGridView
							.setOnItemClickListener(new OnItemClickListener() {

								@Override
								public void onItemClick(AdapterView<?> arg0,
										View arg1, int arg2, long arg3) {
									addDialog(Accept_AbnormalActivity.this,
											R.layout.dialog_image,
											photolist.get(arg2));// 点击查看当前大图
								}
							});
					mGridView
							.setOnItemLongClickListener(new OnItemLongClickListener() {

								@Override
								public boolean onItemLongClick(
										AdapterView<?> arg0, View arg1,
										int arg2, long arg3) {
									DeleteImage(photolist, arg2);
									return false;
								}

							});
				}
			}

		}
	}

	// 显示当前点击的图片大图方法
	static Dialog mDialogs;

	/**
	 * The layout argument is not used; dialog_image is always inflated. The file is decoded
	 * through CommonM.convertToBitmap with 400, 400, larger than the grid's 200, 200 thumbnails.
	 */
	public static Dialog addDialog(Context mContext, int layout, String path) {
		View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_image,
				null);// 自定义布局应该在这里添加，要在dialog中显示的布局
		Bitmap bitmap = CommonM.convertToBitmap(path, 400, 400);
		ImageView image = (ImageView) view.findViewById(R.id.dialog_images);
		image.setImageBitmap(bitmap);
		mDialogs = new AlertDialog.Builder(mContext).create();
		// show() comes before setContentView because AlertDialog sets up its window content when
		// shown; setting the custom view afterwards replaces that content.
		mDialogs.show();
		mDialogs.setContentView(view);
		return mDialogs;
	}

	/**
	 * Runs the pallet lookup off the UI thread and passes the outcome to a Handler created on the
	 * constructing thread.
	 */
	@SuppressLint("HandlerLeak")
	public class MyAccept_AbnormalThread extends Thread {
		private Context context;
		JSONObject json = null;

		public MyAccept_AbnormalThread(Context context) {
			this.context = context;
		}

		@Override
		public void run() {
			// The Looper is quit before loop(), so loop() returns at once and the thread ends
			// right after sending its message.
			Looper.prepare();
			Message mess = new Message();
			json = CommonMethods.getHKRecAbnormalByPalletNo(Num);// 根据托盘号查询接口
			// A null response is treated as no network, and the handler shows No_Internet.
			if (json != null) {
				// 如果接口返回来的数据不为空，执行下面操作
				mess.arg1 = Common.SUCCESS;
			} else {
				mess.arg1 = Common.ERROR;
			}
			handler.sendMessage(mess);
			Looper.myLooper().quit();
			Looper.loop();
		}

		/**
		 * Field initializers run inside the constructor, so this no-arg Handler attaches to the
		 * looper of the thread that creates the object, which is the UI thread from onKey.
		 */
		Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				if (msg.arg1 == Common.ERROR) {
					// 无网络
					Toast.makeText(
							context,
							context.getResources().getString(
									R.string.No_Internet), Toast.LENGTH_SHORT)
							.show();
				} else if (msg.arg1 == Common.SUCCESS) {
					// For example, {"rows":[]} clears the scan field, refocuses it, shows "again"
					// and plays the alarm. A non-empty array copies fields from row 0 only. A
					// missing key read with getString throws JSONException, which is printed, and
					// the remaining fields stay unset.
					if (json.toString().trim().contains("rows")) {
						try {
							String strObject = json.getString("rows");
							JSONArray strArray = json.getJSONArray("rows");
							if (!strObject.equals("[]")) {
								// 不为空的情况下
								JSONObject str = strArray.getJSONObject(0);
								HubCore = str.getString("Hubcode");
								query.id(R.id.accept_abnormal_Edit_board_accept_num).text(str.getString("ReceivingNo"));
								// optString("") returns "" when there is no such key, so these
								// fields are blanked on every successful lookup.
								query.id(R.id.accept_abnormal_Edit_board_extract_num).text(str.optString(""));//提柜单号
								query.id(R.id.accept_abnormal_Edit_board_board_num).text(str.getString("PalletNo"));
								query.id(R.id.accept_abnormal_Edit_board_supplier).text(str.getString("Shipper"));
								query.id(R.id.accept_abnormal_Edit_board_Career).text(str.optString(""));
								query.id(R.id.accept_abnormal_Edit_board_Remark).text(str.getString("Remark"));
							} else {
								query.id(R.id.accept_abnormal_Edit_board_nums)
										.text("").getEditText().requestFocus();
								Toast.makeText(
										context,
										context.getResources().getString(
												R.string.again),
										Toast.LENGTH_SHORT).show();
								Uri uri = RingtoneManager
										.getDefaultUri(RingtoneManager.TYPE_ALARM);
								Ringtone rt = RingtoneManager
										.getRingtone(getApplicationContext(),
												uri);
								rt.play();
								try {
									Thread.sleep(500);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
								rt.stop();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
				// This runs for both error and success, so the grid is refreshed for the current
				// Num and the loading dialog is closed in either case.
				addGridView();
				if (mDialog != null) {
					mDialog.dismiss();
				}

			}

		};
	}

	@SuppressLint("HandlerLeak")
	public class PNListThread extends Thread {
		private List<MovingScanEntity> listString = null;

		public PNListThread() {
		}

		@Override
		public void run() {
			Looper.prepare();
			Message mess = new Message();
			// A null result shows No_Internet. Any non-null list, even an empty one, goes to
			// poputWindowShow.
			listString = CommonMethods.getAbnormalType(HubCore, username);
			handlers.sendMessage(mess);
			Looper.myLooper().quit();
			Looper.loop();
		}

		Handler handlers = new Handler() {
			public void handleMessage(Message msg) {
				if (listString != null) {
					poputWindowShow(listString);
				} else {
					Toast.makeText(
							Accept_AbnormalActivity.this,
							getResources().getString(R.string.No_Internet),
							Toast.LENGTH_SHORT).show();
				}

			}
		};
	}

	/**
	 * 显示删除照片
	 * 
	 * @param paths接收图片路径
	 * @param i索引项
	 */
	public void DeleteImage(final List<String> paths, final int i) {
		// The index refers to the shared photolist built in addGridView.
		final String path = paths.get(i);
		final File file = new File(path);
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		alertDialog.setTitle("");
		alertDialog.setMessage(file.getName() + "");
		alertDialog.setPositiveButton("", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				// 删除当前图片

				File DelFile = new File(file.getAbsolutePath());
				// Only an existing file is deleted. Its entry is removed at index i, and the grid
				// is rebound to a new adapter over the same list; if the file is missing, nothing
				// changes.
				if (DelFile.exists()) {
					Log.i("PATH", DelFile.getAbsolutePath());
					DelFile.delete();
					// 集合移除删除的数据
					paths.remove(i);
					// 再次绑定
					ImageAdapter adapter = new ImageAdapter(paths,
							Accept_AbnormalActivity.this);
					mGridView.setAdapter(adapter);
				}
			}
		});
		alertDialog.setNegativeButton("",
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						// 取消不做动作
					}
				});

		alertDialog.show();
	}

	/**
	 * 保存结果提示线程
	 */
	@SuppressLint("HandlerLeak")
	public class SaveThread extends Thread {
		private String HubCode;
		private String user;
		private Context context;
		private boolean state = true;

		public SaveThread(Context context, String HubCode, String user) {
			this.context = context;
			this.HubCode = HubCode;
		}

		@Override
		public void run() {
			Looper.prepare();
			Message mes = new Message();
			handler.sendMessage(mes);
			Looper.myLooper().quit();
			Looper.loop();
		}

		/**
		 * Built on the constructing thread like the other handlers. It shows Save_success while
		 * state is true and Save_failed otherwise, then closes mDialog.
		 */
		Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				if (state) {
					Toast.makeText(
							context,
							context.getResources().getString(
									R.string.Save_success), Toast.LENGTH_SHORT)
							.show();
				} else {
					Toast.makeText(
							context,
							context.getResources().getString(
									R.string.Save_failed), Toast.LENGTH_SHORT)
							.show();
				}
				if (mDialog != null) {
					mDialog.dismiss();
				}
			}
		};
	}

	/**
	 * The adapter keeps the caller's list rather than a copy, so removals made by DeleteImage are
	 * seen once it is rebound.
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
			// Rows are reused through convertView, but every getView call decodes its bitmap again
			// through convertToBitmap with 200, 200.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.accept_abnormal_image, null);
			}
			Bitmap bitmap = CommonM.convertToBitmap(imageUrls.get(position),
					200, 200); // 缩小加载，手机拍的图片一般都较大
			ImageView image = (ImageView) convertView
					.findViewById(R.id.accept_abnormal_images);
			image.setImageBitmap(bitmap);
			return convertView;
		}
	}
}
