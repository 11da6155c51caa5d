/*
 * Runs a handheld box-picking screen. The operator scans a truck order, then a package label, then
 * enters the part number, batch, quantity per carton and carton count, and each step sends a
 * backend request through CommonMethods. One scan field takes both the truck order and the package
 * label, and TruckState decides which request runs on Enter. Each request runs in a Thread
 * subclass that stores the JSON reply in a field and signals a Handler, which updates the form.
 * Replies write shared fields such as TruckOrder, PackageID, PartNo and ifPartNo that later
 * requests read, so the steps depend on being done in scan order.
 */
package com.zentarel.newpda;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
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
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.zentarel.Adapter.PNListAdapter;
import com.zentarel.Adapter.PrintListAdapter;
import com.zentarel.Adapter.SplitAdapter;
import com.zentarel.Adapter.UnScannedAdapter;
import com.zentarel.Common.CommonM;
import com.zentarel.Common.CommonMethods;
import com.zentarel.Common.CommonPDA;
import com.zentarel.Entity.Print;
import com.zentarel.Entity.SplitEntity;
import com.zentarel.Entity.UnscannedEntity;
import com.zentarel.util.MyToast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import com.zentarel.Common.Common;

/**
 * The nested workers share one pattern. Built from this class's UI-thread callbacks, each
 * no-argument Handler attaches to the main looper. run() fetches on the worker, stores the result
 * in a field and sends an empty Message, and handleMessage reads that field on the main thread.
 * Looper.quit() is called before Looper.loop(), so loop returns at once instead of keeping the
 * worker alive.
 */
public class PickingByBoxActivity extends Activity implements View.OnKeyListener, View.OnClickListener {
	public static final String Tag = "PickingByBoxActivity";
	LinearLayout pickingbybox_alllayout,
			Unscanned_List_Linear,
			Split_List_Linear,
			Scan_List_Linear;
	private AQuery query;
	private Spinner spinner1;// 选择打印机spinner
	private List<Print> printlist;//数据集合
	/**
	 * Printer value sent as printName with every label request. It is replaced by the first entry
	 * of the loaded printer list and then by each spinner selection.
	 */
	private String Print = "Panasonic KX-MB2030";
	String TruckOrder = "";
	/**
	 * Form state shared between the UI callbacks and the workers, where an empty string means not
	 * yet scanned. clearall resets all of these except ScanBy and BatchNo.
	 */
	String ScanBy = "",
			PackageID = "",
			TQty = "",
			TCtns = "",
			Process = "",
			SplitFlag = "",
			Truckid = "",
			QtyByCtn = "",
			Ctns = "",
			PartNo = "",
			ifPartNo="",
			BatchNo = "";//部分参数
	/**
	 * True while the next Enter in the scan field is a truck order. It is set false once a truck
	 * order is accepted and back to true by clearall.
	 */
	private boolean TruckState = true;
	//运单标签为起始状态
	private UnScannedAdapter adapter;
	//BatchNo输入后跳到单箱数量框
	Handler batchHandler = new Handler() {
		// onKey calls dispatchMessage rather than sendMessage, so this runs at once on the calling
		// thread instead of being queued. It stores the batch text and moves focus to the
		// per-carton quantity field.
		public void handleMessage(Message msg) {
			BatchNo = query.id(R.id.pickingbybox_item_left_BatchNo).getText().toString().trim();
			query.id(R.id.pickingbybox_item_left_QTYbyCtn).getEditText().requestFocus();
		}
	};
	/**
	 * Set by a Rows 3 reply to the quantity request; after the next successful print a new
	 * instance of this screen is started.
	 */
	private boolean returnState = false;
	//是否继续打印
	boolean singlestate = true;
	//PN列表开关状态
	private boolean boos = true;
	/**
	 * Part-number popup, null whenever it is closed, so setDialogView builds a new one on the next
	 * open.
	 */
	private PopupWindow popupWindow = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// The window flags and the no-title feature come before setContentView, because
		// requestWindowFeature has to be called before content is added.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.pickingbybox);
		addwidget();
		// Loads the printer list in the background; until the reply arrives Print keeps its
		// initial value.
		new Thread(new PrinterThread()).start();

	}

	/**
	 * 功能:新建所有控件对象
	 */
	public void addwidget() {
		query = new AQuery(this);
		SharedPreferences sp = this.getSharedPreferences("User", MODE_PRIVATE);
		// ScanBy is the stored login name sent with every backend request; it is null if no
		// UserName was saved.
		ScanBy = sp.getString("UserName", null);
		query.id(R.id.pickingbybox_Unscanned_List_text).clicked(this);//未扫
		query.id(R.id.pickingbybox_Split).clicked(this);//拆箱
		query.id(R.id.pickingbybox_Scaned_List).clicked(this);//已扫
		query.id(R.id.Printbybox).clicked(this);//打印
		//将点击的控件注册点击事件
		pickingbybox_alllayout = (LinearLayout) findViewById(R.id.pickingbybox_alllayout);
		Unscanned_List_Linear = (LinearLayout) findViewById(R.id.pickingbybox_Unscanned_list_layout);
		Split_List_Linear = (LinearLayout) findViewById(R.id.pickingbybox_Split_list_layout);
		Scan_List_Linear = (LinearLayout) findViewById(R.id.pickingbybox_Scan_list_layout);
		spinner1 = (Spinner) findViewById(R.id.spinnerbybox);
		// Each input field sends its key events to onKey, which chooses the request by view id.
		query.id(R.id.pickingbybox_item_edit).getEditText().setOnKeyListener(this);
		query.id(R.id.pickingbybox_item_left_QTYbyCtn).getEditText().setOnKeyListener(this);
		query.id(R.id.pickingbybox_item_left_Ctns).getEditText().setOnKeyListener(this);
		query.id(R.id.pickingbybox_item_left_Part).getEditText().setOnKeyListener(this);
		query.id(R.id.pickingbybox_item_left_BatchNo).getEditText().setOnKeyListener(this);
	}

	//控件点击
	public void onClick(View v) {
		// The three list panels are shown one at a time. Opening the split or scanned panel also
		// refetches its rows, while the unscanned panel shows whatever the last scan reply loaded.
		switch (v.getId()) {

			case R.id.pickingbybox_Unscanned_List_text:
				Unscanned_List_Linear.setVisibility(View.VISIBLE);
				Split_List_Linear.setVisibility(View.GONE);
				Scan_List_Linear.setVisibility(View.GONE);
				break;
			case R.id.pickingbybox_Split:
				Split_List_Linear.setVisibility(View.VISIBLE);
				Unscanned_List_Linear.setVisibility(View.GONE);
				Scan_List_Linear.setVisibility(View.GONE);
				new Thread(new pickingbyboxScanListThread(0)).start();
				break;
			case R.id.pickingbybox_Scaned_List:
				Scan_List_Linear.setVisibility(View.VISIBLE);
				Unscanned_List_Linear.setVisibility(View.GONE);
				Split_List_Linear.setVisibility(View.GONE);
				new Thread(new pickingbyboxScanListThread(1)).start();
				break;
			case R.id.Printbybox:
				// Printing needs both a truck order and a package ID from earlier scans.
				if (!TruckOrder.equals("") && !(PackageID.equals(""))) {
					// 打印标签
					new Thread(new GetPrinterListThread(TruckOrder, PackageID)).start();
				} else {
					Toast.makeText(this, this.getResources().getString(R.string.not_null_pid_truck), Toast.LENGTH_LONG).show();
					break;
				}

		}

	}

	//回车键处理
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		int id = v.getId();

		// Only the key-down half of Enter is handled, so one press starts one request.
		if (KeyEvent.KEYCODE_ENTER == keyCode && event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (id) {
				case R.id.pickingbybox_item_edit://输入箱标签
					Truckid = query.id(R.id.pickingbybox_item_edit).getText().toString().trim();
					if (!Truckid.equals("")) {
						// An accepted truck order sets TruckState false, so the next scan in the
						// same field is treated as the package label.
						if (TruckState) {//第一次输入短标签输入
							new Thread(new PickingByBoxThread()).start();
						} else {
							//第二次输入长标签输入
							PackageID = Truckid;
							// PackageID is stored before the request so the reply handler can show
							// it on the form.
							new Thread(new Shipping_Pick_ScanPIDThread(Truckid)).start();
						}
					}
					break;
				case R.id.pickingbybox_item_left_Part://输入PartNo
					PartNo = query.id(R.id.pickingbybox_item_left_Part).getText().toString().trim();
					// The part check is sent with the truck order and package, so both have to be
					// set first.
					if (!PartNo.equals("") && !TruckOrder.equals("") && !PackageID.equals("")) {
						new Thread(new CheckPartNoByRegularThread(PartNo)).start();
					} else {
						Toast.makeText(this, this.getResources().getString(R.string.scan_Part), Toast.LENGTH_SHORT).show();
					}
					break;
				case R.id.pickingbybox_item_left_BatchNo://输入DateCode
					batchHandler.dispatchMessage(new Message());
					break;
				case R.id.pickingbybox_item_left_QTYbyCtn://输入数量

					QtyByCtn = query.id(R.id.pickingbybox_item_left_QTYbyCtn).getText().toString().trim();
					if (!QtyByCtn.equals("")) {
						// A numeric entry is sent as the quantity directly. Any other text is
						// first resolved to a quantity by CheckGetQtyByRegularThread, whose
						// handler then starts the same quantity request.
						if (CommonM.isNumeric(QtyByCtn)) {//判断是否为数字
							new Thread(new Shipping_Pick_ScanQtyorCtnsThread()).start();
						} else {
							new Thread(new CheckGetQtyByRegularThread(QtyByCtn)).start();
						}
					} else {
						Toast.makeText(this, this.getResources().getString(R.string.scan_Part), Toast.LENGTH_SHORT).show();
					}
					break;
				case R.id.pickingbybox_item_left_Ctns:
					// Both fields are read again here, so a quantity typed without pressing Enter
					// is still used.
					QtyByCtn = query.id(R.id.pickingbybox_item_left_QTYbyCtn).getText().toString().trim();
					Ctns = query.id(R.id.pickingbybox_item_left_Ctns).getText().toString().trim();
					if (!QtyByCtn.equals("") && !Ctns.equals("")) {
						new Thread(new Shipping_Pick_CartonSizeThread()).start();
					} else {
						Toast.makeText(this, this.getResources().getString(R.string.scan_Ctns), Toast.LENGTH_SHORT).show();
					}
					break;
			}
		}
		// Returning false leaves every key event unconsumed, so the field still gets its default
		// handling.
		return false;
	}

	/**
	 * Reads PackageIDs until the first entry whose Rows is 0, and an entry that fails to parse is
	 * logged and skipped. For [{Rows:1,PackageID:A},{Rows:1,PackageID:B},{Rows:0}] the result is
	 * [A, B]; an empty array gives an empty list.
	 */
	public List<UnscannedEntity> getTTwo(JSONArray jsons) {//解析未扫描的PackageID列表
		List<UnscannedEntity> unscan = new ArrayList<UnscannedEntity>();
		int count = jsons.length();

		for (int i = 0; i < count; i++) {
			try {
				JSONObject js = (JSONObject) jsons.get(i);
				int row = js.getInt("Rows");
				if (row == 0) {
					break;
				}
				UnscannedEntity Scan = new UnscannedEntity();
				Scan.setPackageID(js.getString("PackageID"));
				unscan.add(Scan);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return unscan;
	}

	//清空所有页面数据用于流程切换
	public void clearall() {
		// Returns the screen to the truck-order step. BatchNo, ScanBy and the scan field's own
		// text are left untouched, so callers clear the scan field themselves.
		TruckOrder = "";
		PackageID = "";
		TQty = "";
		TCtns = "";
		Process = "";
		SplitFlag = "";
		Truckid = "";
		QtyByCtn = "";
		Ctns = "";
		PartNo = "";
		ifPartNo="";
		TruckState = true;
		query.id(R.id.pickingbybox_item_left_Truck).text("");//运单号
		query.id(R.id.pickingbybox_tip).text(this.getResources().getString(R.string.scan_truckorder_tip));
		query.id(R.id.pickingbybox_item_left_PID).text("");//板号
		query.id(R.id.pickingbybox_item_edit_no).text("");//进度
		query.id(R.id.pickingbybox_item_left_TQty).text("");//总数量
		query.id(R.id.pickingbybox_item_left_TCtns).text("");//总箱数
		query.id(R.id.pickingbybox_item_left_Part).text("");//PN
		query.id(R.id.pickingbybox_item_left_SplitFlag).text("");//拆箱标识
		query.id(R.id.pickingbybox_item_left_Ctns).text("");//箱数
		query.id(R.id.pickingbybox_item_left_QTYbyCtn).text("");//单箱数量
		// The unscanned list is emptied by swapping in an empty list, and the adapter is created
		// first if no scan has made one yet.
		List<UnscannedEntity> unscan = new ArrayList<UnscannedEntity>();
		//首先清除adapter上所有数据
		if (adapter == null) {
			adapter = new UnScannedAdapter(this, unscan);
			query.id(R.id.pickingbybox_Unscanned_list).adapter(adapter);//扫描后重新绑定适配器

		} else {
			adapter.ScanedList = null;
			adapter.ScanedList = unscan;
			adapter.notifyDataSetChanged();//adapter通知数据改变
		}
	}

	/**
	 * j is the panel the row came from (0 split, 1 scanned). It is passed on so a single removal
	 * refreshes only that panel.
	 */
	public void DeletDialog(final SplitEntity split, final int j) {
		//dialog点击事件
		final String[] stringItems = {"Remove", "Remove All"};
		singlestate = true;
		new AlertDialog.Builder(this)
				.setTitle("Tip")
				.setIcon(android.R.drawable.ic_dialog_info)
				.setSingleChoiceItems(stringItems, 0, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (which == 0) {
							singlestate = true;
						} else if (which == 1) {
							singlestate = false;
						}
					}
				})
				.setPositiveButton("YES", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// singlestate is set to true, matching the preselected item, when the dialog opens.
						// "Remove" deletes the tapped row by its RID, and "Remove All" deletes
						// every row for the truck order.
						if (singlestate) {
							newThread(0, String.valueOf(getints(split.getRid())), j);
						} else {
							newThread(1, "", -1);
						}

					}
				})
				.setNegativeButton("No", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				})
				.show();

	}

	/**
	 * RID arrives as decimal text and is parsed as a float, then truncated toward zero, so "15.0"
	 * gives 15 and "3.9" gives 3. Non-numeric text throws NumberFormatException.
	 */
	public int getints(String ints) {
		float f = Float.parseFloat(ints);
		return (int) f;
	}

	/**
	 * newThread 用于在dialog中新建线程
	 *
	 * @param i 区分参数, 0为单个删除, 1为全部删除
	 * @param Rid 此参数只在单个删除所用, 为对应的数据库表id
	 * @param j 此参数只在单个删除所用, 为删除后要刷新的列表, 0为拆箱列表, 1为已扫列表
	 * */
	public void newThread(int i, String Rid, int j) {

		// Any i other than 0 or 1 starts nothing.
		if (i == 0) {
			new Thread(new RemoveThread(i, Rid, j)).start();
		} else if (i == 1) {
			new Thread(new RemoveThread(i)).start();
		}
	}

	/**
	 * boos switches between opening and closing. One call builds the popup and shows it centred on
	 * the root layout, and the next dismisses it and drops the reference. Picking an item also
	 * closes it and resets boos, so the following call opens it again.
	 */
	public void poputWindowShow(List<String> listString) {
		if (boos) {

			// 初始化
			setDialogView(listString);
			// 设置获得焦点	
			popupWindow.setFocusable(true);
			// 开启窗口
			popupWindow.showAtLocation(pickingbybox_alllayout, Gravity.CENTER, 0, 0);
			boos = false;
		} else {

			popupWindow.dismiss();
			popupWindow = null;
			boos = true;
		}
	}

	@SuppressLint("InlinedApi")
	public void setDialogView(final List<String> listString) {
		// A popup is built only when none exists, and its item click handler fills the part field
		// and moves on to quantity.
		if (popupWindow == null) {
			// Width is two thirds of the root layout; for example a 720 px wide layout gives a 480
			// px popup. An unmeasured layout reports width 0.
			int layoutall_width = pickingbybox_alllayout.getWidth();
			View view = LayoutInflater.from(this).inflate(R.layout.list, null);
			ListView list = (ListView) view.findViewById(R.id.PN_list);
			TextView title = (TextView) view.findViewById(R.id.list_title);
			title.setText(this.getResources().getString(R.string.PartNo));
			PNListAdapter adapter = new PNListAdapter(this, listString);
			list.setAdapter(adapter);
			list.setItemsCanFocus(false);//使listview可以点击
			list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
			// 宽度为整体布局的2/3, 高度自适应
			popupWindow = new PopupWindow(view, layoutall_width * 2 / 3, ViewGroup.LayoutParams.WRAP_CONTENT);

			list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
					// Picking a part closes the popup and clears both popupWindow and boos, so the
					// next toggle reopens it. It then stores PartNo and enables the quantity
					// field.
					query.id(R.id.pickingbybox_item_left_Part).text(listString.get(arg2));
					popupWindow.setFocusable(false);

					popupWindow.dismiss();
					boos = true;
					popupWindow = null;
					PartNo = query.id(R.id.pickingbybox_item_left_Part).getText().toString().trim();
					query.id(R.id.pickingbybox_item_left_QTYbyCtn).enabled(true).getEditText().requestFocus();
				}
			});
		}
		// A newly built popup is not yet showing, so it passes this check and stays.
		if (popupWindow.isShowing()) {
			popupWindow.dismiss();
			boos = true;
			popupWindow = null;
		}
	}

	/**
	 * Sends the truck order, package ID and selected printer to the label web service as a SOAP
	 * 1.0 call in .NET style. A failed call is only logged, after which bodyIn is read. A missing
	 * body gives "", and otherwise the reply's toString text is returned for GetPrinterListThread
	 * to match.
	 */
	public String getbyBox(String TruckOrder, String PackageID) {
		String nameSpace = "http://tempuri.org/";
		String methodName = "GetJZProductLable";//方法名字
		//EndPoint
		String endPoint = "http://www.logistics.example/ServicesData/PartnerData.asmx";
		//SOAP Action
		String soapAction = "http://tempuri.org/GetJZProductLable";
		//指定WebService的命名空间和调用的方法名
		SoapObject rpc = new SoapObject(nameSpace, methodName);
		//设置需调用WebService接口需要传入的三个参数
		rpc.addProperty("TruckOrder", TruckOrder);
		rpc.addProperty("PackageID", PackageID);
		rpc.addProperty("printName", Print);

		//生成调用WebService方法的SOAP请求信息,并指定SOAP的版本
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER10);

		envelope.bodyOut = rpc;
		envelope.dotNet = true;//设置是否调用的是.Net开发的WebService
		envelope.setOutputSoapObject(rpc);

		HttpTransportSE transport = new HttpTransportSE(endPoint);

		try {
			//调用WebService
			transport.call(soapAction, envelope);
		} catch (Exception e) {
			e.printStackTrace();
		}

		//获取返回的数据
		Object object = envelope.bodyIn;

		String str;

		if (object == null) {
			str = "";
		} else {
			str = object.toString();
			Log.e("打印", "打印=" + str);
		}
		return str;
	}

	//打印箱标签
	public class GetPrinterListThread extends Thread {
		/**
		 * These fields shadow the activity's TruckOrder and PackageID, so the job prints the
		 * values captured at construction even if later scans change the activity fields.
		 */
		String json = null;
		String TruckOrder = "";
		String PackageID = "";
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// The upper-cased reply is matched by substring in the order OK, NODATA, ERROR,
				// NOPRINTER. The first match wins, and a reply matching none changes nothing on
				// screen.
				json = json.toUpperCase();
				if (json.contains("OK")) {
					MyToast.showToast(PickingByBoxActivity.this, 0, PickingByBoxActivity.this.getResources().getString(R.string.Print_ok));
					query.id(R.id.pickingbybox_tip).text(PickingByBoxActivity.this.getResources().getString(R.string.Print_ok));
					query.id(R.id.pickingbybox_item_edit).getEditText().requestFocus();
					// returnState comes from a Rows 3 quantity reply; in that case a new instance
					// of this screen is started after printing.
					if (returnState) {
						startActivity(new Intent(PickingByBoxActivity.this, PickingByBoxActivity.class));
					}
				} else if (json.contains("NODATA")) {
					MyToast.showToast(PickingByBoxActivity.this, 0, PickingByBoxActivity.this.getResources().getString(R.string.Print_NoData));
					query.id(R.id.pickingbybox_tip).text(PickingByBoxActivity.this.getResources().getString(R.string.Print_NoData));
				} else if (json.contains("ERROR")) {
					MyToast.showToast(PickingByBoxActivity.this, 0, PickingByBoxActivity.this.getResources().getString(R.string.Print_Error));
					query.id(R.id.pickingbybox_tip).text(PickingByBoxActivity.this.getResources().getString(R.string.Print_Error));
				} else if (json.contains("NOPRINTER")) {
					MyToast.showToast(PickingByBoxActivity.this, 0, PickingByBoxActivity.this.getResources().getString(R.string.Print_NoPrinter));
					query.id(R.id.pickingbybox_tip).text(PickingByBoxActivity.this.getResources().getString(R.string.Print_NoPrinter));
				}
			}
		};

		public GetPrinterListThread(String TruckOrder, String PackageID) {
			this.TruckOrder = TruckOrder;
			this.PackageID = PackageID;
		}

		@Override
		public void run() {
			Looper.prepare();
			json = getbyBox(TruckOrder, PackageID);
			Message mess = new Message();
			handler.sendMessage(mess);
			Looper.myLooper().quit();
			Looper.loop();
		}
	}

	//获得打印机
	public class PrinterThread extends Thread {

		JSONObject json = null;
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.arg1 == Common.SUCCESS) {
					try {
						// The first printer in the list is selected before the spinner fires.
						// An empty "Datas" list keeps the current Print value.
						printlist = CommonPDA.getPrintlist(json.getJSONArray("Datas"));
						if (printlist.size() > 0) {
							Print = printlist.get(0).getValue();
						}
						PrintListAdapter adapter = new PrintListAdapter(PickingByBoxActivity.this, printlist);
						spinner1.setAdapter(adapter);
						spinner1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

							@Override
							public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
								Print = printlist.get(arg2).getValue();
							}

							@Override
							public void onNothingSelected(AdapterView<?> arg0) {

							}
						});
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else if (msg.arg1 == Common.ERROR) {
					// A null reply from the printer-list request is reported as no connection.
					Toast.makeText(PickingByBoxActivity.this, PickingByBoxActivity.this.getResources().getString(R.string.No_Internet), Toast.LENGTH_SHORT).show();
				}
			}
		};

		// 重写Thread类的run()
		public void run() {
			Looper.prepare();
			// A null reply marks the message ERROR; otherwise the JSON's Datas array is parsed on
			// the main thread.
			json = CommonMethods.GetPrinterList(PickingByBoxActivity.this);
			Message mess = new Message();

			if (json != null) {
				mess.arg1 = Common.SUCCESS;

			} else {
				mess.arg1 = Common.ERROR;
			}
			handler.sendMessage(mess);
			Looper.myLooper().quit();
			Looper.loop();
		}
	}

	//获得PNList
	public class PNListThread extends Thread {

		private List<String> listString = null;
		Handler handlers = new Handler() {

			@Override
			public void handleMessage(Message msg) {

				if (listString != null && listString.size() > 0) {

					poputWindowShow(listString);
				} else {
					Toast.makeText(PickingByBoxActivity.this, PickingByBoxActivity.this.getResources().getString(R.string.No_Internet), Toast.LENGTH_SHORT).show();
				}
			}
		};

		public void run() {
			Looper.prepare();

			Message mess = new Message();
			// Without a truck order and package no request is made, so listString stays null and
			// the handler shows the no-connection toast instead of the popup.
			if (!TruckOrder.equals("") && !PackageID.equals("")) {
				listString = CommonMethods.getShipping_Pick_GetPartList(TruckOrder, PackageID, 1);
			}
			handlers.sendMessage(mess);
			Looper.myLooper().quit();
			Looper.loop();
		}
	}

	//按规则获取数量
	public class CheckGetQtyByRegularThread extends Thread {
		JSONArray json = null;
		Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				if (json != null) {

					try {
						// Only the first entry is read. Rows 0 shows the server Msg and returns
						// focus to quantity. Rows 1 puts the resolved Qty in the field and starts
						// the quantity request. Other Rows values do nothing.
						JSONObject strObject = json.getJSONObject(0);
						int row = strObject.getInt("Rows");
						//判断Rows来执行不同功能
						if (row == 0) {
							query.id(R.id.pickingbybox_tip).text(strObject.getString("Msg"));//tip为Msg
							Toast.makeText(PickingByBoxActivity.this, strObject.getString("Msg"), Toast.LENGTH_SHORT).show();
							query.id(R.id.pickingbybox_item_left_QTYbyCtn).getEditText().requestFocus();
						} else if (row == 1) {
							QtyByCtn = strObject.getString("Qty");
							query.id(R.id.pickingbybox_item_left_QTYbyCtn).text(QtyByCtn);//数量
							new Thread(new Shipping_Pick_ScanQtyorCtnsThread()).start();
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}

				} else {
					Toast.makeText(PickingByBoxActivity.this, PickingByBoxActivity.this.getResources().getString(R.string.RemoveError), Toast.LENGTH_SHORT).show();
				}
			}
		};

		private String ScanStr;

		public CheckGetQtyByRegularThread(String ScanStr) {
			this.ScanStr = ScanStr;

		}

		@Override
		public void run() {
			Looper.prepare();
			Message mess = new Message();
			// The truck order and package are read from the activity fields when the worker runs,
			// not when it is built.
			json = CommonMethods.getShipping_Pick_GetQtyByRegular(TruckOrder, PackageID, ScanStr, ScanBy, 1);
			handler.sendMessage(mess);
			Looper.myLooper().quit();
			Looper.loop();
		}

	}

	//按规则解析PN并且找焦点（BatchNo）
	public class CheckPartNoByRegularThread extends Thread {
		JSONArray json = null;
		Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				if (json != null) {

					try {
						// Rows 0 keeps focus on the part field and shows the server message. Rows
						// 1 writes back the resolved PartNo and moves focus to the batch field,
						// whose Enter is handled by batchHandler.
						JSONObject strObject = json.getJSONObject(0);
						int row = strObject.getInt("Rows");
						//判断Rows来执行不同功能
						if (row == 0) {
							query.id(R.id.pickingbybox_tip).text(strObject.getString("Msg"));
							Toast.makeText(PickingByBoxActivity.this, strObject.getString("Msg"), Toast.LENGTH_SHORT).show();
							query.id(R.id.pickingbybox_item_left_Part).getEditText().requestFocus();
						} else if (row == 1) {
							PartNo = strObject.getString("PartNo");
							query.id(R.id.pickingbybox_item_left_Part).text(PartNo);//PN
							//进入下一步
							query.id(R.id.pickingbybox_item_left_BatchNo).getEditText().requestFocus();
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}

				} else {
					Toast.makeText(PickingByBoxActivity.this, PickingByBoxActivity.this.getResources().getString(R.string.RemoveError), Toast.LENGTH_SHORT).show();
				}

			}

		};

		private String ScanStr;

		public CheckPartNoByRegularThread(String ScanStr) {
			this.ScanStr = ScanStr;

		}

		@Override
		public void run() {
			Looper.prepare();
			Message mess = new Message();
			json = CommonMethods.getShipping_Pick_GetPartNoByRegular(TruckOrder, PackageID, ScanStr, ScanBy, 1);
			handler.sendMessage(mess);
			Looper.myLooper().quit();
			Looper.loop();
		}
	}

	//删除线程。
	@SuppressLint("HandlerLeak")
	public class RemoveThread extends Thread {
		JSONArray json = null;
		Handler handler = new Handler() {
			public void handleMessage(Message msg) {

				if (json != null) {
					// For a single removal, only a Rows 1 reply refreshes the panel the row came
					// from.
					if (i == 0) {//单个删除后刷新页面
						try {
							JSONObject strObject = json.getJSONObject(0);
							int row = strObject.getInt("Rows");
							if (row == 0) {
								query.id(R.id.pickingbybox_tip).text(strObject.getString("Msg"));
								Toast.makeText(PickingByBoxActivity.this, strObject.getString("Msg"), Toast.LENGTH_SHORT).show();
							} else if (row == 1) {
								Toast.makeText(PickingByBoxActivity.this, strObject.getString("Msg"), Toast.LENGTH_SHORT).show();
								query.id(R.id.pickingbybox_tip).text(strObject.getString("Msg"));
								//刷新对应的列表
								new Thread(new pickingbyboxScanListThread(j)).start();
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else if (i == 1) {//全部删除后刷新拆箱列表
						// After removing all rows, the split panel is refreshed whatever the Rows
						// value.
						try {
							JSONObject strObject = json.getJSONObject(0);
							int row = strObject.getInt("Rows");
							if (row == 0) {
								Toast.makeText(PickingByBoxActivity.this, strObject.getString("Msg"), Toast.LENGTH_SHORT).show();
							} else if (row == 1) {

								Toast.makeText(PickingByBoxActivity.this, strObject.getString("Msg"), Toast.LENGTH_SHORT).show();
							}
							new Thread(new pickingbyboxScanListThread(0)).start();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

				} else {
					Toast.makeText(PickingByBoxActivity.this, PickingByBoxActivity.this.getResources().getString(R.string.RemoveError), Toast.LENGTH_SHORT).show();
				}
			}
		};
		/**
		 * Set only by the single-removal constructor; the remove-all form leaves RowID null and j
		 * at 0.
		 */
		private String RowID;//表的ID
		private int i, j;

		public RemoveThread(int i, String RowID, int j) {
			this.i = i;
			this.j = j;
			this.RowID = RowID;

		}

		public RemoveThread(int i) {
			this.i = i;

		}//全部删除的线程

		public void run() {
			Looper.prepare();
			Message mes = new Message();
			if (i == 0) {//删除一个条目的线程
				json = CommonMethods.getShipping_Pick_RemoveOne(RowID, ScanBy, 1);

			} else if (i == 1) {//删除全部条目的线程
				// Removing all is scoped to the current truck order.
				json = CommonMethods.getShipping_Pick_RemoveAll(TruckOrder, ScanBy, 1);

			}
			handler.sendMessage(mes);
			Looper.myLooper().quit();
			Looper.loop();
		}
	}

	//拆箱&Scan list列表显示
	@SuppressLint("HandlerLeak")
	public class pickingbyboxScanListThread extends Thread {
		JSONArray json = null;
		/**
		 * Selects the panel: 0 fills the split list from table T1, any other value fills the
		 * scanned list from T2. Both come from the same scanned-list request.
		 */
		int i = 0;
		Handler handler = new Handler() {
			public void handleMessage(Message msg) {

				if (json != null) {

					try {
						JSONObject js = json.getJSONObject(0);
						//判断不同接口参数
						if (i == 0) {
							JSONArray array1 = js.getJSONArray("T1");
							// Rows "0" in the first entry means the table is empty. In that case
							// an empty adapter replaces the old one.
							if (!array1.getJSONObject(0).getString("Rows").equals("0")) {
								// Split rows carry an RID, which the removal dialog uses to delete
								// a single row.
								int count = array1.length();
								final List<SplitEntity> splitlist = new ArrayList<SplitEntity>();
								// This loop counter shadows the field i. The click listener below
								// sits outside the loop, so DeletDialog receives the field, which
								// is the panel number.
								for (int i = 0; i < count; i++) {
									JSONObject strs = array1.getJSONObject(i);
									SplitEntity split = new SplitEntity();
									split.setCTNS(strs.getString("Ctns"));
									split.setQTY(strs.getString("Qty"));
									split.setPID(strs.getString("PackageID"));
									split.setPartNo(strs.getString("PartNo"));
									split.setRid(strs.getString("RID"));
									splitlist.add(split);
								}
								if (splitlist.size() > 0) {
									SplitAdapter adapter = new SplitAdapter(PickingByBoxActivity.this, splitlist);
									query.id(R.id.pickingbybox_Split_List).adapter(adapter)
											.itemClicked(new AdapterView.OnItemClickListener() {

												@Override
												public void onItemClick(AdapterView<?> arg0, View arg1,
														int arg2, long arg3) {
													DeletDialog(splitlist.get(arg2), i);
												}
											});
								}
							} else {
								query.id(R.id.pickingbybox_Split_List).adapter(new SplitAdapter(PickingByBoxActivity.this, new ArrayList<SplitEntity>()));
							}
						} else {
							JSONArray array = js.getJSONArray("T2");

							// For T2, a first row with Rows "0" leaves the scanned list as it was.
							// T2 rows are built without an RID.
							if (!array.getJSONObject(0).getString("Rows").equals("0")) {

								int count = array.length();
								final List<SplitEntity> splitlist = new ArrayList<SplitEntity>();
								for (int i = 0; i < count; i++) {
									JSONObject strs = array.getJSONObject(i);
									SplitEntity split = new SplitEntity();
									split.setCTNS(strs.getString("Ctns"));
									split.setQTY(strs.getString("Qty"));
									split.setPID(strs.getString("PackageID"));
									split.setPartNo(strs.getString("PartNo"));
									splitlist.add(split);
								}
								if (splitlist.size() > 0) {
									SplitAdapter adapter = new SplitAdapter(PickingByBoxActivity.this, splitlist);
									query.id(R.id.pickingbybox_Scan_List).adapter(adapter)
											.itemClicked(new AdapterView.OnItemClickListener() {
												@Override
												public void onItemClick(AdapterView<?> arg0, View arg1,
														int arg2, long arg3) {
													DeletDialog(splitlist.get(arg2), i);

												}
											});
								}
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				} else {
					Toast.makeText(PickingByBoxActivity.this, PickingByBoxActivity.this.getResources().getString(R.string.No_Internet), Toast.LENGTH_SHORT).show();
				}
			}
		};

		public pickingbyboxScanListThread(int i) {
			this.i = i;
		}

		@Override
		public void run() {
			Looper.prepare();
			Message mess = new Message();
			// The request is the same for both panels; only the handler's branch on i differs.
			json = CommonMethods.getShipping_Pick_ScannedList(TruckOrder, ScanBy, 1);
			handler.sendMessage(mess);
			Looper.myLooper().quit();
			Looper.loop();
		}

	}

	public class Shipping_Pick_CartonSizeThread extends Thread {
		JSONArray json = null;
		Handler handler = new Handler() {
			public void handleMessage(Message msg) {

				if (json != null) {

					try {
						// Rows 1 means the carton count was accepted, and the label is then
						// printed for the current truck order and package. Rows 0 shows the server
						// message.
						JSONObject strObject1 = json.getJSONObject(0);

						int row = strObject1.getInt("Rows");
						if (row == 0) {
							query.id(R.id.pickingbybox_tip).text(strObject1.getString("Msg"));
							Toast.makeText(PickingByBoxActivity.this, strObject1.getString("Msg"), Toast.LENGTH_SHORT).show();
						} else if (row == 1) {
							// 打印标签
							new Thread(new GetPrinterListThread(TruckOrder, PackageID)).start();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				} else {
					Toast.makeText(PickingByBoxActivity.this, PickingByBoxActivity.this.getResources().getString(R.string.No_Internet), Toast.LENGTH_SHORT).show();
				}
			}
		};

		/**
		 * Reads the views in the constructor, which runs on the UI thread, so the worker only
		 * reads fields. PackageID is overwritten with the scan field's current text.
		 */
		public Shipping_Pick_CartonSizeThread() {
			PartNo = query.id(R.id.pickingbybox_item_left_Part).getText().toString().trim();
			PackageID = query.id(R.id.pickingbybox_item_edit).getText().toString().trim();
			Ctns = query.id(R.id.pickingbybox_item_left_Ctns).getText().toString().trim();
		}

		@Override
		public void run() {
			Looper.prepare();
			Message mes = new Message();
			json = CommonMethods.getShipping_Pick_CartonSize(TruckOrder, Ctns, PackageID, ScanBy);
			handler.sendMessage(mes);
			Looper.myLooper().quit();
			Looper.loop();
		}
	}

	//数量输入问题
	public class Shipping_Pick_ScanQtyorCtnsThread extends Thread {
		JSONArray json = null;
		Handler handler = new Handler() {
			public void handleMessage(Message msg) {

				if (json != null) {

					try {
						// The reply holds T1 with one status row and T2 with the unscanned
						// packages.
						JSONObject strObject = json.getJSONObject(0);

						JSONObject strObject1 = strObject.getJSONArray("T1").getJSONObject(0);

						// Rows 1 updates the totals and returns to part entry. Rows 2 updates the
						// totals and asks for the carton count. Rows 3 sets returnState and asks
						// for the carton count without touching the totals.
						int row = strObject1.getInt("Rows");
						if (row == 0) {
							query.id(R.id.pickingbybox_tip).text(strObject1.getString("Msg"));
							Toast.makeText(PickingByBoxActivity.this, strObject1.getString("Msg"), Toast.LENGTH_SHORT).show();

						} else if (row == 1) {
							TQty = strObject1.getString("TQty");
							TCtns = strObject1.getString("TCtns");
							Process = strObject1.getString("Process");
							SplitFlag = strObject1.getString("SplitFlag");
							List<UnscannedEntity> Unscan = getTTwo(strObject.getJSONArray("T2"));
							// The unscanned list is replaced only when T2 lists at least one
							// package, so an empty T2 keeps the old list.
							if (Unscan.size() > 0) {
								if (adapter == null) {
									adapter = new UnScannedAdapter(PickingByBoxActivity.this, Unscan);
									query.id(R.id.pickingbybox_Unscanned_list).adapter(adapter);//扫描后重新绑定适配器

								} else {
									adapter.ScanedList = null;
									adapter.ScanedList = Unscan;
									adapter.notifyDataSetChanged();//adapter通知数据改变
								}

							}

							query.id(R.id.pickingbybox_item_edit_no).text(Process);//进度
							query.id(R.id.pickingbybox_item_left_TQty).text(TQty);//总数量
							query.id(R.id.pickingbybox_item_left_TCtns).text(TCtns);//总箱数
							query.id(R.id.pickingbybox_item_left_SplitFlag).text(SplitFlag);
							//如果不为空则进行切换不况为空不用执行下述代码。
							if(ifPartNo.equals("")){
								// ifPartNo comes from a Rows 2 package reply. When it is empty the
								// operator scans the part; otherwise the part is filled in and
								// focus goes straight to quantity for the next carton.
								query.id(R.id.pickingbybox_item_left_Part).getEditText().requestFocus();
							}else{
								query.id(R.id.pickingbybox_item_left_Part).text(ifPartNo);
								query.id(R.id.pickingbybox_item_left_QTYbyCtn).getEditText().requestFocus();
							}
						} else if (row == 2) {

							TQty = strObject1.getString("TQty");
							TCtns = strObject1.getString("TCtns");
							Process = strObject1.getString("Process");
							SplitFlag = strObject1.getString("SplitFlag");
							List<UnscannedEntity> Unscan = getTTwo(strObject.getJSONArray("T2"));
							if (Unscan.size() > 0) {
								if (adapter == null) {
									adapter = new UnScannedAdapter(PickingByBoxActivity.this, Unscan);
									query.id(R.id.pickingbybox_Unscanned_list).adapter(adapter);//扫描后重新绑定适配器

								} else {
									adapter.ScanedList = null;
									adapter.ScanedList = Unscan;
									adapter.notifyDataSetChanged();//adapter通知数据改变
								}

							}
							query.id(R.id.pickingbybox_item_edit_no).text(Process);//进度
							query.id(R.id.pickingbybox_item_left_TQty).text(TQty);//总数量
							query.id(R.id.pickingbybox_item_left_TCtns).text(TCtns);//总箱数
							query.id(R.id.pickingbybox_item_left_SplitFlag).text(SplitFlag);
							//弹出标签箱数框并获得焦点
							query.id(R.id.pickingbybox_item_left_Ctns).getEditText().requestFocus();
						} else if (row == 3) {
							//扫描单盒中直接打印
							returnState = true;
							query.id(R.id.pickingbybox_item_left_Ctns).getEditText().requestFocus();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				} else {
					Toast.makeText(PickingByBoxActivity.this, PickingByBoxActivity.this.getResources().getString(R.string.No_Internet), Toast.LENGTH_SHORT).show();
				}

			}

		};

		/**
		 * As in the carton-size worker, the views are read here on the UI thread before the
		 * request starts.
		 */
		public Shipping_Pick_ScanQtyorCtnsThread() {
			PartNo = query.id(R.id.pickingbybox_item_left_Part).getText().toString().trim();
			PackageID = query.id(R.id.pickingbybox_item_edit).getText().toString().trim();
			Ctns = query.id(R.id.pickingbybox_item_left_Ctns).getText().toString().trim();
		}

		@Override
		public void run() {
			Looper.prepare();
			Message mes = new Message();
			// QtyByCtn and BatchNo come from the activity fields, which onKey or the quantity
			// lookup set before this worker was built.
			json = CommonMethods.getShipping_Pick_ScanQtyorCtns(TruckOrder, PartNo, QtyByCtn, BatchNo, PackageID, ScanBy, 1, "");
			handler.sendMessage(mes);
			Looper.myLooper().quit();
			Looper.loop();
		}
	}

	//扫描板号(长标签)
	public class Shipping_Pick_ScanPIDThread extends Thread {
		JSONArray json = null;
		Handler handlers = new Handler() {
			public void handleMessage(Message msg) {

				if (json != null) {

					try {
						// Like the quantity reply, this holds a status row in T1 and unscanned
						// packages in T2.
						JSONObject strObject = json.getJSONObject(0);

						JSONObject strObject1 = strObject.getJSONArray("T1").getJSONObject(0);

						// Rows 0 rejects the label and refocuses the scan field. Rows 1 accepts it
						// and waits for another scan in the same field. Rows 2 also carries a
						// PartNo preset. Rows 3 resets the whole screen to the truck-order step.
						int row = strObject1.getInt("Rows");
						if (row == 0) {
							query.id(R.id.pickingbybox_tip).text(strObject1.getString("Msg"));
							Toast.makeText(PickingByBoxActivity.this, strObject1.getString("Msg"), Toast.LENGTH_SHORT).show();
							query.id(R.id.pickingbybox_item_edit).getEditText().requestFocus();//获取焦点
						} else if (row == 1) {

							TQty = strObject1.getString("TQty");
							TCtns = strObject1.getString("TCtns");
							Process = strObject1.getString("Process");
							SplitFlag = strObject1.getString("SplitFlag");
							List<UnscannedEntity> Unscan = getTTwo(strObject.getJSONArray("T2"));
							if (Unscan.size() > 0) {
								if (adapter == null) {
									adapter = new UnScannedAdapter(PickingByBoxActivity.this, Unscan);
									query.id(R.id.pickingbybox_Unscanned_list).adapter(adapter);//扫描后重新绑定适配器

								} else {
									adapter.ScanedList = null;
									adapter.ScanedList = Unscan;
									adapter.notifyDataSetChanged();//adapter通知数据改变
								}

							}
							query.id(R.id.pickingbybox_item_edit_no).text(Process);
							query.id(R.id.pickingbybox_item_left_TQty).text(TQty);
							query.id(R.id.pickingbybox_item_left_TCtns).text(TCtns);
							query.id(R.id.pickingbybox_item_left_PID).text(PackageID);//板号
							query.id(R.id.pickingbybox_item_left_SplitFlag).text(SplitFlag);//拆箱标识
							query.id(R.id.pickingbybox_tip).text(strObject1.getString("Msg"));
							query.id(R.id.pickingbybox_item_edit).getEditText().requestFocus();
						} else if (row == 2) {

							TQty = strObject1.getString("TQty");
							TCtns = strObject1.getString("TCtns");
							Process = strObject1.getString("Process");
							SplitFlag = strObject1.getString("SplitFlag");
							// An empty PartNo means the operator must scan the part. Otherwise it
							// is prefilled here and again by later Rows 1 quantity replies.
							ifPartNo = strObject1.getString("PartNo");
							List<UnscannedEntity> Unscan = getTTwo(strObject.getJSONArray("T2"));
							if (Unscan.size() > 0) {
								if (adapter == null) {
									adapter = new UnScannedAdapter(PickingByBoxActivity.this, Unscan);
									query.id(R.id.pickingbybox_Unscanned_list).adapter(adapter);//扫描后重新绑定适配器

								} else {
									adapter.ScanedList = null;
									adapter.ScanedList = Unscan;
									adapter.notifyDataSetChanged();//adapter通知数据改变
								}

							}
							query.id(R.id.pickingbybox_tip).text(strObject1.getString("Msg"));
							query.id(R.id.pickingbybox_item_edit_no).text(Process);//Process
							query.id(R.id.pickingbybox_item_left_TQty).text(TQty);//总数量
							query.id(R.id.pickingbybox_item_left_TCtns).text(TCtns);//总箱数
							query.id(R.id.pickingbybox_item_left_PID).text(PackageID);//板号

							query.id(R.id.pickingbybox_item_left_SplitFlag).text(SplitFlag);//拆箱标识
							if(ifPartNo.equals("")){
								query.id(R.id.pickingbybox_item_left_Part).getEditText().requestFocus();
							}else{
								query.id(R.id.pickingbybox_item_left_Part).text(ifPartNo);
								query.id(R.id.pickingbybox_item_left_QTYbyCtn).getEditText().requestFocus();
							}
						} else if (row == 3) {
							// clearall leaves the scan field's text, so it is cleared here before
							// focus returns for a new truck order.
							clearall();
							query.id(R.id.pickingbybox_item_edit).text("").getEditText().requestFocus();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				} else {
					Toast.makeText(PickingByBoxActivity.this, PickingByBoxActivity.this.getResources().getString(R.string.No_Internet), Toast.LENGTH_SHORT).show();
				}

			}

		};
		private String PKG_ID;

		public Shipping_Pick_ScanPIDThread(String PKG_ID) {
			this.PKG_ID = PKG_ID;
		}

		@Override
		public void run() {
			Looper.prepare();
			Message mes = new Message();
			// Sends the label passed in, which onKey also stored in PackageID.
			json = CommonMethods.getShipping_Pick_ScanPID(TruckOrder, PKG_ID, ScanBy, 1);
			handlers.sendMessage(mes);
			Looper.myLooper().quit();
			Looper.loop();
		}
	}

	//扫描运单号
	public class PickingByBoxThread extends Thread {
		JSONArray json = null;

		Handler handler = new Handler() {//获得任务
			public void handleMessage(Message msg) {

				if (json != null) {

					try {
						JSONObject strObject = json.getJSONObject(0);

						JSONObject strObject1 = strObject.getJSONArray("T1").getJSONObject(0);

						int row = strObject1.getInt("Rows");
						if (row == 0) {
							query.id(R.id.pickingbybox_tip).text(strObject1.getString("Msg"));
							Toast.makeText(PickingByBoxActivity.this, strObject1.getString("Msg"), Toast.LENGTH_SHORT).show();
							query.id(R.id.pickingbybox_item_edit).getEditText().requestFocus();//获取焦点
						} else if (row == 1) {
							TruckState = false;
							TruckOrder = strObject1.getString("TruckOrder");
							Process = strObject1.getString("Process");
							List<UnscannedEntity> Unscan = getTTwo(strObject.getJSONArray("T2"));
							if (Unscan.size() > 0) {
								// Unlike the other replies, this always builds a new adapter,
								// replacing any from a previous truck order, but only when T2
								// lists at least one package.
								adapter = new UnScannedAdapter(PickingByBoxActivity.this, Unscan);

								query.id(R.id.pickingbybox_Unscanned_list).adapter(adapter);//一盘扫描后显示查找这个盘的所有信息

							}
							query.id(R.id.pickingbybox_tip).text(strObject1.getString("Msg"));//Tips
							query.id(R.id.pickingbybox_item_edit_no).text(Process);//Process
							query.id(R.id.pickingbybox_item_left_Truck).text(TruckOrder);//Truck
							// This replaces the server Msg set just above with the prompt to scan
							// a package.
							query.id(R.id.pickingbybox_tip).text(PickingByBoxActivity.this.getResources().getString(R.string.no_board_num));
							query.id(R.id.pickingbybox_item_edit).getEditText().requestFocus();//获取焦点

						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				} else {
					Toast.makeText(PickingByBoxActivity.this, PickingByBoxActivity.this.getResources().getString(R.string.No_Internet), Toast.LENGTH_SHORT).show();
				}

			}

		};

		@Override
		public void run() {
			Looper.prepare();
			Message mes = new Message();
			// Truckid is read when the worker runs, from the activity field onKey set.
			json = CommonMethods.getShipping_Pick_ScanTruckOrder(Truckid, ScanBy, 1);
			handler.sendMessage(mes);
			Looper.myLooper().quit();
			Looper.loop();
		}
	}
}
