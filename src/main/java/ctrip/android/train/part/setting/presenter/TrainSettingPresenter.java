package ctrip.android.train.part.setting.presenter;

import android.content.Context;
import android.content.SharedPreferences;

import ctrip.android.train.part.setting.view.TrainSettingView;
import ctrip.base.logical.component.CtripBaseApplication;

/**
 * Presenter of the settings page (TrainSettingActivityV2): keeps the three texts and five switches
 * in the app's shared preferences and fills the page from them. "Default params" are the first
 * and second texts remembered apart; a field with no saved text shows its default.
 */
public class TrainSettingPresenter {

    static final String PREFERENCES_NAME = "train_setting_v2";

    private static final String FIRST_TEXT = "first_text";
    private static final String SECOND_TEXT = "second_text";
    private static final String THIRD_TEXT = "third_text";
    private static final String DEFAULT_FIRST_TEXT = "default_first_text";
    private static final String DEFAULT_SECOND_TEXT = "default_second_text";
    private static final String[] SWITCHES = {"first_switch", "second_switch", "third_switch", "fourth_switch", "fifth_switch"};

    private TrainSettingView view;
    /** The texts as typed, not saved until a switch, put or default-params button takes them. */
    private String firstText = "";
    private String secondText = "";

    public TrainSettingPresenter(TrainSettingView view) {
        this.view = view;
    }

    private SharedPreferences preferences() {
        return CtripBaseApplication.getInstance().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /** Fills the page from the saved values (the default params where a text is not saved). */
    public void loadSettings() {
        if (view == null) {
            return;
        }
        SharedPreferences preferences = preferences();
        view.setFirstEditText(preferences.getString(FIRST_TEXT, preferences.getString(DEFAULT_FIRST_TEXT, "")));
        view.setSecondEditText(preferences.getString(SECOND_TEXT, preferences.getString(DEFAULT_SECOND_TEXT, "")));
        view.setThirdEditText(preferences.getString(THIRD_TEXT, ""));
        view.setFirstSwitchChecked(preferences.getBoolean(SWITCHES[0], false));
        view.setSecondSwitchChecked(preferences.getBoolean(SWITCHES[1], false));
        view.setThirdSwitchChecked(preferences.getBoolean(SWITCHES[2], false));
        view.setFourthSwitchChecked(preferences.getBoolean(SWITCHES[3], false));
        view.setFifthSwitchChecked(preferences.getBoolean(SWITCHES[4], false));
    }

    /** Saves the first switch with the first field's text. */
    public void onFirstSwitchChanged(String text, boolean isChecked) {
        preferences().edit().putString(FIRST_TEXT, text).putBoolean(SWITCHES[0], isChecked).apply();
    }

    /** Saves the second switch with the second field's text. */
    public void onSecondSwitchChanged(String text, boolean isChecked) {
        preferences().edit().putString(SECOND_TEXT, text).putBoolean(SWITCHES[1], isChecked).apply();
    }

    public void onThirdSwitchChanged(boolean isChecked) {
        preferences().edit().putBoolean(SWITCHES[2], isChecked).apply();
    }

    /** Saves the fourth switch with the third field's text. */
    public void onFourthSwitchChanged(String text, boolean isChecked) {
        preferences().edit().putString(THIRD_TEXT, text).putBoolean(SWITCHES[3], isChecked).apply();
    }

    public void onFifthSwitchChanged(boolean isChecked) {
        preferences().edit().putBoolean(SWITCHES[4], isChecked).apply();
    }

    public void onFirstTextChanged(String text) {
        firstText = text;
    }

    public void onSecondTextChanged(String text) {
        secondText = text;
    }

    /** Saves the first field's text. */
    public void putSetting(String text) {
        preferences().edit().putString(FIRST_TEXT, text).apply();
    }

    /** Removes the saved first text when it is the one shown, and shows the default again. */
    public void clearSetting(String text) {
        SharedPreferences preferences = preferences();
        if (text.equals(preferences.getString(FIRST_TEXT, null))) {
            preferences.edit().remove(FIRST_TEXT).apply();
        }
        if (view != null) {
            view.setFirstEditText(preferences.getString(FIRST_TEXT, preferences.getString(DEFAULT_FIRST_TEXT, "")));
        }
    }

    /** Remembers the typed first and second texts as the default params. */
    public void putDefaultParams() {
        preferences().edit().putString(DEFAULT_FIRST_TEXT, firstText).putString(DEFAULT_SECOND_TEXT, secondText).apply();
    }

    /** Forgets the default params. */
    public void clearDefaultParams() {
        preferences().edit().remove(DEFAULT_FIRST_TEXT).remove(DEFAULT_SECOND_TEXT).apply();
    }

    /** Lets go of the page. */
    public void destroy() {
        view = null;
    }
}
