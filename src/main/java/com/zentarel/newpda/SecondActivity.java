/*
 * A full-screen menu whose buttons each open a warehouse screen with a slide animation. The screen
 * reads a permission string from the "PERMISSIONS" preferences once, during setup. Each button,
 * except box data collection, first checks that string for its own code and shows a "no
 * permission" toast when the code is absent. Box data collection is gated on the Bluetooth adapter
 * being enabled instead.
 */
package com.zentarel.newpda;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.androidquery.AQuery;
import com.zentarel.util.MyToast;

public class SecondActivity extends Activity  implements  View.OnClickListener{

	private AQuery query;
	private Intent intent;
	public static final String Tag = "SecondActivity";
	/**
	 * Comma-free code string loaded in addWidget; checks use contains, so a code matches anywhere
	 * inside it. The empty default makes every permission-gated button show the toast.
	 */
	private String permissions;
	private BluetoothAdapter mBluetoothAdapter;



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.i("Tag", "SecondActivity");
		// The fullscreen flag and requestWindowFeature both come before setContentView, because a
		// window feature can only be requested before content is added.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_secondbtn);
		addWidget();
	}

	/**
	 * Must run after setContentView, since AQuery looks the eight button ids up in the inflated
	 * layout; all of them route to onClick.
	 */
	private void addWidget(){
		//初始化AQuery
		query = new AQuery(this);
		//绑定按钮点击事件
		query.id(R.id.second_layout_moving).clicked(this);
		query.id(R.id.second_layout_Inventroy_Check).clicked(this);
		query.id(R.id.second_layout_batch_location).clicked(this);
		query.id(R.id.second_layout_release).clicked(this);
		query.id(R.id.combine_pallets).clicked(this);
		query.id(R.id.second_layout_box_data_collect).clicked(this);
		query.id(R.id.second_layout_print).clicked(this);
		query.id(R.id.shpabnormal).clicked(this);

		// Read only here, so a permission change saved later is seen only after the activity is
		// created again.
		SharedPreferences pre	= getSharedPreferences("PERMISSIONS", MODE_PRIVATE);
		permissions				= pre.getString("permission", "");

	}


	@Override
	public void onClick(View v) {
		// Dispatch is by view id; an id not listed falls to default and nothing happens.
		int id = v.getId();
		switch (id) {
		case R.id.second_layout_moving:
			// Substring test: "MN008003001" must appear somewhere in the stored string.
			if(permissions.contains("MN008003001")){
				intent = new Intent();
				intent.setClass(SecondActivity.this	, Moving_ScanActivity.class);
				startActivity(intent);
				// Called right after startActivity so the slide-in and slide-out animations
				// replace the default transition for this launch.
				overridePendingTransition(android.R.anim.slide_in_left,android.R.anim.slide_out_right);
			}
			else{
				MyToast.showToast(SecondActivity.this, R.drawable.cry, 
						this.getResources().getString(R.string.Sorry_NoPermissions));
			}
			break;
		case R.id.second_layout_batch_location:

			if(!permissions.contains("MN008003002")){
				MyToast.showToast(SecondActivity.this, R.drawable.cry, 
						this.getResources().getString(R.string.Sorry_NoPermissions));
			}
			break;
		case R.id.second_layout_release:
			if(permissions.contains("MN008002004")){
				Intent intent5 		= new Intent();
				intent5.setClass(SecondActivity.this, ReleaseTruckActivity.class);
				startActivity(intent5);
				overridePendingTransition(android.R.anim.slide_in_left,android.R.anim.slide_out_right);
			}
			else {
				MyToast.showToast(SecondActivity.this, R.drawable.cry, 
						this.getResources().getString(R.string.Sorry_NoPermissions));
			}
			break;
		case R.id.second_layout_Inventroy_Check:
			if(permissions.contains("MN008003003")){
				Intent inner 			= new Intent();
				inner.setClass(SecondActivity.this, Inventroy_Check.class);
				startActivity(inner);
				overridePendingTransition(android.R.anim.slide_in_left,android.R.anim.slide_out_right);
			}
			else{
				MyToast.showToast(SecondActivity.this, R.drawable.cry, 
						this.getResources().getString(R.string.Sorry_NoPermissions));
			}
			break;
		case R.id.second_layout_box_data_collect:
			// No permission code is checked for this button; the adapter is fetched again and its
			// enabled state re-read on every click.
			mBluetoothAdapter	= BluetoothAdapter.getDefaultAdapter();
			if(mBluetoothAdapter.isEnabled()){
				Intent blue			= new Intent();
				blue.setClass(SecondActivity.this, Box_Data_Collect.class);
				startActivity(blue);
				overridePendingTransition(android.R.anim.slide_in_left,android.R.anim.slide_out_right);
			}
			else{
				MyToast.showToast(SecondActivity.this, R.drawable.cry, 
						this.getResources().getString(R.string.openbluetooth));
			}
			break;
		case R.id.second_layout_print:
			if(permissions.contains("MN008002005")){
				Intent inte			= new Intent();
				inte.setClass(SecondActivity.this, PrintPartNo.class);
				startActivity(inte);
				overridePendingTransition(android.R.anim.slide_in_left,android.R.anim.slide_out_right);
			}
			else{
				MyToast.showToast(SecondActivity.this, R.drawable.cry, 
						this.getResources().getString(R.string.Sorry_NoPermissions));
			}
			break;
			case R.id.shpabnormal:
			if(permissions.contains("MN008002007")){
				Intent inte			= new Intent();
				inte.setClass(SecondActivity.this, SHPAbnormal.class);
				startActivity(inte);
				overridePendingTransition(android.R.anim.slide_in_left,android.R.anim.slide_out_right);
			}
			else{
				MyToast.showToast(SecondActivity.this, R.drawable.cry,
						this.getResources().getString(R.string.Sorry_NoPermissions));
			}
			break;
		case R.id.combine_pallets:
			if(permissions.contains("MN008002003")){
				Intent i			= new Intent();
				i.setClass(SecondActivity.this, Combine_PalletsActivity.class);
				startActivity(i);
				overridePendingTransition(android.R.anim.slide_in_left,android.R.anim.slide_out_right);
			}
			else{
				MyToast.showToast(SecondActivity.this, R.drawable.cry, 
						this.getResources().getString(R.string.Sorry_NoPermissions));
			}
			break;
		default:break;
		}

	}




}
