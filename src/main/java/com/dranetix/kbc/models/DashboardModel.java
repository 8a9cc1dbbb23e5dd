/*
 * Gson target for the reply to ApiInterface.dashboard. Each @SerializedName ties a field to a JSON
 * key, filling the top-level status and msg and the nested userdata and setting objects. Every
 * value, including point, version and the popup flags, arrives as a String, so callers must parse
 * any number or flag themselves. A key missing from the JSON leaves its field null.
 */
package com.dranetix.kbc.models;

import com.google.gson.annotations.SerializedName;

public class DashboardModel {
    /**
     * Gson sets these public fields directly by reflection and does not go through the setters
     * below.
     */
    @SerializedName("status")
    public String status;
    @SerializedName("msg")
    public String msg;
    @SerializedName("userdata")
    public Userdata userdata;
    @SerializedName("setting")
    public Setting setting;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public Userdata getUserdata() {
        return userdata;
    }

    public void setUserdata(Userdata userdata) {
        this.userdata = userdata;
    }

    public Setting getSetting() {
        return setting;
    }

    public void setSetting(Setting setting) {
        this.setting = setting;
    }

    /**
     * Declared static so it can be created without a DashboardModel instance.
     */
    public static class Userdata {
        @SerializedName("name")
        public String name;
        @SerializedName("point")
        public String point;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPoint() {
            return point;
        }

        public void setPoint(String point) {
            this.point = point;
        }
    }

    /**
     * Each setting value is a raw String from the server, and any conversion to a boolean or
     * number is left to the caller.
     */
    public static class Setting {
        @SerializedName("version")
        public String version;
        /**
         * The annotation value must match the server's JSON key letter for letter, or this field
         * stays null.
         */
        @SerializedName("isfourceupdate")
        public String isfourceupdate;
        @SerializedName("updatemsg")
        public String updatemsg;
        @SerializedName("ratepopup")
        public String ratepopup;
        @SerializedName("ratemsg")
        public String ratemsg;
        @SerializedName("appsharemsg")
        public String appsharemsg;
        @SerializedName("resultsharemsg")
        public String resultsharemsg;
        @SerializedName("quizrules")
        public String quizrules;
        @SerializedName("registerpopup")
        public String registerpopup;
        @SerializedName("registerpopupmsg")
        public String registerpopupmsg;

        public String getVersion() {
            return version;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        public String getIsfourceupdate() {
            return isfourceupdate;
        }

        public void setIsfourceupdate(String isfourceupdate) {
            this.isfourceupdate = isfourceupdate;
        }

        public String getUpdatemsg() {
            return updatemsg;
        }

        public void setUpdatemsg(String updatemsg) {
            this.updatemsg = updatemsg;
        }

        public String getRatepopup() {
            return ratepopup;
        }

        public void setRatepopup(String ratepopup) {
            this.ratepopup = ratepopup;
        }

        public String getRatemsg() {
            return ratemsg;
        }

        public void setRatemsg(String ratemsg) {
            this.ratemsg = ratemsg;
        }

        public String getAppsharemsg() {
            return appsharemsg;
        }

        public void setAppsharemsg(String appsharemsg) {
            this.appsharemsg = appsharemsg;
        }

        public String getResultsharemsg() {
            return resultsharemsg;
        }

        public void setResultsharemsg(String resultsharemsg) {
            this.resultsharemsg = resultsharemsg;
        }

        public String getQuizrules() {
            return quizrules;
        }

        public void setQuizrules(String quizrules) {
            this.quizrules = quizrules;
        }

        public String getRegisterpopup() {
            return registerpopup;
        }

        public void setRegisterpopup(String registerpopup) {
            this.registerpopup = registerpopup;
        }

        public String getRegisterpopupmsg() {
            return registerpopupmsg;
        }

        public void setRegisterpopupmsg(String registerpopupmsg) {
            this.registerpopupmsg = registerpopupmsg;
        }
    }
}
