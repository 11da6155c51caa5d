/*
 * Shows the batch_location layout full screen without a title bar and attaches no listeners, so
 * its widgets do nothing. Logging uses the literal "Tag" rather than the Tag constant.
 */
package com.zentarel.newpda;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

/**
 * 功能：板混合成品入库界面
 * 
 */
public class Batch_LocationActivitys extends Activity
{  
	public static final String Tag = "Batch_LocationActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		Log.i("Tag", "Batch_LocationActivity");
		//去标题栏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.batch_location);
	}

}
