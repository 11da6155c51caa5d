/*
 * Shows the main menu and opens each function's screen when its button is clicked. addWidget sends
 * every button's click to onClick and reads the permission string once from the "PERMISSIONS"
 * preferences. onClick opens a screen only if that string contains the button's menu code, and
 * otherwise shows a no-permission dialog. Pick-by-box is the one button with no check.
 */
package com.zentarel.newpda;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;

import com.androidquery.AQuery;
import com.zentarel.Common.CommonM;

public class FirstActivity extends Activity implements OnClickListener {
	private static final String Tag = "FirstActivity";
	private AQuery query;
	private String permissions;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.i("Tag", "FirstActivity");
		// 设置全屏 取消状态栏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// requestWindowFeature must come before setContentView, which is why super.onCreate and
		// the layout follow it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_main_firstbtn);
		addWidget();
	}

	private void addWidget() {
		query = new AQuery(this);
		// 收货事件
		query.id(R.id.receiving_scan).clicked(this);
		// 入库 事件
		query.id(R.id.pallet_partno).clicked(this);
 		// 上拣高架事件
		query.id(R.id.hight_pallet).clicked(this);
		// 异常处理事件
		query.id(R.id.abnormal).clicked(this);
		// 拣货事件
		query.id(R.id.pickingbybox).clicked(this);
		// 拣货事件
		query.id(R.id.picking).clicked(this);
		// 装车事件
		query.id(R.id.load_truck).clicked(this);
		// 上架（扫描）
		query.id(R.id.Putaway).clicked(this);
		

		SharedPreferences sp = this.getSharedPreferences("PERMISSIONS", MODE_PRIVATE);
		// The string is read only here, so a permission change stored later is not seen until the
		// activity is created again. When nothing is stored the default is empty, every contains
		// check fails, and only pick-by-box can open.
		permissions = sp.getString("permission", "");
		
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.receiving_scan) {
			// contains matches anywhere in the stored string. For example, a stored value
			// "MN008001001,MN008002001" allows receiving and picking but not loading.
			if (permissions.contains("MN008001001")) {
				Intent intent = new Intent();
				intent.setClass(this, Receiving_ScanActivity.class);
				// Only receiving and pallet pass the Tag extra. Receiving gets no Type or RXT
				// here, unlike when EidtReceivingActivity opens it.
				intent.putExtra("Tag", Tag);
				startActivity(intent);
				// Uses the platform's slide animations, not the app's own resources used
				// elsewhere.
				overridePendingTransition(android.R.anim.slide_in_left,android.R.anim.slide_out_right);
			}else{
				CommonM.ShowSmallDialog(
						FirstActivity.this,
						getResources().getString(R.string.Sorry_NoPermissions),
						R.drawable.cry);
			}
	  
		} else if (id == R.id.pallet_partno) {
			if (permissions.contains("MN008001002")) {
				Intent intent = new Intent();
				intent.setClass(this, Pallet_PartNoActivity.class);
				intent.putExtra("Tag", Tag);
				startActivity(intent);
				overridePendingTransition(android.R.anim.slide_in_left,android.R.anim.slide_out_right);
			}else{
				CommonM.ShowSmallDialog(
						FirstActivity.this,
						getResources().getString(R.string.Sorry_NoPermissions),
						R.drawable.cry);
			}
 
		} else if (id == R.id.hight_pallet) {
			if (permissions.contains("MN008001003")) {
				Intent intent = new Intent();
				intent.setClass(this, Accept_HighBoard.class);
				startActivity(intent);
				overridePendingTransition(android.R.anim.slide_in_left,android.R.anim.slide_out_right);
			}else{
				CommonM.ShowSmallDialog(
						FirstActivity.this,
						getResources().getString(R.string.Sorry_NoPermissions),
						R.drawable.cry);
			}
			
		} else if (id == R.id.abnormal) {
			if (permissions.contains("MN008001004")) {
				Intent intent = new Intent();
				intent.setClass(this, Accept_AbnormalActivity.class);
				startActivity(intent);
				overridePendingTransition(android.R.anim.slide_in_left,android.R.anim.slide_out_right);
			}else{
				CommonM.ShowSmallDialog(
						FirstActivity.this,
						getResources().getString(R.string.Sorry_NoPermissions),
						R.drawable.cry);
			}
			
		} else if (id == R.id.pickingbybox) {
			// This branch starts PickingByBoxActivity for every user, because it checks no
			// permission code.
			Intent intent = new Intent();
			intent.setClass(this, PickingByBoxActivity.class);
			startActivity(intent);
			overridePendingTransition(android.R.anim.slide_in_left,android.R.anim.slide_out_right);
			
		} else if (id == R.id.picking) {
				if (permissions.contains("MN008002001")) {
					Intent intent2 = new Intent();
					intent2.setClass(this, NewPickingActivity.class);
					startActivity(intent2);
					overridePendingTransition(android.R.anim.slide_in_left,android.R.anim.slide_out_right);
				}else{
					CommonM.ShowSmallDialog(
							FirstActivity.this,
							getResources().getString(R.string.Sorry_NoPermissions),
							R.drawable.cry);
				}
		} else if (id == R.id.load_truck) {
				if (permissions.contains("MN008002002")) {
					Intent intent3 = new Intent();
					intent3.setClass(this, Load_TruckActivity.class);
					startActivity(intent3);
					overridePendingTransition(android.R.anim.slide_in_left,android.R.anim.slide_out_right);
				}else{
					CommonM.ShowSmallDialog(
							FirstActivity.this,
							getResources().getString(R.string.Sorry_NoPermissions),
							R.drawable.cry);
				}
		} else if (id == R.id.Putaway) {
				// Putaway is gated by MN008001006, while the receiving-side buttons above use
				// MN008001001 to MN008001004.
				if (permissions.contains("MN008001006")) {
					Intent PutawayIntent = new Intent();
					PutawayIntent.setClass(this, PutawayActivity.class);
					startActivity(PutawayIntent);
					overridePendingTransition(android.R.anim.slide_in_left,android.R.anim.slide_out_right);
				}else{
					CommonM.ShowSmallDialog(
							FirstActivity.this,
							getResources().getString(R.string.Sorry_NoPermissions),
							R.drawable.cry);
				}
		}

	}

}
