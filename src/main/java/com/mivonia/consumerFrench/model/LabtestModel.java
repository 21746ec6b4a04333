package com.mivonia.consumerFrench.model;

/**
 * A lab test entry of Json/labtest.json; fileName is its page in the content's labtests folder,
 * e.g. Anemia.html, and tag its sections (several separated by "|").
 */
public class LabtestModel {

    private String fileName;
    private String tag;

    public String getFileName() {
        return fileName;
    }

    public String getTag() {
        return tag;
    }
}
