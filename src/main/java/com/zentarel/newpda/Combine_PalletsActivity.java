/*
 * Drives a scanner screen that gathers package IDs into a list and then submits them together as
 * one combined pallet. Pressing Enter on the package field starts a background
 * Combine_PalletsThread in mode 0 to check that ID. Its handler adds the ID only when the returned
 * truck order matches the first one; otherwise it starts mode 2 for the mismatching package.
 * Pressing Enter on the size field joins the listed IDs and starts mode 1, whose reply fills in
 * the new package ID. The list, adapter, selected row and truck orders are activity fields shared
 * by the listeners and the handler, and each request's loading dialog stays up until a handler
 * dismisses it.
 */
package com.zentarel.newpda;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.zentarel.Adapter.Combine_PalletsAdapter;
import com.zentarel.Common.CommonM;
import com.zentarel.Common.CommonMethods;
import com.zentarel.Entity.CombinePalletsEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.zentarel.Common.Common;

@SuppressLint("HandlerLeak")
public class Combine_PalletsActivity extends Activity {

	private static final String Tag = "Combine_PalletsActivity";

	private EditText combine_pallets_item_PKG_ID, combine_pallets_item_PLT_Type_ID, combine_pallets_item_HUB_PLT_ID;
	private TextView combine_pallets_item_New_PKG_ID;
	private ListView myListView;
	private Button combine_pallets_remove_one, combine_pallets_remove_all;
	private LinearLayout receiving_linear;
	private Combine_PalletsAdapter adapter;
	private CombinePalletsEntity combineEntity;
	private List<CombinePalletsEntity> modellist;
	private int currentposition = -1;// 记录在哪一行点击的删除按键
	// 返回第一次和第二次的箱单号，判断箱单号的一致性
	private String firstTruckOrder = "", newTruckOrder = "", PackageIDList = "", ScanBy = "", PalletType = "", PalletSize = "";
	// 显示请求数据的对话框
	private Dialog mDialog;
	String Trucks = "";
	AQuery query;

	protected void onCreate(Bundle savedInstanceState) {
		Log.i("Tag", "Combine_PalletsActivity");
		super.onCreate(savedInstanceState);
		// 全屏状态
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// requestWindowFeature has to run before setContentView, or Android throws when the
		// feature is requested.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.combine_pallets);
		AddWitget();
	}

	public void AddWitget() {
		query = new AQuery(this);
		// ScanBy is null when no UserName is stored, and it is passed as-is to the mode 1 and mode
		// 2 server calls.
		ScanBy = (String) getSharedPreferences("User", MODE_PRIVATE).getString("UserName", null);
		myListView = (ListView) findViewById(R.id.combine_pallets_list_ID);
		combine_pallets_item_PKG_ID = (EditText) findViewById(R.id.combine_pallets_item_PKG_ID);
		combine_pallets_item_PLT_Type_ID = (EditText) findViewById(R.id.combine_pallets_item_PLT_Type_ID);
		combine_pallets_item_HUB_PLT_ID = (EditText) findViewById(R.id.combine_pallets_item_HUB_PLT_ID);
		combine_pallets_item_New_PKG_ID = (TextView) findViewById(R.id.combine_pallets_item_New_PKG_ID);
		receiving_linear = (LinearLayout) findViewById(R.id.receiving_linear);
		combine_pallets_remove_one = (Button) findViewById(R.id.combine_pallets_remove_one);// 删除一条的按键
		combine_pallets_remove_all = (Button) findViewById(R.id.combine_pallets_remove_all);// 全部删除的按键
		// 全部清空按件
		combine_pallets_remove_all.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no list there is nothing to clear. Otherwise, dropping both list and
				// adapter makes the next fillListData build a fresh list, and a null adapter
				// empties the ListView. firstTruckOrder and newTruckOrder keep their values.
				if (null == modellist) {
					Toast.makeText(Combine_PalletsActivity.this, getResources().getString(R.string.remove_all), Toast.LENGTH_SHORT).show();
				} else {
					modellist = null;
					adapter = null;
					currentposition = -1;
					myListView.setAdapter(adapter);
					combine_pallets_item_PKG_ID.requestFocus();
					combine_pallets_item_PLT_Type_ID.setText("");
					combine_pallets_item_HUB_PLT_ID.setText("");
					combine_pallets_item_New_PKG_ID.setText("");
				}

			}
		});
		// 删除其中一条按件
		combine_pallets_remove_one.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// -1 means no row has been tapped. The index is reset after each removal because
				// removing shifts later rows, so a stale index would hit the wrong item.
				if (currentposition == -1) {
					Toast.makeText(Combine_PalletsActivity.this, getResources().getString(R.string.no_remove), Toast.LENGTH_SHORT).show();
				} else {
					modellist.remove(currentposition);// 移除数据集合中的当前项
					// A new adapter is built on the shortened list instead of notifying the old
					// one.
					adapter = new Combine_PalletsAdapter(Combine_PalletsActivity.this, modellist);
					myListView.setAdapter(adapter);// 重新设置ListView的数据适配器
					if (0 == modellist.size()) {
						combine_pallets_item_PKG_ID.setText("");
						combine_pallets_item_PKG_ID.requestFocus();
					}
					currentposition = -1;
				}

			}
		});
		// listview设置点击回调事件
		myListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 将点击的位置保存在currentposition变量之中
				currentposition = position;
				view.findViewById(R.id.txt_packageid).setBackgroundColor(Color.GRAY);
			}
		});
		editGetFoucs();
	}

	// editText焦点处理
	public void editGetFoucs() {
		// Selecting all on focus lets the next scan replace the old text instead of appending to
		// it.
		combine_pallets_item_PLT_Type_ID.setSelectAllOnFocus(true);
		combine_pallets_item_HUB_PLT_ID.setSelectAllOnFocus(true);
		// 捆项包号扫描
		combine_pallets_item_PKG_ID.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only the key-down half of Enter acts, so one press does not fire twice;
				// returning true consumes the key.
				if (KeyEvent.KEYCODE_ENTER == keyCode && event.getAction() == KeyEvent.ACTION_DOWN) {
					String pkg_id = combine_pallets_item_PKG_ID.getText().toString().trim();
					// Text in the new-package field means a combine has finished, so the next scan
					// starts a new batch with the list and inputs cleared.
					if (!combine_pallets_item_New_PKG_ID.getText().equals("")) {
						modellist.clear();
						adapter = null;
						currentposition = -1;
						myListView.setAdapter(adapter);
						combine_pallets_item_PLT_Type_ID.setText("");
						combine_pallets_item_HUB_PLT_ID.setText("");
						combine_pallets_item_New_PKG_ID.setText("");
					}
					if (pkg_id.equals("")) {
						Toast.makeText(Combine_PalletsActivity.this, getResources().getString(R.string.scan_PKG), Toast.LENGTH_SHORT).show();
					} else {
						// 根据包号，请求指定的数据
						mDialog = CommonM.addDialog(Combine_PalletsActivity.this, R.layout.loading_process_dialog_anim);
						new Thread(new Combine_PalletsThread(Combine_PalletsActivity.this, pkg_id, 0)).start();
					}
					return true;
				} else {
					return false;
				}
			}
		});
		// 输入托盘型号或者名字
		combine_pallets_item_PLT_Type_ID.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (KeyEvent.KEYCODE_ENTER == keyCode && event.getAction() == KeyEvent.ACTION_DOWN) {
					String PLT_Type = combine_pallets_item_PLT_Type_ID.getText().toString().trim();
					// PalletType is stored even when empty; it is read later by the mode 1
					// request.
					PalletType = PLT_Type;
					if (PLT_Type.equals("")) {
						Toast.makeText(Combine_PalletsActivity.this, getResources().getString(R.string.noPLT_Type), Toast.LENGTH_SHORT).show();
					} else {
						// This field only validates its input; the combine request is sent from
						// the size field.
						if (modellist == null) {
							Toast.makeText(Combine_PalletsActivity.this, getResources().getString(R.string.scan_PKG), Toast.LENGTH_SHORT).show();
							combine_pallets_item_PLT_Type_ID.setText("");
							combine_pallets_item_PKG_ID.requestFocus();
						}
					}
					return true;
				} else {
					return false;
				}
			}
		});
		// 输入尺寸大小或者编号
		combine_pallets_item_HUB_PLT_ID.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (KeyEvent.KEYCODE_ENTER == keyCode && event.getAction() == KeyEvent.ACTION_DOWN) {
					String HUB_PLT = combine_pallets_item_HUB_PLT_ID.getText().toString().trim();
					PalletSize = HUB_PLT;
					if (HUB_PLT.equals("")) {
						Toast.makeText(Combine_PalletsActivity.this, getResources().getString(R.string.noHUB_PLT), Toast.LENGTH_SHORT).show();
					} else {
						if (modellist == null) {
							Toast.makeText(Combine_PalletsActivity.this, getResources().getString(R.string.scan_PKG), Toast.LENGTH_SHORT).show();
							combine_pallets_item_HUB_PLT_ID.setText("");
							combine_pallets_item_PKG_ID.requestFocus();
						} else {
							PackageIDList = "";
							// The IDs are joined with a trailing comma, e.g. A and B give "A,B,".
							for (int j = 0; j < modellist.size(); j++) {
								PackageIDList += modellist.get(j).getPackageID() + ",";
							}

							// 根据包号数组，请求指定的数据
							mDialog = CommonM.addDialog(Combine_PalletsActivity.this, R.layout.loading_process_dialog_anim);
							new Thread(new Combine_PalletsThread(Combine_PalletsActivity.this, PackageIDList, 1)).start();
						}

					}
					return true;
				} else {
					return false;
				}
			}
		});
	}

	// 往LisView里传数据
	private void fillListData(String PackageID) {
		combineEntity = new CombinePalletsEntity();
		// The list is created lazily on the first accepted package.
		if (modellist == null) {
			modellist = new ArrayList<CombinePalletsEntity>();
		}
		combineEntity.setPackageID(PackageID);
		modellist.add(combineEntity);

		adapter = new Combine_PalletsAdapter(Combine_PalletsActivity.this, modellist);
		myListView.setAdapter(adapter);
	}

	/**
	 * Mode i selects the request: 0 checks one package, 1 ends the combine with all listed IDs,
	 * and 2 locks a package whose truck order differs.
	 */
	public class Combine_PalletsThread extends Thread {
		Context context;
		String PackageID, TruckOrder, ReceivingNo, BinNo, BinNoFrom, PackageIDlist;
		int i = 0;

		public Combine_PalletsThread(Context context, String PackageID, int i) {
			this.context = context;
			this.PackageID = PackageID;
			this.i = i;
		}

		/**
		 * This constructor is used for mode 2. That mode's request sends the activity's
		 * newTruckOrder.
		 */
		public Combine_PalletsThread(Context context, String TruckOrder, String PackageID, int i) {
			this.context = context;
			this.TruckOrder = TruckOrder;
			this.PackageID = PackageID;
			this.i = i;
		}

		/**
		 * The worker thread writes json, and the handler reads it after the message arrives.
		 */
		JSONArray json = null;

		public void run() {
			// arg1 only carries success or error; the data itself stays in json.
			Message mes = new Message();
			if (i == 0) {
				json = CommonMethods.getshipping_CheckPalletNo(PackageID); // 检查托盘包号
			} else if (i == 1) {
				json = CommonMethods.getShipping_Pick_CombineEnd(firstTruckOrder, PackageID, PalletSize, PalletType, ScanBy); // 捆
			} else if (i == 2) {
				json = CommonMethods.getPDA_Lock_ShippingCombinePKGAbnormal(newTruckOrder, PackageID, ScanBy); // 锁定异常包
			}
			if (json == null) {
				mes.arg1 = Common.ERROR;
			} else {
				mes.arg1 = Common.SUCCESS;
			}
			handler.sendMessage(mes);
		}

		/**
		 * The Handler is created while the thread object is constructed on the UI thread, so
		 * handleMessage runs on the main thread and can touch the views.
		 */
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.arg1 == Common.SUCCESS) {
					try {
						// Only the first element of the reply is read, and its Rows value chooses
						// the branch.
						JSONObject strObject = json.getJSONObject(0);
						int rows = strObject.getInt("Rows");

						if (rows == 0) {
							// For the PALLET END package a zero-row reply just moves focus on to
							// the pallet-type field; any other package shows the server's Msg.
							if (PackageID.equals("PALLET END")) {
								combine_pallets_item_PLT_Type_ID.requestFocus();
							} else {
								Toast.makeText(context, "" + strObject.getString("Msg"), Toast.LENGTH_SHORT).show();
								combine_pallets_item_PKG_ID.requestFocus();
							}
						} else if (rows == 1) {
							if (i == 0) {
								// 获取返回的箱单号
								if (firstTruckOrder.equals("")) {
									firstTruckOrder = strObject.getString("TruckOrder");
								} else {
									newTruckOrder = strObject.getString("TruckOrder");
								}
								// 如果箱单号不一致，就锁定异常包
								if (!newTruckOrder.equals("") && !firstTruckOrder.equals(newTruckOrder)) {
									new Thread(new Combine_PalletsThread(context, newTruckOrder, PackageID, 2)).start();
								} else {
									// 将正确的包号添加
									if (null != modellist) {
										// A package already in the list is skipped without a
										// message.
										boolean re = true;
										for (int i = 0; i < modellist.size(); i++) {
											if (PackageID.equals(modellist.get(i).getPackageID())) {
												re = false;
											}
										}
										if (re)
											fillListData(PackageID);
									} else {
										fillListData(PackageID);
									}
								}
								combine_pallets_item_PKG_ID.setText("");
								combine_pallets_item_PKG_ID.requestFocus();

								// After the field is cleared, PALLET END moves focus to the
								// pallet-type field instead of the package field.
								if (PackageID.equals("PALLET END")) {
									combine_pallets_item_PLT_Type_ID.requestFocus();
								}
							} else if (i == 1) {
								// Mode 1 shows the combined package ID returned by the server. Its
								// presence makes the next package scan reset the batch.
								combine_pallets_item_New_PKG_ID.setText(strObject.getString("NewCPKGID"));
								combine_pallets_item_PKG_ID.requestFocus();
							}
						} else if (rows == -1) {
							String paramete;
							// The parameter is the truck order and package joined by a comma,
							// preferring the newer truck order when one was seen.
							if (!newTruckOrder.equals("")) {
								paramete = newTruckOrder + "," + PackageID;
							} else {
								paramete = firstTruckOrder + "," + PackageID;
							}
							AbnormalAcitivity Abnormal = new AbnormalAcitivity(context, "Shipping_Pick_CombineScan", paramete, receiving_linear);
							Abnormal.onCreate();
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					Toast.makeText(context, getResources().getString(R.string.No_Internet), Toast.LENGTH_SHORT).show();
				}
				// Every reply path ends here, so the dialog opened before the request closes
				// whatever the outcome.
				if (mDialog.isShowing()) {
					mDialog.dismiss();
				}
			}
		};
	}

}
