/*
 * Records operator productivity in two scans: an operation number, then a task type. Enter in
 * either field starts a ProductivityRecord worker in mode 1 or mode 2. Mode 1 checks the operation
 * number; mode 2 records the number, the type and the stored user name. The worker's handler,
 * bound to the main thread, reads Rows from the first JSON object of the reply. Rows 1 moves the
 * form forward, and Rows 0 shows the server's msg and resets the fields for another try.
 */
package com.zentarel.newpda;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnKeyListener;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.EditText;
import android.widget.Toast;

import com.zentarel.Common.CommonMethods;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.zentarel.Common.Common;

public class ProductivityActivity extends Activity implements OnKeyListener {
	private EditText editOperationNo;
	private EditText editOperationType;
	private String OperationNo;
	private String OperationType;
	/**
	 * Read once in onCreate from the "User" preferences; null if no user name was saved.
	 */
	private String ScanBy;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN,
				LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.productivity);
		editOperationNo = (EditText) findViewById(R.id.edit_operationno);
		editOperationNo.setOnKeyListener(this);
		editOperationType = (EditText) findViewById(R.id.edit_operationtype);
		editOperationType.setOnKeyListener(this);
		// Kept disabled until the operation number passes the check, which enforces the scan
		// order.
		editOperationType.setEnabled(false);
		ScanBy = getSharedPreferences("User", Activity.MODE_PRIVATE) .getString("UserName", null);
	}

	public boolean onKey(View v, int keyCode, KeyEvent event) {
		if (KeyEvent.KEYCODE_ENTER == keyCode
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			Thread t;
			switch (v.getId()) {
			case R.id.edit_operationno:
				OperationNo = editOperationNo.getText().toString().trim();
				if (OperationNo.equals("")) {
					Toast.makeText(this, "請掃描作業單號!", Toast.LENGTH_SHORT).show();
					editOperationNo.setFocusable(true);
				} else {
					t = new Thread(new ProductivityRecord(this,
							1, OperationNo,"",ScanBy));
					t.start();
				}
				break;
			case R.id.edit_operationtype:
				// The operation number is read again here, so the type is recorded against
				// whatever the first field holds now, even if it changed after the check.
				OperationNo = editOperationNo.getText().toString().trim();
				if (OperationNo.equals("")) {
					Toast.makeText(this, "請掃描作業單號!", Toast.LENGTH_SHORT).show();
					editOperationNo.setFocusable(true);
				} else {
					OperationType = editOperationType.getText().toString().trim();
					if (OperationType.equals("")) {
						Toast.makeText(this, "請掃描任務類型!", Toast.LENGTH_SHORT).show();
						editOperationType.setFocusable(true);
					} else {
						t = new Thread(new ProductivityRecord(this,
								2,OperationNo,OperationType,ScanBy));
						t.start();
					}
				}
				break;
			}
			// Returns false even for Enter, so the event also reaches the field's default
			// handling.
			return false;
		}
		return false;
	}

	/**
	 * Created inside onKey on the main thread, so its Handler posts results to the UI thread. The
	 * field i selects the call: 1 checks the number, 2 records it.
	 */
	public class ProductivityRecord extends Thread {
		JSONArray json = null;
		Context context;
		int i = 0;
		String OperationNo;
		String OperationType;
		String ScanBy;
		public ProductivityRecord(Context context, int i,String OperationNo,String OperationType,String ScanBy) {
			this.context = context;
			this.i = i;
			this.OperationNo = OperationNo;
			this.OperationType = OperationType;
			this.ScanBy = ScanBy;
		}

		public void run() {
			Looper.prepare();
			Message mess = new Message();
			switch (i) {
			case 1:
				json = CommonMethods.CheckOPKPIOperationNo(OperationNo);
				// A null reply means the call failed and is reported as ERROR.
				if (json == null) {
					mess.arg1 = Common.ERROR;
				} else {
					mess.arg1 = Common.SUCCESS;
				}
				break;
			case 2:
				json = CommonMethods.RecordOPKPI(OperationNo,OperationType,ScanBy);
				if (json == null) {
					mess.arg1 = Common.ERROR;
				} else {
					mess.arg1 = Common.SUCCESS;
				}
				break;
			}
			handler.sendMessage(mess);
			Looper.myLooper().quit();
			Looper.loop();
		}

		@SuppressLint("HandlerLeak")
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// An ERROR shows this toast and skips the SUCCESS block below, leaving the fields
				// as they were.
				if (msg.arg1 == Common.ERROR) {
					Toast.makeText(context, context.getResources().getString(R.string.No_Internet),
							Toast.LENGTH_SHORT).show();
				}
				int Rows;
				JSONObject strObject;
				try {
					if (msg.arg1 == Common.SUCCESS) {
						strObject = json.getJSONObject(0);
						// The key is tested on the object's text, so a reply without Rows is
						// ignored silently. Any Rows value other than 0 or 1 also changes nothing.
						if (strObject.toString().contains("Rows")) {
							Rows = strObject.getInt("Rows");
							if (Rows == 0) {
								// After a Rows 0 reply, mode 1 clears both fields and locks the
								// type field. Mode 2 clears only the type, so the same operation
								// number can be tried with another type.
								Toast.makeText(context, strObject.getString("msg"), Toast.LENGTH_SHORT).show();
								switch (i) {
								case 1:
									editOperationNo.setFocusable(true);
									editOperationNo.setText("");
									editOperationType.setText("");
									editOperationType.setEnabled(false);
									break;
								case 2:
									editOperationType.setText("");
									editOperationNo.setFocusable(true);
									break;
								}
							}
							if (Rows == 1 ) {
								Toast.makeText(context, "處理成功!", Toast.LENGTH_SHORT).show();
								switch (i) {
								case 1:
									// Mode 1 success unlocks the type field. Mode 2 success clears
									// both fields and locks the type again, ready for the next
									// operation.
									editOperationType.setFocusable(true);
									editOperationType.setText("");
									editOperationType.setEnabled(true);
									break;
								case 2:
									editOperationNo.setFocusable(true);
									editOperationNo.setText("");
									editOperationType.setText("");
									editOperationType.setEnabled(false);
									break;
								}
							}
						}
					}
				} catch (JSONException e) {

					e.printStackTrace();
				}
			}

		};
	}
}
