package com.mivonia.consumerFrench.config;

/**
 * App-wide constants: the content folder and file names, and the values sent with every API call.
 */
public class Configuration {

    /** Folder of the synced content under ConsumerApplication.getFilesDirectory(). */
    public static final String VERSION2 = "contenu_fr";
    public static final String VERSION = "consumer";
    public static final String LOCALE = "fr";
    public static final String COUNTRY = "FR";

    /** Base names of the content's Json files. */
    public static final String SECTION = "section";
    public static final String EMERGENCIES = "emergencies";
    public static final String PRONUNCIATIONS = "pronunciations";
    public static final String VIDEOS = "videos";
    /** Page-content item id (and type) of the self-assessment tools page. */
    public static final String SELFASSESSMENTTOOLS = "selfassessment";
    /** Folder under the external files folder that holds videos while they download. */
    public static final String VIDEO_VERSION = "videos_fr";

    // These come from settings, so that a run or a test points them at the content server
    // stand-in on this machine; the defaults are the real addresses.
    public static final String BASE_URL = System.getProperty("consumer.baseUrl", "https://mobileapp.example/");
    public static final String appstoreURL = System.getProperty("consumer.appstoreUrl",
            "https://play.google.com/store/apps/details?id=com.mivonia.consumerFrench");
    /** Host of the content API that serves the news articles' pages. */
    public static final String CONTENT_API_URL = System.getProperty("consumer.contentApiUrl", "https://content-api.example/");
}
