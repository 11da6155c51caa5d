/*
 * Sends an exception log through CommonMethods.SaveExceptionLog away from the calling thread, then
 * reports the outcome as ERROR or SUCCESS in arg1 of a message to the handler.
 */
package com.zentarel.Thread;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zentarel.Common.CommonMethods;

import org.json.JSONArray;
import com.zentarel.Common.Common;

@SuppressLint("HandlerLeak")
public class SaveExceptionLogThread extends Thread {
    JSONArray json = null;
    String DataSource;
    String user;
    String ExceptionLog;

    public SaveExceptionLogThread(String DataSource, String ExceptionLog, String User) {

        this.user = User;
        this.DataSource = DataSource;
        this.ExceptionLog = ExceptionLog;
    }

    /**
     * Built during construction, so it is bound to the constructing thread's looper and handles
     * the result on that thread.
     */
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {

            if (msg.arg1 == Common.ERROR)
            {
            } else if (msg.arg1 == Common.SUCCESS)
            {
            }

        }
    };

    public void run() {

        Looper.prepare();
        Message mes = new Message();

        json = CommonMethods.SaveExceptionLog(DataSource, ExceptionLog, user);

        // Only a null result counts as failure; any non-null array is reported as SUCCESS.
        if (json == null) {
            mes.arg1 = Common.ERROR;
        }
        else {
            mes.arg1 = Common.SUCCESS;
        }

        handler.sendMessage(mes);
        // Quitting before loop makes loop return at once, so the thread ends right after the
        // message is sent.
        Looper.myLooper().quit();
        Looper.loop();
    }
}
