package ctrip.android.train.sender.train.help;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.support.v4.app.Fragment;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.TextAppearanceSpan;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Locale;

import ctrip.android.bus.Bus;
import ctrip.android.train.business.basic.model.TrainSeatInfoV2Model;
import ctrip.android.train.sender.database.TrainDBUtil;
import ctrip.android.train.view.model.TrainPassengerViewModel;
import ctrip.android.train.view.util.TrainUserRecordUtil;
import ctrip.android.view.urihandle.IntentHandlerUtil;
import ctrip.base.logical.component.CtripBaseApplication;
import ctrip.business.controller.BusinessCommonParameter;
import ctrip.foundation.util.EncryptUtil;

/**
 * Shared helpers of the train module: styled texts, resource strings, number and date formats,
 * URL jumps and the gateway request head.
 */
public class PubFun {

    private static Context appContext(Context context) {
        return context != null ? context : CtripBaseApplication.getInstance();
    }

    /** The string resource id, read from the given context (the application when null). */
    public static String getMyString(Context context, int resId) {
        return appContext(context).getResources().getString(resId);
    }

    /** "¥", the sign put before prices. */
    public static String getSymbolofRMB(Context context) {
        return "\u00a5";
    }

    // ------------------------------------------------------------------ styled texts

    /**
     * Joins the texts, each styled by the resource at the same position: a style is applied as a
     * text appearance, a colour as the text colour, a dimension as the text size; other resources
     * leave their text plain.
     */
    private static CharSequence styled(Context context, CharSequence[] texts, int[] resIds) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        Context ctx = appContext(context);
        for (int i = 0; i < texts.length; i++) {
            CharSequence text = texts[i] == null ? "" : texts[i];
            int start = builder.length();
            builder.append(text);
            int end = builder.length();
            Object span = spanFor(ctx, resIds[i]);
            if (span != null && end > start) {
                builder.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return builder;
    }

    private static Object spanFor(Context context, int resId) {
        if (resId == 0 || context == null) {
            return null;
        }
        Resources resources = context.getResources();
        String type;
        try {
            type = resources.getResourceTypeName(resId);
        } catch (Resources.NotFoundException e) {
            return null;
        }
        if ("style".equals(type)) {
            return new TextAppearanceSpan(context, resId);
        } else if ("color".equals(type)) {
            return new ForegroundColorSpan(resources.getColor(resId));
        } else if ("dimen".equals(type)) {
            return new AbsoluteSizeSpan(resources.getDimensionPixelSize(resId));
        }
        return null;
    }

    private static Context contextOf(Fragment fragment) {
        return fragment == null ? null : fragment.getActivity();
    }

    /** text1 styled by res1 followed by text2 styled by res2. */
    public static CharSequence getShortDateString(Context context, CharSequence text1, CharSequence text2, int res1, int res2) {
        return styled(context, new CharSequence[]{text1, text2}, new int[]{res1, res2});
    }

    /** Three texts, each styled by its resource. */
    public static CharSequence getShortDateString(Context context, CharSequence text1, CharSequence text2, CharSequence text3,
                                                  int res1, int res2, int res3) {
        return styled(context, new CharSequence[]{text1, text2, text3}, new int[]{res1, res2, res3});
    }

    /** Five texts, each styled by its resource. */
    public static CharSequence getShortDateString(Context context, CharSequence text1, CharSequence text2, CharSequence text3,
                                                  CharSequence text4, CharSequence text5,
                                                  int res1, int res2, int res3, int res4, int res5) {
        return styled(context, new CharSequence[]{text1, text2, text3, text4, text5}, new int[]{res1, res2, res3, res4, res5});
    }

    /** As getShortDateString(Context, ...), with the fragment's screen as the context. */
    public static CharSequence getShortDateString(Fragment fragment, CharSequence text1, CharSequence text2, int res1, int res2) {
        return getShortDateString(contextOf(fragment), text1, text2, res1, res2);
    }

    /** As getShortDateString(Context, ...), with the fragment's screen as the context. */
    public static CharSequence getShortDateString(Fragment fragment, CharSequence text1, CharSequence text2, CharSequence text3,
                                                  int res1, int res2, int res3) {
        return getShortDateString(contextOf(fragment), text1, text2, text3, res1, res2, res3);
    }

    // ------------------------------------------------------------------ numbers and texts

    /** The number without trailing zeros and without a trailing dot: "12.50" gives "12.5", "12.0" gives "12". */
    public static String subZeroAndDot(String number) {
        if (number == null) {
            return "";
        }
        String s = number.trim();
        if (s.indexOf('.') > 0) {
            s = s.replaceAll("0+$", "");
            s = s.replaceAll("\\.$", "");
        }
        return s;
    }

    /** The number without trailing zeros and without a trailing dot. */
    public static String subZeroAndDot(double number) {
        BigDecimal value = new BigDecimal(String.valueOf(number)).stripTrailingZeros();
        return value.signum() == 0 ? "0" : value.toPlainString();
    }

    /** The station name with "站" after it ("北京南" gives "北京南站"). */
    public static String addNameOfStation(String stationName) {
        if (stationName == null || stationName.length() == 0) {
            return "";
        }
        return stationName.endsWith("站") ? stationName : stationName + "站";
    }

    /** True when the text is a whole number (an optional minus sign and digits). */
    public static boolean isInteger(String text) {
        return text != null && text.matches("-?\\d+");
    }

    /** True for a mainland mobile number: 11 digits starting with 1. */
    public static boolean isMobileNumber(String phone) {
        return phone != null && phone.trim().matches("1\\d{10}");
    }

    /** True for sleeper seats (the seat name contains "卧"). */
    public static boolean isBedSeat(TrainSeatInfoV2Model seat) {
        return seat != null && seat.seatName != null && seat.seatName.contains("卧");
    }

    /** A date "yyyyMMdd" (or already "yyyy-MM-dd") as "yyyy-MM-dd". */
    public static String convertDateFormat1(String date) {
        if (date == null) {
            return "";
        }
        String digits = date.replaceAll("[^0-9]", "");
        if (digits.length() != 8) {
            return date;
        }
        return digits.substring(0, 4) + "-" + digits.substring(4, 6) + "-" + digits.substring(6, 8);
    }

    /** A stop time "0830", "08:30" or "08:30:00" as "08:30"; other texts are returned as they are. */
    public static String ConvertTimeFormat2(String time) {
        if (time == null) {
            return "";
        }
        String t = time.trim();
        if (t.matches("\\d{4}")) {
            return t.substring(0, 2) + ":" + t.substring(2);
        }
        if (t.matches("\\d{1,2}:\\d{2}(:\\d{2})?")) {
            String[] parts = t.split(":");
            return (parts[0].length() == 1 ? "0" + parts[0] : parts[0]) + ":" + parts[1];
        }
        return t;
    }

    // ------------------------------------------------------------------ keys and records

    /** The key under which a passenger's passed identity check is kept (name and document number). */
    public static String getPersonKeyForValidateContact(String name, String passportNo) {
        return "train_validate_contact_" + (name == null ? "" : name.trim()) + "_"
                + (passportNo == null ? "" : passportNo.trim().toUpperCase(Locale.US));
    }

    /** The validation key of the passenger (Chinese name and document number). */
    public static String getPersonKeyForValidateContact(TrainPassengerViewModel passenger) {
        return getPersonKeyForValidateContact(passenger.nameCN, passenger.passportValue);
    }

    /** The signed-in member's id used in saved keys, "" when logged out. */
    public static String getUidForSave() {
        return TrainUserRecordUtil.getInstance().getUidForSave();
    }

    /**
     * The red-bag dialog's bottom button: {title, url}, from the dictionary entry
     * ctrip.config.train / orderresult.redbag ("title|url"), else the coupon list page.
     */
    public static String[] getRedBagConfig() {
        String[] result = new String[]{"查看我的红包", "/rn_train/main.js?CRNModuleName=TrainCRN&CRNType=1&initialPage=CouponList"};
        String config = TrainDBUtil.getDictConfigValue("ctrip.config.train", "orderresult.redbag");
        if (config != null && config.contains("|")) {
            String[] parts = config.split("\\|", 2);
            if (parts[0].length() > 0) {
                result[0] = parts[0];
            }
            if (parts[1].length() > 0) {
                result[1] = parts[1];
            }
        }
        return result;
    }

    /**
     * A valid 18-digit resident ID number for a child: region 110101, a birthday seven years ago
     * today, sequence 001 and the ISO 7064 check digit.
     */
    public static String buildIDCardNo() {
        Calendar birthday = Calendar.getInstance();
        birthday.add(Calendar.YEAR, -7);
        String body = String.format(Locale.US, "110101%04d%02d%02d001", birthday.get(Calendar.YEAR),
                birthday.get(Calendar.MONTH) + 1, birthday.get(Calendar.DAY_OF_MONTH));
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        char[] checks = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (body.charAt(i) - '0') * weights[i];
        }
        return body + checks[sum % 11];
    }

    /** The text encrypted by the host's cipher (used for gateway tokens). */
    public static String encrypt(String text) {
        try {
            return EncryptUtil.encrypt(text);
        } catch (Exception e) {
            return "";
        }
    }

    // ------------------------------------------------------------------ JSON and parameters

    /** The map as a JSON object (nested maps and lists become JSON objects and arrays). */
    public static JSONObject mapObjectToJsonObject(HashMap<String, Object> map) {
        return map == null ? new JSONObject() : new JSONObject(map);
    }

    /** The JSON object as a map; nested objects become maps, arrays become lists. */
    public static HashMap<String, Object> jsonObjectToHashMap(JSONObject json) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        if (json == null) {
            return map;
        }
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, fromJson(json.opt(key)));
        }
        return map;
    }

    private static Object fromJson(Object value) {
        if (value instanceof JSONObject) {
            return jsonObjectToHashMap((JSONObject) value);
        } else if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            ArrayList<Object> list = new ArrayList<Object>();
            for (int i = 0; i < array.length(); i++) {
                list.add(fromJson(array.opt(i)));
            }
            return list;
        } else if (value == JSONObject.NULL) {
            return null;
        }
        return value;
    }

    /** The map's entries as name/value pairs (for a URL query). */
    public static List<NameValuePair> getParamsList(Map<?, ?> params) {
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        if (params == null) {
            return list;
        }
        for (Map.Entry<?, ?> entry : params.entrySet()) {
            list.add(new BasicNameValuePair(String.valueOf(entry.getKey()),
                    entry.getValue() == null ? "" : String.valueOf(entry.getValue())));
        }
        return list;
    }

    /**
     * The "head" of a gateway request: client version, system code (32 = Android), language and
     * the extension entries given.
     */
    public static JSONObject getGatewayRequestHead(JSONArray extension) {
        JSONObject head = new JSONObject();
        try {
            head.put("cver", BusinessCommonParameter.VERSION);
            head.put("syscode", "32");
            head.put("lang", "01");
            head.put("extension", extension == null ? new JSONArray() : extension);
        } catch (JSONException e) {
            // put only throws for a null key or a non-finite number.
        }
        return head;
    }

    // ------------------------------------------------------------------ jumps

    /** Opens the URL (a ctrip:// address, an H5 page or a CRN page) through the host's URL handler. */
    public static void jumpByUrl(String url) {
        if (url == null || url.trim().length() == 0) {
            return;
        }
        IntentHandlerUtil.jumpByUrl(url.trim());
    }

    /** Opens the URL; the host's URL handler takes no title (the H5 page shows its own). */
    public static void jumpByUrl(String url, String title) {
        jumpByUrl(url);
    }

    /** Opens the URL; the flag is the caller's page option, which the host's URL handler does not take. */
    public static void jumpByUrl(String url, boolean flag) {
        jumpByUrl(url);
    }

    /**
     * Calls a module page by its bus path (e.g. "train_part/monitor"): the bus answers the
     * Activity that serves it, which is then started.
     */
    public static void keyPathCall(String keyPath) {
        if (keyPath == null || keyPath.length() == 0) {
            return;
        }
        Context context = CtripBaseApplication.getInstance();
        Object target = Bus.callData(context, keyPath);
        if (target instanceof String && ((String) target).length() > 0) {
            try {
                Class<?> cls = Class.forName((String) target);
                if (Activity.class.isAssignableFrom(cls)) {
                    Intent intent = new Intent(context, cls);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            } catch (ClassNotFoundException e) {
                // The bus answered something other than a class name: nothing to open.
            }
        }
    }
}
