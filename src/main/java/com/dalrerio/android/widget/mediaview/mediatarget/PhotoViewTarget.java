/*
 * A zoomable PhotoView that loads an image URL through Glide and supports the same chained
 * MediaTarget setup as the other targets. MediaTargetFactory builds it, using its context-only
 * constructor, for image or unknown content. Measuring is inherited from PhotoView, so the view is
 * sized only by its layout params.
 */
package com.dalrerio.android.widget.mediaview.mediatarget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.github.chrisbanes.photoview.PhotoView;

public class PhotoViewTarget extends PhotoView implements MediaTarget {
    private final Context context;
    private int position;
    private String TAG = "";
    private int ORIENTATION = VERTICAL;
    private boolean SQUARE = true;
    public PhotoViewTarget(Context context) {
        super(context);
        this.context = context;
    }
    /**
     * The view is built with the first context, but Glide loads through glideContext, so image
     * requests follow the lifecycle of glideContext.
     */
    public PhotoViewTarget(Context context, AttributeSet attr,Context glideContext) {
        super(context, attr);
        this.context = glideContext;
    }

    /**
     * Same split as the two-context constructor, with defStyle also passed to the PhotoView
     * superclass.
     */
    public PhotoViewTarget(Context context, AttributeSet attr, int defStyle,Context glideContext) {
        super(context, attr, defStyle);
        this.context = glideContext;
    }
    @Override
    public void releaseMediaTarget() {}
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
    public MediaTarget flag(String flag,int position) {
        this.TAG = flag;
        this.position = position;
        return this;
    }
    @Override
    public PhotoViewTarget MediaTargetPointer(MediaTarget handlingMediaTarget) {
        handlingMediaTarget = this;
        return this;
    }

    @Override
    public PhotoViewTarget load(String url) {
        // The load is asynchronous: the image shows on this view only after Glide finishes, and it
        // goes through the context stored at construction.
        Glide.with(context)
                .load(url)
                .into(this);
        return this;
    }

    @Override
    public PhotoViewTarget into(ViewGroup container) {
        // Android throws IllegalStateException if this view already has a parent, so attach each
        // instance once.
        container.addView(this);
        return this;
    }

    @Override
    public PhotoViewTarget onClick(View.OnClickListener onClickListener) {
        this.setOnClickListener(onClickListener);
        return this;
    }

    /**
     * The same value goes to all four sides, used as pixels.
     */
    @Override
    public PhotoViewTarget padding(int dp) {
        this.setPadding(dp,dp,dp,dp);
        return this;
    }

    @Override
    public PhotoViewTarget setLayoutParams(int w, int h) {
        // Plain ViewGroup.LayoutParams; w and h take pixel sizes or the MATCH_PARENT and
        // WRAP_CONTENT constants.
        this.setLayoutParams(new ViewGroup.LayoutParams(w,h));
        return this;
    }

    @Override
    public PhotoViewTarget scaleType(ImageView.ScaleType scaleType) {
        super.setScaleType(scaleType);
        return this;
    }

    @Override
    public MediaTarget commit() {
        return this;
    }
}
