/*
 * Releases a truck identified by a truck order and/or an LPN scanned into two fields. Enter in
 * either field posts a message that moves focus to the LPN field. The release button asks for
 * confirmation, and YES starts `ReleaseThread`. That thread calls `getShipping_Shipping_Release`
 * with the stored user name and reports the outcome as a toast through a handler bound to the main
 * thread.
 */
package com.zentarel.newpda;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.zentarel.Common.CommonMethods;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReleaseTruckActivity extends Activity implements View.OnClickListener{


	public static final String Tag="ReleaseTruckActivity";
	AQuery query;

	/**
	 * Loaded from the "User" preferences in `addwidget`, and null if no user name is stored.
	 */
	String ScanBy="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.i("Tag", "ReleaseTruckActivity");
		//全屏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.release);
		addwidget();	
	}
	
	/**
	 * Built on the main thread, so any message it receives moves focus to the LPN field after the
	 * current key dispatch returns.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			query.id(R.id.release_LPN).getEditText().requestFocus();
		}
	};
	public void addwidget() {
		
		query = new AQuery(this);
		SharedPreferences sp =getSharedPreferences("User", Context.MODE_PRIVATE);
		ScanBy=sp.getString("UserName", null);
		
		query.id(R.id.release_Btn).clicked(this);
		query.id(R.id.release_Truck_order).getEditText().setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only the key-down half of Enter triggers the move. Returning false lets the
				// field still process the key.
				if(KeyEvent.KEYCODE_ENTER== keyCode && event.getAction()== KeyEvent.ACTION_DOWN){
					Message mess=new Message();
					handler.sendMessage(mess);
				}
				return false;
			}
		});
		query.id(R.id.release_LPN).getEditText().setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if(KeyEvent.KEYCODE_ENTER== keyCode && event.getAction()== KeyEvent.ACTION_DOWN){
					Message mess=new Message();
					handler.sendMessage(mess);
				}
				return false;
			}
		});
		
	}
	
	protected void dialog() {
    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
    	builder.setMessage("Are you sure to release this truck?");
    	builder.setTitle("Tip");
    	
    	builder.setPositiveButton("YES", new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog, int which) {
				// `ReleaseThread` is built here on the UI thread. Its field initializers therefore
				// read both inputs and bind its handler to the main looper, and the wrapping
				// `Thread` runs its `run` on a new thread.
				new Thread(new ReleaseThread()).start();
				dialog.dismiss();
			}
		});

    	builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

				dialog.dismiss();
			}
		});

		builder.create().show();
	}
	public class ReleaseThread extends Thread {
		JSONArray json = null;
		/**
		 * Both inputs are captured and trimmed when the object is built, not when `run` executes.
		 */
		String TruckOrder = query.id(R.id.release_Truck_order).getText().toString().trim();
		String LPN = query.id(R.id.release_LPN).getText().toString().trim();
		@SuppressLint("HandlerLeak")
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				
				// Result codes: 0 means both inputs were empty, 1 means the server returned data,
				// and 2 means the call returned null, shown as the No_Internet string.
				if (msg.arg1 == 0) {
					Toast.makeText(ReleaseTruckActivity.this, "TruckOrder and LPN can't for empty", Toast.LENGTH_SHORT).show();
				} else if (msg.arg1 == 1) {
					
					JSONObject strObject;
					try {
						// Only the first row is read. A "Rows" value of 0 or 1 shows its "Msg",
						// any other value shows nothing, and focus still returns to the
						// truck-order field.
						strObject = json.getJSONObject(0);
						int state = strObject.getInt("Rows");
                		if (state == 0) {
                			Toast.makeText(ReleaseTruckActivity.this, strObject.getString("Msg"), Toast.LENGTH_SHORT).show();
                		} else if (state == 1) {
                			Toast.makeText(ReleaseTruckActivity.this, strObject.getString("Msg"), Toast.LENGTH_SHORT).show();
                		} 
                		query.id(R.id.release_Truck_order).getEditText().requestFocus();
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
        	
				} else if (msg.arg1 == 2) {
			    	Toast.makeText(ReleaseTruckActivity.this,
			    			getResources().getString(R.string.No_Internet), Toast.LENGTH_SHORT).show();
				}
				 
			}
		};

			
    	public void run() {
    		// The looper is prepared before the message is sent, and is quit before loop, so
    		// run returns.
    		Looper.prepare();
			Message mess = new  Message();

			// The call is skipped only when both are empty. For example, TruckOrder "T1" with an
			// empty LPN still reaches the server.
			if (TruckOrder.equals("") && LPN.equals("")){
				
				mess.arg1 = 0;
				
			} else {
				json = CommonMethods.getShipping_Shipping_Release(TruckOrder,LPN,ScanBy);
				
				if (json != null) {
					mess.arg1 = 1;
				} else {
					mess.arg1 = 2;
				}
				
			}
			// Delivered on the main looper, because that is where the handler was created.
			handler.sendMessage(mess);
			Looper.myLooper().quit();
			Looper.loop();
		}
    }
	
	
	public void onClick(View v) {
		int id = v.getId();
		switch (id)
		{
		// The release button is the only click handled, and it opens the confirmation dialog.
		case R.id.release_Btn:
			dialog();
			break;
		
		}
	}
}
