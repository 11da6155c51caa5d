/*
 * Runs a handheld picking screen. The worker first scans a user and a device, then a truck order,
 * then package IDs. For each package the worker enters a part number, a quantity per carton and a
 * carton count, and each step is checked by a server call through CommonMethods. Each of those
 * calls runs on a worker built from one of the inner Thread subclasses. The worker stores the JSON
 * reply in its own field and posts a Message to a Handler that was created with it on the UI
 * thread, where the reply is read and the screen updated. The reply's Rows value picks the branch:
 * 0 shows the server's Msg, while other values fill fields, move focus to the next input, and may
 * start the next request. Activity fields such as TruckOrder, PackageID, PartNo and TruckState
 * carry the picking state between requests, and clearall resets them for a new truck order.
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
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.zentarel.Adapter.PNListAdapter;
import com.zentarel.Adapter.SplitAdapter;
import com.zentarel.Adapter.UnScannedAdapter;
import com.zentarel.Common.CommonM;
import com.zentarel.Common.CommonMethods;
import com.zentarel.Entity.SplitEntity;
import com.zentarel.Entity.UnscannedEntity;
import com.zentarel.Model.ProjectActionModel;
import com.zentarel.util.ProjectActionAsyncTask;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.zentarel.Common.Common;

public class NewPickingActivity extends Activity implements View.OnClickListener,
		View.OnKeyListener, View.OnFocusChangeListener {
	public static final String Tag = "NewPickingActivity";
	/**
	 * Truck order number taken from a successful truck-scan reply. It is sent with the later
	 * package, part, quantity, list and remove-all requests, and stays empty until the first
	 * successful truck scan or after clearall.
	 */
	String TruckOrder = "";
	String ScanBy = "";
	/**
	 * Package currently being picked. It is set from the scan field when a package is scanned, and
	 * set again from that field whenever a quantity submission is built.
	 */
	String PackageID = "";
	String TQty = "";
	String TCtns = "";
	String Process = "";
	String SplitFlag = "";
	String Truckid = "";
	String QtyByCtn = "";
	String Ctns = "";
	String PartNo = "";
	/**
	 * Part number supplied by a Rows 2 package reply. When it is non-empty it is filled in for the
	 * worker and focus skips to the quantity field; when it is empty the worker must scan the
	 * part.
	 */
	String ifPartNo = "";
	/**
	 * Bin numbers from a Rows 2 package reply, shown in the truck bin label.
	 */
	String BinNos = "";
	LinearLayout newpicking_alllayout;
	LinearLayout Unscanned_List_Linear;
	LinearLayout Split_List_Linear;
	LinearLayout Scan_List_Linear;
	/**
	 * Adapter of the unscanned-package list. It is created when first needed and later reused by
	 * swapping its ScanedList and notifying, except after a truck scan, which builds a new one
	 * when packages came back.
	 */
	private UnScannedAdapter adapter;
	String Device;
	private AQuery query;

	/**
	 * True while the main scan field expects a truck order. A Rows 1 truck reply sets it false so
	 * that later scans are sent as package IDs, and clearall sets it back to true.
	 */
	private boolean TruckState = true;
	/**
	 * Records which choice is checked in DeletDialog: true removes the tapped row, false removes
	 * every row of the truck order.
	 */
	boolean singlestate = true;
	/**
	 * Toggle for the part-number popup. True means the next poputWindowShow call builds and shows
	 * it; false means it is showing and the next call dismisses it.
	 */
	private boolean boos = true;
	/**
	 * Null whenever the popup is not in use. It is built by setDialogView and set back to null on
	 * every dismissal.
	 */
	private PopupWindow popupWindow = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.i("Tag", "NewPickingActivity");
		// The full-screen flag and the no-title feature are requested before setContentView,
		// because a window feature cannot be requested once content has been added.
		getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN,
				LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.newpicking);
		addwidget();
	}

	/**
	 * Shows Tips in an alert built from one Builder. The confirm button only closes the dialog.
	 * The close button plays the default ringtone for about 1.5 seconds by sleeping inside its
	 * click handler, stops it, and then shows a new dialog from the same builder. As a result the
	 * message comes back until confirm is pressed.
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

	/**
	 * Wires every listener and restores the last user and device from the private User
	 * preferences. It is called once from onCreate after setContentView, because each findViewById
	 * and AQuery lookup here needs the inflated layout.
	 */
	public void addwidget() {
		query = new AQuery(this);
		((TextView) findViewById(R.id.title))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The soft keyboard is hidden before leaving so it does not stay open over
						// the previous screen.
						InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(v.getWindowToken(),
								InputMethodManager.HIDE_NOT_ALWAYS);
						onBackPressed();
					}
				});

		tv_receiving_scan_user = (TextView) findViewById(R.id.tv_receiving_scan_user);
		tv_receiving_scan_device = (TextView) findViewById(R.id.tv_receiving_scan_device);
		receiving_scan_device_confirm = (TextView) findViewById(R.id.receiving_scan_device_confirm);
		// 获取用户信息-->用户名
		SharedPreferences sp = this.getSharedPreferences("User",
				Context.MODE_PRIVATE);

		// ScanBy starts as the saved user name, which is null when none was stored. Each request
		// thread later overwrites it with the text of the user field.
		ScanBy = sp.getString("UserName", null);
		query.id(R.id.receiving_scan_device_confirm).clicked(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Tapping the confirm label moves focus to the main scan field.
						query.id(R.id.newpicking_item_edit).getEditText()
								.requestFocus();
					}
				});

		// Focus changes on these three fields drive the tips line and label highlights in
		// onFocusChange.
		query.id(R.id.receiving_scan_user).getEditText()
				.setOnFocusChangeListener(this);
		query.id(R.id.receiving_scan_device).getEditText()
				.setOnFocusChangeListener(this);
		query.id(R.id.newpicking_item_edit).getEditText()
				.setOnFocusChangeListener(this);
		// Enter on the user and device fields is handled by onKey.
		query.id(R.id.receiving_scan_user).getEditText()
				.setOnKeyListener(this);
		query.id(R.id.receiving_scan_device).getEditText()
				.setOnKeyListener(this);

		// The three list tabs and the part-list button are dispatched in onClick.
		query.id(R.id.newpicking_Unscanned_List_text).clicked(this);
		query.id(R.id.newpicking_Split).clicked(this);
		query.id(R.id.newpicking_Scaned_List).clicked(this);
		query.id(R.id.newpicking_item_left_Part_btn).clicked(this);

		newpicking_alllayout = (LinearLayout) findViewById(R.id.newpicking_alllayout);
		Unscanned_List_Linear = (LinearLayout) findViewById(R.id.newpicking_Unscanned_list_layout);
		Split_List_Linear = (LinearLayout) findViewById(R.id.newpicking_Split_list_layout);
		Scan_List_Linear = (LinearLayout) findViewById(R.id.newpicking_Scan_list_layout);

		query.id(R.id.newpicking_item_edit).getEditText()
				.setOnKeyListener(this);
		query.id(R.id.newpicking_item_left_QTYbyCtn).getEditText()
				.setOnKeyListener(this);
		query.id(R.id.newpicking_item_left_Ctns).getEditText()
				.setOnKeyListener(this);
		query.id(R.id.newpicking_item_left_Part).getEditText()
				.setOnKeyListener(this);

		query.id(R.id.receiving_scan_user).text(sp.getString("UserName", null));
		query.id(R.id.receiving_scan_device).text(sp.getString("Device", null));
		// Focus starts on the main scan field, so the first scan lands there.
		query.id(R.id.newpicking_item_edit).getEditText().requestFocus();

	}

	@Override
	public void onClick(View v) {
		// The three tab cases each show one list layout and hide the other two. The split and
		// scanned tabs also fetch their list, with modes 0 and 1 of NewPickingScanListThread. The
		// unscanned tab only shows the list already filled by earlier scan replies.
		switch (v.getId()) {

		case R.id.newpicking_Unscanned_List_text:
			Unscanned_List_Linear.setVisibility(LinearLayout.VISIBLE);
			Split_List_Linear.setVisibility(LinearLayout.GONE);
			Scan_List_Linear.setVisibility(LinearLayout.GONE);

			break;
		case R.id.newpicking_Split:
			Split_List_Linear.setVisibility(LinearLayout.VISIBLE);
			Unscanned_List_Linear.setVisibility(LinearLayout.GONE);
			Scan_List_Linear.setVisibility(LinearLayout.GONE);
			new Thread(new NewPickingScanListThread(0)).start();
			break;
		case R.id.newpicking_Scaned_List:
			Scan_List_Linear.setVisibility(LinearLayout.VISIBLE);
			Unscanned_List_Linear.setVisibility(LinearLayout.GONE);
			Split_List_Linear.setVisibility(LinearLayout.GONE);
			new Thread(new NewPickingScanListThread(1)).start();
			break;

		// PartNo
		case R.id.newpicking_item_left_Part_btn:
			// The part list is requested only when the scan field holds something. PNListThread
			// still needs TruckOrder and PackageID, and shows the no-data message without them.
			if (!query.id(R.id.newpicking_item_edit).getText().toString()
					.trim().equals("")) {
				new Thread(new PNListThread()).start();
			} else {
				Toast.makeText(this,
						getResources().getString(R.string.scan_PKG_ID),
						Toast.LENGTH_SHORT).show();
			}

			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// onKey acts only on an Enter key-down and then returns true, so that key is consumed.
		// Every other key, and the Enter key-up, returns false and keeps default handling. The id
		// of the view picks the step of the scan flow.
		int id = v.getId();
		if (KeyEvent.KEYCODE_ENTER == keyCode
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (id) {
			case R.id.receiving_scan_user:
				// 接收用户
				String user = query.id(R.id.receiving_scan_user).getText()
						.toString().trim();
				// The user name is saved before the server check, so it is kept even if the server
				// rejects it.
				SharedPreferences sp = getSharedPreferences("User", MODE_PRIVATE);
				sp.edit().putString("UserName", user).commit();
				// mDialog must be assigned before the thread starts, because the thread's handler
				// dismisses it when the reply arrives.
				mDialog = CommonM.addDialog(this,
						R.layout.loading_process_dialog_anim);
				NewUser_DeviceThread newReceiving_scanThread1 = new NewUser_DeviceThread();
				newReceiving_scanThread1.setUser(user);
				newReceiving_scanThread1.setI(0);
				new Thread(newReceiving_scanThread1).start();
				break;
			case R.id.receiving_scan_device:
				// 接收设备
				String device = query.id(R.id.receiving_scan_device).getText()
						.toString().trim();
				// Each Enter appends a separator and the whole list is saved, but only the last
				// entry is sent for checking. For example "D1" becomes "D1;", splits to ["D1"],
				// and "D1" is checked. An empty field becomes ";", which String.split turns into
				// zero parts, so the else branch only selects the text.
				query.id(R.id.receiving_scan_device).text(device
						+ ";");
				device = query.id(R.id.receiving_scan_device).getText()
						.toString().trim();
				SharedPreferences sp1 = getSharedPreferences("User", MODE_PRIVATE);
				sp1.edit().putString("Device", device).commit();
				String[] devices = device.split(";");
				EditText et = (EditText) findViewById(R.id.receiving_scan_device);
				// The caret moves to the end so the next device scan is appended after the
				// separator.
				et.setSelection(et.getText().length());
				if (devices.length > 0
						&& !"".equals(devices[devices.length - 1])) {
					mDialog = CommonM.addDialog(this,
							R.layout.loading_process_dialog_anim);
					NewUser_DeviceThread newReceiving_scanThread = new NewUser_DeviceThread();
					newReceiving_scanThread.setDevice(devices[devices.length - 1]);
					newReceiving_scanThread.setI(1);
					new Thread(newReceiving_scanThread).start();
				} else {
					query.id(R.id.receiving_scan_device).getEditText()
							.selectAll();
				}
				break;
			case R.id.newpicking_item_edit:

				Truckid = query.id(R.id.newpicking_item_edit).getText()
						.toString().trim();
				if (!Truckid.equals("")) {
					// The same field takes the truck order first and package IDs afterwards, and
					// TruckState decides which request is sent.
					if (TruckState) {
						new Thread(new NewPickingThread()).start();
					} else {
						// PackageID is stored before the request so the reply handler can show it
						// in the package label.
						PackageID = Truckid;
						new Thread(new Shipping_Pick_ScanPIDThread(Truckid))
								.start();
					}
				}

				break;
			case R.id.newpicking_item_left_Part:
				PartNo = query.id(R.id.newpicking_item_left_Part).getText()
						.toString().trim();
				if (!PartNo.equals("")) {
					new Thread(new CheckPartNoByRegularThread(PartNo)).start();
				} else {
					showNormalDialog(getResources().getString(
							R.string.scan_Part));
				}
				break;
			case R.id.newpicking_item_left_QTYbyCtn:
				QtyByCtn = query.id(R.id.newpicking_item_left_QTYbyCtn)
						.getText().toString().trim();

				Ctns = query.id(R.id.newpicking_item_left_Ctns).getText()
						.toString().trim();
				// Both values must be non-empty. If both are numeric according to
				// CommonM.isNumeric, they are submitted at once. Otherwise the quantity text goes
				// to CheckGetQtyByRegularThread, whose reply supplies the quantity and then
				// submits.
				if (!QtyByCtn.equals("") && !Ctns.equals("")) {
					if (CommonM.isNumeric(QtyByCtn) && CommonM.isNumeric(Ctns)) {
						new Thread(new Shipping_Pick_ScanQtyorCtnsThread())
								.start();
					} else {
						new Thread(new CheckGetQtyByRegularThread(QtyByCtn))
								.start();
					}
				} else {
					showNormalDialog(getResources().getString(
							R.string.scan_Part));
				}

				break;
			case R.id.newpicking_item_left_Ctns:
				QtyByCtn = query.id(R.id.newpicking_item_left_QTYbyCtn)
						.getText().toString().trim();

				Ctns = query.id(R.id.newpicking_item_left_Ctns).getText()
						.toString().trim();
				if (!QtyByCtn.equals("") && !Ctns.equals("")) {
					// Enter on the carton count submits with only an emptiness check, with no
					// numeric test.
					new Thread(new Shipping_Pick_ScanQtyorCtnsThread()).start();
				} else {
					showNormalDialog(getResources().getString(
							R.string.scan_Part));
				}
				break;
			default:
				break;
			}
			return true;
		}
		return false;
	}

	// 將JSONArray轉List<UnscannedEntity>
	public List<UnscannedEntity> getTTwo(JSONArray jsons) {
		// Builds the unscanned list from the PackageID of each object in order and stops at the
		// first object whose Rows is 0. An element that throws JSONException, such as one missing
		// Rows or PackageID, is skipped and the loop goes on. Example:
		// [{Rows:1,PackageID:"A"},{Rows:1,PackageID:"B"},{Rows:0}] gives A, B. An empty array
		// gives an empty list.
		List<UnscannedEntity> unscan = new ArrayList<UnscannedEntity>();
		int count = jsons.length();
		for (int i = 0; i < count; i++) {
			JSONObject object;
			try {
				object = (JSONObject) jsons.get(i);
				if (object.getInt("Rows") == 0) {
					break;
				} else {
					UnscannedEntity scan = new UnscannedEntity();
					scan.setPackageID(object.getString("PackageID"));
					unscan.add(scan);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return unscan;
	}

	// 清空以前数据
	public void clearall() {
		// Returns the screen to the truck-order step. All picking values are emptied, TruckState
		// becomes true, the carton field is reset to the R.string.one text, and the unscanned list
		// is replaced by an empty one. ScanBy is emptied as well, but every request thread sets it
		// again from the user field.
		TruckOrder = "";
		ScanBy = "";
		PackageID = "";
		TQty = "";
		TCtns = "";
		Process = "";
		SplitFlag = "";

		Truckid = "";
		QtyByCtn = "";
		Ctns = "";
		PartNo = "";
		ifPartNo = "";
		BinNos = "";
		TruckState = true;

		query.id(R.id.newpicking_item_left_Truck).text("");
		query.id(R.id.newpicking_item_left_Truck_binNo).text("");
		query.id(R.id.newPicking_tip).text(
				getResources().getString(R.string.scan_truckorder_tip));
		query.id(R.id.newpicking_item_left_PID).text("");
		query.id(R.id.newpicking_item_edit_no).text("");
		query.id(R.id.newpicking_item_left_TQty).text("");
		query.id(R.id.newpicking_item_left_TCtns).text("");
		query.id(R.id.newpicking_item_left_Part).text("");
		query.id(R.id.newpicking_item_left_SplitFlag).text("");
		query.id(R.id.newpicking_item_left_Ctns).text(
				getResources().getString(R.string.one));
		query.id(R.id.newpicking_item_left_QTYbyCtn).text("");
		query.id(R.id.newpicking_item_left_allCount).text("");

		List<UnscannedEntity> unscan = new ArrayList<UnscannedEntity>();
		if (adapter == null) {
			adapter = new UnScannedAdapter(NewPickingActivity.this, unscan);
			query.id(R.id.newpicking_Unscanned_list).adapter(adapter);
		} else {
			// Swapping ScanedList and notifying reuses the adapter already attached to the list
			// view.
			adapter.ScanedList = null;
			adapter.ScanedList = unscan;
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Asks whether to remove the tapped split row or all rows of the truck order. The choice
	 * listener only records the selection, and YES acts on it.
	 */
	public void DeletDialog(final SplitEntity split) {
		// 与默认选中的Remove选项保持一致
		singlestate = true;

		// singlestate was reset just above because this dialog always opens with item 0 checked. A
		// Remove All choice left over from an earlier dialog would otherwise survive.
		new AlertDialog.Builder(this)
				.setTitle("Tip")
				.setIcon(android.R.drawable.ic_dialog_info)
				.setSingleChoiceItems(new String[] { "Remove", "Remove All" },
						0, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								if (which == 0) {// 选中了Remove选项
									singlestate = true;
								} else if (which == 1) {
									singlestate = false;// 选中了REMOVE All
														// 选项
								}

							}

						})
				.setPositiveButton("YES", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (singlestate) {// 如果选择了单条移出
							// The RID is sent as a whole number, so "15.0" becomes 15 and the row
							// id sent is "15".
							newThread(0, getints(split.getRid()) + "");
						} else {
							newThread(1, "");// 如果选择了移出全部
						}
					}
				})
				.setNegativeButton("No", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();// 相当于关闭了对话框
					}
				}).show();
	}

	/**
	 * Parses the text as a float and truncates toward zero: "7.9" gives 7 and "-2.5" gives -2.
	 * Text that is not a number throws NumberFormatException. Values beyond int range clamp to
	 * Integer.MAX_VALUE or MIN_VALUE through the cast.
	 */
	public int getints(String ints) {
		float f = Float.parseFloat(ints);
		return (int) f;
	}

	/**
	 * Mode 0 removes one row by rowid and mode 1 removes all rows of TruckOrder. Any other mode
	 * starts nothing.
	 */
	public void newThread(int i, String rowid) {// 创建线程
		if (i == 0) {// 如果移出单条
			new Thread(new RemoveThread(i, rowid)).start();
		} else if (i == 1) {
			new Thread(new RemoveThread(i)).start();
		}

	}

	// 获取partNo线程
	public class PNListThread extends Thread {

		/**
		 * Fetches the part numbers for the current truck order and package, then shows them in the
		 * popup. The handler is a field initializer, so it binds to the Looper of the thread that
		 * constructs this object, which is the UI thread in onClick. The object is run as a
		 * Runnable inside a new Thread.
		 */
		private List<String> listString = null;

		@Override
		public void run() {
			// Looper.prepare gives this worker a Looper. quit is requested before loop, so loop
			// returns at once and run ends after the message is posted. The other request workers
			// below repeat this sequence.
			Looper.prepare();

			Message mess = new Message();
			// Without both a truck order and a package the call is skipped and listString stays
			// null.
			if (!TruckOrder.equals("") && !PackageID.equals("")) {
				listString = CommonMethods.getShipping_Pick_GetPartList(
						TruckOrder, PackageID, 0);
			}

			handlers.sendMessage(mess);
			Looper.myLooper().quit();
			Looper.loop();

		}

		@SuppressLint("HandlerLeak")
		Handler handlers = new Handler() {
			public void handleMessage(Message msg) {

				// A null list and an empty list both show the R.string.No_Internet message.
				if (listString != null && listString.size() > 0) {
					poputWindowShow(listString);
				} else {// 没有来源没有数据
					showNormalDialog(getResources().getString(
							R.string.No_Internet));
				}
			}
		};
	}

	public void poputWindowShow(List<String> listString) {

		// Alternates on each call between showing the part popup centred over the root layout and
		// dismissing it.
		if (boos) {
			setDialogView(listString);
			// 让popupWindow获得焦点
			popupWindow.setFocusable(true);
			popupWindow.showAtLocation(newpicking_alllayout, Gravity.CENTER, 0,
					0);
			boos = false;
		} else {
			popupWindow.dismiss();
			popupWindow = null;
			boos = true;
		}
	}

	// 显示PartNO弹框
	@SuppressLint("InlinedApi")
	public void setDialogView(final List<String> listString) {
		// The popup is built only when none exists. Its width is two thirds of the root layout's
		// current width with integer division, so 1000 px gives (1000*2)/3 = 666, and its height
		// wraps the list.
		if (popupWindow == null) {
			// 获取自定义布局文件list.xml的视图
			int w = newpicking_alllayout.getWidth();
			View customView = LayoutInflater.from(this).inflate(
					R.layout.list, null, false);
			ListView list = (ListView) customView.findViewById(R.id.PN_list);
			TextView title = (TextView) customView.findViewById(R.id.list_title);
			title.setText(getResources().getString(R.string.PartNo));
			PNListAdapter adapter = new PNListAdapter(NewPickingActivity.this,
					listString);
			list.setAdapter(adapter);
			// 创建PopupWindow实例,宽度为布局的2/3,高度自适应
			popupWindow = new PopupWindow(customView, (w * 2) / 3, ViewGroup.LayoutParams.WRAP_CONTENT);

			list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Choosing an item fills the part field, closes and forgets the popup, and
					// resets boos so the next button press builds a fresh one. It then copies the
					// text into PartNo and enables and focuses the quantity field. The chosen part
					// is not sent to CheckPartNoByRegularThread.
					query.id(R.id.newpicking_item_left_Part).text(
							listString.get(position));
					popupWindow.setFocusable(false);
					popupWindow.dismiss();
					boos = true;
					popupWindow = null;
					PartNo = query.id(R.id.newpicking_item_left_Part).getText()
							.toString().trim();
					query.id(R.id.newpicking_item_left_QTYbyCtn).enabled(true)
							.getEditText().requestFocus();
				}
			});
		}
		// A freshly built popup is not yet showing, so this branch only acts on an existing open
		// popup: it closes it and resets the toggle.
		if (popupWindow.isShowing()) {
			popupWindow.dismiss();
			boos = true;
			popupWindow = null;
		}
	}

	/** 显示对话框 */
	private Dialog mDialog;
	/** 设置TextView 接收用户提示语 */
	private TextView tv_receiving_scan_user;
	/** 设置TextView 接收设备提示语 */
	private TextView tv_receiving_scan_device;
	/** 设置TextView 接收确认提示语 */
	private TextView receiving_scan_device_confirm;

	// 上传操作轨迹
	public void UpdateActionTrace(ProjectActionModel action) {
		// Sends the action record through ProjectActionAsyncTask to the trace endpoint. Only an
		// exception thrown while creating or starting the task is caught here, and it is shown as
		// a toast with the R.string.TraceFailed text.
		try {
			ProjectActionAsyncTask asyncs = new ProjectActionAsyncTask(action,
					this);

			asyncs.execute("http://wms.example:81/PDAManage/ProjectActionTrace.ashx");
		} catch (Exception e) {
			Log.e("ex", e.toString());
			Toast.makeText(this,
					getResources().getString(R.string.TraceFailed),
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Keeps the tips line and label highlights in step with the focused field. The confirm
		// label is cleared first and is highlighted again only when the device field gains focus.
		// Losing focus on the three listened fields changes nothing, and the default branch covers
		// any other view passed in.
		receiving_scan_device_confirm.setSelected(false);
		switch (v.getId()) {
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
		case R.id.newpicking_item_edit:
			if (hasFocus) {
				query.id(R.id.receiving_scan_tips).text("請掃描");
				tv_receiving_scan_user.setSelected(false);
				tv_receiving_scan_device.setSelected(false);
			}
			break;
		default:
			query.id(R.id.receiving_scan_tips).text("請掃描");
			tv_receiving_scan_user.setSelected(false);
			tv_receiving_scan_device.setSelected(false);
			break;
		}
	}

	/** 接收用户,接收设备处理 */
	@SuppressLint("HandlerLeak")
	public class NewUser_DeviceThread extends Thread {
		/**
		 * Checks a user (i = 0) or a device (i = 1) with the server, so set user or device and i
		 * before starting. Unlike the other workers it reports through msg.arg1: Common.ERROR when
		 * no reply came back, Common.SUCCESS otherwise. It is started directly as a Thread, with
		 * no Looper calls.
		 */
		String user;
		String device;
		int i = 0;
		JSONArray json = null;
		Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				// Rows 0 means rejected. A user rejection shows a dialog and refocuses the user
				// field; a device rejection shows a toast and selects the device text for
				// rescanning. Rows 1 and any other value change nothing. The loading dialog is
				// dismissed in every case, including after a JSONException, which is only printed.
				if (msg.arg1 == Common.SUCCESS) {
					try {
						JSONObject strObject = json.getJSONObject(0);
						switch (strObject.getInt("Rows")) {
						case 0:
							switch (i) {
							case 0:// 用户0
								showNormalDialog(strObject.getString("Msg"));
								query.id(R.id.receiving_scan_user).getEditText()
										.requestFocus();
								break;
							case 1:// 设备0
								Toast.makeText(NewPickingActivity.this,
										strObject.getString("Msg"),
										Toast.LENGTH_SHORT).show();
								query.id(R.id.receiving_scan_device)
										.getEditText().selectAll();
								query.id(R.id.receiving_scan_device)
										.getEditText().requestFocus();
								break;

							default:
								break;
							}
							break;
						case 1:
							break;
						default:
							break;
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}

				} else {
					showNormalDialog(getResources()
							.getString(R.string.No_Internet));
				}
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
			// Any i other than 0 or 1 leaves json null, so ERROR is reported.
			switch (i) {
			case 0: // 用户
				json = CommonMethods.getReceiving_User(user);

				break;
			case 1: // 设备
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

	/**
	 * Sends a non-numeric quantity scan to the server for the current truck order and package. A
	 * Rows 1 reply carries the resolved Qty, which is written into the quantity field before
	 * Shipping_Pick_ScanQtyorCtnsThread is constructed, because that constructor reads the field.
	 * Rows 0 shows Msg and refocuses the quantity field, and a missing reply shows the
	 * R.string.RemoveError text.
	 */
	public class CheckGetQtyByRegularThread extends Thread {

		JSONArray json = null;
		private String ScanStr;

		public CheckGetQtyByRegularThread(String ScanStr) {

			this.ScanStr = ScanStr;

		}

		@Override
		public void run() {
			Looper.prepare();
			Message mess = new Message();
			String user = query.id(R.id.receiving_scan_user).getText()
					.toString().trim();
			String device = query.id(R.id.receiving_scan_device).getText()
					.toString().trim();
			// ScanBy is refreshed from the user field on every request, which undoes the emptying
			// done by clearall.
			ScanBy = user;
			json = CommonMethods.getShipping_Pick_GetQtyByRegular(TruckOrder,
					PackageID, ScanStr, ScanBy, device, 0);
			handler.sendMessage(mess);
			Looper.myLooper().quit();
			Looper.loop();

		}

		Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				if (json != null) {
					try {
						JSONObject strObject = json.getJSONObject(0);
						int row = strObject.getInt("Rows");
						if (row == 0) {
							query.id(R.id.newPicking_tip).text(
									strObject.getString("Msg"));
							Toast.makeText(NewPickingActivity.this,
									strObject.getString("Msg"),
									Toast.LENGTH_SHORT).show();
							query.id(R.id.newpicking_item_left_QTYbyCtn)
									.getEditText().requestFocus();
						} else if (row == 1) {
							QtyByCtn = strObject.getString("Qty");
							query.id(R.id.newpicking_item_left_QTYbyCtn).text(
									QtyByCtn);
							new Thread(new Shipping_Pick_ScanQtyorCtnsThread())
									.start();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				} else {
					showNormalDialog(getResources()
							.getString(R.string.RemoveError));
				}
			}
		};

	}

	/**
	 * Sends scanned part text to the server, which checks it against the current truck order and
	 * package. A Rows 1 reply gives the part number to use; it replaces the field text and focus
	 * moves to the quantity. Rows 0 shows Msg and refocuses the part field.
	 */
	public class CheckPartNoByRegularThread extends Thread {

		JSONArray json = null;
		private String ScanStr;

		public CheckPartNoByRegularThread(String ScanStr) {

			this.ScanStr = ScanStr;

		}

		@Override
		public void run() {
			Looper.prepare();
			Message mess = new Message();
			String user = query.id(R.id.receiving_scan_user).getText()
					.toString().trim();
			String device = query.id(R.id.receiving_scan_device).getText()
					.toString().trim();
			ScanBy = user;
			json = CommonMethods.getShipping_Pick_GetPartNoByRegular(TruckOrder,
					PackageID, ScanStr, ScanBy, device, 0);
			handler.sendMessage(mess);
			Looper.myLooper().quit();
			Looper.loop();

		}

		Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				if (json != null) {
					try {
						JSONObject strObject = json.getJSONObject(0);
						int row = strObject.getInt("Rows");
						if (row == 0) {
							query.id(R.id.newPicking_tip).text(
									strObject.getString("Msg"));
							Toast.makeText(NewPickingActivity.this,
									strObject.getString("Msg"),
									Toast.LENGTH_SHORT).show();
							query.id(R.id.newpicking_item_left_Part)
									.getEditText().requestFocus();
						} else if (row == 1) {
							PartNo = strObject.getString("PartNo");
							query.id(R.id.newpicking_item_left_Part).text(
									PartNo);
							query.id(R.id.newpicking_item_left_QTYbyCtn)
									.getEditText().requestFocus();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				} else {
					showNormalDialog(getResources()
							.getString(R.string.RemoveError));
				}
			}
		};

	}

	/** 移出SplitList */
	@SuppressLint("HandlerLeak")
	public class RemoveThread extends Thread {

		/**
		 * Removes rows from the split list. Mode 0 removes one row by RowID through the
		 * two-argument constructor; mode 1 removes all rows of TruckOrder through the one-argument
		 * constructor.
		 */
		JSONArray json = null;
		private int i;
		private String RowID;

		public RemoveThread(int i) {

			this.i = i;

		}

		public RemoveThread(int i, String RowID) {

			this.i = i;
			this.RowID = RowID;
		}

		@Override
		public void run() {
			Looper.prepare();

			Message mes = new Message();

			String user = query.id(R.id.receiving_scan_user).getText()
					.toString().trim();
			String device = query.id(R.id.receiving_scan_device).getText()
					.toString().trim();
			ScanBy = user;
			if (i == 0) {
				json = CommonMethods.getShipping_Pick_RemoveOne(RowID, ScanBy,
						device, 0);
			} else if (i == 1) {
				json = CommonMethods.getShipping_Pick_RemoveAll(TruckOrder,
						ScanBy, device, 0);
			}
			handler.sendMessage(mes);
			Looper.myLooper().quit();
			Looper.loop();

		}

		Handler handler = new Handler() {
			public void handleMessage(Message msg) {

				// A single removal only reports Msg. Removing all also reloads the split list,
				// whatever Rows came back, unless reading the reply threw.
				if (json != null) {
					if (i == 0) {
						try {
							JSONObject strObject = json.getJSONObject(0);
							int row = strObject.getInt("Rows");
							if (row == 0) {
								query.id(R.id.newPicking_tip).text(
										strObject.getString("Msg"));
								showNormalDialog(strObject.getString("Msg"));
							} else if (row == 1) {
								// 移出单条
								Toast.makeText(NewPickingActivity.this,
										strObject.getString("Msg"),
										Toast.LENGTH_SHORT).show();
								query.id(R.id.newPicking_tip).text(
										strObject.getString("Msg"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					} else if (i == 1) {
						// 移出全部
						try {
							JSONObject strObject = json.getJSONObject(0);
							int row = strObject.getInt("Rows");
							if (row == 0) {
								showNormalDialog(strObject.getString("Msg"));
							} else if (row == 1) {
								Toast.makeText(NewPickingActivity.this,
										strObject.getString("Msg"),
										Toast.LENGTH_SHORT).show();

							}
							// The reload is constructed here on the UI thread, so its handler also
							// binds to the UI Looper.
							new Thread(new NewPickingScanListThread(0)).start();

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				} else {
					showNormalDialog(getResources()
							.getString(R.string.RemoveError));
				}
			}
		};

	}

	// 扫描拣货单号,更新未扫描列表
	public class NewPickingThread extends Thread {
		/**
		 * Sends the scanned truck order. In the reply, json[0].T1[0] holds Rows, Msg, TruckOrder
		 * and Process, and json[0].T2 lists the unscanned packages.
		 */
		JSONArray json = null;

		@Override
		public void run() {
			Looper.prepare();

			Message mes = new Message();

			String user = query.id(R.id.receiving_scan_user).getText()
					.toString().trim();
			String device = query.id(R.id.receiving_scan_device).getText()
					.toString().trim();
			ScanBy = user;
			json = CommonMethods.getShipping_Pick_ScanTruckOrder(Truckid,
					ScanBy, device, 0);
			handler.sendMessage(mes);
			Looper.myLooper().quit();
			Looper.loop();

		}

		Handler handler = new Handler() {
			public void handleMessage(Message msg) {

				if (json != null) {
					try {
						JSONObject strObject = json.getJSONObject(0);
						JSONObject jsonOne = strObject.getJSONArray("T1")
								.getJSONObject(0);
						if (jsonOne.getInt("Rows") == 0) {
							query.id(R.id.newPicking_tip).text(
									jsonOne.getString("Msg"));
							Toast.makeText(NewPickingActivity.this,
									jsonOne.getString("Msg"), Toast.LENGTH_SHORT)
									.show();
							query.id(R.id.newpicking_item_edit).getEditText()
									.requestFocus();
						} else if (jsonOne.getInt("Rows") == 1) {
							// Rows 1 switches the scan field to package mode and stores TruckOrder
							// and Process.
							TruckState = false;
							TruckOrder = jsonOne.getString("TruckOrder");
							Process = jsonOne.getString("Process");
							JSONArray jsonTwo = strObject.getJSONArray("T2");

							List<UnscannedEntity> Unscan = getTTwo(jsonTwo);
							// A new adapter is attached only if T2 gave at least one package, so
							// an empty T2 keeps the previous list on screen.
							if (Unscan.size() > 0) {
								adapter = new UnScannedAdapter(
										NewPickingActivity.this, Unscan);
								query.id(R.id.newpicking_Unscanned_list)
										.adapter(adapter);
							}
							query.id(R.id.newPicking_tip).text(
									jsonOne.getString("Msg"));
							query.id(R.id.newpicking_item_edit_no).text(Process);
							query.id(R.id.newpicking_item_left_Truck).text(
									TruckOrder);
							// BinNos still holds its last value here. It is set only by a Rows 2
							// package reply and emptied by clearall.
							query.id(R.id.newpicking_item_left_Truck_binNo)
									.text(BinNos);
							// This replaces the Msg written above, so the tip shows the
							// R.string.no_board_num prompt.
							query.id(R.id.newPicking_tip).text(
									getResources().getString(
											R.string.no_board_num));
							query.id(R.id.newpicking_item_edit).getEditText()
									.requestFocus();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				} else {
					showNormalDialog(getResources()
							.getString(R.string.No_Internet));
				}
			}
		};
	}

	// 扫描包裹号
	public class Shipping_Pick_ScanPIDThread extends Thread {
		/**
		 * Sends a scanned package ID along with the truck order, user, device and the value of
		 * Shippingzc.getMacAddr(). The reply uses the same T1/T2 layout as the truck scan, and its
		 * Rows value chooses the next step.
		 */
		JSONArray json = null;
		private String PKG_ID;

		public Shipping_Pick_ScanPIDThread(String PKG_ID) {
			this.PKG_ID = PKG_ID;
		}

		@SuppressLint("HandlerLeak")
		@Override
		public void run() {
			Looper.prepare();

			Message mes = new Message();

			String user = query.id(R.id.receiving_scan_user).getText()
					.toString().trim();
			String device = query.id(R.id.receiving_scan_device).getText()
					.toString().trim();
			ScanBy = user;
			String mac = Shippingzc.getMacAddr();
			json = CommonMethods.getShipping_Pick_ScanPID(TruckOrder, PKG_ID,
					ScanBy, device, 0, mac);
			handlers.sendMessage(mes);
			Looper.myLooper().quit();
			Looper.loop();

		}

		Handler handlers = new Handler() {
			public void handleMessage(Message msg) {

				if (json != null) {
					try {
						JSONObject strObject = json.getJSONObject(0);
						JSONObject jsonOne = strObject.getJSONArray("T1")
								.getJSONObject(0);
						// Rows 0 shows the server message and returns focus to the scan field for
						// another package.
						if (jsonOne.getInt("Rows") == 0) {
							query.id(R.id.newPicking_tip).text(
									jsonOne.getString("Msg"));
							Toast.makeText(NewPickingActivity.this,
									jsonOne.getString("Msg"), Toast.LENGTH_SHORT)
									.show();
							query.id(R.id.newpicking_item_edit).getEditText()
									.requestFocus();
						} else if (jsonOne.getInt("Rows") == 1) {
							// Rows 1 records the package totals and keeps focus on the scan field.
							TQty = jsonOne.getString("TQty");
							TCtns = jsonOne.getString("TCtns");
							Process = jsonOne.getString("Process");
							SplitFlag = jsonOne.getString("SplitFlag");

							// 设置未扫描列表
							JSONArray jsonTwo = strObject.getJSONArray("T2");

							List<UnscannedEntity> Unscan = getTTwo(jsonTwo);
							if (Unscan.size() > 0) {
								// The adapter is created on first use and otherwise reused by
								// swapping its list, and only when T2 returned packages.
								if (adapter == null) {
									adapter = new UnScannedAdapter(
											NewPickingActivity.this, Unscan);
									query.id(R.id.newpicking_Unscanned_list)
											.adapter(adapter);
								} else {
									adapter.ScanedList = null;
									adapter.ScanedList = Unscan;
									adapter.notifyDataSetChanged();
								}
							}

							// 添加值
							query.id(R.id.newpicking_item_edit_no).text(
									Process);
							query.id(R.id.newpicking_item_left_TQty).text(TQty);
							query.id(R.id.newpicking_item_left_TCtns).text(
									TCtns);
							query.id(R.id.newpicking_item_left_PID).text(
									PackageID);
							query.id(R.id.newpicking_item_left_SplitFlag).text(
									SplitFlag);
							query.id(R.id.newPicking_tip).text(
									jsonOne.getString("Msg"));
							query.id(R.id.newpicking_item_edit).getEditText()
									.requestFocus();
						} else if (jsonOne.getInt("Rows") == 2) {
							// Rows 2 also gives PartNo and BinNos and moves to the part step.
							// Focus goes to the part field if no part number came back; otherwise
							// the part is filled in and focus goes to the quantity field.
							TQty = jsonOne.getString("TQty");
							TCtns = jsonOne.getString("TCtns");
							Process = jsonOne.getString("Process");
							SplitFlag = jsonOne.getString("SplitFlag");
							ifPartNo = jsonOne.getString("PartNo");
							BinNos = jsonOne.getString("BinNos");

							// 设置未扫描列表
							JSONArray jsonTwo = strObject.getJSONArray("T2");
							List<UnscannedEntity> Unscan = getTTwo(jsonTwo);
							if (Unscan.size() > 0) {
								if (adapter == null) {
									adapter = new UnScannedAdapter(
											NewPickingActivity.this, Unscan);
									query.id(R.id.newpicking_Unscanned_list)
											.adapter(adapter);
								} else {
									adapter.ScanedList = null;
									adapter.ScanedList = Unscan;
									adapter.notifyDataSetChanged();
								}
							}

							query.id(R.id.newPicking_tip).text(
									jsonOne.getString("Msg"));
							// 添加值
							query.id(R.id.newpicking_item_edit_no).text(
									Process);
							query.id(R.id.newpicking_item_left_TQty).text(TQty);
							query.id(R.id.newpicking_item_left_TCtns).text(
									TCtns);
							query.id(R.id.newpicking_item_left_Truck_binNo)
									.text(BinNos);
							query.id(R.id.newpicking_item_left_PID).text(
									PackageID);
							query.id(R.id.newpicking_item_left_SplitFlag).text(
									SplitFlag);
							if (ifPartNo.equals("")) {
								query.id(R.id.newpicking_item_left_Part)
										.getEditText().requestFocus();
							} else {
								query.id(R.id.newpicking_item_left_Part).text(
										ifPartNo);
								query.id(R.id.newpicking_item_left_QTYbyCtn)
										.getEditText().requestFocus();
							}
						} else if (jsonOne.getInt("Rows") == 3) {
							// Rows 3 ends the truck order: clearall resets everything and the scan
							// field is emptied for a new truck order.
							clearall();
							query.id(R.id.newpicking_item_edit).text("")
									.getEditText().requestFocus();
						}

						// Any Rows above 0 records an action trace. For Rows 3 this runs after
						// clearall, so TruckOrder, PackageID and ScanBy hold the empty strings
						// clearall left.
						if (jsonOne.getInt("Rows") > 0) {
							ProjectActionModel action = new ProjectActionModel();

							action.TruckOrder = TruckOrder;
							action.ProjectActionType = "出貨";
							action.SubProjectActionType = "出貨撿貨";
							action.PackageId = PackageID;
							action.Opperson = ScanBy;
							action.Remark = "揀分箱貨";
							UpdateActionTrace(action);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				} else {
					showNormalDialog(getResources()
							.getString(R.string.No_Internet));
				}
			}
		};

	}

	// 获取已扫描列表SplitList
	@SuppressLint("HandlerLeak")
	public class NewPickingScanListThread extends Thread {
		/**
		 * Loads the scanned rows for TruckOrder. Mode i = 0 fills the split list from T1, whose
		 * rows carry RID and can be tapped to remove. Mode i = 1 fills the scanned list from T2,
		 * with no tap handling.
		 */
		JSONArray json = null;
		int i = 0;

		public NewPickingScanListThread(int i) {
			this.i = i;
		}

		@Override
		public void run() {
			Looper.prepare();

			Message mess = new Message();

			String user = query.id(R.id.receiving_scan_user).getText()
					.toString().trim();
			String device = query.id(R.id.receiving_scan_device).getText()
					.toString().trim();
			ScanBy = user;
			json = CommonMethods.getShipping_Pick_ScannedList(TruckOrder,
					ScanBy, device, 0);

			handler.sendMessage(mess);
			Looper.myLooper().quit();
			Looper.loop();

		}

		Handler handler = new Handler() {
			public void handleMessage(Message msg) {

				if (json != null) {
					try {
						JSONObject strObject = json.getJSONObject(0);
						List<SplitEntity> splitlist;
						JSONArray arrayOne = strObject.getJSONArray("T1");
						JSONObject jsons = arrayOne.getJSONObject(0);
						// The Rows value of the first T1 object decides the branch: 0 shows Msg, 1
						// builds the list.
						if (jsons.getInt("Rows") == 0) {
							query.id(R.id.newPicking_tip).text(
									strObject.getString("Msg"));
							Toast.makeText(NewPickingActivity.this,
									strObject.getString("Msg"),
									Toast.LENGTH_SHORT).show();
						} else if (jsons.getInt("Rows") == 1) {
							if (i == 0) {
								int count = arrayOne.length();
								splitlist = new ArrayList<SplitEntity>();
								// The loop counter hides the field i, but the mode was already
								// tested above. Every T1 object, including the first one that
								// carried Rows, becomes a row.
								for (int i = 0; i < count; i++) {
									JSONObject strs = arrayOne.getJSONObject(i);
									SplitEntity split = new SplitEntity();
									split.setCTNS(strs.getString("Ctns"));
									split.setQTY(strs.getString("Qty"));
									split.setPID(strs.getString("PackageID"));
									split.setPartNo(strs.getString("PartNo"));
									split.setRid(strs.getString("RID"));
									splitlist.add(split);
								}
								// An empty result leaves the old adapter and rows on screen.
								if (splitlist.size() > 0) {
									SplitAdapter adapter = new SplitAdapter(
											NewPickingActivity.this, splitlist);
									query.id(R.id.newpicking_Split_List)
											.adapter(adapter)
											.itemClicked(
													new AdapterView.OnItemClickListener() {

														@Override
														public void onItemClick(
																AdapterView<?> parent,
																View view,
																int position,
																long id) {
															// Tapping a row opens DeletDialog for that entry.
															DeletDialog(splitlist
																	.get(position));
														}
													});
								}
							} else {// 设置已扫描列表
								// Mode 1 reads its rows from T2, which carry no RID.
								arrayOne = strObject.getJSONArray("T2");
								int count = arrayOne.length();
								splitlist = new ArrayList<SplitEntity>();
								for (int i = 0; i < count; i++) {
									JSONObject strs = arrayOne.getJSONObject(i);
									SplitEntity split = new SplitEntity();
									split.setCTNS(strs.getString("Ctns"));
									split.setQTY(strs.getString("Qty"));
									split.setPID(strs.getString("PackageID"));
									split.setPartNo(strs.getString("PartNo"));
									splitlist.add(split);
								}
								if (splitlist.size() > 0) {
									SplitAdapter adapter = new SplitAdapter(
											NewPickingActivity.this, splitlist);
									query.id(R.id.newpicking_Scan_List)
											.adapter(adapter);
								}
							}
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}

				} else {
					showNormalDialog(getResources()
							.getString(R.string.No_Internet));
				}
			}
		};
	}

	// 扫描每箱数量与箱数
	public class Shipping_Pick_ScanQtyorCtnsThread extends Thread {
		/**
		 * Submits the part, quantity per carton, carton count and package for the current truck
		 * order. The constructor copies these four fields from the screen on the constructing
		 * thread, which is the UI thread in every use here. run therefore sends a snapshot taken
		 * when the request was made.
		 */
		JSONArray json = null;

		public Shipping_Pick_ScanQtyorCtnsThread() {

			PartNo = query.id(R.id.newpicking_item_left_Part).getText()
					.toString().trim();
			// PackageID is read again from the main scan field.
			PackageID = query.id(R.id.newpicking_item_edit).getText()
					.toString().trim();
			Ctns = query.id(R.id.newpicking_item_left_Ctns).getText()
					.toString().trim();
			QtyByCtn = query.id(R.id.newpicking_item_left_QTYbyCtn).getText()
					.toString().trim();
		}

		@Override
		public void run() {
			Looper.prepare();

			Message mes = new Message();

			String user = query.id(R.id.receiving_scan_user).getText()
					.toString().trim();
			String device = query.id(R.id.receiving_scan_device).getText()
					.toString().trim();
			ScanBy = user;
			String mac = Shippingzc.getMacAddr();
			// Ctns is passed twice, once as the carton count and once as a later argument,
			// together with the value of Shippingzc.getMacAddr().
			json = CommonMethods.getShipping_Pick_ScanQtyorCtns(TruckOrder,
					PartNo, QtyByCtn, Ctns, PackageID, ScanBy, device, 0, Ctns,
					mac);
			handler.sendMessage(mes);
			Looper.myLooper().quit();
			Looper.loop();

		}

		Handler handler = new Handler() {
			public void handleMessage(Message msg) {

				if (json != null) {

					try {
						JSONObject strObject = json.getJSONObject(0);
						JSONObject jsons = strObject.getJSONArray("T1")
								.getJSONObject(0);
						// Rows 0 shows Msg and leaves focus where it is, so the worker can correct
						// the values.
						if (jsons.getInt("Rows") == 0) {
							query.id(R.id.newPicking_tip).text(
									jsons.getString("Msg"));
							Toast.makeText(NewPickingActivity.this,
									jsons.getString("Msg"), Toast.LENGTH_SHORT)
									.show();
						} else if (jsons.getInt("Rows") == 1) {
							// Rows 1 keeps the worker on the same package. Totals refresh, and
							// focus returns to the part field, or to the quantity field with the
							// part refilled when the package reply supplied one.
							TQty = jsons.getString("TQty");
							TCtns = jsons.getString("TCtns");
							Process = jsons.getString("Process");
							SplitFlag = jsons.getString("SplitFlag");

							// The values are not always numeric here, so a value that is not a
							// whole number leaves the total empty. The total is per-carton quantity
							// times cartons, for example 12 × 3 = 36.
							try {
								int numQTy = Integer.parseInt(QtyByCtn);
								int numCTn = Integer.parseInt(Ctns);
								query.id(R.id.newpicking_item_left_allCount).text(
										(numQTy * numCTn) + "");
							} catch (NumberFormatException e) {
								query.id(R.id.newpicking_item_left_allCount).text("");
							}
							// 設置未取出列表
							JSONArray jsonTwo = strObject.getJSONArray("T2");
							List<UnscannedEntity> Unscan = getTTwo(jsonTwo);
							if (Unscan.size() > 0) {
								if (adapter == null) {
									adapter = new UnScannedAdapter(
											NewPickingActivity.this, Unscan);
									query.id(R.id.newpicking_Unscanned_list)
											.adapter(adapter);
								} else {
									adapter.ScanedList = null;
									adapter.ScanedList = Unscan;
									adapter.notifyDataSetChanged();
								}
							}
							// 添加值
							query.id(R.id.newpicking_item_edit_no).text(
									Process);
							query.id(R.id.newpicking_item_left_TQty).text(TQty);
							query.id(R.id.newpicking_item_left_TCtns).text(
									TCtns);
							query.id(R.id.newpicking_item_left_SplitFlag).text(
									SplitFlag);

							if (ifPartNo.equals("")) {
								query.id(R.id.newpicking_item_left_Part)
										.getEditText().requestFocus();
							} else {
								query.id(R.id.newpicking_item_left_Part).text(
										ifPartNo);
								query.id(R.id.newpicking_item_left_QTYbyCtn)
										.getEditText().requestFocus();
							}
						} else if (jsons.getInt("Rows") == 2) {
							// Rows 2 finishes this package. Totals refresh and focus goes back to
							// the scan field for the next package ID.
							TQty = jsons.getString("TQty");
							TCtns = jsons.getString("TCtns");
							Process = jsons.getString("Process");
							SplitFlag = jsons.getString("SplitFlag");
							try {
								int numQTy = Integer.parseInt(QtyByCtn);
								int numCTn = Integer.parseInt(Ctns);
								query.id(R.id.newpicking_item_left_allCount).text(
										(numQTy * numCTn) + "");
							} catch (NumberFormatException e) {
								query.id(R.id.newpicking_item_left_allCount).text("");
							}
							// 設置未取出列表
							JSONArray jsonTwo = strObject.getJSONArray("T2");
							List<UnscannedEntity> Unscan = getTTwo(jsonTwo);
							if (Unscan.size() > 0) {
								if (adapter == null) {
									adapter = new UnScannedAdapter(
											NewPickingActivity.this, Unscan);
									query.id(R.id.newpicking_Unscanned_list)
											.adapter(adapter);
								} else {
									adapter.ScanedList = null;
									adapter.ScanedList = Unscan;
									adapter.notifyDataSetChanged();
								}
							}
							// 添加值
							query.id(R.id.newpicking_item_edit_no).text(
									Process);
							query.id(R.id.newpicking_item_left_TQty).text(TQty);
							query.id(R.id.newpicking_item_left_TCtns).text(
									TCtns);
							query.id(R.id.newpicking_item_left_SplitFlag).text(
									SplitFlag);
							query.id(R.id.newpicking_item_edit).getEditText()
									.requestFocus();
						} else if (jsons.getInt("Rows") == 3) {
							// Rows 3 ends the truck order, just as in the package-scan reply.
							clearall();
							query.id(R.id.newpicking_item_edit).text("")
									.getEditText().requestFocus();
						}

						// The trace is built from the shared fields, so after Rows 3 it carries
						// the empty values left by clearall.
						if (jsons.getInt("Rows") > 0) {
							ProjectActionModel action = new ProjectActionModel();

							action.TruckOrder = TruckOrder;
							action.ProjectActionType = "出貨";
							action.SubProjectActionType = "出貨撿貨";
							action.PackageId = PackageID;
							action.Opperson = ScanBy;
							action.Remark = "揀分箱貨";
							UpdateActionTrace(action);
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}

				} else {
					showNormalDialog(getResources()
							.getString(R.string.No_Internet));
				}
			}
		};
	}

}
