/*
 * Builds the report-a-problem page. One HTML link composes an email to a fixed mailbox, and links
 * in a second text view open a fixed web page; each goes through a confirmation dialog and only
 * while the application reports a network connection. Offline taps reveal an error panel whose
 * buttons open Wi-Fi settings through ConsumerApplication or hide the panel, and the back image
 * pops the back stack. The toolbar title is saved in onAttach, replaced with the report title in
 * onResume, and restored in onDetach from the stored "Home" entry.
 */
package com.mivonia.consumerFrench.ui.about;

import android.app.Activity;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.mivonia.consumerFrench.ConsumerApplication;
import com.mivonia.consumerFrench.R;
import com.mivonia.consumerFrench.utils.StorageUtil;
import com.mivonia.consumerFrench.utils.TextViewLinkHandler;

import java.util.List;

/**
 * Implements the report problem Page
 * 
 */
public class ReportProblemFragment extends Fragment implements View.OnClickListener {

	/**
	 * mReportProbTextView is the activity's toolbar title, found in onAttach, not a view of this
	 * layout; mReportProbErrTextView is the error panel's message.
	 */
	private TextView mReportProbTextView, mReportProbErrTextView;
	/**
	 * Stays "" when onAttach cannot read the toolbar, which selects the second branch in onDetach.
	 */
	private String mReportProbParentTitle = "";
	private LinearLayout mReportProbErrorPage;
	private ConsumerApplication mReportProbApplication;
	private Button mReportProbButton1, mReportProbButton2;

	private ImageView mReportProbPreviousImg;
	private StorageUtil mStore;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The root view stays local because no later method needs it.
		final View rootView = inflater.inflate(
				R.layout.fragment_abt_report, container, false);
		final TextView tvReportLink = (TextView) rootView
				.findViewById(R.id.tvFaReportLink);
		mReportProbApplication = (ConsumerApplication) getActivity().getApplication();

		// Get control ids
		mReportProbErrorPage = (LinearLayout) rootView
				.findViewById(R.id.mErrorPage);
		mReportProbButton1 = (Button) rootView.findViewById(R.id.button1);
		mReportProbButton1.setOnClickListener(this);
		mReportProbButton2 = (Button) rootView.findViewById(R.id.button2);
		mReportProbButton2.setOnClickListener(this);
		mReportProbErrTextView = (TextView) rootView
				.findViewById(R.id.errtextview2);
		// This view keeps the text the layout gives it; only its link handling is set here.
		final TextView tvFAAdverse = (TextView) rootView
				.findViewById(R.id.tvFaAdverse);
		// Read only in onDetach; if the view was never created it is null there and the exception
		// is caught.
		mStore = StorageUtil.getInstance(getActivity().getApplicationContext());
		mReportProbPreviousImg = (ImageView) rootView
				.findViewById(R.id.mIvBmbPrevious);
		mReportProbPreviousImg.setOnClickListener(this);

		initListeners();
		// The href is a bare mailbox string rather than a URL. The handler below ignores the url
		// argument and always composes the same email, so any link in this text leads there.
		tvReportLink.setText(Html
				.fromHtml("<a href=\"appinfo@publisher.example\"><b>Contacter le Manuel</b> </a> \t concernant des problèmes avec l’application"));
		tvReportLink.setMovementMethod(new TextViewLinkHandler() {

			@Override
			public void onLinkClick(String url) {
				// Checked before any dialog, so an offline tap shows only the error panel.
				if (mReportProbApplication.isNetworkAvailable()) {

					// Uses the AndroidX AlertDialog builder; with setCancelable(false), only the
					// two buttons can close it.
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
											// The body asks the user to enter an email address and
											// points adverse-event reports to the instructions on
											// the previous page instead of this mailbox.
											final Intent emailIntent = new Intent(
													android.content.Intent.ACTION_SEND);
											emailIntent.setType("text/plain");
											emailIntent
													.putExtra(
															android.content.Intent.EXTRA_EMAIL,
															new String[] { "appinfo@publisher.example" });
											emailIntent
													.putExtra(
															android.content.Intent.EXTRA_SUBJECT,
															"À partir de l'application du Manuel MSD");
											emailIntent
													.putExtra(
															android.content.Intent.EXTRA_TEXT,
															"Veuillez saisir votre adresse e-mail ici.\n\n"
																	+ "Remarque : Pour signaler un événement indésirable relatif à la prise d'un médicament pharmaceutique, n'envoyez " 
																	+ "pas de courrier électronique ici, mais suivez les instructions données à la page précédente.");

											emailIntent.setType("text/plain");
											// Prefer Gmail when it is installed
											ResolveInfo best = null;
											// Keeps the last matching activity whose package name
											// ends in ".gm" or whose class name contains "gmail";
											// with none, the intent stays implicit and the
											// platform chooses.
											final PackageManager pm = getActivity().getPackageManager();
											final List<ResolveInfo> matches = pm.queryIntentActivities(emailIntent, 0);
											for(final ResolveInfo info : matches)
												if (info.activityInfo.packageName.endsWith(".gm") || info.activityInfo.name.toLowerCase().contains("gmail"))
													best = info;
											if (best != null)
												emailIntent.setClassName(best.activityInfo.packageName, best.activityInfo.name);
											startActivity(emailIntent);
											// The dialog is dismissed only after the email
											// activity has been started.
											dialog.dismiss();

										}
									}).show();
				} else {
					mReportProbErrorPage.bringToFront();
					mReportProbErrorPage.setVisibility(View.VISIBLE);
					mReportProbErrTextView.setText(R.string.not_connected);
				}
			}
		});
		tvFAAdverse.setMovementMethod(new TextViewLinkHandler() {

			@Override
			public void onLinkClick(String url) {
				if (url.contains("http")) {
					if (mReportProbApplication
							.isNetworkAvailable()) {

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
												// The tapped url is not used; the positive button
												// always opens the hard-coded page.
												final Intent i = new Intent(
														Intent.ACTION_VIEW,
														Uri.parse("http://www.fda.gov/Safety/MedWatch/default.htm"));
												startActivity(i);
												dialog.dismiss();

											}
										}).show();
					} else {
						mReportProbErrorPage.bringToFront();
						mReportProbErrorPage.setVisibility(View.VISIBLE);
						mReportProbErrTextView
								.setText(R.string.not_connected);
					}
				}

			}
		});

		return rootView;
	}

	private void initListeners() {

	}


	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		// A missing toolbar view only logs a warning, leaving the saved title "" and the view
		// field null.
		try {
			// Storing the resource title before it changes with the actual title
			// of the current navigated page
			mReportProbTextView = (TextView) getActivity().findViewById(
					R.id.toolbartext);
			mReportProbParentTitle = mReportProbTextView.getText().toString();
			// Disabling the breadcrumb movement for this fragment
			mReportProbTextView.setClickable(false);
		} catch (Exception e) {
			Log.w("EXCEPTION", e);
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();

		// Maps the stored "Home" value, case-insensitively, to a section title, e.g. "news" gives
		// R.string.news_commentary. Only the fallback differs: the saved parent title in the first
		// branch, the about title in the second.
		try {
			// Checking the parent title stored on attach
			if (!(mReportProbParentTitle.equalsIgnoreCase(""))
					&& !(mReportProbParentTitle.equalsIgnoreCase(getString(R.string.about_merck_manuals)))) {

				if (mStore.getString("Home").equalsIgnoreCase("Videos")) {
					mReportProbTextView.setText(R.string.videos);
				} else if (mStore.getString("Home").equalsIgnoreCase(
						"Resources")) {
					mReportProbTextView.setText(R.string.resources);
				} else if (mStore.getString("Home").equalsIgnoreCase("News")) {
					mReportProbTextView.setText(R.string.news_commentary);
				} else if (mStore.getString("Home").equalsIgnoreCase("Favorites")) {
					mReportProbTextView.setText(R.string.favourites);
				} else if (mStore.getString("Home").equalsIgnoreCase(
						"Calculator")) {
					mReportProbTextView.setText(R.string.calculators);
				} else if (mStore.getString("Home").equalsIgnoreCase(
						"MedicalTopics")) {
					mReportProbTextView.setText(R.string.medical_topics);
				} else if (mStore.getString("Home").equalsIgnoreCase("About")) {
					mReportProbTextView.setText(R.string.about_the_merck_manuals);
				} else if (mStore.getString("Home").equalsIgnoreCase("FAQ")) {
					mReportProbTextView.setText(R.string.faq);
				} else if (mStore.getString("Home").equalsIgnoreCase("SyncNow")) {
					mReportProbTextView.setText(R.string.sync_now);
				} else if (mStore.getString("Home").equalsIgnoreCase("Symptoms")) {
					mReportProbTextView.setText(R.string.symptoms);
				} else if (mStore.getString("Home").equalsIgnoreCase(
						"Emergency")) {
					mReportProbTextView.setText(R.string.emergencies);
				} else {
					// Restores the title saved in onAttach when "Home" matches no known section.
					mReportProbTextView.setText(mReportProbParentTitle);

				}

			} else {
				// Check for the type of menu item selected using the
				// sharedprefs Entry
				if (mStore.getString("Home").equalsIgnoreCase("Videos")) {
					mReportProbTextView.setText(R.string.videos);
				} else if (mStore.getString("Home").equalsIgnoreCase(
						"Resources")) {
					mReportProbTextView.setText(R.string.resources);
				} else if (mStore.getString("Home").equalsIgnoreCase("News")) {
					mReportProbTextView.setText(R.string.news_commentary);
				} else if (mStore.getString("Home").equalsIgnoreCase(
						"Favorites")) {
					mReportProbTextView.setText(R.string.favourites);
				} else if (mStore.getString("Home").equalsIgnoreCase(
						"Calculator")) {
					mReportProbTextView.setText(R.string.calculators);
				} else if (mStore.getString("Home").equalsIgnoreCase(
						"MedicalTopics")) {
					mReportProbTextView.setText(R.string.medical_topics);
				} else if (mStore.getString("Home").equalsIgnoreCase("About")) {
					mReportProbTextView.setText(R.string.about_the_merck_manuals);
				} else if (mStore.getString("Home").equalsIgnoreCase("FAQ")) {

					mReportProbTextView.setText(R.string.faq);
				} else if (mStore.getString("Home").equalsIgnoreCase("SyncNow")) {
					mReportProbTextView.setText(R.string.sync_now);

				} else if (mStore.getString("Home").equalsIgnoreCase("Symptoms")) {
					mReportProbTextView.setText(R.string.symptoms);
				} else if (mStore.getString("Home").equalsIgnoreCase(
						"Emergency")) {
					mReportProbTextView.setText(R.string.emergencies);
				} else {
					// Used when no parent title was saved or the saved one was already the about
					// title.
					mReportProbTextView
							.setText(getString(R.string.about_merck_manuals));
				}
			}
		} catch (Exception e) {
			// Failures such as a null mStore or toolbar view are printed and otherwise ignored.
			e.printStackTrace();
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		try {
			// Overwrites the title saved in onAttach. The soft keyboard is kept hidden each time
			// the page resumes.
			mReportProbTextView.setText(R.string.report);
			getActivity().getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		} catch (Exception e) {
			Log.w("EXCEPTION", e);
		}
	}

	@Override
	public void onClick(View v) {
		if (mReportProbPreviousImg == v) {

			// With an empty back stack the tap is ignored.
			if (getFragmentManager().getBackStackEntryCount() > 0) {
				try{
					getActivity().onBackPressed();
				}catch (Exception e){
					Log.w("EXCEPTION", e);
				}

			}
		} else if (mReportProbButton1 == v) {
			// Passes the host activity to the static ConsumerApplication.openWifiSettings; this
			// class has no Wi-Fi method of its own.
			ConsumerApplication.openWifiSettings(getActivity());
		}

		else if (mReportProbButton2 == v) {
			// Hides the panel and frees its layout space; it reappears on the next offline link
			// tap.
			mReportProbErrorPage.setVisibility(View.GONE);
		}

	}
}
