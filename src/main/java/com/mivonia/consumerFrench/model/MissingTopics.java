package com.mivonia.consumerFrench.model;

/**
 * A topic whose page is missing from the content folder.
 */
public class MissingTopics {

    private String topicId;
    private String title;

    public String getTopicId() {
        return topicId;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
