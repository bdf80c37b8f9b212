/*
 * Defines a builder-style contract for views that show one media item. Setup methods return a
 * MediaTarget so calls can be chained, CheckResult flags any returned value that is dropped, and
 * commit ends the chain.
 */
package com.dalrerio.android.widget.mediaview.mediatarget;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.CheckResult;

public interface MediaTarget {
    /**
     * These equal LinearLayout's orientation values, so a parent's getOrientation result can be
     * passed straight to parentOrientation.
     */
    int HORIZONTAL = LinearLayout.HORIZONTAL;
    int VERTICAL = LinearLayout.VERTICAL;

    void releaseMediaTarget();
    @CheckResult MediaTarget square(boolean square);
    @CheckResult MediaTarget parentOrientation(int ORIENTATION);
    @CheckResult MediaTarget flag(String TAG,int position);
    @CheckResult MediaTarget MediaTargetPointer(MediaTarget handlingMediaTarget);
    @CheckResult MediaTarget load(String url);
    @CheckResult MediaTarget into(ViewGroup container);
    @CheckResult MediaTarget onClick(View.OnClickListener onClickListener);
    @CheckResult MediaTarget padding(int dp);
    @CheckResult MediaTarget setLayoutParams(int w, int h);
    @CheckResult MediaTarget scaleType(ImageView.ScaleType scaleType);
    MediaTarget commit();

    /**
     * The factories map IMAGE and UNKOWN to image views, VIDEO to a GSY player, and AUDIO to null.
     */
    enum MIMETYPE{
        IMAGE,VIDEO,AUDIO,UNKOWN;
    }
}
