/*
 * Shows a payment-method picker for a train order. onCreateView chooses PageCode and binds the
 * views, and onActivityCreated fills the two hint lines before calling loadBankList. loadBankList
 * reads a list of "name,payCode,icon" entries separated by "|" from the config dictionary, or uses
 * a built-in list, and adds one clickable row per valid entry. Tapping a row passes its pay code
 * to the ResultCallback and dismisses the fragment; tapping the close button or the root view only
 * dismisses it. setIsFromTrainOrder must be called before the view is created, because the page
 * code, the hint source and the list source all depend on it.
 */
package ctrip.android.train.part.view.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ctrip.android.asyncimageloader.core.DisplayImageOptions;
import com.ctrip.android.asyncimageloader.core.ImageLoader;

import ctrip.android.fragment.dialog.CtripExcuteDialogFragmentCallBack;
import ctrip.android.train.part.view.callback.ResultCallback;
import ctrip.android.train.sender.database.TrainDBUtil;
import ctrip.android.train.view.fragment.TrainServiceFragment;
import ctrip.android.train.view.util.Train6Util;
import ctrip.base.core.util.CheckDoubleClick;
import ctrip.base.logical.component.CtripBaseApplication;
import ctrip.base.logical.util.CtripActionLogUtil;
import ctrip.foundation.util.StringUtil;

/**
 * 支付方式选择页，12306银行列表；火车票下单支付方式选择；
 */
public class Train6SelectBankFragment extends TrainServiceFragment
        implements View.OnClickListener, CtripExcuteDialogFragmentCallBack {

    private LinearLayout bankListLayout;
    private LayoutInflater inflater;
    private Context appContext;
    private TextView secondHintView;
    private TextView firstHintView;
    private ImageLoader imageLoader;
    private DisplayImageOptions imageOptions;
    private ResultCallback callBackListener;

    /**
     * Read in onCreateView, onActivityCreated and loadBankList, so changing it after the view
     * exists leaves a mix of the two modes.
     */
    private boolean isFromTrainOrder = false; //是否从火车票下单页跳转过来

    public void setIsFromTrainOrder(boolean isFromTrainOrder) {
        this.isFromTrainOrder = isFromTrainOrder;
    }

    public void setCallBackListener(ResultCallback callBackListener) {
        this.callBackListener = callBackListener;
    }

    public static Train6SelectBankFragment newInstance(Bundle bundle) {
        Train6SelectBankFragment fragment = new Train6SelectBankFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        PageCode = "train6_banklist";
        if (isFromTrainOrder)
            PageCode = "train_banklist";
        View view = inflater.inflate(1359151126, null);
        bankListLayout = (LinearLayout) view.findViewById(1359609917);
        LinearLayout closeBtn = (LinearLayout) view.findViewById(1359609857);
        // The inflater is kept for createBankItemView, and appContext is used there to resolve
        // drawable icons by name.
        this.inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        appContext = CtripBaseApplication.getInstance().getApplicationContext();
        secondHintView = (TextView) view.findViewById(1359609916);
        firstHintView = (TextView) view.findViewById(1359609915);
        closeBtn.setOnClickListener(this);
        // Root-view clicks reach onClick, which handles them like the close button.
        view.setOnClickListener(this);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        String payHint = "";

        if (isFromTrainOrder) {
            payHint = getMyString(1359413476);
        } else {
            payHint = TrainDBUtil.getDictConfigValue("ctrip.config.train.12306", "order.payhint");// 后台配置
            if (StringUtil.emptyOrNull(payHint))
                payHint = "请选择支付方式<br>该订单直接支付给12306，不支持礼品卡和微信";
        }
        // "<br>" is turned into "|" so both separators split the same way. The built-in hint
        // becomes two parts, which fill the first and second lines; a hint with one part or more
        // than two hides the second line and leaves the first line's layout text.
        payHint = payHint.replace("<br>", "|");
        String[] hintList = payHint.split("\\|");
        if (hintList.length == 2) {
            firstHintView.setText(hintList[0]);
            secondHintView.setText(hintList[1]);
        } else {
            secondHintView.setVisibility(View.GONE);
        }

        // In order mode this overrides the branch above: the whole hint, with "|" in place of
        // "<br>", goes into the first line, and the second line is made visible and centred.
        if (isFromTrainOrder) {
            secondHintView.setVisibility(View.VISIBLE);
            secondHintView.setGravity(Gravity.CENTER);
            firstHintView.setText(payHint);
        }

        loadBankList();
    }

    private void loadBankList() {
        String bankListDic;

        String keyName;

        String bankListJson = "";

        // Order mode and 12306 mode read different dictionaries and keys, and each has its own
        // fallback list below.
        if (isFromTrainOrder) {
            bankListDic = "ctrip.config.train";
            keyName = "train.pay.banklist";
        } else {
            bankListDic = "ctrip.config.train.12306";
            keyName = "android.12306.banklist";
        }
        bankListJson = TrainDBUtil.getDictConfigValue(bankListDic, keyName);
        if (StringUtil.emptyOrNull(bankListJson)) {
            if (isFromTrainOrder) {
                bankListJson = "支付宝客户端支付,alipay,train_icon_alipay_64|其他支付方式,CtripPay,train_book_ctrip_icon"; // 支付宝客户端
            } else {
                bankListJson = "支付宝客户端支付,AlipayWeb,train_icon_alipay_64|支付宝手机网页支付,AlipayWap,train_icon_alipay_64|招商银行,CMB,train_bank_cmb|建设银行,CCB,train_bank_ccb" +
                        "|工商银行,ICBCWap,train_bank_icbc|农业银行,ABCWap,train_bank_abc|中国银行,BOCWap,train_bank_boc"; // 预置银行列表
            }
        }

        // Empty entries are skipped, and so is any entry without exactly three comma-separated
        // fields. For example, "招商银行,CMB,train_bank_cmb" gives the name 招商银行, the pay code CMB and
        // the icon train_bank_cmb. Rows are added in list order.
        String[] bankList = bankListJson.split("\\|");

        for (String bankItem : bankList) {
            if (StringUtil.emptyOrNull(bankItem))
                continue;

            String[] bankItemInfo = bankItem.split(",");
            if (bankItemInfo == null || bankItemInfo.length != 3)
                continue;
            String bankName = bankItemInfo[0];
            String bankPayName = bankItemInfo[1];
            String bankIcon = bankItemInfo[2];

            // createBankItemView takes the icon before the pay code, which is the reverse of the
            // order in the entry.
            bankListLayout.addView(createBankItemView(bankName, bankIcon, bankPayName));
        }

    }

    private View createBankItemView(String bankName, String bankIcon, String bankPayName) {
        View bankItem = inflater.inflate(1359151197, null);
        ImageView bankIconView = (ImageView) bankItem.findViewById(1359610295);
        TextView bankNameView = (TextView) bankItem.findViewById(1359610296);


        // An icon starting with "http" loads asynchronously through the shared ImageLoader. Any
        // other icon is treated as a resource name, and a zero id from Train6Util means no icon is
        // set; a failed drawable lookup also leaves the row without an icon.
        if (!StringUtil.emptyOrNull(bankIcon) && bankIcon.startsWith("http")) {
            initImageLoader();
            imageLoader.displayImage(bankIcon, bankIconView, imageOptions);
        } else if (!StringUtil.emptyOrNull(bankIcon) && Train6Util.getResourceId(bankIcon) != 0) {// R文件里面的资源名
            try {
                bankIconView.setBackgroundDrawable(appContext.getResources().getDrawable(Train6Util.getResourceId(bankIcon)));
            } catch (Exception e) {
            }
        }

        bankNameView.setText(bankName);
        // The tag carries the pay code that bankClickListener reads back.
        bankItem.setTag(bankPayName);
        bankItem.setOnClickListener(bankClickListener);

        return bankItem;
    }

    View.OnClickListener bankClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Rapid repeat taps are ignored, and a row without a tag does nothing.
            if (CheckDoubleClick.isFastDoubleClick())
                return;

            if (v.getTag() == null)
                return;

            String bankPayCode = v.getTag().toString();
            CtripActionLogUtil.logCode(bankPayCode);
            if (callBackListener != null) {
                callBackListener.onResult(bankPayCode);
            }

            // The fragment dismisses itself after a row tap even when no callback listener is set.
            dismissSelf();
        }
    };


    public void onClick(View view) {
        if (CheckDoubleClick.isFastDoubleClick())
            return;

        int id = view.getId();
        // The close button and the root view both log "c_back" and dismiss.
        if (id == 1359609857 || view == getView()) {
            CtripActionLogUtil.logCode("c_back");
            dismissSelf();
        }
    }

    /**
     * Created lazily on the first http icon; later rows reuse the same loader and options.
     */
    private void initImageLoader() {
        if (imageLoader == null)
            imageLoader = ImageLoader.getInstance();

        if (imageOptions == null) {
            imageOptions = new DisplayImageOptions.Builder()
                    .showImageOnLoading(2130838898) // resource or drawable
                    .showImageForEmptyUri(2130838898) // resource or drawable
                    .cacheInMemory(true).cacheOnDisc(true)
                    .bitmapConfig(Bitmap.Config.RGB_565).build();
        }
    }
}
