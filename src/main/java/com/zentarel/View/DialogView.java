/*
 * Drives the plate and dock step of truck loading. A dialog collects a dock/plate scan, an
 * optional pallet code and the truck order. Enter-key listeners on its fields validate the input
 * and start a DialogThread. That thread makes one blocking CommonMethods call, picked by its mode
 * number, and posts success or error to a Handler. The Handler updates the loading screen through
 * AQuery, opens AbnormalAcitivity on lock results, or chains further DialogThreads. State is
 * shared through static Common fields (Plate, Dock, LCount) and through this object's dialog,
 * mDialog and allCount.
 */
package com.zentarel.View;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.zentarel.Adapter.PickingAdapter;
import com.zentarel.Common.Common;
import com.zentarel.Common.CommonM;
import com.zentarel.Common.CommonMethods;
import com.zentarel.Entity.PickingEntity;
import com.zentarel.newpda.AbnormalAcitivity;
import com.zentarel.newpda.Load_TruckActivity;
import com.zentarel.newpda.R;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance serves one popup. The fields set in the constructor are read later by the listeners
 * and by every DialogThread started from them.
 */
public class DialogView {
	/**
	 * Context for inflating the dialog, showing toasts and starting activities.
	 */
	Context context;
	/**
	 * The plate dialog built in poputWindowShow. Handlers for modes 0 to 3 and
	 * savePallteCodeThread dismiss it, so poputWindowShow must run before any of those threads
	 * report back.
	 */
	AlertDialog dialog;
	EditText truckEdit,pidEdit,plateEdit,dockEdit,palletCodeEdit;
	/**
	 * Passed on to AbnormalAcitivity as the container it works in.
	 */
	LinearLayout linear;
	PopupWindow popupWindow =null;
	/**
	 * ScanBy is sent with the plate check, lock and completion calls. PackageIDs holds the same
	 * package ID as PKG.
	 */
	String ScanBy,PackageIDs;
	/**
	 * Loading indicator created just before each thread starts from a key listener. Each
	 * DialogThread handler dismisses it if it is still showing.
	 */
	Dialog mDialog;
	/**
	 * Handle on the loading screen's views, used to write counts, clear fields and bind the
	 * remaining-items list.
	 */
	AQuery query;
	boolean boo=true;
	/**
	 * PKG is the current package ID. When it is empty the plate scan completes the check alone and
	 * a shipping QR code print is requested; otherwise the pallet code step follows.
	 */
	String TruckOrder="",PKG="";
	/**
	 * allCount is the number of successful load-flag updates (mode 3) that triggers the completion
	 * call (mode 4). n equal to 1 pre-fills the package field.
	 */
	int allCount=0,n=0;
	
	public DialogView(LinearLayout linear,Context context,String ScanBy,String TruckOrder,AQuery query
			,int allCount,String PKG,int n) {
		super();
		this.allCount = allCount;
		this.context = context;
		this.linear = linear;
		this.ScanBy = ScanBy;
		this.PKG=PKG;
		this.n = n;
		this.TruckOrder = TruckOrder;
		this.query = query;
		this.PackageIDs = PKG;
	}
	/**
	 * Inflates the form, fills the truck and optional package fields, attaches Enter handlers and
	 * shows the dialog. Focus starts on the plate field so a scanner's Enter lands there first.
	 */
	public void poputWindowShow(){
		View view=LayoutInflater.from(context).inflate(R.layout.dialogview, null);
		truckEdit=(EditText)view.findViewById(R.id.dialogview_Truck);
		pidEdit=(EditText)view.findViewById(R.id.dialogview_Pid);
		plateEdit=(EditText)view.findViewById(R.id.dialogview_Plate);
		dockEdit=(EditText)view.findViewById(R.id.dialogview_Dock);
		palletCodeEdit=(EditText) view.findViewById(R.id.dialogview_PalletCode);
		truckEdit.setText(TruckOrder);
		if(n==1){
			pidEdit.setText(PKG);
		}
		plateEdit.setEnabled(true);
		plateEdit.setFocusable(true);
		plateEdit.requestFocus();
		plateEdit.setOnKeyListener(new View.OnKeyListener() {
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
			
				// Only the key-down half of Enter is handled, so one scan does not fire twice.
				if (KeyEvent.KEYCODE_ENTER == keyCode&&event.getAction()==KeyEvent.ACTION_DOWN) {
					// With no package ID, the handler keeps focus on the plate field and ignores
					// the scan.
					if(PKG.equals("")){
						plateEdit.setEnabled(true);
						plateEdit.setFocusable(true);
						plateEdit.requestFocus();
						return true;
					}
					// A dock scan must have exactly three "@"-separated parts. For example
					// "D07@P123@Z" gives dock "D07" and plate "P123", and the third part is
					// ignored. String.split drops trailing empty parts, so "D07@P123@" has only
					// two parts and is rejected.
					if(plateEdit.getText().toString().trim().split("@").length!=3){
						Toast.makeText(context, "臺口QrCode解析失敗", Toast.LENGTH_SHORT).show();
						return true;
					}
					String DockName=plateEdit.getText().toString().trim().split("@")[0];
					String PlateNo=plateEdit.getText().toString().trim().split("@")[1];
					// The plate field is overwritten with the plate part alone, so later reads of
					// plateEdit see the bare plate instead of the raw scan.
					plateEdit.setText(PlateNo);
					dockEdit.setText(DockName);
					// Both parts must be non-empty before the plate check (mode 0) starts with no
					// pallet code.
					if(!DockName.equals("")&&!PlateNo.equals("")){
						mDialog = CommonM.addDialog(context, R.layout.loading_process_dialog_anim);
						new Thread(new DialogThread(TruckOrder,PlateNo,DockName,0,"")).start();
					}
				}
				return false;
			}
		});
		
		dockEdit.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (KeyEvent.KEYCODE_ENTER == keyCode && event.getAction() == KeyEvent.ACTION_DOWN) {
					// When a package ID is present, Enter here only moves focus to the pallet code
					// field, which then starts the request.
					if(!PKG.equals("")){
						palletCodeEdit.setEnabled(true);
						palletCodeEdit.setFocusable(true);
						palletCodeEdit.requestFocus();
						return true;
					}
					String strThree=plateEdit.getText().toString().trim(),strFour=dockEdit.getText().toString().trim(),strFive=palletCodeEdit.getText().toString().trim();
					if(!strThree.equals("")&&!strFour.equals("")){
						mDialog = CommonM.addDialog(context, R.layout.loading_process_dialog_anim);
						Log.e("strThree", strThree+"====="+Common.Plate);
						Log.e("strFour", strFour+"====="+Common.Dock);
						// Mode 0 (plate check) runs when the entered plate and dock equal the ones
						// already confirmed in Common, or when none has been confirmed yet. A
						// different plate or dock runs mode 1, which sends the package ID and the
						// new plate and dock to the lock call.
						if((strThree.equals(Common.Plate)&&strFour.equals(Common.Dock))||(Common.Plate.equals("")&&Common.Dock.equals("")
								&&!strThree.equals("")&&!strFour.equals(""))){
							// With an empty truck order no thread starts.
							if (!TruckOrder.equals("")) {
								// A truck order whose first letter is "D" or "d" selects the OfD
								// variants of the server calls through the extra true argument.
								if (TruckOrder.substring(0, 1).toUpperCase().equals("D")) {
									new Thread(new DialogThread(TruckOrder, strThree, strFour, 0, strFive, true)).start();
								}else{
									new Thread(new DialogThread(TruckOrder, strThree, strFour, 0, strFive)).start();
								}
							}
						
						}else{
							if (!TruckOrder.equals("")) {
								if (TruckOrder.substring(0, 1).toUpperCase().equals("D")) {
									new Thread(new DialogThread(TruckOrder, PackageIDs, strThree, strFour, ScanBy, 1, strFive, true)).start();
								}else{
									new Thread(new DialogThread(TruckOrder, PackageIDs, strThree, strFour, ScanBy, 1, strFive)).start();
								}	
							}
						}
					}else{
						Toast.makeText(context, context.getResources().getString(R.string.No_Plate),
								Toast.LENGTH_SHORT).show();
					}
				}
				return false;
			}
		});
		palletCodeEdit.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (KeyEvent.KEYCODE_ENTER == keyCode && event.getAction() == KeyEvent.ACTION_DOWN) {				
				String strThree=plateEdit.getText().toString().trim(),strFour=dockEdit.getText().toString().trim(),strFive=palletCodeEdit.getText().toString().trim();
				// Same decision as the dock handler, but the pallet code must also be non-empty.
				if(!strThree.equals("")&&!strFour.equals("")&&!strFive.equals("")){
					mDialog = CommonM.addDialog(context, R.layout.loading_process_dialog_anim);
					Log.e("strThree", strThree+"====="+Common.Plate);
					Log.e("strFour", strFour+"====="+Common.Dock);
					if((strThree.equals(Common.Plate)&&strFour.equals(Common.Dock))||(Common.Plate.equals("")&&Common.Dock.equals("")
							&&!strThree.equals("")&&!strFour.equals(""))){
						if (!TruckOrder.equals("")) {
							if (TruckOrder.substring(0, 1).toUpperCase().equals("D")) {
								new Thread(new DialogThread(TruckOrder, strThree, strFour, 0, strFive, true)).start();
							}else{
								new Thread(new DialogThread(TruckOrder, strThree, strFour, 0, strFive)).start();
							}
						}
					}else{
						if (!TruckOrder.equals("")) {
							if (TruckOrder.substring(0, 1).toUpperCase().equals("D")) {
								new Thread(new DialogThread(TruckOrder, PackageIDs, strThree, strFour, ScanBy, 1, strFive, true)).start();
							}else{
								new Thread(new DialogThread(TruckOrder, PackageIDs, strThree, strFour, ScanBy, 1, strFive)).start();
							}
						}
					}
				}else{
					Toast.makeText(context, context.getResources().getString(R.string.No_Plate),
							Toast.LENGTH_SHORT).show();
				}
				
				}
				return false;
			}
		});
		dialog=new AlertDialog.Builder(context).setTitle("Plate").setView(view).show();
	}
	//上傳
	@SuppressLint("HandlerLeak")  
	public class DialogThread extends Thread{
		/**
		 * PalltePrintCode carries the pallet code for modes 0 and 1. For mode 10 it carries the
		 * print URL.
		 */
		String TruckOrder,PlateNo,DockName,PackageID,PalltePrintCode;
		boolean isDbill=false;
		JSONArray json=null;
		List<PickingEntity> pickingList = null;
		/**
		 * Mode number that chooses the call in run() and the branch in the handler: 0 plate check,
		 * 1 package lock, 2 package check, 3 load flag update, 4 load completion, 5 remaining
		 * list, 10 QR print.
		 */
		int i=0;
		
		/**
		 * Plate-check style constructors leave PackageID null. The four-argument constructor sets
		 * isDbill to false.
		 */
		public DialogThread(String TruckOrder,String PlateNo,String DockName,int i,String PalltePrintCode){
			this.i=i;
			this.TruckOrder=TruckOrder;
			this.PlateNo=PlateNo;
			this.DockName=DockName;
			this.PalltePrintCode=PalltePrintCode;
			this.isDbill=false;
		}
		public DialogThread(String TruckOrder,String PlateNo,String DockName,int i,String PalltePrintCode,Boolean IsDbill){
			this.i=i;
			this.TruckOrder=TruckOrder;
			this.PlateNo=PlateNo;
			this.DockName=DockName;
			this.PalltePrintCode=PalltePrintCode;
			this.isDbill=IsDbill;
		}
		/**
		 * The package variants also set PackageID. The ScanBy argument is not stored; run() reads
		 * ScanBy and PKG from the enclosing DialogView.
		 */
		public DialogThread(String TruckOrder,String PackageID,String PlateNo,String DockName,String ScanBy,int i,String PalltePrintCode){
			this.i=i;
			this.PackageID=PackageID;
			this.PalltePrintCode=PalltePrintCode;
			this.PlateNo=PlateNo;
			this.TruckOrder=TruckOrder;
			this.PlateNo=PlateNo;
			this.DockName=DockName;
			this.isDbill=false;
		}
		public DialogThread(String TruckOrder,String PackageID,String PlateNo,String DockName,String ScanBy,int i,String PalltePrintCode,Boolean IsDbill){
			this.i=i;
			this.PackageID=PackageID;
			this.PalltePrintCode=PalltePrintCode;
			this.PlateNo=PlateNo;
			this.TruckOrder=TruckOrder;
			this.PlateNo=PlateNo;
			this.DockName=DockName;
			this.isDbill=IsDbill;
		}	
		/**
		 * Runs on the worker thread that was given this object, so each network call blocks off
		 * the UI thread. It leaves its result in json, or in pickingList for mode 5, for the
		 * handler to read.
		 */
		@Override
		public void run() {
			Looper.prepare();
			Message mes=new Message();
			// Any mode not listed leaves json null, so it is reported as an error.
			if (i==0) {
				if (isDbill) 
					json=CommonMethods.getShipping_Shipping_CheckPlateNoOfD(TruckOrder, PlateNo, DockName, PalltePrintCode, PKG, ScanBy);
				else
					json=CommonMethods.getShipping_Shipping_CheckPlateNo(TruckOrder, PlateNo, DockName, PalltePrintCode, PKG, ScanBy);	
			}
			else if(i==1){
				json = CommonMethods.getPDA_Lock_LoadErroTruck_PackageID(TruckOrder,PackageID,PlateNo,DockName,ScanBy);
			}else if(i==2){
				if (isDbill) 
					json=CommonMethods.getShipping_Shipping_CheckPackageOfD(TruckOrder,PlateNo,DockName);
				else	
					json=CommonMethods.getShipping_Shipping_CheckPackage(TruckOrder,PlateNo,DockName);
			}else if (i==3) {
				if (isDbill) 
					json=CommonMethods.getShipping_Shipping_UpdateLoadTruckFlagOfD(TruckOrder, PlateNo, DockName);
				else
					json=CommonMethods.getShipping_Shipping_UpdateLoadTruckFlag(TruckOrder, PlateNo, DockName);
			}else if (i==4) {
				if(isDbill)
					json=CommonMethods.getShipping_Shipping_LoadTruckCompleteOfD(TruckOrder, ScanBy);
				else
				json=CommonMethods.getShipping_Shipping_LoadTruckComplete(TruckOrder, ScanBy);
			}
			else if(i==5){
				if (isDbill) 
					pickingList = CommonMethods.getShipping_Shipping_getLeftEcvListOfD(PlateNo);
				else
					pickingList = CommonMethods.getShipping_Shipping_getLeftEcvList(PlateNo);
			}else if(i==10){  //補打Qrcode
				json=CommonMethods.PDA_PrintShippingQrCode(PlateNo, DockName, PalltePrintCode, TruckOrder); 
			}
			// Success means only that the call returned a non-null result. For mode 5 the list is
			// tested; for every other mode the JSON array is tested.
			if(i!=5){
				if(json==null){
					mes.arg1=Common.ERROR;//網絡聯連失敗
				}else{
					mes.arg1=Common.SUCCESS;
				}
			}else{
				if(pickingList==null){
					mes.arg1=Common.ERROR;//網絡聯連失敗
				}else{
					mes.arg1=Common.SUCCESS;
				}
			}
			handler.sendMessage(mes);
			Looper.myLooper().quit();
			Looper.loop();
		}
		/**
		 * A Handler built with no Looper binds to the thread that runs this field initializer,
		 * which is the thread constructing the DialogThread. For threads created in the key
		 * listeners or in this handler, that is the UI thread, so handleMessage can touch views.
		 */
		@SuppressLint("DefaultLocale")
		Handler handler=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				if(msg.arg1==Common.ERROR){
					Toast.makeText(context, context.getResources().getString(R.string.No_Internet), Toast.LENGTH_SHORT).show();
				}else if(msg.arg1==Common.SUCCESS){
					JSONObject strObject;
					int state,row;
					if(i==10){
						if(json==null){
							Toast.makeText(context, "打印QrCode失敗調用可能不成功", Toast.LENGTH_SHORT).show();
						}else{
							Toast.makeText(context, "請將QrCode貼到臺口", Toast.LENGTH_SHORT).show();
						}
					}else if(i==0){
						try {
							strObject=json.getJSONObject(0);
							// Each branch reads only the first JSON object, and only when its text
							// contains "Rows". Otherwise nothing happens apart from closing the
							// dialogs.
							if(strObject.toString().contains("Rows")){
								row=strObject.getInt("Rows");
								if(row==0){
									Toast.makeText(context, strObject.getString("Msg"), Toast.LENGTH_SHORT).show();
								}else if(row==-1){
									// The empty second field takes the place of a package ID in
									// the comma-joined parameters sent to AbnormalAcitivity.
									String parameters=TruckOrder+", ,"+PlateNo+","+DockName+",Unlock_LoadTruck";
									AbnormalAcitivity Abnormal=new AbnormalAcitivity(context, "Shipping_Shipping_CheckPlateNo", parameters, linear);
									Abnormal.onCreate();
								}else{
									// Any other Rows value confirms the plate and dock globally,
									// so later scans of the same pair take the mode 0 path in the
									// key handlers.
									Common.Plate=PlateNo;
									Common.Dock=DockName;
									query.id(R.id.load_truck_item_edits).text("");
									// Only without a package ID does the handler chain a mode 10
									// thread, passing the server's PrintUrl through the pallet
									// code slot.
									if ("".equals(PKG)) {
										new Thread(new DialogThread(TruckOrder, PlateNo, DockName, 10,strObject.getString("PrintUrl"))).start();
									}
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Runs after the try block, so the plate dialog closes even when parsing
						// throws.
						dialog.dismiss();
					}else if(i==1||i==2||i==3){
						try {
							strObject=json.getJSONObject(0);
							if(strObject.toString().contains("Rows")){
								row=strObject.getInt("Rows");
								if(row==0){
									Toast.makeText(context, strObject.getString("Msg"), Toast.LENGTH_SHORT).show();
								}else{
									// In these modes, Rows 1 is the success branch and Rows -1 the
									// lock branch. Any other non-zero value does nothing here.
									if(row==1){
										if(i==1){
											String parameters=TruckOrder+","+PKG+","+PlateNo+","+DockName+",Unlock_LoadTruck_PKG_LPN";
											AbnormalAcitivity Abnormal=new AbnormalAcitivity(context, "Shipping_Shipping_CheckPlateNo", parameters, linear);
											Abnormal.onCreate();
										}else if(i==2){
											// Writes the server's carton and quantity counts to
											// the loading screen and freezes the package field.
											query.id(R.id.load_truck_item_left_CTNS).text("Ctns:"+strObject.getString("Ctns"));
											query.id(R.id.load_truck_item_left_Rcv_qty).text("Qtys:"+strObject.getString("Qty"));
											query.id(R.id.load_truck_item_left_Truck).text(TruckOrder);
											query.id(R.id.load_truck_item_left_PID).text(PKG).getEditText().setFocusable(false);
										}else if(i==3){
											// Each successful load-flag update adds one to the
											// shared counter. For example, with allCount 3 the
											// third success makes LCount 3 and starts mode 4 with
											// an empty plate. The remaining list (mode 5) is
											// refreshed on every success.
											Common.LCount++;
											if (Common.LCount==allCount) {
												new Thread(new DialogThread(TruckOrder, "", DockName, 4,PalltePrintCode)).start();
											}
											new Thread(new DialogThread(TruckOrder, PlateNo, DockName, 5,PalltePrintCode)).start();
										}
										Toast.makeText(context, context.getResources().getString(R.string.PID_OK), Toast.LENGTH_SHORT).show();
										
									}else if(row==-1){
										if(i==2){
											String parameters;
											// When the server sends an UnlockType it becomes the
											// last parameter. Otherwise the string ends with an
											// empty field.
											if(strObject.toString().trim().contains("UnlockType")){
												 parameters=TruckOrder+","+PlateNo+", ,"+strObject.getString("UnlockType");
											}else{
												 parameters=TruckOrder+","+PlateNo+", ,";
											}
											AbnormalAcitivity Abnormal=new AbnormalAcitivity(context, "Shipping_Shipping_CheckPackage", parameters, linear);
											Abnormal.onCreate();
										}else if(i==3){
											String parameters;
											if(strObject.toString().trim().contains("UnlockType")){
												 // The plate number fills both the second and third
												 // positions of these parameters.
												 parameters=TruckOrder+","+PlateNo+","+PlateNo+","+DockName+","+strObject.getString("UnlockType");
											}else{
												 parameters=TruckOrder+","+PlateNo+","+PlateNo+","+DockName+",";
											}
											
											AbnormalAcitivity Abnormal=new AbnormalAcitivity(context, "Shipping_Shipping_UpdateLoadTruckFlag", parameters, linear);
											Abnormal.onCreate();
										}
										Toast.makeText(context, strObject.getString("Msg"), Toast.LENGTH_SHORT).show();
									}
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						dialog.dismiss();
					}else if(i==4){
						try {
							strObject=json.getJSONObject(0);
							if(strObject.toString().contains("Rows")){
								state=strObject.getInt("Rows");
								if(state==0){
									Toast.makeText(context, strObject.getString("Msg"), Toast.LENGTH_SHORT).show();
								}else if(state==1){
									// Completion opens the loading activity again and clears the
									// shared counter, confirmed plate and dock, and the screen
									// fields. Focus returns to the package field.
									context.startActivity(new Intent(context, Load_TruckActivity.class));
									Toast.makeText(context, context.getResources().getString(R.string.submitted_OK), Toast.LENGTH_SHORT).show();
									Common.LCount=0;
									Common.Dock="";
									Common.Plate="";
									allCount=0;
									query.id(R.id.load_truck_item_edits).text("");
									query.id(R.id.load_truck_item_edit_no).text("");
									query.id(R.id.load_truck_item_left_Truck).text("");
									query.id(R.id.load_truck_item_left_Ships).text("");
									query.id(R.id.load_truck_item_left_Rcv).text("");
									query.id(R.id.load_truck_item_left_Rcv_qty).text("");
									query.id(R.id.load_truck_item_left_CTNS).text("");
									query.id(R.id.load_truck_item_left_PID).text("").getEditText().requestFocus();
								}else if(state==-1){
									Toast.makeText(context, strObject.getString("Msg"), Toast.LENGTH_SHORT).show();
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}else if(i==5){
						// Binds the remaining-items list returned by mode 5 to the loading
						// screen's list view.
						PickingAdapter adapter=new PickingAdapter(context, pickingList);
						query.id(R.id.load_truck_list).adapter(adapter);
					}
				}
				// Reached for every message, including errors. This relies on mDialog having been
				// created by a key listener before any DialogThread reports back.
				if(mDialog.isShowing()){
					mDialog.dismiss();
				}
			}
		};
	};
	/**
	 * Saves a pallet code against a truck order on its own worker thread. Its Handler binds to the
	 * constructing thread, like DialogThread's.
	 */
	@SuppressLint("HandlerLeak")  
	public class savePallteCodeThread extends Thread{
		String TruckOrder = "";
		JSONArray json = null;
		String PallteNo="";

		public savePallteCodeThread(String TruckOrder, String strFive) {
			this.TruckOrder = TruckOrder;
			this.PallteNo = strFive;
		}
		Handler handler=new Handler(){
			@SuppressLint("DefaultLocale")
			@Override
			public void handleMessage(Message msg) {
				if(msg.arg1==Common.ERROR){
					Toast.makeText(context, context.getResources().getString(R.string.No_Internet), Toast.LENGTH_SHORT).show();
				}else if(msg.arg1==Common.SUCCESS){
					JSONObject strObject;
					int row;
					try {
						strObject=json.getJSONObject(0);
						if(strObject.toString().contains("Rows")){
							row=strObject.getInt("Rows");
							// Only Rows 1 closes the plate dialog. This handler never dismisses
							// the loading indicator.
							if (row==1) {
								dialog.dismiss();
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		};
		@Override
		public void run() {
			Looper.prepare();
			Message mes=new Message();
			// A null result from the save call is reported as a network error.
			json = CommonMethods.SavePallteCodeByTruckOrder(TruckOrder, PallteNo);
			if(json==null){
				mes.arg1=Common.ERROR;
			}else{
				mes.arg1=Common.SUCCESS;
			}
			handler.sendMessage(mes);
			Looper.loop();
		}
	}
}
