package com.zenvizo.xtreamproiptv.activities;

import androidx.appcompat.app.AppCompatActivity;

/** The next screen of the larger program. */
public final class MultiUserActivity extends AppCompatActivity {
}
