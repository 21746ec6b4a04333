/*
 * indexContent empties the table and refills it inside one transaction, walking sections.json to
 * each section's chapter file, its topics and their nested sub-topics, then the videos, images,
 * figures, tables and 3D models files. Lookups build SQL over the same COLUMNS list and pass
 * through query, which turns each cursor row into a DbData by position. Each public method ends by
 * closing the helper, so the next call opens the database again. Searches find nothing until
 * indexContent has run once after content is installed.
 */
package com.mivonia.consumerFrench.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.Html;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.mivonia.consumerFrench.ConsumerApplication;
import com.mivonia.consumerFrench.config.Configuration;
import com.mivonia.consumerFrench.model.ChapterResponse;
import com.mivonia.consumerFrench.model.ChapterSubTopics;
import com.mivonia.consumerFrench.model.ChapterTopics;
import com.mivonia.consumerFrench.model.Chapters;
import com.mivonia.consumerFrench.model.MediaResponse;
import com.mivonia.consumerFrench.model.SectionResponse;
import com.mivonia.consumerFrench.model.Sections;
import com.mivonia.consumerFrench.model.VideoResponse;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * The index of the installed content, one row per topic, sub-topic, video, image, figure, table
 * and 3D model, filled from the JSON under <files dir>/<VERSION2>/Json/. Search matches the
 * lowercased title of each row (a sub-topic's row carries its topic's title and id, and matches by
 * its own title). The database is closed after each use.
 */
public class DbHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "content_index.db";
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE = "content";

    /**
     * Stored in the type column of both topic and sub-topic rows; the search de-duplication and
     * the two single-topic lookups filter on it.
     */
    private static final String TYPE_TOPICS = "Medical Topics";

    /**
     * The order here must match both DbData's constructor and the cursor indexes 0 to 11 that
     * query reads, since values pass by position.
     */
    private static final String COLUMNS = "type, topicname, topicid, topicurl, subtopicname, subtopicanchor, "
            + "sectionid, chapterid, relatedtopicname, relatedtopicid, figuresdescription, figurescopyright";

    public DbHelper(Context context) {
        // Passes the application context, so the helper holds that rather than the calling screen.
        super(context.getApplicationContext(), DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // searchtext is kept out of COLUMNS: it only serves matching and is never read back. The
        // autoincrement _id records insertion order, which every ORDER BY _id relies on.
        db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, " + COLUMNS + ", searchtext TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Dropping leaves an empty table until the next indexContent call refills it.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE);
        onCreate(db);
    }

    /** Fills the index from the installed content's JSON (called after content is installed). */
    public void indexContent() {
        // Resolves to <files dir>/contenu_fr/Json; every content file below is read from there.
        File json = new File(new File(ConsumerApplication.getFilesDirectory(), Configuration.VERSION2), "Json");
        Gson gson = new Gson();
        SQLiteDatabase db = getWritableDatabase();
        // The delete and all inserts share this transaction: if any step throws,
        // setTransactionSuccessful is skipped and endTransaction rolls everything back, so the
        // previous rows stay.
        db.beginTransaction();
        try {
            db.delete(TABLE, null, null);

            // Configuration.SECTION plus "s.json" names sections.json. A missing file gives
            // readFile null, Gson returns null for null text, and the check below skips it.
            SectionResponse sections = gson.fromJson(readFile(new File(json, Configuration.SECTION + "s.json")), SectionResponse.class);
            if (sections != null && sections.getSections() != null) {
                for (Sections section : sections.getSections()) {
                    // Each section's chapters come from a file named by its section id, so section
                    // id "s1" reads s1.json; a missing one is skipped, not an error.
                    ChapterResponse chapters = gson.fromJson(readFile(new File(json, section.getSectionId() + ".json")), ChapterResponse.class);
                    if (chapters == null || chapters.getChapters() == null) {
                        continue;
                    }
                    for (Chapters chapter : chapters.getChapters()) {
                        if (chapter.getTopics() == null) {
                            continue;
                        }
                        for (ChapterTopics topic : chapter.getTopics()) {
                            insert(db, new DbData(TYPE_TOPICS, topic.getTitle(), topic.getTopicId(), null, null, null,
                                    section.getSectionId(), chapter.getChapterId(), null, null, null, null), topic.getTitle());
                            // Sub-topics go in right after their topic, so the topic's own row has
                            // the smaller _id.
                            insertSubTopics(db, topic, topic.getSubTopics(), section.getSectionId(), chapter.getChapterId());
                        }
                    }
                }
            }

            // The TypeToken keeps the list's element type, which Gson needs to build VideoResponse
            // objects rather than maps.
            List<VideoResponse> videos = gson.fromJson(readFile(new File(json, Configuration.VIDEOS + ".json")),
                    new TypeToken<List<VideoResponse>>() {}.getType());
            if (videos != null) {
                for (VideoResponse video : videos) {
                    insert(db, new DbData("Videos", video.getName(), video.getVideoId(), null, null, null, null, null,
                            video.getRelatedTopicName(), video.getRelatedTopicId(), null, null), video.getName());
                }
            }

            insertMedia(db, gson, new File(json, "images.json"), "Images");
            insertMedia(db, gson, new File(json, "figures.json"), "Figures");
            insertTitleUrl(db, new File(json, "tables.json"), "Tables");
            insertTitleUrl(db, new File(json, "threedmodels.json"), "3D Models");

            db.setTransactionSuccessful();
        } catch (Exception e) {
            // The failure is only logged; the caller gets no sign of it and the old index remains.
            Log.w("EXCEPTION", e);
        } finally {
            db.endTransaction();
            close();
        }
    }

    private void insertSubTopics(SQLiteDatabase db, ChapterTopics topic, List<ChapterSubTopics> subTopics,
                                 String sectionId, String chapterId) {
        if (subTopics == null) {
            return;
        }
        for (ChapterSubTopics subTopic : subTopics) {
            // Every level of sub-topic row repeats its topic's title and id, takes its own title
            // as search text and its unique id as anchor; recursion into children is depth first,
            // so a parent precedes its children in _id order.
            insert(db, new DbData(TYPE_TOPICS, topic.getTitle(), topic.getTopicId(), null, subTopic.getTitle(),
                    subTopic.getUniqueID(), sectionId, chapterId, null, null, null, null), subTopic.getTitle());
            insertSubTopics(db, topic, subTopic.getChildren(), sectionId, chapterId);
        }
    }

    /**
     * An IOException from reading propagates to indexContent, where it rolls back the whole
     * transaction.
     */
    private void insertMedia(SQLiteDatabase db, Gson gson, File file, String type) throws IOException {
        List<MediaResponse> list = gson.fromJson(readFile(file), new TypeToken<List<MediaResponse>>() {}.getType());
        if (list == null) {
            return;
        }
        for (MediaResponse media : list) {
            String relatedName = null;
            String relatedId = null;
            // Only the first topic location becomes the related topic; an empty or absent list
            // leaves both null.
            if (media.getTopicLocations() != null && !media.getTopicLocations().isEmpty()) {
                relatedName = media.getTopicLocations().get(0).getTopicName();
                relatedId = media.getTopicLocations().get(0).getTopicId();
            }
            insert(db, new DbData(type, media.getTitle(), null, media.getUrl(), null, null, null, null,
                    relatedName, relatedId, media.getDescription(), media.getCopyright()), media.getTitle());
        }
    }

    /** Tables and 3D models: a list of {"title", "url"}; a table's url is its page path under the content folder. */
    private void insertTitleUrl(SQLiteDatabase db, File file, String type) throws IOException {
        String text = readFile(file);
        if (text == null) {
            return;
        }
        // The file must hold a JSON array; an item without "title" throws, which rolls back the
        // whole index.
        JsonArray list = JsonParser.parseString(text).getAsJsonArray();
        for (JsonElement element : list) {
            JsonObject item = element.getAsJsonObject();
            String title = item.get("title").getAsString();
            String url = item.has("url") ? item.get("url").getAsString() : null;
            // The url fills both topicId and topicUrl, so a table row's id is its page path.
            insert(db, new DbData(type, title, url, url, null, null, null, null, null, null, null, null), title);
        }
    }

    private void insert(SQLiteDatabase db, DbData data, String searchText) {
        // Rows without a title cannot be searched and are not stored.
        if (searchText == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("type", data.getType());
        values.put("topicname", data.getTopicName());
        values.put("topicid", data.getTopicId());
        values.put("topicurl", data.getTopicUrl());
        values.put("subtopicname", data.getSubtopicName());
        values.put("subtopicanchor", data.getSubtopicAnchor());
        values.put("sectionid", data.getSectionId());
        values.put("chapterid", data.getChapterId());
        values.put("relatedtopicname", data.getRelatedTopicName());
        values.put("relatedtopicid", data.getRelatedTopicId());
        values.put("figuresdescription", data.getFiguresDescription());
        values.put("figurescopyright", data.getFiguresCopyright());
        // Html.fromHtml drops tags and decodes entities before lowercasing, so a title "Toux &amp;
        // <b>Rhume</b>" is stored as "toux & rhume". instr is case-sensitive, so callers must
        // lowercase the query the same way to match.
        values.put("searchtext", Html.fromHtml(searchText).toString().toLowerCase(Locale.ENGLISH));
        db.insert(TABLE, null, values);
    }

    /** Rows whose title contains the lowercased query, all types. */
    public List<DbData> getSearchedData(String query) {
        // The query is a bound argument, so characters such as % or _ are matched literally, not
        // as wildcards.
        return search("SELECT " + COLUMNS + " FROM " + TABLE + " WHERE instr(searchtext, ?) > 0 ORDER BY _id",
                new String[]{query});
    }

    /** Rows of one type whose title contains the lowercased query. */
    public List<DbData> getSearchedDataWithFilter(String query, String type) {
        // Arguments follow the placeholders' order: type first, then the query.
        return search("SELECT " + COLUMNS + " FROM " + TABLE + " WHERE type = ? AND instr(searchtext, ?) > 0 ORDER BY _id",
                new String[]{type, query});
    }

    /** A topic matched by its title and by some of its sub-topics is listed once, by its first matching row. */
    private List<DbData> search(String sql, String[] args) {
        List<DbData> list = new ArrayList<>();
        // Holds topic names already listed; rows come in _id order, so a topic's own row, inserted
        // first, wins over its sub-topics. For "toux" matching topic "Toux" and its sub-topic
        // "Toux chronique", only the topic row is kept. Rows of other types are never dropped.
        Set<String> topics = new HashSet<>();
        for (DbData data : query(sql, args)) {
            if (TYPE_TOPICS.equals(data.getType()) && !topics.add(data.getTopicName())) {
                continue;
            }
            list.add(data);
        }
        return list;
    }

    /** The topic row (not a sub-topic) with this title, or null. */
    public DbData getSingleData(String topicName) {
        // Android's rawQuery rejects null bind arguments, so a null title returns early.
        if (topicName == null) {
            return null;
        }
        // subtopicname IS NULL keeps only the topic's own row, not the sub-topic rows that share
        // its title.
        return first(query("SELECT " + COLUMNS + " FROM " + TABLE
                + " WHERE type = ? AND subtopicname IS NULL AND topicname = ? ORDER BY _id LIMIT 1", new String[]{TYPE_TOPICS, topicName}));
    }

    /** The topic row (not a sub-topic) with this topic id, or null. */
    public DbData getSingleDataWithTopicID(String topicId) {
        if (topicId == null) {
            return null;
        }
        return first(query("SELECT " + COLUMNS + " FROM " + TABLE
                + " WHERE type = ? AND subtopicname IS NULL AND topicid = ? ORDER BY _id LIMIT 1", new String[]{TYPE_TOPICS, topicId}));
    }

    /** The figure (or else image) row with this title, ignoring case, or null. */
    public DbData getSingleDataWithFigureTitle(String title) {
        if (title == null) {
            return null;
        }
        // ORDER BY type sorts "Figures" before "Images", so a figure wins when both share the
        // title. SQLite's NOCASE folds ASCII letters only, so accented capitals must match
        // exactly.
        return first(query("SELECT " + COLUMNS + " FROM " + TABLE
                + " WHERE type IN ('Figures', 'Images') AND topicname = ? COLLATE NOCASE ORDER BY type, _id LIMIT 1", new String[]{title}));
    }

    private static DbData first(List<DbData> list) {
        return list.isEmpty() ? null : list.get(0);
    }

    private List<DbData> query(String sql, String[] args) {
        List<DbData> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            // Any error ends the loop early and returns the rows read so far, possibly none,
            // instead of throwing.
            cursor = getReadableDatabase().rawQuery(sql, args);
            while (cursor.moveToNext()) {
                list.add(new DbData(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3),
                        cursor.getString(4), cursor.getString(5), cursor.getString(6), cursor.getString(7),
                        cursor.getString(8), cursor.getString(9), cursor.getString(10), cursor.getString(11)));
            }
        } catch (Exception e) {
            Log.w("EXCEPTION", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            // Closing here makes each lookup open and close the database on its own.
            close();
        }
        return list;
    }

    /** The file's text, or null when it doesn't exist. */
    private static String readFile(File file) throws IOException {
        // Returning null rather than throwing lets each content file be optional.
        if (!file.exists()) {
            return null;
        }
        StringBuilder builder = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // Every line gets a "\n" ending, including the last; JSON parsing ignores it.
                builder.append(line).append("\n");
            }
        }
        return builder.toString();
    }
}
