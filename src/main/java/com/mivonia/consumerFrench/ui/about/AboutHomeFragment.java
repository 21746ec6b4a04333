/*
 * Shows the About menu screen: it fills in the app version and routes every link, navigation arrow
 * and error-page button through one onClick dispatcher. Each in-app link has a load method that
 * records its page key in mAboutHomeNextFragment, resets all link colours, highlights its own link
 * and adds the matching page fragment to the shared container under back-stack name "AboutHome1".
 * The next arrow replays the recorded key. External links check connectivity and ask before
 * opening a browser, or else show the error page. The toolbar title is captured on attach,
 * replaced on resume and restored on detach from the stored "Home" value.
 */
package com.mivonia.consumerFrench.ui.about;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.mivonia.consumerFrench.ConsumerApplication;
import com.mivonia.consumerFrench.R;
import com.mivonia.consumerFrench.config.Configuration;
import com.mivonia.consumerFrench.services.ConnectionDetector;
import com.mivonia.consumerFrench.ui.home.HomeActivity;
import com.mivonia.consumerFrench.ui.video.VideoPlayFragment;
import com.mivonia.consumerFrench.utils.StorageUtil;

import java.io.File;

public class AboutHomeFragment extends Fragment implements OnClickListener {

    /**
     * Overlay shown by loadOnlineContent when there is no connection and hidden again by button2.
     */
    private LinearLayout mAboutHomeErrorPage;
    private Button mAboutHomebutton1, mAboutHomebutton2;
    private TextView mAboutHomeErrtextview2, mAboutHomeTextView, mAboutHomeTvFaPrivacyPolicy, mAboutHomeTvFaDisclaimer;
    private TextView mAboutHomeTvFaTermsofuse, mAboutHomeTvFaEditorPublishing, mAboutHomeTvFaContributors, mAboutHomeTvFaEditorialBoard;
    private TextView mAboutHomeTvFaReport, mAboutHomeTvFaFAQ, mAboutHomeTvFaContinueRead, mAboutHomeTvFaVisit, mAboutHomeTvFaContentProv;
    private ImageView mAboutHomeIvBmNext, mAboutHomeIvBmPrevious;
    /**
     * Toolbar title read in onAttach before this screen changes it. It stays empty if the toolbar
     * lookup fails, and onDetach then falls back to this screen's own title.
     */
    private String mAboutHomeParentTitle = "";
    /**
     * Key of the page to replay from the next arrow. It starts as the "nextFragment" argument and
     * is overwritten by every in-app load method. A null key, or an empty one, makes loadNextImage
     * do nothing.
     */
    private String mAboutHomeNextFragment;
    /**
     * Colour strings are parsed by Color.parseColor on every use, so they must stay in "#RRGGBB"
     * form or parsing throws.
     */
    private String mAboutDefaultColor = "#666666";
    StorageUtil mStore;
    /**
     * The key strings below serve both as fragment tags and as values compared case-sensitively
     * with mAboutHomeNextFragment. A caller's "nextFragment" argument must match one of them
     * exactly for the next arrow to open anything.
     */
    private String mEditorial = "Editorial";
    private String mPublishing = "Publishing";
    private String mTerms = "Terms";
    private String mAboutSelectedColor = "#bd272e";
    private String mPrivacy = "Privacy";
    private String mContributors = "Contributeurs";
    private String mAboutDetail = "AboutDetail";
    private String mDisclaimer = "Disclaimer";
    private String mReport = "Report";
    private String mFAQ = "FAQ";

    public AboutHomeFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_about_home, container, false);
        // The application context is passed rather than the activity. The same store is read again
        // in onDetach to choose the restored title.
        mStore = StorageUtil.getInstance(getActivity().getApplicationContext());
        mAboutHomeErrorPage = (LinearLayout) v.findViewById(R.id.mErrorPage);
        mAboutHomebutton1 = (Button) v.findViewById(R.id.button1);
        mAboutHomebutton2 = (Button) v.findViewById(R.id.button2);
        mAboutHomeErrtextview2 = (TextView) v.findViewById(R.id.errtextview2);

        // Each id must exist in the fragment_about_home layout. A missing one yields null here and
        // a NullPointerException when initListeners sets its listener.
        mAboutHomeTvFaPrivacyPolicy = (TextView) v.findViewById(R.id.tvFaPrivacyPolicy);
        mAboutHomeTvFaDisclaimer = (TextView) v.findViewById(R.id.tvFaDisclaimer);
        mAboutHomeTvFaTermsofuse = (TextView) v.findViewById(R.id.tvFaTermsofuse);
        mAboutHomeTvFaEditorPublishing = (TextView) v.findViewById(R.id.tvFaEditorPublishing);
        mAboutHomeTvFaContributors = (TextView) v.findViewById(R.id.tvFaContributors);
        mAboutHomeTvFaEditorialBoard = (TextView) v.findViewById(R.id.tvFaEditorialBoard);
        mAboutHomeTvFaReport = (TextView) v.findViewById(R.id.tvFaReport);
        mAboutHomeTvFaFAQ = (TextView) v.findViewById(R.id.tvFaFAQ);

        mAboutHomeTvFaContinueRead = (TextView) v.findViewById(R.id.tvFaContinueRead);
        // These ids are cast to TextView, so the layout must declare them as TextView or a
        // subclass, or the cast throws.
        mAboutHomeTvFaVisit = (TextView) v.findViewById(R.id.mLLFaVisit);
        mAboutHomeTvFaContentProv = (TextView) v.findViewById(R.id.mLLFaContentProv);

        mAboutHomeIvBmNext = (ImageView) v.findViewById(R.id.mIvBmbNext);
        mAboutHomeIvBmPrevious = (ImageView) v.findViewById(R.id.mIvBmbPrevious);

        // The fragment must be created with an arguments bundle, since a null bundle throws here.
        // A bundle without "nextFragment" just leaves the key null.
        Bundle args = getArguments();
        mAboutHomeNextFragment = args.getString("nextFragment");
        TextView tvVersion = (TextView) v.findViewById(R.id.tvAboutVersion);
        try {
            // A failed lookup is only logged, and the label keeps whatever text the layout gives
            // it.
            PackageInfo pInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), PackageManager.GET_META_DATA);
            String version = pInfo.versionName;
            String sVersion = "Version : " + version;
            tvVersion.setText(sVersion);
        } catch (Exception nnfe) {
            Log.w("EXCEPTION", nnfe);
        }

        // button1 opens connectivity settings and button2 dismisses the error page. Both belong to
        // the no-connection overlay.
        mAboutHomebutton1.setOnClickListener(this);
        mAboutHomebutton2.setOnClickListener(this);
        // initListeners sets the same listener on the FAQ link again, which simply replaces it
        // with itself.
        mAboutHomeTvFaFAQ.setOnClickListener(this);
        initListeners();
        return v;
    }

    /**
     * Every link and arrow shares this fragment as its listener, so onClick can tell them apart by
     * comparing view references.
     */
    private void initListeners() {
        mAboutHomeTvFaVisit.setOnClickListener(this);
        mAboutHomeTvFaContentProv.setOnClickListener(this);
        mAboutHomeTvFaContinueRead.setOnClickListener(this);
        mAboutHomeTvFaDisclaimer.setOnClickListener(this);
        mAboutHomeTvFaReport.setOnClickListener(this);
        mAboutHomeTvFaEditorialBoard.setOnClickListener(this);
        mAboutHomeTvFaPrivacyPolicy.setOnClickListener(this);
        mAboutHomeTvFaFAQ.setOnClickListener(this);
        mAboutHomeTvFaTermsofuse.setOnClickListener(this);
        mAboutHomeTvFaEditorPublishing.setOnClickListener(this);
        mAboutHomeTvFaContributors.setOnClickListener(this);
        mAboutHomeIvBmNext.setOnClickListener(this);
        mAboutHomeIvBmPrevious.setOnClickListener(this);
    }

    /**
     * onAttach runs before onCreateView, so the title read here is still the host's. Making it
     * non-clickable stops toolbar taps while this screen is shown. If the toolbar is absent, the
     * exception is logged and the title field stays empty.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mAboutHomeTextView = (TextView) getActivity().findViewById(R.id.toolbartext);
            mAboutHomeParentTitle = mAboutHomeTextView.getText().toString();
            mAboutHomeTextView.setClickable(false);
        } catch (Exception nnfe) {
            Log.w("EXCEPTION", nnfe);
        }
    }

    /**
     * The title is set on every resume, so it is reapplied after a page pushed from here is
     * popped. If onAttach found no toolbar, the resulting exception is only logged.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            mAboutHomeTextView.setText(R.string.about_merck_manuals);
        } catch (Exception nnfe) {
            Log.w("EXCEPTION", nnfe);
        }
    }

    /**
     * Views are matched by identity in a fixed order, and the first match wins. A view that
     * matches nothing is ignored.
     */
    @Override
    public void onClick(View view) {
        if (mAboutHomebutton1 == view) {
            ConsumerApplication.openWifiSettings(getActivity()); // Open Internet connectivity Settings
        } else if (mAboutHomebutton2 == view) {
            mAboutHomeErrorPage.setVisibility(View.GONE);
        } else if (mAboutHomeTvFaVisit == view) {
            loadOnlineContent("https://www.manuals.example/fr/home");
        } else if (mAboutHomeTvFaContentProv == view) {
            loadOnlineContent("https://www.manuals.example/fr/home/resourcespages/content-providers");
        } else if (mAboutHomeTvFaContinueRead == view) {
            loadFaContinueRead();
        } else if (mAboutHomeTvFaDisclaimer == view) {
            loadFaDisclimer();
        } else if (mAboutHomeTvFaReport == view) {
            loadFAReport();
        } else if (mAboutHomeTvFaFAQ == view) {
            loadFaFaq();
        } else if (mAboutHomeTvFaEditorialBoard == view) {
            loadtvFaEditorialBoard();
        } else if (mAboutHomeTvFaPrivacyPolicy == view) {
            loadPrivacyPolicy();
        } else if (mAboutHomeTvFaEditorPublishing == view) {
            loadEditorPublishing();
        } else if (mAboutHomeTvFaTermsofuse == view) {
            loadFaTermsofuse();
        } else if (mAboutHomeTvFaContributors == view) {
            loadContributors();
        } else if (mAboutHomeIvBmNext == view) {
            loadNextImage();
        } else if (mAboutHomeIvBmPrevious == view && getFragmentManager().getBackStackEntryCount() > 0) {
            try {
                getActivity().onBackPressed();
            } catch (Exception nnfe) {
                Log.w("EXCEPTION", nnfe);
            }
        }
    }

    /**
     * Reopens the page named by mAboutHomeNextFragment without changing the key. For example, with
     * "nextFragment" set to "FAQ", a tap resets the colours, highlights the FAQ link and adds an
     * FAQFragment tagged "FAQ". Unlike the per-link methods, only the Publishing branch here makes
     * the next arrow visible.
     */
    private void loadNextImage() {
        // The folder is computed on every call but only the Contributors branch uses it.
        File folder = new File(ConsumerApplication.getFilesDirectory(), Configuration.VERSION2);
        if (null != mAboutHomeNextFragment && mAboutHomeNextFragment != "") {
            // Every link is reset to the default colour before one is highlighted.
            loadSetDefaultColor();
            // The detail page has no link of its own in the colour set, so nothing is highlighted
            // for it.
            if (mAboutDetail.equals(mAboutHomeNextFragment)) {
                getFragmentManager().beginTransaction().add(R.id.container_fragment, new AboutDetailFragment(), mAboutDetail).addToBackStack("AboutHome1").commit();
            } else if (mDisclaimer.equals(mAboutHomeNextFragment)) {
                mAboutHomeTvFaDisclaimer.setTextColor(Color.parseColor(mAboutSelectedColor));
                getFragmentManager().beginTransaction().add(R.id.container_fragment, new DisclaimerFragment(), mDisclaimer).addToBackStack("AboutHome1").commit();
            } else if (mReport.equals(mAboutHomeNextFragment)) {
                mAboutHomeTvFaReport.setTextColor(Color.parseColor(mAboutSelectedColor));
                getFragmentManager().beginTransaction().add(R.id.container_fragment, new ReportProblemFragment(), mReport).addToBackStack("AboutHome1").commit();
            } else if (mFAQ.equals(mAboutHomeNextFragment)) {
                mAboutHomeTvFaFAQ.setTextColor(Color.parseColor(mAboutSelectedColor));
                getFragmentManager().beginTransaction().add(R.id.container_fragment, new FAQFragment(), mFAQ).addToBackStack("AboutHome1").commit();
            } else if (mEditorial.equals(mAboutHomeNextFragment)) {
                mAboutHomeTvFaEditorialBoard.setTextColor(Color.parseColor(mAboutSelectedColor));
                getFragmentManager().beginTransaction().add(R.id.container_fragment, new EditorialBoardFragment(), mEditorial).addToBackStack("AboutHome1").commit();
            } else if (mTerms.equals(mAboutHomeNextFragment)) {
                mAboutHomeTvFaTermsofuse.setTextColor(Color.parseColor(mAboutSelectedColor));
                getFragmentManager().beginTransaction().add(R.id.container_fragment, new TermsFragment(), mTerms).addToBackStack("AboutHome1").commit();
            } else if (mContributors.equals(mAboutHomeNextFragment)) {
                mAboutHomeTvFaContributors.setTextColor(Color.parseColor(mAboutSelectedColor));
                // Builds the same path as loadContributors: VERSION2 under the app files
                // directory, then contributors.html. The path is passed to the web view as
                // "commonUrl".
                String filePath = new File(folder.getAbsolutePath(), "contributors.html").getAbsolutePath();
                Bundle args = new Bundle();
                args.putString("commonUrl", filePath);
                ContributorsWebView fragment = new ContributorsWebView();
                args.putString("parent", mContributors);
                fragment.setArguments(args);
                try {
                    // addToBackStack is called before add, but nothing in a transaction is applied
                    // until commit, so the order is irrelevant. No tag is given, so this page
                    // cannot be found by tag like the others.
                    FragmentTransaction fragmentTransaction = getActivity().getFragmentManager().beginTransaction();
                    fragmentTransaction.addToBackStack("AboutHome1");
                    fragmentTransaction.add(R.id.container_fragment, fragment);
                    fragmentTransaction.commit();
                } catch (Exception nnfe) {
                    Log.w("EXCEPTION", nnfe);
                }
            } else if (mPublishing.equals(mAboutHomeNextFragment)) {
                mAboutHomeTvFaEditorPublishing.setTextColor(Color.parseColor(mAboutSelectedColor));
                getFragmentManager().beginTransaction().add(R.id.container_fragment, new EditPublishingFragment(), mPublishing).addToBackStack("AboutHome1").commit();
                mAboutHomeIvBmNext.setVisibility(View.VISIBLE);
            } else if (mPrivacy.equals(mAboutHomeNextFragment)) {
                mAboutHomeTvFaPrivacyPolicy.setTextColor(Color.parseColor(mAboutSelectedColor));
                getFragmentManager().beginTransaction().add(R.id.container_fragment, new PrivacyFragment(), mPrivacy).addToBackStack("AboutHome1").commit();
            }
        }
    }

    /**
     * Opens the contributors page from local storage. The key is set first so that a later
     * next-arrow tap takes the Contributors branch of loadNextImage. Only the transaction is
     * inside the try block, so a failure there is logged and the arrow is still shown.
     */
    private void loadContributors() {
        File folder = new File(ConsumerApplication.getFilesDirectory(), Configuration.VERSION2);
        String filePath = new File(folder.getAbsolutePath(), "contributors.html").getAbsolutePath();
        mAboutHomeNextFragment = mContributors;
        loadSetDefaultColor();
        mAboutHomeTvFaContributors.setTextColor(Color.parseColor(mAboutSelectedColor));
        try {
            Bundle args = new Bundle();
            args.putString("commonUrl", filePath);
            ContributorsWebView fragment = new ContributorsWebView();
            args.putString("parent", mContributors);
            fragment.setArguments(args);
            FragmentTransaction fragmentTransaction = getActivity().getFragmentManager().beginTransaction();
            fragmentTransaction.addToBackStack("AboutHome1");
            fragmentTransaction.add(R.id.container_fragment, fragment);
            fragmentTransaction.commit();
        } catch (Exception nnfe) {
            Log.w("EXCEPTION", nnfe);
        }
        mAboutHomeIvBmNext.setVisibility(View.VISIBLE);
    }

    /**
     * The page loaders below follow one pattern: store the key, reset every colour, highlight the
     * tapped link, push a new page and show the next arrow. Each tap adds another fragment, so
     * repeated taps stack duplicate pages on the back stack.
     */
    private void loadFaTermsofuse() {
        mAboutHomeNextFragment = mTerms;
        loadSetDefaultColor();
        mAboutHomeTvFaTermsofuse.setTextColor(Color.parseColor(mAboutSelectedColor));
        getFragmentManager().beginTransaction().add(R.id.container_fragment, new TermsFragment(), mTerms).addToBackStack("AboutHome1").commit();
        mAboutHomeIvBmNext.setVisibility(View.VISIBLE);
    }

    private void loadEditorPublishing() {
        mAboutHomeNextFragment = mPublishing;
        loadSetDefaultColor();
        mAboutHomeTvFaEditorPublishing.setTextColor(Color.parseColor(mAboutSelectedColor));
        getFragmentManager().beginTransaction().add(R.id.container_fragment, new EditPublishingFragment(), mPublishing).addToBackStack("AboutHome1").commit();
        mAboutHomeIvBmNext.setVisibility(View.VISIBLE);
    }

    private void loadPrivacyPolicy() {
        mAboutHomeNextFragment = mPrivacy;
        loadSetDefaultColor();
        mAboutHomeTvFaPrivacyPolicy.setTextColor(Color.parseColor(mAboutSelectedColor));
        getFragmentManager().beginTransaction().add(R.id.container_fragment, new PrivacyFragment(), mPrivacy).addToBackStack("AboutHome1").commit();
        mAboutHomeIvBmNext.setVisibility(View.VISIBLE);
    }

    private void loadtvFaEditorialBoard() {
        mAboutHomeNextFragment = mEditorial;
        loadSetDefaultColor();
        mAboutHomeTvFaEditorialBoard.setTextColor(Color.parseColor(mAboutSelectedColor));
        getFragmentManager().beginTransaction().add(R.id.container_fragment, new EditorialBoardFragment(), mEditorial).addToBackStack("AboutHome1").commit();
        mAboutHomeIvBmNext.setVisibility(View.VISIBLE);
    }

    /**
     * Resets only the eight in-app page links. The continue-read, visit and content-provider links
     * are never recoloured by this fragment.
     */
    private void loadSetDefaultColor() {
        mAboutHomeTvFaDisclaimer.setTextColor(Color.parseColor(mAboutDefaultColor));
        mAboutHomeTvFaReport.setTextColor(Color.parseColor(mAboutDefaultColor));
        mAboutHomeTvFaFAQ.setTextColor(Color.parseColor(mAboutDefaultColor));
        mAboutHomeTvFaEditorialBoard.setTextColor(Color.parseColor(mAboutDefaultColor));
        mAboutHomeTvFaTermsofuse.setTextColor(Color.parseColor(mAboutDefaultColor));
        mAboutHomeTvFaContributors.setTextColor(Color.parseColor(mAboutDefaultColor));
        mAboutHomeTvFaEditorPublishing.setTextColor(Color.parseColor(mAboutDefaultColor));
        mAboutHomeTvFaPrivacyPolicy.setTextColor(Color.parseColor(mAboutDefaultColor));
    }

    private void loadFaFaq() {
        mAboutHomeNextFragment = mFAQ;
        loadSetDefaultColor();
        mAboutHomeTvFaFAQ.setTextColor(Color.parseColor(mAboutSelectedColor));
        getFragmentManager().beginTransaction().add(R.id.container_fragment, new FAQFragment(), mFAQ).addToBackStack("AboutHome1").commit();
        mAboutHomeIvBmNext.setVisibility(View.VISIBLE);
    }

    private void loadFAReport() {
        mAboutHomeNextFragment = mReport;
        loadSetDefaultColor();
        mAboutHomeTvFaReport.setTextColor(Color.parseColor(mAboutSelectedColor));
        getFragmentManager().beginTransaction().add(R.id.container_fragment, new ReportProblemFragment(), mReport).addToBackStack("AboutHome1").commit();
        mAboutHomeIvBmNext.setVisibility(View.VISIBLE);
    }

    /**
     * Resetting colours before assigning the key is harmless, since loadSetDefaultColor does not
     * read the key.
     */
    private void loadFaDisclimer() {
        loadSetDefaultColor();
        mAboutHomeNextFragment = mDisclaimer;
        mAboutHomeTvFaDisclaimer.setTextColor(Color.parseColor(mAboutSelectedColor));
        getFragmentManager().beginTransaction().add(R.id.container_fragment, new DisclaimerFragment(), mDisclaimer).addToBackStack("AboutHome1").commit();
        mAboutHomeIvBmNext.setVisibility(View.VISIBLE);
    }

    /**
     * Opens the detail page. It highlights no link because that link is outside the set
     * loadSetDefaultColor manages.
     */
    private void loadFaContinueRead() {
        mAboutHomeNextFragment = mAboutDetail;
        loadSetDefaultColor();
        getFragmentManager().beginTransaction().add(R.id.container_fragment, new AboutDetailFragment(), mAboutDetail).addToBackStack("AboutHome1").commit();
        mAboutHomeIvBmNext.setVisibility(View.VISIBLE);
    }

    /**
     * sUrl is final so the positive-button listener can capture it. The dialog cannot be
     * cancelled, so the user must pick one of its two buttons.
     */
    private void loadOnlineContent(final String sUrl) {
        ConnectionDetector cd = new ConnectionDetector(getActivity().getApplicationContext());
        Boolean isInternetPresent = cd.isConnectingToInternet();
        if (isInternetPresent) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setCancelable(false).setMessage(R.string.proceed_outside_app)
                    .setNegativeButton(R.string.noThanks, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    })
                    .setPositiveButton(R.string.proceed, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(sUrl));
                            startActivity(browserIntent);
                            dialog.dismiss();
                        }
                    }).show();
        } else {
            // Not connected.
            mAboutHomeErrorPage.setVisibility(View.VISIBLE);
            mAboutHomeErrorPage.bringToFront();
            mAboutHomeErrtextview2.setText(R.string.not_connected);
        }
    }

    /**
     * Public entry point for back handling from outside this fragment. It only acts when the
     * topmost back-stack entry is named "VideoPlayAbout". In that case it pops two entries and
     * pushes a fresh VideoPlayFragment under the name "videoResponse". Exceptions are printed and
     * swallowed.
     */
    public void internalBackpress() {
        try {
            int backCount = getFragmentManager().getBackStackEntryCount();
            // An empty back stack yields an empty name, which matches nothing, so the method then
            // does nothing.
            String name = backCount>=1 ? getFragmentManager().getBackStackEntryAt(backCount - 1).getName() : "";
            if ("VideoPlayAbout".equals(name)) {
                VideoPlayFragment fragmentVideo = new VideoPlayFragment();
                Bundle args = new Bundle();
                args.putString("topicvideos", "topicvideos");
                // The serialized "videoResponse" is copied from this fragment's own arguments. If
                // it is absent, null is stored, and a null arguments bundle throws into the catch
                // block.
                args.putSerializable("videoResponse", getArguments().getSerializable("videoResponse"));
                fragmentVideo.setArguments(args);
                // popBackStack is asynchronous, so both pops are queued, and the add commit below
                // is queued after them.
                getFragmentManager().popBackStack();
                getFragmentManager().popBackStack();
                getFragmentManager().beginTransaction().add(R.id.container_fragment, fragmentVideo).addToBackStack("videoResponse").commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Restores the toolbar title from the stored "Home" value, matched case-insensitively in the
     * same order in both branches. The branches differ only in their fallback: the captured parent
     * title, or this screen's own title when the parent title was empty or already equal to that.
     * For example, "news" gives the news title, and an unknown value with parent title "X" gives
     * "X".
     */
    @Override
    public void onDetach() {
        super.onDetach();
        try {
            if (!mAboutHomeParentTitle.equalsIgnoreCase("") && !mAboutHomeParentTitle.equalsIgnoreCase(getString(R.string.about_merck_manuals))) {
                if (mStore.getString("Home").equalsIgnoreCase("Videos")) {
                    mAboutHomeTextView.setText(R.string.videos);
                } else if (mStore.getString("Home").equalsIgnoreCase("Resources")) {
                    mAboutHomeTextView.setText(R.string.resources);
                } else if (mStore.getString("Home").equalsIgnoreCase("News")) {
                    mAboutHomeTextView.setText(R.string.news_commentary);
                } else if (mStore.getString("Home").equalsIgnoreCase("Favorites")) {
                    mAboutHomeTextView.setText(R.string.favourites);
                } else if (mStore.getString("Home").equalsIgnoreCase("Calculator")) {
                    mAboutHomeTextView.setText(R.string.calculators);
                } else if (mStore.getString("Home").equalsIgnoreCase("MedicalTopics")) {
                    mAboutHomeTextView.setText(R.string.medical_topics);
                } else if (mStore.getString("Home").equalsIgnoreCase("About")) {
                    mAboutHomeTextView.setText(R.string.about_the_merck_manuals);
                } else if (mStore.getString("Home").equalsIgnoreCase("FAQ")) {
                    mAboutHomeTextView.setText(R.string.faq);
                } else if (mStore.getString("Home").equalsIgnoreCase("SyncNow")) {
                    mAboutHomeTextView.setText(R.string.sync_now);
                } else if (mStore.getString("Home").equalsIgnoreCase("Symptoms")) {
                    mAboutHomeTextView.setText(R.string.symptoms);
                } else if (mStore.getString("Home").equalsIgnoreCase("Emergency")) {
                    mAboutHomeTextView.setText(R.string.emergencies);
                } else {
                    mAboutHomeTextView.setText(mAboutHomeParentTitle);
                }
            } else {
                if (mStore.getString("Home").equalsIgnoreCase("Videos")) {
                    mAboutHomeTextView.setText(R.string.videos);
                } else if (mStore.getString("Home").equalsIgnoreCase("Resources")) {
                    mAboutHomeTextView.setText(R.string.resources);
                } else if (mStore.getString("Home").equalsIgnoreCase("News")) {
                    mAboutHomeTextView.setText(R.string.news_commentary);
                } else if (mStore.getString("Home").equalsIgnoreCase("Favorites")) {
                    mAboutHomeTextView.setText(R.string.favourites);
                } else if (mStore.getString("Home").equalsIgnoreCase("Calculator")) {
                    mAboutHomeTextView.setText(R.string.calculators);
                } else if (mStore.getString("Home").equalsIgnoreCase("MedicalTopics")) {
                    mAboutHomeTextView.setText(R.string.medical_topics);
                } else if (mStore.getString("Home").equalsIgnoreCase("About")) {
                    mAboutHomeTextView.setText(R.string.about_the_merck_manuals);
                } else if (mStore.getString("Home").equalsIgnoreCase("FAQ")) {
                    mAboutHomeTextView.setText(R.string.faq);
                } else if (mStore.getString("Home").equalsIgnoreCase("SyncNow")) {
                    mAboutHomeTextView.setText(R.string.sync_now);
                } else if (mStore.getString("Home").equalsIgnoreCase("Symptoms")) {
                    mAboutHomeTextView.setText(R.string.symptoms);
                } else if (mStore.getString("Home").equalsIgnoreCase("Emergency")) {
                    mAboutHomeTextView.setText(R.string.emergencies);
                } else {
                    mAboutHomeTextView.setText(getString(R.string.about_merck_manuals));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The static flag on HomeActivity is set only when more than two back-stack entries remain
        // at detach time.
        if (getFragmentManager().getBackStackEntryCount() > 2) {
            HomeActivity.setAbout_stop(true);
        }
    }
}
