package ctrip.android.train.view.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

import ctrip.android.train.view.model.TrainMenuModel;

/**
 * Reads the module's service menus from their configuration text.
 */
public class TrainMenuUtil {

    /**
     * The menu items of the list named listName in the configuration: a JSON object holding that
     * list, or the list itself. Each item has title, tag, url, keyPath, action_code, icon_a and
     * groupIndex. A text that is not JSON gives no items.
     */
    public static ArrayList<TrainMenuModel> getMenuSetting(String listName, String config) {
        ArrayList<TrainMenuModel> menus = new ArrayList<TrainMenuModel>();
        if (config == null || config.trim().length() == 0) {
            return menus;
        }
        JSONArray items;
        try {
            String text = config.trim();
            if (text.startsWith("[")) {
                items = new JSONArray(text);
            } else {
                items = new JSONObject(text).optJSONArray(listName);
            }
        } catch (JSONException e) {
            return menus;
        }
        if (items == null) {
            return menus;
        }
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.optJSONObject(i);
            if (item == null) {
                continue;
            }
            TrainMenuModel model = new TrainMenuModel();
            model.title = item.optString("title");
            model.tag = item.optString("tag");
            model.url = item.optString("url");
            model.keyPath = item.optString("keyPath");
            model.action_code = item.optString("action_code");
            model.icon_a = item.optString("icon_a");
            model.groupIndex = item.optInt("groupIndex");
            menus.add(model);
        }
        return menus;
    }
}
