package com.mivonia.consumerFrench.ui.medicaltopics;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.gson.Gson;
import com.mivonia.consumerFrench.ConsumerApplication;
import com.mivonia.consumerFrench.R;
import com.mivonia.consumerFrench.config.Configuration;
import com.mivonia.consumerFrench.db.DbData;
import com.mivonia.consumerFrench.db.DbHelper;
import com.mivonia.consumerFrench.model.ChapterResponse;
import com.mivonia.consumerFrench.model.ChapterTopics;
import com.mivonia.consumerFrench.model.Chapters;
import com.mivonia.consumerFrench.model.Favorite1Items;
import com.mivonia.consumerFrench.model.SectionResponse;
import com.mivonia.consumerFrench.model.Sections;
import com.mivonia.consumerFrench.ui.home.HomeActivity;
import com.mivonia.consumerFrench.ui.tab.TabMainFragment;
import com.mivonia.consumerFrench.ui.video.VideoTopicActivity;
import com.mivonia.consumerFrench.utils.StorageUtil;

import java.io.File;
import java.util.List;

/**
 * What the topic, symptom and injury pages share: finding a topic in the installed content, its
 * page file, the end drawer's tabs, and the favourite lists.
 */
public class TopicPages {

    /**
     * Where a topic sits in the installed content. For a chapter without topics, the chapter
     * itself is the topic.
     */
    public static class Place {
        public String topicId;
        public String title;
        public String sectionId;
        public String sectionTitle;
        public String chapterTitle;
    }

    /** A topic page's link to a video: this prefix, then the video's name (URL-encoded). */
    static final String VIDEO_LINK = "video:";

    private TopicPages() {
    }

    private static File contentFolder() {
        return new File(ConsumerApplication.getFilesDirectory(), Configuration.VERSION2);
    }

    /**
     * The page of a topic: <files dir>/<VERSION2>/<topicId>.html.
     */
    public static File pageFile(String topicId) {
        return new File(contentFolder(), topicId + ".html");
    }

    /**
     * Finds a topic by id, or by title when the id is empty, in Json/sections.json and the
     * sections' files. The index row, when there is one, names the section to read; without it
     * every section is read. Returns null when nothing matches.
     */
    public static Place find(Context context, String topicId, String topicName) {
        boolean byId = topicId != null && !topicId.isEmpty();
        DbData row = null;
        try {
            DbHelper helper = new DbHelper(context);
            row = byId ? helper.getSingleDataWithTopicID(topicId) : helper.getSingleData(topicName);
        } catch (Exception e) {
            Log.w("EXCEPTION", e);
        }
        File json = new File(contentFolder(), "Json");
        Gson gson = new Gson();
        try {
            SectionResponse sections = gson.fromJson(HomeActivity.readFile(
                    new File(json, Configuration.SECTION + "s.json").getAbsolutePath()), SectionResponse.class);
            for (Sections section : sections.getSections()) {
                File file = new File(json, section.getSectionId() + ".json");
                if (!file.exists() || (row != null && row.getSectionId() != null
                        && !row.getSectionId().equals(section.getSectionId()))) {
                    continue;
                }
                ChapterResponse chapters = gson.fromJson(HomeActivity.readFile(file.getAbsolutePath()),
                        ChapterResponse.class);
                for (Chapters chapter : chapters.getChapters()) {
                    if (byId && topicId.equals(chapter.getChapterId())) {
                        return place(chapter.getChapterId(), chapter.getTitle(), section, chapter);
                    }
                    if (chapter.getTopics() == null) {
                        continue;
                    }
                    for (ChapterTopics topic : chapter.getTopics()) {
                        if (byId ? topicId.equals(topic.getTopicId()) : topic.getTitle().equals(topicName)) {
                            return place(topic.getTopicId(), topic.getTitle(), section, chapter);
                        }
                    }
                }
            }
        } catch (Exception e) {
            Log.w("EXCEPTION", e);
        }
        return null;
    }

    /**
     * JavaScript and local files on; links open inside the web view, but for a video link,
     * video:<video name>, which plays that video in VideoTopicActivity.
     */
    public static void setUp(WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (!url.startsWith(VIDEO_LINK)) {
                    return false;
                }
                view.getContext().startActivity(new Intent(view.getContext(), VideoTopicActivity.class)
                        .putExtra("videoName", Uri.decode(url.substring(VIDEO_LINK.length()))));
                return true;
            }
        });
    }

    /**
     * Loads the topic's page, at the anchor if one is given. Returns false when the page is not
     * on the device.
     */
    public static boolean loadPage(WebView webView, String topicId, String anchor) {
        File page = pageFile(topicId);
        if (topicId == null || !page.exists()) {
            return false;
        }
        webView.loadUrl("file://" + page.getAbsolutePath()
                + (anchor != null && !anchor.isEmpty() ? "#" + anchor : ""));
        return true;
    }

    private static Place place(String topicId, String title, Sections section, Chapters chapter) {
        Place place = new Place();
        place.topicId = topicId;
        place.title = title;
        place.sectionId = section.getSectionId();
        place.sectionTitle = section.getTitle();
        place.chapterTitle = chapter.getTitle();
        return place;
    }

    /**
     * Puts the chapter and topic tabs of this topic into the end drawer. TabMainFragment is an
     * androidx fragment, so it goes through the support fragment manager.
     */
    public static void showTabs(Activity activity, String topicName, String topicId) {
        Bundle bundle = new Bundle();
        bundle.putString("topicName", topicName);
        bundle.putString("topicId", topicId);
        TabMainFragment tabs = new TabMainFragment();
        tabs.setArguments(bundle);
        ((AppCompatActivity) activity).getSupportFragmentManager().beginTransaction()
                .replace(R.id.navReaderContainer, tabs).commit();
    }

    public static void closeTabs(Activity activity) {
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.END);
    }

    /**
     * The favourite lists of a kind are four parallel lists: prefix + "TopicName_fav",
     * "TopicUrl_fav", "SectionName_fav" and "ChapterName_fav" (prefix "medical" for topics,
     * "medicalSymptom" for symptoms, "medicalEmergency" for emergencies).
     */
    public static boolean isFavorite(StorageUtil store, String prefix, String name) {
        return store.getListString(prefix + "TopicName_fav").contains(name);
    }

    /**
     * Adds the item to the favourite lists, or removes it when it is there. A removed item also
     * leaves the home screen's favourite slots and the shortcut list. Returns true when added.
     */
    public static boolean toggleFavorite(StorageUtil store, String prefix, String name, String url,
                                         String section, String chapter) {
        List<String> names = store.getListString(prefix + "TopicName_fav");
        List<String> urls = store.getListString(prefix + "TopicUrl_fav");
        List<String> sections = store.getListString(prefix + "SectionName_fav");
        List<String> chapters = store.getListString(prefix + "ChapterName_fav");
        int pos = names.indexOf(name);
        if (pos == -1) {
            names.add(name);
            urls.add(url);
            sections.add(section);
            chapters.add(chapter);
        } else {
            names.remove(pos);
            urls.remove(pos);
            sections.remove(pos);
            chapters.remove(pos);
            for (String slot : new String[]{"Favorite1", "Favorite2"}) {
                if (name.equals(((Favorite1Items) store.getObject(slot, Favorite1Items.class)).getName())) {
                    store.putObject(slot, null);
                }
            }
            List<String> shortcutNames = store.getListString("medicalTopicName_shortcuts");
            int p = shortcutNames.indexOf(name);
            if (p != -1) {
                // The first pinnedCount shortcuts are the pinned ones.
                int count = store.getInt("pinnedCount");
                if (p < count) {
                    store.setInt("pinnedCount", count - 1);
                }
                for (String key : new String[]{"medicalTopicName_shortcuts", "medicalTopicUrl_shortcuts",
                        "medicalSectionName_shortcuts", "medicalChapterName_shortcuts"}) {
                    List<String> list = store.getListString(key);
                    list.remove(p);
                    store.putListString(key, list);
                }
            }
        }
        store.putListString(prefix + "TopicName_fav", names);
        store.putListString(prefix + "TopicUrl_fav", urls);
        store.putListString(prefix + "SectionName_fav", sections);
        store.putListString(prefix + "ChapterName_fav", chapters);
        return pos == -1;
    }
}
