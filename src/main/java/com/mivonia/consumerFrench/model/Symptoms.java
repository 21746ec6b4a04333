package com.mivonia.consumerFrench.model;

/**
 * A symptom row; its page is the topic page <topicId>.html in the content folder.
 */
public class Symptoms {

    private String text;
    private String topicId;

    public String getText() {
        return text;
    }

    public String getTopicId() {
        return topicId;
    }
}
