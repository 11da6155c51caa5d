package com.zentarel.newmodule;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.readystatesoftware.viewbadger.BadgeView;
import com.zentarel.Common.CommonMethods;
import com.zentarel.newpda.R;
import com.zentarel.newpda.Receiving_GeneralActivity;
import com.zentarel.newpda.Receiving_ScanActivity;

import org.json.JSONArray;
import org.json.JSONException;
import com.zentarel.Common.Common;

public class CollectGoodsActivity extends Activity implements View.OnClickListener {
	public final static String Tag = "CollectGoodsActivity";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.i("Tag", Tag);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_collectgoods);
		addWidget();
	}

	private AQuery query;
	public void addWidget(){
		TextView title=(TextView)findViewById(R.id.title);
		title.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onBackPressed();
			}
		});
		query = new AQuery(this);  
		ll_receivingscan=(LinearLayout)findViewById(R.id.ll_receivingscan);
		ll_kdsh=(LinearLayout)findViewById(R.id.ll_kdsh);
		ll_kysh=(LinearLayout)findViewById(R.id.ll_kysh);
		ll_ybsh=(LinearLayout)findViewById(R.id.ll_ybsh);
		ll_receivingscan.setOnClickListener(this);
		ll_kdsh.setOnClickListener(this);
		ll_kysh.setOnClickListener(this);
		ll_ybsh.setOnClickListener(this);
		new Thread(new TepsThread(this)).start();
	}
	@Override
	public void onClick(View v) {
		int id = v.getId();
		Intent meetingIntent = new Intent();
		switch (id) {
		case R.id.ll_receivingscan:{
			meetingIntent.setClass(CollectGoodsActivity.this, Receiving_ScanActivity.class);
			meetingIntent.putExtra("Tag", "CollectGoodsActivity");
			startActivity(meetingIntent);
			overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
		}
		break;
		case R.id.ll_kdsh:{
			meetingIntent.setClass(CollectGoodsActivity.this, Receiving_GeneralActivity.class);
			meetingIntent.putExtra("Tag", "CollectGoodsActivity");
			meetingIntent.putExtra("Type", "Express");
			startActivity(meetingIntent);
			overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
		}
		break;
		case R.id.ll_kysh:{
			meetingIntent.setClass(CollectGoodsActivity.this, Receiving_GeneralActivity.class);
			meetingIntent.putExtra("Tag", "CollectGoodsActivity");
			meetingIntent.putExtra("Type", "Air");
			startActivity(meetingIntent);
			overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
		}
		break;
		case R.id.ll_ybsh:{
			meetingIntent.setClass(CollectGoodsActivity.this, Receiving_GeneralActivity.class);
			meetingIntent.putExtra("Tag", "CollectGoodsActivity");
			meetingIntent.putExtra("Type", "Truck");
			startActivity(meetingIntent);
			overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
		}
		break;
		}
	}
	@SuppressLint("HandlerLeak")
	public class TepsThread extends Thread {
		JSONArray json=null;
		Context context;
		public TepsThread(Context context) {
			this.context=context;
		}
		@Override
		public void run() {
			Looper.prepare();
			Message mess=new Message();
			json= CommonMethods.CheckTipsNum("GetRevUnreadNum");
			if(json==null){
				mess.arg1=Common.ERROR;
			}else{
				mess.arg1=Common.SUCCESS;
			}
			handler.sendMessage(mess);
			Looper.myLooper().quit();
			Looper.loop();
		}
		Handler handler=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				Intent meetingHistory=new Intent();
				try {
					String ynum=   json.getJSONObject(0).getString("ynum");
					String AirNum=   json.getJSONObject(0).getString("AirNum");
					String ExpressNum=json.getJSONObject(0).getString("ExpressNum");
					LinearLayout tile=(LinearLayout)findViewById(R.id.ll_kysh);
					BadgeView badgeView1 = new BadgeView(CollectGoodsActivity.this,tile);
					badgeView1.setText(AirNum);
					badgeView1.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
					badgeView1.setTextColor(Color.WHITE);
					badgeView1.show();
					tile=(LinearLayout)findViewById(R.id.ll_ybsh);
					badgeView1 = new BadgeView(CollectGoodsActivity.this,tile);
					badgeView1.setText(ynum);
					badgeView1.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
					badgeView1.setTextColor(Color.WHITE);
					badgeView1.show();
					tile=(LinearLayout)findViewById(R.id.ll_kdsh);
					badgeView1 = new BadgeView(CollectGoodsActivity.this,tile);
					badgeView1.setText(ExpressNum);
					badgeView1.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
					badgeView1.setTextColor(Color.WHITE);
					badgeView1.show();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
	}
	private LinearLayout  ll_receivingscan,ll_kdsh,ll_kysh,ll_ybsh;
}
