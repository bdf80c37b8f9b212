/*
 * A ViewPager that adds no behaviour of its own: both constructors only pass their arguments to
 * ViewPager.
 */
package com.dalrerio.android.widget.mediaview.mediapageview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

/**
 * The pager of both viewers' layout (activity_media_view).
 */
public class MediaViewPager extends ViewPager {

    public MediaViewPager(@NonNull Context context) {
        super(context);
    }

    /**
     * Layout inflation calls this context-and-attributes constructor.
     */
    public MediaViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
}
