package com.mivonia.consumerFrench.model;

import java.util.List;

/**
 * A topic of a chapter; its page is <topicId>.html in the content folder.
 */
public class ChapterTopics {

    private String topicId;
    private String title;
    private List<ChapterSubTopics> subTopics;

    public String getTopicId() {
        return topicId;
    }

    public String getTitle() {
        return title;
    }

    public List<ChapterSubTopics> getSubTopics() {
        return subTopics;
    }
}
