/*
 * Drives a barcode-scanning screen that records the cartons of a receiving package and prints a
 * label for each collected box over Bluetooth. Enter in a scan field goes to onKey, which starts a
 * worker thread that calls a CommonMethods server function. Each worker captures the field text
 * when it is built and posts back to a Handler on the UI thread, where the first object of the
 * JSON reply decides success, a server message or a network error. Scans run in order: package ID,
 * part number, batch number, then manufacturing date, each step locking its field and moving focus
 * on. InvoiceNo, BoxNo and partlist carry replies from one step to later requests, and printing
 * goes through BluetoothService and PrintDataAction.
 */
package com.zentarel.newpda;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.zentarel.Adapter.Pallet_PartNoAdapter;
import com.zentarel.Common.Common;
import com.zentarel.Common.CommonMethods;
import com.zentarel.Entity.PackagePNEntity;
import com.zentarel.printer.BluetoothService;
import com.zentarel.printer.DeviceListActivity;
import com.zentarel.printer.PrintDataAction;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles one package per screen instance. It is its own key listener, so all scan fields share
 * the single onKey dispatcher, which switches on the view id.
 */
@SuppressLint("DefaultLocale")
public class Box_Data_Collect extends Activity implements OnKeyListener {
	/**
	 * AQuery wrapper bound to this activity. Every step uses it to find, read, fill, enable and
	 * focus views by id.
	 */
	private AQuery query;//查询的插件
	/**
	 * Set from the reply to an accepted package check and sent again with part-number checks and
	 * the part-list request. It stays empty until a package ID is accepted.
	 */
	private String InvoiceNo = "";//箱单
	/**
	 * Holds the box number, or comma-separated numbers, returned by the last successful collect.
	 * The pallet-end button only tests whether it is still empty.
	 */
	private String BoxNo = "";//箱单
	

	/**
	 * Root layout. Both popups are anchored to it and take their size from its current width and
	 * height.
	 */
	LinearLayout layout_box;
	// Popup windows
	PopupWindow popupWindowsite;
	/**
	 * Carton-list popup. It is rebuilt each time it is shown and set to null when a row is deleted
	 * from it.
	 */
	PopupWindow popupWindownotscan;

	// Name of the connected device
	private String mConnectedDeviceName = null;
	// Member object for the Bluetooth service
	private BluetoothService mService = null;
	// Local Bluetooth adapter
	private BluetoothAdapter mBluetoothAdapter = null;
	// Debugging
	private static final String Tag = "Box_Data_Collect";
	private static final boolean D = true;
	// Key Names
	public static final String DEVICE_NAME = "device_name";
	/**
	 * Bundle keys mHandler reads: DEVICE_NAME for MESSAGE_DEVICE_NAME messages and TOAST for
	 * MESSAGE_TOAST messages.
	 */
	public static final String TOAST = "toast";
	// Intent request codes
	private static final int REQUEST_CONNECT_DEVICE = 1;
	/**
	 * Request codes passed to startActivityForResult, one for the printer picker and one for the
	 * enable-Bluetooth prompt.
	 */
	private static final int REQUEST_ENABLE_BT = 2;
	// Message types sent from the BluetoothService Handler
	public static final int MESSAGE_STATE_CHANGE = 1;
	/**
	 * Values compared with msg.what in mHandler. READ and WRITE have no case there, so messages of
	 * those types cause no action.
	 */
	public static final int MESSAGE_READ = 2;
	public static final int MESSAGE_WRITE = 3;
	public static final int MESSAGE_DEVICE_NAME = 4;
	public static final int MESSAGE_TOAST = 5;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.i("Tag", "Box_Data_Collect");
		// Window flags and the no-title feature are set before setContentView, because a window
		// feature has to be requested before content is added.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.box_data_collect);
		// Needs the layout set just above, so that findViewById in addWidget can resolve the ids.
		addWidget();
	}

	/**
	 * Gives the five scan fields their Enter handling, sets three click actions and creates the
	 * Bluetooth service. If no printer address is stored yet, the device picker opens right away.
	 */
	public void addWidget() {
		query = new AQuery(this);
		layout_box = (LinearLayout) findViewById(R.id.layout_box);
		// Each field sends its keys to onKey, which picks the scan step from the view id.
		query.id(R.id.box_data_collect_PKG_ID).getEditText().setOnKeyListener(Box_Data_Collect.this);
		query.id(R.id.box_data_collect_PN).getEditText().setOnKeyListener(Box_Data_Collect.this);
		query.id(R.id.box_data_collect_QTY_s).getEditText().setOnKeyListener(Box_Data_Collect.this);
		query.id(R.id.box_data_collect_BatchNo).getEditText().setOnKeyListener(Box_Data_Collect.this);
		query.id(R.id.box_data_collect_Mfg).getEditText().setOnKeyListener(Box_Data_Collect.this);
		// This button only shows a reminder while BoxNo is empty, that is, before any carton has
		// been collected on this screen.
		query.id(R.id.box_data_collect_palletend).clicked(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (BoxNo.equals("")){
					Toast.makeText(Box_Data_Collect.this, getResources().getString(R.string.scan_BoxNo), Toast.LENGTH_SHORT).show();					
				}
			}
		});
		query.id(R.id.box_data_collect_scanCount).clicked(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The count is text filled in by the server. Exactly "0" means nothing has been
				// scanned; any other text starts a fetch of the carton list.
				if (!query.id(R.id.box_data_collect_scanCount).getText().toString().equals("0")){
					Thread getScanlistThread = new getScanlistThread();
					new Thread(getScanlistThread).start();
				}else{
					Toast.makeText(Box_Data_Collect.this, "No Data!", Toast.LENGTH_SHORT).show();				
				}
			}
		});
		query.id(R.id.box_data_collect_PN_s).clicked(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// partlist stays null until a package ID is accepted, so this guard keeps the part
				// popup closed before then.
				if ((partlist!=null)&&(partlist.size()>0)){
					adddialog(partlist);
				}
			}
		});
		// Create the Bluetooth service
		mService = new BluetoothService(Box_Data_Collect.this, mHandler);
		// Get local Bluetooth adapter
		mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		// If the adapter is null, then Bluetooth is not supported
		if (mBluetoothAdapter == null) {
			Toast.makeText(Box_Data_Collect.this, "Bluetooth is not available",
					Toast.LENGTH_LONG).show();
			// Without a Bluetooth adapter no label can be printed, so the screen closes.
			finish();
		} else {
			// Common.address is shared across the app. An empty value means no printer has been
			// chosen, so the picker opens under REQUEST_CONNECT_DEVICE.
			if (Common.address.equals("")){
				Intent serverIntent = new Intent(this,
						DeviceListActivity.class);
				startActivityForResult(serverIntent,	REQUEST_CONNECT_DEVICE);
			}
		}
	}

	/**
	 * Created lazily by the first print that has an address, then reused by every later print.
	 */
	PrintDataAction printDataAction = null;

	//The Handler that gets information back from the BluetoothService
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// arg1 carries the service state. Listening counts as not connected here.
			switch (msg.what) {
			// Each listed arg1 state shows a toast; any state not listed shows nothing.
			case MESSAGE_STATE_CHANGE:
				switch (msg.arg1) {
				case BluetoothService.STATE_CONNECTED:
					Toast.makeText(Box_Data_Collect.this, getResources().getString(R.string.title_connected_to),
							Toast.LENGTH_LONG).show();
					break;
				case BluetoothService.STATE_CONNECTING:
					Toast.makeText(Box_Data_Collect.this, getResources().getString(R.string.title_connecting),
							Toast.LENGTH_LONG).show();
					break;
				case BluetoothService.STATE_LISTEN:
				case BluetoothService.STATE_NONE:
					Toast.makeText(Box_Data_Collect.this, getResources().getString(R.string.title_not_connected),
							Toast.LENGTH_LONG).show();
					break;
				}
				break;
			case MESSAGE_DEVICE_NAME:
				// save the connected device's name
				mConnectedDeviceName = msg.getData().getString(DEVICE_NAME);
				Toast.makeText(getApplicationContext(),
						"Connected to " + mConnectedDeviceName,
						Toast.LENGTH_SHORT).show();
				break;
			case MESSAGE_TOAST:
				Toast.makeText(getApplicationContext(),
						msg.getData().getString(TOAST), Toast.LENGTH_SHORT)
						.show();
				break;
			}	
		}
	};
	
	@Override
	@SuppressLint("DefaultLocale")
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		int ids = v.getId();
		// Barcode scanners usually send KEYCODE_ENTER after each scan.
		if (KeyEvent.KEYCODE_ENTER == keyCode) {
			// Only ACTION_DOWN starts a step. One Enter press sends a down and an up event, so it
			// starts one request, not two.
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				switch (ids) {
					case R.id.box_data_collect_PKG_ID:
						//扫描PKG_ID后事件:
						String pkgid = query.id(R.id.box_data_collect_PKG_ID).getText().toString().trim();
						if(!pkgid.equals("")){
							// Type 0 makes the worker check a package ID. A good reply fills the
							// header fields and loads the part list.
							Thread PDA_Receiving_BoxInfo_CheckPKGIDThread = new PDA_Receiving_BoxInfo_CheckPKGIDThread(pkgid,0);
							new Thread(PDA_Receiving_BoxInfo_CheckPKGIDThread).start();
						}
						break;
					case R.id.box_data_collect_PN:
						//scan PartNo Event
						String strPN = query.id(R.id.box_data_collect_PN).getText().toString().trim();
						// RCV_NO is filled only by a successful package check, so an empty value
						// means the package step has not been done yet.
						if (!query.id(R.id.box_data_collect_RCV_NO).getText().toString().equals("")){
							// The test is a case-insensitive substring match, so a scan such as
							// "PalletEnd-01" also closes the pallet.
							if (strPN.toLowerCase().contains("palletend")){
								Thread PACKAGEENDThread = new PACKAGEENDThread();
								new Thread(PACKAGEENDThread).start();
							}else{
								// The part must be in partlist before the server is asked. With
								// partlist [A1, B2], for example, scanning "C3" just clears the
								// field and keeps focus there.
								if(!strPN.equals("") && checkPn(strPN)){
									Thread PDA_Receiving_BoxInfo_CheckPartNoThread = new PDA_Receiving_BoxInfo_CheckPartNoThread();
									new Thread(PDA_Receiving_BoxInfo_CheckPartNoThread).start();									
								}else{
									// clear PartNo
									query.id(R.id.box_data_collect_PN).text("").getEditText().requestFocus();
								}
							}
						}else{
							Toast.makeText(Box_Data_Collect.this, getResources().getString(R.string.scan_PKG_ID), Toast.LENGTH_SHORT).show();	
							query.id(R.id.box_data_collect_PN).text("").getEditText().requestFocus();
						}	
						break;
					case R.id.box_data_collect_BatchNo:
						//scan BatchNo Event
						String batchNo = query.id(R.id.box_data_collect_BatchNo).getText().toString().trim();
						if (!batchNo.equals("")){
							// The same worker class checks batch numbers when it is given type 1.
							Thread PDA_Receiving_BoxInfo_CheckBatchNoThread = new PDA_Receiving_BoxInfo_CheckPKGIDThread(batchNo,1);
							new Thread(PDA_Receiving_BoxInfo_CheckBatchNoThread).start();
						}else{
							Toast.makeText(Box_Data_Collect.this, getResources().getString(R.string.BatchNo_error), Toast.LENGTH_SHORT).show();
						}
						break;
					case R.id.box_data_collect_QTY_s:
						//QTY手动修改后按回车键事件
						Boolean te =!query.id(R.id.box_data_collect_QTY).getText().toString().trim().equals("");
						if(te){
							Message mess = new Message();
							// Posting through handler_qty queues the clear on the UI thread, so it
							// runs after the current key event has finished.
							handler_qty.sendMessage(mess);
						}else{
							Toast.makeText(Box_Data_Collect.this, getResources().getString(R.string.scan_Other), Toast.LENGTH_SHORT).show();	
							query.id(R.id.box_data_collect_QTY).text("").getEditText().requestFocus();
						}
			
						break;
					case R.id.box_data_collect_Mfg:
						// Enter in the manufacturing-date field submits the whole carton, using
						// whatever the other fields hold at this moment.
						Thread PDA_Receiving_BoxInfo_CollectThresad = new PDA_Receiving_BoxInfo_CollectThresad();
						new Thread(PDA_Receiving_BoxInfo_CollectThresad).start();
						break;
				}
				// Returning true consumes the Enter press, so the EditText does not also act on
				// it.
				return true;
			}
		}
		// Other keys and the Enter release fall through to normal editing.
		return false;
	}
	/**
	 * Built on the UI thread as an activity field, so its handleMessage runs there.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler_qty = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			query.id(R.id.box_data_collect_QTY).text("");
			query.id(R.id.box_data_collect_QTY).getEditText().requestFocus();	
		}
	};
	/**
	 * Part numbers allowed for the current package. The list is replaced on each accepted package
	 * scan and is null before the first one.
	 */
	private List<String> partlist;
	//检查扫描PartNo 是否存在partlist中
	public boolean checkPn(String pn){
		boolean state=false;
		int count=partlist.size();
		if(count>0){
			for(int i=0;i<count;i++){
				if(pn.equals(partlist.get(i).trim().toString())){
					state=true;
					break;
				}
			}
		}
		return state;
	} 

	//对后台获取的数据进行处理
	public List<String> getPartlist(String part) {
		partlist = new ArrayList<String>();
		if (!part.equals("")) {
			if (part.contains(",")) {
				String list[] = part.split(",");
				int count = list.length;
				for (int i = 0; i < count; i++) {
					partlist.add(list[i]);
				}
			} else {
				partlist.add(part);
			}
		}
		return partlist;
	}
	
	
	/*************************** 打印机连接 ********************************/
	
	public void print(String printData) {
		if (Common.address.equals("")){
			if (mService.getState() != BluetoothService.STATE_CONNECTED) {
				Intent serverIntent = new Intent(Box_Data_Collect.this,DeviceListActivity.class);
				startActivityForResult(serverIntent, REQUEST_CONNECT_DEVICE);
			}
		}else{
			if (printDataAction == null){
				// Created once with the address in effect at that moment. Later calls reuse the
				// same object even if Common.address changes.
				printDataAction = new PrintDataAction(Box_Data_Collect.this, Common.address);
			}
			printDataAction.setPrintData(printData); 
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// If BT is not on, request that it be enabled.
		if (!mBluetoothAdapter.isEnabled()) {
			Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
			startActivityForResult(enableIntent, REQUEST_ENABLE_BT);
		// Otherwise, set up the Bluetooth service
		} else {
			if (mService== null){
				mService = new BluetoothService(Box_Data_Collect.this, mHandler);
			}
		}
	}
	@Override
	public synchronized void onResume() {
		super.onResume();
		if (mService != null) {
			// Only if the state is none, do we know that we haven't started already
			if (mService.getState() == BluetoothService.STATE_NONE) {
				// Start the Bluetooth services
				mService.start();
			}
		}
	}
	
	/*****************************************
	 * Output Dialog
	 *******************************************/
	boolean booshipper = true;
	/**
	 * While booshipper is true, builds the part-number popup and centres it over layout_box.
	 */
	public void adddialog(List<String> popupList) {
		if (booshipper) {
			addpoputWindowsite(popupList);
			popupWindowsite.showAtLocation(layout_box, Gravity.CENTER_HORIZONTAL
					| Gravity.CENTER_VERTICAL, 0, 0);

		}
	}

	/**
	 * Width is three quarters and height one half of layout_box; a 480x800 layout, for example,
	 * gives a 360x400 popup. Any exception while building it is only logged.
	 */
	public void addpoputWindowsite(List<String> list) {
		try{
			View view = LayoutInflater.from(Box_Data_Collect.this).inflate(R.layout.pipelineselect_site, null);
			popupWindowsite = new PopupWindow(view, layout_box.getWidth() * 3 / 4,
					layout_box.getHeight() / 2);
			popupWindowsite.setFocusable(true);
			Drawable dd = getResources().getDrawable(R.drawable.maint_textbg);
			popupWindowsite.setBackgroundDrawable(dd);
			ListView listview = (ListView) view.findViewById(R.id.pipelineList);
			if (null != list) {
				myAdatper adapter = new myAdatper(list);
				listview.setAdapter(adapter);
			}
			popupWindowsite.setAnimationStyle(R.style.AnimationPreview);
		}catch(Exception ex){
			Log.i("Box_Data_Collect", ex.toString());
		}
	}
	/**
	 * Guards against stacking scan-list popups. It is cleared when a list is shown and set again
	 * when the popup closes.
	 */
	boolean boonotscan = true;
	/**
	 * Clears boonotscan before showing, so a second list reply cannot stack another popup. The
	 * dismiss listener sets it back to true.
	 */
	public void adddialognotscan(List<PackagePNEntity> popupnotscanList) {
		if (boonotscan) {
			boonotscan = false;
			addpoputWindownotscan(popupnotscanList);
			popupWindownotscan.showAtLocation(layout_box, Gravity.CENTER_HORIZONTAL
					| Gravity.CENTER_VERTICAL, 0, 0);

		}
	}
	
	/**
	 * Uses the same sizing rule as the part popup. Its dismiss listener is what allows the next
	 * carton list to be shown.
	 */
	public void addpoputWindownotscan(List<PackagePNEntity> list) {
		try {
			View view = LayoutInflater.from(Box_Data_Collect.this).inflate(
					R.layout.pipelineselect_site, null);
			popupWindownotscan = new PopupWindow(view,
					layout_box.getWidth() * 3 / 4, layout_box.getHeight() / 2);
			popupWindownotscan.setFocusable(true);
			Drawable dd = getResources().getDrawable(R.drawable.maint_textbg);
			popupWindownotscan.setBackgroundDrawable(dd);
			ListView listview = (ListView) view.findViewById(R.id.pipelineList);
			if (null != list) {
				mynotscanAdatper adapter = new mynotscanAdatper(list);
				listview.setAdapter(adapter);
			}
			popupWindownotscan.setAnimationStyle(R.style.AnimationPreview);
			popupWindownotscan.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					boonotscan = true;
				}
			});
		} catch (Exception ex) {
			Log.i("Box_Data_Collect", ex.toString());
		}
	}
	
	/**
	 * Adapter for the carton popup. Each row shows a part number and has print and delete actions
	 * for that carton.
	 */
	public class mynotscanAdatper extends BaseAdapter {
		View view = null;
		List<PackagePNEntity> list = null;
		TextView text, print, del;

		public mynotscanAdatper(List<PackagePNEntity> list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses the recycled row passed in by the list if there is one; otherwise inflates a
			// new row.
			view = (null == convertView ? LayoutInflater.from(
					Box_Data_Collect.this).inflate(
					R.layout.pipelinescantext, null) : convertView);
			text = (TextView) view.findViewById(R.id.pipelinescantexts);
			print = (TextView) view.findViewById(R.id.scanprint);
			del = (TextView) view.findViewById(R.id.del);
			// The row position is stored in each button's tag, so the click handlers get the index
			// from the view that was clicked.
			print.setTag(position);
			del.setTag(position);
			// Rows come from getScanlistThread, which stores each carton's box number through
			// setInvoiceNo, so getInvoiceNo below returns that box number.
			final String str = list.get(position).getPartNo();
			if (!str.equals("")) {
				text.setText(str);
			}
			print.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Prints the row's box number as the label data.
					String boxno = String.valueOf(list.get(Integer.parseInt(v.getTag().toString())).getInvoiceNo());
					print(boxno);
				}
			});
			del.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					String boxno = String.valueOf(list.get(Integer.parseInt(v.getTag().toString())).getInvoiceNo());
					// Deletes the row's box on the server. The popup closes at once, and a
					// successful delete then reloads the list, which reopens the popup.
					Thread PDA_Receiving_BoxInfo_DeleteBoxOneThread = new PDA_Receiving_BoxInfo_DeleteBoxOneThread(boxno);
					new Thread(PDA_Receiving_BoxInfo_DeleteBoxOneThread).start();
					// dismiss also runs the popup's listener, which sets boonotscan to true as
					// well.
					if (!boonotscan && null != popupWindownotscan) {
						popupWindownotscan.dismiss();
						popupWindownotscan = null;
						boonotscan = true;
					}
				}
			});
			return view;
		}
	}


	/**
	 * Adapter for the part-number popup. Tapping a row copies that part into the PN field, closes
	 * the popup and moves focus to BatchNo.
	 */
	public class myAdatper extends BaseAdapter {
		View view = null;
		List<String> list = null;
		TextView text;

		public myAdatper(List<String> list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			view = (null == convertView ? LayoutInflater.from(
					Box_Data_Collect.this).inflate(R.layout.pipelinetext, null)
					: convertView);
			text = (TextView) view.findViewById(R.id.pipelinetexts);		
			final String str = list.get(position);
			Log.e("", "str"+str+"["+position+"]");
			if (!str.equals("")) {
				text.setText(str);
			}
			text.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					query.id(R.id.box_data_collect_PN).text(str);
					if (null != popupWindowsite) {
						popupWindowsite.dismiss();
						popupWindowsite = null;
						booshipper = true;
					}
					query.id(R.id.box_data_collect_BatchNo).getEditText().requestFocus();
				}
			});
			return view;
		}
	}
	

	/*****************************************
	 * PDA_Receiving_BoxInfo_DeleteBoxOneThread Delete one box
	 *******************************************/
	public class PDA_Receiving_BoxInfo_DeleteBoxOneThread extends Thread {
		/**
		 * Written by run on the worker thread and read by handler on the UI thread after the
		 * message is posted. Null means the call returned nothing.
		 */
		private JSONArray json = null;
		/**
		 * Field initializers run when the worker is built on the UI thread, so the package ID is
		 * read from the view before the worker thread starts.
		 */
		private String PKG_ID = query.id(R.id.box_data_collect_PKG_ID).getText().toString();
		/**
		 * The box chosen in the row. Inside this class it hides the activity field of the same
		 * name.
		 */
		private String BoxNo = "";
		public PDA_Receiving_BoxInfo_DeleteBoxOneThread(String BoxNo) {
			this.BoxNo = BoxNo;
		}

		@Override
		public void run() {
			// Gives this worker thread a Looper of its own.
			Looper.prepare();
			json = CommonMethods.PDA_Receiving_BoxInfo_DeleteBoxOne(PKG_ID, BoxNo);
			Message mess = new Message();
			// handler is bound to the UI thread's Looper, so the reply is handled where toasts and
			// views may be touched.
			handler.sendMessage(mess);
			Looper.myLooper().quit();
			Looper.loop();
		}

		/**
		 * Created together with the worker object on the UI thread, so it is attached to the main
		 * Looper.
		 */
		@SuppressLint("HandlerLeak")
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// The reply rules are the same in every worker: Rows of 1 in the first JSON object
				// means success, 0 shows its Msg, and a reply without Rows, or a null reply, shows
				// the network error. Any other Rows value does nothing.
				if (json != null) {
					try {
						String str = json.toString();
						JSONObject strObject = json.getJSONObject(0);
						// The "Rows" test looks at the whole array's text. If row 0 itself lacks
						// Rows, getInt throws a JSONException, which is only printed.
						if (str.contains("Rows")) {
							int state = strObject.getInt("Rows");
							if (state == 1) {
								// After a successful delete, the carton list is fetched again, so
								// the popup shows what remains.
								Thread getScanlistThread = new getScanlistThread();
								new Thread(getScanlistThread).start();
							} else if (state == 0) {
								Toast.makeText(Box_Data_Collect.this,
										strObject.getString("Msg"),
										Toast.LENGTH_SHORT).show();
								query.id(R.id.box_data_collect_PN).text("").getEditText().requestFocus();
							}
						} else {
							Toast.makeText(Box_Data_Collect.this,
									getResources().getString(R.string.No_Internet),
									Toast.LENGTH_SHORT).show();
							query.id(R.id.box_data_collect_PN).text("").getEditText().requestFocus();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					Toast.makeText(Box_Data_Collect.this,
							getResources().getString(R.string.No_Internet),
							Toast.LENGTH_SHORT).show();
				}
			}
		};
	}		
	
	/************************************
	 * GetScanlistThread
	 ***************************************/
	public class getScanlistThread extends Thread {
		private JSONArray json = null;
		/**
		 * Package ID read on the UI thread when the worker is built.
		 */
		private String PKG_ID = query.id(R.id.box_data_collect_PKG_ID).getText().toString();
		public getScanlistThread() {

		}
		@Override
		public void run() {
			Looper.prepare();
			json = CommonMethods.PDA_Receiving_BoxInfo_GetScanCartons(PKG_ID);
			Message mess = new Message();
			handler.sendMessage(mess);
			Looper.myLooper().quit();
			Looper.loop();
		}
		@SuppressLint("HandlerLeak")
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (json != null) {
					try {
						String str = json.toString();
						JSONObject strObject = json.getJSONObject(0);
						if (str.contains("Rows")) {
							int state = strObject.getInt("Rows");
							if (state == 1) {
								// Builds one entry per row. BoxNO goes into the invoice field and
								// PrintFlag into the unit field, which is where the carton popup
								// reads them.
								List<PackagePNEntity> palist = new ArrayList<PackagePNEntity>();
								for (int i = 0; i < json.length(); i++) {
									JSONObject strObject1 = json.getJSONObject(i);
									// Whether each key is present is tested on the first row's
									// text, while its value is read from row i.
									String str1 = strObject.toString();
									PackagePNEntity pa = new PackagePNEntity();
									if (str1.contains("BoxNO")) {
										pa.setInvoiceNo(strObject1.getString("BoxNO"));
									}
									if (str1.contains("PartNo")) {
										pa.setPartNo(strObject1.getString("PartNo"));
									}
									if (str1.contains("Qty")) {
										pa.setQty(strObject1.getString("Qty"));
									}
									if (str1.contains("PrintFlag")) {
										pa.setUnit(strObject1.getString("PrintFlag"));
									}
									palist.add(pa);
								}
								// Shows the carton popup, then refreshes the package's part list
								// on the screen.
								adddialognotscan(palist);
								Thread PDA_Receiving_BoxInfo_GetPNListThread = new PDA_Receiving_BoxInfo_GetPNListThread();
								new Thread(PDA_Receiving_BoxInfo_GetPNListThread).start();
							} else if (state == 0) {
								Toast.makeText(Box_Data_Collect.this,
										strObject.getString("Msg"),
										Toast.LENGTH_SHORT).show();
								query.id(R.id.box_data_collect_PN).text("").getEditText().requestFocus();
							}
						} else {
							Toast.makeText(Box_Data_Collect.this,
									getResources().getString(R.string.No_Internet),
									Toast.LENGTH_SHORT).show();
							query.id(R.id.box_data_collect_PN).text("").getEditText().requestFocus();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					Toast.makeText(Box_Data_Collect.this,
							getResources().getString(R.string.No_Internet),
							Toast.LENGTH_SHORT).show();								
				}
			}
		};
	}

	/************************************
	 * PACKAGEENDThread, pallet end
	 ***************************************/
	public class PACKAGEENDThread extends Thread {
		private JSONArray json = null;
		private String ReceivingNo = query.id(R.id.box_data_collect_RCV_NO).getText().toString();
		private String PKG_ID = query.id(R.id.box_data_collect_PKG_ID).getText().toString();
		/**
		 * Operator name from the "User" preferences. It is null if none is saved and is sent
		 * unchanged.
		 */
		private String ScanBy = getSharedPreferences("User", MODE_PRIVATE).getString("UserName", null);

		@Override
		public void run() {
			Looper.prepare();
			// Closes the pallet for this receiving number and package.
			json = CommonMethods.PACKAGEEND(ReceivingNo, PKG_ID, ScanBy);
			Message mess = new Message();
			handler.sendMessage(mess);
			Looper.myLooper().quit();
			Looper.loop();
		}

		@SuppressLint("HandlerLeak")
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (json != null) {
					try {
						String str = json.toString();
						JSONObject strObject = json.getJSONObject(0);
						if (str.contains("Rows")) {
							int state = strObject.getInt("Rows");
							// Success opens a fresh instance of this screen for the next pallet
							// and finishes this one.
							if (state == 1) {
								// restart this screen for the next pallet
								startActivity(new Intent(Box_Data_Collect.this, Box_Data_Collect.class));
								finish();
							} else if (state == 0) {
								Toast.makeText(Box_Data_Collect.this,
										strObject.getString("Msg"),
										Toast.LENGTH_SHORT).show();
								query.id(R.id.box_data_collect_PN).text("").getEditText().requestFocus();
							}
						} else {
							Toast.makeText(Box_Data_Collect.this,
									getResources().getString(R.string.No_Internet),
									Toast.LENGTH_SHORT).show();
							query.id(R.id.box_data_collect_PN).text("").getEditText().requestFocus();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					Toast.makeText(Box_Data_Collect.this,
							getResources().getString(R.string.No_Internet),
							Toast.LENGTH_SHORT).show();
				}
			}
		};
	}

	/************************************
	 * PDA_Receiving_BoxInfo_GetPNList 获取零件号列表
	 ***************************************/
	public class PDA_Receiving_BoxInfo_GetPNListThread extends Thread {
		private JSONArray json = null;
		private String ReceivingNo = query.id(R.id.box_data_collect_RCV_NO).getText().toString();
		public PDA_Receiving_BoxInfo_GetPNListThread() {

		}
		@Override
		public void run() {
			Looper.prepare();
			// Uses InvoiceNo as set by the last accepted package check.
			json = CommonMethods.PDA_Receiving_BoxInfo_GetPNList(ReceivingNo,InvoiceNo);
			Message mess = new Message();
			handler.sendMessage(mess);
			Looper.myLooper().quit();
			Looper.loop();
		}
		@SuppressLint("HandlerLeak")
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (json != null) {
					try {
						String str = json.toString();
						JSONObject strObject = json.getJSONObject(0);
						if (str.contains("Rows")) {
							int state = strObject.getInt("Rows");
							if (state == 1) {
								// Rows are mapped by key into PackagePNEntity objects and handed
								// to Pallet_PartNoAdapter for the PNList view.
								List<PackagePNEntity> palist = new ArrayList<PackagePNEntity>();
								for (int i = 0; i < json.length(); i++) {
									JSONObject strObject1 = json.getJSONObject(i);
									String str1 = strObject.toString();
									PackagePNEntity pa = new PackagePNEntity();
									if (str1.contains("InvoiceNo")) {
										pa.setInvoiceNo(strObject1.getString("InvoiceNo"));
									}
									if (str1.contains("PartNo")) {
										pa.setPartNo(strObject1.getString("PartNo"));
									}
									if (str1.contains("Qty")) {
										pa.setQty(strObject1.getString("Qty"));
									}
									if (str1.contains("Unit")) {
										pa.setUnit(strObject1.getString("Unit"));
									}
									palist.add(pa);
								}
								Pallet_PartNoAdapter adapter = new Pallet_PartNoAdapter(Box_Data_Collect.this, palist);
								query.id(R.id.box_data_collect_PNList).adapter(adapter);
							} else if (state == 0) {
								Toast.makeText(Box_Data_Collect.this,
										strObject.getString("Msg"),
										Toast.LENGTH_SHORT).show();
								query.id(R.id.box_data_collect_PN).text("").getEditText().requestFocus();
							}
						} else {
							Toast.makeText(Box_Data_Collect.this,
									getResources().getString(R.string.No_Internet),
									Toast.LENGTH_SHORT).show();
							query.id(R.id.box_data_collect_PN).text("").getEditText().requestFocus();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					Toast.makeText(Box_Data_Collect.this,
							getResources().getString(R.string.No_Internet),
							Toast.LENGTH_SHORT).show();								
				}
			}
		};
	}
	
	
	/*********************************************
	 * PDA_Receiving_BoxInfo_Collect,采集信息Thresad
	 **********************************************/
	public class PDA_Receiving_BoxInfo_CollectThresad extends Thread {
		private JSONArray json = null;
		/**
		 * Seven field values and the user name are all read when the worker is built, so edits
		 * made after Enter do not change this request.
		 */
		private String  PackageID = query.id(R.id.box_data_collect_PKG_ID).getText().toString();
		private String ReceivingNo = query.id(R.id.box_data_collect_RCV_NO).getText().toString();
		private String MfgDate = query.id(R.id.box_data_collect_Mfg).getText().toString();
		private String BatchNo = query.id(R.id.box_data_collect_BatchNo).getText().toString();
		private String Qty = query.id(R.id.box_data_collect_QTY).getText().toString();
		/**
		 * The Ctns value sent to the server is taken from the QTY_s field.
		 */
		private String Ctns = query.id(R.id.box_data_collect_QTY_s).getText().toString();	
		private String PartNo = query.id(R.id.box_data_collect_PN).getText().toString();	
		private String ScanBy = getSharedPreferences("User", MODE_PRIVATE).getString("UserName", null);

		public PDA_Receiving_BoxInfo_CollectThresad() {
		}
		@Override
		public void run() {
			Looper.prepare();
			json = CommonMethods.PDA_Receiving_BoxInfo_Collect(ReceivingNo,PackageID,PartNo,Qty,Ctns,BatchNo,MfgDate,ScanBy);
			Message mess = new Message();
			handler.sendMessage(mess);
			Looper.myLooper().quit();
			Looper.loop();
		}
		
		@SuppressLint("HandlerLeak")
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (json != null) {
					try {
						String str = json.toString();
						JSONObject strObject = json.getJSONObject(0);
						if (str.contains("Rows")) {
							int state = strObject.getInt("Rows");
							if (state == 1) {
								// Stores the returned box numbers in the activity's BoxNo, where
								// the pallet-end button's check will see them.
								BoxNo = strObject.getString("BoxNo");
								String Ctns = strObject.getString("Ctns");
								query.id(R.id.box_data_collect_scanCount).text(Ctns);
								// One label is printed per box number. For example, "B7,B8" prints
								// B7 and then B8.
								if (BoxNo.contains(",")){
									String[] strs = BoxNo.split(",");
									for (int i=0;i<strs.length;i++){
										print(strs[i]);
									}
								}else{
									print(BoxNo);
								}							
								// Clears and re-enables the carton fields, so the next carton
								// starts again with the part-number scan.
								query.id(R.id.box_data_collect_BatchNo).text("").enabled(true);
								query.id(R.id.box_data_collect_QTY).text("");
								query.id(R.id.box_data_collect_Mfg).text("").enabled(true);
								query.id(R.id.box_data_collect_PN).text("").enabled(true).getEditText().requestFocus();																	
							} else if (state == 0) {
								Toast.makeText(Box_Data_Collect.this,
										strObject.getString("Msg"),
										Toast.LENGTH_SHORT).show();
								query.id(R.id.box_data_collect_PN).text("").getEditText().requestFocus();
							}
						} else {
							Toast.makeText(Box_Data_Collect.this,
									getResources().getString(R.string.No_Internet),
									Toast.LENGTH_SHORT).show();
							query.id(R.id.box_data_collect_PN).text("").getEditText().requestFocus();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					Toast.makeText(Box_Data_Collect.this,
							getResources().getString(R.string.No_Internet),
							Toast.LENGTH_SHORT).show();
				}
			}
		};
	}
	
	/*********************************************
	 * PDA_Receiving_BoxInfo_CheckPartNoThread,验证扫描的零件号
	 **********************************************/
	public class PDA_Receiving_BoxInfo_CheckPartNoThread extends Thread {
		private JSONArray json = null;
		private String PackageID = query.id(R.id.box_data_collect_PKG_ID).getText().toString();
		private String ReceivingNo = query.id(R.id.box_data_collect_RCV_NO).getText().toString();
		private String ScanStr = query.id(R.id.box_data_collect_PN).getText().toString();
		private String ScanBy = getSharedPreferences("User", MODE_PRIVATE).getString("UserName", null);

		public PDA_Receiving_BoxInfo_CheckPartNoThread() {
		}
		@Override
		public void run() {
			Looper.prepare();
			// Sends the package, receiving and invoice numbers together with the scanned text and
			// the user name.
			json = CommonMethods.PDA_Receiving_BoxInfo_CheckPartNo(PackageID,ReceivingNo,InvoiceNo,ScanStr,ScanBy);
			Message mess = new Message();
			handler.sendMessage(mess);
			Looper.myLooper().quit();
			Looper.loop();
		}
		
		@SuppressLint("HandlerLeak")
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (json != null) {
					try {
						String str = json.toString();
						JSONObject strObject = json.getJSONObject(0);
						if (str.contains("Rows")) {
							int state = strObject.getInt("Rows");
							if (state == 1) {
								String PartNo = strObject.getString("PartNo");
								// On success the field shows the part number returned by the
								// server and stays locked until a collect re-enables it.
								query.id(R.id.box_data_collect_PN).text(PartNo).enabled(false);
								query.id(R.id.box_data_collect_BatchNo).getEditText().requestFocus();
							} else if (state == 0) {
								Toast.makeText(Box_Data_Collect.this,
										strObject.getString("Msg"),
										Toast.LENGTH_SHORT).show();
								query.id(R.id.box_data_collect_PN).text("").getEditText().requestFocus();
							}
						} else {
							Toast.makeText(Box_Data_Collect.this,
									getResources().getString(R.string.No_Internet),
									Toast.LENGTH_SHORT).show();
							query.id(R.id.box_data_collect_PN).text("").getEditText().requestFocus();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					Toast.makeText(Box_Data_Collect.this,
							getResources().getString(R.string.No_Internet),
							Toast.LENGTH_SHORT).show();
				}
			}
		};
	}

	
	/***********************************
	 * Check Package No Thread, 验证外箱信息
	 **********************************/
	public class PDA_Receiving_BoxInfo_CheckPKGIDThread extends Thread {
		private JSONArray json = null;
		private String Edit = "";
		private int type = 0;	//0 PKG_ID  1 BatchNo
		/**
		 * Edit is the trimmed scan from onKey; type chooses the package or batch check.
		 */
		public PDA_Receiving_BoxInfo_CheckPKGIDThread(String Edit,int type) {
			this.Edit = Edit;
			this.type = type;
		}

		@Override
		public void run() {
			Looper.prepare();
			// The type chooses the server call. Any type other than 0 or 1 leaves json null, which
			// ends in the network-error toast.
			if (type==0){
				json = CommonMethods.PDA_Receiving_BoxInfo_CheckPKGID(Edit);				
			}else if (type==1){
				json = CommonMethods.PDA_Receiving_BoxInfo_CheckBatchNo(Edit);
			}

			Message mess = new Message();
			handler.sendMessage(mess);
			Looper.myLooper().quit();
			Looper.loop();
		}
		
		@SuppressLint("HandlerLeak")
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (json != null) {
					try {
						String str = json.toString();
						JSONObject strObject = json.getJSONObject(0);
						if (str.contains("Rows")) {
							int state = strObject.getInt("Rows");
							if (state == 1) {
								if (type==0){
									String ReceivingNo = strObject.getString("ReceivingNo");
									String Ctns = strObject.getString("Ctns");
									// InvoiceNo and partlist set here are used by the later part
									// scan and the part-list request.
									InvoiceNo = strObject.getString("InvoiceNo");
									String MaxCtns = strObject.getString("MaxCtns");
									String PartList = strObject.getString("PartList");
									partlist = getPartlist(PartList);	//分割零件号列表
									//填充正确信息
									query.id(R.id.box_data_collect_RCV_NO).text(ReceivingNo);
									query.id(R.id.box_data_collect_scanCount).text(Ctns);
									// MaxCtns is shown in the RCV_NO_s field next to the scanned
									// count.
									query.id(R.id.box_data_collect_RCV_NO_s).text(MaxCtns);
									// The package field is locked, so the package stays fixed for
									// this screen; a pallet end then opens a new screen.
									query.id(R.id.box_data_collect_PKG_ID).enabled(false);
									query.id(R.id.box_data_collect_PN).getEditText().requestFocus();									
									Thread PDA_Receiving_BoxInfo_GetPNListThread = new PDA_Receiving_BoxInfo_GetPNListThread();
									new Thread(PDA_Receiving_BoxInfo_GetPNListThread).start();
								}else if (type==1){
									String BatchNo = strObject.getString("BatchNo");
									String Qty = strObject.getString("Qty");
									String Mfg = strObject.getString("Mfg");	
									// The batch reply prefills QTY and Mfg and locks the batch
									// field. Focus moves to Mfg, where Enter submits the carton.
									query.id(R.id.box_data_collect_QTY).text(Qty);
									query.id(R.id.box_data_collect_Mfg).text(Mfg);
									//填充正确信息
									query.id(R.id.box_data_collect_BatchNo).text(BatchNo).enabled(false);
									query.id(R.id.box_data_collect_Mfg).getEditText().requestFocus();							
								}
							} else if (state == 0) {
								Toast.makeText(Box_Data_Collect.this,
										strObject.getString("Msg"),
										Toast.LENGTH_SHORT).show();
								// On a rejection, only the field that was scanned is cleared and
								// focused again.
								if (type==0){
									query.id(R.id.box_data_collect_PKG_ID).text("").getEditText().requestFocus();
								}else if (type==1){
							    	query.id(R.id.box_data_collect_BatchNo).text("").getEditText().requestFocus();
								}
							}
						} else {
							Toast.makeText(Box_Data_Collect.this,
									getResources().getString(R.string.No_Internet),
									Toast.LENGTH_SHORT).show();
							if (type==0){
								query.id(R.id.box_data_collect_PKG_ID).text("").getEditText().requestFocus();
							}else if (type==1){
						    	query.id(R.id.box_data_collect_BatchNo).text("").getEditText().requestFocus();
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					// A null reply clears no field, so the scanned text stays in place for another
					// Enter.
					Toast.makeText(Box_Data_Collect.this,
							getResources().getString(R.string.No_Internet),
							Toast.LENGTH_SHORT).show();
				}
			}
		};
	}
}
