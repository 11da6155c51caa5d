/*
 * Runs a scan-driven End Ship check for one truck order in a dialog that cannot be cancelled. Each
 * Enter on a field checks that it is not empty and enables the next field: truck ID, then the
 * loading list number only for CN-HK trucks, then End Ship. A non-empty End Ship shows a loading
 * dialog and starts CheckLoadingListNo, which calls the shipping check service off the main thread
 * and hands the result to a Handler. The dialog closes only when the service answers with Rows
 * equal to 1; with Rows equal to 0 it shows the service's message and stays open.
 */
package com.zentarel.newpda;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.zentarel.Common.CommonM;
import com.zentarel.Common.CommonMethods;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.zentarel.Common.Common;

public class Load_TruckLoadingListNoCheckDialog extends Dialog implements View.OnKeyListener{
	private Context _context;
	private String LoadingListNo;
	private Dialog _loadingDialog;
	private String _scanBy;
	private EditText editTruckId;
	private EditText editLoadingListNo;
	private EditText editEndShip;
	private String TruckId;
	private String EndShip;
	private String _truckOrder;
	
	// true: the loading list number has to be scanned as well
	private boolean _isCnHkTruck;

	/**
	 * The scanning user comes from the "User" preferences that LoginActivity fills, and is null if
	 * no login has been stored.
	 */
	public Load_TruckLoadingListNoCheckDialog(Context context, String TruckOrder,boolean isCnHkTruck) {
		super(context);
		
		SharedPreferences sp1 = context.getSharedPreferences("User", Context.MODE_PRIVATE);
		_truckOrder=TruckOrder;
		_scanBy=sp1.getString("UserName", null);
		_isCnHkTruck=isCnHkTruck;
		_context=context;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.load_truck_loadinglistno_check_dialog);  	    							 	  		
		setTitle("End Ship");
		// Back and outside touches cannot close the dialog, so the dismiss in the Rows == 1 branch
		// is the only path that closes it.
		setCancelable(false);
		setCanceledOnTouchOutside(false);
		
		editTruckId=(EditText)findViewById(R.id.editTruckId);
		editLoadingListNo=(EditText)findViewById(R.id.editLoadingListNo);
		editEndShip=(EditText)findViewById(R.id.editEndShip);
		// A non-CN-HK truck never gets the loading list field, and its empty text is what the
		// check then sends.
		editLoadingListNo.setEnabled(_isCnHkTruck);
		editTruckId.setOnKeyListener(this);
		editLoadingListNo.setOnKeyListener(this);
		editEndShip.setOnKeyListener(this);
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Acts only on the Enter key-down event, so the matching key-up does not run each step a
		// second time.
		if(   KeyEvent.KEYCODE_ENTER  == keyCode   && event.getAction() == KeyEvent.ACTION_DOWN){
			EditText edit = (EditText) v;
			switch (v.getId()) {
			case R.id.editTruckId:
				TruckId=edit.getText().toString();
				if(TruckId.equals("")){
					Toast.makeText(this.getContext(), "請掃描車牌!", Toast.LENGTH_SHORT).show();	
					editTruckId.setFocusable(true);
					// An empty truck ID disables the later fields again, so the scans have to be
					// redone in order.
					editLoadingListNo.setEnabled(false);
					editEndShip.setEnabled(false);
				}else{
					if(_isCnHkTruck){
						editLoadingListNo.setEnabled(true);
						editLoadingListNo.setFocusable(true);
					}else{
						editEndShip.setEnabled(true);
						editEndShip.setFocusable(true);
					}
				}
				break;
				
			case R.id.editLoadingListNo:
				
				LoadingListNo=edit.getText().toString();
				if(LoadingListNo.equals("")){
					Toast.makeText(this.getContext(), "請掃描在貨清單!", Toast.LENGTH_SHORT).show();	
					editLoadingListNo.setFocusable(true);
					editEndShip.setEnabled(false);
				}else{
					editEndShip.setEnabled(true);
					editEndShip.setFocusable(true);
				}
				break;
			case R.id.editEndShip:
				EndShip=edit.getText().toString();
				if(EndShip.equals("")){
					Toast.makeText(this.getContext(), "請掃描ENDSHIP!", Toast.LENGTH_SHORT).show();	
					editEndShip.setFocusable(true);
				}else{
					// Shown before the thread starts; the Handler dismisses it once the result
					// arrives.
					_loadingDialog = CommonM .addDialog(_context, R.layout.loading_process_dialog_anim);
					// Uses the no-argument constructor, so isDbill stays false and the check goes
					// to getShipping_Shipping_CheckTruckSixNo. The End Ship text itself is not
					// passed to the check.
					new Thread(new CheckLoadingListNo()).start();
				}
				break;
			}
		}
		// Returns false even after handling Enter, so the EditText still gets the key.
		return false;	
	}

	public class CheckLoadingListNo extends Thread{
		JSONArray json = null;
		boolean isDbill=false;
		/**
		 * True sends the check to the getShipping_Shipping_CheckTruckSixNoOfD variant instead.
		 */
		public CheckLoadingListNo(boolean IsDbill){
			isDbill=IsDbill;
		}
		public CheckLoadingListNo(){
			
		}
		/**
		 * Created in the constructor, and onKey builds this object on the UI thread, so the toasts
		 * and the dismiss below run on the UI thread.
		 */
		Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				if (msg.arg1 == Common.ERROR) {
					Toast.makeText(_context, _context.getResources().getString(R.string.No_Internet),Toast.LENGTH_SHORT).show();
				}
				if (msg.arg1 == Common.SUCCESS) {
					try {
						// Only the first element is read; an empty array throws a JSONException,
						// which is caught, and the loading dialog is still closed below.
						JSONObject strObject = json.getJSONObject(0);
						// Tests the object's JSON text for "Rows", so an object without that key
						// gives no toast and leaves the dialog open, with only the loading dialog
						// closed.
						if(strObject.toString().contains("Rows")){
							int rows = strObject.getInt("Rows");
							if(rows==0){
								Toast.makeText(_context, strObject.getString("Msg"), Toast.LENGTH_SHORT).show();
							}
							if(rows==1){
								dismiss();
							}
						}	
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// Runs for every outcome, including errors and parse failures, so the spinner
				// never stays up after a reply.
				if(_loadingDialog.isShowing()){
					_loadingDialog.dismiss();
				}
			}
		};
		public void run(){
			Looper.prepare();
			if(isDbill){
				// The truck ID is sent as typed, while the loading list number is trimmed.
				json = CommonMethods.getShipping_Shipping_CheckTruckSixNoOfD(_truckOrder,editTruckId.getText().toString(), editLoadingListNo.getText().toString().trim(),_scanBy);
			}else{
				json = CommonMethods.getShipping_Shipping_CheckTruckSixNo(_truckOrder,editTruckId.getText().toString(), editLoadingListNo.getText().toString().trim(),_scanBy);
			}
			Message msg = new Message();
			if (json == null) {
				msg.arg1=Common.ERROR;
			}else{
				msg.arg1=Common.SUCCESS;
			}
			handler.sendMessage(msg);
			Looper.myLooper().quit();
			Looper.loop();
			}

		}
}
