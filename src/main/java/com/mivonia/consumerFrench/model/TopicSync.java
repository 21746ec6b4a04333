package com.mivonia.consumerFrench.model;

/**
 * The topicsyncdate answer: topicSyncDate is yyyy-MM-ddT...; updateFull is "true" or "false".
 */
public class TopicSync {

    private String topicSyncDate;
    private String updateFull;

    public String getTopicSyncDate() {
        return topicSyncDate;
    }

    public String getUpdateFull() {
        return updateFull;
    }
}
