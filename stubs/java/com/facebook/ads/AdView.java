// Stand-in for the Facebook Audience Network SDK class AdView, which is not served here.
package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * A plain banner: a full-width strip of the size's height that shows "Ad" once loadAd has
 * answered. There is no network; the placement id is not used.
 */
public class AdView extends TextView {

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        int height = Math.round(adSize.height * context.getResources().getDisplayMetrics().density);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        setGravity(Gravity.CENTER);
        setBackgroundColor(0xFF3B5998);
        setTextColor(Color.WHITE);
        setVisibility(GONE);
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            setText("Ad");
            setVisibility(VISIBLE);
        });
    }
}
