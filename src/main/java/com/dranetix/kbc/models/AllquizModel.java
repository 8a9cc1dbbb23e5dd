/*
 * Gson target for the reply that lists quizzes: status and message, then each quiz with its
 * options. @SerializedName binds each field to the JSON key it names, and keys the reply leaves
 * out leave their fields null, lists included.
 */
package com.dranetix.kbc.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AllquizModel {
    @SerializedName("status")
    public String status;
    @SerializedName("msg")
    public String msg;
    @SerializedName("quizdata")
    public List<Quizdata> quizdata;

    public String getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public List<Quizdata> getQuizdata() {
        return quizdata;
    }

    /**
     * One quiz: its id and name, and its options as a nested list.
     */
    public static class Quizdata {
        @SerializedName("quiz_id")
        public String quiz_id;
        @SerializedName("quiz_name")
        public String quiz_name;
        @SerializedName("option_name_data")
        public List<OptionNameData> option_name_data;

        public String getQuiz_name() {
            return quiz_name;
        }

        public List<OptionNameData> getOption_name_data() {
            return option_name_data;
        }
    }

    /**
     * One option of a quiz, given as an id and a display name.
     */
    public static class OptionNameData {
        @SerializedName("option_id")
        public String option_id;
        @SerializedName("option_name")
        public String option_name;

        public String getOption_id() {
            return option_id;
        }

        public String getOption_name() {
            return option_name;
        }
    }
}
