/*
 * Shows a screen of emergency topics and injuries read from a downloaded JSON file, and opens an
 * injury detail fragment when a row is tapped. onCreateView parses the file with Gson into two
 * lists, each backed by its own adapter, and wires the row and toolbar-button clicks. The clicks
 * share state: nextFragmentBundle keeps the last opened injury's arguments and
 * mEmergencyFragNextFragment records that About was opened, so the Next button can reopen
 * whichever was chosen last. onResume and onDetach rewrite the activity's shared toolbar title on
 * the way in and out.
 */
package com.mivonia.consumerFrench.ui.emergency;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.mivonia.consumerFrench.ConsumerApplication;
import com.mivonia.consumerFrench.R;
import com.mivonia.consumerFrench.config.Configuration;
import com.mivonia.consumerFrench.model.EmergencyList;
import com.mivonia.consumerFrench.model.EmergencyResponse;
import com.mivonia.consumerFrench.model.Injury;
import com.mivonia.consumerFrench.ui.about.AboutHomeFragment;
import com.mivonia.consumerFrench.ui.emergency.adapter.EmergenciesAdapter;
import com.mivonia.consumerFrench.ui.emergency.adapter.InjuriesAdapter;
import com.mivonia.consumerFrench.ui.home.HomeActivity;
import com.mivonia.consumerFrench.utils.StorageUtil;

import java.io.File;
import java.util.List;

public class EmergencyFragment extends Fragment implements View.OnClickListener{
	/**
	 * Belongs to the hosting activity's toolbar, not this fragment's layout, so any fragment
	 * stacked on top can change its text.
	 */
	private TextView mEmergencyFragTextView;
	private ImageView mEmergencyFragNext, mEmergencyFragPrevious,mEmergencyFragAbout;
	private StorageUtil mStore;
	private InjuriesAdapter mInjAdapter;
	private EmergenciesAdapter mEmeAdapter;
	/**
	 * Arguments of the last injury opened from either list; null until a row is tapped, and reset
	 * to null when About is opened.
	 */
	private Bundle nextFragmentBundle = null;
	/**
	 * Becomes "AboutHomeFragment" once About is opened; Next checks it only when
	 * nextFragmentBundle is null.
	 */
	private String mEmergencyFragNextFragment="";
	/**
	 * Chooses the title fallback in onDetach: when it is empty or the About title, an unmatched
	 * "Home" value falls back to the emergencies title, otherwise to this text.
	 */
	private String parentTitle = "";
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View rootView = inflater.inflate(R.layout.fragment_emergency, container, false);
		//START CUSTOM TOOLBAR
		try {
			// Looked up through the activity because the title view sits outside rootView; a
			// failure here is only logged.
			mEmergencyFragTextView 	    = (TextView) getActivity().findViewById(R.id.toolbartext);
			mStore = StorageUtil.getInstance(getActivity().getApplicationContext());
		} catch (Exception e) {
			Log.w("EXCEPTION", e);
		}
		mEmergencyFragTextView.setText(getString(R.string.emergencies));
		mEmergencyFragNext   		    	= (ImageView)rootView.findViewById(R.id.mIvBmbNext);
		mEmergencyFragNext.setOnClickListener(this);

		mEmergencyFragPrevious = (ImageView)rootView.findViewById(R.id.mIvBmbPrevious);
		mEmergencyFragPrevious.setOnClickListener(this);

		mEmergencyFragAbout= (ImageView)rootView.findViewById(R.id.mIvLcAbout);
		mEmergencyFragAbout.setOnClickListener(this);
		//ADAPTERS
		final ListView emergencyListView = (ListView) rootView.findViewById(R.id.emergency_list);
		final ListView injuryListView = (ListView) rootView.findViewById(R.id.injury_list);

		// Content lives under the app's files directory in a Configuration.VERSION2 folder, then
		// Json/<Configuration.EMERGENCIES>.json.
		File versionFolder = new File(ConsumerApplication.getFilesDirectory(), Configuration.VERSION2);
		if (!versionFolder.exists()) {
			// The pop is only requested and this method keeps going, so the file read below still
			// runs and any failure is caught there.
			getFragmentManager().popBackStack();
		}
		// Any read or parse error is logged and both lists are left without an adapter, so the
		// screen shows empty lists.
		try {
			File dir = new File(versionFolder.getAbsolutePath(),"Json");
			File jsonFile = new File(dir.getAbsolutePath(),Configuration.EMERGENCIES+".json");
			String json = HomeActivity.readFile(jsonFile.getAbsolutePath());
			Gson gson = new Gson();
			EmergencyResponse emergency = gson.fromJson(json,EmergencyResponse.class);
			final List<EmergencyList> emergencyList = emergency.getEmergencyList();
			mEmeAdapter = new EmergenciesAdapter(getActivity(),emergencyList);
			emergencyListView.setAdapter(mEmeAdapter);
			mEmeAdapter.notifyDataSetChanged();

			final List<Injury> injuryList = emergency.getInjuries();
			mInjAdapter = new InjuriesAdapter(getActivity(),injuryList);
			injuryListView.setAdapter(mInjAdapter);
			mInjAdapter.notifyDataSetChanged();
		} catch (Exception e) {
			Log.w("EXCEPTION", e);
		}
		// Both lists open the same InjuryFragment from their tapped item and differ only in row
		// type and back-stack name.
		emergencyListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
			{
				try {
					String injuryUri = ((EmergencyList) mEmeAdapter.getItem(position)).getUri();
					Bundle injuryArgs = new Bundle();
					injuryArgs.putString("injuryUri", injuryUri);
					// "injuryName" and "topicName" both get the row's text.
					injuryArgs.putString("injuryName", ((EmergencyList)mEmeAdapter.getItem(position)).getText());
					injuryArgs.putString("injuryId", ((EmergencyList)mEmeAdapter.getItem(position)).getTopicId());
					injuryArgs.putString("topicName",((EmergencyList)mEmeAdapter.getItem(position)).getText());
					InjuryFragment injuryFragment = new InjuryFragment();
					injuryFragment.setArguments(injuryArgs);
					// Kept so the Next button can reopen this injury after the user goes back.
					nextFragmentBundle = injuryArgs;
					FragmentTransaction injuryTransaction = getActivity().getFragmentManager().beginTransaction();
					// add, not replace, keeps this fragment alive underneath, so back returns to
					// it with its lists intact.
					injuryTransaction.add(R.id.container_fragment, injuryFragment, "InjuryFragment");
					injuryTransaction.addToBackStack("emergency");
					injuryTransaction.commit();

				} catch (Exception e) {
					Log.w("EXCEPTION", e);
				}
				// Shown even when opening the fragment failed, since it runs outside the try.
				mEmergencyFragNext.setVisibility(View.VISIBLE);
			}
		});
		injuryListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
			{
				try {
					String injuryUri = ((Injury) mInjAdapter.getItem(position)).getUri();
					Bundle injuryArgs = new Bundle();
					injuryArgs.putString("injuryUri", injuryUri);
					injuryArgs.putString("injuryName", ((Injury)mInjAdapter.getItem(position)).getText());
					injuryArgs.putString("injuryId", ((Injury)mInjAdapter.getItem(position)).getTopicId());
					injuryArgs.putString("topicName",((Injury)mInjAdapter.getItem(position)).getText());
					InjuryFragment injuryFragment = new InjuryFragment();
					injuryFragment.setArguments(injuryArgs);
					nextFragmentBundle = injuryArgs;
					FragmentTransaction injuryTransaction = getActivity().getFragmentManager().beginTransaction();
					injuryTransaction.add(R.id.container_fragment, injuryFragment, "InjuryFragment");
					// The back-stack name differs from the one the emergency list uses
					// ("emergency").
					injuryTransaction.addToBackStack("emergencyFragment");
					injuryTransaction.commit();

				} catch (Exception e) {
					Log.w("EXCEPTION", e);
				}
				mEmergencyFragNext.setVisibility(View.VISIBLE);
			}
		});
		return rootView;
	}
	@Override
	public void onResume() {
		
		super.onResume();
		try {
			// Restores the title after a stacked fragment has changed the shared toolbar text.
			mEmergencyFragTextView.setText(getString(R.string.emergencies));
		} catch (Exception e) {
			Log.w("EXCEPTION", e);
		}
	}
	@Override
	public void onDetach() {
		
		super.onDetach();
		try {
		// Both branches map the stored "Home" value, compared without case, to the same title
		// resources; they differ only in the final fallback.
		if(!parentTitle.equalsIgnoreCase("") && !parentTitle.equalsIgnoreCase(getString(R.string.about_merck_manuals))){
			if(mStore.getString("Home").equalsIgnoreCase("Videos")){
				mEmergencyFragTextView.setText(R.string.videos);
			}else if(mStore.getString("Home").equalsIgnoreCase("Resources")){
				mEmergencyFragTextView.setText(R.string.resources);
			}else if(mStore.getString("Home").equalsIgnoreCase("News")){
				mEmergencyFragTextView.setText(R.string.news_commentary);
			}else if(mStore.getString("Home").equalsIgnoreCase("Favorites")){
				mEmergencyFragTextView.setText(R.string.favourites);
			}else if(mStore.getString("Home").equalsIgnoreCase("Calculator")){
				mEmergencyFragTextView.setText(R.string.calculators);
			}else if(mStore.getString("Home").equalsIgnoreCase("MedicalTopics")){						  
				mEmergencyFragTextView.setText(R.string.medical_topics);
			}else if(mStore.getString("Home").equalsIgnoreCase("About")){
				mEmergencyFragTextView.setText(R.string.about_the_merck_manuals);
			}else if(mStore.getString("Home").equalsIgnoreCase("FAQ")){
				mEmergencyFragTextView.setText(R.string.faq);
			}else if(mStore.getString("Home").equalsIgnoreCase("SyncNow")){
				mEmergencyFragTextView.setText(R.string.sync_now);
			}else if(mStore.getString("Home").equalsIgnoreCase("Symptoms")){
				mEmergencyFragTextView.setText(R.string.symptoms);
			}else if(mStore.getString("Home").equalsIgnoreCase("Emergency")){
				mEmergencyFragTextView.setText(R.string.emergencies);
			}
			else{
				mEmergencyFragTextView.setText(parentTitle);
			}
		} else {
			if(mStore.getString("Home").equalsIgnoreCase("Videos")){
				mEmergencyFragTextView.setText(R.string.videos);
			}else if(mStore.getString("Home").equalsIgnoreCase("Resources")){
				mEmergencyFragTextView.setText(R.string.resources);
			}else if(mStore.getString("Home").equalsIgnoreCase("News")){
				mEmergencyFragTextView.setText(R.string.news_commentary);
			}else if(mStore.getString("Home").equalsIgnoreCase("Favorites")){
				mEmergencyFragTextView.setText(R.string.favourites);
			}else if(mStore.getString("Home").equalsIgnoreCase("Calculator")){
				mEmergencyFragTextView.setText(R.string.calculators);
			}else if(mStore.getString("Home").equalsIgnoreCase("MedicalTopics")){
				mEmergencyFragTextView.setText(R.string.medical_topics);
			}else if(mStore.getString("Home").equalsIgnoreCase("About")){
				mEmergencyFragTextView.setText(R.string.about_the_merck_manuals);
			}else if(mStore.getString("Home").equalsIgnoreCase("FAQ")){
				mEmergencyFragTextView.setText(R.string.faq);
			}else if(mStore.getString("Home").equalsIgnoreCase("SyncNow")){
				mEmergencyFragTextView.setText(R.string.sync_now);
			}else if(mStore.getString("Home").equalsIgnoreCase("Symptoms")){
				mEmergencyFragTextView.setText(R.string.symptoms);
			}else if(mStore.getString("Home").equalsIgnoreCase("Emergency")){
				mEmergencyFragTextView.setText(R.string.emergencies);
			}else{
				mEmergencyFragTextView.setText(getString(R.string.emergencies));
			}
		}}catch (Exception e) {
			try {
				e.printStackTrace();
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
	}
	@Override
	public void onClick(View v) {
		// Buttons are told apart by identity with the views stored in onCreateView.
		if(mEmergencyFragPrevious==v){
			// Back is forwarded to the activity only when the back stack has entries; otherwise
			// the tap does nothing.
			if(getFragmentManager().getBackStackEntryCount()>0)
				try {
					getActivity().onBackPressed();
				} catch (Exception e) {
					Log.w("EXCEPTION", e);
				}
		}else if(mEmergencyFragAbout==v){
				Bundle nextBundle=new Bundle();
				// The marker is read before it is overwritten, so the first About tap passes ""
				// and later taps pass "AboutHomeFragment".
				nextBundle.putString("nextFragment",mEmergencyFragNextFragment);
				mEmergencyFragNextFragment="AboutHomeFragment";
				// Clearing the injury arguments makes Next reopen About rather than the last
				// injury.
				nextFragmentBundle = null;
				AboutHomeFragment aboutFragment=new AboutHomeFragment();
				aboutFragment.setArguments(nextBundle);
				FragmentTransaction aboutTransaction = getFragmentManager().beginTransaction();
				aboutTransaction.add(R.id.container_fragment, aboutFragment, "AboutHomeFragment");
				aboutTransaction.addToBackStack("homeFragment1");
				aboutTransaction.commit();
				mEmergencyFragNext.setVisibility(View.VISIBLE);
			
		}else if(mEmergencyFragNext == v){
			// A stored injury wins over the About marker; with neither set, Next does nothing.
			if(nextFragmentBundle!=null){
				try {
					InjuryFragment injuryFragment=new InjuryFragment();
					// The same Bundle object stored at the row tap is handed to the new fragment.
					injuryFragment.setArguments(nextFragmentBundle);
					FragmentTransaction injuryTransaction = getActivity().getFragmentManager().beginTransaction();
					injuryTransaction.add(R.id.container_fragment, injuryFragment, "InjuryFragment");
					injuryTransaction.addToBackStack("emergencyFragment");
					injuryTransaction.commit();
				} catch (Exception e) {
					Log.w("EXCEPTION", e);
				}	
			}else if(mEmergencyFragNextFragment.equals("AboutHomeFragment")){
				Bundle nextBundle=new Bundle();		
				// Here the marker is always "AboutHomeFragment", so that value is passed on.
				nextBundle.putString("nextFragment",mEmergencyFragNextFragment);
				AboutHomeFragment aboutHomeFragment=new AboutHomeFragment();
				aboutHomeFragment.setArguments(nextBundle);
				FragmentTransaction aboutTransaction = getFragmentManager().beginTransaction();
				aboutTransaction.add(R.id.container_fragment, aboutHomeFragment, "AboutHomeFragment");
				aboutTransaction.addToBackStack("resourceImageDetail");
				aboutTransaction.commit();
			}
		}
	}
}
