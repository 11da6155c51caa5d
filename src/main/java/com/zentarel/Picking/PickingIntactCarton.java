/*
 * Runs the screen for picking intact cartons. Scanning a pick number loads its carton list from
 * the server. Each carton scan is then checked against that list and the scanned BIN before a save
 * request goes out. Enter-key handling on the carton and BIN fields drives the flow.
 * GetPickingListThread loads (mode 0) or saves (mode 3) on a worker thread; its handler, built on
 * the UI thread, sets the shared fields OperationNo and jsonarry and redraws the list. A save
 * answered with flag Y opens the BIN dialog, whose confirm starts PickingPlateThread.
 */
package com.zentarel.Picking;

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
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnKeyListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.zentarel.Common.CommonMethods;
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

public class PickingIntactCarton extends Activity implements OnKeyListener,
		OnFocusChangeListener {
	/**
	 * Carton/pick-number scan field and BIN scan field; both route Enter presses to onKey.
	 */
	private EditText txt_pkg_edit, txt_boxno_edit;
	/**
	 * OperationNo is filled from row 0 of a loaded list and then picks the branch of each carton
	 * scan. LoadingNo keeps the first scanned pick number and goes with every list request.
	 */
	String OperationNo = "", LoadingNo = "";
	/**
	 * Last list loaded in mode 0; carton and BIN scans filter and recolour it locally, without
	 * calling the server.
	 */
	JSONArray jsonarry = null;
	private TextView btn_siren,btn_sacnqrcode;
	private AQuery query;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		query = new AQuery(this);
		// Window flags and the no-title feature are set before super.onCreate and setContentView,
		// since the title feature must be requested before content is added.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.box_picking);

		txt_pkg_edit = (EditText) findViewById(R.id.txt_pkg_edit);
		query.id(R.id.txt_pkg_edit).getEditText().setOnKeyListener(this);
		txt_boxno_edit = (EditText) findViewById(R.id.txt_boxno_edit);
		query.id(R.id.txt_boxno_edit).getEditText().setOnKeyListener(this);
		
		TextView tvLoadingTitle = (TextView) findViewById(R.id.assignmentTitle);
		tvLoadingTitle.setText("揀整箱貨");

		addWidget();
	}

	/**
	 * Wires the title text as a back button and the siren button, which opens the BIN-scan dialog
	 * for the current operation number using the stored user name.
	 */
	public void addWidget() {
		TextView backBtn = (TextView) findViewById(R.id.assignmentTitle);
		backBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				onBackPressed();
			}
		});
		btn_siren = (TextView) findViewById(R.id.btn_siren);
		btn_siren.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (OperationNo != "") {
					SharedPreferences sp = getSharedPreferences("User", MODE_PRIVATE);
					showNormalDialogTips(OperationNo, OperationNo,
							sp.getString("UserName", null),"PDAPickingIntactCarton");
				}
			}
		});
	}

	@Override
	public void onFocusChange(View arg0, boolean arg1) {
	}

	/**
	 * Acts only on Enter key-down. A carton scan either starts the first list load or is validated
	 * against jsonarry. A BIN scan only re-highlights the list. Returns false, so the key still
	 * reaches the field's default handling.
	 */
	@Override
	public boolean onKey(View view, int keyCode, KeyEvent event) {
		int id = view.getId();

		if (KeyEvent.KEYCODE_ENTER == keyCode
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (id) {
			case R.id.txt_pkg_edit:
				String strInput = this.query.id(R.id.txt_pkg_edit).getText()
						.toString().trim().toUpperCase();
				
					// 掃描內容為逗號分隔的多個欄位時，取出含SXT/TXT的單號
					if(strInput.contains("SXT") && strInput.length()>20){				     
					     // For comma-separated scans over 20 characters, the first segment holding
					     // SXT (or TXT below) becomes the input. For example,
					     // "X1234567890,SXT0001,Y999" becomes "SXT0001". Shorter input is used
					     // whole.
					     for(int j=0;j<strInput.split(",").length;j++){
					    	 if( strInput.split(",")[j].contains("SXT")){
					    		 strInput = strInput.split(",")[j];
					    	     break;
					    	 }}}
					if(strInput.contains("TXT") && strInput.length()>20){
					     for(int j=0;j<strInput.split(",").length;j++){
					    	 if( strInput.split(",")[j].contains("TXT")){
					    		 strInput = strInput.split(",")[j];
					    	     break;
					    	 }}
					}
				// On the first scan the input is taken as the pick number: it is stored in
				// LoadingNo and a mode 0 load is started. Later scans are treated as carton IDs
				// and need a BIN already in the BIN field; otherwise a toast is shown and focus
				// returns to it after 500 ms.
				if (OperationNo == "") {
					LoadingNo = strInput;
					new Thread(new GetPickingListThread(PickingIntactCarton.this, strInput, "1", 0)).start();
				} else {
					//查儲位
					if (this.query.id(R.id.txt_boxno_edit).getText().toString().trim().toUpperCase().equals("")) {
						Toast.makeText(this, "請先掃Bin（pls scan BIN）！", Toast.LENGTH_SHORT).show();
						this.query.id(R.id.txt_boxno_edit).text("");
						this.query.id(R.id.txt_boxno_edit).getEditText().postDelayed(new Runnable() {
							@Override
							public void run() {
								query.id(R.id.txt_boxno_edit).getEditText().requestFocus();
							}
						}, 500);
						 
					} else {
						// Carton IDs shorter than 15 characters skip the list check and get the
						// "doesn't belong" dialog.
						String binno1 = this.query.id(R.id.txt_boxno_edit).getText().toString().trim().toUpperCase();
						String CheckPkg = "", IsBinNo = "";
						if (strInput.length() >= 15) {
							List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
							List<Map<String, Object>> listRed = new ArrayList<Map<String, Object>>();
							// One pass both validates the carton and rebuilds the display lists.
							// Rows that throw JSONException are skipped.
							for (int j = 0; j < jsonarry.length(); j++) {
								try {
									
									// CheckPkg marks that some unpicked (N) row has this package
									// ID. IsBinNo marks that such a row's BinNo does not contain
									// the scanned BIN. For example, BinNo "A01-02" with scanned
									// "A01" counts as matching.
									if(jsonarry.getJSONObject(j).getString("OperationFlag").equals("N") && jsonarry.getJSONObject(j).getString("PackageID").toUpperCase().equals(strInput.toUpperCase())){
										CheckPkg="1";
										if(!jsonarry.getJSONObject(j).getString("BinNo").toUpperCase().contains(this.query.id(R.id.txt_boxno_edit).getText().toString().trim().toUpperCase())){
											IsBinNo = "True";
										} }
									String OperationFlag = jsonarry.getJSONObject(j).getString("OperationFlag");
									// Unpicked rows whose BinNo contains the scanned BIN are
									// recoloured as S. Rows whose flag ends up neither N nor S are
									// left out of the list.
									if(jsonarry.getJSONObject(j).getString("BinNo").toUpperCase().contains(binno1.toUpperCase()) && OperationFlag.equals("N")){
										OperationFlag = "S";
									} 
									String PackageID = jsonarry.getJSONObject(j).getString("PackageID");
									String BinNo = jsonarry.getJSONObject(j).getString("BinNo");
									String ScanedBy = jsonarry.getJSONObject(j).getString("ScanedBy");
									String Abnormal = jsonarry.getJSONObject(j).getString("Abnormal");
									Map<String, Object> map = new HashMap<String, Object>();
									map.put("Pid", PackageID);
									map.put("BinNo", BinNo);
									map.put("UserName", ScanedBy);
									map.put("Abnormal", Abnormal);
									map.put("OperationFlag", OperationFlag);
									if(OperationFlag.equals("S")){
										listRed.add(map);
									}else if(OperationFlag.equals("N")){
										list.add(map);
									} 
								} catch (JSONException e1) {
									e1.printStackTrace();
								} }
												
							// With no unpicked row for this carton, an alarm dialog is shown and
							// the carton field is cleared and refocused for the next scan.
							if(CheckPkg ==""){
								showNormalDialog("未揀貨不存在此箱號（This PXT doesn't include this CID.）："+strInput);
								this.query.id(R.id.txt_pkg_edit).text("");
								this.query.id(R.id.txt_pkg_edit).getEditText().requestFocus();
							} else {
								ListView listview = (ListView) findViewById(R.id.pkg_list); 
								listview.setAdapter(null);
								// S rows go first, followed by the N rows, so cartons in the
								// scanned BIN head the list.
								listRed.addAll(list);
								MyAdapterPicking adapter = new MyAdapterPicking(this, listRed);
								listview.setAdapter(adapter);
								// A BIN mismatch opens the rescan dialog, whose confirm saves with
								// the new BIN. Otherwise, a BIN longer than one character saves
								// the carton directly in mode 3, with the BIN as input and the
								// carton as IsPXT.
								if(IsBinNo.equals("True")){
									showNormalDialogTips(OperationNo,strInput, "","PDAPickingIntactCartonBinNO");
								}else if(this.query.id(R.id.txt_boxno_edit).getText().toString().trim().toUpperCase().length()>1 && IsBinNo.equals("")){
									new Thread(new GetPickingListThread(PickingIntactCarton.this, this.query.id(R.id.txt_boxno_edit).getText().toString().trim().toUpperCase(),strInput, 3)).start();
								 }else{
										// With a one-character BIN nothing is saved. The BIN field
										// is cleared and refocused after a delay.
										this.query.id(R.id.txt_boxno_edit).text("");
										this.query.id(R.id.txt_boxno_edit).getEditText().postDelayed(new Runnable() {
											@Override
											public void run() {
												query.id(R.id.txt_boxno_edit).getEditText().requestFocus();
											}
										}, 500);
									} }  
						} else {
							showNormalDialog("此箱号不属于当前操作单号（This CID doesn't belong to this PXT.）！");
						}
					}
				}
				break;
			case R.id.txt_boxno_edit:
				String binno = this.query.id(R.id.txt_boxno_edit).getText()
						.toString().trim().toUpperCase();	
				// BIN scans are refused until an operation number of at least 10 characters has
				// been loaded.
				if (OperationNo.length() < 10) {
					showNormalDialog("請先掃揀貨單號（Pls scan pxt）！");
				} else {				
						List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
						List<Map<String, Object>> listRed = new ArrayList<Map<String, Object>>();
						// Same highlighting as the carton branch, using only the scanned BIN:
						// unpicked rows in that BIN become S rows and are listed first.
						for (int j = 0; j < jsonarry.length(); j++) {
							try {
								String OperationFlag = jsonarry.getJSONObject(j).getString("OperationFlag");
								if(jsonarry.getJSONObject(j).getString("BinNo").toUpperCase().contains(binno.toUpperCase()) && OperationFlag.equals("N") ){
									OperationFlag = "S";
								} 
									String PackageID = jsonarry.getJSONObject(j).getString("PackageID");
									String BinNo = jsonarry.getJSONObject(j).getString("BinNo");
									String ScanedBy = jsonarry.getJSONObject(j).getString("ScanedBy");
									String Abnormal = jsonarry.getJSONObject(j).getString("Abnormal");
									Map<String, Object> map = new HashMap<String, Object>();
									map.put("Pid", PackageID);
									map.put("BinNo", BinNo);
									map.put("UserName", ScanedBy);
									map.put("Abnormal", Abnormal);
									map.put("OperationFlag", OperationFlag);
									if(OperationFlag.equals("S")){
										listRed.add(map);
									}else if(OperationFlag.equals("N")){
										list.add(map);
									}
								} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						ListView listview = (ListView) findViewById(R.id.pkg_list); 
						listview.setAdapter(null);
						listRed.addAll(list);
						MyAdapterPicking adapter = new MyAdapterPicking( this, listRed);
						listview.setAdapter(adapter);
						// Focus moves to the carton field after 500 ms so the next scan lands
						// there.
						this.query.id(R.id.txt_pkg_edit).getEditText().postDelayed(new Runnable() {
							@Override
							public void run() {
								query.id(R.id.txt_pkg_edit).getEditText().requestFocus();
							}
						}, 500);
					
				}
				break;
			}

		}
		return false;
	}
	
	// 弹窗提示
	private void showNormalDialog(final String Tips) {
		// Plays the default ringtone for one second as an audible alarm. Thread.sleep blocks the
		// calling thread, which for every caller in this class is the UI thread.
		Uri uri1 = RingtoneManager
				.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
		final Ringtone rt1 = RingtoneManager.getRingtone(
				getApplicationContext(), uri1);
		rt1.play();
		try {
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		rt1.stop();

		AlertDialog.Builder normalDialog = new AlertDialog.Builder(this);
		normalDialog.setTitle("消息提示");
		normalDialog.setMessage(Tips);
		// Confirm refocuses and selects a field chosen by matching the exact message text.
		// Changing a message string at a call site silently drops the refocus for that message.
		normalDialog.setPositiveButton("确定（Confirm）",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (Tips.equals("储位不正确！")) {
							query.id(R.id.txt_boxno_edit).getEditText().selectAll();		
							query.id(R.id.txt_boxno_edit).getEditText().requestFocus();
						}
						if (Tips.contains("此箱号不属于当前操作单号")) {
							query.id(R.id.txt_pkg_edit).getEditText().selectAll();		
							query.id(R.id.txt_pkg_edit).getEditText().requestFocus();
						}
						if (Tips.contains("未揀貨不存在此箱號")) {
							query.id(R.id.txt_pkg_edit).getEditText().selectAll();		
							query.id(R.id.txt_pkg_edit).getEditText().requestFocus();
						}
					}
				});
		// Close rings for 1.5 seconds and shows the dialog again, so this button does not end the
		// alarm.
		normalDialog.setNegativeButton("关闭（Close）",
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
		normalDialog.show();
	}
	
	/**
	 * Opens a non-cancelable BIN entry dialog. Its title and its confirm action depend on
	 * ActionType.
	 */
	private void showNormalDialogTips(final String TxtNo, final String OrderId, final String Creator, final String ActionType) {
		AlertDialog.Builder normalDialog = new AlertDialog.Builder(this);
		View dialogView = LayoutInflater.from(this).inflate(
				R.layout.userdialogview, null);
		String msg;
		if (ActionType.equals("PDAPickingIntactCartonBinNO")) {
			msg = "箱號與Bin不符，請掃描Bin位（CID & BIN mismatched, pls scan BIN）";
		} else {
			msg = "請掃描儲位（pls scan BIN）";
		}
		normalDialog.setTitle(msg);
		normalDialog.setView(dialogView);
		normalDialog.setPositiveButton("確認（Confirm）",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// 获取EditView中的输入内容
						EditText edit_text = (EditText) dialogView
								.findViewById(R.id.edit_text);
						String pbinno = edit_text.getText().toString();
						// Input shorter than 5 characters is rejected: a toast is shown and the
						// same dialog reopens with the same arguments.
						if (pbinno.length() < 5) {
							Toast.makeText(PickingIntactCarton.this, "储位錯誤（Wrong BIN# ）！",
									Toast.LENGTH_SHORT).show();
							showNormalDialogTips(TxtNo, OrderId, Creator,
									ActionType);
						} else {
							// For a BIN mismatch, the carton (OrderId) is saved in mode 3 with the
							// typed BIN, which is also copied into the BIN field. Any other
							// ActionType sends the pallet-end request via PickingPlateThread.
							if (ActionType.equals("PDAPickingIntactCartonBinNO")) {
								new Thread(new GetPickingListThread(PickingIntactCarton.this, pbinno, OrderId, 3)).start();
								query.id(R.id.txt_boxno_edit).text(pbinno);
							} else {
								new Thread(new PickingPlateThread(PickingIntactCarton.this, TxtNo, pbinno, OrderId)).start();}							
						} }
				});		
		normalDialog.setCancelable(false);
		normalDialog.show();
	}
	
	@SuppressLint("HandlerLeak")
	public class PickingPlateThread extends Thread {
		JSONArray json = null;
		String P_TxtNo = "", P_SxtNo = "", P_BinNo = "", ScanBy = "",
				Device = "", Meg = "";
		/**
		 * Built when the thread object is created on the UI thread, so this runs there. It ignores
		 * msg.arg1 and reads json instead. RowsID "1" shows Mag as a toast; any other value shows
		 * it in the alarm dialog; null json shows the no-internet alarm.
		 */
		Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				if (json != null) {// 联网请求数据不为空时
					try {
						JSONObject strObject = json.getJSONObject(0);						
						if(strObject.getString("RowsID").equals("1")){
							Toast.makeText(PickingIntactCarton.this, "板号："+ strObject.getString("Mag"), Toast.LENGTH_SHORT).show();
						}else{
							showNormalDialog(strObject.getString("Mag"));
						}							
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					showNormalDialog(getResources().getString(R.string.No_Internet));
				}
			}
		};

		Context context;

		/**
		 * Reads the user name and device name from the "User" preferences at construction time, on
		 * the creating thread.
		 */
		public PickingPlateThread(Context context, String _txtno, String _binno, String _sxtno) {
			this.context = context;
			SharedPreferences sp = getSharedPreferences("User", MODE_PRIVATE);
			ScanBy = sp.getString("UserName", null);
			Device = sp.getString("Device", null);
			P_TxtNo = _txtno;
			P_SxtNo = _sxtno;
			P_BinNo = _binno;
		}

		public void run() {
			// Looper.prepare/loop set up this worker thread's looper, which is quit at once,
			// so loop() returns after the request.
			Looper.prepare();
			Looper.myLooper().quit();
			Message mess = new Message();
			String mac = Shippingzc.getMacAddr();
			// Sends a PalletEnd request with the pick number, scanner, MAC address, carton and
			// BIN.
			json = CommonMethods.PDAPickingPlate("PalletEnd", P_TxtNo, "",
					ScanBy, mac, P_SxtNo,	P_BinNo, "","PDAPickingIntactCarton");			
			if (json == null) {
				mess.arg1 = Common.ERROR;// 联网出错
			} else {
				mess.arg1 = Common.SUCCESS;// 联网成功
			}
			handler.sendMessage(mess);
			Looper.loop();
		}
	}
	
	@SuppressLint("HandlerLeak")
	public class SirenThread extends Thread {
		JSONArray json = null;
		String InputStr = "", ScanBy = "", Device = "", Meg = "";
		
		Handler handler = new Handler() {
			public void handleMessage(Message msg) {
			}
		};

		Context context;

		public SirenThread(Context context, String inputStrt, String meg) {
			this.context = context;
			InputStr = inputStrt;
			SharedPreferences sp = getSharedPreferences("User", MODE_PRIVATE);
			ScanBy = sp.getString("UserName", null);
			Device = sp.getString("Device", null);
			Meg = meg;
		}

		public void run() {
			// Same prepare/quit/loop pattern as PickingPlateThread, so the thread ends after one
			// request.
			Looper.prepare();
			Looper.myLooper().quit();
			Message mess = new Message();
			String mac = Shippingzc.getMacAddr();
			json = CommonMethods.getSirenActrion("PDAAssignmentShippingIP",
					OperationNo, InputStr, ScanBy, mac, Meg, "PDAPickingIntactCarton");
			if (json == null) {
				mess.arg1 = Common.ERROR;// 联网出错
			} else {
				mess.arg1 = Common.SUCCESS;// 联网成功
			}
			handler.sendMessage(mess);
			Looper.loop();
		}
	}
	
	@SuppressLint("HandlerLeak")
	public class CheckBinThread extends Thread {
		JSONArray json = null;
		String InputStr = "", ScanBy = "", Device = "", Meg = "";
		Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				// RowsID "1" does nothing. "2" opens DeviceRateActivity with a slide transition.
				// Any other value sends a siren report and shows the "储位不正确！" alarm, whose Confirm
				// selects the BIN field. A null reply is ignored.
				if (json != null) {// 联网请求数据不为空时
					try {
						JSONObject strObject = json.getJSONObject(0);						
						if(!strObject.getString("RowsID").equals("1")){
							if(strObject.getString("RowsID").equals("2")){
								Intent intent = new Intent();
								intent.setClass(PickingIntactCarton.this, DeviceRateActivity.class);
								startActivity(intent);
								overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
							}else{
								new Thread(new SirenThread(PickingIntactCarton.this, InputStr, Meg)).start();								
							showNormalDialog("储位不正确！");
						}}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		};

		Context context;

		/**
		 * The binno argument is kept in Meg and sent as the message of both the check and any
		 * follow-up siren.
		 */
		public CheckBinThread(Context context, String inputstr, String binno) {
			this.context = context;
			InputStr = inputstr;
			SharedPreferences sp = getSharedPreferences("User", MODE_PRIVATE);
			ScanBy = sp.getString("UserName", null);
			Device = sp.getString("Device", null);
			Meg = binno;
		}

		public void run() {
			Looper.prepare();
			Looper.myLooper().quit();
			Message mess = new Message();
			String mac = Shippingzc.getMacAddr();
			json = CommonMethods.CheckBinNo("CheckBinNo", OperationNo, InputStr,
					ScanBy, mac, Meg, "","PDAPickingIntactCarton");
			if (json == null) {
				mess.arg1 = Common.ERROR;// 联网出错
			} else {
				mess.arg1 = Common.SUCCESS;// 联网成功
			}
			handler.sendMessage(mess);
			Looper.loop();
		}
	}

	@SuppressLint("HandlerLeak")
	public class GetPickingListThread extends Thread {
		JSONArray json = null;
		String InputStr = "", ScanBy = "", Device = "", IsPXT = "",
				CheckPkg = "", Flag = "";
		/**
		 * Request mode: 0 = load the list, 3 = save a carton. No other value is used in this
		 * class.
		 */
		int i = 0;
		JSONObject jsonobj = null;

		/**
		 * Runs on the UI thread because the object is always constructed there. A null json shows
		 * the no-internet alarm for either mode.
		 */
		Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				if (json != null) {// 联网请求数据不为空时
					if (i == 3) {						
						try {
							// If reading Flag throws, it keeps the "N" set in the constructor, and
							// the list is simply reloaded.
							Flag = json.getJSONObject(0).getString("Flag").toString();
							} catch (JSONException e1) {
							e1.printStackTrace();
						}
						// Flag X rejects the BIN, clears it and asks for a new one. Flag Y toasts
						// the BFB rate, opens the BIN dialog and reloads. Any other flag only
						// reloads. Each reload is a mode 0 request keyed by OperationNo.
						if (Flag.equals("X")) {
							showNormalDialog("Invalid BinLocation or No Available BinLocation.");
							query.id(R.id.txt_boxno_edit).text("");
							query.id(R.id.txt_boxno_edit).getEditText().requestFocus();
						}else if(Flag.equals("Y")){
							try {
								Toast.makeText(context, "儲位正確率："+json.getJSONObject(0).getString("BFB").toString(),Toast.LENGTH_SHORT).show();
								showNormalDialogTips(OperationNo,OperationNo, ScanBy,"PDAPickingIntactCarton");
							} catch (JSONException e) {
								e.printStackTrace();
							}
							new Thread(new GetPickingListThread(PickingIntactCarton.this, OperationNo, "", 0)).start();
						} else {
							new Thread(new GetPickingListThread(PickingIntactCarton.this, OperationNo, "", 0)).start();
						}
					} else {
						
						// Only a load replaces jsonarry, so the next carton and BIN scans work
						// against this list.
						if (i == 0) {jsonarry = json;}
						if (i == 0) {
							ListView listview = (ListView) findViewById(R.id.pkg_list); 	
							List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
							List<Map<String, Object>> listRed = new ArrayList<Map<String, Object>>();
							for (int j = 0; j < json.length(); j++) {
								try {
									if (j == 0) {
										// Row 0 holds the header: the operation number used by
										// later scans, a Finished/TotalCtns counter and the
										// loading number label. An empty array updates none of
										// these.
										OperationNo = json.getJSONObject(0).getString("OperationNo");
										String TotalCount = json.getJSONObject(0).getString("TotalCtns");
										String CompleteCount = json.getJSONObject(0).getString("Finished");
										query.id(R.id.txt_Finished).text(CompleteCount+ "/" + TotalCount);
										query.id(R.id.txt_orderno).text(json.getJSONObject(0).getString("LoadingNo"));
									}
									String OperationFlag = json.getJSONObject(j).getString("OperationFlag");
									// Highlighting needs a non-empty BIN field, because
									// contains("") is true for every BinNo and would mark every
									// unpicked row.
									if (jsonarry.getJSONObject(j).getString("BinNo").toUpperCase().contains(query.id(R.id.txt_boxno_edit).getText().toString().toUpperCase()) && !query.id(R.id.txt_boxno_edit).getText().toString().equals("") && OperationFlag.equals("N")) {
										OperationFlag = "S";
									}										
									String PackageID = json.getJSONObject(j).getString("PackageID");
									String BinNo = json.getJSONObject(j).getString("BinNo");
									String ScanedBy = json.getJSONObject(j).getString("ScanedBy");
									String Abnormal = json.getJSONObject(j).getString("Abnormal");
									Map<String, Object> map = new HashMap<String, Object>();
									map.put("Pid", PackageID);
									map.put("BinNo", BinNo);
									map.put("UserName", ScanedBy);
									map.put("Abnormal", Abnormal);
									map.put("OperationFlag", OperationFlag);
									if (OperationFlag.equals("S")) {
										listRed.add(map);
										} else if (OperationFlag.equals("N")) {
										list.add(map);
											} 
									} catch (JSONException e) {e.printStackTrace();}
					}
							listview.setAdapter(null);
							// With no row in the current BIN, the BIN field is cleared, so the
							// focus step below asks for a BIN first.
							if(listRed.size() == 0){
								query.id(R.id.txt_boxno_edit).text("");
							}
							listRed.addAll(list);
							MyAdapterPicking adapter = new MyAdapterPicking(PickingIntactCarton.this, listRed);
							listview.setAdapter(adapter);
							// With no BIN, both fields are cleared and the BIN field gets focus.
							// Otherwise only the carton field is cleared and focused for the next
							// carton.
							if (i == 0) {
								if (query.id(R.id.txt_boxno_edit).getText().toString().equals("")) {
									query.id(R.id.txt_boxno_edit).text("");
									query.id(R.id.txt_pkg_edit).text("");
									query.id(R.id.txt_boxno_edit).getEditText().requestFocus();
									} else {
									query.id(R.id.txt_pkg_edit).text("");
									query.id(R.id.txt_pkg_edit).getEditText().requestFocus();		
								}
							}
										
						}
					}
				} else {
					showNormalDialog(getResources().getString(R.string.No_Internet));
				}
			}
		};
		Context context;
		/**
		 * inputStrt is the pick or operation number in mode 0 and the BIN in mode 3. isPXT is the
		 * carton ID in mode 3 and empty when reloading.
		 */
		public GetPickingListThread(Context context, String inputStrt, String isPXT,int flag) {
			this.context = context;
			InputStr = inputStrt;
			IsPXT = isPXT;
			i = flag;
			// Default save flag, kept whenever the reply lacks a readable Flag.
			Flag = "N";
			SharedPreferences sp = getSharedPreferences("User", MODE_PRIVATE);
			ScanBy = sp.getString("UserName", null);
			Device = sp.getString("Device", null);
		}
		public void run() {
			Looper.prepare();
			Looper.myLooper().quit();
			Message mess = new Message();
			String mac = Shippingzc.getMacAddr();
			// json stays null for a mode other than 0 or 3, which leads to the no-internet alarm.
			if (i == 0) {
				 json = CommonMethods.GetPickingIntactCarton(InputStr, "GetPickingIntactCarton", ScanBy,LoadingNo);
			} else if (i == 3) {
				// Sends the operation number, carton, BIN, user, device and MAC address as one
				// save.
				json = CommonMethods.SavePickingIntactCarton(OperationNo, IsPXT,InputStr, ScanBy, Device,"SavePickingIntactCarton", mac, "PDAPickingIntactCarton");
			}
			if (json == null) {
				mess.arg1 = Common.ERROR;// 联网出错
			} else {
				mess.arg1 = Common.SUCCESS;// 联网成功
			}
			handler.sendMessage(mess);
			Looper.loop();
		}
	}
}
