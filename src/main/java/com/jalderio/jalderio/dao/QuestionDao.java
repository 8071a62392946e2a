/*
 * LitePal-persisted row for one truth-or-dare question. Extending DataSupport lets LitePal save
 * and query it, and the setters fill the row before it is saved.
 */
package com.jalderio.jalderio.dao;

import org.litepal.crud.DataSupport;

/**
 * Stored truth-or-dare question; questionId is the server id, status 0 marks a new question.
 */
public class QuestionDao extends DataSupport {
    /**
     * Kept apart from LitePal's own row id, so answer rows can point to it through their
     * questionId.
     */
    private int questionId;
    private String type;
    private String title;
    private int status;

    public int getQuestionId() {
        return questionId;
    }

    public void setQuestionId(int questionId) {
        this.questionId = questionId;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
