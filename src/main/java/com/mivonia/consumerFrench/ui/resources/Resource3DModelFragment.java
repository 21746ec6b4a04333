/*
 * Lists resource items in collapsible sections read from a JSON file in the content folder's Json
 * directory. onCreateView reads the file, and getListAdapter parses it and builds the sections
 * with groupBySection. A row tap takes the row's tag as the item and passes it to getDetail, whose
 * fragment is added over this list. getTitleId, getJsonName, getListAdapter and getDetail are the
 * hooks a subclass overrides to show another list on the same screen. Next remembers either the
 * last item opened or About, and the toolbar title is swapped in onAttach, onResume and onDetach.
 */
package com.mivonia.consumerFrench.ui.resources;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.common.base.Splitter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mivonia.consumerFrench.ConsumerApplication;
import com.mivonia.consumerFrench.R;
import com.mivonia.consumerFrench.config.Configuration;
import com.mivonia.consumerFrench.model.ThreeDModel;
import com.mivonia.consumerFrench.ui.about.AboutHomeFragment;
import com.mivonia.consumerFrench.ui.home.HomeActivity;
import com.mivonia.consumerFrench.ui.resources.adapter.ThreeDModelAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * The 3D models, by section, from Json/threedmodels.json; a row opens Resource3DModelDetail. The
 * lab-test list (ResourceLabTestFragment) is the same screen over Json/labtest.json.
 */
public class Resource3DModelFragment extends Fragment implements View.OnClickListener {

    private TextView mListTitleView;
    private String mListParentTitle = "", mListNextFragment = "";
    private ImageView mListNext, mListPrevious, mListAbout;
    /**
     * The last item opened from a row, which Next reopens. It is set to null when About is opened,
     * so that Next goes to About instead.
     */
    private Object mListNextItem = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.resource_image_list, container, false);
        rootView.findViewById(R.id.tvTitle).setVisibility(View.GONE);
        mListNext = rootView.findViewById(R.id.mIvBmbNext);
        mListPrevious = rootView.findViewById(R.id.mIvBmbPrevious);
        mListAbout = rootView.findViewById(R.id.mIvLcAbout);
        mListNext.setOnClickListener(this);
        mListPrevious.setOnClickListener(this);
        mListAbout.setOnClickListener(this);
        ExpandableListView listView = rootView.findViewById(R.id.mIrlListView);
        try {
            // mListTitleView comes from onAttach, which runs before this.
            mListTitleView.setText(getTitleId());
            File jsonFolder = new File(new File(ConsumerApplication.getFilesDirectory(), Configuration.VERSION2), "Json");
            // Any failure in reading or parsing, such as a missing file or bad JSON, is logged and
            // the list is left without an adapter.
            listView.setAdapter(getListAdapter(HomeActivity.readFile(new File(jsonFolder, getJsonName()).getAbsolutePath())));
        } catch (Exception e) {
            Log.w("EXCEPTION", e);
        }
        // The adapter tags each row with the item it shows.
        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // The item is kept in the field as well as opened, so Next can reopen it after
                // Back.
                mListNextItem = v.getTag();
                openDetail(mListNextItem);
                return true;
            }
        });
        return rootView;
    }

    protected int getTitleId() {
        return R.string.resource_3d_models;
    }

    protected String getJsonName() {
        return "threedmodels.json";
    }

    /** The list's adapter for the JSON text ("" when the file is empty: no adapter). */
    protected BaseExpandableListAdapter getListAdapter(String json) {
        // Parsed as a JSON array of ThreeDModel. Gson yields null for empty input, hence the check
        // below.
        List<ThreeDModel> models = new Gson().fromJson(json, new TypeToken<List<ThreeDModel>>() {
        }.getType());
        if (models == null) {
            return null;
        }
        // tags is built in the same order as models, so index j of tags describes item j inside
        // groupBySection.
        List<String> tags = new ArrayList<>();
        for (ThreeDModel model : models) {
            tags.add(model.getTag());
        }
        HashMap<Integer, List<ThreeDModel>> children = new HashMap<>();
        // Java evaluates the arguments left to right, so groupBySection has filled the children
        // map before the adapter constructor receives it.
        return new ThreeDModelAdapter(getActivity(), groupBySection(models, tags, children), children, true);
    }

    /** The detail screen of a row's item, with its arguments. */
    protected Fragment getDetail(Object item) {
        ThreeDModel model = (ThreeDModel) item;
        Bundle bundle = new Bundle();
        // These keys are the ones Resource3DModelDetail.readArguments reads. The item must be a
        // ThreeDModel or the cast throws.
        bundle.putString("3DModelResponse", model.getUrl());
        bundle.putString("3DModel_name", model.getTitle());
        Resource3DModelDetail detail = new Resource3DModelDetail();
        detail.setArguments(bundle);
        return detail;
    }

    /**
     * Fills children (group position to items) and returns the sorted section headers. A tag may
     * name several sections separated by "|"; the item is then in each of them.
     */
    static <T> List<String> groupBySection(List<T> items, List<String> tags, HashMap<Integer, List<T>> children) {
        // Example: tags "B|a", "a" and null give the headers B and a, sorted to a and B. children
        // then becomes {0: [item0, item1], 1: [item0]}, and the item with the null tag is in no
        // group.
        List<String> headers = new ArrayList<>();
        for (String tag : tags) {
            // omitEmptyStrings drops the empty parts of "a||b" or a trailing "|", so "" never
            // becomes a header. A null tag counts as "".
            for (String section : Splitter.on("|").omitEmptyStrings().split(tag == null ? "" : tag)) {
                if (!headers.contains(section)) {
                    headers.add(section);
                }
            }
        }
        // Case-insensitive order, so "a" sorts before "B". Group positions in children follow this
        // sorted order.
        Collections.sort(headers, String.CASE_INSENSITIVE_ORDER);
        for (int i = 0; i < headers.size(); i++) {
            List<T> group = new ArrayList<>();
            for (int j = 0; j < items.size(); j++) {
                // Each header is checked against every item, so the work grows with headers times
                // items. An item whose tag names several sections lands in each group.
                if (tags.get(j) != null && Splitter.on("|").splitToList(tags.get(j)).contains(headers.get(i))) {
                    group.add(items.get(j));
                }
            }
            children.put(i, group);
        }
        return headers;
    }

    /**
     * The detail page is added over the list, not in place of it, under back-stack name
     * "3DModelResFragment". Next is shown so that it can reopen the same item after Back.
     */
    private void openDetail(Object item) {
        getActivity().getFragmentManager().beginTransaction()
                .add(R.id.container_fragment, getDetail(item)).addToBackStack("3DModelResFragment").commit();
        mListNext.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        if (v == mListNext) {
            // Next reopens the last detail; after About, About again.
            if (mListNextItem != null) {
                // The last item takes priority over About. mListNextItem is null only before any
                // row tap or after About.
                openDetail(mListNextItem);
            } else if (mListNextFragment.equals("AboutHomeFragment")) {
                openAbout("resourceImageDetail");
            }
        } else if (v == mListAbout) {
            mListNextItem = null;
            openAbout("homeFragment1");
            mListNextFragment = "AboutHomeFragment";
            mListNext.setVisibility(View.VISIBLE);
        } else if (v == mListPrevious) {
            getActivity().onBackPressed();
        }
    }

    private void openAbout(String backStackName) {
        Bundle bundle = new Bundle();
        // The bundle is filled before onClick sets mListNextFragment, so the first About opened
        // from here receives "".
        bundle.putString("nextFragment", mListNextFragment);
        AboutHomeFragment aboutHomeFragment = new AboutHomeFragment();
        aboutHomeFragment.setArguments(bundle);
        getFragmentManager().beginTransaction().add(R.id.container_fragment, aboutHomeFragment, "AboutHomeFragment")
                .addToBackStack(backStackName).commit();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // Runs before onCreateView. If no toolbar text is found, the exception is logged, and
            // the later title calls also just log.
            mListTitleView = activity.findViewById(R.id.toolbartext);
            mListParentTitle = mListTitleView.getText().toString();
        } catch (Exception e) {
            Log.w("EXCEPTION", e);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // On returning from a page stacked above, the toolbar shows this list's title again.
            mListTitleView.setText(getTitleId());
        } catch (Exception e) {
            Log.w("EXCEPTION", e);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        try {
            // Puts back the title captured in onAttach when the list is removed.
            mListTitleView.setText(mListParentTitle);
        } catch (Exception e) {
            Log.w("EXCEPTION", e);
        }
    }
}
