package com.mivonia.consumerFrench.model;

import java.util.List;

/**
 * A section's chapter file, Json/<sectionId>.json.
 */
public class ChapterResponse {

    private List<Chapters> chapters;

    public List<Chapters> getChapters() {
        return chapters;
    }
}
