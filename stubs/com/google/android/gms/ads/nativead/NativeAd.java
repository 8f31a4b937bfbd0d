// Stand-in for the Google Mobile Ads SDK (not served): a native ad. The ads here have no content:
// every asset is null and the media holds no video.
package com.google.android.gms.ads.nativead;

import android.graphics.drawable.Drawable;

public class NativeAd {
    private final MediaContent mediaContent = new MediaContent();

    public String getHeadline() { return null; }

    public String getBody() { return null; }

    public String getCallToAction() { return null; }

    public String getAdvertiser() { return null; }

    public Image getIcon() { return null; }

    public Double getStarRating() { return null; }

    public MediaContent getMediaContent() { return mediaContent; }

    public void destroy() { }

    public abstract static class Image {
        public abstract Drawable getDrawable();
    }

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }
}
