/*
 * Drives a handheld scanning screen that moves a package from its current bin to a new one:
 * scanning a package ID looks up its source bin, and scanning a destination bin checks that bin
 * and, if it is accepted, submits the move. Each lookup runs a CommonMethods call on a background
 * thread and posts a Message whose arg1 is Common.SUCCESS or Common.ERROR to a Handler. That
 * Handler runs on the UI thread, reads the first JSON object's Rows, RowsID or IsStill, and
 * updates fields, focus, toasts and dialogs. ReceivingNo, modellist, mDialog and the IsCollect,
 * IsDevice and IsClose flags are activity fields shared by these handlers, so a package scan has
 * to succeed before the bin scan to give the move a receiving number. After a package lookup or a
 * finished move, an equipment flow may prompt through TpsEquipmentCollect to collect, keep or
 * return a device, and EquipmentCollectThread results rewrite IsCollect.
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
import android.os.Message;
import android.text.Editable;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnKeyListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.zentarel.Adapter.Moving_ScanAdapter;
import com.zentarel.Common.CommonM;
import com.zentarel.Common.CommonMethods;
import com.zentarel.Entity.MovingScanEntity;
import com.zentarel.util.UserSpUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.zentarel.Common.Common;

/**
 * Implements OnFocusChangeListener so that one callback can highlight the label of whichever scan
 * field currently has focus.
 */
public class Moving_ScanActivity extends Activity implements
		OnFocusChangeListener {

	private static final String Tag = "Moving_ScanActivity";
	/**
	 * Set only by a successful package lookup (Moving_ScanThread case 0) and sent with every bin
	 * update; it stays null until the first lookup succeeds.
	 */
	private String ReceivingNo;
	private String hubCode;
	/**
	 * Read from UserSpUtils once in onCreate and passed to the Moving_ScanThread lookups.
	 */
	private String scanBy;
	//定义对象
	private TextView btn_sacnqrcode;
	private TextView tv_receiving_scan_user,tv_receiving_scan_device,receiving_scan_device_confirm,
	tv_receiving_scan_PKG_ID,tv_moving_scan_item_To_Loc;
	private EditText  moving_scan_item_To_Loc,moving_scan_item_PKG_ID,moving_scan_item_From;
	private ListView myListView;// 声明列表控件对象
	private Button moving_scan_btnsearch_list;
	AQuery query;
	/**
	 * Assigned on a worker thread by the list search and read by that thread's handler on the UI
	 * thread.
	 */
	private List<MovingScanEntity> modellist;
	private Moving_ScanAdapter adapter;
	/**
	 * The loading dialog shared by all lookups; each Enter handler replaces it before starting a
	 * thread, and the handlers dismiss whichever dialog is current.
	 */
	private Dialog mDialog;

	/** Called when the activity is first created. */

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.i("Tag", "Moving_ScanActivity");
		super.onCreate(savedInstanceState);
		// Window flags and requestWindowFeature have to come before setContentView; a feature
		// request after content is set is rejected by the framework.
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.moving_scan);
		// hubCode scopes the bin check and the available-list query; an empty string is used if
		// nothing is stored.
		hubCode = (String) UserSpUtils.get(this, "HubCode", "");
		scanBy = (String) UserSpUtils.get(this, "UserName", "");
		// Creates query and wires all listeners, so it must run before the query calls below.
		AddWitget();
		SharedPreferences sp = this.getSharedPreferences("User",
				MODE_PRIVATE);
		// The user and device shown here come from the "User" preferences, which the Enter
		// handlers below update on each scan.
		query.id(R.id.receiving_scan_user).text(sp.getString("UserName", null));
		query.id(R.id.receiving_scan_device).text(sp.getString("Device", null));
		// 将用户名称和设备id显示到编辑框
		query.id(R.id.moving_scan_item_PKG_ID).getEditText().requestFocus();
	}
	
	/**
	 * Shows a modal message; only the positive button closes it for good.
	 */
	private void showNormalDialog(String Tips){
		AlertDialog.Builder normalDialog = new AlertDialog.Builder(
                this);
		normalDialog.setTitle("消息提示");
        normalDialog.setMessage(Tips);
        normalDialog.setPositiveButton("确定",new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {}
        });
        normalDialog.setNegativeButton("关闭",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    	// The negative button plays the default ringtone for about 1.5 s, sleeping
                    	// on the UI thread meanwhile, then shows the same builder again so the
                    	// message reappears.
                    	Uri uri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
                        Ringtone rt = RingtoneManager.getRingtone(getApplicationContext(), uri);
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
	 * Equipment state driven by server replies: "1" means a device should be collected, "2" means
	 * one is in use and should be returned, and "0" means neither.
	 */
	private String IsCollect = "0";
	/**
	 * Set to "1" when the user declines to use a device while IsCollect is "1"; from then on
	 * prompts are suppressed unless IsClose is "1".
	 */
	private String IsDevice="0";
	/**
	 * Copied from the server's IsClose value in the equipment check (case 0).
	 */
	private String  IsClose = "0";

	/**
	 * Builds a prompt whose buttons depend on IsCollect. When IsCollect is "1", confirm sends the
	 * scanned text as the device with action 2 (collect); otherwise the positive button sends it
	 * as the bin with action 3 (return). The outcome arrives later in EquipmentCollectThread's
	 * handler, which may call this method again.
	 */
	public void TpsEquipmentCollect(String Tilte,String ActionType,String OrderNo,String Device,String BinNo,String Pid) {
		final EditText inputServer = new EditText(this);
		AlertDialog.Builder builder = null;
		builder = new AlertDialog.Builder(
				this).setTitle(Tilte)
				.setView(inputServer)
				.setNegativeButton(IsCollect.equals("1")?"不使用设备":"继续使用设备",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Declining to keep using the device sends the update action (6)
								// with no device, and its handler then sets IsCollect to "2".
								if (!IsCollect.equals("1")) {
									new Thread(new EquipmentCollectThread(Moving_ScanActivity.this, "UpdateEquipment", OrderNo,
											BinNo, "", Pid, 6)).start();
								}else
									IsDevice="1";

							}
						});
		builder.setPositiveButton(IsCollect.equals("1")?"确认":"扫描储位", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Trailing newlines are stripped because the scanner may end its input with Enter.
				if (IsCollect.equals("1")) {
					new Thread(new EquipmentCollectThread(Moving_ScanActivity.this, "CollectDevice", OrderNo,
							BinNo, inputServer.getText().toString().replace("\n", ""), Pid, 2)).start();
				} else {
					new Thread(new EquipmentCollectThread(Moving_ScanActivity.this, "ReturnDevice", OrderNo,
							inputServer.getText().toString().replace("\n", ""), Device, Pid, 3)).start();
				}
			}
		});
		// Shown when IsDevice is not "1"; once it is "1", shown only if the server also set
		// IsClose to "1". Example: IsDevice "1" and IsClose "0" means no prompt at all.
		if(!IsDevice.equals("1"))
			builder.show();
		if(IsDevice.equals("1")&& IsClose.equals("1"))
			builder.show();
	}

	public void AddWitget() {
		// Every later query.id(...) call depends on this instance.
		this.query = new AQuery(this);
		((TextView) findViewById(R.id.title)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Hides the soft keyboard before leaving so that it does not stay over the
				// previous screen.
				InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				Moving_ScanActivity.this.onBackPressed();
			}
		});
		// 实例化 qrCode With 事件
		btn_sacnqrcode = ((TextView)findViewById(R.id.btn_sacnqrcode));

		// Opens the bin QR screen with a right-to-left slide transition.
		btn_sacnqrcode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent();
				intent.setClass(Moving_ScanActivity.this, BinNoQrCodeOpenClose.class);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			}
		});
		// 实例化 text控件
		tv_receiving_scan_user=(TextView)findViewById(R.id.tv_receiving_scan_user);
		tv_receiving_scan_device=(TextView)findViewById(R.id.tv_receiving_scan_device);
		receiving_scan_device_confirm=(TextView)findViewById(R.id.receiving_scan_device_confirm);
		tv_receiving_scan_PKG_ID=(TextView)findViewById(R.id.tv_receiving_scan_PKG_ID);
		tv_moving_scan_item_To_Loc=(TextView)findViewById(R.id.tv_moving_scan_item_To_Loc);
		myListView = (ListView) findViewById(R.id.moving_scan_searchlist_ID);
		moving_scan_item_To_Loc=(EditText)findViewById(R.id.moving_scan_item_To_Loc);
		// 实例化 editext控件
		moving_scan_item_PKG_ID = (EditText)findViewById(R.id.moving_scan_item_PKG_ID);
		moving_scan_item_From = (EditText)findViewById(R.id.moving_scan_item_From);
		// 实例化控件
		moving_scan_btnsearch_list = (Button) findViewById(R.id.moving_scan_btnsearch_list);
		// 调用 editetget焦点
		editGetFoucs();
	}

	// 编辑框获取焦点
	public void editGetFoucs() {
		// 编辑框获取焦点时，布局样式
		query.id(R.id.receiving_scan_user).getEditText()
				.setOnFocusChangeListener(this);
		query.id(R.id.receiving_scan_device).getEditText()
				.setOnFocusChangeListener(this);
		query.id(R.id.moving_scan_item_PKG_ID).getEditText()
				.setOnFocusChangeListener(this);
		query.id(R.id.moving_scan_item_To_Loc).getEditText()
				.setOnFocusChangeListener(this);

		// 设备-点击确定获取焦点
		query.id(R.id.receiving_scan_device_confirm).clicked(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						query.id(R.id.moving_scan_item_PKG_ID).getEditText()
								.requestFocus();
					}

				});

		// 用户名称
		query.id(R.id.receiving_scan_user).getEditText()
				.setOnKeyListener(new OnKeyListener() {
					public boolean onKey(View view, int keyCode, KeyEvent event) {
						// Scanners send KEYCODE_ENTER after each code. Only the
						// ACTION_DOWN half is handled, so one scan triggers one lookup, and
						// returning true consumes the key.
						if (KeyEvent.KEYCODE_ENTER == keyCode && event.getAction() == KeyEvent.ACTION_DOWN) {
							final String user = query.id(R.id.receiving_scan_user)
									.getText().toString().trim();
							SharedPreferences sp = getSharedPreferences("User",
									MODE_PRIVATE);
							// The scanned name is stored before the lookup, so it is kept even if
							// the server rejects it.
							sp.edit().putString("UserName", user).commit();
							mDialog=CommonM.addDialog(Moving_ScanActivity.this,R.layout.loading_process_dialog_anim);
							// Mode 0 of NewUser_DeviceThread selects the user lookup; its handler
							// reads mDialog, so the dialog is created first.
							NewUser_DeviceThread newReceiving_scanThread = new NewUser_DeviceThread();
							newReceiving_scanThread.setUser(user);
							newReceiving_scanThread.setI(0);
							new Thread(newReceiving_scanThread).start();
							return true;
						}
						return false;
					}
				});
		// 设备号
		// 通过keylistener()方法的onkey()方法处理键盘输入的回车键事件处理逻辑
		query.id(R.id.receiving_scan_device).getEditText()
				.setOnKeyListener(new OnKeyListener() {
					public boolean onKey(View v, int keyCode, KeyEvent event) {
						if (KeyEvent.KEYCODE_ENTER == keyCode
								&& event.getAction() == KeyEvent.ACTION_DOWN) {
							String device = query.id(R.id.receiving_scan_device)
									.getText().toString().trim();
							SharedPreferences sp = getSharedPreferences("User",
									MODE_PRIVATE);
							// The raw text, including any earlier ";" suffix, is what gets stored
							// in preferences.
							sp.edit().putString("Device", device).commit();
							// Appends ";" and then splits on it to get the last code scanned.
							// Example: "D01" becomes "D01;", which splits to ["D01"], so "D01" is
							// looked up. An empty field becomes ";", which splits to an empty
							// array, so the text is only selected.
							query.id(R.id.receiving_scan_device).text(device + ";");
							String[] pkgs = query.id(R.id.receiving_scan_device)
									.getText().toString().trim().split(";");
							EditText editText = (EditText) findViewById(R.id.receiving_scan_device);
							Editable editable = editText.getText();
							int len = editable.length();
							editText.setSelection(len);
							// Because split drops trailing empty strings, a field such as "D01;;"
							// still yields "D01" as the last element.
							if (pkgs.length > 0 && !"".equals(pkgs[pkgs.length - 1])) {
								mDialog=CommonM.addDialog(Moving_ScanActivity.this,R.layout.loading_process_dialog_anim);
								NewUser_DeviceThread newReceiving_scanThread = new NewUser_DeviceThread();
								newReceiving_scanThread.setDevice(pkgs[pkgs.length - 1]);
								newReceiving_scanThread.setI(1);
								new Thread(newReceiving_scanThread).start();
							} else {
								query.id(R.id.receiving_scan_device).getEditText()
										.selectAll();
							}
							return true;
						}
						return false;
					}
				});

		moving_scan_item_To_Loc.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (KeyEvent.KEYCODE_ENTER == keyCode
						&& event.getAction() == KeyEvent.ACTION_DOWN) {
					// An empty bin code only refocuses the field and shows the
					// R.string.no_board_num toast; it starts no thread.
					String BinNo=moving_scan_item_To_Loc.getText().toString().trim();
					if (BinNo.equals("")) {
						moving_scan_item_To_Loc.requestFocus();
						Toast.makeText(
								Moving_ScanActivity.this,
								getResources().getString(
										R.string.no_board_num),
								Toast.LENGTH_SHORT).show();
					}else
					{
						mDialog=CommonM.addDialog(Moving_ScanActivity.this,R.layout.loading_process_dialog_anim);
						String user = query.id(R.id.receiving_scan_user).getText().toString().trim();
						String device = query.id(R.id.receiving_scan_device).getText().toString().trim();
						// Mode 3 checks the bin; on success its handler starts the mode-2 move
						// using the package ID, To_Loc and From fields as they are at that moment.
						new Thread(new NewMoving_ScanThread(Moving_ScanActivity.this, BinNo, hubCode, 3,user,device)).start();
						// Focus moves to the package field at once; a rejected bin moves focus
						// back to To_Loc when the reply arrives.
						moving_scan_item_PKG_ID.requestFocus();
					}
				}
				// Returns false even when Enter was handled, so the key event also reaches the
				// field's default handling.
				return false;
			}
		});

		// 通过keylistener()方法的onkey()方法处理键盘输入的回车键事件处理逻辑
		moving_scan_item_PKG_ID.setOnKeyListener(new OnKeyListener() {

			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (KeyEvent.KEYCODE_ENTER == keyCode
						&& event.getAction() == KeyEvent.ACTION_DOWN) {

					// The package lookup (mode 0) fills From and stores ReceivingNo; an empty ID
					// only shows a toast.
					String pkg_id = moving_scan_item_PKG_ID.getText().toString()
							.trim();

					if (pkg_id.equals("")) {
						Toast.makeText(
								Moving_ScanActivity.this,
								getResources().getString(
										R.string.no_board_num),
								Toast.LENGTH_SHORT).show();
					} else {
						mDialog=CommonM.addDialog(Moving_ScanActivity.this,R.layout.loading_process_dialog_anim);
						new Thread(new Moving_ScanThread(
								Moving_ScanActivity.this, pkg_id, 0)).start();
					}
					return true;
				}
				return false;
			}
		});

		// 点击查询全部数据
		moving_scan_btnsearch_list.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Mode 1 loads the available list for hubCode; no loading dialog is created for
				// it.
				new Thread(new Moving_ScanThread(Moving_ScanActivity.this, 1))
						.start();
			}
		});
	}

	@Override
	public void onFocusChange(View v, boolean isfocus) {
		// The device confirm highlight is cleared on every focus change and set again only when
		// the device field gains focus.
		receiving_scan_device_confirm.setSelected(false);
		switch (v.getId()) {

		// Only gaining focus changes the tip text and label highlight; losing focus leaves both as
		// they are.
		case R.id.receiving_scan_user:
			if (isfocus) {
				query.id(R.id.receiving_scan_tips).text("請掃描員工");
				tv_receiving_scan_user.setSelected(true);
				tv_receiving_scan_device.setSelected(false);
				tv_receiving_scan_PKG_ID.setSelected(false);
				tv_moving_scan_item_To_Loc.setSelected(false);
			}
			break;
		case R.id.receiving_scan_device:
			if (isfocus) {
				query.id(R.id.receiving_scan_tips).text("請掃描設備");
				tv_receiving_scan_user.setSelected(false);
				tv_receiving_scan_device.setSelected(true);
				receiving_scan_device_confirm.setSelected(true);
				tv_receiving_scan_PKG_ID.setSelected(false);
				tv_moving_scan_item_To_Loc.setSelected(false);
			}
			break;
		case R.id.moving_scan_item_PKG_ID:
			if (isfocus) {
				query.id(R.id.receiving_scan_tips).text("請掃描PKGID");
				tv_receiving_scan_user.setSelected(false);
				tv_receiving_scan_device.setSelected(false);
				tv_receiving_scan_PKG_ID.setSelected(true);
				tv_moving_scan_item_To_Loc.setSelected(false);
			}
			break;
		case R.id.moving_scan_item_To_Loc:
			if (isfocus) {
				query.id(R.id.receiving_scan_tips).text("請掃描To_Loc");
				tv_receiving_scan_user.setSelected(false);
				tv_receiving_scan_device.setSelected(false);
				tv_receiving_scan_PKG_ID.setSelected(false);
				tv_moving_scan_item_To_Loc.setSelected(true);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Used only as a Runnable inside new Thread(...). Its Handler is created while the object is
	 * constructed, which happens on the UI thread in the listeners, so handleMessage runs there.
	 */
	@SuppressLint("HandlerLeak")
	public class NewUser_DeviceThread extends Thread {
		private String user, device;
		private int i = 0;
		JSONArray json = null;
		Handler handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {

				// Only a Rows value of 0 needs action: it shows the server's Msg and refocuses the
				// rejected field, user for mode 0 and device for mode 1. A Rows value of 1 leaves
				// the screen as it is.
				if (msg.arg1 == Common.SUCCESS) {
					try {
						// 介面提示信息判断
						JSONObject strObject = json.getJSONObject(0);
						switch (strObject.getInt("Rows")) {
						case 0:
							switch (i) {
							case 0:
								showNormalDialog(strObject.getString("Msg"));
								query.id(R.id.receiving_scan_user).getEditText()
										.requestFocus();
								break;
							case 1:
								showNormalDialog(strObject.getString("Msg"));
								query.id(R.id.receiving_scan_device).getEditText()
										.selectAll();
								query.id(R.id.receiving_scan_device).getEditText()
										.requestFocus();
								break;
							default:
								break;
							}
							break;
						case 1:
							switch (i) {
							case 0:
								break;
							default:
								break;
							}
							break;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					showNormalDialog(getResources().getString(R.string.No_Internet));
				}
				// Assumes mDialog was set before this thread started, as both Enter handlers do.
				if (mDialog.isShowing()) {
					mDialog.dismiss();
				}
			}
		};

		public NewUser_DeviceThread() {
		}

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
			Message mes = new Message();
			// Any mode other than 0 or 1 leaves json null, which is reported as ERROR.
			switch (i) {
			case 0:
				json = CommonMethods.getReceiving_User(user);
				break;
			case 1:
				json = CommonMethods.getReceiving_Device(device);
				break;
			}
			if (json == null) {
				mes.arg1 = Common.ERROR;
			} else {
				mes.arg1 = Common.SUCCESS;
			}
			handler.sendMessage(mes);// 執行耗時的方法之後發送消息給handle
		}
	}

	/**
	 * Handles the bin check (mode 3) and the move that follows it (mode 2) for the To_Loc scan,
	 * passing the user, device and the device MAC to the server.
	 */
	@SuppressLint("HandlerLeak")
	public class NewMoving_ScanThread extends Thread {
		Context context;
		/**
		 * BinNoFrom and PackageID are set only by the seven-argument constructor used for mode 2.
		 */
		private String BinNo, user, device, PackageID, BinNoFrom;
		private int i = 0;
		JSONArray json = null;
		Handler handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {

				if (msg.arg1 == Common.SUCCESS) {
					try {
						// 介面提示信息判断
						JSONObject strObject = json.getJSONObject(0);

						// The handler dispatches on the mode that run used, since both modes leave
						// their reply in json.
						switch (i) {
						case 2:
							// A Rows value of 0 means the server refused the move; any other value
							// counts as success.
							if (strObject.getInt("Rows") == 0) {
								showNormalDialog(strObject.getString("Msg"));
							} else {
								Toast.makeText(
										context,
										getResources().getString(
												R.string.resultmove),
										Toast.LENGTH_SHORT).show();
								moving_scan_item_PKG_ID.setText("");
								moving_scan_item_From.setText("");
								moving_scan_item_To_Loc.setText("");
								moving_scan_item_PKG_ID.requestFocus();
								adapter = null;
								// 将适配器绑定到ListView
								myListView.setAdapter(adapter);// 给当前ListView绑定一个新的数据源
								
								//移库成功后响铃提示
								Uri uri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);  
								// After a move the default alarm sound plays for about 0.5 s while
								// the UI thread sleeps.
								Ringtone rt = RingtoneManager.getRingtone(getApplicationContext(), uri);  
								rt.play();  
								try {  
								    Thread.sleep(500);  
								} catch (InterruptedException e) {  
								    e.printStackTrace();  
								}  
								rt.stop();
								// Package IDs containing "c" in either case skip the return-device
								// prompt; the others prompt only while IsCollect is "2".
								if(!PackageID.toLowerCase().contains("c")){
									if (IsCollect.equals("2")) {
										IsCollect = "2";
										TpsEquipmentCollect("归还设备提醒","PDAMoving","","","",PackageID);
									}
								}
							}
							break;
						case 3:
							// A rejected bin shows the server's Msg in a centred long toast with
							// an image added as its first child, then selects the bin text for a
							// rescan. It returns early after dismissing the dialog.
							if (strObject.getInt("Rows") == 0) {
								Toast toast=Toast.makeText(getApplicationContext(), ""+strObject.getString("Msg"), Toast.LENGTH_LONG);
								toast.setGravity(Gravity.CENTER, 0, 0);
							    LinearLayout toastView = (LinearLayout) toast.getView();
							    ImageView imageCodeProject = new ImageView(getApplicationContext());
							    imageCodeProject.setImageResource(R.drawable.cry);
							    toastView.addView(imageCodeProject, 0); 
							    toast.show();
								moving_scan_item_To_Loc.selectAll();
								moving_scan_item_To_Loc.requestFocus();
								if (mDialog.isShowing()) {
									mDialog.dismiss();
								}
								return;
							}else{
								// Reads the current fields rather than the values captured when
								// the check started, so edits made during the check are what get
								// submitted.
								String user=query.id(R.id.receiving_scan_user).getText().toString().trim();
								String device=query.id(R.id.receiving_scan_device).getText().toString().trim();
								String pkg_id = moving_scan_item_PKG_ID.getText().toString().trim();
								String BinNo=moving_scan_item_To_Loc.getText().toString().trim();
								new Thread(new NewMoving_ScanThread(Moving_ScanActivity.this,
										pkg_id, BinNo, moving_scan_item_From.getText().toString().trim(), 2,user,device)).start();
							}
							break;
						default:
							break;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// The dialog is dismissed here as soon as the mode-3 reply is handled, before
					// the move it has just started returns.
					if (mDialog.isShowing()) {
						mDialog.dismiss();
					}
				} else {
					showNormalDialog(getResources().getString(R.string.No_Internet));
				}
				if (mDialog.isShowing()) {
					mDialog.dismiss();
				}
			}
		};

		/**
		 * Used for the bin check; hubCode is taken from the activity field in run, not from this
		 * argument.
		 */
		public NewMoving_ScanThread(Context context, String BinNo, String hubCode, int i,String user,String device) {
			this.context = context;
			this.BinNo = BinNo;
			this.i = i;
			this.user=user;
			this.device=device;
		}

		public NewMoving_ScanThread(Context context, String PackageID, String BinNo, String BinNoFrom,
				int i,String user,String device) {
			this.context = context;
			this.PackageID = PackageID;
			this.BinNo = BinNo;
			this.BinNoFrom = BinNoFrom;
			this.i = i;
			this.user=user;
			this.device=device;
		}
		
		@Override
		public void run() {
			Message mes = new Message();
			switch (i) {
			case 2:
				// Shippingzc.getMacAddr supplies the device MAC sent with the move.
				String mac=Shippingzc.getMacAddr();
				// ReceivingNo is the activity field from the last successful package lookup.
				json = CommonMethods.getHub_Location_UpdateBinNo(ReceivingNo,
						PackageID, BinNoFrom, BinNo, user,device,mac);
				if (json == null) {
					mes.arg1 = Common.ERROR;
				} else {
					mes.arg1 = Common.SUCCESS;
				}
				break;
			case 3:
				json = CommonMethods.getHub_Location_CheckBinNo(BinNo, hubCode, user, device);
				if (json == null) {
					mes.arg1 = Common.ERROR;
				} else {
					mes.arg1 = Common.SUCCESS;
				}
				break;
			default:
				break;
			}
			handler.sendMessage(mes);// 執行耗時的方法之後發送消息給handle
		}
	}

	/**
	 * Handles the package lookup (0), the available list (1), and a bin check (3) and move (2)
	 * that use the stored scanBy and send no user, device or MAC.
	 */
	@SuppressLint("HandlerLeak")
	public class Moving_ScanThread extends Thread {
		Context context;
		private String BinNo;
		private String ScanBy;
		private int i = 0;
		private String PackageID;
		private String BinNoFrom;
		JSONArray json = null;
		/**
		 * The null check on mDialog matters because mode 1 starts without a dialog, and mDialog
		 * may not have been created yet.
		 */
		Handler handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {

				if (msg.arg1 == Common.SUCCESS) {
					try {

						JSONObject strObject;
						switch (i) {
						case 0:
							// 介面提示信息判断
							strObject = json.getJSONObject(0);
							if (strObject.getInt("Rows") == 0) {
								showNormalDialog(strObject.getString("Msg"));
								moving_scan_item_PKG_ID.requestFocus();
							} else {
								// The source bin and receiving number stored here are what a later
								// move submits.
								BinNoFrom = strObject.getString("FromBin");
								ReceivingNo = strObject
										.getString("ReceivingNo");
								moving_scan_item_From.setText(BinNoFrom);
								moving_scan_item_To_Loc.requestFocus();

								// Package IDs without "c" start the equipment check (mode 0),
								// whose reply may open the device prompt.
								if (!PackageID.toLowerCase().contains("c")){
									new Thread(new EquipmentCollectThread(
											Moving_ScanActivity.this, "PDAMoving", "", "", "", PackageID, 0)).start();
								}
								
							}
							break;
						case 1:
							// modellist was assigned by this thread's run; an empty list leaves
							// the current adapter in place.
							if (modellist.size() > 0) {
								adapter = new Moving_ScanAdapter(
										Moving_ScanActivity.this, modellist);
								// 将适配器绑定到ListView
								myListView.setAdapter(adapter);// 给当前ListView绑定一个新的数据源
							}
							break;
						case 2:
							strObject = json.getJSONObject(0);
							if (strObject.getInt("Rows") == 0) {
								showNormalDialog(strObject.getString("Msg"));
							} else {
								Toast.makeText(
										context,
										getResources().getString(
												R.string.resultmove),
										Toast.LENGTH_SHORT).show();
								moving_scan_item_PKG_ID.setText("");
								moving_scan_item_From.setText("");
								moving_scan_item_To_Loc.setText("");
								moving_scan_item_PKG_ID.requestFocus();
								adapter = null;
								// 将适配器绑定到ListView
								myListView.setAdapter(adapter);// 给当前ListView绑定一个新的数据源
								// Same post-move rule as NewMoving_ScanThread: IDs without "c"
								// prompt for a device return only while IsCollect is "2".
								if(!PackageID.toLowerCase().contains("c")){
									if (IsCollect.equals("2")) {
										IsCollect = "2";
										TpsEquipmentCollect("归还设备提醒","PDAMoving","","","",PackageID);
									}
								}
							}
							break;
						case 3:
							// On a rejected bin, returning early skips the shared dismiss below
							// after dismissing the dialog itself.
							strObject = json.getJSONObject(0);
							if (strObject.getInt("Rows") == 0) {
								Toast toast=Toast.makeText(getApplicationContext(), ""+strObject.getString("Msg"), Toast.LENGTH_LONG);
								toast.setGravity(Gravity.CENTER, 0, 0);
							    LinearLayout toastView = (LinearLayout) toast.getView();
							    ImageView imageCodeProject = new ImageView(getApplicationContext());
							    imageCodeProject.setImageResource(R.drawable.cry);
							    toastView.addView(imageCodeProject, 0); 
							    toast.show();
								moving_scan_item_To_Loc.selectAll();
								moving_scan_item_To_Loc.requestFocus();
								if (mDialog != null && mDialog.isShowing()) {
									mDialog.dismiss();
								}
								return;
							}else{
								// The move is built from the field values and this thread's
								// BinNoFrom.
								String pkg_id = moving_scan_item_PKG_ID.getText().toString().trim();
								String BinNo=moving_scan_item_To_Loc.getText().toString().trim();
								new Thread(new Moving_ScanThread(Moving_ScanActivity.this,
										pkg_id, BinNo, BinNoFrom, 2)).start();
							}
							break;
						default:
							break;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if (mDialog != null && mDialog.isShowing()) {
						mDialog.dismiss();
					}
				} else {
					showNormalDialog(getResources().getString(R.string.No_Internet));
				}
				// the list search starts without a loading dialog
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				}
			}
		};

		// 查询明细
		public Moving_ScanThread(Context context, int i) {
			this.context = context;
			this.i = i;
		}

		// 查询PKGID
		public Moving_ScanThread(Context context, String PackageID, int i) {
			this.context = context;
			this.PackageID = PackageID;
			this.i = i;
		}

		// 查询BINNO
		public Moving_ScanThread(Context context, String BinNo, String hubCode,
				int i) {
			// Keeps only BinNo and the mode; hubCode is read from the activity field in run.
			this.context = context;
			this.BinNo = BinNo;
			this.i = i;
			// ScanBy is read from preferences at construction, although run passes the activity's
			// scanBy to the server.
			SharedPreferences sp = getSharedPreferences("User", MODE_PRIVATE);
			ScanBy = sp.getString("UserName", null);
		}

		// 修改BINNO
		public Moving_ScanThread(Context context, String PackageID, String BinNo, String BinNoFrom,
				int i) {
			this.context = context;
			this.PackageID = PackageID;
			this.BinNo = BinNo;
			this.BinNoFrom = BinNoFrom;
			this.i = i;
		}

		@Override
		public void run() {
			Message mes = new Message();
			switch (i) {
			case 0:
				// Sends the package ID with the scanBy read in onCreate.
				json = CommonMethods.getHub_Location_GetPackageInfo(PackageID, scanBy);
				if (json == null) {
					mes.arg1 = Common.ERROR;
				} else {
					mes.arg1 = Common.SUCCESS;
				}
				break;
			case 1:
				// The list is written to the shared activity field from the worker thread; a null
				// result is reported as ERROR.
				modellist = CommonMethods.getHub_Location_GetAvailableList(hubCode);
				if (modellist == null) {
					mes.arg1 = Common.ERROR;
				} else {
					mes.arg1 = Common.SUCCESS;
				}
				break;
			case 2:
				// Uses ReceivingNo as the last package lookup left it.
				json = CommonMethods.getHub_Location_UpdateBinNo(ReceivingNo,
						PackageID, BinNoFrom, BinNo, scanBy);

				if (json == null) {
					mes.arg1 = Common.ERROR;
				} else {
					mes.arg1 = Common.SUCCESS;
				}
				break;
			case 3:
				// Checks the bin against the activity's hubCode.
				json = CommonMethods.getHub_Location_CheckBinNo(BinNo, hubCode, scanBy);
				if (json == null) {
					mes.arg1 = Common.ERROR;
				} else {
					mes.arg1 = Common.SUCCESS;
				}
				break;
			default:
				break;
			}
			handler.sendMessage(mes);// 執行耗時的方法之後發送消息給handle
		}
	}

	/**
	 * Runs equipment requests. Mode 0 checks for a device after a package lookup, 2 collects, 3
	 * returns and 6 updates. Each reply sets IsCollect and may reopen TpsEquipmentCollect. Its
	 * handler never touches mDialog.
	 */
	@SuppressLint("HandlerLeak")
	public class EquipmentCollectThread extends Thread {
		Context context;
		/**
		 * The initializer reads the user name from preferences each time an instance is built.
		 */
		String _ActionType, _OrderNo, _Device, _BinNo, _Pid, _ScanBy = getSharedPreferences(
				"User", MODE_PRIVATE).getString("UserName", null);
		int i = 0;
		JSONArray json = null;
		/**
		 * Created during construction on the UI thread, so replies are handled there.
		 */
		Handler handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {

				if (msg.arg1 == Common.SUCCESS) {
					try {

						switch (i) {
						case 0:
							JSONObject strObject = json.getJSONObject(0);
							// IsStill equal to 1 means a device is still in use: IsCollect becomes
							// "2" and the return prompt opens with the server's Mag text.
							if (strObject.getInt("IsStill") == 1) {
								IsCollect = "2";
								TpsEquipmentCollect(strObject.getString("Mag"),"PDAMoving",_OrderNo,strObject.getString("EquipmentName"),"",_Pid);
							}else{
								// A RowsID of 1 offers collection and copies IsClose; a RowsID of
								// 4 marks a device as in use without a prompt; any other value
								// resets IsCollect to "0".
								if (strObject.getInt("RowsID") == 1) {
									IsClose = strObject.getString("IsClose");
									IsCollect = "1";
									TpsEquipmentCollect("设备使用提醒","PDAMoving",_OrderNo,strObject.getString("EquipmentName"),"",_Pid);
								}else if (strObject.getInt("RowsID") == 4) {
									IsCollect = "2";
								} else {
									IsCollect = "0";
								}
							}
							break;
						case 1:
							break;
						case 2:
							strObject = json.getJSONObject(0);
							// A positive RowsID after collecting sets IsCollect to "1" and prompts
							// again; otherwise the device counts as collected and IsCollect
							// becomes "2".
							if (strObject.getInt("RowsID") > 0) {
								IsCollect = "1";
								TpsEquipmentCollect(strObject.getString("Mag"),
										"PDAMoving", _OrderNo,strObject.getString("EquipmentName"), "",_Pid);
							}else{
								IsCollect = "2";
							}
							break;
						case 3:
							strObject = json.getJSONObject(0);
							// A positive RowsID after a return keeps IsCollect at "2" and prompts
							// again; otherwise IsCollect becomes "0", ending the flow.
							if (strObject.getInt("RowsID") > 0) {
								IsCollect = "2";
								TpsEquipmentCollect(strObject.getString("Mag"),"PDAMoving",_OrderNo,strObject.getString("EquipmentName"),"",_Pid);
							}else{
								IsCollect = "0";
							}
							break;
						// After an update IsCollect becomes "2"; the case then falls through to
						// default, which does nothing more.
						case 6:
							IsCollect = "2";
						default:
							break;
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					showNormalDialog(getResources().getString(R.string.No_Internet));
				}
			}
		};

		/**
		 * The parameter order is Binno before Device, so callers that pass the device
		 * second-to-last set _Device, as the collect action does with the scanned text.
		 */
		public EquipmentCollectThread(Context context,String ActionType,String OrderNo,String Binno,String Device,String Pid, int i) {
			this.context = context;
			this._ActionType = ActionType;
			this._OrderNo = OrderNo;
			this._BinNo = Binno;
			this._Device = Device;
			this._Pid = Pid;
			this.i = i;
		}

		@Override
		public void run() {
			Message mes = new Message();
			// The action string sent is fixed by the mode and not taken from _ActionType; a mode
			// such as 1 sends no request and is reported as ERROR.
			switch (i) {
			case 0:
				json = CommonMethods.getEquipmentCollect("PDAMoving",
						"PDAMoving", _OrderNo, _Device, _BinNo, _ScanBy, _Pid);
				if (json == null) {
					mes.arg1 = Common.ERROR;
				} else {
					mes.arg1 = Common.SUCCESS;
				}
				break;
			case 2:
				json = CommonMethods.getEquipmentCollect("PDAMoving",
						"CollectDevice", _OrderNo, _Device, _BinNo, _ScanBy, _Pid);
				if (json == null) {
					mes.arg1 = Common.ERROR;
				} else {
					mes.arg1 = Common.SUCCESS;
				}
				break;
			case 3:
				json = CommonMethods.getEquipmentCollect("PDAMoving",
						"ReturnDevice", _OrderNo, _Device, _BinNo, _ScanBy,  _Pid);
				if (json == null) {
					mes.arg1 = Common.ERROR;
				} else {
					mes.arg1 = Common.SUCCESS;
				}
				break;
			// Mode 6 sends "UpdateEquipment" as both values, where the other modes send
			// "PDAMoving" first.
			case 6:
				json = CommonMethods.getEquipmentCollect("UpdateEquipment",
						"UpdateEquipment", _OrderNo, _Device, _BinNo, _ScanBy, _Pid);
				if (json == null) {
					mes.arg1 = Common.ERROR;
				} else {
					mes.arg1 = Common.SUCCESS;
				}
				break;
			default:
				break;
			}

			handler.sendMessage(mes);// 執行耗時的方法之後發送消息給handle
		}
	}
}
