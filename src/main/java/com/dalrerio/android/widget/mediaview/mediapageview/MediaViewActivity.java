/*
 * Full-screen pager that shows the url array handed over in the launching Intent, opening at the
 * tapped index with an "n/total" counter. initView must run before initData, since initData uses
 * the pager and counter views it finds. The activity owns handlingMediaTargets and shares it with
 * MediaViewAdapter, which adds each page target it creates; releaseMedia releases and empties that
 * list on pause, resume, back and destroy.
 */
package com.dalrerio.android.widget.mediaview.mediapageview;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewpager.widget.ViewPager;

import com.dalrerio.android.widget.mediaview.R;
import com.dalrerio.android.widget.mediaview.mediatarget.MediaTarget;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * load均在mediaTarget中处理，此处只需要传data构造mediaTatget 不需要贴图
 * viewpageAdapter无法使用viewholder了，viewpage的特性是一个页面初始化完成后就不再初始化，
 * 如果遇到一个页面占用资源多的情况，可以根据实际查看的情况在onPause或者其他地方调用releaseMedia 释放资源
 */
public class MediaViewActivity extends AppCompatActivity implements View.OnClickListener {

    public static final String TAG = MediaViewActivity.class.getSimpleName();
    private int currentPosition;
    private String[] Urls;
    private TextView mTvMediaCount;
    private TextView mTvSaveMedia;
    private MediaViewAdapter adapter;
    private MediaViewPager mViewPager;
    /**
     * Shared by reference with the adapter: filled in instantiateItem, trimmed in destroyItem and
     * drained by releaseMedia.
     */
    List<MediaTarget> handlingMediaTargets;
    private AppCompatImageView exitBtn;

    public MediaViewActivity() {
        handlingMediaTargets = new ArrayList<>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_media_view);
        initView();
        initData();
    }

    private void initView() {
        mViewPager = findViewById(R.id.view_pager_media);
        mTvMediaCount = findViewById(R.id.tv_media_count);
        mTvSaveMedia = findViewById(R.id.tv_save_media_media);
        mTvSaveMedia.setOnClickListener(this);

        exitBtn = findViewById(R.id.com_dalrerio_android_widget_mediaview_extbtn);
        exitBtn.setOnClickListener(this);
    }

    /**
     * Expects the extras written by MediaRecyclerView's default click listener, a HashMap under
     * "data" holding a String[] under "urls" plus "currentPosition"; for example position 2 of 5
     * urls opens page 2 and shows "3/5".
     */
    private void initData() {
        Intent intent = getIntent();
        currentPosition = intent.getIntExtra("currentPosition", 0);
        HashMap data = (HashMap) intent.getSerializableExtra("data");
        Urls = (String[]) data.get("urls");

        adapter = new MediaViewAdapter(Urls, this, handlingMediaTargets);
        mViewPager.setAdapter(adapter);
        // Passing false skips the scroll animation, so the pager opens directly on the tapped
        // page.
        mViewPager.setCurrentItem(currentPosition, false);
        mTvMediaCount.setText((currentPosition + 1) + "/" + Urls.length);

        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                MediaViewActivity.this.currentPosition = position;
                // The counter is one-based while pager positions are zero-based.
                mTvMediaCount.setText((MediaViewActivity.this.currentPosition + 1) + "/" + MediaViewActivity.this.Urls.length);

            }
        });

    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_save_media_media) {

        } else if (view.getId() == R.id.com_dalrerio_android_widget_mediaview_extbtn) {
            onBackPressed();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releases every tracked target when the screen is paused and empties the list.
        releaseMedia();
    }

    /**
     * Clearing after the loop means each target still in the list is released once per call;
     * targets already removed by destroyItem are not released again here.
     */
    private void releaseMedia() {
        for (MediaTarget mMediaTarget : handlingMediaTargets) {
            mMediaTarget.releaseMediaTarget();
        }
        handlingMediaTargets.clear();

    }

    @Override
    protected void onResume() {
        super.onResume();
        releaseMedia();
    }

    @Override
    public void onBackPressed() {
        releaseMedia();
        finish();
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        releaseMedia();
        super.onDestroy();
    }
}
