/*
 * Reads the symptom groups from the installed content, builds an expandable list with children
 * keyed by group position, and adds a SymtomsSubTopicFragment on top when a symptom is tapped. The
 * Previous, About and Next buttons share two fields. nextFragmentBundle holds the arguments of the
 * last symptom opened, and mSymptomsNextFragment records that About was opened. Next replays
 * whichever of the two applies. The toolbar title is captured in onAttach, set to the symptoms
 * string in onCreateView and onResume, and written back in onDetach.
 */
package com.mivonia.consumerFrench.ui.symptoms;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.mivonia.consumerFrench.ConsumerApplication;
import com.mivonia.consumerFrench.R;
import com.mivonia.consumerFrench.config.Configuration;
import com.mivonia.consumerFrench.model.Symptoms;
import com.mivonia.consumerFrench.model.SymptomsGroup;
import com.mivonia.consumerFrench.ui.about.AboutHomeFragment;
import com.mivonia.consumerFrench.ui.home.HomeActivity;
import com.mivonia.consumerFrench.ui.symptoms.adapter.ExpandableSymptomsListAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * The symptoms list: groups from <files dir>/<VERSION2>/Json/symptoms.json, each expanding to its
 * symptoms. A tapped symptom opens its page. An optional argument symptomsGroup_name opens the
 * list with that group expanded.
 */
public class SymptomsFragment extends Fragment implements View.OnClickListener {

    private TextView mSymptomsTextView;
    private ImageView mSymptomsNext, mSymptomsPrevious, mSymptomsAbout;
    /**
     * Toolbar text captured in onAttach, before this fragment changes it; onDetach writes it back.
     */
    private String parentTitle = "";
    /** Arguments of the last symptom opened, so Next can reopen it; cleared when About opens. */
    private Bundle nextFragmentBundle = null;
    /**
     * Set to "AboutHomeFragment" on the first About tap and never reset, so after that Next can
     * always fall back to About.
     */
    private String mSymptomsNextFragment = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.expandable_listview, container, false);
        // The title view is part of the activity's toolbar, not this fragment's layout, so it is
        // looked up on the activity.
        mSymptomsTextView = getActivity().findViewById(R.id.toolbartext);
        mSymptomsTextView.setText(R.string.symptoms);
        mSymptomsNext = view.findViewById(R.id.mIvBmbNext);
        mSymptomsNext.setOnClickListener(this);
        mSymptomsPrevious = view.findViewById(R.id.mIvBmbPrevious);
        mSymptomsPrevious.setOnClickListener(this);
        mSymptomsAbout = view.findViewById(R.id.mIvLcAbout);
        mSymptomsAbout.setOnClickListener(this);
        ExpandableListView listView = view.findViewById(R.id.expand_list);

        File folder = new File(ConsumerApplication.getFilesDirectory(), Configuration.VERSION2);
        if (!folder.exists()) {
            // The pop is only queued and the method goes on; with the folder absent, the read
            // below fails and ends in the catch with an empty list.
            getFragmentManager().popBackStack();
        }
        try {
            String json = HomeActivity.readFile(new File(new File(folder, "Json"), "symptoms.json").getAbsolutePath());
            // Gson yields an array; wrapping it in an ArrayList gives a list that can be changed.
            List<SymptomsGroup> groups = new ArrayList<>(Arrays.asList(new Gson().fromJson(json, SymptomsGroup[].class)));
            // Children are keyed by group position, as the adapter expects.
            HashMap<Integer, List<Symptoms>> symptoms = new HashMap<>();
            for (int i = 0; i < groups.size(); i++) {
                // A group without symptoms gets an empty list, so the adapter sees zero children
                // instead of null.
                symptoms.put(i, groups.get(i).getSymptoms() != null ? groups.get(i).getSymptoms() : new ArrayList<Symptoms>());
            }
            listView.setAdapter(new ExpandableSymptomsListAdapter(getActivity(), groups, symptoms));
            // Without arguments or without the key, group is null; equals(null) is false, so every
            // group stays collapsed.
            String group = getArguments() != null ? getArguments().getString("symptomsGroup_name") : null;
            for (int i = 0; i < groups.size(); i++) {
                // Each group whose title matches is expanded, so duplicate titles would all open.
                if (groups.get(i).getTitle().equals(group)) {
                    listView.expandGroup(i);
                }
            }
        } catch (Exception e) {
            // A missing or unreadable file leaves the list empty.
            Log.w("EXCEPTION", e);
        }

        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // The casts rely on the adapter returning Symptoms children and SymptomsGroup
                // groups.
                Symptoms symptom = (Symptoms) parent.getExpandableListAdapter().getChild(groupPosition, childPosition);
                SymptomsGroup group = (SymptomsGroup) parent.getExpandableListAdapter().getGroup(groupPosition);
                Bundle bundle = new Bundle();
                // The symptom text goes under both symptoms_name and topicName; the subtopic page
                // reads topicName only when symptoms_name is missing, and finds the topic by name
                // when symptoms_id is empty.
                bundle.putString("symptoms_name", symptom.getText());
                bundle.putString("symptomsGroup_name", group.getTitle());
                bundle.putString("symptoms_id", symptom.getTopicId());
                bundle.putString("topicName", symptom.getText());
                // Stored before opening, so after the user comes back Next reopens the same
                // symptom with the same arguments.
                nextFragmentBundle = bundle;
                openSymptom(bundle);
                mSymptomsNext.setVisibility(View.VISIBLE);
                return true;
            }
        });
        // The field outlives the view when the fragment instance is kept on the back stack, so a
        // recreated view still shows Next.
        if (nextFragmentBundle != null) {
            mSymptomsNext.setVisibility(View.VISIBLE);
        }
        return view;
    }

    private void openSymptom(Bundle bundle) {
        SymtomsSubTopicFragment fragment = new SymtomsSubTopicFragment();
        fragment.setArguments(bundle);
        // add keeps this list under the symptom page; popping the back stack entry removes only
        // the page.
        getFragmentManager().beginTransaction()
                .add(R.id.container_fragment, fragment, "SymptomsSubTopicFragment")
                .addToBackStack("symptomsFragment").commit();
    }

    @Override
    public void onClick(View v) {
        if (v == mSymptomsPrevious) {
            // Back is only sent when a transaction can be undone, so an empty stack is left to the
            // activity alone.
            if (getFragmentManager().getBackStackEntryCount() > 0) {
                getActivity().onBackPressed();
            }
        } else if (v == mSymptomsAbout) {
            // About gets the value from before this tap; Next then reopens About.
            Bundle bundle = new Bundle();
            bundle.putString("nextFragment", mSymptomsNextFragment);
            // Example: the first About tap passes "" and later taps pass "AboutHomeFragment".
            mSymptomsNextFragment = "AboutHomeFragment";
            // Clearing the symptom makes Next open About from now on, until another symptom is
            // tapped.
            nextFragmentBundle = null;
            AboutHomeFragment fragment = new AboutHomeFragment();
            fragment.setArguments(bundle);
            getFragmentManager().beginTransaction().add(R.id.container_fragment, fragment, "AboutHomeFragment")
                    .addToBackStack("homeFragment1").commit();
            mSymptomsNext.setVisibility(View.VISIBLE);
        } else if (v == mSymptomsNext) {
            // The last symptom opened comes before About.
            if (nextFragmentBundle != null) {
                openSymptom(nextFragmentBundle);
            } else if (mSymptomsNextFragment.equals("AboutHomeFragment")) {
                // Reached only after About was opened and no symptom has been tapped since.
                Bundle bundle = new Bundle();
                bundle.putString("nextFragment", mSymptomsNextFragment);
                AboutHomeFragment fragment = new AboutHomeFragment();
                fragment.setArguments(bundle);
                getFragmentManager().beginTransaction().add(R.id.container_fragment, fragment, "AboutHomeFragment")
                        .addToBackStack("symptomsFragment").commit();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Pages shown over this list change the toolbar text, so it is set again when the list
            // returns to the front.
            mSymptomsTextView.setText(R.string.symptoms);
        } catch (Exception e) {
            Log.w("EXCEPTION", e);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // onAttach runs before onCreateView, so the text read here is the title from before
            // this list.
            mSymptomsTextView = activity.findViewById(R.id.toolbartext);
            parentTitle = mSymptomsTextView.getText().toString();
        } catch (Exception e) {
            Log.w("EXCEPTION", e);
        }
    }

    /**
     * Gives the toolbar back the title shown before this list.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        try {
            mSymptomsTextView.setText(parentTitle);
        } catch (Exception e) {
            Log.w("EXCEPTION", e);
        }
    }
}
