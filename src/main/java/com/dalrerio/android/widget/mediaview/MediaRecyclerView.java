/*
 * Shows a grid of image or video thumbnails from an array of url strings and opens a full-screen
 * pager when a cell is tapped. Every constructor runs init, which installs a three-column vertical
 * GridLayoutManager and an adapter with an empty array; callers then supply urls through
 * defualtAdapter.update. Builder copies its options into the view's SQUARE, SPANCOUNT, ORIENTATION
 * and VIEWVIDEO fields, and build() swaps in a grid manager that uses them. build() should run
 * before cells are created, because onCreateViewHolder reads those fields to size and type each
 * cell. The default click listener packs the url array and the tapped position into an Intent for
 * MediaViewActivity.
 */
package com.dalrerio.android.widget.mediaview;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalrerio.android.widget.mediaview.mediapageview.MediaViewActivity;
import com.dalrerio.android.widget.mediaview.mediatarget.MediaTarget;
import com.dalrerio.android.widget.mediaview.mediatarget.MediaTargetFactory;

import java.util.HashMap;

/**
 * RecyclerView 一个用于显示图片以及视频的recyclerView,
 * 使用本控件以及查看点击后的图片/视频功能，需在清单文件中配置 {@link MediaViewActivity}
 * 本控件有正方形/宽长图两种样式
 */
public class MediaRecyclerView extends RecyclerView {

    /**
     * Display settings written only by Builder.build(); onCreateViewHolder, getItemViewType and
     * the holder read them whenever a cell is created or bound, so a change affects only cells
     * created afterwards.
     */
    private boolean SQUARE = true;
    private int SPANCOUNT = 3;
    private int ORIENTATION = VERTICAL;
    private boolean VIEWVIDEO = false;
    public static final int VERTICAL = LinearLayout.VERTICAL;
    public static final int HORIZONTAL = LinearLayout.HORIZONTAL;
    private LayoutManager layoutManager;
    /**
     * Adapter installed in init and the handle callers use to set urls and a click listener; it
     * starts with an empty array, so the list shows nothing until update is called.
     */
    public MediaRecyclerViewAdapter defualtAdapter;
    private int currentRcWidth;


    public MediaRecyclerView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public MediaRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MediaRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Returns a new Builder bound to this view; its defaults equal the view's field defaults, so
     * only changed options need setting, and nothing is applied until build().
     */
    @CheckResult
    public Builder builder() {
        return new Builder(this);
    }

    /**
     * Collects options without touching the view, so build() can write all four at once and then
     * rebuild the layout manager.
     */
    public class Builder {

        private final MediaRecyclerView mediaRecyclerView;

        private int orientation = VERTICAL;
        private int spanCount = 3;
        private boolean square = true;
        private boolean viewVideo = false;


        private Builder(MediaRecyclerView mediaRecyclerView) {
            this.mediaRecyclerView = mediaRecyclerView;
        }

        /**
         * 切换横向/纵向排列 {@link MediaRecyclerView#HORIZONTAL}  {@link MediaRecyclerView#VERTICAL}
         */
        @CheckResult
        public Builder orientation(int orientation) {
            this.orientation = orientation;
            return this;
        }

        /**
         * 横向/纵向 每一排/列的 个数
         */
        @CheckResult
        public Builder spanCount(int spanCount) {
            this.spanCount = spanCount;
            return this;
        }

        /**
         * 是否是正方形 显示
         */
        @CheckResult
        public Builder square(boolean square) {
            this.square = square;
            return this;
        }

        /**
         * 是否是使用本地的方法查看视频
         */
        @CheckResult
        public Builder viewVideo(boolean viewVideo) {
            this.viewVideo = viewVideo;
            return this;
        }

        /**
         * Copies every option, unchanged defaults included, onto the view and then calls create();
         * the adapter is kept, so cells already created keep the sizing they were given under the
         * earlier settings.
         */
        public MediaRecyclerView build() {
            mediaRecyclerView.ORIENTATION = this.orientation;
            mediaRecyclerView.SPANCOUNT = this.spanCount;
            mediaRecyclerView.SQUARE = this.square;
            mediaRecyclerView.VIEWVIDEO = viewVideo;
            mediaRecyclerView.create();
            return mediaRecyclerView;
        }
    }

    /**
     * Context captured in init, used for the grid manager in create() and for the adapter's click
     * Intent.
     */
    private Context parent;

    /**
     * Replaces the layout manager with a grid built from SPANCOUNT and ORIENTATION, and the
     * overridden setLayoutManager keeps layoutManager in step; for example spanCount(4) with
     * HORIZONTAL gives four rows that scroll sideways.
     */
    private void create() {
        GridLayoutManager gridLayoutManager = new GridLayoutManager(parent, SPANCOUNT, ORIENTATION, false);
        this.setLayoutManager(gridLayoutManager);
    }


    /**
     * Stores the context before the adapter is built from it, and gives the view a three-column
     * vertical grid and an empty adapter so it can be laid out before build() or update() are
     * called.
     */
    private void init(@NonNull Context context) {
        this.parent = context;
        layoutManager = new GridLayoutManager(context, 3, GridLayoutManager.VERTICAL, false);
        this.setLayoutManager(layoutManager);
        defualtAdapter = new MediaRecyclerViewAdapter(this, parent, new String[]{});
        super.setAdapter(defualtAdapter);
    }

    /**
     * Overridden so layoutManager always mirrors the manager last set, whether by init, create()
     * or an outside caller.
     */
    @Override
    public void setLayoutManager(LayoutManager layout) {
        super.setLayoutManager(layout);
        this.layoutManager = layout;
    }

    /**
     * Serves one cell per url; update swaps the whole array, and each bind pushes the current
     * array into the holder so clicks report the newest list.
     */
    public class MediaRecyclerViewAdapter extends RecyclerView.Adapter<MediaRecyclerViewHolder> {

        private String[] urls;
        private Context parentContext;
        private final MediaRecyclerView mediaRecyclerView;
        /**
         * Default click action: the url array goes into a serializable HashMap under "data" and
         * the index under "currentPosition", the two extras MediaViewActivity.initData reads back.
         */
        private OnItemClickListener onItemClickListener = new OnItemClickListener() {
            @Override
            public void onClick(int position, String[] urls) {
                Intent intent = new Intent(parentContext, MediaViewActivity.class);
                Bundle bundle = new Bundle();
                HashMap data = new HashMap();
                data.put("urls", urls);
                bundle.putSerializable("data", data);
                intent.putExtras(bundle);
                intent.putExtra("currentPosition", position);
                parentContext.startActivity(intent);
            }
        };

        private MediaRecyclerViewAdapter(MediaRecyclerView mediaRecyclerView) {
            this.mediaRecyclerView = mediaRecyclerView;
        }

        public MediaRecyclerViewAdapter(MediaRecyclerView mediaRecyclerView, Context parent, String[] urlPaths) {
            this.urls = urlPaths;
            this.parentContext = parent;
            this.mediaRecyclerView = mediaRecyclerView;
        }

        /**
         * 设置recycleView的 子项点击事件
         */
        public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
            this.onItemClickListener = onItemClickListener;
        }


        /**
         * Unlike update, this only replaces the array and does not notify RecyclerView, so visible
         * cells are not refreshed by this call.
         */
        @Deprecated
        public void setData(String[] urlPaths) {
            this.urls = urlPaths;
        }

        /**
         * 更新urls 数据源
         */
        public void update(String[] urlPaths) {
            this.urls = urlPaths;
            this.notifyDataSetChanged();
        }

        @NonNull
        @Override
        public MediaRecyclerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            MediaTarget mediaTarget;
            // Square mode wraps both sides; otherwise the side along the scroll direction wraps
            // and the cross side matches the RecyclerView unless the RecyclerView itself wraps
            // that side, for example VERTICAL, not square, with RecyclerView width MATCH_PARENT
            // gives cells MATCH_PARENT wide and WRAP_CONTENT high.
            int width = RelativeLayout.LayoutParams.MATCH_PARENT;
            int height = RelativeLayout.LayoutParams.MATCH_PARENT;

            if (!mediaRecyclerView.SQUARE) {
                if (mediaRecyclerView.ORIENTATION == VERTICAL) {
                    height = RelativeLayout.LayoutParams.WRAP_CONTENT;
                    //由于viewHolder 属于rc的对象，所以想根据rc的 父控件可用的width设置
                    if (mediaRecyclerView.getLayoutParams().width == RelativeLayout.LayoutParams.WRAP_CONTENT) {
                        width = RelativeLayout.LayoutParams.WRAP_CONTENT;
                    } else {
                        //由于无法控制将控件的大小设置成具体的大小，所以暂时使用 matc_parent
                        width = RelativeLayout.LayoutParams.MATCH_PARENT;
                    }
                }
                if (mediaRecyclerView.ORIENTATION == HORIZONTAL) {
                    width = RelativeLayout.LayoutParams.WRAP_CONTENT;
                    //由于viewHolder 属于rc的对象，所以想根据rc的 父控件可用的height设置
                    if (mediaRecyclerView.getLayoutParams().height == RelativeLayout.LayoutParams.WRAP_CONTENT) {
                        height = RelativeLayout.LayoutParams.WRAP_CONTENT;
                    } else {
                        //由于无法拿到具体的matach_parent 可用的height 所有使用matach_parent
                        height = RelativeLayout.LayoutParams.MATCH_PARENT;
                    }
                }
            } else {
                width = RelativeLayout.LayoutParams.WRAP_CONTENT;
                height = RelativeLayout.LayoutParams.WRAP_CONTENT;
            }

            // In video mode the view type is the position (getItemViewType), so each cell is the
            // target built for the type of its own url; audio, which has none, gets an image cell.
            MediaTargetFactory mediaTargetFactory = MediaTargetFactory.with(parent);
            // The ternary guards the urls[viewType] read: outside video mode the view type is
            // always 0, so no per-url target is requested.
            mediaTarget = mediaRecyclerView.VIEWVIDEO ? mediaTargetFactory.getMediaTarget(urls[viewType]) : null;
            mediaTarget = (mediaTarget != null ? mediaTarget
                    : mediaTargetFactory.getMediaTarget(MediaTarget.MIMETYPE.IMAGE)).padding(2)
                    .setLayoutParams(width, height)
                    .square(mediaRecyclerView.SQUARE).parentOrientation(mediaRecyclerView.ORIENTATION);
            // Center crop fills the square cell by cutting the longer side instead of leaving
            // empty bands.
            if (mediaRecyclerView.SQUARE) {
                mediaTarget.scaleType(ImageView.ScaleType.CENTER_CROP);
            }
            // The urls passed here are only a starting value; onBindViewHolder overwrites them on
            // every bind.
            return new MediaRecyclerViewHolder(mediaTarget, urls, parent, mediaRecyclerView.VIEWVIDEO);
        }

        @Override
        public int getItemViewType(int position) {
            // Returning the position makes each position its own view type in video mode, so a
            // holder is never reused for a different position; in image mode all cells share type
            // 0 and are recycled.
            return mediaRecyclerView.VIEWVIDEO ? position : 0;
        }

        @Override
        public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);

        }

        @Override
        public void onBindViewHolder(@NonNull MediaRecyclerViewHolder holder, int position) {
            // holders created before update() still reference the old array
            holder.urls = urls;
            holder.init(position, onItemClickListener);
        }

        @Override
        public int getItemCount() {
            // The empty array set by init gives zero cells.
            return urls.length;
        }

    }

    /**
     * Wraps one MediaTarget view; urls is refreshed on every bind and read again at click time, so
     * a click reports the array current at the cell's last bind.
     */
    public class MediaRecyclerViewHolder extends RecyclerView.ViewHolder {

        private AppCompatImageView imageView;
        private final ViewGroup parent;
        private String[] urls;
        private Context parentContext;
        private MediaTarget mediaTarget;
        private final boolean viewVideo;


        public MediaRecyclerViewHolder(@NonNull MediaTarget mediaTarget, String[] urls, ViewGroup parent, boolean viewVideo) {
            // The cast requires every MediaTarget handed in to also be a View, since the holder's
            // item view is the target itself.
            super((View) mediaTarget);
            this.urls = urls;
            this.mediaTarget = mediaTarget;
            this.viewVideo = viewVideo;
            this.parent = parent;
            this.parentContext = parent.getContext();
        }

        /**
         * Both branches tag the target with this class's simple name and the position, load the
         * url and attach a click that forwards the position and the holder's urls to the listener
         * passed on this bind.
         */
        public void init(final int position, final OnItemClickListener onItemClickListener) {
            if (viewVideo) {
                // In video mode the holder's own target was built for this position's url in
                // onCreateViewHolder; commit() is only called on the image path.
                mediaTarget.flag(MediaRecyclerView.class.getSimpleName(), position)
                        .load(urls[position])
                        .onClick(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                onItemClickListener.onClick(position, MediaRecyclerViewHolder.this.urls);
                            }
                        });
            } else {
                mediaTarget.load(urls[position])
                        .flag(MediaRecyclerView.class.getSimpleName(), position)
                        .onClick(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                onItemClickListener.onClick(position, MediaRecyclerViewHolder.this.urls);
                            }
                        })
                        .commit();
            }

        }

    }

    /**
     * item的点击事件接口
     */
    public interface OnItemClickListener {
        /**
         * 每个子项的点击事件回调
         *
         * @param position 选中的item的postion
         * @param urls     全部的文件列表
         */
        public void onClick(int position, String[] urls);
    }


}
