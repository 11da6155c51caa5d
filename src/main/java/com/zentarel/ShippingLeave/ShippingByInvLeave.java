/*
 * Drives a handheld scanning screen that records shipment quantities per invoice under a scanned
 * TXT number, where each Enter key press on a field triggers the next step. A TXT scan starts
 * GetShippingThread in mode 0, and its reply fills jsonarry and the invoice list; an invoice scan
 * is checked locally against jsonarry; a quantity scan is posted in mode 2, whose reply redraws
 * the list and clears the invoice and quantity fields. Each worker thread makes its network call
 * off the UI thread and posts to a Handler built when the thread object is constructed, and that
 * handler updates the views. TruckOrder, InvoiceNo and jsonarry are shared between onKey and those
 * handlers, so TXT must precede invoice and invoice must precede quantity. Tapping a list row
 * opens ShippingByInvLeaveSub, and two further thread classes let the user choose exception types
 * for a box and send them.
 */
package com.zentarel.ShippingLeave;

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
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.zentarel.Adapter.AssignmentAdapter;
import com.zentarel.Common.CommonMethods;
import com.zentarel.newpda.R;
import com.zentarel.newpda.Shippingzc;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.zentarel.Common.Common;

/**
 * The activity is its own key and focus listener; only the Enter handling in onKey does any work.
 */
public class ShippingByInvLeave extends Activity implements
		View.OnKeyListener, View.OnFocusChangeListener {
	private Dialog mDialog;
	private LinearLayout ll_receiving_scan_tips, ll_receiving_scan_user,
			ll_receiving_scan_device;
	private TextView tv_receiving_scan_user;
	private TextView tv_byinvtxt;
	private TextView tv_byinvno;
	private TextView tv_byinvqty;
	private TextView tv_receiving_scan_device, operation;
	private TextView receiving_scan_device_confirm;
	private EditText byinvtxt, byinvno, byinvqty;

	LinearLayout pickingbybox_alllayout, Scan_List_Linear, Unscanned_List_Linear,
			Split_List_Linear;
	private AQuery query;
	private Button aos_num;
	private long lastClickTime;
	private String lastClickId;
	/**
	 * TruckOrder holds the last scanned TXT and must be non-empty before invoice or quantity input
	 * is accepted. InvoiceNo holds the invoice accepted by the byinvno check and is reset to empty
	 * after a failed check or a successful quantity post. ScanBy comes from the saved UserName and
	 * is null if none was stored.
	 */
	String TruckOrder = "", ScanBy = "", PackageID = "", TQty = "", TCtns = "",
			OperationNo = "", BoxNo = "", BinNo = "", LoadingNo = "",
			InvoiceNo = "";
	/**
	 * Last successful mode 0 or mode 2 reply. It is set to null on every TXT scan and stays null
	 * until that lookup succeeds, so invoice checks fail in the meantime.
	 */
	JSONArray jsonarry = null;
	private int TotalCtns = 0;
	private Date CurrDate, CreateDate;
	private long DeviationDate;
	private String preScanBoxNo = "";
	ListView listViewException = null;
	private String TruckNo = "", TruckOrderD = "";
	private ArrayList list_type = new ArrayList();
	private ListView myListView;
	private AssignmentAdapter adapterass;
	private ArrayList list_pakgid = new ArrayList();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getIntent();
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Window features must be requested before setContentView adds content, otherwise Android
		// throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shippingbyinvleave);
		ll_receiving_scan_tips = (LinearLayout) findViewById(R.id.ll_receiving_scan_tips);
		ll_receiving_scan_user = (LinearLayout) findViewById(R.id.ll_receiving_scan_user);
		ll_receiving_scan_device = (LinearLayout) findViewById(R.id.ll_receiving_scan_device);
		byinvtxt = (EditText) findViewById(R.id.byinvtxt);
		byinvno = (EditText) findViewById(R.id.byinvno);
		byinvqty = (EditText) findViewById(R.id.byinvqty);
		addwidget();
		((TextView) findViewById(R.id.assignmentTitle)).setText("ByInv本地放货");
	}

	/**
	 * The positive button sends focus back to the aos_bin field for three message kinds. The
	 * negative button plays the default ringtone and then shows the same builder again, so the
	 * message keeps returning until it is confirmed.
	 */
	private void showNormalDialog(final String Tips) {
		final AlertDialog.Builder normalDialog =

		new AlertDialog.Builder(ShippingByInvLeave.this);
		normalDialog.setTitle("消息提示");
		normalDialog.setMessage(Tips);
		normalDialog.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						// The first two messages are compared exactly; the third is matched as a
						// substring, so any placement message that includes that phrase qualifies.
						if (Tips.equals("無效的作業單號")) {
							((EditText) query.id(R.id.aos_bin).getEditText()).requestFocus();
						} else {
							if (Tips.equals("無效的BinNo")) {
								((EditText) query.id(R.id.aos_bin).getEditText()).requestFocus();
							} else {
								if (Tips.contains("请将此箱放置储位")) {
									((EditText) query.id(R.id.aos_bin).getEditText()).requestFocus();
								}
							}
						}
					}
				});
		normalDialog.setNegativeButton("关闭",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Uri uri = RingtoneManager
								.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
						Ringtone rt = RingtoneManager.getRingtone(
								getApplicationContext(), uri);
						rt.play();
						try {
							// Blocks the UI thread for 1.5 seconds so the ringtone can be heard
							// before it is stopped.
							Thread.sleep(1500);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						// After stopping, show() on the builder creates a new dialog with the same
						// message and buttons.
						rt.stop();
						// 显示
						normalDialog.show();
					}
				});
		normalDialog.show();
	}

	/**
	 * Wires every input field to this activity's key and focus listeners and fills the user and
	 * device fields from the "User" preferences.
	 */
	public void addwidget() {
		((TextView) findViewById(R.id.assignmentTitle))
				.setOnClickListener(new View.OnClickListener() {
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
		this.tv_receiving_scan_user = ((TextView) findViewById(R.id.tv_receiving_scan_user));
		this.tv_receiving_scan_device = ((TextView) findViewById(R.id.tv_receiving_scan_device));
		this.receiving_scan_device_confirm = ((TextView) findViewById(R.id.receiving_scan_device_confirm));
		this.tv_byinvtxt = ((TextView) findViewById(R.id.tv_byinvtxt));
		this.tv_byinvno = ((TextView) findViewById(R.id.tv_byinvno));
		this.tv_byinvqty = ((TextView) findViewById(R.id.tv_byinvqty));
		this.query = new AQuery(this);

		SharedPreferences sp = getSharedPreferences("User", MODE_PRIVATE);
		ScanBy = sp.getString("UserName", null);
		this.query.id(R.id.receiving_scan_user).getEditText().setOnFocusChangeListener(this);
		this.query.id(R.id.receiving_scan_device).getEditText().setOnFocusChangeListener(this);
		this.query.id(R.id.byinvtxt).getEditText().setOnFocusChangeListener(this);
		this.query.id(R.id.byinvqty).getEditText().setOnFocusChangeListener(this);
		this.query.id(R.id.byinvno).getEditText().setOnFocusChangeListener(this);

		// The confirm button only moves focus to the tv_aos_rxt field.
		this.query.id(R.id.receiving_scan_device_confirm).clicked(
				new View.OnClickListener() {
					public void onClick(View view) {
						query.id(R.id.tv_aos_rxt).getEditText().requestFocus();
					}
				});
		// Key listeners send Enter presses on these five fields to onKey, where each field id
		// selects its step.
		this.query.id(R.id.receiving_scan_user).getEditText().setOnKeyListener(this);
		this.query.id(R.id.receiving_scan_device).getEditText().setOnKeyListener(this);
		this.query.id(R.id.byinvtxt).getEditText().setOnKeyListener(this);
		this.query.id(R.id.byinvqty).getEditText().setOnKeyListener(this);
		this.query.id(R.id.byinvno).getEditText().setOnKeyListener(this);

		this.query.id(R.id.receiving_scan_user).text(sp.getString(
				"UserName", null));
		this.query.id(R.id.receiving_scan_device).text(sp.getString(
				"Device", null));
		// Scanning starts at the TXT field.
		this.query.id(R.id.byinvtxt).getEditText().requestFocus();

	}

	/**
	 * Acts only on Enter ACTION_DOWN, so the matching key-up does not trigger a second request.
	 * Always returns false, so the EditText still applies its own default key handling.
	 */
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		int id = v.getId();
		if ((KeyEvent.KEYCODE_ENTER == keyCode)
				&& (event.getAction() == KeyEvent.ACTION_DOWN)) {
			switch (id) {
			// TXT scan: input is trimmed and upper-cased, then fetched in mode 0. The invoice list
			// in jsonarry is cleared here and filled again only when the reply succeeds.
			case R.id.byinvtxt:
				final String strInput = this.query.id(R.id.byinvtxt)
						.getText().toString().trim().toUpperCase();
				TruckOrder = strInput;
				InvoiceNo = "";
				jsonarry = null;
				// The TXT is also passed as InputStr, but mode 0 in run reads the TruckOrder field
				// instead.
				new Thread(new GetShippingThread(ShippingByInvLeave.this,
						TruckOrder, 0)).start();
				break;
			case R.id.byinvqty:
			    // Guards run in order: TXT first, then invoice, so a missing TXT produces only
			    // that message.
			    if (TruckOrder.equals("")) {
			        showNormalDialog("請先掃描TXT");
			        break;
			    }
                if (InvoiceNo.equals("")) {
                    showNormalDialog("請先掃描Inv");
                    break;
                }
				// The quantity is sent as trimmed, upper-cased text. run reads TruckOrder and
				// InvoiceNo from the fields when it executes, not when the thread is created.
				String qty = this.query.id(R.id.byinvqty).getText().toString()
						.trim().toUpperCase();
				new Thread(new GetShippingThread(ShippingByInvLeave.this,
				        qty, 2)).start();
				break;
			case R.id.byinvno:
			    if (!TruckOrder.equals("")){
	                final String invno = this.query.id(R.id.byinvno).getText()
			                .toString().trim().toUpperCase();
	                // InvoiceNo is set before validation and cleared again below if no list entry
	                // matches.
	                InvoiceNo = invno;
	                String OperationFlag = "N";
                    // no invoice list yet when the TXT lookup failed
                    for (int j = 0; jsonarry != null && j < jsonarry.length(); j++) {
                        try {
                            // This local variable shadows the InvoiceNo field, which the loop does
                            // not change.
                            String InvoiceNo = jsonarry.getJSONObject(j).
                                    getString("InvoiceNo");
                            // A case-insensitive substring match: scanning "123" accepts an entry
                            // "INV1234", and an empty scan matches any entry. With a null or empty
                            // list the flag stays "N".
                            if (InvoiceNo.toUpperCase().contains(invno.toUpperCase())) {
                                OperationFlag = "Y";
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
	                if (OperationFlag.equals("Y")) {
    	                // On a match, focus moves to the quantity field after a 500 ms delay.
    	                query.id(R.id.byinvqty).getEditText()
                                .postDelayed(new Runnable() {
                                    public void run() {
                                        ((EditText) query.id(R.id.byinvqty).getEditText())
                                                .requestFocus();
                                    }
                                },500);
	                }
	                else {
	                    // On no match, the accepted invoice and the field are both cleared, focus
	                    // returns to the invoice field, and an error dialog is shown.
	                    InvoiceNo = "";
	                    query.id(R.id.byinvno).text("");
                        query.id(R.id.byinvno).getEditText()
                                .postDelayed(new Runnable() {
                                    public void run() {
                                        ((EditText) query.id(R.id.byinvno).getEditText())
                                                .requestFocus();
                                    }
                                },500);
	                    showNormalDialog("InvoiceNo Error");
	                }
			    }
			    else {
                    showNormalDialog("請先掃描TXT");
			    }
				break;
			}
		}
		return false;
	}

	/**
	 * Registered on the five input fields but does nothing.
	 */
	public void onFocusChange(View paramView, boolean paramBoolean) {
	}

	/**
	 * Joins items with the separator between them and none at the end: [a, b, c] with ',' gives
	 * "a,b,c", and an empty list gives "".
	 */
	public String listToString(List stringList, char separator) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < stringList.size(); i++) {
			sb.append(stringList.get(i));
			if (i < stringList.size() - 1) {
				sb.append(separator);
			}
		}
		return sb.toString();
	}

	@SuppressLint("HandlerLeak")
	public class NewUser_DeviceThread extends Thread {
		JSONArray json = null;
		String user, device;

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

		int i = 0;
		/**
		 * A Handler created without a Looper binds to the thread that constructs this object, so
		 * it must be constructed on the UI thread to touch views.
		 */
		Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				if (msg.arg1 == Common.SUCCESS) {
					try {
						JSONObject strObject = json.getJSONObject(0);
						// A Rows value of 0 shows the server's Msg and puts focus back on the
						// field that was checked; for device checks the text is selected first so
						// the next scan replaces it. Rows 1 does nothing.
						switch (strObject.getInt("Rows")) {
						case 0:
							switch (i) {
							case 0:
								showNormalDialog(strObject.getString("Msg"));
								query.id(R.id.receiving_scan_user)
										.getEditText().requestFocus();
								break;
							case 1:
								showNormalDialog(strObject.getString("Msg"));
								query.id(R.id.receiving_scan_device)
										.getEditText().selectAll();
								query.id(R.id.receiving_scan_device)
										.getEditText().requestFocus();
								break;
							}
							break;
						case 1:
							break;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					Toast.makeText(
							ShippingByInvLeave.this,
							getResources().getString(R.string.No_Internet),
							Toast.LENGTH_SHORT).show();
				}
				// The dialog is dismissed after both success and failure.
				if (mDialog.isShowing()) {
					mDialog.dismiss();
				}
			}
		};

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
			// Only a null reply counts as an error; an empty array is treated as success, and
			// getJSONObject(0) then throws, which is caught.
			if (json == null) {
				mes.arg1 = Common.ERROR;
			} else {
				mes.arg1 = Common.SUCCESS;
			}
			handler.sendMessage(mes);
		}
	}

	@SuppressLint("HandlerLeak")
	public class GetShippingThread extends Thread {
		JSONArray json = null;
		String InputStr = "";
		int i;
		String ScanBy = "", Device = "";
		Context context;

		/**
		 * Reads ScanBy and Device into this object's own fields, which shadow the activity's
		 * ScanBy. Because the handler is a field initializer, it is bound to the calling thread.
		 */
		public GetShippingThread(Context context, String InputStr, int i) {
			this.i = i;
			this.context = context;
			this.InputStr = InputStr;
			SharedPreferences sp = getSharedPreferences("User", MODE_PRIVATE);
			this.ScanBy = sp.getString("UserName", null);
			this.Device = sp.getString("Device", null);
		}

		/**
		 * Decides on json being null and ignores the empty Message sent from run.
		 */
		Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				if (json != null) {
					try {
						JSONObject strObject = json.getJSONObject(0);
						// Acts only if the text of the first object contains "RowsID"; otherwise
						// nothing happens, not even a toast.
						if (strObject.toString().contains("RowsID")) {
							int sss = strObject.getInt("RowsID");
							// RowsID 0 shows the server's Msg and leaves the list and jsonarry
							// unchanged, so jsonarry is still null right after a TXT scan.
							if (sss == 0) {
								showNormalDialog(strObject.getString("Msg"));
							} else
							{
						        if ((i == 0) || (i == 2)) {
					                // Stores the reply so later invoice scans are checked against
					                // it.
					                jsonarry = json;
									ListView listview = (ListView) findViewById(R.id.aos_list);
									// Clears the old adapter before the rows are rebuilt.
									listview.setAdapter(null);
									List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
									// One map per reply entry; an entry missing any of the five
									// keys throws before list.add and is left out.
									for (int j = 0; j < json.length(); j++) {
										try {
											String InvoiceNo = json
													.getJSONObject(j).getString(
															"InvoiceNo");
									                String TotalQty = json
                                                            .getJSONObject(j)
                                                            .getString("TotalQty");
											Map<String, Object> map = new HashMap<String, Object>();
											map.put("InvNo", InvoiceNo);
											String Qty = json
													.getJSONObject(j)
													.getString("Qty");
	                                        // Shows progress as "Qty/TotalQty": Qty "3" and
	                                        // TotalQty "10" display as "3/10".
	                                        map.put("Qty", Qty + "/" + TotalQty);
											String IsComplete = json
													.getJSONObject(j)
													.getString("IsComplete");
                                            String Counts = json
                                                    .getJSONObject(j)
                                                    .getString("Counts");
											map.put("CtnNum", Counts);
											map.put("IsComplete", IsComplete);
											list.add(map);
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}
		    						final MyAdapterList adapter = new MyAdapterList(
											ShippingByInvLeave.this, list);
									listview.setAdapter(adapter);
									listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
								        public void onItemClick(AdapterView<?> parent, View view, int position, long itemId)
								        {

								          // Reads the tapped row's InvNo from a new adapter over
								          // the same list.
								          HashMap item = (HashMap)new MyAdapterList(ShippingByInvLeave.this, list).getItem(position);
								          Intent intent = new Intent();
								          // Txt is the TruckOrder field at the moment of the tap,
								          // which can differ from the TXT the list was loaded for
								          // if another TXT was scanned since.
								          intent.setClass(ShippingByInvLeave.this, ShippingByInvLeaveSub.class);
								          intent.putExtra("Txt", TruckOrder);
								          intent.putExtra("Inv", item.get("InvNo").toString());
								          ShippingByInvLeave.this.startActivity(intent);
								          ShippingByInvLeave.this.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
								        }
								      });
    								// After a successful quantity post, the invoice and quantity
    								// are cleared and focus returns to the invoice field for the
    								// next scan.
    								if (i == 2) {
    								    InvoiceNo = "";
    								    query.id(R.id.byinvno).text("");
    								    query.id(R.id.byinvqty).text("");
    									((EditText) query.id(R.id.byinvno).getEditText()).requestFocus();
    								}
						        }
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					// Only a null reply reaches this toast.
					Toast.makeText(
							ShippingByInvLeave.this,
							getResources().getString(R.string.No_Internet),
							Toast.LENGTH_SHORT).show();
				}
			}
		};

		public void run() {
			// prepare gives this worker a Looper; it is quit before loop() is entered, so loop()
			// returns immediately and the thread ends.
			Looper.prepare();
			Message mess = new Message();
			String mac = Shippingzc.getMacAddr();
	        // Mode 0 sends only the TXT, the user and the MAC address, leaving the invoice,
	        // quantity and device blank.
	        if (i == 0) {
	        	json = CommonMethods.GetShippingByInv("GetByInvTxt", TruckOrder, "",
	        			ScanBy, "", mac, "");
	        }
	        if (i == 2) {
	        	json = CommonMethods.GetShippingByInv("InsertByInvDetail", TruckOrder, InvoiceNo,
                        ScanBy,	InputStr, mac, Device);
	        }
			// Sent whether or not json is null; the handler decides between the result and the
			// toast.
			handler.sendMessage(mess);
			Looper.myLooper().quit();
			Looper.loop();
		}
	}

	@SuppressLint("HandlerLeak")
	public class DeleteExceptionBoxNoThread extends Thread {
		String BoxsNo = "";
		String ExceptionList = "";
		String Flag;
		JSONArray json = null;
		Context context ;
		String BinNos = "";
		Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				// The position is looked up before the null check, even though it is used only on
				// success.
				int indexBoxNo = adapterass.getPositionByBoxNo(BoxsNo);
				if (json != null) {
					adapterass.setIsAbnormalByBoxNo(BoxsNo);
					adapterass.notifyDataSetChanged();
					myListView.setAdapter(adapterass);
					myListView.setSelection(indexBoxNo);
					Toast.makeText(ShippingByInvLeave.this, Flag,
							Toast.LENGTH_SHORT).show();
					// Plays the default alarm for 500 ms on the UI thread as audible confirmation.
					Uri uri = RingtoneManager
							.getDefaultUri(RingtoneManager.TYPE_ALARM);
					Ringtone rt = RingtoneManager.getRingtone(
							getApplicationContext(), uri);
					rt.play();
					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					rt.stop();
				} else {
					Toast.makeText(
							ShippingByInvLeave.this,
							getResources().getString(R.string.No_Internet),
							Toast.LENGTH_SHORT).show();
				}
			}
		};

		/**
		 * Writes the saved UserName into the activity's ScanBy, because this class has no ScanBy
		 * field of its own.
		 */
		public DeleteExceptionBoxNoThread(Context context, String BoxsNos,
				String ExceptionLists) {
			super();
			BoxsNo = BoxsNos;
			ExceptionList = ExceptionLists;
			this.context = context;
			SharedPreferences sp = getSharedPreferences("User", MODE_PRIVATE);
			ScanBy = sp.getString("UserName", null);
		}

		public void run() {
			Message mess = new Message();
			Looper.prepare();
			// The bin number is taken from the adapter row for this box rather than passed in.
			BinNos = adapterass.getObject(adapterass.getPositionByBoxNo(BoxsNo)).getBinNo();
			json = CommonMethods.ShippingBinNoAbnormal(OperationNo, BoxsNo,
					BinNos, ExceptionList, "", ScanBy, "Assignmentshipping");
			if (json == null) {
				mess.arg1 = Common.ERROR;
			} else {
				mess.arg1 = Common.SUCCESS;
				try {
					// Flag keeps its previous value if the first object has no "msg"; the
					// exception is only printed.
					Flag = json.getJSONObject(0).getString("msg").toString();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			handler.sendMessage(mess);
			Looper.myLooper().quit();
			Looper.loop();
		}
	}

	@SuppressLint("HandlerLeak")
	public class UpdateExceptionBoxThread extends Thread {
		Context context;
		JSONArray json = null;
		ListView listView = null;
		String BoxNo = "";
		String BinNo = "";

		String ScanBy = "";
		Handler handler = new Handler() {

			public void handleMessage(final Message msg) {
				if (json != null) {
					try {
						ArrayList<String> seleteValues = new ArrayList<String>();
						// Entries whose BKFields is "Y" start checked.
						boolean[] arr = new boolean[json.length()];
						for (int i = 0; i < json.length(); i++) {
							seleteValues.add(json.getJSONObject(i)
									.getString("SelectValue").trim());
							arr[i] =json.getJSONObject(i).getString("BKFields")
											.trim().equals("Y");
						}
						String[] selectValueArr = seleteValues
								.toArray(new String[0]);
						AlertDialog builder = new AlertDialog.Builder(
								ShippingByInvLeave.this)
								.setTitle(BoxNo)
								.setMultiChoiceItems(selectValueArr, arr,
										new DialogInterface.OnMultiChoiceClickListener() {
											// Left empty; the checked state is read from
											// listViewException when the positive button is
											// pressed.
											public void onClick(
													DialogInterface dialog,
													int which,
													boolean isChecked) {
											}
										})
								.setPositiveButton("确定",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int which) {
												// Joins checked labels with a trailing comma:
												// checking "Wet" and "Torn" gives "Wet,Torn,".
												// Unchecked pre-selected items are left out.
												String s = "";
												for (int i = 0; i < listViewException
														.getCount(); i++) {
													if (listViewException
															.getCheckedItemPositions()
															.get(i)) {
														s += listViewException
																.getAdapter()
																.getItem(i)
																+ ",";
													}
												}
												// Nothing is sent if no item is checked.
												if (s.length() != 0) {
													new Thread(
															new DeleteExceptionBoxNoThread(
																	ShippingByInvLeave.this,
																	BoxNo, s))
															.start();
												}
											}
										}).setNegativeButton("取消", null)
								.create();
						// Stored in the activity field so the positive button can read the checked
						// positions; this runs before the dialog is shown.
						listViewException = builder.getListView();
						builder.show();

					} catch (Exception e1) {
						e1.printStackTrace();
					}
				} else {
					Toast.makeText(
							ShippingByInvLeave.this,
							getResources().getString(R.string.No_Internet),
							Toast.LENGTH_SHORT).show();
				}
			}
		};

		/**
		 * BinNo is stored, but run queries by BoxNo and ScanBy only.
		 */
		public UpdateExceptionBoxThread(Context context, String BoxNos,
				String BinNos) {
			super();
			this.context = context;
			BoxNo = BoxNos;
			BinNo = BinNos;
			SharedPreferences sp = getSharedPreferences("User", MODE_PRIVATE);
			ScanBy = sp.getString("UserName", null);

		}

		public void run() {
			Looper.prepare();
			Message mess = new Message();
			json = CommonMethods.GetBinNoAbnormalTypeList(BoxNo, ScanBy);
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
	 * Zero-pads to at least length digits: lpad(5, 42) gives "00042". Longer numbers are not cut,
	 * so lpad(2, 123) gives "123".
	 */
	private String lpad(int length, long number) {
		String f = "%0" + length + "d";
		return String.format(f, number);
	}
}
