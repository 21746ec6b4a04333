package com.mivonia.consumerFrench.model;

import java.io.Serializable;
import java.util.List;

/**
 * A video of Json/<VIDEOS>.json. tags holds section names separated by "|". online is not in
 * the JSON: VideoUtils.checkVideoExist sets it to false when the video was downloaded.
 */
public class VideoResponse implements Serializable {

    private String name;
    private String videoId;
    private String vasontDescription;
    private String citation;
    private String relatedTopicName;
    private String relatedTopicId;
    private String tags;
    private List<TopicLocations> topicLocations;
    private boolean online = true;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getVasontDescription() {
        return vasontDescription;
    }

    public void setVasontDescription(String vasontDescription) {
        this.vasontDescription = vasontDescription;
    }

    public String getCitation() {
        return citation;
    }

    public void setCitation(String citation) {
        this.citation = citation;
    }

    public String getRelatedTopicName() {
        return relatedTopicName;
    }

    public void setRelatedTopicName(String relatedTopicName) {
        this.relatedTopicName = relatedTopicName;
    }

    public String getRelatedTopicId() {
        return relatedTopicId;
    }

    public void setRelatedTopicId(String relatedTopicId) {
        this.relatedTopicId = relatedTopicId;
    }

    public String getTags() {
        return tags;
    }

    public List<TopicLocations> getTopicLocations() {
        return topicLocations;
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }
}
