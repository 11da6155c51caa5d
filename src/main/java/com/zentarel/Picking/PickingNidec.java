/*
 * Drives a picking screen on a handheld scanner. The operator scans an order number, the activity
 * fetches that order's package list from a backend through CommonMethods, and each scanned package
 * ID is posted back, after which the list is fetched again. Each backend call runs on a worker
 * Thread subclass. Its Handler, built on the UI thread when the object is constructed, receives
 * one message and reads the worker's json field to update views or raise dialogs. The LoadingNo
 * from the first row of a list response is kept in OperationNo and reused by saves, bin checks and
 * siren calls, so package saves post against whatever the last list fetch left there.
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

/**
 * Both scan fields register this activity as their key listener, so Enter in either one is routed
 * through onKey.
 */
public class PickingNidec extends Activity implements View.OnKeyListener,View.OnFocusChangeListener {
	private TextView btn_sacnqrcode;
	private TextView btn_siren;
    private EditText txt_orderno_edit;
    private EditText txt_pkgid_edit;
	private AQuery query;
	/**
	 * Loading number taken from row 0 of the last list response. It stays empty until a list fetch
	 * returns rows, and it is read by the save, bin-check and siren workers.
	 */
	String OperationNo="";
	/**
	 * Holds the last array returned by a list fetch (mode 0).
	 */
	JSONArray jsonarry=null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		query = new AQuery(this);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN); 
		// requestWindowFeature has to run before setContentView, which is why the window setup
		// comes before the layout is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		super.onCreate(savedInstanceState);
		setContentView(R.layout.box_pickingnidec);
		txt_orderno_edit = (EditText) findViewById(R.id.txt_orderno_edit);
		// Enter in the order field starts a list fetch.
		query.id(R.id.txt_orderno_edit).getEditText().
		setOnKeyListener(PickingNidec.this);
        txt_pkgid_edit = (EditText) findViewById(R.id.txt_pkgid_edit);
        query.id(R.id.txt_pkgid_edit).getEditText().
                setOnKeyListener(PickingNidec.this);
        TextView tv_txttitle =(TextView)findViewById(R.id.assignmentTitle);
        tv_txttitle.setText("Nidec提貨");
		addWidget();
	}

	/**
	 * Tapping the title acts as a back button.
	 */
	public void addWidget() {
		TextView tv_txttitle =(TextView)this.findViewById(R.id.assignmentTitle);
		tv_txttitle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	} 

	@Override
	public void onFocusChange(View v, boolean hasFocus) {

	}
	/**
	 * Reacts only to Enter on ACTION_DOWN, so the key-up of the same press does not send a second
	 * request. It always returns false, so the key still gets normal handling.
	 */
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		int id = v.getId();
		if (KeyEvent.KEYCODE_ENTER == keyCode && event.getAction() == KeyEvent.ACTION_DOWN) {
			switch(id){
				case R.id.txt_orderno_edit:
					String strInput =query.id(R.id.txt_orderno_edit).getText().toString().trim().toUpperCase();
					// A scan longer than 20 characters that holds "SXT" is treated as a
					// comma-separated label and cut down to its first field containing SXT. For
					// example, "A1,SXT0000001,B2C3D4E5" (22 chars) becomes "SXT0000001". Input of
					// 20 characters or fewer passes through whole.
					if(strInput.contains("SXT")&&strInput.length()>20){
						for(int j=0;j< strInput.split(",").length;j++) {
							if (strInput.split(",")[j].contains("SXT")) {
								strInput = strInput.split(",")[j]; break;
							}
						}
					}
                    // The TXT pass works on the result of the SXT pass, so it only changes the
                    // input if that result is still longer than 20 characters.
                    if(strInput.contains("TXT")&&strInput.length()>20){
                        for(int j=0;j< strInput.split(",").length;j++) {
                            if (strInput.split(",")[j].contains("TXT")) {
                                strInput = strInput.split(",")[j]; break;
                            }
                        }
                    }
					// Mode 0 fetches the package list, with "1" sent in the IsPXT slot. The worker
					// object is run as the Runnable of a new Thread, so its run executes on that
					// outer thread.
					new Thread(new GetPickingListThread(PickingNidec.this, strInput,"1",0)).start();
					break;
                case R.id.txt_pkgid_edit:
                    // A package scan is refused until the order field holds at least 10
                    // characters.
                    String orderno=query.id(R.id.txt_orderno_edit).getText().toString().trim().toUpperCase();
                    if(orderno.length()<10){
                        showNormalDialog("請掃單號！");
                        return false;
                    }
                    String pkgid_=query.id(R.id.txt_pkgid_edit).getText().toString().trim().toUpperCase();
                    // Mode 1 saves the package. orderno becomes InputStr, pkgid_ travels in the
                    // IsPXT slot, and the save is sent under OperationNo from the last list fetch.
                    new Thread(new GetPickingListThread(PickingNidec.this, orderno, pkgid_,1)).start();
                    break;
                default:break;
			}
		}
		return false;
	}
	/**
	 * Plays the default ringtone for one second by sleeping on the calling thread, which is the UI
	 * thread for every caller here, then shows the dialog. The screen does not respond during that
	 * second.
	 */
	private void showNormalDialog(String Tips) {
		Uri alarmSound= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
		final Ringtone rt1= RingtoneManager.getRingtone(getApplicationContext(), alarmSound);
		rt1.play();
		try {
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		rt1.stop();
		final AlertDialog.Builder normalDialog=
				new AlertDialog.Builder(this);
		normalDialog.setTitle("消息提示");
		normalDialog.setMessage(Tips);
		normalDialog.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The positive button moves focus to the field that matches the message
						// and selects its text, so the next scan overwrites it. Other messages
						// just close the dialog.
						if(Tips.equals("储位不正确！")){
							query.id(R.id.txt_boxno_edit).getEditText().selectAll();
							query.id(R.id.txt_boxno_edit).getEditText().requestFocus();
						}
						if(Tips.equals("此箱号不属于当前操作单号！")){
							query.id(R.id.txt_pkg_edit).getEditText().selectAll();
							query.id(R.id.txt_pkg_edit).getEditText().requestFocus();
						}
						if(Tips.contains("未提貨不存在此箱號")){
							query.id(R.id.txt_pkg_edit).getEditText().selectAll();
							query.id(R.id.txt_pkg_edit).getEditText().requestFocus();
						}
					}
				});
		// The close button sounds the ringtone again for 1.5 seconds and shows the same builder
		// again. The prompt therefore keeps coming back until the positive button is pressed.
		normalDialog.setNegativeButton("关闭",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Uri alarmSound= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
						final Ringtone rt= RingtoneManager.getRingtone(getApplicationContext(), alarmSound);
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
	 * Asks for a bin code in a dialog the user cannot cancel.
	 */
	private void showNormalDialogTips(final String TxtNo
									,final String OrderId
									,final String Creator
									,final String ActionType) {
		final AlertDialog.Builder normalDialog1 = new AlertDialog.Builder(this);
		LayoutInflater li1 = LayoutInflater.from(this);
		View dialogView = li1.inflate(R.layout.userdialogview, null);
		normalDialog1.setTitle("請掃描儲位");
		normalDialog1.setView(dialogView);
		normalDialog1.setPositiveButton("確認", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				EditText edit_text = (EditText) dialogView.findViewById(R.id.edit_text);
				String pbinno = edit_text.getText().toString();
				// Input that is not exactly 5 characters shows a toast and reopens this prompt
				// with the same arguments.
				if(pbinno.length()!=5){
					Toast.makeText(PickingNidec.this,"储位必须5位码！",
							Toast.LENGTH_SHORT).show();
					showNormalDialogTips(TxtNo,OrderId,Creator,ActionType);
				}else{
					// The PickingPlateThread constructor takes the bin before the order, so pbinno
					// becomes P_BinNo and OrderId becomes P_SxtNo.
					new Thread(new PickingPlateThread(PickingNidec.this,TxtNo,pbinno,OrderId)).start();
				}
			}
		});
		normalDialog1.setCancelable(false);
		normalDialog1.show();
	}

	@SuppressLint("HandlerLeak")
	public class PickingPlateThread extends Thread{
		JSONArray json=null;
		String P_TxtNo="";
		String P_SxtNo="";
		String P_BinNo="";
		String ScanBy="";
		String Device="";
		String Meg="";
		/**
		 * The Handler is created in the field initializer, so it binds to the Looper of the
		 * constructing thread, which is the UI thread here, and handleMessage can touch views.
		 * RowsID "1" shows Mag as the pallet number in a toast. Any other value shows Mag in the
		 * alarm dialog. A null json leaves the screen unchanged.
		 */
		Handler handler=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				if(json!=null){
					JSONObject strObject;
					try {
						strObject = json.getJSONObject(0);
						if(strObject.getString("RowsID").equals("1")){
							Toast.makeText(PickingNidec.this,"板号："+strObject.getString("Mag"),
									Toast.LENGTH_SHORT).show();
						}else{
							showNormalDialog(strObject.getString("Mag"));
							return;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		};

		Context context;

		public PickingPlateThread(Context context,String _txtno,String _binno,String _sxtno) {
			this.context = context;
			// User name and device come from the "User" preferences and are null if missing.
			SharedPreferences sp = getSharedPreferences("User", MODE_PRIVATE);
			ScanBy = sp.getString("UserName", null);
			Device = sp.getString("Device", null);
			P_TxtNo=_txtno;
			P_SxtNo=_sxtno;
			P_BinNo=_binno;
		}

		@Override
		public void run() {
			// The worker prepares a Looper and quits it before looping, so this thread ends after
			// sending its one message. arg1 (1000 or 1001) is set, but the handlers
			// only test whether json is null.
			Looper.prepare();
			Message mess = new Message();
			String mac = Shippingzc.getMacAddr();
			// Sends a "PalletEnd" request carrying the order, user, MAC address, bin and the order
			// id held in P_SxtNo.
			json=CommonMethods.PDAPickingPlate("PalletEnd",
					P_TxtNo, "", ScanBy, mac, P_SxtNo,P_BinNo,
					"","PDAPickingSplitCarton");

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
	 * Reports a problem to getSirenActrion under OperationNo. Its handler is empty, so the
	 * response only decides arg1.
	 */
	@SuppressLint("HandlerLeak")
	public class SirenThread extends Thread{
		JSONArray json=null;
		String InputStr="";
		String ScanBy="";
		String Device="";
		String Meg="";

		Handler handler=new Handler(){
			@Override
			public void handleMessage(Message msg) {

			}
		};

		Context context;

		public SirenThread(Context context,String inputStrt,String meg) {
			this.context = context;
			InputStr=inputStrt;
			SharedPreferences sp = getSharedPreferences("User", MODE_PRIVATE);
			ScanBy = sp.getString("UserName", null);
			Device = sp.getString("Device", null);
			Meg=meg;
		}

		@Override
		public void run() {
			Looper.prepare();
			Message mess = new Message();
			String mac = Shippingzc.getMacAddr();
			// Meg is passed as the message argument alongside the scanned input.
			json=CommonMethods.getSirenActrion("PDAAssignmentShippingIP",
					OperationNo, InputStr, ScanBy, mac, Meg,"PDAPickingSplitCarton");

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
	@SuppressLint("HandlerLeak")
	public class CheckBinThread extends Thread{
		JSONArray json=null;
		String InputStr="";
		String ScanBy="";
		String Device="";
		String Meg="";

		Handler handler=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				// RowsID "1" means the bin is correct and nothing happens. "2" opens
				// DeviceRateActivity sliding in from the right. Any other value fires a siren
				// request and shows "储位不正确！", whose positive button refocuses the bin field.
				if(json!=null){
					JSONObject strObject;
					try {
						strObject = json.getJSONObject(0);
						if(strObject.getString("RowsID").equals("1")){
							//儲位正確
						}else{
							if(strObject.getString("RowsID").equals("2")){
								Intent intent = new Intent();
								intent.setClass(PickingNidec.this, DeviceRateActivity.class);
								startActivity(intent);
								overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
							}else{
								new Thread(new SirenThread(PickingNidec.this,InputStr,Meg)).start();
								showNormalDialog("储位不正确！");
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		};

		Context context;

		/**
		 * The bin number is kept in Meg and sent as the bin argument of CheckBinNo, with InputStr
		 * as the scanned item.
		 */
		public CheckBinThread(Context context,String inputstr,String binno) {
			this.context = context;
			InputStr=inputstr;
			SharedPreferences sp = getSharedPreferences("User", MODE_PRIVATE);
			ScanBy = sp.getString("UserName", null);
			Device = sp.getString("Device", null);
			Meg=binno;
		}

		@Override
		public void run() {
			Looper.prepare();
			Message mess = new Message();
			String mac = Shippingzc.getMacAddr();
			json=CommonMethods.CheckBinNo("CheckBinNo",
					OperationNo, InputStr, ScanBy, mac, Meg,"","PDAPickingSplitCarton");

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
	 * Mode 0 fetches an order's package list and mode 1 saves one package scan. The handler picks
	 * its branch by the same mode.
	 */
	@SuppressLint("HandlerLeak")
	public class GetPickingListThread extends Thread{
		JSONArray json=null;
		String InputStr="";
		String ScanBy="";
		String Device="";
		String IsPXT="";
        String CheckPkg="";
        /**
         * Flag starts as "N" in the constructor. If RowsID cannot be read, the failure branch
         * runs.
         */
        String Flag="";
		int mode=0;
		JSONObject jsonobj = null;
		Handler handler=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				if(json!=null){
                    if(mode==1){
                        try {
                            Flag=json.getJSONObject(0).getString("RowsID").toString();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // "N" shows the server message and clears the package field for a rescan.
                        // Any other RowsID starts a new mode-0 fetch for OperationNo, so the list
                        // shows the state after the save.
                        if(Flag.equals("N")){
                            try {
                                showNormalDialog(json.getJSONObject(0).getString("Msg").toString());
                                PickingNidec.this.query.id(R.id.txt_pkgid_edit).text("");
                                PickingNidec.this.query.id(R.id.txt_pkgid_edit).getEditText().requestFocus();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }else {
							new Thread(new GetPickingListThread(PickingNidec.this, OperationNo, "",0)).start();
                        }
                    }else {
						if(mode==0){
							jsonarry =json;
						}
						if(mode==0){
                    	// Rebuilds the list from scratch. Each row's PackageID, BinNo, IsAll and
                    	// OperationFlag are copied into a map under Pid, BinNo, IsAll and
                    	// OperationFlag. A row missing any of these keys throws before its map is
                    	// added and is left out.
                    	ListView listview = (ListView) PickingNidec.this.findViewById(R.id.pkg_list);
						listview.setAdapter(null);
                        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
                        for (int j = 0; j < json.length(); j++) {
                            try {
                                if(j==0){
                                    // OperationNo comes only from row 0. An empty array leaves it
                                    // unchanged and shows an empty list.
                                    OperationNo = json.getJSONObject(0).getString("LoadingNo");
                                }
                                String PackageID = json.getJSONObject(j).getString("PackageID");
                                String BinNo = json.getJSONObject(j).getString("BinNo");
                                String IsAll = json.getJSONObject(j).getString("IsAll");
                                String OperationFlag = json.getJSONObject(j).getString("OperationFlag");
                                Map<String, Object> map = new HashMap<String, Object>();
                                map.put("Pid", PackageID);
                                map.put("BinNo", BinNo);
								map.put("IsAll", IsAll);
								map.put("OperationFlag", OperationFlag);
                                list.add(map);
                            } catch (JSONException e) {
								e.printStackTrace();
							}
                        }
                        MyAdapterPickingItem adapter = new MyAdapterPickingItem(PickingNidec.this, list);
                        listview.setAdapter(adapter);
						if(mode==0){
							// After a fetch, focus goes back to the package field, ready for the
							// first package scan.
							PickingNidec.this.query.id(R.id.txt_pkgid_edit).text("");
							PickingNidec.this.query.id(R.id.txt_pkgid_edit).getEditText().requestFocus();
						}
						}
					}
				}else{
					// A null json in either mode is reported as the no-connection message.
					showNormalDialog(getResources().getString(R.string.No_Internet));
				}
			}
		};

		Context context;

		/**
		 * The flag argument becomes mode. Preferences are read on the constructing thread.
		 */
		public GetPickingListThread(Context context,String inputStrt,String isPXT,int flag) {
			this.context = context;
			InputStr=inputStrt;
			IsPXT=isPXT;
			mode=flag;
			Flag="N";
			SharedPreferences sp = getSharedPreferences("User", MODE_PRIVATE);
			ScanBy = sp.getString("UserName", null);
			Device = sp.getString("Device", null);
		}

		@Override
		public void run() {
			Looper.prepare();
			Message mess = new Message();
			String mac = Shippingzc.getMacAddr();
			// A mode other than 0 or 1 leaves json null, and the handler then reports no
			// connection.
			if(mode==0){
				json=CommonMethods.GetPickingIntactCarton(InputStr,"GetPickingNidec",ScanBy,IsPXT);
			}else if(mode==1){
				json=CommonMethods.SavePickingIntactCarton(OperationNo,IsPXT,InputStr, ScanBy, Device, "UpdatePickingNidec",mac,"PDAPickingSplitCarton");
			}

			// arg1 is set, but the handler only tests whether json is null.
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

}
