/*
 * A plain mutable bean for one question, with a getter and setter for each field. It has no
 * @SerializedName keys, unlike the reply models. Its fields are package-private, so code outside
 * the package reaches them only through the accessors. It has the same fields as
 * QuizQuestionModel.Quizdata plus enteredanswer, except that id here is an int.
 */
package com.dranetix.kbc.models;

public class QuestionModel {

    /**
     * An int that starts at 0 until setId is called, whereas questions_id holds a string id.
     */
    int id;
    String questions_id;
    String quiz_id;
    String quiz_option_id;
    String question;
    String option1;
    String option2;
    String option3;
    String option4;
    String answer;
    /**
     * Starts null, like every String field, until its setter is called.
     */
    String enteredanswer;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getQuestions_id() {
        return questions_id;
    }

    public void setQuestions_id(String questions_id) {
        this.questions_id = questions_id;
    }

    public String getQuiz_id() {
        return quiz_id;
    }

    public void setQuiz_id(String quiz_id) {
        this.quiz_id = quiz_id;
    }

    public String getQuiz_option_id() {
        return quiz_option_id;
    }

    public void setQuiz_option_id(String quiz_option_id) {
        this.quiz_option_id = quiz_option_id;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getOption1() {
        return option1;
    }

    public void setOption1(String option1) {
        this.option1 = option1;
    }

    public String getOption2() {
        return option2;
    }

    public void setOption2(String option2) {
        this.option2 = option2;
    }

    public String getOption3() {
        return option3;
    }

    public void setOption3(String option3) {
        this.option3 = option3;
    }

    public String getOption4() {
        return option4;
    }

    public void setOption4(String option4) {
        this.option4 = option4;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getEnteredanswer() {
        return enteredanswer;
    }

    public void setEnteredanswer(String enteredanswer) {
        this.enteredanswer = enteredanswer;
    }
}
