package com.mivonia.consumerFrench.model;

/**
 * A "Did you know?" entry of Json/Didyouknowlist.json; date starts with yyyy-MM-dd.
 */
public class DidYouKnow {

    private String id;
    private String title;
    private String text;
    private String date;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public String getDate() {
        return date;
    }
}
