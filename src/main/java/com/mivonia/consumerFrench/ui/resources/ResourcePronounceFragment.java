/*
 * Shows the downloaded pronunciation audio list and opens a detail screen for the picked item.
 * onAttach saves the toolbar title already showing, and onCreateView parses the pronunciations
 * JSON from the versioned files folder into MediaResponse items and binds them to the list. A tap
 * copies the item's audio into an external Temp folder and adds ResourcePronounceDetailFragment
 * with that copy's path. The last detail arguments are kept so the next button can reopen them,
 * while the about button switches that button to the about screen. onResume and onDetach set the
 * shared toolbar title, onDetach choosing it from the AboutClicked flag and the stored Home value.
 */
package com.mivonia.consumerFrench.ui.resources;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mivonia.consumerFrench.ConsumerApplication;
import com.mivonia.consumerFrench.R;
import com.mivonia.consumerFrench.config.Configuration;
import com.mivonia.consumerFrench.model.MediaResponse;
import com.mivonia.consumerFrench.ui.about.AboutHomeFragment;
import com.mivonia.consumerFrench.ui.home.HomeActivity;
import com.mivonia.consumerFrench.ui.resources.adapter.ResourcePronounceAdapter;
import com.mivonia.consumerFrench.utils.StorageUtil;

import java.io.File;
import java.lang.reflect.Type;
import java.util.List;
import java.util.Objects;

import org.apache.commons.io.FileUtils;

/**
 * Description: ResourcePronounceFragment Class.
 */

public class ResourcePronounceFragment extends Fragment implements View.OnClickListener {

    /**
     * Toolbar title view found in the host activity's layout, not this fragment's, so text set
     * here stays visible after this screen is gone.
     */
    private TextView mResourcePronoTextView;
    /**
     * Toolbar text captured in onAttach before this screen changes it; it stays empty if that
     * lookup failed, and onDetach uses it to pick the title to restore.
     */
    private String mResourcePronoParentTitle = "";
    /**
     * Set to "AboutHomeFragment" by the about button; the next button follows it only when no
     * detail bundle is kept.
     */
    private String mResourcePronoNextFragment = "";
    private StorageUtil mStore;

    /**
     * Same list instance handed to the adapter, so a tapped row position indexes it directly. It
     * stays null if reading or parsing failed, and taps then end in the outer catch with the "File
     * not found" toast.
     */
    private List<MediaResponse> mResourcePronTempMediaList;
    private ImageView mResourcePronPreviousimg, mResourcePronAbout, mResourcePronNext;
    /**
     * Arguments of the last opened detail screen; null until a row is tapped, and cleared again by
     * the about button.
     */
    private Bundle mResourcePronBundle = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View mRootView = inflater.inflate(R.layout.resource_audio_list, container, false);
         ListView listView = (ListView) mRootView.findViewById(R.id.mIalListView);
        mStore = StorageUtil.getInstance(getActivity().getApplicationContext());
        mResourcePronNext = (ImageView) mRootView.findViewById(R.id.mIvBmbNext);
        mResourcePronNext.setOnClickListener(this);
        mResourcePronPreviousimg = (ImageView) mRootView.findViewById(R.id.mIvBmbPrevious);
        mResourcePronPreviousimg.setOnClickListener(this);
        try {
            // Looked up through the activity because the toolbar belongs to the activity layout.
            mResourcePronoTextView = (TextView) getActivity().findViewById(R.id.toolbartext);
        } catch (Exception e) {
            Log.w("EXCEPTION", e);
        }
        mResourcePronoTextView.setText(R.string.pronunciations);
        try {
            ProgressDialog progressDialog = new ProgressDialog(getActivity());
            progressDialog.setIndeterminate(false);
            progressDialog.setMax(100);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setCancelable(false);
        } catch (Exception e) {
            Log.w("EXCEPTION", e);
        }
        mResourcePronAbout = (ImageView) mRootView.findViewById(R.id.mIvLcAbout);
        mResourcePronAbout.setOnClickListener(this);

        // Folder named by Configuration.VERSION2 under the app files directory; both the JSON list
        // and the audio files are read from inside it.
        final File versionDir = new File(ConsumerApplication.getFilesDirectory(), Configuration.VERSION2);
        if (!versionDir.exists()) {
            // popBackStack only queues the pop, so the method still goes on to read the JSON and
            // return a view.
            getFragmentManager().popBackStack();
        }

        try {
            final File jsonDir = new File(versionDir.getAbsolutePath(), "Json");
            // Reads versionDir/Json/<PRONUNCIATIONS>.json, the list that feeds both the adapter
            // and the tap handler.
            String localJson = HomeActivity.readFile(new File(jsonDir.getAbsolutePath(), Configuration.PRONUNCIATIONS + ".json").getAbsolutePath());
            Gson gson = new Gson();
            // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
            // MediaResponse objects instead of generic maps.
            final Type listType = new TypeToken<List<MediaResponse>>() {
            }.getType();
            mResourcePronTempMediaList = gson.fromJson(localJson, listType);
            // The adapter is only built while attached, since it needs the activity as context.
            if (getActivity() != null) {
                ResourcePronounceAdapter adapter = new ResourcePronounceAdapter(getActivity(), this, mResourcePronTempMediaList);
                listView.setAdapter(adapter);
            }
        } catch (Exception e) {
            Log.w("EXCEPTION", e);
        }

        // Registered even when parsing failed; the catch blocks inside absorb that case.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    final int position, long id) {
                try {
                    MediaResponse mediaResponseObj = mResourcePronTempMediaList.get(position);
                    String absolute_path = mediaResponseObj.getUrl();
                    // Keeps everything from the first "~" to the end, tilde included: a URL of
                    // "media/audio~bonjour.mp3" gives "~bonjour.mp3". A URL with no "~" makes
                    // indexOf return -1, substring throws, and the outer catch shows the toast.
                    String audioName = absolute_path.substring(absolute_path.indexOf("~"), absolute_path.length());
                    // The audio file is expected directly inside versionDir under that trimmed
                    // name.
                    File file = new File(versionDir.getAbsolutePath()+ "/" + audioName);
                    // The copy goes under Temp in the app's external files directory, which needs
                    // no storage permission.
                    // requireNonNull turns unavailable external storage into an exception that the
                    // outer catch handles. FileUtils.copyFile creates the Temp folder if it is
                    // missing.
                    String tempPath = Objects.requireNonNull(mRootView.getContext().getExternalFilesDir(null)).getAbsolutePath()+ "/Temp/" + audioName;
                    // An existing copy with the same name is overwritten; a missing source throws
                    // and reaches the toast.
                    FileUtils.copyFile(file, new File(tempPath));
                    // "HomePage" matches none of the names onDetach checks, so after a tap
                    // onDetach falls back to its default title.
                    mStore.setString("HomeFav", "HomeFav");
                    mStore.setString("Home", "HomePage");
                    try {
                        Bundle bn = new Bundle();
                        bn.putString("audioName", mediaResponseObj.getTitle());
                        bn.putString("audioPath", tempPath);
                        bn.putString("description",mediaResponseObj.getDescription());

                        ResourcePronounceDetailFragment audioDetailFragment = new ResourcePronounceDetailFragment();
                        // Kept so the next button can reopen this same item after the user backs
                        // out.
                        mResourcePronBundle = bn;
                        audioDetailFragment.setArguments(bn);
                        // add rather than replace leaves this list underneath, so popping the
                        // "Audio" entry returns straight to it.
                        getActivity().getFragmentManager().beginTransaction().addToBackStack("Audio").add(R.id.container_fragment, audioDetailFragment).commit();
                        // Shown so the user can get back to the item they just left.
                        mResourcePronNext.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                        Log.w("EXCEPTION", e);
                    }
                } catch (Exception e) {
                    // Catches failures from the lookup, URL trimming, external storage and copy
                    // steps, all reported as one toast.
                    Log.w("EXCEPTION", e);
                    Toast.makeText(getActivity().getApplicationContext(), "File not found", Toast.LENGTH_LONG).show();
                }
            }
        });
        return mRootView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity != null) {
            try {
                mResourcePronoTextView = (TextView) activity.findViewById(R.id.toolbartext);
                mResourcePronoParentTitle = mResourcePronoTextView.getText().toString();
            } catch (Exception e) {
                Log.w("EXCEPTION", e);
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        try {
            // The flag is cleared here so it affects only one detach; a saved title equal to the
            // Resources text is swapped for the pronunciations text.
            if (mStore.getBoolean("AboutClicked")) {
                mResourcePronNext.setVisibility(View.VISIBLE);
                mStore.setBoolean("AboutClicked", false);
                if (mResourcePronoParentTitle.equalsIgnoreCase(getString(R.string.resources))) {
                    mResourcePronoTextView.setText(getString(R.string.pronunciations));
                } else {
                    mResourcePronoTextView.setText(mResourcePronoParentTitle);
                }
            } else if (!mResourcePronoParentTitle.equalsIgnoreCase("") && !mResourcePronoParentTitle.equalsIgnoreCase(getString(R.string.about_merck_manuals))) {
                if (mStore.getString("Home").equalsIgnoreCase("Videos")) {
                    mResourcePronoTextView.setText(R.string.videos);
                } else if (mStore.getString("Home").equalsIgnoreCase("Resources")) {
                    mResourcePronoTextView.setText(R.string.resources);
                } else if (mStore.getString("Home").equalsIgnoreCase("News")) {
                    mResourcePronoTextView.setText(R.string.news_commentary);
                } else if (mStore.getString("Home").equalsIgnoreCase("Favorites")) {
                    mResourcePronoTextView.setText(R.string.favourites);
                } else if (mStore.getString("Home").equalsIgnoreCase("Calculator")) {
                    mResourcePronoTextView.setText(R.string.calculators);
                } else if (mStore.getString("Home").equalsIgnoreCase("MedicalTopics")) {
                    mResourcePronoTextView.setText(R.string.medical_topics);
                } else if (mStore.getString("Home").equalsIgnoreCase("About")) {
                    mResourcePronoTextView.setText(R.string.about_the_merck_manuals);
                } else if (mStore.getString("Home").equalsIgnoreCase("FAQ")) {
                    mResourcePronoTextView.setText(R.string.faq);
                } else if (mStore.getString("Home").equalsIgnoreCase("SyncNow")) {
                    mResourcePronoTextView.setText(R.string.sync_now);
                } else if (mStore.getString("Home").equalsIgnoreCase("Symptoms")) {
                    mResourcePronoTextView.setText(R.string.symptoms);
                } else if (mStore.getString("Home").equalsIgnoreCase("Emergency")) {
                    mResourcePronoTextView.setText(R.string.emergencies);
                } else {
                    mResourcePronoTextView.setText(mResourcePronoParentTitle);
                }
            } else {
                // Same mapping as above, but an unknown Home value falls back to the Resources
                // title, since the saved title is empty or the about one here.
                if (mStore.getString("Home").equalsIgnoreCase("Videos")) {
                    mResourcePronoTextView.setText(R.string.videos);
                } else if (mStore.getString("Home").equalsIgnoreCase("Resources")) {
                    mResourcePronoTextView.setText(R.string.resources);
                } else if (mStore.getString("Home").equalsIgnoreCase("News")) {
                    mResourcePronoTextView.setText(R.string.news_commentary);
                } else if (mStore.getString("Home").equalsIgnoreCase("Favorites")) {
                    mResourcePronoTextView.setText(R.string.favourites);
                } else if (mStore.getString("Home").equalsIgnoreCase("Calculator")) {
                    mResourcePronoTextView.setText(R.string.calculators);
                } else if (mStore.getString("Home").equalsIgnoreCase("MedicalTopics")) {
                    mResourcePronoTextView.setText(R.string.medical_topics);
                } else if (mStore.getString("Home").equalsIgnoreCase("About")) {
                    mResourcePronoTextView.setText(R.string.about_the_merck_manuals);
                } else if (mStore.getString("Home").equalsIgnoreCase("FAQ")) {
                    mResourcePronoTextView.setText(R.string.faq);
                } else if (mStore.getString("Home").equalsIgnoreCase("SyncNow")) {
                    mResourcePronoTextView.setText(R.string.sync_now);
                } else if (mStore.getString("Home").equalsIgnoreCase("Symptoms")) {
                    mResourcePronoTextView.setText(R.string.symptoms);
                } else if (mStore.getString("Home").equalsIgnoreCase("Emergency")) {
                    mResourcePronoTextView.setText(R.string.emergencies);
                } else {
                    mResourcePronoTextView.setText(getString(R.string.resources));
                }
            }
        } catch (Exception e) {
            // Any failure, such as a toolbar that was never found, is printed and does not stop
            // the detach.
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Sets the title again each time this screen resumes, after other screens may have
            // changed it.
            mResourcePronoTextView.setText(R.string.pronunciations);
        } catch (Exception e) {
            Log.w("EXCEPTION", e);
        }
    }

    /**
     * Returns true when write storage access is held or the device is below API 23; otherwise it
     * starts a request and returns false.
     */
    private boolean isrequestPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (getActivity().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {
                // Request code 1; because the request goes through the activity, its result is
                // delivered to the activity.
                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                return false;
            }
        } else { //permission is automatically granted on sdk<23 upon installation
            return true;
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onClick(View v) {

        if (mResourcePronNext == v) {
            // A kept detail bundle takes priority over the about marker.
            if (mResourcePronBundle != null) {
                try {
                    ResourcePronounceDetailFragment audioDetailFragment = new ResourcePronounceDetailFragment();
                    // Reuses the stored Bundle on a fresh fragment instance each time.
                    audioDetailFragment.setArguments(mResourcePronBundle);
                    getActivity().getFragmentManager().beginTransaction().addToBackStack("Audio").add(R.id.container_fragment, audioDetailFragment).commit();
                } catch (Exception e) {
                    Log.w("EXCEPTION", e);
                }
            } else if (mResourcePronoNextFragment.equals("AboutHomeFragment")) {
                Bundle pBundle = new Bundle();
                pBundle.putString("nextFragment", mResourcePronoNextFragment);
                AboutHomeFragment aboutHomeFragment = new AboutHomeFragment();
                aboutHomeFragment.setArguments(pBundle);
                getFragmentManager().beginTransaction()
                        .add(R.id.container_fragment, aboutHomeFragment, "AboutHomeFragment")
                        .addToBackStack("resourceImageDetail")
                        .commit();
            }
        } else if (mResourcePronAbout == v) {
            // Clearing the bundle makes the next button follow the about marker from now on.
            mResourcePronBundle = null;
            Bundle pBundle = new Bundle();
            // The old marker is put before it is reassigned, so the first about tap passes "" and
            // later taps pass "AboutHomeFragment".
            pBundle.putString("nextFragment", mResourcePronoNextFragment);
            mResourcePronoNextFragment = "AboutHomeFragment";
            AboutHomeFragment aboutHomeFragment = new AboutHomeFragment();
            aboutHomeFragment.setArguments(pBundle);
            getFragmentManager().beginTransaction().add(R.id.container_fragment, aboutHomeFragment, "AboutHomeFragment")
                    .addToBackStack("homeFragment1")
                    .commit();
            mResourcePronNext.setVisibility(View.VISIBLE);
        } else if (mResourcePronPreviousimg == v) {
            try {
                // Hands back navigation to the host activity's own back handling.
                getActivity().onBackPressed();
            } catch (Exception e) {
                Log.w("EXCEPTION", e);
            }
        }
    }
}
