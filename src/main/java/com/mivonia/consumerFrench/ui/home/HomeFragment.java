/*
 * Runs the home screen: eight section shortcuts, two favorite slots chosen by the user, a search
 * field, an A-to-Z button and a status card about content and app updates. onCreateView inflates
 * the layout, then calls initialization, initViews and initListeners in that order, because each
 * step uses views the previous one looked up. Both favorites are objects in StorageUtil under the
 * keys Favorite1 and Favorite2; onResume and the back-stack listener redraw the slots from the
 * store, and a click on a filled slot opens a detail screen chosen by the favorite's type string.
 * The update card is filled by a chain of calls: checkUpdateStatus asks the server for a topic
 * sync date through Retrofit, a background task then reads the version from the page at
 * Configuration.appstoreURL, and when that task ends it calls contentCheck to choose which rows
 * show. Every fragment transaction here targets container_fragment and goes on the back stack, so
 * an empty back stack means the home screen is showing.
 */
package com.mivonia.consumerFrench.ui.home;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import com.mivonia.consumerFrench.ConsumerApplication;
import com.mivonia.consumerFrench.R;
import com.mivonia.consumerFrench.common.CommonWebView;
import com.mivonia.consumerFrench.config.Configuration;
import com.mivonia.consumerFrench.model.Favorite1Items;
import com.mivonia.consumerFrench.model.TopicSync;
import com.mivonia.consumerFrench.services.RetrofitRestClient;
import com.mivonia.consumerFrench.ui.DownloadActivity;
import com.mivonia.consumerFrench.ui.SyncNowFragment;
import com.mivonia.consumerFrench.ui.about.AboutHomeFragment;
import com.mivonia.consumerFrench.ui.emergency.EmergencyFragment;
import com.mivonia.consumerFrench.ui.emergency.InjuryFragment;
import com.mivonia.consumerFrench.ui.favorites.FavEmergencyFragment;
import com.mivonia.consumerFrench.ui.favorites.FavMedicaltopicsFragment;
import com.mivonia.consumerFrench.ui.favorites.FavNewsFragment;
import com.mivonia.consumerFrench.ui.favorites.FavResourcesFragment;
import com.mivonia.consumerFrench.ui.favorites.FavSymptomsFragment;
import com.mivonia.consumerFrench.ui.favorites.FavVideosFragment;
import com.mivonia.consumerFrench.ui.favorites.FavoritesFragment;
import com.mivonia.consumerFrench.ui.homeFavoriteFragment.HomeFavoriteFragment;
import com.mivonia.consumerFrench.ui.medicaltopics.SectionFragment;
import com.mivonia.consumerFrench.ui.medicaltopics.TopicsFragment;
import com.mivonia.consumerFrench.ui.news.NewsDetail;
import com.mivonia.consumerFrench.ui.news.NewsFragment;
import com.mivonia.consumerFrench.ui.resources.QuizzesQuestionFragment;
import com.mivonia.consumerFrench.ui.resources.Resource3DModelDetail;
import com.mivonia.consumerFrench.ui.resources.ResourceFragment;
import com.mivonia.consumerFrench.ui.resources.ResourceImageDetail;
import com.mivonia.consumerFrench.ui.resources.ResourceLabTestDetailFragment;
import com.mivonia.consumerFrench.ui.resources.ResourcePronounceDetailFragment;
import com.mivonia.consumerFrench.ui.search.AlphabetFragment;
import com.mivonia.consumerFrench.ui.search.SearchActivity;
import com.mivonia.consumerFrench.ui.symptoms.SymptomsFragment;
import com.mivonia.consumerFrench.ui.symptoms.SymtomsSubTopicFragment;
import com.mivonia.consumerFrench.ui.video.VideoFragment;
import com.mivonia.consumerFrench.ui.video.VideoPlayFragment;
import com.mivonia.consumerFrench.utils.StorageUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements View.OnClickListener itself, so one onClick handles the section menu, the search
 * field, the delete icons, the error-page buttons and the three update links. The two favorite
 * slots and the A-to-Z button use their own anonymous listeners instead.
 */
public class HomeFragment extends Fragment implements View.OnClickListener
{

	/**
	 * Layout inflated in onCreateView. Every view lookup except the toolbar and its title goes
	 * through it, so it must be set before initialization and initViews run.
	 */
	private View mHomeFragmentRootView;

	/**
	 * Toolbar title view taken from the host activity in onAttach. When the back stack is empty,
	 * onResume and the back-stack listener put the home logo on it.
	 */
	private TextView mHomeFragmentTextView;

	/**
	 * The activity's toolbar. Its menu is cleared on returning home, before the videos list opens
	 * and before the sync screen opens.
	 */
	private Toolbar mHomeFragmentToolbar;

	/**
	 * Shared key-value store. It holds both favorites, the two symptom name lists, the last
	 * content update date and the UpdateLater, UpdateNow and unzipcompleted flags.
	 */
	private StorageUtil mHomeFragmentStore;

	/**
	 * Error panel that can replace the search field; both buttons hide it again.
	 */
	private LinearLayout mHomeFragmentErrorPage;
	private Button mHomeButton1, mHomeButton2;
	/**
	 * Status card and the scroll view around it. Each path through contentCheck that finishes
	 * without an exception makes both visible and fills the text rows inside.
	 */
	private CardView cardViewStatus;
	private ScrollView scrollviewstatus;

	// Home view
	private AutoCompleteTextView mHomeFragmentSearch;

	/**
	 * Delete icon for the first slot. It is hidden whenever the slot is drawn, shown by a long
	 * press on a filled slot, and hidden again by either button of the delete dialog.
	 */
	private ImageView mHomeFragmentIvFavoriteItem1;

	/**
	 * Label of the first favorite slot. Its text also acts as state: when it equals the
	 * add_favorites string, a click opens the picker instead of the favorite.
	 */
	private TextView mFavoriteItem1;

	private TextView mFavoriteItem2;

	/**
	 * Last favorite read from the store for this slot. Each redraw and each click reloads it, so
	 * the stored object decides what a click does.
	 */
	private Favorite1Items mHomeFragmentFavorite1 = null;

	private Favorite1Items mHomeFragmentFavorite2 = null;

	private ImageView mHomeFragmentIvFavoriteItem2;

	/**
	 * The eight section entries plus both favorite slots, filled in initViews; setSelectionMenu
	 * walks this list.
	 */
	private List<TextView> mHomeFragmentTvMenus;

	private TextView mHomeFragmentTvCmTopics;

	private TextView mHomeFragmentTvCmVideos;

	private TextView mHomeFragmentTvCmSymptoms;

	private TextView mHomeFragmentTvCmEmergencies;

	private TextView mHomeFragmentTvCmResource;

	private TextView mHomeFragmentTvCmNews;

	private TextView mHomeFragmentTvCmFavorite;

	private TextView mHomeFragmentTvCmAbout;

	/**
	 * Separator inside a pre-pinned favorite's name. The part before it is the topic to open and
	 * the part after it is the label to show: for Heart-PrePinned-Valves the topic is Heart and
	 * the label is Valves.
	 */
	private String mHomeFragmentPrePinned = "-PrePinned-";

	/**
	 * Store key of the first favorite; it is also passed to HomeFavoriteFragment as its
	 * fromInstance argument.
	 */
	private String mHomeFragmentFavorite1Str = "Favorite1";

	private String mHomeFragmentFavorite2Str = "Favorite2";

	/**
	 * Back-stack name used for most screens opened from a favorite slot.
	 */
	private String mHomeFavoriteFragment = "homeFavoriteFragment";

	private String mHomeFavoriteMedicalWebViewFragment = "FavoriteMedicalWebViewFragment";

	/**
	 * Bundle key under which image and news favorites pass their URL.
	 */
	private String mHomeFragmediaResponse = "mediaResponse";

	/**
	 * Back-stack name for screens opened from the home menu, the A-to-Z button and the favorite
	 * picker. The sync link uses the same literal.
	 */
	private String mHomeFragmentStr = "homeFragment";

	/**
	 * Filled from the store on each click of a symptom favorite. The two lists are read in
	 * parallel: the chapter at index i belongs to the topic at index i.
	 */
	private List<String> mHomeFragmentSymptomTopicList;

	private List<String> mHomeFragmentSymptomChapterList;
	/**
	 * Cast from the activity's application in initialization. Its isNetworkAvailable picks the
	 * online or offline path in both update methods.
	 */
	ConsumerApplication application;
	private TextView content_text, app_text;
	TextView sync_text;
	/**
	 * Rows of the update card. The content row's link starts DownloadActivity, the sync row's link
	 * opens the sync screen, and the app row's link offers the store page; each link is a
	 * *_update_txt view.
	 */
	TextView content_update_txt, sync_update_txt;
	private TextView app_update_txt;
	/**
	 * Last content update date read from the store. It is compared as an integer with the server's
	 * date in yyyyMMdd form.
	 */
	private String LastUpdatedDate;
	/**
	 * The string true when the server reports new content needing a full update, false otherwise.
	 * It is set in the Retrofit callback and read by contentCheck, and it changes only when the
	 * server date is newer than LastUpdatedDate; otherwise it keeps its previous value.
	 */
	private String contentUpdateStr = "false";
	/**
	 * Version text taken from the store page on a background thread, or null when the page cannot
	 * be read or parsed. contentCheck reads it on the main thread after the task ends.
	 */
	private String playStoreAppVersion;
	/** Added with each view in initListeners and removed with it in onDestroyView. */
	private FragmentManager.OnBackStackChangedListener backStackListener;

	/**
	 * The order of calls matters. initialization binds the store, the application and the update
	 * rows; initViews builds the menu list and looks up the favorite labels; initListeners
	 * attaches to those labels. checkUpdateStatus needs application from initialization and the
	 * rows it bound.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		mHomeFragmentRootView = inflater.inflate(R.layout.content_main, container, false);
		initialization();
		initViews();
		initListeners();
		checkUpdateStatus();

		// Opens the A-to-Z index only when the downloaded all-chapters topics JSON exists;
		// otherwise it shows the atoz_update_message toast.
		Button alphabet = mHomeFragmentRootView.findViewById(R.id.alphabet_button);
		alphabet.setOnClickListener(new View.OnClickListener()
		{


			@Override
			public void onClick(View v)
			{
				// The file checked is <files
				// dir>/<Configuration.VERSION2>/Json/allchapterstopics.json.
				File dataRawDirectory = new File(ConsumerApplication.getFilesDirectory(),Configuration.VERSION2);

				// When the data directory is missing, a back-stack pop is requested. The file
				// check below then finds no file and shows the toast as well.
				if(!dataRawDirectory.exists()){
					getFragmentManager().popBackStack();
				}

				File dataJsonDirectory = new File(dataRawDirectory.getAbsolutePath(),"Json");

				File allChaptersTopicsFile = new File(dataJsonDirectory.getAbsolutePath(),"allchapterstopics.json");

				if(!allChaptersTopicsFile.exists()){

					Toast.makeText(getActivity(), R.string.atoz_update_message, Toast.LENGTH_LONG).show();

				}else {
					AlphabetFragment fragment = new AlphabetFragment();
					// Replaces home in the container and stacks the index under mHomeFragmentStr,
					// so back returns to home.
					getActivity().getFragmentManager().beginTransaction()
							.replace(R.id.container_fragment, fragment, "AlphabetFragment")
							.addToBackStack(mHomeFragmentStr).commit();
				}
			}


		});
		return mHomeFragmentRootView;

	}
	private void initialization()
	{

		// If any lookup or cast fails, the failure is logged and the rest of the block is skipped,
		// leaving the later fields null.
		try{

			mHomeFragmentStore = StorageUtil.getInstance(getActivity().getApplicationContext());
			mHomeFragmentToolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);

			cardViewStatus = (CardView) mHomeFragmentRootView.findViewById(R.id.cardViewStatus);
			scrollviewstatus = (ScrollView) mHomeFragmentRootView.findViewById(R.id.scrollviewstatus);
			application = (ConsumerApplication) getActivity().getApplication();

			mHomeFragmentErrorPage = (LinearLayout) mHomeFragmentRootView.findViewById(R.id.mErrorPage);

			mHomeFragmentSearch = (AutoCompleteTextView) mHomeFragmentRootView.findViewById(R.id.mSearch);
			mHomeFragmentSearch.setOnClickListener(this);

			mHomeFragmentIvFavoriteItem1 = (ImageView) mHomeFragmentRootView.findViewById(R.id.mIvFavoriteItem1);
			mHomeFragmentIvFavoriteItem1.setOnClickListener(this);

			mHomeFragmentIvFavoriteItem2 = (ImageView) mHomeFragmentRootView.findViewById(R.id.mIvFavoriteItem2);
			mHomeFragmentIvFavoriteItem2.setOnClickListener(this);

			content_text = mHomeFragmentRootView.findViewById(R.id.content_text);
			content_update_txt = mHomeFragmentRootView.findViewById(R.id.content_update_txt);
			content_update_txt.setOnClickListener(this);


			sync_text = mHomeFragmentRootView.findViewById(R.id.sync_text);
			sync_update_txt =mHomeFragmentRootView.findViewById(R.id.sync_update_txt);
			sync_update_txt.setOnClickListener(this);

			app_text = (TextView) mHomeFragmentRootView.findViewById(R.id.app_text);
			app_update_txt =mHomeFragmentRootView.findViewById(R.id.app_update_txt);
			app_update_txt.setOnClickListener(this);

			mHomeButton1 = (Button) mHomeFragmentRootView.findViewById(R.id.button1);
			mHomeButton2 = (Button) mHomeFragmentRootView.findViewById(R.id.button2);
			mHomeButton1.setOnClickListener(this);
			mHomeButton2.setOnClickListener(this);
		}catch (Exception e){
			Log.w("EXCEPTION", e);
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();

		mHomeFragmentStore.setString("HomeRecycleFav", "HomeRecycleFav");
		// Re-runs the whole update check on every resume, so each return to this fragment sends a
		// new server request while online.
		checkUpdateStatus();
		// Only an empty back stack means home is showing, so only then does the toolbar title
		// become the home logo with empty text.
		if (getFragmentManager().getBackStackEntryCount() == 0)
		{
			try
			{
				mHomeFragmentTextView
						.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.homelogo, 0, 0);
				mHomeFragmentTextView.setText("");
			}catch (Exception e){
				Log.w("EXCEPTION", e);
			}
		}

		// Redraws the first slot from the store. A favorite counts as present only if its name is
		// not null; a stored object with a null name is drawn as an empty add slot.
		mHomeFragmentFavorite1 = (Favorite1Items) mHomeFragmentStore.getObject(mHomeFragmentFavorite1Str,
				Favorite1Items.class);
		if (mHomeFragmentFavorite1 != null && mHomeFragmentFavorite1.getName() != null)
		{
			mFavoriteItem1.setCompoundDrawablesWithIntrinsicBounds(0,
					R.drawable.tvmenu_favorite_home_selector, 0, 0);
			if (mHomeFragmentFavorite1.getName() != null
					&& mHomeFragmentFavorite1.getName().contains(mHomeFragmentPrePinned))
			{
				// Pre-pinned names show only the part after the separator.
				mFavoriteItem1
						.setText(mHomeFragmentFavorite1.getName().split(mHomeFragmentPrePinned)[1]);
			} else
			{
				mFavoriteItem1.setText(mHomeFragmentFavorite1.getName());
			}
			// A filled slot always starts with its delete icon hidden; a long press reveals it.
			mHomeFragmentIvFavoriteItem1.setVisibility(View.GONE);
		} else
		{
			// No favorite: the slot shows the plus icon and the add_favorites text, and the click
			// listener reads that text as the empty state.
			mFavoriteItem1.setCompoundDrawablesWithIntrinsicBounds(0,
					R.drawable.tvmenu_plus_home_selector, 0, 0);
			mFavoriteItem1.setText(getString(R.string.add_favorites));
		}

		// Draws the second slot the same way, from its own key.
		mHomeFragmentFavorite2 = (Favorite1Items) mHomeFragmentStore.getObject(mHomeFragmentFavorite2Str,
				Favorite1Items.class);
		if (mHomeFragmentFavorite2 != null && mHomeFragmentFavorite2.getName() != null)
		{
			mFavoriteItem2.setCompoundDrawablesWithIntrinsicBounds(0,
					R.drawable.tvmenu_favorite_home_selector, 0, 0);
			if (mHomeFragmentFavorite2.getName() != null
					&& mHomeFragmentFavorite2.getName().contains(mHomeFragmentPrePinned))
			{
				mFavoriteItem2
						.setText(mHomeFragmentFavorite2.getName().split(mHomeFragmentPrePinned)[1]);
			} else
			{
				mFavoriteItem2.setText(mHomeFragmentFavorite2.getName());
			}
			mHomeFragmentIvFavoriteItem2.setVisibility(View.GONE);
		} else
		{
			mFavoriteItem2.setCompoundDrawablesWithIntrinsicBounds(0,
					R.drawable.tvmenu_plus_home_selector, 0, 0);
			mFavoriteItem2.setText(getString(R.string.add_favorites));
		}
	}

	/**
	 * Pops the whole back stack one entry at a time. popBackStack is asynchronous, so with 3
	 * entries this queues 3 pops, and they run before any transaction committed after this call.
	 */
	private void popAll()
	{
		int count = getFragmentManager().getBackStackEntryCount();
		for (int i = count; i >= 1; i--)
		{
			getFragmentManager().popBackStack();
		}
	}

	/**
	 * Registers the back-stack listener plus the click and long-click listeners of both favorite
	 * slots. It must run after initViews has set mFavoriteItem1 and mFavoriteItem2.
	 */
	private void initListeners()
	{
		// The listener is kept in backStackListener so that onDestroyView can remove this exact
		// instance; each new view adds a fresh one.
		getFragmentManager().addOnBackStackChangedListener(backStackListener = new FragmentManager.OnBackStackChangedListener()
		{
			@Override
			public void onBackStackChanged()
			{
				try {
					// The listener lives as long as the view: onDestroyView removes it.
					if (getFragmentManager() != null) {
						// An empty stack means the user is back on home. The search field goes
						// back to its icon, the toolbar menu is cleared, and both slots are
						// redrawn so they match what the store holds now.
						if (getFragmentManager().getBackStackEntryCount() == 0) {
							mHomeFragmentSearch.setText("");
							mHomeFragmentSearch.setCompoundDrawablesWithIntrinsicBounds(R.drawable.search_large, 0, 0, 0);

							mHomeFragmentToolbar.getMenu().clear();
							mHomeFragmentTextView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.homelogo, 0, 0);
							mHomeFragmentFavorite1 = (Favorite1Items) mHomeFragmentStore.getObject(mHomeFragmentFavorite1Str,
									Favorite1Items.class);
							mHomeFragmentFavorite2 = (Favorite1Items) mHomeFragmentStore.getObject(mHomeFragmentFavorite2Str,
									Favorite1Items.class);
							if (mHomeFragmentFavorite1 != null && mHomeFragmentFavorite1.getName() != null) {
								mFavoriteItem1.setCompoundDrawablesWithIntrinsicBounds(0,
										R.drawable.tvmenu_favorite_home_selector, 0, 0);
								if (mHomeFragmentFavorite1.getName() != null
										&& mHomeFragmentFavorite1.getName().contains(mHomeFragmentPrePinned)) {
									mFavoriteItem1
											.setText(mHomeFragmentFavorite1.getName().split(mHomeFragmentPrePinned)[1]);
								} else {
									mFavoriteItem1.setText(mHomeFragmentFavorite1.getName());
								}
								mHomeFragmentIvFavoriteItem1.setVisibility(View.GONE);
							} else {
								mFavoriteItem1.setCompoundDrawablesWithIntrinsicBounds(0,
										R.drawable.tvmenu_plus_home_selector, 0, 0);
								mFavoriteItem1.setText(getString(R.string.add_favorites));
								mHomeFragmentIvFavoriteItem1.setVisibility(View.GONE);
								mHomeFragmentIvFavoriteItem2.setVisibility(View.GONE);
							}
							if (mHomeFragmentFavorite2 != null && mHomeFragmentFavorite2.getName() != null) {
								mFavoriteItem2.setCompoundDrawablesWithIntrinsicBounds(0,
										R.drawable.tvmenu_favorite_home_selector, 0, 0);
								if (mHomeFragmentFavorite2.getName() != null
										&& mHomeFragmentFavorite2.getName().contains(mHomeFragmentPrePinned)) {
									mFavoriteItem2
											.setText(mHomeFragmentFavorite2.getName().split(mHomeFragmentPrePinned)[1]);
								} else {
									mFavoriteItem2.setText(mHomeFragmentFavorite2.getName());
								}
								mHomeFragmentIvFavoriteItem2.setVisibility(View.GONE);
							} else {
								mFavoriteItem2.setCompoundDrawablesWithIntrinsicBounds(0,
										R.drawable.tvmenu_plus_home_selector, 0, 0);
								mFavoriteItem2.setText(getString(R.string.add_favorites));
								mHomeFragmentIvFavoriteItem1.setVisibility(View.GONE);
								mHomeFragmentIvFavoriteItem2.setVisibility(View.GONE);
							}
						}
					}

				}catch (Exception e){
					Log.w("EXCEPTION", e);
				}
			}
		});

		// Click on the first slot. The label text, not the stored object, decides between the
		// picker and the favorite; if the label is filled but the favorite or its type is null,
		// nothing happens. Otherwise the type string is tested against each branch in order, and
		// any unmatched non-null type opens the URL in CommonWebView.
		mFavoriteItem1.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Reloads the favorite so the click uses what the store holds at this moment.
				mHomeFragmentFavorite1 = (Favorite1Items) mHomeFragmentStore.getObject(mHomeFragmentFavorite1Str,
						Favorite1Items.class);
				if (mFavoriteItem1.getText().toString().equals(getString(R.string.add_favorites)))
				{
					try
					{
						// The picker replaces home and is stacked under mHomeFragmentStr.
						HomeFavoriteFragment fragment = new HomeFavoriteFragment();
						Bundle bundle = new Bundle();
						bundle.putString("fromInstance", mHomeFragmentFavorite1Str);
						fragment.setArguments(bundle);
						getActivity().getFragmentManager()
								.beginTransaction()
								.replace(R.id.container_fragment, fragment, "HomeFavoriteFragment")
								.addToBackStack(mHomeFragmentStr).commit();
					}catch (Exception e){
						Log.w("EXCEPTION", e);
					}
				} else
				{
					if (mHomeFragmentFavorite1 != null && mHomeFragmentFavorite1.getType() != null
							&& mHomeFragmentFavorite1.getType().equals(getString(R.string.medical_topics)))
					{
						TopicsFragment fragment = new TopicsFragment();
						Bundle bundle = new Bundle();
						// A pre-pinned topic passes the part of the name before the separator as
						// topicName, the full name as PrePinnedTitle, and the URL's fragment as
						// PrePinnedAnchor: for page.html#valves the anchor is valves.
						if (mHomeFragmentFavorite1.getName() != null
								&& mHomeFragmentFavorite1.getName().contains(mHomeFragmentPrePinned))
						{
							bundle.putString("topicName", mHomeFragmentFavorite1.getName().split(
									mHomeFragmentPrePinned)[0]);
							bundle.putString("PrePinnedTitle", mHomeFragmentFavorite1.getName());
							bundle.putString("PrePinnedAnchor", mHomeFragmentFavorite1.getUrl().split("#")[1]);
						} else
						{
							bundle.putString("topicName", mHomeFragmentFavorite1.getName());
						}
						fragment.setArguments(bundle);
						try
						{
							// Uses add, not replace, so the home view stays under the topic screen
							// until its back-stack entry is popped.
							getFragmentManager().beginTransaction()
									.add(R.id.container_fragment, fragment, "TopicFragment")
									.addToBackStack(mHomeFavoriteFragment).commit();
						}catch (Exception e){
							Log.w("EXCEPTION", e);
						}
					} else if (mHomeFragmentFavorite1 != null
							&& mHomeFragmentFavorite1.getType() != null
							&& mHomeFragmentFavorite1.getType().equals(getString(R.string.symptoms)))
					{
						// A symptom favorite does not store its chapter name, so the chapter is
						// looked up in the two parallel symptom lists. If the name is not found,
						// the chapter stays an empty string.
						SymtomsSubTopicFragment symptomsSubTopicFragment = new SymtomsSubTopicFragment();
						Bundle bundle = new Bundle();
						int i = 0;
						String symptomsChapterName = "";
						bundle.putString("symptoms_name",
								mHomeFragmentFavorite1.getName());

						mHomeFragmentSymptomTopicList = mHomeFragmentStore
								.getListString("medicalSymptomTopicName_fav");
						mHomeFragmentSymptomChapterList = mHomeFragmentStore
								.getListString("medicalSymptomChapterName_fav");
						// Walks the topics while counting with i. For topics [A, B, C] and the
						// name B, i is 1 at the match, so entry 1 of the chapter list is used.
						for (String symptomTopicName : mHomeFragmentSymptomTopicList)
						{
							if (symptomTopicName
									.equals(mHomeFragmentFavorite1.getName()))
							{
								symptomsChapterName = mHomeFragmentSymptomChapterList.get(i);
								break;
							}
							i = i + 1;
						}
						try
						{
							bundle.putString("symptomsGroup_name", symptomsChapterName);

							bundle.putString("symptoms_id",
									mHomeFragmentFavorite1.getUrl());
							bundle.putString("topicName",
									mHomeFragmentFavorite1.getName());

							symptomsSubTopicFragment.setArguments(bundle);
							getActivity()
									.getFragmentManager()
									.beginTransaction()
									.add(R.id.container_fragment, symptomsSubTopicFragment,
											"SymptomsSubTopicFragment")
									.addToBackStack("symptomsFragment").commit();
						}catch (Exception e){
							Log.w("EXCEPTION", e);
						}
					} else if (mHomeFragmentFavorite1 != null
							&& mHomeFragmentFavorite1.getType() != null
							&& mHomeFragmentFavorite1.getType().equals(getString(R.string.emergencies)))
					{
						try {
							Bundle bundle = new Bundle();
							bundle.putString("injuryName", mHomeFragmentFavorite1
									.getName());
							bundle.putString("injuryId", mHomeFragmentFavorite1
									.getUrl());
							bundle.putString("topicName", mHomeFragmentFavorite1
									.getName());
							InjuryFragment fragment = new InjuryFragment();
							fragment.setArguments(bundle);
							getActivity().getFragmentManager().beginTransaction()
									.add(R.id.container_fragment, fragment,
											"InjuryFragment").addToBackStack("emergencyFragment")
									.commit();
						}catch (Exception e){
							Log.w("EXCEPTION", e);
						}
					} else if (mHomeFragmentFavorite1 != null
							&& mHomeFragmentFavorite1.getType() != null
							&& mHomeFragmentFavorite1.getType().equals("LabTests"))
					{
						// LabTests and 3D Models are matched against fixed strings, not string
						// resources.
						ResourceLabTestDetailFragment fragment = new ResourceLabTestDetailFragment();
						Bundle bundle = new Bundle();
						bundle.putSerializable("calculatorUrl", mHomeFragmentFavorite1.getUrl());
						bundle.putSerializable("TopicName", mHomeFragmentFavorite1.getName());
						// The same bundle is also handed to FavResourcesFragment through its
						// static setBundle.
						FavResourcesFragment.setBundle(bundle);
						fragment.setArguments(bundle);
						getFragmentManager().beginTransaction().addToBackStack(mHomeFavoriteFragment)
								.replace(R.id.container_fragment, fragment,
										"QuizzesQuestionFragment").commit();
					}

					else if (mHomeFragmentFavorite1 != null
							&& mHomeFragmentFavorite1.getType() != null
							&& mHomeFragmentFavorite1.getType().equals("3D Models"))
					{
						Resource3DModelDetail fragment = new Resource3DModelDetail();
						Bundle bundle = new Bundle();
						bundle.putString("3DModelResponse", mHomeFragmentFavorite1.getUrl());
						bundle.putString("3DModel_name", mHomeFragmentFavorite1.getName());
						fragment.setArguments(bundle);

						try {
							getFragmentManager().beginTransaction().replace(R.id.container_fragment, fragment)
									.addToBackStack("3DModelResFragment").commit();
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else if (mHomeFragmentFavorite1 != null
							&& mHomeFragmentFavorite1.getType() != null
							&& mHomeFragmentFavorite1.getType().equals(getString(R.string.animation)))
					{
						// Video favorites pass the URL under both mVideoURL and path, and the name
						// as videoResponse.
						VideoPlayFragment videoFragment = new VideoPlayFragment();
						Bundle videoBundle = new Bundle();
						videoBundle.putString("mVideoURL", mHomeFragmentFavorite1.getUrl());
						videoBundle.putString("path", mHomeFragmentFavorite1.getUrl());
						videoBundle.putString("videoResponse", mHomeFragmentFavorite1.getName());
						videoFragment.setArguments(videoBundle);
						getFragmentManager().beginTransaction()
								.replace(R.id.container_fragment, videoFragment)
								.addToBackStack(mHomeFavoriteFragment)
								.commit();
					}
					else if(mHomeFragmentFavorite1 != null
							&& mHomeFragmentFavorite1.getType() != null
							&& mHomeFragmentFavorite1.getType().contains(getString(R.string.audio))
							&& mHomeFragmentFavorite1.getType().contains("/")){
						// Tested before the pronunciations branch: a type containing both the
						// audio string and a slash comes here, even if it also contains the
						// pronunciations string.
						try {
							Bundle bundle = new Bundle();
							bundle.putString("audioName", mHomeFragmentFavorite1.getName());
							bundle.putString("audioPath", mHomeFragmentFavorite1.getUrl());
							String type = mHomeFragmentFavorite1.getType();
							// Keeps only the text after the first slash as the description. For
							// A/Lungs, indexOf gives 1 and the substring from index 2 is Lungs.
							if (type.contains("/")) {
								int value = type.indexOf("/");
								type = type.substring(value + 1, type.length());
							}
							bundle.putString("description", type);
							ResourcePronounceDetailFragment audioDetailFragment = new ResourcePronounceDetailFragment();
							audioDetailFragment.setArguments(bundle);
							getFragmentManager().beginTransaction().addToBackStack(mHomeFavoriteFragment)
									.add(R.id.container_fragment, audioDetailFragment).commit();
						}catch (Exception e){
							e.printStackTrace();
						}

					}
					else if (mHomeFragmentFavorite1 != null
							&& mHomeFragmentFavorite1.getType() != null
							&& mHomeFragmentFavorite1.getType().contains(getString(R.string.pronunciations)))
					{
						try {
							Bundle pronounceBundle = new Bundle();
							pronounceBundle.putString("audioName", mHomeFragmentFavorite1.getName());
							pronounceBundle.putString("audioPath", mHomeFragmentFavorite1.getUrl());
							String type = mHomeFragmentFavorite1.getType();
							// Here the slash is optional; without one the whole type is used as
							// the description.
							if (type.contains("/")) {
								int value = type.indexOf("/");
								type = type.substring(value + 1, type.length());
							}
							pronounceBundle.putString("description", type);
							ResourcePronounceDetailFragment pronounceFragment = new ResourcePronounceDetailFragment();
							pronounceFragment.setArguments(pronounceBundle);
							getFragmentManager().beginTransaction().addToBackStack(mHomeFavoriteFragment)
									.add(R.id.container_fragment, pronounceFragment).commit();
						}catch (Exception e){
							Log.w("EXCEPTION", e);
						}
					} else if (mHomeFragmentFavorite1 != null
							&& mHomeFragmentFavorite1.getType() != null
							&& (mHomeFragmentFavorite1.getType().equals(getString(R.string.images)) || mHomeFragmentFavorite1.getType().equals(getString(R.string.figures))))
					{
						// Images and figures share one detail screen, and the type itself is
						// passed along as type.
						ResourceImageDetail resourceImageFragment = new ResourceImageDetail();
						Bundle imageDetailBundle = new Bundle();
						imageDetailBundle.putString(mHomeFragmediaResponse,
								mHomeFragmentFavorite1.getUrl());
						imageDetailBundle.putString("figure_name", mHomeFragmentFavorite1.getName());
						imageDetailBundle.putString("type", mHomeFragmentFavorite1.getType());
						resourceImageFragment.setArguments(imageDetailBundle);

						getFragmentManager().beginTransaction()
								.replace(R.id.container_fragment, resourceImageFragment,
										mHomeFavoriteMedicalWebViewFragment)
								.addToBackStack(mHomeFavoriteFragment).commit();
					}
					else if (mHomeFragmentFavorite1 != null
							&& mHomeFragmentFavorite1.getType() != null
							&& mHomeFragmentFavorite1.getType().equals(getActivity().getString(R.string.quizzes)))
					{
						QuizzesQuestionFragment fragment = new QuizzesQuestionFragment();
						Bundle bundle = new Bundle();
						// The URL field goes in as quiz_res and the name as quiz_name.
						bundle.putSerializable("quiz_res", mHomeFragmentFavorite1.getUrl());
						bundle.putSerializable("quiz_name", mHomeFragmentFavorite1.getName());
						FavResourcesFragment.setBundle(bundle);
						fragment.setArguments(bundle);
						getFragmentManager()
								.beginTransaction()
								.addToBackStack(mHomeFavoriteFragment)
								.replace(R.id.container_fragment, fragment,
										"QuizzesQuestionFragment").commit();
					}
					else if (mHomeFragmentFavorite1 != null
							&& mHomeFragmentFavorite1.getType() != null
							&& mHomeFragmentFavorite1.getType().equals(getString(R.string.news_commentary)))
					{
						NewsDetail newsDetailFragment = new NewsDetail();
						Bundle newsDetailBundle = new Bundle();
						// News favorites open NewsDetail with the URL under the mediaResponse key
						// and the name as mediaName.
						newsDetailBundle.putSerializable(mHomeFragmediaResponse,
								mHomeFragmentFavorite1.getUrl());
						newsDetailBundle.putSerializable("mediaName", mHomeFragmentFavorite1.getName());
						newsDetailFragment.setArguments(newsDetailBundle);
						getFragmentManager().beginTransaction()
								.replace(R.id.container_fragment, newsDetailFragment)
								.addToBackStack(mHomeFavoriteFragment).commit();
					}
					else if (mHomeFragmentFavorite1 != null
							&& mHomeFragmentFavorite1.getType() != null)
					{
						// Fallback for any other non-null type: the URL opens in CommonWebView
						// with the name as parent.
						CommonWebView commonWebView = new CommonWebView();
						Bundle webViewBundle = new Bundle();
						webViewBundle.putString("commonUrl", mHomeFragmentFavorite1.getUrl());
						webViewBundle.putString("parent", mHomeFragmentFavorite1.getName());
						commonWebView.setArguments(webViewBundle);
						getFragmentManager().beginTransaction()
								.replace(R.id.container_fragment, commonWebView,
										mHomeFavoriteMedicalWebViewFragment)
								.addToBackStack(mHomeFavoriteFragment).commit();
					}
				}
			}
		});

		// Click on the second slot. It uses the same dispatch as the first slot, driven by the
		// Favorite2 entry. The branches are tested in a different order, but the audio branch
		// still comes before pronunciations.
		mFavoriteItem2.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				mHomeFragmentFavorite2 = (Favorite1Items) mHomeFragmentStore.getObject(mHomeFragmentFavorite2Str,
						Favorite1Items.class);
				if (mFavoriteItem2.getText().toString().equals(
						getString(R.string.add_favorites)))
				{
					try
					{
						HomeFavoriteFragment fragment = new HomeFavoriteFragment();
						Bundle bundle = new Bundle();
						bundle.putString("fromInstance", mHomeFragmentFavorite2Str);
						fragment.setArguments(bundle);
						getActivity().getFragmentManager()
								.beginTransaction()
								.replace(R.id.container_fragment, fragment, "HomeFavoriteFragment")
								.addToBackStack(mHomeFragmentStr).commit();
					}catch (Exception e){
						Log.w("EXCEPTION", e);
					}
				} else
				{

					// Each branch repeats the null and type checks, so a null favorite or null
					// type falls through every branch and nothing opens.
					if (mHomeFragmentFavorite2 != null && mHomeFragmentFavorite2.getType() != null
							&& mHomeFragmentFavorite2.getType().equals(getString(R.string.medical_topics)))
					{
						TopicsFragment fragment = new TopicsFragment();
						Bundle bundle = new Bundle();
						if (mHomeFragmentFavorite2.getName() != null
								&& mHomeFragmentFavorite2.getName().contains(mHomeFragmentPrePinned))
						{
							bundle.putString("topicName", mHomeFragmentFavorite2.getName().split(
									mHomeFragmentPrePinned)[0]);
							bundle.putString("PrePinnedTitle", mHomeFragmentFavorite2.getName());
							bundle.putString("PrePinnedAnchor", mHomeFragmentFavorite2.getUrl().split("#")[1]);
						} else
						{
							bundle.putString("topicName", mHomeFragmentFavorite2.getName());
						}
						fragment.setArguments(bundle);
						try
						{
							getFragmentManager().beginTransaction()
									.add(R.id.container_fragment, fragment, "TopicFragment").addToBackStack(mHomeFavoriteFragment)
									.commit();
						}catch (Exception e){
							Log.w("EXCEPTION", e);
						}
					} else if (mHomeFragmentFavorite2 != null && mHomeFragmentFavorite2.getType() != null
							&& mHomeFragmentFavorite2.getType().equals(getString(R.string.symptoms)))
					{
						SymtomsSubTopicFragment symptomsSubTopicFragment = new SymtomsSubTopicFragment();
						Bundle bundle = new Bundle();
						int i = 0;
						String symptomsChapterName = "";
						bundle.putString("symptoms_name",
								mHomeFragmentFavorite2.getName());

						// Same parallel-list chapter lookup as the first slot.
						mHomeFragmentSymptomTopicList = mHomeFragmentStore
								.getListString("medicalSymptomTopicName_fav");
						mHomeFragmentSymptomChapterList = mHomeFragmentStore
								.getListString("medicalSymptomChapterName_fav");
						for (String symptomTopicName : mHomeFragmentSymptomTopicList)
						{
							if (symptomTopicName
									.equals(mHomeFragmentFavorite2.getName()))
							{
								symptomsChapterName = mHomeFragmentSymptomChapterList.get(i);
								break;
							}
							i = i + 1;
						}
						try
						{
							bundle.putString("symptomsGroup_name", symptomsChapterName);

							bundle.putString("symptoms_id",
									mHomeFragmentFavorite2.getUrl());
							bundle.putString("topicName",
									mHomeFragmentFavorite2.getName());

							symptomsSubTopicFragment.setArguments(bundle);
							getActivity()
									.getFragmentManager()
									.beginTransaction()
									.add(R.id.container_fragment, symptomsSubTopicFragment,
											"SymptomsSubTopicFragment")
									.addToBackStack("symptomsFragment").commit();
						}catch (Exception e){
							Log.w("EXCEPTION", e);
						}
					} else if(mHomeFragmentFavorite2 != null
							&& mHomeFragmentFavorite2.getType() != null
							&& mHomeFragmentFavorite2.getType().contains(getString(R.string.audio))
							&& mHomeFragmentFavorite2.getType().contains("/")){

						try {
							Bundle bundle = new Bundle();
							bundle.putString("audioName", mHomeFragmentFavorite2.getName());
							bundle.putString("audioPath", mHomeFragmentFavorite2.getUrl());
							String type = mHomeFragmentFavorite2.getType();
							if (type.contains("/")) {
								int value = type.indexOf("/");
								type = type.substring(value + 1, type.length());
							}
							bundle.putString("description", type);
							ResourcePronounceDetailFragment audioDetailFragment = new ResourcePronounceDetailFragment();
							audioDetailFragment.setArguments(bundle);
							getFragmentManager().beginTransaction().addToBackStack(mHomeFavoriteFragment)
									.add(R.id.container_fragment, audioDetailFragment).commit();
						}catch (Exception e){
							e.printStackTrace();
						}

					}
					else if (mHomeFragmentFavorite2 != null && mHomeFragmentFavorite2.getType() != null
							&& mHomeFragmentFavorite2.getType().equals(getString(R.string.emergencies)))
					{
						try {
							Bundle bundle = new Bundle();
							bundle.putString("injuryName", mHomeFragmentFavorite2
									.getName());
							bundle.putString("injuryId", mHomeFragmentFavorite2
									.getUrl());
							bundle.putString("topicName", mHomeFragmentFavorite2
									.getName());
							InjuryFragment fragment = new InjuryFragment();
							fragment.setArguments(bundle);
							getActivity().getFragmentManager().beginTransaction()
									.add(R.id.container_fragment, fragment,
											"InjuryFragment").addToBackStack("emergencyFragment")
									.commit();
						}catch (Exception e){
							Log.w("EXCEPTION", e);
						}
					} else if (mHomeFragmentFavorite2 != null && mHomeFragmentFavorite2.getType() != null
							&& mHomeFragmentFavorite2.getType().equals(getString(R.string.animation)))
					{
						VideoPlayFragment videoFragment = new VideoPlayFragment();
						Bundle videoBundle = new Bundle();
						videoBundle.putString("mVideoURL", mHomeFragmentFavorite2.getUrl());
						videoBundle.putString("path", mHomeFragmentFavorite2.getUrl());
						videoBundle.putString("videoResponse", mHomeFragmentFavorite2.getName());
						videoFragment.setArguments(videoBundle);
						getFragmentManager().beginTransaction()
								.replace(R.id.container_fragment, videoFragment)
								.addToBackStack(mHomeFavoriteFragment)
								.commit();
					}
					else if (mHomeFragmentFavorite2 != null
							&& mHomeFragmentFavorite2.getType() != null
							&& mHomeFragmentFavorite2.getType().contains(getString(R.string.pronunciations)))
					{
						try {
							Bundle pronounceBundle = new Bundle();
							pronounceBundle.putString("audioName", mHomeFragmentFavorite2.getName());
							pronounceBundle.putString("audioPath", mHomeFragmentFavorite2.getUrl());
							String type = mHomeFragmentFavorite2.getType();
							if (type.contains("/")) {
								int value = type.indexOf("/");
								type = type.substring(value + 1, type.length());
							}
							pronounceBundle.putString("description", type);
							ResourcePronounceDetailFragment pronounceFragment = new ResourcePronounceDetailFragment();
							pronounceFragment.setArguments(pronounceBundle);
							getFragmentManager().beginTransaction().addToBackStack(mHomeFavoriteFragment)
									.add(R.id.container_fragment, pronounceFragment).commit();
						}catch (Exception e){
							Log.w("EXCEPTION", e);
						}
					}

					else if (mHomeFragmentFavorite2 != null
							&& mHomeFragmentFavorite2.getType() != null
							&& mHomeFragmentFavorite2.getType().equals("LabTests"))
					{
						ResourceLabTestDetailFragment fragment = new ResourceLabTestDetailFragment();
						Bundle bundle = new Bundle();
						bundle.putSerializable("calculatorUrl", mHomeFragmentFavorite2.getUrl());
						bundle.putSerializable("TopicName", mHomeFragmentFavorite2.getName());
						fragment.setArguments(bundle);
						getFragmentManager().beginTransaction().addToBackStack("homeFavoriteFragment")
								.replace(R.id.container_fragment, fragment,
										"QuizzesQuestionFragment").commit();
					}

					else if (mHomeFragmentFavorite2 != null
							&& mHomeFragmentFavorite2.getType() != null
							&& mHomeFragmentFavorite2.getType().equals("3D Models"))
					{
						Resource3DModelDetail fragment = new Resource3DModelDetail();
						Bundle bundle = new Bundle();
						bundle.putString("3DModelResponse", mHomeFragmentFavorite2.getUrl());
						bundle.putString("3DModel_name", mHomeFragmentFavorite2.getName());
						fragment.setArguments(bundle);

						try {
							getFragmentManager().beginTransaction().replace(R.id.container_fragment, fragment)
									.addToBackStack("3DModelResFragment").commit();
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else if (mHomeFragmentFavorite2 != null
							&& mHomeFragmentFavorite2.getType() != null
							&& (mHomeFragmentFavorite2.getType().equals(getString(R.string.images)) || mHomeFragmentFavorite2.getType().equals("Figures")))
					{
						ResourceImageDetail resourceImageFragment = new ResourceImageDetail();
						Bundle imageDetailBundle = new Bundle();
						imageDetailBundle.putString(mHomeFragmediaResponse,
								mHomeFragmentFavorite2.getUrl());
						imageDetailBundle.putString("figure_name", mHomeFragmentFavorite2.getName());
						imageDetailBundle.putString("type", mHomeFragmentFavorite2.getType());
						resourceImageFragment.setArguments(imageDetailBundle);

						getFragmentManager().beginTransaction()
								.replace(R.id.container_fragment, resourceImageFragment,
										mHomeFavoriteMedicalWebViewFragment)
								.addToBackStack(mHomeFavoriteFragment).commit();
					}
					else if (mHomeFragmentFavorite2 != null
							&& mHomeFragmentFavorite2.getType() != null
							&& mHomeFragmentFavorite2.getType().equals(getString(R.string.quizzes)))
					{
						QuizzesQuestionFragment fragment = new QuizzesQuestionFragment();
						Bundle bundle = new Bundle();
						bundle.putSerializable("quiz_res", mHomeFragmentFavorite2.getUrl());
						bundle.putSerializable("quiz_name", mHomeFragmentFavorite2.getName());
						fragment.setArguments(bundle);
						getFragmentManager()
								.beginTransaction()
								.addToBackStack(mHomeFavoriteFragment)
								.replace(R.id.container_fragment, fragment,
										"QuizzesQuestionFragment").commit();
					}
					else if (mHomeFragmentFavorite2 != null
							&& mHomeFragmentFavorite2.getType() != null
							&& mHomeFragmentFavorite2.getType().equals(getString(R.string.news_commentary)))
					{
						NewsDetail newsDetailFragment = new NewsDetail();
						Bundle newsDetailBundle = new Bundle();
						newsDetailBundle.putSerializable(mHomeFragmediaResponse,
								mHomeFragmentFavorite2.getUrl());
						newsDetailBundle.putSerializable("mediaName", mHomeFragmentFavorite2.getName());
						newsDetailFragment.setArguments(newsDetailBundle);
						getFragmentManager().beginTransaction()
								.replace(R.id.container_fragment, newsDetailFragment)
								.addToBackStack(mHomeFavoriteFragment).commit();
					}
					else if (mHomeFragmentFavorite2 != null
							&& mHomeFragmentFavorite2.getType() != null)
					{
						CommonWebView commonWebView = new CommonWebView();
						Bundle webViewBundle = new Bundle();
						webViewBundle.putString("commonUrl", mHomeFragmentFavorite2.getUrl());
						webViewBundle.putString("parent", mHomeFragmentFavorite2.getName());
						commonWebView.setArguments(webViewBundle);
						getFragmentManager().beginTransaction()
								.replace(R.id.container_fragment, commonWebView,
										mHomeFavoriteMedicalWebViewFragment)
								.addToBackStack(mHomeFavoriteFragment).commit();
					}
				}

			}
		});


		// A long press on a filled first slot brings its delete icon up above the label; on the
		// add_favorites label it does nothing.
		mFavoriteItem1.setOnLongClickListener(new View.OnLongClickListener()
		{

			@Override
			public boolean onLongClick(View v)
			{
				if (!mFavoriteItem1.getText().toString()
						.equals(getString(R.string.add_favorites)))
				{
					mHomeFragmentIvFavoriteItem1.setVisibility(View.VISIBLE);
					mHomeFragmentIvFavoriteItem1.bringToFront();
				}
				// Returning true consumes the long press, so the ordinary click listener does not
				// fire as well.
				return true;
			}
		});

		mFavoriteItem2.setOnLongClickListener(new View.OnLongClickListener()
		{

			@Override
			public boolean onLongClick(View v)
			{
				if (!mFavoriteItem2.getText().toString()
						.equals(getString(R.string.add_favorites)))
				{
					mHomeFragmentIvFavoriteItem2.setVisibility(View.VISIBLE);
					mHomeFragmentIvFavoriteItem2.bringToFront();
				}
				return true;
			}
		});
	}

	/**
	 * Marks the menu item with the given id as selected and focused, and clears all the others.
	 * Every item was found by id, so none has the id -1; passing -1 clears them all.
	 */
	private void setSelectionMenu(int menuItemId)
	{
		for (TextView textView : mHomeFragmentTvMenus)
		{
			if (textView.getId() == menuItemId)
			{
				textView.setSelected(true);
				textView.requestFocus();
			} else
			{
				textView.setSelected(false);
				textView.clearFocus();
			}
		}
	}

	/**
	 * Looks up the eight section entries, gives each one this fragment as its click listener, and
	 * collects them with the two favorite slots into the menu list. The slots get no listener
	 * here; initListeners adds theirs.
	 */
	private void initViews()
	{
		mHomeFragmentTvMenus = new ArrayList<>();

		mHomeFragmentTvCmTopics = (TextView) mHomeFragmentRootView.findViewById(R.id.mTvCmTopics);
		mHomeFragmentTvMenus.add(mHomeFragmentTvCmTopics);
		mHomeFragmentTvCmTopics.setOnClickListener(this);

		mHomeFragmentTvCmVideos = (TextView) mHomeFragmentRootView.findViewById(R.id.mTvCmVideos);
		mHomeFragmentTvMenus.add(mHomeFragmentTvCmVideos);
		mHomeFragmentTvCmVideos.setOnClickListener(this);

		mHomeFragmentTvCmSymptoms = (TextView) mHomeFragmentRootView.findViewById(R.id.mTvCmSymptoms);
		mHomeFragmentTvMenus.add(mHomeFragmentTvCmSymptoms);
		mHomeFragmentTvCmSymptoms.setOnClickListener(this);

		mHomeFragmentTvCmEmergencies = (TextView) mHomeFragmentRootView.findViewById(R.id.mTvCmEmergencies);
		mHomeFragmentTvMenus.add(mHomeFragmentTvCmEmergencies);
		mHomeFragmentTvCmEmergencies.setOnClickListener(this);

		mHomeFragmentTvCmResource = (TextView) mHomeFragmentRootView.findViewById(R.id.mTvCmResource);
		mHomeFragmentTvMenus.add(mHomeFragmentTvCmResource);
		mHomeFragmentTvCmResource.setOnClickListener(this);

		mHomeFragmentTvCmNews = (TextView) mHomeFragmentRootView.findViewById(R.id.mTvCmNews);
		mHomeFragmentTvMenus.add(mHomeFragmentTvCmNews);
		mHomeFragmentTvCmNews.setOnClickListener(this);

		mHomeFragmentTvCmFavorite = (TextView) mHomeFragmentRootView.findViewById(R.id.mTvCmFavorite);
		mHomeFragmentTvMenus.add(mHomeFragmentTvCmFavorite);
		mHomeFragmentTvCmFavorite.setOnClickListener(this);

		mHomeFragmentTvCmAbout = (TextView) mHomeFragmentRootView.findViewById(R.id.mTvCmAbout);
		mHomeFragmentTvMenus.add(mHomeFragmentTvCmAbout);
		mHomeFragmentTvCmAbout.setOnClickListener(this);

		mFavoriteItem1 = (TextView) mHomeFragmentRootView.findViewById(R.id.mFavoriteItem1);
		mHomeFragmentTvMenus.add(mFavoriteItem1);

		mFavoriteItem2 = (TextView) mHomeFragmentRootView.findViewById(R.id.mFavoriteItem2);
		mHomeFragmentTvMenus.add(mFavoriteItem2);
	}

	/**
	 * Runs before onCreateView and takes the toolbar title view from the activity, so that
	 * onResume and the back-stack listener can later set the home logo on it.
	 */
	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		try {
			if (activity != null) {
				mHomeFragmentTextView = (TextView) activity.findViewById(R.id.toolbartext);
				if (mHomeFragmentTextView != null) {
					mHomeFragmentTextView.setClickable(false);
				}
			}
		}catch(Exception e){
			Log.w("EXCEPTION", e);
		}
	}

	/**
	 * Removes the listener added in initListeners. Otherwise it would keep touching the old view's
	 * widgets on later back-stack changes, while each recreated view adds another one.
	 */
	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		getFragmentManager().removeOnBackStackChangedListener(backStackListener);
	}


	/**
	 * Chooses which rows of the status card show, from three inputs: contentUpdateStr, the scraped
	 * store version compared with the installed versionName, and the stored UpdateLater flag.
	 * Online, the first block picks rows for new content and a newer app; the UpdateLater blocks
	 * then override the content and sync rows, and the last block shows a plain online status when
	 * nothing is pending. Later blocks overwrite visibility set by earlier ones, so the order of
	 * the blocks decides the result.
	 */
	private void contentCheck(){

		try {
			PackageInfo pInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), PackageManager.GET_META_DATA);
			// String.valueOf turns a null versionName into the text null rather than throwing.
			String oldVersion= String.valueOf(pInfo.versionName); //getting installed app version
			// A null store version (page not read or not parsed) counts as the installed one: no
			// app update.
			String currentVersion= playStoreAppVersion != null ? playStoreAppVersion : oldVersion;//getting play store version


			// Network state is read again here, after the asynchronous calls, so it can differ
			// from what checkUpdateStatus saw.
			if(application.isNetworkAvailable()) {

				// Content pending and a different store version: both the sync row and the app row
				// show, and the content row keeps whatever visibility it had.
				if (contentUpdateStr.equalsIgnoreCase("true") && !currentVersion.equalsIgnoreCase(oldVersion)) {
					sync_text.setVisibility(View.VISIBLE);
					sync_update_txt.setVisibility(View.VISIBLE);
					app_text.setVisibility(View.VISIBLE);
					app_update_txt.setVisibility(View.VISIBLE);
					cardViewStatus.setVisibility(View.VISIBLE);
					scrollviewstatus.setVisibility(View.VISIBLE);

					sync_text.setText(getString(R.string.new_content_available));
					SpannableString syncString = new SpannableString(getString(R.string.syncnow));
					syncString.setSpan(new UnderlineSpan(), 0, syncString.length(), 0);
					sync_update_txt.setText(syncString);
					app_text.setText(getString(R.string.app_update_available));
					SpannableString updateString = new SpannableString(getString(R.string.update));
					updateString.setSpan(new UnderlineSpan(), 0, updateString.length(), 0);
					app_update_txt.setText(updateString);


				} else if (contentUpdateStr.equalsIgnoreCase("true")) {
					// Content pending and the app current: only the sync row shows.
					sync_text.setVisibility(View.VISIBLE);
					sync_update_txt.setVisibility(View.VISIBLE);
					app_text.setVisibility(View.GONE);
					app_update_txt.setVisibility(View.GONE);
					content_text.setVisibility(View.GONE);
					content_update_txt.setVisibility(View.GONE);
					cardViewStatus.setVisibility(View.VISIBLE);
					scrollviewstatus.setVisibility(View.VISIBLE);

					sync_text.setText(getString(R.string.new_content_available));
					SpannableString syncString = new SpannableString(getString(R.string.syncnow));
					syncString.setSpan(new UnderlineSpan(), 0, syncString.length(), 0);
					sync_update_txt.setText(syncString);
				} else if (!currentVersion.equalsIgnoreCase(oldVersion)) {
					// A different app version with no content pending: only the app row shows.
					content_text.setVisibility(View.GONE);
					content_update_txt.setVisibility(View.GONE);
					sync_text.setVisibility(View.GONE);
					sync_update_txt.setVisibility(View.GONE);
					app_text.setVisibility(View.VISIBLE);
					app_update_txt.setVisibility(View.VISIBLE);
					cardViewStatus.setVisibility(View.VISIBLE);
					scrollviewstatus.setVisibility(View.VISIBLE);

					app_text.setText(getString(R.string.app_update_available));
					SpannableString updateString = new SpannableString(getString(R.string.update));
					updateString.setSpan(new UnderlineSpan(), 0, updateString.length(), 0);
					app_update_txt.setText(updateString);

				}

				// UpdateLater without pending content overrides the rows above with the content
				// row and its upgrade_now link. If the app version also differs, the app row set
				// above stays visible beside it.
				if (mHomeFragmentStore.getBoolean("UpdateLater") && !contentUpdateStr.equalsIgnoreCase("true")) {
					content_text.setVisibility(View.VISIBLE);
					content_update_txt.setVisibility(View.VISIBLE);
					sync_text.setVisibility(View.GONE);
					sync_update_txt.setVisibility(View.GONE);
					cardViewStatus.setVisibility(View.VISIBLE);
					scrollviewstatus.setVisibility(View.VISIBLE);

					content_text.setText(getString(R.string.content_update_available));
					SpannableString updateString = new SpannableString(getString(R.string.upgrade_now));
					updateString.setSpan(new UnderlineSpan(), 0, updateString.length(), 0);
					content_update_txt.setText(updateString);

				} else if (mHomeFragmentStore.getBoolean("UpdateLater") && contentUpdateStr.equalsIgnoreCase("true")) {
					// UpdateLater with pending content shows the sync row, using the sync_now
					// string rather than syncnow, and hides the content row.
					sync_text.setVisibility(View.VISIBLE);
					sync_update_txt.setVisibility(View.VISIBLE);
					content_text.setVisibility(View.GONE);
					content_update_txt.setVisibility(View.GONE);
					cardViewStatus.setVisibility(View.VISIBLE);
					scrollviewstatus.setVisibility(View.VISIBLE);

					sync_text.setText(getString(R.string.new_content_available));
					SpannableString syncString = new SpannableString(getString(R.string.sync_now));
					syncString.setSpan(new UnderlineSpan(), 0, syncString.length(), 0);
					sync_update_txt.setText(syncString);
				}
				// Nothing pending at all: the sync row shows the online status text, without a
				// link.
				if (!contentUpdateStr.equalsIgnoreCase("true")) {
					if (currentVersion.equals(oldVersion)) {
						if (!mHomeFragmentStore.getBoolean("UpdateLater")) {
							sync_text.setVisibility(View.VISIBLE);
							sync_update_txt.setVisibility(View.GONE);
							app_text.setVisibility(View.GONE);
							app_update_txt.setVisibility(View.GONE);
							content_text.setVisibility(View.GONE);
							content_update_txt.setVisibility(View.GONE);
							cardViewStatus.setVisibility(View.VISIBLE);
							scrollviewstatus.setVisibility(View.VISIBLE);
							sync_text.setText(getString(R.string.online_app_status));

						}
					}
				}

			} else {
				// Offline the server and store results are not consulted. The card shows the
				// content row when UpdateLater is set, and the offline status text otherwise.
				if(mHomeFragmentStore.getBoolean("UpdateLater")){
					content_text.setVisibility(View.VISIBLE);
					content_update_txt.setVisibility(View.VISIBLE);
					app_text.setVisibility(View.GONE);
					app_update_txt.setVisibility(View.GONE);
					sync_text.setVisibility(View.GONE);
					sync_update_txt.setVisibility(View.GONE);
					cardViewStatus.setVisibility(View.VISIBLE);
					scrollviewstatus.setVisibility(View.VISIBLE);
					content_text.setText(getString(R.string.content_update_available));
					SpannableString updateString = new SpannableString(getString(R.string.upgrade_now));
					updateString.setSpan(new UnderlineSpan(), 0, updateString.length(), 0);
					content_update_txt.setText(updateString);
				}else {
					cardViewStatus.setVisibility(View.VISIBLE);
					scrollviewstatus.setVisibility(View.VISIBLE);
					sync_text.setVisibility(View.VISIBLE);
					sync_update_txt.setVisibility(View.GONE);
					app_text.setVisibility(View.GONE);
					app_update_txt.setVisibility(View.GONE);
					content_text.setVisibility(View.GONE);
					content_update_txt.setVisibility(View.GONE);
					sync_text.setText(getString(R.string.offline_check_app_status));
				}
			}
		} catch (Exception e) {
			// Any failure, such as getActivity returning null after the fragment has detached, is
			// printed; rows set before it stay as they are.
			e.printStackTrace();
		}
	}

	/**
	 * Starts the update check. Online, it asks the server for the topic sync date, and once that
	 * answer is handled it starts getAppVersionAsync. Offline, it shows the offline status at once
	 * and still starts the task, whose completion calls contentCheck.
	 */
	private void checkUpdateStatus() {

		if(application.isNetworkAvailable()) {

			// The request path, the content version and the locale come from Configuration.
			// enqueue runs the call off the main thread, and on Android Retrofit delivers the
			// callbacks on the main thread.
			Call<TopicSync> topicSyncCall = new RetrofitRestClient().urlInfoRetrofit(Configuration.BASE_URL)
					.getTopicSyncResponse("merck-manuals/v1/topicsyncdate", Configuration.VERSION, Configuration.LOCALE);
			topicSyncCall.enqueue(new Callback<TopicSync>() {
				@Override
				public void onResponse(Call<TopicSync> call, Response<TopicSync> response) {

					// body() is null for a non-success response; the getter below then throws and
					// control lands in the catch.
					TopicSync topicSyncDateResponse = response.body();
					try {
						String pattern = "yyyy-MM-dd";

						String dateInString = topicSyncDateResponse.getTopicSyncDate();

						// Keeps the date part before T, then reparses it and reformats it as
						// yyyyMMdd so it can be compared as a number. A value without T makes
						// substring throw, and the catch below takes it.
						dateInString = dateInString.substring(0, dateInString.indexOf("T"));


						Date date = new SimpleDateFormat(pattern, Locale.getDefault()).parse(dateInString);
						SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());

						String newDate = simpleDateFormat.format(date);

						String updateStr = topicSyncDateResponse.getUpdateFull();

						LastUpdatedDate = mHomeFragmentStore.getString("LastUpdatedDate");


						// Eight-digit yyyyMMdd values stay below 100000000, well inside int range,
						// and they compare in date order. A later year adds at least 10000, more
						// than the month-and-day part, which runs from 0101 to 1231, can make up.
						// Only a newer server date changes the flag.
						if (Integer.valueOf(newDate) > Integer.valueOf(LastUpdatedDate)) {
							if ("true".equalsIgnoreCase(updateStr)) {
								contentUpdateStr = "true";
							} else {
								contentUpdateStr = "false";
							}
						}
						// Started only after the date handling succeeds; any exception above skips
						// it, so contentCheck does not run for that check.
						new getAppVersionAsync(getActivity()).execute();
					} catch (Exception e) {
						e.printStackTrace();
					}

				}



				// A failed request is ignored: no version task starts and the card keeps its
				// earlier state.
				@Override
				public void onFailure(Call<TopicSync> call, Throwable t) {

				}

			});
		} else {

			// Offline: the status shows at once; the task still runs, and the offline branch of
			// contentCheck then settles the card.
			sync_text.setVisibility(View.VISIBLE);
			sync_update_txt.setVisibility(View.GONE);
			app_text.setVisibility(View.GONE);
			app_update_txt.setVisibility(View.GONE);
			sync_text.setText(getString(R.string.offline_check_app_status));
			new getAppVersionAsync(getActivity()).execute();


		}

	}


	/**
	 * Downloads the page at Configuration.appstoreURL and pulls the version out of its HTML with
	 * two regular expressions. A bad URL, no connection, a failed read or no match all end in
	 * null, and contentCheck treats null as the installed version. The method does blocking
	 * network I/O, so it must run off the main thread, as it does inside getAppVersionAsync.
	 */
	private String getPlayStoreAppVersion() {
		URL url = null;
		try {
			url = new URL(Configuration.appstoreURL);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		URLConnection connection = null;
		try {
			if (url != null) {
				connection = url.openConnection();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Stops here when the URL was malformed or the connection could not be opened.
		if (connection == null) return null;
		StringBuilder builder = new StringBuilder();

		if (connection != null) {
			connection.setRequestProperty("User-Agent", "Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6");
		}
		BufferedReader reader = null;
		try {
			if (connection != null) {
				reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		String line;
		if (reader != null) {
			// try-with-resources closes the reader once reading ends. Lines are joined without
			// newlines, so the patterns can match markup that was split across lines.
			try (BufferedReader in = reader) {
				while ((line = in.readLine()) != null) {
					builder.append(line);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// The first pass finds the block after a Current Version heading and takes its first
		// captured group. The second pass takes the text of the element found inside that group.
		// Both passes go through getAppVersion, so a miss in either gives null.
		String versionData = getAppVersion("<div[^>]*?>Current\\sVersion</div><span[^>]*?>(.*?)><div[^>]*?>(.*?)><span[^>]*?>(.*?)</span>", builder.toString());
		if (versionData == null) {
			return null;
		}
		return getAppVersion("htlgb\">([^<]*)</s", versionData);
	}

	/**
	 * Returns capture group 1 of the first match of pattern in source, or null when nothing
	 * matches or the pattern does not compile.
	 */
	private String getAppVersion(String pattern, String source) {
		try {
			Pattern pttrn = Pattern.compile(pattern);
			if (pttrn != null) {
				Matcher matcher = pttrn.matcher(source);
				// find scans for the first match anywhere in source, not a match of the whole
				// string.
				if (matcher.find()) {
					return matcher.group(1);
				}
			}
		} catch (PatternSyntaxException ex) {
			ex.printStackTrace();
		}
		return null;
	}



	/**
	 * Runs getPlayStoreAppVersion off the main thread, then calls contentCheck on the main thread.
	 * It writes the result into the outer playStoreAppVersion field, and contentCheck reads that
	 * field rather than the returned value. As an inner class it holds a reference to this
	 * fragment until it ends.
	 */
	@SuppressLint("StaticFieldLeak")
	private class getAppVersionAsync extends AsyncTask<String, Void, String> {

		/**
		 * The context argument is not kept.
		 */
		getAppVersionAsync(Context context) {

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				// Any exception leaves the field as it was before the task ran.
				playStoreAppVersion = getPlayStoreAppVersion();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return playStoreAppVersion;
		}

		/**
		 * Runs on the main thread after doInBackground. The string passed in is the value already
		 * stored in the field.
		 */
		@Override
		protected void onPostExecute(String s) {
			contentCheck();

		}


	}

	/**
	 * Shared click handler. Each section entry clears the static bundles of the favorites
	 * fragments, hides the keyboard, empties the back stack, and replaces home's container with
	 * that section as a single stacked entry, so back from any section returns straight home. The
	 * other branches handle search, favorite deletion, the error-page buttons and the three update
	 * links.
	 */
	@Override
	public void onClick(View view)
	{
		if (mHomeFragmentTvCmTopics == view)
		{
			FavMedicaltopicsFragment.setBundle(null);
			FavEmergencyFragment.setBundle(null);
			FavSymptomsFragment.setBundle(null);
			FavNewsFragment.setBundle(null);
			FavVideosFragment.setBundle(null);
			FavResourcesFragment.setBundle(null);
			ConsumerApplication.hideInputWindow(getActivity(), mHomeFragmentSearch.getWindowToken());
			// The pops are queued before the new transaction, so they run first and the section
			// becomes the only entry on the back stack.
			popAll();
			setSelectionMenu(view.getId());
			SectionFragment fragment = new SectionFragment();
			try
			{
				getActivity()
						.getFragmentManager()
						.beginTransaction()
						.replace(R.id.container_fragment, fragment, "SectionFragment")
						.addToBackStack(mHomeFragmentStr).commit();
			}catch (Exception e){
				Log.w("EXCEPTION", e);
			}
			// Selecting and then clearing in the same call leaves every menu item unselected once
			// the next screen shows.
			setSelectionMenu(-1);
		} else if (mHomeFragmentTvCmVideos == view)
		{
			FavMedicaltopicsFragment.setBundle(null);
			FavEmergencyFragment.setBundle(null);
			FavSymptomsFragment.setBundle(null);
			FavNewsFragment.setBundle(null);
			FavVideosFragment.setBundle(null);
			FavResourcesFragment.setBundle(null);
			ConsumerApplication.hideInputWindow(getActivity(), mHomeFragmentSearch.getWindowToken());
			popAll();
			setSelectionMenu(view.getId());
			setSelectionMenu(-1);
			// Videos is the only section entry that clears the toolbar menu before opening.
			mHomeFragmentToolbar.getMenu().clear();
			VideoFragment fragment = new VideoFragment();
			getFragmentManager().beginTransaction()
					.replace(R.id.container_fragment, fragment, "VideoFragment")
					.addToBackStack(mHomeFragmentStr)
					.commit();
		} else if (mHomeFragmentTvCmSymptoms == view)
		{
			FavMedicaltopicsFragment.setBundle(null);
			FavEmergencyFragment.setBundle(null);
			FavSymptomsFragment.setBundle(null);
			FavNewsFragment.setBundle(null);
			FavVideosFragment.setBundle(null);
			FavResourcesFragment.setBundle(null);
			ConsumerApplication.hideInputWindow(getActivity(),mHomeFragmentSearch.getWindowToken());
			popAll();
			setSelectionMenu(view.getId());
			SymptomsFragment symptomsFragment = new SymptomsFragment();
			getFragmentManager().beginTransaction()
					.replace(R.id.container_fragment, symptomsFragment, "SymptomsFragment")
					.addToBackStack(mHomeFragmentStr)
					.commit();
			setSelectionMenu(-1);
		} else if (mHomeFragmentTvCmEmergencies == view)
		{
			FavMedicaltopicsFragment.setBundle(null);
			FavEmergencyFragment.setBundle(null);
			FavSymptomsFragment.setBundle(null);
			FavNewsFragment.setBundle(null);
			FavVideosFragment.setBundle(null);
			FavResourcesFragment.setBundle(null);
			ConsumerApplication.hideInputWindow(getActivity(),mHomeFragmentSearch.getWindowToken());
			popAll();
			setSelectionMenu(view.getId());
			EmergencyFragment emergencyFragment = new EmergencyFragment();
			getFragmentManager().beginTransaction()
					.replace(R.id.container_fragment, emergencyFragment, "EmergencyFragment")
					.addToBackStack(mHomeFragmentStr)
					.commit();
			setSelectionMenu(-1);
		} else if (mHomeFragmentTvCmResource == view)
		{
			FavMedicaltopicsFragment.setBundle(null);
			FavEmergencyFragment.setBundle(null);
			FavSymptomsFragment.setBundle(null);
			FavNewsFragment.setBundle(null);
			FavVideosFragment.setBundle(null);
			FavResourcesFragment.setBundle(null);
			ConsumerApplication.hideInputWindow(getActivity(),mHomeFragmentSearch.getWindowToken());
			popAll();
			setSelectionMenu(view.getId());
			getFragmentManager().beginTransaction().addToBackStack(mHomeFragmentStr)
					.replace(R.id.container_fragment, new ResourceFragment()).commit();
			setSelectionMenu(-1);
		} else if (mHomeFragmentTvCmNews == view)
		{
			FavMedicaltopicsFragment.setBundle(null);
			FavEmergencyFragment.setBundle(null);
			FavSymptomsFragment.setBundle(null);
			FavNewsFragment.setBundle(null);
			FavVideosFragment.setBundle(null);
			FavResourcesFragment.setBundle(null);
			ConsumerApplication.hideInputWindow(getActivity(),mHomeFragmentSearch.getWindowToken());
			popAll();
			setSelectionMenu(view.getId());
			getFragmentManager().beginTransaction().addToBackStack(mHomeFragmentStr)
					.replace(R.id.container_fragment, new NewsFragment()).commit();
			setSelectionMenu(-1);
		} else if (mHomeFragmentTvCmFavorite == view)
		{
			FavMedicaltopicsFragment.setBundle(null);
			FavEmergencyFragment.setBundle(null);
			FavSymptomsFragment.setBundle(null);
			FavNewsFragment.setBundle(null);
			FavVideosFragment.setBundle(null);
			FavResourcesFragment.setBundle(null);
			// Favorites also clears FavoritesFragment's next fragment and passes an empty
			// nextFragment argument.
			FavoritesFragment.setNextFragment(null);
			ConsumerApplication.hideInputWindow(getActivity(),mHomeFragmentSearch.getWindowToken());
			popAll();
			setSelectionMenu(view.getId());
			FavoritesFragment favFragment = new FavoritesFragment();
			Bundle fav_bundle=new Bundle();
			fav_bundle.putString("nextFragment", "");
			favFragment.setArguments(fav_bundle);

			getFragmentManager().beginTransaction().addToBackStack(mHomeFragmentStr).replace(R.id.container_fragment,favFragment,"FavoriteFragment").commit();
			setSelectionMenu(-1);
		}
		else if(mHomeFragmentTvCmAbout==view) {
			FavMedicaltopicsFragment.setBundle(null);
			FavEmergencyFragment.setBundle(null);
			FavSymptomsFragment.setBundle(null);
			FavNewsFragment.setBundle(null);
			FavVideosFragment.setBundle(null);
			FavResourcesFragment.setBundle(null);
			ConsumerApplication.hideInputWindow(getActivity(), mHomeFragmentSearch.getWindowToken());
			popAll();
			setSelectionMenu(view.getId());

			Bundle aboutBundle = new Bundle();
			aboutBundle.putString("nextFragment", "");
			AboutHomeFragment aboutFragment = new AboutHomeFragment();
			aboutFragment.setArguments(aboutBundle);
			// About is stacked under the name about rather than homeFragment.
			getFragmentManager().beginTransaction().replace(R.id.container_fragment, aboutFragment, "AboutFragment").addToBackStack("about").commit();
			setSelectionMenu(-1);
		}
		else if (mHomeFragmentSearch == view)
		{
			try
			{
				// A click on the search field starts SearchActivity.
				startActivity(new Intent(getActivity(), SearchActivity.class));
			}catch (Exception e){
				Log.w("EXCEPTION", e);
			}
		} else if (mHomeFragmentIvFavoriteItem1 == view)
		{
			// Asks before removing the first favorite; setCancelable(false) means only the two
			// buttons close the dialog.
			new AlertDialog.Builder(getActivity())
					.setCancelable(false)
					.setMessage(R.string.wouldYouLikeToDeleteFav)
					.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener()
					{

						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							mFavoriteItem1.setCompoundDrawablesWithIntrinsicBounds(0,
									R.drawable.tvmenu_plus_home_selector, 0, 0);
							// The label is reset first, so the click listener reads the slot as
							// empty straight away; the store entry is then overwritten with null.
							mFavoriteItem1.setText(getString(R.string.add_favorites));
							mHomeFragmentIvFavoriteItem1.setVisibility(View.GONE);
							mHomeFragmentStore.putObject(mHomeFragmentFavorite1Str, null);
						}
					})
					.setNegativeButton(R.string.no, new DialogInterface.OnClickListener()
					{

						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							// No keeps the favorite and only hides the delete icon.
							mHomeFragmentIvFavoriteItem1.setVisibility(View.GONE);
							dialog.dismiss();
						}
					}).show();
		} else if (mHomeFragmentIvFavoriteItem2 == view)
		{
			new AlertDialog.Builder(getActivity())
					.setCancelable(false)
					.setMessage(R.string.wouldYouLikeToDeleteFav)
					.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener()
					{

						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							mFavoriteItem2.setCompoundDrawablesWithIntrinsicBounds(0,
									R.drawable.tvmenu_plus_home_selector, 0, 0);
							mFavoriteItem2.setText(getString(R.string.add_favorites));
							mHomeFragmentIvFavoriteItem2.setVisibility(View.GONE);
							mHomeFragmentStore.putObject(mHomeFragmentFavorite2Str, null);
						}
					})
					.setNegativeButton(R.string.no, new DialogInterface.OnClickListener()
					{

						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							mHomeFragmentIvFavoriteItem2.setVisibility(View.GONE);
							dialog.dismiss();
						}
					}).show();
		} else if (mHomeButton1 == view)
		{
			// Both error buttons hide the error panel and show the search field again; button1
			// then calls ConsumerApplication.openWifiSettings.
			mHomeFragmentSearch.setVisibility(View.VISIBLE);
			mHomeFragmentErrorPage.setVisibility(View.GONE);
			ConsumerApplication.openWifiSettings(getActivity());
		} else if (mHomeButton2 == view)
		{
			mHomeFragmentSearch.setVisibility(View.VISIBLE);
			mHomeFragmentErrorPage.setVisibility(View.GONE);
		}
		else if(content_update_txt==view) {
			// The content update link sets UpdateNow and unzipcompleted in the store before
			// starting DownloadActivity.
			mHomeFragmentStore.setBoolean("UpdateNow",true);
			mHomeFragmentStore.setBoolean("unzipcompleted",true);
			startActivity(new Intent(getActivity(), DownloadActivity.class));

		}
		else if(sync_update_txt==view) {

			mHomeFragmentToolbar.getMenu().clear();
			// The sync screen is added on top of home, not replacing it, under the homeFragment
			// back-stack name.
			getFragmentManager().beginTransaction().add(R.id.container_fragment,new SyncNowFragment(),"SyncNow").addToBackStack("homeFragment").commit();
		}
		else if(app_update_txt==view) {
			// Asks before leaving the app: Proceed opens Configuration.appstoreURL with
			// ACTION_VIEW, and No thanks only closes the dialog.
			new AlertDialog.Builder(getActivity())
					.setCancelable(false)
					.setMessage(getActivity().getString(R.string.redirect_to_app_store))
					.setNegativeButton(R.string.noThanks, new DialogInterface.OnClickListener()
					{

						@Override
						public void onClick(DialogInterface dialog, int which)
						{

							dialog.dismiss();
						}
					})
					.setPositiveButton(R.string.proceed, new DialogInterface.OnClickListener()
					{

						@Override
						public void onClick(DialogInterface dialog, int which)
						{

							try {
								Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(Configuration.appstoreURL));
								startActivity(intent);

							} catch (Exception e) {
								// If no activity can handle the link, startActivity throws and
								// this toast is shown instead.
								Toast.makeText(getActivity(), "Unable to Connect Try Again...", Toast.LENGTH_LONG).show();
								e.printStackTrace();
							}

							dialog.dismiss();
						}
					}).show();





		}

	}


}
