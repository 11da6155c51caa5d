/*
 * Starts the push SDK with debug logging when the process starts, then runs init(). init() stores
 * the base context, turns on Stetho inspection while DEBUG is set, and gives RetrofitManager the
 * XServer base URL, so all of this is in place before any activity runs.
 */
package com.zentarel.newmodule.application;

import android.app.Application;
import android.content.Context;

import cn.jpush.android.api.JPushInterface;

import com.facebook.stetho.Stetho;
import com.zentarel.newmodule.networkapi.XServer;
import com.belrivan.newpdasdk.http.managers.RetrofitManager;

public class MyApplication extends Application {
    protected static Context sAppContext;
    protected MyApplication sApplication;
    private static boolean DEBUG = true;
    @Override
    public void onCreate() {
        super.onCreate();
        //初始化极光sdk
        JPushInterface.setDebugMode(true);
        JPushInterface.init(this);
       init();
    }


    protected void init() {
        sAppContext = getBaseContext();
        if (DEBUG) {
            //调试模式开启Stetho特性
            Stetho.initializeWithDefaults(this);
        }
        sApplication=this;
        RetrofitManager.init(XServer.PATH);//可以在这里调用初始化对接URL
    }
}
