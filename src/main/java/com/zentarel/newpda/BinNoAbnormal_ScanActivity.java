/*
 * Runs a handheld scanning screen that moves a scanned package from its current bin to a new one.
 * Pressing Enter in the user or device field saves the value and checks it through
 * NewUser_DeviceThread. Enter in the PKG ID field runs Moving_ScanThread case 0, which fills in
 * the source bin, stores ReceivingNo and moves focus to the target-bin field. Enter there runs
 * NewMoving_ScanThread case 2, which posts the move and leaves the screen on success. Every worker
 * makes its network call on a background thread and passes the result to a Handler built on the
 * main thread, which updates the views. EquipmentCollectThread and TpsEquipmentCollect share the
 * IsCollect, IsDevice and IsClose strings to decide which equipment prompt appears.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.zentarel.Adapter.Moving_ScanAdapter;
import com.zentarel.Common.CommonM;
import com.zentarel.Common.CommonMethods;
import com.zentarel.Entity.MovingScanEntity;
import com.zentarel.util.UserSpUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.zentarel.Common.Common;

public class BinNoAbnormal_ScanActivity extends Activity implements
		OnFocusChangeListener {
	private static final String Tag = "BinNoAbnormal_ScanActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.i("Tag", "BinNoAbnormal_ScanActivity");
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Must come before setContentView, because Android refuses window feature requests once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.binnoabnormal);
		// 获取公共参数
		hubCode = (String) UserSpUtils.get(BinNoAbnormal_ScanActivity.this,
				"HubCode", "");
		// hubCode feeds the available-list and bin-check requests, and scanBy feeds the package
		// lookup and the old-style bin update; a missing key gives an empty string.
		scanBy = (String) UserSpUtils.get(BinNoAbnormal_ScanActivity.this,
				"UserName", "");
		// Must run before the query calls below, because it creates query and binds every view
		// field and listener.
		AddWitget();
		// 读取身份记录
		SharedPreferences sp = getSharedPreferences("User", MODE_PRIVATE);
		// 获取值
		query.id(R.id.receiving_scan_user).text(sp.getString("UserName", null));
		// Restores the user and device last saved by the Enter handlers, so a returning operator
		// does not have to scan them again.
		query.id(R.id.receiving_scan_device).text(sp.getString("Device", null));
		// Starting focus on PKG ID makes onFocusChange highlight that label and show its scan tip.
		query.id(R.id.moving_scan_item_PKG_ID).getEditText().requestFocus();

	}

	/**
	 * The confirm button only closes the dialog. The close button plays the default ringtone,
	 * holds the click handler for about 1.5 s, stops the sound and shows a fresh dialog from the
	 * same builder. So the message keeps coming back until confirm is pressed.
	 */
	private void showNormalDialog(String Tips) {
		/* @setTitle 设置对话框标题 @setMessage 设置对话框消息提示 */
		final AlertDialog.Builder normalDialog = new AlertDialog.Builder(
				BinNoAbnormal_ScanActivity.this);
		normalDialog.setTitle("消息提示");
		normalDialog.setMessage(Tips);

		// 设置确定按钮
		normalDialog.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				});
		// 关闭时响铃提示，并再次显示对话框
		normalDialog.setNegativeButton("关闭",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						Uri uri = RingtoneManager
								.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
						Ringtone rt = RingtoneManager
								.getRingtone(getApplicationContext(), uri);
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
	 * Builds the equipment prompt with a text box for a scanned value, from which scanner line
	 * breaks are stripped. With IsCollect "1", the positive button sends CollectDevice with the
	 * typed value as the device, and the negative button sets IsDevice to "1". With any other
	 * IsCollect, the positive button sends ReturnDevice with the typed value in the bin slot and
	 * Device as the device, and the negative button sends UpdateEquipment.
	 */
	public void TpsEquipmentCollect(String Tilte, String ActionType,
			String OrderNo, String Device, String BinNo, String Pid) {
		final EditText inputServer = new EditText(this);
		android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(
				this);
		builder.setTitle(Tilte).setView(inputServer)
				.setNegativeButton(IsCollect.equals("1") ? "不使用设备" : "继续使用设备",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								if (!IsCollect.equals("1")) {
									new Thread(new EquipmentCollectThread(
											BinNoAbnormal_ScanActivity.this,
											"UpdateEquipment", OrderNo, BinNo,
											"", Pid, 6)).start();

								} else {
									IsDevice = "1";
								}
							}
						});
		builder.setPositiveButton(IsCollect.equals("1") ? "确认" : "扫描储位",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (IsCollect.equals("1")) {
							new Thread(new EquipmentCollectThread(
									BinNoAbnormal_ScanActivity.this,
									"CollectDevice", OrderNo, BinNo, inputServer
											.getText().toString()
											.replace("\n", ""), Pid, 2)).start();

						} else {
							new Thread(new EquipmentCollectThread(
									BinNoAbnormal_ScanActivity.this,
									"ReturnDevice", OrderNo, inputServer
											.getText().toString()
											.replace("\n", ""), Device, Pid, 3))
									.start();

						}
					}
				});
		// The two conditions exclude each other, so the dialog is shown at most once per call.
		// After the user declines a device (IsDevice "1"), prompts come back only while IsClose is
		// "1"; for example, IsDevice "1" with IsClose "0" shows nothing.
		if (!IsDevice.equals("1")) {
			builder.show();
		}
		if (IsDevice.equals("1") && IsClose.equals("1")) {
			builder.show();
		}
	}

	/**
	 * "1" switches TpsEquipmentCollect to its collect buttons, and any other value switches it to
	 * its return buttons. After a successful move, the return reminder fires only when this is
	 * "2". Only EquipmentCollectThread's handler sets it.
	 */
	private String IsCollect = "0";
	/**
	 * Set to "1" by the decline button and never reset here, so it stays in force for the rest of
	 * this activity instance.
	 */
	private String IsDevice = "0";
	/**
	 * Copied from the server's IsClose field when the equipment check reports RowsID 1.
	 */
	private String IsClose = "0";

	/**
	 * Binds the views kept as fields before editGetFoucs installs listeners, because several
	 * listeners read these fields.
	 */
	public void AddWitget() {
		query = new AQuery(this);
		final TextView title = (TextView) findViewById(R.id.title);
		// The title works as a back button; the soft keyboard is hidden first so it does not stay
		// on the next screen.
		title.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 隐藏虚拟键盘
				((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
						.hideSoftInputFromWindow(v.getWindowToken(),
								InputMethodManager.HIDE_NOT_ALWAYS);
				onBackPressed();
			}
		});
		tv_receiving_scan_user = (TextView) findViewById(R.id.tv_receiving_scan_user);
		tv_receiving_scan_device = (TextView) findViewById(R.id.tv_receiving_scan_device);
		receiving_scan_device_confirm = (TextView) findViewById(R.id.receiving_scan_device_confirm);
		tv_receiving_scan_PKG_ID = (TextView) findViewById(R.id.tv_receiving_scan_PKG_ID);
		tv_moving_scan_item_To_Loc = (TextView) findViewById(R.id.tv_moving_scan_item_To_Loc);
		myListView = (ListView) findViewById(R.id.moving_scan_searchlist_ID);
		moving_scan_item_To_Loc = (EditText) findViewById(R.id.moving_scan_item_To_Loc);
		moving_scan_item_PKG_ID = (EditText) findViewById(R.id.moving_scan_item_PKG_ID);
		moving_scan_item_From = (EditText) findViewById(R.id.moving_scan_item_From);
		moving_scan_btnsearch_list = (Button) findViewById(R.id.moving_scan_btnsearch_list);
		editGetFoucs();
	}

	/**
	 * query.id(...) retargets this one shared helper, so every chain selects its view before
	 * reading or writing it.
	 */
	AQuery query;
	private ListView myListView;
	/**
	 * The loading dialog is replaced before each request that shows one and dismissed by the
	 * worker handlers. The quick search never creates one, so handlers must allow it to be stale
	 * or null.
	 */
	private Dialog mDialog;

	/**
	 * Connects the four scan fields to onFocusChange and installs the Enter handlers that drive
	 * the scan sequence from user to device to package to target bin.
	 */
	public void editGetFoucs() {
		query.id(R.id.receiving_scan_user).getEditText()
				.setOnFocusChangeListener(this);
		query.id(R.id.receiving_scan_device).getEditText()
				.setOnFocusChangeListener(this);
		query.id(R.id.moving_scan_item_PKG_ID).getEditText()
				.setOnFocusChangeListener(this);
		query.id(R.id.moving_scan_item_To_Loc).getEditText()
				.setOnFocusChangeListener(this);
		// The device confirm control only moves on to the PKG ID field; it sends no request.
		query.id(R.id.receiving_scan_device_confirm).clicked(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						query.id(R.id.moving_scan_item_PKG_ID).getEditText()
								.requestFocus();
					}
				});
		// 扫描人员
		query.id(R.id.receiving_scan_user).getEditText()
				.setOnKeyListener(new OnKeyListener() {
					// Acts only on Enter key-down, so the matching key-up does not start a second
					// check. Returning true stops the system's own Enter handling.
					public boolean onKey(View v, int keyCode, KeyEvent event) {
						// 如果是回车键去掉系统默认的处理事件
						if (KeyEvent.KEYCODE_ENTER == keyCode
								&& event.getAction() == KeyEvent.ACTION_DOWN) {
							// The user is saved before the server check, so even a rejected value
							// is restored the next time the screen opens.
							String user = query.id(R.id.receiving_scan_user)
									.getText().toString().trim();
							// 保存身份值
							SharedPreferences sp = getSharedPreferences("User",
									MODE_PRIVATE);
							// 存入数据
							sp.edit().putString("UserName", user).commit();
							// Shown here and dismissed by NewUser_DeviceThread's handler when the
							// result arrives.
							mDialog = CommonM.addDialog(
									BinNoAbnormal_ScanActivity.this,
									R.layout.loading_process_dialog_anim);
							// 检验条形码是否存在
							NewUser_DeviceThread newReceiving_scanThread1 = new NewUser_DeviceThread();
							newReceiving_scanThread1.setUser(user);
							// 0 selects the user check in NewUser_DeviceThread; the device branch
							// uses 1.
							newReceiving_scanThread1.setI(0);
							new Thread(newReceiving_scanThread1).start();
							return true;
						}

						return false;
					}
				});
		// 设备号码
		query.id(R.id.receiving_scan_device).getEditText()
				.setOnKeyListener(new OnKeyListener() {
					public boolean onKey(View v, int keyCode, KeyEvent event) {
						// 如果是回车键去掉系统默认的处理事件
						if (KeyEvent.KEYCODE_ENTER == keyCode
								&& event.getAction() == KeyEvent.ACTION_DOWN) {
							// 获取条形码
							String device = query.id(R.id.receiving_scan_device)
									.getText().toString().trim();
							// Saves the whole trimmed field, including any earlier ";"-separated
							// scans, before the separator is added.
							SharedPreferences sp1 = getSharedPreferences(
									"User", MODE_PRIVATE);
							// 存入数据
							sp1.edit().putString("Device", device).commit();
							// 显示扫描过的条形码
							query.id(R.id.receiving_scan_device).text(
									device + ";");
							// Appends ";" and then takes the last non-empty piece. Example: field
							// "A;B" becomes "A;B;" and splits into ["A","B"], so "B" is checked.
							// An empty field becomes ";", which splits to an empty array.
							String[] devices = query
									.id(R.id.receiving_scan_device).getText()
									.toString().trim().split(";");
							// 获取光标移动焦点
							EditText et = (EditText) findViewById(R.id.receiving_scan_device);
							// 将光标移动最后一个文字
							et.setSelection(et.getText().length());
							// An empty split or an empty last piece starts no request; the text is
							// selected so the next scan replaces it.
							if (devices.length > 0
									&& !"".equals(devices[devices.length - 1])) {
								mDialog = CommonM.addDialog(
										BinNoAbnormal_ScanActivity.this,
										R.layout.loading_process_dialog_anim);
								// 检验条形码是否存在
								NewUser_DeviceThread newReceiving_scanThread2 = new NewUser_DeviceThread();
								newReceiving_scanThread2
										.setDevice(devices[devices.length - 1]);
								newReceiving_scanThread2.setI(1);
								new Thread(newReceiving_scanThread2).start();
							} else {
								query.id(R.id.receiving_scan_device)
										.getEditText().selectAll();
							}
							return true;
						}

						return false;
					}
				});
		// 储位码
		moving_scan_item_To_Loc.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// 如果是回车键去掉系统默认的处理事件
				if (KeyEvent.KEYCODE_ENTER == keyCode
						&& event.getAction() == KeyEvent.ACTION_DOWN) {
					// 获取条形码
					String BinNo = moving_scan_item_To_Loc.getText().toString()
							.trim();
					// An empty target bin keeps focus here and only shows a toast.
					if (BinNo.equals("")) {
						moving_scan_item_To_Loc.requestFocus();
						Toast.makeText(BinNoAbnormal_ScanActivity.this,
								getResources().getString(R.string.no_board_num),
								Toast.LENGTH_SHORT).show();
					} else {
						// Dismissed by NewMoving_ScanThread's handler.
						mDialog = CommonM.addDialog(
								BinNoAbnormal_ScanActivity.this,
								R.layout.loading_process_dialog_anim);
						// User and device come from the fields at scan time, not from the saved
						// preferences.
						String user = query.id(R.id.receiving_scan_user)
								.getText().toString().trim();
						String device = query.id(R.id.receiving_scan_device)
								.getText().toString().trim();
						// 更新储位
						new Thread(new NewMoving_ScanThread(
								BinNoAbnormal_ScanActivity.this,
								moving_scan_item_PKG_ID.getText().toString().trim(), BinNo,
								moving_scan_item_From.getText().toString(), 2, user, device)).start();
						// Focus moves back to PKG ID straight away, before the update result
						// arrives.
						moving_scan_item_PKG_ID.requestFocus();
					}
				}
				// Returns false even after handling Enter, so the default Enter processing also
				// runs; every other key also falls through.
				return false;
			}
		});
		// 物料查询
		moving_scan_item_PKG_ID.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// 如果是回车键去掉系统默认的处理事件
				if (KeyEvent.KEYCODE_ENTER == keyCode
						&& event.getAction() == KeyEvent.ACTION_DOWN) {
					// 获取条形码
					String pkg_id = moving_scan_item_PKG_ID.getText()
							.toString().trim();
					// An empty PKG ID only shows a toast and sends no lookup.
					if (pkg_id.equals("")) {
						Toast.makeText(
								BinNoAbnormal_ScanActivity.this,
								getResources().getString(R.string.no_board_num),
								Toast.LENGTH_SHORT).show();
					} else {
						mDialog = CommonM.addDialog(
								BinNoAbnormal_ScanActivity.this,
								R.layout.loading_process_dialog_anim);
						// Case 0 looks up the package; its handler fills the From field and
						// ReceivingNo, which the later bin update needs.
						new Thread(new Moving_ScanThread(
								BinNoAbnormal_ScanActivity.this, pkg_id, 0))
								.start();
					}
					// Consumes Enter whether or not the field was empty, so focus does not move on
					// by itself.
					return true;
				}
				return false;
			}
		});
		// 快速搜索
		moving_scan_btnsearch_list.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Case 1 loads available bins for hubCode with no loading dialog.
				new Thread(new Moving_ScanThread(
						BinNoAbnormal_ScanActivity.this, 1)).start();
			}
		});
	}

	private Button moving_scan_btnsearch_list;
	/**
	 * Background worker picked by i: 0 looks up a package, 1 lists available bins, 2 updates a bin
	 * and 3 checks a bin. run makes the call and posts a Message whose arg1 is SUCCESS when the
	 * result is non-null and ERROR otherwise; handler then reads json or modellist. Although it
	 * extends Thread, callers wrap it in new Thread(...) and use it as a Runnable.
	 */
	@SuppressLint("HandlerLeak")
	public class Moving_ScanThread extends Thread {
		Context context;
		String PackageID;
		String BinNo;
		String BinNoFrom;
		int i = 0;
		JSONArray json = null;
		String ScanBy;

		public Moving_ScanThread(Context context, String PackageID, int i) {
			this.context = context;
			this.PackageID = PackageID;
			this.i = i;
		}

		public Moving_ScanThread(Context context, String PackageID,
				String BinNo, String BinNoFrom, int i) {
			this.context = context;
			this.PackageID = PackageID;
			this.BinNo = BinNo;
			this.BinNoFrom = BinNoFrom;
			this.i = i;
		}

		public Moving_ScanThread(Context context, int i) {
			this.context = context;
			this.i = i;
		}

		/**
		 * Keeps only BinNo and i; case 3 in run sends the activity's hubCode field.
		 */
		public Moving_ScanThread(Context context, String BinNo, String HubCode,
				int i) {
			this.context = context;
			this.BinNo = BinNo;
			this.i = i;
		}

		/**
		 * A no-argument Handler binds to the Looper of the thread that builds this object. Every
		 * instance here is built on the main thread, so handleMessage may touch views.
		 */
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.arg1 == Common.SUCCESS) {
					// res返回结果数据
					JSONObject strObject;
					try {
						switch (i) {
						case 0:
							// An empty array makes getJSONObject throw JSONException. It is caught
							// below, and the loading dialog is still dismissed.
							strObject = json.getJSONObject(0);
							// Rows 0 means the server rejected the package; Msg holds its
							// explanation.
							if (strObject.getInt("Rows") == 0) {
								showNormalDialog(strObject.getString("Msg"));
								moving_scan_item_PKG_ID.requestFocus();
							} else {
								// 原储位
								BinNoFrom = strObject.getString("FromBin");
								// 单号
								ReceivingNo = strObject.getString("ReceivingNo");
								moving_scan_item_From.setText(BinNoFrom);
								moving_scan_item_To_Loc.requestFocus();
								// Only package ids with no "c" in any letter case trigger the
								// equipment check. For example, "P123" starts it, while "C123"
								// lowercases to "c123" and skips it.
								if (!PackageID.toLowerCase().contains("c")) {
									new Thread(new EquipmentCollectThread(
											BinNoAbnormal_ScanActivity.this,
											"PDAMoving", "", "", "", PackageID,
											0)).start();
								}
							}
							break;
						case 1:
							// An empty list leaves the previous adapter, and so the previous rows,
							// in place.
							if (modellist.size() > 0) {
								adapter = new Moving_ScanAdapter(
										BinNoAbnormal_ScanActivity.this,
										modellist);
								myListView.setAdapter(adapter);
							}
							break;
						case 2:
							strObject = json.getJSONObject(0);
							if (strObject.getInt("Rows") == 0) {
								showNormalDialog(strObject.getString("Msg"));
							} else {
								Toast.makeText(
										context,
										getResources().getString(
												R.string.resultmove),
										Toast.LENGTH_SHORT).show();
								moving_scan_item_PKG_ID.setText("");
								moving_scan_item_From.setText("");
								moving_scan_item_To_Loc.setText("");
								moving_scan_item_PKG_ID.requestFocus();
								// A null adapter clears the bin list after a move.
								adapter = null;
								myListView.setAdapter(adapter);
								// The return reminder runs only for ids without "c" and only while
								// IsCollect is "2".
								if (!PackageID.toLowerCase().contains("c")
										&& IsCollect.equals("2")) {
									IsCollect = "2";
									TpsEquipmentCollect("归还设备提醒","PDAMoving", "", "","",PackageID);
								}
							}
							break;
						case 3:
							strObject = json.getJSONObject(0);
							if (strObject.getInt("Rows") == 0) {
								Toast toast = Toast
										.makeText(
												getApplicationContext(),
												""
														+ strObject
																.getString("Msg"),
												Toast.LENGTH_LONG);
								toast.setGravity(Gravity.CENTER, 0, 0);
								// Assumes the toast's default view is a LinearLayout, so the
								// sad-face image can be inserted at index 0 above the text.
								LinearLayout toastView = (LinearLayout) toast
										.getView();
								ImageView imageCodeProject = new ImageView(
										getApplicationContext());
								imageCodeProject
										.setImageResource(R.drawable.cry);
								toastView.addView(imageCodeProject, 0);
								toast.show();
								moving_scan_item_To_Loc.selectAll();
								moving_scan_item_To_Loc.requestFocus();
								// The early return skips the dismiss calls at the end of
								// handleMessage, so the dialog is dismissed here.
								if (mDialog.isShowing()) {
									mDialog.dismiss();
								}
								return;
							}
							String pkg_id = moving_scan_item_PKG_ID.getText()
									.toString().trim();
							String BinNo = moving_scan_item_To_Loc.getText()
									.toString().trim();
							// A passed check chains straight into case 2, using the current field
							// texts and this worker's BinNoFrom.
							new Thread(new Moving_ScanThread(
									BinNoAbnormal_ScanActivity.this, pkg_id,
									BinNo, BinNoFrom, 2)).start();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// 快速搜索不显示加载框
					if (mDialog != null && mDialog.isShowing()) {
						mDialog.dismiss();
					}
				} else { // 网络异常
					// Any ERROR result, meaning a null reply, is reported as a network problem.
					showNormalDialog(getResources().getString(
							R.string.No_Internet));
				}
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				}
			}
		};

		@Override
		public void run() {
			// If i matches no case, arg1 keeps its default of 0.
			Message mes = new Message();
			switch (i) {
			case 0:
				json = CommonMethods.getHub_Location_GetPackageInfo(PackageID,
						scanBy);
				// 服务器异常
				if (json == null) {
					mes.arg1 = Common.ERROR;
				} else {
					mes.arg1 = Common.SUCCESS;
				}
				break;
			case 1:
				modellist = CommonMethods
						.getHub_Location_GetAvailableList(hubCode);
				// 服务器异常
				if (modellist == null) {
					mes.arg1 = Common.ERROR;
				} else {
					mes.arg1 = Common.SUCCESS;
				}
				break;
			case 2:
				// ReceivingNo comes from the last successful package lookup and is shared through
				// the activity field.
				json = CommonMethods.getHub_Location_UpdateBinNo(ReceivingNo,
						PackageID, BinNoFrom, BinNo, scanBy);
				// 服务器异常
				if (json == null) {
					mes.arg1 = Common.ERROR;
				} else {
					mes.arg1 = Common.SUCCESS;
				}
				break;
			case 3:
				json = CommonMethods.getHub_Location_CheckBinNo(BinNo, hubCode,
						scanBy);
				// 服务器异常
				if (json == null) {
					mes.arg1 = Common.ERROR;
				} else {
					mes.arg1 = Common.SUCCESS;
				}
				break;
			}
			handler.sendMessage(mes);
		}
	}

	/**
	 * Same pattern as Moving_ScanThread, but the bin update (2) and the large bin check (3) also
	 * send the user and device read from the scan fields.
	 */
	@SuppressLint("HandlerLeak")
	public class NewMoving_ScanThread extends Thread {
		Context context;
		String PackageID;
		String BinNo;
		String BinNoFrom;
		int i = 0;
		JSONArray json = null;
		String user;
		String device;

		public NewMoving_ScanThread(Context context, String PackageID,
				String BinNo, String BinNoFrom, int i, String user, String device) {
			this.context = context;
			this.PackageID = PackageID;
			this.BinNo = BinNo;
			this.BinNoFrom = BinNoFrom;
			this.i = i;
			this.user = user;
			this.device = device;
		}

		public NewMoving_ScanThread(Context context, String BinNo,
				String HubCode, int i, String user, String device) {
			this.context = context;
			this.BinNo = BinNo;
			this.i = i;
			this.user = user;
			this.device = device;
		}

		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.arg1 == Common.SUCCESS) {
					// res返回结果数据
					JSONObject strObject;
					try {
						switch (i) {
						case 2:
							strObject = json.getJSONObject(0);
							if (strObject.getInt("Rows") == 0) {
									showNormalDialog(strObject
											.getString("Msg"));
							} else {
								// On success the fields and list are cleared, an alarm plays for
								// 500 ms while the handler pauses, and onBackPressed leaves the
								// screen. So one move ends the session, while Rows 0 keeps the
								// screen open with the server message.
								Toast.makeText(
										context,
										getResources().getString(
												R.string.resultmove),
										Toast.LENGTH_SHORT).show();
								moving_scan_item_PKG_ID.setText("");
								moving_scan_item_From.setText("");
								moving_scan_item_To_Loc.setText("");
								moving_scan_item_PKG_ID.requestFocus();
								adapter = null;
								myListView.setAdapter(adapter);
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
								onBackPressed();
							}
							break;
						case 3:
							// Mirrors Moving_ScanThread case 3, but chains into this class's case
							// 2 so the user and device are sent too.
							strObject = json.getJSONObject(0);
							if (strObject.getInt("Rows") == 0) {
								Toast toast = Toast
										.makeText(
												getApplicationContext(),
												""
														+ strObject
																.getString("Msg"),
												Toast.LENGTH_LONG);
								toast.setGravity(Gravity.CENTER, 0, 0);
								LinearLayout toastView = (LinearLayout) toast
										.getView();
								ImageView imageCodeProject = new ImageView(
										getApplicationContext());
								imageCodeProject
										.setImageResource(R.drawable.cry);
								toastView.addView(imageCodeProject, 0);
								toast.show();
								moving_scan_item_To_Loc.selectAll();
								moving_scan_item_To_Loc.requestFocus();
								if (mDialog.isShowing()) {
									mDialog.dismiss();
								}
								return;
							}
							String user = query.id(R.id.receiving_scan_user)
									.getText().toString().trim();
							String device = query.id(R.id.receiving_scan_device)
									.getText().toString().trim();
							String pkg_id = moving_scan_item_PKG_ID.getText()
									.toString().trim();
							String BinNo = moving_scan_item_To_Loc.getText()
									.toString().trim();
							new Thread(new NewMoving_ScanThread(
									BinNoAbnormal_ScanActivity.this, pkg_id,
									BinNo, BinNoFrom, 2, user, device)).start();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// Unlike the other handlers this has no null check; it relies on the To_Loc
					// handler having created mDialog before the worker started.
					if (mDialog.isShowing()) {
						mDialog.dismiss();
					}
				} else { // 网络异常
					showNormalDialog(getResources().getString(
							R.string.No_Internet));
				}
				if (mDialog.isShowing()) {
					mDialog.dismiss();
				}
			}
		};

		@Override
		public void run() {
			Message mes = new Message();
			switch (i) {
			case 2:
				// The value from Shippingzc.getMacAddr() goes with the update to identify the
				// handset.
				String mac = Shippingzc.getMacAddr();
				// The package id is read from the PKG ID field when run executes, not taken from
				// the PackageID passed in.
				json = CommonMethods.getHub_Location_UpdateBinNoNew(ReceivingNo,
						moving_scan_item_PKG_ID.getText().toString().trim(),
						BinNoFrom, BinNo, user, device, mac, "2");
				// 服务器异常
				if (json == null) {
					mes.arg1 = Common.ERROR;
				} else {
					mes.arg1 = Common.SUCCESS;
				}
				break;
			case 3:
				// Sends the activity's hubCode, not a constructor argument.
				json = CommonMethods.getHub_Location_CheckBinNoLarge(BinNo,
						hubCode,user,device,PackageID);
				// 服务器异常
				if (json == null) {
					mes.arg1 = Common.ERROR;
				} else {
					mes.arg1 = Common.SUCCESS;
				}
				break;
			}
			handler.sendMessage(mes);
		}
	}

	/**
	 * Set by the package lookup and sent with every bin update, so a PKG ID must be looked up
	 * before a target bin is scanned.
	 */
	private String ReceivingNo;
	private EditText moving_scan_item_PKG_ID;
	private EditText moving_scan_item_To_Loc;
	private EditText moving_scan_item_From;
	/**
	 * Written by the quick-search worker thread and read by its handler after the posted message
	 * arrives.
	 */
	private List<MovingScanEntity> modellist;
	private String hubCode;

	private Moving_ScanAdapter adapter;
	private String scanBy;

	/**
	 * Equipment worker picked by i: 0 checks after a package lookup, 2 collects a device, 3
	 * returns one and 6 sends UpdateEquipment. Its handler rewrites IsCollect, and sometimes
	 * IsClose, and may reopen TpsEquipmentCollect. Unlike the other workers it never touches the
	 * loading dialog.
	 */
	@SuppressLint("HandlerLeak")
	public class EquipmentCollectThread extends Thread {
		Context context;
		String _ActionType;
		String _OrderNo;
		String _Device;
		String _BinNo;
		/**
		 * Read when the worker is built, so it reflects the user last saved by the user-field
		 * Enter handler.
		 */
		String _ScanBy = getSharedPreferences("User", MODE_PRIVATE).getString(
				"UserName", null);
		int i = 0;
		JSONArray json = null;
		String _Pid;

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

		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.arg1 == Common.SUCCESS) {
					// res返回结果数据
					JSONObject strObject;
					try {
						switch (i) {
						case 0:
							strObject = json.getJSONObject(0);
							// IsStill is checked before RowsID. For example, IsStill 1 opens the
							// return-style prompt with the server's Mag text as title, whatever
							// RowsID holds.
							if (strObject.getInt("IsStill") == 1) {
								IsCollect = "2";
								// EquipmentName goes into TpsEquipmentCollect's Device slot, which
								// its ReturnDevice button sends.
								TpsEquipmentCollect(strObject.getString("Mag"),
										"PDAMoving", _OrderNo, strObject
												.getString("EquipmentName"),
										"", _Pid);
							} else if (strObject.getInt("RowsID") == 1) {
								IsClose = strObject.getString("IsClose");
								IsCollect = "1";
								TpsEquipmentCollect("设备使用提醒", "PDAMoving", _OrderNo, strObject.getString("EquipmentName"),
										"",_Pid);
							} else if (strObject.getInt("RowsID") == 4) {
								IsCollect = "2";
							} else {
								IsCollect = "0";
							}
							break;

						case 2:
							strObject = json.getJSONObject(0);
							// A positive RowsID after a collect sets IsCollect to "1" and shows
							// the collect prompt again with the server's message; otherwise
							// IsCollect becomes "2".
							if (strObject.getInt("RowsID") > 0) {
								IsCollect = "1";
								TpsEquipmentCollect(strObject.getString("Mag"),
										"PDAMoving", _OrderNo, strObject
												.getString("EquipmentName"),
										"", _Pid);
							} else {
								IsCollect = "2";
							}
							break;
						case 3:
							strObject = json.getJSONObject(0);
							// A positive RowsID after a return keeps the return prompt open with
							// IsCollect "2"; otherwise IsCollect resets to "0".
							if (strObject.getInt("RowsID") > 0) {
								IsCollect = "2";
								TpsEquipmentCollect(strObject.getString("Mag"),
										"PDAMoving", _OrderNo, strObject
												.getString("EquipmentName"),
										"", _Pid);
							} else {
								IsCollect = "0";
							}
							break;
						case 6:
							// After UpdateEquipment, IsCollect becomes "2" without reading the
							// reply.
							IsCollect = "2";
							break;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else { // 网络异常
					showNormalDialog(getResources().getString(
							R.string.No_Internet));
				}
			}
		};

		@Override
		public void run() {
			Message mes = new Message();
			switch (i) {

			case 0:
				// Cases 0, 2 and 3 send "PDAMoving" as the first argument with their own action,
				// while case 6 sends "UpdateEquipment" for both.
				json = CommonMethods.getEquipmentCollect("PDAMoving",
						"PDAMoving", _OrderNo, _Device, _BinNo, _ScanBy, _Pid);
				if (json == null) {
					mes.arg1 = Common.ERROR;
				} else {
					mes.arg1 = Common.SUCCESS;
				}
				break;
			case 2:
				json = CommonMethods.getEquipmentCollect("PDAMoving",
						"CollectDevice", _OrderNo, _Device, _BinNo, _ScanBy,
						_Pid);
				if (json == null) {
					mes.arg1 = Common.ERROR;
				} else {
					mes.arg1 = Common.SUCCESS;
				}
				break;
			case 3:
				json = CommonMethods.getEquipmentCollect("PDAMoving",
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
	}

	private TextView tv_receiving_scan_user;
	private TextView tv_receiving_scan_device;
	private TextView receiving_scan_device_confirm;
	private TextView tv_receiving_scan_PKG_ID;
	private TextView tv_moving_scan_item_To_Loc;
	private TextView btn_updatebinno;
	private TextView btn_sacnqrcode;

	/**
	 * Highlights the label of the field that gained focus and updates the tip line. Losing focus
	 * only clears the device confirm highlight.
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Cleared on every focus change, so the confirm control is highlighted only while the
		// device field has focus.
		receiving_scan_device_confirm.setSelected(false);
		switch (v.getId()) {
		case R.id.receiving_scan_user:
			if (hasFocus) {
				query.id(R.id.receiving_scan_tips).text("請掃描員工");
				tv_receiving_scan_user.setSelected(true);
				tv_receiving_scan_device.setSelected(false);
				tv_receiving_scan_PKG_ID.setSelected(false);
				tv_moving_scan_item_To_Loc.setSelected(false);
			}
			break;
		case R.id.receiving_scan_device:
			if (hasFocus) {
				query.id(R.id.receiving_scan_tips).text("請掃描設備");
				tv_receiving_scan_user.setSelected(false);
				tv_receiving_scan_device.setSelected(true);
				receiving_scan_device_confirm.setSelected(true);
				tv_receiving_scan_PKG_ID.setSelected(false);
				tv_moving_scan_item_To_Loc.setSelected(false);
			}
			break;
		case R.id.moving_scan_item_PKG_ID:
			if (hasFocus) {
				query.id(R.id.receiving_scan_tips).text("請掃描PKGID");
				tv_receiving_scan_user.setSelected(false);
				tv_receiving_scan_device.setSelected(false);
				tv_receiving_scan_PKG_ID.setSelected(true);
				tv_moving_scan_item_To_Loc.setSelected(false);
			}
			break;
		case R.id.moving_scan_item_To_Loc:
			if (hasFocus) {
				query.id(R.id.receiving_scan_tips).text("請掃描To_Loc");
				tv_receiving_scan_user.setSelected(false);
				tv_receiving_scan_device.setSelected(false);
				tv_receiving_scan_PKG_ID.setSelected(false);
				tv_moving_scan_item_To_Loc.setSelected(true);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Checks a scanned user (i 0) or device (i 1) with the server. Callers set the value and i
	 * through the setters before starting it.
	 */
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

		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.arg1 == Common.SUCCESS) {
					// res返回结果数据
					JSONObject strObject;
					try {
						strObject = json.getJSONObject(0);
						// Rows 0 shows the server Msg and returns focus to the field that failed.
						// Rows 1 is accepted with no UI change, and any other value is ignored.
						switch (strObject.getInt("Rows")) {
						case 0:
							switch (i) {
							case 0:
								showNormalDialog(strObject.getString("Msg"));
								query.id(R.id.receiving_scan_user).getEditText()
										.requestFocus();
								break;
							case 1:
								showNormalDialog(strObject.getString("Msg"));
								query.id(R.id.receiving_scan_device)
										.getEditText().selectAll();
								query.id(R.id.receiving_scan_device)
										.getEditText().requestFocus();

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

				} else { // 网络异常
					showNormalDialog(getResources()
							.getString(R.string.No_Internet));
				}
				// This worker is started only after mDialog has been created, so the dialog is
				// there to dismiss.
				if (mDialog.isShowing()) {
					mDialog.dismiss();
				}
			}
		};

		@Override
		public void run() {
			Message mes = new Message();
			// With any other i, json stays null and the result is reported as ERROR.
			switch (i) {
			case 0:
				json = CommonMethods.getReceiving_User(user);
				break;
			case 1:
				json = CommonMethods.getReceiving_Device(device);
				break;
			}
			// 服务器异常
			if (json == null) {
				mes.arg1 = Common.ERROR;
			} else {
				mes.arg1 = Common.SUCCESS;
			}
			handler.sendMessage(mes);
		}
	}
}
