/*
 * Shows a full-screen page with no title bar using the hight_pallet layout; it has no logic or
 * event handling of its own.
 */
package com.zentarel.newpda;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

public class Hight_PalletActivity extends Activity{
	public static final String Tag = "Hight_PalletActivity";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.i("Tag", "Hight_PalletActivity");
		// 设置全屏 取消状态栏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		//设置全屏 去掉标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hight_pallet);
	}

}
