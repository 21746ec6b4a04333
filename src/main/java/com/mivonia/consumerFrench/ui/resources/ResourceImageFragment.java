/*
 * Shows the image resources listed in a JSON file in an expandable list. The list is grouped
 * either by section or by name, chosen with a spinner. onCreateView inflates the layout, wires the
 * views and spinner, and parses the file into mResourceImgMediaList. setListView then turns that
 * list into sorted headers and a map from group position to child items, and the listeners are
 * attached last. Tapping a child opens ResourceImageDetail on top of this fragment and keeps its
 * arguments so Next can reopen it. The toolbar title seen at attach time is stored and restored on
 * detach, using the stored "Home" value and the "AboutClicked" flag.
 */
package com.mivonia.consumerFrench.ui.resources;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.common.base.Splitter;
import com.google.common.collect.Lists;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mivonia.consumerFrench.ConsumerApplication;
import com.mivonia.consumerFrench.R;
import com.mivonia.consumerFrench.config.Configuration;
import com.mivonia.consumerFrench.model.MediaResponse;
import com.mivonia.consumerFrench.ui.about.AboutHomeFragment;
import com.mivonia.consumerFrench.ui.home.HomeActivity;
import com.mivonia.consumerFrench.ui.resources.adapter.ResourceImageAdapter;
import com.mivonia.consumerFrench.utils.StorageUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class ResourceImageFragment extends Fragment implements View.OnClickListener{

    /**
     * Root of the inflated layout; the list, buttons and spinner are looked up on it, while the
     * toolbar title is looked up on the activity.
     */
    View mResourceImgRootView;
	private TextView mResourceImgTextView;
	private ExpandableListView mResourceImgListView;
	private ImageView mResourceImgNext;
	private ImageView mResourceImgPrevious;
	private ImageView mResourceImgAbout;
	private Spinner mResourceImgTopSpinner;
	/**
	 * Spinner entries, added in the order by section then by name; setListView compares the
	 * selected entry against these same resource strings.
	 */
	private List<String> mResourceImgSpinnerValue = new ArrayList<>();
    private List<MediaResponse> mResourceImgMediaList;
	/**
	 * The parent title is filled in onAttach. The next-fragment marker becomes "AboutHomeFragment"
	 * after the About button is tapped and is read by the Next button.
	 */
	private String mResourceImgParentTitle = "",mResourceImgNextFragment = "";
	/**
	 * Keys run 0..n-1 in the same order as the sorted headers, so the child click listener can
	 * index it directly by group position.
	 */
	private HashMap<Integer, List<MediaResponse>> mChildList;
	/**
	 * Arguments of the last opened detail screen. Next reuses them, and the About button clears
	 * them so Next opens About instead.
	 */
	private Bundle mResourceImgNextFragmentBundle = null;
	private StorageUtil mStore;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// initialization must run before getImageList because setListView reads the spinner
		// selection and sets the adapter on the list view found there.
		mResourceImgRootView = inflater.inflate(R.layout.resource_image_list, container, false);
		initialization();
		getImageList();
		setOnClicklistener();
		return mResourceImgRootView;
	}

	private void initialization(){
		try {
			// The toolbar text view belongs to the activity layout, not to this fragment's root,
			// so it is found through getActivity.
			mStore = StorageUtil.getInstance(getActivity().getApplicationContext());
			mResourceImgTextView = (TextView) getActivity().findViewById(R.id.toolbartext);
			mResourceImgTextView.setText(R.string.images);
			mResourceImgListView = (ExpandableListView) mResourceImgRootView.findViewById(R.id.mIrlListView);
			mResourceImgNext = (ImageView) mResourceImgRootView.findViewById(R.id.mIvBmbNext);
			mResourceImgNext.setOnClickListener(this);	
			mResourceImgPrevious = (ImageView) mResourceImgRootView.findViewById(R.id.mIvBmbPrevious);
			mResourceImgPrevious.setOnClickListener(this);
			mResourceImgAbout = (ImageView) mResourceImgRootView.findViewById(R.id.mIvLcAbout);
			mResourceImgAbout.setOnClickListener(this);
			mResourceImgTopSpinner = (Spinner)mResourceImgRootView.findViewById(R.id.tvTitle);
			mResourceImgSpinnerValue.add(getString(R.string.bysection));
			mResourceImgSpinnerValue.add(getString(R.string.byname));
			createSpinner(mResourceImgTopSpinner, mResourceImgSpinnerValue);
		} catch (Exception e) { Log.w("EXCEPTION", e); }
	}

	private void getImageList(){
		try {	
			// Path is files directory / VERSION2 / Json / images.json.
			File versionDir = new File(ConsumerApplication.getFilesDirectory(),Configuration.VERSION2);
			File mediaPath = new File(versionDir.getAbsolutePath(), "Json");
			File mediaFile = new File(mediaPath.getAbsolutePath(),"images.json");
			// A missing version directory pops this fragment off the back stack, but reading is
			// still attempted; any failure is caught and only logged.
			if(!versionDir.exists()){
				getFragmentManager().popBackStack();
			}
			String json = HomeActivity.readFile(mediaFile.getAbsolutePath());
			Gson gson = new Gson();
			// The TypeToken keeps the generic element type so Gson builds a List of MediaResponse.
			// A null result leaves setListView building nothing.
			mResourceImgMediaList = gson.fromJson(json,new TypeToken<List<MediaResponse>>() {}.getType());
			setListView();
		} catch (Exception e) { Log.w("EXCEPTION", e); }	
	}

	private void setOnClicklistener(){
	    mResourceImgListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
		    @Override
		    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
			// Looks up the child through the map built by setListView, using group then child
			// position.
			MediaResponse mediaResponse = mChildList.get(groupPosition).get(childPosition);
    			ResourceImageDetail imageDetail = new ResourceImageDetail();
			if (mResourceImgMediaList == null || (mResourceImgMediaList.size() == 0)) {
			    return false;
			}
			Bundle bundle = new Bundle();
			// These stored values are read elsewhere. "Home" set to "HomePage" matches none of the
			// names tested in onDetach, so the title falls to the default branch there.
			mStore.setString("HomeFav","HomeFav");
			mStore.setString("Home","HomePage");
			mStore.setString("HeaderName",mediaResponse.getTitle());
			bundle.putSerializable("mediaResponse", mediaResponse);
			imageDetail.setArguments(bundle);
			mResourceImgNextFragmentBundle = bundle;
			// The detail is added rather than replaced, so this fragment stays underneath and Back
			// pops only the detail entry.
			getActivity().getFragmentManager().beginTransaction()
			    .add(R.id.container_fragment,imageDetail).addToBackStack("imageResFragment").commit();
			mResourceImgNext.setVisibility(View.VISIBLE);
			return false;
		    }
	    });

	    // Each selection rebuilds the headers and child map from the already parsed list; the file
	    // is not read again.
	    mResourceImgTopSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
		    public void onItemSelected(AdapterView<?> parent, View view, int position,long id) {
			setListView();
		    }
		    public void onNothingSelected(AdapterView<?> parent) { }
	    });
	}

	private void createSpinner(Spinner spin, List<String> listOfString){
		try {
			ArrayAdapter<String> adapterTop = new ArrayAdapter<>(getActivity(),android.R.layout.simple_spinner_item, listOfString);
			adapterTop.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spin.setAdapter(adapterTop);
		} catch (Exception e) { Log.w("EXCEPTION", e); }
	}

	/**
	 * onAttach runs before onCreateView, so this captures the title the previous screen left in
	 * the toolbar, before initialization overwrites it with the Images title.
	 */
	@Override
    public void onAttach(Activity activity) {
		super.onAttach(activity);
        if(null != activity){
            try {
            	mResourceImgTextView = (TextView) getActivity().findViewById(R.id.toolbartext);
            	mResourceImgParentTitle = mResourceImgTextView.getText().toString();
            } catch (Exception e) { Log.w("EXCEPTION", e); }
        }    	
    } 

	@Override
	public void onDetach() {
		super.onDetach();
		try {
		    // The flag is cleared here so it affects only one detach. A parent title equal to the
		    // Resources string is replaced by Images; any other is restored as it was.
		    if (mStore.getBoolean("AboutClicked")) {
			mStore.setBoolean("AboutClicked",false);
			if(mResourceImgParentTitle.equalsIgnoreCase(getString(R.string.resources))){
			    mResourceImgTextView.setText(getString(R.string.images));
			} else {
			    mResourceImgTextView.setText(mResourceImgParentTitle);
			}		        
		    } else if (!mResourceImgParentTitle.equalsIgnoreCase("") && !mResourceImgParentTitle.equalsIgnoreCase(getString(R.string.about_merck_manuals))) {
	                if(mStore.getString("Home").equalsIgnoreCase("Videos")){
	                    mResourceImgTextView.setText(R.string.videos);
	                } else if (mStore.getString("Home").equalsIgnoreCase("Resources")) {
	                    mResourceImgTextView.setText(R.string.resources);
	                } else if (mStore.getString("Home").equalsIgnoreCase("News")) {
	                    mResourceImgTextView.setText(R.string.news_commentary);
	                } else if (mStore.getString("Home").equalsIgnoreCase("Favorites")) {
	                    mResourceImgTextView.setText(R.string.favourites);
	                } else if(mStore.getString("Home").equalsIgnoreCase("Calculator")) {
	                    mResourceImgTextView.setText(R.string.calculators);
	                } else if (mStore.getString("Home").equalsIgnoreCase("MedicalTopics")) {
	                    mResourceImgTextView.setText(R.string.medical_topics);
	                } else if (mStore.getString("Home").equalsIgnoreCase("About")) {
	                    mResourceImgTextView.setText(R.string.about_the_merck_manuals);
	                } else if (mStore.getString("Home").equalsIgnoreCase("FAQ")) {
	                    mResourceImgTextView.setText(R.string.faq);
	                } else if (mStore.getString("Home").equalsIgnoreCase("SyncNow")) {
	                    mResourceImgTextView.setText(R.string.sync_now);
	                } else if (mStore.getString("Home").equalsIgnoreCase("Symptoms")) {
	                    mResourceImgTextView.setText(R.string.symptoms);
	                } else if (mStore.getString("Home").equalsIgnoreCase("Emergency")) {
	                    mResourceImgTextView.setText(R.string.emergencies);
	                } else {
	                    mResourceImgTextView.setText(mResourceImgParentTitle);
	                }
		    } else {
			// Same mapping when the parent title is empty or the about title, except that an
			// unknown "Home" value falls back to the Resources string.
			if(mStore.getString("Home").equalsIgnoreCase("Videos")){
			    mResourceImgTextView.setText(R.string.videos);
	                } else if (mStore.getString("Home").equalsIgnoreCase("Resources")) {
	                    mResourceImgTextView.setText(R.string.resources);
	                } else if (mStore.getString("Home").equalsIgnoreCase("News")) {
	                    mResourceImgTextView.setText(R.string.news_commentary);
	                } else if (mStore.getString("Home").equalsIgnoreCase("Favorites")) {
	                    mResourceImgTextView.setText(R.string.favourites);
	                } else if(mStore.getString("Home").equalsIgnoreCase("Calculator")) {
	                    mResourceImgTextView.setText(R.string.calculators);
	                } else if (mStore.getString("Home").equalsIgnoreCase("MedicalTopics")) {
	                    mResourceImgTextView.setText(R.string.medical_topics);
	                } else if (mStore.getString("Home").equalsIgnoreCase("About")) {
	                    mResourceImgTextView.setText(R.string.about_the_merck_manuals);
	                } else if (mStore.getString("Home").equalsIgnoreCase("FAQ")) {
	                    mResourceImgTextView.setText(R.string.faq);
	                } else if (mStore.getString("Home").equalsIgnoreCase("SyncNow")) {
	                    mResourceImgTextView.setText(R.string.sync_now);
	                } else if (mStore.getString("Home").equalsIgnoreCase("Symptoms")) {
	                    mResourceImgTextView.setText(R.string.symptoms);
	                } else if (mStore.getString("Home").equalsIgnoreCase("Emergency")) {
	                    mResourceImgTextView.setText(R.string.emergencies);
	                } else {
			    mResourceImgTextView.setText(getString(R.string.resources));
			}
		    }
		} catch(Exception e) { e.printStackTrace(); }
	}

	@Override
	public void onResume() {
		super.onResume();
		try {
			// Reapplies the Images title each time the fragment resumes, overriding whatever a
			// screen above it set.
			mResourceImgTextView.setText(R.string.images);
		} catch(Exception e) { Log.w("EXCEPTION", e); }
	}

	@SuppressLint("UseSparseArrays")
    private void setListView(){
	// If the selection matches neither spinner string, no adapter is set and mChildList keeps its
	// previous contents.
	String selected = mResourceImgTopSpinner.getSelectedItem().toString();
	ResourceImageAdapter adapter;
	if(null != mResourceImgMediaList ){
	    if(selected.equals(getString(R.string.byname))){
		List<String> headers = new ArrayList<>();
		mChildList = new HashMap<>();
		// Headers are the distinct tags, in first-seen order, before sorting. As by section, an
		// item without a tag gets no header.
		for(MediaResponse response : mResourceImgMediaList){
		    // By name, the whole tag string is the header, so a tag such as "Skin|Heart" forms one
		    // header of its own instead of two.
		    if(response.getTag() != null && !headers.contains(response.getTag())){
			headers.add(response.getTag());
		    }
		}
		if (headers.size() != 0) {
		    // Case-insensitive sort: tags "beta" and "Alpha" become Alpha then beta, so Alpha is
		    // group 0.
		    Collections.sort(headers,String.CASE_INSENSITIVE_ORDER);
		    int count = 0;
		    for (String s : headers) {
			List<MediaResponse> childList = new ArrayList<>();
			for (MediaResponse response : mResourceImgMediaList) {
			    // An exact tag match puts each tagged item in exactly one group in this mode.
			    if (s.equals(response.getTag())) {
				childList.add(response);
			    }
			}
			// count equals the header's index after sorting, which keeps map keys aligned with the
			// adapter's group positions.
			mChildList.put(count, childList);
			count++;
		    }
		}
		// The same headers and map go to the adapter in both modes; only the final flag differs.
		adapter  = new ResourceImageAdapter(getActivity(), headers, mChildList,false);
		mResourceImgListView.setAdapter(adapter);
	    } else if(selected.equals(getString(R.string.bysection))){	
		List<String> headers = new ArrayList<>();
		mChildList = new HashMap<>();
		if(null != mResourceImgMediaList){
		    for(MediaResponse response : mResourceImgMediaList){
			if(response.getTag() != null && !response.getTag().isEmpty()){
			    // tags holding several sections are separated by "|"
			    if(response.getTag().contains("|")){
				// For example "Skin|Heart" adds the headers Skin and Heart, each only once across
				// all items.
				List<String> sections = Lists.newArrayList(Splitter.on("|").split(response.getTag()));
				for(String header : sections){
				    if(!headers.contains(header)){
					headers.add(header);
				    }
				}
			    } else {
				if(!headers.contains(response.getTag())){
				    headers.add(response.getTag());
				}
			    }
			}
		    }
		    if (headers.size() != 0) {
			Collections.sort(headers, String.CASE_INSENSITIVE_ORDER);
			int count = 0;
			for (String s : headers) {
			    List<MediaResponse> childList = new ArrayList<>();
			    for (MediaResponse response : mResourceImgMediaList) {
				// Splitting the tag again means an item tagged "Skin|Heart" is placed under both
				// the Skin and Heart groups.
				if (response.getTag() != null && Splitter.on("|").splitToList(response.getTag()).contains(s)) {
				    childList.add(response);
				}
			    }
			    mChildList.put(count, childList);
			    count++;
			}
		    }
		    adapter  = new ResourceImageAdapter(getActivity(), headers, mChildList,true);
		    mResourceImgListView.setAdapter(adapter);
		}
	    }	
	}
	}


	@Override
	public void onClick(View v) {
		// Next reopens the last detail if one is remembered, otherwise opens About if it was the
		// last target, and otherwise does nothing.
		if(mResourceImgNext == v){
			if (mResourceImgNextFragmentBundle != null) {
				try {
	    				ResourceImageDetail imageDetail = new ResourceImageDetail();
					imageDetail.setArguments(mResourceImgNextFragmentBundle);
					getActivity().getFragmentManager()
					.beginTransaction()
					.add(R.id.container_fragment, imageDetail).addToBackStack("imageResFragment").commit();
				} catch(Exception e) { Log.w("EXCEPTION", e); }
			} else if (mResourceImgNextFragment.equals("AboutHomeFragment")) {
				Bundle bundle = new Bundle();
				bundle.putString("nextFragment", mResourceImgNextFragment);
				AboutHomeFragment aboutHomeFragment = new AboutHomeFragment();
				aboutHomeFragment.setArguments(bundle);
				getFragmentManager()
				.beginTransaction()
				.add(R.id.container_fragment, aboutHomeFragment, "AboutHomeFragment").addToBackStack("homeFragment1").commit();
			}
		} else if(mResourceImgPrevious == v){
			try {
				// Previous goes through the activity's back handling, which pops the top back
				// stack entry if there is one.
				getActivity().onBackPressed();
			} catch(Exception e) { Log.w("EXCEPTION", e); }
		} else if (mResourceImgAbout == v) {	
			mResourceImgNextFragmentBundle = null;
			Bundle bundle = new Bundle();
			// The bundle takes the marker's value before it is updated, so the first About tap
			// passes an empty string and later taps pass "AboutHomeFragment".
			bundle.putString("nextFragment", mResourceImgNextFragment);
			mResourceImgNextFragment = "AboutHomeFragment";
			AboutHomeFragment aboutHomeFragment = new AboutHomeFragment();
			aboutHomeFragment.setArguments(bundle);
			getFragmentManager()
			.beginTransaction()
			.add(R.id.container_fragment, aboutHomeFragment, "AboutHomeFragment")
			.addToBackStack("homeFragment1").commit();
			// Next is made visible so it can reopen About through the marker set above.
			mResourceImgNext.setVisibility(View.VISIBLE);
		}
	}
}
