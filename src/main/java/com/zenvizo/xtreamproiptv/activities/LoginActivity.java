/*
 * Runs the login screen. It reads the username, password, optional profile name and server url
 * from the form and validates them. It then tries each url from the entered list in turn through
 * ProfileSaver.login, stopping at the first success or after the last failure. The currentIndex
 * field carries the position in that list across the asynchronous callbacks, and validateAndLogin
 * resets it to zero before loginWithCredentials starts. When AppSettings reports a fixed server,
 * the url, name and checkbox inputs are hidden and a built-in url is used instead. On success the
 * screen hands off to the multi-user list, after saving the profile, or to the import screen.
 */
package com.zenvizo.xtreamproiptv.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import app.common.core.ViewIds;
import app.common.core.callbacks.LoginCallback;
import app.common.core.data.PreferenceHelper;
import app.common.core.data.ProfileDatabase;

import com.google.android.material.textfield.TextInputLayout;
import com.gruponexus.ip.R;
import com.zenvizo.xtreamproiptv.models.MultiUserDBModel;
import com.zenvizo.xtreamproiptv.utils.AdUtils;
import com.zenvizo.xtreamproiptv.utils.AnimUtils;
import com.zenvizo.xtreamproiptv.utils.AppSettings;
import com.zenvizo.xtreamproiptv.utils.ButtonFocusListener;
import com.zenvizo.xtreamproiptv.utils.ConnectionUtils;
import com.zenvizo.xtreamproiptv.utils.GeneralUtils;
import com.zenvizo.xtreamproiptv.utils.LoadingDialog;
import com.zenvizo.xtreamproiptv.utils.ProfileSaver;
import com.zenvizo.xtreamproiptv.utils.ThemeUtils;
import com.zenvizo.xtreamproiptv.utils.ToastUtils;

import kotlin.text.Regex;
import kotlin.text.StringsKt;

import java.util.ArrayList;
import java.util.HashMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import protect.strings.runtime.core.codec.impl.StringDecoder;

/**
 * Handles its own clicks. onClick routes the two login buttons and the terms link, so the
 * listeners set in initViews all point back to this activity.
 */
public final class LoginActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Tracks whether the password field currently shows plain text. The eye toggle flips it before
     * it updates the field and the icon.
     */
    private boolean passwordVisible;
    /**
     * Set in onCreate and again in initViews. A success callback in multi-user mode stores the new
     * profile here.
     */
    private ProfileDatabase profileDb;
    /**
     * Computed once when the class loads, from StringDecoder.decode. It is public and mutable.
     */
    @NotNull
    public static String apiKey = StringDecoder.decode(
            "ScKit-1979084e2ef5d01d22311aa2b0de442b", "ScKit-8f198f460628277b");
    /**
     * Position in the url list being tried. It is shared by loginWithCredentials and its failure
     * callback, so each retry reads the value the previous failure advanced.
     */
    private int currentIndex;
    /**
     * Lazily created by findCachedView. It maps view ids to views that have already been looked
     * up.
     */
    private HashMap<Integer, View> viewCache;

    // Static accessors used by the login callback.
    public static final ProfileDatabase getProfileDb(LoginActivity activity) {
        return activity.profileDb;
    }

    public static final int getCurrentIndex(LoginActivity activity) {
        return activity.currentIndex;
    }

    /**
     * Re-runs loginWithCredentials with the same inputs. The failure callback calls it after
     * advancing currentIndex, so the next url is tried.
     */
    public static final void retryLogin(LoginActivity activity, boolean isMultiUser, String username, String password, String name, ArrayList<String> urls) {
        activity.loginWithCredentials(isMultiUser, username, password, name, urls);
    }

    public static final void setCurrentIndex(LoginActivity activity, int index) {
        activity.currentIndex = index;
    }

    private final void initViews() {
        // The terms link opens the terms screen through the tvTerms branch of onClick.
        TextView termsView = (TextView)this.findCachedView(ViewIds.tvTerms);

        if (termsView != null) {
            termsView.setOnClickListener(this);
        }

        // Hidden here, but the same button still gets this activity as its click listener below.
        Button button = (Button)this.findCachedView(ViewIds.btn_negative);

        if (button != null) {
            // GONE, so the button takes no space in the layout.
            button.setVisibility(View.GONE);
        }

        // The positive button is the single-user login, handled by the btn_positive branch of
        // onClick.
        button = (Button)this.findCachedView(ViewIds.btn_positive);

        if (button != null) {
            button.setText(this.getString(R.string.login));
        }

        button = (Button)this.findCachedView(ViewIds.btn_negative);

        if (button != null) {
            button.setOnClickListener(this);
        }

        button = (Button)this.findCachedView(ViewIds.btn_positive);

        if (button != null) {
            button.setOnClickListener(this);
        }

        // Must exist before any login callback runs, because a multi-user success writes the
        // profile into it.
        this.profileDb = new ProfileDatabase(this);
        button = (Button)this.findCachedView(ViewIds.btn_positive);

        if (button != null) {
            button.setOnFocusChangeListener(new ButtonFocusListener((Button)this.findCachedView(ViewIds.btn_positive), this));
        }

        // Focus starts on the username field so typing, or remote navigation, begins at the first
        // input.
        EditText editText = (EditText)this.findCachedView(ViewIds.et_username);

        if (editText != null) {
            editText.requestFocus();
        }

        editText = (EditText)this.findCachedView(ViewIds.et_username);

        if (editText != null) {
            editText.setFocusableInTouchMode(true);
        }

        // With a fixed server the user cannot choose a url or a profile name. validateAndLogin
        // supplies the url itself, and validateInputs skips the url checks.
        if (AppSettings.INSTANCE.isFixedServer()) {
            LinearLayout checkboxLayout = (LinearLayout)this.findCachedView(ViewIds.ll_checkbox);

            if (checkboxLayout != null) {
                checkboxLayout.setVisibility(View.GONE);
            }

            editText = (EditText)this.findCachedView(ViewIds.et_name);

            if (editText != null) {
                editText.setVisibility(View.GONE);
            }

            editText = (EditText)this.findCachedView(ViewIds.et_url);

            if (editText != null) {
                editText.setVisibility(View.GONE);
            }

            TextView urlLabel = (TextView)this.findCachedView(ViewIds.text_url);

            if (urlLabel != null) {
                urlLabel.setVisibility(View.GONE);
            }

            TextInputLayout urlInputLayout = (TextInputLayout)this.findCachedView(ViewIds.textinputlayout_url);

            if (urlInputLayout != null) {
                urlInputLayout.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Wires the eye icon to switch the password field between masked and plain text, swapping the
     * icon to match. The icon lookup is cast and used without a null check, so the layout must
     * contain ic_eyes. The flag flips first, so a press when it is false shows the text with
     * ic_eye, and the next press masks it with ic_eye_hide.
     */
    private final void setupPasswordToggle() {
        ((ImageView)this.findCachedView(ViewIds.ic_eyes)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                LoginActivity.this.setPasswordVisible(!LoginActivity.this.getPasswordVisible());
                if (LoginActivity.this.getPasswordVisible()) {
                    EditText passwordField = (EditText)LoginActivity.this.findCachedView(ViewIds.et_password);

                    if (passwordField != null) {
                        passwordField.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    }

                    ImageView eyeIcon = (ImageView)LoginActivity.this.findCachedView(ViewIds.ic_eyes);

                    if (eyeIcon != null) {
                        eyeIcon.setImageDrawable(ContextCompat.getDrawable(LoginActivity.this, R.drawable.ic_eye));
                    }

                } else {
                    ImageView eyeIcon = (ImageView)LoginActivity.this.findCachedView(ViewIds.ic_eyes);

                    if (eyeIcon != null) {
                        eyeIcon.setImageDrawable(ContextCompat.getDrawable(LoginActivity.this, R.drawable.ic_eye_hide));
                    }

                    EditText passwordField = (EditText)LoginActivity.this.findCachedView(ViewIds.et_password);

                    if (passwordField != null) {
                        passwordField.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    }

                }
            }
        });
    }

    // Tries the candidate urls one after another until a login succeeds.
    private final void loginWithCredentials(final boolean isMultiUser, final String username, final String password, final String name, final ArrayList<String> urls) {
        // An index past the end means no url remains to try. It falls to the else branch, which
        // shows the username/password validation error.
        if (urls.size() > currentIndex) {
            String url;

            // A fixed-server url is used as given. Urls typed by the user go through
            // GeneralUtils.formatUrl first.
            if (AppSettings.INSTANCE.isFixedServer()) {
                url = urls.get(currentIndex);
            } else {
                url = GeneralUtils.formatUrl(urls.get(currentIndex));
            }

            // Built before the request so the duplicate check and a later addProfile both use the
            // same username, password, name, url and type.
            final MultiUserDBModel dbModel = new MultiUserDBModel();
            dbModel.setUsername(username);
            dbModel.setPassword(password);
            dbModel.setName(name);
            dbModel.setUrl(url);
            dbModel.setType(StringDecoder.decode(
                    "ScKit-b3bea9bb1cec18407f710a102eb1b000", "ScKit-8f198f460628277b"));
            // In multi-user mode an existing matching profile stops the attempt before any network
            // call, and the loading dialog opened by validateAndLogin is closed.
            if (isMultiUser && (new ProfileDatabase(this)).profileExists(dbModel)) {
                ToastUtils.INSTANCE.showToast(this.getString(R.string.profile_exist));
                LoadingDialog.dismiss();
            } else {
                // The result arrives through the callback. Control returns here at once, so any
                // retry happens from onFailure and not from a loop.
                ProfileSaver.INSTANCE.login(this, username, password, name, url,
                        isMultiUser, new LoginCallback() {
                    @Override
                    public void onSuccess() {
                        LoadingDialog.dismiss();
                        Intent intent;
                        // Multi-user logins save the profile and open the profile list.
                        // Single-user logins set the logged-in flag and open the import screen.
                        if (isMultiUser) {
                            ProfileDatabase database = LoginActivity.getProfileDb(LoginActivity.this);
                            if (database != null) {
                                database.addProfile(dbModel);
                            }

                            intent = new Intent(LoginActivity.this, MultiUserActivity.class);
                        } else {
                            PreferenceHelper.INSTANCE.setLoggedIn(true);
                            intent = new Intent(LoginActivity.this, ImportActivity.class);
                        }

                        // Together with finish(), these flags keep Back from returning to the
                        // login screen.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        LoginActivity.this.startActivity(intent);
                        LoginActivity.this.finish();
                    }

                    @Override
                    public void onFailure(@Nullable String message) {
                        // Stops only when the url that just failed is the last one. For example,
                        // with three urls, failures at index 0 and 1 lead to retries, and the
                        // failure at index 2 ends the attempt.
                        if (urls.size() - 1 == LoginActivity.getCurrentIndex(LoginActivity.this)) {
                            LoadingDialog.dismiss();
                            // A null or empty message closes the dialog without any toast.
                            if (message != null && message.length() != 0) {
                                ToastUtils.INSTANCE.showToast(message);
                            }
                        } else {
                            // Advances the shared index before retrying, so the next call reads
                            // the next url.
                            LoginActivity.setCurrentIndex(LoginActivity.this, LoginActivity.getCurrentIndex(LoginActivity.this) + 1);
                            LoginActivity.retryLogin(LoginActivity.this, isMultiUser, username, password, name, urls);
                        }

                    }
                });
            }
        } else {
            // Also reached if the url list is empty. The dialog shown by validateAndLogin must
            // still be closed here.
            LoadingDialog.dismiss();
            ToastUtils.INSTANCE.showError(this, this.getString(R.string.validation_un_pw_error));
        }

    }

    private final void applySystemBarColors() {
        try {
            Window window = this.getWindow();
            if (window != null) {
                // Both the navigation bar and the status bar get the same theme color. Any
                // exception is only printed, so a failure does not stop onCreate.
                window.setNavigationBarColor(GeneralUtils.getThemeColor(this));
            }

            window = this.getWindow();
            if (window != null) {
                window.setStatusBarColor(GeneralUtils.getThemeColor(this));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private final void validateAndLogin(boolean isMultiUser) {
        EditText field = (EditText)this.findCachedView(ViewIds.et_username);
        // A missing field gives the four-character text "null" from String.valueOf, not an empty
        // string, so it would pass the blank checks.
        String username = String.valueOf(field != null ? field.getText() : null);
        field = (EditText)this.findCachedView(ViewIds.et_password);
        String password = String.valueOf(field != null ? field.getText() : null);
        field = (EditText)this.findCachedView(ViewIds.et_name);
        String name = String.valueOf(field != null ? field.getText() : null);
        String url;

        // A fixed server ignores the url input entirely and uses the built-in value.
        if (AppSettings.INSTANCE.isFixedServer()) {
            url = StringDecoder.decode(
                    "ScKit-2f8369c748c4839fa90f8adb4a813b481446c185f3ee252d82537dc3cce39ebe",
                    "ScKit-dcef41f6c22729e7");
        } else {
            field = (EditText)this.findCachedView(ViewIds.et_url);
            url = String.valueOf(field != null ? field.getText() : null);
        }

        // Continues only when validateInputs accepts the fields and GeneralUtils.canLogin returns
        // true. Otherwise nothing is shown by this method.
        if (this.validateInputs(username, password, url, name) && GeneralUtils.canLogin()) {
            String separator = StringDecoder.decode(
                    "ScKit-a43bbab364ea5200864f42cccf7037fc", "ScKit-dcef41f6c22729e7");
            // The url text can hold several server addresses separated by the pattern above. Limit
            // 0 puts no cap on the number of pieces, and each piece becomes one candidate in
            // order.
            ArrayList<String> urls = new ArrayList<>(new Regex(separator).split(url, 0));
            LoadingDialog.show(this);
            // Each new press starts from the first url, whatever index an earlier attempt reached.
            currentIndex = 0;
            this.loginWithCredentials(isMultiUser, username, password, name, urls);
        }

    }

    private final boolean validateInputs(String username, String password, String url, String name) {
        // Fields are checked in order: username, then password, then url. Only the first blank one
        // is marked, shaken and focused, and the method returns false. Trimming means a value of
        // only spaces counts as blank.
        if (username.trim().length() == 0) {
            EditText usernameField = (EditText) this.findCachedView(ViewIds.et_username);

            if (usernameField != null) {
                usernameField.setError(this.getString(R.string.required));
            }

            usernameField = (EditText) this.findCachedView(ViewIds.et_username);

            if (usernameField != null) {
                usernameField.startAnimation(AnimUtils.INSTANCE.shake(this));
            }

            usernameField = (EditText) this.findCachedView(ViewIds.et_username);

            if (usernameField != null) {
                usernameField.requestFocus();
            }

            usernameField = (EditText) this.findCachedView(ViewIds.et_username);

            if (usernameField != null) {
                usernameField.requestFocusFromTouch();
            }

            return false;
        } else if (password.trim().length() == 0) {
            // Reached only when the username is non-blank.
            EditText passwordField = (EditText) this.findCachedView(ViewIds.et_password);

            if (passwordField != null) {
                passwordField.setError(this.getString(R.string.required));
            }

            passwordField = (EditText) this.findCachedView(ViewIds.et_password);

            if (passwordField != null) {
                passwordField.startAnimation(AnimUtils.INSTANCE.shake(this));
            }

            passwordField = (EditText) this.findCachedView(ViewIds.et_password);

            if (passwordField != null) {
                passwordField.requestFocus();
            }

            passwordField = (EditText) this.findCachedView(ViewIds.et_password);

            if (passwordField != null) {
                passwordField.requestFocusFromTouch();
            }

            return false;
        } else {
            if (!AppSettings.INSTANCE.isFixedServer() && url.trim().length() == 0) {
                EditText urlField = (EditText) this.findCachedView(ViewIds.et_url);

                if (urlField != null) {
                    urlField.setError(this.getString(R.string.required));
                }

                urlField = (EditText) this.findCachedView(ViewIds.et_url);

                if (urlField != null) {
                    urlField.startAnimation(AnimUtils.INSTANCE.shake(this));
                }

                urlField = (EditText) this.findCachedView(ViewIds.et_url);

                if (urlField != null) {
                    urlField.requestFocus();
                }

                urlField = (EditText) this.findCachedView(ViewIds.et_url);

                if (urlField != null) {
                    urlField.requestFocusFromTouch();
                }

                return false;
            } else if (AppSettings.INSTANCE.isFixedServer() || !StringsKt.contains(url, StringDecoder.decode("ScKit-9ee6554ba8fdbd0ea6dd6dcd3ca0d7d8", "ScKit-e17d5ad4eb08b6eb"), false)) {
                // Accepts the input when the server is fixed, or when the url does not contain the
                // substring returned by StringDecoder.decode. That substring check is
                // case-sensitive because ignoreCase is false.
                return true;
            } else {
                // Rejects a url containing that substring. Unlike the blank checks, it shows a
                // toast instead of setting an error on the field.
                ToastUtils.INSTANCE.showToast(StringDecoder.decode("ScKit-b760ea82ac064268bf13b930d424a2ff1f4601e54227ab57c1936ada08277090", "ScKit-e17d5ad4eb08b6eb"));
                EditText urlField = (EditText) this.findCachedView(ViewIds.et_url);

                if (urlField != null) {
                    urlField.requestFocus();
                }

                urlField = (EditText) this.findCachedView(ViewIds.et_url);

                if (urlField != null) {
                    urlField.startAnimation(AnimUtils.INSTANCE.shake(this));
                }

                urlField = (EditText) this.findCachedView(ViewIds.et_url);

                if (urlField != null) {
                    urlField.requestFocusFromTouch();
                }

                return false;
            }
        }
    }

    /**
     * Looks each id up once and then serves it from the map. A null result is stored too, but
     * because get then returns null, that id is looked up again on every call.
     */
    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap<>();
        }

        View view = this.viewCache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }

    public final boolean getPasswordVisible() {
        return this.passwordVisible;
    }

    public final void setPasswordVisible(boolean passwordVisible) {
        this.passwordVisible = passwordVisible;
    }

    @Override
    public void onClick(@NotNull View view) {
        // Both login buttons do nothing when ConnectionUtils reports no connection. The negative
        // button logs in as multi-user and the positive button as single-user.
        switch (view.getId()) {
            case R.id.btn_negative:
                if (!ConnectionUtils.isConnected()) {
                    return;
                }

                this.validateAndLogin(true);
                break;
            case R.id.btn_positive:
                if (!ConnectionUtils.isConnected()) {
                    return;
                }

                this.validateAndLogin(false);
                break;
            case R.id.tvTerms:
                this.startActivity(new Intent(this, TermsConditionActivity.class));
                break;
            default:
        }
    }

    @Override
    public void onConfigurationChanged(@NotNull Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // Passes the orientation from the activity's current resources to
        // GeneralUtils.applyOrientation after every configuration change.
        GeneralUtils.applyOrientation(this.getResources().getConfiguration().orientation, this);
    }

    @Override
    @SuppressLint(value = {"SourceLockedOrientationActivity"})
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView, so whatever it sets on the activity is already in place when
        // the layout inflates.
        ThemeUtils.applyTheme(this);
        this.setContentView(R.layout.activity_login);
        this.profileDb = new ProfileDatabase(this);
        // Must follow setContentView, because initViews and setupPasswordToggle look up views from
        // the inflated layout.
        this.initViews();
        this.setupPasswordToggle();
        this.applySystemBarColors();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Ads are paused on every pause, unless the ads mode equals the value returned by
        // StringDecoder.decode. That comparison ignores case.
        if (!StringsKt.equals(PreferenceHelper.INSTANCE.getAdsMode(), StringDecoder.decode("ScKit-67f4f81d627ac3a4fe9febb6fe9276a9", "ScKit-e17d5ad4eb08b6eb"), true)) {
            AdUtils.pauseAds(this);
        }

    }
}
