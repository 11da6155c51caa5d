/*
 * Signs the user in against the server and opens NewMainActivity on success. The username and
 * password can be remembered in the "userinfo" preferences, and the state of the remember checkbox
 * lives only in the background drawable of its image. A click on login checks both fields, saves
 * or clears the remembered values, shows a loading dialog and runs loginThread. Its Handler, bound
 * to the UI thread, stores the user profile in "User" and the menu codes in "PERMISSIONS", which
 * the screens above later read. Pressing Back here finishes the activity and sends the user to the
 * home screen.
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

import com.zentarel.Common.CommonM;
import com.zentarel.newmodule.NewMainActivity;
import com.zentarel.util.WebUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.zentarel.Common.Common;

public class LoginActivity extends Activity implements View.OnClickListener {
	private static final String Tag = "LoginActivity";
	private TextView now_network;
	private Button loginBtn;
	private EditText UserEdit, PassEdit;
	private ImageView remember_image;
	private LinearLayout login_linear, remember_linear;
	private Dialog mDialog = null;
	/**
	 * Holds the remembered credentials and the "auto" flag; addWidget assigns it, and init and the
	 * save logic depend on that having happened.
	 */
	SharedPreferences sp = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i("Tag", "LoginActivity");
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.speradlogin);
		this.addWidget();
		// The listeners are attached after addWidget because the button fields are null until it
		// runs.
		loginBtn.setOnClickListener(this);
		remember_linear.setOnClickListener(this);
	}

	public void addWidget() {
		loginBtn = (Button) findViewById(R.id.login_btn_submit);
		UserEdit = (EditText) findViewById(R.id.login_username);
		PassEdit = (EditText) findViewById(R.id.login_password);
		remember_image = (ImageView) findViewById(R.id.login_remember_image);
		remember_linear = (LinearLayout) findViewById(R.id.login_remember_linear);
		now_network = (TextView) findViewById(R.id.login_network);
		login_linear = (LinearLayout) findViewById(R.id.login_linear);
		sp = getSharedPreferences("userinfo", MODE_PRIVATE);

		// Has to follow the sp assignment above, because init reads the remembered values from it.
		init();
	}


	public void init() {
		boolean auto = sp.getBoolean("auto", false);
		// Fields are pre-filled and the box ticked only when "auto" was saved true; otherwise the
		// layout defaults stay.
		if (auto) {
			UserEdit.setText(sp.getString("uname", null));
			PassEdit.setText(sp.getString("upswd", null));
			remember_image.setBackgroundResource(R.drawable.checkbox_selected);
		}
		now_network.setText(CommonM.CheckNetworkState(this));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_btn_submit:

			String name = UserEdit.getText().toString();
			String pswd = PassEdit.getText().toString();
			// Rejects a blank or whitespace-only name or password, but the untrimmed strings are
			// what gets saved and sent.
			if (name.trim().equals("")) {
				Toast.makeText(LoginActivity.this,
						getResources().getString(R.string.isuser),
						Toast.LENGTH_SHORT).show();
			} else if (pswd.trim().equals("")) {
				Toast.makeText(LoginActivity.this,
						getResources().getString(R.string.ispass),
						Toast.LENGTH_SHORT).show();
			} else {
				// 判断是否需要记住账号密码
				Boolean auto = check();
				// The remembered values are saved or cleared before the login result is known, so
				// a failed login still updates them.
				addSharedPreferences(auto, name, pswd);
				mDialog = CommonM.addDialog(this, R.layout.loading_process_dialog_anim);

				// The loginThread object is only used as the Runnable here; its Handler was
				// created during construction on the UI thread, so the replies are handled there.
				new Thread(new loginThread(name, pswd, this)).start();
			}

			break;
		case R.id.login_remember_linear:// 记住账号密码的checkbox
			// Toggles by looking at the current image: a ticked box becomes unticked and the
			// reverse, and later calls to check() read that image state.
			boolean chebool = check();
			if (chebool) {
				remember_image
						.setBackgroundResource(R.drawable.checkbox_unselect);
			} else {
				remember_image
						.setBackgroundResource(R.drawable.checkbox_selected);
			}
			break;

		}
	}

	public void addSharedPreferences(boolean b, String name, String pswd) {

		SharedPreferences.Editor editor = null;
		if (b) {

			editor = sp.edit();
			editor.putString("uname", name);
			editor.putString("upswd", pswd);
			editor.putBoolean("auto", true);
			remember_image.setBackgroundResource(R.drawable.checkbox_selected);
			// commit writes to storage synchronously, so the values are in place before the login
			// thread starts.
			editor.commit();
		} else {
			editor = sp.edit();
			editor.putString("uname", null);
			editor.putString("upswd", null);
			editor.putBoolean("auto", false);
			editor.commit();
		}

	}

	/**
	 * Compares the drawable's constant state with the checkbox_selected resource; the image is the
	 * only record of whether "remember" is on.
	 */
	public boolean check() {
		if (remember_image.getBackground().getConstantState()
				.equals(getResources()
						.getDrawable(R.drawable.checkbox_selected)
						.getConstantState())) {

			return true;
		} else {

			return false;
		}

	}

	/**
	 * Only the first Back event is intercepted; repeated events from a held key fall through to
	 * the default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			this.finish();
			Intent i = new Intent(Intent.ACTION_MAIN);
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			i.addCategory(Intent.CATEGORY_HOME);
			startActivity(i);
			return true;
		}
		return super.onKeyDown(keyCode, event);

	}

	@SuppressLint("HandlerLeak")
	public class loginThread extends Thread {
		JSONArray json = null;
		private Context context;
		private String pass;
		private String name;

		public loginThread(String name, String pass, Context context) {
			this.name = name;
			this.pass = pass;
			this.context = context;
		}

		Handler handler = new Handler() {
			public void handleMessage(Message msg) {

				String UserName = "";
				int state = -1;
				// When Rows is 1, UserName, Tel, Email, HubCode and MenuCodeList are all read
				// before either commit, so if any key is missing a JSONException skips both
				// commits and the navigation, and nothing is saved.
				if (msg.arg1 == Common.SUCCESS) {
					try {
						JSONObject strObject = json.getJSONObject(0);
						
						state = strObject.getInt("Rows");// 获取返回的状态码
						// Rows equal to 0 shows the server's Msg; any other value is treated like
						// a lost connection.
						if (state == 1) {// 登录成功
							UserName = strObject.getString("UserName");
							SharedPreferences SharedPreferencesUser = context
									.getSharedPreferences("User",
											Context.MODE_PRIVATE);

							SharedPreferences.Editor e = SharedPreferencesUser
									.edit();
							e.putString("UserName", UserName);
							e.putString("Tel", strObject.getString("Tel"));
							e.putString("Email", strObject.getString("Email"));
							e.putString("HubCode", strObject.getString("HubCode"));// 当前操作人员的仓别
							e.commit();

							SharedPreferences SharedPreferencesUserMenu = context
									.getSharedPreferences("PERMISSIONS",
											Context.MODE_PRIVATE);
							SharedPreferences.Editor e1 = SharedPreferencesUserMenu
									.edit();
							e1.putString("permission",
									strObject.getString("MenuCodeList"));
							e1.commit();

							Intent it = new Intent();
							it.setClass(LoginActivity.this, NewMainActivity.class);
							startActivity(it);
							LoginActivity.this.overridePendingTransition(R.anim.zoomin,R.anim.zoomout);
							finish();
						} else if (state == 0) {
							// 登录失败
							Toast.makeText(context, strObject.getString("Msg"),
									Toast.LENGTH_SHORT).show();
						} else {// 网络中断
							Toast.makeText(
									context,
									context.getResources().getString(
											R.string.No_Internet),
									Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else if (msg.arg1 == Common.ERROR) {
					// 网络中断
					Toast.makeText(context,
							context.getResources().getString(R.string.No_Internet),
							Toast.LENGTH_SHORT).show();
				}
				
				// Runs on every path, including a caught JSONException, so the loading dialog is
				// always dismissed.
				if (mDialog != null) {
					mDialog.dismiss();
				}

			}
		};

		public void run() {
			Looper.prepare();
			Message mes = new Message();
			json = WebUtil.login(this.name, this.pass, this.context);
			// A null result from WebUtil.login is reported as ERROR and shown as no internet;
			// anything else is parsed as a success reply.
			if (json != null) {
				mes.arg1 = Common.SUCCESS;
			} else {
				mes.arg1 = Common.ERROR;
			}

			handler.sendMessage(mes);
			Looper.myLooper().quit();
			Looper.loop();
		}
	}

}
