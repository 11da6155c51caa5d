package com.zentarel.update;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.util.Log;

import com.zentarel.util.WebUtil;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;

/**
 * Started by the main menus when they open: tells the PDA server which user now drives this device
 * and which app version it runs, so the server's device record stays current.
 */
public class UpdateDriverThread implements Runnable {

	private final Context context;

	public UpdateDriverThread(Context context) {
		this.context = context;
	}

	/**
	 * This is a blocking network call, so it has to run on a worker thread; Android refuses
	 * network access on the main thread. The reply is only logged; it is null on failure, and
	 * there is no retry.
	 */
	@Override
	public void run() {
		SharedPreferences sp = context.getSharedPreferences("User", Context.MODE_PRIVATE);
		// Sent empty when the package info can't be read.
		String version = "";
		try {
			version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		// Empty when nobody has logged in yet.
		params.add(new BasicNameValuePair("User", sp.getString("UserName", "")));
		params.add(new BasicNameValuePair("Device", sp.getString("Device", "")));
		params.add(new BasicNameValuePair("Version", version));
		params.add(new BasicNameValuePair("ActionType", "UpdateDriver"));
		JSONArray json = WebUtil.getResult("http://pda-server.example:81/PDAManage/PDAScanNew2.ashx", params);
		Log.i("UpdateDriverThread", String.valueOf(json));
	}
}
