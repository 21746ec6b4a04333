package com.mivonia.consumerFrench.model;

/**
 * A section; its chapters are in Json/<sectionId>.json.
 */
public class Sections {

    private String sectionId;
    private String title;

    public String getSectionId() {
        return sectionId;
    }

    public String getTitle() {
        return title;
    }
}
