/*
 * Gson target for the reply to ApiInterface.leaderboard. It holds status, msg and a userdata JSON
 * array, which is mapped to a list of Userdata rows. The fields are private, so readers use the
 * getters, while Gson fills the fields by reflection. Within each row, points stays a String but
 * rank is an int.
 */
package com.dranetix.kbc.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LeaderBoardModel {

    @SerializedName("status")
    private String status;

    @SerializedName("msg")
    private String msg;

    @SerializedName("userdata")
    private List<Userdata> userdata;

    public void setUserdata(List<Userdata> userdata) {
        this.userdata = userdata;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public List<Userdata> getUserdata() {
        return userdata;
    }

    public String getMsg() {
        return msg;
    }

    public String getStatus() {
        return status;
    }

    public static class Userdata {

        @SerializedName("id")
        private String id;

        @SerializedName("points")
        private String points;

        @SerializedName("username")
        private String username;

        /**
         * A missing rank key leaves this at 0. A rank value that is not a number makes the whole
         * Gson parse fail.
         */
        @SerializedName("rank")
        private int rank;

        public void setId(String id) {
            this.id = id;
        }

        public void setPoints(String points) {
            this.points = points;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public void setRank(int rank) {
            this.rank = rank;
        }

        public String getId() {
            return id;
        }

        public String getPoints() {
            return points;
        }

        public String getUsername() {
            return username;
        }

        public int getRank() {
            return rank;
        }
    }
}
