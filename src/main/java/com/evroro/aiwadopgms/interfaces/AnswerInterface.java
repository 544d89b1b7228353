/*
 * Declares two callbacks about one exam answer: choosing it, with its new checked state, and
 * checking it.
 */
package com.evroro.aiwadopgms.interfaces;

import com.evroro.aiwadopgms.entities.TestExamResponse;

public interface AnswerInterface {
    void onAnswerChooseClick(TestExamResponse.TestExam.Exam.Question.Answer answer, boolean isChecked);
    void onAnswerCheckClick(TestExamResponse.TestExam.Exam.Question.Answer answer);
}
