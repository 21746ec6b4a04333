package com.mivonia.consumerFrench.model;

/**
 * A 3D model entry of Json/threedmodels.json: its page (url, a path under the content folder or a
 * web address) and its sections (tag, several separated by "|").
 */
public class ThreeDModel {

    private String title;
    private String url;
    private String tag;

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getTag() {
        return tag;
    }
}
