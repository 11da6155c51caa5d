/*
 * Shows a full-screen, title-less screen using the combine_palletss layout, with no other
 * behavior.
 */
package com.zentarel.newpda;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

public class Combine_PalletsActivitys extends Activity {

	public static final String Tag = "Combine_PalletsActivity";

	protected void onCreate(Bundle savedInstanceState) {
		Log.i("Tag", "Combine_PalletsActivity");
		// 全屏状态
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// The window feature is requested before setContentView, which Android requires.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.combine_palletss);
	}
}
