/*
 * Stand-in for GSYVideoPlayer's GSYVideoManager, which no registry here serves. The stand-in
 * player decodes and plays nothing, so there is no playback to release.
 */
package com.shuyu.gsyvideoplayer;

public class GSYVideoManager {

    public static void releaseAllVideos() {
    }
}
