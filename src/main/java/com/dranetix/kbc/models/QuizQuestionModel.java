package com.dranetix.kbc.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson target for the reply that carries a quiz's questions: status, message and a list under
 * "quizdata". The JSON key "quizdata" also appears in AllquizModel, but the entries here have a
 * different shape. A key missing from the reply leaves its field null, and a missing list leaves
 * quizdata null.
 */
public class QuizQuestionModel {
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
     * One question with its ids, text, four options and answer, all as strings, even id.
     */
    public static class Quizdata {
        @SerializedName("id")
        public String id;
        @SerializedName("quiz_id")
        public String quiz_id;
        @SerializedName("quiz_option_id")
        public String quiz_option_id;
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
        @SerializedName("answer")
        public String answer;

        public String getId() {
            return id;
        }

        public String getQuiz_id() {
            return quiz_id;
        }

        public String getQuiz_option_id() {
            return quiz_option_id;
        }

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
