package com.mivonia.consumerFrench.ui.resources;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.print.PrintHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.google.common.reflect.TypeToken;
import com.google.gson.Gson;
import com.mivonia.consumerFrench.ConsumerApplication;
import com.mivonia.consumerFrench.R;
import com.mivonia.consumerFrench.analytics.AnalyticsUtils;
import com.mivonia.consumerFrench.config.Configuration;
import com.mivonia.consumerFrench.db.DbData;
import com.mivonia.consumerFrench.db.DbHelper;
import com.mivonia.consumerFrench.model.Favorite1Items;
import com.mivonia.consumerFrench.model.MediaResponse;
import com.mivonia.consumerFrench.model.TopicLocations;
import com.mivonia.consumerFrench.services.ConnectionDetector;
import com.mivonia.consumerFrench.ui.about.AboutHomeFragment;
import com.mivonia.consumerFrench.ui.home.HomeActivity;
import com.mivonia.consumerFrench.ui.medicaltopics.TopicsFragment;
import com.mivonia.consumerFrench.ui.resources.adapter.RecyclerLocationAdapter;
import com.mivonia.consumerFrench.utils.FileUtils;
import com.mivonia.consumerFrench.utils.StorageUtil;
import com.mivonia.consumerFrench.utils.TouchImageView;
import com.squareup.picasso.Callback;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * A platform Fragment that is also the click listener for all of its buttons; onClick tells them
 * apart by comparing view identity.
 */
public class ResourceImageDetail extends Fragment implements View.OnClickListener {

    /**
     * mRelatedTopicName and mRelatedTopicID stay null until getImagesList takes its database
     * fallback and copies them from the DbData row.
     */
    private String mRelatedTopicName;
    private String mRelatedTopicID;
    private ImageView mResourceImgNext, mResourceImgAbout, mResourceImgPrevious, mResourceImgFavorite, mResourceImgShare, mResourceImgPrint;
    private LinearLayout mResourceImgLocation;
    private TouchImageView mResourceImgIvImage;
    private Context mResourceImgShareContext;
    private StorageUtil mResourceImgStore;
    /**
     * mResourceImgparentTitle holds the toolbar text captured in onAttach, before this fragment
     * replaces it. mResourceImgUrl stays "" when the offline branch is taken or when the arguments
     * carry neither a MediaResponse nor a String.
     */
    private String mResourceImgparentTitle = "", mResourceImgUrl = "", mResourceImgTitle = "";
    /**
     * Holds "", "AboutHomeFragment" or "RelatedTopic" and decides what the Next button reopens in
     * loadivBmNext.
     */
    private String mResourceImgNextFragment = "";
    private String mResourceImgparentType = "";
    /**
     * The three resource-favorite lists are parallel: index i in each describes the same favorite,
     * so every add and remove must touch all three together.
     */
    private List<String> mResourceImgCategoryList;
    private List<String> mResourceImgTopicList;
    private List<String> mResourceImgUrlList;
    /**
     * The shortcut lists are parallel in the same way. Their first "pinnedCount" entries count as
     * pinned, which is why removal may adjust that stored count.
     */
    private List<String> mResourceImg_TopicList, mResourceImg_UrlList, mResourceImg_SectionList, mResourceImg_ChapterList;
    private DbHelper mResourceImgDbHelper;
    private TextView mResourceImgIvImagetextView;
    private ScrollView mResourceImgscrollView;
    TextView mResourceImgivDescription, imageDetCitationText;
    /**
     * Set once in onCreateView and never refreshed, so a later change in connectivity is not seen
     * by this fragment.
     */
    Boolean isInternetPresent;
    ProgressBar progress;
    Button button1, button2;
    RecyclerView locationRecyclerView;
    List<TopicLocations> multiLocation;
    ArrayList<String> locationNames;
    ArrayList<String> locationTopicIds;

    /**
     * Search term from the arguments. "figures" makes getImagesList read figures.json; "images" or
     * null falls to images.json unless the type is "Figures".
     */
    String SearchTerm;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.resource_image_detail, container, false);


        // Both values may be absent; null sends the image to the non-search branches below and,
        // unless the type is "Figures", makes getImagesList read images.json.
        String mSearchActivity = (String) getArguments().getSerializable("SearchActivity");
        SearchTerm = (String) getArguments().getSerializable("Search");

        locationRecyclerView = rootView.findViewById(R.id.location_listview);

        mResourceImgIvImage = rootView.findViewById(R.id.ivRidImage);
        // The toolbar title view comes from the activity, not from rootView. It therefore outlives
        // this fragment, which is why onDetach can still write the previous screen's title back
        // into it.
        mResourceImgIvImagetextView = getActivity().findViewById(R.id.toolbartext);
        mResourceImgShare = rootView.findViewById(R.id.mIvBmbShare);
        mResourceImgFavorite = rootView.findViewById(R.id.mIvBmbFavorite);
        progress = rootView.findViewById(R.id.progress);

        ConnectionDetector cd = new ConnectionDetector(getActivity().getApplicationContext());
        isInternetPresent = cd.isConnectingToInternet();

        mResourceImgNext = rootView.findViewById(R.id.mIvBmbNext);
        mResourceImgPrevious = rootView.findViewById(R.id.mIvBmbPrevious);
        mResourceImgivDescription = rootView.findViewById(R.id.ivDescription);
        mResourceImgAbout = rootView.findViewById(R.id.mIvLcAbout);
        mResourceImgscrollView = rootView.findViewById(R.id.fullscreen_scrollview);
        mResourceImgLocation = rootView.findViewById(R.id.mLLLocation);
        TextView title = rootView.findViewById(R.id.mTvTitle);
        imageDetCitationText = rootView.findViewById(R.id.mLCitationText);
        LinearLayout errorPage = rootView.findViewById(R.id.mErrorPage);
        TextView errtextview2 = rootView.findViewById(R.id.errtextview2);
        button1 = rootView.findViewById(R.id.button1);
        button2 = rootView.findViewById(R.id.button2);
        mResourceImgPrint = rootView.findViewById(R.id.mIvLcPrint);

        mResourceImgAbout.setOnClickListener(this);
        button1.setOnClickListener(this);
        button2.setOnClickListener(this);

        // Becomes false only when an offline error page is shown; at the end of onCreateView it
        // decides whether the analytics view event is posted.
        Boolean mInternet = true;

        // These three objects are used by nearly every later step; a failure here is only logged.
        try {
            ConsumerApplication application = (ConsumerApplication) getActivity().getApplication();

            mResourceImgDbHelper = new DbHelper(getActivity().getApplicationContext());
            mResourceImgStore = StorageUtil.getInstance(getActivity().getApplicationContext());
            mResourceImgShareContext = getActivity().getApplicationContext();
        } catch (Exception e) {
            Log.w("EXCEPTION", e);
        }


        // Working copies of the favorites lists; loadivBmFavorite mutates them and writes them
        // back under the same keys.
        mResourceImgCategoryList = mResourceImgStore.getListString("resourceCategoryName_fav");
        mResourceImgTopicList = mResourceImgStore.getListString("resourceTopicName_fav");
        mResourceImgUrlList = mResourceImgStore.getListString("resourceTopicUrl_fav");

        // Root for downloaded content: images are resolved against it below, and getImagesList
        // reads its "Json" subfolder.
        final File rootFilePath = new File(ConsumerApplication.getFilesDirectory(), Configuration.VERSION2);

        Object mediaObj = getArguments().getSerializable("mediaResponse");
        // Search launch: title, type and url arrive as separate serializable arguments instead of
        // a MediaResponse.
        if (mSearchActivity != null && mSearchActivity.equalsIgnoreCase("figures/images")) {
            mResourceImgTitle = (String) getArguments().getSerializable("title");
            mResourceImgparentType = (String) getArguments().getSerializable("type");
            // "ImagesOnDevice" or "ImagesFigureOnly" means the local copy is used whatever the
            // connectivity, so the progress spinner is hidden at once.
            if (mResourceImgStore.getString("ImageDefault").equalsIgnoreCase("ImagesOnDevice") || mResourceImgStore.getString("ImageDefault").equalsIgnoreCase("ImagesFigureOnly")) {
                progress.setVisibility(View.GONE);
                mResourceImgUrl = (String) getArguments().getSerializable("url");
                mResourceImgUrl = "file://" + rootFilePath.getAbsolutePath() + "/" + mResourceImgUrl.substring(mResourceImgUrl.indexOf("~"));
                mInternet = true;
                getImagesList();
            } else {
                // Online, the remote URL is used unchanged. Offline, the content is hidden and the
                // error page offers Wi-Fi settings (button1) and back (button2), while
                // mResourceImgUrl stays "".
                if (isInternetPresent) {
                    mInternet = true;
                    mResourceImgscrollView.setVisibility(View.VISIBLE);
                    mResourceImgUrl = (String) getArguments().getSerializable("url");
                } else {
                    mResourceImgscrollView.setVisibility(View.GONE);
                    errorPage.setVisibility(View.VISIBLE);
                    errorPage.bringToFront();
                    errtextview2.setText(R.string.not_connected);
                    mInternet = false;
                }
                // Called even when offline, because the description and locations come from local
                // JSON rather than the network.
                getImagesList();
            }
        } else {
            // MediaResponse launch: the title comes from the object and mResourceImgparentType
            // stays "". getImagesList therefore reads images.json here unless SearchTerm is
            // "figures".
            if (mediaObj instanceof MediaResponse) {
                MediaResponse mediaResponse = (MediaResponse) mediaObj;

                mResourceImgTitle = mediaResponse.getTitle();
                if (mResourceImgStore.getString("ImageDefault").equalsIgnoreCase("ImagesOnDevice") || mResourceImgStore.getString("ImageDefault").equalsIgnoreCase("ImagesFigureOnly")) {
                    progress.setVisibility(View.GONE);
                    mResourceImgUrl = mediaResponse.getUrl();

                    mResourceImgUrl = "file://" + rootFilePath.getAbsolutePath() + "/" + mResourceImgUrl.substring(mResourceImgUrl.indexOf("~"));
                    mInternet = true;
                } else {
                    if (!isInternetPresent) {
                        mResourceImgscrollView.setVisibility(View.GONE);
                        errorPage.setVisibility(View.VISIBLE);
                        errorPage.bringToFront();
                        errtextview2.setText(R.string.not_connected);
                        mInternet = false;
                    } else {
                        mInternet = true;
                        mResourceImgscrollView.setVisibility(View.VISIBLE);
                        mResourceImgUrl = mediaResponse.getUrl();
                    }
                }

                // Runs in every sub-branch here, so the description loads whether the image is
                // local, remote or unavailable.
                getImagesList();
            }

            // A separate if rather than else-if; a value can match at most one of the two
            // instanceof checks. If "mediaResponse" is neither type, the title and URL both stay
            // "".
            if (mediaObj instanceof String) {
                mResourceImgUrl = (String) mediaObj;
                mResourceImgTitle = getArguments().getString("figure_name");
                // Unlike the MediaResponse path, this path passes a type, so "Figures" here
                // selects figures.json.
                mResourceImgparentType = getArguments().getString("type");

                if (mResourceImgStore.getString("ImageDefault").equalsIgnoreCase("ImagesOnDevice") || mResourceImgStore.getString("ImageDefault").equalsIgnoreCase("ImagesFigureOnly")) {
                    progress.setVisibility(View.GONE);
                    mResourceImgUrl = (String) mediaObj;
                    mResourceImgUrl = "file://" + rootFilePath.getAbsolutePath() + "/" + mResourceImgUrl.substring(mResourceImgUrl.indexOf("~"));
                    mInternet = true;
                } else {
                    if (isInternetPresent) {
                        mInternet = true;
                        mResourceImgscrollView.setVisibility(View.VISIBLE);
                        mResourceImgUrl = (String) mediaObj;
                    } else {
                        mResourceImgscrollView.setVisibility(View.GONE);
                        errorPage.setVisibility(View.VISIBLE);
                        errorPage.bringToFront();
                        errtextview2.setText(R.string.not_connected);
                        mInternet = false;
                    }
                }
                getImagesList();
            }

        }


        // Favorite state is decided by title alone; a different image with the same title shows as
        // favorited.
        if (!mResourceImgTopicList.contains(mResourceImgTitle)) {
            mResourceImgFavorite.setImageResource(R.drawable.bm_favorite_inactive);
        } else {
            mResourceImgFavorite.setImageResource(R.drawable.favoriteactive);
        }
        // Titles go through Html.fromHtml so any markup in them is rendered rather than shown as
        // tags.
        mResourceImgIvImagetextView.setText(Html.fromHtml(mResourceImgTitle));
        title.setText(Html.fromHtml(mResourceImgTitle));
        // Runs for every branch, including the offline one where the URL is still "".
        loadImage(mResourceImgUrl);


        // Skipped only when an offline error page was shown.
        if (mInternet) {
            AnalyticsUtils.getInstance().postEvents(getActivity(), "Resources_View", AnalyticsUtils.getInstance().getTitle(mResourceImgTitle), "Image", "");
        }

        mResourceImgPrint.setOnClickListener(this);

        mResourceImgNext.setOnClickListener(this);

        mResourceImgPrevious.setOnClickListener(this);

        try {
            // Hides the reader navigation view for as long as this screen is showing. A failure is
            // logged, not rethrown, so view creation still finishes.
            NavigationView mNavigationViewReader = (NavigationView) getActivity().findViewById(R.id.navViewReader);
            mNavigationViewReader.setEnabled(true);
            mNavigationViewReader.setVisibility(View.GONE);

        } catch (Exception e) {
            Log.w("EXCEPTION", e);
        }
        // Loaded here so that removing a favorite can also drop the same title from the
        // medical-topic shortcuts.
        mResourceImg_TopicList = mResourceImgStore.getListString("medicalTopicName_shortcuts");
        mResourceImg_UrlList = mResourceImgStore.getListString("medicalTopicUrl_shortcuts");
        mResourceImg_SectionList = mResourceImgStore.getListString("medicalSectionName_shortcuts");
        mResourceImg_ChapterList = mResourceImgStore.getListString("medicalChapterName_shortcuts");

        mResourceImgFavorite.setOnClickListener(this);
        mResourceImgShare.setOnClickListener(this);


        return rootView;
    }

    /**
     * Renders the scroll view's content into a bitmap and prints it scaled to fit the page, using
     * the title as the job name. Any failure is logged.
     */
    private void doPhotoPrint() {
        try {
            PrintHelper photoPrinter = new PrintHelper(getActivity());
            photoPrinter.setScaleMode(PrintHelper.SCALE_MODE_FIT);
            photoPrinter.printBitmap(mResourceImgTitle, (captureScreenshot(mResourceImgscrollView)));
        } catch (Exception e) {
            Log.w("EXCEPTION", e);
        }
    }


    /**
     * Draws the view into a new ARGB_8888 bitmap of the given size. The background drawable is
     * drawn first, or white if there is none, so transparent areas do not print black. Memory is 4
     * bytes per pixel: content measuring 1080×5000 needs about 21.6 MB.
     */
    public Bitmap getBitmapFromView(View view, int totalHeight, int totalWidth) {
        Bitmap returnedBitmap = Bitmap.createBitmap(totalWidth, totalHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(returnedBitmap);
        Drawable bgDrawable = view.getBackground();
        if (bgDrawable != null) {
            bgDrawable.draw(canvas);
        } else {
            canvas.drawColor(Color.WHITE);
        }
        view.draw(canvas);
        return returnedBitmap;
    }

    /**
     * Always draws mResourceImgscrollView. The passed view only has its drawing cache turned off.
     * The size comes from the scroll view's first child, so the whole scrollable content is
     * captured, not just the visible part. The locations list is hidden while drawing so it stays
     * out of the output, then shown again.
     */
    public Bitmap captureScreenshot(View view) {
        mResourceImgLocation.setVisibility(View.GONE);
        Bitmap bitmap = getBitmapFromView(mResourceImgscrollView, mResourceImgscrollView.getChildAt(0).getHeight(), mResourceImgscrollView.getChildAt(0).getWidth());
        view.setDrawingCacheEnabled(false);
        ByteArrayOutputStream bs = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 60, bs);
        mResourceImgLocation.setVisibility(View.VISIBLE);
        return bitmap;
    }


    /**
     * Loads the image into the zoomable view with Picasso, bypassing both the memory and the
     * network cache, and shows the background drawable while loading and on failure.
     */
    private void loadImage(final String mUrl) {


        try {

            String url = mUrl.replaceAll(" ", "%20").replaceAll("https", "http");

            Picasso.with(mResourceImgShareContext).load(url).memoryPolicy(MemoryPolicy.NO_CACHE).networkPolicy(NetworkPolicy.NO_CACHE).placeholder(R.drawable.background).error(R.drawable.background).into(mResourceImgIvImage, new Callback() {
                @Override
                public void onSuccess() {
                    progress.setVisibility(View.GONE);
                }

                @Override
                public void onError() {
                    // The spinner is hidden whether loading succeeds or fails.
                    progress.setVisibility(View.GONE);
                    // The retry uses the original, unmodified URL. If it fails too, the "connect"
                    // drawable is shown at 80×80.
                    Picasso.with(mResourceImgShareContext).load(mUrl).memoryPolicy(MemoryPolicy.NO_CACHE).networkPolicy(NetworkPolicy.NO_CACHE).placeholder(R.drawable.background).error(R.drawable.connect).resize(80, 80).into(mResourceImgIvImage);
                }
            });

        } catch (Exception e) {
            Log.w("Exception", e);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mResourceImgIvImagetextView = (TextView) activity.findViewById(R.id.toolbartext);
            mResourceImgparentTitle = mResourceImgIvImagetextView.getText().toString();
        } catch (Exception e) {
            Log.w("EXCEPTION", e);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        try {
            // Consumes the flag by clearing it, so it affects only this one detach.
            if (mResourceImgStore.getBoolean("AboutClicked")) {
                mResourceImgStore.setBoolean("AboutClicked", false);
                if (mResourceImgTitle != null) {
                    mResourceImgIvImagetextView.setText(mResourceImgTitle);
                } else if (mResourceImgparentTitle != null) {
                    mResourceImgIvImagetextView.setText(mResourceImgparentTitle);
                }
            } else if (!mResourceImgparentTitle.equalsIgnoreCase("") && !mResourceImgparentTitle.equalsIgnoreCase(getString(R.string.about_merck_manuals))) {

                if (mResourceImgStore.getString("Home").equalsIgnoreCase("Videos")) {
                    mResourceImgIvImagetextView.setText(R.string.videos);
                } else if (mResourceImgStore.getString("Home").equalsIgnoreCase("Resources")) {
                    mResourceImgIvImagetextView.setText(R.string.resources);
                } else if (mResourceImgStore.getString("Home").equalsIgnoreCase("News")) {
                    mResourceImgIvImagetextView.setText(R.string.news_commentary);
                } else if (mResourceImgStore.getString("Home").equalsIgnoreCase("Favorites")) {
                    mResourceImgIvImagetextView.setText(R.string.favourites);
                } else if (mResourceImgStore.getString("Home").equalsIgnoreCase("Calculator")) {
                    mResourceImgIvImagetextView.setText(R.string.calculators);
                } else if (mResourceImgStore.getString("Home").equalsIgnoreCase("MedicalTopics")) {
                    mResourceImgIvImagetextView.setText(R.string.medical_topics);
                } else if (mResourceImgStore.getString("Home").equalsIgnoreCase("About")) {
                    mResourceImgIvImagetextView.setText(R.string.about_the_merck_manuals);
                } else if (mResourceImgStore.getString("Home").equalsIgnoreCase("FAQ")) {
                    mResourceImgIvImagetextView.setText(R.string.faq);
                } else if (mResourceImgStore.getString("Home").equalsIgnoreCase("SyncNow")) {
                    mResourceImgIvImagetextView.setText(R.string.sync_now);
                } else if (mResourceImgStore.getString("Home").equalsIgnoreCase("Symptoms")) {
                    mResourceImgIvImagetextView.setText(R.string.symptoms);
                } else if (mResourceImgStore.getString("Home").equalsIgnoreCase("Emergency")) {
                    mResourceImgIvImagetextView.setText(R.string.emergencies);
                } else if (mResourceImgStore.getString("ResourceClicked").equalsIgnoreCase("ResImage")) {
                    mResourceImgIvImagetextView.setText(getString(R.string.images));
                    // Reset so that a later detach does not pick up the Images title again.
                    mResourceImgStore.setString("ResourceClicked", "Resource");
                } else {
                    mResourceImgIvImagetextView.setText(mResourceImgparentTitle);
                }
            } else if (getArguments().getString("Clicked") != null && getArguments().getString("Clicked").equalsIgnoreCase("ImagesClicked")) {
                mResourceImgIvImagetextView.setText(getString(R.string.images));
            } else if (mResourceImgStore.getString("Home").equalsIgnoreCase("Videos")) {
                mResourceImgIvImagetextView.setText(R.string.videos);
            } else if (mResourceImgStore.getString("Home").equalsIgnoreCase("Resources")) {
                mResourceImgIvImagetextView.setText(R.string.resources);
            } else if (mResourceImgStore.getString("Home").equalsIgnoreCase("News")) {
                mResourceImgIvImagetextView.setText(R.string.news_commentary);
            } else if (mResourceImgStore.getString("Home").equalsIgnoreCase("Favorites")) {
                mResourceImgIvImagetextView.setText(R.string.favourites);
            } else if (mResourceImgStore.getString("Home").equalsIgnoreCase("Calculator")) {
                mResourceImgIvImagetextView.setText(R.string.calculators);
            } else if (mResourceImgStore.getString("Home").equalsIgnoreCase("MedicalTopics")) {
                mResourceImgIvImagetextView.setText(R.string.medical_topics);
            } else if (mResourceImgStore.getString("Home").equalsIgnoreCase("About")) {
                mResourceImgIvImagetextView.setText(R.string.about_the_merck_manuals);
            } else if (mResourceImgStore.getString("Home").equalsIgnoreCase("FAQ")) {
                mResourceImgIvImagetextView.setText(R.string.faq);
            } else if (mResourceImgStore.getString("Home").equalsIgnoreCase("SyncNow")) {
                mResourceImgIvImagetextView.setText(R.string.sync_now);
            } else if (mResourceImgStore.getString("Home").equalsIgnoreCase("Symptoms")) {
                mResourceImgIvImagetextView.setText(R.string.symptoms);
            } else if (mResourceImgStore.getString("Home").equalsIgnoreCase("Emergency")) {
                mResourceImgIvImagetextView.setText(R.string.emergencies);
            } else if (mResourceImgStore.getString("HomeFav").equalsIgnoreCase("ImageFavorite")) {
                mResourceImgIvImagetextView.setText(R.string.resources_fav);
            } else if (mResourceImgStore.getString("HomeRecycleFav").equalsIgnoreCase("Favorites")) {
                mResourceImgIvImagetextView.setText(R.string.favourites);
            } else {
                mResourceImgIvImagetextView.setText(getString(R.string.images));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            mResourceImgIvImagetextView.setText(Html.fromHtml(mResourceImgTitle));
        } catch (Exception e) {
            Log.w("EXCEPTION", e);
        }
    }

    @Override
    public void onClick(View v) {
        if (mResourceImgAbout == v) {
            loadmIvLcAbout();
        } else if (mResourceImgPrint == v) {
            doPhotoPrint();
        } else if (mResourceImgNext == v) {
            loadivBmNext();
        } else if (mResourceImgPrevious == v) {
            getActivity().onBackPressed();
        } else if (mResourceImgFavorite == v) {
            loadivBmFavorite();
        } else if (mResourceImgShare == v) {
            // no action for share
        } else if (button1 == v) {
            FileUtils.openWifiSettings(getActivity());
        } else if (button2 == v) {
            getActivity().onBackPressed();
        }
    }


    /**
     * Toggles the current image in and out of favorites. The current lists are first written back
     * unchanged. Adding then appends the title, URL and category together, so index alignment
     * holds. Removing clears any of the three favorite slots that holds this title, removes the
     * entry from all three lists, and also removes the title from the shortcuts.
     */
    private void loadivBmFavorite() {

        // The removal branch calls getName() on each of these three, so all must be non-null when
        // the title is already a favorite.
        Favorite1Items mFavorite1 = (Favorite1Items) mResourceImgStore.getObject("Favorite1", Favorite1Items.class);
        Favorite1Items mFavorite2 = (Favorite1Items) mResourceImgStore.getObject("Favorite2", Favorite1Items.class);
        Favorite1Items mFavorite3 = (Favorite1Items) mResourceImgStore.getObject("Favorite3", Favorite1Items.class);

        mResourceImgStore.putListString("resourceCategoryName_fav", mResourceImgCategoryList);
        mResourceImgStore.putListString("resourceTopicName_fav", mResourceImgTopicList);
        mResourceImgStore.putListString("resourceTopicUrl_fav", mResourceImgUrlList);
        if (!mResourceImgTopicList.contains(mResourceImgTitle)) {
            // Saving the name of the topic and the corresponding url to favorite topics
            mResourceImgTopicList.add(mResourceImgTitle);
            mResourceImgUrlList.add(mResourceImgUrl);

            // The category is chosen as follows: "Images" or "Figures" become their localized
            // strings, any other non-empty type is stored as it is, else the parent title, else
            // "".
            if (mResourceImgparentType != null && !mResourceImgparentType.equals("")) {

                if ("Images".equals(mResourceImgparentType)) {
                    mResourceImgparentType = mResourceImgShareContext.getString(R.string.images);
                } else if ("Figures".equals(mResourceImgparentType)) {
                    mResourceImgparentType = mResourceImgShareContext.getString(R.string.figures);
                }
                mResourceImgCategoryList.add(mResourceImgparentType);
            } else if (mResourceImgparentTitle != null) {
                mResourceImgCategoryList.add(mResourceImgparentTitle);
            } else {
                mResourceImgCategoryList.add("");
            }

            mResourceImgStore.putListString("resourceCategoryName_fav", mResourceImgCategoryList);
            mResourceImgStore.putListString("resourceTopicName_fav", mResourceImgTopicList);
            mResourceImgStore.putListString("resourceTopicUrl_fav", mResourceImgUrlList);
            mResourceImgFavorite.setImageResource(R.drawable.favoriteactive);
        } else {
            if (mResourceImgTopicList.contains(mResourceImgTitle)) {
                // indexOf finds only the first match, so if a title was added twice, one click
                // removes one copy.
                int favindex = mResourceImgTopicList.indexOf(mResourceImgTitle);
                if (favindex != -1) {


                    if (mFavorite1.getName() != null) {
                        if (mFavorite1.getName().equals(mResourceImgTopicList.get(favindex))) {
                            mResourceImgStore.putObject("Favorite1", null);
                        }
                    }

                    if (mFavorite2.getName() != null) {
                        if (mFavorite2.getName().equals(mResourceImgTopicList.get(favindex))) {
                            mResourceImgStore.putObject("Favorite2", null);
                        }
                    }

                    if (mFavorite3.getName() != null) {
                        if (mFavorite3.getName().equals(mResourceImgTopicList.get(favindex))) {
                            mResourceImgStore.putObject("Favorite3", null);
                        }
                    }
                    // favindex is an int, so List.remove(int) removes by position; the same index
                    // is used in all three lists to keep them aligned.
                    mResourceImgCategoryList.remove(favindex);
                    mResourceImgTopicList.remove(favindex);
                    mResourceImgUrlList.remove(favindex);
                    mResourceImgStore.putListString("resourceCategoryName_fav", mResourceImgCategoryList);
                    mResourceImgStore.putListString("resourceTopicName_fav", mResourceImgTopicList);
                    mResourceImgStore.putListString("resourceTopicUrl_fav", mResourceImgUrlList);

                    if (mResourceImg_TopicList != null && mResourceImg_TopicList.size() != 0) {
                        // Shortcuts are matched by the same title string, independently of the
                        // favorites index.
                        int listposition = mResourceImg_TopicList.indexOf(mResourceImgTitle);

                        if (listposition != -1) {

                            int pinnedCount = mResourceImgStore.getInt("pinnedCount");
                            // Removing a pinned entry shrinks the pinned area. For example, with
                            // shortcuts [A,B,C] and pinnedCount 2, removing B at position 1 gives
                            // 1<2, so pinnedCount becomes 1 and the list becomes [A,C].
                            if (listposition < pinnedCount) {
                                mResourceImgStore.setInt("pinnedCount", --pinnedCount);
                            }
                            // Removes the same position from all four lists, so they must all be
                            // the same length.
                            mResourceImg_TopicList.remove(listposition);
                            mResourceImg_UrlList.remove(listposition);
                            mResourceImg_SectionList.remove(listposition);
                            mResourceImg_ChapterList.remove(listposition);

                            // storing the updated lists
                            mResourceImgStore.putListString("medicalTopicUrl_shortcuts", mResourceImg_UrlList);
                            mResourceImgStore.putListString("medicalTopicName_shortcuts", mResourceImg_TopicList);
                            mResourceImgStore.putListString("medicalSectionName_shortcuts", mResourceImg_SectionList);
                            mResourceImgStore.putListString("medicalChapterName_shortcuts", mResourceImg_ChapterList);
                        }
                    }
                }
            }


            mResourceImgFavorite.setImageResource(R.drawable.bm_favorite_inactive);
        }

    }


    /**
     * Reopens whichever screen was last opened from here. Both are added on top of
     * container_fragment and pushed on the back stack, so back returns to this image. When
     * mResourceImgNextFragment is "", nothing happens.
     */
    private void loadivBmNext() {

        if ("AboutHomeFragment".equals(mResourceImgNextFragment)) {
            Bundle bundle = new Bundle();
            bundle.putString("nextFragment", mResourceImgNextFragment);
            AboutHomeFragment aboutHomeFragment = new AboutHomeFragment();
            aboutHomeFragment.setArguments(bundle);
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            ft.add(R.id.container_fragment, aboutHomeFragment, "AboutHomeFragment").addToBackStack("resourceImageDetail").commit();
        } else if ("RelatedTopic".equals(mResourceImgNextFragment)
                && (!mRelatedTopicID.isEmpty() || !mRelatedTopicName.isEmpty() || !mRelatedTopicID.equals("") || !mRelatedTopicName.equals(""))) {
            TopicsFragment topicFragment = new TopicsFragment();
            Bundle bundle = new Bundle();
            bundle.putString("topicName", mRelatedTopicName);
            bundle.putString("topicId", mRelatedTopicID);
            topicFragment.setArguments(bundle);
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            ft.add(R.id.container_fragment, topicFragment, "resourceImageDetail").addToBackStack("RelatedTopic").commit();
        }
    }

    /**
     * Opens the related topic's TopicsFragment, records "RelatedTopic" so Next can reopen it, and
     * reveals the Next button. The same non-null and non-empty requirements as in loadivBmNext
     * apply.
     */
    private void loadmTvRelatedTopic() {
        if (mRelatedTopicID != null
                && (!mRelatedTopicID.isEmpty() || !mRelatedTopicName.isEmpty() || !mRelatedTopicID.equals("") || !mRelatedTopicName.equals(""))) {
            mResourceImgNextFragment = "RelatedTopic";
            TopicsFragment topicsFragment = new TopicsFragment();
            Bundle bundle = new Bundle();
            bundle.putString("topicName", mRelatedTopicName);
            bundle.putString("topicId", mRelatedTopicID);
            topicsFragment.setArguments(bundle);
            FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
            fragmentTransaction.add(R.id.container_fragment, topicsFragment, "resourceImageDetail").addToBackStack("RelatedTopic").commit();
            mResourceImgNext.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Order matters here: the bundle captures the previous mResourceImgNextFragment before it is
     * overwritten. AboutHomeFragment therefore receives where Next pointed before, while Next
     * itself now reopens About.
     */
    private void loadmIvLcAbout() {
        Bundle bundle = new Bundle();
        bundle.putString("nextFragment", mResourceImgNextFragment);
        mResourceImgNextFragment = "AboutHomeFragment";
        AboutHomeFragment aboutHomeFragment = new AboutHomeFragment();
        aboutHomeFragment.setArguments(bundle);
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.add(R.id.container_fragment, aboutHomeFragment, "AboutHomeFragment").addToBackStack("homeFragment1").commit();
        mResourceImgNext.setVisibility(View.VISIBLE);

    }

    /**
     * Splits each TopicLocations entry into parallel name and id lists for the adapter. A null
     * argument yields two empty lists, and an empty adapter is still attached.
     */
    private void setListView(List<TopicLocations> Location) {
        locationNames = new ArrayList<>();
        locationTopicIds = new ArrayList<>();
        multiLocation = Location;
        if (multiLocation != null) {
            for (int i = 0; i < multiLocation.size(); i++) {
                locationNames.add(multiLocation.get(i).getTopicName());
                locationTopicIds.add(multiLocation.get(i).getTopicId());
            }
        }

        callRecyclerAdapter(locationNames, locationTopicIds);


    }

    /**
     * Builds a new adapter and layout manager on each call, replacing whatever the location list
     * showed before.
     */
    private void callRecyclerAdapter(ArrayList<String> locationNames, ArrayList<String> locationTopicIds) {
        RecyclerLocationAdapter recyclerLocationAdapter = new RecyclerLocationAdapter(getActivity(), locationNames, locationTopicIds);
        locationRecyclerView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());

        locationRecyclerView.setLayoutManager(linearLayoutManager);
        locationRecyclerView.setAdapter(recyclerLocationAdapter);
    }

    /**
     * Fills in description, citation and topic locations from the local JSON: figures.json for a
     * figure (type "Figures", or the search term "figures"), images.json otherwise.
     */
    private void getImagesList() {
        // Every JSON entry whose title matches case-insensitively is applied, so the last match
        // wins. If nothing matches, the description, citation and locations stay empty. Any
        // exception, such as a missing file, is printed and swallowed.
        try {
            final File rootFilePath = new File(ConsumerApplication.getFilesDirectory(), Configuration.VERSION2);

            File jsonFilePath = new File(rootFilePath.getAbsolutePath(), "Json");
            File jsonFile;

            // The "images" search term and the default case both select images.json; only the
            // figure checks lead to a different file.
            if ("Figures".equalsIgnoreCase(mResourceImgparentType) || (SearchTerm != null && SearchTerm.equalsIgnoreCase("figures"))) {
                jsonFile = new File(jsonFilePath.getAbsolutePath(), "figures.json");
            } else if (SearchTerm != null && SearchTerm.equalsIgnoreCase("images")) {
                jsonFile = new File(jsonFilePath.getAbsolutePath(), "images.json");
            } else {
                jsonFile = new File(jsonFilePath.getAbsolutePath(), "images.json");
            }
            // Pops this screen when the content root is missing, but does not return. The read
            // below then runs anyway, and a failure there ends in the catch.
            if (!rootFilePath.exists()) {
                getFragmentManager().popBackStack();
            }

            String json = HomeActivity.readFile(jsonFile.getAbsolutePath());
            Gson gson = new Gson();
            // TypeToken is subclassed anonymously so that the generic List<MediaResponse> type
            // survives erasure and Gson can deserialize the elements.
            java.lang.reflect.Type listType = new TypeToken<List<MediaResponse>>() {
            }.getType();
            List<MediaResponse> resultResponse = gson.fromJson(json, listType);

            // Gson returns null for empty input, which this check covers.
            if (resultResponse != null) {
                for (int i = 0; i < resultResponse.size(); i++) {
                    MediaResponse mediaResponse = resultResponse.get(i);
                    // mResourceImgTitle must be non-null here, or the comparison throws and
                    // nothing is filled in.
                    if (mResourceImgTitle.equalsIgnoreCase(mediaResponse.getTitle())) {
                        // Entries that have topic locations are described entirely from JSON.
                        // Entries without them fall back to the database row for the same title.
                        if (mediaResponse.getTopicLocations() != null) {
                            List<TopicLocations> topicLocationsList = mediaResponse.getTopicLocations();
                            mResourceImgivDescription.setText(Html.fromHtml(mediaResponse.getDescription()));
                            imageDetCitationText.setText(Html.fromHtml(mediaResponse.getCopyright()));
                            setListView(topicLocationsList);
                        } else {
                            DbData dbData = mResourceImgDbHelper.getSingleDataWithFigureTitle(mResourceImgTitle);
                            if (dbData != null) {
                                mRelatedTopicName = dbData.getRelatedTopicName();
                                mRelatedTopicID = dbData.getRelatedTopicId();
                                mResourceImgivDescription.setText(Html.fromHtml(dbData.getFiguresDescription()));
                                imageDetCitationText.setText(Html.fromHtml(dbData.getFiguresCopyright()));

                                // Replaces the location lists with a single entry: the one related
                                // topic stored in the database row.
                                locationNames = new ArrayList<>();
                                locationTopicIds = new ArrayList<>();

                                locationNames.add(mRelatedTopicName);
                                locationTopicIds.add(mRelatedTopicID);


                                callRecyclerAdapter(locationNames, locationTopicIds);
                            }
                        }
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
