package com.belrivan.newpdasdk.http.bean;

/**
 * The fields every service reply shares: a numeric status ("0" = success) and a message.
 */
public class BaseResponseBean {

    /**
     * Kept as text, so compare it as the string "0", not as a number.
     */
    private String status;
    private String msg;
    private String errMsg;

    public String getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public String getErrMsg() {
        return errMsg;
    }
}
