// Stand-in for the Facebook Audience Network SDK class MediaView, which is not served here.
package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * A plain view; NativeAd.registerViewForInteraction fills it with a solid colour.
 */
public class MediaView extends View {

    public MediaView(Context context) {
        super(context);
    }

    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
