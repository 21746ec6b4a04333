package com.mivonia.consumerFrench.ui.emergency.adapter;

import android.app.Activity;

import com.mivonia.consumerFrench.model.Injury;

import java.util.List;

/**
 * One row per injury, showing its text.
 */
public class InjuriesAdapter extends EmergenciesAdapter {

    public InjuriesAdapter(Activity context, List<Injury> list) {
        super(context, list);
    }
}
