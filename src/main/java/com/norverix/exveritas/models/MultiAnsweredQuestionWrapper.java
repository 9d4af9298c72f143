/*
 * Carries answered questions on top of BaseRequest. The list starts null, and setQuestions returns
 * void, so it does not chain.
 */
package com.norverix.exveritas.models;

import java.util.ArrayList;

public class MultiAnsweredQuestionWrapper extends BaseRequest {
    private ArrayList<AnsweredInspectionQuestion> Questions;

    public ArrayList<AnsweredInspectionQuestion> getQuestions() {
        return Questions;
    }

    public void setQuestions(ArrayList<AnsweredInspectionQuestion> questions) {
        Questions = questions;
    }
}
