/*
 * Recolours its own stored button on each focus change; the view argument is ignored, so each
 * instance serves one button.
 */
package com.zenvizo.xtreamproiptv.utils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.View;
import android.widget.Button;

import androidx.core.content.ContextCompat;

import com.gruponexus.ip.R;

/** Gives a button its focused colour while it has focus (keys, TV remote) and its normal one else. */
public final class ButtonFocusListener implements View.OnFocusChangeListener {
    private final Button button;
    private final Context context;

    public ButtonFocusListener(Button button, Context context) {
        this.button = button;
        this.context = context;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // valueOf makes a single-colour list, so the whole tint switches between the two colour
        // resources.
        this.button.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(this.context,
                hasFocus ? R.color.buttonFocused : R.color.buttonNormal)));
    }
}
