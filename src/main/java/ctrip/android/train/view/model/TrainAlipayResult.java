package ctrip.android.train.view.model;

/**
 * Reads the result string that the Alipay SDK returns, in the form
 * {@code resultStatus={9000};memo={...};result={...}}.
 */
public class TrainAlipayResult {
    private String resultStatus = "";

    public TrainAlipayResult(String rawResult) {
        if (rawResult == null) {
            return;
        }
        for (String part : rawResult.split(";")) {
            String item = part.trim();
            if (item.startsWith("resultStatus=")) {
                resultStatus = unwrap(item.substring("resultStatus=".length()));
            }
        }
    }

    /** The status code, such as "9000" for a successful payment; "" when absent. */
    public String getResultStatus() {
        return resultStatus;
    }

    private static String unwrap(String value) {
        String v = value.trim();
        if (v.startsWith("{") && v.endsWith("}")) {
            v = v.substring(1, v.length() - 1);
        }
        return v;
    }
}
