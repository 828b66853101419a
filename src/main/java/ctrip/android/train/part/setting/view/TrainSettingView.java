package ctrip.android.train.part.setting.view;

/**
 * What TrainSettingPresenter writes back into the settings page: the three fields and the five
 * switches.
 */
public interface TrainSettingView {

    void setFirstEditText(String text);

    void setSecondEditText(String text);

    void setThirdEditText(String text);

    void setFirstSwitchChecked(boolean isChecked);

    void setSecondSwitchChecked(boolean isChecked);

    void setThirdSwitchChecked(boolean isChecked);

    void setFourthSwitchChecked(boolean isChecked);

    void setFifthSwitchChecked(boolean isChecked);
}
