/*
 * Shows the saved favorite resources, which it reads from StorageUtil as three string lists, in a
 * RecyclerView and offers next, previous and about navigation. A static Bundle shared by all
 * instances decides whether the next arrow is shown, and its "next" string chooses which detail
 * fragment the arrow opens. When no bundle is set, nextFragment remembers an About visit so that
 * the next arrow can reopen About. onAttach saves the toolbar title, onResume replaces it with the
 * favorite-resources label, and onDetach picks a title to restore from the "AboutClicked" flag and
 * the stored "Home" value.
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
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mivonia.consumerFrench.R;
import com.mivonia.consumerFrench.common.CommonWebView;
import com.mivonia.consumerFrench.ui.about.AboutHomeFragment;
import com.mivonia.consumerFrench.ui.favorites.adapter.FavoriteResourcesAdapter;
import com.mivonia.consumerFrench.ui.helper.SimpleItemTouchHelperCallback;
import com.mivonia.consumerFrench.ui.home.HomeActivity;
import com.mivonia.consumerFrench.ui.resources.QuizzesQuestionFragment;
import com.mivonia.consumerFrench.ui.resources.Resource3DModelDetail;
import com.mivonia.consumerFrench.ui.resources.ResourceImageDetail;
import com.mivonia.consumerFrench.ui.resources.ResourceLabTestDetailFragment;
import com.mivonia.consumerFrench.ui.resources.ResourcePronounceDetailFragment;
import com.mivonia.consumerFrench.utils.StorageUtil;

import java.util.List;

public class FavResourcesFragment extends Fragment {

    /**
     * Toolbar text saved in onAttach before onResume overwrites it; onDetach compares it with the
     * favourites and about titles to pick what to restore, and it stays empty if onAttach's lookup
     * throws.
     */
    private String favResParentTitle= "";
    private StorageUtil favResStore = null;
    private TextView favResTextView = null;

    /**
     * Static, so it outlives any one instance and is seen by every FavResourcesFragment; a
     * non-null value makes the next arrow visible and supplies both the destination key "next" and
     * the arguments for that destination.
     */
    private static Bundle bundle = null;

    public static  Bundle getBundle() {
        return bundle;
    }

    /**
     * Replaces the shared bundle for all instances; passing null, as the about listener does,
     * makes the next arrow fall back to the About branch.
     */
    public static void setBundle(Bundle next) {
        bundle = next;
    }

    public ImageView ivBmNext;
    /**
     * Empty until the about icon is tapped, after which it holds "AboutHomeFragment" so the next
     * arrow can reopen About when the shared bundle is null.
     */
    private String nextFragment = "";

    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        final View root = inflater.inflate(R.layout.fragment_fav_medicaltopics, container, false);

        try{
            favResStore= StorageUtil.getInstance(getActivity().getApplicationContext());
        }catch (Exception e)
        {
            Log.w("EXCEPTION",e);
        }

        ivBmNext = root.findViewById(R.id.mIvBmbNext);
        ImageView ivBmPrevious = root.findViewById(R.id.mIvBmbPrevious);
        ImageView mivLcAbout = root.findViewById(R.id.mIvLcAbout);
        TextView mTvSelectedItems = root.findViewById(R.id.selecteditem);
        ImageView mImResImg = root.findViewById(R.id.mImResImg);
        mImResImg.setImageResource(R.drawable.icon_folder_resources_gray_96dp);
        LinearLayout listviewfav = root.findViewById(R.id.Listview_fav);
        LinearLayout mLFavlist = root.findViewById(R.id.mLFavList);

        // The three lists are read under separate keys and handed to the adapter in topic, url,
        // category order; only the topic-name list's size is used for the count and the empty
        // check, e.g. three saved topic names give a count of 3.
        List<String> resourceCategoryNames = favResStore.getListString("resourceCategoryName_fav");
        List<String> resourceTopicNames  = favResStore.getListString("resourceTopicName_fav");
        List<String> resourceTopicUrls  = favResStore.getListString("resourceTopicUrl_fav");

        // Passes the number of saved topic names to HomeActivity each time the view is created.
        HomeActivity.setCount(resourceTopicNames.size());

        // With no saved topics the list container is hidden and the empty-state layout shown with
        // a message; otherwise the list is built and any failure while building it is only logged.
        if (resourceTopicNames.size()!=0) {
            try {
                FavoriteResourcesAdapter adapter = new FavoriteResourcesAdapter(getActivity(), this, resourceTopicNames,resourceTopicUrls,resourceCategoryNames, false);
                //recyclerview
                RecyclerView recyclerView1 = root.findViewById(R.id.listview);
                // The touch helper callback wraps the same adapter instance the RecyclerView
                // displays, so row gestures are reported to that adapter.
                ItemTouchHelper.Callback callback = new SimpleItemTouchHelperCallback(adapter);
                ItemTouchHelper touchHelper = new ItemTouchHelper(callback);
                touchHelper.attachToRecyclerView(recyclerView1);
                recyclerView1.setLayoutManager(new LinearLayoutManager(getActivity()));
                recyclerView1.setAdapter(adapter);
            } catch (Exception e) {
                Log.w("EXCEPTION", e);
            }
        } else {
            mTvSelectedItems.setText(getString(R.string.no_resource_favorites_saved));
            listviewfav.setVisibility(View.GONE);
            mLFavlist.setVisibility(View.VISIBLE);
        }

        // Only ever made visible here, never hidden, so its initial visibility comes from the
        // layout when the shared bundle is null.
        if(bundle!=null){
            ivBmNext.setVisibility(View.VISIBLE);
        }

        mivLcAbout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the shared bundle first means a later next tap skips the detail switch
                // and takes the About branch.
                setBundle(null);
                Bundle bundle = new Bundle();
                // nextFragment is stored before it is reassigned, so About receives the previous
                // value: the first tap passes "" and sets "AboutHomeFragment", and a second tap
                // passes "AboutHomeFragment".
                bundle.putString("nextFragment", nextFragment);

                nextFragment = "AboutHomeFragment";

                AboutHomeFragment aboutHomeFragment = new AboutHomeFragment();
                aboutHomeFragment.setArguments(bundle);
                // Uses add rather than replace, so this fragment stays under About in the
                // container and the entry is pushed under the name "homeFragment1".
                getFragmentManager().beginTransaction().
                        add(R.id.container_fragment, aboutHomeFragment,"AboutHomeFragment").addToBackStack("homeFragment1" ).commit();

                // Shown so that after going back from About the user can reopen it with the next
                // arrow.
                ivBmNext.setVisibility(View.VISIBLE);
            }
        });


        ivBmNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    String categorizeBookmark = null;

                    // Here bundle is the static field; each case passes that whole shared bundle
                    // as the destination's arguments, and a null or unmatched "next" value leaves
                    // the tap with no effect.
                    if(bundle!=null){
                        categorizeBookmark = bundle.getString("next");
                        if(categorizeBookmark!=null) {
                            switch(categorizeBookmark){

                                case "LabTests" :
                                    ResourceLabTestDetailFragment mResourceLabTestDetailFragment = new ResourceLabTestDetailFragment();
                                    mResourceLabTestDetailFragment.setArguments(bundle);
                                    // Every destination is added on top of this fragment in the
                                    // same container and pushed under "favoriteResourceFragment",
                                    // so back returns to the favorites list.
                                    getFragmentManager().beginTransaction().addToBackStack("favoriteResourceFragment").add(R.id.container_fragment, mResourceLabTestDetailFragment).commit();
                                    break;

                                case "Pronunciations" :
                                    ResourcePronounceDetailFragment mResourcePronounceDetailFragment = new ResourcePronounceDetailFragment();
                                    mResourcePronounceDetailFragment.setArguments(bundle);
                                    getFragmentManager().beginTransaction().addToBackStack("favoriteResourceFragment").add(R.id.container_fragment, mResourcePronounceDetailFragment).commit();
                                    break;

                                case "Res3DModel" :
                                    Resource3DModelDetail mResource3dModelDetail = new Resource3DModelDetail();
                                    mResource3dModelDetail.setArguments(bundle);
                                    getFragmentManager().beginTransaction().addToBackStack("favoriteResourceFragment").add(R.id.container_fragment, mResource3dModelDetail).commit();
                                    break;

                                case "ResourceImageDetail" :
                                    ResourceImageDetail mResourceImageDetail = new ResourceImageDetail();
                                    mResourceImageDetail.setArguments(bundle);
                                    getFragmentManager().beginTransaction().
                                            add(R.id.container_fragment, mResourceImageDetail).addToBackStack("favoriteResourceFragment").commit();
                                    break;

                                case "QuizzesQuestionFragment" :
                                    QuizzesQuestionFragment mQuizzesQuestionFragment = new QuizzesQuestionFragment();
                                    mQuizzesQuestionFragment.setArguments(bundle);
                                    getFragmentManager().beginTransaction().addToBackStack("favoriteResourceFragment").
                                            add(R.id.container_fragment,mQuizzesQuestionFragment,"QuizzesQuestionFragment").commit();
                                    break;

                                case "FavoriteMedicalWebViewFragment" :
                                    FavoriteMedicalWebViewFragment mFavoriteMedicalWebViewFragment = new FavoriteMedicalWebViewFragment();
                                    mFavoriteMedicalWebViewFragment.setArguments(bundle);
                                    getFragmentManager().beginTransaction().
                                            add(R.id.container_fragment, mFavoriteMedicalWebViewFragment).addToBackStack("favoriteResourceFragment").commit();
                                    break;

                                case "CommonWebview" :
                                   CommonWebView mCommonWebView = new CommonWebView();
                                    mCommonWebView.setArguments(bundle);
                                    getFragmentManager().beginTransaction().addToBackStack("favoriteResourceFragment").add(R.id.container_fragment, mCommonWebView).commit();
                                    break;
                            }
                        }
                    }
                    else if(nextFragment.equals("AboutHomeFragment"))
                    {
                        // This local bundle hides the static one; this branch runs only when the
                        // shared bundle is null and About was opened earlier from this instance.
                        Bundle bundle = new Bundle();

                        bundle.putString("nextFragment", nextFragment);

                        AboutHomeFragment mAboutHomeFragment = new AboutHomeFragment();
                        mAboutHomeFragment.setArguments(bundle);

                        getFragmentManager().beginTransaction().
                                add(R.id.container_fragment,mAboutHomeFragment, "AboutHomeFragment").addToBackStack("homeFragment1").commit();


                    }

                }catch (Exception e)
                {
                    // Any failure during navigation is logged and the tap does nothing.
                    Log.w("EXCEPTION",e);
                }
            }
        });

        ivBmPrevious.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    // Delegates to the activity's back handling instead of popping the fragment
                    // manager directly.
                    getActivity().onBackPressed();


                } catch (Exception e) {
                    Log.w("EXCEPTION", e);
                }
            }
        });


        return root;
    }

    //getting parent title
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try{
            // The toolbar TextView is looked up in the activity's view hierarchy and its current
            // text saved, which must happen before onResume replaces it.
            favResTextView = activity.findViewById(R.id.toolbartext);
            favResParentTitle = favResTextView.getText().toString();
        }catch (Exception e){Log.w("EXCEPTION",e);}
    }

    @Override
    public void onDetach(){
        super.onDetach();
        try {

            // A set "AboutClicked" flag is reset to false before the title is restored; if the
            // saved title was the favourites title the resources-favorites label is shown instead,
            // e.g. a saved favourites title becomes resources_fav while any other saved title is
            // put back unchanged.
            if (favResStore.getBoolean("AboutClicked")) {
                favResStore.setBoolean("AboutClicked", false);
                if (favResParentTitle.equalsIgnoreCase(getString(R.string.favourites))) {
                    favResTextView.setText(getString(R.string.resources_fav));
                } else {
                    favResTextView.setText(favResParentTitle);
                }
            } else if(!favResParentTitle.equalsIgnoreCase("") && !favResParentTitle.equalsIgnoreCase(getString(R.string.about_merck_manuals))) {
                // Reached when the saved title is non-empty and is not the about title; the
                // toolbar label is chosen from the stored "Home" string, compared ignoring case,
                // e.g. "news" maps to news_commentary, and any unmatched value falls back to
                // favourites.
                if (favResStore.getString("Home").equalsIgnoreCase("Videos")) {
                    favResTextView.setText(R.string.videos);
                }else if(favResStore.getString("Home").equalsIgnoreCase("Resources")){
                    favResTextView.setText(R.string.resources);
                }else if(favResStore.getString("Home").equalsIgnoreCase("News")){
                    favResTextView.setText(R.string.news_commentary);
                }else if(favResStore.getString("Home").equalsIgnoreCase("Favorites")){
                    favResTextView.setText(R.string.favourites);
                }else if(favResStore.getString("Home").equalsIgnoreCase("Calculator")){
                    favResTextView.setText(R.string.calculators);
                }else if(favResStore.getString("Home").equalsIgnoreCase("MedicalTopics")){
                    favResTextView.setText(R.string.medical_topics);
                }else if(favResStore.getString("Home").equalsIgnoreCase("About")){
                    favResTextView.setText(R.string.about_the_merck_manuals);
                }else if(favResStore.getString("Home").equalsIgnoreCase("FAQ")){
                    favResTextView.setText(R.string.faq);
                }else if(favResStore.getString("Home").equalsIgnoreCase("SyncNow")){
                    favResTextView.setText(R.string.sync_now);
                }else if(favResStore.getString("Home").equalsIgnoreCase("Symptoms")){
                    favResTextView.setText(R.string.symptoms);
                }else if(favResStore.getString("Home").equalsIgnoreCase("Emergency")){
                    favResTextView.setText(R.string.emergencies);
                }else{
                    favResTextView.setText(getString(R.string.favourites));}
            }
            else{
                // Used when the saved title is empty or equals the about title; it applies the
                // same "Home" mapping as the branch above, so without the About flag the restored
                // title depends only on "Home".
                if (favResStore.getString("Home").equalsIgnoreCase("Videos")) {
                    favResTextView.setText(R.string.videos);
                }else if(favResStore.getString("Home").equalsIgnoreCase("Resources")){
                    favResTextView.setText(R.string.resources);
                }else if(favResStore.getString("Home").equalsIgnoreCase("News")){
                    favResTextView.setText(R.string.news_commentary);
                }else if(favResStore.getString("Home").equalsIgnoreCase("Favorites")){
                    favResTextView.setText(R.string.favourites);
                }else if(favResStore.getString("Home").equalsIgnoreCase("Calculator")){
                    favResTextView.setText(R.string.calculators);
                }else if(favResStore.getString("Home").equalsIgnoreCase("MedicalTopics")){
                    favResTextView.setText(R.string.medical_topics);
                }else if(favResStore.getString("Home").equalsIgnoreCase("About")){
                    favResTextView.setText(R.string.about_the_merck_manuals);
                }else if(favResStore.getString("Home").equalsIgnoreCase("FAQ")){
                    favResTextView.setText(R.string.faq);
                }else if(favResStore.getString("Home").equalsIgnoreCase("SyncNow")){
                    favResTextView.setText(R.string.sync_now);
                }else if(favResStore.getString("Home").equalsIgnoreCase("Symptoms")){
                    favResTextView.setText(R.string.symptoms);
                }else if(favResStore.getString("Home").equalsIgnoreCase("Emergency")){
                    favResTextView.setText(R.string.emergencies);
                }else{
                    favResTextView.setText(getString(R.string.favourites));}
            }


        }catch(Exception e) {
            // Any exception, such as a missing store or toolbar view, is printed and leaves the
            // toolbar text as it was.
            e.printStackTrace();
        }
    }

    @Override
    public  void onResume(){
        super.onResume();
        try{
            // Runs on every resume, so returning from a detail fragment added above this one
            // resets the toolbar to the resources-favorites label.
            favResTextView.setText(R.string.resources_fav);
        } catch (Exception e){Log.w("EXCEPTION",e);}
    }
}
