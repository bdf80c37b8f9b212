/*
 * Pager adapter that builds one MediaTarget page per url on demand and releases it when the pager
 * drops it. instantiateItem asks the factory for a target matching the url, loads it into the
 * container and adds it to the list shared with MediaViewActivity. destroyItem releases that
 * target and removes it from both the list and the container. The page object is the target view
 * itself, which is why isViewFromObject compares by identity.
 */
package com.dalrerio.android.widget.mediaview.mediapageview;

import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;

import com.dalrerio.android.widget.mediaview.mediatarget.MediaTarget;
import com.dalrerio.android.widget.mediaview.mediatarget.MediaTargetFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * 对于viewpage 来说 {@link PagerAdapter} 的 instantiateItem 方法处理所有的视图
 */
public class MediaViewAdapter extends PagerAdapter {

    public static final String TAG = MediaViewAdapter.class.getSimpleName();
    private String[] MediaUrls;
    private AppCompatActivity activity;
    private final int screenWidth;
    private final int screenHeight;
    /**
     * Replaced in the constructor by the caller's list, so targets added here are visible to the
     * activity that releases them.
     */
    private List<MediaTarget> mMediaTargets = new ArrayList<>();

    public MediaViewAdapter(String[] Urls, AppCompatActivity activity, List<MediaTarget> mMediaTargets) {
        this.MediaUrls = Urls;
        this.activity = activity;
        this.mMediaTargets = mMediaTargets;
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        MediaTarget mediaTarget = MediaTargetFactory.with(activity)
                .getMediaTarget(MediaUrls[position]);
        // Audio has no target: its page stays empty, as in the older viewer.
        if (mediaTarget == null) {
            return null;
        }
        // The returned target is both the page key and its view, matching the identity check in
        // isViewFromObject and the View cast in destroyItem.
        mediaTarget = mediaTarget.flag(TAG, position)
                .load(MediaUrls[position])
                .into(container)
                .onClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Log.d(TAG, "onClick: ");
                    }
                });
        // Tracked until destroyItem or the activity's releaseMedia() drops it.
        mMediaTargets.add(mediaTarget);
        return mediaTarget;
    }

    @Override
    public int getCount() {
        // A null url array gives an empty pager instead of throwing.
        return MediaUrls != null ? MediaUrls.length : 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * 释放该页面的媒体资源并移除当前视图
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Releases only the destroyed page's target (an audio page has none) and stops tracking it.
        if (object != null) {
            ((MediaTarget) object).releaseMediaTarget();
        }
        mMediaTargets.remove(object);

        container.removeView((View) object);
        Log.d("MediaViewPageAdapter", "destroyItem: ");
    }

    /**
     * 始终返回 POSITION_NONE，刷新时重新创建页面
     */
    @Override
    public int getItemPosition(Object object) {
        // With POSITION_NONE, notifyDataSetChanged makes the pager destroy and recreate every page
        // through destroyItem and instantiateItem, so each target is released and loaded again.
        return POSITION_NONE;
    }
}
