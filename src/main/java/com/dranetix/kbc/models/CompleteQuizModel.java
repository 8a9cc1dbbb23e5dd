/*
 * Holds one question of a finished quiz: its que_no, que, ans and ans_right texts plus two flags.
 * It has no logic of its own. Both booleans start false until a caller sets them.
 */
package com.dranetix.kbc.models;

public class CompleteQuizModel {

    String que_no;
    String que;
    String ans;
    String ans_right;
    /**
     * Field names that start with "is" give accessors named isAnsRight and setAnsRight rather than
     * getIsAnsRight.
     */
    boolean isAnsRight;
    boolean isAnsShown;

    public String getQue_no() {
        return que_no;
    }

    public void setQue_no(String que_no) {
        this.que_no = que_no;
    }

    public String getQue() {
        return que;
    }

    public void setQue(String que) {
        this.que = que;
    }

    public String getAns() {
        return ans;
    }

    public void setAns(String ans) {
        this.ans = ans;
    }

    public String getAns_right() {
        return ans_right;
    }

    public void setAns_right(String ans_right) {
        this.ans_right = ans_right;
    }

    public boolean isAnsRight() {
        return isAnsRight;
    }

    public void setAnsRight(boolean ansRight) {
        isAnsRight = ansRight;
    }

    public boolean isAnsShown() {
        return isAnsShown;
    }

    public void setAnsShown(boolean ansShown) {
        isAnsShown = ansShown;
    }
}
