/*
 * Gson model of one truth-or-dare question, with its answer options wrapped under choices.data.
 */
package com.jalderio.jalderio.entities.info;

import java.util.List;

/**
 * Truth-or-dare question; a question of type "choice" carries its answers in choices.
 */
public class QuestionInfo {
    public int id;
    public String type;
    public String title;
    /**
     * Can be null for a question that is not of type "choice", so check it before calling
     * getData().
     */
    public Choices choices;

    /**
     * Wrapper, because the answers come as an object holding a data list.
     */
    public class Choices {
        public List<AnswerInfo> data;

        public List<AnswerInfo> getData() {
            return data;
        }
    }

    public int getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public Choices getChoices() {
        return choices;
    }
}
