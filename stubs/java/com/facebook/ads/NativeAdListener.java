// Stand-in for the Facebook Audience Network SDK interface NativeAdListener, which is not served here.
package com.facebook.ads;

public interface NativeAdListener extends AdListener {
    void onMediaDownloaded(Ad ad);
}
