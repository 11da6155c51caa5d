/*
 * Wraps a Retrofit service so that each Call it returns is tracked by the API URL taken from the
 * method's NetApiInfo annotation. newInstance proxies the service interface and forwards every
 * call to the real service. newProxyCall wraps each returned Call, and its enqueue wraps the
 * Callback through newProxyCallback. The two maps shared by all these proxies hold, per URL, the
 * enqueue time and an in-flight flag. enqueue sets both, and the first callback invocation clears
 * the flag and measures the elapsed time.
 */
package com.belrivan.newpdasdk.http.proxies;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.belrivan.newpdasdk.http.annotations.NetApiInfo;
import com.belrivan.newpdasdk.utils.LogUtil;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;

public class RetrofitProxy {
    private static final boolean isThrowable = true;

    /**
     * 用来记录每次接口调用的时间
     */
    private HashMap<String, Long> mCallEnqueueTime = new HashMap<>();

    /**
     * True for a URL from its tracked enqueue until its wrapped callback is first invoked; while
     * it is true, further enqueues for that URL are logged and dropped.
     */
    private HashMap<String, Boolean> mIsCallings = new HashMap<>();

    /**
     * service must implement serviceInterface, because every proxied method is invoked
     * reflectively on it. Each interface method must return a Call; any other return value,
     * including null, raises a RuntimeException.
     */
    public <T> T newInstance(@NonNull final T service, Class<T> serviceInterface) {

        InvocationHandler invocationHandler = new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object... args) throws Throwable {
                Object object = null;
                try {
                    object = method.invoke(service, args);
                } catch (InvocationTargetException e) {
                    LogUtil.e("retrofigProxy:" + e.getTargetException().toString());
                    // This rethrows a checked exception, so unless the interface method declares
                    // it, the proxy's caller receives it wrapped in UndeclaredThrowableException.
                    throw e;
                }

                if (object instanceof Call) {
                    String apiUrl = "", apiFunction = "";
                    // Without NetApiInfo, the URL and function stay empty, and newProxyCall then
                    // forwards enqueue without tracking.
                    if (method.isAnnotationPresent(NetApiInfo.class)) {
                        NetApiInfo annotation = method.getAnnotation(NetApiInfo.class);
                        apiUrl = annotation.apiUrl();
                        apiFunction = annotation.apiFunction();
                    }

                    return newProxyCall((Call) object, apiUrl, apiFunction);
                } else if (object == null) {
                    LogUtil.e(" object == null");

                    throw new RuntimeException("\u8fd4\u56de\u4e0d\u662f\u4e00\u4e2acall<T>\u7c7b\u578b  \u800c\u4e14object == null");
                } else {
                    throw new RuntimeException("\u8fd4\u56de\u4e0d\u662f\u4e00\u4e2acall<T>\u7c7b\u578b" + object.getClass().getCanonicalName());
                }
            }
        };

        // 由于serviceInterface 已被加载入内存，所以它的ClassLoader可以用来加载动态生成的代理类
        Object o = Proxy.newProxyInstance(serviceInterface.getClassLoader(), new Class[]{serviceInterface}, invocationHandler);

        // 把object 转换成T之后再返回
        return serviceInterface.cast(o);
    }

    /**
     * Only enqueue and clone are intercepted; execute, cancel and every other method go straight
     * to the wrapped call with no timing or duplicate check.
     */
    private <T> Call<T> newProxyCall(Call<T> call, String apiUrl, String apiFunction) {
        InvocationHandler invocationHandler = new InvocationHandler() {
            @Override
            public Object invoke(Object p, Method m, Object... args) throws Throwable {
                Object result = null;
                if ("enqueue".equals(m.getName())) {
                    final Callback<T> callback = (Callback<T>) args[0];

                    Boolean isCalling = mIsCallings.get(apiUrl);
                    // A second enqueue for a URL still in flight is not forwarded, so its callback
                    // is never invoked and null is returned.
                    if (isCalling != null && isCalling) {
                        LogUtil.e("\u91cd\u590d\u8c03\u7528\u63a5\u53e3\uff1a  apiUrl = " + apiUrl + "   apiFunction = " + apiFunction);
                    } else if (!TextUtils.isEmpty(apiUrl)) {
                        // The time is stored before the call starts, so the callback proxy can
                        // subtract it when the call completes.
                        mCallEnqueueTime.put(apiUrl, System.currentTimeMillis());
                        mIsCallings.put(apiUrl, true);

                        try {
                            // The callback is wrapped so that completion clears the in-flight flag
                            // and reports the timing.
                            result = m.invoke(call, newProxyCallback(callback, apiUrl, apiFunction));

                        } catch (InvocationTargetException e) {
                            LogUtil.e("retrofigProxy:" + e.getTargetException().toString());
                            throw e;
                        }
                    } else {
                        try {
                            result = m.invoke(call, callback);
                        } catch (InvocationTargetException e) {
                            LogUtil.e("retrofigProxy:" + e.getTargetException().toString());
                            throw e;
                        }
                    }

                } else if ("clone".equals(m.getName())) {
                    try {
                        result = m.invoke(call);
                        // A clone is wrapped again with the same URL, so a retried request shares
                        // the original's in-flight flag and timing entry.
                        result = newProxyCall((Call) result, apiUrl, apiFunction);
                    } catch (InvocationTargetException e) {
                        LogUtil.e("retrofigProxy:" + e.getTargetException().toString());
                        throw e;
                    }
                } else {
                    try {
                        result = m.invoke(call, args);
                    } catch (InvocationTargetException e) {
                        LogUtil.e("retrofigProxy:" + e.getTargetException().toString());
                        throw e;
                    }
                }

                return result;
            }
        };
        Object o = Proxy.newProxyInstance(Call.class.getClassLoader(), new Class<?>[]{Call.class}, invocationHandler);
        return (Call<T>) o;
    }

    private <T> Callback<T> newProxyCallback(final Callback<T> callback, String apiUrl, String apiFunction){
        InvocationHandler invocationHandler = new InvocationHandler() {
            // This state belongs to one callback proxy and is overwritten on every invocation.
            private Long mRequestTime, mResponseTime;//请求的时间
            private Boolean mIsCalling;//是否正在调用

            @Override
            public Object invoke(Object proxy, Method method, Object... args) throws Throwable {
                Object result = null;

                // When the wrapped callback is null, nothing is cleared or forwarded and null is
                // returned.
                if (callback != null) {
                    if (!TextUtils.isEmpty(apiUrl)) {
                        mIsCalling = mIsCallings.get(apiUrl);
                        // The flag is cleared before the callback is forwarded, so code inside
                        // onResponse or onFailure can enqueue the same URL again without it being
                        // dropped.
                        if (mIsCalling != null && mIsCalling) {
                            mIsCallings.put(apiUrl, false);
                        }

                        if ("onResponse".equals(method.getName())) {
                            mRequestTime = mCallEnqueueTime.get(apiUrl);
                            mResponseTime = System.currentTimeMillis();

                            // Elapsed milliseconds are the response time minus the enqueue time: a
                            // call enqueued at 1000 and answered at 1250 reports 250. If the map
                            // has no entry, nothing is reported.
                            if (mRequestTime != null) {
                                onRequestSuccess(apiUrl, apiFunction, mResponseTime - mRequestTime);
                            }
                        } else if ("onFailure".equals(method.getName())) {
                            mRequestTime = mCallEnqueueTime.get(apiUrl);
                            mResponseTime = System.currentTimeMillis();

                            // The first argument of onFailure is the Throwable, and its text is
                            // logged with the URL.
                            if (args[0] instanceof Throwable) {
                                Throwable t = (Throwable) args[0];
                                LogUtil.e(apiUrl + ":" + t.toString());
                            }

                            onRequestFailed(apiUrl, apiFunction);
                        }
                    }

                    try {
                        result = method.invoke(callback, args);
                    } catch (InvocationTargetException e) {
                        LogUtil.e("RetrofitProxy ERROR   InvocationTargetException = " + e.toString());
                        throw e;
                    }
                }
                return result;
            }
        };

        Object o = Proxy.newProxyInstance(Callback.class.getClassLoader(), new Class[]{Callback.class}, invocationHandler);
        return (Callback<T>) o;
    }

    private void onRequestSuccess(String apiUrl, String apiFunction, long time) {
    }

    private void onRequestFailed(String apiUrl, String apiFunction) {
    }
}
