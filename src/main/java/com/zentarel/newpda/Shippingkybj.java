/*
 * A PDA screen for air-shipping wrapping scans. The operator scans a user and a device, both
 * stored in the "User" SharedPreferences, then scans truck numbers into one main field. onKey
 * sends each scan to a server through CommonMethods on a worker thread. That worker reports back
 * through a Handler created when the worker object is built on the UI thread, so all widget
 * updates happen on the UI thread. A truck number stays open in TruckNo until OPERATIONEND is
 * scanned, and other inner workers update the shared adapterass list and the timing fields as
 * boxes are checked, marked abnormal or saved.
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
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.zentarel.Adapter.AssignmentAdapter;
import com.zentarel.Common.CommonM;
import com.zentarel.Common.CommonMethods;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.zentarel.Common.Common;

/**
 * The same instance is both the key listener and the focus listener for the user, device and main
 * scan fields, and onKey and onFocusChange switch on the view id.
 */
public class Shippingkybj extends Activity implements View.OnKeyListener, View.OnFocusChangeListener
{
	private Dialog mDialog;
	LinearLayout pickingbybox_alllayout;
	LinearLayout Scan_List_Linear;
	LinearLayout Split_List_Linear;
	LinearLayout Unscanned_List_Linear;
	private AQuery query;

	private LinearLayout ll_receiving_scan_tips;
	private LinearLayout ll_receiving_scan_user;
	private LinearLayout ll_receiving_scan_device;
	private TextView tv_receiving_scan_user;
	private TextView tv_receiving_scan_device;
	private TextView tv_orderno_binno_boxno_edit;
	private TextView receiving_scan_device_confirm;
	private LinearLayout ll_scanboxpremin;

	private TextView operation;

	private EditText scanboxpremintime;
	private EditText scanboxpremin;
	private EditText costtime;
	private EditText boxscanrate;
	private LinearLayout ll_boxno_preview;
	private EditText boxno_preview;
	private EditText orderno_binno_boxno_edit;

	/**
	 * SaveDateAction is passed as the action name when checked boxes are saved against LoadingNo.
	 */
	private String GetDateAction = "GetAssignmentShippingList";
	private String SaveDateAction = "SaveAssignmentShippingList";
	private ListView myListView;
	private AssignmentAdapter adapterass;

	String TruckOrder = "";
	String ScanBy = "";
	String PackageID = "";
	String TQty = "";
	String TCtns = "";
	String OperationNo = "";
	String BoxNo = "";
	String BinNo = "";


	String LoadingNo = "";
	// 记录开单时间
	private Date CreateDate;
	// 记录当前时间
	private Date CurrDate;

	private int TotalCtns = 0;
	// pda到电脑的时间差
	private long DeviationDate;
	private String preScanBoxNo = "";
	private float mPosX, mPosY, mCurPosX, mCurPosY;

	private long lastClickTime;
	private String lastClickId;

	/**
	 * Sets up a full-screen window with no title bar, inflates the layout and hands the rest of
	 * the wiring to addwidget.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// Window flags and requestWindowFeature are applied before setContentView, because a
		// window feature cannot be requested once content has been added.
		this.getWindow()
				.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_shipping_kybj);

		operation = (TextView) findViewById(R.id.operation);

		ll_receiving_scan_tips = (LinearLayout) findViewById(R.id.ll_receiving_scan_tips);
		ll_receiving_scan_user = (LinearLayout) findViewById(R.id.ll_receiving_scan_user);
		ll_receiving_scan_device = (LinearLayout) findViewById(R.id.ll_receiving_scan_device);

		orderno_binno_boxno_edit = (EditText) findViewById(R.id.orderno_binno_boxno_edit);
		boxno_preview = (EditText) findViewById(R.id.boxno_preview);
		costtime = (EditText) findViewById(R.id.costtime);
		boxscanrate = (EditText) findViewById(R.id.boxscanrate);

		TextView myAssignment = (TextView) findViewById(R.id.assignmentTitle);
		myAssignment.setText("空運包膠");
		addwidget();
	}

	// 普通对话框
	private void showNormalDialog(String Tips)
	{
		// Shows Tips in a dialog with two buttons. "确定" only dismisses it.
		AlertDialog.Builder normalDialog = new AlertDialog.Builder(this);
		normalDialog.setTitle("消息提示");
		normalDialog.setMessage(Tips);
		normalDialog.setPositiveButton("确定", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{

			}
		});
		normalDialog.setNegativeButton("关闭", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				// The close button plays the default ringtone for 1.5 seconds on the calling
				// thread, then stops it.
				Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
				Ringtone rt = RingtoneManager.getRingtone(getApplicationContext(), uri);
				rt.play();
				try
				{
					Thread.sleep(1500);
				}
				catch (InterruptedException e)
				{
					e.printStackTrace();
				}

				rt.stop();
				// Builds and shows a new dialog from the same builder, so pressing close brings
				// the same message back instead of ending the prompt.
				normalDialog.show();
			}
		});

		// 显示
		normalDialog.show();
	}

	/**
	 * Wires the title as a back button and attaches the listeners to the three scan fields. It
	 * then pre-fills the user and device from preferences and puts focus in the main scan field.
	 */
	public void addwidget()
	{
		// The title text doubles as the back control, and it hides the soft keyboard before
		// leaving.
		TextView back = (TextView) findViewById(R.id.assignmentTitle);
		back.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// 点击后立即隐藏键盘
				InputMethodManager imm = (InputMethodManager) getSystemService(
						Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

				Shippingkybj.this.onBackPressed();
			}

		});

		tv_receiving_scan_user = (TextView) findViewById(R.id.tv_receiving_scan_user);
		tv_receiving_scan_device = (TextView) findViewById(R.id.tv_receiving_scan_device);
		receiving_scan_device_confirm = (TextView) findViewById(R.id.receiving_scan_device_confirm);
		tv_orderno_binno_boxno_edit = (TextView) findViewById(R.id.tv_orderno_binno_boxno_edit);

		query = new AQuery(this);
		// ScanBy starts as the stored user name and is null if none was ever saved.
		SharedPreferences sp = getSharedPreferences("User", Context.MODE_PRIVATE);

		ScanBy = sp.getString("UserName", null);
		query.id(R.id.receiving_scan_user).getEditText().setOnFocusChangeListener(this);
		query.id(R.id.receiving_scan_device).getEditText().setOnFocusChangeListener(this);
		query.id(R.id.orderno_binno_boxno_edit).getEditText().setOnFocusChangeListener(this);

		// The device confirm button only moves focus to the main scan field. It does not save or
		// validate anything.
		query.id(R.id.receiving_scan_device_confirm).clicked(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				query.id(R.id.orderno_binno_boxno_edit).getEditText().requestFocus();
			}
		});

		// 添加回车事件
		query.id(R.id.receiving_scan_user).getEditText().setOnKeyListener(this);
		query.id(R.id.receiving_scan_device).getEditText().setOnKeyListener(this);
		query.id(R.id.orderno_binno_boxno_edit).getEditText().setOnKeyListener(this);

		// Restores the last user and device strings that onKey committed.
		query.id(R.id.receiving_scan_user).text(sp.getString("UserName", null));
		query.id(R.id.receiving_scan_device).text(sp.getString("Device", null));
		query.id(R.id.orderno_binno_boxno_edit).getEditText().requestFocus();

	}

	/**
	 * Reacts only to Enter key-down, so the key-up of the same press does nothing. It always
	 * returns false, so the key event is not consumed here.
	 */
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event)
	{
		switch (v.getId())
		{
		case R.id.receiving_scan_user:
			if (KeyEvent.KEYCODE_ENTER == keyCode && event.getAction() == KeyEvent.ACTION_DOWN)
			{
				String user = query.id(R.id.receiving_scan_user).getText().toString().trim();

				// The loading dialog stays up until the NewUser_DeviceThread handler dismisses it.
				mDialog = CommonM.addDialog(this, R.layout.loading_process_dialog_anim);
				SharedPreferences sp = getSharedPreferences("User", Context.MODE_PRIVATE);
				// The user name is saved before the server check runs, so it is stored even if
				// validation fails.
				sp.edit().putString("UserName", user).commit();

				NewUser_DeviceThread newUser_deviceThread = new NewUser_DeviceThread();
				newUser_deviceThread.setUser(user);
				newUser_deviceThread.setI(0);
				new Thread(newUser_deviceThread).start();
			}
			break;
		case R.id.receiving_scan_device:
			if (KeyEvent.KEYCODE_ENTER == keyCode && event.getAction() == KeyEvent.ACTION_DOWN)
			{
				// Each Enter appends ";" to the whole field and saves it. For example, the field
				// "A" becomes "A;", and after scanning B it reads "A;B" and becomes "A;B;". Only
				// the last entry, "B", is sent for validation.
				String Values = query.id(R.id.receiving_scan_device).getText().toString().trim();
				query.id(R.id.receiving_scan_device).text(Values + ";");
				String device = query.id(R.id.receiving_scan_device).getText().toString().trim();
				SharedPreferences sp = getSharedPreferences("User", Context.MODE_PRIVATE);
				sp.edit().putString("Device", device).commit();
				String[] devices = device.split(";");
				EditText et = (EditText) findViewById(R.id.receiving_scan_device);
				et.setSelection(et.getText().length());

				// An empty field becomes ";", which String.split turns into an empty array. In
				// that case the text is selected for a rescan and no request is made.
				if ((!(devices.length > 0)) || ("".equals(devices[devices.length - 1])))
				{
					query.id(R.id.receiving_scan_device).getEditText().selectAll();
				}
				else
				{
					mDialog = CommonM.addDialog(this, R.layout.loading_process_dialog_anim);
					NewUser_DeviceThread newUser_deviceThread = new NewUser_DeviceThread();
					newUser_deviceThread.setDevice(devices[devices.length - 1]);
					newUser_deviceThread.setI(1);
					new Thread(newUser_deviceThread).start();
				}

			}
			break;
		case R.id.orderno_binno_boxno_edit:
			if (KeyEvent.KEYCODE_ENTER == keyCode && event.getAction() == KeyEvent.ACTION_DOWN)
			{
				// Input is upper-cased, so "operationend" typed in lower case also matches
				// OPERATIONEND.
				String strInput = query.id(R.id.orderno_binno_boxno_edit).getText().toString().trim().toUpperCase();
				strInput.toLowerCase();

				// OPERATIONEND closes the open truck. The request carries the old truck number,
				// and then the stored number and the truck/time labels are cleared.
				if (TruckNo != "" && strInput.equals("OPERATIONEND"))
				{
					new Thread(new GetAssignmentShippingListThread(this, TruckNo)).start();
					TruckNo = "";
					query.id(R.id.orderno_oxt).text("");
					query.id(R.id.orderno_oxttime).text("");
				}
				else if (TruckNo != "" && !TruckNo.equals(strInput))
				{
					// While a truck is open, any different input is refused with a prompt to scan
					// OPERATIONEND first. Rescanning the same truck number falls through to the
					// next branch and fetches again.
					showNormalDialog("請operationend繼續掃描下一單");
				} else if (strInput.startsWith("D") || strInput.startsWith("TXT"))
				{
					// Only inputs starting with "D" or "TXT" open a truck. The truck number and
					// the scan time, for example "2024-01-05-14:03:09", are shown beside the
					// field.
					TruckNo = strInput;
					SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd-HH:mm:ss");
					String t = format.format(new Date());
					query.id(R.id.orderno_oxt).text(TruckNo);
					query.id(R.id.orderno_oxttime).text(t);
					new Thread(new GetAssignmentShippingListThread(this, TruckNo)).start();
				} else
				{
					// Anything else while no truck is open is reported as an invalid truck number.
					showNormalDialog("無效的TruckNo");
				}
			}
			break;
		default:
			break;
		}

		// Returning false lets the EditText go on handling the same key event.
		return false;
	}

	/**
	 * Validates one user (i = 0) or one device (i = 1) on the server. The Handler field is created
	 * in the constructor's thread, the UI thread here, so handleMessage runs there and reads json,
	 * which run() set.
	 */
	@SuppressLint("HandlerLeak")
	public class NewUser_DeviceThread extends Thread
	{
		String user;
		String device;
		/**
		 * i selects which lookup run() performs. Any value other than 0 or 1 leaves json null and
		 * reports an error.
		 */
		int i = 0;
		JSONArray json = null;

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



		/**
		 * onKey starts this object through new Thread(...), so run() executes on that outer
		 * thread, not as this Thread's own start.
		 */
		public void run()
		{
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
				mes.arg1 = Common.ERROR;
			else
				mes.arg1 = Common.SUCCESS;
			// arg1 only says whether a reply came back. The reply itself is read from the shared
			// json field.
			handler.sendMessage(mes);
		}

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
						// "Rows" 0 means rejected: the server's Msg is shown and the matching
						// field gets focus again. "Rows" 1 takes no action.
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

					} catch (JSONException e)
					{
						e.printStackTrace();
					}
				} else
					Toast.makeText(Shippingkybj.this, getResources().getString(R.string.No_Internet), Toast.LENGTH_SHORT)
							.show();

				// The loading dialog is dismissed on every path, including a null reply and a JSON
				// parse failure.
				if (mDialog.isShowing())
				{
					mDialog.dismiss();
				}
			}

		};
	}
	// 將ＬｉｓｔＣｈｅｃｋｂｏｘ　形式的　ｂｉｎｎｏ　转换成string形式

	public String listToString(List list, char separator)
	{
		// Joins the items with the separator between them and none at the end. For example,
		// ["A","B","C"] with ',' gives "A,B,C", and an empty list gives "".
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < list.size(); i++)
		{
			sb.append(list.get(i));
			if (i < list.size() - 1)
			{
				sb.append(separator);
			}
		}
		return sb.toString();
	}

	// delete 删除異常箱
	@SuppressLint("HandlerLeak")
	public class DeleteExceptionBoxNoThread extends Thread
	{
		/**
		 * Sends the chosen exception codes for one box to the server, then marks that box abnormal
		 * in the list. The constructor refreshes the outer ScanBy from preferences.
		 */
		Context context;
		String BoxsNo = "";
		String ExceptionList = "";
		String Flag;
		JSONArray json = null;

		String BinNos = "";

		public DeleteExceptionBoxNoThread(Context context, String boxNo, String exceptionList)
		{
			this.BoxsNo = boxNo;
			this.ExceptionList = exceptionList;
			this.context = context;
			SharedPreferences sp = getSharedPreferences("User", Context.MODE_PRIVATE);
			ScanBy = sp.getString("UserName", null);
		}

		public void run()
		{
			Message mess = new Message();
			// Each of these workers prepares a Looper and calls loop() after sending its message.
			// Unless its Looper was quit first, loop() does not return, so the thread stays alive
			// after the work is done.
			Looper.prepare();

			// Looks up the box's bin number on the worker thread. The box must already be in
			// adapterass for this lookup to find it.
			BinNos = adapterass.getObject(adapterass.getPositionByBoxNo(BoxsNo)).getBinNo();
			
			// ExceptionList arrives as a comma-joined string with a trailing comma, for example
			// "A,B,", built by UpdateExceptionBoxThread.
			json = CommonMethods.ShippingBinNoAbnormal(OperationNo, BoxsNo, BinNos, ExceptionList, "", ScanBy,
					"Assignmentshipping");

			if (json == null)
			{
				mess.arg1 = Common.ERROR;
			} else
			{
				mess.arg1 = Common.SUCCESS;
				try
				{
					// The reply's lowercase "msg" key holds the text later shown in the toast.
					this.Flag = json.getJSONObject(0).getString("msg").toString();
				} catch (JSONException e)
				{
					e.printStackTrace();
				}
			}

			// The message goes to the UI-thread Handler created with this object, so adapter and
			// list changes happen on the UI thread.
			handler.sendMessage(mess);
			Looper.myLooper().quit();
			Looper.loop();

		}

		Handler handler = new Handler()
		{
			public void handleMessage(android.os.Message msg)
			{
				// The position is taken before the box is marked, so the list scrolls back to the
				// same box after the adapter is reset.
				int indexBoxNo = adapterass.getPositionByBoxNo(BoxsNo);
				if (json != null)
				{
					adapterass.setIsAbnormalByBoxNo(BoxsNo);
					adapterass.notifyDataSetChanged();
					myListView.setAdapter(adapterass);
					myListView.setSelection(indexBoxNo);
					Toast.makeText(Shippingkybj.this, Flag, Toast.LENGTH_SHORT).show();

				} else
				{
					Toast.makeText(Shippingkybj.this, getResources().getString(R.string.No_Internet), Toast.LENGTH_SHORT)
							.show();
				}

			}
		};
	}

	// 选择箱子的异常状态
	ListView listViewException = null;

	/**
	 * Elapsed time since CreateDate, shifted by DeviationDate to match server time, is shown as
	 * HH:mm. For example, 5,400,000 ms gives hour 1 and min 90 − 60 = 30, shown as "01:30". If the
	 * subtraction throws, between stays 0 and "00:00" is shown.
	 */
	public long updateCostTime()
	{
		long between = 0;
		try
		{
			between = (System.currentTimeMillis() + DeviationDate - CreateDate.getTime());// 得到两者的毫秒数
		} catch (Exception ex)
		{
			ex.printStackTrace();
		}

		long hour = between / (60 * 60 * 1000);
		long min = (between / (60 * 1000) - (60 * hour));

		costtime.setText(lpad(2, hour) + ":" + lpad(2, min));
		return between;
	}

	/**
	 * Spreads the elapsed time over the boxes finished so far. For example, with TotalCtns 10, 10
	 * rows and 4 really checked, 6 are open and 4 are done. Then 3,600,000 ms / 4 = 900,000 ms,
	 * shown as "00:15", and 4 is returned.
	 */
	public long updatescanboxpremintime(long between)
	{
		long isnotchecknum = adapterass.getCount() - adapterass.getIsReallyChecked().size();
		long minperscanbox = 0;
		// With no finished boxes, the average stays 0 and 0 is returned, which avoids dividing by
		// zero.
		if (TotalCtns - isnotchecknum > 0)
		{
			minperscanbox = between / (TotalCtns - isnotchecknum);
		}
		long hour = minperscanbox / (60 * 60 * 1000);
		long min = (minperscanbox / (60 * 1000) - (60 * hour));

		scanboxpremintime.setText(lpad(2, hour) + ":" + lpad(2, min));
		return TotalCtns - isnotchecknum > 0 ? TotalCtns - isnotchecknum : 0;
	}

	/**
	 * Fetches the exception types for one box and shows them as a multi-choice dialog. Confirming
	 * hands the checked codes to DeleteExceptionBoxNoThread.
	 */
	@SuppressLint("HandlerLeak")
	public class UpdateExceptionBoxThread extends Thread
	{
		Context context;
		JSONArray json = null;
		ListView listView = null;
		String BoxNo = "";
		String BinNo = "";
		String ScanBy = "";

		public UpdateExceptionBoxThread(Context context, String boxNo, String binNo)
		{
			this.context = context;
			this.BoxNo = boxNo;
			this.BinNo = binNo;
			SharedPreferences sp = getSharedPreferences("User", Context.MODE_PRIVATE);
			ScanBy = sp.getString("UserName", null);
		}

		/**
		 * Quitting the Looper right before loop() lets loop() return at once, so the thread ends
		 * after one message.
		 */
		public void run()
		{
			Looper.prepare();
			Message mess = new Message();
			json = CommonMethods.GetBinNoAbnormalTypeList(BoxNo, ScanBy);

			if (json == null)
			{
				mess.arg1 = Common.ERROR;
			} else
			{
				mess.arg1 = Common.SUCCESS;
			}

			handler.sendMessage(mess);
			Looper.myLooper().quit();
			Looper.loop();
		}

		Handler handler = new Handler()
		{
			public void handleMessage(android.os.Message msg)
			{
				if (json != null)
				{
					try
					{
						ArrayList<String> seleteValues = new ArrayList<String>();
						// Each row gives one choice label, from "SelectValue", and whether it
						// starts checked, which is true only when "BKFields" is "Y".
						boolean[] arr = new boolean[json.length()];
						for (int i = 0; i < json.length(); i++)
						{
							seleteValues.add(json.getJSONObject(i).getString("SelectValue").trim());
							arr[i] = (json.getJSONObject(i).getString("BKFields").trim()).equals("Y");
						}
						// The per-click listener does nothing; the checked state is read from the
						// dialog's ListView when confirm is pressed.
						AlertDialog builder = new AlertDialog.Builder(Shippingkybj.this).setTitle(BoxNo)
								.setMultiChoiceItems(seleteValues.toArray(new String[0]), // 要显示的数据
										arr, // 默认显示状态
										new DialogInterface.OnMultiChoiceClickListener()
										{
											public void onClick(DialogInterface dialog, int which, boolean isChecked)
											{

											}
										})
								.setPositiveButton("确定", new DialogInterface.OnClickListener()
								{
									public void onClick(DialogInterface dialog, int which)
									{
										String s = "";
										// Collects the checked labels into s with a trailing
										// comma. For example, checking the first and third of
										// three choices gives "A,C,".
										for (int i = 0; i < listViewException.getCount(); i++)
										{
											if (listViewException.getCheckedItemPositions().get(i))
											{
												s += listViewException.getAdapter().getItem(i) + ",";
											}
										}
										// 這裏的s是需要被標注異常的異常碼
										if (s.length() != 0)
										{
											// A request is only sent when at least one code is
											// checked. Confirming with nothing checked does
											// nothing.
											new Thread(new DeleteExceptionBoxNoThread(Shippingkybj.this, BoxNo, s))
													.start();
										}
									}
								}).setNegativeButton("取消", null).create();
						// The shared listViewException field is pointed at this dialog's list
						// before show, so the confirm handler reads this dialog's choices.
						listViewException = builder.getListView();
						builder.show();
					} catch (Exception e)
					{
						e.printStackTrace();
					}
				} else
				{
					Toast.makeText(Shippingkybj.this, getResources().getString(R.string.No_Internet), Toast.LENGTH_SHORT)
							.show();
				}
			}
		};
	}

	/**
	 * Holds the open truck number. The empty string means no truck is open, and onKey sets and
	 * clears it.
	 */
	private String TruckNo = "";

	/**
	 * Sends a truck-number scan to the server. It uses "PDAAirWrapping1" when the main field still
	 * holds that same number, and "PDAAirWrapping" otherwise.
	 */
	@SuppressLint("HandlerLeak")
	public class GetAssignmentShippingListThread extends Thread
	{
		Context context;
		JSONArray json = null;
		String InputStr = "";
		String ScanBy = "";
		String Device = "";

		public GetAssignmentShippingListThread(Context context, String inputStrt)
		{
			this.context = context;
			this.InputStr = inputStrt;
			SharedPreferences sharedPreferences = getSharedPreferences("User", Context.MODE_PRIVATE);
			ScanBy = sharedPreferences.getString("UserName", null);
			Device = sharedPreferences.getString("Device", null);
		}

		@Override
		public void run()
		{
			Looper.prepare();
			Message msg = new Message();

			// Reads the main field from the worker thread. The branch taken depends on what the
			// field holds at that moment.
			String Values = query.id(R.id.orderno_binno_boxno_edit).getText().toString().trim().toUpperCase();

			// 掃描工單號
			if (!InputStr.equals(Values))
			{
				// Both branches send the same request and differ only in the fifth argument. The
				// device MAC comes from Shippingzc.
				String mac = Shippingzc.getMacAddr();
				json = CommonMethods.GetBoxNoByOperationNo(InputStr, "SaveAirShippingList", ScanBy, Device,
						"PDAAirWrapping", "", "", mac);
				if (json == null)
					msg.arg1 = Common.ERROR;
				else
				{
					msg.arg1 = Common.SUCCESS;
				}
			} else
			{
				String mac = Shippingzc.getMacAddr();
				json = CommonMethods.GetBoxNoByOperationNo(InputStr, "SaveAirShippingList", ScanBy, Device,
						"PDAAirWrapping1", "", "", mac);
				if (json == null)
					msg.arg1 = Common.ERROR;
				else
				{
					msg.arg1 = Common.SUCCESS;
				}
			}

			handler.sendMessage(msg);
			Looper.myLooper().quit();
			Looper.loop();
		}

		/**
		 * If the field still matches the scanned input, it is simply cleared with no message.
		 * Otherwise the server's Msg is shown.
		 */
		Handler handler = new Handler()
		{
			public void handleMessage(android.os.Message msg)
			{

				String Values1 = query.id(R.id.orderno_binno_boxno_edit).getText().toString().trim().toUpperCase();
				String mas = "";

				if (json != null)
				{
					if (InputStr.equals(Values1))
					{
						query.id(R.id.orderno_binno_boxno_edit).text("");
						query.id(R.id.orderno_binno_boxno_edit).getEditText().requestFocus();
					} else
					{
						try
						{
							query.id(R.id.orderno_binno_boxno_edit).text("");
							mas = json.getJSONObject(0).getString("Msg");
							// Flag "Y" shows Msg briefly as a toast. Any other flag shows it in
							// the dialog with the ringtone close button.
							if (json.getJSONObject(0).getString("Flag").equals("Y"))
							{
								Toast.makeText(Shippingkybj.this, mas, Toast.LENGTH_SHORT).show();
							} else
							{
								showNormalDialog(mas);
							}
						} catch (JSONException e)
						{
							e.printStackTrace();
						}
					}

				} else
				{
					Toast.makeText(Shippingkybj.this, getResources().getString(R.string.No_Internet), Toast.LENGTH_SHORT)
							.show();
				}
				// Focus returns to the main scan field on every path, including a null reply.
				query.id(R.id.orderno_binno_boxno_edit).getEditText().requestFocus();
			}

		};
	}

	/**
	 * Saves the checked boxes against a scanned bin number, which must equal LoadingNo. The input
	 * PICKINGEND instead clears the whole current order.
	 */
	@SuppressLint("HandlerLeak")
	public class SaveAssignmentReceivingListThread extends Thread
	{
		Context context;
		String BoxNos;
		JSONArray json = null;
		String Flag = "N";
		String Devcie = "";
		String BinNo;

		public SaveAssignmentReceivingListThread(Context context, String binno)
		{
			this.context = context;
			this.BinNo = binno;
			// Overwrites the outer ScanBy with the stored user name.
			SharedPreferences sharedPreferences = getSharedPreferences("User", Context.MODE_PRIVATE);
			ScanBy = sharedPreferences.getString("UserName", null);
			Devcie = sharedPreferences.getString("Devcie", null);
		}

		public void run()
		{
			Looper.prepare();
			Message msg = new Message();

			// The boxes currently checked in the list, joined later as "B1,B2".
			List<String> Boxs = adapterass.getIsCheck();

			// 輸入的BinNo = PICKINGEND 操作提交 waybill提交　按OK鍵
			if ("PICKINGEND".equals(BinNo.trim().toUpperCase()))
			{
				// PICKINGEND is handled locally without a request. The flag is applied in the
				// handler.
				msg.arg1 = Common.SUCCESS;
				Flag = "PICKINGEND";
			} else if (!(LoadingNo.toUpperCase()).equals(BinNo.trim().toUpperCase()))
			{
				// A bin that does not match LoadingNo (ignoring case) is not sent. Flag "Z" makes
				// the handler ask for the right bin.
				msg.arg1 = Common.SUCCESS;
				Flag = "Z";
			} else
			{
				// 存物籠號
				String user = query.id(R.id.receiving_scan_user).getText().toString().trim();
				String device = query.id(R.id.receiving_scan_device).getText().toString().trim();
				ScanBy = user;
				// User and device are read from their fields at save time, not from preferences.
				json = CommonMethods.SaveBoxNoByOperationNo(LoadingNo, listToString(Boxs, ','), BinNo, ScanBy, device,
						SaveDateAction);

				if (json == null)
					msg.arg1 = Common.ERROR;
				else
				{
					msg.arg1 = Common.SUCCESS;
					try
					{
						// The reply's Flag selects the handler branch: "Y" means saved and "X"
						// means a bad bin. If parsing fails, Flag stays "N" and nothing is shown.
						Flag = json.getJSONObject(0).getString("Flag").toString();
					} catch (JSONException e)
					{
						e.printStackTrace();
					}
				}
			}

			handler.sendMessage(msg);
			Looper.myLooper().quit();
			Looper.loop();
		}

		Handler handler = new Handler()
		{
			public void handleMessage(android.os.Message msg)
			{
				if (msg.arg1 == Common.SUCCESS)
				{
					// Each flag is tested in turn, but Flag holds one value, so at most one branch
					// runs.
					if (Flag.equals("Y"))
					{
						// Checked rows become really checked and get LoadingNo as their bin, which
						// is what the timing and rate counts use.
						adapterass.setIsReallyChecked();
						// BinNo -- LoadingNo
						adapterass.updateIsReallyCheckedBinNo(LoadingNo);

						// Once every row is really checked, the order is finished, so the list,
						// order, loading number and counters are reset.
						if (adapterass.IsAllReallyChecked())
						{
							adapterass.deleteAll();
							OperationNo = "";
							LoadingNo = "";

							boxno_preview.setText("");
							costtime.setText("");
							boxscanrate.setText("");
							scanboxpremintime.setText("");
							scanboxpremin.setText("");
						}
						// 整理單據的位置 是的綁定中做好的在上頭
						adapterass.AdjustTheOrder();
						// Finished rows are moved to the top before the rate is recomputed.
						adapterass.notifyDataSetChanged();
						myListView.setAdapter(adapterass);
						// 工時計算
						long ischecknum = updatescanboxpremintime(updateCostTime());
						// 把整理好的單據的位置來計算箱率
						boxscanrate.setText(ischecknum + "/" + TotalCtns);
						// The rate reads done/total. For example, 4 done of TotalCtns 10 shows
						// "4/10".
						boxTextFocus();
						boxno_preview.setText("");
						preScanBoxNo = "";
						boxTextFocus();
					} if (Flag.equals("X"))
					{
						Toast.makeText(context, "Invalid BinLocation or No Available BinLocation.",
								Toast.LENGTH_SHORT).show();
					} if (Flag.equals("Z"))
					{
						// Tells the operator which loading number must be scanned instead.
						AlertDialog builder = new AlertDialog.Builder(Shippingkybj.this).setTitle(LoadingNo)
								.setMessage("Pls Scan [" + LoadingNo + "]").setPositiveButton("Confirm", null).create();
						listViewException = builder.getListView();
						builder.show();
						boxTextFocus();
					} if (Flag.equals("PICKINGEND"))
					{
						// PICKINGEND clears the same state as a finished order, whether or not all
						// boxes were saved.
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
				} else
				{
					Toast.makeText(context, getResources().getString(R.string.No_Internet), Toast.LENGTH_SHORT).show();
				}
			}
		};
	}

	/**
	 * Checks a scanned box number against the loaded list without any request. The Handler field
	 * is created on the constructing thread, and run() only posts one message to it.
	 */
	@SuppressLint("HandlerLeak")
	public class ScanBoxNoThread extends Thread
	{
		Context context;
		String BoxsNo = "";

		public ScanBoxNoThread(Context context, String strInput)
		{
			this.BoxsNo = strInput;
			this.context = context;
		}

		/**
		 * The message carries no data. The handler works from BoxsNo and the shared fields.
		 */
		public void run()
		{
			Message mess = new Message();
			Looper.prepare();

			mess.arg1 = Common.SUCCESS;

			handler.sendMessage(mess);
			Looper.myLooper().quit();
			Looper.loop();

		}

		Handler handler = new Handler()
		{
			public void handleMessage(android.os.Message msg)
			{
				// The preview shows the previous scan, not the current one. The current scan is
				// stored for the next call.
				boxno_preview.setText(preScanBoxNo);
				preScanBoxNo = BoxsNo;
				// Stored numbers are cut to 25 characters. For example, a 30-character box number
				// is previewed next time as its first 25.
				if (BoxsNo.length() > 25)
				{
					preScanBoxNo = BoxsNo.substring(0, 25);
				}
				int indexBoxNo = adapterass.getPositionByBoxNo(BoxsNo);

				// getPositionByBoxNo returns -1 when the box is not in the current order. Found
				// boxes are checked and scrolled into view.
				if (indexBoxNo != -1)
				{
					adapterass.checkByPosition(indexBoxNo);
					adapterass.notifyDataSetChanged();
					myListView.setAdapter(adapterass);
					myListView.setSelection(indexBoxNo);

					boxTextFocus();
					orderno_binno_boxno_edit.selectAll();
					orderno_binno_boxno_edit.setFocusable(true);
					orderno_binno_boxno_edit.setFocusableInTouchMode(true);
					orderno_binno_boxno_edit.requestFocus();
				} else
				{
					boxTextFocus();
					orderno_binno_boxno_edit.selectAll();
					orderno_binno_boxno_edit.setFocusable(true);
					orderno_binno_boxno_edit.setFocusableInTouchMode(true);
					orderno_binno_boxno_edit.requestFocus();
						// An unknown box gets a centered long toast with an image added above its
						// text.
						Toast toast = Toast.makeText(getApplicationContext(), "此箱号不属于当前操作单号！",
								Toast.LENGTH_LONG);
						toast.setGravity(Gravity.CENTER, 0, 0);
						LinearLayout toastView = (LinearLayout) toast.getView();
						ImageView imageCodeProject = new ImageView(getApplicationContext());
						imageCodeProject.setImageResource(R.drawable.cry);
						toastView.addView(imageCodeProject, 0);
						toast.show();
					
				}

			}

		};
	}

	/**
	 * Clears the main field and forces focus back to it, including focus from touch, so the next
	 * scan lands there.
	 */
	public void boxTextFocus()
	{
		orderno_binno_boxno_edit.setText("");
		orderno_binno_boxno_edit.selectAll();
		orderno_binno_boxno_edit.setFocusable(true);
		orderno_binno_boxno_edit.setFocusableInTouchMode(true);
		orderno_binno_boxno_edit.requestFocus();
		orderno_binno_boxno_edit.requestFocusFromTouch();
		query.id(R.id.orderno_binno_boxno_edit).getEditText().requestFocus();
	}

	/**
	 * Zero-pads number to length digits. For example, length 2 and 5 give "05". Longer values are
	 * not cut, so 123 stays "123".
	 */
	private String lpad(int length, long number)
	{

		String f = "%0" + length + "d";

		return String.format(f, number);
	}

	/**
	 * Shows the prompt for the focused field and highlights only that field's label. Losing focus
	 * changes nothing except the confirm highlight.
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus)
	{
		// The confirm highlight is cleared on every focus change and set again only while the
		// device field has focus.
		receiving_scan_device_confirm.setSelected(false);
		switch (v.getId())
		{
		case R.id.receiving_scan_user:
			if (hasFocus)
			{
				query.id(R.id.receiving_scan_tips).text("請掃描員工");
				tv_receiving_scan_user.setSelected(true);
				tv_receiving_scan_device.setSelected(false);
				tv_orderno_binno_boxno_edit.setSelected(false);
			}
			break;
		case R.id.receiving_scan_device:
			if (hasFocus)
			{
				query.id(R.id.receiving_scan_tips).text("請掃描設備");
				tv_receiving_scan_user.setSelected(false);
				tv_receiving_scan_device.setSelected(true);
				receiving_scan_device_confirm.setSelected(true);
				tv_orderno_binno_boxno_edit.setSelected(false);
			}
			break;
		case R.id.orderno_binno_boxno_edit:
			if (hasFocus)
			{
				query.id(R.id.receiving_scan_tips).text("請掃描TruckNo");
				tv_receiving_scan_user.setSelected(false);
				tv_receiving_scan_device.setSelected(false);
				tv_orderno_binno_boxno_edit.setSelected(true);
			}
			break;
		}
	}
}
