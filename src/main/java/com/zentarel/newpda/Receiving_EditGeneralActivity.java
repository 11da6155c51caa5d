/*
 * Runs a receiving form where the operator scans user, device, package ID, pallet size, pallet
 * type and target location, confirming each with Enter. onKey turns each Enter into a server
 * lookup run by a worker object, and that object's Handler, built on the UI thread, applies the
 * JSON reply. Mode 0 (package scan) fills the form and caches the receiving number and collect
 * flag, modes 1 and 3 look up pallet type and size, and mode 2 submits the bin move from values
 * onKey caches in activity fields. The steps depend on each other: the pallet and submit steps
 * need ReceivingNos from a successful package scan. When the activity is started with Tag extra
 * "Pallet_PartNoActivity", onCreate replays the package scan from the extras.
 */
package com.zentarel.newpda;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnKeyListener;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.zentarel.Common.CommonM;
import com.zentarel.Common.CommonMethods;
import com.zentarel.Model.ProjectActionModel;
import com.zentarel.util.ProjectActionAsyncTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.zentarel.Common.Common;

public class Receiving_EditGeneralActivity extends Activity implements
		OnClickListener, OnKeyListener, OnFocusChangeListener {
	public static final String Tag = "Receiving_EditGeneralActivity";
	private AQuery query;
	private Dialog mDialog;
	/**
	 * ReceivingNos is filled by a successful mode 0 reply; the other cached values are copied from
	 * the form when To_Loc is entered. The pallet lookups and the submit read them, and
	 * setReceiving_PackingBin_UpdateBinNo empties them after a successful submit.
	 */
	private String ReceivingNos = "";
	private String PalletSizes = "";
	private String BinNos = "";
	private String BinNoFroms = "";
	private String PackageIDs = "";
	private String PalletTypes = "";
	/**
	 * Loaded from preferences, then overwritten by a user scan and by the submit constructor of
	 * Receiving_ScanThread. It is sent with the submit and recorded as the trace operator.
	 */
	private String UserName = "";
	/**
	 * Set from the mode 0 reply. Mode 3 uses it to decide whether to open Pallet_PartNoActivity,
	 * and an empty value there means no package has been scanned yet.
	 */
	private String CollectFlag = "";
	/**
	 * Holds the caller's "Tag" extra, so it is only "Pallet_PartNoActivity" when the screen was
	 * relaunched from there. clearAll resets it so a later package scan does not repeat the
	 * relaunch handling.
	 */
	private String Tags = "";
	private String PalletEnd = "";
	private String Ctns = "";
	String User = "";
	String Device = "";
	/**
	 * Passed to AbnormalAcitivity as the layout it works with when a reply reports Rows == -1.
	 */
	private LinearLayout Receiving_layout;
	private TextView tv_receiving_scan_user;
	private TextView tv_receiving_scan_device;
	private TextView receiving_scan_device_confirm;
	private TextView tv_receiving_scan_PKG_ID;
	private TextView tv_receiving_scan_PLT_Type;
	private TextView tv_receiving_scan_HUB_PLT;
	private TextView tv_receiving_scan_Ctns;
	private TextView tv_receiving_scan_To_Loc;


	protected void onCreate(Bundle savedInstanceState) {
		Log.i("Tag", Tag);
		getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN,
				LayoutParams.FLAG_FULLSCREEN);
		// requestWindowFeature has to run before setContentView, or Android throws, so this order
		// must be kept.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.receiving_scan);
		addWidget();
		// The hasExtra check keeps Tags non-null, so the equals calls on it cannot throw.
		Tags = getIntent().hasExtra("Tag") ? getIntent().getStringExtra("Tag") : "";
		if (Tags.equals("Pallet_PartNoActivity")) {
			String pkg = getIntent().getStringExtra("PKG");
			PalletEnd = getIntent().getStringExtra("PalletEnd");
			query.id(R.id.receiving_scan_HUB_PLT).text(PalletEnd);
			query.id(R.id.receiving_scan_PKG_ID).text(pkg);
			User = getIntent().getStringExtra("User");
			Device = getIntent().getStringExtra("Device");
			query.id(R.id.receiving_scan_user).text(User);
			query.id(R.id.receiving_scan_device).text(Device);
			// The loading dialog is created before the worker starts so that the reply handler has
			// a dialog to dismiss.
			mDialog = CommonM.addDialog(this, R.layout.loading_process_dialog_anim);
			// Replays the package lookup with the PKG extra, as if it had just been scanned. The
			// mode 0 handler then applies PLTSIZE and PalletEnd.
			new Thread(new Receiving_ScanThread(pkg, 0)).start();
		}
	}
	private void addWidget() {
		((TextView) findViewById(R.id.title)).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
						v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				onBackPressed();
			}
		});
		tv_receiving_scan_user=(TextView)findViewById(R.id.tv_receiving_scan_user);
		tv_receiving_scan_device=(TextView)findViewById(R.id.tv_receiving_scan_device);
		receiving_scan_device_confirm=(TextView)findViewById(R.id.receiving_scan_device_confirm);
		tv_receiving_scan_PKG_ID=(TextView)findViewById(R.id.tv_receiving_scan_PKG_ID);
		tv_receiving_scan_PLT_Type=(TextView)findViewById(R.id.tv_receiving_scan_PLT_Type);
		tv_receiving_scan_HUB_PLT=(TextView)findViewById(R.id.tv_receiving_scan_HUB_PLT);
		tv_receiving_scan_Ctns=(TextView)findViewById(R.id.tv_receiving_scan_Ctns);
		tv_receiving_scan_To_Loc=(TextView)findViewById(R.id.tv_receiving_scan_To_Loc);

		query = new AQuery(this);
		query.id(R.id.receiving_scan_reset).clicked(this);
		query.id(R.id.receiving_scan_device_confirm).clicked(this);
		// The Ctns field gets no key listener, so pressing Enter there starts nothing; it only
		// takes part in focus highlighting.
		query.id(R.id.receiving_scan_user).getEditText().setOnKeyListener(this);
		query.id(R.id.receiving_scan_device).getEditText().setOnKeyListener(this);
		query.id(R.id.receiving_scan_PKG_ID).getEditText().setOnKeyListener(this);
		query.id(R.id.receiving_scan_PLT_Type).getEditText().setOnKeyListener(this);
		query.id(R.id.receiving_scan_HUB_PLT).getEditText().setOnKeyListener(this);
		query.id(R.id.receiving_scan_To_Loc).getEditText().setOnKeyListener(this);
		Receiving_layout = (LinearLayout) findViewById(R.id.receiving_layout);
		
		// The user and device are restored from the "User" preferences. The device is only
		// restored when a user name was saved.
		SharedPreferences sp = getSharedPreferences("User", MODE_PRIVATE);
		UserName = sp.getString("UserName", null);
		
		if (UserName != null) {
			User = UserName;
			Device = sp.getString("Device", null);
			query.id(R.id.receiving_scan_user).text(UserName);
			query.id(R.id.receiving_scan_device).text(Device);
		}
		query.id(R.id.receiving_scan_PKG_ID).getEditText().requestFocus();
		query.id(R.id.receiving_scan_user).getEditText().setOnFocusChangeListener(this);
		query.id(R.id.receiving_scan_device).getEditText().setOnFocusChangeListener(this);
		query.id(R.id.receiving_scan_PKG_ID).getEditText().setOnFocusChangeListener(this);
		query.id(R.id.receiving_scan_PLT_Type).getEditText().setOnFocusChangeListener(this);
		query.id(R.id.receiving_scan_HUB_PLT).getEditText().setOnFocusChangeListener(this);
		query.id(R.id.receiving_scan_Ctns).getEditText().setOnFocusChangeListener(this);
		query.id(R.id.receiving_scan_To_Loc).getEditText().setOnFocusChangeListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		// Reset clears the scan fields and then plays the alarm tone. The sleep holds the tone for
		// about 500 ms before stopping it.
		case R.id.receiving_scan_reset:
			clearAll();
			Toast.makeText(Receiving_EditGeneralActivity.this,
					getResources().getString(R.string.clear), Toast.LENGTH_SHORT)
					.show();
			Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);  
			Ringtone rt = RingtoneManager.getRingtone(getApplicationContext(), uri);  
			rt.play();
			try{
				Thread.sleep(500);
			}catch(InterruptedException e){
				e.printStackTrace();
			}
			rt.stop();
			break;
		// The device confirm label only moves focus on to the package field.
		case R.id.receiving_scan_device_confirm:
			query.id(R.id.receiving_scan_PKG_ID).getEditText().requestFocus();
			break;
		}
	}
	/**
	 * The positive button only closes the dialog. The negative button plays the ringtone for 1.5 s
	 * and then calls show() on the same builder, which builds a fresh dialog, so the message comes
	 * back.
	 */
	private void showNormalDialog(String Tips) {
		final AlertDialog.Builder normalDialog = new AlertDialog.Builder(
				Receiving_EditGeneralActivity.this);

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
						Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);  
						Ringtone rt = RingtoneManager.getRingtone(getApplicationContext(), uri);  
						rt.play();
						try{
							Thread.sleep(1500);
						}catch(InterruptedException e){
							e.printStackTrace();
						}
						rt.stop();
						
						normalDialog.show();
					}
				});
		normalDialog.show();
	}
	/**
	 * Checks a scanned user (i = 0) or device (i = 1) with the server. The caller sets the value
	 * and mode through the setters before starting it. The Handler field is created when onKey
	 * constructs this object on the UI thread, so handleMessage runs on the UI thread.
	 */
	@SuppressLint("HandlerLeak")
	public class NewUser_DeviceThread extends Thread {
		String user;
		String device;
		int i = 0;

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
			// arg1 carries only success or failure. The reply itself stays in the json field for
			// the handler to read.
			Message mes = new Message();
			switch (i) {
			case 0:
				json = CommonMethods.getReceiving_User(user);
				break;
			case 1:
				json = CommonMethods.getReceiving_Device(device);
				break;
			}
			// A null reply means the call failed, and the handler answers it with the No_Internet
			// dialog.
			if (json == null) {
				mes.arg1 = Common.ERROR;
			} else {
				mes.arg1 = Common.SUCCESS;
			}
			handler.sendMessage(mes);
		}
		JSONArray json = null;
		 Handler handler = new Handler()
		{
			
			
			public void handleMessage(Message msg) {
				if(msg.arg1 == Common.SUCCESS)
				{
					try {
						// Only the first object of the reply is read. Its Rows value decides the
						// outcome: 0 means rejected, with a message in Msg, and 1 means accepted,
						// which needs no action.
						JSONObject strObject = json.getJSONObject(0);
						int Rows = strObject.getInt("Rows");
						switch (Rows) {
						case 0:
							switch (i) {
							case 0:
								showNormalDialog(strObject.getString("Msg"));
								// A rejected user or device shows the server message and returns
								// focus to that field. For a device the text is also selected so
								// the next scan replaces it.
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
				}else {
					showNormalDialog(getResources().getString(R.string.No_Internet));
				}
				// No null check is needed here, because onKey always creates mDialog before it
				// starts this worker.
				if (mDialog.isShowing()) {
					mDialog.dismiss();
				}
			};
		};
	}
	
	/**
	 * Runs one server call chosen by i: 0 scans a package, 1 looks up the pallet type, 2 submits
	 * the bin update, and 3 looks up the pallet size. Each constructor fills only the fields its
	 * mode reads. The Handler is bound to the thread that constructs the object, which is the UI
	 * thread in every call shown.
	 */
	@SuppressLint("HandlerLeak")
	public class Receiving_ScanThread extends Thread {
		String PackageID;
		String ReceivingNo;
		String PalletType;
		String Ctns;
		String PalletSize;
		String BinNoFrom;
		String BinNo;
		int i = 0;
		String User;
		String Device;

		public Receiving_ScanThread(String PackageID, int i) {
			this.PackageID = PackageID;
			this.i = i;
		}

		/**
		 * This constructor is used for both mode 1 (with the HUB_PLT text) and mode 3 (with the
		 * PLT_Type text). The second argument goes to the server in either case.
		 */
		public Receiving_ScanThread(String ReceivingNo, String PalletType,
				int i) {
			this.ReceivingNo = ReceivingNo;
			this.PalletType = PalletType;
			this.i = i;
		}

		public Receiving_ScanThread(String ReceivingNo, String PackageID,
				String PalletType, String PalletSize, String BinNoFrom,
				String BinNo, int i, String Ctns) {
			this.Ctns = Ctns;
			this.ReceivingNo = ReceivingNo;
			this.PackageID = PackageID;
			this.PalletType = PalletType;
			this.PalletSize = PalletSize;
			this.BinNoFrom = BinNoFrom;
			this.BinNo = BinNo;
			this.i = i;
		}
		/**
		 * This constructor is used for the submit. It also sets the activity's UserName to User,
		 * so the UserName and User arguments in the mode 2 call carry the same value.
		 */
		public Receiving_ScanThread(String ReceivingNo, String PackageID,
				String PalletType, String PalletSize, String BinNoFrom,
				String BinNo, int i, String Ctns, String User, String Device) {
			this.Ctns = Ctns;
			this.ReceivingNo = ReceivingNo;
			this.PackageID = PackageID;
			this.PalletType = PalletType;
			this.PalletSize = PalletSize;
			this.BinNoFrom = BinNoFrom;
			this.BinNo = BinNo;
			this.i = i;
			this.User = User;
			this.Device = Device;
			UserName = User;
		}

		@Override
		public void run() {
			Message mes = new Message();
			if (i == 0)
			{
				json = CommonMethods
						.getReceiving_PackingBin_ScanPalletNo(PackageID);
			} else if (i == 1)
			{
				json = CommonMethods.getReceiving_PackingBin_GetPalletType(
						ReceivingNo, PalletType);
			} else if (i == 2)
			{
				// The value from Shippingzc.getMacAddr() is fetched on the worker thread and sent
				// as the last argument of the submit.
				String mac = Shippingzc.getMacAddr();
				json = CommonMethods.getReceiving_PackingBin_UpdateBinNo(
						ReceivingNo, PackageID, PalletType, PalletSize,
						BinNoFrom, BinNo, UserName, Ctns, User, Device,
						mac);
			} else if (i == 3) {
				json = CommonMethods.getReceiving_PackingBin_GetPalletSize(
						ReceivingNo, PalletType);
			}
			// An i outside 0 to 3 leaves json null, so it is reported like a failed call.
			if (json == null) {
				mes.arg1 = Common.ERROR;
			} else {
				mes.arg1 = Common.SUCCESS;
			}
			handler.sendMessage(mes);
		}
		JSONArray json = null;
		Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				if(msg.arg1 == Common.SUCCESS)
				{
					try {
						JSONObject strObject = json.getJSONObject(0);
						int Rows = strObject.getInt("Rows");
						// Rows == 0 means the server rejected the request. The server message is
						// shown, the alarm plays, and focus goes back to the field that needs
						// rescanning. Mode 2 leaves focus where it is.
						if (Rows == 0) {
							Toast.makeText(
									Receiving_EditGeneralActivity.this,
									"" + strObject.getString("Msg"),
									Toast.LENGTH_SHORT).show();
							Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);  
							Ringtone rt = RingtoneManager.getRingtone(getApplicationContext(), uri);  
							rt.play();
							try{
								Thread.sleep(500);
							}catch(InterruptedException e){
								e.printStackTrace();
							}
							rt.stop();
							if (i == 0) {
								query.id(R.id.receiving_scan_PKG_ID).getEditText().requestFocus();
							} else if (i == 1) {
								query.id(R.id.receiving_scan_HUB_PLT).getEditText().requestFocus();
							} else if (i == 2) {

							} else if (i == 3) {
								query.id(R.id.receiving_scan_PLT_Type).getEditText().requestFocus();
							}
						} else {
							if (i == 0) {
								// For example, PackageID "P1" builds the parameter string
								// ",P1,0,0". The leading field is empty because no receiving
								// number is known yet.
								if (Rows == -1) {
									String paramete = "," + PackageID
											+ ",0,0";
									AbnormalAcitivity Abnormal = new AbnormalAcitivity(
											Receiving_EditGeneralActivity.this,
											"Login", paramete,
											Receiving_layout);
									Abnormal.onCreate();
								} else {
									// Fills the read-only fields from the reply and caches
									// ReceivingNo and CollectFlag, which the later pallet lookups
									// and the submit depend on.
									query.id(R.id.receiving_scan_HUB_PLT_S).text(strObject.getString("PalletType"));
									query.id(R.id.receiving_scan_From).text(strObject.getString("BinNo"));
									query.id(R.id.receiving_scan_Desc).text(strObject.getString("Desc"));
									query.id(R.id.receiving_scan_Rcv).text(strObject.getString("ReceivingNo"));
									query.id(R.id.receiving_scan_Ctns).text(strObject.getString("Ctns"));
									ReceivingNos = strObject.getString("ReceivingNo");
									CollectFlag = strObject.getString("CollectFlag");
									String size = strObject.getString("PalletSize");
									// When PalletSize is "LooSZ" and CollectFlag is "Y", the
									// package details are handed to Pallet_PartNoActivity and this
									// screen finishes. finish() does not stop this method, so the
									// Tags check below still runs.
									if (size.equals("LooSZ")&&CollectFlag.equals("Y")) {
										query.id(R.id.receiving_scan_PLT_Type).text("");
										Intent intent = new Intent();
										intent.setClass(
												Receiving_EditGeneralActivity.this,
												Pallet_PartNoActivity.class);
										intent.putExtra("Tag", Tag);
										intent.putExtra("User", query.id(R.id.receiving_scan_user).getText().toString().trim());
										intent.putExtra("Device", query.id(R.id.receiving_scan_device).getText().toString().trim());
										intent.putExtra("PLTSIZE", size);
										intent.putExtra("PKG", query.id(R.id.receiving_scan_PKG_ID).getText().toString().trim());
										startActivity(intent);
										overridePendingTransition(
												android.R.anim.slide_in_left,
												android.R.anim.slide_out_right);
										finish();
									}
									// This runs only when the screen was relaunched from
									// Pallet_PartNoActivity. PLT_Type is taken from the PLTSIZE
									// extra. If PalletEnd is set, its type is looked up in mode 1
									// and focus jumps to To_Loc; otherwise the operator scans
									// HUB_PLT.
									if (Tags.equals("Pallet_PartNoActivity")) {
										query.id(R.id.receiving_scan_PLT_Type).text(getIntent().getStringExtra("PLTSIZE"));	
										if (!PalletEnd.equals("")) {
											new Thread(
													new Receiving_ScanThread(
															ReceivingNos,
															PalletEnd, 1))
													.start();
											query.id(R.id.receiving_scan_To_Loc).getEditText().requestFocus();

										} else {										
											query.id(R.id.receiving_scan_HUB_PLT).getEditText().requestFocus();
										}
									}
								}
							} else if (i == 1) {
								// Any non-zero Rows in mode 1, including -1, writes the returned
								// pallet type to the display field.
								query.id(R.id.receiving_scan_HUB_PLT_S).text(strObject.getString("PalletType"));
							} else if (i == 2) {
								// Only Rows == 1 counts as a successful submit. Other non-zero
								// values other than -1 leave the form as it is.
								if (Rows == 1) {
									// The trace model copies ReceivingNos and PackageIDs before
									// setReceiving_PackingBin_UpdateBinNo empties them. If that
									// reset moved above this point, the trace would send empty
									// strings.
									ProjectActionModel action = new ProjectActionModel();
									action.ReceivingNo = ReceivingNos;
									action.ProjectActionType = "收貨";
									action.SubProjectActionType = "收貨上架";
									action.PackageId = PackageIDs;
									action.Opperson = UserName;
									UpdateActionTrace(action);
									Toast.makeText(
											Receiving_EditGeneralActivity.this,
											getResources().getString(
													R.string.submit_success),
											Toast.LENGTH_SHORT).show();
									setReceiving_PackingBin_UpdateBinNo();
									Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);  
									Ringtone rt = RingtoneManager.getRingtone(getApplicationContext(), uri);  
									rt.play();
									try{
										Thread.sleep(500);
									}catch(InterruptedException e){
										e.printStackTrace();
									}
									rt.stop();
									clearAll();
									query.id(R.id.receiving_scan_PKG_ID).getEditText().requestFocus();
								} else if (Rows == -1) {
									// For example, ReceivingNo "R1" and PackageID "P1" give
									// "R1,P1,0,0".
									String paramete = ReceivingNo + ","
											+ PackageID + ",0,0";
									AbnormalAcitivity Abnormal = new AbnormalAcitivity(
											Receiving_EditGeneralActivity.this,
											"Receiving_PackagePN_GetPartNo",
											paramete, Receiving_layout);
									Abnormal.onCreate();
								}
							}else if(i==3){
								// The size reply's "PalletType" value is shown in the PLT_Type
								// field.
								String pltSize = strObject.getString("PalletType");
								query.id(R.id.receiving_scan_PLT_Type).text(pltSize);
								// With CollectFlag "Y" the flow moves on to Pallet_PartNoActivity
								// with the new size. Any other value moves focus to HUB_PLT. An
								// empty flag means no package has been scanned, so nothing more
								// happens.
								if (!CollectFlag.equals("")) {
									if (CollectFlag.equals("Y")) {
										Intent intent = new Intent();
										intent.setClass(
												Receiving_EditGeneralActivity.this,
												Pallet_PartNoActivity.class);
										intent.putExtra("Tag", Tag);
										intent.putExtra("User", query.id(R.id.receiving_scan_user).getText().toString().trim());
										intent.putExtra("Device", query.id(R.id.receiving_scan_device).getText().toString().trim());
										intent.putExtra("PLTSIZE", pltSize);
										intent.putExtra("PKG", query.id(R.id.receiving_scan_PKG_ID).getText().toString().trim());
										startActivity(intent);
										overridePendingTransition(
												android.R.anim.slide_in_left,
												android.R.anim.slide_out_right);
										finish();
									}else {
										query.id(R.id.receiving_scan_HUB_PLT).getEditText().requestFocus();
									}
								}
							}
						}
						// The loading dialog is dismissed here and again below. The null and
						// isShowing checks make the second call harmless, and they also cover
						// paths that never opened a dialog, such as mode 3.
						if (mDialog != null && mDialog.isShowing()) {
							mDialog.dismiss();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else {
					showNormalDialog(getResources().getString(R.string.No_Internet));
				}
				// This also runs after a failed call and after a JSONException, so the loading
				// dialog never stays on screen.
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				}
			};
		};
	}
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		int ids = v.getId();
		String user = "";
		String device = "";
		boolean flag = false;
			NewUser_DeviceThread newReceiving_scanThread1;
		// Only the Enter key-down is handled. flag stays false for every other key, so those keys
		// keep their normal behaviour.
		if ((KeyEvent.KEYCODE_ENTER == keyCode)
				&& (event.getAction() == KeyEvent.ACTION_DOWN)) {
			switch (ids) {
			case R.id.receiving_scan_user:
				user = query.id(R.id.receiving_scan_user).getText().toString().trim();
				mDialog = CommonM.addDialog(this, R.layout.loading_process_dialog_anim);
				newReceiving_scanThread1 = new NewUser_DeviceThread();
				newReceiving_scanThread1.setUser(user);
				// The user is saved with commit(), which writes synchronously, so reading it back
				// at once returns the scanned value.
				SharedPreferences settings = getSharedPreferences("User", MODE_PRIVATE);
				settings.edit().putString("UserName", user).commit();
				UserName = settings.getString("UserName", user);
				newReceiving_scanThread1.setI(0);
				new Thread(newReceiving_scanThread1).start();
				break;
			case R.id.receiving_scan_device:
				device = query.id(R.id.receiving_scan_device).getText()
						.toString().trim();
				// A ";" is appended and the text split again, so each Enter checks only the last
				// device. "D1;D2" becomes "D1;D2;", which splits to [D1, D2], and D2 is checked.
				// An empty field becomes ";", which splits to an empty array, so the text is only
				// selected.
				query.id(R.id.receiving_scan_device).text(device+";");
				device = query.id(R.id.receiving_scan_device).getText()
						.toString().trim();
				String[] devices = device.split(";");
				EditText et = (EditText)findViewById(R.id.receiving_scan_device);				
				// Moving the cursor to the end lets the next scan append after the separator.
				et.setSelection(et.getText().length());
				SharedPreferences sp1 = getSharedPreferences("User", MODE_PRIVATE);
				// The whole ";"-separated list is saved as the device preference, not only the
				// device just checked.
				sp1.edit().putString("Device", device).commit();
				sp1.getString("Device", device);
				
				if (devices.length>0&&!"".equals(devices[devices.length-1])) {
					mDialog = CommonM.addDialog(this, R.layout.loading_process_dialog_anim);
					newReceiving_scanThread1 = new NewUser_DeviceThread();
					newReceiving_scanThread1.setDevice(devices[devices.length-1]);
					newReceiving_scanThread1.setI(1);
					new Thread(newReceiving_scanThread1).start();
				}else {
					query.id(R.id.receiving_scan_device).getEditText().selectAll();
				}				
				break;
				
			case R.id.receiving_scan_PKG_ID:
				String Pkg_id = query.id(R.id.receiving_scan_PKG_ID).getText().toString().trim();
				mDialog = CommonM.addDialog(this, R.layout.loading_process_dialog_anim);
				new Thread(new Receiving_ScanThread(Pkg_id, 0)).start();
				break;
			case R.id.receiving_scan_PLT_Type:
				String PKGSIZE = query.id(R.id.receiving_scan_PLT_Type).getText().toString().trim();
				// Mode 3 opens no loading dialog. It sends ReceivingNos even when that is still
				// empty because no package has been scanned.
				if (!PKGSIZE.equals("")) {
					new Thread(new Receiving_ScanThread(ReceivingNos, PKGSIZE,
							3)).start();
				} else {
					showNormalDialog(getResources().getString(
							R.string.scan_PLTSize));
				}
				break;
			case R.id.receiving_scan_HUB_PLT:
				String HUB_PLT = query.id(R.id.receiving_scan_HUB_PLT).getText()
						.toString().trim();
				Log.e("HUB_PLT", HUB_PLT);
				// The HUB_PLT lookup needs ReceivingNos from a successful package scan. Without
				// it, the operator is asked to scan the package first.
				if (!ReceivingNos.equals("")) {
					mDialog = CommonM.addDialog(this, R.layout.loading_process_dialog_anim);
					new Thread(new Receiving_ScanThread(ReceivingNos, HUB_PLT,
							1)).start();
				} else {
					showNormalDialog(getResources()
							.getString(R.string.scan_PKG));
				}
				break;
			case R.id.receiving_scan_To_Loc:
				String To_Loc = query.id(R.id.receiving_scan_To_Loc).getText().toString().trim();
				// The form is copied into activity fields. The mode 2 handler reads PackageIDs and
				// ReceivingNos from these fields after the reply arrives.
				PalletSizes = query.id(R.id.receiving_scan_PLT_Type).getText().toString().trim();
				BinNos = To_Loc;
				BinNoFroms = query.id(R.id.receiving_scan_From).getText().toString().trim();
				PackageIDs = query.id(R.id.receiving_scan_PKG_ID).getText().toString().trim();
				PalletTypes = query.id(R.id.receiving_scan_HUB_PLT_S).getText().toString().trim();
				Ctns = query.id(R.id.receiving_scan_Ctns).getText().toString().trim();
				User = query.id(R.id.receiving_scan_user).getText().toString().trim();
				Device = query.id(R.id.receiving_scan_device).getText().toString().trim();
				// Ctns and BinNoFroms are not checked, so either one may be sent empty.
				if (!ReceivingNos.equals("") && !PalletSizes.equals("")
						&& !BinNos.equals("") && !PackageIDs.equals("")
						&& !PalletTypes.equals("") && !User.equals("") && !Device.equals("")) {
					mDialog = CommonM.addDialog(this, R.layout.loading_process_dialog_anim);
					new Thread(new Receiving_ScanThread(ReceivingNos,
							PackageIDs, PalletTypes, PalletSizes,
							BinNoFroms, BinNos, 2, Ctns, User, Device)).start();

				} else {
					showNormalDialog(getResources()
							.getString(R.string.scan_PKG));
				}
				break;
			}
			flag = true;
		}
		return flag;
	}
	/**
	 * Clears the scan fields and Tags, and returns focus to the package field. User, device and
	 * the Ctns field keep their text. ReceivingNos and CollectFlag are left unchanged.
	 */
	public void clearAll() {
		Tags = "";
		query.id(R.id.receiving_scan_PLT_Type).text("");
		query.id(R.id.receiving_scan_HUB_PLT).text("");
		query.id(R.id.receiving_scan_HUB_PLT_S).text("");
		query.id(R.id.receiving_scan_From).text("");
		query.id(R.id.receiving_scan_To_Loc).text("");
		query.id(R.id.receiving_scan_Rcv).text("");
		query.id(R.id.receiving_scan_Desc).text("");
		query.id(R.id.receiving_scan_PKG_ID).text("").getEditText().requestFocus();
	}

	/**
	 * Called after a successful submit so that later HUB_PLT and To_Loc entries need a fresh
	 * package scan. CollectFlag and Ctns are not cleared here.
	 */
	public void setReceiving_PackingBin_UpdateBinNo() {
		ReceivingNos = "";
		PalletSizes = "";
		BinNos = "";
		BinNoFroms = "";
		PackageIDs = "";
		PalletTypes = "";
	}

	/**
	 * The trace is sent by ProjectActionAsyncTask in the background. Only exceptions thrown while
	 * creating or starting the task reach this catch, and they show the TraceFailed toast.
	 */
	public void UpdateActionTrace(ProjectActionModel action) {
		try {

			ProjectActionAsyncTask asyncs = new ProjectActionAsyncTask(
					action,
					Receiving_EditGeneralActivity.this);
			asyncs.execute(new String[] { "http://server.example:81/PDAManage/ProjectActionTrace.ashx" });
		} catch (Exception ex) {
			Log.e("ex", ex.toString());
			Toast.makeText(Receiving_EditGeneralActivity.this,
					getResources().getString(R.string.TraceFailed),
					Toast.LENGTH_SHORT).show();
		}
	}
	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		// The confirm label is deselected on every focus event and selected again only when the
		// device field gains focus.
		receiving_scan_device_confirm.setSelected(false);
		// Each case fires only when its field gains focus. It sets the prompt and highlights the
		// matching label while deselecting the others. Losing focus changes nothing beyond the
		// confirm label.
		switch (view.getId()) {
		case R.id.receiving_scan_user:
			if (hasFocus) {
				query.id(R.id.receiving_scan_tips).text("請掃描員工");
				tv_receiving_scan_user.setSelected(true);
				tv_receiving_scan_device.setSelected(false);
				tv_receiving_scan_PKG_ID.setSelected(false);
				tv_receiving_scan_PLT_Type.setSelected(false);
				tv_receiving_scan_HUB_PLT.setSelected(false);
				tv_receiving_scan_Ctns.setSelected(false);
				tv_receiving_scan_To_Loc.setSelected(false);
				
			}
			break;
		case R.id.receiving_scan_device:
			if (hasFocus) {
				query.id(R.id.receiving_scan_tips).text("請掃描設備");
				tv_receiving_scan_user.setSelected(false);
				tv_receiving_scan_device.setSelected(true);
				receiving_scan_device_confirm.setSelected(true);
				tv_receiving_scan_PKG_ID.setSelected(false);
				tv_receiving_scan_PLT_Type.setSelected(false);
				tv_receiving_scan_HUB_PLT.setSelected(false);
				tv_receiving_scan_Ctns.setSelected(false);
				tv_receiving_scan_To_Loc.setSelected(false);
			}
			break;
		case R.id.receiving_scan_PKG_ID:
			if (hasFocus) {
				query.id(R.id.receiving_scan_tips).text("請掃描PKGID");
				tv_receiving_scan_user.setSelected(false);
				tv_receiving_scan_device.setSelected(false);
				tv_receiving_scan_PKG_ID.setSelected(true);
				tv_receiving_scan_PLT_Type.setSelected(false);
				tv_receiving_scan_HUB_PLT.setSelected(false);
				tv_receiving_scan_Ctns.setSelected(false);
				tv_receiving_scan_To_Loc.setSelected(false);
			}
			break;
		case R.id.receiving_scan_PLT_Type:
			if (hasFocus) {
				query.id(R.id.receiving_scan_tips).text("請掃描PLT_Type");
				tv_receiving_scan_user.setSelected(false);
				tv_receiving_scan_device.setSelected(false);
				tv_receiving_scan_PKG_ID.setSelected(false);
				tv_receiving_scan_PLT_Type.setSelected(true);
				tv_receiving_scan_HUB_PLT.setSelected(false);
				tv_receiving_scan_Ctns.setSelected(false);
				tv_receiving_scan_To_Loc.setSelected(false);
			}
			break;
		case R.id.receiving_scan_HUB_PLT:
			if (hasFocus) {
				query.id(R.id.receiving_scan_tips).text("請掃描PLT_size");
				tv_receiving_scan_user.setSelected(false);
				tv_receiving_scan_device.setSelected(false);
				tv_receiving_scan_PKG_ID.setSelected(false);
				tv_receiving_scan_PLT_Type.setSelected(false);
				tv_receiving_scan_HUB_PLT.setSelected(true);
				tv_receiving_scan_Ctns.setSelected(false);
				tv_receiving_scan_To_Loc.setSelected(false);				
			}
			break;
		case R.id.receiving_scan_Ctns:
			if (hasFocus) {
				query.id(R.id.receiving_scan_tips).text("請點擊Ctns");
				tv_receiving_scan_user.setSelected(false);
				tv_receiving_scan_device.setSelected(false);
				tv_receiving_scan_PKG_ID.setSelected(false);
				tv_receiving_scan_PLT_Type.setSelected(false);
				tv_receiving_scan_HUB_PLT.setSelected(false);
				tv_receiving_scan_Ctns.setSelected(true);
				tv_receiving_scan_To_Loc.setSelected(false);				
			}
			break;
		case R.id.receiving_scan_To_Loc:
			if (hasFocus) {
				query.id(R.id.receiving_scan_tips).text("請掃描To_Loc");
				tv_receiving_scan_user.setSelected(false);
				tv_receiving_scan_device.setSelected(false);
				tv_receiving_scan_PKG_ID.setSelected(false);
				tv_receiving_scan_PLT_Type.setSelected(false);
				tv_receiving_scan_HUB_PLT.setSelected(false);
				tv_receiving_scan_Ctns.setSelected(false);
				tv_receiving_scan_To_Loc.setSelected(true);				
			}
			break;
		default:
			query.id(R.id.receiving_scan_tips).text("請掃描");
			tv_receiving_scan_user.setSelected(false);
			tv_receiving_scan_device.setSelected(false);
			tv_receiving_scan_PKG_ID.setSelected(false);
			tv_receiving_scan_PLT_Type.setSelected(false);
			tv_receiving_scan_HUB_PLT.setSelected(false);
			tv_receiving_scan_Ctns.setSelected(false);
			tv_receiving_scan_To_Loc.setSelected(false);
			break;
		}
	}
}
