/*
 * Hosts an in-app web page that completes payment for a train order and returns RESULT_OK or
 * RESULT_CANCELED to the hosting activity. onActivityCreated takes the PayResponseModel from the
 * cached view data and hands it to loadPayPage. loadPayPage either posts the URL-encoded
 * parameters or appends them as a query string, then configures the WebView and installs a client
 * that inspects each navigation. That client compares URLs with the model's success flags, decodes
 * a barcode image when the model's client-ident marker appears, and passes the alipayqr: scheme to
 * an external app. payResponseModel is the state shared between loading and these URL checks.
 */
package ctrip.android.train.part.view.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import ctrip.android.fragment.dialog.CtripExcuteDialogFragmentCallBack;
import ctrip.android.train.part.R;
import ctrip.android.train.part.view.helper.BarcodeFormatGroups;
import ctrip.android.train.part.view.helper.BitmapLuminanceSource;
import ctrip.android.train.part.view.widget.ProgressWebView;
import ctrip.android.train.sender.cachebean.TrainOrderPayCacheBean;
import ctrip.android.train.sender.train.help.PubFun;
import ctrip.android.train.sender.train6.model.PayResponseModel;
import ctrip.android.train.view.fragment.TrainServiceFragment;
import ctrip.android.train.view.util.Train6Util;
import ctrip.android.train.view.util.TrainDialogUtil;
import ctrip.base.logical.util.CtripActionLogUtil;
import ctrip.foundation.util.StringUtil;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.util.EncodingUtils;

public class Train6OrderPayFragment extends TrainServiceFragment implements View.OnClickListener, CtripExcuteDialogFragmentCallBack {

    /**
     * Built in onCreateView and null before that, which is why onClick null-checks it before every
     * use.
     */
    ProgressWebView webView;

    public View topLeftView;

    public View goPre, goNext, reFresh;

    public static final int ORDER_PAY_RESULT = 0x1020;
    public static final String PAY_MODEL_DATA = "ORDER_PAY_MODEL";

    private TrainOrderPayCacheBean cacheBean ;
    /**
     * payUrl gains the query string in the GET case, originalPayUrl keeps the URL exactly as the
     * model gave it, and postBody holds the form body of the POST case.
     */
    private String payUrl,originalPayUrl,postBody;
    private PayResponseModel payResponseModel;
    /**
     * Tag of the cancel-payment confirmation; onPositiveBtnClick matches it case-insensitively to
     * decide that the page should close as a failed payment.
     */
    private final String backDialogTag = "TAG_TRIAN_ORDER_PAY_BACK_DIALOG";

    public static Train6OrderPayFragment newInstance(Bundle bundle) {
        Train6OrderPayFragment fragment = new Train6OrderPayFragment();
        fragment.setArguments(bundle);
        return fragment;
    }


 
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        PageCode = "train6_pay";
        View view = inflater.inflate(R.layout.train_fragment_train_order_pay, null);
        topLeftView = view.findViewById(R.id.btn_topleft);
        RelativeLayout mainLayout = (RelativeLayout) view.findViewById(R.id.mainLayout);
        // The WebView is created in code and added to mainLayout with match-parent params, so it
        // fills the whole layout area below the buttons found next.
        webView = new ProgressWebView(getActivity(), null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(params);
        mainLayout.addView(webView);
        goNext = view.findViewById(R.id.btn_goNext);
        goPre = view.findViewById(R.id.btn_goPre);
        reFresh = view.findViewById(R.id.btn_refresh);
        goNext.setOnClickListener(this);
        goPre.setOnClickListener(this);
        reFresh.setOnClickListener(this);
        topLeftView.setOnClickListener(this);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // mViewData must hold a TrainOrderPayCacheBean or the cast throws; loading starts here
        // because the view from onCreateView, and so webView, already exists.
        cacheBean = (TrainOrderPayCacheBean) mViewData;

        loadPayPage(cacheBean.payResponseModel);
    }


    @Override
    public void onPositiveBtnClick(String tag) {
        // Empty or null tags skip both the local handling and the base class handling.
        if (!StringUtil.emptyOrNull(tag)) {
            if (tag.equalsIgnoreCase(backDialogTag)) {
                CtripActionLogUtil.logCode("c_cancel_pay");
                finishPayFailure();
            }
            super.onPositiveBtnClick(tag);
        }
    }

    @Override
    public void onNegtiveBtnClick(String tag) {
        super.onNegtiveBtnClick(tag);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void loadPayPage(PayResponseModel responseModel) {
        // Stored in a field because the WebViewClient below reads it on every navigation to check
        // success flags and the client-ident marker.
        this.payResponseModel = responseModel;
        payUrl = payResponseModel.getPayUrl();
        originalPayUrl = responseModel.getPayUrl();
        // With no params, or a method other than post or get, nothing is loaded here and only the
        // settings and client are applied.
        if (responseModel.getPayParams() != null) {
            if (responseModel.getPayMethod().equalsIgnoreCase("post")) {
                postBody = "";
                // i counts keys so that the separator is left off after the last one: params {a:
                // "1 2", b: "x"} build a=1+2&b=x.
                int i = 0;
                try {
                    for (String key : responseModel.getPayParams().keySet()) {
                        postBody = postBody + String.format("%s=%s", key, URLEncoder.encode(responseModel.getPayParams().get(key), "utf-8"));
                        if (i != responseModel.getPayParams().size() - 1) {
                            postBody = postBody + "&";
                        }
                        i++;
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                webView.postUrl(payUrl, EncodingUtils.getBytes(postBody, "base64"));
            } else if (responseModel.getPayMethod().equalsIgnoreCase("get")) {
                List<NameValuePair> nameValuePairs = PubFun.getParamsList(responseModel.getPayParams());
                if (nameValuePairs != null && nameValuePairs.size() > 0) {
                    // The encoded query is appended with no separator added, so the pay URL must
                    // already end with '?' or '&' where one is needed.
                    String params = URLEncodedUtils.format(nameValuePairs, "utf-8");
                    payUrl = payUrl + params;
                }
                webView.loadUrl(payUrl);
            }
        }

        //启动webview对JavaScript的支持
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                return super.shouldInterceptRequest(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Only a success page or a successfully decoded barcode marks the URL as handled;
                // every other branch returns false.
                boolean handle = false;
                //支付结果页判断
                if (isPaySuccess(url)) {
                    finishPaySuccess();
                    handle = true;
                }
                //需要二维码信息
                else if (!StringUtil.emptyOrNull(payResponseModel.getClientIdentInfo()) && url.contains(payResponseModel.getClientIdentInfo().toLowerCase())) {
                    // The marker is matched in lower case but its length is cut off the front, so
                    // the URL must start with it: a 6-character marker leaves everything after the
                    // 6th character as image data for Train6Util.getBitmap.
                    Bitmap bitmap = Train6Util.getBitmap(url.substring(payResponseModel.getClientIdentInfo().length()));
                    String decodeUrl = decodeQrCode(bitmap);
                    // A failed decode returns null, which leaves the URL unhandled and nothing
                    // extra loaded.
                    if (!StringUtil.emptyOrNull(decodeUrl)) {
                        view.loadUrl(decodeUrl);
                        handle = true;
                    }
                }
                //使用支付宝app扫描
                else if (url.startsWith("alipayqr:")) {
                    // The page is finished without calling setResult, whether or not an app
                    // accepted the intent.
                    if (checkActivity()) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        try {
                            startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            // No installed app handles the alipayqr scheme; the page still closes.
                        }
                        getActivity().finish();
                    }
                }
                else {
                    view.loadUrl(url);
                }
                return handle;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

            }


        });
    }

    @Override
    public void onClick(View view) {
        if (view == goNext) {
            if (webView != null) {
                if (webView.canGoForward()) {
                    webView.goForward();
                }
            }
            // Checked again after navigating, so the button stops taking clicks once the last
            // forward entry is reached.
            if (webView != null && !webView.canGoForward() && goNext != null) {
                goNext.setClickable(false);
            }

        } else if (view == goPre) {
            if (webView != null) {
                if (webView.canGoBack()) {
                    webView.goBack();
                }
            }
            // Same rule for the back button once no earlier history entry remains.
            if (webView != null && !webView.canGoBack() && goPre != null) {
                goPre.setClickable(false);
            }
        } else if (view == reFresh) {
            if (webView != null) {
                webView.reload();
            }
        } else if (view == topLeftView) {
            goBack();
        }
    }

    public void goBack() {
        // The dialog reports back through onPositiveBtnClick with backDialogTag; only the positive
        // choice closes the page as failed.
        if (checkActivity()) {
            TrainDialogUtil.showConfirmCancleDialog(this, getMyString(R.string.train_cancle_pay), backDialogTag);
        }
    }

    //支付结果判断
    public boolean isPaySuccess(String url) {
        boolean result = false;
        // Matches by substring: the URL counts as a success page if it contains any flag, and an
        // empty flag list never matches.
        ArrayList<String> arrayList = (ArrayList<String>) (ArrayList) payResponseModel.getSuccessFlag();
        for (String tmp : arrayList) {
            if (url.contains(tmp)) {
                result = true;
                break;
            }
        }
        return result;
    }

    private void finishPaySuccess() {
        // checkActivity guards against a detached fragment; when it fails, no result is set and
        // nothing finishes.
        if (checkActivity()) {
            CtripActionLogUtil.logCode("c_pay_success");
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();
        }
    }

    private void finishPayFailure() {
        if (checkActivity()) {
            CtripActionLogUtil.logCode("c_pay_fail");
            getActivity().setResult(Activity.RESULT_CANCELED);
            getActivity().finish();
        }
    }

    private String decodeQrCode(Bitmap bitmap) {
        String tmp = null;
        // A new reader is built on every call, limited through POSSIBLE_FORMATS to the 1D, QR and
        // Data Matrix groups added below.
        MultiFormatReader multiFormatReader = new MultiFormatReader();

        // 解码的参数
        Hashtable<DecodeHintType, Object> hints = new Hashtable<>(2);
        // 可以解析的编码类型
        Vector<BarcodeFormat> decodeFormats = new Vector<BarcodeFormat>();
        if (decodeFormats == null || decodeFormats.isEmpty()) {
            decodeFormats = new Vector<BarcodeFormat>();

            // 这里设置可扫描的类型，我这里选择了都支持
            decodeFormats.addAll(BarcodeFormatGroups.ONE_D_FORMATS);
            decodeFormats.addAll(BarcodeFormatGroups.QR_CODE_FORMATS);
            decodeFormats.addAll(BarcodeFormatGroups.DATA_MATRIX_FORMATS);
        }
        hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
        multiFormatReader.setHints(hints);
        // 获得待解码的图片
        BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(new BitmapLuminanceSource(bitmap)));
        Result rawResult = null;
        try {
            rawResult = multiFormatReader.decodeWithState(binaryBitmap);
            tmp = rawResult.getText();
        } catch (NotFoundException e) {
            e.printStackTrace();
        }
        return tmp;
    }
}
