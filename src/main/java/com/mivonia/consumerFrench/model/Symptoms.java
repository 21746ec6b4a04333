package com.mivonia.consumerFrench.model;

/**
 * A symptom row.
 */
public class Symptoms {

    private String text;

    public String getText() {
        return text;
    }
}
