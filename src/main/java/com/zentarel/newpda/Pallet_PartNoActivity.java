/*
 * Runs a warehouse receiving screen that records cartons of a package by part number. A package ID
 * is checked first; then part number, quantity times cartons, batch number, manufacturing date
 * and, for some packages, origin are entered in order. On each Enter key a worker thread calls a
 * CommonMethods server method, and a Handler on the UI thread reads the first JSON row's "Rows"
 * code to either show "Msg" or enable and focus the next field. The steps share the activity's
 * string fields (PKG_ID, ReceivingNo, PartNo, QTY, Ctns and others), which workers read when they
 * run, so each field must be set before its step starts. A "palletend" scan or a pallet-type
 * choice closes the package, and a popup list lets scanned cartons be removed one at a time or all
 * at once.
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
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.zentarel.Adapter.PNListAdapter;
import com.zentarel.Adapter.Pallet_PartNoAdapter;
import com.zentarel.Adapter.ScanListAdapter;
import com.zentarel.Common.CommonM;
import com.zentarel.Common.CommonMethods;
import com.zentarel.Entity.PackagePNEntity;
import com.zentarel.Entity.ScanedEntity;
import com.zentarel.View.AlwaysMarqueeTextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity registers itself as the click, key and focus listener for its widgets, so onClick,
 * onKey and onFocusChange each branch on the view id.
 */
@SuppressLint("DefaultLocale")
public class Pallet_PartNoActivity extends Activity implements OnClickListener,
		OnKeyListener, OnFocusChangeListener {

	public final static String Tag = "Pallet_PartNoActivity";
	private AQuery query;
	private LinearLayout Pallet_PartNo;
	private LinearLayout Layout_pallet_partno_Origin;
	/**
	 * Shows the carton total, the quantity multiplied by the carton count, or the raw quantity
	 * when the server supplies it directly.
	 */
	private AlwaysMarqueeTextView pallet_partno_allCountss;
	/**
	 * Pallet type codes, kept in the same order as the pallet labels shown in the chooser, so the
	 * chosen index S picks the matching code.
	 */
	List<String> PalletValue;

	private TextView tv_pallet_partno_PKG_ID, tv_pallet_partno_PN,
			tv_pallet_partno_BatchNo, tv_pallet_partno_Mfg;
	/**
	 * Read from the "User" shared preferences in addWidget; it is null when no UserName was
	 * stored. It is sent with every server call.
	 */
	String UserName = "";
	/**
	 * These fields are filled from the package-scan response and from the entry fields, and the
	 * worker threads read them when run() executes.
	 */
	String PKG_ID = "";
	String ReceivingNo = "";
	String Ctns = "";
	String HubCode = "";
	String Shipper = "";
	String InvoiceNo = "";
	String MaxCtns = "";
	String QTY = "";
	String PartNo = "";
	String BatchNo = "";
	String MfgDate = "";
	/**
	 * Caller tag from the opening intent. It decides whether a finished package returns to
	 * Receiving_ScanActivity or resets this screen.
	 */
	String Tags = "";
	String PLTSIZE ="";
	String Origin="";
	 String EndCustomer = "";
	/**
	 * Pallet-end value sent back to Receiving_ScanActivity: either the raw scanned text or the
	 * chosen pallet type code.
	 */
	String PalletEnd = "";
 
   
			
   /**
    * "Y" when the scanned package's EndCustomer matches the one code that shows the Origin row.
    * After the manufacturing date, "N" inserts at once and anything else asks for an origin.
    */
   String isNeedOrigin = "N";
	/**
	 * User and Device come from the intent. They are sent with each insert and passed back when
	 * returning to Receiving_ScanActivity.
	 */
	String User ="";
    String Device = "";
   Double count = 0.0;
	/**
	 * Popup toggles: true means the next show call builds and shows the popup, false means it
	 * dismisses it. boo belongs to the scan list and boos to the part-number list.
	 */
	boolean boo = true;
	boolean boos = true;
	    
	/**
	 * Both popups are built lazily and set to null on dismiss, so the next show rebuilds them with
	 * a fresh list.
	 */
	private PopupWindow popupWindow = null;
	private PopupWindow popupScanList = null;
	ScanListAdapter adapter = null;
	
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.i("Tag", Tag);
		// The window flags and the no-title feature are requested before setContentView;
		// requestWindowFeature throws if it is called after content is set.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pallet_partno);
		// addWidget creates query, so it must run before the package ID is written on the next
		// lines.
		addWidget();
		// The opening intent must carry a "Tag" extra, because equals is called on it directly.
		Tags = getIntent().getStringExtra("Tag");
		// Only when opened from Receiving_ScanActivity does the screen take the package, user,
		// device and pallet size from the intent and check the package right away.
		if (Tags.equals("Receiving_ScanActivity")) {
			PKG_ID = getIntent().getStringExtra("PKG");
			 User = getIntent().getStringExtra("User");
			    Device = getIntent().getStringExtra("Device");
			query.id(R.id.pallet_partno_PKG_ID).text(PKG_ID);
			PLTSIZE = getIntent().getStringExtra("PLTSIZE");
			// Pallet_PartNoThread is used as a Runnable inside a new Thread. Its Handler was
			// created here on the UI thread, so the result is handled there.
			Thread t = new Thread(new Pallet_PartNoThread("Receiving_PackagePN_Scan"));
			t.start(); 
		}

	}
	
	
		

	/**
	 * Wires the title back-tap, caches the field labels used for focus highlighting, registers
	 * Enter-key, focus and click listeners, and disables PN and QTY until a package is accepted.
	 */
	public void addWidget() {
		((TextView) findViewById(R.id.title))
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						// Hides the soft keyboard before leaving, so it does not stay open over
						// the previous screen.
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(view.getWindowToken(),
								InputMethodManager.HIDE_NOT_ALWAYS);
						onBackPressed();
					}
				});
		query = new AQuery(this);
		   tv_pallet_partno_PKG_ID = (TextView) findViewById(R.id.tv_pallet_partno_PKG_ID);
		   tv_pallet_partno_PN = (TextView) findViewById(R.id.tv_pallet_partno_PN);
		   tv_pallet_partno_BatchNo = (TextView) findViewById(R.id.tv_pallet_partno_BatchNo);
		   tv_pallet_partno_Mfg = (TextView) findViewById(R.id.tv_pallet_partno_Mfg);
		   query.id(R.id.pallet_partno_PKG_ID).getEditText().setOnFocusChangeListener(this);
		   query.id(R.id.pallet_partno_PN).getEditText().setOnFocusChangeListener(this);
		   query.id(R.id.pallet_partno_BatchNo).getEditText().setOnFocusChangeListener(this);
		   query.id(R.id.pallet_partno_Mfg).getEditText().setOnFocusChangeListener(this);
		SharedPreferences sp = getSharedPreferences("User", MODE_PRIVATE);
		UserName = sp.getString("UserName", null);
		Pallet_PartNo = (LinearLayout) findViewById(R.id.Pallet_PartNo);
		 Layout_pallet_partno_Origin = (LinearLayout) findViewById(R.id.Layout_pallet_partno_Origin);
		pallet_partno_allCountss = (AlwaysMarqueeTextView) findViewById(R.id.pallet_partno_allCount);
		setEnabled();

		// Every entry field, including the carton count and origin, routes Enter to onKey.
		query.id(R.id.pallet_partno_PKG_ID).getEditText().setOnKeyListener(this);
		query.id(R.id.pallet_partno_PN).getEditText().setOnKeyListener(this);
		query.id(R.id.pallet_partno_QTY).getEditText().setOnKeyListener(this);
		query.id(R.id.pallet_partno_QTY_s).getEditText().setOnKeyListener(this);
		query.id(R.id.pallet_partno_BatchNo).getEditText().setOnKeyListener(this);
		query.id(R.id.pallet_partno_Mfg).getEditText().setOnKeyListener(this);
		query.id(R.id.pallet_partno_Origin).getEditText().setOnKeyListener(this);
		query.id(R.id.pallet_partno_PN_s).clicked(this);
		query.id(R.id.pallet_partno_Origin_s).clicked(this);
		query.id(R.id.pallet_partno_scanCount).clicked(this);
		query.id(R.id.pallet_partno_palletend).clicked(this);
	}

	/**
	 * Shows a modal message. The positive button only closes it. The negative button plays the
	 * default ringtone for 1500 ms and then shows a new dialog from the same builder, so the
	 * message comes back.
	 */
	private void showNormalDialog(String Tips) {
		final AlertDialog.Builder normalDialog = new AlertDialog.Builder(this);
		normalDialog.setTitle("消息提示");
		normalDialog.setMessage(Tips);
		normalDialog.setPositiveButton("确定",new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		normalDialog.setNegativeButton("关闭",new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
				        Ringtone rt = RingtoneManager.getRingtone(getApplicationContext(), uri);
				        rt.play();
				        try {
							Thread.sleep(1500);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
				        rt.stop();
						// 显示
						normalDialog.show();
					}
				});
		// 显示
		normalDialog.show();
	}
	
	

	/**
	 * Acts only on Enter with ACTION_DOWN, so the matching key-up does not start a second request.
	 * It always returns false, so the key event still reaches the field's normal handling.
	 */
	@Override
	@SuppressLint("DefaultLocale")
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		int id = v.getId();
		if (KeyEvent.KEYCODE_ENTER == keyCode && event.getAction() == KeyEvent.ACTION_DOWN ){
			switch (id) {
			case R.id.pallet_partno_PKG_ID:
				// Rescanning the package ID runs the package check again with the new value.
				PKG_ID = query.id(R.id.pallet_partno_PKG_ID).getText()
						.toString().trim();
				Thread t1 = new Thread(new Pallet_PartNoThread("Receiving_PackagePN_Scan"));
				t1.start(); 
				break;
			case R.id.pallet_partno_PN:
				PartNo = query.id(R.id.pallet_partno_PN).getText().toString().trim();
				// Spaces are stripped so scanned codes with padding still match the server's part
				// numbers.
				PartNo = PartNo.replaceAll(" ", "");
				String part = "";
				// Only the first 9 characters are tested, the length of "palletend". For example,
				// "PALLETEND-01" becomes "PALLETEND" and ends the package, while "AB12345" goes to
				// the part-number lookup.
				if(PartNo.length()>9){
					part = PartNo.substring(0, 9);
				}else{
					part = PartNo;
				}
				if (!part.toLowerCase().contains("palletend")) {
					// With a part number given, PNListThread checks it against the package's list
					// and asks the server only when it is missing.
					Thread tp = new Thread(new PNListThread(PartNo));
					tp.start();
				}else{
					// The raw field text is read before clearText empties the field; swapping
					// these two lines would send an empty PalletEnd.
					PalletEnd = query.id(R.id.pallet_partno_PN).getText().toString();
					clearText();
					Thread tpall = new Thread(new Pallet_PartNoThread("Receiving_PackagePN_PackageEnd"));
					tpall.start();
				}
				break;
			case R.id.pallet_partno_QTY:
				QTY = query.id(R.id.pallet_partno_QTY).getText().toString()
						.trim();
				Ctns = query.id(R.id.pallet_partno_QTY_s).getText().toString()
						.trim();
				// With quantity "50" and cartons "2", count becomes 100.0 and is shown as "100.0"
				// before the server checks it. Otherwise the server is asked for the quantity
				// through GetQty_ByCheck.
				if (!QTY.equals("") && CommonM.isNumeric(QTY)
						&& CommonM.isNumeric(Ctns)) {
					count = Double.parseDouble(QTY)
							* Double.parseDouble(Ctns);
					pallet_partno_allCountss.setText("" + count);
					Thread t5 = new Thread(new Pallet_PartNoThread("Receiving_PackagePN_CheckQty"));
					t5.start(); 
				}else{
					Thread t5 = new Thread(new Pallet_PartNoThread("getReceiving_PackagePN_GetQty_ByCheck"));
					t5.start(); 
				}
				break;
			// Enter on the carton field repeats the total and the quantity check, but does nothing
			// unless both values are set.
			case R.id.pallet_partno_QTY_s:
				QTY = query.id(R.id.pallet_partno_QTY).getText().toString()
						.trim();
				Ctns = query.id(R.id.pallet_partno_QTY_s).getText().toString()
						.trim();
				// Both QTY and Ctns must be non-empty and numeric here.
				if (!QTY.equals("") && CommonM.isNumeric(QTY) && (!Ctns.equals("")) && CommonM.isNumeric(Ctns)) {
					count = Double.parseDouble(QTY)
							* Double.parseDouble(Ctns);
					pallet_partno_allCountss.setText("" + count);
					Thread t5 = new Thread(new Pallet_PartNoThread("Receiving_PackagePN_CheckQty"));
					t5.start(); 
				}
			
				break;
			case R.id.pallet_partno_BatchNo:
				BatchNo = query.id(R.id.pallet_partno_BatchNo).getText().toString().trim();
				// An empty batch skips the server: the GetBatchNos step only moves focus to the
				// manufacturing date. A non-empty batch is validated first.
				if (BatchNo.equals("")) {
					Thread t = new Thread(new Pallet_PartNoThread("Receiving_PackagePN_GetBatchNos"));
					t.start(); 
				}else{
				Thread t = new Thread(new Pallet_PartNoThread("Receiving_PackagePN_GetBatchNo"));
				t.start(); 
				}
				break;
			case R.id.pallet_partno_Mfg:
				MfgDate = query.id(R.id.pallet_partno_Mfg).getText().toString()
						.trim();
				// The receiving number on screen is set only by a successful package scan, so this
				// blocks insert attempts without an accepted package.
				if (!query.id(R.id.pallet_partno_RCV_NO).getText()
						.toString().trim().equals("")) {
					if (!MfgDate.equals("")) {
						Thread t7 = new Thread(new Pallet_PartNoThread("Receiving_PackagePN_GetMfgDate"));
						t7.start(); 
						
					}else{
						// With no date, an origin-required package goes to the Origin field and
						// any other goes straight to insert.
						if(isNeedOrigin.equals("Y")){
							Thread t = new Thread(new Pallet_PartNoThread("Receiving_PackagePN_NoMfgDate"));
							t.start();
						}else{
							Thread t15 = new Thread(new Pallet_PartNoThread("Receiving_PackagePN_Insert"));
							t15.start(); 
						}
					}
				} else {
					showNormalDialog(getResources().getString(R.string.again));
				}
				break;
			case R.id.pallet_partno_Origin:
				Origin = query.id(R.id.pallet_partno_Origin).getText().toString().trim();
				// An empty origin inserts with Origin left as "". A typed origin goes through the
				// GetOrigin step, which rereads the field and then inserts.
				if(!Origin.equals("")){
					Thread t5 = new Thread(new Pallet_PartNoThread("Receiving_PackagePN_GetOrigin"));
					t5.start(); 
				}else{
					Thread t15 = new Thread(new Pallet_PartNoThread("Receiving_PackagePN_Insert"));
					t15.start(); 
				}
				break;
			default:
				break;
			}
		} 
		
		return false;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.pallet_partno_PN_s:
			// The part-number chooser needs a package ID in the field. The no-argument
			// PNListThread shows the package's part numbers as a pick list.
			if (!query.id(R.id.pallet_partno_PKG_ID).getText().toString()
					.trim().equals("")) {
				Thread t = new Thread(new PNListThread());
				t.start(); 
			} else {
				showNormalDialog(getResources().getString(R.string.scan_PKG_ID));
			}
			break;
		case R.id.pallet_partno_Origin_s:
			Thread t6 = new Thread(new SelectOriginThread());
			t6.start();
			break;
		case R.id.pallet_partno_scanCount:
			if (!query.id(R.id.pallet_partno_PKG_ID).getText().toString()
					.trim().equals("")) {
				if (!query.id(R.id.pallet_partno_scanCount).getText()
						.toString().trim().equals("0")) {
					// The loading dialog is stored in mDialog before the worker starts, because
					// ScanListThread's handler dismisses it.
					mDialog = CommonM.addDialog(this,
							R.layout.loading_process_dialog_anim);
					Thread t = new Thread(new ScanListThread());
					t.start(); 
				} else {
					showNormalDialog(getResources().getString(R.string.scan_listSize));
				}
			} else {
				showNormalDialog(getResources().getString(R.string.scan_PKG_ID));
			}
			break;
		case R.id.pallet_partno_palletend:
			// Pallet types are fetched only once a package scan has filled PKG_ID, ReceivingNo and
			// HubCode.
			if (!PKG_ID.equals("") && !ReceivingNo.equals("") && !HubCode.equals("")) {
				Thread t = new Thread(new SelectPalletEndThread());
				t.start();
			} else {
				showNormalDialog(getResources().getString(R.string.aorb));
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Resets all state to the empty-package state; the caller's Tags stays, so a package scanned
	 * after a refused one still ends back on the screen that opened this one. isNeedOrigin becomes
	 * "" here, so it matches neither "Y" nor "N" until the next package scan sets it.
	 */
	public void clearall() {
		PKG_ID = "";
		ReceivingNo = "";
		Ctns = "";
		HubCode = "";
		Shipper = "";
		InvoiceNo = "";
		MaxCtns = "";
		QTY = "";
		PartNo = "";
		BatchNo = "";
		MfgDate = "";
		boo = true;
		boos = true;
		Origin = "";
		EndCustomer = "";
		isNeedOrigin = "";
			query.id(R.id.pallet_partno_RCV_NO).text("");
			query.id(R.id.pallet_partno_RCV_NO_s).text("");
			query.id(R.id.pallet_partno_PN).text("");
			query.id(R.id.pallet_partno_scanCount).text("0");
			query.id(R.id.pallet_partno_QTY).text("");
			query.id(R.id.pallet_partno_QTY_s).text(getResources().getString(R.string.one));
			pallet_partno_allCountss.setText("");
			query.id(R.id.pallet_partno_BatchNo).text("");
			query.id(R.id.pallet_partno_Mfg).text("");
			query.id(R.id.pallet_partno_Origin).text("");
			query.id(R.id.pallet_partno_PKG_ID).text("").getEditText().requestFocus();
	}
	
	/*
	 * 弹出列表显示 Scan的数据
	 */
	public void poputScanListShow(List<ScanedEntity> listString) {
		// Toggles the scanned-carton popup: it builds and shows it when boo is true, and dismisses
		// and drops it otherwise.
		if (boo) {
			setScanListView(listString);
			popupScanList.setFocusable(true);
			// The popup is centred on the root layout, which also sets its size in
			// setScanListView.
			popupScanList.showAtLocation(Pallet_PartNo, Gravity.CENTER, 0, 0);
			boo = false;
		} else {
			popupScanList.dismiss();
			popupScanList = null;
			boo = true;
		}

	}

	/*
	 * 弹出列表显示 PartNo的数据
	 */
	public void poputWindowShow(List<String> listString) {
		if (boos) {
			setDialogView(listString);
			popupWindow.setFocusable(true);
			popupWindow.showAtLocation(Pallet_PartNo, Gravity.CENTER, 0, 0);
			boos = false;
		} else {
			popupWindow.dismiss();
			popupWindow = null;
			boos = true;
		}
	}

	// Scan的弹出框
	@SuppressLint("InlinedApi")
	public void setScanListView( final List<ScanedEntity> listString) {
		// The popup is built only when none exists. It takes 9/10 of the root width and half its
		// height; a 480×800 root gives 432×400. Sizes are read at call time.
		if (popupScanList == null) {
			int w = Pallet_PartNo.getWidth();
			int h = Pallet_PartNo.getHeight();

			View view = LayoutInflater.from(this).inflate(R.layout.scanlist,
					null);
			TextView back = (TextView) view
					.findViewById(R.id.pallet_partno_sacnlist_back);
			back.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (popupScanList.isShowing()) {
						popupScanList.dismiss();
						popupScanList = null;
						boo = true;

					}
				}
			});

			ListView list = (ListView) view.findViewById(R.id.Scan_list);

			 adapter = new ScanListAdapter(this, listString);
			list.setAdapter(adapter);
			popupScanList = new PopupWindow(view, w * 9 / 10, h / 2);
			list.setOnItemClickListener(new OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View itemView,
						int position, long id) {
					// Resets singlestate so it matches the dialog's preselected first choice,
					// "Remove", even if the user confirms without tapping a choice.
					singlestate = true;
					DeletDialog( listString.get(position));
					
				}
			});
		}
		// If a popup is already showing, this call closes it and resets the toggle instead of
		// showing it again.
		if (popupScanList.isShowing()) {
			popupScanList.dismiss();
			popupScanList = null;
			boo = true;

		}
	}
	
	/**
	 * Index of the chosen pallet type. Each dialog starts it at 0, the choice it preselects.
	 */
	int S = 0;
	
	 boolean singlestate = true;
	/**
	 * Asks whether to remove the tapped carton or all cartons of the package. Confirming calls
	 * newThread(0, row number) or newThread(1, ""), and cancelling also closes the scan list.
	 */
	public void DeletDialog( final ScanedEntity scan){
		
		new AlertDialog.Builder(Pallet_PartNoActivity.this)
         .setTitle("Tip")
         .setIcon(android.R.drawable.ic_dialog_info)
         .setSingleChoiceItems(new String[]{"Remove","Remove All"}, 0, 
           new DialogInterface.OnClickListener() {
            
            @Override
        	public void onClick(DialogInterface dialog, int which) {
        		if(which==0){
        			singlestate = true;
        		}else if(which==1){
        			singlestate = false;
        		}
        	}
         }
     )
     .setPositiveButton(  "确定", 
    		 new DialogInterface.OnClickListener() {
                 public void onClick(DialogInterface dialog, int which) {
                 	if(singlestate){
                 		newThread(0,scan.getRowNo());
                 	}else{
                 		newThread(1,"");
                 	}
                 }
             }
         ) 
     .setNegativeButton("取消",
      new DialogInterface.OnClickListener() {
       
       @Override
       public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (popupScanList.isShowing()) {
			popupScanList.dismiss();
			popupScanList = null;
			boo = true;

		}
       }
      }     
     ).show();
		
	}

	/**
	 * Mode 0 removes one row by its id and mode 1 removes all rows of the package; any other value
	 * starts nothing.
	 */
	public void newThread(int i, String rowid) {
		if (i == 0) {
			Thread t4 = new Thread(new RemoveThread(i, rowid));
			t4.start();
		} else if (i == 1) {
			Thread t4 = new Thread(new RemoveThread(i));
			t4.start();
		}
	}
	
 

	@SuppressLint("InlinedApi")
	public void setDialogView(final List<String> listString) {
		// Builds the part-number popup the same way as the scan list: 2/3 of the root width with
		// height wrapping the list.
		if (popupWindow == null) {
			int w = Pallet_PartNo.getWidth();
			int h = Pallet_PartNo.getHeight();

			View view = LayoutInflater.from(this).inflate(R.layout.list, null);

			ListView list = (ListView) view.findViewById(R.id.PN_list);
			list.clearFocus();

			PNListAdapter adapter = new PNListAdapter(this, listString);
			list.setAdapter(adapter);
			popupWindow = new PopupWindow(view, w * 2 / 3,
					LayoutParams.WRAP_CONTENT);
			list.setOnItemClickListener(new OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View itemView,
						int position, long id) {
					// Picking a part number fills the field, stores PartNo and opens the quantity
					// step, skipping the server part-number check.
					query.id(R.id.pallet_partno_PN).text(listString.get(position));
					PartNo = query.id(R.id.pallet_partno_PN).getText().toString().trim();
					query.id(R.id.pallet_partno_QTY).enabled(true).getEditText().requestFocus();
					popupWindow.dismiss();
					boos = true;
					popupWindow = null;

				}
			});
			popupWindow.setFocusable(true);
		}
		if (popupWindow.isShowing()) {
			popupWindow.dismiss();
			boos = true;
			popupWindow = null;

		}
	}

	/**
	 * Turns off the part-number and quantity fields. Each step's handler turns the next field back
	 * on.
	 */
	public void setEnabled() {
		 query.id(R.id.pallet_partno_PN).enabled(false);
		 query.id(R.id.pallet_partno_QTY).enabled(false);

	}

	
	/**
	 * Empties the per-carton fields and resets the carton count to R.string.one. The Origin field
	 * and the state strings keep their values.
	 */
	public void clearText(){
		query.id(R.id.pallet_partno_PN).text("");
		query.id(R.id.pallet_partno_QTY).text("");
		query.id(R.id.pallet_partno_BatchNo).text("");
		query.id(R.id.pallet_partno_Mfg).text("");
		query.id(R.id.pallet_partno_QTY_s).text(getResources().getString(R.string.one));
	}
	
	/**
	 * Shows pallet labels with the first one preselected, so S starts at 0. For example, with
	 * PalletText "Small,Large" and PalletType "S1,L1", choosing "Large" sets S to 1 and PalletEnd
	 * to "L1".
	 */
	public void SelectPalletEnd( String[] Pallet) {
		S = 0;
		 	new AlertDialog.Builder(Pallet_PartNoActivity.this)
	                .setTitle("Tip")
	                .setIcon(android.R.drawable.ic_dialog_info)
	                .setSingleChoiceItems(Pallet, 0, 
	                    new DialogInterface.OnClickListener() {
	                     
	                     @Override
	                    public void onClick(DialogInterface dialog, int which) {
	                     S=which;
	                    }
	                }
	            )
	            .setPositiveButton( getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {  
	               
	             @Override  
	            public void onClick(DialogInterface dialog, int which) {  
	            	PalletEnd=PalletValue.get(S);
	            	Thread t14 = new Thread(new Pallet_PartNoThread("Receiving_PackagePN_PackageEnd"));
    				t14.start(); 
	                }  
	                }
	            )  
	            .setNegativeButton(getResources().getString(R.string.cancel),
	             new DialogInterface.OnClickListener() {
	              
	              @Override
	              public void onClick(DialogInterface dialog, int which) {
	               dialog.dismiss();
	              }
	             }     
	            )  
	            .show();  
	}
  
	/**
	 * One worker for all receiving steps, chosen by MName. run() makes the server call off the UI
	 * thread and stores the result, then the handler, created with the object on the UI thread,
	 * applies it to the screen.
	 */
	public class Pallet_PartNoThread extends Thread {

		private JSONArray json = null;
		List<PackagePNEntity> packageList;
		List<ScanedEntity> ScanList;
		private String MName;

		public Pallet_PartNoThread(String MName) {
			this.MName = MName;
		}

		@SuppressLint("HandlerLeak")
		Handler handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {

				// Each step fills only one of the three results, so a null from that step's server
				// call leads here. The steps that make no call set an empty JSONArray so they
				// always pass.
				if (json == null && packageList == null && ScanList == null) {
					Toast.makeText(Pallet_PartNoActivity.this, getResources().getString(R.string.No_Internet),
							Toast.LENGTH_SHORT).show();

				} else {
					if (MName.equals("Receiving_PackagePN_Scan")) {
						try {
							// The first row carries the outcome: Rows 0 means refused with Msg,
							// and Rows 1 means accepted with the package's details.
							JSONObject strObject = json.getJSONObject(0);
							int rows = strObject.getInt("Rows");
							if (rows == 0) {
								showNormalDialog(strObject.getString("Msg"));
								clearall();
								query.id(R.id.pallet_partno_PKG_ID).getEditText().requestFocus();
							} else if (rows == 1) {
								ReceivingNo = strObject.getString("ReceivingNo");
								Ctns = strObject.getString("Ctns");
								HubCode = strObject.getString("HubCode");
								Shipper = strObject.getString("Shipper");
								InvoiceNo = strObject.getString("InvoiceNo");
								MaxCtns = strObject.getString("MaxCtns");
								EndCustomer = strObject.getString("EndCustomer");
								// Only this EndCustomer code makes the Origin row visible and the
								// origin step required.
								if(EndCustomer.equals("C00408")){
									Layout_pallet_partno_Origin.setVisibility(View.VISIBLE);
									isNeedOrigin = "Y";
								}else{
									isNeedOrigin = "N";
									Layout_pallet_partno_Origin.setVisibility(View.GONE);
								}
								// The scan count shows the server's Ctns, the cartons already
								// recorded, and RCV_NO_s shows MaxCtns.
								query.id(R.id.pallet_partno_scanCount).text(Ctns);
								query.id(R.id.pallet_partno_RCV_NO).text(ReceivingNo);
								query.id(R.id.pallet_partno_RCV_NO_s).text(MaxCtns);
								query.id(R.id.pallet_partno_PN).enabled(true).getEditText().requestFocus();
								// After acceptance the package's part-number list is loaded into
								// the list view.
								Thread t5 = new Thread(new Pallet_PartNoThread("Receiving_PackagePN_GetPNList"));
								t5.start();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else if (MName.equals("Receiving_PackagePN_ScanedList")) {
						if (ScanList != null) {
							query.id(R.id.pallet_partno_scanCount).text("" + ScanList.size());
						}else{
							query.id(R.id.pallet_partno_scanCount).text("0");
						}
						
						Thread t5 = new Thread(new Pallet_PartNoThread("Receiving_PackagePN_GetPNList"));
						t5.start();
					}  else if (MName.equals("Receiving_PackagePN_GetPNList")) {

						// packageList is non-null here, because a null list with no other result
						// is caught above. An empty list leaves the previous adapter.
						if (packageList.size() > 0) {
							Pallet_PartNoAdapter adapter = new Pallet_PartNoAdapter(Pallet_PartNoActivity.this, packageList);
							query.id(R.id.pallet_partno_PNList).adapter(adapter);

						}
					} else if (MName.equals("Receiving_PackagePN_GetPartNo")) {
						try {
							JSONObject strObject = json.getJSONObject(0);
							// Rows 0 shows Msg, 1 confirms the part number, -1 opens the
							// abnormal-handling view, and 100 also returns quantity and batch and
							// jumps to the manufacturing date.
							if (strObject.getInt("Rows") == 0) {
								showNormalDialog(strObject.getString("Msg"));
								query.id(R.id.pallet_partno_PN).getEditText().requestFocus();
							} else if (strObject.getInt("Rows") == 1) {
								PartNo = strObject.getString("PartNo");
								query.id(R.id.pallet_partno_PN).text(strObject.getString("PartNo"));
								query.id(R.id.pallet_partno_QTY).enabled(true).getEditText().requestFocus();
							} else if (strObject.getInt("Rows") == -1) {

								   // Builds the parameters as comma-joined values, for example
								   // "R01,PK9,PN7,INV3" for receiving number, package, part number
								   // and invoice.
								   String paramete =ReceivingNo+","+PKG_ID+","+PartNo+","+InvoiceNo;
								   AbnormalAcitivity Abnormal = new AbnormalAcitivity(Pallet_PartNoActivity.this,
									"Receiving_PackagePN_GetPartNo",paramete,Pallet_PartNo);
									Abnormal.onCreate();
								
							}else if(strObject.getInt("Rows") == 100){
								query.id(R.id.pallet_partno_PN).text(strObject.getString("PartNo"));
								PartNo = strObject.getString("PartNo");
								query.id(R.id.pallet_partno_QTY).text(strObject.getString("Qty"));
								QTY = strObject.getString("Qty");
								// The carton count is read from the field, and the total shows the
								// server's quantity as returned, without multiplying.
								Ctns = query.id(R.id.pallet_partno_QTY_s).getText()
										.toString().trim();
								pallet_partno_allCountss.setText(""+QTY);
								query.id(R.id.pallet_partno_BatchNo).text(strObject.getString("BatchNo"));
								BatchNo = strObject.getString("BatchNo");
								query.id(R.id.pallet_partno_Mfg).enabled(true).getEditText().requestFocus();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else if(MName.equals("Receiving_PackagePN_CheckQty")){
						try {
							JSONObject strObject = json.getJSONObject(0);
							// Rows 0 keeps focus on the quantity, 1 moves to the batch, and -1
							// shows Msg and re-enables the quantity field.
							int row = strObject.getInt("Rows");
							if (row== 0) {
								showNormalDialog(strObject.getString("Msg"));
								query.id(R.id.pallet_partno_QTY).getEditText().requestFocus();
							}else if(row==1){
								query.id(R.id.pallet_partno_BatchNo).enabled(true).getEditText().requestFocus();
							}else if(row ==-1){
								showNormalDialog(strObject.getString("Msg"));
								query.id(R.id.pallet_partno_QTY).enabled(true).getEditText().requestFocus();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}else if(MName.equals("getReceiving_PackagePN_GetQty_ByCheck")){
						try {
							JSONObject strObject = json.getJSONObject(0);
							int row = strObject.getInt("Rows");
							if (row== 0) {
								showNormalDialog(strObject.getString("Msg"));
								query.id(R.id.pallet_partno_QTY).getEditText().requestFocus();
							}else if(row==1){
								query.id(R.id.pallet_partno_QTY).text(strObject.getString("Qty"));
								QTY = strObject.getString("Qty");
								// The total uses the quantity from the server times the carton
								// field read on Enter. It is only computed when the carton value
								// is numeric.
								if (!Ctns.equals("") && CommonM.isNumeric(Ctns)) {
									count = Double.parseDouble(QTY)
											* Double.parseDouble(Ctns);
									pallet_partno_allCountss.setText("" + count);
								}
								query.id(R.id.pallet_partno_BatchNo).enabled(true).getEditText().requestFocus();
							}else if(row ==-1){
								showNormalDialog(strObject.getString("Msg"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}else if (MName.equals("Receiving_PackagePN_GetBatchNo")) {
						try {
							JSONObject strObject = json.getJSONObject(0);
							int row = strObject.getInt("Rows");
							// Rows 1 replaces the typed batch with the server's value before
							// moving on.
							if (row == 0) {
								showNormalDialog(strObject.getString("Msg"));
								query.id(R.id.pallet_partno_BatchNo).getEditText().requestFocus();
							} else if (row == 1) {
								query.id(R.id.pallet_partno_BatchNo).text(strObject.getString("BatchNo"));
								BatchNo = strObject.getString("BatchNo");
								query.id(R.id.pallet_partno_Mfg).enabled(true).getEditText().requestFocus();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else if (MName.equals("Receiving_PackagePN_GetMfgDate")) {

						try {
							JSONObject strObject = json.getJSONObject(0);
							int row = strObject.getInt("Rows");
							if (row == 0) {
								showNormalDialog(strObject.getString("Msg"));
								query.id(R.id.pallet_partno_Mfg).getEditText().requestFocus();
							} else if (row == 1) {
								query.id(R.id.pallet_partno_Mfg).text(strObject.getString("MfgDate"));
								MfgDate = strObject.getString("MfgDate");
								// "N" inserts right away. "Y" moves to the Origin field, so the
								// insert waits for the origin step.
								if(isNeedOrigin.equals("N")){
									Thread t5 = new Thread(new Pallet_PartNoThread("Receiving_PackagePN_Insert"));
									t5.start();
								}else{
									query.id(R.id.pallet_partno_Origin).enabled(true).getEditText().requestFocus();
								}
							
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					} else if (MName.equals("Receiving_PackagePN_Insert")) {

						try {
							JSONObject strObject = json.getJSONObject(0);
							int row = strObject.getInt("Rows");
							if (row == 0) {
								showNormalDialog(strObject.getString("Msg"));
								query.id(R.id.pallet_partno_Mfg).getEditText().requestFocus();
							} else if (row == 1) {
								Toast.makeText(Pallet_PartNoActivity.this, strObject.getString("Result"), Toast.LENGTH_SHORT).show();
								// ScannedCtns is the package's new carton count. The fields are
								// cleared and disabled, then PN is re-enabled so the next carton
								// starts at the part number.
								query.id(R.id.pallet_partno_scanCount).text(strObject.getString("ScannedCtns"));
								clearText();
								setEnabled();
								query.id(R.id.pallet_partno_PN).enabled(true).getEditText().requestFocus();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					
					} else if (MName.equals("Receiving_PackagePN_GetOrigin")) {
                     

						// The GetOrigin step makes no server call: the origin is reread from the
						// field here and the insert follows.
						Origin = query.id(R.id.pallet_partno_Origin).getText().toString().trim();
					
							Thread t5 = new Thread(new Pallet_PartNoThread("Receiving_PackagePN_Insert"));
							t5.start();
						
					
					} else if (MName.equals("Receiving_PackagePN_PackageEnd")) {
						try {
							JSONObject strObject = json.getJSONObject(0);
							int row = strObject.getInt("Rows");
							if(row==0){
								showNormalDialog(strObject.getString("Msg"));
								query.id(R.id.pallet_partno_PN).getEditText().requestFocus();
							}else if(row==1){
								Toast.makeText(Pallet_PartNoActivity.this, strObject.getString("Result"), Toast.LENGTH_SHORT).show();
								// On success the screen returns to Receiving_ScanActivity with the
								// pallet size, pallet end, package, user and device, and finishes.
								// Otherwise it empties the list and resets for a new package.
								if (Tags.equals("Receiving_ScanActivity")) {
									Intent intent = new Intent();
									intent.setClass(Pallet_PartNoActivity.this,Receiving_ScanActivity.class);
									intent.putExtra("PLTSIZE",PLTSIZE);
									intent.putExtra("PalletEnd", PalletEnd);
									intent.putExtra("Tag", "Pallet_PartNoActivity");
									intent.putExtra("PKG", PKG_ID);
									intent.putExtra("User", User);
									intent.putExtra("Device",Device);
									startActivity(intent);
									finish();
								}else{
									setEnabled();
									query.id(R.id.pallet_partno_PKG_ID).enabled(true).getEditText().requestFocus();
									packageList = new ArrayList<PackagePNEntity>();
									Pallet_PartNoAdapter adapter = new Pallet_PartNoAdapter(Pallet_PartNoActivity.this, packageList);
									query.id(R.id.pallet_partno_PNList).adapter(adapter);
									clearall();
								}
							}
							
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else if (MName.equals("Receiving_PackagePN_GetBatchNos")) {
						// The GetBatchNos and NoMfgDate steps carry no data and only move focus.
						query.id(R.id.pallet_partno_Mfg).enabled(true).getEditText().requestFocus();
					} else if (MName.equals("Receiving_PackagePN_NoMfgDate")) {
						query.id(R.id.pallet_partno_Origin).enabled(true).getEditText().requestFocus();
					}
					
					
				}

			}
		};

		@Override
		public void run() {

			// Each worker runs on a fresh thread, so prepare is called once per thread. The
			// message goes to the handler bound to the UI looper, and the loop is then quit.
			Looper.prepare(); 
			Message mes = new Message();
			// An MName that matches no branch leaves every result null, which the handler reports
			// as no connection.
			if (MName.equals("Receiving_PackagePN_Scan")) {
				json = CommonMethods
						.getReceiving_PackagePN_Scan(PKG_ID, UserName);
			  }else if (MName.equals("Receiving_PackagePN_ScanedList")) {
				ScanList = CommonMethods
						.getReceiving_PackagePN_ScanedList(ReceivingNo, PKG_ID, UserName);
			}else if (MName.equals("Receiving_PackagePN_GetPNList")) {
					packageList = CommonMethods
							.getReceiving_PackagePN_GetPNList(ReceivingNo, InvoiceNo);
				}else if (MName.equals("Receiving_PackagePN_GetPartNo")) {
				json = CommonMethods.getReceiving_PackagePN_GetPartNo_ByCheck(
						Shipper, HubCode, PartNo, ReceivingNo, InvoiceNo, PKG_ID, UserName);
			} else if (MName.equals("Receiving_PackagePN_CheckQty")) {
				json = CommonMethods
						.getReceiving_PackagePN_CheckQty(count+"", ReceivingNo, InvoiceNo, PKG_ID,PartNo,UserName);
			}else if (MName.equals("Receiving_PackagePN_GetBatchNo")) {
				// The same server call validates batch numbers with type 2 and manufacturing dates
				// with type 3.
				json = CommonMethods.getReceiving_PackagePN_GetPartNo(
						Shipper, HubCode, BatchNo, 2);
			}else if (MName.equals("getReceiving_PackagePN_GetQty_ByCheck")) {
				json = CommonMethods.getReceiving_PackagePN_GetQty_ByCheck(
						Shipper, HubCode, QTY,Ctns, ReceivingNo, InvoiceNo, PKG_ID,PartNo,UserName);
			}else if (MName.equals("Receiving_PackagePN_GetMfgDate")) {
				json = CommonMethods.getReceiving_PackagePN_GetPartNo(
						Shipper, HubCode, MfgDate, 3);
			} else if (MName.equals("Receiving_PackagePN_Insert")) {
				// The device MAC address from Shippingzc is sent with the insert along with User
				// and Device.
				String mac = Shippingzc.getMacAddr();
				json = CommonMethods.getReceiving_PackagePN_Insert(
						ReceivingNo, PKG_ID, PartNo, QTY, Ctns, BatchNo,
						MfgDate, UserName,Origin,User,Device,mac);
			}else if (MName.equals("Receiving_PackagePN_PackageEnd")) {
				json = CommonMethods.getReceiving_PackagePN_PackageEnd(ReceivingNo, PKG_ID, UserName);
			}else if (MName.equals("Receiving_PackagePN_GetBatchNos")) {
				json = new JSONArray();
			}else if (MName.equals("Receiving_PackagePN_NoMfgDate")) {
				json = new JSONArray();
			}else if (MName.equals("Receiving_PackagePN_GetOrigin")) {
				json = new JSONArray();
			} 

			// The message is empty; it only signals the handler to read the result fields set
			// above.
			handler.sendMessage(mes);
			Looper.myLooper().quit();
		}

		
	}
	
	/**
	 * Fetches pallet types for HubCode. Rows 1 splits PalletText and PalletType on commas into
	 * matching lists and opens the chooser; any other Rows shows Msg.
	 */
	public class SelectPalletEndThread extends Thread {

		private JSONArray json = null;
		
		@SuppressLint("HandlerLeak")
		Handler handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {

				if (json != null) {
					try {
						JSONObject strObject = json.getJSONObject(0);
						  if(strObject.getInt("Rows") == 1){
							  
							  String[] pallet = strObject.getString("PalletText").split(",");
							  PalletValue = Arrays.asList(strObject.getString("PalletType").split(","));
							 SelectPalletEnd(pallet); 
						  }else{
							  Toast.makeText(Pallet_PartNoActivity.this, strObject.getString("Msg"), Toast.LENGTH_SHORT).show();
						  }
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else{
					Toast.makeText(Pallet_PartNoActivity.this, getResources().getString(R.string.No_Internet), Toast.LENGTH_SHORT).show();
				}

			}
		};

		@Override
		public void run() {

			Looper.prepare(); 
			Message mess = new Message();
			json =  CommonMethods.getReceiving_PackagePN_PalletType(HubCode);
            handler.sendMessage(mess);
			Looper.myLooper().quit();
		}

	}

	/**
	 * Loads the package's scanned cartons into the removal popup, but only when ReceivingNo and
	 * InvoiceNo are set; otherwise the result stays null and a no-connection toast appears.
	 */
	public class ScanListThread extends Thread {

		private List<ScanedEntity> listString = null;

		@SuppressLint("HandlerLeak")
		Handler handlers = new Handler() {

			@Override
			public void handleMessage(Message msg) {

				if (listString != null) {
					poputScanListShow(listString);
				} else {
					Toast.makeText(Pallet_PartNoActivity.this,
							getResources().getString(R.string.No_Internet),
							Toast.LENGTH_SHORT).show();
				}
				// The loading dialog is closed on every outcome, so it cannot stay on screen.
				if(mDialog.isShowing()){
					mDialog.dismiss();
				}
			}
		};

		@Override
		public void run() {

			Looper.prepare(); 
			Message mess = new Message();
			if (!ReceivingNo.equals("") && !InvoiceNo.equals(""))
				listString = CommonMethods.getReceiving_PackagePN_ScanedList(ReceivingNo, PKG_ID, UserName);
			handlers.sendMessage(mess);
			Looper.myLooper().quit();
		}

	}

	/**
	 * Without a part number it shows the package's list as a chooser. With one, it checks
	 * membership: found moves to quantity, missing asks the server, and an empty list leaves focus
	 * on PN.
	 */
	public class PNListThread extends Thread {

		private List<String> listString = null;
		 private String Pn = "";
		public PNListThread(){}
		public PNListThread(String PN){
			this.Pn=PN;
		}
		@SuppressLint("HandlerLeak")
		Handler handlers = new Handler() {

			@Override
			public void handleMessage(Message msg) {

				if (listString != null) {
					if(Pn.equals("")){
						String[] pnArr = new String[listString.size()];
						listString.toArray(pnArr);
						new AlertDialog.Builder(Pallet_PartNoActivity.this).setTitle("Pallet PartNo")
						          .setItems(pnArr, new DialogInterface.OnClickListener() {        
						              @Override
						              public void onClick(DialogInterface dialog, int which) {           
						            	  query.id(R.id.pallet_partno_PN).text(listString.get(which));
						                  PartNo = query.id(R.id.pallet_partno_PN).getText().toString().trim();
						                  query.id(R.id.pallet_partno_QTY).enabled(true).getEditText().requestFocus();
						              }
						          }).show();
					}else{
						if(listString.size()>0){
							boolean state = false;
							// For example, with list ["A1","B2"] and Pn "B2", state becomes true
							// and the quantity field opens without a server call.
							for(int i =0;i<listString.size();i++){
								if(Pn.equals(listString.get(i))){
									state =true;
								}
							}
							if(state){
								query.id(R.id.pallet_partno_QTY).enabled(true).getEditText().requestFocus();
							}else{
								Thread t5 = new Thread(new Pallet_PartNoThread("Receiving_PackagePN_GetPartNo"));
								t5.start();
							}
						}else{
							query.id(R.id.pallet_partno_PN).enabled(true).getEditText().requestFocus();
						}
					}
					
				} else {
					showNormalDialog(getResources().getString(R.string.No_Internet));
				}
			}
		};

		@Override
		public void run() {

			Looper.prepare(); 
			Message mess = new Message();
			if (!ReceivingNo.equals("") && !InvoiceNo.equals(""))
				listString = CommonMethods.getReceiving_PackagePN_PNList(ReceivingNo, InvoiceNo);
			handlers.sendMessage(mess);
			Looper.myLooper().quit();
		}

	}
	
	/**
	 * Does no background work: the message only brings up a fixed origin chooser on the UI thread,
	 * and a choice runs the GetOrigin step, which leads to insert.
	 */
	@SuppressLint("HandlerLeak")
	public class SelectOriginThread extends Thread {

		Handler handlers = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				final String[] contury ={"US","DE"};
			
				new AlertDialog.Builder(Pallet_PartNoActivity.this).setTitle("Origin")
				           .setItems(contury, new DialogInterface.OnClickListener() {           
				              @Override
				             public void onClick(DialogInterface dialog, int which) {           
				            	  query.id(R.id.pallet_partno_Origin).text(contury[which]);
				            	  Origin =contury[which];
				            	  Thread t5 = new Thread(new Pallet_PartNoThread("Receiving_PackagePN_GetOrigin"));
		                          t5.start();
				              }
				           }).show();

	
			}
		};

		@Override
		public void run() {

			Looper.prepare(); 
			Message mess = new Message();
		
			handlers.sendMessage(mess);
			Looper.myLooper().quit();
		}

	}
	
	
	/**
	 * Mode 0 removes one scanned row by RowID and mode 1 removes all of the package's rows. Both
	 * update the scan count from ScannedCtns on Rows 1.
	 */
	public class RemoveThread extends Thread {

		private int i;
		private String RowID;
		JSONArray json = null;
		public RemoveThread(int i) {
			this.i = i;
		}
		public RemoveThread(int i, String RowID) {
			this.i = i;
			this.RowID = RowID;
		}

		@SuppressLint("HandlerLeak")  
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (json != null) {
					if (i == 0) {
						try {
							JSONObject strObject = json.getJSONObject(0);
							int row = strObject.getInt("Rows");
							if (row == 0) {
								Toast.makeText(Pallet_PartNoActivity.this, strObject.getString("Msg"), Toast.LENGTH_SHORT).show();
							} else if (row == 1) {
								Toast.makeText(Pallet_PartNoActivity.this, strObject.getString("Result"), Toast.LENGTH_SHORT).show();
								query.id(R.id.pallet_partno_scanCount).text(strObject.getString("ScannedCtns")); 
							} 
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else if (i == 1) {
						try {
							JSONObject strObject = json.getJSONObject(0);
							int row = strObject.getInt("Rows");
							if (row == 0) {
								Toast.makeText(Pallet_PartNoActivity.this, strObject.getString("Msg"), Toast.LENGTH_SHORT).show();
							} else if (row == 1) {
								Toast.makeText(Pallet_PartNoActivity.this, strObject.getString("Result"), Toast.LENGTH_SHORT).show();
								query.id(R.id.pallet_partno_scanCount).text(strObject.getString("ScannedCtns")); 
							} 
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				} else {
					Toast.makeText(Pallet_PartNoActivity.this, getResources().getString(R.string.RemoveError), Toast.LENGTH_SHORT).show();

				}
				// The scan list is closed after any removal, so reopening it fetches the updated
				// list.
				if (popupScanList.isShowing()) {
					popupScanList.dismiss();
					popupScanList = null;
					boo = true;
				}

			}
		};

		@Override
		public void run() {

			Looper.prepare(); 
			Message mes = new Message();
			if (i == 0) {
				json = CommonMethods.getReceiving_PackagePN_RemoveOne(RowID,ReceivingNo, PKG_ID, UserName);

			} else if (i == 1) {
				json = CommonMethods.getReceiving_PackagePN_RemoveAll(ReceivingNo, PKG_ID, UserName);
			}

			handler.sendMessage(mes);
			Looper.myLooper().quit();
		}

	}

	/**
	 * Loading dialog shown while ScanListThread fetches the scanned cartons.
	 */
	Dialog mDialog;

	/**
	 * When one of the four registered fields gains focus, the prompt text changes and only that
	 * field's label is marked selected.
	 */
	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		switch (view.getId()) {
		case R.id.pallet_partno_PKG_ID:
			if (hasFocus) {
				query.id(R.id.receiving_scan_tips).text("請掃描PKG ID");
				tv_pallet_partno_PKG_ID.setSelected(true);
				tv_pallet_partno_PN.setSelected(false);
				tv_pallet_partno_BatchNo.setSelected(false);
				tv_pallet_partno_Mfg.setSelected(false);
			}
			break;
		case R.id.pallet_partno_PN:
			if (hasFocus) {
				query.id(R.id.receiving_scan_tips).text("請掃描PN");
				tv_pallet_partno_PKG_ID.setSelected(false);
				tv_pallet_partno_PN.setSelected(true);
				tv_pallet_partno_BatchNo.setSelected(false);
				tv_pallet_partno_Mfg.setSelected(false);
			}
			break;
		case R.id.pallet_partno_BatchNo:
			if (hasFocus) {
				query.id(R.id.receiving_scan_tips).text("請掃描BatchNo");
				tv_pallet_partno_PKG_ID.setSelected(false);
				tv_pallet_partno_PN.setSelected(false);
				tv_pallet_partno_BatchNo.setSelected(true);
				tv_pallet_partno_Mfg.setSelected(false);
			}
			break;
		case R.id.pallet_partno_Mfg:
			if (hasFocus) {
				query.id(R.id.receiving_scan_tips).text("請掃描MFG");
				tv_pallet_partno_PKG_ID.setSelected(false);
				tv_pallet_partno_PN.setSelected(false);
				tv_pallet_partno_BatchNo.setSelected(false);
				tv_pallet_partno_Mfg.setSelected(true);
			}
			break;
		default:
			break;
		}

	}
	
}
