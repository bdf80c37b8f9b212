/*
 * A GSY video player view that supports chained MediaTarget setup. Load registers the URL for lazy
 * playback, uses Glide to draw a cover from the same URL, hides the title and back button, and
 * wires the fullscreen button. Load passes the play tag and position to the player, so flag must
 * run before load to change them. Building the target and calling releaseMediaTarget both run
 * resetVideoPlayer, which releases every video GSYVideoManager holds. Load casts the context to
 * Activity, so an Activity context is required.
 */
package com.dalrerio.android.widget.mediaview.mediatarget;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;

import androidx.annotation.CheckResult;
import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.Glide;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

public class StandardGSYVideoPlayerTarget extends StandardGSYVideoPlayer implements MediaTarget {
    private final Context context;
    private String stackTAG;
    /**
     * Set only by the private fullFlag constructor.
     */
    private Boolean fullFlag;
    private int position;
    private int ORIENTATION = VERTICAL;
    private boolean SQUARE = true;
    private AttributeSet attrs;
    private OrientationUtils orientationUtils;

    private StandardGSYVideoPlayerTarget(Context context, Boolean fullFlag) {
        super(context, fullFlag);
        this.context = context;
        this.fullFlag = fullFlag;
    }

    private StandardGSYVideoPlayerTarget(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.attrs = attrs;
    }

    /**
     * The factories use this constructor with their stack tag and position. resetVideoPlayer runs
     * here while orientationUtils is still null, so only the global release of all videos happens.
     */
    public StandardGSYVideoPlayerTarget(Context context, String stackTAG, int position) {
        super(context);
        this.context = context;
        this.stackTAG =stackTAG;
        this.position = position;
        resetVideoPlayer();
    }

    @Override
    public void releaseMediaTarget(){
        resetVideoPlayer();
    }

    @Override
    public MediaTarget square(boolean square) {
        SQUARE = square;
        return this;
    }

    @Override
    public MediaTarget parentOrientation(int orientation) {
        ORIENTATION = orientation;
        return this;
    }

    @Override
    public MediaTarget flag(String simpleName, int position) {
        this.stackTAG = simpleName;
        this.position = position;
        return this;
    }

    @Override
    public StandardGSYVideoPlayerTarget MediaTargetPointer(MediaTarget handlingMediaTarget) {
        handlingMediaTarget = this;
        return this;
    }

    @CheckResult
    @Override
    public StandardGSYVideoPlayerTarget load(String url) {
        // setUpLazy stores the URL now and defers the player's real setup until playback starts.
        setUpLazy(url, true, null, null, "这是title");
        //增加封面
        AppCompatImageView imageView = new AppCompatImageView(context);
        imageView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Glide gets the video URL itself and decodes a frame from it for the cover image.
        Glide.with(context).load(url).into(imageView);
        this.setThumbImageView(imageView);
        this.getThumbImageViewLayout().setVisibility(View.VISIBLE);

        this.getTitleTextView().setVisibility(View.GONE);
        this.getBackButton().setVisibility(View.GONE);

        //设置返回按键功能
        this.getBackButton().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity) context).onBackPressed();
            }
        });

        // The tag and position come from the constructor or from flag, whichever ran last before
        // load.
        this.setPlayTag(stackTAG);
        this.setPlayPosition(position);

        // In fullscreen, the player picks landscape or portrait from the video's size.
        this.setAutoFullWithSize(true);
        //音频焦点冲突时是否释放
        this.setReleaseWhenLossAudio(false);
        this.setShowFullAnimation(true);
        // Turns off the touch gestures the player offers outside fullscreen.
        this.setIsTouchWiget(false);


        // OrientationUtils exists only after load, so resetVideoPlayer releases its listener only
        // on a loaded player.
        this.orientationUtils = new OrientationUtils((Activity) context, StandardGSYVideoPlayerTarget.this);

        this.getFullscreenButton().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fullscreen opens in a new window built from the Activity context.
                StandardGSYVideoPlayerTarget.this.startWindowFullscreen(context, false, true);
            }
        });
        return this;
    }

    @CheckResult
    @Override
    public StandardGSYVideoPlayerTarget into(ViewGroup container) {
        container.addView(this);
        return this;
    }

    @CheckResult
    @Override
    public StandardGSYVideoPlayerTarget onClick(View.OnClickListener onClickListener) {
        this.setOnClickListener(onClickListener);
        return this;
    }

    /**
     * The same value goes to all four sides, used as pixels.
     */
    @Override
    public StandardGSYVideoPlayerTarget padding(int dp) {
        this.setPadding(dp,dp,dp,dp);
        return this;
    }

    /**
     * Releases all videos globally, not only this one, then detaches the orientation listener;
     * in landscape it clicks the fullscreen button.
     */
    public void resetVideoPlayer(){
        GSYVideoManager.releaseAllVideos();
        if (orientationUtils != null) {
            orientationUtils.releaseListener();
            // The landscape check tells resetVideoPlayer whether to click the fullscreen button
            // while releasing.
            if (orientationUtils.getScreenType() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                getFullscreenButton().performClick();
            }
        }
    }

    @Override
    public StandardGSYVideoPlayerTarget setLayoutParams(int w, int h) {
        // Plain ViewGroup.LayoutParams; w and h take pixel sizes or the MATCH_PARENT and
        // WRAP_CONTENT constants.
        this.setLayoutParams(new ViewGroup.LayoutParams(w,h));
        return this;
    }

    @Override
    public StandardGSYVideoPlayerTarget scaleType(ScaleType scaleType) {
        return this;
    }

    @Override
    public MediaTarget commit() {
        return this;
    }
}
