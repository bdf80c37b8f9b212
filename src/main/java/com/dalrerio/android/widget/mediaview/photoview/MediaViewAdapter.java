/*
 * Shows an array of media URLs as pager pages, making each page either a zoomable image or a video
 * player. For each page, instantiateItem first releases any playing video. It then sends a GET,
 * reads only the Content-Type header to classify the URL, and builds the page view from that
 * class. Each new video page overwrites the shared player and orientation fields and passes them
 * to a MediaViewActivity host. destroyItem releases all videos again.
 */
package com.dalrerio.android.widget.mediaview.photoview;

import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.github.chrisbanes.photoview.PhotoView;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

import java.io.IOException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class MediaViewAdapter extends PagerAdapter {
    public static final String TAG = MediaViewAdapter.class.getSimpleName();
    /**
     * Index i holds the URL of page i; a null array gives zero pages through getCount.
     */
    private String[] MediaUrls;
    private AppCompatActivity activity;
    private StandardGSYVideoPlayer gsyVideoPlayer;
    private OrientationUtils orientationUtils;

    private final int screenWidth;
    private final int screenHeight;

    private enum MIMETYPE {
        IMAGE,
        VIDEO,
        AUDIO,
        UNKOWN
    }

    /**
     * The activity must already have a window, because the constructor reads display metrics
     * through its window manager.
     */
    public MediaViewAdapter(String[] MediaUrls, AppCompatActivity activity, StandardGSYVideoPlayer gsyVideoPlayer, OrientationUtils orientationUtils) {
        this.MediaUrls = MediaUrls;
        this.activity = activity;
        this.gsyVideoPlayer = gsyVideoPlayer;
        this.orientationUtils = orientationUtils;

        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
    }

    /**
     * Blocks the calling (main) thread until the network callback sets the type, in 50 ms polls; a
     * slow or hanging request freezes the UI until its 4 s call timeout.
     */
    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        //重置VideoPlayer
        if (gsyVideoPlayer != null) {
            // releaseAllVideos acts on GSYVideoManager as a whole, so building any new page also
            // stops a video that is playing on another page.
            resetVideoPlayer();
        }

        String url = MediaUrls[position];


        // Written by the OkHttp callback thread and polled by the loop below; null means the type
        // is not known yet.
        final AtomicReference<MIMETYPE> mimeType = new AtomicReference<>();
        // A new client is built for every page, so nothing is shared between page requests.
        OkHttpClient okHttpClient = new OkHttpClient.Builder().callTimeout(4, TimeUnit.SECONDS).build();
        // This is a full GET rather than a HEAD, although getMimeType needs only the response
        // headers.
        final Request request = new Request.Builder()
                .url(url)
                .method("GET", null)
                .build();
        Call call = okHttpClient.newCall(request);
        // Either callback must set mimeType; the call timeout makes a slow host end in onFailure.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // 请求失败时按未知类型处理，避免下面的等待循环不结束
                mimeType.set(MIMETYPE.UNKOWN);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                System.out.println("positon:" + position + " " + response.header("Content-Type"));
                // Only the header is read; the body is closed unread.
                mimeType.set(getMimeType(response));
                response.close();
            }
        });

        // 等待请求返回媒体类型
        while (mimeType.get() == null) {
            try {
                Thread.sleep(50);
                System.out.println("sleep...");
            } catch (InterruptedException e) {
                // An interrupt is only printed and the loop keeps waiting, so interrupting the
                // thread does not end the wait.
                e.printStackTrace();
            }
        }

        // Runs on the thread that called instantiateItem, after the wait, so the views are created
        // and added there.
        return generateMediaTarget(mimeType.get(), container, url, position);
    }

    /**
     * Classifies by substring, checking image first. For example "video/mp4" contains "video" and
     * gives VIDEO, while "application/json" matches nothing and gives UNKOWN. A missing or empty
     * header falls back to "image" and gives IMAGE.
     */
    private MIMETYPE getMimeType(Response response) {
        String contentType = "image";
        if (response.header("Content-Type") != null && !response.header("Content-Type").isEmpty()) {
            contentType = response.header("Content-Type");
        }
        if (contentType.contains("image")) {
            return MIMETYPE.IMAGE;
        } else if (contentType.contains("video")) {
            return MIMETYPE.VIDEO;
        } else if (contentType.contains("audio")) {
            return MIMETYPE.AUDIO;
        } else {
            return MIMETYPE.UNKOWN;
        }
    }

    private Object generateMediaTarget(MIMETYPE mimetype, ViewGroup container, String url, int position) {
        switch (mimetype) {
            case IMAGE:
            // UNKOWN is also what a failed request produces, so a failed probe still falls through
            // to loading the URL as a picture.
            case UNKOWN: {
                PhotoView photoView = new PhotoView(activity);
                Glide.with(activity)
                        .load(url)
                        .into(photoView);
                // The view is both added to the container and returned as the page key, which
                // isViewFromObject compares by identity.
                container.addView(photoView);
                photoView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Log.d(TAG, "onClick: ");
                    }
                });
                return photoView;
            }
            case VIDEO: {
                // Replaces the shared player field, so only the player built last is tracked by
                // resetVideoPlayer; the fullscreen button acts on its own player.
                gsyVideoPlayer = new StandardGSYVideoPlayer(activity);
                final StandardGSYVideoPlayer pagePlayer = gsyVideoPlayer;
                gsyVideoPlayer.setUpLazy(url, true, null, null, "这是title");

                // This thumbnail is shown before playback, and Glide loads the same URL into it.
                AppCompatImageView imageView = new AppCompatImageView(activity);

                imageView.setLayoutParams(new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                Glide.with(activity)
                        .load(url)
                        .into(imageView);
                gsyVideoPlayer.setThumbImageView(imageView);

                gsyVideoPlayer.getThumbImageViewLayout().setVisibility(View.VISIBLE);
                gsyVideoPlayer.getTitleTextView().setVisibility(View.GONE);
                gsyVideoPlayer.getBackButton().setVisibility(View.GONE);
                gsyVideoPlayer.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //第一个参数是否需要隐藏actionbar，第二个参数是否需要隐藏statusbar
                        pagePlayer.startWindowFullscreen(activity, false, true);
                    }
                });
                // The back button is hidden just above, so this listener only takes effect if the
                // button is shown again.
                gsyVideoPlayer.getBackButton().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        activity.onBackPressed();
                    }
                });

                // Tag and position identify this player to GSYVideoManager when several pages hold
                // players.
                gsyVideoPlayer.setPlayTag(TAG);
                gsyVideoPlayer.setPlayPosition(position);

                //是否自动全屏
                gsyVideoPlayer.setAutoFullWithSize(true);
                //音频焦点冲突时是否释放
                gsyVideoPlayer.setReleaseWhenLossAudio(false);
                //全屏动画
                gsyVideoPlayer.setShowFullAnimation(true);
                //小屏时不触摸滑动
                gsyVideoPlayer.setIsTouchWiget(false);
                // A new OrientationUtils replaces the field, so resetVideoPlayer later releases
                // the listener of only the last video page built.
                orientationUtils = new OrientationUtils(activity, gsyVideoPlayer);
                // Hands both on to the activity, whose pause, resume, back and destroy act on them.
                if (activity instanceof MediaViewActivity) {
                    ((MediaViewActivity) activity).gsyVideoPlayer = gsyVideoPlayer;
                    ((MediaViewActivity) activity).orientationUtils = orientationUtils;
                }

                container.addView(gsyVideoPlayer);
                return gsyVideoPlayer;
            }
            case AUDIO: {

                return null;
            }
            default:
                return null;
        }


    }

    private void resetVideoPlayer() {
        GSYVideoManager.releaseAllVideos();
        if (orientationUtils != null) {
            orientationUtils.releaseListener();
        }
    }

    @Override
    public int getCount() {
        return MediaUrls != null ? MediaUrls.length : 0;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // Identity test: each page object is the view itself, as generateMediaTarget returns it.
        return view == object;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Any page being destroyed releases every video, not just the one on that page.
        resetVideoPlayer();
        container.removeView((View) object);
        Log.d("MediaViewPageAdapter", "destroyItem: ");
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // POSITION_NONE marks every existing page as stale, so notifyDataSetChanged destroys and
        // rebuilds them all, and each rebuilt page makes a new network request.
        return POSITION_NONE;
    }
}
