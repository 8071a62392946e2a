package com.jalderio.jalderio.entities.info;

/**
 * One choice of a truth-or-dare question.
 */
public class AnswerInfo {
    public int id;
    public String content;

    public int getId() {
        return id;
    }

    public String getContent() {
        return content;
    }
}
