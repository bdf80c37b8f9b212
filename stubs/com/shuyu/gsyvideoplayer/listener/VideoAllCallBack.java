/*
 * Stand-in for GSYVideoPlayer's VideoAllCallBack, which no registry here serves: the library only
 * clears it, so it has no members.
 */
package com.shuyu.gsyvideoplayer.listener;

public interface VideoAllCallBack {
}
