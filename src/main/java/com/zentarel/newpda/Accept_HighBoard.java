/*
 * Runs a pallet photo screen: the user types or scans a pallet number, and a background thread
 * looks up its receiving data, which a main-thread handler writes into the form. Camera photos are
 * stored under /sdcard/HighBoard/<Num>/ and listed in a grid, where a tap previews a photo and a
 * long press deletes it. Upload sends every image in that folder with the receiving number, pallet
 * number and chosen photo type. The field Num, set before each lookup, picks the folder for
 * photographing, the grid and upload, so a lookup must come before the other steps.
 */
package com.zentarel.newpda;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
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
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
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

@SuppressLint("SdCardPath")
public class Accept_HighBoard extends Activity implements OnClickListener {
	public final static String Tag = "Accept_HighBoard";
	private GridView mGridView;
	/**
	 * Pallet number of the last started lookup, read by the lookup thread and used as the photo
	 * folder name; it can differ from what the input box shows now.
	 */
	private String Num;
	private String fileName = "";
	private Dialog mDialog;
	private String username;
	/**
	 * Root folder for photos; each pallet gets a subfolder named after Num.
	 */
	private final String path = "/sdcard/HighBoard/";
	private LinearLayout accept_highboard_linear;
	/**
	 * True while the photo type popup should be opened on the next tap of the type field; the
	 * popup's item handlers set it back to true.
	 */
	boolean boosite = true;
	PopupWindow popupWindowsite;
	AQuery query;
	/**
	 * Static, so it holds the last preview dialog opened by addDialog.
	 */
	static Dialog mDialogs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.i("Tag", Tag);
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.accept_highboard);
		addwidget();
		// Enter on the pallet number box starts the same lookup as the scan button, but without
		// the empty-input check.
		query.id(R.id.aaccept_highboard_Edit_board_nums).getEditText()
				.setOnKeyListener(new OnKeyListener() {
					@Override
					public boolean onKey(View v, int keyCode, KeyEvent event) {
						boolean res = false;

						// Only ACTION_DOWN is handled, so the key-up of the same press does not
						// start a second lookup; returning true consumes the Enter key.
						if (KeyEvent.KEYCODE_ENTER == keyCode
								&& event.getAction() == KeyEvent.ACTION_DOWN) {
							Num = query
									.id(R.id.aaccept_highboard_Edit_board_nums)
									.getText().toString().trim();
							// The loading dialog is stored in mDialog so the lookup handler can
							// dismiss it when the result arrives.
							mDialog = CommonM.addDialog(Accept_HighBoard.this,
									R.layout.loading_process_dialog_anim);
							new Thread(new MyAccept_HighBoardThread(
									Accept_HighBoard.this)).start();
							res = true;
						}
						return res;
					}
				});

	}
	/**
	 * Wires the click handlers and reads the stored user name, which becomes part of every photo
	 * file name; it must run before any handler uses query.
	 */
	public void addwidget() {
		query = new AQuery(this);
		query.id(R.id.aaccept_highboard_scan).clicked(this);
		query.id(R.id.aaccept_highboard_btn_photograph).clicked(this);
		query.id(R.id.aaccept_highboard_btn_uploading).clicked(this);
		query.id(R.id.aaccept_highboard_Edit_board_Carton).clicked(this);
		query.id(R.id.aaccept_highboard_Edit_board_nums).getEditText()
				.setSelectAllOnFocus(true);
		mGridView = (GridView) findViewById(R.id.aaccept_highboard_btn_gridView);
		accept_highboard_linear = (LinearLayout) findViewById(R.id.accept_highboard_linear);
		SharedPreferences mySharedPreferences = getSharedPreferences("User",
				Activity.MODE_PRIVATE); 
		username = mySharedPreferences.getString("UserName", null);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.aaccept_highboard_scan) {
			String n = query.id(R.id.aaccept_highboard_Edit_board_nums)
					.getEditText().getText().toString().trim();
			// An empty box starts nothing, so Num keeps its earlier value.
			if (!n.equals("")) {
				Num = n;
				mDialog = CommonM.addDialog(Accept_HighBoard.this,
						R.layout.loading_process_dialog_anim);
				new Thread(new MyAccept_HighBoardThread(this)).start();
			}
		} else if (id == R.id.aaccept_highboard_btn_photograph) {
			String nums = (String) query
					.id(R.id.aaccept_highboard_Edit_board_nums).getEditText()
					.getText().toString().trim();
			// Checks the input box, but the folder below uses Num from the last lookup, not the
			// text just typed.
			if (nums.equals("")) {
				Toast.makeText(Accept_HighBoard.this,
						getResources().getString(R.string.no_board_num),
						Toast.LENGTH_SHORT).show();
			} else {
				String p = path + Num;
				new File(p).mkdirs();
				// For example, with Num "P001" and user "u1" the file is /sdcard/HighBoard/P001/u1
				// followed by the text from CommonM.gettomorrowDate(4), then ".jpg".
				fileName = p + "/" + username + CommonM.gettomorrowDate(4) + ".jpg";
				Log.e("", fileName);
				Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
				// The camera writes the full picture to fileName; without EXTRA_OUTPUT it returns
				// only a small thumbnail.
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(fileName)));
				// Request code 1; onActivityResult does not check it and reacts to any successful
				// result.
				startActivityForResult(intent, 1);
			}
		} else if (id == R.id.aaccept_highboard_btn_uploading) {
			String nume = query.id(R.id.aaccept_highboard_Edit_board_nums)
					.getTextView().getText().toString().trim();
			String recno = query.id(R.id.accept_highboard_Edit_board_accept_num)
					.getTextView().getText().toString().trim();
			String phototype = query
					.id(R.id.aaccept_highboard_Edit_board_Carton).getTextView()
					.getText().toString().trim();
			String highpallets = query.id(R.id.aaccept_highboard_Edit_highNum)
					.getTextView().getText().toString().trim();
			// Upload needs both the pallet number and a receiving number, which the lookup fills
			// in; with no receiving number nothing happens and no message is shown.
			if (!nume.toString().trim().equals("")) {
				if (!recno.equals("") && !nume.equals("")) {
					uploadPhoto(recno, nume, phototype);
					// The box is cleared and focused right after the upload task starts, ready for
					// the next scan.
					query.id(R.id.aaccept_highboard_Edit_board_nums)
							.text("")
							.getEditText().requestFocus();
				}

			} else {
				Toast.makeText(Accept_HighBoard.this,
						getResources().getString(R.string.no_board_num),
						Toast.LENGTH_SHORT).show();
			}

		} else if (id == R.id.aaccept_highboard_Edit_board_Carton) {
			addselect();
		}
	}

	/**
	 * Toggles the photo type popup: builds and shows it centred over the root layout while boosite
	 * is true, otherwise dismisses it.
	 */
	public void addselect() {
		if (boosite) {
			addpoputWindowsite();
			popupWindowsite.showAtLocation(accept_highboard_linear,
					Gravity.CENTER, 0, 0);
		} else {
			popupWindowsite.dismiss();
			boosite = true;
		}
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	// 显示照片类型选择弹窗
	public void addpoputWindowsite() {
		if (popupWindowsite == null) {
			try {
				LayoutInflater inflater = LayoutInflater.from(Accept_HighBoard.this);
				View view = inflater.inflate(R.layout.accept_high_dialog, null);
				// Width is 350 pixels; height follows the inflated content.
				popupWindowsite = new PopupWindow(view, 350,
						LayoutParams.WRAP_CONTENT);

				Drawable dd = getResources().getDrawable(R.drawable.maint_textbg);
				popupWindowsite.setBackgroundDrawable(dd);

				AQuery querys = new AQuery(this);
				querys.id(view.findViewById(R.id.accept_high_dialog_one))
						.clicked(new OnClickListener() {
							@Override
							public void onClick(View v) {
								query.id(R.id.aaccept_highboard_Edit_board_Carton)
										.text(getResources().getString(
												R.string.By_Pallet));
								popupWindowsite.dismiss();
								boosite = true;
							}
						});

				querys.id(view.findViewById(R.id.accept_high_dialog_two))
						.clicked(new OnClickListener() {
							@Override
							public void onClick(View v) {
								query.id(R.id.aaccept_highboard_Edit_board_Carton)
										.text(getResources().getString(
												R.string.By_Receiving));
								popupWindowsite.dismiss();
								boosite = true;
							}
						});

				popupWindowsite.setAnimationStyle(R.style.AnimationPreview);
			} catch (Exception e) {
				Log.i(Tag, e.toString());
			}
		}
		// Dismisses the popup if it is already visible, so addselect always shows it again from a
		// closed state.
		if (popupWindowsite.isShowing()) {
			popupWindowsite.dismiss();
		}
	}

	/**
	 * Sends all images in the current pallet folder through PhotoAsyncTask; an empty folder sends
	 * nothing, and any exception thrown here only ends in an Upload_failed toast.
	 */
	public void uploadPhoto(String recno, String pallno, String phototype) {
		try {
			// The folder comes from Num, while pallno comes from the input box at the time of the
			// tap.
			String RecFileRootPath = path + Num + "/";
			String[] PhotoName = CommonM.getImageNames(RecFileRootPath);
			if (PhotoName.length > 0) {
				Log.e("RecFileRootPath", RecFileRootPath);
				PhotoAsyncTask async = new PhotoAsyncTask(recno, pallno,
						PhotoName, RecFileRootPath, username,
						Accept_HighBoard.this, phototype, 0);
				async.execute("http://wms.example:81/PDAManage/HKRecAbnormal.ashx");
				Runtime.getRuntime().gc();
			}
		} catch (Exception e) {
			Toast.makeText(Accept_HighBoard.this,
					getResources().getString(R.string.Upload_failed),
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled capture leaves the grid unchanged; with storage mounted the new file name is
		// shown and the grid is rebuilt from disk.
		if (resultCode == Activity.RESULT_OK) {
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				Toast.makeText(Accept_HighBoard.this, new File(fileName).getName(),Toast.LENGTH_LONG)
						.show();
				addGridView();
			} else {

				Log.i("TestFile",
						"SD card is not avaiable/writeable right now.");
			}
		}
	}

	// 添加GridView图像
	public void addGridView() {
		// Re-reads the pallet folder every time and maps each name to its full path; if the folder
		// has no images the old adapter stays in place.
		final List<String> photolist = new ArrayList<String>();
		String path = this.path + Num;
		String[] photoArray = CommonM.getImageNames(path);
		if (photoArray != null && photoArray.length > 0) {
			Log.e("path-331", photoArray.toString());
			for (int i = 0; i < photoArray.length; i++) {
				photolist.add(this.path + Num + "/" + photoArray[i].toString());
				Log.e("",this.path + Num + "/" + photoArray[i].toString());
			}
			if (photolist != null && photolist.size() > 0) {
				ImageAdapter adapter = new ImageAdapter(photolist,
						Accept_HighBoard.this);
				mGridView.setAdapter(adapter);
				// Tap opens a preview of the photo at the tapped position.
				mGridView.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
											int arg2, long arg3) {
						addDialog(Accept_HighBoard.this, R.layout.dialog_image,
								photolist.get(arg2));
					}
				});
				mGridView
						.setOnItemLongClickListener(new OnItemLongClickListener() {
							@Override
							public boolean onItemLongClick(
									AdapterView<?> arg0, View arg1, int arg2,
									long arg3) {
								// The same list object is passed on, so a deletion also removes
								// the entry the tap handler indexes, keeping positions in line.
								DeleteImage(photolist, arg2);
								return false; // 这里一定要return
												// false
						// 即允许该OnItemLongClickListener响应实现
					// 相当于long点击实现为该OnItemLongClickListener
						// 然下面的OnItemClickListener也可执行
							}
						});
			}
		}
	}

	/**
	 * Builds the preview dialog; content is set after show, because AlertDialog installs its own
	 * layout when first shown and would replace it if set earlier.
	 */
	public static Dialog addDialog(Context mContext, int layout, String path) {
		LayoutInflater inflater = LayoutInflater.from(mContext);
		View image = inflater.inflate(R.layout.dialog_image, null);
	
		// Decodes the file with 400 and 400 as size arguments to CommonM.convertToBitmap.
		Bitmap bitmap = CommonM.convertToBitmap(path, 400, 400);
		ImageView imageview = (ImageView) image
				.findViewById(R.id.dialog_images);
		imageview.setImageBitmap(bitmap);
		mDialogs = new AlertDialog.Builder(mContext).create();
		mDialogs.show();
		mDialogs.setContentView(image);
		return mDialogs;
	}

	/**
	 * Asks for confirmation, then deletes the file, removes its entry from the shared list and
	 * sets a new adapter so the grid redraws.
	 */
	public void DeleteImage(List<String> paths, int i) {
		String path = paths.get(i);
		File file = new File(path);
		final List<String> pahts = paths;
		final int index = i;
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(
				Accept_HighBoard.this);
		alertDialog.setTitle("");
		alertDialog.setMessage(file.getName() + "");
		alertDialog.setPositiveButton("",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						File delFile = new File(file.getAbsolutePath());
						// If the file is already gone, the list and grid are left as they were.
						if (delFile.exists()) {
							Log.i("PATH", delFile.getAbsolutePath());
							delFile.delete();
							pahts.remove(index);
							ImageAdapter adapter = new ImageAdapter(pahts,
									Accept_HighBoard.this);
							mGridView.setAdapter(adapter);
						}
					}
				});
		alertDialog.setNegativeButton("",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						return;
					}
				});
		alertDialog.show();
	}

	/**
	 * Grid adapter over absolute file paths; item ids are simply the positions.
	 */
	private class ImageAdapter extends BaseAdapter {
		private Context context;
		private List<String> imageUrls;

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
			View image;
			/* 在首次加载程序时，convertView为null，会进入新建ImageView代码段 */
			if (convertView == null) {
				/* 使用布局文件装载组件 */
				image = LayoutInflater.from(context).inflate(
						R.layout.accept_abnormal_image, null);
			} else {
				// Recycled cells are reused, but the bitmap is decoded again on every call.
				image = convertView;
			}
			// Thumbnails are decoded with 200 and 200 as size arguments.
			Bitmap bitmap = CommonM.convertToBitmap(imageUrls.get(position),
					200, 200);
			ImageView icon = (ImageView) image
					.findViewById(R.id.accept_abnormal_images);
			icon.setImageBitmap(bitmap);
			return image;
		}
	}

	/**
	 * 处理更新回传的异步任务
	 */
	@SuppressLint("HandlerLeak")
	public class MyUpdateHighBoardThread extends Thread {
		private Context context;
		boolean boo = true;
		String User, PalletNo, ReceivingNo, phototype, highpallets;

		public MyUpdateHighBoardThread(Context context, String PalletNo,
				String ReceivingNo, String phototype, String highpallets) {
			this.context = context;
			this.PalletNo = PalletNo;
			this.ReceivingNo = ReceivingNo;
			this.phototype = phototype;
			this.highpallets = highpallets;
		}

		@Override
		public void run() {
			Looper.prepare();
			Message mess = new Message();
			// The outcome depends only on boo, which starts true.
			if (boo) {
				mess.arg1 = Common.SUCCESS;

			} else {
				mess.arg1 = Common.ERROR;
			}
			handler.sendMessage(mess);
			Looper.loop();
		}

		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.arg1 == Common.ERROR) {
					Toast.makeText(
							context,
							context.getResources().getString(
									R.string.No_Internet), Toast.LENGTH_SHORT)
							.show();
				} else if (msg.arg1 == Common.SUCCESS) {
					Toast.makeText(
							context,
							context.getResources().getString(
									R.string.Uploaded_successfully),
							Toast.LENGTH_SHORT).show();
					// After a successful report, a further upload runs only when both numbers are
					// non-empty.
					if (!PalletNo.equals("") && !ReceivingNo.equals("")) {
						uploadPhoto(ReceivingNo, PalletNo, phototype);
					}
				}
				// Whatever the result, the grid is rebuilt and any loading dialog is closed.
				addGridView();
				if (mDialog != null) {
					mDialog.dismiss();
				}
			}
		};
	}

	/**
	 * 处理查询板号回传的异步任务
	 */
	@SuppressLint("HandlerLeak")
	public class MyAccept_HighBoardThread extends Thread {
		private Context context;
		/**
		 * Written by run on the worker thread and read by the handler after the message arrives.
		 */
		JSONObject json = null;

		public MyAccept_HighBoardThread(Context context) {
			this.context = context;
		}

		@Override
		public void run() {
			Looper.prepare();
			Message mess = new Message();
			// A null result is reported as ERROR, which shows the No_Internet toast.
			json = CommonMethods.getGetReceivingHighPalletByPalletNo(Num);
			if (json != null) {
				mess.arg1 = Common.SUCCESS;

			} else {
				mess.arg1 = Common.ERROR;
			}
			handler.sendMessage(mess);
			Looper.myLooper().quit();
			Looper.loop();
		}

		@SuppressLint("HandlerLeak")
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.arg1 == Common.ERROR) {
					Toast.makeText(
							context,
							context.getResources().getString(
									R.string.No_Internet), Toast.LENGTH_SHORT)
							.show();
				} else if (msg.arg1 == Common.SUCCESS) {
					// A reply whose text lacks "rows" is treated like a network failure.
					if (json.toString().trim().contains("rows")) {
						try {
							String strObject = json.getString("rows");
							JSONArray strArray = json.getJSONArray("rows");
							// When the rows text contains "Msg", the reply is treated as a server
							// message and the user is asked to try again; otherwise the first row
							// fills the form.
							if (!strObject.contains("Msg")) {
								JSONObject str = strArray.getJSONObject(0);
								query.id(R.id.accept_highboard_Edit_board_accept_num)
										.text(str.getString("ReceivingNo"));
								query.id(R.id.accept_highboard_Edit_board_extract_num)
										.text(str.optString(""));
								query.id(R.id.aaccept_highboard_Edit_board_board_num)
										.text(str.getString("PalletNo"));
								query.id(R.id.aaccept_highboard_Edit_board_supplier)
										.text(str.getString("Shipper"));
								query.id(R.id.aaccept_highboard_Edit_board_Career)
										.text(str.optString(""));
								query.id(R.id.aaccept_highboard_Edit_board_Carton)
										.text(str.getString("PhotoType"));

								query.id(R.id.aaccept_highboard_Edit_highNum)
										.text(""+str
												.getString("HighPallets"));
								// Shows the count of pallets already photographed, with a "Scaned
								// Plts: " prefix.
								query.id(R.id.aaccept_highboard_Edit_Pnum)
										.text("Scaned Plts: "+str
												.getString("PhotoPallets"));

							} else {
								Toast.makeText(
										context,
										context.getResources().getString(
												R.string.again),
										Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
						Toast.makeText(
								context,
								context.getResources().getString(
										R.string.No_Internet),
								Toast.LENGTH_SHORT).show();
					}
				}
				// Runs after every outcome, so the grid shows the photos in Num's folder even when
				// the lookup failed.
				addGridView();
				if (mDialog != null) {
					mDialog.dismiss();
					// Focus goes back to the pallet box only when a loading dialog existed.
					query.id(R.id.aaccept_highboard_Edit_board_nums)
							.getEditText().requestFocus();
				}
			}
		};
	}
}
