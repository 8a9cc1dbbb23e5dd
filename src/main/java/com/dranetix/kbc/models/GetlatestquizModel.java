/*
 * Holds only status and msg; Gson skips any other keys.
 */
package com.dranetix.kbc.models;

import com.google.gson.annotations.SerializedName;

public class GetlatestquizModel {
    @SerializedName("status")
    public String status;
    @SerializedName("msg")
    public String msg;
}
