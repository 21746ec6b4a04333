/*
 * Runs a text search over the local database and shows the hits in a list, with a drop-down
 * filter, a count line and a FAQ link. onCreateView wires the views, the filter popup and the FAQ
 * link, and onViewCreated attaches the adapter and makes this fragment the host SearchView's
 * listener. Each text change of three or more characters is stored lowercased under "queryText"
 * and starts a FilterAsyncTask with the current filterStr. A filter tap reruns the task on that
 * stored query. The task queries DbHelper off the main thread, then switches the panels and feeds
 * the adapter. The storage keys "queryText", "searchPos" and "searchPosStr" carry the query and
 * the tapped row between runs.
 */
package com.mivonia.consumerFrench.ui.search;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mivonia.consumerFrench.ConsumerApplication;
import com.mivonia.consumerFrench.R;
import com.mivonia.consumerFrench.db.DbData;
import com.mivonia.consumerFrench.db.DbHelper;
import com.mivonia.consumerFrench.ui.home.HomeActivity;
import com.mivonia.consumerFrench.utils.RecyclerTouchListener;
import com.mivonia.consumerFrench.utils.StorageUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;


/**
 * Listens to the host SearchView directly, so query changes arrive through onQueryTextChange
 * rather than a submit.
 */
public class SearchFragment extends Fragment implements SearchView.OnQueryTextListener {
	
	/**
	 * The one list handed to every SearchAdapter this fragment creates; this class itself only
	 * creates it and passes it on.
	 */
	private List<DbData> searchedList;
	private SearchAdapter mAdapter;
	private RecyclerView mRecyclerView;
	private DbHelper dbhelper;
	private LinearLayout mLLInitial,mLLFilter,mLLResultNotFound;
	private RelativeLayout mLLFullScreen,mLLResults;
	private TextView mTvNoofResults,mTvReturnToTop,mTvFaqLink,tvFaqLink1;
	/**
	 * App-wide key/value store that holds the last query and the last tapped row position.
	 */
	private StorageUtil mStore;
	/**
	 * Built once in setPopUp and shown under mLLFilter; its rows change filterStr.
	 */
	private PopupWindow popWindow;
	private View popupView = null;
	private TextView tvAll,tvMedical,tvVideos,tvImages,tvTables,tvFigures,search3DModels;
	/**
	 * Current filter label, starting at "All". It must be one of the seven strings set by the
	 * popup rows, because onPostExecute switches on those exact strings. It persists across text
	 * changes, so new queries search inside the chosen filter.
	 */
	private String filterStr="All";
	/**
	 * Kept in a field so onDestroyView can remove the same instance it added.
	 */
	private FragmentManager.OnBackStackChangedListener backStackListener;


	/**
	 * Builds the fragment with no arguments bundle; all state comes from the store and the
	 * activity.
	 */
	public static SearchFragment newInstance() {
		return new SearchFragment();
	}

	/**
	 * Order matters: views must be found before setPopUp and setUpFaqLinkAndListeners, which read
	 * them. dbhelper and mStore must exist before any popup tap or query starts a search.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_search, container, false);
		/* Code for database operations */
		try{
			// Both use the application context, so they do not hold the activity. If this throws,
			// the failure is only logged and the fields stay null.
			dbhelper = new DbHelper(getActivity().getApplicationContext());
			mStore   = StorageUtil.getInstance(getActivity().getApplicationContext());
		}catch (Exception e){
			Log.w("EXCEPTION",e);
		}

		mRecyclerView = (RecyclerView)view.findViewById(R.id.recyclerView);
		mLLFullScreen = (RelativeLayout )view.findViewById(R.id.mLLFullScreen);
		mTvNoofResults = (TextView)view.findViewById(R.id.mTvNoofResults);
		mLLFilter = (LinearLayout)view.findViewById(R.id.mLLFilter);
		mTvReturnToTop = (TextView)view.findViewById(R.id.mTvReturnToTop);
		mTvFaqLink = (TextView) view.findViewById(R.id.tvfaq);
		tvFaqLink1 = (TextView) view.findViewById(R.id.tvFaqLink1);
		mLLInitial = (LinearLayout)view.findViewById(R.id.mLLInitial);
		mLLResultNotFound = (LinearLayout)view.findViewById(R.id.mLLResultNotFound);
		mLLResults = (RelativeLayout) view.findViewById(R.id.mllResults);
		// Created empty here; onViewCreated and onQueryTextChange wrap it in adapters.
		searchedList = new ArrayList<>();
		setPopUp();
		setUpFaqLinkAndListeners();


		mTvReturnToTop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mRecyclerView.smoothScrollToPosition(0);
			}
		});

		mLLFilter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ConsumerApplication.hideInputWindow(getActivity(), mLLFilter.getWindowToken());
				popWindow.showAsDropDown(mLLFilter);
			}
		});

		// A tap on a row saves its position so a later search result can scroll back to it.
		// "searchPosStr" is only a marker that a position was saved.
		mRecyclerView.addOnItemTouchListener(new RecyclerTouchListener(getActivity(),
				mRecyclerView, new RecyclerTouchListener.ClickListener() {
			@Override
			public void onClick(View view, final int position) {
				mStore.setString("searchPosStr","searchPosStr");
				mStore.setInt("searchPos", position);
			}

			@Override
			public void onLongClick(View view, int position) {

			}
		}));



		// Refreshes the options menu when this fragment's entry is on top of the back stack, or
		// when the stack becomes empty. Removed again in onDestroyView.
		getActivity().getFragmentManager().addOnBackStackChangedListener(backStackListener = new FragmentManager.OnBackStackChangedListener() {
			@Override
			public void onBackStackChanged() {
				try{
					if (getFragmentManager() != null) {
						if (getFragmentManager().getBackStackEntryCount() > 0) {
							// The top entry's name must equal "SearchFragment" for the refresh to
							// run. A null name throws and is only logged.
							if (getFragmentManager().getBackStackEntryAt(getFragmentManager().
									getBackStackEntryCount() - 1).getName().equals("SearchFragment")) {
								getActivity().invalidateOptionsMenu();
							}
						} else {
							getActivity().invalidateOptionsMenu();
						}
					}
				}catch (Exception e){
					Log.w("EXCEPTION",e);
				}
			}
		});
		return view;

	}

	/**
	 * Pairs with the addOnBackStackChangedListener in onCreateView; each new view adds one
	 * listener, and this removes it so the activity's manager stops calling into a fragment
	 * without a view.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		getActivity().getFragmentManager().removeOnBackStackChangedListener(backStackListener);
	}

	/**
	 * Makes the second FAQ text view a tappable link that opens HomeActivity with the extra
	 * "SearchActivity" = "faq". It also sets the return-to-top, filter and row-tap listeners. For
	 * the two clicks, setOnClickListener replaces any listener set earlier, while
	 * addOnItemTouchListener adds another touch listener to the list.
	 */
	private void setUpFaqLinkAndListeners() {
        String msg = " voir la FAQ.";
        SpannableString spannableString = new SpannableString(msg);

        ClickableSpan clickableSpan = new ClickableSpan() {

            @Override
            public void onClick(@NonNull View view) {
                Intent intent = new Intent(getActivity(),HomeActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("SearchActivity","faq");
                intent.putExtras(bundle);
                getActivity().startActivity(intent);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }
        };
        // " voir la FAQ." has 13 characters: 1 leading space, "voir" 4, a space, "la" 2, a space,
        // "FAQ" 3, and a period. Range 0..12 covers " voir la FAQ" and leaves the final period
        // plain.
        spannableString.setSpan(clickableSpan, 0, 12,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new UnderlineSpan(), 0, 12, 0);

        StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
        spannableString.setSpan(boldSpan, 0, 12, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


        tvFaqLink1.setText(spannableString);
        // LinkMovementMethod is what routes taps to the ClickableSpan; without it the span draws
        // but never fires.
        tvFaqLink1.setMovementMethod(LinkMovementMethod.getInstance());
        //To remove clickable link highlighted
        tvFaqLink1.setHighlightColor(Color.TRANSPARENT);


        mTvReturnToTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mRecyclerView.smoothScrollToPosition(0);
            }
        });

        mLLFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ConsumerApplication.hideInputWindow(getActivity(), mLLFilter.getWindowToken());
                popWindow.showAsDropDown(mLLFilter);
            }
        });

        mRecyclerView.addOnItemTouchListener(new RecyclerTouchListener(getActivity(),
                mRecyclerView, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, final int position) {
                mStore.setString("searchPosStr","searchPosStr");
                mStore.setInt("searchPos", position);
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));

    }

    /**
     * Styles the first FAQ link the same way and builds the filter popup. Any exception is caught
     * and logged, which leaves later steps and popup fields unset.
     */
    @SuppressLint("InflateParams")
	private void setPopUp() {
		try {
			String msg = " voir la FAQ.";
			SpannableString spannableString = new SpannableString(msg);

			ClickableSpan clickableSpan = new ClickableSpan() {

				@Override
				public void onClick(View view) {
					Intent intent = new Intent(getActivity(),HomeActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("SearchActivity","faq");
					intent.putExtras(bundle);
					getActivity().startActivity(intent);
				}

				@Override
				public void updateDrawState(TextPaint ds) {
					super.updateDrawState(ds);
					ds.setUnderlineText(false);
				}
			};
			// Same 0..12 range as in setUpFaqLinkAndListeners; the two strings and ranges must be
			// kept in step.
			spannableString.setSpan(clickableSpan, 0, 12,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			spannableString.setSpan(new UnderlineSpan(), 0, 12, 0);

			StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
			spannableString.setSpan(boldSpan, 0, 12, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


			mTvFaqLink.setText(spannableString);
			mTvFaqLink.setMovementMethod(LinkMovementMethod.getInstance());
			//To remove clickable link highlighted
			mTvFaqLink.setHighlightColor(Color.TRANSPARENT);

			LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			if (inflater != null) {
				// If the inflater is null, popupView stays null, the findViewById calls below
				// throw, and the catch logs it before any filter listener is set.
				popupView = inflater.inflate(R.layout.search_filter_row, null, false);
			}
			// Creation of popup
			popWindow = new PopupWindow(popupView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
			// Closes the popup window when touch outside of it - when looses focus
			popWindow.setOutsideTouchable(true);
			// Focusable plus a background drawable is what lets the popup take outside touches and
			// close on them.
			popWindow.setFocusable(true);
			popWindow.setBackgroundDrawable(new BitmapDrawable());
			tvAll = (TextView) popupView.findViewById(R.id.tvSfrAll);
			tvMedical = (TextView) popupView.findViewById(R.id.tvSfrMedicalTopics);
			tvVideos = (TextView) popupView.findViewById(R.id.tvSfrVideos);
			tvImages = (TextView) popupView.findViewById(R.id.tvImages);
			tvTables = (TextView) popupView.findViewById(R.id.tvTable);
			tvFigures = (TextView) popupView.findViewById(R.id.tvFigures);
			search3DModels=(TextView)popupView.findViewById(R.id.tv3dmodel);

			//By default All will be checked
			tvAll.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.tick, 0);
			// Each of the seven rows follows one pattern: set filterStr, rerun the search on the
			// stored query, clear every tick, put the tick on its own right edge, then dismiss.
			// The third argument of setCompoundDrawablesWithIntrinsicBounds is the right-hand
			// drawable, and 0 clears it.
			tvAll.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					filterStr = "All";
					// Uses the last stored query, not the live SearchView text, so it reruns what
					// onQueryTextChange last accepted, which was at least three characters and
					// lowercased.
					new FilterAsyncTask(mStore.getString("queryText"), filterStr).execute();
					tvAll.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.tick, 0);
					tvMedical.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
					tvVideos.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
					tvImages.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
					tvTables.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
					tvFigures.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    search3DModels.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
					popWindow.dismiss();
				}
			});
			tvMedical.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// This exact label reaches both getSearchedDataWithFilter and the switch in
					// onPostExecute, so renaming it here alone breaks the count text.
					filterStr = "Medical Topics";
					new FilterAsyncTask(mStore.getString("queryText"), filterStr).execute();
					tvAll.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
					tvMedical.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.tick, 0);
					tvVideos.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
					tvImages.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
					tvTables.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
					tvFigures.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    search3DModels.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
					popWindow.dismiss();
				}
			});
			tvVideos.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					filterStr = "Videos";
					new FilterAsyncTask(mStore.getString("queryText"), filterStr).execute();
					tvAll.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
					tvVideos.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.tick, 0);
					tvMedical.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
					tvImages.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
					tvTables.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
					tvFigures.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    search3DModels.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
					popWindow.dismiss();
				}
			});
			tvImages.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					filterStr = "Images";
					new FilterAsyncTask(mStore.getString("queryText"), filterStr).execute();
					tvAll.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
					tvVideos.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
					tvMedical.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
					tvImages.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.tick, 0);
					tvTables.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
					tvFigures.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    search3DModels.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
					popWindow.dismiss();
				}
			});
			tvTables.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					filterStr = "Tables";
					new FilterAsyncTask(mStore.getString("queryText"), filterStr).execute();
					tvAll.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
					tvVideos.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
					tvMedical.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
					tvImages.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
					tvTables.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.tick, 0);
					tvFigures.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    search3DModels.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
					popWindow.dismiss();
				}
			});
			tvFigures.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					filterStr = "Figures";
					new FilterAsyncTask(mStore.getString("queryText"), filterStr).execute();
					tvAll.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
					tvVideos.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
					tvMedical.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
					tvImages.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
					tvTables.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
					tvFigures.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.tick, 0);
                    search3DModels.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

					popWindow.dismiss();
				}
			});


			search3DModels.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Same pattern as the other rows; "3D Models" must match its case in
					// onPostExecute.
					filterStr = "3D Models";
					new FilterAsyncTask(mStore.getString("queryText"), filterStr).execute();
					tvAll.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
					tvVideos.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
					tvMedical.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
					tvImages.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
					tvTables.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
					tvFigures.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    search3DModels.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.tick, 0);

					popWindow.dismiss();
				}
			});

		} catch(Exception e){
			Log.w("EXCEPTION",e);
		}
	}

	/**
	 * Runs after onCreateView, so mRecyclerView and mStore are already set. The SearchView lives
	 * in the activity's layout, not in this fragment's view.
	 */
	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		try{
			LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
			mRecyclerView.setLayoutManager(mLayoutManager);
			// The host must be a SearchActivity; a failed cast is caught and logged, leaving the
			// list without an adapter.
			mAdapter = new SearchAdapter(getActivity(), searchedList, (SearchActivity)getActivity());

			mRecyclerView.setAdapter(mAdapter);
			mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
				@Override
				public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
					super.onScrolled(recyclerView, dx, dy);
					// The return-to-top label is only managed for lists over 10 items; at 10 or
					// fewer its visibility is left as it was. Example: with 25 items, 6 attached
					// rows and first visible position 3, it shows; scrolling back so position 0 is
					// first hides it.
					int attachedRowCount = mRecyclerView.getChildCount();
					int totalCount = mLayoutManager.getItemCount();
					int firstVisibleItemPosition = mLayoutManager.findFirstVisibleItemPosition();
					if(totalCount>10)
					{
						if(attachedRowCount>4 &&  firstVisibleItemPosition>0)
							mTvReturnToTop.setVisibility(View.VISIBLE);
						else
							mTvReturnToTop.setVisibility(View.GONE);
					}
				}
			});

		}catch (Exception e){
			Log.w("EXCEPTION",e);
		}

		// Because the listener is set before setQuery, restoring the stored query calls
		// onQueryTextChange, which repeats the search when that text is longer than two
		// characters.
		SearchView mSearchView = (SearchView) getActivity().findViewById(R.id.search_view);
		mSearchView.setOnQueryTextListener(this);
		mSearchView.onActionViewExpanded();
		mSearchView.setQuery(mStore.getString("queryText"), false);

	}

	/**
	 * Non-static inner task: it reads dbhelper, mStore and the views of the enclosing fragment,
	 * which it keeps referenced until it finishes.
	 */
	@SuppressLint("StaticFieldLeak")
	public class FilterAsyncTask extends AsyncTask<String,Void,List<DbData>>{
		/**
		 * Set in the constructor; execute passes no params, so doInBackground reads these fields.
		 */
		String query,type;

		FilterAsyncTask(String query,String filter){
			this.query = query;
			this.type = filter;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		/**
		 * Runs off the main thread and returns an empty list, never null from this code, when the
		 * input is rejected; onPostExecute treats that as no results.
		 */
		@Override
		protected List<DbData> doInBackground(String... params) {
			List<DbData> results;
			// Locale.ENGLISH keeps lowercasing independent of the device locale. onQueryTextChange
			// lowercases with the default locale before storing.
			query = query.toLowerCase(Locale.ENGLISH);
			results = new ArrayList<>();
			// "All" needs a query that is non-blank after trimming, so "   " yields an empty list.
			// Filtered searches only need a non-empty query and type, so whitespace passes them to
			// the database.
			if(type.equals("All")){
				if(!query.equals("")&& !query.trim().isEmpty()){
					results = dbhelper.getSearchedData(query);
				}
			}else{
				if(!query.equals("")&&!type.equals("")){
					results = dbhelper.getSearchedDataWithFilter(query,type);
				}
			}

			return results;
		}

		/**
		 * Back on the main thread. isAdded guards each getResources call, since the fragment may
		 * be detached by the time the task returns.
		 */
		@SuppressLint("SetTextI18n")
		@Override
		protected void onPostExecute(List<DbData> dataList) {
			super.onPostExecute(dataList);
			// Non-empty results: show the count and the list and hide the full-screen panel.
			// Example: 7 hits under "Videos" give "7" + results_in + videos.
			if (dataList!=null && dataList.size()!=0) {
				mTvNoofResults.setVisibility(View.VISIBLE);
				mLLResultNotFound.setVisibility(View.GONE);
				if (type.equals("All"))
				{
					if(isAdded())
					{
						mTvNoofResults.setText(dataList.size()+" "+getResources().getString(R.string.result_in_all_section));
					}

				}
				else{
					// A type not among these cases leaves the previous count text in place.
					switch (type){
						case "Medical Topics":
							if(isAdded())
							{
								mTvNoofResults.setText(dataList.size()+" "+getResources().getString(R.string.results_in)+" "+getResources().getString(R.string.medical_topics));
							}
							break;
						case "Figures":
							if(isAdded())
							{
								mTvNoofResults.setText(dataList.size()+" "+getResources().getString(R.string.results_in)+" "+getResources().getString(R.string.figures));
							}
							break;
						case "Images":
							if(isAdded())
							{
								mTvNoofResults.setText(dataList.size()+" "+getResources().getString(R.string.results_in)+" "+getResources().getString(R.string.images));
							}
							break;
						case "Videos":
							if(isAdded())
							{
								mTvNoofResults.setText(dataList.size()+" "+getResources().getString(R.string.results_in)+" "+getResources().getString(R.string.videos));
							}
							break;
						case "Tables":
							if(isAdded())
							{
								mTvNoofResults.setText(dataList.size()+" "+getResources().getString(R.string.results_in)+" "+getResources().getString(R.string.tables));
							}
							break;
						case "3D Models":
							if(isAdded())
							{
								mTvNoofResults.setText(dataList.size()+" "+getResources().getString(R.string.results_in)+" "+getResources().getString(R.string.Res3DModel));
							}
							break;
					}
				}

				mRecyclerView.setVisibility(View.VISIBLE);
				mLLFullScreen.setVisibility(View.GONE);

				// The adapter is notified and then given the new list through animateTo; the list
				// itself arrives only through that call.
				mAdapter.notifyDataSetChanged();
				mAdapter.animateTo(dataList);
				// Restores the last tapped row: with the marker stored and a non-zero position, it
				// scrolls there. With no marker it scrolls to the top. With the marker and
				// position 0 it does not scroll.
				if(mStore.getString("searchPosStr")!=null) {
					if(mStore.getInt("searchPos")!=0) {
						mRecyclerView.scrollToPosition(mStore.getInt("searchPos"));
					}
				}
				else
					mRecyclerView.scrollToPosition(0);
			} else {
				// An empty "All" search switches to the full-screen not-found state. An empty
				// filtered search keeps the count line, which reads e.g. "0 results in ...", and
				// hides the list; as above, its text is only set while added.
				if (type.equals("All")) {
					mTvNoofResults.setVisibility(View.GONE);
					mLLFullScreen.setVisibility(View.VISIBLE);
					mLLInitial.setVisibility(View.GONE);
					mLLResults.setVisibility(View.GONE);
					mLLResultNotFound.setVisibility(View.VISIBLE);
				} else {
					mTvNoofResults.setVisibility(View.VISIBLE);
					mLLResultNotFound.setVisibility(View.VISIBLE);
					mLLFullScreen.setVisibility(View.GONE);
					mRecyclerView.setVisibility(View.GONE);
					if (!isAdded()) return;
					switch (type) {
						case "Medical Topics":
							mTvNoofResults.setText(dataList.size()+" "+getString(R.string.results_in)+" "+getString(R.string.medical_topics));
							break;
						case "Figures":
							mTvNoofResults.setText(dataList.size()+" "+getString(R.string.results_in)+" "+getString(R.string.figures));
							break;
						case "Images":
							mTvNoofResults.setText(dataList.size()+" "+getString(R.string.results_in)+" "+getString(R.string.images));
							break;
						case "Videos":
							mTvNoofResults.setText(dataList.size()+" "+getString(R.string.results_in)+" "+getString(R.string.videos));
							break;
						case "Tables":
							mTvNoofResults.setText(dataList.size()+" "+getString(R.string.results_in)+" "+getString(R.string.tables));
							break;
						case "3D Models":
							mTvNoofResults.setText(dataList.size()+" "+getString(R.string.results_in)+" "+getString(R.string.Res3DModel));
							break;

					}
				}
			}
		}

	}


	/**
	 * Returning false leaves submit to SearchView's default handling; searching here is driven
	 * only by text changes.
	 */
	@Override
	public boolean onQueryTextSubmit(String query) {
		return false;
	}
	/**
	 * Always returns true, marking each text change as handled. Any exception, such as a missing
	 * alphabet_button in the host layout, is logged and skips the rest of the change.
	 */
	@Override
	public boolean onQueryTextChange(String newText) {
		try {
			/*
			 * Hide the alphabet button while the search has text
			 */
			Activity activity = getActivity();
			if (activity != null) {
				boolean hasText = !TextUtils.isEmpty(newText);
				activity.findViewById(R.id.alphabet_button).setVisibility(
						hasText ? View.GONE : View.VISIBLE);
			}
			// Two characters or fewer restore the initial panel without searching. Example: "ab"
			// (length 2) shows mLLInitial, while "abc" (length 3) searches.
			if (newText.equals("") || newText.length()<=2) {
				mTvNoofResults.setVisibility(View.GONE);
				mLLFullScreen.setVisibility(View.VISIBLE);
				mLLInitial.setVisibility(View.VISIBLE);
				mLLResultNotFound.setVisibility(View.GONE);
				mLLResults.setVisibility(View.GONE);

			} else {
				// The query is stored before the search so filter taps and a recreated view reuse
				// it.
				String query=newText.toLowerCase();
				mStore.setString("queryText",query);
				mLLResults.setVisibility(View.VISIBLE);
				// A fresh adapter over the same searchedList is attached on every accepted change
				// before the task starts.
				mAdapter = new SearchAdapter(getActivity(), searchedList, (SearchActivity)getActivity());
				mRecyclerView.setAdapter(mAdapter);
				// Searches within the filter last chosen in the popup, "All" by default.
				new FilterAsyncTask(query, filterStr).execute();
			}
		} catch (Exception e) {
			Log.w("EXCEPTION",e);
		}
		return true;
	}

}
