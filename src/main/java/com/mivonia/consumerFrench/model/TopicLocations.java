package com.mivonia.consumerFrench.model;

import java.io.Serializable;

/**
 * A topic that a media item or video is related to.
 */
public class TopicLocations implements Serializable {

    private String topicName;
    private String topicId;

    public String getTopicName() {
        return topicName;
    }

    public String getTopicId() {
        return topicId;
    }
}
