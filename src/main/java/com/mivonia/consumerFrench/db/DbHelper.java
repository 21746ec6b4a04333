package com.mivonia.consumerFrench.db;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Shell: the content index, written by a later step.
 */
public class DbHelper {
    public DbHelper(Context context) {
    }

    /** Fills the index from the installed content's JSON (called after content is installed). */
    public void indexContent() {
    }

    public List<DbData> getSearchedData(String query) { return new ArrayList<>(); }
    public List<DbData> getSearchedDataWithFilter(String query, String type) { return new ArrayList<>(); }
    public DbData getSingleData(String topicName) { return null; }
    public DbData getSingleDataWithTopicID(String topicId) { return null; }
    public DbData getSingleDataWithFigureTitle(String title) { return null; }
}
