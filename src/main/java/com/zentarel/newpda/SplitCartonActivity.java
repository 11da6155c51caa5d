/*
 * Drives a handheld scanning screen where the operator fills five fields in order: demand number,
 * package ID, batch number, box number and quantity, each submitted with Enter. onKey sends each
 * field to its check. Demand and package numbers are validated remotely on worker threads. The
 * batch number is matched locally against the batch list that the package check stored in
 * StrBatchNo. The quantity posts the whole box record. Each worker builds its Handler while it is
 * constructed on the UI thread, so replies are handled there: they write the status line and move
 * focus to the next field. Two buttons load the scanned or unscanned rows into one popup at a
 * time, and tapping a scanned row asks for confirmation and then deletes it remotely.
 */
package com.zentarel.newpda;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.zentarel.Adapter.SplitCartonAdapter;
import com.zentarel.Adapter.SplitCartonsAdapter;
import com.zentarel.Common.CommonMethods;
import com.zentarel.Common.CommonSplitCarton;
import com.zentarel.Entity.SplitCartonEntity;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SplitCartonActivity extends Activity implements View.OnKeyListener {
	private static final String Tag = "SplitCartonActivity";
	private AQuery query;
	/**
	 * Batch numbers accepted for the current package, filled from the package check's reply. It
	 * stays null until a package check succeeds, and a failed check leaves the previous list in
	 * place.
	 */
	private String[] StrBatchNo = null;
	private PopupWindow popupWindow;
	private LinearLayout splitcarton_layou = null;
	/**
	 * True while no popup is shown. poputWindowShow opens a popup only when this is set and then
	 * clears it; closing or dismissing the popup, or a successful delete, sets it back.
	 */
	private boolean boos = true;
	/**
	 * Created with the activity on the UI thread, so it runs on the main looper. Queuing the
	 * message defers the focus move to the quantity field until the Enter event that posted it has
	 * been handled.
	 */
	private Handler BoxNohandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			query.id(R.id.spltcarton_QTY).getEditText().requestFocus();
		}
	};
	/**
	 * Receives the scanned batch number in msg.obj. On a match with StrBatchNo, focus advances to
	 * the box field; otherwise it stays on the batch field and shows an error.
	 */
	private Handler BatchNohandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (getState(msg.obj.toString())) {
				query.id(R.id.spltcarton_BoxNo).getEditText().requestFocus();
				query.id(R.id.spltcarton_MSG).textColor(Color.BLUE)
						.text(getResources().getString(R.string.scan_OK));
			} else {
				query.id(R.id.spltcarton_BatchNo).getEditText().requestFocus();
				query.id(R.id.spltcarton_MSG).textColor(Color.RED)
						.text(getResources().getString(R.string.BatchNoError));
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i("Tag", "SplitCartonActivity");
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// requestWindowFeature must be called before setContentView adds content, so this order is
		// required.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.splitcarton);
		addWidget();
	}

	public void addWidget() {
		query = new AQuery(this);
		// The root layout is the popup's anchor and its size sets the popup size, so it must be
		// found before any list is shown.
		splitcarton_layou = (LinearLayout) findViewById(R.id.splitcarton_layout);
		// All five fields share onKey as their listener, which tells them apart by view ID.
		query.id(R.id.spltcarton_DemandnNo).getEditText().setOnKeyListener(
				this);
		query.id(R.id.spltcarton_BatchNo).getEditText().setOnKeyListener(this);
		query.id(R.id.spltcarton_BoxNo).getEditText().setOnKeyListener(this);
		query.id(R.id.spltcarton_packageid).getEditText().setOnKeyListener(this);
		query.id(R.id.spltcarton_QTY).getEditText().setOnKeyListener(this);
		query.id(R.id.spltcarton_scanlist).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both buttons run the same worker; the reply handler maps the action string to
				// the popup type, with "UNScanedlist" giving 1 and anything else 0.
				new Thread(new ScanlistThread("Scanedlist")).start();
			}
		});
		query.id(R.id.spltcarton_unscanlist).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new Thread(new ScanlistThread("UNScanedlist")).start();
			}
		});
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Only Enter key-down is consumed, for any of the five fields, even when the text is
		// empty. Other keys and the Enter key-up return false, so the edit text handles them
		// normally.
		boolean handled = false;
		int ids = v.getId();
		if (KeyEvent.KEYCODE_ENTER == keyCode
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (ids) {
			case R.id.spltcarton_DemandnNo:
				String DemandNo = query.id(R.id.spltcarton_DemandnNo).getText()
						.toString();
				// Empty text in any field shows the No_date message and starts nothing, leaving
				// focus where it is.
				if (!DemandNo.equals("")) {
					new Thread(new CheckDemandnNoThread(DemandNo)).start();
				} else {
					query.id(R.id.spltcarton_MSG).textColor(Color.RED)
							.text(getResources().getString(R.string.No_date));
				}
				break;
			case R.id.spltcarton_packageid:
				String packageid = query.id(R.id.spltcarton_packageid).getText()
						.toString();
				if (!packageid.equals("")) {
					new Thread(new CheckPackageIDThread(packageid)).start();
				} else {
					query.id(R.id.spltcarton_MSG).textColor(Color.RED)
							.text(getResources().getString(R.string.No_date));
				}
				break;
			case R.id.spltcarton_BatchNo:
				String batchno = query.id(R.id.spltcarton_BatchNo).getText()
						.toString();
				if (!batchno.equals("")) {
					// With StrBatchNo still null, because no package has been checked yet, this
					// check always fails.
					Message mess = new Message();
					mess.obj = batchno;
					BatchNohandler.sendMessage(mess);
				} else {
					query.id(R.id.spltcarton_MSG).textColor(Color.RED)
							.text(getResources().getString(R.string.No_date));
				}
				break;
			case R.id.spltcarton_BoxNo:
				String boxno = query.id(R.id.spltcarton_BoxNo).getText()
						.toString();
				if (!boxno.equals("")) {
					Message mes = new Message();
					// The box number itself is not checked here; InsertBoxNoThread reads it from
					// its field when a quantity is entered.
					BoxNohandler.sendMessage(mes);
				} else {
					query.id(R.id.spltcarton_MSG).textColor(Color.RED)
							.text(getResources().getString(R.string.No_date));
				}
				break;
			case R.id.spltcarton_QTY:
				String qty = query.id(R.id.spltcarton_QTY).getText().toString();
				if (!qty.equals("")) {
					// The quantity is checked only for emptiness here; the worker's constructor
					// reads and checks the other four fields.
					new Thread(new InsertBoxNoThread(qty)).start();
				} else {
					query.id(R.id.spltcarton_MSG).textColor(Color.RED)
							.text(getResources().getString(R.string.No_date));
				}
				break;
			}
			handled = true;
		}
		return handled;
	}

	/**
	 * 判断扫描的批号是否在产品标签返回的批号列表中
	 */
	public boolean getState(String str) {
		// Compares every entry with exact, case-sensitive equality. For example, a reply Msg of
		// "B1;B2" gives {"B1","B2"}, so "B2" returns true, while "b2" or " B2" returns false.
		boolean state = false;
		if (StrBatchNo == null) {
			return state;
		}
		int lenght = StrBatchNo.length;
		for (int i = 0; i < lenght; i++) {
			if (StrBatchNo[i].equals(str)) {
				state = true;
			}
		}
		return state;
	}

	/**
	 * 展示popupwindow
	 * 
	 * @param SplitCartonlist
	 *            List<SplitCartonEntity>
	 * @param listType
	 *            int listType 显示列表的种类 0是扫描列表 ，1是未扫描列表
	 */
	public void poputWindowShow(List<SplitCartonEntity> SplitCartonlist,
			int listType) {
		// The guard stops a second tap from building or stacking another popup while one is open.
		if (boos) {
			addpoputWindow(SplitCartonlist, listType);
			popupWindow.setFocusable(true);
			popupWindow.showAtLocation(splitcarton_layou, Gravity.CENTER, 0, 0);
			boos = false;
		}
	}

	/**
	 * 加入popupwindow
	 */
	@SuppressLint("InlinedApi")
	public void addpoputWindow(final List<SplitCartonEntity> SplitCartonlist,
			int listType) {
		// The list contents are fixed when the popup is built and not refreshed while it stays
		// open, so new data needs the popup closed and reopened.
		if (popupWindow == null) {
			View view = LayoutInflater.from(this).inflate(
					R.layout.splitcarton_list, null);
			int w = splitcarton_layou.getWidth();
			int h = splitcarton_layou.getHeight();
			// The popup takes 4/5 of the layout's width and 3/4 of its height. For example, a
			// 480×800 layout gives 384×600, and multiplying before the integer division keeps the
			// result exact.
			popupWindow = new PopupWindow(view, w * 4 / 5, h * 3 / 4);

			ListView list = (ListView) view.findViewById(R.id.spltcarton_list);
			TextView title_text = (TextView) view.findViewById(R.id.title_text);
			// Only the scanned list (type 0) reacts to row taps, each opening the delete
			// confirmation for that row. The unscanned list uses a different adapter and has no
			// click listener.
			if (listType == 0) {
				title_text.setText(getResources().getString(R.string.scan_list));
				SplitCartonAdapter adpater = new SplitCartonAdapter(this,
						SplitCartonlist);
				list.setAdapter(adpater);
				list.setItemsCanFocus(false);
				list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
				list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						// arg2 is the tapped position, which indexes the same list the adapter was
						// built from.
						dialog(SplitCartonlist.get(arg2));

					}
				});
			} else {
				title_text.setText(getResources().getString(
						R.string.Unscanned_List));
				SplitCartonsAdapter adpater = new SplitCartonsAdapter(this,
						SplitCartonlist);
				list.setAdapter(adpater);
			}
			ImageView close = (ImageView) view.findViewById(R.id.close_image);
			close.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Dismissing also fires the dismiss listener below, which clears the same
					// state, so the popup reference and the guard are reset on either path.
					popupWindow.dismiss();
					popupWindow = null;
					boos = true;
				}
			});
			popupWindow.setAnimationStyle(R.style.AnimationPreview);
			popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					// Clearing the reference makes the next poputWindowShow build a fresh popup
					// with the new data and list type instead of reusing this one.
					popupWindow = null;
					boos = true;
				}
			});
		}
	}

	/**
	 * Deletion starts only from the positive button; cancel just closes the dialog.
	 */
	protected void dialog(final SplitCartonEntity splitcarton) {
		AlertDialog.Builder builder = new AlertDialog.Builder(
				SplitCartonActivity.this);
		builder.setMessage(getResources().getString(R.string.delmsg));
		builder.setTitle(getResources().getString(R.string.tip));
		builder.setPositiveButton(getResources().getString(R.string.ok),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						new Thread(new DelByOneThread(splitcarton)).start();
					}
				});

		builder.setNegativeButton(getResources().getString(R.string.cancel),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

	/**
	 * Deletes one scanned row, identified by its demand number, package ID, batch number and row
	 * ID, together with the stored user name.
	 */
	public class DelByOneThread extends Thread {
		private JSONObject json = null;
		private String DemandNo;
		private String User;
		private String PackageID;
		private String BatchNo;
		private String RowID;

		/**
		 * Reads the row's keys and the user name on the UI thread when the dialog is confirmed;
		 * the user name is null if none was saved.
		 */
		public DelByOneThread(SplitCartonEntity splitcarton) {
			DemandNo = splitcarton.getDemandNo();
			PackageID = splitcarton.getPackageID();
			BatchNo = splitcarton.getBatchNo();
			RowID = splitcarton.getRowID();
			User = getSharedPreferences("User", MODE_PRIVATE).getString("UserName", null);
		}

		@Override
		public void run() {
			// The reply goes to handler, which was created on the UI thread, so the UI updates run
			// there. Because this thread's own looper is quit before loop() is called, loop()
			// returns at once and the thread ends.
			Looper.prepare();
			json = CommonMethods
					.DelByOne(DemandNo, User, PackageID, BatchNo, RowID);
			Message mess = new Message();
			handler.sendMessage(mess);
			Looper.myLooper().quit();
			Looper.loop();
		}

		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// A reply counts only if its text contains "Vaild"; a null or other reply shows
				// the retry message. A Vaild value other than Y or N changes nothing, and a
				// missing key throws a JSONException that is only logged.
				if (json != null) {
					if (json.toString().contains("Vaild")) {
						String Vaildstate = "";
						try {
							Vaildstate = json.getString("Vaild");
							if (Vaildstate.equals("Y")) {
								query.id(R.id.spltcarton_MSG)
										.textColor(Color.BLUE)
										.text(json.getString("Msg"));
								// Success closes the popup because its list still holds the
								// deleted row; reopening it reloads the data.
								if (popupWindow != null) {
									popupWindow.dismiss();
									popupWindow = null;
									boos = true;
								}
							} else if (Vaildstate.equals("N")) {
								query.id(R.id.spltcarton_MSG)
										.textColor(Color.RED)
										.text(json.getString("Msg"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
						query.id(R.id.spltcarton_MSG)
								.textColor(Color.RED)
								.text(getResources().getString(R.string.again));
					}
				} else {
					query.id(R.id.spltcarton_MSG).textColor(Color.RED)
							.text(getResources().getString(R.string.again));
				}
			}
		};
	}

	/**
	 * 显示扫描或者未扫描列表
	 * 
	 * @param String
	 *            Actiontype 扫描行为(Scanedlist:扫描列表 UNScanedlist:未扫描列表
	 */
	public class ScanlistThread extends Thread {
		/**
		 * These initializers read the form when the worker is constructed on the UI thread, so the
		 * request uses the field values at tap time.
		 */
		private String DemandNo = query.id(R.id.spltcarton_DemandnNo).getText()
				.toString();
		private String PackageID = query.id(R.id.spltcarton_packageid)
				.getText().toString();
		private String BatchNo = query.id(R.id.spltcarton_BatchNo).getText()
				.toString();
		private String User = getSharedPreferences("User", MODE_PRIVATE).getString(
				"UserName", null);
		private String Actiontype;
		private JSONObject json = null;
		private boolean state = false;

		public ScanlistThread(String Actiontype) {
			this.Actiontype = Actiontype;
			// Without a demand number no request is made, json stays null, and the handler shows
			// the retry message.
			if (!DemandNo.equals("")) {
				state = true;
			} else {
				state = false;
			}
		}

		@Override
		public void run() {
			Looper.prepare();
			if (state) {
				json = CommonMethods.Scanedlist(DemandNo, User, PackageID,
						BatchNo, Actiontype);
			}
			Message mess = new Message();
			handler.sendMessage(mess);
			Looper.myLooper().quit();
			Looper.loop();
		}

		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (json != null) {
					if (json.toString().contains("Vaild")) {
						String Vaildstate = "";
						try {
							Vaildstate = json.getString("Vaild");
							if (Vaildstate.equals("Y")) {
								JSONArray strArray = json
										.getJSONArray("Datas");
								List<SplitCartonEntity> SplitCartonlist = CommonSplitCarton
										.getSplitCartonList(strArray);
								poputWindowShow(SplitCartonlist,
										"UNScanedlist".equals(Actiontype) ? 1 : 0);
							} else if (Vaildstate.equals("N")) {
								// A Vaild of N moves focus to the quantity field and shows the
								// server's message.
								query.id(R.id.spltcarton_QTY).getEditText()
										.requestFocus();
								query.id(R.id.spltcarton_MSG)
										.textColor(Color.RED)
										.text(json.getString("Msg"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
						query.id(R.id.spltcarton_MSG)
								.textColor(Color.RED)
								.text(getResources().getString(R.string.again));
					}
				} else {
					query.id(R.id.spltcarton_MSG).textColor(Color.RED)
							.text(getResources().getString(R.string.again));
				}
			}
		};
	}

	/**
	 * 扫描箱标签添加明细数量
	 * 
	 * @param String
	 *            Qty 箱内数量
	 */
	public class InsertBoxNoThread extends Thread {
		private String Qty;
		private String DemandNo;
		private String PackageID;
		private String BatchNo;
		private String BoxNo;
		private String User;
		private JSONObject json = null;
		private boolean state = false;

		/**
		 * Captures all five values when Enter is pressed in the quantity field. The box is posted
		 * only if the demand number, package ID, batch number and box number are all non-empty.
		 */
		public InsertBoxNoThread(String Qty) {
			this.Qty = Qty;
			DemandNo = query.id(R.id.spltcarton_DemandnNo).getText()
					.toString();
			PackageID = query.id(R.id.spltcarton_packageid).getText()
					.toString();
			BatchNo = query.id(R.id.spltcarton_BatchNo).getText().toString();
			BoxNo = query.id(R.id.spltcarton_BoxNo).getText().toString();
			User = getSharedPreferences("User", MODE_PRIVATE).getString("UserName", null);
			if (!DemandNo.equals("") && !PackageID.equals("")
					&& !BatchNo.equals("") && !BoxNo.equals("")) {
				state = true;
			}
		}

		@Override
		public void run() {
			Looper.prepare();
			// The message is created before the branch so arg1 can be set on either path.
			Message mess = new Message();
			if (state) {
				json = CommonMethods.InsertBoxNo(DemandNo, User, PackageID,
						BatchNo, BoxNo, Qty);
				// arg1 records whether a request was made: 100000 means sent and 100001 means
				// skipped for missing fields. The handler reads it only when json is null, to
				// choose between the retry and No_date messages.
				mess.arg1 = 100000;
			} else {
				mess.arg1 = 100001;
			}
			handler.sendMessage(mess);
			Looper.myLooper().quit();
			Looper.loop();
		}

		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (json != null) {
					if (json.toString().contains("Vaild")) {
						String Vaildstate = "";
						try {
							Vaildstate = json.getString("Vaild");
							if (Vaildstate.equals("Y")) {
								query.id(R.id.spltcarton_MSG)
										.textColor(Color.BLUE)
										.text(json.getString("Msg"));
								// Nextstep names the field to scan next: S1 demand number, S2
								// package ID, S3 batch number, S4 box number, S5 quantity. Any
								// other value leaves focus unchanged, and a missing key throws
								// after Msg is already shown.
								String Nextstep = json.getString("Nextstep");
								if (Nextstep.equals("S1")) {
									query.id(R.id.spltcarton_DemandnNo)
											.getEditText().requestFocus();
								} else if (Nextstep.equals("S2")) {
									query.id(R.id.spltcarton_packageid)
											.getEditText().requestFocus();
								} else if (Nextstep.equals("S3")) {
									query.id(R.id.spltcarton_BatchNo)
											.getEditText().requestFocus();
								} else if (Nextstep.equals("S4")) {
									query.id(R.id.spltcarton_BoxNo)
											.getEditText().requestFocus();
								} else if (Nextstep.equals("S5")) {
									query.id(R.id.spltcarton_QTY)
											.getEditText().requestFocus();
								}
							} else if (Vaildstate.equals("N")) {
								// A rejected quantity keeps the operator on the quantity field to
								// enter it again.
								query.id(R.id.spltcarton_QTY).getEditText()
										.requestFocus();
								query.id(R.id.spltcarton_MSG)
										.textColor(Color.RED)
										.text(json.getString("Msg"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
						query.id(R.id.spltcarton_MSG)
								.textColor(Color.RED)
								.text(getResources().getString(R.string.again));
					}
				} else {
					if (msg.arg1 == 100000) {
						query.id(R.id.spltcarton_MSG)
								.textColor(Color.RED)
								.text(getResources().getString(R.string.again));
					} else {
						query.id(R.id.spltcarton_MSG)
								.textColor(Color.RED)
								.text(getResources().getString(R.string.No_date));
					}
				}
			}
		};
	}

	/**
	 * 扫描产品标签获取产品牌号
	 * 
	 * @param String
	 *            PackageID 产品标签
	 */
	public class CheckPackageIDThread extends Thread {
		private String PackageID;
		private String DemandNo;
		private String User;
		private JSONObject json = null;

		public CheckPackageIDThread(String PackageID) {
			this.PackageID = PackageID;
			// The package is checked against whatever demand number is currently in its field,
			// whether or not that number passed its own check.
			DemandNo = query.id(R.id.spltcarton_DemandnNo).getText()
					.toString();
			User = getSharedPreferences("User", MODE_PRIVATE).getString("UserName", null);
		}

		@Override
		public void run() {
			Looper.prepare();
			json = CommonMethods.CheckPackageID(DemandNo, User, PackageID);
			Message mess = new Message();
			handler.sendMessage(mess);
			Looper.myLooper().quit();
			Looper.loop();
		}

		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (json != null) {
					if (json.toString().contains("Vaild")) {
						String Vaildstate = "";
						try {
							Vaildstate = json.getString("Vaild");
							if (Vaildstate.equals("Y")) {
								query.id(R.id.spltcarton_MSG)
										.textColor(Color.BLUE)
										.text(getResources().getString(
												R.string.scan_OK));
								// On success, Msg carries the package's batch numbers separated by
								// ";" rather than display text, and replaces StrBatchNo for later
								// batch checks. A trailing ";" adds no empty entry, because split
								// drops trailing empty strings.
								StrBatchNo = json.getString("Msg").split(";");
								query.id(R.id.spltcarton_BatchNo)
										.getEditText().requestFocus();
							} else if (Vaildstate.equals("N")) {
								// On N the package field keeps focus for a rescan, and StrBatchNo
								// keeps its earlier contents.
								query.id(R.id.spltcarton_packageid).getEditText()
										.requestFocus();
								query.id(R.id.spltcarton_MSG)
										.textColor(Color.RED)
										.text(json.getString("Msg"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
						query.id(R.id.spltcarton_MSG)
								.textColor(Color.RED)
								.text(getResources().getString(R.string.again));
					}
				} else {
					query.id(R.id.spltcarton_MSG).textColor(Color.RED)
							.text(getResources().getString(R.string.again));
				}
			}
		};
	}

	/**
	 * 验证需求单号是否有效的线程
	 * 
	 * @param String
	 *            DemandNo 需求单号
	 */
	public class CheckDemandnNoThread extends Thread {
		private String DemandNo;
		private String User;
		private JSONObject json = null;

		public CheckDemandnNoThread(String DemandNo) {
			this.DemandNo = DemandNo;
			// The user name comes from the "User" preferences and is passed on as null if none was
			// saved.
			User = getSharedPreferences("User", MODE_PRIVATE).getString("UserName", null);
		}

		@Override
		public void run() {
			Looper.prepare();
			json = CommonMethods.CheckDemandNo(DemandNo, User);
			Message mess = new Message();
			handler.sendMessage(mess);
			Looper.myLooper().quit();
			Looper.loop();
		}

		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (json != null) {
					if (json.toString().contains("Vaild")) {
						String Vaildstate = "";
						try {
							Vaildstate = json.getString("Vaild");
							if (Vaildstate.equals("Y")) {
								// A valid demand number moves focus to the package ID field, and
								// an invalid one keeps focus on the demand number field; both show
								// the server's Msg.
								query.id(R.id.spltcarton_MSG)
										.textColor(Color.BLUE)
										.text(json.getString("Msg"));
								query.id(R.id.spltcarton_packageid).getEditText()
										.requestFocus();
							} else if (Vaildstate.equals("N")) {
								query.id(R.id.spltcarton_MSG)
										.textColor(Color.RED)
										.text(json.getString("Msg"));
								query.id(R.id.spltcarton_DemandnNo)
										.getEditText().requestFocus();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
						query.id(R.id.spltcarton_MSG)
								.textColor(Color.RED)
								.text(getResources().getString(R.string.again));
					}
				} else {
					query.id(R.id.spltcarton_MSG).textColor(Color.RED)
							.text(getResources().getString(R.string.again));
				}
			}
		};
	}
}
