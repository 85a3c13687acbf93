/*
 * Returns a new shake animation on each call, for the caller to start on a view.
 */
package com.zenvizo.xtreamproiptv.utils;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;

public final class AnimUtils {
    public static final AnimUtils INSTANCE = new AnimUtils();

    private AnimUtils() {
    }

    /** A short horizontal shake of about 8dp. */
    public final Animation shake(Context context) {
        // This is 8dp in pixels: at density 2.0, the view moves up to 16 px.
        Animation animation = new TranslateAnimation(0f, 8f * context.getResources().getDisplayMetrics().density, 0f, 0f);
        animation.setDuration(400L);
        // The interpolator traces sin(8πt) over the 400 ms: four swings each way, ending where the
        // view began.
        animation.setInterpolator(new CycleInterpolator(4f));
        return animation;
    }
}
