/*
 * Stand-in for the video SDK (served by no registry), written from the app's calls: a catalogue
 * video, with its properties (e.g. "stillImageUri") and its sources by delivery type.
 */
package com.brightcove.player.model;

import com.brightcove.player.media.DeliveryType;

import java.net.URI;
import java.util.Map;

public class Video {

    private final Map<String, Object> properties;
    private final Map<DeliveryType, SourceCollection> sourceCollections;

    public Video(Map<String, Object> properties, Map<DeliveryType, SourceCollection> sourceCollections) {
        this.properties = properties;
        this.sourceCollections = sourceCollections;
    }

    public Map<String, Object> getProperties() {
        return properties;
    }

    public Map<DeliveryType, SourceCollection> getSourceCollections() {
        return sourceCollections;
    }

    public URI getStillImageUri() {
        Object uri = properties.get("stillImageUri");
        return uri == null ? null : URI.create(uri.toString());
    }
}
