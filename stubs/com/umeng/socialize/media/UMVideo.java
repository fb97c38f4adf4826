// Stand-in for Umeng social's share video (a link to the video page).
package com.umeng.socialize.media;

public class UMVideo {
    public UMVideo(String url) {}

    public void setThumb(UMImage thumb) {}

    public void setTitle(String title) {}
}
