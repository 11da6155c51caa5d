/*
 * Provides a Retrofit callback base that reduces each response to one integer code, shows a toast
 * for known failures and routes the result to abstract hooks. Results reach the hooks only for
 * invokers still present in a shared static list. Callers register an invoker before sending a
 * request and unregister it to stop delivery. checkResponse derives the code and onResponse
 * switches on it. Transport errors go through onFailure(Call, Throwable), and every failure path
 * ends in the protected onFailure.
 */
package com.belrivan.newpdasdk.http.managers;

import android.content.Context;

import com.example.newpdasdk.R;
import com.belrivan.newpdasdk.http.bean.BaseResponseBean;
import com.belrivan.newpdasdk.utils.LogUtil;
import com.belrivan.newpdasdk.utils.NetWorkUtil;
import com.belrivan.newpdasdk.utils.ToastUtil;

import java.net.HttpURLConnection;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CallbackManager {

    public static final int STATUS_OK = 0;
    public static final int STATUS_ERR = -2;
    public static final int ON_RESPONSE_FAILURE = -1;

    /**
     * Shared by every callback and compared with equals through contains. add allows duplicates
     * and remove drops only the first match, so an invoker registered twice needs two unregister
     * calls.
     */
    private static ArrayList<Object> sInvokers;

    /**
     * The list is created on first registration, so until then every callback treats its invoker
     * as absent.
     */
    public static void registerNetInvoker(Object invoker) {
        if (sInvokers == null) {
            sInvokers = new ArrayList<>();
        }
        sInvokers.add(invoker);
    }

    /**
     * Does nothing if no invoker was ever registered.
     */
    public static void unregisterNetInvoker(Object invoker) {
        if (sInvokers != null) {
            sInvokers.remove(invoker);
        }
    }

    /**
     * Subclasses supply the data hook, the view hook and the failure hook; the context is used for
     * toasts and network checks.
     */
    public static abstract class BaseCallback<T extends BaseResponseBean> implements Callback<T> {

        /**
         * Equal to STATUS_OK, so a body status that cannot be parsed, which checkResponse maps to
         * STATUS_OK, lands in the success case.
         */
        protected static final int SUCCESS = 0;

        private Object mInvoker;
        private Context mContext;

        public Object getInvoker() {
            return mInvoker;
        }

        public BaseCallback(Context context, Object invoker) {
            this.mInvoker = invoker;
            this.mContext = context;
        }

        @Override
        public void onResponse(Call<T> call, Response<T> response) {
            int code = checkResponse(response);
            LogUtil.e("  onResponse   code = " + code);

            // Cases match values from checkResponse: HTTP status codes when the status is not 200,
            // otherwise the body's numeric status field. A server status of -500 maps to
            // maintenance, and STATUS_ERR is a 200 with a null body.
            switch (code) {
                case HttpURLConnection.HTTP_BAD_REQUEST:
                    ToastUtil.show(mContext, mContext.getString(R.string.NetWorkFailed));
                    onFailure(code, "400 联网失败", false);
                    break;
                case HttpURLConnection.HTTP_NOT_FOUND:
                    ToastUtil.show(mContext, mContext.getString(R.string.ConnectionToServiceFailed));
                    onFailure(code, "404 连接服务器失败", false);
                    break;
                case -500:
                    ToastUtil.show(mContext, mContext.getString(R.string.ServiceFixing));
                    onFailure(code, "500 系统维护中", false);
                    break;
                // STATUS_ERR means the body was null, so the message is read only when a body
                // exists.
                case STATUS_ERR:
                    onFailure(code, response.body() != null ? response.body().getMsg()
                            : "调用接口出错 code = " + code, false);
                    break;
                case SUCCESS:
                    // The data hook runs even when the invoker is no longer registered; a non-zero
                    // return becomes a failure carrying the body's msg, or errMsg when msg is
                    // null. Reaching SUCCESS means a 200 with a body, so the body is present here.
                    int result = onSuccessAndHandleData(response);
                    if (result == SUCCESS) {
                        // The view hook is skipped for an invoker that unregistered while the
                        // request was in flight.
                        if (sInvokers != null && sInvokers.contains(getInvoker())) {
                            onSuccessAndHandleView(response);
                        }
                    } else {
                        if (response.body().getMsg()== null){
                            onFailure(result, response.body().getErrMsg(), false);
                        } else {
                            onFailure(result, response.body().getMsg(), false);
                        }
                    }
                    break;
                // Covers other HTTP codes such as 500 (the -500 case comes only from the body
                // status) and any other non-zero body status; the toast shows the body's msg when
                // a body exists.
                default:
                    if (response.body() != null) {
                        ToastUtil.show(mContext, response.body().getMsg());
                        if (response.body().getMsg() == null) {
                            onFailure(code, response.body().getErrMsg(), false);
                        } else {
                            onFailure(code, response.body().getMsg(), false);
                        }
                    } else {
                        LogUtil.e("调用接口出错 code = " + code);
                        onFailure(code, "调用接口出错 code = " + code, false);
                    }
                    break;
            }
        }

        /**
         * Examples: HTTP 404 gives 404; a 200 with no body gives -2; a 200 with status "-500"
         * gives -500; a 200 with status "abc" or null fails to parse and gives 0.
         */
        public int checkResponse(Response<? extends BaseResponseBean> response) {
            int errorCode;
            if (response.code() != HttpURLConnection.HTTP_OK) {
                errorCode = response.code();
            } else {
                if (response.body() == null) {
                    errorCode = STATUS_ERR;
                } else {
                    try {
                        // The status field is text, so it must parse as an integer to be treated
                        // as an error code.
                        errorCode = Integer.parseInt(response.body().getStatus());
                    } catch (Exception e) {
                        LogUtil.e(" error = " + e.toString());
                        errorCode = STATUS_OK;
                    }
                }
            }
            return errorCode;
        }

        @Override
        public void onFailure(Call<T> call, Throwable t) {
            LogUtil.e("  CallbackManager  onResponse   onFailure  t.toString() = " + t.toString());
            onFailure(ON_RESPONSE_FAILURE, t.toString(), true);
        }

        /**
         * Every failure path ends here, and nothing is reported, not even a log line, when the
         * invoker is not registered. handleErr is true only for transport errors, and the toast
         * then depends on whether the device has a connection.
         */
        protected void onFailure(int errCode, String errMsg, boolean handleErr) {
            if (sInvokers != null && sInvokers.contains(getInvoker())) {
                onFailed(errCode, errMsg);
                if (handleErr) {
                    if (NetWorkUtil.isNetConnected(mContext)) {
                        ToastUtil.show(mContext, R.string.iot_comen_net_error);
                    } else {
                        ToastUtil.show(mContext, R.string.iot_comen_net_not_connect);
                    }
                } else {
                    LogUtil.e("errCode = " + errCode + "    errMsg = " + errMsg);
                }
            }
        }

        public abstract int onSuccessAndHandleData(Response<T> response);

        public abstract void onSuccessAndHandleView(Response<T> response);

        public abstract void onFailed(int errCode, String errMsg);
    }
}
