package com.dranetix.kbc.models;

import com.google.gson.annotations.SerializedName;

public class LoginModel {
    @SerializedName("status")
    public String status;
    @SerializedName("msg")
    public String msg;
    @SerializedName("userdata")
    public Userdata userdata;

    public String getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public Userdata getUserdata() {
        return userdata;
    }

    /**
     * Every account field arrives as a String, including points and isregistered, so numbers stay
     * text until someone parses them.
     */
    public static class Userdata {
        @SerializedName("id")
        public String id;
        @SerializedName("username")
        public String username;
        @SerializedName("mobile")
        public String mobile;
        @SerializedName("email")
        public String email;
        @SerializedName("password")
        public String password;
        @SerializedName("otp")
        public String otp;
        @SerializedName("points")
        public String points;
        @SerializedName("isregistered")
        public String isregistered;

        public String getId() {
            return id;
        }

        public String getUsername() {
            return username;
        }

        public String getMobile() {
            return mobile;
        }

        public String getEmail() {
            return email;
        }

        public String getPassword() {
            return password;
        }

        public String getOtp() {
            return otp;
        }

        public String getPoints() {
            return points;
        }

        public String getIsregistered() {
            return isregistered;
        }
    }
}
