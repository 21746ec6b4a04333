package com.mivonia.consumerFrench.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.mivonia.consumerFrench.ContentFixture;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The look-ups the topic tabs and the image screen make in the index, and indexing a second
 * install (a sync) in place of the first.
 */
@RunWith(RobolectricTestRunner.class)
public class DbHelperTest {

    @Test
    public void lookUpsGiveTheTopicRowAndReindexingReplacesRows() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        DbHelper helper = new DbHelper(context);
        assertEquals(0, helper.getSearchedData("tension").size());
        assertNull(helper.getSingleData("Hypotension"));

        ContentFixture.installContent(context);
        ContentFixture.installContent(context);
        assertEquals(4, helper.getSearchedData("tension").size());
        assertEquals(1, helper.getSearchedDataWithFilter("tension", "Tables").size());

        // the topic's own row, not one of its sub-topics (both carry the topic's title)
        DbData topic = helper.getSingleData("Insuffisance cardiaque");
        assertEquals("insuffisance-cardiaque", topic.getTopicId());
        assertEquals("coeur", topic.getSectionId());
        assertEquals("ch-maladies-coeur", topic.getChapterId());
        assertNull(topic.getSubtopicName());
        assertEquals("Pneumonie", helper.getSingleDataWithTopicID("pneumonie").getTopicName());
        assertNull(helper.getSingleDataWithTopicID(null));
        assertNull(helper.getSingleData("Symptômes"));

        DbData figure = helper.getSingleDataWithFigureTitle("mesure de la tension");
        assertEquals("Figures", figure.getType());
        assertEquals("Hypertension artérielle", figure.getRelatedTopicName());
        assertEquals("hypertension", figure.getRelatedTopicId());
        assertNull(helper.getSingleDataWithFigureTitle("Crise cardiaque"));
    }
}
