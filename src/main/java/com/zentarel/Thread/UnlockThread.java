/*
 * Requests an unlock through CommonMethods.getUnlock_LoadTruck away from the calling thread. When
 * the returned Rows value is 1, it then clears the saved lock record and closes the popup on the
 * constructing thread. run fills the json field before it sends the message, and the handler reads
 * that same field afterwards.
 */
package com.zentarel.Thread;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.PopupWindow;

import com.zentarel.Common.CommonMethods;

import org.json.JSONArray;
import org.json.JSONException;
import com.zentarel.Common.Common;

@SuppressLint("HandlerLeak")
public class UnlockThread extends Thread {
    JSONArray json = null;
    String user;
    String pass;
    Context context;
    String HubNo;
    String UnlockType;
    String PKGID;
    PopupWindow mPopupWindow;

    public UnlockThread(String user, String pass, Context context, String HubNo, String UnlockType, String PKGID,PopupWindow popup) {
        this.user = user;
        this.pass = pass;
        this.HubNo = HubNo;
        this.context = context;
        this.UnlockType = UnlockType;
        this.PKGID = PKGID;
        this.mPopupWindow = popup;
    }

    /**
     * Bound to the looper of the thread that builds this object, which must have one; dismissing
     * the popup here also needs that thread to be the UI thread.
     */
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (msg.arg1 == Common.ERROR)
            {
            } else if (msg.arg1 == Common.SUCCESS)
            {
                try {
                    // An empty array or a missing Rows key throws a JSONException, which is only
                    // printed, and a Rows value other than 1 also leaves the lock record and the
                    // popup as they are.
                    int Rows = json.getJSONObject(0).getInt("Rows");
                    if (Rows == 1) {
                        SharedPreferences sp = context.getSharedPreferences("lock_abnormal", context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sp.edit();
                        editor.putString("name", null);//方法名称
                        editor.putString("parameterOne", null);//第一个参数
                        editor.putString("parameterTwo", null);//第二个参数
                        editor.putString("parameterThree", null);//第三个参数
                        editor.putString("parameterFour", null);//第四个参数
                        editor.putString("parameterFive",null);//第五个参数
                        editor.putBoolean("state", false);//是否锁定
                        // commit writes synchronously, so the cleared record is stored before the
                        // popup closes.
                        editor.commit();
                        mPopupWindow.dismiss();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

        }
    };

    public void run() {

        Looper.prepare();

        Message mes = new Message();
        json = CommonMethods.getUnlock_LoadTruck(user, pass, HubNo, UnlockType, PKGID);
        if (json == null) {
            mes.arg1 = Common.ERROR;
        }
        else {
            mes.arg1 = Common.SUCCESS;
        }
        handler.sendMessage(mes);
        // The result message goes to the other thread's queue, so after quitSafely this thread's
        // loop has nothing left to run and returns at once.
        Looper.myLooper().quitSafely();
        Looper.loop();
    }
}
