package com.mivonia.consumerFrench.model;

/**
 * A 3D model entry of Json/threedmodels.json.
 */
public class ThreeDModel {

    private String title;

    public String getTitle() {
        return title;
    }
}
