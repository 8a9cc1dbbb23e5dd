/*
 * Gson fills the three public string fields from the status, msg and points keys of a JSON reply,
 * and the getters return them unchanged.
 */
package com.dranetix.kbc.models;

import com.google.gson.annotations.SerializedName;

public class UpdatePointsModel {
    @SerializedName("status")
    public String status;
    @SerializedName("msg")
    public String msg;
    @SerializedName("points")
    public String points;

    public String getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public String getPoints() {
        return points;
    }
}
