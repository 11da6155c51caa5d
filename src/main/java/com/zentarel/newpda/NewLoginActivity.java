/*
 * Collects user name, password and device, checks that none is empty, and signs in on a background
 * thread. loginThread calls WebUtil.Newlogin off the UI thread and posts the outcome to a Handler
 * created on the UI thread, which reads the first result object's Rows code. On success it saves
 * the returned user name and device plus the typed password in the "User" preferences, opens
 * NewMainActivity and finishes; otherwise it shows a toast. The loading dialog opened in onClick
 * is dismissed once that message is handled.
 */
package com.zentarel.newpda;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.zentarel.Common.CommonM;
import com.zentarel.newmodule.NewMainActivity;
import com.zentarel.util.WebUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.zentarel.Common.Common;

public class NewLoginActivity extends Activity implements View.OnClickListener {
	private static final String Tag = "NewLoginActivity";
		
	private LinearLayout remember_linear;
	private LinearLayout login_linear;
	private ImageView remember_image;
	private Button loginBtn;

	private EditText UserEdit;
	private EditText PassEdit;
	private EditText DeviceEdit;
	private TextView now_network;

	private AQuery query;
	private Dialog mDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 全屏
		super.onCreate(savedInstanceState);
		Log.i("Tag", Tag);
		Window win = getWindow();
		win.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Called after super.onCreate but still before setContentView, which requestWindowFeature
		// requires.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.newlogin);
		addWidget();

		// 连接内网测试服务器时自动填入测试账号，便于快速登录
		if ("http://wms.example:81/PDAManage/".contains("http://192.168.1")) {
			query.id(R.id.login_username).text("demo_user");
			query.id(R.id.login_password).text("PASSWORD_PLACEHOLDER");
			query.id(R.id.login_device).text("PDA0001");
		}
		// addWidget already looks this button up; the second lookup returns the same view and
		// attaches this activity as its click listener.
		loginBtn = (Button) findViewById(R.id.login_btn_submit);
		loginBtn.setOnClickListener(this);
		
	}

	SharedPreferences sp = null;


	public void addWidget() {
		query = new AQuery(this);
		loginBtn = (Button) findViewById(R.id.login_btn_submit);
	
		UserEdit = (EditText) findViewById(R.id.login_username);
		PassEdit = (EditText) findViewById(R.id.login_password);
		DeviceEdit = (EditText) findViewById(R.id.login_device);

		// The "userinfo" preferences hold remembered-login values read by init, separate from the
		// "User" file written after a successful login.
		sp = getSharedPreferences("userinfo", Context.MODE_PRIVATE);

	}



	public void init() {
		// Fields are filled only when the auto flag is stored as true; with no saved entry it
		// defaults to false and the fields stay as they are.
		if (sp.getBoolean("auto", false)) {
			UserEdit.setText(sp.getString("uname", null));
			PassEdit.setText(sp.getString("upswd", null));
			DeviceEdit.setText(sp.getString("device", null));
			remember_image.setBackgroundResource(R.drawable.checkbox_selected);
		}

		// The network label is set on every call, whether or not credentials were restored.
		now_network.setText(CommonM.CheckNetworkState(this));
	}

	/**
	 * 登陆点击事件
	 */
	@Override
	public void onClick(View v) {
			if (v.getId() == R.id.login_btn_submit) {
				String name = query.id(R.id.login_username).getText().toString()
						.trim();
				String pswd = query.id(R.id.login_password).getText().toString()
						.trim();
				String device = query.id(R.id.login_device).getText().toString()
				.trim();
				// Checks run in the order user, password, device, and only the first empty field
				// produces a toast, with nothing sent. Values are already trimmed, so input of
				// only spaces counts as empty.
				if (name.trim().equals("")) {
						Toast.makeText(this, getResources().getString(R.string.isuser), Toast.LENGTH_SHORT).show();	
				} else if (pswd.trim().equals("")) {
						Toast.makeText(this, getResources().getString(R.string.ispass), Toast.LENGTH_SHORT).show();			
				} else if (device.trim().equals("")) {
					Toast.makeText(this, "設備不允許爲空", Toast.LENGTH_SHORT).show();			
				} else {
					// The dialog reference is kept in a field so the login handler can dismiss it
					// later.
					mDialog = CommonM.addDialog(this, R.layout.loading_process_dialog_anim);
					new Thread(new loginThread(name,pswd,device,NewLoginActivity.this)).start();
				}
			} 		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean returnValue = false;
		// Only the first back event is handled, while a held key with repeats falls through to the
		// default handling. Returning true consumes the press after finishing and bringing up the
		// home screen.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finish();
			Intent MyIntent;
			MyIntent = new Intent(Intent.ACTION_MAIN);
			MyIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			MyIntent.addCategory(Intent.CATEGORY_HOME);
			startActivity(MyIntent);
			returnValue = true;
		} else {
			returnValue = super.onKeyDown(keyCode, event);
		}
		return returnValue;
	}
	
	
	
	 //登陆线程
		@SuppressLint("HandlerLeak")
		public class loginThread extends Thread {
			private String name;
			private String pass;
			private String device;
			private Context context;
			JSONArray json = null;

			/**
			 * Constructed from onClick on the UI thread, so the handler field below binds to the
			 * main Looper and its handleMessage can show toasts and start activities.
			 */
			public loginThread(String name, String pass,String device,Context context) {
				this.name = name;
				this.pass = pass;
				this.context=context;
				this.device=device;
			};

			@SuppressWarnings("deprecation")
			public void run() {

				Looper.prepare();
				Message mes = new Message();

				// Blocking call where only a null reply counts as a network error; an empty array
				// still counts as success and then throws at getJSONObject(0).
				json = WebUtil.Newlogin(name, pass, device,context);
		
				if (json != null) {
					mes.arg1 = Common.SUCCESS;
				} else {
					mes.arg1 = Common.ERROR;
				}
				handler.sendMessage(mes);

				Looper.myLooper().quit();
				Looper.loop();
			}

			Handler handler = new Handler() {

				public void handleMessage(Message msg) {
					JSONObject strObject=null;
					int state=0;
					if (msg.arg1 == Common.SUCCESS) {
						try {
							strObject=json.getJSONObject(0);
							 // Rows 1 means the login was accepted and 0 means it was rejected,
							 // with the server's Msg shown. Any other value falls back to the
							 // no-internet message.
							 state = strObject.getInt("Rows");
								if (state==1) {
									SharedPreferences	SharedPreferencesUser     = context.getSharedPreferences("User", Context.MODE_PRIVATE);
									SharedPreferences.Editor myEditor = SharedPreferencesUser.edit();
									myEditor.putString("UserName", strObject.getString("UserName"));
									myEditor.putString("Device", strObject.getString("Device"));
									myEditor.putString("PassWord", pass);
									// commit writes synchronously, so UserName is stored before
									// NewMainActivity starts and later screens reading "User" see
									// the new user.
									myEditor.commit();
									Intent intent = new Intent(NewLoginActivity.this, NewMainActivity.class);
									startActivity(intent);
									overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
									NewLoginActivity.this.finish();
									
								}else if (state==0) {
									Toast.makeText(context, strObject.getString("Msg"), Toast.LENGTH_SHORT).show();
								}else{
									Toast.makeText(context, context.getResources().getString(R.string.No_Internet),
											Toast.LENGTH_SHORT).show();
								}
								
						
						} catch (JSONException e) {
							// After a parse failure no toast appears, but the dialog is still
							// dismissed below.
							e.printStackTrace();
						}		
						
					} else if (msg.arg1 == Common.ERROR) {
						Toast.makeText(context, context.getResources().getString(R.string.No_Internet),
								Toast.LENGTH_SHORT).show();
					}
					// Reached on every outcome, including JSON errors, so the loading dialog is
					// closed after each handled reply.
					if (null != mDialog) {
						mDialog.dismiss();
					}
				}

			};

		}
		
	
}
