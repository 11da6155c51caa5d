/*
 * Runs a truck-loading scan screen: the operator and device fields are checked against the server,
 * a scanned truck order loads its package counts, and each later package scan is checked and then
 * marked as loaded. Network work runs on Thread subclasses, and their Handlers, built on the UI
 * thread that creates them, apply the JSON replies to the views. LoadTruckThread's mode number
 * picks both the request and the reply handling, and its replies start more threads: order info
 * leads to the unloaded list, and a flag update leads to completion once LeftPkgs reaches 0.
 * Fields such as TruckNo, ScanBys, Num and IsCollect carry state between these steps, and a
 * TruckNo starting with D selects the OfD server calls. Photos are saved in a folder per package,
 * shown in a grid and uploaded after a pallet's load flag is set.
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
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.zentarel.Adapter.PickingAdapter;
import com.zentarel.Common.Common;
import com.zentarel.Common.CommonM;
import com.zentarel.Common.CommonMethods;
import com.zentarel.Entity.PickingEntity;
import com.zentarel.Entity.Scan;
import com.zentarel.Model.ProjectActionModel;
import com.zentarel.View.DialogView;
import com.zentarel.util.PhotoAsyncTask;
import com.zentarel.util.ProjectActionAsyncTask;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({ "DefaultLocale", "CutPasteId" })
public class Load_TruckActivity extends Activity implements View.OnFocusChangeListener {

	private static final String Tag = "Load_TruckActivity";

	public String LoadingNos = "";
	// The loaded truck order, empty when none is loaded. Many branches test it for "" first and
	// then read its first letter, so the substring(0, 1) calls never run on an empty value.
	public String TruckNo = "";
	// Equipment state written by EquipmentCollectThread's handler as "0", "1" or "2".
	// TpsEquipmentCollect reads "1" to choose its button labels and the requests they send.
	public String IsCollect = "";
	// Operator name loaded from the "User" preferences in addWitget. RemoveThread overwrites it
	// with the text of the user field, and later trace records then use that value.
	public String ScanBys = "";
	public String PKG_ID = "";
	// Order number passed in the intent extra "TruckOrder", or null when the caller sent none.
	public String TruckOrderD = "";
	// Becomes "1" when the operator picks "不使用设备". After that, TpsEquipmentCollect only shows its
	// prompt when IsClose is also "1".
	public String IsDevice = "0";
	// Copied from the IsClose field of the equipment reply in mode 0.
	public String IsClose = "0";
	// The most recent image preview dialog created by the static addDialog.
	static Dialog mDialogs;
	AQuery query;
	// Progress dialog that is shown before most network threads and dismissed by their handlers.
	Dialog mDialog;
	EditText load_truck_item_edit;
	// TotalPkgs of the loaded order, passed to each DialogView popup.
	int allCount = 0;
	LinearLayout linearLayout;
	LinearLayout load_truck_linear;
	Button load_truck_ScanList;
	Button load_truck_UnscannedList;
	private TextView receiving_scan_device_confirm;
	private TextView tv_receiving_scan_user;
	private TextView tv_receiving_scan_device;
	// Package ID whose photo folder is active. Package scans and the photo button set it, and
	// addGridView and uploadPhoto read path + Num.
	public String Num;
	// Full path that the camera was asked to write the current picture to.
	public String fileName = "";

	private GridView mGridView;
	private TextView btn_abnormal;
	// Set to true when an order loads, so that the next unloaded-list reply opens one DialogView
	// and then sets it back to false.
	boolean state = true;
	// Choice in DeletDialog: true removes one package, false removes every package on the order.
	boolean singlestate = true;
	// Root of the photo folders. Each package gets a subfolder named by its ID, for example path +
	// "P001".
	private final String path = "/sdcard/PDA/Load_Truck/";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.e("Tag", "Load_TruckActivity");
		TruckOrderD = getIntent().getStringExtra("TruckOrder");
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Android requires requestWindowFeature before setContentView; called later, it throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.load_truck);
		// addWitget creates query, so it must run before the query calls below.
		addWitget();
		SharedPreferences sp = getSharedPreferences("User", Context.MODE_PRIVATE);
		// Restores the last operator and device stored under the "User" preferences; a missing key
		// leaves the field empty.
		query.id(R.id.receiving_scan_user).text(sp.getString("UserName", null));
		query.id(R.id.receiving_scan_device).text(sp.getString("Device", null));
		query.id(R.id.load_truck_item_left_Truck).getEditText().requestFocus();
		// An order number passed in by the caller is only placed in the scan field; the operator
		// still presses Enter to submit it.
		if (TruckOrderD != null) {
			query.id(R.id.load_truck_item_edits).text(TruckOrderD);
		}

		btn_abnormal = (TextView) findViewById(R.id.btn_abnormal);
		btn_abnormal.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Abnormal feedback needs a loaded order; otherwise a prompt asks the operator to
				// scan a TXT or D order first.
				if (!TruckNo.equals("")) {
					Intent intent = new Intent();
					intent.setClass(Load_TruckActivity.this, ShippingAbnormalfeedback.class);
					intent.putExtra("TruckNo", TruckNo);
					startActivity(intent);
					overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
				} else {
					showNormalDialog("请优先扫描TXT或D单，在进行反馈异常");
				}

			}
		});
	}

	// 提示是否建设设备使用
	public void TpsEquipmentCollect(String Tilte, String ActionType, final String OrderNo, final String Device,
			final String BinNo, final String Pid) {

		// With IsCollect "1", the negative button sets IsDevice to "1" and the positive button
		// sends CollectDevice with the typed text as the device. Otherwise the negative button
		// sends UpdateEquipment (mode 6) and the positive button sends ReturnDevice with the typed
		// text as the bin. Any newline in the typed text is removed first.
		final EditText inputServer = new EditText(this);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(Tilte).setView(inputServer).setNegativeButton(
				IsCollect.equals("1") == true ? "不使用设备" : "继续使用设备", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (IsCollect.equals("1") != true) {
							new Thread(new EquipmentCollectThread(Load_TruckActivity.this, "UpdateEquipment", OrderNo,
									BinNo, "", Pid, 6)).start();
						} else {
							IsDevice = "1";
						}
					}
				});
		builder.setPositiveButton(IsCollect.equals("1") == true ? "确认" : "扫描储位",
				new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				if (IsCollect.equals("1") == true) {
					new Thread(new EquipmentCollectThread(Load_TruckActivity.this, "CollectDevice", OrderNo, BinNo,
							inputServer.getText().toString().replace("\n", ""), Pid, 2)).start();
				} else {
					new Thread(new EquipmentCollectThread(Load_TruckActivity.this, "ReturnDevice", OrderNo,
							inputServer.getText().toString().replace("\n", ""), Device, Pid, 3)).start();
				}
			}
		});
		// The two conditions exclude each other, so the builder is shown at most once. Example:
		// IsDevice "0" shows it; IsDevice "1" shows it only when IsClose is "1".
		if (IsDevice.equals("1") != true) {
			builder.show();
		}
		if (IsDevice.equals("1") == true && IsClose.equals("1")) {
			builder.show();
		}
	}

	// Message box with two buttons. "确定" just closes it; "关闭" rings and then shows it again.
	private void showNormalDialog(String Tips) {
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

				// Plays the default ringtone and sleeps 1.5 s on the calling thread before
				// stopping it.
				Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
				Ringtone rt = RingtoneManager.getRingtone(getApplicationContext(), uri);
				rt.play();// 播放系统默认铃声
				try {
					Thread.sleep(1500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				rt.stop();

				// Showing the builder again creates a new dialog with the same message, so "关闭"
				// brings the prompt back and only "确定" ends it.
				normalDialog.show();
			}
		});
		// 显示
		normalDialog.show();
	}

	// 添加事件
	public void addWitget() {
		// Tapping the title hides the soft keyboard and then acts like the back key.
		TextView title = (TextView) findViewById(R.id.title);
		title.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// 收起键盘
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

				onBackPressed();
			}
		});
		// Created here and used by every later view lookup, including the ones in onCreate.
		query = new AQuery(this);
		tv_receiving_scan_user = (TextView) findViewById(R.id.tv_receiving_scan_user);
		tv_receiving_scan_device = (TextView) findViewById(R.id.tv_receiving_scan_device);
		receiving_scan_device_confirm = (TextView) findViewById(R.id.receiving_scan_device_confirm);
		// Focus changes on these three fields switch the tip text in onFocusChange. The scan field
		// falls into the default case there.
		query.id(R.id.receiving_scan_user).getEditText().setOnFocusChangeListener(this);
		query.id(R.id.receiving_scan_device).getEditText().setOnFocusChangeListener(this);
		query.id(R.id.load_truck_item_edits).getEditText().setOnFocusChangeListener(this);
		load_truck_item_edit = (EditText) findViewById(R.id.load_truck_item_edits);
		load_truck_ScanList = (Button) findViewById(R.id.load_truck_ScanList);

		load_truck_UnscannedList = (Button) findViewById(R.id.load_truck_UnscannedList);
		mGridView = (GridView) findViewById(R.id.load_truck_Grid);

		// Clears the shared dock and plate each time the screen opens; a completed order clears
		// them again.
		Common.Dock = "";
		Common.Plate = "";

		query.id(R.id.receiving_scan_device_confirm).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				query.id(R.id.load_truck_item_edits).getEditText().requestFocus();
			}
		});

		// Enter on the user field stores the user in preferences and starts a user check (mode 0).
		// Returning true consumes the key.
		query.id(R.id.receiving_scan_user).getEditText().setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {

				if (KeyEvent.KEYCODE_ENTER == keyCode && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
					String user = query.id(R.id.receiving_scan_user).getText().toString().trim();
					SharedPreferences sp = getSharedPreferences("User", MODE_PRIVATE);
					sp.edit().putString("UserName", user).commit();
					mDialog = CommonM.addDialog(Load_TruckActivity.this, R.layout.loading_process_dialog_anim);
					NewUser_DeviceThread newReceiving_scanThread = new NewUser_DeviceThread();
					newReceiving_scanThread.setUser(user);
					newReceiving_scanThread.setI(0);
					new Thread(newReceiving_scanThread).start();
					return true;
				} else {
					return false;
				}

			}
		});

		// Enter on the device field appends ";" so that scanned devices build up as "A;B;". Only
		// the last entry is checked.
		query.id(R.id.receiving_scan_device).getEditText().setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {

				if (KeyEvent.KEYCODE_ENTER == keyCode && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
					String device = query.id(R.id.receiving_scan_device).getText().toString().trim();

					query.id(R.id.receiving_scan_device).text(device + ";");

					device = query.id(R.id.receiving_scan_device).getText().toString().trim();
					SharedPreferences sp1 = getSharedPreferences("User", MODE_PRIVATE);
					sp1.edit().putString("Device", device).commit();
					// split drops trailing empty strings. Example: "A;B;" gives ["A", "B"] and "B"
					// is checked, while an empty field becomes ";", which gives no entries and
					// goes to selectAll.
					String[] devices = device.split(";");
					EditText mEditText = (EditText) findViewById(R.id.receiving_scan_device);
					// Moves the cursor to the end so that the next scan appends after the
					// separator.
					mEditText.setSelection(mEditText.getText().length());
					if (devices.length > 0 && !"".equals(devices[devices.length - 1])) {
						mDialog = CommonM.addDialog(Load_TruckActivity.this, R.layout.loading_process_dialog_anim);
						NewUser_DeviceThread newReceiving_scanThread = new NewUser_DeviceThread();
						newReceiving_scanThread.setDevice(devices[devices.length - 1]);
						newReceiving_scanThread.setI(1);
						new Thread(newReceiving_scanThread).start();
					} else {
						query.id(R.id.receiving_scan_device).getEditText().selectAll();
					}
					return true;
				} else {
					return false;
				}
			}
		});

		// Null when no user has been stored yet.
		SharedPreferences sp = getSharedPreferences("User", MODE_PRIVATE);
		ScanBys = sp.getString("UserName", null);
		linearLayout = (LinearLayout) findViewById(R.id.root_load_truck_linear);
		load_truck_linear = (LinearLayout) findViewById(R.id.load_truck_linear);
		EidtEnter();

		// Toggles the scanned list and always hides the unloaded list. The fetch runs whichever
		// way the toggle went, as long as an order is loaded.
		load_truck_ScanList.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (query.id(R.id.load_truck_Scanlist).getListView().getVisibility() == View.VISIBLE) {
					query.id(R.id.load_truck_list).getListView().setVisibility(View.GONE);
					query.id(R.id.load_truck_Scanlist).getListView().setVisibility(View.GONE);
				} else {
					query.id(R.id.load_truck_list).getListView().setVisibility(View.GONE);
					query.id(R.id.load_truck_Scanlist).getListView().setVisibility(View.VISIBLE);
				}

				if (!TruckNo.equals("")) {
					// A leading "D" (any case) selects the D-order request.
					if (TruckNo.substring(0, 1).toUpperCase().equals("D")) {
						new Thread(new GetScanListThread(true)).start();
					} else {
						new Thread(new GetScanListThread()).start();
					}
				} else {
					showNormalDialog(getResources().getString(R.string.scan_Truck));
				}

			}
		});

		// Mirror of the scanned-list button, using an unloaded-list request (LoadTruckThread mode
		// 1).
		load_truck_UnscannedList.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (query.id(R.id.load_truck_list).getListView().getVisibility() == View.VISIBLE) {
					query.id(R.id.load_truck_list).getListView().setVisibility(View.GONE);
					query.id(R.id.load_truck_Scanlist).getListView().setVisibility(View.GONE);
				} else {
					query.id(R.id.load_truck_list).getListView().setVisibility(View.VISIBLE);
					query.id(R.id.load_truck_Scanlist).getListView().setVisibility(View.GONE);
				}
				if (!TruckNo.equals("")) {
					if (TruckNo.substring(0, 1).toUpperCase().equals("D")) {
						new Thread(new LoadTruckThread(Load_TruckActivity.this, 1, TruckNo, ScanBys, true)).start();
					} else {
						new Thread(new LoadTruckThread(Load_TruckActivity.this, 1, TruckNo, ScanBys)).start();
					}
				} else {
					showNormalDialog(getResources().getString(R.string.scan_Truck));
				}
			}

		});

		query.id(R.id.load_truck_photo).clicked(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A photo needs a package ID from the last scan. Num is set to it so the
				// camera writes into that package's folder.
				String Pkg = query.id(R.id.load_truck_item_left_PID).getText().toString().trim();
				if (Pkg.equals("")) {
					showNormalDialog(getResources().getString(R.string.no_board_num));
				} else {
					Num = Pkg;
					// File name built from the operator, a fixed tag and
					// CommonM.gettomorrowDate(4), stored in the package's folder.
					String areaname = ScanBys + "_PDA_LoadTruck" + "_" + CommonM.gettomorrowDate(4) + ".jpg";
					String dirPath = path + Num;
					new File(dirPath).mkdirs();// 创建文件夹
					fileName = dirPath + "/" + areaname;
					Log.e("\ufffd\ufffd\ufffd\ufffdD\u01ac\ufffd\ufffd:", fileName);
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					// The camera writes the full picture to fileName; without EXTRA_OUTPUT it
					// returns only a small thumbnail.
					intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(fileName)));
					// Request code 1. onActivityResult acts on any OK result without checking the
					// code.
					startActivityForResult(intent, 1);

					// The trace record is sent when the camera opens, before it is known whether a
					// picture was taken.
					ProjectActionModel action = new ProjectActionModel();
					action.TruckOrder = TruckNo;
					action.ProjectActionType = "出貨";
					action.SubProjectActionType = "裝車掃描";
					action.PackageId = Pkg;// 箱号
					action.Opperson = ScanBys;
					action.Remark = "裝車拍照";
					UpdateActionTrace(action);

					query.id(R.id.load_truck_item_edits).getEditText().requestFocus();
				}

			}
		});

		query.id(R.id.load_truck_upload).clicked(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				String pid = query.id(R.id.load_truck_item_left_PID).getText().toString().trim();

				// Checks photos first: a blank package field or an empty folder shows the photos
				// prompt even when no order is loaded.
				if (pid.equals("") || !isE(path + pid)) {
					showNormalDialog(getResources().getString(R.string.photos_first));
				} else if (TruckNo.equals("")) {
					showNormalDialog(getResources().getString(R.string.scan_Truck));
				} else {
					mDialog = CommonM.addDialog(Load_TruckActivity.this, R.layout.loading_process_dialog_anim);
					// Mode 4 sets the load flag for the package; its reply then uploads the
					// photos.
					if (TruckNo.substring(0, 1).toUpperCase().equals("D")) {
						new Thread(new LoadTruckThread(Load_TruckActivity.this, 4,
								query.id(R.id.load_truck_item_left_PID).getText().toString(), ScanBys, true)).start();
					} else {
						new Thread(new LoadTruckThread(Load_TruckActivity.this, 4,
								query.id(R.id.load_truck_item_left_PID).getText().toString(), ScanBys)).start();
					}

				}
			}
		});

	}

	public void EidtEnter() {
		load_truck_item_edit.setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if ((KeyEvent.KEYCODE_ENTER == keyCode) && (event.getAction() == KeyEvent.ACTION_DOWN)) {

					// Enter on the scan field decides whether the text is a truck order (mode 0)
					// or a package (mode 2).
					String edit = load_truck_item_edit.getText().toString().trim();

					if (edit.equals("")) {
						showNormalDialog(getResources().getString(R.string.scan_PKG_ID));
					} else {

						mDialog = CommonM.addDialog(Load_TruckActivity.this, R.layout.loading_process_dialog_anim);
						// 是否D单直接扫箱使用
						if (edit.substring(0, 1).toUpperCase().equals("D") && edit.length() == 12) {
							TruckNo = "";
						}
						// 是否是txt单直接扫箱使
						if (edit.length() == 13 && edit.substring(0, 3).toUpperCase().equals("TXT")) {
							TruckNo = "";
						}

						// With no order loaded, any code is sent as an order number.
						if (TruckNo.equals("")) {
							if (edit.substring(0, 1).toUpperCase().equals("D")) {
								new Thread(new LoadTruckThread(Load_TruckActivity.this, 0, edit, ScanBys, true))
										.start();
							} else {
								new Thread(new LoadTruckThread(Load_TruckActivity.this, 0, edit, ScanBys)).start();
							}

						} else {
							// Num and the grid switch to the scanned package before the check, so
							// that package's earlier photos show.
							Num = edit;
							addGridView();
							if (TruckNo.substring(0, 1).toUpperCase().equals("D")) {
								new Thread(new LoadTruckThread(Load_TruckActivity.this, 2, edit, ScanBys, true))
										.start();
							} else {
								new Thread(new LoadTruckThread(Load_TruckActivity.this, 2, edit, ScanBys)).start();
							}

						}
					}
				}
				// Returning false leaves the Enter event unconsumed, so the EditText's own key
				// handling still runs.
				return false;
			}
		});

	}

	// Lower-cases each Common.listS entry but not name, so only an already lower-case name can
	// match. Example: entry "ABC" matches "abc" but not "ABC".
	public boolean isInListS(String name) {
		boolean state = false;
		Log.e("\ufffd\ufffd\u0316\ufffd\ufffd", name);
		for (int i = 0; i < Common.listS.size(); i++) {
			Log.e("\ufffd\ufffd\u0316\ufffd\u0431\ufffd\ufffd\u01e3\ufffd", Common.listS.get(i));
			if (Common.listS.get(i).toLowerCase().equals(name)) {
				state = true;
			}
		}

		return state;
	}

	protected void dialog(boolean isCnHkTruck) {
		// GetScanListThread reads TruckNo when it is constructed, so this uses the order that the
		// caller set just before.
		new Thread(new GetScanListThread(true)).start();
		Toast.makeText(this, "The truckorder has finished loading.", Toast.LENGTH_SHORT).show();
		Load_TruckLoadingListNoCheckDialog Ldialog = new Load_TruckLoadingListNoCheckDialog(this, TruckNo, isCnHkTruck);
		Ldialog.show();
		// 自动将对话框的宽度设置为屏幕宽度
		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams lp = Ldialog.getWindow().getAttributes();
		// Stretches the dialog to the full display width.
		lp.width = display.getWidth();
		Ldialog.getWindow().setAttributes(lp);

	}

	public void DeletDialog(final Scan pkg) {
		// Matches the preselected Remove, whatever an earlier dialog left.
		singlestate = true;
		// Index 0, "Remove", is preselected, which matches singlestate being set to true above.
		new AlertDialog.Builder(this).setTitle("Tip").setIcon(android.R.drawable.ic_dialog_info)
				.setSingleChoiceItems(new String[] { "Remove", "Remove All" }, 0,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								if (which == 0) {
									singlestate = true;
								} else if (which == 1) {
									singlestate = false;
								}
							}

						}).setPositiveButton("YES", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								if (singlestate) {
									// Sends the package ID of the row that was tapped in the
									// scanned list.
									newThread(0, pkg.getPKGID());
								} else {
									newThread(1, "");
								}

							}
						}).setNegativeButton("No", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						}).show();

	}

	// i 0 removes one package, i 1 removes every package on TruckNo. With no loaded order the user
	// is asked to scan one first.
	public void newThread(int i, String pkg) {
		if (TruckNo.equals("")) {
			showNormalDialog(getResources().getString(R.string.scan_Truck));
			return;
		}
		if (i == 0) {
			if (TruckNo.substring(0, 1).toUpperCase().equals("D")) {
				new Thread(new RemoveThread(i, pkg, true)).start();
			} else {
				new Thread(new RemoveThread(i, pkg)).start();
			}

		} else if (i == 1) {
			if (TruckNo.substring(0, 1).toUpperCase().equals("D")) {
				new Thread(new RemoveThread(i, "", true)).start();
			} else {
				new Thread(new RemoveThread(i, "")).start();
			}

		}
	}

	// 查看指定文件夹是否有数据
	public boolean isE(String path) {
		boolean state = false;
		File file = new File(path);
		if (file.isDirectory()) {
			String[] names = CommonM.getImageNames(path);
			if (names.length > 0) {
				state = true;
			}
		}

		return state;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A cancelled capture leaves the grid unchanged.
		if (resultCode == RESULT_OK) {

			// Without mounted external storage the camera had nowhere to write, because the
			// package folder lives there.
			if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				Log.i("TestFile", "SD card is not avaiable/writeable right now.");
				return;
			}

			Toast.makeText(this, new File(fileName).getName(), Toast.LENGTH_LONG).show();
			// Rebuilds the grid from the folder, so the new picture appears with the earlier ones.
			addGridView();

		}

	}

	// Fills the grid from path + Num. With no images it sets an empty adapter, so the previous
	// package's photos disappear.
	public void addGridView() {
		List<String> photolist = new ArrayList<String>();

		String root = path + Num;
		if (!isE(root)) {
			ImageAdapter adapter = new ImageAdapter(photolist, Load_TruckActivity.this);
			mGridView.setAdapter(adapter);
		} else {

			String[] titles = CommonM.getImageNames(root);

			if (titles != null && titles.length > 0) {

				Log.e("path-331", titles.toString());
				for (int i = 0; i < titles.length; i++) {
					photolist.add(path + Num + "/" + titles[i].toString());
					Log.e("\ufffd@\u02be\ufffdD\u01ac\u00b7\ufffd\ufffd", path + Num + "/" + titles[i].toString());
				}

				if (photolist != null && photolist.size() > 0) {

					ImageAdapter adapter = new ImageAdapter(photolist, Load_TruckActivity.this);
					mGridView.setAdapter(adapter);

					// A tap opens a preview of that photo, and a long press asks whether to delete
					// it. Both listeners use the same photolist.
					mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
							addDialog(Load_TruckActivity.this, R.layout.dialog_image, photolist.get(arg2));
						}
					});
					mGridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
						@Override
						public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

							DeleteImage(photolist, arg2);
							return false;
						}
					});

				}

			}
		}
	}

	// 拍照图片弹窗
	public static Dialog addDialog(Context mContext, int layout, String path) {

		// Always inflates dialog_image and decodes the picture with CommonM.convertToBitmap at the
		// sizes 400 and 400.
		View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_image, null);// 填充布局
		Bitmap bitmap = CommonM.convertToBitmap(path, 400, 400);
		ImageView image = (ImageView) view.findViewById(R.id.dialog_images);
		image.setImageBitmap(bitmap);
		mDialogs = new AlertDialog.Builder(mContext).create();
		mDialogs.show();// 显示dialog窗口
		// The content is set after show() because AlertDialog installs its own layout when first
		// shown, which would replace a view set earlier.
		mDialogs.setContentView(view);// 显示布局

		return mDialogs;

	}

	// 图片适配器
	private class ImageAdapter extends BaseAdapter {
		/**
		 * Absolute photo paths, one grid cell each.
		 */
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
			// Reuses a recycled cell when the grid provides one. The bitmap is decoded again on
			// every call, at the sizes 200 and 200.
			if (convertView == null) {
				view = LayoutInflater.from(context).inflate(R.layout.accept_abnormal_image, null);
			} else {
				view = convertView;
			}

			Log.e("\ufffd@\u02be\ufffdD\u01ac\u00b7\ufffd\ufffd\ufffd\ufffd", imageUrls.get(position));
			Bitmap bitmap = CommonM.convertToBitmap(imageUrls.get(position), 200, 200);
			ImageView image = (ImageView) view.findViewById(R.id.accept_abnormal_images);
			image.setImageBitmap(bitmap);

			return view;

		}
	}

	// 长按图片弹出是否删除？
	public void DeleteImage(final List<String> paths, final int position) {

		final String path = paths.get(position);
		final File file = new File(path);

		AlertDialog.Builder alertDialog = new AlertDialog.Builder(Load_TruckActivity.this);
		alertDialog.setTitle("\ufffd\ufffd\u02be");
		alertDialog.setMessage((file.getName() + " \ufffd\ufffd\u04aa\u027e\ufffd\ufffd\ufffd\ufffd\u01ac\ufffd\ufffd!"));
		alertDialog.setPositiveButton("\u0237\ufffd\ufffd", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Deletes the file, removes its entry from the list the grid listeners share, and
				// sets a new adapter so that positions match the list again.
				File delFile = new File(file.getAbsolutePath());
				// When the file is already gone, the list and the grid stay as they are.
				if (delFile.exists()) {
					Log.i("PATH", delFile.getAbsolutePath());
					delFile.delete();
					paths.remove(position);
					ImageAdapter adapter = new ImageAdapter(paths, Load_TruckActivity.this);
					mGridView.setAdapter(adapter);
				}
			}
		});
		alertDialog.setNegativeButton("\u0221\ufffd\ufffd", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

			}
		});

		alertDialog.show();
	}

	// Uploads every image in the current package folder. D orders use PhotoAsyncTask with code 3
	// and the D endpoint, other orders code 2. An empty folder sends nothing.
	public void uploadPhoto() {
		try {
			String RecFileRootPath = path + Num + "/";
			String[] PhotoName = CommonM.getImageNames(RecFileRootPath);
			if (PhotoName.length > 0) {

				Log.e("RecFileRootPath", RecFileRootPath);

				if (TruckNo.substring(0, 1).toUpperCase().equals("D")) {
					PhotoAsyncTask asyncs = new PhotoAsyncTask(TruckNo, Num, ScanBys, 3, this, PhotoName,
							RecFileRootPath, true);
					asyncs.execute(new String[] { "http://wms.example:81/PDAManage/PDAScanD.ashx" });
				} else {
					PhotoAsyncTask asyncs = new PhotoAsyncTask(TruckNo, Num, ScanBys, 2, this, PhotoName,
							RecFileRootPath);
					asyncs.execute(new String[] { "http://wms.example:81/PDAManage/PDAScan.ashx" });
				}
			}
		} catch (Exception ex) {
			// Any exception while starting the task is logged and reported as an upload failure.
			Log.e("ex", ex.toString());
			Toast.makeText(this, getResources().getString(R.string.Upload_failed), Toast.LENGTH_SHORT).show();
		}
	}

	public void UpdateActionTrace(ProjectActionModel action) {
		try {
			// Sends one action trace record asynchronously; an exception while starting it shows
			// the TraceFailed message.
			ProjectActionAsyncTask asyncs = new ProjectActionAsyncTask(action, this);
			asyncs.execute(new String[] { "http://wms.example:81/PDAManage/ProjectActionTrace.ashx" });
		} catch (Exception ex) {
			Log.e("ex", ex.toString());
			Toast.makeText(this, getResources().getString(R.string.TraceFailed), Toast.LENGTH_SHORT).show();
		}
	}

	// 根据获得焦点的输入框切换提示文字和选中状态
	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		// Clears the confirm highlight on every focus change; only a device field gaining focus
		// sets it again.
		receiving_scan_device_confirm.setSelected(false);
		// The user and device cases act only when focus is gained. For any other view the default
		// runs on both gain and loss of focus.
		switch (view.getId()) {
		case R.id.receiving_scan_user:
			if (hasFocus) {
				query.id(R.id.receiving_scan_tips).text("請掃描員工");
				tv_receiving_scan_user.setSelected(true);
				tv_receiving_scan_device.setSelected(false);
			}
			break;
		case R.id.receiving_scan_device:
			if (hasFocus) {
				query.id(R.id.receiving_scan_tips).text("請掃描設備");
				tv_receiving_scan_user.setSelected(false);
				tv_receiving_scan_device.setSelected(true);
				receiving_scan_device_confirm.setSelected(true);
			}
			break;
		default:
			query.id(R.id.receiving_scan_tips).text("請掃描");
			tv_receiving_scan_user.setSelected(false);
			tv_receiving_scan_device.setSelected(false);
			break;
		}
	}

	// Checks one scanned user (i 0) or device (i 1). The Handler is built when the thread object
	// is created, here on the UI thread, so handleMessage runs there.
	@SuppressLint("HandlerLeak")
	public class NewUser_DeviceThread extends Thread {
		String user;
		String device;
		int i = 0;
		JSONArray json = null;
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.arg1 == Common.SUCCESS) {
					try {
						JSONObject strObject = json.getJSONObject(0);
						// Rows 0 is a rejection: show Msg and return focus to the field that
						// failed, with the device text selected for rescanning. Rows 1 needs no
						// action.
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
							default:
								break;
							}
							break;
						default:
							break;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					Toast.makeText(Load_TruckActivity.this, getResources().getString(R.string.No_Internet),
							Toast.LENGTH_SHORT).show();
				}
				// Dismisses the progress dialog that the key listener opened, on success or
				// failure.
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
			case 0:
				json = CommonMethods.getReceiving_User(user);
				break;
			case 1:
				json = CommonMethods.getReceiving_Device(device);
				break;

			}
			// A null reply from CommonMethods counts as a network error.
			if (json == null) {
				mes.arg1 = Common.ERROR;
			} else {
				mes.arg1 = Common.SUCCESS;
			}
			handler.sendMessage(mes);
		}
	}

	/**
	 * 获取装车信息。
	 */
	public class LoadTruckThread extends Thread {

		/**
		 * Mode: 0 order info, 1 unloaded list, 2 package check, 3 and 4 pallet handling (4 sets
		 * the load flag), 5 completion.
		 */
		int i;
		String edit, ScanBy;
		Context context;
		DialogView dalogviews;
		List<PickingEntity> pickingList = null;
		JSONArray json = null;
		Boolean isDbill = false;
		/**
		 * Built on the creating thread, which is the UI thread for every instance here, so the
		 * views can be updated directly.
		 */
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.arg1 == Common.SUCCESS) {
					if (i == 0) {
						try {
							JSONObject strObject = json.getJSONObject(0);
							String str = strObject.toString();

							// Mode 0. Rows 0 and -2 show Msg and clear the scan field; 1 loads the
							// order; -1 raises an alarm and opens the unlock flow.
							if (str.contains("Rows")) {
								int sss = strObject.getInt("Rows");
								if (sss == 0) {
									showNormalDialog(strObject.getString("Msg"));
									query.id(R.id.load_truck_item_edits).text("");
									query.id(R.id.load_truck_item_edits).getEditText().requestFocus();
								} else if (sss == -2) {
									showNormalDialog(strObject.getString("Msg"));
									query.id(R.id.load_truck_item_edits).text("");
									query.id(R.id.load_truck_item_edits).getEditText().requestFocus();
								} else if (sss == 1) {
									// Counts are shown as left/total. Example: LeftPkgs 5,
									// TotalPkgs 20 shows "5/20" in both fields.
									query.id(R.id.load_truck_item_edit_no)
											.text(strObject.getString("LeftPkgs") + "/" + strObject.getString("TotalPkgs"));
									query.id(R.id.load_truck_item_left_Ships)
											.text(strObject.getString("LeftPkgs") + "/" + strObject.getString("TotalPkgs"));
									query.id(R.id.load_truck_item_left_Truck).text(edit);
									allCount = Integer.parseInt(strObject.getString("TotalPkgs"));
									// Only here does a scanned order become the loaded TruckNo;
									// equipment checks and the unloaded list follow.
									TruckNo = edit;
									state = true;
									new Thread(
											new EquipmentCollectThread(Load_TruckActivity.this, "PDAShippingScan", edit, "", "", "", 0))
													.start();
									if (isDbill) {
										new Thread(new LoadTruckThread(context, 1, TruckNo, ScanBy, true)).start();
									} else {
										new Thread(new LoadTruckThread(context, 1, TruckNo, ScanBy)).start();
									}
								} else if (sss == -1) {
									// Example: edit "D1" with UnlockType "K" gives "D1,,,,K".
									String Parameter = edit + ",,,," + strObject.getString("UnlockType");

									new Thread(new SirenThread(Load_TruckActivity.this, TruckNo, edit)).start();
									new AbnormalAcitivity(context, "Shipping_Shipping_CheckPlateNo", Parameter,
											load_truck_linear).onCreate();
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else if (i == 1) {
						PickingAdapter adapter = new PickingAdapter(context, pickingList);
						query.id(R.id.load_truck_list).adapter(adapter);
						if (pickingList.size() == 0) {
							TruckNo = "";
						}
						// Opens the DialogView popup once per order load, keyed by the state flag.
						if (state) {
							dalogviews = new DialogView(linearLayout, context, ScanBy, edit, query, allCount, "", 0);
							dalogviews.poputWindowShow();
							state = false;
						}

					} else if (i == 2) {

						try {
							JSONObject strObject = json.getJSONObject(0);
							// Mode 2. Rows 1 accepts the package, 0 shows its PackageID with Msg,
							// and -1 locks the package and raises an alarm.
							if (strObject.getInt("Rows") == 1) {
								query.id(R.id.load_truck_item_left_CTNS).text("Ctns:" + strObject.getString("Ctns"));
								query.id(R.id.load_truck_item_left_Rcv_qty).text("Qtys:" + strObject.getString("Qty"));
								query.id(R.id.load_truck_item_left_Truck).text(TruckNo);
								if (edit.toUpperCase().contains("PALLETEND")) {
									// Searches the whole reply text, not just the first object,
									// for the key.
									if (json.toString().contains("PackageID")) {
										String PackageID = strObject.getString("PackageID");
										query.id(R.id.load_truck_item_left_PID).text(PackageID).getEditText()
												.setFocusable(false);
										dalogviews = new DialogView(linearLayout, context, ScanBy, TruckNo, query, allCount,
												PackageID, 1);
										dalogviews.poputWindowShow();
									}
								} else {
									String TotalPkgs = strObject.getString("TotalPkgs");
									String LeftPkgs = strObject.getString("LeftPkgs");
									query.id(R.id.load_truck_item_edit_no).text(LeftPkgs + "/" + TotalPkgs);
									if (json.toString().contains("PalletType")) {
										String PalletType = strObject.getString("PalletType");
										// "LOOSZ" is a single box: it is traced as loaded at once
										// and the field is cleared. "PALLET" opens DialogView
										// instead.
										if (PalletType.toUpperCase().equals("LOOSZ")) {
											ProjectActionModel action = new ProjectActionModel();
											action.TruckOrder = TruckNo;
											action.ProjectActionType = "出貨";
											action.SubProjectActionType = "裝車掃描";
											action.PackageId = edit;// 箱号
											action.Opperson = ScanBy;
											action.Remark = "一箱裝車";
											UpdateActionTrace(action);
											load_truck_item_edit.setText("");
											load_truck_item_edit.requestFocus();
										} else if (PalletType.toUpperCase().equals("PALLET")) {
											dalogviews = new DialogView(linearLayout, context, ScanBy, TruckNo, query,
													allCount, edit, 1);
											dalogviews.poputWindowShow();
										}
										// Makes the package field read-only until mode 4 enables
										// focus on it again.
										query.id(R.id.load_truck_item_left_PID).text(edit).getEditText().setFocusable(false);
									}
								}

								// Refreshes the unloaded list after any accepted package.
								if (isDbill) {
									new Thread(new LoadTruckThread(context, 1, TruckNo, ScanBy, true)).start();
								} else {
									new Thread(new LoadTruckThread(context, 1, TruckNo, ScanBy)).start();
								}
							} else if (strObject.getInt("Rows") == 0) {
								String PackageID = strObject.getString("PackageID");
								query.id(R.id.load_truck_item_left_PID).text(PackageID);

								Toast.makeText(context, strObject.getString("Msg"), Toast.LENGTH_SHORT).show();
								query.id(R.id.load_truck_item_edits).text("");
								query.id(R.id.load_truck_item_edits).getEditText().requestFocus();
							} else if ((strObject.getInt("Rows") == -1)) {
								// Example: TruckNo "D1" and edit "P9" give
								// "D1,P9,,,PDA_Lock_LoadErroPackageID".
								String Parameter = TruckNo + "," + edit + "," + "" + "," + "" + ","
										+ "PDA_Lock_LoadErroPackageID";
								new Thread(new SirenThread(Load_TruckActivity.this, TruckNo, edit)).start();
								new AbnormalAcitivity(context, "Shipping_Shipping_CheckPackage", Parameter,
										load_truck_linear).onCreate();

							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					} else if (i == 3 || i == 4) {
						try {
							JSONObject strObject = json.getJSONObject(0);
							if (strObject.toString().contains("Rows")) {
								int row = strObject.getInt("Rows");
								if (row == 0) {
									showNormalDialog(strObject.getString("Msg"));
								} else if (row == 1) {

									// Mode 3 shows the pallet and then chains mode 4 with the same
									// code. Mode 4 updates the counts, uploads photos and traces
									// the load.
									if (i == 3) {
										query.id(R.id.load_truck_item_left_CTNS).text("Ctns:" + strObject.getString("Ctns"));
										query.id(R.id.load_truck_item_left_Rcv_qty).text("Qtys:" + strObject.getString("Qty"));
										query.id(R.id.load_truck_item_left_Truck).text(TruckNo);
										query.id(R.id.load_truck_item_left_PID).text(edit);

										if (isDbill) {
											new Thread(new LoadTruckThread(context, 4, edit, ScanBy, true)).start();
										} else {
											new Thread(new LoadTruckThread(context, 4, edit, ScanBy)).start();
										}

									} else if (i == 4) {
										query.id(R.id.load_truck_item_edit_no)
												.text(strObject.getString("LeftPkgs") + "/" + strObject.getString("TotalPkgs"));
										query.id(R.id.load_truck_item_left_Ships)
												.text(strObject.getString("LeftPkgs") + "/" + strObject.getString("TotalPkgs"));
										Toast.makeText(context, strObject.getString("Result"), Toast.LENGTH_SHORT).show();
										query.id(R.id.load_truck_item_left_PID).getEditText().setFocusable(true);
										if (mDialog.isShowing()) {
											mDialog.dismiss();
										}
										// Runs after the flag is set, using the folder named by
										// the current Num.
										uploadPhoto();

										ProjectActionModel action = new ProjectActionModel();
										action.TruckOrder = TruckNo;
										action.ProjectActionType = "出貨";
										action.SubProjectActionType = "裝車掃描";
										action.PackageId = edit;// 箱号
										action.Opperson = ScanBy;
										action.Remark = "一板裝車";
										UpdateActionTrace(action);
										if (isDbill) {
											new Thread(new LoadTruckThread(context, 1, TruckNo, ScanBys, true)).start();
										} else {
											new Thread(new LoadTruckThread(context, 1, TruckNo, ScanBys)).start();
										}

									}
									// Counts each accepted pallet; completion resets the count to
									// 0.
									Common.LCount++;
									Log.e("\ufffd\u01f7\ufffd\ufffd\ufffd\ufffd", "Common.LCount=" + Common.LCount + "-----allCount=" + allCount);
									// When the server reports LeftPkgs 0 (for example after the
									// last of 20), mode 5 completes the order.
									if ((strObject.getInt("LeftPkgs") == 0)) {

										if (isDbill) {
											new Thread(new LoadTruckThread(context, 5, TruckNo, ScanBys, true)).start();
										} else {
											new Thread(new LoadTruckThread(context, 5, TruckNo, ScanBys)).start();
										}

									}

								} else if (row == -1) {

									if (i == 3) {

										String Parameter = new String();
										if (strObject.has("UnlockType")) {
											// Example: TruckNo "D1", edit "P9" and UnlockType "K"
											// give "D1,P9, ,K"; without UnlockType the string ends
											// after the last comma.
											Parameter = TruckNo + "," + edit + "," + " " + "," + strObject.getString("UnlockType");
										} else {
											Parameter = TruckNo + "," + edit + "," + " " + ",";
										}

										new Thread(new SirenThread(Load_TruckActivity.this, TruckNo, edit)).start();
										new AbnormalAcitivity(context, "Shipping_Shipping_CheckPackage", Parameter,
												load_truck_linear).onCreate();

									} else if (i == 4) {

										String Parameter = new String();
										if (strObject.has("UnlockType")) {
											// Example: the same values with operator "u1" give
											// "D1,P9,P9,u1,K".
											Parameter = TruckNo + "," + edit + "," + edit + "," + ScanBy + ","
													+ strObject.getString("UnlockType");
										} else {
											Parameter = TruckNo + "," + edit + "," + edit + "," + ScanBy + ",";
										}
										new Thread(new SirenThread(Load_TruckActivity.this, TruckNo, edit)).start();
										new AbnormalAcitivity(context, "Shipping_Shipping_UpdateLoadTruckFlag", Parameter,
												load_truck_linear).onCreate();

									}
									Toast.makeText(context, strObject.getString("Msg"), Toast.LENGTH_SHORT).show();
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else if (i == 5) {
						try {
							JSONObject strObject = json.getJSONObject(0);
							String str = strObject.toString();

							if (str.contains("Rows")) {
								// This local int shadows the boolean field state, which stays
								// unchanged.
								int state = strObject.getInt("Rows");
								if (state == 0) {
									showNormalDialog(strObject.getString("Msg"));
								} else if (state == 1) {
									// Resets the shared counters for the next order.
									Common.LCount = 0;
									Common.Dock = "";
									Common.Plate = "";
									Toast.makeText(context,
											context.getResources().getString(R.string.submitted_OK),
											Toast.LENGTH_SHORT).show();
									// IsCrossBorder 1 makes the loading-list dialog use its
									// cross-border form.
									boolean isCnHkTruck = strObject.getInt("IsCrossBorder") == 1 ? true : false;
									// edit holds the completed order, since an unloaded-list
									// refresh may already have cleared TruckNo.
									String current = TruckNo;
									TruckNo = edit;
									dialog(isCnHkTruck);
									TruckNo = current;
								} else if (state == -1) {
									String errMsg = strObject.getString("Msg");
									showNormalDialog(errMsg);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
				/* 网络不通 */
				else if (msg.arg1 == Common.ERROR) {
					Toast.makeText(context, getResources().getString(R.string.No_Internet), Toast.LENGTH_SHORT).show();
				}
				// Runs after every mode, including the ones started without showing a dialog.
				if (mDialog.isShowing()) {
					mDialog.dismiss();
				}

				// Returns focus to the scan field after every reply, ready for the next scan.
				query.id(R.id.load_truck_item_edits).getEditText().requestFocus();
				
			}
		};

		/**
		 * Builds a non-D request; the other constructor takes isDbill explicitly.
		 */
		public LoadTruckThread(Context context, int i, String edit, String ScanBy) {
			this.context = context;
			this.i = i;
			this.edit = edit;
			this.ScanBy = ScanBy;
			this.isDbill = false;
		}

		public LoadTruckThread(Context context, int i, String edit, String ScanBy, Boolean isDbill) {
			this.context = context;
			this.i = i;
			this.edit = edit;
			this.ScanBy = ScanBy;
			this.isDbill = isDbill;
		}

		@Override
		public void run() {
			Looper.prepare();
			Message mes = new Message();
			// Each mode chooses between the OfD and the plain CommonMethods call through isDbill.
			if (i == 0) {// 获取装车信息
				if (isDbill) {
					json = CommonMethods.getShipping_Shipping_getTruckOrderInfoOfD(edit);
				} else {
					json = CommonMethods.getShipping_Shipping_getTruckOrderInfo(edit);
				}
				if (json == null) {
					mes.arg1 = Common.ERROR;
				} else {
					mes.arg1 = Common.SUCCESS;
				}
			} else if (i == 1) {// 获取未装数剧
				if (isDbill) {
					pickingList = CommonMethods.getShipping_Shipping_getLeftEcvListOfD(edit);
				} else {
					pickingList = CommonMethods.getShipping_Shipping_getLeftEcvList(edit);
				}
				if (pickingList == null) {
					mes.arg1 = Common.ERROR;
				} else {
					mes.arg1 = Common.SUCCESS;
				}
			} else if (i == 2) {// 箱号
				if (isDbill) {
					// Modes 2, 4 and 5 send the user field's text in place of the ScanBy passed
					// in, together with the device field and the MAC address from Shippingzc.
					String user = query.id(R.id.receiving_scan_user).getText().toString().trim();
					String device = query.id(R.id.receiving_scan_device).getText().toString().trim();
					ScanBy = user;
					String mac = Shippingzc.getMacAddr();
					// Reads TruckNo when the thread runs, not when it was created.
					json = CommonMethods.getShipping_Shipping_CheckPackageOfD(TruckNo, edit, ScanBy, device, mac);
				} else {
					String user = query.id(R.id.receiving_scan_user).getText().toString().trim();
					String device = query.id(R.id.receiving_scan_device).getText().toString().trim();
					ScanBy = user;
					String mac = Shippingzc.getMacAddr();
					json = CommonMethods.getShipping_Shipping_CheckPackage(TruckNo, edit, ScanBy, device, mac);
				}
				if (json == null) {
					mes.arg1 = Common.ERROR;
				} else {
					mes.arg1 = Common.SUCCESS;
				}
			} else if (i == 4) {
				if (isDbill) {
					String user = query.id(R.id.receiving_scan_user).getText().toString().trim();
					String device = query.id(R.id.receiving_scan_device).getText().toString().trim();
					ScanBy = user;
					String mac = Shippingzc.getMacAddr();
					json = CommonMethods.getShipping_Shipping_UpdateLoadTruckFlagOfD(TruckNo, edit, ScanBy, device, mac);
				} else {
					String user = query.id(R.id.receiving_scan_user).getText().toString().trim();
					String device = query.id(R.id.receiving_scan_device).getText().toString().trim();
					ScanBy = user;
					String mac = Shippingzc.getMacAddr();
					json = CommonMethods.getShipping_Shipping_UpdateLoadTruckFlag(TruckNo, edit, ScanBy, device, mac);
				}
				if (json == null) {
					mes.arg1 = Common.ERROR;
				} else {
					mes.arg1 = Common.SUCCESS;
				}
			} else if (i == 5) {// 完成出货
				if (isDbill) {
					String user = query.id(R.id.receiving_scan_user).getText().toString().trim();
					String device = query.id(R.id.receiving_scan_device).getText().toString().trim();
					ScanBy = user;
					String mac = Shippingzc.getMacAddr();
					// Completion uses edit as the order number, which callers set from TruckNo.
					json = CommonMethods.getShipping_Shipping_LoadTruckCompleteOfD(edit, ScanBy, device, mac);
				} else {
					String user = query.id(R.id.receiving_scan_user).getText().toString().trim();
					String device = query.id(R.id.receiving_scan_device).getText().toString().trim();
					ScanBy = user;
					String mac = Shippingzc.getMacAddr();
					json = CommonMethods.getShipping_Shipping_LoadTruckComplete(edit, ScanBy, device, mac);
				}
				if (json == null) {
					mes.arg1 = Common.ERROR;
				} else {
					mes.arg1 = Common.SUCCESS;
				}
			}
			handler.sendMessage(mes);
			Looper.myLooper().quit();
			Looper.loop();
		}
	}

	// Rows of the scanned list: the package ID goes into the PartNo column, followed by Qty and
	// Ctns; the PKG_id column is hidden.
	public class ScanAdapter extends BaseAdapter {

		List<Scan> scanList = null;

		public ScanAdapter(List<Scan> scanList) {
			this.scanList = scanList;
		}

		@Override
		public int getCount() {
			return scanList.size();
		}

		@Override
		public Object getItem(int position) {
			return scanList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		AQuery q;

		View view;

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// q is created together with the first inflated cell and reused for recycled cells.
			if (convertView == null) {
				view = LayoutInflater.from(Load_TruckActivity.this).inflate(R.layout.scanlist_item, null);
				q = new AQuery(Load_TruckActivity.this);
			} else {
				view = convertView;
			}
			Scan scan = scanList.get(position);
			q.id(view.findViewById(R.id.scanlist_PKG_id)).getTextView().setVisibility(View.GONE);
			q.id(view.findViewById(R.id.scanlist_PartNo)).text(scan.getPKGID());
			q.id(view.findViewById(R.id.scanlist_QTY)).text(scan.getQty());
			q.id(view.findViewById(R.id.scanlist_Ctns)).text(scan.getCtns());
			return view;

		}

	}

	public class GetScanListThread extends Thread {
		List<Scan> ScanList = null;
		/**
		 * dialog() relies on this capture: it swaps TruckNo to the finished order only for the
		 * moment of the constructor call.
		 */
		String orderNo = TruckNo;
		Boolean isDbill = false;
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// A null list is treated as a network error. A tapped row opens DeletDialog for
				// that package.
				if (ScanList != null) {
					ScanAdapter adapter = new ScanAdapter(ScanList);
					query.id(R.id.load_truck_Scanlist).adapter(adapter).itemClicked(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
							DeletDialog(ScanList.get(position));
						}
					});
				} else {
					Toast.makeText(Load_TruckActivity.this, getResources().getString(R.string.No_Internet),
							Toast.LENGTH_SHORT).show();
				}

			}
		};

		public GetScanListThread() {
			this.isDbill = false;
		}

		public GetScanListThread(Boolean isDbill) {
			this.isDbill = isDbill;
		}

		@Override
		public void run() {
			Looper.prepare();
			Message mess = new Message();
			// The order is taken from TruckNo when the thread object is created.
			if (isDbill) {
				ScanList = CommonMethods.getShipping_Shipping_ScannedListOfD(orderNo);
			} else {
				ScanList = CommonMethods.getShipping_Shipping_ScannedList(orderNo);
			}
			handler.sendMessage(mess);
			Looper.myLooper().quit();
			Looper.loop();
		}
	}

	// Removes one package (i 0) or every package (any other i) from the loaded order.
	public class RemoveThread extends Thread {
		String PackageID;
		private JSONArray json;
		int i = 0;
		Boolean isDbill = false;

		public RemoveThread(int i, String PackageID) {
			this.i = i;
			this.PackageID = PackageID;
			this.isDbill = false;
		}

		public RemoveThread(int i, String PackageID, Boolean isDbill) {
			this.i = i;
			this.PackageID = PackageID;
			this.isDbill = isDbill;
		}

		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {

				if (json != null) {
					try {
						JSONObject strObject = json.getJSONObject(0);
						// Rows 0 shows the refusal. Otherwise the scanned list is refreshed with
						// the same order type and the undo is traced, with PackageId only for a
						// single removal.
						if (strObject.getInt("Rows") == 0) {
							showNormalDialog(strObject.getString("Msg"));
						} else {
							Toast.makeText(Load_TruckActivity.this, strObject.getString("Msg"), Toast.LENGTH_SHORT).show();
							new Thread(new GetScanListThread(isDbill)).start();
							if (i == 0) {
								ProjectActionModel action = new ProjectActionModel();
								action.TruckOrder = TruckNo;
								action.ProjectActionType = "出貨";
								action.SubProjectActionType = "裝車掃描";
								action.PackageId = PackageID;// 箱号
								action.Opperson = ScanBys;
								action.Remark = "撤銷一板裝車";
								UpdateActionTrace(action);
							} else {
								ProjectActionModel action = new ProjectActionModel();
								action.TruckOrder = TruckNo;
								action.ProjectActionType = "出貨";
								action.SubProjectActionType = "裝車掃描";
								action.Opperson = ScanBys;
								action.Remark = "撤銷整單裝車";
								UpdateActionTrace(action);
							}

						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					Toast.makeText(Load_TruckActivity.this, getResources().getString(R.string.No_Internet),
							Toast.LENGTH_SHORT).show();
				}
			}
		};

		@Override
		public void run() {
			Looper.prepare();
			Message mess = new Message();
			if (i == 0) {
				if (isDbill) {
					String user = query.id(R.id.receiving_scan_user).getText().toString().trim();
					String device = query.id(R.id.receiving_scan_device).getText().toString().trim();
					// Overwrites the activity's ScanBys, so later trace records use this value.
					ScanBys = user;
					json = CommonMethods.getShipping_Shipping_RemoveOneOfD(TruckNo, PackageID, ScanBys, device);
				} else {
					String user = query.id(R.id.receiving_scan_user).getText().toString().trim();
					String device = query.id(R.id.receiving_scan_device).getText().toString().trim();
					ScanBys = user;
					json = CommonMethods.getShipping_Shipping_RemoveOne(TruckNo, PackageID, ScanBys, device);
				}

			} else {
				if (isDbill) {
					String user = query.id(R.id.receiving_scan_user).getText().toString().trim();
					String device = query.id(R.id.receiving_scan_device).getText().toString().trim();
					ScanBys = user;
					json = CommonMethods.getShipping_Shipping_RemoveAllOfD(TruckNo, ScanBys, device);
				} else {
					String user = query.id(R.id.receiving_scan_user).getText().toString().trim();
					String device = query.id(R.id.receiving_scan_device).getText().toString().trim();
					ScanBys = user;
					json = CommonMethods.getShipping_Shipping_RemoveAll(TruckNo, ScanBys, device);
				}
			}
			handler.sendMessage(mess);
			Looper.myLooper().quit();
			Looper.loop();

		}
	}

	/**
	 * 
	 * 报警
	 * 
	 */
	@SuppressLint("HandlerLeak")
	public class SirenThread extends Thread {

		JSONArray json = null;
		String InputStr = "";
		String ScanBy = "";
		String Device = "";
		String Meg = "";
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
			}
		};
		Context context;

		/**
		 * InputStr and Meg come from the callers, who pass the order and the scanned code; user
		 * and device are read from preferences.
		 */
		public SirenThread(Context context, String InputStr, String Meg) {

			this.context = context;
			this.InputStr = InputStr;
			SharedPreferences sp = getSharedPreferences("User", MODE_PRIVATE);
			this.ScanBy = sp.getString("UserName", null);
			this.Device = sp.getString("Device", null);
			this.Meg = Meg;
		}

		@Override
		public void run() {
			Looper.prepare();
			Message mess = new Message();
			String mac = Shippingzc.getMacAddr();
			// Reads TruckNo when the alarm is sent. The Handler is empty, so the reply is not
			// shown.
			json = CommonMethods.getSirenActrion("PDALoadingScanIP", TruckNo, InputStr, ScanBy, mac, Meg, "PDALoadingScan");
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

	/**
	 * 获取socket
	 */
	@SuppressLint("HandlerLeak")
	public class GetSocketThread extends Thread {

		JSONArray json = null;
		String InputStr = "";
		String ScanBy = "";
		String Device = "";
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
			}
		};
		int i;
		Context context;

		public GetSocketThread(Context context) {
			this.i = this.i;
			this.context = context;
		}

		@Override
		public void run() {
			Looper.prepare();
			Message mess = new Message();
			Shippingzc.getMacAddr();
			// The host and port come from the first reply object's SelectText and SortFields; if
			// either key is missing, the defaults above are kept.
			json = CommonMethods.getSocket("PDAAbnormal", "ShippingScan");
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

					// Sends the bytes of "open" once and closes the socket. Connection errors are
					// only logged.
					Socket socket = new Socket(host, port);
					// 读取超时设为10秒
					socket.setSoTimeout(10000);
					OutputStream outputStream = socket.getOutputStream();

					String open = new String("open");
					outputStream.write(open.getBytes());
					outputStream.flush();// 刷新
					socket.close();
				} catch (UnknownHostException e1) {
					Log.e("UnknownHost", "来自服务器的数据");
					e1.printStackTrace();
				} catch (IOException e1) {
					Log.e("IOException", "来自服务器的数据");
					e1.printStackTrace();
				}

			}
			handler.sendMessage(mess);
			Looper.myLooper().quit();
			Looper.loop();

		}

	}

	/**
	 * 设备建议
	 */
	@SuppressLint("HandlerLeak")
	public class EquipmentCollectThread extends Thread {

		int i = 0;
		String _ActionType;
		String _OrderNo;
		String _BinNo;
		/**
		 * Reads the operator from preferences when the thread object is created.
		 */
		String _ScanBy = getSharedPreferences("User", Context.MODE_PRIVATE).getString("UserName", null);
		String _Pid;
		String _Device;
		JSONArray json = null;
		Context context;
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.arg1 == Common.SUCCESS) {
					try {
						switch (i) {
						// Mode 0 equipment check. IsStill 1 asks to continue or return a device;
						// otherwise RowsID 1 asks about collecting one, 4 marks the state "2", and
						// anything else marks it "0".
						case 0:
							JSONObject strObject = json.getJSONObject(0);
							if (strObject.getInt("IsStill") == 1) {
								// IsCollect is set before TpsEquipmentCollect is called because it
								// reads the value to choose its buttons.
								IsCollect = "2";
								TpsEquipmentCollect(strObject.getString("Mag"), "PDAShippingScan", _OrderNo,
										strObject.getString("EquipmentName"), "", _Pid);

							}
							else if (strObject.getInt("RowsID") == 1) {
								IsClose = strObject.getString("IsClose");
								IsCollect = "1";
								TpsEquipmentCollect("设备使用提醒", "PDAShippingScan", _OrderNo,
										strObject.getString("EquipmentName"), "", _Pid);
							} else if (strObject.getInt("RowsID") == 4) {
								IsCollect = "2";
							} else {
								IsCollect = "0";
							}

							break;
						case 2:
							JSONObject strObjecto = json.getJSONObject(0);

							// After a collect, RowsID above 0 keeps the state at "1" and prompts
							// again with the server message; otherwise the state becomes "2".
							if (strObjecto.getInt("RowsID") > 0) {

								IsCollect = "1";
								TpsEquipmentCollect(strObjecto.getString("Mag"), "PDAShippingScan", _OrderNo,
										strObjecto.getString("EquipmentName"), "", _Pid);

							} else {
								IsCollect = "2";
							}
							break;
						case 3:
							JSONObject strObjecto2 = json.getJSONObject(0);

							// After a return, RowsID above 0 sets "2" and prompts again; otherwise
							// the state becomes "0".
							if (strObjecto2.getInt("RowsID") > 0) {
								IsCollect = "2";
								TpsEquipmentCollect(strObjecto2.getString("Mag"), "PDAShippingScan", _OrderNo,
										strObjecto2.getString("EquipmentName"), "", _Pid);

							} else {
								IsCollect = "0";
							}
							break;
						case 6:
							IsCollect = "2";
							break;
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					// A null reply is reported in the repeating message dialog.
					showNormalDialog(getResources().getString(R.string.No_Internet));
				}
			}
		};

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
			// Maps each mode to its action name: 0 is the scan check, 2 CollectDevice, 3
			// ReturnDevice, 6 UpdateEquipment.
			switch (i) {
			case 0:
				json = CommonMethods.getEquipmentCollect("PDAShippingScan", "PDAShippingScan", _OrderNo, _Device, _BinNo,
						_ScanBy, _Pid);
				if (json == null) {
					mes.arg1 = Common.ERROR;
				} else {
					mes.arg1 = Common.SUCCESS;
				}
				break;
			case 2:
				json = CommonMethods.getEquipmentCollect("PDAShippingScan", "CollectDevice", _OrderNo, _Device, _BinNo,
						_ScanBy, _Pid);
				if (json == null) {
					mes.arg1 = Common.ERROR;
				} else {
					mes.arg1 = Common.SUCCESS;
				}
				break;
			case 3:
				json = CommonMethods.getEquipmentCollect("PDAShippingScan", "ReturnDevice", _OrderNo, _Device, _BinNo,
						_ScanBy, _Pid);
				if (json == null) {
					mes.arg1 = Common.ERROR;
				} else {
					mes.arg1 = Common.SUCCESS;
				}
				break;
			case 6:
				json = CommonMethods.getEquipmentCollect("UpdateEquipment", "UpdateEquipment", _OrderNo, _Device, _BinNo,
						_ScanBy, _Pid);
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

}
