/*
 * A factory variant bound to a parent ViewGroup. It takes its context from that group and builds
 * the AppCompat image view, which can square itself in onMeasure, for image and unknown types.
 * Video still gets the GSY player.
 */
package com.dalrerio.android.widget.mediaview.mediatarget;

import android.view.ViewGroup;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;

public class SubItemMediaTargetFactory extends MediaTargetFactory {

    @CheckResult
    public static MediaTargetFactory with(@NonNull ViewGroup parentViewGroup) {
        SubItemMediaTargetFactory mediaTargetFactory = new SubItemMediaTargetFactory();
        mediaTargetFactory.parentViewGroup = parentViewGroup;
        // The parent's own context is used, so the views it creates share the parent's theme and
        // lifecycle.
        mediaTargetFactory.parentContext = parentViewGroup.getContext();
        return mediaTargetFactory;
    }

    @Override
    @CheckResult
    public MediaTarget getMediaTarget(MediaTarget.MIMETYPE mimetype) {
        switch(mimetype){
            case IMAGE:
            case UNKOWN:
                return new AppCompatImageViewTarget(parentContext,parentViewGroup);
            case VIDEO:
                return new StandardGSYVideoPlayerTarget(parentContext,stackTAG,position);
            case AUDIO:
                // No audio target exists, so callers get null and must check for it before
                // chaining.
                return null;
            default:
                return null;
        }
    }
}
