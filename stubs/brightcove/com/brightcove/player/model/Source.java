/*
 * Stand-in for the video SDK (served by no registry), written from the app's calls: one playable
 * rendition of a video, described by its properties ("url", and "size" as an Integer).
 */
package com.brightcove.player.model;

import java.util.Map;

public class Source {

    private final Map<String, Object> properties;

    public Source(Map<String, Object> properties) {
        this.properties = properties;
    }

    public String getUrl() {
        Object url = properties.get("url");
        return url == null ? null : url.toString();
    }

    /** The same map on every call, so its values keep their identity. */
    public Map<String, Object> getProperties() {
        return properties;
    }
}
