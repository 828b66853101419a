/*
 * Debug settings screen for the train module, where each button in the train_setting layout is
 * routed through onClick to a jump, a data dump or a refresh request. The two order-number fields
 * are prefilled from TrainDBUtil keys, and the matching jump rewrites the same key, so the last
 * entered number returns on the next visit. A switch stores "local" or "normal" under
 * get_zua_from_tag. A local broadcast receiver is registered in onCreate and unregistered in
 * onDestroy, and toasts each broadcast whose action is the monitor service's canonical class name.
 */
package ctrip.android.train.part.view.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import ctrip.android.activity.CtripBaseActivityV2;
import ctrip.android.activity.helper.ActivityInfoConfig;
import ctrip.android.activity.manager.CtripServerManager;
import ctrip.android.fragment.helper.CtripFragmentExchangeController;
import ctrip.android.train.lua.TrainLuaContext;
import ctrip.android.train.part.R;
import ctrip.android.train.part.view.fragment.Train6SelectBankFragment;
import ctrip.android.train.part.view.fragment.TrainListFrom12306Fragment;
import ctrip.android.train.sender.TrainInquireSender;
import ctrip.android.train.sender.TrainOrderDetailSender;
import ctrip.android.train.sender.cachebean.TrainInquireCacheBean;
import ctrip.android.train.sender.cachebean.TrainOrderDetailCacheBean;
import ctrip.android.train.sender.database.TrainDBUtil;
import ctrip.android.train.sender.database.model.DictConfigModel;
import ctrip.android.train.sender.train.help.PubFun;
import ctrip.android.train.service.TrainTicketMonitorService;
import ctrip.android.train.view.model.TrainTicketMonitorModel;
import ctrip.android.train.view.util.Train6Util;
import ctrip.android.train.view.util.TrainTicketMonitorUtil;
import ctrip.android.train.view.widget.TrainSettingSwitchBar;
import ctrip.android.view.console.SettingCtripIpConfigActivity;
import ctrip.base.core.util.CommonUtil;
import ctrip.base.logical.component.widget.CtripEditableInfoBar;
import ctrip.base.logical.model.exchangeModel.CtripBussinessExchangeModel;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;
import ctrip.sender.SenderResultModel;

import java.util.ArrayList;

/**
 * 火车票测试界面
 */

public class TrainSettingActivity extends CtripBaseActivityV2 implements View.OnClickListener {

    private TrainSettingSwitchBar zuaSwitchBar;
    private EditText orderIdEdit;
    private EditText orderId12306Edit;

    /**
     * Shows the text dump built by the btn_lua branch of onClick.
     */
    private TextView luaValueView;
    private EditText urlEdit;

    private Intent monitorIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.train_setting);
        init();
        initMonitorButtons();
    }

    private void init() {
        findViewById(R.id.btn_go_share).setOnClickListener(this);

        findViewById(R.id.btn_net).setOnClickListener(this);

        findViewById(R.id.btn_login1).setOnClickListener(this);

        findViewById(R.id.btn_lua).setOnClickListener(this);
        luaValueView = (TextView) findViewById(R.id.btn_lua_value);

        orderIdEdit = (EditText) findViewById(R.id.order_id);
        // Key written back by jumpToOrderDetailByUrl, so the field shows the last number used for
        // the URL jump.
        orderIdEdit.setText(TrainDBUtil.getValueByKey("train_setting_order_id_h"));
        // Puts the cursor after the prefilled text, e.g. at index 5 for "12345".
        orderIdEdit.setSelection(orderIdEdit.getText().toString().length());
        findViewById(R.id.btn_go_order_detail_by_url).setOnClickListener(this);
        findViewById(R.id.btn_go_order_detail_by_normal).setOnClickListener(this);

        orderId12306Edit = (EditText) findViewById(R.id.order_id_12306);
        orderId12306Edit.setText(TrainDBUtil.getValueByKey("train_setting_order_id_Z"));
        findViewById(R.id.btn_go_order_detail_12306).setOnClickListener(this);
        urlEdit = (EditText) findViewById(R.id.text_url);
        findViewById(R.id.btn_go_url).setOnClickListener(this);

        CtripEditableInfoBar acct = (CtripEditableInfoBar) findViewById(R.id.user_account_edInfoBar);
        CtripEditableInfoBar pwd = (CtripEditableInfoBar) findViewById(R.id.user_pwd_edInfoBar);
        // Both bars are emptied on every create, and the btn_set_cookie branch only shows a toast
        // without reading them.
        acct.setEditorText("");
        pwd.setEditorText("");
        findViewById(R.id.btn_set_cookie).setOnClickListener(this);

        findViewById(R.id.btn_go_order_pay).setOnClickListener(this);

        zuaSwitchBar = (TrainSettingSwitchBar) findViewById(R.id.btn_sd_zua);
        // Needs zuaSwitchBar assigned on the line above, since initZuaSwitch reads the field.
        initZuaSwitch();
        findViewById(R.id.btn_update_all_station).setOnClickListener(this);
        findViewById(R.id.btn_update_all_config).setOnClickListener(this);
    }


    /**
     * Checked stores "local" and clears the Lua file content cache of TrainLuaContext; unchecked
     * only stores "normal" and leaves the cache as it is.
     */
    CompoundButton.OnCheckedChangeListener zuaSwitchListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                TrainDBUtil.saveKeyValue("get_zua_from_tag", "local");
                TrainLuaContext.getInstance().clearLuaFileContentCache();
            } else {
                TrainDBUtil.saveKeyValue("get_zua_from_tag", "normal");
            }
        }
    };

    private void initZuaSwitch() {
        // Any stored value other than "local" shows the switch as off.
        if (TrainDBUtil.getValueByKey("get_zua_from_tag").equals("local")) {
            zuaSwitchBar.setSwitchChecked(true);
        } else {
            zuaSwitchBar.setSwitchChecked(false);
        }
        // The listener is attached after the initial state is set, so setting the start state does
        // not go through it and does not write the key back.
        zuaSwitchBar.setOnCheckdChangeListener(zuaSwitchListener);
    }

    /**
     * 监听service广播
     */
    private void initMonitorButtons() {
        // 监听service开启时发的广播
        monitorIntent = new Intent(this, TrainTicketMonitorService.class);
        Button startButton = (Button) findViewById(R.id.btn_start_ticket_monitor);
        Button stopButton = (Button) findViewById(R.id.btn_stop_ticket_monitor);
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The buttons go through TrainTicketMonitorUtil rather than the local
                // monitorIntent.
                TrainTicketMonitorUtil.getInstance().startMonitorService();
            }
        });
        stopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrainTicketMonitorUtil.getInstance().stopMonitorService();
            }
        });
        IntentFilter intentFilter = new IntentFilter();
        // The action string is the service's canonical class name, so only broadcasts sent with
        // that exact action reach monitorReceiver.
        intentFilter.addAction(TrainTicketMonitorService.class.getCanonicalName());
        LocalBroadcastManager.getInstance(this.getApplicationContext()).registerReceiver(monitorReceiver, intentFilter);
    }

    private BroadcastReceiver monitorReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtil.e("mReceiver", "mReceiver");
            // Reads the model from the "trainTicketMonitorModel" extra; a task with id 12 and
            // status 1 toasts "12,1".
            TrainTicketMonitorModel trainTicketMonitorModel = (TrainTicketMonitorModel) intent.getSerializableExtra("trainTicketMonitorModel");
            Toast.makeText(TrainSettingActivity.this.getApplicationContext(), trainTicketMonitorModel.taskId + "," + trainTicketMonitorModel.taskStatus, Toast.LENGTH_LONG).show();
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initMonitorButtons on the same application-context
        // manager.
        LocalBroadcastManager.getInstance(this.getApplicationContext()).unregisterReceiver(monitorReceiver);
    }

    @Override
    public void onClick(View v) {
        // Ids are matched in one else-if chain; an id with no branch does nothing.
        int id = v.getId();
        if (id == R.id.btn_go_share) {
            startActivity(new Intent(this, TrainOrderResultActivity.class));
        } else if (id == R.id.btn_net) {
            jumpToIpConfig();
        } else if (id == R.id.btn_login1) {
            TrainListFrom12306Fragment fragment = TrainListFrom12306Fragment.newInstance(savedInstanceState);
            // The fragment is placed with its own tag name as the transaction tag; the bank
            // fragment below follows the same pattern.
            CtripFragmentExchangeController.initFragment(getSupportFragmentManager(), fragment, fragment.getTagName());
        } else if (id == R.id.btn_lua) {
            // Loads every dict entry under category "ctrip.file.lua" with key "train_order.zua";
            // each entry's toString goes on its own line, and an empty list leaves the view blank.
            final ArrayList<DictConfigModel> configList = TrainDBUtil.getDictConfigList("ctrip.file.lua", "train_order.zua");
            StringBuffer buffer = new StringBuffer();
            for (final DictConfigModel config : configList) {
                buffer.append(config.toString() + "\n");
            }
            luaValueView.setText(buffer.toString());
        } else if (id == R.id.btn_go_order_detail_by_url) {
            jumpToOrderDetailByUrl();
        } else if (id == R.id.btn_go_order_detail_by_normal) {
            jumpToOrderDetailByNormal();
        } else if (id == R.id.btn_go_order_detail_12306) {
            jumpToOrderDetail12306();
        } else if (id == R.id.btn_go_url) {
            jumpToUrl();
        } else if (id == R.id.btn_set_cookie) {
            CommonUtil.showToast("OK");
        } else if (id == R.id.btn_go_order_pay) {
            Train6SelectBankFragment bankFragment = Train6SelectBankFragment.newInstance(savedInstanceState);
            CtripFragmentExchangeController.initFragment(getSupportFragmentManager(), bankFragment, bankFragment.getTagName());
        } else if (id == R.id.btn_update_all_station) {
            // Overwrites the stored station update time with a fixed old value before requesting
            // the station list.
            TrainDBUtil.saveKeyValue("station.last.update.time.v2", "19700101000000");
            TrainInquireSender.getInstance().sendTrainStationSearch();
        } else if (id == R.id.btn_update_all_config) {
            // Same step for the app config version before requesting the init config list with a
            // fresh cache bean.
            TrainDBUtil.saveKeyValue("app.config.version", "19700101000000");
            TrainInquireSender.getInstance().sendGetTrainAppInitConfigList(new TrainInquireCacheBean());
        }
    }

    private void jumpToIpConfig() {
        Intent intent = new Intent();
        intent.setClass(TrainSettingActivity.this, SettingCtripIpConfigActivity.class);
        startActivity(intent);
    }

    private void jumpToOrderDetailByUrl() {
        String orderId = orderIdEdit.getEditableText().toString();
        // Saved before the jump, with no check, so an empty field is stored and sent as well.
        TrainDBUtil.saveKeyValue("train_setting_order_id_h", orderId);
        String urlString = "ctrip://wireless/train_orderdetail?orderId=" + orderId;
        PubFun.jumpByUrl(urlString);

    }

    /**
     * Empty input returns without a request. Any exception, including NumberFormatException from
     * non-numeric input, is caught, logged and shown as a toast, and no jump follows.
     */
    private void jumpToOrderDetailByNormal() {
        try {
            String strOrderId = orderIdEdit.getEditableText().toString();
            if (StringUtil.emptyOrNull(strOrderId)) {
                return;
            }
            // "12345" parses to 12345, while "12a" or " 12" throws and lands in the catch below.
            long orderId = Long.parseLong(strOrderId);
            Bundle data = new Bundle();
            TrainOrderDetailCacheBean cacheBean = new TrainOrderDetailCacheBean();
            // The cache bean given to the sender is also set as the builder's view data, so the
            // order detail screen gets the same object.
            SenderResultModel senderResult = TrainOrderDetailSender.getInstance().sendTrainOrderDetail(cacheBean, orderId);
            CtripBussinessExchangeModel.BussinessSendModelBuilder builder = new CtripBussinessExchangeModel.BussinessSendModelBuilder(senderResult);
            // Target screen is TrainOrderDetailActivity, looked up through its activity code;
            // jumpFirst is set on the builder.
            builder.setJumpCode(ActivityInfoConfig.getInstance().getActivityCode(TrainOrderDetailActivity.class));
            builder.setJumpFirst(true).setViewData(cacheBean).setExtraData(data);
            CtripServerManager.getTargetNow(builder.create(), new Fragment(), this);

        } catch (Exception e) {
            LogUtil.e("TrainSettingActivity", "jumpToOrderDetailByNormal failed: " + e.toString());
            CommonUtil.showToast(e.toString());
        }
    }

    private void jumpToOrderDetail12306() {
        String orderNumber = orderId12306Edit.getText().toString();
        TrainDBUtil.saveKeyValue("train_setting_order_id_Z", orderNumber);
        // The 12306 number gets an "E" prefix and the logged-in 12306 user name is appended, so
        // 456 gives enumber=E456&eaccout= followed by that name.
        String urlString = "ctrip://wireless/train_orderdetail6?enumber=E" + orderNumber + "&eaccout=" + Train6Util.getLogin12306UserName();
        PubFun.jumpByUrl(urlString);
    }

    private void jumpToUrl() {
        String urlString = urlEdit.getText().toString();
        // The field text goes to PubFun.jumpByUrl unchanged, including an empty string.
        PubFun.jumpByUrl(urlString);
    }
}
