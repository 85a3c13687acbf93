/*
 * Mirrors the login screen's resource ids as named constants that LoginActivityTest finds views
 * by. In that test, btn_positive is Login, btn_negative saves a multi-user profile, ic_eyes
 * toggles the password's visibility and tvTerms opens the terms screen.
 */
package app.common.core;

import com.gruponexus.ip.R;

/** The view ids of the login screen. */
public final class ViewIds {
    public static final int tvTerms = R.id.tvTerms;
    public static final int btn_negative = R.id.btn_negative;
    public static final int btn_positive = R.id.btn_positive;
    public static final int et_username = R.id.et_username;
    public static final int et_password = R.id.et_password;
    public static final int et_name = R.id.et_name;
    public static final int et_url = R.id.et_url;
    public static final int text_url = R.id.text_url;
    public static final int textinputlayout_url = R.id.textinputlayout_url;
    public static final int ll_checkbox = R.id.ll_checkbox;
    public static final int ic_eyes = R.id.ic_eyes;
}
