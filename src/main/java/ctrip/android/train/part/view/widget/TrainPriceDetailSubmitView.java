/*
 * Provides the bottom submit bar: a total price area, an arrow, a submit button, and a detail
 * panel of price rows that slides open and closed. setupChildView inflates the layout and wires
 * three listeners. The visibility of priceDetailView is the open or closed state that every
 * listener and isDetailShowing read. Opening sets the panel VISIBLE before the show animation
 * runs. Closing plays the hide animation and sets GONE only when it ends, so the panel counts as
 * open until then. Callers supply the price through setPriceData or updatePrice, and supply
 * callbacks through setOnSubmitListener and setmPriceDetailListener.
 */
package ctrip.android.train.part.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ctrip.android.train.part.R;
import ctrip.android.train.sender.train.help.PubFun;
import ctrip.android.train.view.model.TrainOrderPriceDetailModel;
import ctrip.android.train.view.util.TrainViewUtils;
import ctrip.base.core.util.CheckDoubleClick;
import ctrip.base.logical.component.CtripBaseApplication;
import ctrip.base.logical.util.CtripActionLogUtil;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;

/**
 * 底部提交框
 *
 */
public class TrainPriceDetailSubmitView extends RelativeLayout {

    /**
     * Holds the detail rows and is the view that is animated. priceDetailView is the panel around
     * it.
     */
    private LinearLayout priceDetailContainer;
    private TextView submitBtn;
    private RelativeLayout priceInfoLayout;
    private TextView totalPriceText;
    private TextView priceHintText;
    /**
     * Its visibility is the panel's open or closed state, and it is set GONE in setupChildView.
     */
    private View priceDetailView;
    private View.OnClickListener submitClickListener;

    /**
     * Both animations are loaded again on each open or close. These fields hold only the most
     * recent ones.
     */
    private Animation showAnim;
    private Animation hideAnim;

    private ImageView statusArrow;
    private PriceDetailListener priceDetailListener;

    //下一步按钮点击事件，隐藏明细
    private View.OnClickListener nextStepClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            // When the panel is open, it is closed first and the tap reaches submitClickListener
            // only in onAnimationEnd, so the caller acts after the panel is gone. The original
            // view v is passed on. When the panel is closed, the tap is forwarded at once.
            if (priceDetailView != null) {
                if (priceDetailView.getVisibility() == View.VISIBLE) {
                    statusArrow.setBackgroundResource(1359085795);
                    hideAnim = AnimationUtils.loadAnimation(CtripBaseApplication.getInstance(), 2130968643);
                    // fillAfter keeps the end state of the slide applied, so the container does
                    // not jump back before the panel turns GONE.
                    hideAnim.setFillAfter(true);
                    priceDetailContainer.startAnimation(hideAnim);
                    hideAnim.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            priceDetailView.setVisibility(View.GONE);
                            if (submitClickListener != null) {
                                submitClickListener.onClick(v);
                            }
                        }
                    });

                } else {
                    if (submitClickListener != null) {
                        submitClickListener.onClick(v);
                    }

                }
            }

        }
    };

    /**
     * Toggles the panel from the price area. It closes the panel if it is visible, and otherwise
     * logs the open event, notifies the listener and slides the panel in.
     */
    private View.OnClickListener priceInfoClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (priceDetailView != null) {
                if (priceDetailView.getVisibility() == View.VISIBLE) {
                    //明细已打开，需要关闭明细
                    hidePriceDetail();

                } else {
                    //展开明细
                    CtripActionLogUtil.logCode("c_price_detail");
                    // The listener hears about the open before the panel becomes visible.
                    if (priceDetailListener != null) {
                        priceDetailListener.onDetailOpening();
                    }
                    statusArrow.setBackgroundResource(1359085794);
                    // The panel must be VISIBLE before the animation starts, or the slide-in would
                    // not be drawn.
                    priceDetailView.setVisibility(View.VISIBLE);
                    showAnim = AnimationUtils.loadAnimation(CtripBaseApplication.getInstance(), 2130968644);
                    showAnim.setFillAfter(true);
                    priceDetailContainer.startAnimation(showAnim);
                }
            }
        }
    };

    /**
     * 判断明细区是否显示
     *
     * @return 明细区是否显示
     */
    public boolean isDetailShowing() {
        // Returns true as soon as an open starts and until a hide animation finishes.
        if (priceDetailView != null && priceDetailView.getVisibility() == View.VISIBLE) {
            return true;
        } else {
            return false;
        }
    }

    private View.OnClickListener detailViewClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Ignores a quick second tap, so a tap during closing does not start the hide
            // animation again.
            if (!CheckDoubleClick.isFastDoubleClick()) {
                hidePriceDetail();
            }
        }
    };

    public TrainPriceDetailSubmitView(Context context) {
        this(context, null);
    }

    public TrainPriceDetailSubmitView(Context context, AttributeSet attrs) {
        super(context, attrs);

        setupChildView(context);
    }

    /**
     * 隐藏明细
     */
    public void hidePriceDetail() {
        // Both views come from setupChildView, and this guard returns early if either is null.
        if (priceDetailContainer == null || priceDetailView == null) {
            return;
        }
        statusArrow.setBackgroundResource(1359085795);
        hideAnim = AnimationUtils.loadAnimation(CtripBaseApplication.getInstance(), 2130968643);
        hideAnim.setFillAfter(true);
        priceDetailContainer.startAnimation(hideAnim);
        hideAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                priceDetailView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * A disabled price area does not call its click listener, so the panel cannot be toggled from
     * it.
     */
    public void setPriceDetailClickable(boolean clickable) {
        if (priceInfoLayout != null) {
            priceInfoLayout.setEnabled(clickable);
        }
    }

    public void setSubmitBtnEnabled(boolean enabled) {
        if (submitBtn != null) {
            submitBtn.setEnabled(enabled);
        }
    }

    /**
     * INVISIBLE keeps the arrow's space, so the layout does not shift.
     */
    public void setInstrTvVisiable(boolean visiable) {
        if (statusArrow != null) {
            statusArrow.setVisibility(visiable ? View.VISIBLE : View.INVISIBLE);
        }
    }

    public void setOnSubmitListener(View.OnClickListener submitListener) {
        this.submitClickListener = submitListener;
    }

    public void setmPriceDetailListener(PriceDetailListener listener) {
        this.priceDetailListener = listener;
    }

    /**
     * 详细价格数据设置
     *
     * @param totalPrice         总钱数
     * @param priceDetailContent 明细内容
     */
    public void setPriceData(String totalPrice, ArrayList<TrainOrderPriceDetailModel> priceDetailContent) {
        // Formats the total with the currency symbol for "RMB", using two text style ids. A null
        // or empty detail list hides the arrow but leaves the old rows and the clickable state as
        // they were. A non-empty list rebuilds the rows and enables the toggle.
        if (totalPriceText == null || getContext() == null) {
            return;
        }
        String currency = StringUtil.getFormatCurrency("RMB");
        totalPriceText.setText(PubFun.getShortDateString(getContext(),
                currency, totalPrice, 1359544376,
                1359544377));
        if (priceDetailContent == null || priceDetailContent.size() == 0) {
            statusArrow.setVisibility(View.GONE);
        } else {
            statusArrow.setVisibility(View.VISIBLE);
            setPriceDetail(priceDetailContent);
            setPriceDetailClickable(true);
        }
    }


    /**
     * 价格明细数据设置
     *
     * @param priceDetail 价格明细model数组
     */
    public void setPriceDetail(ArrayList<TrainOrderPriceDetailModel> priceDetail) {
        // removeAllViewsInLayout clears the rows without asking for a layout pass, and the addView
        // calls that follow ask for one. A null or empty list instead hides the arrow. Null
        // entries are skipped.
        if (priceDetail != null && priceDetailContainer != null && priceDetail.size() > 0) {
            priceDetailContainer.removeAllViewsInLayout();
            for (int i = 0; i < priceDetail.size(); ++i) {
                TrainOrderPriceDetailModel item = priceDetail.get(i);
                if (item == null) {
                    continue;
                }
                // Inflating with a null root drops the layout params of the item's root, which is
                // why explicit match-parent width params are given to addView.
                View view = LayoutInflater.from(CtripBaseApplication.getInstance()).inflate(R.layout
                                .train_order_price_detail_item,
                        null);
                TextView labelText = (TextView) view.findViewById(R.id.item_label);
                labelText.setText(item.labelStr);
                TextView priceText = (TextView) view.findViewById(2131626420);
                priceText.setText(item.valueStr);
                View line = view.findViewById(R.id.line);
                // Only the row at the last list index hides its divider line. For example, with
                // three rows, the rows at index 0 and 1 keep their lines.
                if (i == priceDetail.size() - 1) {
                    line.setVisibility(GONE);
                }

                LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams
                        .MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                priceDetailContainer.addView(view, itemParams);
            }
        } else {
            statusArrow.setVisibility(View.GONE);
        }
    }

    private void setupChildView(Context context) {
        // The layout is inflated without a parent and then added to fill this view. The panel
        // starts GONE, so isDetailShowing is false until the first open.
        View view = LayoutInflater.from(context).inflate(R.layout.train_price_detail_submit_view, null);
        submitBtn = (TextView) view.findViewById(R.id.train_price_detail_nextstep_txt);
        totalPriceText = (TextView) view.findViewById(R.id.train_price_detail_total_price_txt);
        priceHintText = (TextView) view.findViewById(R.id.train_price_detail_str_txt);
        priceInfoLayout = (RelativeLayout) view
                .findViewById(R.id.train_order_price_info_layout);
        priceInfoLayout.setOnClickListener(priceInfoClickListener);
        submitBtn.setOnClickListener(nextStepClickListener);

        priceDetailView = view
                .findViewById(R.id.train_price_detail_view);
        priceDetailView.setOnClickListener(detailViewClickListener);

        priceDetailContainer = (LinearLayout) priceDetailView.findViewById(R.id.detail_container);
        priceDetailView.setVisibility(View.GONE);

        statusArrow = (ImageView) view.findViewById(R.id.train_price_detail_status_arrow);
        LayoutParams rlp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        addView(view, rlp);
    }

    /**
     * 底部按钮更新文本
     *
     * @param submitViewText 需要显示的文本
     */
    public void setSubmitViewText(String submitViewText) {
        // This setter and the ones after it use views found in setupChildView, which the
        // constructor always runs.
        submitBtn.setText(submitViewText);
    }

    /**
     * 底部按钮更新背景
     *
     * @param submitViewBG 需要显示的背景id
     */
    public void setSubmitViewBG(int submitViewBG) {
        TrainViewUtils.setViewBackground(getContext(), submitBtn, submitViewBG);
    }

    /**
     * Sets the label shown before the price.
     */
    public void setPriceHint(String priceHint) {
        priceHintText.setText(priceHint);
    }

    /**
     * Sets the colour (a colour resource id) of the price text.
     */
    public void setPriceColor(int colorResId) {
        // Converts the resource id into a colour value before applying it.
        totalPriceText.setTextColor(getResources().getColor(colorResId));
    }

    /**
     * Shows a text in place of the price; when url is given, a tap on the text opens it.
     */
    public void setPriceForTextInfo(String text, final String url) {
        // An empty url sets a null listener, which also removes a link left by an earlier call.
        totalPriceText.setText(text);
        totalPriceText.setOnClickListener(StringUtil.emptyOrNull(url) ? null : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PubFun.jumpByUrl(url);
            }
        });
    }

    /**
     * Shows a new total and its detail rows (as setPriceData).
     */
    public void updatePrice(String totalPrice, ArrayList<TrainOrderPriceDetailModel> priceDetailContent) {
        // Replaces both the total and the rows. The same empty-list rules as setPriceData apply.
        setPriceData(totalPrice, priceDetailContent);
    }

    /**
     * Called when the price area opens the detail panel, before the panel is shown.
     */
    public interface PriceDetailListener {
        void onDetailOpening();
    }


}
