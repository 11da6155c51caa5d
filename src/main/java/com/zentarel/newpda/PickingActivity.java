/*
 * Drives the picking screen. The scan field's Enter key starts a worker that calls the server, and
 * the worker's handler writes the reply into the views on the UI thread. The first non-empty scan
 * is looked up as a loading number (mode 0). Once the server confirms it, its TruckOrder is kept
 * in LoadingNos, and every later scan is sent as a package ID under that order (mode 2). Both
 * successful paths then start mode 1 to reload the pick list. When the returned Process count
 * reaches its total, the screen is replaced by a fresh instance that starts with no order.
 */
package com.zentarel.newpda;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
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
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnKeyListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.zentarel.Adapter.PickingAdapter;
import com.zentarel.Common.CommonM;
import com.zentarel.Common.CommonMethods;
import com.zentarel.Entity.PickingEntity;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.zentarel.Common.Common;

/**
 * 拣货
 */
public class PickingActivity extends Activity {

	private static final String Tag = "PickingActivity";
	/**
	 * Used by the key listener and by every worker's handler; it is built in addWitget, so
	 * onCreate must run before any key event arrives.
	 */
	AQuery query;// 查询组件
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.e("Tag", "PickingActivity");
		//隐藏状态栏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		//隐藏标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		// This call comes after requestWindowFeature because a window feature must be requested
		// before content is added.
		setContentView(R.layout.picking);
		addWitget();
	};

	/**
	 * 加载组件
	 */
	public void addWitget() {
		query = new AQuery(this);
		// Selecting all on focus lets the next scan overwrite the previous code once focus returns
		// after a request.
		query.id(R.id.picking_item_edit).getEditText().setSelectAllOnFocus(true);
		EidtEnter();
	}
	/**
	 * One loading dialog is shown per Enter scan and is replaced by the next one.
	 */
	Dialog mDialog;// 等带框

	/**
	 * 扫描框回车事件
	 */
	public void EidtEnter() {
		query.id(R.id.picking_item_edit).getEditText()
		.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Acts only on the key-down of Enter, so the paired key-up does not send the scan
				// twice.
				if ((KeyEvent.KEYCODE_ENTER == keyCode)
						&& (event.getAction() == KeyEvent.ACTION_DOWN)) {
					String edit = query.id(R.id.picking_item_edit).getText()
							.toString().trim();
					// For blank input after trimming, no server call is made; the code shows a
					// warning and plays the alarm tone for about 500 ms while this thread sleeps.
					if (edit.equals("")) {
						Toast.makeText(
								PickingActivity.this,
								PickingActivity.this.getResources().getString(
										R.string.scan_PKG),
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
						mDialog = CommonM.addDialog(PickingActivity.this,
								R.layout.loading_process_dialog_anim);// 等带框
						// An empty LoadingNos means no order is confirmed yet, so the text is
						// looked up as a loading number (mode 0); otherwise it is sent as a
						// package ID under that order (mode 2).
						if (LoadingNos.equals("")) {
							new Thread(new PickingThread(PickingActivity.this, 0, edit)).start();

						} else {
							new Thread(new PickingThread(PickingActivity.this, 2, edit)).start();
						}
					}
				}
				// Returning false leaves the key unconsumed, so the view still gets its own Enter
				// handling.
				return false;
			}
		});
	}
	/** LoadingNo单号 */
	public String LoadingNos = "";

	/**
	 * 拣货部分线程
	 */
	public class PickingThread extends Thread {
		List<PickingEntity> pickList = null;// 拣货实体类集合，要拣货的信息
		JSONArray json = null;
		Context context;
		/**
		 * 0 looks up a loading number, 1 loads the pick list and 2 submits a package ID; any other
		 * value leaves json null and is reported as an error.
		 */
		int i;// 判断进入方法
		/**
		 * Holds a loading number in modes 0 and 1 and a package ID in mode 2.
		 */
		String LoadingNo = "";
		String ScanBy = "";

		public PickingThread(Context context, int i, String LoadingNo) {
			this.context = context;
			this.LoadingNo = LoadingNo;
			this.i = i;
			SharedPreferences sp1 = getSharedPreferences("User",
					Context.MODE_PRIVATE);
			// Null when no user name is saved under User; it is sent as the scanner name in mode
			// 2.
			ScanBy = sp1.getString("UserName", null);
		}

		@Override
		public void run() {
			// The looper is prepared here so the handler field, created when this object was
			// constructed on the UI thread, already belongs to the main looper; the worker looper
			// is quit before Looper.loop, so this thread ends after sending.
			Looper.prepare();
			Message mes = new Message();// 返回消息
			// 1.获取服务器装货号码信息
			if (i == 0) {
				json = CommonMethods
						.getShipping_Pick_getLoadingInfo(LoadingNo);
			} else if (i == 1) {
				// 2.获取服务器上的相关拣货信息
				pickList = CommonMethods.getShipping_Pick_getLeftInfo(LoadingNo);
			} else if (i == 2) {
				// 3.扫描PKGID，并生成托盘
				json = CommonMethods.getShipping_Pick_PackageID(
						LoadingNos, LoadingNo, ScanBy);
			}
			// Mode 1 fills pickList while the other modes fill json, so success is judged on
			// whichever one the mode set.
			if (i != 1) {
				if (json == null) {
					mes.arg1 = Common.ERROR;// 网络请求失败，服务器断开
				} else {
					mes.arg1 = Common.SUCCESS;

				}
			} else {
				if (pickList == null) {
					mes.arg1 = Common.ERROR;// 网络请求失败，服务器断开
				} else {
					mes.arg1 = Common.SUCCESS;

				}
			}
			handler.sendMessage(mes);
			Looper.myLooper().quit();
			Looper.loop();
		}

		/**
		 * Reads json, pickList, i and LoadingNo from the same instance the worker filled.
		 */
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.arg1 == Common.ERROR) {
					Toast.makeText(
							context,
							PickingActivity.this.getResources().getString(
									R.string.No_Internet), Toast.LENGTH_SHORT)
							.show();
				} else if (msg.arg1 == Common.SUCCESS) {
					if (i == 0) {
						// 1.获取服务器装货号码信息
						try {
							JSONObject strObject = json.getJSONObject(0);
							// Checks the serialized object for the text Rows; a reply without it
							// changes no views but still closes the dialog.
							if (strObject.toString().contains("Rows")) {
								if (strObject.getInt("Rows") == 1) {// 获取到一条信息
									// 获取数据给控件赋值
									query.id(R.id.picking_item_left_Ship)
											.text(strObject
													.getString("TruckOrder"));
									query.id(R.id.picking_item_left_Ships)
											.text(strObject
													.getString("ScanedPKGID")
													+ "/"
													+ strObject
															.getString("TotalPKGID"));
									query.id(R.id.picking_item_edit_no)
											.text(strObject
													.getString("ScanedPKGID")
													+ "/"
													+ strObject
															.getString("TotalPKGID"));
									// Storing the order switches every later scan to mode 2.
									LoadingNos = strObject
											.getString("TruckOrder");
									
									if(!LoadingNos.equals("")){
										// The list is reloaded with the scanned loading number,
										// not the TruckOrder just stored.
										new Thread(new PickingThread(context, 1, LoadingNo)).start();
									}
								} else {// 提示错误信息，并清空信息
									// Any Rows value other than 1 shows the server's Msg and
									// clears the order fields, but LoadingNos is left unchanged.
									Toast.makeText(context,
											strObject.getString("Msg"),
											Toast.LENGTH_SHORT).show();
									query.id(R.id.picking_item_left_Ship).text(
											"");
									query.id(R.id.picking_item_left_Ships).text(
											"");
									query.id(R.id.picking_item_edit_no).text("");
									//给出提示音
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
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else if (i == 1) {
						// 2.获取服务器上的相关拣货信息
						PickingAdapter adapter = new PickingAdapter(context,
								pickList);
						query.id(R.id.picking_list).adapter(adapter);// 拣货列表
					} else if (i == 2) {
						// 3.扫描条码后，生成托盘，返回相关信息
						try {
							JSONObject strObject = json.getJSONObject(0);
							if (strObject.toString().contains("Rows")) {
								if (strObject.getInt("Rows") == 1) {// 获取到一条信息
									// 获取数据给控件赋值
									query.id(R.id.picking_item_left_Rcv)
											.text(strObject
													.getString("ReceivingNo"));
									query.id(R.id.picking_item_left_Rcv_qty)
											.text(strObject
													.getString("TotalCtns"));
									query.id(R.id.picking_item_left_PID).text(
											LoadingNo);// 托盘号码
									query.id(R.id.picking_item_edit_no).text(
											strObject.getString("Process"));// 拣货信息
									if(!LoadingNo.equals("")){
										// Reloads the list for the stored order after each
										// accepted package.
										new Thread(new PickingThread(context, 1, LoadingNos)).start();
									}
									//判断单号是否拣货完毕
									String[] count =strObject.getString("Process").split("/");
									if(Integer.parseInt(count[0])==Integer.parseInt(count[1])){
										// Completion starts a new instance of this screen and
										// finishes this one, so the next scan begins at mode 0
										// with an empty LoadingNos.
										Intent intent = new Intent(PickingActivity.this,PickingActivity.class);
										startActivity(intent);
										finish();
										Toast.makeText(context,PickingActivity.this.getResources().getString(R.string.Picking)+":"+LoadingNos + "\n "+PickingActivity.this.getResources()
												.getString(R.string.submitted_OK), Toast.LENGTH_SHORT)
												.show();
										//给出提示音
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
								} else {// 提示错误信息，并清空信息
									// A rejected package clears only the receiving and pallet
									// fields; the order and its counts stay.
									Toast.makeText(context,
											strObject.getString("Msg"),
											Toast.LENGTH_SHORT).show();
									query.id(R.id.picking_item_left_Rcv).text(
											"");
									query.id(R.id.picking_item_left_Rcv_qty)
											.text("");
									query.id(R.id.picking_item_left_PID).text(
											"");
									//给出提示音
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
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
				// This runs for errors and for every mode. A mode 1 reply usually finds the dialog
				// already dismissed by the reply that started it, so it skips the refocus.
				if (mDialog.isShowing()) {
					mDialog.dismiss();
					//初始化焦点
					query.id(R.id.picking_item_edit).getEditText().requestFocus();
				}
			}
		};
	}
}
