// Stand-in for the Google Mobile Ads SDK (not served): the media of a native ad.
package com.google.android.gms.ads.nativead;

import com.google.android.gms.ads.VideoController;

public final class MediaContent {
    private final VideoController videoController = new VideoController();

    public VideoController getVideoController() {
        return videoController;
    }
}
