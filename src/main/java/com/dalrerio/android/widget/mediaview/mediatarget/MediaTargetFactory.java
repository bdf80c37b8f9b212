package com.dalrerio.android.widget.mediaview.mediatarget;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;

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

/**
 * Picks a media view by MIME type; plain context factories give PhotoViewTarget for images, the
 * ViewGroup variant gives list item image views.
 */
public class MediaTargetFactory {
    public static final String TAG = MediaTargetFactory.class.getSimpleName();
    protected StandardGSYVideoPlayer gsyVideoPlayer;
    protected OrientationUtils orientationUtils;
    String stackTAG;
    protected int position;
    ViewGroup parentViewGroup;
    Context parentContext ;

    MediaTargetFactory(){}

    @CheckResult
    public static MediaTargetFactory with(@NonNull Context context){
        MediaTargetFactory mediaTargetFactory = new MediaTargetFactory();
        mediaTargetFactory.parentContext = context;
        return mediaTargetFactory;
    }
    @CheckResult
    public static MediaTargetFactory with(@NonNull ViewGroup parentViewGroup) {
        return SubItemMediaTargetFactory.with(parentViewGroup);
    }


    /**
     * 网络url方式去获取。
     */
    @CheckResult
    public MediaTarget getMediaTarget(@NonNull String url) {
         // Blocks the calling thread until the header request finishes, for at most its 4 s call
         // timeout; calling this on the main thread stalls the UI for that network round trip.
         MediaTarget.MIMETYPE mimetype = fetchRemoteMediaHeader(url);
        return getMediaTarget(mimetype);
    }
    @CheckResult
    public MediaTarget getMediaTarget(MediaTarget.MIMETYPE mimetype) {
        // AUDIO has no target and yields null, so callers must check the result before chaining.
        switch(mimetype){
            case IMAGE:
            case UNKOWN:
                return new PhotoViewTarget(parentContext);
            case VIDEO:
                return new StandardGSYVideoPlayerTarget(parentContext,stackTAG,position);
            case AUDIO:
                return null;
            default:
                return null;
        }
    }

    private MediaTarget.MIMETYPE fetchRemoteMediaHeader(String url){
        // An AtomicReference lets the callback, which runs on OkHttp's thread, hand its result
        // back to this method so that the polling loop sees it.
        final AtomicReference<MediaTarget.MIMETYPE> mimeType = new AtomicReference<>();
        OkHttpClient okHttpClient = new OkHttpClient.Builder().callTimeout(4, TimeUnit.SECONDS).build();
        final    Request request = new Request.Builder()
                .url(url)
                .method("GET",null)
                .build();
        Call call = okHttpClient.newCall(request);
        //请求加入调度
        call.enqueue(new Callback()
        {
            @Override
            public void onFailure(Call call, IOException e)
            {
                //failed
                mimeType.set(MediaTarget.MIMETYPE.UNKOWN);
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException
            {
                  System.out.println("url:"+url +" "+ response.header("Content-Type"));
                  mimeType.set(getMimeType(response));
                  response.close();
            }
        });
        // Polls every 50 ms; either callback sets a non-null value, ending the loop, and the call
        // timeout makes a slow or unreachable host end in onFailure.
        while(mimeType.get() == null){
            try {
                Thread.sleep(50);
                System.out.println("havn't got mimetype, sleep in 50ms...");
            } catch ( InterruptedException e) {
                e.printStackTrace();
            }
        }
        return mimeType.get();
    }
    private MediaTarget.MIMETYPE getMimeType(Response response) {
        // A missing or empty Content-Type is treated as an image; e.g. "video/mp4" contains
        // "video" and gives VIDEO, and "text/html" gives UNKOWN.
        String contentType = (response.header("Content-Type")==null || response.header("Content-Type").isEmpty())?"image": response.header("Content-Type");
        if(contentType.contains("image"))
            return MediaTarget.MIMETYPE.IMAGE;
        if(contentType.contains("video"))
            return MediaTarget.MIMETYPE.VIDEO;
        if (contentType.contains("audio"))
            return MediaTarget.MIMETYPE.AUDIO;
        return MediaTarget.MIMETYPE.UNKOWN;
    }
}
