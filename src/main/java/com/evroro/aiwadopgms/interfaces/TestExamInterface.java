/*
 * Declares one callback that hands the chosen exam to its implementer.
 */
package com.evroro.aiwadopgms.interfaces;

import com.evroro.aiwadopgms.entities.TestExamResponse;

public interface TestExamInterface {
    void onTestSelected(TestExamResponse.TestExam.Exam exam);
}
