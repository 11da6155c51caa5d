/*
 * Runs a handheld-scanner screen for picking split cartons. The operator scans a user, a device
 * list and an order number, then ticks off box IDs and bin codes against the order's package list.
 * Every Enter scan goes through onKey, which hands network work to a worker thread. Each worker's
 * Handler applies the result to the list adapter, the timing fields and the shared order fields
 * (OperationNo, LoadingNo, TruckOrder, TotalCtns, IsCollect, IsClose, IsDevice). An empty
 * OperationNo makes the next scan load a new order, and box, bin and exception actions rely on
 * adapterass, which exists only once an order has loaded. When every package is confirmed, the
 * screen asks for a pallet-end bin and clears all order state.
 */
package com.zentarel.newpda;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnKeyListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.zentarel.Adapter.AssignmentAdapter;
import com.zentarel.Common.CommonM;
import com.zentarel.Common.CommonMethods;
import com.zentarel.Entity.AssignmentEntity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.zentarel.Common.Common;

public class PickSplitGoodsActivity extends Activity  implements OnKeyListener,OnFocusChangeListener {

	LinearLayout Split_List_Linear;
	
	LinearLayout pickingbybox_alllayout;
	
	LinearLayout Scan_List_Linear;
	
	LinearLayout Unscanned_List_Linear;

	/**
	 * Action names sent to CommonMethods when loading (GetBoxNoByOperationNo) and saving
	 * (SaveBoxNoByOperationNo) the package list of a split-carton order.
	 */
	private String GetDateAction="GetAssignmentShippingListBySplitPkgID";
	private String SaveDateAction="SaveAssignmentShippingListBySplitPkgID";
	String OrderNoPo="";
	String TruckOrder="";
	String ScanBy="";
	String PackageID="";
	String TQty ="";
	String TCtns="";
	String OperationNo="";
	/**
	 * BoxNo and BinNo at activity level are only initialised here; the inner thread classes that
	 * use those names declare their own fields, which hide these.
	 */
	String BoxNo ="";	
	String BinNo="";	
	String LoadingNo="";
	/**
	 * Device-collection state, set only from server replies: "1" makes TpsEquipmentCollect offer
	 * collecting a device, any other value offers returning one, and "2" makes order completion
	 * prompt for a device return.
	 */
	String IsCollect="0";
	/**
	 * IsDevice and IsClose together decide whether TpsEquipmentCollect shows its dialog; IsDevice
	 * becomes "1" once the operator declines to collect a device.
	 */
	String IsDevice="";
	String IsClose="0";

	private EditText orderno_binno_boxno_edit;
	private EditText orderno_binno;
	private EditText boxno_preview;
	private EditText costtime;
	private EditText boxscanrate;
	private EditText scanboxpremintime;
	private EditText scanboxpremin;

	/**
	 * 用户提示工具对象
	 */
	private Dialog mDialog;

	private AQuery query;
	private TextView btn_siren;
	private TextView operation;
	private TextView receiving_scan_device_confirm; 
	private TextView tv_receiving_scan_user; 
	private TextView tv_receiving_scan_device;
	private TextView tv_orderno_binno_boxno_edit;
	private TextView tv_orderno_binno;
	private LinearLayout ll_receiving_scan_tips;
	private LinearLayout ll_receiving_scan_user;
	private LinearLayout ll_receiving_scan_device;
	private LinearLayout ll_boxno_preview;
	private LinearLayout ll_scanboxpremin;

	private ListView myListView;
	private AssignmentAdapter adapterass;
	/**
	 * CreateDate is the order's creation time from the server; DeviationDate is the server clock
	 * minus the device clock at load time, so elapsed time can be measured on server time.
	 */
	private  Date CreateDate;
	private  Date CurrDate;
	private  long DeviationDate;

	/**
	 * Carton count reported for the loaded order; used as the denominator of the "done/total" rate
	 * and of the per-box average.
	 */
	private int TotalCtns = 0;
	/**
	 * Last box passed to ScanBoxNoThread; that thread shows it in boxno_preview before replacing
	 * it.
	 */
	private  String preScanBoxNo = "";
	/**
	 * Touch positions of the current list gesture, recorded by the list's touch listener to detect
	 * a vertical swipe.
	 */
	private float mPosX, mPosY, mCurPosX, mCurPosY;
	/**
	 * List view of whichever exception or notice dialog was created most recently; the exception
	 * dialog's OK button reads its checked items from here.
	 */
	ListView listViewException = null;

	/**
	 * Collapses or expands the header rows and flips the operation label between its two texts.
	 * Each branch runs only when the label shows the opposite state, so repeated GONE calls from
	 * swipes do nothing after the first one.
	 */
	private synchronized void setView(int visibility) {
		if(visibility == View.GONE && "隐藏".equals(operation.getText().toString())) {
			operation.setText("显示");
			ll_receiving_scan_tips.setVisibility(View.GONE);
			ll_receiving_scan_user.setVisibility(View.GONE);
			ll_receiving_scan_device.setVisibility(View.GONE);
			ll_boxno_preview.setVisibility(View.GONE);
			ll_scanboxpremin.setVisibility(View.GONE);
		}else if(visibility == View.VISIBLE && "显示".equals(operation.getText().toString())) {
			operation.setText("隐藏");
			ll_receiving_scan_tips.setVisibility(View.VISIBLE);
			ll_receiving_scan_user.setVisibility(View.VISIBLE);
			ll_receiving_scan_device.setVisibility(View.VISIBLE);
			ll_boxno_preview.setVisibility(View.VISIBLE);
			ll_scanboxpremin.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Shows the device prompt with a free-text field for a device or bin scan. The buttons start
	 * EquipmentCollectThread in mode 2 (collect), 3 (return) or 6 (update), and that thread's
	 * handler may call this method again with a new IsCollect.
	 */
	public void TpsEquipmentCollect(String Tilte, String ActionType, String OrderNo, final String Device,
			final String BinNo, final String Pid) {
		final EditText inputServer = new EditText(this);
		Builder builder = new AlertDialog.Builder(this);
		// The negative label and action depend on IsCollect as it is when the dialog is built, not
		// when it is clicked.
		builder.setTitle(Tilte).setView(inputServer).setNegativeButton(IsCollect.equals("1") ? "不使用设备" : "继续使用设备",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// When not collecting, declining sends an UpdateEquipment request (mode
						// 6), whose reply sets IsCollect to "2". When collecting, declining marks
						// IsDevice and re-prompts only if the order has IsClose "1".
						if (!IsCollect.equals("1")) {
							new Thread(new EquipmentCollectThread(PickSplitGoodsActivity.this, "UpdateEquipment",
									OrderNo, BinNo, "", Pid, 6)).start();
						} else {
							IsDevice = "1";
							if (IsDevice.equals("1") && IsClose.equals("1")) {
								TpsEquipmentCollect("设备使用提醒", "PDAPicking", OrderNo, Device, BinNo, Pid);
							}
						}
					}
				});

		builder.setPositiveButton(IsCollect.equals("1") ? "确认" : "扫描储位", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

				// The constructor takes (action, order, bin, device, pid, mode), so here the
				// scanned text is passed as the device and BinNo as the bin.
				if(IsCollect.equals("1")) {
					new Thread(new EquipmentCollectThread(PickSplitGoodsActivity.this, "CollectDevice",
							OrderNo, BinNo,
							inputServer.getText().toString().replace("\n", ""), Pid,2)).start();
				} else {
					// For a return the scanned text is passed in the bin position and the known
					// Device in the device position.
					new Thread(new EquipmentCollectThread(PickSplitGoodsActivity.this, "ReturnDevice",
							OrderNo,
							inputServer.getText().toString().replace("\n", ""), Device, Pid,3)).start();
				}
			}
		});
		// Once IsDevice is "1", the dialog is shown only while IsClose is "1"; otherwise it is
		// shown unconditionally.
		if(!IsDevice.equals("1")) {
			builder.show();
		}
		
		if(IsDevice.equals("1") && IsClose.equals("1")) {
			builder.show();
		}
		

	}

	/**
	 * Non-cancelable prompt for the pallet-end bin. It re-opens itself until exactly five
	 * characters are entered, then starts PickingPlateThread. Creator and ActionType are accepted
	 * but not used.
	 */
	private void showNormalDialogTips(final String TxtNo , final String OrderId, final String Creator, final String ActionType) {
		
		final AlertDialog.Builder normalDialog1 = new AlertDialog.Builder(PickSplitGoodsActivity.this);
		View dialogView = LayoutInflater.from(this).inflate(R.layout.userdialogview, null);
		normalDialog1.setTitle("請掃描儲位");
		normalDialog1.setView(dialogView);
		normalDialog1.setPositiveButton("確認", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				final EditText edit_text = (EditText) dialogView.findViewById(R.id.edit_text);
				final String pbinno = edit_text.getText().toString();
				// Length only; e.g. "A12" (3 chars) gives the toast and a fresh dialog, while
				// "A1234" goes to the server.
				if(pbinno.length() != 5) {
					Toast.makeText(PickSplitGoodsActivity.this, "储位必须5位码！", Toast.LENGTH_SHORT).show();
					showNormalDialogTips(TxtNo , OrderId, Creator, ActionType);
				} else {
					// Argument order maps TxtNo to the thread's P_TxtNo, the scanned bin to
					// P_BinNo and OrderId (LoadingNo at the call sites) to P_SxtNo.
					new Thread(new PickingPlateThread(PickSplitGoodsActivity.this, TxtNo , pbinno, OrderId)).start();
				}
				
			}
		});
		normalDialog1.setCancelable(false);
		normalDialog1.show();
	}

	/**
	 * Plays the default ringtone for one second before building the dialog; Thread.sleep blocks
	 * whatever thread calls this, which is the UI thread at all the call sites shown.
	 */
	private void showNormalDialog(String Tips) {

		Uri uri1 =RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
		Ringtone rt1 = RingtoneManager.getRingtone(getApplicationContext(), uri1);
		rt1.play();
		try
		{
			Thread.sleep(1000);
		} catch (InterruptedException e)
		{
			e.printStackTrace();
		}
		rt1.stop();

		final AlertDialog.Builder normalDialog = new AlertDialog.Builder(PickSplitGoodsActivity.this);
		normalDialog.setTitle("消息提示");
		normalDialog.setMessage(Tips);
		normalDialog.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

						// Focus is restored by matching the exact tip text, so a message with
						// different wording or punctuation leaves focus where it was.
						if(Tips.equals("此箱号不属于当前操作单号！"))
						{
							query.id(R.id.orderno_binno_boxno_edit).getEditText().selectAll();
							query.id(R.id.orderno_binno_boxno_edit).getEditText().requestFocus();
						}
						if(Tips.equals("储位不正确！"))
						{
							query.id(R.id.orderno_binno).getEditText().selectAll();
							query.id(R.id.orderno_binno).getEditText().requestFocus();
						}
					}
				});
		normalDialog.setNegativeButton("关闭",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The close button replays the ringtone for 1.5 seconds and then shows the
						// same builder again, so this button re-opens the message rather than
						// ending it.
						Uri uri =RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
						Ringtone rt = RingtoneManager.getRingtone(getApplicationContext(), uri);
						rt.play();
						try
						{
							Thread.sleep(1500);
						} catch (InterruptedException e)
						{
							e.printStackTrace();
						}
						rt.stop();
						normalDialog.show();
					}
				});
		normalDialog.show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// An order number passed by the launching screen is pre-filled into the scan field by
		// addwidget; without one the field starts empty.
		OrderNoPo = getIntent().getStringExtra("OrderNo");
		if(OrderNoPo == null) {
			OrderNoPo = "";
		}
		// requestWindowFeature must run before setContentView or the framework throws, so both
		// window settings come first.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_assignment_receiving);
		
		operation = (TextView)findViewById(R.id.operation);
		ll_receiving_scan_tips = (LinearLayout)findViewById(R.id.ll_receiving_scan_tips);
		ll_receiving_scan_user = (LinearLayout)findViewById(R.id.ll_receiving_scan_user);
		ll_receiving_scan_device = (LinearLayout)findViewById(R.id.ll_receiving_scan_device);
		ll_boxno_preview = (LinearLayout)findViewById(R.id.ll_boxno_preview);
		ll_scanboxpremin = (LinearLayout)findViewById(R.id.ll_scanboxpremin);
		// The label text is the state: the show text expands the header rows, anything else
		// collapses them.
		operation.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if("显示".equals(operation.getText().toString())) {
					setView(View.VISIBLE);
				}else {
					setView(View.GONE);
				}
			}
		});
		
		myListView = (ListView) findViewById(R.id.receivingbox_Scan_list);
		// A vertical drag of more than 5 pixels in either direction collapses the header to make
		// room for the list.
		myListView.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int Action = event.getAction();
				switch(Action) {
					case MotionEvent.ACTION_DOWN:
						mPosX = event.getX();
						mPosY = event.getY();
						break;
					case MotionEvent.ACTION_MOVE:
						mCurPosX = event.getX();
						mCurPosY = event.getY();
						break;
					case MotionEvent.ACTION_UP:
						// For example, a drag from y=100 to y=108 (diff 8) collapses the header,
						// while y=100 to y=103 does not.
						if(mCurPosY - mPosY > 0 && (Math.abs(mCurPosY - mPosY)) > 5) {
							setView(View.GONE);
						} else if(mCurPosY - mPosY < 0 && (Math.abs(mCurPosY - mPosY)) > 5) {
							setView(View.GONE);
						}
						break;
				}
				// Returning false leaves the event unconsumed, so the ListView still scrolls and
				// delivers item clicks.
				return false;
			}
		});
		orderno_binno_boxno_edit= (EditText)findViewById(R.id.orderno_binno_boxno_edit);
		orderno_binno = (EditText)findViewById(R.id.orderno_binno);

		boxno_preview = (EditText)findViewById(R.id.boxno_preview);

		costtime = (EditText)findViewById(R.id.costtime);
		boxscanrate = (EditText)findViewById(R.id.boxscanrate);
		scanboxpremintime = (EditText)findViewById(R.id.scanboxpremintime);
		scanboxpremin = (EditText)findViewById(R.id.scanboxpremin);

		TextView title=(TextView)findViewById(R.id.assignmentTitle);
		title.setText("揀分箱貨PDA作業");
		addwidget();
		btn_siren = (TextView)findViewById(R.id.btn_siren);
		btn_siren.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				// The pallet-end prompt is offered only after an order has loaded and created the
				// adapter.
				if(adapterass != null)
				{
					showNormalDialogTips(TruckOrder, LoadingNo, "", "");
				}
			}
		});
		
		myListView.setOnItemClickListener(new OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3)
			{

				// Tapping a row opens the exception-type dialog for that row's box;
				// UpdateExceptionBoxThread takes binNo but its request sends only the box and the
				// user.
				String boxNo = adapterass.getObject(position).getBoxNo();
				String binNo = adapterass.getObject(position).getBinNo();
				new Thread(new UpdateExceptionBoxThread(PickSplitGoodsActivity.this,boxNo,binNo)).start();
			}
		});
	}

	/**
	 * Wires the scan fields to this activity's key and focus listeners and fills them from the
	 * "User" preferences. It must run after onCreate has assigned scanboxpremin, which it clears,
	 * and it creates the AQuery object that the rest of the class uses.
	 */
	public void addwidget()
	{
		TextView title = (TextView) findViewById(R.id.assignmentTitle);

		title.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);

				// The title doubles as a back button; the soft keyboard is hidden first so it does
				// not stay over the previous screen.
				onBackPressed();
			}
		});
		tv_receiving_scan_user  = (TextView) findViewById(R.id.tv_receiving_scan_user);
		tv_receiving_scan_device  = (TextView) findViewById(R.id.tv_receiving_scan_device);
		receiving_scan_device_confirm  = (TextView) findViewById(R.id.receiving_scan_device_confirm);
		tv_orderno_binno_boxno_edit  = (TextView) findViewById(R.id.tv_orderno_binno_boxno_edit);
		tv_orderno_binno  = (TextView) findViewById(R.id.tv_orderno_binno);
		query = new AQuery(this);
		SharedPreferences sp = getSharedPreferences("User", MODE_PRIVATE);
		scanboxpremin.setText("");
		
		// null when no user has been saved yet; the save thread later replaces ScanBy with the
		// user field's text.
		ScanBy = sp.getString("UserName", null);
		query.id(R.id.receiving_scan_user).getEditText().setOnFocusChangeListener(this);
		query.id(R.id.receiving_scan_device).getEditText().setOnFocusChangeListener(this);
		query.id(R.id.orderno_binno_boxno_edit).getEditText().setOnFocusChangeListener(this);
		query.id(R.id.orderno_binno).getEditText().setOnFocusChangeListener(this);
		query.id(R.id.receiving_scan_device_confirm).clicked(new OnClickListener() {
			@Override
			public void onClick(View view) {
				query.id(R.id.orderno_binno_boxno_edit).getEditText().requestFocus();
			}
		});
		
		query.id(R.id.receiving_scan_user).getEditText().setOnKeyListener(this);
		query.id(R.id.receiving_scan_device).getEditText().setOnKeyListener(this);
		query.id(R.id.orderno_binno_boxno_edit).getEditText().setOnKeyListener(this);
		query.id(R.id.orderno_binno).getEditText().setOnKeyListener(this);
		
		query.id(R.id.receiving_scan_user).text(sp.getString("UserName", null));
		query.id(R.id.receiving_scan_device).text(sp.getString("Device", null));

		// With the scan field focused and pre-filled, the operator's first Enter loads this order.
		query.id(R.id.orderno_binno_boxno_edit).text(OrderNoPo);
		
		query.id(R.id.orderno_binno_boxno_edit).getEditText().requestFocus();
	}
	/**
	 * Handles Enter from the scan fields, dispatched by view id. Each case either validates input
	 * locally or starts a worker thread; nothing here waits for the network.
	 */
	public boolean onKey(View v, int keyCode, KeyEvent event)
	{
		int id = v.getId();
		if (KeyEvent.KEYCODE_ENTER == keyCode)
		{
			// Only the key-down half of Enter is handled, so one physical press triggers one
			// action.
			if (event.getAction() == KeyEvent.ACTION_DOWN)
			{
				switch (id)
				{
					case R.id.receiving_scan_user:
						String user = query.id(R.id.receiving_scan_user).getText().toString().trim();
						// Loading dialog shown while the user is validated; NewUser_DeviceThread's
						// handler dismisses it.
						mDialog = CommonM.addDialog(this, R.layout.loading_process_dialog_anim);
						SharedPreferences sp = getSharedPreferences("User", MODE_PRIVATE);
						// The user is stored before validation, so a rejected name stays saved
						// until it is rescanned.
						sp.edit().putString("UserName", user).commit();
						NewUser_DeviceThread newUser_deviceThread1 = new NewUser_DeviceThread();
						newUser_deviceThread1.setUser(user);
						newUser_deviceThread1.setI(0);
						new Thread(newUser_deviceThread1).start();

						break;
					case R.id.receiving_scan_device:
						// Each scan is terminated with ";" so the field builds up a device list.
						// For example, "D1;D2" becomes "D1;D2;", split yields ["D1","D2"] and only
						// "D2" is validated. An empty field becomes ";", which splits into no
						// elements, so the field is only selected.
						String device = query.id(R.id.receiving_scan_device).getText().toString().trim();
						query.id(R.id.receiving_scan_device).text(device+";");
						device = query.id(R.id.receiving_scan_device).getText().toString().trim();
						SharedPreferences sp1 = getSharedPreferences("User", MODE_PRIVATE);
						sp1.edit().putString("Device", device).commit();
						String[] devices = device.split(";");
						EditText et = (EditText) findViewById(R.id.receiving_scan_device);
						et.setSelection(et.getText().length());
						if (devices.length > 0 && !"".equals(devices[devices.length - 1]))
						{
							mDialog = CommonM.addDialog(this, R.layout.loading_process_dialog_anim);
							NewUser_DeviceThread newUser_deviceThread2 = new NewUser_DeviceThread();
							newUser_deviceThread2.setDevice(devices[devices.length - 1]);
							newUser_deviceThread2.setI(1);
							new Thread(newUser_deviceThread2).start();

						}
						else
						{
							query.id(R.id.receiving_scan_device).getEditText().selectAll();
						}
						break;
					case R.id.orderno_binno_boxno_edit:
						// Trimmed and upper-cased so prefixes and box IDs match regardless of
						// scanner case.
						String strInput = query.id(R.id.orderno_binno_boxno_edit).getText().toString().trim().toUpperCase();
						// A long comma-separated label is reduced to its first segment containing
						// SXT. After the assignment the string has no commas, so the split length
						// drops to 1 and the loop ends. For example "X1234567890,SXT0001,Y" (21
						// chars) becomes "SXT0001".
						if(strInput.contains("SXT") && strInput.length() > 20)
						{
							for (int j = 0; j < strInput.split(",").length; j++)
							{
								if(strInput.split(",")[j].contains("SXT"))
								{
									strInput = strInput.split(",")[j] ;
								}
							}
						}

						// Runs on the possibly reduced string, so a shortened SXT value (20 chars
						// or fewer) skips this step.
						if(strInput.contains("TXT") && strInput.length() > 20)
						{
							for (int j = 0; j < strInput.split(",").length; j++)
							{
								if(strInput.split(",")[j].contains("TXT"))
								{
									strInput = strInput.split(",")[j] ;
								}
							}
						}

						// With no order loaded, the scan must be an order number; any accepted
						// prefix loads the package list.
						if ("".equals(OperationNo))
						{
							if (strInput.startsWith("SXT") || strInput.startsWith("TXT") || strInput.startsWith("PXT") || strInput.startsWith("PO") || strInput.startsWith("CPO"))
							{
								new Thread(new GetAssignmentReceivingListThread(PickSplitGoodsActivity.this, strInput)).start();
							}
							else
							{
								orderno_binno_boxno_edit.setText("");
								showNormalDialog("Pls Scan SXT or Avnet TXT！");
							}
						}
						else
						{
							// Inputs of 15 characters or more are treated as box IDs. A box in the
							// list is ticked locally at once and then saved; the server's Flag
							// decides whether it becomes really checked.
							if (strInput.length() >= 15)
							{
								int indexBoxNo = adapterass.getPositionByBoxNo(strInput);
								if (indexBoxNo != -1)
								{
									// 扫描箱号完成标记已扫
									adapterass.checkByPosition(indexBoxNo);
									adapterass.notifyDataSetChanged();
									myListView.setAdapter(adapterass);
									myListView.setSelection(indexBoxNo);

									// The save thread compares its first argument with TruckOrder
									// to choose which order number to send. Passing TruckOrder
									// selects it, and passing LoadingNo falls back to LoadingNo
									// whenever TruckOrder is empty.
									if (!TruckOrder.equals(""))
									{
										new Thread(new SaveAssignmentPickSplitListThread(PickSplitGoodsActivity.this, TruckOrder, strInput)).start();
									}
									else
									{
										new Thread(new SaveAssignmentPickSplitListThread(PickSplitGoodsActivity.this, LoadingNo, strInput)).start();
									}
								}
								else
								{
									showNormalDialog("此箱号不属于当前操作单号！");
								}
							}
							else
							{
								// Shorter input is sent as both bin and package. "PICKINGEND"
								// resets the order locally without a server call; anything else is
								// saved against LoadingNo unless it equals TruckOrder.
								if (myListView.getCount() > 0)
								{
									new Thread(new SaveAssignmentPickSplitListThread(PickSplitGoodsActivity.this, strInput, strInput)).start();
								}
								else
								{
									showNormalDialog("暫無箱號可保存，請扫箱號！");
								}
							}
						}
						break;
					case R.id.orderno_binno:
						// A bin scan needs at least one ticked box; the box field's current text
						// and the bin are then checked together by CheckBinThread.
						if(adapterass == null || adapterass.getIsCheck().size() == 0)
						{
							showNormalDialog("請掃箱號！");
							break;
						}
						String binno = query.id(R.id.orderno_binno).getText().toString().trim().toUpperCase();
						String BoxNo = query.id(R.id.orderno_binno_boxno_edit).getText().toString().trim().toUpperCase();
						new Thread(new CheckBinThread(PickSplitGoodsActivity.this, BoxNo, binno)).start();


						break;
				}
			}
		}
		// Always false so the EditText still applies its own Enter handling after this.
		return false;
	}

	/**
	 * Validates a scanned user (i = 0) or device (i = 1) with the server; the choice must be set
	 * through setI before start.
	 */
	public class NewUser_DeviceThread extends Thread
	{

		String user;
		String device;

		int i = 0;
		public String getUser()
		{
			return user;
		}

		public void setUser(String user)
		{
			this.user = user;
		}

		public String getDevice()
		{
			return device;
		}

		public void setDevice(String device)
		{
			this.device = device;
		}

		public int getI()
		{
			return i;
		}

		public void setI(int i)
		{
			this.i = i;
		}

		JSONArray json = null;

		@SuppressLint("HandlerLeak")
		Handler handler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				if (msg.arg1 == Common.SUCCESS)
				{
					try
					{
						JSONObject strObject = json.getJSONObject(0);
						// Rows 0 means rejected: the server's message is shown and focus returns
						// to the field that was scanned. Rows 1 needs no action.
						switch (strObject.getInt("Rows"))
						{
							case 0:
								switch (i)
								{
									case 0:
										showNormalDialog(strObject.getString("Msg"));
										query.id(R.id.receiving_scan_user).getEditText().requestFocus();
										break;
									case 1:
										showNormalDialog(strObject.getString("Msg"));
										query.id(R.id.receiving_scan_device).getEditText().selectAll();
										query.id(R.id.receiving_scan_device).getEditText().requestFocus();
										break;
								}
								break;
							case 1:
								switch (i)
								{
									case 0:

										break;
									case 1:

										break;
								}

								break;
						}

					}
					catch (JSONException e)
					{
						e.printStackTrace();
					}

				}
				else
				{
					showNormalDialog(getResources().getString(R.string.No_Internet));
				}
				// mDialog is the loading dialog opened in onKey just before this thread was
				// started.
				if (mDialog.isShowing())
				{
					mDialog.dismiss();
				}
			}
		};

		@Override
		public void run()
		{
			// The reply is passed to the handler through the json field; the message carries only
			// success or error.
			Message mes = new Message();
			switch (i)
			{
				case 0:
					json = CommonMethods.getReceiving_User(user);
					break;
				case 1:
					json = CommonMethods.getReceiving_Device(device);
					break;
			}

			if (json == null)
			{
				mes.arg1 = Common.ERROR;
			}
			else
			{
				mes.arg1 = Common.SUCCESS;
			}
			handler.sendMessage(mes);
		}
	}

	/**
	 * Saves one scan (box, bin or pallet end) for the current order and applies the server's Flag:
	 * "Y" confirms, "X" rejects the bin, "Z" asks for the order number, and "PICKINGEND" ends the
	 * order locally.
	 */
	@SuppressLint("HandlerLeak")
	public class SaveAssignmentPickSplitListThread extends Thread
	{


		String BoxNos;
		JSONArray json=null;
		String BinNo="";
		String Flag="N";
		String PID = "";

		Handler handler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{

				if(msg.arg1 == Common.SUCCESS)
				{

					// The bin field is cleared on every successful reply, whatever the flag.
					query.id(R.id.orderno_binno).text("");
					if (Flag.equals("Y"))
					{
						// Locally ticked boxes become really checked; the list is then re-sorted
						// and the counters recomputed.
						adapterass.setIsReallyChecked();
						adapterass.updateIsReallyCheckedBinNo(LoadingNo);
						// On the last confirmation: an optional device-return prompt, then the
						// pallet-end prompt, then a full reset so the next scan is read as a new
						// order number.
						if (adapterass.IsAllReallyChecked())
						{
							if(IsCollect.equals("2")) {
								IsCollect = "2";
								TpsEquipmentCollect("归还设备提醒", "PDAPicking", LoadingNo, "", "", PackageID);
							}
							
							// Arguments are evaluated before LoadingNo is cleared below, so the
							// prompt still carries this order's numbers.
							showNormalDialogTips(TruckOrder, LoadingNo, ScanBy, "PDAPickingIntactCarton");
							adapterass.deleteAll();
							OperationNo = "";
							LoadingNo = "";
							boxno_preview.setText("");
							costtime.setText("");
							boxscanrate.setText("");
							scanboxpremintime.setText("");
							scanboxpremin.setText("");

						}
						adapterass.AdjustTheOrder();
						adapterass.notifyDataSetChanged();
						myListView.setAdapter(adapterass);

						// Refreshes elapsed time and the per-box average, then shows "done/total",
						// e.g. "4/10".
						long ischecknum = updatescanboxpremintime(updateCostTime());
						boxscanrate.setText(ischecknum + "/" +TotalCtns);
						boxTextFocus();
						boxno_preview.setText("");
						preScanBoxNo = "";
						boxTextFocus();
					}

					if(Flag.equals("X"))
					{
						showNormalDialog("Invalid BinLocation or No Available BinLocation.");
					}

					if (Flag.equals("Z"))
					{
						// listViewException is repointed to this notice, so an exception dialog
						// opened earlier reads this list instead when its OK button is pressed.
						AlertDialog b1 = new AlertDialog.Builder(PickSplitGoodsActivity.this).setTitle(LoadingNo).setMessage("Pls Scan ["+LoadingNo+"]").setPositiveButton("Confirm",
								null).create();
						listViewException = b1.getListView();
						b1.show();
						boxTextFocus();
					}
					// Same reset as after the final confirmation, but with no pallet prompt or
					// device prompt.
					if (Flag.equals("PICKINGEND"))
					{
						adapterass.deleteAll();
						OperationNo = "";
						LoadingNo = "";
						boxno_preview.setText("");
						costtime.setText("");
						boxscanrate.setText("");
						scanboxpremintime.setText("");
						scanboxpremin.setText("");
						boxTextFocus();
					}
				}
				else
				{
					showNormalDialog(getResources().getString(R.string.No_Internet));

				}
			}
		};

		Context context;
		/**
		 * The first argument is stored as BinNo and compared with TruckOrder in run; the second is
		 * the package ID sent to the server.
		 */
		public SaveAssignmentPickSplitListThread(Context context,String binno,String pid)
		{
			this.context = context;
			BinNo = binno;
			PID = pid;
			ScanBy = getSharedPreferences("User", MODE_PRIVATE).getString("UserName", null);
		}
		public void run()
		{

			Looper.prepare();
			Message msg = new Message();

			adapterass.getIsCheck();
			// A local command: no request is sent and the handler performs the reset.
			if ("PICKINGEND".equals(BinNo.trim().toUpperCase()))
			{
				msg.arg1 = Common.SUCCESS;
				Flag = "PICKINGEND";
			}
			else
			{
				String user = query.id(R.id.receiving_scan_user).getText().toString().trim();
				String device = query.id(R.id.receiving_scan_device).getText().toString().trim();

				// The user field's current text, not the stored preference, is what the save
				// sends.
				ScanBy = user;
				String mac = Shippingzc.getMacAddr();
				// TruckOrder is used only when it is set and equals the scanned value; everything
				// else is saved under LoadingNo.
				if (TruckOrder.toUpperCase().equals(BinNo.trim().toUpperCase()) && !TruckOrder.equals(""))
				{
					json = CommonMethods.SaveBoxNoByOperationNo(TruckOrder, PID, BinNo, ScanBy, device, SaveDateAction, mac, "PDAPickingSplitCarton");
				}
				else
				{
					json = CommonMethods.SaveBoxNoByOperationNo(LoadingNo, PID, BinNo, ScanBy, device, SaveDateAction, mac, "PDAPickingSplitCarton");

				}
				if (json == null)
				{
					msg.arg1 = Common.ERROR;
				}
				else
				{
					msg.arg1 = Common.SUCCESS;
					try
					{
						// Flag stays "N" if the reply lacks it, which leaves only the bin-field
						// clear in the handler.
						Flag = json.getJSONObject(0).getString("Flag").toString();
					}
					catch (JSONException e)
					{

						e.printStackTrace();
					}
				}

			}
			handler.sendMessage(msg);
			Looper.myLooper().quit();
			Looper.loop();
		}

	}

	@SuppressLint("HandlerLeak")
	public class SirenThread extends Thread
	{


		JSONArray json=null;
		String InputStr="";
		String ScanBy = "";
		String Device = "";
		String Meg = "";
		Handler handler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{

			}
		};

		Context context;
		public SirenThread(Context context,String inputStrt,String meg)
		{
			this.context = context;
			InputStr = inputStrt;
			SharedPreferences sp = getSharedPreferences("User", MODE_PRIVATE);
			ScanBy = sp.getString("UserName", null);
			Device = sp.getString("Device", null);
			Meg = meg;
		}
		public void run()
		{

			Looper.prepare();
			Message mess = new Message();
			String mac = Shippingzc.getMacAddr();

			json = CommonMethods.getSirenActrion("PDAAssignmentShippingIP",LoadingNo,InputStr,ScanBy,mac,Meg,"PDAPickingSplitCarton");
			if(json==null){
				mess.arg1 = Common.ERROR;
			}
			else
			{
				mess.arg1 = Common.SUCCESS;

			}
			handler.sendMessage(mess);
			Looper.myLooper().quit();
			Looper.loop();
		}

	}

	@SuppressLint("HandlerLeak")
	public class GetAssignmentReceivingListThread extends Thread
	{


		JSONArray json=null;
		String InputStr="";
		String ScanBy = "";
		JSONObject jsonobj = null;
		Handler handler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				// Only the json or jsonobj field is checked here, not msg.arg1; the reply that is
				// set tells which source answered.
				if(json!=null){
					List<AssignmentEntity> packageIds = new ArrayList<AssignmentEntity>();

					try
					{
						SimpleDateFormat sdf =new SimpleDateFormat("yyyy-MM-dd HH:mm");

						if(json.length()>0){
							// The first row carries order-level values; every row, the first
							// included, also holds one package.
							TotalCtns=Integer.parseInt(json.getJSONObject(0).getString("TotalCtns"));
							LoadingNo =json.getJSONObject(0).getString("LoadingNo");
							TruckOrder =json.getJSONObject(0).getString("TruckOrder");
							OperationNo = json.getJSONObject(0).getString("OperationNo");
							
							scanboxpremin.setText(LoadingNo);

							// "1" sets IsClose, marks collecting and opens the device prompt at
							// once; "4" puts IsCollect into the return state "2".
							if (json.getJSONObject(0).getString("IsCollectDevice").equals("1"))
							{
								IsClose = json.getJSONObject(0).getString("IsClose");
								IsCollect = "1";
								TpsEquipmentCollect("设备使用提醒", "PDAPicking", LoadingNo, "", "", "");
							}
							else if (json.getJSONObject(0).getString("IsCollectDevice").equals("4"))
							{
								IsCollect = "2";
							}
							try
							{
								// The offset keeps elapsed time on server time. For example,
								// server 10:30 while the device reads 10:25 gives +5 min. If
								// parsing fails, CreateDate becomes the device's current time and
								// the previous offset is kept.
								CreateDate=sdf.parse(json.getJSONObject(0).getString("CreateDate"));
								CurrDate= sdf.parse(json.getJSONObject(0).getString("CurrDate"));
								DeviationDate= CurrDate.getTime()-System.currentTimeMillis();

							} catch (ParseException e)
							{
								CreateDate=new Date();
								e.printStackTrace();
							}
						}

						for(int i=0;i<json.length();i++){
							AssignmentEntity ass=new AssignmentEntity();
							ass.setBoxNo(json.getJSONObject(i).getString("PackageID").trim().toUpperCase());
							ass.setBinNo(json.getJSONObject(i).getString("BinNo").trim().toUpperCase());
							// Packages already confirmed on the server ("Y") load as really
							// checked, so a resumed order keeps its progress.
							ass.setReallyCheck(json.getJSONObject(i).getString("OperationFlag").trim().toUpperCase().toUpperCase().equals("Y") ? true:false);

							packageIds.add(ass);
						}

						// Detaching first keeps the list from drawing the previous adapter while
						// the new one is built.
						myListView.setAdapter(null);
						adapterass=new AssignmentAdapter(PickSplitGoodsActivity.this, packageIds);
						adapterass.AdjustTheOrder();
						myListView.setAdapter(adapterass);
						// A fully confirmed order clears OperationNo, so the next Enter is again
						// read as an order number.
						if(adapterass.IsAllReallyChecked()){
							OperationNo= "";
						}


						long ischecknum = updatescanboxpremintime(updateCostTime());
						boxscanrate.setText(ischecknum + "/" +TotalCtns);
						boxTextFocus();
					} catch (JSONException e)
					{
						e.printStackTrace();
					}
				}
				else if (jsonobj != null) {
					try {
						// Scheduling-service reply: items holds orders, each with a packages
						// array. Packages from all orders go into one list.
						JSONArray ordersArry = new JSONArray(jsonobj.getString("items"));
						List<AssignmentEntity> packageIds = new ArrayList<AssignmentEntity>();
						for (int j = 0; j < ordersArry.length(); j++) {
							JSONArray packagesArry = new JSONArray(ordersArry.getJSONObject(j).getString("packages"));
							try {
								SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
								if (packagesArry.length() > 0) {
									// Reassigned for every order with packages, so it ends as the
									// package count of the last such order. The other order fields
									// always come from the first order.
									TotalCtns = packagesArry.length();
									OperationNo = ordersArry.getJSONObject(0).getString("pxt");
									LoadingNo = packagesArry.getJSONObject(0).getString("loadingNo");
									// TruckOrder is kept only for one specific end-customer code;
									// for all others it is emptied, which makes saves use
									// LoadingNo.
									if (ordersArry.getJSONObject(0).getString("endCustomer").equals("C00339")) {
										TruckOrder = ordersArry.getJSONObject(0).getString("truckOrder");
									} else {
										TruckOrder = "";
									}
									scanboxpremin.setText(LoadingNo);

									try {
										CreateDate = sdf.parse(ordersArry.getJSONObject(0).getString("createDate"));
										CurrDate = sdf.parse(ordersArry.getJSONObject(0).getString("serverDate"));
										DeviationDate = CurrDate.getTime() - System.currentTimeMillis();

									} catch (ParseException e) {
										CreateDate = new Date();
										e.printStackTrace();
									}
								}

								for (int i = 0; i < packagesArry.length(); i++) {
									AssignmentEntity ass = new AssignmentEntity();
									ass.setBoxNo(packagesArry.getJSONObject(i).getString("packageId").trim().toUpperCase());
									ass.setBinNo(packagesArry.getJSONObject(i).getString("binNo").trim().toUpperCase());
									ass.setReallyCheck(packagesArry.getJSONObject(i).getString("flag").trim().toUpperCase().toUpperCase().equals("Y") ? true : false);

									packageIds.add(ass);
								}

								// The adapter is rebuilt after each order with the list gathered
								// so far; the final rebuild holds every package.
								myListView.setAdapter(null);
								adapterass = new AssignmentAdapter(PickSplitGoodsActivity.this, packageIds);
								adapterass.AdjustTheOrder();
								myListView.setAdapter(adapterass);
								if (adapterass.IsAllReallyChecked()) {
									OperationNo = "";
								}


								long ischecknum = updatescanboxpremintime(updateCostTime());
								boxscanrate.setText(ischecknum + "/" + TotalCtns);
								boxTextFocus();
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else
					{
					showNormalDialog(getResources().getString(R.string.No_Internet));
				}
			}
		};

		Context context;

		public GetAssignmentReceivingListThread(Context context,String inputStrt)
		{
			this.context = context;
			InputStr = inputStrt;
			ScanBy =getSharedPreferences("User", MODE_PRIVATE). getString("UserName", null);
		}
		public void run()
		{

			Looper.prepare();
			Message mess = new Message();



			// Inputs starting with PO or CPO go as JSON to the scheduling service; other prefixes
			// use the GetBoxNoByOperationNo call.
			if (!InputStr.substring(0, 2).toUpperCase().equals("PO") && !InputStr.substring(0, 3).toUpperCase().equals("CPO"))
			{
				json = CommonMethods.GetBoxNoByOperationNo(InputStr, GetDateAction, ScanBy);
				if (json == null)
				{
					mess.arg1 = Common.ERROR;
				} else
				{
					mess.arg1 = Common.SUCCESS;
				}
			}else {
					JSONObject object = new JSONObject();
					try {
						object.put("swmsWorkOrder", InputStr);
					}catch (JSONException e) {
						e.printStackTrace();
					}
					jsonobj = CommonMethods.GetUserImtreatedListToken("http://203.0.113.10:9091/scheduling/picking/operation/query-work-details", object.toString(),context);

					if(jsonobj == null){
						mess.arg1 = Common.ERROR;
					}
					else{
						mess.arg1 = Common.SUCCESS;
					}

				}

			handler.sendMessage(mess);
			Looper.myLooper().quit();
			Looper.loop();
		}

	}
	@SuppressLint("HandlerLeak")
	public class CheckThread extends Thread
	{


		JSONArray json=null;
		String InputStr="";
		String ScanBy = "";
		String Device = "";
		JSONObject jsonobj = null;
		Handler handler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				if (jsonobj != null) {
					try {
						if (jsonobj.getBoolean("result") == true) {
							new Thread(new GetAssignmentReceivingListThread(PickSplitGoodsActivity.this, InputStr)).start();
						} else {
							if (!InputStr.substring(0, 2).toUpperCase().equals("PO") && !InputStr.substring(0, 3).toUpperCase().equals("CPO")) {
								new Thread(new GetAssignmentReceivingListThread(PickSplitGoodsActivity.this, InputStr)).start();
							} else {
								showNormalDialog(jsonobj.getString("errorMessage"));
							}
						}
					}catch (JSONException e) {
						e.printStackTrace();
					}
				}else
				{
					showNormalDialog(getResources().getString(R.string.No_Internet));
				}
			}
		};

		Context context;

		public CheckThread(Context context,String inputStrt)
		{
			this.context = context;
			InputStr = inputStrt;
			SharedPreferences sp = getSharedPreferences("User", MODE_PRIVATE);
			ScanBy = sp.getString("UserName", null);
			Device = sp.getString("Device", null);
		}
		public void run()
		{

			Looper.prepare();
			Message mess = new Message();
			JSONObject object = new JSONObject();
			try
			{
				if (!InputStr.substring(0, 2).toUpperCase().equals("PO") && !InputStr.substring(0, 3).toUpperCase().equals("CPO"))
				{
					object.put("workOrder", InputStr);
				}
				else
				{
					object.put("swmsWorkOrder", InputStr);
				}
				object.put("userCode", ScanBy);
			} catch (JSONException e)
			{
				e.printStackTrace();
			}
			jsonobj = CommonMethods.GetUserImtreatedListToken("http://203.0.113.10:9091/scheduling/general/check-order-assigned-user", object.toString(),context);
			if(jsonobj == null){
				mess.arg1 = Common.ERROR;
			}
			else{
				mess.arg1 = Common.SUCCESS;
			}
			handler.sendMessage(mess);
			Looper.loop();
		}

	}

	@SuppressLint("HandlerLeak")
	public class ScanBoxNoThread extends Thread
	{


		String BoxsNo="";
		Handler handler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
					boxno_preview.setText(preScanBoxNo);
					
					preScanBoxNo = BoxsNo;
					// 扫描箱号完成标记已扫
					int indexBoxNo = adapterass.getPositionByBoxNo(BoxsNo);
					if(indexBoxNo != -1) {
						adapterass.checkByPosition(indexBoxNo);
						
						adapterass.notifyDataSetChanged();
						myListView.setAdapter(adapterass);
						myListView.setSelection(indexBoxNo);
						
						boxTextFocus();
						
						orderno_binno_boxno_edit.selectAll();
						orderno_binno_boxno_edit.setFocusable(true);
				        orderno_binno_boxno_edit.setFocusableInTouchMode(true);
						orderno_binno_boxno_edit.requestFocus();
					}else {
						boxTextFocus();
						orderno_binno_boxno_edit.selectAll();
						orderno_binno_boxno_edit.setFocusable(true);
				        orderno_binno_boxno_edit.setFocusableInTouchMode(true);
						orderno_binno_boxno_edit.requestFocus();
						
						showNormalDialog("此箱号不属于当前操作单号");
					}
			}
		};

		Context context;
		public ScanBoxNoThread(Context context,String strInput)
		{
			BoxsNo = strInput;
			this.context = context;
		}
		public void run()
		{

			Message mess = new Message();
			Looper.prepare();
			mess.arg1 = Common.SUCCESS;
			handler.sendMessage(mess);

			Looper.myLooper().quit();
			Looper.loop();
		}


	}

	@SuppressLint("HandlerLeak")
	public class DeleteExceptionBoxNoThread extends Thread
	{


		String BoxsNo="";
		String ExceptionList="";
		JSONArray json=null;
		String BinNos="";
		String Flag ;
		Handler handler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				int indexBoxNo = adapterass.getPositionByBoxNo(BoxsNo);
				if (json != null)
				{
					adapterass.setIsAbnormalByBoxNo(BoxsNo);
					adapterass.notifyDataSetChanged();
					myListView.setAdapter(adapterass);
					myListView.setSelection(indexBoxNo);
					Toast.makeText(PickSplitGoodsActivity.this, Flag, Toast.LENGTH_SHORT).show();
				}
				else {
					showNormalDialog(getResources().getString(R.string.No_Internet));
				}
			}
		};

		Context context;
		public DeleteExceptionBoxNoThread(Context context, String boxNo, String exceptionList)
		{
			BoxsNo = boxNo;
			ExceptionList = exceptionList;
			this.context = context;
			ScanBy = getSharedPreferences("User", MODE_PRIVATE).getString("UserName", null);
		}
		public void run()
		{


			Message mess = new Message();
			Looper.prepare();

			// Looks up the box's bin in the adapter; the box is expected to be in the current
			// list.
			BinNos =adapterass.getObject(adapterass.getPositionByBoxNo(BoxsNo)).getBinNo();
			json = CommonMethods.ShippingBinNoAbnormal(OperationNo, BoxsNo, BinNos, ExceptionList, "", ScanBy, "Assignmentshipping");

			if (json == null)
			{
				mess.arg1 = Common.ERROR;
			} else
			{
				mess.arg1 = Common.SUCCESS;
				try
				{
					Flag = json.getJSONObject(0).getString("msg").toString();
				} catch (JSONException e)
				{

					e.printStackTrace();
				}
			}

			handler.sendMessage(mess);

			Looper.myLooper().quit();
			Looper.loop();
		}


	}

	@SuppressLint("HandlerLeak")
	public class UpdateExceptionBoxThread extends Thread
	{

		Handler handler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				if (json != null)
				{
					try
					{

						final ArrayList<String> seleteValues = new ArrayList<>();
						boolean[] arr = new boolean[json.length()];
						for (int i = 0; i < json.length(); i++)
						{
							seleteValues.add(json.getJSONObject(i).getString("SelectValue").trim());
							// Rows whose BKFields is "Y" start pre-checked.
							arr[i] = json.getJSONObject(i).getString("BKFields").trim().equals("Y") ? true : false;
						}

						AlertDialog builder = new AlertDialog.Builder(PickSplitGoodsActivity.this).setTitle(BoxNo)
								.setMultiChoiceItems(seleteValues.toArray(new String[0]), arr,
										new DialogInterface.OnMultiChoiceClickListener() {
											public void onClick(DialogInterface dialog, int which, boolean isChecked) {
											}
										})
								.setPositiveButton("确定", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										String s = "";
										// The checked items are joined with a trailing comma each,
										// e.g. "A,B,"; with nothing checked the string stays empty
										// and no request is sent.
										for (int i = 0; i < listViewException.getCount(); i++) {
											if (listViewException.getCheckedItemPositions().get(i)) {
												s += listViewException.getAdapter().getItem(i) + ",";
											}
										}
										if (s.length() != 0) {
											new Thread(new DeleteExceptionBoxNoThread(PickSplitGoodsActivity.this, BoxNo, s)).start();
										}
									}
								})
								.setNegativeButton("取消", null).create();

						// Set after create and before show; the OK handler reads the checked
						// positions through this shared field.
						listViewException = builder.getListView();
						builder.show();
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}

				}
				else {
					Toast.makeText(PickSplitGoodsActivity.this, getResources().getString(R.string.No_Internet), Toast.LENGTH_SHORT).show();
				}
			}
		};

		JSONArray json=null;
		ListView listView = null;
		String BoxNo="";
		String BinNo="";
		String ScanBy = "";
		Context context;
		public UpdateExceptionBoxThread(Context context,String boxNo,String binNo)
		{
			this.context = context;
			BoxNo = boxNo;
			BinNo = binNo;
			ScanBy =getSharedPreferences("User", MODE_PRIVATE). getString("UserName", null);
		}
		public void run()
		{

			Looper.prepare();
			Message mess = new Message();
			json=CommonMethods.GetBinNoAbnormalTypeList(BoxNo, ScanBy);
			if(json==null){
				mess.arg1 = Common.ERROR;
			}
			else
			{
				mess.arg1 = Common.SUCCESS;

			}
			handler.sendMessage(mess);

			Looper.myLooper().quit();
			Looper.loop();
		}
	}

	/**
	 * Joins the items' string forms with the separator between them, e.g. [a, b, c] with '-' gives
	 * "a-b-c"; an empty list gives "".
	 */
	public String listToString(List list, char separator) {
		StringBuilder sb = new StringBuilder();
		for(int i=0;i<list.size();i++) {
			sb.append(list.get(i));
			if(i < list.size() - 1) {
				sb.append(separator);
			}
		}
		return sb.toString();
	}
	
	/**
	 * Elapsed time since the order was created, measured on server time. For example, created
	 * 10:00, offset +5 min, device now 10:40: 10:45 − 10:00 = 45 min, shown as "00:45". Without a
	 * CreateDate the exception leaves between at 0.
	 */
	public long updateCostTime()
	{
		long between=0;
		try
		{
			between=System.currentTimeMillis()+DeviationDate-CreateDate.getTime();
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		long hour=between/(60*60*1000);
		long min=between/(60*1000)-60*hour;
		costtime.setText(lpad(2,hour)+":"+lpad(2,min));
		return between;
	}

	public long updatescanboxpremintime(long between)
	{
		// Unconfirmed count is the list size minus really-checked entries; TotalCtns minus that
		// gives the confirmed count used below.
		long isnotchecknum= adapterass.getCount() - adapterass.getIsReallyChecked().size();
		long minperscanbox=0;
		// For example, TotalCtns 10, 10 rows, 4 confirmed: 6 unconfirmed, 4 done, and 40 minutes
		// elapsed gives 10 minutes per box, "00:10". With 0 or fewer done, the average stays 0.
		if (TotalCtns - isnotchecknum > 0)
		{
			minperscanbox= between / ((long) TotalCtns - isnotchecknum);
		}
		long hour=minperscanbox/(60*60*1000);
		long min=minperscanbox/(60*1000) -60*hour;
		scanboxpremintime.setText(lpad(2,hour)+":"+lpad(2,min));
		// The done count, never negative, which callers show as the numerator of "done/total".
		return (long)TotalCtns - isnotchecknum >0 ?(long)TotalCtns - isnotchecknum : 0;
	}

	/**
	 * 清空箱号输入并设置焦点
	 */
	public void boxTextFocus()
	{
		// Emptying the field first means the next scan replaces the previous value instead of
		// being appended to it.
		orderno_binno_boxno_edit.setText("");
		orderno_binno_boxno_edit.selectAll();
		orderno_binno_boxno_edit.setFocusable(true);
        orderno_binno_boxno_edit.setFocusableInTouchMode(true);
		orderno_binno_boxno_edit.requestFocus();
		orderno_binno_boxno_edit.requestFocusFromTouch();
		query.id(R.id.orderno_binno_boxno_edit).getEditText().requestFocus();
	}

	/**
	 * Zero-pads to at least length digits; longer values are not cut, e.g. lpad(2, 7) is "07" and
	 * lpad(2, 123) is "123".
	 */
	private String lpad(int length, long number) {
		String f = "%0" + length + "d";
		return String.format(f, number);
	}

	/**
	 * Highlights the label of the field that gained focus and sets the matching scan tip. The
	 * device-confirm highlight is cleared on every focus change and set again only for the device
	 * field; the bin field has no case, so focusing it only clears that highlight.
	 */
	@Override
	public void onFocusChange(View view, boolean b) {
		receiving_scan_device_confirm.setSelected(false);
		switch (view.getId()) {
			case R.id.receiving_scan_user:
				if(b) {
					query.id(R.id.receiving_scan_tips).text("請掃描員工");
					tv_receiving_scan_user.setSelected(true);
					tv_receiving_scan_device.setSelected(false);
					tv_orderno_binno_boxno_edit.setSelected(false);
				}
				break;
			case R.id.receiving_scan_device:
				if(b) {
					query.id(R.id.receiving_scan_tips).text("請掃描設備");
					tv_receiving_scan_user.setSelected(false);
					tv_receiving_scan_device.setSelected(true);
					receiving_scan_device_confirm.setSelected(true);
					tv_orderno_binno_boxno_edit.setSelected(false);
				}
				break;
			case R.id.orderno_binno_boxno_edit:
				if(b) {
					query.id(R.id.receiving_scan_tips).text("請掃描PKGID");
					tv_receiving_scan_user.setSelected(false);
					tv_receiving_scan_device.setSelected(false);
					tv_orderno_binno_boxno_edit.setSelected(true);
				}
				break;
		}
	}

	@SuppressLint("HandlerLeak")
	public class CheckBinThread extends Thread
	{


		JSONArray json=null;
		String InputStr="";
		String ScanBy = "";
		String Device = "";
		String Meg = "";
		Handler handler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				if (json != null)
				{
					try
					{
						JSONObject strObject = json.getJSONObject(0);
						// RowsID "1" saves the scanned bin with an empty package ID; either
						// TruckOrder branch sends the same arguments.
						if (strObject.getString("RowsID").equals("1"))
						{
							if (!TruckOrder.equals(""))
							{
								new Thread(new SaveAssignmentPickSplitListThread(PickSplitGoodsActivity.this, Meg, "")).start();
							}
							else
							{

								new Thread(new SaveAssignmentPickSplitListThread(PickSplitGoodsActivity.this, Meg, "")).start();

							}


						} else if (strObject.getString("RowsID").equals("2"))
						{
							Intent intent = new Intent();
							intent.setClass(PickSplitGoodsActivity.this,DeviceRateActivity.class);
							startActivity(intent);
							overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

						}
						else
						{
							// The wrong-bin report is fire-and-forget; the dialog's confirm button
							// returns focus to the bin field because its text matches
							// showNormalDialog's bin check.
							new Thread(new SirenThread(PickSplitGoodsActivity.this,InputStr,Meg)).start();

							showNormalDialog("储位不正确！");
						}
					} catch (JSONException e)
					{
						e.printStackTrace();
					}

				}
			}
		};

		Context context;
		public CheckBinThread(Context context,String inputStrt,String meg)
		{
			this.context = context;
			InputStr = inputStrt;
			SharedPreferences sp = getSharedPreferences("User", MODE_PRIVATE);
			ScanBy = sp.getString("UserName", null);
			Device = sp.getString("Device", null);
			Meg = meg;
		}
		public void run()
		{

			Looper.prepare();
			Message mess = new Message();
			String mac = Shippingzc.getMacAddr();
			// The adapter position for this box and bin pair is sent to the server as text, e.g.
			// "3", or "-1" when not found, assuming the adapter uses -1 as it does for box
			// lookups.
			int indexBoxNo1 = adapterass.getPositionByBoxNoBin(InputStr,Meg);

			json = CommonMethods.CheckBinNo("CheckBinNo",LoadingNo,InputStr,ScanBy,mac,Meg,indexBoxNo1+"","PDAPickingSplitCarton");
			Looper.myLooper().quit();

			if(json==null){
				mess.arg1 = Common.ERROR;
			}
			else
			{
				mess.arg1 = Common.SUCCESS;

			}
			handler.sendMessage(mess);
			Looper.loop();
		}

	}
	@SuppressLint("HandlerLeak")
	public class PickingPlateThread extends Thread
	{

		JSONArray json=null;
		String P_TxtNo="";
		String P_SxtNo="";
		String P_BinNo="";
		String ScanBy = "";
		String Device = "";
		String Meg = "";
		Handler handler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				if (json != null)
				{
					try
					{
						JSONObject strObject = json.getJSONObject(0);
						if (strObject.getString("RowsID").equals("1"))
						{
						    Toast.makeText(PickSplitGoodsActivity.this, "板号："+strObject.getString("Mag"), Toast.LENGTH_SHORT).show();
						} 
						else
						{
							showNormalDialog(strObject.getString("Mag"));
						}
					} catch (JSONException e)
					{
						e.printStackTrace();
					}

				}
			}
		};

		Context context;
		public PickingPlateThread(Context context,String _txtno,String _binno,String _sxtno)
		{
			this.context = context;
			SharedPreferences sp = getSharedPreferences("User", MODE_PRIVATE);
			ScanBy = sp.getString("UserName", null);
			Device = sp.getString("Device", null);
			P_TxtNo = _txtno;
			P_SxtNo = _sxtno;
			P_BinNo = _binno;
		}
		public void run()
		{

			Looper.prepare();
			Message mess = new Message();
			String mac = Shippingzc.getMacAddr();

			json = CommonMethods.PDAPickingPlate("PalletEnd", P_TxtNo, "", ScanBy, mac, P_SxtNo,P_BinNo,"","PDAPickingSplitCarton");

			if(json==null)
			{
				mess.arg1 = Common.ERROR;
			}
			else
			{
				mess.arg1 = Common.SUCCESS;
			}
			handler.sendMessage(mess);
			Looper.myLooper().quit();
			Looper.loop();
		}
	}

	@SuppressLint("HandlerLeak")
	public class EquipmentCollectThread extends Thread
	{
		String _ActionType;
		String _OrderNo;
		String _BinNo;
		String _Device;
		String _Pid;
		int i = 0;
		JSONArray json=null;
		/**
		 * Read from preferences when the object is constructed, so a user saved later is not seen
		 * by an already-built request.
		 */
		String _ScanBy = getSharedPreferences("User", MODE_PRIVATE).getString("UserName", null);
		
		Handler handler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				if (msg.arg1 == Common.SUCCESS)
				{
					try
					{
						// Mode 0: IsStill 1 asks for a return, otherwise RowsID 1 asks for a
						// collection, 4 sets "2" and anything else "0". Modes 2 and 3 re-prompt on
						// RowsID > 0, or else set "2" and "0" respectively. Mode 6 only sets "2".
						switch (i) {
							case 0:
								JSONObject strObject = json.getJSONObject(0);
								if(strObject.getInt("IsStill") == 1)
								{
									IsCollect = "2";
									TpsEquipmentCollect(strObject.getString("Mag"), "PDAPicking", _OrderNo, strObject.getString("EquipmentName"), "", _Pid);
								} 
								else
								{
									if(strObject.getInt("RowsID") == 1)
									{
										IsClose = strObject.getString("IsClose");
										IsCollect = "1";
										TpsEquipmentCollect("设备使用提醒", "PDAPicking", _OrderNo, strObject.getString("EquipmentName"), "", _Pid);
									} else if(strObject.getInt("RowsID") == 4)
									{
										IsCollect = "2";
									} else
									{
										IsCollect = "0";
									}
								}
							break;
							case 2:
								JSONObject strObject1 = json.getJSONObject(0);
								if(strObject1.getInt("RowsID") > 0)
								{
									IsCollect = "1";
									TpsEquipmentCollect(strObject1.getString("Mag"), "PDAPicking", _OrderNo, strObject1.getString("EquipmentName"), "", _Pid);
								} else
								{
									IsCollect = "2";
								}
							break;
							case 3:
								JSONObject strObject2 = json.getJSONObject(0);
								if(strObject2.getInt("RowsID") > 0)
								{
									IsCollect = "2";
									TpsEquipmentCollect(strObject2.getString("Mag"), "PDAPicking", _OrderNo, strObject2.getString("EquipmentName"), "", _Pid);
								} else
								{
									IsCollect = "0";
								}
							break;
							case 6:
								IsCollect = "2";
								
							break;
						}
					}
					catch (JSONException e)
					{
						e.printStackTrace();
					}
				} else
				{
					showNormalDialog(getResources().getString(R.string.No_Internet));
				}
				
			}
		};

		Context context;
		public EquipmentCollectThread(Context context, String ActionType,String OrderNo,String Binno,String Device,String Pid,int i)
		{
			this.context = context;
			_ActionType = ActionType;
			_OrderNo = OrderNo;
			_BinNo = Binno;
			_Device = Device;
			_Pid = Pid;
			this.i = i;
		}
		public void run()
		{

			// Each mode sends a fixed pair of action strings chosen by i; the _ActionType passed
			// to the constructor is stored but not used here.
			Message mes = new Message();
			switch (i)
			{
				case 0:
					json = CommonMethods.getEquipmentCollect("PDAPicking", "PDAPicking", _OrderNo, _Device, _BinNo, _ScanBy, _Pid);
					if (json == null)
					{
						mes.arg1 = Common.ERROR;
					}
					else
					{
						mes.arg1=Common.SUCCESS;
					}
					break;
				case 2:
					json = CommonMethods.getEquipmentCollect("PDAPicking", "CollectDevice", _OrderNo, _Device, _BinNo, _ScanBy, _Pid);
					if(json==null){
						mes.arg1 = Common.ERROR;
					}
					else
					{
						mes.arg1=Common.SUCCESS;
					}
					break;
				case 3:
					json = CommonMethods.getEquipmentCollect("PDAPicking", "ReturnDevice", _OrderNo, _Device, _BinNo, _ScanBy, _Pid);
					if(json==null){
						mes.arg1 = Common.ERROR;
					}
					else
					{
						mes.arg1=Common.SUCCESS;
					}
					break;
				case 6:
					json = CommonMethods.getEquipmentCollect("UpdateEquipment", "UpdateEquipment", _OrderNo, _Device, _BinNo, _ScanBy, _Pid);
					if(json==null){
						mes.arg1 = Common.ERROR;
					}
					else
					{
						mes.arg1=Common.SUCCESS;
					}
					break;
			}
			
			
			
			handler.sendMessage(mes);
		}

	}

}
