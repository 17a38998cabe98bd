/*
 * Pairs a question text with an answer URL as two plain String properties, both null until set,
 * with no validation of the URL.
 */
package com.callavel.hzyjkd.bean.baseBean;

public class QuestionBean {
    private String question;
    private String answerUrl;

    public String getAnswerUrl() {
        return answerUrl;
    }

    public void setAnswerUrl(String answerUrl) {
        this.answerUrl = answerUrl;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }
}
