/*
 * Shows a list of bus coupons inside its host activity and lets the user claim one coupon or every
 * claimable coupon through TrainCouponService. The coupon info and the request parameters arrive
 * in the arguments. onCreateView reads them and schedules a dim mask to fade in after 300 ms, and
 * onActivityCreated builds one row per coupon. A successful claim refetches the list with the same
 * parameters, replaces the stored info and rebuilds the rows. Closing through the close icon or
 * the mask returns the current coupon info as the activity result, together with a flag telling
 * whether it was refreshed.
 */
package ctrip.android.train.part.view.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import android.support.annotation.Nullable;

import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.train.R;
import ctrip.android.train.business.basic.model.TrainBusCouponInfo;
import ctrip.android.train.business.basic.model.TrainBusCouponModel;
import ctrip.android.train.part.service.TrainCouponService;
import ctrip.android.train.part.view.callback.TrainCouponCallback;
import ctrip.android.train.utils.TrainUBTLogUtil;
import ctrip.android.train.utils.TrainViewUtils;
import ctrip.android.train.view.fragment.TrainServiceFragment;
import ctrip.foundation.util.StringUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 优惠券弹框
 */
public class TrainCouponDialogFragment extends TrainServiceFragment implements View.OnClickListener
{
    /**
     * Created in onCreateView; its only job is to deliver the delayed message that shows the mask.
     */
    private CouponHandler handler = null;
    private TrainBusCouponInfo busCouponInfo = null;
    /**
     * Parameters used to refetch the list after a claim. They are replaced by the argument map
     * when one is given; otherwise the map stays empty and reloadCoupons still sends it.
     */
    public HashMap<String, Object> busCouponInfoParams = new HashMap<>();
    /**
     * 优惠券列表布局
     */
    private LinearLayout couponListLayout;
    /**
     * 一键领取按钮
     */
    private RelativeLayout receiveAllLayout;

    private View rootView;

    private View maskView;

    /**
     * Becomes true only after a reload returns a non-empty list, and is sent back in the result so
     * the caller knows the coupon info changed.
     */
    private boolean couponUpdated = false;

    public static TrainCouponDialogFragment newInstance(Bundle args)
    {
        TrainCouponDialogFragment fragment = new TrainCouponDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        renderCouponList();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        PageCode = "train_coupon_list";
        Bundle bundle = getArguments();
        if (bundle != null)
        {
            // Each key is optional, and a missing key leaves the field's default (null info or the
            // empty map). The casts assume the stored values have these types.
            if (bundle.containsKey("train_coupon_list"))
            {
                busCouponInfo = (TrainBusCouponInfo) bundle.getSerializable("train_coupon_list");
            }
            if (bundle.containsKey("train_coupon_request_params"))
            {
                busCouponInfoParams = (HashMap<String, Object>) bundle.get("train_coupon_request_params");
            }
        }
        rootView = inflater.inflate(R.layout.fragment_train_coupon_list_layout, null);

        couponListLayout = (LinearLayout) rootView.findViewById(R.id.train_coupon_list_layout);
        receiveAllLayout = (RelativeLayout) rootView.findViewById(R.id.layout_train_coupon_receive_all);
        receiveAllLayout.setOnClickListener(this);
        rootView.findViewById(R.id.img_train_coupon_close).setOnClickListener(this);

        maskView = rootView.findViewById(R.id.train_coupon_dialog_mask);
        maskView.setOnClickListener(this);

        handler = new CouponHandler(this);
        // The empty message only acts as a timer: after 300 ms CouponHandler calls showMask, so
        // the mask fades in 300 ms after the view is built.
        Message msg = new Message();
        handler.sendMessageDelayed(msg, 300);

        return rootView;
    }

    private void renderCouponList()
    {
        // Needs an activity for the inflater and for image loading; with none attached, the list
        // is left untouched.
        if (getActivity() == null)
        {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(getActivity());

        if (inflater != null)
        {
            // The rows are cleared first so that a re-render after a reload replaces them instead
            // of appending. With no coupons the list stays empty and the receive-all bar keeps its
            // previous visibility.
            couponListLayout.removeAllViews();
            if (busCouponInfo != null && busCouponInfo.busCouponList != null && busCouponInfo.busCouponList.size() > 0)
            {
                boolean hasAvailableCoupon = false;
                for (final TrainBusCouponModel coupon : busCouponInfo.busCouponList)
                {
                    if (coupon == null)
                    {
                        continue;
                    }

                    // A coupon counts as claimable only with status 0 and a non-empty key, the
                    // same test receiveAllCoupons applies. A row is still built for a status 0
                    // coupon with an empty key.
                    if (coupon.status == 0 && !StringUtil.emptyOrNull(coupon.couponKey))
                    {
                        hasAvailableCoupon = true;
                    }

                    if (inflater != null)
                    {
                        // An exception while building one row drops only that row; the loop goes
                        // on with the next coupon.
                        try
                        {
                            View couponView = inflater.inflate(R.layout.coupon_train_bus_item_layout, null);

                            TextView tagTv = (TextView) couponView.findViewById(R.id.tv_train_bus_coupon_tag);
                            TextView priceTv = (TextView) couponView.findViewById(R.id.tv_train_bus_coupon_price);
                            TextView titleTv = (TextView) couponView.findViewById(R.id.tv_train_bus_coupon_title);
                            TextView descTv = (TextView) couponView.findViewById(R.id.tv_train_bus_coupon_desc);
                            TextView btReceive = (TextView) couponView.findViewById(R.id.doreceive_train_bus_coupon);
                            ImageView alReceive = (ImageView) couponView.findViewById(R.id.al_receive);
                            ImageView urlImg = (ImageView) couponView.findViewById(R.id.train_bus_coupon_tag_url);

                            // Null or empty text fields are shown as empty strings.
                            tagTv.setText(StringUtil.emptyOrNull(coupon.tag) ? "" : coupon.tag);
                            priceTv.setText(TrainViewUtils.getShortDateString(getActivity(), StringUtil.emptyOrNull(coupon.price) ? "" : coupon.price
                                    , "元", R.style.Train_Dimen_24,R.style.Train_Dimen_14));
                            titleTv.setText(StringUtil.emptyOrNull(coupon.name) ? "" : coupon.name);
                            descTv.setText(StringUtil.emptyOrNull(coupon.desc) ? "" : coupon.desc);

                            // Status 0 shows the claim button, 1 shows the received image, and any
                            // other value shows neither.
                            if (coupon.status == 0)
                            {
                                btReceive.setVisibility(View.VISIBLE);
                                alReceive.setVisibility(View.GONE);
                                //请求接口领取该券
                                btReceive.setOnClickListener(new View.OnClickListener()
                                {
                                    @Override
                                    public void onClick(View v)
                                    {
                                        TrainUBTLogUtil.logTrace("o_tra_receive_single");
                                        ArrayList<String> couponKeys = new ArrayList<>();
                                        // The single claim sends the row's key as it is; only the
                                        // receive-all path filters out empty keys.
                                        couponKeys.add(coupon.couponKey);
                                        receiveCoupons(couponKeys);
                                    }
                                });
                            }
                            else if (coupon.status == 1)
                            {
                                btReceive.setVisibility(View.GONE);
                                alReceive.setVisibility(View.VISIBLE);
                                TrainViewUtils.displayImage(getActivity(), alReceive, "https://images.example/train/app/825/gp/ylq.png");
                            }
                            else
                            {
                                btReceive.setVisibility(View.GONE);
                                alReceive.setVisibility(View.GONE);
                            }

                            if (StringUtil.emptyOrNull(coupon.tagUrl))
                            {
                                urlImg.setVisibility(View.GONE);
                            }
                            else
                            {
                                urlImg.setVisibility(View.VISIBLE);
                                TrainViewUtils.displayImage(getActivity(), urlImg, coupon.tagUrl);
                            }

                            couponListLayout.addView(couponView);
                        }
                        catch (Exception e)
                        {
                        }
                    }
                }

                // The one-tap bar is shown only if at least one row passed the claimable test
                // above.
                if (hasAvailableCoupon)
                {
                    receiveAllLayout.setVisibility(View.VISIBLE);
                }
                else
                {
                    receiveAllLayout.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * 一键领取
     */
    private void receiveAllCoupons()
    {
        // For coupons (status 0, key a), (status 1, key b) and (status 0, empty key) the key list
        // is [a]. If no key qualifies, no request is sent.
        if (busCouponInfo != null && busCouponInfo.busCouponList != null && busCouponInfo.busCouponList.size() > 0)
        {
            ArrayList<String> couponKeys = new ArrayList<>();
            for (TrainBusCouponModel coupon : busCouponInfo.busCouponList)
            {
                if (coupon != null)
                {
                    if (coupon.status == 0 && !StringUtil.emptyOrNull(coupon.couponKey))
                    {
                        couponKeys.add(coupon.couponKey);
                    }
                }
            }

            if (couponKeys.size() > 0)
            {
                receiveCoupons(couponKeys);
            }
        }
    }

    /**
     * 领取指定的优惠券
     */
    private void receiveCoupons(ArrayList<String> couponKeys)
    {
        TrainCouponService.getInstance().receiveCoupons(couponKeys, new TrainCouponCallback()
        {
            @Override
            public void onResult(Object object)
            {
                boolean receiveResult = false;
                // The claim counts as successful when any element of the returned JSON array has
                // IsSuccess true. For [{IsSuccess:false},{IsSuccess:true}] the loop stops at index
                // 1 with success; anything other than a non-empty JSONArray counts as failure.
                if (object != null && object instanceof JSONArray)
                {
                    JSONArray responseArray = (JSONArray) object;
                    if (responseArray.length() > 0)
                    {
                        for (int i = 0; i < responseArray.length(); i++)
                        {
                            JSONObject couponObj = responseArray.optJSONObject(i);
                            if (couponObj != null && couponObj.optBoolean("IsSuccess", false))
                            {
                                receiveResult = true;
                                break;
                            }
                        }
                    }
                }

                if (receiveResult)
                {
                    CommonUtil.showToast(getMyString(R.string.train_bus_coupon_receive_all_success));
                    // Only a success triggers a refetch; a failure shows a toast and keeps the
                    // current rows.
                    reloadCoupons();
                }
                else
                {
                    CommonUtil.showToast(getMyString(R.string.train_bus_coupon_receive_all_fail));
                }
            }
        });
    }

    private void reloadCoupons()
    {
        // 刷新券是否可用
        TrainCouponService.getInstance().getBusCouponInfo(busCouponInfoParams, new TrainCouponCallback()
        {
            @Override
            public void onResult(Object object)
            {
                // A null, wrong-typed or empty result is ignored, leaving the old info, the rows
                // and couponUpdated as they were.
                if (object != null && object instanceof TrainBusCouponInfo)
                {
                    if (((TrainBusCouponInfo) object).busCouponList != null && ((TrainBusCouponInfo) object).busCouponList.size() > 0)
                    {
                        busCouponInfo = (TrainBusCouponInfo) object;
                        couponUpdated = true;
                        renderCouponList();
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v)
    {
        if(v != null)
        {
            // The close icon and the mask both close the dialog, and nothing happens unless
            // checkActivity passes.
            if (v.getId() == R.id.img_train_coupon_close || v.getId() == R.id.train_coupon_dialog_mask)
            {
                if (checkActivity())
                {
                    TrainUBTLogUtil.logTrace("o_tra_cancle");
                    // The mask is made transparent before finishing. The result carries the
                    // current coupon info, possibly reloaded, and the update flag, and the host
                    // activity's finish plays its slide-out animation.
                    clearBackgroundColor();
                    Intent intent = new Intent();
                    intent.putExtra("train_coupon_list", busCouponInfo);
                    intent.putExtra("train_coupon_update", couponUpdated);
                    getActivity().setResult(Activity.RESULT_OK,intent);
                    getActivity().finish();
                }
            }
            else if (v.getId() == R.id.layout_train_coupon_receive_all)
            {
                TrainUBTLogUtil.logTrace("o_tra_receive_all");
                receiveAllCoupons();
            }
        }
    }

    /**
     * Static and holding the fragment only weakly, so a pending delayed message does not keep a
     * closed fragment in memory. If the fragment has been collected, the message is dropped. It is
     * bound to the looper of the thread that creates it in onCreateView.
     */
    public static class CouponHandler extends Handler
    {
        WeakReference<TrainCouponDialogFragment> fragmentRef;

        public CouponHandler(TrainCouponDialogFragment fragment)
        {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg)
        {
            TrainCouponDialogFragment fragment = fragmentRef.get();
            if (fragment != null)
            {
                fragment.showMask();
            }
        }
    }

    /**
     * Resets the mask to fully transparent black; does nothing if onCreateView has not run yet.
     */
    public void clearBackgroundColor()
    {
        if (maskView != null)
        {
            maskView.setBackgroundColor(Color.parseColor("#00000000"));
        }
    }

    /**
     * Tints the mask semi-transparent black and fades the view in from alpha 0 to 1 over 200 ms.
     * It is called only from CouponHandler, after maskView has been assigned in onCreateView.
     */
    void showMask()
    {
        maskView.setBackgroundColor(Color.parseColor("#99000000"));
        AlphaAnimation anim = new AlphaAnimation(0, 1);
        anim.setDuration(200);
        maskView.startAnimation(anim);
    }
}
