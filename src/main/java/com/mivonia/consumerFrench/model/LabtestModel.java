package com.mivonia.consumerFrench.model;

/**
 * A lab test entry of Json/labtest.json; fileName is its page, e.g. Anemia.html.
 */
public class LabtestModel {

    private String fileName;

    public String getFileName() {
        return fileName;
    }
}
