/*
 * An image view that loads a URL with Glide and supports chained MediaTarget setup. Each setter
 * stores or applies one setting and returns this same view, and commit ends the chain. Before
 * layout, the square flag and the parent orientation decide in onMeasure whether the view is made
 * square along the parent's axis. SubItemMediaTargetFactory builds it for image and unknown
 * content types.
 */
package com.dalrerio.android.widget.mediaview.mediatarget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

public class AppCompatImageViewTarget extends AppCompatImageView implements MediaTarget {
    private final Context context;
    private final ViewGroup parent;
    /**
     * Holds a MediaTarget orientation constant, set through parentOrientation; onMeasure reads it
     * only while SQUARE is true.
     */
    private int ORIENTATION = VERTICAL;
    private boolean SQUARE = true;
    private String TAG = "";
    private int position;

    public AppCompatImageViewTarget(Context context, ViewGroup parent) {
        super(context);
        this.context = context;
        this.parent = parent;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec,int heightMeasureSpec){
        //父组件在上下布局上且SUBITEM宽度是MATCH_PARENT的情况下，需要调整
        if (SQUARE){
            // Passing one spec for both axes makes the view square: with a vertical parent and an
            // exact 300 px width spec, the view measures 300 by 300, and with a horizontal parent
            // the height spec sets both sides.
            if (ORIENTATION == VERTICAL){
                super.onMeasure(widthMeasureSpec,widthMeasureSpec);
            }else{
                super.onMeasure(heightMeasureSpec,heightMeasureSpec);
            }
        }else{
            super.onMeasure(widthMeasureSpec,heightMeasureSpec);
        }
    }

    @Override
    public void releaseMediaTarget() {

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
    public AppCompatImageViewTarget flag(String TAG,int position) {
        this.TAG = TAG;
        this.position = position;
        return this;
    }

    @Override
    public AppCompatImageViewTarget MediaTargetPointer(MediaTarget handlingMediaTarget) {
        handlingMediaTarget =  this;
        return this;
    }

    @Override
    public AppCompatImageViewTarget load(String url) {
        // Glide is bound to the constructor's context, and it sets the image on this view
        // asynchronously once the load completes.
        Glide.with(context)
                .load(url)
                .into(this);
        return this;
    }

    @Override
    public AppCompatImageViewTarget into(ViewGroup container) {
        // Android throws IllegalStateException if this view already has a parent, so call into
        // only once per instance.
        container.addView(this);
        return this;
    }

    @Override
    public AppCompatImageViewTarget onClick(View.OnClickListener onClickListener) {
        this.setOnClickListener(onClickListener);
        return this;
    }

    @Override
    public AppCompatImageViewTarget padding(int dp) {
        // The same value goes to all four sides, used as pixels.
        this.setPadding(dp,dp,dp,dp);
        return this;
    }

    @Override
    public AppCompatImageViewTarget setLayoutParams(int w, int h) {
        // The w and h values are wrapped in RecyclerView.LayoutParams, so they can be pixel sizes
        // or the MATCH_PARENT and WRAP_CONTENT constants.
        this.setLayoutParams(new RecyclerView.LayoutParams(w,h));
        return this;
    }

    @Override
    public AppCompatImageViewTarget scaleType(ImageView.ScaleType scaleType) {
        super.setScaleType(scaleType);
        return this;
    }

    @Override
    public MediaTarget commit() {
        return this;
    }
}
