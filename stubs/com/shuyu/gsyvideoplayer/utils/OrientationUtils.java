/*
 * Stand-in for GSYVideoPlayer's OrientationUtils, which no registry here serves. It follows no
 * sensor: the screen type is landscape while its player is in window fullscreen, else portrait.
 */
package com.shuyu.gsyvideoplayer.utils;

import android.app.Activity;
import android.content.pm.ActivityInfo;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

public class OrientationUtils {
    private final StandardGSYVideoPlayer videoPlayer;
    private boolean listening = true;

    /**
     * Ignores the activity, which the library turns by sensor.
     */
    public OrientationUtils(Activity activity, StandardGSYVideoPlayer videoPlayer) {
        this.videoPlayer = videoPlayer;
    }

    public int getScreenType() {
        return videoPlayer.isIfCurrentIsFullscreen()
                ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    }

    public void releaseListener() {
        listening = false;
    }
}
