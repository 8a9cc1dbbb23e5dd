/*
 * Gson target for the reset request reply; besides status and msg it carries the uid that the OTP
 * step needs.
 */
package com.dranetix.kbc.models;

import com.google.gson.annotations.SerializedName;

public class ForgotpasswordModel {
    @SerializedName("status")
    public String status;
    @SerializedName("msg")
    public String msg;
    @SerializedName("uid")
    public String uid;

    public String getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public String getUid() {
        return uid;
    }
}
