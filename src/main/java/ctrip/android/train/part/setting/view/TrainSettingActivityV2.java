/*
 * Hosts a settings screen of five switches and three text fields, and forwards every user change
 * to a TrainSettingPresenter that it creates in onCreate and releases in onDestroy. The first,
 * second and fourth switches send the current text of the first, second and third field with their
 * new state, while the third and fifth send only the state. The first two fields report each edit
 * once it is applied. Four buttons trigger clearing or storing settings and default parameters.
 * The presenter writes values back through the TrainSettingView setters, and loadSettings runs
 * only after every widget and listener is set up.
 */
package ctrip.android.train.part.setting.view;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CompoundButton;

import ctrip.android.basebusiness.ui.text.CtripEditText;
import ctrip.android.train.R;
import ctrip.android.train.part.setting.presenter.TrainSettingPresenter;
import ctrip.android.train.view.activity.TrainBaseActivity;
import ctrip.android.train.view.widget.TrainSettingSwitchBar;

public class TrainSettingActivityV2 extends TrainBaseActivity implements View.OnClickListener, TrainSettingView{


    private TrainSettingSwitchBar firstSwitchBar;
    private TrainSettingSwitchBar secondSwitchBar;
    private TrainSettingSwitchBar thirdSwitchBar;
    private TrainSettingSwitchBar fourthSwitchBar;
    private TrainSettingSwitchBar fifthSwitchBar;

    private CtripEditText firstEditText;
    private CtripEditText secondEditText;
    private CtripEditText thirdEditText;
    /**
     * Assigned in onCreate with this activity as its view; every listener and onDestroy
     * dereference it, so they rely on onCreate having run.
     */
    TrainSettingPresenter presenter = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below, or every lookup returns
        // null.
        setContentView(R.layout.activity_train_setting_v2);
        // Created before any listener is attached, because each anonymous listener reads it
        // through this field when it fires.
        presenter = new TrainSettingPresenter(this);

        firstEditText = findViewById(R.id.first_edit);
        secondEditText = findViewById(R.id.second_edit);
        thirdEditText = findViewById(R.id.third_edit);

        firstSwitchBar = findViewById(R.id.first_switch);
        // The field's text is read at the moment of the toggle, so the presenter gets what is
        // typed now rather than a stored copy.
        firstSwitchBar.setOnCheckdChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                presenter.onFirstSwitchChanged(firstEditText.getEditorText().toString(), isChecked);
            }
        });
        secondSwitchBar = findViewById(R.id.second_switch);
        secondSwitchBar.setOnCheckdChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                presenter.onSecondSwitchChanged(secondEditText.getEditorText().toString(), isChecked);
            }
        });
        thirdSwitchBar = findViewById(R.id.third_switch);
        thirdSwitchBar.setOnCheckdChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                presenter.onThirdSwitchChanged(isChecked);
            }
        });
        // The fourth switch is paired with the third edit field. The third field has no text
        // watcher, so its text reaches the presenter only when this switch toggles.
        fourthSwitchBar = findViewById(R.id.fourth_switch);
        fourthSwitchBar.setOnCheckdChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                presenter.onFourthSwitchChanged(thirdEditText.getEditorText().toString(), isChecked);
            }
        });
        fifthSwitchBar = findViewById(R.id.fifth_switch);
        fifthSwitchBar.setOnCheckdChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                presenter.onFifthSwitchChanged(isChecked);
            }
        });

        findViewById(R.id.clear_setting_bt).setOnClickListener(this);
        findViewById(R.id.put_setting_bt).setOnClickListener(this);

        // Only afterTextChanged does any work, so the presenter receives the complete text after
        // each edit; the other two callbacks are required by TextWatcher and left empty.
        firstEditText.getmEditText().addTextChangedListener(new TextWatcher() {


            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                presenter.onFirstTextChanged(s.toString());
            }
        });
        secondEditText.getmEditText().addTextChangedListener(new TextWatcher() {


            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                presenter.onSecondTextChanged(s.toString());
            }
        });

        findViewById(R.id.put_default_params_btn).setOnClickListener(this);
        findViewById(R.id.clear_default_params_btn).setOnClickListener(this);
        // Runs last so every widget field is assigned and every listener attached before the
        // presenter can call back the setters below.
        presenter.loadSettings();
    }

    @Override
    protected void onDestroy() {
        // Releases the presenter before the superclass tears the activity down.
        presenter.destroy();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // The clear test stands on its own, and the other three ids form one else-if chain. Since
        // the ids differ, each click reaches at most one presenter call, and both setting buttons
        // pass the first field's text.
        int id = v.getId();
        if (id == R.id.clear_setting_bt){
            presenter.clearSetting(firstEditText.getEditorText().toString());
        }
        if (id == R.id.put_setting_bt){
            presenter.putSetting(firstEditText.getEditorText().toString());
        }else if (id == R.id.put_default_params_btn){
            presenter.putDefaultParams();
        }else if (id == R.id.clear_default_params_btn){
            presenter.clearDefaultParams();
        }

    }

    /**
     * These setters are the TrainSettingView callbacks through which the presenter pushes stored
     * values into the widgets; each only forwards to the matching widget.
     */
    @Override
    public void setFirstEditText(String text) {
        firstEditText.setEditorText(text);
    }

    @Override
    public void setSecondEditText(String text) {
        secondEditText.setEditorText(text);
    }

    @Override
    public void setFirstSwitchChecked(boolean isChecked) {
        firstSwitchBar.setSwitchChecked(isChecked);
    }

    @Override
    public void setSecondSwitchChecked(boolean isChecked) {
        secondSwitchBar.setSwitchChecked(isChecked);
    }

    @Override
    public void setThirdSwitchChecked(boolean isChecked) {
        thirdSwitchBar.setSwitchChecked(isChecked);
    }

    @Override
    public void setFourthSwitchChecked(boolean isChecked) {
        fourthSwitchBar.setSwitchChecked(isChecked);
    }

    @Override
    public void setFifthSwitchChecked(boolean isChecked) {
        fifthSwitchBar.setSwitchChecked(isChecked);
    }

    @Override
    public void setThirdEditText(String text) {
        thirdEditText.setEditorText(text);
    }
}
