/*
 * Shows the privacy text as HTML and routes taps on its links through a confirmation dialog that
 * either composes an email or opens the link with ACTION_VIEW; when the application reports no
 * network, an error panel appears instead of the dialog. The panel's two buttons open Wi-Fi
 * settings or hide the panel, and the back image pops the activity back stack. The page shares the
 * activity's toolbar title: onAttach saves its text, onResume overwrites it with the privacy
 * title, and onDetach restores a title chosen from the stored "Home" entry. onAttach must
 * therefore run before onResume for the saved title to be the parent page's.
 */
package com.mivonia.consumerFrench.ui.about;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivonia.consumerFrench.ConsumerApplication;
import com.mivonia.consumerFrench.R;
import com.mivonia.consumerFrench.utils.StorageUtil;
import com.mivonia.consumerFrench.utils.TextViewLinkHandler;

import java.util.List;

public class PrivacyFragment extends Fragment implements View.OnClickListener {

	/**
	 * Toolbar title view owned by the host activity and found in onAttach. If that lookup fails it
	 * stays null, and the setText calls in onResume and onDetach then throw inside their try
	 * blocks and are only logged.
	 */
	private TextView mPrivacyTextView;
	/**
	 * Stays "" when onAttach cannot read the toolbar, which sends onDetach down its second branch.
	 */
	private String mPrivacyParentTitle = "";
	private LinearLayout mPrivacyErrorPage;
	private ConsumerApplication mPrivacyApplication;
	private Button mPrivacyButton1, mPrivacyButton2;
	private TextView mPrivacyErrTextView;
	private ImageView mPrivacyPreviousImg;
	private StorageUtil mStore;
	/**
	 * Kept as a field so openWifiSettings can reach a Context through the inflated view.
	 */
	private View mPrivacyRootView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment framework adds the returned view to the
		// container itself.
		mPrivacyRootView = inflater.inflate(R.layout.fragment_about_privacy,
				container, false);
		TextView tvPrivacyText = (TextView) mPrivacyRootView
				.findViewById(R.id.tvFap1);
		// mStore is read only in onDetach; if the view was never created it is still null there,
		// and the resulting exception is caught and printed.
		mStore = StorageUtil.getInstance(getActivity().getApplicationContext());
		mPrivacyApplication = (ConsumerApplication) getActivity().getApplication();

		// Get control ids
		mPrivacyErrorPage = (LinearLayout) mPrivacyRootView
				.findViewById(R.id.mErrorPage);
		mPrivacyButton1 = (Button) mPrivacyRootView.findViewById(R.id.button1);
		mPrivacyButton1.setOnClickListener(this);
		mPrivacyButton2 = (Button) mPrivacyRootView.findViewById(R.id.button2);
		mPrivacyButton2.setOnClickListener(this);
		mPrivacyErrTextView = (TextView) mPrivacyRootView
				.findViewById(R.id.errtextview2);
		mPrivacyPreviousImg = (ImageView) mPrivacyRootView
				.findViewById(R.id.mIvBmbPrevious);
		mPrivacyPreviousImg.setOnClickListener(this);

		// The privacy_1 resource holds HTML; its links are passed to the TextViewLinkHandler below
		// rather than opened by the default link handling.
		tvPrivacyText.setText(Html.fromHtml(getString(R.string.privacy_1)));
		tvPrivacyText.setMovementMethod(new TextViewLinkHandler() {
			@Override
			public void onLinkClick(final String url) {
				// The network check runs before any dialog, so an offline tap shows only the error
				// panel.
				if (mPrivacyApplication.isNetworkAvailable()) {

					// With setCancelable(false), back or an outside tap cannot close the dialog;
					// only its two buttons can.
					new AlertDialog.Builder(getActivity())
							.setCancelable(false)
							.setMessage(R.string.proceed_outside_app)
							.setNegativeButton(R.string.noThanks,
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog,
												int which) {
											dialog.dismiss();
										}
									})
							.setPositiveButton(R.string.proceed,
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog,
												int which) {

											// Any url containing the hard-coded mailbox string
											// becomes an email; every other url is parsed and
											// opened with ACTION_VIEW.
											if (url.contains("privacy_office@publisher.example")) {
												// EXTRA_EMAIL takes a String array, so the single
												// recipient is wrapped in one.
												final Intent emailIntent = new Intent(
														android.content.Intent.ACTION_SEND);
												emailIntent.setType("text/plain");
												emailIntent
														.putExtra(
																android.content.Intent.EXTRA_EMAIL,
																new String[] { "privacy_office@publisher.example" });
												emailIntent
														.putExtra(
																android.content.Intent.EXTRA_SUBJECT,
																"À partir de l'application du Manuel MSD");
												emailIntent
														.putExtra(
																android.content.Intent.EXTRA_TEXT,
																"");

												emailIntent.setType("text/plain");
												// Prefer Gmail when it is installed
												final PackageManager pm =getActivity().getPackageManager();
												// Lists every activity that can handle the send
												// intent. The loop keeps the last one whose package
												// name ends in ".gm" or whose class name contains
												// "gmail", so if two activities qualify, the later
												// one in the list wins.
												final List<ResolveInfo> matches = pm.queryIntentActivities(emailIntent, 0);
												ResolveInfo best = null;
												for(final ResolveInfo info : matches)
													if (info.activityInfo.packageName.endsWith(".gm") || info.activityInfo.name.toLowerCase().contains("gmail"))
														best = info;
												// With no qualifying match the intent stays implicit
												// and the platform picks the handler.
												if (best != null)
													emailIntent.setClassName(best.activityInfo.packageName, best.activityInfo.name);
												startActivity(emailIntent);

											} else {
												final Intent i = new Intent(
														Intent.ACTION_VIEW, Uri
														.parse(url));
												startActivity(i);
											}
											// Both branches reach this point, so the dialog closes
											// once the new activity has been started.
											dialog.dismiss();

										}
									}).show();

				} else {
					// bringToFront raises the panel above its sibling views so it covers the page
					// text.
					mPrivacyErrorPage.setVisibility(View.VISIBLE);
					mPrivacyErrorPage.bringToFront();
					mPrivacyErrTextView.setText(R.string.not_connected);
				}

			}

		});

		return mPrivacyRootView;
	}

	public void openWifiSettings() {
		// On API 29 and above a Wi-Fi settings panel is shown. Older releases launch the Wi-Fi
		// settings activity by explicit component name instead.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			// FLAG_ACTIVITY_NEW_TASK lets the start succeed even though the view's Context may not
			// be an Activity.
			mPrivacyRootView.getContext().startActivity(new Intent(Settings.Panel.ACTION_WIFI).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		} else {
			Intent intent = new Intent(Intent.ACTION_MAIN, null);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			ComponentName cn = new ComponentName("com.android.settings",
					"com.android.settings.wifi.WifiSettings");
			intent.setComponent(cn);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		// A missing toolbar view only logs a warning, leaving the title "" and the view field
		// null.
		try {
			// Storing the resource title before it changes with the actual title
			// of the current navigated page
			mPrivacyTextView = (TextView) getActivity().findViewById(
					R.id.toolbartext);
			mPrivacyParentTitle = mPrivacyTextView.getText().toString();
			// Disabling the breadcrumb movement for this fragment
			mPrivacyTextView.setClickable(false);
		} catch (Exception e) {
			Log.w("EXCEPTION", e);
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();

		// Each branch maps the stored "Home" value, case-insensitively, to a section title; for
		// example "favorites" yields R.string.favourites. The branches differ only in the
		// fallback: a saved title other than the about title is restored as it was, and otherwise
		// the about title is used.
		try {
			// Checking the parent title stored on attach
			if (!(mPrivacyParentTitle.equalsIgnoreCase(""))
					&& !(mPrivacyParentTitle.equalsIgnoreCase(getString(R.string.about_merck_manuals)))) {

				// The stored "Home" value is fetched again for every comparison in the chain.
				if (mStore.getString("Home").equalsIgnoreCase("Videos")) {
					mPrivacyTextView.setText(R.string.videos);
				} else if (mStore.getString("Home").equalsIgnoreCase(
						"Resources")) {
					mPrivacyTextView.setText(R.string.resources);
				} else if (mStore.getString("Home").equalsIgnoreCase("News")) {
					mPrivacyTextView.setText(R.string.news_commentary);
				} else if (mStore.getString("Home").equalsIgnoreCase("Favorites")) {
					mPrivacyTextView.setText(R.string.favourites);
				} else if (mStore.getString("Home").equalsIgnoreCase(
						"Calculator")) {
					mPrivacyTextView.setText(R.string.calculators);
				} else if (mStore.getString("Home").equalsIgnoreCase(
						"MedicalTopics")) {
					mPrivacyTextView.setText(R.string.medical_topics);
				} else if (mStore.getString("Home").equalsIgnoreCase("About")) {
					mPrivacyTextView.setText(R.string.about_the_merck_manuals);
				} else if (mStore.getString("Home").equalsIgnoreCase("FAQ")) {
					mPrivacyTextView.setText(R.string.faq);
				} else if (mStore.getString("Home").equalsIgnoreCase("SyncNow")) {
					mPrivacyTextView.setText(R.string.sync_now);
				} else if (mStore.getString("Home").equalsIgnoreCase("Symptoms")) {
					mPrivacyTextView.setText(R.string.symptoms);
				} else if (mStore.getString("Home").equalsIgnoreCase(
						"Emergency")) {
					mPrivacyTextView.setText(R.string.emergencies);
				} else {
					// Falls back to the title saved in onAttach when "Home" matches no known
					// section.
					mPrivacyTextView.setText(mPrivacyParentTitle);

				}

			} else {
				// Check for the type of menu item selected using the
				// sharedprefs Entry
				if (mStore.getString("Home").equalsIgnoreCase("Videos")) {
					mPrivacyTextView.setText(R.string.videos);
				} else if (mStore.getString("Home").equalsIgnoreCase(
						"Resources")) {
					mPrivacyTextView.setText(R.string.resources);
				} else if (mStore.getString("Home").equalsIgnoreCase("News")) {
					mPrivacyTextView.setText(R.string.news_commentary);
				} else if (mStore.getString("Home").equalsIgnoreCase(
						"Favorites")) {
					mPrivacyTextView.setText(R.string.favourites);
				} else if (mStore.getString("Home").equalsIgnoreCase(
						"Calculator")) {
					mPrivacyTextView.setText(R.string.calculators);
				} else if (mStore.getString("Home").equalsIgnoreCase(
						"MedicalTopics")) {
					mPrivacyTextView.setText(R.string.medical_topics);
				} else if (mStore.getString("Home").equalsIgnoreCase("About")) {
					mPrivacyTextView.setText(R.string.about_the_merck_manuals);
				} else if (mStore.getString("Home").equalsIgnoreCase("FAQ")) {

					mPrivacyTextView.setText(R.string.faq);
				} else if (mStore.getString("Home").equalsIgnoreCase("SyncNow")) {
					mPrivacyTextView.setText(R.string.sync_now);

				} else if (mStore.getString("Home").equalsIgnoreCase("Symptoms")) {
					mPrivacyTextView.setText(R.string.symptoms);
				} else if (mStore.getString("Home").equalsIgnoreCase(
						"Emergency")) {
					mPrivacyTextView.setText(R.string.emergencies);
				} else {
					// Falls back to the about title when no parent title was saved or the saved
					// one was already the about title.
					mPrivacyTextView
							.setText(getString(R.string.about_merck_manuals));
				}
			}
		} catch (Exception e) {
			// Any failure here, such as a null mStore or toolbar view, is printed and the detach
			// goes on.
			e.printStackTrace();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		try {
			// onAttach has already saved the parent title by the time this overwrite runs, so
			// detach can restore it.
			mPrivacyTextView.setText(R.string.privacy_policy);
		} catch (Exception e) {
			Log.w("EXCEPTION", e);
		}
	}

	@Override
	public void onClick(View v) {
		if (mPrivacyPreviousImg == v) {

			// A tap with an empty back stack does nothing, so the image never triggers the
			// activity's back handling from the first entry.
			if (getFragmentManager().getBackStackEntryCount() > 0) {
				try{
					getActivity().onBackPressed();
				}catch (Exception e){
					Log.w("EXCEPTION", e);
				}
			}
		}
		else if (mPrivacyButton1 == v) {
			// The error panel stays visible while the user is in Wi-Fi settings.
			openWifiSettings();
		}

		else if (mPrivacyButton2 == v) {
			// GONE also frees the panel's layout space, unlike INVISIBLE.
			mPrivacyErrorPage.setVisibility(View.GONE);
		}

	}
}
