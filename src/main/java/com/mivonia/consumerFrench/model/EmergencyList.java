package com.mivonia.consumerFrench.model;

/**
 * An emergency entry.
 */
public class EmergencyList {

    private String text;
    private String uri;
    private String topicId;

    public String getText() {
        return text;
    }

    public String getUri() {
        return uri;
    }

    public String getTopicId() {
        return topicId;
    }
}
