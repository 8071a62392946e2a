package com.jalderio.jalderio.entities;

import com.jalderio.jalderio.entities.info.QuestionInfo;

import java.util.List;

/**
 * Holds the truth-or-dare question list carried in the data field; the last one is the newest.
 */
public class TruthDareEntity {
    public List<QuestionInfo> data;

    public List<QuestionInfo> getData() {
        return data;
    }
}
