package com.jalderio.jalderio.dao;

import org.litepal.crud.DataSupport;

/**
 * Stored answer choice of a truth-or-dare question, linked by questionId. LitePal keeps its own
 * row id, so a value given to setId is not stored.
 */
public class AnswerDao extends DataSupport {
    private int id;
    private String content;
    private int questionId;

    public void setId(int id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setQuestionId(int questionId) {
        this.questionId = questionId;
    }
}
