/*
 * Shows the top-level list of medical-topic sections, read from a JSON file under the app's files
 * directory, and opens a ChaptersFragment for the section the user taps. The toolbar title view
 * belongs to the host activity and is shared. onAttach records its current text, onCreateView and
 * onResume set it to the medical-topics title, and onDetach sets it back to a title chosen from
 * the "Home" value in StorageUtil. nextFragment and nextFragmentBundle record the last screen
 * opened from here, so the forward arrow can reopen it after the user comes back. Each navigation
 * adds a fragment on top of the container and pushes that transaction onto the back stack, and the
 * previous arrow pops it through the activity's back handling.
 */
package com.mivonia.consumerFrench.ui.medicaltopics;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.mivonia.consumerFrench.ConsumerApplication;
import com.mivonia.consumerFrench.R;
import com.mivonia.consumerFrench.config.Configuration;
import com.mivonia.consumerFrench.model.SectionResponse;
import com.mivonia.consumerFrench.model.Sections;
import com.mivonia.consumerFrench.ui.about.AboutHomeFragment;
import com.mivonia.consumerFrench.ui.home.HomeActivity;
import com.mivonia.consumerFrench.ui.medicaltopics.adapter.SectionsAdapter;
import com.mivonia.consumerFrench.utils.StorageUtil;

import java.io.File;
import java.util.List;

public class SectionFragment extends Fragment {
    private SectionsAdapter mAdapter;
    private TextView sectionTextView;
    /**
     * Toolbar text captured in onAttach, before this fragment overwrites it. It stays empty until
     * then, and onDetach treats empty as having no parent title to restore.
     */
    private String sectionParentTitle = "";
    private StorageUtil mStore;
    /**
     * Set to "Section" or "AboutHomeFragment" once the user navigates away. Any other value,
     * including the initial empty string, makes the forward arrow do nothing.
     */
    private String nextFragment = "";
    /**
     * Static, so it outlives any one instance and is shared by every caller of the accessors
     * below. Nothing else in this class reads or writes it.
     */
    private static Bundle nextTopicBundle;
    /**
     * The arguments last given to a ChaptersFragment, kept so the forward arrow can open the same
     * section again.
     */
    private Bundle nextFragmentBundle = null;
    private ImageView ivBmNext;

    public static Bundle getNextTopicBundle() {
        return nextTopicBundle;
    }

    public static void setNextTopicBundle(Bundle nextTopicBundle) {
        SectionFragment.nextTopicBundle = nextTopicBundle;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated without attaching. The container only supplies layout parameters, and the
        // fragment manager adds the view itself.
        View view = inflater.inflate(R.layout.fragment_medical_topics, container, false);
        try {
            // The toolbar text view is looked up in the activity's layout, not in this fragment's
            // view, because the toolbar is part of the host. A failure is only logged, and the
            // code below still uses both fields.
            sectionTextView = (TextView) getActivity().findViewById(R.id.toolbartext);
            mStore = StorageUtil.getInstance(getActivity().getApplicationContext());
        } catch (Exception e) {
            Log.w("EXCEPTION", e);
        }
        // Set here for the first display and again in onResume for later returns.
        sectionTextView.setText(R.string.medical_topics);
        ImageView ivLcAbout = (ImageView) view.findViewById(R.id.mIvLcAbout);
        ivBmNext = (ImageView) view.findViewById(R.id.mIvBmbNext);
        ImageView mImageViewPrevious = (ImageView) view.findViewById(R.id.mIvBmbPrevious);
        ListView medicalList = (ListView) view.findViewById(R.id.medical_list);

        // The bundle receives the previous value of nextFragment, because the put runs before the
        // assignment. For example, after a section was opened the bundle carries "Section", and
        // nextFragment then becomes "AboutHomeFragment".
        ivLcAbout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("nextFragment", nextFragment);
                nextFragment = "AboutHomeFragment";
                AboutHomeFragment about = new AboutHomeFragment();
                about.setArguments(bundle);

                FragmentTransaction fragmentTransaction = getFragmentManager()
                        .beginTransaction();
                // add, not replace, leaves this fragment in the container underneath. Popping the
                // "homeFragment1" entry removes only the About screen and shows this list again.
                fragmentTransaction.add(R.id.container_fragment, about, "AboutHomeFragment");
                fragmentTransaction.addToBackStack("homeFragment1");

                fragmentTransaction.commit();
                // The forward arrow is shown once there is a recorded destination to return to.
                ivBmNext.setVisibility(View.VISIBLE);
            }
        });

        // The content root is the files directory joined with Configuration.VERSION2, and the
        // sections file sits in its Json folder.
        File filePath = new File(ConsumerApplication.getFilesDirectory(),
                Configuration.VERSION2);

        //Be sure the file path exists.
        if (!filePath.exists()) {
            // Pops the top back-stack entry when the content folder is missing. Execution still
            // continues to the read below, and any failure there is caught and logged.
            getFragmentManager().popBackStack();
        }

        try {
            // de-serializing JSON into Java object and populating fragment_medical_topics
            String jsonPath = new File(filePath.getAbsolutePath(), "Json").getAbsolutePath();
            // The file name is built from Configuration.SECTION plus "s.json". The text is parsed
            // only when the comparison below lets it through.
            String sectionsOfJson = HomeActivity.readFile(new File(jsonPath,
                    Configuration.SECTION + "s.json").getAbsolutePath());

            Gson gson = new Gson();

            if (sectionsOfJson != "") {
                try {
                    // Gson maps the JSON onto SectionResponse. On malformed JSON the error is
                    // logged, no adapter is set and mAdapter stays null.
                    SectionResponse sectionResponse = gson.fromJson(sectionsOfJson,
                            SectionResponse.class);
                    List<Sections> sectionList = sectionResponse.getSections();
                    mAdapter = new SectionsAdapter(getActivity(),
                            sectionList);

                    medicalList.setAdapter(mAdapter);
                    // The adapter is new and already holds the list, so this call only asks the
                    // list to draw again.
                    mAdapter.notifyDataSetChanged();
                } catch (JsonSyntaxException e) {
                    Log.w("EXCEPTION", e);
                }
            }
        } catch (Exception e) {
            Log.w("EXCEPTION", e);
        }

        // The tapped row's section id and title come from the adapter at the same position and go
        // to ChaptersFragment as "chapterListResponse" and "sectionName". If no adapter was ever
        // set, getItem throws, and the exception is caught and logged.
        medicalList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    String title, id_selected;
                    id_selected = mAdapter.getItem(position).getSectionId();
                    Bundle bundle = new Bundle();
                    bundle.putString("chapterListResponse", id_selected);

                    title = mAdapter.getItem(position).getTitle();
                    bundle.putString("sectionName", title);
                    nextFragment = "Section";
                    // The same bundle is kept so the forward arrow can rebuild this exact
                    // ChaptersFragment later.
                    nextFragmentBundle = bundle;
                    ChaptersFragment chaptersFragment = new ChaptersFragment();
                    chaptersFragment.setArguments(bundle); // put argumnts to next fragment
                    FragmentTransaction transaction = getActivity().getFragmentManager()
                            .beginTransaction();
                    transaction.add(R.id.container_fragment, chaptersFragment,
                            "ChapterFragment");
                    // Add the fragment to the activity, pushing this transaction
                    // on to the back stack.
                    transaction.addToBackStack("sectionFragment");
                    transaction.commit();


                } catch (Exception e) {
                    Log.w("EXCEPTION", e);
                }
                // Runs outside the try, so the arrow appears even when opening the chapter failed.
                ivBmNext.setVisibility(View.VISIBLE);
            }
        });
        medicalList.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);

        // Reopens whatever nextFragment last recorded. "Section" needs a saved bundle, so it does
        // nothing before any section was tapped. Every other value except "AboutHomeFragment" is
        // ignored.
        ivBmNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (nextFragment.equals("Section")) {
                    if (nextFragmentBundle != null) {
                        try {
                            ChaptersFragment chaptersFragment = new ChaptersFragment();
                            chaptersFragment.setArguments(nextFragmentBundle);
                            FragmentTransaction transaction = getActivity()
                                    .getFragmentManager().beginTransaction();
                            transaction.add(R.id.container_fragment, chaptersFragment,
                                    "ChapterFragment");
                            transaction.addToBackStack("sectionFragment");
                            transaction.commit();
                        } catch (Exception e) {
                            Log.w("EXCEPTION", e);
                        }
                    }
                } else if (nextFragment.equals("AboutHomeFragment")) {
                    Bundle bundle = new Bundle();
                    // Here nextFragment is already "AboutHomeFragment", so About receives that
                    // value. The About icon path above passes the earlier value instead.
                    bundle.putString("nextFragment", nextFragment);
                    AboutHomeFragment about = new AboutHomeFragment();
                    about.setArguments(bundle);

                    FragmentTransaction fragmentTransaction = getFragmentManager()
                            .beginTransaction();
                    fragmentTransaction.add(R.id.container_fragment, about,
                            "AboutHomeFragment");
                    fragmentTransaction.addToBackStack("homeFragment1");

                    fragmentTransaction.commit();
                    ivBmNext.setVisibility(View.VISIBLE);
                }
            }
        });

        mImageViewPrevious.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Delegates to the activity's back handling, which pops the topmost back-stack
                    // entry when there is one.
                    getActivity().onBackPressed();
                } catch (Exception e) {
                    Log.w("EXCEPTION", e);
                }
            }
        });

        return view;
    }

    public void onResume() {
        super.onResume();
        try {
            // Runs each time this fragment resumes, so the title is set again after screens added
            // on top have changed the shared toolbar.
            sectionTextView.setText(R.string.medical_topics);
        } catch (Exception e) {
            Log.w("EXCEPTION", e);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        // super.onAttach is called on both branches. The title is captured only for a non-null
        // activity, and getActivity() returns it only after super.onAttach has run.
        if (activity != null){
            super.onAttach(activity);
            try {
                sectionTextView = (TextView) getActivity().findViewById(R.id.toolbartext);
                // Read before onCreateView replaces it with the medical-topics title, so the field
                // keeps the title of the screen below.
                sectionParentTitle = sectionTextView.getText().toString();
            } catch (Exception e) {
                Log.w("EXCEPTION", e);
            }
        } else {
            super.onAttach(activity);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        try {
            // Both branches map the stored "Home" key to the same titles, ignoring case, and
            // differ only in the fallback. If a parent title was captured and it is not the about
            // title, the fallback puts it back. Otherwise the fallback is the medical-topics
            // title. For example, Home "videos" always gives the videos title, while an unknown
            // key with a captured title "X" gives "X". If mStore or the stored value is null, the
            // exception is printed and the title is left as it was.
            if (!sectionParentTitle.equalsIgnoreCase("") && !sectionParentTitle.equalsIgnoreCase(getString(R.string.about_merck_manuals))) {
                if (mStore.getString("Home").equalsIgnoreCase("Videos")) {
                    sectionTextView.setText(R.string.videos);
                } else if (mStore.getString("Home").equalsIgnoreCase("Resources")) {
                    sectionTextView.setText(R.string.resources);
                } else if (mStore.getString("Home").equalsIgnoreCase("News")) {
                    sectionTextView.setText(R.string.news_commentary);
                } else if (mStore.getString("Home").equalsIgnoreCase("Favorites")) {
                    sectionTextView.setText(R.string.favourites);
                } else if (mStore.getString("Home").equalsIgnoreCase("Calculator")) {
                    sectionTextView.setText(R.string.calculators);
                } else if (mStore.getString("Home").equalsIgnoreCase("MedicalTopics")) {
                    sectionTextView.setText(R.string.medical_topics);
                } else if (mStore.getString("Home").equalsIgnoreCase("About")) {
                    sectionTextView.setText(R.string.about_the_merck_manuals);
                } else if (mStore.getString("Home").equalsIgnoreCase("FAQ")) {
                    sectionTextView.setText(R.string.faq);
                } else if (mStore.getString("Home").equalsIgnoreCase("SyncNow")) {
                    sectionTextView.setText(R.string.sync_now);
                } else if (mStore.getString("Home").equalsIgnoreCase("Symptoms")) {
                    sectionTextView.setText(R.string.symptoms);
                } else if (mStore.getString("Home").equalsIgnoreCase("Emergency")) {
                    sectionTextView.setText(R.string.emergencies);
                } else {
                    sectionTextView.setText(sectionParentTitle);
                }

            } else {
                if (mStore.getString("Home").equalsIgnoreCase("Videos")) {
                    sectionTextView.setText(R.string.videos);
                } else if (mStore.getString("Home").equalsIgnoreCase("Resources")) {
                    sectionTextView.setText(R.string.resources);
                } else if (mStore.getString("Home").equalsIgnoreCase("News")) {
                    sectionTextView.setText(R.string.news_commentary);
                } else if (mStore.getString("Home").equalsIgnoreCase("Favorites")) {
                    sectionTextView.setText(R.string.favourites);
                } else if (mStore.getString("Home").equalsIgnoreCase("Calculator")) {
                    sectionTextView.setText(R.string.calculators);
                } else if (mStore.getString("Home").equalsIgnoreCase("MedicalTopics")) {
                    sectionTextView.setText(R.string.medical_topics);
                } else if (mStore.getString("Home").equalsIgnoreCase("About")) {
                    sectionTextView.setText(R.string.about_the_merck_manuals);
                } else if (mStore.getString("Home").equalsIgnoreCase("FAQ")) {
                    sectionTextView.setText(R.string.faq);
                } else if (mStore.getString("Home").equalsIgnoreCase("SyncNow")) {
                    sectionTextView.setText(R.string.sync_now);
                } else if (mStore.getString("Home").equalsIgnoreCase("Symptoms")) {
                    sectionTextView.setText(R.string.symptoms);
                } else if (mStore.getString("Home").equalsIgnoreCase("Emergency")) {
                    sectionTextView.setText(R.string.emergencies);
                } else {
                    sectionTextView.setText(getString(R.string.medical_topics));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
