/*
 * Holds the reply's status, type, message and param as text and its code as an int. This is the
 * same shape as VerificationCodeEntity plus message, and again only the nested UserInfo is read
 * back, through getData.
 */
package com.valsalix.blh.bean;

/**
 * Reply to the send-verification-code request, with the user it names.
 */
public class YanZhengEntity {
    private String status;
    private String type;
    private String message;
    private int code;
    private String param;
    private UserInfo data;

    public void setStatus(String status) {
        this.status = status;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setParam(String param) {
        this.param = param;
    }

    public UserInfo getData() {
        return data;
    }

    public void setData(UserInfo data) {
        this.data = data;
    }
}
