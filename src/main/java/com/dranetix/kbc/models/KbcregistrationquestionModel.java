package com.dranetix.kbc.models;

import com.google.gson.annotations.SerializedName;

/**
 * Gson target for the registration question reply: status, message and a nested object under the
 * key "question". Inside that object a second "question" key holds the question text, beside four
 * option strings and the answer, all read as strings.
 */
public class KbcregistrationquestionModel {
    @SerializedName("status")
    public String status;
    @SerializedName("msg")
    public String msg;
    @SerializedName("question")
    public Question question;

    public String getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public Question getQuestion() {
        return question;
    }

    /**
     * Maps the nested JSON object; the field and key names inside it repeat the outer key
     * "question".
     */
    public static class Question {
        @SerializedName("question")
        public String question;
        @SerializedName("option1")
        public String option1;
        @SerializedName("option2")
        public String option2;
        @SerializedName("option3")
        public String option3;
        @SerializedName("option4")
        public String option4;
        /**
         * Arrives alongside the options as a string, like every other field here.
         */
        @SerializedName("answer")
        public String answer;

        public String getQuestion() {
            return question;
        }

        public String getOption1() {
            return option1;
        }

        public String getOption2() {
            return option2;
        }

        public String getOption3() {
            return option3;
        }

        public String getOption4() {
            return option4;
        }

        public String getAnswer() {
            return answer;
        }
    }
}
