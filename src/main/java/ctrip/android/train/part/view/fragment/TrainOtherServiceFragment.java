/*
 * Builds the other-services screen from a menu definition read from a dictionary config entry, or
 * from a built-in string when that entry is empty. onCreateView must run first so serviceContainer
 * exists. onActivityCreated then calls loadMenu, which parses the definition into menu models and
 * passes them to showMenuGroups. That method buckets the models by group index and stacks one
 * vertical block per group, in ascending index order. Tapping an item logs a click and opens its
 * url, or its keyPath when there is no url.
 */
package ctrip.android.train.part.view.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import ctrip.android.train.part.R;
import ctrip.android.train.sender.database.TrainDBUtil;
import ctrip.android.train.sender.train.help.PubFun;
import ctrip.android.train.view.fragment.TrainServiceFragment;
import ctrip.android.train.view.model.TrainMenuModel;
import ctrip.android.train.view.util.TrainMenuUtil;
import ctrip.android.train.view.util.TrainViewUtils;
import ctrip.android.train.view.widget.TrainCircleImageView;
import ctrip.base.logical.util.CtripActionLogUtil;
import ctrip.business.util.DeviceInfoUtil;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;

public class TrainOtherServiceFragment extends TrainServiceFragment {

    /**
     * Parent of every group block. It is assigned in onCreateView and filled only by
     * showMenuGroups, so it must be bound before loadMenu runs.
     */
    LinearLayout serviceContainer;

    public static TrainOtherServiceFragment newInstance() {
        TrainOtherServiceFragment fragment = new TrainOtherServiceFragment();
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        PageCode = "train_other_service";
        // The layout is inflated with a null root, so its root layout params are not resolved
        // against container. The fragment framework attaches the returned view itself.
        View addView = inflater.inflate(R.layout.train_otherservice_layout, null);
        serviceContainer = (LinearLayout) addView.findViewById(R.id.trainservice_container);
        return addView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadMenu();
    }

    private void loadMenu() {
        String service_menu = TrainDBUtil.getDictConfigValue("ctrip.config.train", "inquire.menu2");
        // The stored config text carries escaped quotes, a backslash followed by a quote. The
        // regex turns each pair into a plain quote before parsing, so {\"title\"} becomes
        // {"title"}.
        service_menu = service_menu.replaceAll("\\\\\"", "\"");
        ArrayList<TrainMenuModel> menuList;
        // An empty config value falls back to the built-in string from getMyString, so the screen
        // still gets a menu when the entry is blank.
        if (StringUtil.emptyOrNull(service_menu)) {
            menuList = TrainMenuUtil.getMenuSetting("service_list", getMyString(1359544580));
        } else {
            menuList = TrainMenuUtil.getMenuSetting("service_list", service_menu);
        }
        showMenuGroups(menuList);
    }

    /**
     * Items keep their input order inside each bucket. For example, items A (group 2), B (group 0)
     * and C (group 2) give bucket 0 = [B] and bucket 2 = [A, C], drawn as group 0 and then group
     * 2. An empty list adds nothing to the container.
     */
    private void showMenuGroups(ArrayList<TrainMenuModel> menus) {
        HashMap<Integer, ArrayList<TrainMenuModel>> groups = new HashMap<>();
        for (TrainMenuModel item : menus) {
            int index = item.groupIndex;
            if (groups.containsKey(index)) {
                ArrayList<TrainMenuModel> list = groups.get(index);
                list.add(item);
            } else {
                ArrayList<TrainMenuModel> list = new ArrayList<>();
                list.add(item);
                groups.put(index, list);
            }
        }

        // sort the group keys
        Iterator<Integer> iterator = groups.keySet().iterator();
        // HashMap key order is unspecified, so the keys are copied into a TreeSet to walk them in
        // ascending numeric order.
        Set<Integer> groupTreeSet = new TreeSet<>();
        while (iterator.hasNext()) {
            int index = iterator.next();
            groupTreeSet.add(index);
        }

        // Only the topmost group skips the top divider and uses the first background drawable;
        // every later group gets the divider and the other drawable.
        boolean isFirst = true;
        Iterator<Integer> groupIterator = groupTreeSet.iterator();
        while (groupIterator.hasNext()) {
            int index = groupIterator.next();
            groupTreeSet.add(index);
            ArrayList<TrainMenuModel> o = groups.get(index);

            LinearLayout groupLayout = new LinearLayout(getActivity());
            groupLayout.setOrientation(LinearLayout.VERTICAL);

            if (!isFirst) { // divider above every group but the first
                View topLine = new View(getActivity());
                topLine.setBackgroundColor(getResources().getColor(2131558662));
                groupLayout.addView(topLine, dividerLayoutParams());
            }
            TrainViewUtils.setViewBackground(getActivity(), groupLayout, isFirst ? 1359085601 : 1359085597);
            isFirst = false;

            // Rows are added before the bottom divider so the divider closes each group. The 10dp
            // bottom margin from groupLayoutParams then separates it from the next group.
            addGroupItems(groupLayout, o);
            View bottomLine = new View(getActivity());
            bottomLine.setBackgroundColor(getResources().getColor(2131558662));
            groupLayout.addView(bottomLine, dividerLayoutParams());
            serviceContainer.addView(groupLayout, groupLayoutParams());
        }
    }

    /**
     * Each model becomes one 50dp row. Only index 0 is flagged as first, so only that row hides
     * its own menu_divider.
     */
    private void addGroupItems(LinearLayout insertParent, ArrayList<TrainMenuModel> group) {
        if (!group.isEmpty()) {
            for (int i = 0; i < group.size(); i++) {
                View creatMenu = creatMenu(group.get(i), i == 0);
                insertParent.addView(creatMenu, itemLayoutParams());
            }
        }
    }

    private LinearLayout.LayoutParams itemLayoutParams() {
        return new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DeviceInfoUtil.getPixelFromDip(50f));
    }

    private LinearLayout.LayoutParams groupLayoutParams() {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, 0, 0, DeviceInfoUtil.getPixelFromDip(10f));
        return layoutParams;
    }

    private LinearLayout.LayoutParams dividerLayoutParams() {
        return new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DeviceInfoUtil.getPixelFromDip(0.5f));
    }

    /**
     * The row shows title and tag as text and loads icon_a into the round icon. On click,
     * c_service is always logged. A non-empty url is opened; otherwise a non-empty keyPath is
     * called; if both are empty, nothing opens. action_code is logged as well whenever it is
     * present.
     */
    public View creatMenu(final TrainMenuModel model, boolean firstItem) {
        View itemView = LayoutInflater.from(getActivity()).inflate(R.layout.train_otherservice_item_layout, null);
        TextView title = (TextView) itemView.findViewById(R.id.otherservice_title);
        TrainCircleImageView icon = (TrainCircleImageView) itemView.findViewById(R.id.otherservice_icon);
        TextView tagView = (TextView) itemView.findViewById(R.id.otherservice_tag);
        TrainViewUtils.fillTextView(title, model.title);
        TrainViewUtils.fillTextView(tagView, model.tag);
        if (firstItem) {
            itemView.findViewById(R.id.menu_divider).setVisibility(View.GONE);
        }
        TrainViewUtils.displayImage(getActivity(), icon, model.icon_a);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CtripActionLogUtil.logCode("c_service");
                if (!StringUtil.emptyOrNull(model.url)) {
                    PubFun.jumpByUrl(model.url);
                } else if (!StringUtil.emptyOrNull(model.keyPath)) {
                    PubFun.keyPathCall(model.keyPath);
                }
                if (!StringUtil.emptyOrNull(model.action_code)) {
                    CtripActionLogUtil.logCode(model.action_code);
                }
            }
        });
        return itemView;
    }
}
