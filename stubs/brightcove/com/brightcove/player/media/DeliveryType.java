/*
 * Stand-in for the video SDK (served by no registry), written from the app's calls: the kind of
 * a video's sources; the app asks only for progressive MP4.
 */
package com.brightcove.player.media;

public enum DeliveryType {
    MP4
}
