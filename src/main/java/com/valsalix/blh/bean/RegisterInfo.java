/*
 * Holds the server's status, message, code, encoded value and param as text. Only the nested
 * UserInfo has a getter, so callers read only the user from the reply.
 */
package com.valsalix.blh.bean;

/**
 * Reply to the activate request, with the user it names.
 */
public class RegisterInfo {
    private String status;
    private String message;
    private String code;
    private String encoded;
    private String param;
    private UserInfo userInfo;

    public void setStatus(String status) {
        this.status = status;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setEncoded(String encoded) {
        this.encoded = encoded;
    }

    public void setParam(String param) {
        this.param = param;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }
}
