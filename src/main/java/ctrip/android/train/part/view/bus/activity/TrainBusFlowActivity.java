/*
 * Routing screen with no UI of its own. It parses the JSON in the extraInfo extra, starts the page
 * that matches its type field, then always finishes itself, so it never stays on the back stack.
 */
package ctrip.android.train.part.view.bus.activity;

import android.content.Intent;
import android.os.Bundle;

import ctrip.android.activity.CtripBaseActivityV2;
import ctrip.base.core.util.CommonUtil;

import org.json.JSONObject;

/**
 * 通勤各种流程对应的页面入口
 */
public class TrainBusFlowActivity extends CtripBaseActivityV2 {

    private String extraInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        extraInfo = getIntent().getStringExtra("extraInfo");
        try {
            JSONObject json = new JSONObject(extraInfo);
            // optInt returns 0 when type is missing or is not a number, so such input opens the
            // nearby search. Values other than 0 to 3 start nothing and only finish.
            int type = json.optInt("type");
            if (type == 0) {// 搜索附近
                Intent intent = new Intent(this, TrainBusPositionSearchActivity.class);
                intent.putExtra("extraInfo", extraInfo);
                startActivity(intent);
            } else if (1 == type) {// 公车出行，查询指定站点公车位置
                Intent intent = new Intent(this, TrainBusPositionActivity.class);
                intent.putExtra("extraInfo", extraInfo);
                startActivity(intent);

            } else if (2 == type) {// 等车，查询指定路线车站附近公车位置
                Intent intent = new Intent(this, TrainBusStationPositionActivity.class);
                // Only the station coordinates are forwarded here, under the stationX and stationY
                // keys that the station map reads.
                intent.putExtra("stationX", json.optString("sLongitude"));
                intent.putExtra("stationY", json.optString("sLatitude"));
                startActivity(intent);
            } else if (3 == type) {// 自己的位置
                Intent intent = new Intent(this, TrainBusMePositionActivity.class);
                startActivity(intent);
            }
        } catch (Exception e) {
            // Reached when extraInfo is not valid JSON. finish still runs afterwards.
            CommonUtil.showToast("数据有误，跳转页面失败");
        }
        finish();
    }

}
