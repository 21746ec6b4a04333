/*
 * Stand-in for the video SDK (served by no registry), written from the app's calls: the app only
 * creates one to hand to a Catalog.
 */
package com.brightcove.player.event;

public class EventEmitterImpl {

    public EventEmitterImpl() {
    }
}
