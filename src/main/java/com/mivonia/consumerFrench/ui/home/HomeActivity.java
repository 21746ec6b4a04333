/*
 * Hosts the app's main screen: a drawer-driven activity that swaps content fragments into one
 * container, keeps the toolbar menu, title breadcrumb and end-drawer lock in step with whichever
 * fragment is on top, and rebuilds favorites pages on back presses. Launch-intent extras choose
 * the first fragment, and onResume chains the offline-images notice into a once-a-day "did you
 * know" dialog that is read from a JSON file on a background task. Persistent counters and dates
 * in StorageUtil drive a rate-the-app prompt, and a content-settings dialog switches between
 * downloading images and deleting them for online-only use.
 */
package com.mivonia.consumerFrench.ui.home;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mivonia.consumerFrench.ConsumerApplication;
import com.mivonia.consumerFrench.R;
import com.mivonia.consumerFrench.analytics.AnalyticsUtils;
import com.mivonia.consumerFrench.common.CommonWebView;
import com.mivonia.consumerFrench.common.CustomDrawerLayout;
import com.mivonia.consumerFrench.config.Configuration;
import com.mivonia.consumerFrench.model.DidYouKnow;
import com.mivonia.consumerFrench.services.ConnectionDetector;
import com.mivonia.consumerFrench.services.RetrofitRestClient;
import com.mivonia.consumerFrench.ui.DownloadActivity;
import com.mivonia.consumerFrench.ui.SyncNowFragment;
import com.mivonia.consumerFrench.ui.about.AboutHomeFragment;
import com.mivonia.consumerFrench.ui.about.FAQFragment;
import com.mivonia.consumerFrench.ui.emergency.EmergencyFragment;
import com.mivonia.consumerFrench.ui.emergency.InjuryFragment;
import com.mivonia.consumerFrench.ui.favorites.FavEmergencyFragment;
import com.mivonia.consumerFrench.ui.favorites.FavMedicaltopicsFragment;
import com.mivonia.consumerFrench.ui.favorites.FavNewsFragment;
import com.mivonia.consumerFrench.ui.favorites.FavResourcesFragment;
import com.mivonia.consumerFrench.ui.favorites.FavSymptomsFragment;
import com.mivonia.consumerFrench.ui.favorites.FavVideosFragment;
import com.mivonia.consumerFrench.ui.favorites.FavoritesFragment;
import com.mivonia.consumerFrench.ui.medicaltopics.SectionFragment;
import com.mivonia.consumerFrench.ui.medicaltopics.TopicsFragment;
import com.mivonia.consumerFrench.ui.news.NewsFragment;
import com.mivonia.consumerFrench.ui.resources.Resource3DModelDetail;
import com.mivonia.consumerFrench.ui.resources.ResourceFragment;
import com.mivonia.consumerFrench.ui.resources.ResourceImageDetail;
import com.mivonia.consumerFrench.ui.search.AlphabetFragment;
import com.mivonia.consumerFrench.ui.search.SearchActivity;
import com.mivonia.consumerFrench.ui.symptoms.SymptomsFragment;
import com.mivonia.consumerFrench.ui.symptoms.SymtomsSubTopicFragment;
import com.mivonia.consumerFrench.ui.video.VideoFragment;
import com.mivonia.consumerFrench.ui.video.VideoPlayFragment;
import com.mivonia.consumerFrench.utils.FileUtils;
import com.mivonia.consumerFrench.utils.StorageUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The activity is both the navigation-drawer listener and the click listener for the drawer header
 * and the four social icons, so onNavigationItemSelected and onClick are its two entry points for
 * user navigation besides the back key.
 */
@SuppressLint("Registered")
public class HomeActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener, View.OnClickListener {

    /**
     * Public and static so code outside this class can reach the toolbar through the class; each
     * onCreate overwrites it with the newest instance's view.
     */
    public static Toolbar mHomeActivityToolbar;
    @SuppressLint("StaticFieldLeak")
    public static TextView mHomeActivityTextView;
    /**
     * Day key in month-day form; it is compared against the stored last-shown day and against
     * characters 5 to 9 of each entry's date, so both sides must use this same MM-dd layout.
     */
    private static DateFormat dateFormat = new SimpleDateFormat("MM-dd");
    /**
     * When true, the next popAll() call clears this flag and skips popping; the favorites back
     * path resets it to false first so that popAll() always pops there.
     */
    private static boolean mHomeActivityAbout_stop = false;
    /**
     * Set from outside through setCount; onBackPressed compares it with the current size of a
     * stored favorites list and drops that page's cached bundle when the two differ.
     */
    private static int mHomeActivityCount = 0;
    /**
     * Copy of the persisted "dilog_open_count" loaded by getRateAppFlag and read by
     * flagCheckCallDialog; once it exceeds 3 no rating prompt is shown.
     */
    public static int dialogOpenCount;
    /**
     * Only stored and returned through its static accessors in this class.
     */
    private static String mHomeActivityCurntTabFragm = "";
    private static final String LAST_DID_YOU_KONW = "last_did_you_know";
    private static final String SHOW_DID_YOU_KONW = "show_did_you_know";
    /**
     * Tag of the most recently attached fragment, updated by onAttachFragment and by some
     * favorites branches of onBackPressed; it is passed to the About and Favorites fragments under
     * the "nextFragment" key.
     */
    private String mHomeActivityNextFragment = "";
    @SuppressLint("StaticFieldLeak")
    private RelativeLayout mHomeActivityTextRel;
    private CustomDrawerLayout mHomeActivityDrawer;
    private StorageUtil mHomeActivityStore;
    @SuppressLint("StaticFieldLeak")
    private ImageView mHomeActivityFacebookImg, mHomeActivityGPlusImg, mHomeActivtyTwitter, mHomeActivityPinterest;
    /**
     * Full-date format used only for the rating prompt's "app_open_date"; getNumberOfDays parses
     * strings written with this same pattern.
     */
    @SuppressLint("SimpleDateFormat")
    private SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
    /**
     * Back-stack entry name given to top-level screens; onBackPressed treats a top entry with this
     * name as a return to the home screen.
     */
    private String mHomeActivityHomeFragmentStr = "homeFragment";
    /**
     * Bundle key under which the next-fragment tag is handed to FavoritesFragment and
     * AboutHomeFragment.
     */
    private String mHomeActivityNextFragmentStr = "nextFragment";

    private ConsumerApplication application;
    /**
     * 1 until the offline-images notice has been shown by this instance, then 2.
     */
    int offlineImagesNoticeFlag = 1;
    /**
     * The live did-you-know dialog, kept so it can be dismissed before a new one or the settings
     * dialog appears.
     */
    private AlertDialog dialog;

    public static boolean isAbout_stop() {
        return mHomeActivityAbout_stop;
    }

    public static void setAbout_stop(boolean about_stop) {
        HomeActivity.mHomeActivityAbout_stop = about_stop;
    }

    public static int getCount() {
        return mHomeActivityCount;
    }

    /**
     * Callers set this just before opening a favorites page so onBackPressed can tell whether the
     * stored list size has changed since.
     */
    public static void setCount(int mCount) {
        HomeActivity.mHomeActivityCount = mCount;
    }

    public static String getmCurntTabFragm() {
        return mHomeActivityCurntTabFragm;
    }

    public static void setmCurntTabFragm(String mCurntTabFragm) {
        HomeActivity.mHomeActivityCurntTabFragm = mCurntTabFragm;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views are looked up and listeners attached before any fragment is committed, because
        // onAttachFragment and the back-stack listener touch the toolbar and title view as soon as
        // fragments attach.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mHomeActivityToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mHomeActivityToolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        mHomeActivityTextView = findViewById(R.id.toolbartext);
        mHomeActivityTextView.setClickable(false);
        mHomeActivityStore = StorageUtil.getInstance(getApplicationContext());
        mHomeActivityFacebookImg = findViewById(R.id.ivAmFacebook);
        mHomeActivityFacebookImg.setOnClickListener(this);

        mHomeActivityGPlusImg = findViewById(R.id.ivAmGPlus);
        mHomeActivityGPlusImg.setOnClickListener(this);

        mHomeActivtyTwitter = findViewById(R.id.ivAmTwitter);
        mHomeActivtyTwitter.setOnClickListener(this);

        mHomeActivityPinterest = findViewById(R.id.ivAmPinterest);
        mHomeActivityPinterest.setOnClickListener(this);
        application = (ConsumerApplication) getApplication();

        mHomeActivityDrawer = findViewById(R.id.drawer_layout);
        // The toggle ties the hamburger icon to the start drawer; syncState makes the icon match
        // the drawer's current open or closed state.
        final ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(
                this, mHomeActivityDrawer, mHomeActivityToolbar,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        mHomeActivityDrawer.setDrawerListener(drawerToggle);
        drawerToggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view3);
        navigationView.setNavigationItemSelectedListener(this);
        navigationView.setEnabled(true);
        View hView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.nav_header_main, navigationView);
        mHomeActivityTextRel = hView.findViewById(R.id.headerRL);
        mHomeActivityTextRel.setOnClickListener(this);
        // The end drawer starts locked closed; the back-stack listener unlocks it only for
        // breadcrumb screens and the injury screen.
        mHomeActivityDrawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, GravityCompat.END);
        // A launch from a notification with "From" equal to "notifyFrag" opens the sync screen
        // directly and clears the pending-sync flag; because such an intent carries extras, the
        // default HomeFragment below is not committed over it.
        String from = getIntent().getStringExtra("From");
        if (from != null) {
            if (from.equalsIgnoreCase("notifyFrag")) {
                getFragmentManager().beginTransaction()
                        .replace(R.id.container_fragment, new SyncNowFragment()).commit();
                mHomeActivityStore.setBoolean("notificationSyncNow", false);
                mHomeActivityStore.setBoolean(mHomeActivityHomeFragmentStr, true);
            }
        }

        try {
            onNewIntent(getIntent());

            // Routing by extras: a "SearchActivity" value picks the fragment to show and forwards
            // the whole bundle as its arguments, "NotificationPage" opens sync, and only an intent
            // with no extras at all gets the HomeFragment; extras matching neither key commit
            // nothing.
            if (getIntent() != null && getIntent().getExtras() != null) {
                Bundle bundle = getIntent().getExtras();
                if (bundle.containsKey("SearchActivity")) {
                    String fragToOpen = bundle.getString("SearchActivity");
                    if (fragToOpen != null && fragToOpen.equalsIgnoreCase("alphabetList")) {
                        File mainDirectory = new File(ConsumerApplication.getFilesDirectory(), Configuration.VERSION2);
                        if (!mainDirectory.exists()) {
                            HomeActivity.this.getFragmentManager().popBackStack();
                        }
                        // The A-to-Z list needs <files>/VERSION2/Json/allchapterstopics.json;
                        // without it a toast tells the user to update instead of opening an empty
                        // list.
                        File jsonDir = new File(mainDirectory.getAbsolutePath(), "Json");
                        File allChapterDir = new File(jsonDir.getAbsolutePath(), "allchapterstopics.json");
                        if (allChapterDir.exists()) {
                            AlphabetFragment fragment = new AlphabetFragment();
                            fragment.setArguments(bundle);
                            getFragmentManager().beginTransaction().replace(R.id.container_fragment, fragment, "AlphabetFragment")
                                    .commit();
                        } else {
                            Toast toast = Toast.makeText(this, R.string.atoz_update_message, Toast.LENGTH_LONG);
                            toast.show();

                        }
                    } else if ("topics".equalsIgnoreCase(fragToOpen)) {
                        // The search-result cases below compare without case, so "Topics" and
                        // "topics" both open the topics screen.
                        TopicsFragment fragment = new TopicsFragment();
                        fragment.setArguments(bundle);
                        getFragmentManager().beginTransaction().replace(R.id.container_fragment, fragment, "ChapterFragment")
                                .commit();

                    } else if ("videos".equalsIgnoreCase(fragToOpen)) {
                        VideoPlayFragment fragment = new VideoPlayFragment();
                        fragment.setArguments(bundle);
                        getFragmentManager().beginTransaction().replace(R.id.container_fragment, fragment)
                                .commit();
                    } else if ("figures/images".equalsIgnoreCase(fragToOpen)) {
                        ResourceImageDetail fragment = new ResourceImageDetail();
                        fragment.setArguments(bundle);
                        getFragmentManager().beginTransaction().replace(R.id.container_fragment, fragment)
                                .commit();
                    } else if ("3D Models".equalsIgnoreCase(fragToOpen)) {
                        Resource3DModelDetail fragment = new Resource3DModelDetail();
                        fragment.setArguments(bundle);
                        getFragmentManager().beginTransaction().replace(R.id.container_fragment, fragment)
                                .commit();
                    } else if (fragToOpen != null && fragToOpen.equalsIgnoreCase("faq")) {
                        bundle = getIntent().getExtras();
                        FAQFragment fragment = new FAQFragment();
                        fragment.setArguments(bundle);
                        getFragmentManager().beginTransaction().replace(R.id.container_fragment, fragment)
                                .commit();
                    }
                } else if (bundle.containsKey("NotificationPage")) {
                    SyncNowFragment syncFragment = new SyncNowFragment();
                    getFragmentManager().beginTransaction().replace(R.id.container_fragment, syncFragment)
                            .commit();
                }
            } else {
                getFragmentManager().beginTransaction().replace(R.id.container_fragment, new HomeFragment())
                        .commit();
            }
        } catch (Exception e) {
            Log.w("EXCEPTION", e);
        }

        // Counts this launch toward the rating prompt and may show it right away.
        getRateAppFlag();

        mHomeActivityToolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int menuId = item.getItemId();
                if (menuId == R.id.search1) {
                    Fragment fragment = getFragmentManager().findFragmentById(R.id.container_fragment);
                    // When this activity was started to show the A-to-Z list and asked to pop on
                    // search, finishing it returns to the earlier screen instead of stacking
                    // another SearchActivity on top.
                    boolean shouldPopOnSearch = getIntent().getBooleanExtra("PopOnSearch", false);
                    if (fragment instanceof AlphabetFragment && shouldPopOnSearch) {
                        finish();
                    } else {
                        Intent searchIntent = new Intent(HomeActivity.this, SearchActivity.class);
                        startActivity(searchIntent);
                    }
                }
                // Returning true marks every toolbar menu click as handled, including items other
                // than search.
                return true;
            }
        });

        // Runs after each back-stack change to restyle the title and drawer for the new top
        // fragment, since a pop does not go through onNavigationItemSelected.
        getFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                try {

                    Fragment fragment = getFragmentManager().findFragmentById(R.id.container_fragment);
                    // Breadcrumb screens make the title clickable with an arrow and unlock the end
                    // drawer, which presumably holds the breadcrumb list that createBreadCrumb
                    // fills.
                    if (fragment instanceof TopicsFragment || fragment instanceof SymtomsSubTopicFragment) {
                        mHomeActivityTextView.setClickable(true);
                        mHomeActivityTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.breadcrumb_arrow, 0);
                        if (fragment instanceof TopicsFragment) {
                            // A topics screen rebuilds its breadcrumb only when the back stack is
                            // non-empty; with zero entries it only gets the arrow and search menu.
                            int count = getFragmentManager().getBackStackEntryCount();
                            mHomeActivityTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.breadcrumb_arrow, 0);
                            mHomeActivityToolbar.getMenu().clear();
                            mHomeActivityToolbar.inflateMenu(R.menu.menu_search);
                            if (0 != count) {
                                ((TopicsFragment) fragment).createBreadCrumb();
                            }
                        } else if (fragment instanceof HomeFragment) {
                            mHomeActivityToolbar.getMenu().clear();
                        } else if (fragment instanceof SymtomsSubTopicFragment) {
                            ((SymtomsSubTopicFragment) fragment).createBreadCrumb();
                        }

                        mHomeActivityDrawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, GravityCompat.END);
                    } else {
                        // Every other screen loses the title arrow and has the end drawer locked,
                        // except InjuryFragment, which is unlocked again just below.
                        mHomeActivityTextView.setClickable(false);
                        mHomeActivityTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                        mHomeActivityDrawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, GravityCompat.END);
                        if (fragment instanceof InjuryFragment) {
                            mHomeActivityDrawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, GravityCompat.END);
                        } else {
                            mHomeActivityDrawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, GravityCompat.END);
                        }
                    }
                } catch (Exception e) {
                    Log.w("EXCEPTION", e);
                }
            }
        });
    }


    /**
     * Shows a confirmation before leaving the app; only the proceed button fires an ACTION_VIEW
     * intent for the URL, and the dialog cannot be dismissed by tapping outside it.
     */
    private void openBrowser(final String url) {

        AlertDialog.Builder alert=new AlertDialog.Builder(this).setCancelable(false);
        alert
                .setMessage(R.string.proceed_outside_app)
                .setNegativeButton(R.string.noThanks, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                })
                .setPositiveButton(R.string.proceed, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                        dialogInterface.dismiss();
                    }
                })
                .show();


    }

    /**
     * Works in two passes: first it reads the name of the top back-stack entry and restores the
     * toolbar menu and title for it, then it closes an open drawer or performs the actual
     * navigation chosen by that same name or by the type of the visible fragment.
     */
    @Override
    public void onBackPressed() {
        int count;
        String tagName = "";
        // With an empty back stack tagName stays empty, so none of the named cases match and the
        // final else resets the title and menu.
        count = getFragmentManager().getBackStackEntryCount();
        if (count >= 1) {
            tagName = getFragmentManager().getBackStackEntryAt(count - 1).getName();
        }

        // Writes each back-stack entry name to standard output; it has no effect on navigation.
        for (int i = 0; i < getFragmentManager().getBackStackEntryCount(); ++i) {

            System.out.print(getFragmentManager().getBackStackEntryAt(i).getName());

        }
        // For a home-named entry the pending transactions are run now, so the fragment manager is
        // up to date before the later steps inspect it.
        if (tagName.equals(mHomeActivityHomeFragmentStr)) {
            mHomeActivityTextView.setText("");
            mHomeActivityToolbar.getMenu().clear();
            getFragmentManager().executePendingTransactions();
        } else if ("sectionFragment".equals(tagName)) {
            mHomeActivityToolbar.getMenu().clear();
            mHomeActivityToolbar.inflateMenu(R.menu.menu_search);
        } else if ("emergency".equals(tagName)) {
            mHomeActivityToolbar.getMenu().clear();
            mHomeActivityToolbar.inflateMenu(R.menu.menu_search);
        } else if ("chapterFragment".equals(tagName)) {
            mHomeActivityToolbar.getMenu().clear();
            mHomeActivityToolbar.inflateMenu(R.menu.menu_search);
        } else if ("favorites".equals(tagName)) {
            mHomeActivityToolbar.getMenu().clear();
            mHomeActivityToolbar.inflateMenu(R.menu.menu_search);
        } else if ("favoriteMedicalFragment".equals(tagName)) {
            mHomeActivityNextFragment = "FavMedicalTopicFragment";
            mHomeActivityToolbar.getMenu().clear();
            mHomeActivityToolbar.inflateMenu(R.menu.menu_search);
        } else if ("resourceFragment".equals(tagName)) {
            mHomeActivityToolbar.getMenu().clear();
            mHomeActivityToolbar.inflateMenu(R.menu.menu_search);
        } else if ("calculator".equals(tagName)) {
            mHomeActivityToolbar.getMenu().clear();
            mHomeActivityToolbar.inflateMenu(R.menu.menu_search);
        } else if ("favoriteCalculatorFragment".equals(tagName)) {
            mHomeActivityNextFragment = "FavCalculatorsFragment";
            mHomeActivityToolbar.getMenu().clear();
            mHomeActivityToolbar.inflateMenu(R.menu.menu_search);
        } else if ("favoriteResourceFragment".equals(tagName)) {
            mHomeActivityNextFragment = "FavResourcesFragment";
            mHomeActivityToolbar.getMenu().clear();
            mHomeActivityToolbar.inflateMenu(R.menu.menu_search);
        } else if ("favoriteNewsFragment".equals(tagName)) {
            mHomeActivityNextFragment = "FavNewsFragment";
            mHomeActivityToolbar.getMenu().clear();
            mHomeActivityToolbar.inflateMenu(R.menu.menu_search);
        } else if ("favoriteVideosFragment".equals(tagName)) {
            mHomeActivityNextFragment = "FavVideosFragment";
            mHomeActivityToolbar.getMenu().clear();
            mHomeActivityToolbar.inflateMenu(R.menu.menu_search);
        } else if ("labValuesFragment".equals(tagName) || "newsFragment".equals(tagName) || "resourceCaseStudiesFragment".equals(tagName)) {
            mHomeActivityToolbar.getMenu().clear();
            mHomeActivityToolbar.inflateMenu(R.menu.menu_search);
        } else if ("figureResFragment".equals(tagName) || "imageResFragment".equals(tagName) || "resourceQuizFragment".equals(tagName)) {
            mHomeActivityToolbar.getMenu().clear();
            mHomeActivityToolbar.inflateMenu(R.menu.menu_search);
        } else if (tagName.equals("tableResFragment") || tagName.equals("imageResFragment") || tagName.equals("resourceQuizFragment")) {
            mHomeActivityToolbar.getMenu().clear();
            mHomeActivityToolbar.inflateMenu(R.menu.menu_search);
        } else if ("symptomsFragment".equals(tagName) || "emergencyFragment".equals(tagName) || "newsFragment".equals(tagName)) {
            mHomeActivityToolbar.getMenu().clear();
            mHomeActivityToolbar.inflateMenu(R.menu.menu_search);
        } else {
            // Unlisted tags clear the title text and arrow; the search menu comes back for every
            // tag except the home entry name.
            mHomeActivityTextView.setText("");
            mHomeActivityTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            mHomeActivityToolbar.getMenu().clear();
            if (!tagName.equals(mHomeActivityHomeFragmentStr)) {
                mHomeActivityToolbar.inflateMenu(R.menu.menu_search);
            }
        }
        // An open drawer takes the back press first: the start drawer is checked before the end
        // drawer, and nothing else in the method runs while either is open.
        CustomDrawerLayout drawer = (CustomDrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else if (drawer.isDrawerOpen(GravityCompat.END)) {
            drawer.closeDrawer(GravityCompat.END);
        } else {
            Fragment fragment = getFragmentManager().findFragmentById(R.id.container_fragment);

            // Leaving the video player hides the block layout of the static video list screen,
            // when that screen exists.
            if (fragment instanceof VideoPlayFragment && VideoFragment.videoFragm != null) {
                VideoFragment.videoFragm.blockLayout.setVisibility(View.GONE);
            }

            // Back from the favorites hub clears the whole stack and puts a fresh
            // FavoritesFragment in place; its cached next bundle is dropped when the count set
            // before opening no longer matches the stored shortcut list size.
            if ("favorites".equals(tagName)) {
                List<String> tempList = mHomeActivityStore.getListString("medicalTopicName_shortcuts");
                if (mHomeActivityCount != tempList.size()) {
                    FavoritesFragment.setNextBundle(null);
                }
                // Cleared before popAll() so that call always pops instead of consuming the flag.
                HomeActivity.setAbout_stop(false);
                popAll();
                Bundle bundle = new Bundle();
                bundle.putString(mHomeActivityNextFragmentStr, mHomeActivityNextFragment);
                FavoritesFragment home = new FavoritesFragment();
                home.setArguments(bundle);
                getFragmentManager().beginTransaction()
                        .replace(R.id.container_fragment, home, "FavoriteFragment")
                        .addToBackStack(mHomeActivityHomeFragmentStr).commit();

            } else if ("favoriteMedicalFragment".equals(tagName)) {
                List<String> tempList = mHomeActivityStore.getListString("medicalTopicName_fav");
                if (mHomeActivityCount != tempList.size()) {
                    FavMedicaltopicsFragment.setBundle(null);
                }

                // Each favorites subpage branch pops two entries and then adds a new subpage under
                // the back-stack name "favorites"; the pops and the commit are queued and run in
                // that order, so the new page lands on the shorter stack.
                getFragmentManager().popBackStack();
                getFragmentManager().popBackStack();

                getFragmentManager().beginTransaction()
                        .add(R.id.container_fragment, new FavMedicaltopicsFragment(), "FavMedicalTopicFragment")
                        .addToBackStack("favorites").commit();

            } else if ("favoriteSymptomsFragment".equals(tagName)) {
                List<String> tempList = mHomeActivityStore.getListString("medicalSymptomTopicName_fav");
                if (mHomeActivityCount != tempList.size()) {
                    FavSymptomsFragment.setBundle(null);
                }
                getFragmentManager().popBackStack();
                getFragmentManager().popBackStack();
                getFragmentManager().beginTransaction()
                        .add(R.id.container_fragment, new FavSymptomsFragment(), "FavSymptomsFragment")
                        .addToBackStack("favorites").commit();
            } else if ("favoriteEmergencyFragment".equals(tagName)) {
                List<String> tempList = mHomeActivityStore.getListString("medicalEmergencyTopicName_fav");
                if (mHomeActivityCount != tempList.size()) {
                    FavEmergencyFragment.setBundle(null);
                }
                getFragmentManager().popBackStack();
                getFragmentManager().popBackStack();
                getFragmentManager().beginTransaction()
                        .add(R.id.container_fragment, new FavEmergencyFragment(), "FavEmergenciesFragment")
                        .addToBackStack("favorites").commit();
            } else if ("favoriteResourceFragment".equals(tagName)) {
                List<String> tempList = mHomeActivityStore.getListString("resourceTopicName_fav");
                if (mHomeActivityCount != tempList.size()) {
                    FavResourcesFragment.setBundle(null);
                }
                getFragmentManager().popBackStack();
                getFragmentManager().popBackStack();
                getFragmentManager().beginTransaction()
                        .add(R.id.container_fragment, new FavResourcesFragment(), "FavResourcesFragment")
                        .addToBackStack("favorites").commit();
            } else if ("favoriteNewsFragment".equals(tagName)) {
                List<String> tempList = mHomeActivityStore.getListString("newsTopicName_fav");
                if (mHomeActivityCount != tempList.size()) {
                    FavNewsFragment.setBundle(null);
                }
                getFragmentManager().popBackStack();
                getFragmentManager().popBackStack();
                getFragmentManager().beginTransaction()
                        .add(R.id.container_fragment, new FavNewsFragment(), "FavNewsFragment")
                        .addToBackStack("favorites").commit();
            } else if ("favoriteVideosFragment".equals(tagName)) {
                List<String> tempList = mHomeActivityStore.getListString("videosTopicName_fav");
                if (mHomeActivityCount != tempList.size()) {
                    FavVideosFragment.setBundle(null);
                }
                getFragmentManager().popBackStack();
                getFragmentManager().popBackStack();
                getFragmentManager().beginTransaction()
                        .add(R.id.container_fragment, new FavVideosFragment(), "FavVideosFragment")
                        .addToBackStack("favorites").commit();

            } else if ("AboutHome".equals(tagName)) {
                // popAll(n - 1) pops two entries; for example with 3 entries it pops at counts 3
                // and 2 and leaves 1, before a fresh About screen replaces the container.
                if (getFragmentManager().getBackStackEntryCount() > 1) {
                    popAll(getFragmentManager().getBackStackEntryCount() - 1);
                }

                Bundle bundle = new Bundle();
                bundle.putString(mHomeActivityNextFragmentStr, mHomeActivityNextFragment);
                AboutHomeFragment aboutFragment = new AboutHomeFragment();
                aboutFragment.setArguments(bundle);
                getFragmentManager().beginTransaction()
                        .replace(R.id.container_fragment, aboutFragment, "AboutHomeFragment")
                        .addToBackStack(mHomeActivityHomeFragmentStr).commit();
            } else if ("VideoPlayAbout".equals(tagName)) {
                ((AboutHomeFragment) fragment).internalBackpress();
            } else if (fragment instanceof TopicsFragment) {
                ((TopicsFragment) fragment).internalBackpress();
            } else if (fragment instanceof SymtomsSubTopicFragment) {
                ((SymtomsSubTopicFragment) fragment).internalBackpress();
            } else if (fragment instanceof InjuryFragment) {
                ((InjuryFragment) fragment).internalBackpress();
            } else if (fragment instanceof CommonWebView) {
                ((CommonWebView) fragment).internalBackpress();
            } else if (getFragmentManager().getBackStackEntryCount() > 0) {
                // Only when no tag or fragment type claims the back press is the top entry popped;
                // with an empty stack the default behaviour finishes the activity.
                getFragmentManager().popBackStack();
            } else {
                super.onBackPressed();
            }

        }
    }

    /**
     * Pops once per entry counted at the start, unless the about-stop flag is set, in which case
     * the flag is cleared and nothing is popped; exceptions from the fragment manager are logged
     * and swallowed.
     */
    private void popAll() {
        if (mHomeActivityAbout_stop) {
            HomeActivity.setAbout_stop(false);
            return;
        }

        try {
            int count = getFragmentManager().getBackStackEntryCount();
            while (count >= 1) {
                getFragmentManager().popBackStack();
                count--;
            }
        } catch (Exception e) {
            Log.w("EXCEPTION", e);
        }
    }

    /**
     * Pops while the running count is at least the given value, so it removes entryCount - count +
     * 1 entries and leaves count - 1; a count of 0 or less would pop once more than there are
     * entries.
     */
    private void popAll(int count) {
        try {
            int entryCount = getFragmentManager().getBackStackEntryCount();
            while (entryCount >= count) {
                getFragmentManager().popBackStack();
                entryCount--;
            }
        } catch (Exception e) {
            Log.w("EXCEPTION", e);
        }
    }

    /**
     * Every drawer choice first clears the back stack and all cached favorites bundles, so each
     * section opens from a clean state with the end drawer locked.
     */
    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {

        // Handle navigation view item clicks here.
        int id = item.getItemId();

        popAll();
        FavMedicaltopicsFragment.setBundle(null);
        FavEmergencyFragment.setBundle(null);
        FavSymptomsFragment.setBundle(null);
        FavNewsFragment.setBundle(null);
        FavVideosFragment.setBundle(null);
        FavResourcesFragment.setBundle(null);
        FavoritesFragment.setNextBundle(null);
        FavoritesFragment.setNextFragment(null);
        mHomeActivityDrawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, GravityCompat.END);
        if (id == R.id.nav_home) {
            // The "Home" value stored for each item records which section was chosen last.
            mHomeActivityStore.setString("Home", "HomePage");
            // Home replaces the container without a back-stack entry, so after the clear above the
            // next back press leaves the activity; the other sections add an entry named as the
            // home entry, so back returns to home handling.
            getFragmentManager().beginTransaction()
                    .replace(R.id.container_fragment, new HomeFragment(), "HomeFragment")
                    .commit();
        } else if (id == R.id.nav_med_topics) {
            mHomeActivityStore.setString("Home", "MedicalTopics");
            SectionFragment sectionFragment = new SectionFragment();
            getFragmentManager().beginTransaction()
                    .replace(R.id.container_fragment, sectionFragment, "SectionFragment")
                    .addToBackStack(mHomeActivityHomeFragmentStr).commit();
        } else if (id == R.id.nav_animate) {
            mHomeActivityStore.setString("Home", "Videos");
            mHomeActivityToolbar.getMenu().clear();
            Fragment fragment = new VideoFragment();
            getFragmentManager().beginTransaction()
                    .replace(R.id.container_fragment, fragment, "VideoFragment")
                    .addToBackStack(mHomeActivityHomeFragmentStr).commit();

        } else if (id == R.id.nav_symptoms) {
            mHomeActivityStore.setString("Home", "Symptoms");
            SymptomsFragment frag = new SymptomsFragment();
            getFragmentManager().beginTransaction()
                    .replace(R.id.container_fragment, frag, "SymptomsFragment")
                    .addToBackStack(mHomeActivityHomeFragmentStr).commit();

        } else if (id == R.id.nav_emergencies) {
            mHomeActivityStore.setString("Home", "Emergency");
            EmergencyFragment emergencyFrag = new EmergencyFragment();
            getFragmentManager().beginTransaction()
                    .replace(R.id.container_fragment, emergencyFrag, "EmergencyFragment")
                    .addToBackStack(mHomeActivityHomeFragmentStr).commit();


        } else if (id == R.id.nav_resources) {
            mHomeActivityStore.setString("Home", "Resources");
            getFragmentManager().beginTransaction()
                    .replace(R.id.container_fragment, new ResourceFragment()).addToBackStack(mHomeActivityHomeFragmentStr)
                    .commit();

        } else if (id == R.id.nav_news) {
            mHomeActivityStore.setString("Home", "News");
            getFragmentManager().beginTransaction()
                    .replace(R.id.container_fragment, new NewsFragment()).addToBackStack(mHomeActivityHomeFragmentStr)
                    .commit();

        } else if (id == R.id.nav_favorites) {
            mHomeActivityStore.setString("Home", "Favorites");
            Bundle bundle = new Bundle();
            bundle.putString(mHomeActivityNextFragmentStr, "");
            FavoritesFragment home = new FavoritesFragment();
            home.setArguments(bundle);
            getFragmentManager().beginTransaction()
                    .replace(R.id.container_fragment, home, "FavoriteFragment")
                    .addToBackStack(mHomeActivityHomeFragmentStr).commit();


        } else if (id == R.id.nav_about) {
            mHomeActivityStore.setString("Home", "About");

            Bundle bundle = new Bundle();
            bundle.putString(mHomeActivityNextFragmentStr, mHomeActivityNextFragment);
            AboutHomeFragment fragment = new AboutHomeFragment();
            fragment.setArguments(bundle);
            getFragmentManager().beginTransaction()
                    .replace(R.id.container_fragment, fragment, "AboutFragment")
                    .addToBackStack(mHomeActivityHomeFragmentStr).commit();

        } else if (id == R.id.nav_aboutFAQ) {
            mHomeActivityStore.setString("Home", "FAQ");
            mHomeActivityToolbar.getMenu().clear();
            FAQFragment faqFragment = new FAQFragment();
            // FAQ and sync use add rather than replace, so the previous fragment stays underneath
            // in the container.
            getFragmentManager().beginTransaction()
                    .add(R.id.container_fragment, faqFragment, "FAQ")
                    .addToBackStack(mHomeActivityHomeFragmentStr).commit();
        } else if (id == R.id.nav_sync) {
            mHomeActivityStore.setString("Home", "SyncNow");
            mHomeActivityToolbar.getMenu().clear();
            getFragmentManager().beginTransaction()
                    .add(R.id.container_fragment, new SyncNowFragment(), "SyncNow")
                    .addToBackStack(mHomeActivityHomeFragmentStr).commit();
        } else if (id == R.id.nav_contentSettings) {
            // The stored "ImageDefault" mode picks the message: online mode offers the download of
            // images to the device, while on-device, figures-only and an empty mode offer the
            // switch to online; any other value opens no dialog.
            mHomeActivityStore.setBoolean("UnZipstarted", false);
            if (mHomeActivityStore != null && mHomeActivityStore.getString("ImageDefault")
                    .equalsIgnoreCase("ImagesOnline")) {
                openContentSettingsDialog(getString(R.string.image_on_device_info_txt));
            } else if (mHomeActivityStore != null && mHomeActivityStore.getString("ImageDefault")
                    .equalsIgnoreCase("ImagesOnDevice") ||
                    mHomeActivityStore.getString("ImageDefault").equalsIgnoreCase("ImagesFigureOnly")) {
                openContentSettingsDialog(getString(R.string.image_online_Info_txt));
            } else if (mHomeActivityStore != null && mHomeActivityStore.getString(
                    "ImageDefault").equalsIgnoreCase(""))
                openContentSettingsDialog(getString(R.string.image_online_Info_txt));
        } else if (id == R.id.rate_app) {
            // Opens the same store confirmation used by the rating prompt, without first showing
            // the rating dialog.
            confirmationDialogPlaystore();
        } else if (id == R.id.nav_didyouknow) {
            mHomeActivityToolbar.getMenu().clear();
            // Passing null for today makes the task work out today's key itself, and this path
            // skips both the shown-today and the never-show checks.
            new DidYouKnowAsyncTask(null, this).execute();
        }
        // The start drawer is closed after every item, including the dialog-only ones.
        mHomeActivityDrawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Runs for every fragment attached to this activity, including the ones added by
     * onBackPressed, so it resets the title arrow and menu before the back-stack listener and
     * onResume set them up for breadcrumb screens.
     */
    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        try {
            // The attached fragment's tag becomes the next-fragment value that is later handed to
            // About and Favorites; untagged fragments set it to null.
            mHomeActivityNextFragment = fragment.getTag();
            mHomeActivityTextView.setClickable(false);
            mHomeActivityTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            mHomeActivityToolbar.getMenu().clear();
            if (!(fragment instanceof HomeFragment)) {
                mHomeActivityToolbar.inflateMenu(R.menu.menu_search);
            }
        } catch (Exception e) {
            Log.w("EXCEPTION", e);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        try {

            // Reads the visible fragment once; all checks below use this same reference, including
            // the delayed runnable.
            final Fragment fCurrentFragment = getFragmentManager()
                    .findFragmentById(R.id.container_fragment);
            if (mHomeActivityStore.getBoolean("store_images_offline_diloag")) {

                // offlineImagesNoticeFlag is per instance, so the offline-images notice appears at most once
                // per activity instance while the stored flag stays set. Did-you-know waits for
                // this dialog's OK, so the two dialogs never stack.
                if (offlineImagesNoticeFlag == 1) {
                    offlineImagesNoticeFlag = 2;
                    createdialog();
                }

            } else {
                didyouknowdialogcall();
            }

            // Breadcrumb screens get the clickable title and arrow here as well, since returning
            // to this activity does not change the back stack and so does not fire the listener
            // set in onCreate.
            if (fCurrentFragment != null
                    && (fCurrentFragment instanceof TopicsFragment || fCurrentFragment instanceof SymtomsSubTopicFragment)) {
                mHomeActivityTextView.setClickable(true);
                mHomeActivityTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.breadcrumb_arrow, 0);
                if (fCurrentFragment instanceof TopicsFragment) {
                    // The menu rebuild and breadcrumb are posted 150 ms later, so they apply after
                    // work already queued on the main thread, such as attach callbacks that clear
                    // the menu.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mHomeActivityToolbar.getMenu().clear();
                            mHomeActivityToolbar.inflateMenu(R.menu.menu_search);
                            ((TopicsFragment) fCurrentFragment).createBreadCrumb();
                        }
                    }, 150);
                } else if (fCurrentFragment instanceof HomeFragment) {
                    mHomeActivityToolbar.getMenu().clear();
                } else if (fCurrentFragment instanceof SymtomsSubTopicFragment) {
                    ((SymtomsSubTopicFragment) fCurrentFragment).createBreadCrumb();
                }

                // A topics screen leaves the end drawer as it is; the subtopic screen is locked
                // closed here.
                if (!(fCurrentFragment instanceof TopicsFragment)) {
                    mHomeActivityDrawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, GravityCompat.END);
                }
            } else {
                // Video, image-detail and A-to-Z screens get the search menu back after the same
                // 150 ms delay; every non-breadcrumb screen then loses the title arrow and has the
                // end drawer locked.
                if (fCurrentFragment instanceof VideoPlayFragment) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mHomeActivityToolbar.getMenu().clear();
                            mHomeActivityToolbar.inflateMenu(R.menu.menu_search);
                        }
                    }, 150);

                } else if (fCurrentFragment instanceof ResourceImageDetail) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mHomeActivityToolbar.getMenu().clear();
                            mHomeActivityToolbar.inflateMenu(R.menu.menu_search);
                        }
                    }, 150);

                } else if (fCurrentFragment instanceof AlphabetFragment) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            mHomeActivityToolbar.getMenu().clear();
                            mHomeActivityToolbar.inflateMenu(R.menu.menu_search);
                        }
                    }, 150);

                }

                mHomeActivityTextView.setClickable(false);
                mHomeActivityTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                mHomeActivityDrawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, GravityCompat.END);
            }
        } catch (Exception e) {
            Log.w("EXCEPTION", e);
        }
    }

    /**
     * Shows the offline-images notice; its OK button clears the stored flag so it will not come
     * back and then runs the did-you-know check, which chains the two dialogs.
     */
    private void createdialog() {

        new AlertDialog.Builder(this).setCancelable(false)
                .setMessage(R.string.dialog_image_offline)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        mHomeActivityStore.setBoolean("store_images_offline_diloag", false);
                        didyouknowdialogcall();
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Shows the daily tip only when Didyouknowlist.json exists, tips are enabled (missing setting
     * counts as enabled) and the last-shown day differs from today; the tip itself is looked up
     * off the main thread.
     */
    private void didyouknowdialogcall() {
        File mainDirectory = new File(ConsumerApplication.getFilesDirectory(), Configuration.VERSION2);
        if (!mainDirectory.exists()) {
            HomeActivity.this.getFragmentManager().popBackStack();
        }
        File jsonDir = new File(mainDirectory.getAbsolutePath(), "Json");
        File didYouKnowFile = new File(jsonDir.getAbsolutePath(), "Didyouknowlist.json");
        if (didYouKnowFile.exists()) {
            // Days compare as MM-dd text, so the same tip day in a different year also counts as
            // already shown only if nothing was shown since.
            String lastDay = mHomeActivityStore.getString(LAST_DID_YOU_KONW);
            String today = dateFormat.format(new Date());
            if (mHomeActivityStore.getBoolean(SHOW_DID_YOU_KONW, true) && !lastDay.equals(today)) {
                new DidYouKnowAsyncTask(today, HomeActivity.this).execute();
            }
        }
    }

    /**
     * Builds the tip dialog from a custom layout: close also runs the rating check, learn more
     * opens the tip's topic, and the settings icon swaps to the opt-out dialog.
     */
    private void showDidyouknow(String today, DidYouKnow didYouKnow) {

        // Only one did-you-know dialog is kept at a time. The settings dialog dismisses it before
        // it shows.
        if (dialog != null) {
            dialog.dismiss();
        }
        dialog = new AlertDialog.Builder(this).setCancelable(false)
                .setView(R.layout.dialog_did_you_know)
                .setPositiveButton(R.string.close, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        getRateAppFlag();
                    }
                })
                .setNegativeButton(R.string.learn_more, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        goToTopicsPage(didYouKnow);
                    }
                })
                .show();
        ((TextView) dialog.findViewById(R.id.content_text)).setText(Html.fromHtml(didYouKnow.getText()));
        ((TextView) dialog.findViewById(R.id.content_title)).setText(didYouKnow.getTitle());
        dialog.findViewById(R.id.settings_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                showDidYouKnowSettingsDialog();
            }
        });
        // Recording today after showing keeps didyouknowdialogcall from showing it again on later
        // resumes the same day; the menu path also records it, because the task fills in today
        // before this runs.
        mHomeActivityStore.setString(LAST_DID_YOU_KONW, today);
    }

    /**
     * The positive button ("no, never") turns tips off and the negative button ("yes") keeps them
     * on; the setting is read by didyouknowdialogcall on later resumes.
     */
    private void showDidYouKnowSettingsDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        AlertDialog settingsDialog =
                builder.setCancelable(false)
                        .setMessage(R.string.didyouknow_settings)
                        .setPositiveButton(R.string.no_never, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                mHomeActivityStore.setBoolean(SHOW_DID_YOU_KONW, false);
                            }
                        })
                        .setNegativeButton(R.string.yes, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                mHomeActivityStore.setBoolean(SHOW_DID_YOU_KONW, true);
                            }
                        })
                        .show();
        ((TextView)settingsDialog.findViewById(android.R.id.message))
                .setGravity(Gravity.CENTER);
    }

    /**
     * Adds a topics screen for the tip's title and id on top of the current fragment under the
     * back-stack name "learn_more"; a commit that fails, for example after state is saved, is only
     * printed.
     */
    private void goToTopicsPage(DidYouKnow didYouKnow) {
        TopicsFragment topicsFragment = new TopicsFragment();
        Bundle bundle = new Bundle();
        bundle.putString("topicName", didYouKnow.getTitle());
        bundle.putString("topicId", didYouKnow.getId());
        topicsFragment.setArguments(bundle);
        try{
            getFragmentManager().beginTransaction()
                    .add(R.id.container_fragment,topicsFragment,"TopicFragment")
                    .addToBackStack("learn_more").commit();
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Returns the whole file with each line followed by "\n", so a non-empty file always ends with
     * a newline and "\r\n" endings become "\n"; an empty file gives an empty string, and the
     * reader is closed even when reading fails.
     */
    public static String readFile(String filePath) throws IOException {

        BufferedReader reader = new BufferedReader(new FileReader(filePath));

        try {
            StringBuilder builder = new StringBuilder();
            String    line = reader.readLine();

            while (line != null) {
                builder.append(line);
                builder.append("\n");
                line = reader.readLine();
            }
            return builder.toString();
        } finally {
            reader.close();
        }
    }

    /**
     * Same line joining as readFile but from a stream, decoded with the platform default charset;
     * closing the reader at the end also closes the passed stream.
     */
    @SuppressWarnings("resource")
    public static String convertStreamToString(InputStream in) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(in));

        StringBuilder builder = new StringBuilder();
        String    line;
        while ((line = reader.readLine()) != null) {
            builder.append(line).append("\n");
        }

        reader.close();
        return builder.toString();
    }

    @Override
    public void onClick(View v) {

        // A header tap does what the home drawer item does: clears the stack and favorites caches,
        // shows HomeFragment without a back-stack entry and closes the start drawer.
        if (mHomeActivityTextRel == v) {
            popAll();
            FavMedicaltopicsFragment.setBundle(null);
            FavEmergencyFragment.setBundle(null);
            FavSymptomsFragment.setBundle(null);
            FavNewsFragment.setBundle(null);
            FavVideosFragment.setBundle(null);
            FavResourcesFragment.setBundle(null);
            FavoritesFragment.setNextBundle(null);
            FavoritesFragment.setNextFragment(null);
            getFragmentManager().beginTransaction()
                    .replace(R.id.container_fragment, new HomeFragment(), "HomeFragment")
                    .commit();
            if (mHomeActivityDrawer.isDrawerOpen(GravityCompat.START)) {
                mHomeActivityDrawer.closeDrawer(GravityCompat.START);
            }

        } else if (mHomeActivityFacebookImg == v) {
            // Each social icon goes through openBrowser, so the user must confirm before leaving
            // the app.
            openBrowser("https://www.facebook.example/sample-page/");
        } else if (mHomeActivityGPlusImg == v) {
            openBrowser("https://plus.google.example/u/0/100000000000000000000");
        } else if (mHomeActivityPinterest == v) {
            openBrowser("https://www.pinterest.example/sample-page/");
        } else if (mHomeActivtyTwitter == v) {
            openBrowser("https://twitter.example/sample-page");
        }
    }

    /**
     * Confirms a change of image storage mode; on proceed the mode is read again, and the branch
     * taken depends on that stored value at the time of the tap.
     */
    private void openContentSettingsDialog(String body) {


        AlertDialog.Builder alert=new AlertDialog.Builder(this).setCancelable(false);
        alert
                .setMessage(body)
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                })
                .setPositiveButton(R.string.proceed, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // From online mode the download is only started with a connection: the
                        // mode becomes figures-only and ContentSettings is set before
                        // DownloadActivity starts and this activity finishes.
                        if (mHomeActivityStore.getString("ImageDefault").equalsIgnoreCase("ImagesOnline")) {
                            ConnectionDetector connectionDetector = new ConnectionDetector(getApplicationContext());
                            Boolean isInternetOn = connectionDetector.isConnectingToInternet();
                            if (isInternetOn) {
                                mHomeActivityStore.setBoolean("ContentSettings", true);
                                mHomeActivityStore.setString("ImageDefault", "ImagesFigureOnly");
                                startActivity(new Intent(getApplicationContext(), DownloadActivity.class));
                                finish();
                                AnalyticsUtils.getInstance().postEvents(getApplicationContext(), "Full_Content", "", "", "");
                            } else {
                                Toast.makeText(getApplicationContext(), getString(R.string.turnOnInternet), Toast.LENGTH_SHORT).show();
                            }

                        } else if (mHomeActivityStore.getString("ImageDefault").equalsIgnoreCase("ImagesOnDevice")
                                || mHomeActivityStore.getString("ImageDefault").equalsIgnoreCase("ImagesFigureOnly")) {

                            // From on-device or figures-only mode an analytics event is posted
                            // before switching back to online; an empty mode switches without the
                            // event.
                            AnalyticsUtils.getInstance().postEvents(getApplicationContext(), "Minimum_Content", "", "", "");
                            getUserOperationMethod();
                        } else if (mHomeActivityStore != null && mHomeActivityStore.getString(
                                "ImageDefault").equalsIgnoreCase("")) {
                            getUserOperationMethod();
                        }
                        dialogInterface.dismiss();
                    }
                })
                .show();


    }


    /**
     * Switches to online images: with a network it first reports the "Min" option for this device,
     * and without one it does the same local switch at once.
     */
    @SuppressLint("HardwareIds")
    public void getUserOperationMethod() {
        if (application.isNetworkAvailable()) {

            // ANDROID_ID identifies the device to the server.
            String deviceId = Settings.Secure.getString(getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            new RetrofitRestClient().urlInfoRetrofit(Configuration.BASE_URL).getUserOperationResponse("sample-app/v1/setuseroption",
                    Configuration.VERSION, Configuration.LOCALE, "SAMPLE", deviceId, "Min", "Android").enqueue(new Callback<Boolean>() {
                @SuppressLint("SetTextI18n")
                @Override
                public void onResponse(Call<Boolean> call, Response<Boolean> response) {
                    // Retrofit calls onResponse for any HTTP reply, including error codes, so the
                    // local switch runs whenever the server answered; only a failed call (for
                    // example no connection or a timeout) leaves the images in place with a toast.
                    File mainDirectory = new File(ConsumerApplication.getFilesDirectory(), Configuration.VERSION2);
                    if (!mainDirectory.exists()) {
                        HomeActivity.this.getFragmentManager().popBackStack();
                    }
                    File tildeDir = new File(mainDirectory.getAbsolutePath(), "~");
                    File mediaDir = new File(tildeDir.getAbsolutePath(), "media");
                    File manualsDir = new File(mediaDir.getAbsolutePath(), "manual");
                    File professionalDir = new File(manualsDir.getAbsolutePath(), "professional");
                    File imagesDir = new File(professionalDir.getAbsolutePath(), "images");
                    // Deletes <files>/VERSION2/~/media/manual/professional/images and everything
                    // under it, then stores online mode, "\"Min\"" (quotes included) as the app
                    // detail text and regenerates the detail file from it.
                    deleteRecursive(imagesDir);
                    mHomeActivityStore.setString("ImageDefault", "ImagesOnline");
                    mHomeActivityStore.setString("appDetailText", "\"Min\"");
                    FileUtils.appDetailjsFileCreation(getApplicationContext());
                    mHomeActivityStore.setBoolean("ContentSettings", false);
                    Toast.makeText(getApplicationContext(), getString(R.string.images_online_status_text), Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onFailure(Call<Boolean> call, Throwable t) {
                    Toast.makeText(getApplicationContext(), "We could not process your request now.\n Please try again later", Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            // Offline path: the same local switch as the server reply, with any exception printed
            // and the switch left partly done.
            try {
                File mainDirectory = new File(ConsumerApplication.getFilesDirectory(), Configuration.VERSION2);
                if (!mainDirectory.exists()) {
                    HomeActivity.this.getFragmentManager().popBackStack();
                }
                File tildeDir = new File(mainDirectory.getAbsolutePath(), "~");
                File mediaDir = new File(tildeDir.getAbsolutePath(), "media");
                File manualsDir = new File(mediaDir.getAbsolutePath(), "manual");
                File professionalDir = new File(manualsDir.getAbsolutePath(), "professional");
                File imagesDir = new File(professionalDir.getAbsolutePath(), "images");
                deleteRecursive(imagesDir);
                mHomeActivityStore.setString("ImageDefault", "ImagesOnline");
                mHomeActivityStore.setString("appDetailText", "\"Min\"");
                FileUtils.appDetailjsFileCreation(getApplicationContext());
                mHomeActivityStore.setBoolean("ContentSettings", false);
                Toast.makeText(getApplicationContext(), getString(R.string.images_online_status_text), Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Depth-first delete: children go first because File.delete removes only empty directories; a
     * null argument is ignored and a missing path just makes delete return false.
     */
    void deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory != null) {
            // listFiles returns null for a directory that cannot be read, so the check skips
            // recursion there.
            if (fileOrDirectory.isDirectory() && fileOrDirectory.listFiles() != null)
                for (File child : fileOrDirectory.listFiles())
                    deleteRecursive(child);

            fileOrDirectory.delete();
        }
    }

    /**
     * Counts app opens, keeps the first-open date and passes both to flagCheckCallDialog; it runs
     * on each onCreate and again when the tip dialog is closed.
     */
    private void getRateAppFlag() {
        int rateFlag = StorageUtil.getInstance(getApplicationContext()).getInt("rate_the_app_flag");
        dialogOpenCount = StorageUtil.getInstance(getApplicationContext()).getInt("dilog_open_count");
        int appOpenCount = 0;
        // The open count stops growing at 11: a stored 10 becomes 11, and a stored 11 is left as
        // it is, which is enough for the threshold of 10.
        if (StorageUtil.getInstance(getApplicationContext()).getInt("app_open_count") < 11) {
            appOpenCount = StorageUtil.getInstance(getApplicationContext()).getInt("app_open_count") + 1;
            StorageUtil.getInstance(getApplicationContext()).setInt("app_open_count", appOpenCount);
        }
        appOpenCount = StorageUtil.getInstance(getApplicationContext()).getInt("app_open_count");
        int diffrenceOfdate = 0;
        String openingAppDate = StorageUtil.getInstance(getApplicationContext()).getString("app_open_date");

        // With no stored date, today is saved and the elapsed days are 0, so the first run never
        // shows the prompt.
        if (openingAppDate.equalsIgnoreCase("")) {
            String date = sdf.format(new Date());
            StorageUtil.getInstance(getApplicationContext()).setString("app_open_date", date);
            diffrenceOfdate = 0;
        } else {
            diffrenceOfdate = getNumberOfDays(sdf.format(new Date()), openingAppDate);
        }
        flagCheckCallDialog(rateFlag, appOpenCount, diffrenceOfdate, openingAppDate);

    }

    /**
     * Prompt rules, checked only while fewer than four prompts have been answered: state 0 needs
     * at least 10 opens and 14 days, state 1 ("later") needs 29 days and state 2 ("dismiss") needs
     * 366 days since the stored date.
     */
    private void flagCheckCallDialog(int rateFlag, int appOpenCount, int diffrenceOfdate, String openingAppDate) {

        if (dialogOpenCount <= 3) {
            if (rateFlag == 0 && appOpenCount >= 10 && diffrenceOfdate >= 14) {
                ratingAlertDialog();
                // Only state 0 counts the prompt when it is shown; for states 1 and 2 the count
                // rises when the user answers.
                StorageUtil.getInstance(getApplicationContext()).setInt("dilog_open_count", StorageUtil.getInstance(getApplicationContext()).getInt("dilog_open_count") + 1);
            } else if (rateFlag == 1 && diffrenceOfdate >= 29) {
                ratingAlertDialog();
            } else if (rateFlag == 2 && diffrenceOfdate >= 366) {
                ratingAlertDialog();
            }
        }
    }

    /**
     * Parses both dd/MM/yyyy strings and converts the millisecond gap to whole days, truncating
     * toward zero, so dates 14 calendar days apart give 14; a parse failure returns 0 and so never
     * triggers a prompt.
     */
    private int getNumberOfDays(String currentDateString, String previousDateString) {
        try {
            int diffInDays = 0;
            Date currentDate = sdf.parse(currentDateString);
            Date previousDate = sdf.parse(previousDateString);
            long diff = currentDate.getTime() - previousDate.getTime();
            diffInDays = (int) TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS);
            return diffInDays;

        } catch (Exception e) {
            Log.d("EXCEPTION", e.toString());
            return 0;
        }
    }

    /**
     * Offers rate now, later or dismiss; later and dismiss each count one answer and reset the
     * stored date to today, so the waiting period starts again with state 1 or 2.
     */
    private void ratingAlertDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false)
                .setTitle(getString(R.string.title_rate_the_app)).setMessage(R.string.msg_rate_the_app)
                .setPositiveButton(R.string.action_now, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ConnectionDetector connectionDetector = new ConnectionDetector(getApplicationContext());
                        Boolean isInternetOn = connectionDetector.isConnectingToInternet();
                        if (isInternetOn) {
                            dialog.dismiss();
                            confirmationDialogPlaystore();

                        } else {
                            // A button click has already closed this dialog, so without a
                            // connection an identical one is built from the same builder and shown
                            // again alongside the toast.
                            builder.create().show();
                            Toast.makeText(getApplicationContext(), getString(R.string.turnOnInternet), Toast.LENGTH_SHORT).show();
                        }
                    }
                })
                .setNegativeButton(R.string.action_later, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        StorageUtil.getInstance(getApplicationContext()).setInt("dilog_open_count", StorageUtil.getInstance(getApplicationContext()).getInt("dilog_open_count") + 1);
                        updatePreferences(1);
                    }
                })
                .setNeutralButton(R.string.action_dismiss, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        StorageUtil.getInstance(getApplicationContext()).setInt("dilog_open_count", StorageUtil.getInstance(getApplicationContext()).getInt("dilog_open_count") + 1);
                        updatePreferences(2);
                    }
                }).create()
                .show();
    }

    /**
     * Final step before the store opens, reached from the rating prompt and from the drawer's rate
     * item; "no thanks" sets state 1 and counts one answer.
     */
    private void confirmationDialogPlaystore() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setCancelable(false)
                .setMessage(R.string.proceed_outside_app)
                .setNegativeButton(R.string.noThanks,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                updatePreferences(1);
                                StorageUtil.getInstance(getApplicationContext()).setInt("dilog_open_count", StorageUtil.getInstance(getApplicationContext()).getInt("dilog_open_count") + 1);

                            }
                        })
                .setPositiveButton(R.string.yes,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ConnectionDetector connectionDetector = new ConnectionDetector(getApplicationContext());
                                Boolean isInternetOn = connectionDetector.isConnectingToInternet();
                                if (isInternetOn) {
                                    dialog.dismiss();
                                    launchMarket();
                                    // Adding 4 takes the count above 3 from any value allowed
                                    // through the check (for example 0 becomes 4), which stops all
                                    // later prompts; the rating state is left unchanged.
                                    StorageUtil.getInstance(getApplicationContext()).setInt("dilog_open_count", StorageUtil.getInstance(getApplicationContext()).getInt("dilog_open_count") + 4);

                                } else {
                                    // As in the rating dialog, a fresh copy of the dialog replaces
                                    // the one the click closed when there is no connection.
                                    builder.create().show();
                                    Toast.makeText(getApplicationContext(), getString(R.string.turnOnInternet), Toast.LENGTH_SHORT).show();
                                }
                            }
                        }).show();

    }

    /**
     * Opens this app's store listing through a market: URI; when no app handles it the exception
     * is only logged.
     */
    private void launchMarket() {
        Uri uri = null;
        try {
            uri = Uri.parse("market://details?id=" + getPackageName());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        } catch (Exception e) {
            Log.d("EXCEPTION", e.toString());
        }
    }

    /**
     * Saves the rating state and, for states 0, 1 and 2, restarts the waiting period from today;
     * state 0 also clears the open count so the 10 opens must be made again.
     */
    private void updatePreferences(int rateFlag) {
        StorageUtil.getInstance(getApplicationContext()).setInt("rate_the_app_flag", rateFlag);

        String date = sdf.format(new Date());
        if (rateFlag == 0) {
            StorageUtil.getInstance(getApplicationContext()).setInt("app_open_count", 0);
            StorageUtil.getInstance(getApplicationContext()).setString("app_open_date", date);
        } else if (rateFlag == 1) {
            StorageUtil.getInstance(getApplicationContext()).setString("app_open_date", date);
        } else if (rateFlag == 2) {
            StorageUtil.getInstance(getApplicationContext()).setString("app_open_date", date);
        }
    }

    /**
     * Static with a weak reference, so a running task does not hold a finished activity in memory;
     * the file is parsed in doInBackground and the dialog is shown in onPostExecute on the main
     * thread.
     */
    private static class DidYouKnowAsyncTask extends AsyncTask<Void, Void, DidYouKnow> {
        WeakReference<HomeActivity> activity;
        /**
         * Day key to match and record; null means it is computed on the background thread before
         * matching.
         */
        String today;

        DidYouKnowAsyncTask(String today, HomeActivity activity) {
            this.activity = new WeakReference<>(activity);
            this.today = today;
        }

        /**
         * Reads the tip list with Gson from <files>/VERSION2/Json/Didyouknowlist.json and returns
         * the first entry whose month-day matches today, or null when none matches or the file
         * cannot be read.
         */
        @Override
        protected DidYouKnow doInBackground(Void... voids) {
            DidYouKnow didYouKnow = null;
            File mainDirectory = new File(ConsumerApplication.getFilesDirectory(), Configuration.VERSION2);
            File jsonDir = new File(mainDirectory.getAbsolutePath(), "Json");
            File didYouKnowFile = new File(jsonDir.getAbsolutePath(), "Didyouknowlist.json");
            String filePath = didYouKnowFile.getAbsolutePath();
            try (BufferedReader bufferedReader = new BufferedReader(new FileReader(filePath))) {
                Gson gson = new Gson();
                Type listType = new TypeToken<ArrayList<DidYouKnow>>() {
                }.getType();
                ArrayList<DidYouKnow> entries = gson.fromJson(bufferedReader, listType);
                // Filling today here means onPostExecute always passes a non-null key to
                // showDidyouknow, even for the drawer path.
                if (today == null) {
                    today = dateFormat.format(new Date());
                }
                for (int i = 0; i < entries.size(); i++) {
                    DidYouKnow candidate = entries.get(i);
                    // The entry date must be at least 10 characters with MM-dd at indices 5 to 9,
                    // since substring's end index 10 is exclusive.
                    if (candidate.getDate().substring(5, 10).equals(today)) {
                        didYouKnow = candidate;
                        break;
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            return didYouKnow;
        }

        @Override
        protected void onPostExecute(DidYouKnow didYouKnow) {
            // The activity may have been collected, be finishing or be destroyed when the task
            // completes; in those cases no dialog is shown.
            HomeActivity hostActivity = activity.get();
            if (hostActivity == null || hostActivity.isFinishing() || hostActivity.isDestroyed()) {
                return;
            }

            // A day with no matching tip shows nothing and does not record the day, so the lookup
            // runs again on the next resume.
            if (didYouKnow != null) {
                hostActivity.showDidyouknow(today, didYouKnow);
            }
        }
    }
}
