package com.mivonia.consumerFrench.model;

import java.util.List;

/**
 * A chapter and its topics.
 */
public class Chapters {

    private String chapterId;
    private String title;
    private List<ChapterTopics> topics;

    public String getChapterId() {
        return chapterId;
    }

    public String getTitle() {
        return title;
    }

    public List<ChapterTopics> getTopics() {
        return topics;
    }
}
