package com.mivonia.consumerFrench.model;

import java.io.Serializable;
import java.util.List;

/**
 * A media item (image, pronunciation, quiz...), from the server or the content's Json files.
 * tag may hold several sections separated by "|".
 */
public class MediaResponse implements Serializable {

    private String title;
    private String url;
    private String tag;
    private String description;
    private String copyright;
    private List<TopicLocations> topicLocations;

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getTag() {
        return tag;
    }

    public String getDescription() {
        return description;
    }

    public String getCopyright() {
        return copyright;
    }

    public List<TopicLocations> getTopicLocations() {
        return topicLocations;
    }
}
