/*
 * Shows a full-screen pager of media URLs passed in by the launching intent, with an "n/total"
 * counter kept in step with the selected page. onCreate inflates the layout and wires the views,
 * then reads the intent and builds a MediaViewAdapter over the URL array. The video player and
 * orientation helper are handed to the adapter, and pause, resume, back and teardown only use them
 * when they are non-null. The exit button finishes through the same back path.
 */
package com.dalrerio.android.widget.mediaview.photoview;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewpager.widget.ViewPager;

import com.dalrerio.android.widget.mediaview.R;
import com.dalrerio.android.widget.mediaview.mediapageview.MediaViewPager;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

import java.util.HashMap;

public class MediaViewActivity extends AppCompatActivity implements View.OnClickListener {

    public static final String TAG = MediaViewActivity.class.getSimpleName();

    private MediaViewPager mViewPager;
    private int           currentPosition;
    private MediaViewAdapter adapter;
    private TextView      mTvMediaCount, mTvSaveMedia;
    /**
     * The URL array read from the intent; its length is the counter's total.
     */
    private String[] Urls;
    StandardGSYVideoPlayer gsyVideoPlayer = null;
    OrientationUtils orientationUtils = null;
    private AppCompatImageView exitBtn;


    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_media_view);
        initView();
        initData();
    }

    /**
     * Must run before initData, which uses mViewPager and mTvMediaCount.
     */
    private void initView() {
        mViewPager = findViewById(R.id.view_pager_media);
        mTvMediaCount = findViewById(R.id.tv_media_count);
        mTvSaveMedia = findViewById(R.id.tv_save_media_media);
        mTvSaveMedia.setOnClickListener(this);
        exitBtn=findViewById(R.id.com_dalrerio_android_widget_mediaview_extbtn);
        exitBtn.setOnClickListener(this);
    }

    private void initData() {
        Intent intent = getIntent();
        // With no extra, the pager opens at the first page.
        currentPosition = intent.getIntExtra("currentPosition", 0);
        // The intent must carry a "data" HashMap whose "urls" entry is a String[], or the lookup
        // and cast below fail.
        HashMap data = (HashMap) intent.getSerializableExtra("data");
         Urls = (String[])data.get("urls");

       adapter = new  MediaViewAdapter(Urls,this,gsyVideoPlayer,orientationUtils);
        mViewPager.setAdapter(adapter);
        // Passing false jumps to the page without a scroll animation.
        mViewPager.setCurrentItem(currentPosition, false);
        // The counter is one-based, so position 0 with 5 URLs shows "1/5".
        mTvMediaCount.setText((currentPosition + 1) + "/" + Urls.length);
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Keeps currentPosition matched to the page the user swiped to.
                currentPosition = position;
                mTvMediaCount.setText((currentPosition + 1) + "/" + Urls.length);
            }
        });
    }

    public void onClick(View v) {
        if (v.getId() == R.id.tv_save_media_media) {
            // 保存按钮不做处理
        } else if (v.getId() == R.id.com_dalrerio_android_widget_mediaview_extbtn){
            onBackPressed();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (gsyVideoPlayer != null) {
            gsyVideoPlayer.onVideoPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (gsyVideoPlayer != null) {
            gsyVideoPlayer.onVideoResume();
        }
    }

    @Override
    public void onBackPressed() {
        // Only acts when both the player and the orientation helper are present.
        if (gsyVideoPlayer != null && orientationUtils != null) {
            //先返回正常状态
            if (orientationUtils.getScreenType() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                // Clicking the fullscreen button takes a landscape full-screen player back to
                // normal before the activity closes.
                gsyVideoPlayer.getFullscreenButton().performClick();
            }
            // Clears the player callbacks so none fire while the activity is being torn down.
            gsyVideoPlayer.setVideoAllCallBack(null);
        }
        finish();
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Releases every player held by the shared GSYVideoManager, not just the current page's.
        GSYVideoManager.releaseAllVideos();
        if (orientationUtils != null)
            orientationUtils.releaseListener();
        super.onDestroy();
    }
}
