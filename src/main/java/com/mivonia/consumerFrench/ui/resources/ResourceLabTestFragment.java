/*
 * Shows lab tests on the 3D model list screen by overriding its four hooks: the title, the JSON
 * file name, an adapter built from LabtestModel entries, and the detail fragment opened for a row.
 */
package com.mivonia.consumerFrench.ui.resources;

import android.app.Fragment;
import android.os.Bundle;
import android.widget.BaseExpandableListAdapter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mivonia.consumerFrench.R;
import com.mivonia.consumerFrench.model.LabtestModel;
import com.mivonia.consumerFrench.ui.resources.adapter.LabTestAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The lab tests, by section, from Json/labtest.json; a row opens ResourceLabTestDetailFragment on
 * the test's page in the content's labtests folder. The rest is the 3D model list's.
 */
public class ResourceLabTestFragment extends Resource3DModelFragment {

    @Override
    protected int getTitleId() {
        return R.string.resource_lab_tests;
    }

    @Override
    protected String getJsonName() {
        return "labtest.json";
    }

    @Override
    protected BaseExpandableListAdapter getListAdapter(String json) {
        // Follows the parent's parse-and-group path with LabtestModel and LabTestAdapter. Empty
        // JSON makes Gson return null, and then no adapter is set.
        List<LabtestModel> labTests = new Gson().fromJson(json, new TypeToken<List<LabtestModel>>() {
        }.getType());
        if (labTests == null) {
            return null;
        }
        List<String> tags = new ArrayList<>();
        for (LabtestModel labTest : labTests) {
            tags.add(labTest.getTag());
        }
        HashMap<Integer, List<LabtestModel>> children = new HashMap<>();
        return new LabTestAdapter(getActivity(), groupBySection(labTests, tags, children), children, true);
    }

    @Override
    protected Fragment getDetail(Object item) {
        String fileName = ((LabtestModel) item).getFileName();
        Bundle bundle = new Bundle();
        // A relative path, which the detail page resolves under the content folder into a file
        // url.
        bundle.putString("calculatorUrl", "labtests/" + fileName);
        // Example: "glucose.html" gives "glucose". replace removes every ".html" in the name, and
        // this name is also the favourite's key.
        bundle.putString("TopicName", fileName.replace(".html", ""));
        ResourceLabTestDetailFragment detail = new ResourceLabTestDetailFragment();
        detail.setArguments(bundle);
        return detail;
    }
}
