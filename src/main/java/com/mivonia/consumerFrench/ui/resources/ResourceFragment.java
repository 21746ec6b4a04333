/*
 * Shows a menu of reference sections and opens the chosen one on top of itself. Every tappable
 * view goes to onClick, which calls one private loader per section. Each loader stores the section
 * name in mResourceNextFragment, shows the Next arrow and adds a child screen to
 * container_fragment under the back-stack name "resourceFragment". HTML sections load files from
 * the versioned content folder into CommonWebView, network-only sections show an error overlay
 * when offline, and the 3D-model and lab-test sections need a synced JSON file or offer a sync
 * dialog. onAttach, onResume and onDetach manage the shared toolbar title, and the loaders depend
 * on the views and paths set up in onCreateView.
 */
package com.mivonia.consumerFrench.ui.resources;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.mivonia.consumerFrench.ConsumerApplication;
import com.mivonia.consumerFrench.R;
import com.mivonia.consumerFrench.common.CommonWebView;
import com.mivonia.consumerFrench.config.Configuration;
import com.mivonia.consumerFrench.ui.SyncNowFragment;
import com.mivonia.consumerFrench.ui.about.AboutHomeFragment;
import com.mivonia.consumerFrench.ui.video.VideoFragment;
import com.mivonia.consumerFrench.utils.StorageUtil;

import java.io.File;

/**
 * One listener instance serves every tappable view. onClick tells most of them apart by comparing
 * references, so a view that is clicked but has no matching branch does nothing.
 */
public class ResourceFragment extends Fragment implements View.OnClickListener
{
    /**
     * Set by a cast in onCreateView and used only for isNetworkAvailable in the self-assessment,
     * quiz and 3D-model loaders; it stays null if the cast threw.
     */
    private ConsumerApplication     mResourceApplication;
    /**
     * The parent title is the toolbar text captured in onAttach and is read in onDetach. The
     * next-fragment name starts empty, which the Next switch maps to no section, so Next does
     * nothing until a loader has run.
     */
    private String                  mResourceParentTitle = "", mResourceNextFragment = "";
    private TextView                mResourceTitle, mResourceTvFrBloodTest, mResourceTvFrCommonMedical, mResourceTvFrImages,
            mResourceTvFrMedicalTerm, mResourceTvFrSelfAssess, mResourceTvFrOnePageManual,
            mResourceTvFrWeightMeasure, mResourceTvFrQuizes, mResourceTvFrAbbreviation;
    /**
     * These three are package-private, unlike the other view fields, but are used the same way.
     */
    TextView                        mTvCmVideos, mTvFr3DModel, mTvFrAudio;
    /**
     * Key-value store taken from the application context. It is read for "ImageDefault" and
     * "Home", loaders write "ResourceClicked", and the sync dialogs set one boolean flag each.
     */
    private StorageUtil             mStore;
    private ImageView               mResourceIvLcAbout, mResourceIvBmNext, mResourceIvBmPrevious;
    private Button                  mResourceButton1,mResourceButton2;
    /**
     * Overlay shown when a network-only section is chosen offline; button2 hides it again and
     * button1 opens Wi-Fi settings.
     */
    private LinearLayout            mResourceErrorPage;
    private TextView                mResourceErrorText;
    /**
     * Versioned content root, the files directory plus Configuration.VERSION2. The HTML loaders
     * build their file paths from it.
     */
    private File                    mResourceFRoot;

    @Override
    public View onCreateView(LayoutInflater mResourceInflater, ViewGroup mResourceContainer, Bundle savedInstance)
    {
        // attachToRoot is false because the framework adds the returned view to the container
        // itself; passing the container still supplies layout parameters.
        View mResourceRootView                  = mResourceInflater.inflate(R.layout.fragment_resources, mResourceContainer, false);

        mStore                                  = StorageUtil.getInstance(getActivity().getApplicationContext());
        mResourceIvLcAbout                      = mResourceRootView.findViewById(R.id.mIvLcAbout);

        mResourceIvBmNext                       = mResourceRootView.findViewById(R.id.mIvBmbNext);
        mResourceIvBmPrevious                   = mResourceRootView.findViewById(R.id.mIvBmbPrevious);
        mResourceErrorPage                      = mResourceRootView.findViewById(R.id.mErrorPage);
        mResourceErrorText                      = mResourceRootView.findViewById(R.id.errtextview2);
        mResourceButton1                        = mResourceRootView.findViewById(R.id.button1);
        mResourceButton2                        = mResourceRootView.findViewById(R.id.button2);
        mResourceTvFrBloodTest                  = mResourceRootView.findViewById(R.id.mTvCmBloodTests);
        mResourceTvFrCommonMedical              = mResourceRootView.findViewById(R.id.mTvCmMedicalTests);
        mResourceTvFrSelfAssess                 = mResourceRootView.findViewById(R.id.mTvCmSelfAssessment);
        mResourceTvFrImages                     = mResourceRootView.findViewById(R.id.mTvCmImages);
        mResourceTvFrOnePageManual              = mResourceRootView.findViewById(R.id.mTvCmManual);
        mResourceTvFrMedicalTerm                = mResourceRootView.findViewById(R.id.mTvCmMedicalTerms);
        mResourceTvFrWeightMeasure              = mResourceRootView.findViewById(R.id.mTvCmWeights);
        mResourceTvFrQuizes                     = mResourceRootView.findViewById(R.id.mTvCmQuizzes);
        mResourceTvFrAbbreviation               = mResourceRootView.findViewById(R.id.mTvCmAbbreviations);
        // The 3D-model and lab-test loaders build this same path again on their own instead of
        // using this field.
        mResourceFRoot                          = new File(ConsumerApplication.getFilesDirectory(), Configuration.VERSION2);
        mTvFr3DModel                            = mResourceRootView.findViewById(R.id.mTvFr3DModel);
        mTvFrAudio                              = mResourceRootView.findViewById(R.id.mTvFrAudio);
        mTvCmVideos                             = mResourceRootView.findViewById(R.id.mTvCmVideos);

        // If the host's application object is not a ConsumerApplication, the cast fails, the
        // warning is logged and the fragment still finishes setting up.
        try
        {
            mResourceApplication                = (ConsumerApplication) getActivity().getApplication();
        }
        catch (Exception e)
        {
            Log.w("EXCEPTION",e);
        }
        mResourceButton1.setOnClickListener(this);
        mResourceButton2.setOnClickListener(this);
        mResourceTvFrBloodTest.setOnClickListener(this);
        mResourceTvFrCommonMedical.setOnClickListener(this);
        mResourceTvFrOnePageManual.setOnClickListener(this);
        mResourceTvFrWeightMeasure.setOnClickListener(this);
        mResourceTvFrMedicalTerm.setOnClickListener(this);
        mResourceTvFrAbbreviation.setOnClickListener(this);
        mResourceTvFrSelfAssess.setOnClickListener(this);
        mResourceTvFrQuizes.setOnClickListener(this);
        mResourceTvFrImages.setOnClickListener(this);
        mResourceIvLcAbout.setOnClickListener(this);
        mResourceIvBmPrevious.setOnClickListener(this);
        mResourceIvBmNext.setOnClickListener(this);
        mTvFr3DModel.setOnClickListener(this);
        mTvCmVideos.setOnClickListener(this);
        mTvFrAudio.setOnClickListener(this);
        // The lab-test entry is not kept in a field, so onClick recognises it by its id rather
        // than by reference.
        mResourceRootView.findViewById(R.id.mTvFrLabTest).setOnClickListener(this);

        // The images entry background follows the "ImageDefault" setting, ignoring case. Only
        // "ImagesOnline" selects the online selector; "ImagesOnDevice" and any other value get the
        // on-device selector.
        if (mStore!=null && mStore.getString("ImageDefault").equalsIgnoreCase("ImagesOnline"))
        {
            mResourceTvFrImages.setBackgroundResource(R.drawable.tvmenu_bg_resource_online_selector);
        }
        else if(mStore!=null && mStore.getString("ImageDefault").equalsIgnoreCase("ImagesOnDevice"))
        {
            mResourceTvFrImages.setBackgroundResource(R.drawable.tvmenu_bg_resource_selector);
        }
        else
        {
            mResourceTvFrImages.setBackgroundResource(R.drawable.tvmenu_bg_resource_selector);
        }
        return mResourceRootView;
    }

    /**
     * Uses the Activity overload of onAttach. It finds the toolbar text in the host layout and
     * saves its current text before onResume replaces it, so onDetach can choose what to restore.
     * If the toolbar is missing, the exception is logged and the parent title stays empty.
     */
    @Override
    public void onAttach(Activity mResourceActivity)
    {
        super.onAttach(mResourceActivity);
        if(mResourceActivity != null)
        {
            try
            {
                mResourceTitle          = mResourceActivity.findViewById(R.id.toolbartext);
                mResourceParentTitle    = mResourceTitle.getText().toString();
            }
            catch (Exception e)
            {
                Log.w("EXCEPTION",e);
            }
        }
    }

    /**
     * Restores the toolbar title from the "Home" key when this screen goes away. Both branches map
     * the same keys to the same strings and differ only in their fallback. Example: Home "News"
     * gives the news title either way, while an unknown Home with a captured title "Topics"
     * restores "Topics". Any exception, such as a missing toolbar view, is printed and ignored.
     */
    @Override
    public void onDetach()
    {
        super.onDetach();
        try
        {
            // The captured title is used as the fallback only when it is non-empty and is not the
            // About title; otherwise the fallback is the Resources title.
            if (!mResourceParentTitle.equalsIgnoreCase("") && !mResourceParentTitle.equalsIgnoreCase(getString(R.string.about_merck_manuals)))
            {
                if(mStore.getString("Home").equalsIgnoreCase("Videos"))
                {
                    mResourceTitle.setText(R.string.videos);
                }
                else if (mStore.getString("Home").equalsIgnoreCase("Resources"))
                {
                    mResourceTitle.setText(R.string.resources);
                }
                else if(mStore.getString("Home").equalsIgnoreCase("News"))
                {
                    mResourceTitle.setText(R.string.news_commentary);
                }
                else if(mStore.getString("Home").equalsIgnoreCase("Favorites"))
                {
                    mResourceTitle.setText(R.string.favourites);
                }
                else if(mStore.getString("Home").equalsIgnoreCase("Calculator"))
                {
                    mResourceTitle.setText(R.string.calculators);
                }
                else if(mStore.getString("Home").equalsIgnoreCase("MedicalTopics"))
                {
                    mResourceTitle.setText(R.string.medical_topics);
                }
                else if (mStore.getString("Home").equalsIgnoreCase("About"))
                {
                    mResourceTitle.setText(R.string.about_the_merck_manuals);
                }
                else if (mStore.getString("Home").equalsIgnoreCase("FAQ"))
                {
                    mResourceTitle.setText(R.string.faq);
                }
                else if (mStore.getString("Home").equalsIgnoreCase("SyncNow"))
                {
                    mResourceTitle.setText(R.string.sync_now);
                }
                else if(mStore.getString("Home").equalsIgnoreCase("Symptoms"))
                {
                    mResourceTitle.setText(R.string.symptoms);
                }
                else if(mStore.getString("Home").equalsIgnoreCase("Emergency"))
                {
                    mResourceTitle.setText(R.string.emergencies);
                }
                else
                {
                    // Fallback for an unrecognised "Home" value: put back the title that was
                    // showing before this fragment attached.
                    mResourceTitle.setText(mResourceParentTitle);
                }
            }
            else
            {
                if(mStore.getString("Home").equalsIgnoreCase("Videos"))
                {
                    mResourceTitle.setText(R.string.videos);
                }
                else if (mStore.getString("Home").equalsIgnoreCase("Resources"))
                {
                    mResourceTitle.setText(R.string.resources);
                }
                else if(mStore.getString("Home").equalsIgnoreCase("News"))
                {
                    mResourceTitle.setText(R.string.news_commentary);
                }
                else if(mStore.getString("Home").equalsIgnoreCase("Favorites"))
                {
                    mResourceTitle.setText(R.string.favourites);
                }
                else if(mStore.getString("Home").equalsIgnoreCase("Calculator"))
                {
                    mResourceTitle.setText(R.string.calculators);
                }
                else if(mStore.getString("Home").equalsIgnoreCase("MedicalTopics"))
                {
                    mResourceTitle.setText(R.string.medical_topics);
                }
                else if (mStore.getString("Home").equalsIgnoreCase("About"))
                {
                    mResourceTitle.setText(R.string.about_the_merck_manuals);
                }
                else if (mStore.getString("Home").equalsIgnoreCase("FAQ"))
                {
                    mResourceTitle.setText(R.string.faq);
                }
                else if (mStore.getString("Home").equalsIgnoreCase("SyncNow"))
                {
                    mResourceTitle.setText(R.string.sync_now);
                }
                else if(mStore.getString("Home").equalsIgnoreCase("Symptoms"))
                {
                    mResourceTitle.setText(R.string.symptoms);
                }
                else if(mStore.getString("Home").equalsIgnoreCase("Emergency"))
                {
                    mResourceTitle.setText(R.string.emergencies);
                }
                else
                {
                    // Fallback when no usable parent title was captured.
                    mResourceTitle.setText(getString(R.string.resources));
                }

            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Sets the title to Resources every time the screen resumes, for example after a child screen
     * is popped. This is why onAttach must capture the previous title first.
     */
    @Override
    public void onResume()
    {
        super.onResume();
        try
        {
            mResourceTitle.setText(R.string.resources);
        }
        catch (Exception e)
        {
            Log.w("EXCEPTION",e);
        }
    }

    /**
     * Branches are tested in order and only the first match runs. The Next arrow replays the last
     * loader recorded in mResourceNextFragment, using a name-to-index switch followed by an
     * index-to-loader switch.
     */
    @Override
    public void onClick(View mResourceRView)
    {
        if(mResourceRView==mResourceButton1)
        {
            // Opens the system Wi-Fi settings from the offline overlay; the overlay stays visible
            // behind them.
            ConsumerApplication.openWifiSettings(getActivity());
        }
        else if(mResourceRView==mResourceButton2)
        {
           // Hides the offline overlay without retrying the section that failed.
           mResourceErrorPage.setVisibility(View.GONE);
        }
        else if(mResourceRView==mResourceIvLcAbout)
        {
            loadAbout();
        }
        else if (mResourceRView==mResourceIvBmPrevious)
        {
           // The back arrow hands off to the activity's back handling, the same as the system back
           // button.
           getActivity().onBackPressed();
        }
        else if(mResourceRView==mResourceTvFrBloodTest)
        {
            loadBloodTest();
        }
        else if(mResourceRView==mResourceTvFrCommonMedical)
        {
            loadCommonMedicalTest();
        }
        else if(mResourceRView==mResourceTvFrSelfAssess)
        {
            loadSelfAssessment();
        }
        else if(mResourceRView==mResourceTvFrImages)
        {
            loadImage();
        }
        else if(mResourceRView==mResourceTvFrOnePageManual)
        {
            loadOnePageManual();
        }
        else if(mResourceRView==mResourceTvFrMedicalTerm)
        {
            loadMedicalTerms();
        }
        else if(mResourceRView==mResourceTvFrWeightMeasure)
        {
            loadWeightAndMeasures();
        }
        else if(mResourceRView==mResourceTvFrQuizes)
        {
            loadQuizzes();
        }
        else if(mResourceRView==mResourceTvFrAbbreviation)
        {
            loadAbbreviation();
        }
        else if (mResourceRView==mTvFr3DModel)
        {
            load3DModelFragment();
        }
        else if (mResourceRView==mTvFrAudio)
        {
            loadAudio();
        }
        else if(mResourceRView==mTvCmVideos)
        {
            loadVideo();
        }
        else if(mResourceRView.getId()==R.id.mTvFrLabTest)
        {
            loadLabTestFragment();
        }
        else if(mResourceRView==mResourceIvBmNext)
        {
            // Reopen the section that was last selected
            int tempNextHit =-1;

            // Names that match no case, including the initial empty string, leave the index at -1.
            // That value matches no case below, so Next then does nothing. Example: after
            // loadQuizzes the name is "QuizFragment", which gives 1, and Next calls loadQuizzes
            // again.
            switch (mResourceNextFragment)
            {
                case "ImagesFragment":
                    tempNextHit=0;
                    break;
                case "QuizFragment":
                    tempNextHit=1;
                    break;
                case "SelfAssessFragment":
                    tempNextHit=2;
                    break;
                case "MedicalTermFragment":
                    tempNextHit=3;
                    break;
                case "WeightMeasureFragment":
                    tempNextHit=4;
                    break;
                case "ManualFragment":
                    tempNextHit=5;
                    break;

                case "CommonMedicalFragment":
                    tempNextHit=6;
                    break;

                case "BloodTestFragment":
                    tempNextHit=7;
                    break;

                case "AbbreviationFragment":
                    tempNextHit=8;
                    break;

                case "3DModelFragment":
                    tempNextHit=9;
                    break;

                case "AudioFragment":
                    tempNextHit=10;
                    break;

                case "VideoFragment":
                    tempNextHit=11;
                    break;

                case "LabTestFragment":
                case "LabtestFragment":
                    tempNextHit=12;
                    break;
            }

            // The indexes here must match the ones set above: 0 is images, and so on through 12,
            // which is lab tests.
            switch (tempNextHit)
            {
                case 0:
                    loadImage();
                    break;
                case 1:
                    loadQuizzes();
                    break;
                case 2:
                    loadSelfAssessment();
                    break;
                case 3:
                    loadMedicalTerms();
                    break;
                case 4:
                    loadWeightAndMeasures();
                    break;
                case 5:
                    loadOnePageManual();
                    break;
                case 6:
                    loadCommonMedicalTest();
                    break;
                case 7:
                    loadBloodTest();
                    break;
                case 8:
                    loadAbbreviation();
                    break;
                case 9:
                    load3DModelFragment();
                    break;
                case 10:
                    loadAudio();
                    break;
                case 11:
                    loadVideo();
                    break;
                case 12:
                    loadLabTestFragment();
                    break;
            }
        }
    }

    /**
     * Opens the About screen and passes it the current next-fragment name as "nextFragment".
     * Unlike the section loaders, it leaves mResourceNextFragment and the Next arrow unchanged,
     * and it uses this fragment's own manager with the tag "AboutHomeFragment".
     */
    private void loadAbout()
    {
        Bundle mResourceBundle=new Bundle();
        mResourceBundle.putString("nextFragment",mResourceNextFragment);
        AboutHomeFragment mResourceAbout = new AboutHomeFragment();
        mResourceAbout.setArguments(mResourceBundle);
        getFragmentManager().beginTransaction().add(R.id.container_fragment, mResourceAbout,"AboutHomeFragment")
                .addToBackStack("resourceFragment").commit();
    }

    /**
     * Template for the HTML sections: record the name, show Next, then give CommonWebView an
     * absolute file path in "commonUrl", a share-icon flag and a "parent" title. Example path: the
     * files directory, then VERSION2, then commonmedicaltests.html. Whether the file exists is not
     * checked here.
     */
    private void loadCommonMedicalTest()
    {
        Bundle mResourceBundle = new Bundle();

        // The name is recorded before the transaction, so Next can retry this section even if the
        // transaction below throws.
        mResourceNextFragment = "CommonMedicalFragment";
        mResourceIvBmNext.setVisibility(View.VISIBLE);

        try
        {

            String path = new File(mResourceFRoot.getAbsolutePath(), "commonmedicaltests.html").getAbsolutePath();

            mResourceBundle.putBoolean("isshareIconEnable", true);
            mResourceBundle.putString("commonUrl", path);
            CommonWebView mResourceCWebView = new CommonWebView();
            mResourceBundle.putBoolean("isshareIconEnable", true);
            mResourceBundle.putString("parent",getActivity().getString(R.string.medical_tests));
            mResourceCWebView.setArguments(mResourceBundle);
            // add rather than replace keeps this menu's views underneath the new screen. Popping
            // the "resourceFragment" entry therefore returns to this menu and triggers onResume,
            // which resets the title.
            getActivity().getFragmentManager().beginTransaction().addToBackStack("resourceFragment").add(R.id.container_fragment, mResourceCWebView).commit();
        }
        catch (Exception e)
        {
            Log.w("EXCEPTION",e);
        }
    }

    /**
     * Same pattern as the medical-tests loader, for onepagemanual.html with sharing enabled.
     */
    private void loadOnePageManual()
    {
        Bundle mResourceBundle = new Bundle();

        mResourceNextFragment = "ManualFragment";
        mResourceIvBmNext.setVisibility(View.VISIBLE);

        try
        {
            mResourceBundle.putString("commonUrl", new File(mResourceFRoot.getAbsolutePath(), "onepagemanual.html").getAbsolutePath());
            CommonWebView mResourceCWebView = new CommonWebView();

            mResourceBundle.putBoolean("isshareIconEnable", true);
            mResourceBundle.putString("parent", getActivity().getString(R.string.onepage_manual));
            mResourceCWebView.setArguments(mResourceBundle);
            getActivity().getFragmentManager().beginTransaction().addToBackStack("resourceFragment").add(R.id.container_fragment, mResourceCWebView).commit();
        }
        catch (Exception e)
        {
            Log.w("EXCEPTION",e);
        }
    }

    /**
     * Same pattern, for weightsandmeasures.html with sharing enabled.
     */
    private void loadWeightAndMeasures()
    {
        mResourceNextFragment   = "WeightMeasureFragment";
        mResourceIvBmNext.setVisibility(View.VISIBLE);
        try
        {
            Bundle mResourceBundle = new Bundle();
            mResourceBundle.putString("commonUrl", new File(mResourceFRoot.getAbsolutePath(), "weightsandmeasures.html").getAbsolutePath());

            CommonWebView mResourceCWebview = new CommonWebView();

            mResourceBundle.putBoolean("isshareIconEnable", true);
            mResourceBundle.putString("parent", getActivity().getString(R.string.weights));
            mResourceCWebview.setArguments(mResourceBundle);
            getActivity().getFragmentManager().beginTransaction().addToBackStack("resourceFragment").add(R.id.container_fragment, mResourceCWebview).commit();
        }
        catch (Exception e)
        {
            Log.w("EXCEPTION",e);
        }
    }

    /**
     * Same pattern, for medicalterms.html; the share icon is turned off here. Unlike the other
     * loaders, Next is shown before the name is set, which has the same effect.
     */
    private void loadMedicalTerms()
    {
        mResourceIvBmNext.setVisibility(View.VISIBLE);
        mResourceNextFragment = "MedicalTermFragment";
        try
        {
            Bundle mResourceBundle =new Bundle();
            mResourceBundle.putString("commonUrl", new File(mResourceFRoot.getAbsolutePath(), "medicalterms.html").getAbsolutePath());

            CommonWebView mResourceCWebView = new CommonWebView();
            mResourceBundle.putBoolean("isshareIconEnable", false);
            mResourceBundle.putString("parent", getActivity().getString(R.string.medical_terms));
            mResourceCWebView.setArguments(mResourceBundle);
            getActivity().getFragmentManager().beginTransaction().addToBackStack("resourceFragment").add(R.id.container_fragment, mResourceCWebView).commit();
        }
        catch (Exception e)
        {
            Log.w("EXCEPTION",e);
        }
    }

    /**
     * The only web-view section loaded from the server rather than from a local file, so it checks
     * the network first. Offline, the name and Next arrow are still set, so Next retries the
     * section once the device is back online.
     */
    private void loadSelfAssessment()
    {
        mResourceNextFragment = "SelfAssessFragment";
        mResourceIvBmNext.setVisibility(View.VISIBLE);

        if (mResourceApplication.isNetworkAvailable())
        {
            try
            {
                Bundle mResourceBundleSA=new Bundle();
                mResourceBundleSA.putBoolean("isshareIconEnable", false);
                // Query parameters come from Configuration: version, locale as language, and the
                // SELFASSESSMENTTOOLS constant used for both itemid and itemtype.
                mResourceBundleSA.putString("commonUrl",Configuration.BASE_URL + "api/content/pagecontent?version=" + Configuration.VERSION + "&language=" + Configuration.LOCALE + "&itemid=" + Configuration.SELFASSESSMENTTOOLS + "&itemtype=" + Configuration.SELFASSESSMENTTOOLS);
                CommonWebView mResourceCommonWebView = new CommonWebView();
                mResourceBundleSA.putString("parent",getActivity().getString(R.string.self_assessment));
                mResourceCommonWebView.setArguments(mResourceBundleSA);
                getActivity().getFragmentManager().beginTransaction().addToBackStack("resourceFragment").add(R.id.container_fragment,mResourceCommonWebView).commit();
            }
            catch (Exception e)
            {
                Log.w("EXCEPTION",e);
            }
        }
        else
        {
            // bringToFront moves the overlay to the end of its parent's child order so it draws
            // above its siblings; the text then explains the lack of connection.
            mResourceErrorPage.setVisibility(View.VISIBLE);
            mResourceErrorPage.bringToFront();
            mResourceErrorText.setText( R.string.not_connected);
        }
    }

    /**
     * "ResourceClicked" is written before the network check, so it records the quiz choice even
     * when the device is offline. The tag "QuizFragment" lets the added screen be found with
     * findFragmentByTag.
     */
    private void loadQuizzes()
    {
        mStore.setString("ResourceClicked","ResQuiz");
        mResourceNextFragment = "QuizFragment";
        mResourceIvBmNext.setVisibility(View.VISIBLE);

        if (mResourceApplication.isNetworkAvailable())
        {
            ResourceQuizFragment mResourceQuiz = new ResourceQuizFragment();
            try
            {
                getActivity().getFragmentManager().beginTransaction().addToBackStack("resourceFragment").add(R.id.container_fragment, mResourceQuiz,"QuizFragment").commit();
            }
            catch (Exception e)
            {
                Log.w("EXCEPTION",e);
            }
        }
        else
        {
            mResourceErrorPage.setVisibility(View.VISIBLE);
            mResourceErrorPage.bringToFront();
            mResourceErrorText.setText( R.string.not_connected);
        }
    }

    /**
     * Same pattern as the medical-tests loader, for bloodtest.html with sharing disabled.
     */
    private void loadBloodTest()
    {
        Bundle mResourceBTBundle=new Bundle();
        mResourceNextFragment = "BloodTestFragment";
        mResourceIvBmNext.setVisibility(View.VISIBLE);

        try
        {
            mResourceBTBundle.putString("commonUrl", new File(mResourceFRoot.getAbsolutePath(), "bloodtest.html").getAbsolutePath());

            CommonWebView mResourceCommonWebview = new CommonWebView();

            mResourceBTBundle.putBoolean("isshareIconEnable", false);
            mResourceBTBundle.putString("parent",getActivity().getString(R.string.bloodtest_results));

            mResourceCommonWebview.setArguments(mResourceBTBundle);

            getActivity().getFragmentManager().beginTransaction().addToBackStack("resourceFragment").add(R.id.container_fragment, mResourceCommonWebview).commit();
        }
        catch (Exception e)
        {
            Log.w("EXCEPTION",e);
        }
    }

    /**
     * Same pattern, for abbreviations.html with sharing disabled.
     */
    private void loadAbbreviation()
    {
       Bundle mResourceBundle   = new Bundle();
        mResourceNextFragment   = "AbbreviationFragment";
        mResourceIvBmNext.setVisibility(View.VISIBLE);
        try
        {
            mResourceBundle.putString("commonUrl", new File(mResourceFRoot.getAbsolutePath(), "abbreviations.html").getAbsolutePath());
            CommonWebView mResourceCommonWebview =new CommonWebView();
            mResourceBundle.putString("parent",getActivity().getString(R.string.Abbreviations));
            mResourceBundle.putBoolean("isshareIconEnable", false);
            mResourceCommonWebview.setArguments(mResourceBundle);
            getActivity().getFragmentManager().beginTransaction().addToBackStack("resourceFragment").add(R.id.container_fragment, mResourceCommonWebview).commit();
        }
        catch (Exception e)
        {
            Log.w("EXCEPTION",e);
        }
    }

    /**
     * Opens the images screen with no network check, whatever the "ImageDefault" setting is. The
     * tag "ImagesFragment" matches the name stored for Next.
     */
    private void loadImage()
    {
        mStore.setString("ResourceClicked","ResImage");
        ResourceImageFragment mResourceImage=new ResourceImageFragment();
        mResourceNextFragment = "ImagesFragment";
        mResourceIvBmNext.setVisibility(View.VISIBLE);
        try
        {
            getActivity().getFragmentManager().beginTransaction().addToBackStack("resourceFragment").add(R.id.container_fragment, mResourceImage,"ImagesFragment").commit();
        }
        catch (Exception e)
        {
            Log.w("EXCEPTION",e);
        }
    }

    /**
     * Opens the pronunciation screen with the tag "AudioFragment" after recording "ResAudio".
     */
    private void loadAudio()
    {
        mStore.setString("ResourceClicked","ResAudio");
        ResourcePronounceFragment mAudio    = new ResourcePronounceFragment();
        mResourceNextFragment           = "AudioFragment";
        mResourceIvBmNext.setVisibility(View.VISIBLE);
        try
        {
            getActivity().getFragmentManager().beginTransaction().addToBackStack("resourceFragment").add(R.id.container_fragment, mAudio, "AudioFragment").commit();
        }
        catch (Exception e)
        {
            Log.w("EXCEPTION",e);
        }
    }

    /**
     * Opens the video screen with the tag "VideoFragment" after recording "ResVideo".
     */
    private void loadVideo()
    {
        mStore.setString("ResourceClicked","ResVideo");
        VideoFragment mVideo    =new VideoFragment();
        mResourceNextFragment   = "VideoFragment";
        mResourceIvBmNext.setVisibility(View.VISIBLE);
        try
        {
            getActivity().getFragmentManager().beginTransaction().addToBackStack("resourceFragment").add(R.id.container_fragment, mVideo, "VideoFragment").commit();
        }
        catch (Exception e)
        {
            Log.w("EXCEPTION", e);
        }
    }

    /**
     * Needs the network and a synced threedmodels.json file. If the versioned root is missing, it
     * pops the top entry of this fragment's manager and carries on. The JSON path lies under that
     * root, so the sync dialog then appears.
     */
    private void load3DModelFragment()
    {
        mStore.setString("ResourceClicked","Res3DModel");
        mResourceNextFragment = "3DModelFragment";
        mResourceIvBmNext.setVisibility(View.VISIBLE);
        if(mResourceApplication.isNetworkAvailable())
        {
            // Built fresh from the files directory, so it reflects the current state of the disk
            // rather than the mResourceFRoot field.
            File mRoot = new File(ConsumerApplication.getFilesDirectory(), Configuration.VERSION2);
            // Taken before the pop: once this screen is popped it has no fragment manager, and the
            // dialog's Sync now still needs one.
            final FragmentManager mResourceManager = getFragmentManager();
            if(!mRoot.exists())
            {
                getFragmentManager().popBackStack();
            }
            // Full path: the files directory, then VERSION2, then Json/threedmodels.json.
            File mJSONfolder = new File(mRoot.getAbsolutePath(), "Json");
            File mJSONFile = new File(mJSONfolder, "threedmodels.json");
            if(!mJSONFile.exists())
            {
                AlertDialog.Builder mResourceBuildAlert = new AlertDialog.Builder(getActivity());
                // Not cancelable, so the dialog closes only through Sync now or Cancel.
                mResourceBuildAlert.setCancelable(false);
                mResourceBuildAlert.setMessage(R.string.threedmodel_content);
                mResourceBuildAlert.setPositiveButton(R.string.sync_now, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i)
                    {
                        dialogInterface.dismiss();
                        // Stores the flag in mStore before the sync screen is added through the
                        // manager captured above.
                        mStore.setBoolean("From3Dmodelresource",true);
                        SyncNowFragment mResourceSyncNow    = new SyncNowFragment();
                        mResourceManager.beginTransaction().add(R.id.container_fragment,mResourceSyncNow,"SyncNow").addToBackStack("resourceFragment").commit();
                    }
                }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i)
                    {
                        dialogInterface.dismiss();
                    }
                });
                AlertDialog mResourceAlert  = mResourceBuildAlert.create();
                mResourceAlert.show();
                // Looked up after show(), once the dialog's content view exists; the null check
                // covers a layout without the standard message view.
                TextView mTxtMessage = mResourceAlert.findViewById(android.R.id.message);
                if (mTxtMessage != null)
                {
                    mTxtMessage.setGravity(Gravity.CENTER);
                }
            }
            else
            {
                // onClick runs on the UI thread, and runOnUiThread runs its Runnable at once when
                // called there, so the screen is added right away.
                getActivity().runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        mStore.setString("ResourceClicked","Res3DModel");
                        Resource3DModelFragment mThreeDModel = new Resource3DModelFragment();
                        try
                        {
                            getActivity().getFragmentManager().beginTransaction().addToBackStack("resourceFragment").add(R.id.container_fragment, mThreeDModel, "3DModelFragment").commit();
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }
        else
        {
            // Offline: same overlay as the other network-only sections; the name and Next arrow
            // were already set above.
            mResourceErrorPage.setVisibility(View.VISIBLE);
            mResourceErrorPage.bringToFront();
            mResourceErrorText.setText(R.string.not_connected);
        }
    }

    /**
     * Same flow as the 3D-model loader, but with no network check: it pops the back stack if the
     * versioned root is missing, then either offers the sync dialog or opens the lab-test screen.
     */
    private void loadLabTestFragment()
    {
        mStore.setString("ResourceClicked","ResLabTest");
        mResourceNextFragment = "LabTestFragment";
        mResourceIvBmNext.setVisibility(View.VISIBLE);

        File mRoot = new File(ConsumerApplication.getFilesDirectory(), Configuration.VERSION2);
        // Taken before the pop, as for the 3D models.
        final FragmentManager mResourceManager = getFragmentManager();
        if (!mRoot.exists())
        {
            getFragmentManager().popBackStack();
        }
        File mJSONfolder = new File(mRoot.getAbsolutePath(), "Json");
        // Full path: the files directory, then VERSION2, then Json/labtest.json.
        File mLTJSONFile = new File(mJSONfolder, "labtest.json");
        if(!mLTJSONFile.exists())
        {
            AlertDialog.Builder mResourceBuildAlert = new AlertDialog.Builder(getActivity());
            mResourceBuildAlert.setCancelable(false);
            mResourceBuildAlert.setMessage(R.string.labtest_content);
            mResourceBuildAlert.setPositiveButton(R.string.sync_now, new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialogInterface, int i)
                {
                    dialogInterface.dismiss();
                    // Flag for the sync screen, the lab-test counterpart of "From3Dmodelresource".
                    mStore.setBoolean("FromLabTestresource",true);
                    SyncNowFragment mResourceSyncNow    = new SyncNowFragment();
                    mResourceManager.beginTransaction().add(R.id.container_fragment,mResourceSyncNow,"SyncNow").addToBackStack("resourceFragment").commit();
                }
            }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialogInterface, int i)
                {
                    dialogInterface.dismiss();
                }
            });
            // Same dialog and message centring as in the 3D-model loader.
            AlertDialog mResourceAlert  = mResourceBuildAlert.create();
            mResourceAlert.show();
            TextView mTxtMessage        = mResourceAlert.findViewById(android.R.id.message);
            if (mTxtMessage != null)
            {
                mTxtMessage.setGravity(Gravity.CENTER);
            }
        }
        else
        {
            // Runs at once for the same reason as in the 3D-model loader.
            getActivity().runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    ResourceLabTestFragment mLabTest    =new ResourceLabTestFragment();
                    mStore.setString("ResourceClicked","ResLabTest");
                    // This name and the one set at the top of the method differ in case; the
                    // Next switch in onClick knows both.
                    mResourceNextFragment               =   "LabtestFragment";
                    mResourceIvBmNext.setVisibility(View.VISIBLE);
                    try
                    {
                        getActivity().getFragmentManager().beginTransaction().addToBackStack("resourceFragment").add(R.id.container_fragment, mLabTest, "LabtestFragment").commit();
                    }
                    catch (Exception mResourceExcp)
                    {
                        mResourceExcp.printStackTrace();
                    }
                }
            });
        }
    }
}
