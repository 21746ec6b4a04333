package com.mivonia.consumerFrench.model;

/**
 * A group of symptoms.
 */
public class SymptomsGroup {

    private String title;

    public String getTitle() {
        return title;
    }
}
