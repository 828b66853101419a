/*
 * Shows a debug list of the A/B test experiments whose code contains "_tra_", sorted by the number
 * before the first underscore, and lets a long-press set an experiment's version letter.
 * buildListData filters the manager's full result list into filteredList and turns each entry into
 * a title/info row for ABListAdapter. A long-press indexes filteredList by row position, and the
 * chosen letter is written into the matching entry of resultList. The whole list is then handed
 * back to the manager, and an "ABTEST_REQ_FINISH" broadcast is sent. The receiver registered in
 * onResume catches that broadcast and rebuilds the rows, while the registered flag pairs
 * registration with stopListening.
 */
package ctrip.android.train.part.view.activity;

import ctrip.android.train.part.R;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.ListActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import ctrip.android.service.abtest.CtripABTestingManager;
import ctrip.android.view.h5.debug.ABListAdapter;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.LogUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

public class TrainABTestingListSettingActivity extends ListActivity {
    public ABListAdapter adapter;
    private Activity activity;//当前上下文
    /**
     * resultList holds the manager's full list from the last build, and filteredList holds the
     * shown subset in row order, so a row position is an index into filteredList.
     */
    public ArrayList<CtripABTestingManager.CtripABTestResultModel> resultList = new ArrayList();
    public ArrayList<CtripABTestingManager.CtripABTestResultModel> filteredList = new ArrayList();

    //ABTest变更广播
    private BroadcastReceiver receiver;

    /**
     * Registration state shared by onResume and stopListening.
     */
    private boolean registered;

    public TrainABTestingListSettingActivity() {
        this.receiver = new BroadcastReceiver() {

            @Override
            public void onReceive(final Context context, final Intent intent) {
                if ("ABTEST_REQ_FINISH".equals(intent.getAction())) {
                    refreshList();
                }
            }
        };
        this.registered = false;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.activity = this;
        setContentView(R.layout.common_abtest_activity_list);
        final View inputView = this.findViewById(android.R.id.input);
        // The input view from the layout is not used on this screen, so it is hidden.
        inputView.setVisibility(View.GONE);
        final TextView label = (TextView) this.findViewById(R.id.lblInfo);
        label.setText("火车票ABTest设置页");
        this.adapter = new ABListAdapter(this, this.buildListData());
        this.getListView().setAdapter(this.adapter);
        this.getListView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(final AdapterView<?> arg0, final View view, final int position, final long id) {
                showVersionDialog(position);
                return true;
            }
        });
    }

    public void showVersionDialog(final int position) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
        final String[] versions = {"A", "B", "C", "D", "E", "F", "G", "H"};
        builder.setItems(versions, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                String ver = "A";
                // Any index outside the eight letters falls back to "A".
                if (which < versions.length) ver = versions[which];
                CtripABTestingManager.CtripABTestResultModel ab = filteredList.get(position);
                // The match is by expCode, ignoring case, so the edit lands on the entry inside
                // the full list that goes back to the manager; only the first match is changed.
                for (CtripABTestingManager.CtripABTestResultModel model : resultList) {
                    if (model.expCode.equalsIgnoreCase(ab.expCode)) {
                        model.expVersion = ver;
                        break;
                    }
                }
                // The full list, not just the filtered rows, is stored back. The broadcast then
                // reaches this activity's own receiver, which rebuilds the rows with the new
                // version.
                CtripABTestingManager.getInstance().setAbtestResultList(resultList);
                sendRefreshBroadcast();
            }
        }).setTitle("选择实验版本号").show();
    }

    public ArrayList<HashMap<String, String>> buildListData() {
        final ArrayList<HashMap<String, String>> list = new ArrayList();
        // Cleared on every build so row positions keep matching filteredList after a refresh.
        filteredList.clear();
        final ArrayList<CtripABTestingManager.CtripABTestResultModel> allResults = CtripABTestingManager.getInstance().getAbtestResultList();
        if (allResults != null) {
            for (int i = 0; i < allResults.size(); ++i) {
                final CtripABTestingManager.CtripABTestResultModel model = allResults.get(i);
                if (model.expCode.indexOf("_tra_") >= 0) filteredList.add(model);
            }

            // Sorts ascending by the integer before the first underscore, so "9_tra_a" comes
            // before "12_tra_b" (9 - 12 = -3).
            Collections.sort(filteredList, new Comparator() {
                @Override
                public int compare(Object arg0, Object arg1) {
                    return compareModels((CtripABTestingManager.CtripABTestResultModel) arg0, (CtripABTestingManager.CtripABTestResultModel) arg1);
                }

                public int compareModels(final CtripABTestingManager.CtripABTestResultModel lhs, final CtripABTestingManager.CtripABTestResultModel rhs) {
                    final String[] l = lhs.expCode.split("_");
                    final String[] r = rhs.expCode.split("_");
                    return Integer.parseInt(l[0]) - Integer.parseInt(r[0]);
                }
            });

            for (CtripABTestingManager.CtripABTestResultModel md : filteredList) {
                final HashMap<String, String> item = new HashMap<String, String>();
                item.put("title", "实验编号:" + md.expCode);
                item.put("info", "实验版本:" + md.expVersion + " 服务状态:" + md.state);
                list.add(item);
            }
            // resultList is only replaced when the manager returns a list. On null, the rows and
            // filteredList come back empty and the old resultList is kept.
            resultList = allResults;
        }
        return list;
    }

    public void refreshList() {
        // Rebuilds the rows from the manager's current list, which also resets filteredList to
        // match them.
        this.adapter.setDataList(this.buildListData());
        this.adapter.notifyDataSetChanged();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag stops a second registration on later resumes; both local and global receivers
        // are added so either kind of broadcast from this app triggers a refresh.
        if (!this.registered) {
            this.registered = true;
            final IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("ABTEST_REQ_FINISH");
            LocalBroadcastManager.getInstance(this.getApplicationContext()).registerReceiver(this.receiver, intentFilter);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                this.registerReceiver(this.receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                this.registerReceiver(this.receiver, intentFilter);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.stopListening();
    }

    public void stopListening() {
        if (this.registered) {
            // The flag is cleared before unregistering, so a failure here is only logged and is
            // not retried.
            this.registered = false;
            try {
                LocalBroadcastManager.getInstance(this.getApplicationContext()).unregisterReceiver(this.receiver);
                this.unregisterReceiver(this.receiver);
            } catch (Exception e) {
                LogUtil.e(e.getMessage());
            }
        }
    }

    public void sendRefreshBroadcast() {
        final Intent intent = new Intent("ABTEST_REQ_FINISH");
        final Application application = FoundationContextHolder.getApplication();
        // This is a global broadcast from the application context, so it is caught by the
        // context-registered receiver rather than the LocalBroadcastManager one. It is skipped
        // when no application is available.
        if (application != null) application.sendBroadcast(intent);
    }
}
