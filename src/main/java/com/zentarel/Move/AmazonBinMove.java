/*
 * Drives a handheld scanning screen that looks up a scanned carton, posts a new bin for it, and
 * can sync bins for the whole order. Enter on the carton field starts a lookup worker (flag 0)
 * that fills OperationNo, CartonID, the order and bin labels and a pallet list. Enter on the bin
 * field starts an update worker (flag 1) that sends those saved values with the scanned bin. The
 * sync button sends flag 2, but only once OperationNo is set. Each worker runs its CommonMethods
 * call off the main thread, stores the JSONArray in its own field and posts a Message to a Handler
 * created on the main thread, which reads that field, branches on the first row's RowsID and
 * updates the screen or shows a ringing dialog.
 */
package com.zentarel.Move;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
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
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.zentarel.Common.CommonMethods;
import com.zentarel.Picking.MyAdapterPickingItem;
import com.zentarel.newpda.DeviceRateActivity;
import com.zentarel.newpda.R;
import com.zentarel.newpda.Shippingzc;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.zentarel.Common.Common;

public class AmazonBinMove extends Activity implements View.OnKeyListener,View.OnFocusChangeListener{

	private TextView btn_SyncBinNo;
	private TextView btn_sacnqrcode;

	private AQuery query;
	private EditText txt_pkg_edit;
	private EditText txt_boxno_edit;
	/**
	 * Order number returned by the carton lookup. Empty means no carton is loaded, which blocks
	 * the sync button; it is reset to empty on a failed lookup.
	 */
	String OperationNo = ""; //操作单号
	/**
	 * Carton ID saved from the last successful lookup and sent with the bin update. It is cleared
	 * after a successful update or a failed lookup.
	 */
	String CartonID = "";
	JSONArray jsonarry = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		query = new AQuery(this);
		// Window flags and the no-title feature are set before super.onCreate and setContentView,
		// since a window feature can no longer be requested once content is set.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.amazion_move);
		txt_pkg_edit = (EditText)findViewById(R.id.txt_pkg_edit);
		query.id(R.id.txt_pkg_edit).getEditText().setOnKeyListener(this);
		txt_boxno_edit = (EditText)findViewById(R.id.txt_boxno_edit);
		query.id(R.id.txt_boxno_edit).getEditText().setOnKeyListener(this);

		TextView txt = (TextView) findViewById(R.id.assignmentTitle);
		txt.setText("Amaion预移位");
		addWidget();
	}

	public void addWidget() {
		TextView title =(TextView)findViewById(R.id.assignmentTitle);
		title.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				onBackPressed();
			}
		});

		btn_SyncBinNo = (TextView) findViewById(R.id.btn_SyncBinNo);
		btn_SyncBinNo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Sync is sent only once a lookup has filled OperationNo; the empty strings and
				// flag 2 make the worker call SyncRcvBinNo with just the order.
				if (!OperationNo.equals(""))
				{
					// The worker object is used only as the Runnable of a new Thread, so its run
					// executes off the main thread. Its handler is created here on the main
					// thread, so replies are handled there.
					new Thread(new GetPickingListThread(AmazonBinMove.this,"","",2)).start();
				}
			}
		});
	}

	@Override
	public void onFocusChange(View arg0, boolean arg1) {
	}

	@Override
	public boolean onKey(View view, int keyCode, KeyEvent event) {
		int Id = view.getId();
		String strInput = "";
		// Only the key-down half of Enter is handled, so one scan triggers one request rather than
		// two.
		if (KeyEvent.KEYCODE_ENTER == keyCode && event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (Id) {
				case R.id.txt_pkg_edit:
					 // Input is trimmed and upper-cased; flag 0 asks the server for the carton's
					 // order and bins.
					 strInput = query.id(R.id.txt_pkg_edit).getText().toString().trim().toUpperCase();
					new Thread(new GetPickingListThread(AmazonBinMove.this,strInput,"1",0)).start();
					break;
				case R.id.txt_boxno_edit:
					String pid = query.id(R.id.txt_pkg_edit).getText().toString().trim().toUpperCase();
					// A carton value shorter than 10 characters stops the bin update. For example,
					// an empty carton field gives length 0, and the dialog asks for the carton to
					// be scanned first.
					if(pid.length()<10)
					{
						showNormalDialog("請掃箱號！");
						return false;
					}
					String BoxNo = query.id(R.id.txt_boxno_edit).getText().toString().trim().toUpperCase();
					// Flag 1 sends the scanned bin, while OperationNo and CartonID come from the
					// earlier lookup; the carton text read here is passed as isPXT.
					new Thread(new GetPickingListThread(AmazonBinMove.this,BoxNo,pid,1)).start();
					break;
				default:
					break;
			}
		}
		// Always returns false, so the key event still reaches the EditText's normal handling.
		return false;
	}

	private void showNormalDialog(final String Tips) {
		// The tone plays for one second by sleeping on the calling thread. When this is called
		// from a handler, that is the main thread, so the screen is held during the alert.
		Uri uri1 = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);//系统默认
		Ringtone rt1 = RingtoneManager.getRingtone(getApplicationContext(),uri1);
		rt1.play();
		try { Thread.sleep(1000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		rt1.stop();
		final AlertDialog.Builder normalDialog =
				new AlertDialog.Builder(this);
		normalDialog.setTitle("消息提示");
		normalDialog.setMessage(Tips);
		normalDialog.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The OK button moves focus by matching the exact message text. The
						// wrong-bin message selects the bin field; the other-order and not-found
						// carton messages select the carton field for a rescan.
						if (Tips.equals("储位不正确！")) {
							query.id(R.id.txt_boxno_edit).getEditText().selectAll();
							query.id(R.id.txt_boxno_edit).getEditText().requestFocus();
						}
						if (Tips.equals("此箱号不属于当前操作单号！")) {
							query.id(R.id.txt_pkg_edit).getEditText().selectAll();
							query.id(R.id.txt_pkg_edit).getEditText().requestFocus();
						}
						if (Tips.contains("未揀貨不存在此箱號")) {
							query.id(R.id.txt_pkg_edit).getEditText().selectAll();
							query.id(R.id.txt_pkg_edit).getEditText().requestFocus();
						}
					}
				});

		normalDialog.setNegativeButton("关闭",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The close button rings again for 1.5 seconds, then shows the same
						// builder once more, so this button brings the message back instead of
						// removing it.
						Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);//系统默认
						Ringtone rt = RingtoneManager.getRingtone(getApplicationContext(),uri);
						rt.play();
						try { Thread.sleep(1500);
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
	 * 弹出对话框输入储位
	 */
	private void showNormalDialogTips(final String TxtNo, final String OrderId, final String Creator, final String ActionType) {
		final AlertDialog.Builder normalDialog1 = new AlertDialog.Builder(this);
		final View dialogView = LayoutInflater.from(this).inflate(R.layout.userdialogview, null);
		normalDialog1.setTitle("請掃描儲位");
		normalDialog1.setView(dialogView);
		normalDialog1.setPositiveButton("確認",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						EditText edit_text = (EditText) dialogView.findViewById(R.id.edit_text);
						final String pbinno = edit_text.getText().toString();
						// The entered bin must be exactly 5 characters. Any other length shows a
						// toast and reopens this dialog with the same arguments. Because the
						// dialog is not cancelable, confirming is the only way to close it.
						if (pbinno.length() != 5) {
							Toast.makeText(AmazonBinMove.this, "储位必须5位码！", Toast.LENGTH_SHORT).show();
							showNormalDialogTips(TxtNo,OrderId,Creator,ActionType);
						} else {
							// The constructor order is (txtno, binno, sxtno), so the entered bin
							// becomes P_BinNo and OrderId becomes P_SxtNo.
							new Thread(new PickingPlateThread(AmazonBinMove.this,TxtNo, pbinno,OrderId)).start();
						}
					}
				});
		normalDialog1.setCancelable(false);
		normalDialog1.show();
	}


	@SuppressLint("HandlerLeak")
	public class PickingPlateThread extends Thread {

		JSONArray json = null;

		String P_TxtNo = "";
		String P_SxtNo = "";
		String P_BinNo = "";
		String ScanBy = "";
		String Device = "";
		String Meg = "";

		public PickingPlateThread(Context context,String _txtno,String _binno,String _sxtno)
		{
			this.context = context;

			// User name and device are read from the "User" preferences at construction; a missing
			// key yields null, which is passed on unchanged.
			SharedPreferences sp = getSharedPreferences("User", MODE_PRIVATE);
			ScanBy = sp.getString("UserName", null);
			Device = sp.getString("Device", null);

			P_TxtNo = _txtno;
			P_SxtNo = _sxtno;
			P_BinNo = _binno;
		}

		Context context;
		@Override
		public void run() {

			// The looper prepared here is quit before Looper.loop(), so the worker ends after the request.
			Looper.prepare();
			// 创建消息
			Message mess = new Message();

			String mac = Shippingzc.getMacAddr();

			json = CommonMethods.PDAPickingPlate("PalletEnd",P_TxtNo,"",ScanBy,mac,P_SxtNo,P_BinNo,"","PDAPickingIntactCarton");

			if(json == null) {
				mess.arg1 = Common.ERROR;  // 自定义消息内容
			}
			else {
				mess.arg1 = Common.SUCCESS;  // 自定义消息内容
			}

			handler.sendMessage(mess); //告诉主线程执行任务
			Looper.myLooper().quit();
			Looper.loop();

		}

		Handler handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				// The handler reads the worker's json field rather than the message and looks only
				// at the first row; a null result shows nothing.
				if (json != null) {
						try {
							JSONObject strObject = json.getJSONObject(0);
							if ((strObject.getString("RowsID")).equals("1"))
							{
								Toast.makeText(AmazonBinMove.this, "板号：" + strObject.getString("Mag"), Toast.LENGTH_SHORT).show();
							}
							else
							{
								showNormalDialog(strObject.getString("Mag"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
				}
			};
		};
	};


	@SuppressLint("HandlerLeak")
	public class SirenThread extends Thread {

		JSONArray json = null;
		String InputStr = "";
		String ScanBy = "";
		String Device = "";
		String Meg = "";

		public SirenThread(Context context,String inputstrt,String meg)
		{
			this.context = context;

			InputStr = inputstrt;

			SharedPreferences sp = getSharedPreferences("User", MODE_PRIVATE);
			ScanBy = sp.getString("UserName", null);
			Device = sp.getString("Device", null);

			Meg = meg;
		}

		Context context;
		@Override
		public void run() {

			Looper.prepare();
			// 创建消息
			Message mess = new Message();

			String mac = Shippingzc.getMacAddr();

			json = CommonMethods.getSirenActrion("PDAAssignmentShippingIP", OperationNo,InputStr,ScanBy,mac,Meg,"PDAPickingIntactCarton");

			if(json == null) {
				mess.arg1 = Common.ERROR;  // 自定义消息内容
			}
			else {
				mess.arg1 = Common.SUCCESS;  // 自定义消息内容
			}

			handler.sendMessage(mess); //告诉主线程执行任务
			Looper.myLooper().quit();
			Looper.loop();

		}

		Handler handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {

			}
		};
	};


	@SuppressLint("HandlerLeak")
	public class CheckBinThread extends Thread {

		JSONArray json = null;
		String InputStr = "";
		String ScanBy = "";
		String Device = "";
		String Meg = "";

		public CheckBinThread(Context context,String inputstrt,String binno)
		{
			this.context = context;

			InputStr = inputstrt;

			SharedPreferences sp = getSharedPreferences("User", MODE_PRIVATE);
			ScanBy = sp.getString("UserName", null);
			Device = sp.getString("Device", null);

			Meg = binno;
		}

		Context context;
		@Override
		public void run() {

			Looper.prepare();
			// 创建消息
			Message mess = new Message();

			String mac = Shippingzc.getMacAddr();

			json = CommonMethods.CheckBinNo("CheckBinNo", OperationNo,InputStr,ScanBy,mac,Meg,"","PDAPickingIntactCarton");

			if(json == null) {
				mess.arg1 = Common.ERROR;  // 自定义消息内容
			}
			else {
				mess.arg1 = Common.SUCCESS;  // 自定义消息内容
			}

			handler.sendMessage(mess); //告诉主线程执行任务
			Looper.myLooper().quit();
			Looper.loop();

		}

		Handler handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				if (json != null) {
					try {
						JSONObject strObject = json.getJSONObject(0);
						if (!(strObject.getString("RowsID").equals("1")))
						{
							if ((strObject.getString("RowsID")).equals("2"))
							{
								Intent intent = new Intent();
								intent.setClass(AmazonBinMove.this, DeviceRateActivity.class);
								startActivity(intent);
								overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
							}
							else
							{
								// The alert is sent on its own thread before the dialog is shown,
								// so the report does not wait for the user to close the dialog.
								new Thread(new SirenThread(AmazonBinMove.this,InputStr,Meg)).start();
								showNormalDialog("储位不正确！");
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			};
		};
	};


	@SuppressLint("HandlerLeak")
	public class GetPickingListThread extends Thread {
		
		JSONArray json = null;
		String InputStr = "";
		String ScanBy = "";
		String Device = "";
		String IsPXT = "";
		String CheckPkg = "";
		/**
		 * Starts as "N", so a reply whose RowsID cannot be read is handled by the success branch,
		 * not the error branch.
		 */
		String Flag = "";
		/**
		 * Request selector taken from the flag argument. A value other than 0, 1 or 2 leaves json
		 * null, so the handler does nothing.
		 */
		int i = 0;
		JSONObject jsonobj = null;
		
		public GetPickingListThread(Context context,String inputstrt,String isPXT, int flag)
		{
			this.context = context;
			
			InputStr = inputstrt;
			IsPXT = isPXT;
			i = flag;
			Flag = "N";
			
			SharedPreferences sp = getSharedPreferences("User", MODE_PRIVATE);
			ScanBy = sp.getString("UserName", null);
			Device = sp.getString("Device", null);
			
		}
		
		Context context;
		@Override
		public void run() {
			
			Looper.prepare();
			// 创建消息
			Message mess = new Message();

			String mac = Shippingzc.getMacAddr();

			if (i==0)
			{
				json = CommonMethods.GetAmazonMove("",InputStr,"",ScanBy,mac,Device,"GetCartonBinNo");
			}
			else if (i==1)
			{
				// Reads the activity's OperationNo and CartonID as they stand when the worker
				// runs, not when it was created.
				json = CommonMethods.GetAmazonMove(OperationNo,CartonID,InputStr,ScanBy,mac,Device,"UpdateCartonBinNo");
			}
			else if (i==2)
			{
				json = CommonMethods.GetAmazonMove(OperationNo,"","",ScanBy,mac,Device,"SyncRcvBinNo");
			}
			// The handler runs on the main looper, so this worker's looper is quit and the loop below returns at once.
			Looper.myLooper().quit();

			if(json == null) {
				mess.arg1 = Common.ERROR;  // 自定义消息内容
			}
			else {
				mess.arg1 = Common.SUCCESS;  // 自定义消息内容
			}
			
			handler.sendMessage(mess); //告诉主线程执行任务
			Looper.loop();
				
		}
		
		Handler handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				if (json != null) {
					try {
						 Flag = (json.getJSONObject(0)).getString("RowsID").toString();
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// RowsID "0" marks a failed request: its Msg is shown and the field that
					// caused it is emptied. A failed lookup also resets the labels, OperationNo
					// and CartonID, so sync stays blocked until the next successful lookup.
					if (Flag.equals("0"))
					{
						try {
							showNormalDialog((json.getJSONObject(0)).getString("Msg").toString());
							if (i==1)
							{
								query.id(R.id.txt_boxno_edit).text("");
								query.id(R.id.txt_boxno_edit).getEditText().requestFocus();
							}
							if (i==0)
							{
								query.id(R.id.txt_pkg_edit).text("");
								query.id(R.id.txt_pkg_edit).getEditText().requestFocus();
								query.id(R.id.txt_orderno).text("");
								query.id(R.id.txt_RcvFromBin).text("");
								query.id(R.id.txt_FromBin).text("");
								OperationNo = "";
								CartonID = "";
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
						
					}
					else
					{
						// A successful update clears both scan fields and the labels and resets
						// CartonID, but keeps OperationNo, so the sync button still applies to the
						// same order.
						if (i==1)
						{
							query.id(R.id.txt_orderno).text("");
							query.id(R.id.txt_RcvFromBin).text("");
							query.id(R.id.txt_FromBin).text("");
							query.id(R.id.txt_pkg_edit).text("");
							query.id(R.id.txt_boxno_edit).text("");
							CartonID = "";
							query.id(R.id.txt_orderno).getEditText().requestFocus();
							Toast.makeText(context, "OK", Toast.LENGTH_SHORT).show();
							// A short alarm tone confirms the update; its 500 ms sleep also holds
							// the main thread.
							Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);//系统默认
							Ringtone rt = RingtoneManager.getRingtone(getApplicationContext(),uri);
							rt.play();
							try { Thread.sleep(500);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							rt.stop();
						}
						if (i==2)
						{
							Toast.makeText(context, OperationNo+"：储位已同步", Toast.LENGTH_SHORT).show();
						}
						if (i==0)
						{
							String PackageID = "";
							String OldBinNo = "";
							String UserCode = "";
							try {
							// The order, source and receive-bin values come from the first row
							// only; every row is then turned into a list entry.
							OperationNo = json.getJSONObject(0).getString("OrderNo");
							String FromNo = json.getJSONObject(0).getString("FromNo");
							String BinNo = json.getJSONObject(0).getString("BinNo");

							query.id(R.id.txt_orderno).text(OperationNo);
							query.id(R.id.txt_RcvFromBin).text(BinNo);
							query.id(R.id.txt_FromBin).text(FromNo);
							CartonID = InputStr;
							ListView listview = (ListView) findViewById(R.id.pkg_list);
							listview.setAdapter(null);
							List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
								// Rows with an empty PalletID are left out, and a row that fails
								// to parse is logged and skipped. For example, three rows with one
								// empty PalletID give a list of two, each starting with
								// OperationFlag "N".
								for (int j = 0; j< json.length(); j++) {
									try {
										PackageID = json.getJSONObject(j).getString("PalletID");
										OldBinNo = json.getJSONObject(j).getString("OldBinNo");
										UserCode = json.getJSONObject(j).getString("UserCode");

										Map<String, Object> map = new HashMap<String, Object>();
										map.put("Pid", PackageID);
										map.put("BinNo", OldBinNo);
										map.put("IsAll", UserCode);
										map.put("OperationFlag", "N");
										if (!PackageID.equals("")) list.add(map);
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
								MyAdapterPickingItem adapter = new MyAdapterPickingItem(AmazonBinMove.this, list);
								listview.setAdapter(adapter);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

					}

				}
			};
		};

	};


}
