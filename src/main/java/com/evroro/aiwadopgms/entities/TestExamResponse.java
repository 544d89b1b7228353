/*
 * Parses the day's test summary as nested read-only classes: TestExam holds the counts, the total
 * mark and the exams; each Exam holds its questions; each Question holds its answers. The phone
 * writes only Answer.checked, through setChecked. Any list stays null when its key is missing.
 */
package com.evroro.aiwadopgms.entities;

import java.util.List;

/**
 * The user's tests of the day: how many are done and not yet done, the total mark, and each test
 * with its questions and their answers.
 */
public class TestExamResponse {
    private TestExam exam;

    public TestExam getExam() {
        return exam;
    }

    public static class TestExam {
        /**
         * The done and not-yet-done counts and the total mark arrive as strings. Parse them before
         * any arithmetic.
         */
        private String doneExam;
        private String notYetDoneExam;
        private String totalMark;
        private List<Exam> list;

        public String getDoneExam() {
            return doneExam;
        }

        public String getNotYetDoneExam() {
            return notYetDoneExam;
        }

        public String getTotalMark() {
            return totalMark;
        }

        public List<Exam> getList() {
            return list;
        }

        public static class Exam {
            private String code;
            private String name;
            /**
             * A missing key leaves this false, so such an exam counts as not done.
             */
            private boolean done;
            private String mark;
            private List<Question> questions;

            public String getCode() {
                return code;
            }

            public String getName() {
                return name;
            }

            public boolean isDone() {
                return done;
            }

            public String getMark() {
                return mark;
            }

            public List<Question> getQuestions() {
                return questions;
            }

            /**
             * A question with its answers; with multiple set, more than one answer may be ticked.
             */
            public static class Question {
                private String code;
                private String content;
                private boolean multiple;
                private List<Answer> answers;

                public String getCode() {
                    return code;
                }

                public String getContent() {
                    return content;
                }

                public boolean isMultiple() {
                    return multiple;
                }

                public List<Answer> getAnswers() {
                    return answers;
                }

                /**
                 * One choice of a question, with its code and text as sent by the server.
                 */
                public static class Answer {
                    private String code;
                    private String content;
                    // ticked on the phone, not sent by the server
                    private transient boolean checked;

                    public String getCode() {
                        return code;
                    }

                    public String getContent() {
                        return content;
                    }

                    public boolean isChecked() {
                        return checked;
                    }

                    public void setChecked(boolean checked) {
                        this.checked = checked;
                    }
                }
            }
        }
    }
}
