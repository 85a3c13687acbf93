/*
 * Shows the terms string in a single TextView built in code, which becomes the whole content view,
 * with no layout file involved.
 */
package com.zenvizo.xtreamproiptv.activities;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.gruponexus.ip.R;

/** Shows the terms title. */
public final class TermsConditionActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView title = new TextView(this);
        title.setText(R.string.terms);
        this.setContentView(title);
    }
}
