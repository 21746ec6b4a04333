package com.mivonia.consumerFrench.ui.resources;

import android.os.Bundle;

/**
 * One lab test's page (arguments "calculatorUrl": its page, a path under the content folder;
 * "TopicName"), on the device, with its favourite (category "LabTests"). The rest is the 3D model
 * page's.
 */
public class ResourceLabTestDetailFragment extends Resource3DModelDetail {

    @Override
    protected void readArguments(Bundle bundle) {
        mDetailUrl = bundle.getString("calculatorUrl");
        mDetailName = bundle.getString("TopicName");
        mDetailCategory = "LabTests";
        mDetailOnline = false;
    }
}
