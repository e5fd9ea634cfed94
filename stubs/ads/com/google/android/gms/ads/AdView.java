/*
 * Stand-in for the ad SDK's banner, which no registry here serves and which is not rebuilt:
 * a View that shows nothing; loadAd only keeps the request.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
    private AdRequest _request;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
        _request = request;
    }
}
