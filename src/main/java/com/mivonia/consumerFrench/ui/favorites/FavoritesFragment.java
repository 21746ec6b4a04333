/*
 * Shows the favorites hub: a draggable list of shortcut items, one counter per favorites section
 * read from StorageUtil, and tiles that open each section's favorites fragment on top of this one.
 * Static fields hold forward-navigation state that outlives any one instance and can be set from
 * elsewhere through the static setters. The Next button reads that state: a stored nextBundle
 * opens a detail screen chosen by its "fragmentName"; otherwise it reopens About or the last
 * section tile. Previous pops the back stack and clears part of that state. onAttach captures the
 * toolbar title, onResume overwrites it, and onDetach restores a title from the stored "Home" key.
 */
package com.mivonia.consumerFrench.ui.favorites;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mivonia.consumerFrench.R;
import com.mivonia.consumerFrench.common.CommonWebView;
import com.mivonia.consumerFrench.ui.about.AboutHomeFragment;
import com.mivonia.consumerFrench.ui.emergency.InjuryFragment;
import com.mivonia.consumerFrench.ui.favorites.adapter.RecyclerListAdapter;
import com.mivonia.consumerFrench.ui.helper.OnStartDragListener;
import com.mivonia.consumerFrench.ui.helper.SimpleItemTouchHelperCallback;
import com.mivonia.consumerFrench.ui.home.HomeActivity;
import com.mivonia.consumerFrench.ui.medicaltopics.TopicsFragment;
import com.mivonia.consumerFrench.ui.news.NewsDetail;
import com.mivonia.consumerFrench.ui.resources.QuizzesQuestionFragment;
import com.mivonia.consumerFrench.ui.resources.Resource3DModelDetail;
import com.mivonia.consumerFrench.ui.resources.ResourceImageDetail;
import com.mivonia.consumerFrench.ui.resources.ResourceLabTestDetailFragment;
import com.mivonia.consumerFrench.ui.resources.ResourcePronounceDetailFragment;
import com.mivonia.consumerFrench.ui.symptoms.SymtomsSubTopicFragment;
import com.mivonia.consumerFrench.ui.video.VideoPlayFragment;
import com.mivonia.consumerFrench.utils.StorageUtil;

import java.util.List;

public class FavoritesFragment extends Fragment implements OnStartDragListener {

    /**
     * Shared by every instance. When non-null, Next opens a detail screen chosen by its
     * "fragmentName" and passes this bundle as that screen's arguments. About, every section tile
     * and Previous reset it to null.
     */
    private static Bundle nextBundle;
    /**
     * nextFragment is first set from the "nextFragment" argument and becomes "AboutHomeFragment"
     * after an About tap. nextFragment1 records the last section tile opened. Only Previous clears
     * nextFragment, and nothing here clears nextFragment1.
     */
    private static String nextFragment = "", nextFragment1 = "";
    /**
     * Toolbar text captured in onAttach; onDetach compares it against empty and the About title to
     * choose a fallback title.
     */
    private static String favParentTitle = "";
    public ImageView ivBmNext, ivBmPrevious;
    public ImageView mIvLcAbout;
    public ImageView mpin;
    /**
     * Created in onCreateView; onStartDrag calls it, so drags can only start after the view has
     * been built.
     */
    private ItemTouchHelper mItemTouchHelper;
    private TextView favTextView;
    /**
     * Shared storage for the favorites lists, the shortcut list and the "Home" key that onDetach
     * reads. It is only assigned inside the try block of onCreateView.
     */
    private StorageUtil favStore;

    public static Bundle getNextBundle() {
        return nextBundle;
    }

    public static void setNextBundle(Bundle next) {
        nextBundle = next;
    }

    public static String getNextFragment1() {
        return nextFragment1;
    }

    public static void setNextFragment1(String next) {
        nextFragment1 = next;
    }

    public static String getNextFragment() {
        return nextFragment;
    }

    public static void setNextFragment(String next) {
        nextFragment = next;
    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        mItemTouchHelper.startDrag(viewHolder);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.favorites_fragment, container, false);
        mIvLcAbout = (ImageView) view.findViewById(R.id.mIvLcAbout);
        // Requires arguments to be set before the fragment is added; with no bundle,
        // getArguments() returns null and this call throws.
        setNextFragment(getArguments().getString("nextFragment"));

        RecyclerView mRcView = (RecyclerView) view.findViewById(R.id.content);
        ivBmNext = (ImageView) view.findViewById(R.id.mIvBmbNext);
        ivBmPrevious = (ImageView) view.findViewById(R.id.mIvBmbPrevious);
        RelativeLayout mTopicsLayout = (RelativeLayout) view.findViewById(R.id.relativelayout1);
        RelativeLayout mResourses = (RelativeLayout) view.findViewById(R.id.mRlresources);
        RelativeLayout mVideos = (RelativeLayout) view.findViewById(R.id.mRlVideos);
        RelativeLayout mNews = (RelativeLayout) view.findViewById(R.id.mRlnews);
        RelativeLayout mSymptoms = (RelativeLayout) view.findViewById(R.id.mRlsymptoms);
        RelativeLayout mEmergencies = (RelativeLayout) view.findViewById(R.id.mRlemergencies);
        TextView mMedicalTopicCounter = (TextView) view.findViewById(R.id.medicaltopic_count);
        TextView mResourceCounter = (TextView) view.findViewById(R.id.mResourceCounter);
        TextView mNewsCounter = (TextView) view.findViewById(R.id.mNewsCounter);
        TextView mVideosCounter = (TextView) view.findViewById(R.id.mVideosCounter);
        TextView mSymptomsCounter = (TextView) view.findViewById(R.id.mSymptomsCounter);
        TextView mEmergenciesCounter = (TextView) view.findViewById(R.id.mEmergenciesCounter);
        LinearLayout llShortcut = (LinearLayout) view.findViewById(R.id.mLShortcutlist);
        // First visibility pass for Next, based only on nextFragment; the block further down
        // recomputes it once nextBundle is known.
        if (getNextFragment() == null || getNextFragment().equals("")) {
            ivBmNext.setVisibility(View.GONE);
        }
        try {
            // The layout manager is set before the adapter. The callback wraps the adapter, so
            // drag and swipe gestures caught by the ItemTouchHelper are reported to the same
            // adapter that supplies the rows.
            mRcView.setLayoutManager(new LinearLayoutManager(getActivity()));
            final RecyclerListAdapter adapter = new RecyclerListAdapter(getActivity(), FavoritesFragment.this, this);
            ItemTouchHelper.Callback callback = new SimpleItemTouchHelperCallback(adapter);
            mItemTouchHelper = new ItemTouchHelper(callback);
            mItemTouchHelper.attachToRecyclerView(mRcView);
            mRcView.setAdapter(adapter);
            favStore = StorageUtil.getInstance(getActivity().getApplicationContext());
        } catch (Exception e1) {
            Log.w("EXCEPTION", e1);
        }
        // About clears nextBundle so Next cannot reopen a detail screen. It passes the current
        // nextFragment to About as an argument before overwriting it with "AboutHomeFragment". For
        // example, with nextFragment "HomeFragment", About receives "HomeFragment", and a later
        // Next press takes the About branch of the Next handler.
        mIvLcAbout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                setNextBundle(null);
                Bundle args = new Bundle();
                args.putString("nextFragment", getNextFragment());
                setNextFragment("AboutHomeFragment");
                AboutHomeFragment about = new AboutHomeFragment();
                about.setArguments(args);
                // add rather than replace keeps this fragment's view alive underneath. The
                // transaction goes on the back stack as "homeFragment1", so Previous or Back
                // removes About again.
                getFragmentManager().beginTransaction().add(R.id.container_fragment, about, "AboutHomeFragment").addToBackStack("homeFragment1").commit();
                ivBmNext.setVisibility(View.VISIBLE);
            }
        });
        // Each section tile records its name in nextFragment1 and clears nextBundle, so a later
        // Next press reopens that same section list. Unlike the other tiles, this one does not
        // write the "Home" key.
        mTopicsLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                FavoritesFragment.setNextFragment1("FavMedicalTopicFragment");
                setNextBundle(null);
                getFragmentManager().beginTransaction().add(R.id.container_fragment, new FavMedicaltopicsFragment(), "FavMedicalTopicFragment").addToBackStack("favorites").commit();
                ivBmNext.setVisibility(View.VISIBLE);
            }
        });

        mSymptoms.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // "HomePage" matches none of the keys onDetach tests. Once this is stored,
                // onDetach falls through to its fallback title.
                favStore.setString("Home", "HomePage");
                FavoritesFragment.setNextFragment1("FavSymptomsFragment");
                setNextBundle(null);
                getFragmentManager().beginTransaction().add(R.id.container_fragment, new FavSymptomsFragment(), "FavSymptomsFragment").addToBackStack("favorites").commit();
                ivBmNext.setVisibility(View.VISIBLE);
            }
        });

        mEmergencies.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                favStore.setString("Home", "HomePage");
                FavoritesFragment.setNextFragment1("FavEmergenciesFragment");
                setNextBundle(null);
                getFragmentManager().beginTransaction().add(R.id.container_fragment, new FavEmergencyFragment(), "FavEmergenciesFragment").addToBackStack("favorites").commit();
                ivBmNext.setVisibility(View.VISIBLE);
            }
        });

        mResourses.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                favStore.setString("Home", "HomePage");
                FavoritesFragment.setNextFragment1("FavResourcesFragment");
                setNextBundle(null);
                getFragmentManager().beginTransaction().add(R.id.container_fragment, new FavResourcesFragment(), "FavResourcesFragment").addToBackStack("favorites").commit();
                ivBmNext.setVisibility(View.VISIBLE);
            }
        });

        mVideos.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                favStore.setString("Home", "HomePage");
                FavoritesFragment.setNextFragment1("FavVideosFragment");
                setNextBundle(null);
                // Visibility is set both before and after the transaction. Only the later call
                // matters for what is shown, since both run in the same click.
                ivBmNext.setVisibility(View.VISIBLE);
                getFragmentManager().beginTransaction().add(R.id.container_fragment, new FavVideosFragment(), "FavVideosFragment").addToBackStack("favorites").commit();
                ivBmNext.setVisibility(View.VISIBLE);
            }
        });

        mNews.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                favStore.setString("Home", "HomePage");
                FavoritesFragment.setNextFragment1("FavNewsFragment");
                setNextBundle(null);
                getFragmentManager().beginTransaction().add(R.id.container_fragment, new FavNewsFragment(), "FavNewsFragment").addToBackStack("favorites").commit();
                ivBmNext.setVisibility(View.VISIBLE);
            }
        });
        // A stored bundle always shows Next. Without one, Next is shown only when nextFragment
        // equals one of the listed names. For example, "HomeFragment" shows it, while null, "" or
        // any unlisted name hides it. nextFragment1 plays no part in this check.
        if (nextBundle == null) {
            if (getNextFragment() == null || getNextFragment().equals("") || (!getNextFragment().equals("HomeFragment") && !getNextFragment().equals("FavMedicalTopicFragment") && !getNextFragment().equals("FavSymptomsFragment") && !getNextFragment().equals("FavEmergenciesFragment") && !getNextFragment().equals("FavVideosFragment") && !getNextFragment().equals("FavoriteFragment") && !getNextFragment().equals("FavResourcesFragment") && !getNextFragment().equals("FavNewsFragment") && !getNextFragment().equals("AboutFragment"))) {
                ivBmNext.setVisibility(View.GONE);
            } else {
                ivBmNext.setVisibility(View.VISIBLE);
            }
        } else {
            ivBmNext.setVisibility(View.VISIBLE);
        }

        // Favorite counts per section
        List<String> medicalTopicList = favStore.getListString("medicalTopicName_fav");
        // Each counter shows the size of the list stored under its key. The lists are read only
        // when the view is created, so counts update only when onCreateView runs again.
        List<String> resourceTopicList = favStore.getListString("resourceTopicName_fav");
        List<String> newsTopicList = favStore.getListString("newsTopicName_fav");
        List<String> videosTopicList = favStore.getListString("videosTopicName_fav");
        List<String> symptomstopicList = favStore.getListString("medicalSymptomTopicName_fav");
        List<String> emergenciesList = favStore.getListString("medicalEmergencyTopicName_fav");
        mMedicalTopicCounter.setText(String.valueOf(medicalTopicList.size()));
        mResourceCounter.setText(String.valueOf(resourceTopicList.size()));
        mNewsCounter.setText(String.valueOf(newsTopicList.size()));
        mVideosCounter.setText(String.valueOf(videosTopicList.size()));
        mSymptomsCounter.setText(String.valueOf(symptomstopicList.size()));
        mEmergenciesCounter.setText(String.valueOf(emergenciesList.size()));


        // The number of shortcut entries goes to HomeActivity.setCount. With zero entries, the
        // list is hidden and the llShortcut layout is shown in its place; with one or more, the
        // list is shown.
        List<String> shortcutTopicList = favStore.getListString("medicalTopicName_shortcuts");
        HomeActivity.setCount(shortcutTopicList.size());
        if (shortcutTopicList.size() != 0) {
            mRcView.setVisibility(View.VISIBLE);
            llShortcut.setVisibility(View.GONE);
        } else {
            mRcView.setVisibility(View.GONE);
            llShortcut.setVisibility(View.VISIBLE);
        }

        // Three tiers. A stored nextBundle takes precedence. Otherwise the handler uses
        // nextFragment for About, then nextFragment1 for a section list. If nextBundle has no
        // "fragmentName", the click does nothing.
        ivBmNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (nextBundle != null) {
                    ivBmNext.setVisibility(View.VISIBLE);
                    String fragmentName = nextBundle.getString("fragmentName");
                    if (fragmentName != null) {
                        // Some names are compared with localized resource strings via getString,
                        // others with fixed literals. The bundle's "fragmentName" must therefore
                        // hold the text for the current locale where a resource is used.
                        if (fragmentName.equals(getString(R.string.animation))) {

                            favStore.setString("Home", "HomePage");
                            VideoPlayFragment videoPlay = new VideoPlayFragment();
                            videoPlay.setArguments(nextBundle);
                            getFragmentManager().beginTransaction().add(R.id.container_fragment, videoPlay).addToBackStack("favorites").commit();

                        } else if (fragmentName.equals(getString(R.string.news_commentary))) {
                            favStore.setString("Home", "HomePage");
                            NewsDetail newsDetail = new NewsDetail();
                            newsDetail.setArguments(nextBundle);
                            getFragmentManager().beginTransaction().add(R.id.container_fragment, newsDetail).addToBackStack("favorites").commit();


                        } else if (fragmentName.equals("Resources")) {
                            favStore.setString("Home", "HomePage");
                            CommonWebView webview = new CommonWebView();
                            webview.setArguments(nextBundle);
                            // The order of addToBackStack and add within one transaction builder
                            // does not change the result; the whole transaction is recorded once
                            // it is committed.
                            getFragmentManager().beginTransaction().addToBackStack("favorites").add(R.id.container_fragment, webview).commit();

                        } else if (fragmentName.equals("Figures") || fragmentName.equals("Images")) {
                            favStore.setString("Home", "HomePage");
                            ResourceImageDetail imgDetail = new ResourceImageDetail();
                            imgDetail.setArguments(nextBundle);
                            getFragmentManager().beginTransaction().add(R.id.container_fragment, imgDetail).addToBackStack("favorites").commit();
                        } else if (fragmentName.equals("Symptoms")) {
                            favStore.setString("Home", "HomePage");
                            try {
                                SymtomsSubTopicFragment symptomFragment = new SymtomsSubTopicFragment();
                                symptomFragment.setArguments(nextBundle);
                                //add the fragment
                                getFragmentManager().beginTransaction().add(R.id.container_fragment, symptomFragment, "SymptomsSubTopicFragment").addToBackStack("favorites").commit();
                            } catch (Exception e) {
                                Log.w("EXCEPTION", e);
                            }
                        } else if (fragmentName.equals("Emergencies")) {
                            favStore.setString("Home", "HomePage");
                            try {
                                InjuryFragment injuryFragment = new InjuryFragment();
                                injuryFragment.setArguments(nextBundle);
                                //add the fragment
                                getFragmentManager().beginTransaction().add(R.id.container_fragment, injuryFragment, "InjuryFragment").addToBackStack("favorites").commit();
                            } catch (Exception e) {
                                Log.w("EXCEPTION", e);
                            }
                        } else if (fragmentName.contains("Pronunciations")) {
                            favStore.setString("Home", "HomePage");
                            try {
                                ResourcePronounceDetailFragment pronounceDetailFragment = new ResourcePronounceDetailFragment();
                                pronounceDetailFragment.setArguments(nextBundle);
                                getFragmentManager().beginTransaction().addToBackStack("favorites").add(R.id.container_fragment, pronounceDetailFragment).commit();
                            } catch (Exception e) {
                                Log.w("EXCEPTION", e);
                            }

                        } else if (fragmentName.equals(getActivity().getString(R.string.quizzes))) {
                            favStore.setString("Home", "HomePage");
                            QuizzesQuestionFragment quizzesQuestionFragment = new QuizzesQuestionFragment();
                            quizzesQuestionFragment.setArguments(nextBundle);
                            getFragmentManager().beginTransaction().addToBackStack("favorites").add(R.id.container_fragment, quizzesQuestionFragment, "QuizzesQuestionFragment").commit();


                        } else if (fragmentName.equals("3D Models")) {
                            favStore.setString("Home", "HomePage");
                            Resource3DModelDetail resource3DModelDetail = new Resource3DModelDetail();
                            resource3DModelDetail.setArguments(nextBundle);
                            getFragmentManager().beginTransaction().addToBackStack("favorites").add(R.id.container_fragment, resource3DModelDetail, "QuizzesQuestionFragment").commit();


                        } else if (fragmentName.equals("LabTests")) {
                            favStore.setString("Home", "HomePage");
                            ResourceLabTestDetailFragment resourceLabTestDetailFragment = new ResourceLabTestDetailFragment();
                            resourceLabTestDetailFragment.setArguments(nextBundle);
                            getFragmentManager().beginTransaction().addToBackStack("favorites").add(R.id.container_fragment, resourceLabTestDetailFragment, "QuizzesQuestionFragment").commit();

                        } else {
                            favStore.setString("Home", "HomePage");
                            TopicsFragment topicsFragment = new TopicsFragment();
                            topicsFragment.setArguments(nextBundle);
                            try {
                                getFragmentManager().beginTransaction().add(R.id.container_fragment, topicsFragment, "TopicFragment").addToBackStack("favorites").commit();
                            } catch (Exception e) {
                                Log.w("EXCEPTION", e);
                            }
                        }
                    }

                } else if ((getNextFragment() != null && !getNextFragment().equals("")) || (getNextFragment1() != null && !getNextFragment1().equals(""))) {
                    if ("AboutHomeFragment".equals(getNextFragment())) {
                        Bundle args = new Bundle();
                        // nextFragment is "AboutHomeFragment" at this point, so About receives
                        // that name as its argument, which differs from the tap on the About icon.
                        args.putString("nextFragment", getNextFragment());
                        AboutHomeFragment about = new AboutHomeFragment();
                        about.setArguments(args);
                        getFragmentManager().beginTransaction().add(R.id.container_fragment, about, "AboutHomeFragment").addToBackStack("homeFragment1").commit();

                    } else if (getNextFragment1().equals("FavMedicalTopicFragment")) {
                        getFragmentManager().beginTransaction().add(R.id.container_fragment, new FavMedicaltopicsFragment(), "FavMedicalTopicFragment").addToBackStack("favorites").commit();

                    } else if (getNextFragment1().equals("FavSymptomsFragment")) {
                        getFragmentManager().beginTransaction().add(R.id.container_fragment, new FavSymptomsFragment(), "FavSymptomsFragment").addToBackStack("favorites").commit();

                    } else if (getNextFragment1().equals("FavEmergenciesFragment")) {
                        getFragmentManager().beginTransaction().add(R.id.container_fragment, new FavEmergencyFragment(), "FavEmergenciesFragment").addToBackStack("favorites").commit();

                    } else if (getNextFragment1().equals("FavResourcesFragment")) {
                        getFragmentManager().beginTransaction().add(R.id.container_fragment, new FavResourcesFragment(), "FavResourcesFragment").addToBackStack("favorites").commit();

                    } else if (getNextFragment1().equals("FavVideosFragment")) {
                        getFragmentManager().beginTransaction().add(R.id.container_fragment, new FavVideosFragment(), "FavVideosFragment").addToBackStack("favorites").commit();

                    } else if (getNextFragment1().equals("FavNewsFragment")) {
                        getFragmentManager().beginTransaction().add(R.id.container_fragment, new FavNewsFragment(), "FavNewsFragment").addToBackStack("favorites").commit();
                    }
                }
            }
        });

        ivBmPrevious.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Pops the top back-stack entry, then clears nextBundle and nextFragment.
                // nextFragment1 is kept, so Next can still reopen the last section. The visibility
                // of Next is not changed here.
                getFragmentManager().popBackStack();
                setNextBundle(null);
                setNextFragment("");
            }
        });
        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        if (activity != null) {
            try {
                favTextView = (TextView) activity.findViewById(R.id.toolbartext);
            } catch (Exception e) {
                Log.w("EXCEPTION", e);
            }
            if (favTextView != null) {
                try {
                    favParentTitle = favTextView.getText().toString();
                    favTextView.setClickable(false);
                } catch (Exception e) {
                    Log.w("EXCEPTION", e);
                }
            }

        }

    }

    @Override
    public void onDetach() {
        super.onDetach();
        try {

            // The captured title is used as the fallback only when it is non-empty and is not the
            // About title. Any exception in this block is printed and leaves the title unchanged.
            if (!favParentTitle.equalsIgnoreCase("") && !favParentTitle.equalsIgnoreCase(getString(R.string.about_merck_manuals))) {
                if (favStore.getString("Home").equalsIgnoreCase("Videos")) {
                    favTextView.setText(R.string.videos);
                } else if (favStore.getString("Home").equalsIgnoreCase("Resources")) {
                    favTextView.setText(R.string.resources);
                } else if (favStore.getString("Home").equalsIgnoreCase("News")) {
                    favTextView.setText(R.string.news_commentary);
                } else if (favStore.getString("Home").equalsIgnoreCase("Favorites")) {
                    favTextView.setText(R.string.favourites);
                } else if (favStore.getString("Home").equalsIgnoreCase("Calculator")) {
                    favTextView.setText(R.string.calculators);
                } else if (favStore.getString("Home").equalsIgnoreCase("MedicalTopics")) {
                    favTextView.setText(R.string.medical_topics);
                } else if (favStore.getString("Home").equalsIgnoreCase("About")) {
                    favTextView.setText(R.string.about_the_merck_manuals);
                } else if (favStore.getString("Home").equalsIgnoreCase("FAQ")) {
                    favTextView.setText(R.string.faq);
                } else if (favStore.getString("Home").equalsIgnoreCase("SyncNow")) {
                    favTextView.setText(R.string.sync_now);
                } else if (favStore.getString("Home").equalsIgnoreCase("Symptoms")) {
                    favTextView.setText(R.string.symptoms);
                } else if (favStore.getString("Home").equalsIgnoreCase("Emergency")) {
                    favTextView.setText(R.string.emergencies);
                } else {
                    favTextView.setText(favParentTitle);
                }
            } else {
                if (favStore.getString("Home").equalsIgnoreCase("Videos")) {
                    favTextView.setText(R.string.videos);
                } else if (favStore.getString("Home").equalsIgnoreCase("Resources")) {
                    favTextView.setText(R.string.resources);
                } else if (favStore.getString("Home").equalsIgnoreCase("News")) {
                    favTextView.setText(R.string.news_commentary);
                } else if (favStore.getString("Home").equalsIgnoreCase("Favorites")) {
                    favTextView.setText(R.string.favourites);
                } else if (favStore.getString("Home").equalsIgnoreCase("Calculator")) {
                    favTextView.setText(R.string.calculators);
                } else if (favStore.getString("Home").equalsIgnoreCase("MedicalTopics")) {
                    favTextView.setText(R.string.medical_topics);
                } else if (favStore.getString("Home").equalsIgnoreCase("About")) {
                    favTextView.setText(R.string.about_the_merck_manuals);
                } else if (favStore.getString("Home").equalsIgnoreCase("FAQ")) {
                    favTextView.setText(R.string.faq);
                } else if (favStore.getString("Home").equalsIgnoreCase("SyncNow")) {
                    favTextView.setText(R.string.sync_now);
                } else if (favStore.getString("Home").equalsIgnoreCase("Symptoms")) {
                    favTextView.setText(R.string.symptoms);
                } else if (favStore.getString("Home").equalsIgnoreCase("Emergency")) {
                    favTextView.setText(R.string.emergencies);
                } else {
                    // Fallback when the captured title was empty or the About title.
                    favTextView.setText(getString(R.string.favourites));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            favTextView.setText(R.string.favourites);
        } catch (Exception e) {
            Log.w("EXCEPTION", e);
        }
    }


}
