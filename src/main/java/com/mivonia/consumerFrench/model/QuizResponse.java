package com.mivonia.consumerFrench.model;

/**
 * The topic a quiz link leads to.
 */
public class QuizResponse {

    private String topicId;

    public String getTopicId() {
        return topicId;
    }
}
