package com.mivonia.consumerFrench.db;

/**
 * One row of the content index: a topic, sub-topic, video, image, figure, table or 3D model.
 * type is one of "Medical Topics", "Videos", "Images", "Tables", "Figures", "3D Models".
 * topicId is the topic id, the video id, or for a table its page path under the content folder.
 * topicUrl is the image or 3D model url.
 */
public class DbData {

    private String type;
    private String topicName;
    private String topicId;
    private String topicUrl;
    private String subtopicName;
    private String subtopicAnchor;
    private String sectionId;
    private String chapterId;
    private String relatedTopicName;
    private String relatedTopicId;
    private String figuresDescription;
    private String figuresCopyright;

    public DbData(String type, String topicName, String topicId, String topicUrl, String subtopicName,
                  String subtopicAnchor, String sectionId, String chapterId, String relatedTopicName,
                  String relatedTopicId, String figuresDescription, String figuresCopyright) {
        this.type = type;
        this.topicName = topicName;
        this.topicId = topicId;
        this.topicUrl = topicUrl;
        this.subtopicName = subtopicName;
        this.subtopicAnchor = subtopicAnchor;
        this.sectionId = sectionId;
        this.chapterId = chapterId;
        this.relatedTopicName = relatedTopicName;
        this.relatedTopicId = relatedTopicId;
        this.figuresDescription = figuresDescription;
        this.figuresCopyright = figuresCopyright;
    }

    public String getTopicName() { return topicName; }
    public String getType() { return type; }
    public String getTopicId() { return topicId; }
    public String getSubtopicName() { return subtopicName; }
    public String getSubtopicAnchor() { return subtopicAnchor; }
    public String getFiguresCopyright() { return figuresCopyright; }
    public String getFiguresDescription() { return figuresDescription; }
    public String getTopicUrl() { return topicUrl; }
    public String getSectionId() { return sectionId; }
    public String getChapterId() { return chapterId; }
    public String getRelatedTopicName() { return relatedTopicName; }
    public String getRelatedTopicId() { return relatedTopicId; }
}
