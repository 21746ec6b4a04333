package com.mivonia.consumerFrench.db;

/**
 * Shell: one row of the content index, written by a later step.
 */
public class DbData {
    public String getTopicName() { return null; }
    public String getType() { return null; }
    public String getTopicId() { return null; }
    public String getSubtopicName() { return null; }
    public String getSubtopicAnchor() { return null; }
    public String getFiguresCopyright() { return null; }
    public String getFiguresDescription() { return null; }
    public String getTopicUrl() { return null; }
    public String getSectionId() { return null; }
    public String getChapterId() { return null; }
    public String getRelatedTopicName() { return null; }
    public String getRelatedTopicId() { return null; }
}
