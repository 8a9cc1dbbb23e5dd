/*
 * Gson target for the registration reply, keeping only status and msg, as strings.
 */
package com.dranetix.kbc.models;

import com.google.gson.annotations.SerializedName;

public class RegisterModel {
    @SerializedName("status")
    public String status;
    @SerializedName("msg")
    public String msg;

    public String getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }
}
