package ctrip.android.train.net;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

import ctrip.android.train.sender.train.help.PubFun;
import ctrip.business.commhttpclient.CtripHTTPCallback;
import ctrip.business.commhttpclient.CtripHTTPClient;

/**
 * Plain JSON requests to the train gateway (SOA services), sent with the host's HTTP client.
 */
public class TrainSOARequestUtil {

    /** The code of a request that failed. */
    private static final int CODE_FAIL = -1;

    private TrainSOARequestUtil() {
    }

    /**
     * Posts the body, with the gateway head added when it has none, to the service's URL; the
     * callback hears code 0 and the response text, or CODE_FAIL and the error, on the main thread.
     */
    public static void doRequest(String url, JSONObject body, final TrainSOACallBack callBack) {
        JSONObject request = body == null ? new JSONObject() : body;
        try {
            if (!request.has("head")) {
                request.put("head", PubFun.getGatewayRequestHead(null));
            }
        } catch (JSONException e) {
            // Only a null key fails; the request goes out without the head.
        }
        CtripHTTPClient.getNewClient().asyncPost(url, request.toString(), new CtripHTTPCallback() {
            @Override
            public void onFailure(Request failed, IOException e) {
                callBack.onBack(CODE_FAIL, e == null || e.getMessage() == null ? "" : e.getMessage());
            }

            @Override
            public void onResponse(Response response) throws IOException {
                if (response.isSuccessful()) {
                    callBack.onBack(0, response.body().string());
                } else {
                    response.body().close();
                    callBack.onBack(CODE_FAIL, "HTTP " + response.code());
                }
            }
        });
    }
}
