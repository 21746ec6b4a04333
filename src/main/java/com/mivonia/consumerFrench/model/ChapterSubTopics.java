package com.mivonia.consumerFrench.model;

import java.util.List;

/**
 * A heading inside a topic page (anchor uniqueID), with its own sub-headings.
 */
public class ChapterSubTopics {

    private String title;
    private String uniqueID;
    private List<ChapterSubTopics> children;

    public String getTitle() {
        return title;
    }

    public String getUniqueID() {
        return uniqueID;
    }

    public List<ChapterSubTopics> getChildren() {
        return children;
    }
}
