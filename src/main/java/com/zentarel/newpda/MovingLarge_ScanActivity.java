/*
 * Runs a handheld scanning screen that moves a package to a new bin. The operator scans an
 * employee, a device, a package ID and then a target location, and each is submitted by the Enter
 * key that a scanner sends. Each server call runs in one of four inner classes. These are started
 * as Runnables on a new Thread, their work is picked by an integer mode, and each posts a Message
 * whose arg1 is Common.SUCCESS or Common.ERROR to a Handler created with the object, so the reply
 * is handled on the UI thread. The package lookup fills the source bin and ReceivingNo, the
 * location check chains into the bin update, and a successful update clears the form. Equipment
 * use is tracked in the shared string flags IsCollect, IsDevice and IsClose, which equipment
 * replies set and TpsEquipmentCollect reads to pick its buttons.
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
 * Implements the focus listener itself so that the four scan fields can share one handler that
 * updates the tip text and the label highlights.
 */
public class MovingLarge_ScanActivity extends Activity implements OnFocusChangeListener {
	/**
	 * Read once in onCreate. It is sent as the hub for the available-bin list and for both
	 * location checks.
	 */
	private String hubCode;// 仓库
	private static final String Tag = "MovingLarge_ScanActivity";// 类名标签

	private EditText moving_scan_item_PKG_ID;// 箱号
	private EditText moving_scan_item_From;// Bin位
	private EditText moving_scan_item_To_Loc;// 扫描Bin位

	private ListView myListView;// 列表
	private Moving_ScanAdapter adapter; // 适配器
	private Button moving_scan_btnsearch_list;// 查询
	AQuery query;
	private List<MovingScanEntity> modellist;
	/**
	 * Read once in onCreate and sent as the scanner name by Moving_ScanThread, whereas
	 * NewMoving_ScanThread sends the text of the user field instead.
	 */
	private String scanBy;// 上架员
	/**
	 * Set by a successful package lookup (Moving_ScanThread mode 0) and read by both update modes,
	 * so an update always sends the value from the most recent lookup.
	 */
	private String ReceivingNo;// 流水号
	/**
	 * With "1", TpsEquipmentCollect offers collect and skip buttons; any other value gives update
	 * and return buttons. With "2", a finished move opens the return reminder. Only
	 * EquipmentCollectThread replies change it.
	 */
	private String IsCollect = "0";// 设备领用状态
	/**
	 * Becomes "1" when the operator picks the skip button in the collect dialog. From then on
	 * TpsEquipmentCollect shows its dialog only while IsClose is "1".
	 */
	private String IsDevice = "0";//是否不使用设备
	/**
	 * Copied from the server's IsClose field when a mode-0 equipment check returns RowsID 1.
	 */
	private String IsClose = "0";//是否需要关闭
	private TextView btn_sacnqrcode;// 二维码
	private TextView btn_updatebinno;// 修改Bin位

	private TextView tv_receiving_scan_user, tv_receiving_scan_device, tv_receiving_scan_PKG_ID,
			tv_moving_scan_item_To_Loc;
	private TextView receiving_scan_device_confirm;

	/**
	 * Loading dialog shared by all requests. Each Enter-triggered request replaces it, and the
	 * handlers dismiss whichever instance is current. It stays null until the first such request.
	 */
	private Dialog mDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.i("Tag", "MovingLarge_ScanActivity");
		super.onCreate(savedInstanceState);
		// Full-screen flags go on the window first, and requestWindowFeature has to run before
		// setContentView for the title bar to be removed.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
		setContentView(R.layout.movinglarge_scan);
		// The hub and user name come from UserSpUtils, while the two fields filled below come from
		// the "User" preferences that the user and device key listeners overwrite.
		hubCode = (String) UserSpUtils.get(MovingLarge_ScanActivity.this,
				"HubCode", "");
		scanBy = (String) UserSpUtils.get(MovingLarge_ScanActivity.this,
				"UserName", "");
		// Creates query, so it must run before the query calls below.
		this.AddWitget();
		SharedPreferences sp = getSharedPreferences("User", MODE_PRIVATE);
		query.id(R.id.receiving_scan_user).text(sp.getString("UserName", null));
		query.id(R.id.receiving_scan_device).text(sp.getString("Device", null));
		// Start on the package field so the first scan is read as a package ID.
		query.id(R.id.moving_scan_item_PKG_ID).getEditText().requestFocus();
	}

	/**
	 * Shows a message dialog whose confirm button only dismisses it. The close button plays the
	 * default ringtone, sleeps the calling thread for 1.5 seconds, stops the sound and shows the
	 * same builder again, so the message comes back after the sound.
	 */
	private void showNormalDialog(String Tips){
		final AlertDialog.Builder normalDialog = 
            new AlertDialog.Builder(this);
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
        normalDialog.show();
    }
	
	/**
	 * Builds the equipment dialog around a text field for a scanned value, with labels and actions
	 * chosen from IsCollect at build time. With IsCollect "1", the negative button sets IsDevice
	 * to "1" and the positive one collects the typed device (mode 2). Otherwise the negative
	 * button sends UpdateEquipment (mode 6) with BinNo, and the positive one returns equipment
	 * (mode 3), passing the typed text as the bin and the Device argument as the device. Newlines
	 * are stripped from the typed text because a scanner can append one.
	 */
	public void TpsEquipmentCollect(final String Tilte,final String ActionType,
			final String OrderNo,final String Device,final String BinNo,
			final String Pid){
		 final EditText inputServer = new EditText(MovingLarge_ScanActivity.this);
		  AlertDialog.Builder builder = new AlertDialog.Builder(MovingLarge_ScanActivity.this);
		  builder.setTitle(Tilte).setView(inputServer)
		  .setNegativeButton(IsCollect.equals("1")?
				  "不使用设备":"继续使用设备",
		  new DialogInterface.OnClickListener() {
		   public void onClick(DialogInterface dialog,int which) {
			if(!IsCollect.equals("1")){
		   new Thread(new EquipmentCollectThread(
	    		    MovingLarge_ScanActivity.this,
	    		    "UpdateEquipment",
	    		    OrderNo,
	    		    BinNo,
	    		    "",
	    		    Pid,
	    		    6)).start();
			}else{
				IsDevice = "1";
			}
		   }
		  });

		  builder.setPositiveButton(IsCollect.equals("1")?
				  "确认":"扫描储位",
		  new DialogInterface.OnClickListener() {
		   public void onClick(DialogInterface dialog,int which) {
		    if (IsCollect.equals("1"))
			   {
		    	new Thread(new EquipmentCollectThread(
		    		    MovingLarge_ScanActivity.this,
		    		    "CollectDevice",
		    		    OrderNo,
		    		    BinNo,
		    		    inputServer.getText().toString().replace("\n", ""),
		    		    Pid,
		    		    2)).start();
			   }else{
		    		new Thread(new EquipmentCollectThread(
		    		    MovingLarge_ScanActivity.this,
		    		    "ReturnDevice",
		    		    OrderNo,
		    		    inputServer.getText().toString().replace("\n", ""),
		    		    Device,
		    		    Pid,
		    		    3)).start();
			   }
		   }
		  });
		  // Worked cases: with IsDevice "0" the dialog shows. With IsDevice "1" and IsClose "1" it
		  // shows. With IsDevice "1" and any other IsClose, nothing is shown.
		  if(!IsDevice.equals("1")){
			  builder.show();
		  }
		  if(IsDevice.equals("1") && IsClose.equals("1")){
			  builder.show();
		  }
	 }
	
	/**
	 * Creates the AQuery helper that every later query call depends on, finds the views, and wires
	 * the title, QR-code and bin-correction controls before registering the scan listeners.
	 */
	public void AddWitget() {
		query = new AQuery(this);
		((TextView) findViewById(R.id.title))
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Hides the keyboard before leaving the screen.
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
						onBackPressed();
					}
				});
		btn_sacnqrcode = ((TextView) findViewById(R.id.btn_sacnqrcode));
		btn_sacnqrcode.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(MovingLarge_ScanActivity.this,
						BinNoQrCodeOpenClose.class);
				startActivity(intent);
				MovingLarge_ScanActivity.this.overridePendingTransition(
						R.anim.slide_in_right, R.anim.slide_out_left);
			}
		});

		tv_receiving_scan_user = (TextView) findViewById(R.id.tv_receiving_scan_user);
		tv_receiving_scan_device = (TextView) findViewById(R.id.tv_receiving_scan_device);
		receiving_scan_device_confirm = (TextView) findViewById(R.id.receiving_scan_device_confirm);
		tv_receiving_scan_PKG_ID = (TextView) findViewById(R.id.tv_receiving_scan_PKG_ID);
		tv_moving_scan_item_To_Loc = (TextView) findViewById(R.id.tv_moving_scan_item_To_Loc);

		myListView = (ListView) findViewById(R.id.moving_scan_searchlist_ID);
		moving_scan_item_To_Loc = (EditText) findViewById(R.id.moving_scan_item_To_Loc);
		moving_scan_item_PKG_ID = (EditText) findViewById(R.id.moving_scan_item_PKG_ID);
		moving_scan_item_From = (EditText) findViewById(R.id.moving_scan_item_From);
		moving_scan_btnsearch_list = (Button) findViewById(R.id.moving_scan_btnsearch_list);
		btn_updatebinno = ((TextView) findViewById(R.id.btn_updatebinno));
		btn_updatebinno.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Toggles bin-correction mode. Uppercasing turns the normal label "纠正Bin位" into
				// "纠正BIN位", so this branch runs while the normal label shows: it switches to the
				// cancel label, clears all three fields and restarts at the package field. Any
				// other label switches back. NewMoving_ScanThread mode 2 reads this label to
				// choose IsReduction.
				if (query.id(R.id.btn_updatebinno).getText().toString()
						.toUpperCase().equals("纠正BIN位")) {
											Toast.makeText(
													MovingLarge_ScanActivity.this,
													"Bin位纠正中,请扫描要纠正的箱号跟BinNo", Toast.LENGTH_SHORT)
													.show();
											((TextView) findViewById(R.id.btn_updatebinno))
													.setText("取消纠正Bin位");
											
											//Clearedittext
											moving_scan_item_PKG_ID.setText("");
											moving_scan_item_From.setText("");
											moving_scan_item_To_Loc.setText("");
											moving_scan_item_PKG_ID.requestFocus();
				} else {
					((TextView) findViewById(R.id.btn_updatebinno))
							.setText("纠正Bin位");
				}
			}
		});
		// Runs last so the focus handler and key listeners find every view already assigned.
		editGetFoucs();
	}

	/**
	 * Registers this activity as focus listener on the user, device, package and target fields. It
	 * also attaches Enter-key handlers, each of which starts the matching background request.
	 */
	public void editGetFoucs() {

		query.id(R.id.receiving_scan_user).getEditText()
				.setOnFocusChangeListener(this);
		query.id(R.id.receiving_scan_device).getEditText()
				.setOnFocusChangeListener(this);
		query.id(R.id.moving_scan_item_PKG_ID).getEditText()
				.setOnFocusChangeListener(this);
		query.id(R.id.moving_scan_item_To_Loc).getEditText()
				.setOnFocusChangeListener(this);

		// The confirm control only hands focus to the package field, which ends device entry.
		query.id(R.id.receiving_scan_device_confirm).clicked(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						query.id(R.id.moving_scan_item_PKG_ID).getEditText()
								.requestFocus();
					}
				});

		query.id(R.id.receiving_scan_user).getEditText().setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean b = false;

				// The scanner sends KEYCODE_ENTER after each code. Only
				// ACTION_DOWN is handled, so each scan is processed once rather than on both press
				// and release.
				if (KeyEvent.KEYCODE_ENTER == keyCode && event.getAction() == KeyEvent.ACTION_DOWN) {
					String user = query.id(R.id.receiving_scan_user).getText().toString()
							.trim();

					// 更新UserName
					SharedPreferences sp = getSharedPreferences("User", MODE_PRIVATE);
					// commit writes at once, so an EquipmentCollectThread built later reads this
					// name as its scanner.
					sp.edit().putString("UserName", user).commit();

					// Shown before the request starts. NewUser_DeviceThread's handler dismisses it
					// whatever the outcome.
					mDialog = CommonM.addDialog(MovingLarge_ScanActivity.this,
							R.layout.loading_process_dialog_anim);

					// Mode 0 checks the user. The setters have to be called before the thread
					// starts, because run reads these fields.
					NewUser_DeviceThread newReceiving_scanThread = new NewUser_DeviceThread();
					newReceiving_scanThread.setUser(user);
					newReceiving_scanThread.setI(0);
					new Thread(newReceiving_scanThread).start();
					b = true;
				}
				return b;
			}

		});

		query.id(R.id.receiving_scan_device).getEditText().setOnKeyListener(new OnKeyListener() {
					@Override
					public boolean onKey(View v, int keyCode, KeyEvent event) {
						boolean b = false;
						if (KeyEvent.KEYCODE_ENTER == keyCode
								&& event.getAction() == KeyEvent.ACTION_DOWN) {
							String device = query.id(R.id.receiving_scan_device).getText().toString()
									.trim();

							// 更新覆盖Device
							SharedPreferences sp1 = getSharedPreferences("User", MODE_PRIVATE);
							// The whole field text is saved before the separator is added below.
							sp1.edit().putString("Device", device).commit();

							// The separator lets device scans accumulate. "D01" becomes "D01;";
							// the next scan makes "D01;D02", and Enter turns it into "D01;D02;",
							// which splits into ["D01","D02"], so only the last one, D02, is
							// checked. An empty field becomes ";", which splits to an empty array
							// and falls into the select-all branch.
							query.id(R.id.receiving_scan_device).text(device
											+ ";");

							String[] devices = query.id(R.id.receiving_scan_device).getText()
									.toString().trim().split(";");

							EditText et = (EditText) findViewById(R.id.receiving_scan_device);
							// Puts the cursor at the end so the next scan is appended after the
							// separator.
							et.setSelection(et.getText().length());

							if (devices.length > 0
									&& !"".equals(devices[devices.length - 1])) {

								mDialog = CommonM.addDialog(
										MovingLarge_ScanActivity.this,
										R.layout.loading_process_dialog_anim);

								NewUser_DeviceThread newReceiving_scanThread = new NewUser_DeviceThread();
								newReceiving_scanThread.setDevice(devices[devices.length - 1]);
								newReceiving_scanThread.setI(1);
								new Thread(newReceiving_scanThread).start();
							} else {
								query.id(R.id.receiving_scan_device).getEditText()
										.selectAll();
							}
							b = true;
						}
						return b;
					}
				});

		// 扫描脚标签事件
		moving_scan_item_To_Loc
				.setOnKeyListener(new OnKeyListener() {

					@Override
					public boolean onKey(View v, int keyCode, KeyEvent event) {
						if (KeyEvent.KEYCODE_ENTER == keyCode
								&& event.getAction() == KeyEvent.ACTION_DOWN) {
							String BinNo = moving_scan_item_To_Loc
									.getText().toString().trim();
							// An empty target only shows the no_board_num toast and keeps focus
							// here.
							if (BinNo.equals("")) {
								moving_scan_item_To_Loc.requestFocus();
								Toast.makeText(
										MovingLarge_ScanActivity.this,
										MovingLarge_ScanActivity.this
												.getResources()
												.getString(
														R.string.no_board_num),
										Toast.LENGTH_SHORT).show();
							} else {
								mDialog = CommonM.addDialog(
										MovingLarge_ScanActivity.this,
										R.layout.loading_process_dialog_anim);

								String user = query.id(
								R.id.receiving_scan_user).getText().toString()
								.trim();

								String device = query.id(
								R.id.receiving_scan_device).getText().toString()
								.trim();
								
								
								// Mode 3 checks the large-bin location, and on success its handler
								// starts mode 2 to move the package. This constructor does not
								// store its hubCode argument; run reads the activity's hubCode
								// field.
								new Thread(new NewMoving_ScanThread(
										MovingLarge_ScanActivity.this,
										BinNo,hubCode, 3,user,device)).start();
								// Focus moves on at once. A failed check's handler puts it back
								// here with the text selected.
								moving_scan_item_PKG_ID.requestFocus();
							}

						}
						// Returning false leaves the Enter event to the default handling too,
						// unlike the other three listeners, which consume it.
						return false;
					}
				});

		// 扫描脚标签事件
		moving_scan_item_PKG_ID
				.setOnKeyListener(new OnKeyListener() {

					@Override
					public boolean onKey(View v, int keyCode, KeyEvent event) {
						boolean b = false;
						if (KeyEvent.KEYCODE_ENTER == keyCode
								&& event.getAction() == KeyEvent.ACTION_DOWN) {
							String pkg_id = moving_scan_item_PKG_ID
									.getText().toString().trim();
							// An empty package ID only shows the toast, but the Enter is still
							// consumed below.
							if (pkg_id.equals("")) {
								Toast.makeText(
										MovingLarge_ScanActivity.this,
										MovingLarge_ScanActivity.this
												.getResources()
												.getString(
														R.string.no_board_num),
										Toast.LENGTH_SHORT).show();
							} else {
								mDialog = CommonM.addDialog(
										MovingLarge_ScanActivity.this,
										R.layout.loading_process_dialog_anim);

								// Mode 0 looks up the package. On success the handler fills the
								// source bin, stores ReceivingNo and moves focus to the target
								// field.
								new Thread(new Moving_ScanThread(
										MovingLarge_ScanActivity.this,
										pkg_id, 0)).start();
							}

							b = true;
						}

						return b;
					}
				});

		moving_scan_btnsearch_list
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Mode 1 fetches the hub's available bins into modellist and shows them in
						// the list when there is at least one.
						new Thread(new Moving_ScanThread(
								MovingLarge_ScanActivity.this, 1))
								.start();
					}
				});

	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		receiving_scan_device_confirm.setSelected(false);
		switch (v.getId()) {
		case R.id.receiving_scan_user:
			if (hasFocus) {
				query.id(R.id.receiving_scan_tips)
						.text("請掃描員工");
				tv_receiving_scan_user.setSelected(true);
				tv_receiving_scan_device.setSelected(false);
				tv_receiving_scan_PKG_ID.setSelected(false);
				tv_moving_scan_item_To_Loc.setSelected(false);
			}
			break;
		case R.id.receiving_scan_device:
			if (hasFocus) {
				query.id(R.id.receiving_scan_tips)
						.text("請掃描設備");
				tv_receiving_scan_user.setSelected(false);
				tv_receiving_scan_device.setSelected(true);
				receiving_scan_device_confirm.setSelected(true);
				tv_receiving_scan_PKG_ID.setSelected(false);
				tv_moving_scan_item_To_Loc.setSelected(false);
			}
			break;

		case R.id.moving_scan_item_PKG_ID:
			if (hasFocus) {
				query.id(R.id.receiving_scan_tips)
						.text("請掃描PKGID");
				tv_receiving_scan_user.setSelected(false);
				tv_receiving_scan_device.setSelected(false);
				tv_receiving_scan_PKG_ID.setSelected(true);
				tv_moving_scan_item_To_Loc.setSelected(false);
			}
			break;

		case R.id.moving_scan_item_To_Loc:
			if (hasFocus) {
				query.id(R.id.receiving_scan_tips)
						.text("請掃描To_Loc");
				tv_receiving_scan_user.setSelected(false);
				tv_receiving_scan_device.setSelected(false);
				tv_receiving_scan_PKG_ID.setSelected(false);
				tv_moving_scan_item_To_Loc.setSelected(true);
			}
			break;
		}
	}

	/**
	 * Checks a scanned user (mode 0) or device (mode 1). Its Handler binds to the Looper of the
	 * thread that constructs the object, which here is the UI thread inside a key listener, so
	 * replies are handled there.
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
			Message mes = new Message();

			// Only modes 0 and 1 send a request. Any other mode leaves json null and reports
			// ERROR.
			switch (i) {
			case 0:
				this.json = CommonMethods.getReceiving_User(user);
				break;

			case 1:
				this.json = CommonMethods.getReceiving_Device(device);
				break;
			}

			if (json == null) {
				mes.arg1 = Common.ERROR;
			} else {
				mes.arg1 = Common.SUCCESS;
			}
			handler.sendMessage(mes);
		}

		/**
		 * Written by run on the worker thread and read by the handler once the message arrives.
		 */
		JSONArray json = null;
		Handler handler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				/* 如请求成功 */
				if (msg.arg1 == Common.SUCCESS) {
					try {
						JSONObject strObject;
							// The first row carries Rows and Msg. An empty array makes
							// getJSONObject throw JSONException, which is caught and printed, and
							// the loading dialog is still dismissed.
							strObject = json.getJSONObject(0);
							// Rows 0 means the scan was refused: the server message is shown and
							// focus returns to the field just scanned. Rows 1 leaves the screen as
							// it is.
							switch (strObject.getInt("Rows")) {
							case 0:
								switch (i) {
								case 0:
									showNormalDialog(strObject
											.getString("Msg"));
									query.id(R.id.receiving_scan_user).getEditText().requestFocus();
									break;
								case 1:
									showNormalDialog(strObject
											.getString("Msg"));
									query.id(R.id.receiving_scan_device).getEditText()
											.selectAll();
									query.id(R.id.receiving_scan_device).getEditText()
											.requestFocus();
									break;
								}
								break;
							case 1:
								switch (i) {
								case 0:

									break;
								}
								break;
							}
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
				} else {
					showNormalDialog(MovingLarge_ScanActivity.this.getResources()
							.getString(R.string.No_Internet));
				}
				// Reached on both success and failure. It dismisses the dialog created by the key
				// listener that started this request.
				if (mDialog.isShowing()) {
					mDialog.dismiss();
				}
			}
		};

	}

	/**
	 * 移库扫描线程
	 * 
	 */
	@SuppressLint("HandlerLeak")
	public class NewMoving_ScanThread extends Thread {
		/**
		 * Serves the target-bin path. Mode 3 checks the location, and mode 2 performs the move
		 * with the extra values sent by the newer update call.
		 */
		Context context;
		String PackageID;
		String BinNo;
		String BinNoFrom;
		String user;
		String device;
		int i = 0;

		/**
		 * Mode-3 constructor: stores the bin, mode, user and device.
		 */
		public NewMoving_ScanThread(Context context, String binNo,String hubCode, int i,String user,
				String device) {
			super();
			this.context = context;
			this.BinNo = binNo;
			this.i = i;
			this.user = user;
			this.device = device;
		}

		/**
		 * Mode-2 constructor: also stores the package and source bin that the update sends.
		 */
		public NewMoving_ScanThread(Context context, String pkgid, String binno,
				String binnofrom, int i,String user,
				String device) {
			super();
			this.context = context;
			this.PackageID = pkgid;
			this.BinNo = binno;
			this.BinNoFrom = binnofrom;
			this.i = i;
			this.user = user;
			this.device = device;
		}

		@Override
		public void run() {
			Message mes = new Message();
			String mac;
			String IsReduction;
			switch (i) {
			case 2:
				// Shippingzc.getMacAddr supplies the mac value sent with the update.
				mac = Shippingzc.getMacAddr();
				// IsReduction is "0" while the button shows the normal correction label and "1"
				// while correction mode is on. The label is read from this worker thread.
				if(query.id(R.id.btn_updatebinno).getText().toString().toUpperCase().equals("纠正BIN位")){
					IsReduction="0";
				}else{
					IsReduction="1";
				}
				// ReceivingNo is the activity field from the latest package lookup.
				json = CommonMethods.getHub_Location_UpdateBinNoNew(ReceivingNo,
						PackageID, BinNoFrom, BinNo, user, device,mac,IsReduction);
				if (json == null) {
					mes.arg1 = Common.ERROR;
				} else {
					mes.arg1 = Common.SUCCESS;
				}
				break;
			case 3:
				json = CommonMethods.getHub_Location_CheckBinNoLarge(BinNo,
						hubCode, user, device, PackageID);
				if (json == null) {
					mes.arg1 = Common.ERROR;
				} else {
					mes.arg1 = Common.SUCCESS;
				}
				break;
			}
			handler.sendMessage(mes);
		}

		JSONArray json = null;
		Handler handler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				/* 如请求成功 */
				if (msg.arg1 == Common.SUCCESS) {
					try {
						JSONObject strObject;
						switch (i) {
						case 2:
							// Rows 0 means the update was refused: the message is shown and the
							// fields are kept so the scan can be retried.
							strObject = json.getJSONObject(0);
							
							if (strObject.getInt("Rows") == 0) {
								showNormalDialog(strObject.getString("Msg"));
							} else {
								Toast.makeText(
										context,
										context.getResources()
												.getString(
														R.string.resultmove),
										Toast.LENGTH_SHORT).show();
								// Clearedittext
								((TextView) findViewById(R.id.btn_updatebinno))
										.setText("纠正Bin位");

								moving_scan_item_PKG_ID.setText("");
								moving_scan_item_From.setText("");
								moving_scan_item_To_Loc.setText("");
								moving_scan_item_PKG_ID.requestFocus();

								// A null adapter empties the list.
								adapter = null;
								myListView.setAdapter(adapter);
								
								// Plays the default alarm, sleeps the calling thread half a
								// second, then stops it.
								Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);  
				                 Ringtone rt = RingtoneManager.getRingtone(getApplicationContext(), uri);  
				                 rt.play();
				                 
				                 try {
									Thread.sleep(500);
				                 } catch (InterruptedException e) {
									e.printStackTrace();
				                 }
				                 rt.stop();
				                 
				                 // After a move, a package ID with no "c" in either case while
				                 // IsCollect is "2" opens the return reminder with empty order,
				                 // device and bin. Because IsCollect is "2", its buttons send
				                 // UpdateEquipment or ReturnDevice.
				                 if(!PackageID.toLowerCase().contains("c") && IsCollect.equals("2")){
				            		 IsCollect = "2";
				            		 
									TpsEquipmentCollect(
									"归还设备提醒",
								    "PDAMoving",
								    "",
								    "",
								    "",
								    PackageID);
				    		    }
							}
							break;

						case 3:
							strObject = json.getJSONObject(0);

							// Rows 0 rejects the target bin: a long, centred toast shows the
							// message with an image added before it, and the target text is
							// selected for rescanning. The dialog is dismissed here because the
							// return skips the code below.
							if (strObject.getInt("Rows") == 0) {

								Toast toast = Toast.makeText(
										MovingLarge_ScanActivity.this
												.getApplicationContext(),
										"" + strObject.getString("Msg"),
										Toast.LENGTH_LONG);
								toast.setGravity(Gravity.CENTER, 0, 0);
								// The image is added at index 0 of the toast's default view, which
								// is cast to LinearLayout.
								LinearLayout toastView = (LinearLayout) toast
										.getView();
								ImageView imageCodeProject = new ImageView(
										MovingLarge_ScanActivity.this
												.getApplicationContext());
								imageCodeProject
										.setImageResource(R.drawable.cry);
								toastView.addView(imageCodeProject, 0);
								toast.show();
								moving_scan_item_To_Loc.selectAll();
								moving_scan_item_To_Loc.requestFocus();

								if (mDialog.isShowing()) {
									mDialog.dismiss();
								}
								return;
							}
							
							// The update re-reads user, device, package and target from the
							// screen, so it sends what the fields show when the check returns.
							String user = query.id(
									R.id.receiving_scan_user).getText().toString()
									.trim();

							String device = query.id(
									R.id.receiving_scan_device).getText().toString()
									.trim();
							
							String pkg_id = moving_scan_item_PKG_ID
									.getText().toString().trim();
							String BinNo = moving_scan_item_To_Loc
									.getText().toString().trim();

							// A new thread is started for the update (mode 2), passing the
							// source bin shown by the package lookup, because the mode-3
							// constructor does not set this object's BinNoFrom.
							String binNoFrom = moving_scan_item_From
									.getText().toString();
							new Thread(new NewMoving_ScanThread(
									MovingLarge_ScanActivity.this, pkg_id,
									BinNo, binNoFrom, 2,user,device)).start();

							break;
						}
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					// The loading dialog is dismissed as soon as mode 2 starts, so the update runs
					// without it.
					if (mDialog.isShowing()) {
						mDialog.dismiss();
					}
				} else {
					// A null result in any mode ends up here.
					showNormalDialog(MovingLarge_ScanActivity.this.getResources()
							.getString(R.string.No_Internet));
				}
				if (mDialog.isShowing()) {
					mDialog.dismiss();
				}
			}
		};
	}

	/**
	 * 移库扫描线程
	 * 
	 */
	@SuppressLint("HandlerLeak")
	public class Moving_ScanThread extends Thread {
		/**
		 * The constructors fill the fields by mode: mode 1 needs nothing more, mode 0 takes
		 * PackageID, mode 3 takes BinNo, and mode 2 takes PackageID, BinNo and BinNoFrom. Every
		 * mode sends the activity's scanBy.
		 */
		Context context;
		String ScanBy;
		String PackageID;
		String BinNo;
		String BinNoFrom;
		int i = 0;

		public Moving_ScanThread(Context context, int i) {
			super();
			this.context = context;
			this.i = i;
		}

		public Moving_ScanThread(Context context, String pkgid, int i) {
			super();
			this.context = context;
			this.PackageID = pkgid;
			this.i = i;
		}

		/**
		 * The hubCode argument is not stored; run uses the activity field.
		 */
		public Moving_ScanThread(Context context, String binNo,String hubCode, int i) {
			super();
			this.context = context;
			this.BinNo = binNo;
			this.i = i;
		}

		public Moving_ScanThread(Context context, String pkgid, String binno,
				String binnofrom, int i) {
			super();
			this.context = context;
			this.PackageID = pkgid;
			this.BinNo = binno;
			this.BinNoFrom = binnofrom;
			this.i = i;
		}

		@Override
		public void run() {
			Message mes = new Message();
			switch (i) {
			case 0:
				this.json = CommonMethods.getHub_Location_GetPackageInfo(
						PackageID, scanBy);
				if (json == null) {
					mes.arg1 = Common.ERROR;
				} else {
					mes.arg1 = Common.SUCCESS;
				}
				break;
			case 1:
				// modellist is the activity field and is replaced on every list request. A null
				// result reports ERROR.
				modellist = CommonMethods
						.getHub_Location_GetAvailableList(hubCode);
				if (modellist == null) {
					mes.arg1 = Common.ERROR;
				} else {
					mes.arg1 = Common.SUCCESS;
				}
				break;
			case 2:
				// Unlike NewMoving_ScanThread mode 2, this call sends no device, mac or
				// IsReduction values.
				json = CommonMethods.getHub_Location_UpdateBinNo(ReceivingNo,
						PackageID, BinNoFrom, BinNo, scanBy);
				if (json == null) {
					mes.arg1 = Common.ERROR;
				} else {
					mes.arg1 = Common.SUCCESS;
				}
				break;
			case 3:
				json = CommonMethods.getHub_Location_CheckBinNo(BinNo,
						hubCode, scanBy);
				if (json == null) {
					mes.arg1 = Common.ERROR;
				} else {
					mes.arg1 = Common.SUCCESS;
				}
				break;
			}
			handler.sendMessage(mes);
		}

		JSONArray json = null;
		Handler handler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				/* 如请求成功 */
				if (msg.arg1 == Common.SUCCESS) {
					try {
						JSONObject strObject;
						switch (i) {
						case 0:
							strObject = json.getJSONObject(0);
							// Rows 0 means the package was not accepted: the message is shown and
							// the scan stays on the package field.
							if (strObject.getInt("Rows") == 0) {
								showNormalDialog(strObject.getString("Msg"));
								moving_scan_item_PKG_ID.requestFocus();
							} else {
								// Stores the source bin on this object and shows it in the From
								// field, which is where NewMoving_ScanThread later reads it.
								BinNoFrom = strObject.getString("FromBin");
								ReceivingNo = strObject.getString("ReceivingNo");
								moving_scan_item_From.setText(BinNoFrom);
								moving_scan_item_To_Loc.requestFocus();
								// A package ID with no "c" in either case starts an equipment
								// check (mode 0). Its reply sets IsCollect and may open the
								// equipment dialog.
								if(!PackageID.toLowerCase().contains("c")){
									new Thread(new EquipmentCollectThread(
										MovingLarge_ScanActivity.this,
								    "PDAMoving",
								    "",
								    "",
								    "",
								    PackageID,
								    0)).start();
								}
							}
							break;
						case 1:
							// An empty list leaves the current adapter in place.
							if (modellist.size() > 0) {
								adapter = new Moving_ScanAdapter(
										MovingLarge_ScanActivity.this,
										modellist);
								myListView.setAdapter(adapter);
							}
							break;
						case 2:
							strObject = json.getJSONObject(0);

							if (strObject.getInt("Rows") == 0) {
								showNormalDialog(strObject
										.getString("Msg"));
							} else {
								Toast.makeText(
										context,
										context.getResources()
												.getString(
														R.string.resultmove),
										Toast.LENGTH_SHORT).show();
								// Clearedittext
								
								
								moving_scan_item_PKG_ID.setText("");
								moving_scan_item_From.setText("");
								moving_scan_item_To_Loc.setText("");
								moving_scan_item_PKG_ID.requestFocus();

								// list空白
								adapter = null;
								myListView.setAdapter(adapter);
								
								// Same return-reminder rule as the newer update path: no "c" in
								// the package ID and IsCollect "2".
								if(!PackageID.toLowerCase().contains("c") && IsCollect.equals("2")){
				            		 IsCollect = "2";
				            		 
				            		 
									TpsEquipmentCollect(
									"归还设备提醒",
								    "PDAMoving",
								    "",
								    "",
								    "",
								    PackageID);
					    		 }
							}
							break;

						case 3:
							strObject = json.getJSONObject(0);

							if (strObject.getInt("Rows") == 0) {

								Toast toast = Toast.makeText(
										MovingLarge_ScanActivity.this
												.getApplicationContext(),
										"" + strObject.getString("Msg"),
										Toast.LENGTH_LONG);
								toast.setGravity(Gravity.CENTER, 0, 0);
								LinearLayout toastView = (LinearLayout) toast
										.getView();
								ImageView imageCodeProject = new ImageView(
										MovingLarge_ScanActivity.this
												.getApplicationContext());
								imageCodeProject
										.setImageResource(R.drawable.cry);
								toastView.addView(imageCodeProject, 0);
								toast.show();
								moving_scan_item_To_Loc.selectAll();
								moving_scan_item_To_Loc.requestFocus();

								if (mDialog.isShowing()) {
									mDialog.dismiss();
								}
								return;
							}
							
							String pkg_id = moving_scan_item_PKG_ID
									.getText().toString().trim();
							String BinNo = moving_scan_item_To_Loc
									.getText().toString().trim();

							// Chains into mode 2 with the package and target read from the fields
							// and this object's BinNoFrom.
							new Thread(new Moving_ScanThread(
									MovingLarge_ScanActivity.this, pkg_id,
									BinNo, BinNoFrom, 2)).start();

							break;
						}

					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					// 查询列表时未创建加载框
					if (mDialog != null && mDialog.isShowing()) {
						mDialog.dismiss();
					}
				} else {
					showNormalDialog(MovingLarge_ScanActivity.this.getResources()
							.getString(R.string.No_Internet));
				}
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				}
			}
		};
	}

	/**
	 * 设备领用/归还线程
	 * 
	 */
	@SuppressLint("HandlerLeak")
	public class EquipmentCollectThread extends Thread {
		/**
		 * Each mode sends a single getEquipmentCollect call with fixed action names chosen by run.
		 * The scanner, order, bin, device and package ID come from the constructor.
		 */
		Context context;
		String _ScanBy;
		String _ActionType;
		String _OrderNo;
		String _BinNo;
		String _Device;
		String _Pid;
		int i = 0;

		public EquipmentCollectThread(Context context, String ActionType,String OrderNo,String Binno,String Device,String Pid,int i) {
			super();
			this.context = context;
			// Read at construction from the "User" preferences, so it is the last user the user
			// field committed.
			this._ScanBy = MovingLarge_ScanActivity.this.getSharedPreferences("User", MODE_PRIVATE).getString("UserName",null);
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
			// Mode 0 checks, 2 collects, 3 returns and 6 updates. Any other mode sends nothing and
			// reports ERROR.
			switch (i) {
			case 0:
				this.json = CommonMethods.getEquipmentCollect("PDAMoving",
						"PDAMoving", _OrderNo, _Device, _BinNo, _ScanBy,_Pid);
				if (json == null) {
					mes.arg1 = Common.ERROR;
				} else {
					mes.arg1 = Common.SUCCESS;
				}
				break;
			case 2:
				this.json = CommonMethods.getEquipmentCollect("PDAMoving",
						"CollectDevice", _OrderNo, _Device, _BinNo, _ScanBy,_Pid);
				if (json == null) {
					mes.arg1 = Common.ERROR;
				} else {
					mes.arg1 = Common.SUCCESS;
				}
				break;
			case 3:
				this.json = CommonMethods.getEquipmentCollect("PDAMoving",
						"ReturnDevice", _OrderNo, _Device, _BinNo, _ScanBy,_Pid);
				if (json == null) {
					mes.arg1 = Common.ERROR;
				} else {
					mes.arg1 = Common.SUCCESS;
				}
				break;
			case 6:
				this.json = CommonMethods.getEquipmentCollect("UpdateEquipment",
						"UpdateEquipment", _OrderNo, _Device, _BinNo, _ScanBy,_Pid);
				if (json == null) {
					mes.arg1 = Common.ERROR;
				} else {
					mes.arg1 = Common.SUCCESS;
				}
				break;
			}
			handler.sendMessage(mes);
		}

		JSONArray json = null;
		/**
		 * Each branch sets IsCollect before it calls TpsEquipmentCollect, so the dialog's buttons
		 * follow the new state. This handler never touches mDialog.
		 */
		Handler handler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				/* 如请求成功 */
				if (msg.arg1 == Common.SUCCESS) {
					try {
						JSONObject strObject;
						switch (i) {
						case 0:
							strObject = json.getJSONObject(0);
							// IsStill 1 sets IsCollect to "2" and opens the continue/scan-bin
							// dialog, titled with the server's Mag text and using EquipmentName as
							// the device.
							if(strObject.getInt("IsStill") == 1){
								IsCollect = "2";
								TpsEquipmentCollect(
										strObject.getString("Mag"),
					    		    "PDAMoving",
					    		    _OrderNo,
					    		    strObject.getString("EquipmentName"),
					    		    "",
					    		    _Pid);
							}else{
							  // RowsID 1 copies IsClose and opens the collect dialog. RowsID 4
							  // sets "2" and any other value sets "0", with no dialog in either
							  // case.
							  if(strObject.getInt("RowsID")==1){
								  IsClose = strObject.getString("IsClose");
								  IsCollect = "1";
								  TpsEquipmentCollect(
										  "设备使用提醒",
					    		    "PDAMoving",
					    		    _OrderNo,
					    		    strObject.getString("EquipmentName"),
					    		    "",
					    		    _Pid);
							  }else{
								  if(strObject.getInt("RowsID")==4){
									 IsCollect = "2";
								  }else{
									 IsCollect = "0";
								  }
							  }
						    
							}
							break;
						case 2:
							strObject = json.getJSONObject(0);
							// After a collect, RowsID above 0 sets IsCollect to "1" and reopens
							// the collect dialog with the server message. Otherwise it becomes "2"
							// and no dialog is shown.
							if(strObject.getInt("RowsID")>0){
								IsCollect = "1";
								TpsEquipmentCollect(
										strObject.getString("Mag"),
					    		    "PDAMoving",
					    		    _OrderNo,
					    		    strObject.getString("EquipmentName"),
					    		    "",
					    		    _Pid);
							}else{
								IsCollect = "2";
							}
							break;
						case 3:
							strObject = json.getJSONObject(0);
							// After a return, RowsID above 0 sets "2" and reopens the return
							// dialog. Otherwise it becomes "0".
							if(strObject.getInt("RowsID")>0){
								IsCollect="2";
								 TpsEquipmentCollect(
											strObject.getString("Mag"),
						    		    "PDAMoving",
						    		    _OrderNo,
						    		    strObject.getString("EquipmentName"),
						    		    "",
						    		    _Pid);
							   
							}else{
								IsCollect="0";
							}
							break;
						case 6:
							// Any successful UpdateEquipment reply sets "2" without reading its
							// content.
							IsCollect="2";
							break;
						}

					} catch (JSONException e1) {
						e1.printStackTrace();
					}

				} else {
					showNormalDialog(MovingLarge_ScanActivity.this.getResources()
							.getString(R.string.No_Internet));
				}
			}
		};
	}
}
