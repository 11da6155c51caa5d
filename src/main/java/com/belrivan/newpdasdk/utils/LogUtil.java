/*
 * Static logging helpers that write to Android's Log under one fixed tag, gated by a constant
 * switch, plus a caller-location formatter and a current-time formatter.
 */
package com.belrivan.newpdasdk.utils;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;

public class LogUtil {
    private static final boolean SHOW_LOG = true;
    private static final String TAG = "xqLog";


    public static void d(String log) {
        // The tag is also prepended to the message text, so each printed line starts with it.
        if (SHOW_LOG) Log.d(TAG, TAG + log);
    }

    public static void e(String log) {
        if (SHOW_LOG) Log.e(TAG, TAG + log);
    }

    /**
     * <p>能获取打印日志的文件名、行号、方法名
     */
    private static String getFileLineMethod() {
        try {
            // Index 0 is this method and index 1 is its caller, so index 2 is the frame that
            // called the logging method which called this one.
            StackTraceElement traceElement = ((new Exception()).getStackTrace())[2];
            String className;
            String methodName;
            String fileName = traceElement.getFileName();
            className = "\u6587\u4ef6\u540d\uff1a" + fileName;
            className += "  \u5f53\u524d\u7ebf\u7a0b\uff1a" + Thread.currentThread().getName();
            methodName = "  \u65b9\u6cd5\u540d\uff1a" + traceElement.getMethodName();
            int lineNumber = traceElement.getLineNumber();
            String lineNumStr = "  \u6240\u5728\u6587\u4ef6\u884c\u53f7\uff1a" + lineNumber;
            String timeStr = "  \u65f6\u95f4\uff1a" + getTime();

            return className + methodName + lineNumStr + timeStr;
        } catch (Exception e) {
            // An exception during the lookup becomes a returned error string instead of
            // propagating to the logging call.
            return "LogHelper.getFileLineMethod() ERROR = " + e.toString();
        }
    }

    public static String getTime() {
        Date now = new Date();
        // A new formatter is built on every call rather than shared, since SimpleDateFormat keeps
        // mutable state; the pattern yields date and time down to milliseconds in the default time
        // zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        return sdf.format(now);
    }
}
