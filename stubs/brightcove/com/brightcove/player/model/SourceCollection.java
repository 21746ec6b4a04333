/*
 * Stand-in for the video SDK (served by no registry), written from the app's calls: the sources
 * of one delivery type, in a stable order.
 */
package com.brightcove.player.model;

import java.util.LinkedHashSet;
import java.util.Set;

public class SourceCollection {

    private final Set<Source> sources;

    public SourceCollection(Set<Source> sources) {
        this.sources = new LinkedHashSet<>(sources);
    }

    public Set<Source> getSources() {
        return sources;
    }
}
