package ctrip.business.commhttpclient;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.Protocol;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.Map;

import ctrip.business.cache.SessionCache;
import ctrip.business.viewmodel.UserInfoViewModel;

/**
 * Stand-in for the host app's HTTP client. Nothing goes to the network: each post is answered
 * in process by the installed {@link RequestHandler} (a server stand-in), and the callback gets
 * the answer on the main thread. With no handler, or when it throws, the callback gets onFailure.
 */
public class CtripHTTPClient {
    /** Answers a post in process. */
    public interface RequestHandler {
        /** The response body (JSON text, not null) for a post of body to url. */
        String post(String url, String body) throws IOException;
    }

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static RequestHandler handler;

    /** Installs the stand-in that answers every post; null removes it. */
    public static void setHandler(RequestHandler requestHandler) {
        handler = requestHandler;
    }

    public static CtripHTTPClient getNewClient() {
        return new CtripHTTPClient();
    }

    /** The gateway head: system and language codes, and the signed-in user's token if any. */
    public static JSONObject buildRequestHead(Map<String, String> extension) throws JSONException {
        JSONObject head = new JSONObject();
        head.put("syscode", "32");
        head.put("lang", "01");
        UserInfoViewModel user = SessionCache.getInstance().getUserInfoViewModel();
        head.put("auth", user == null || user.authentication == null ? "" : user.authentication);
        if (extension != null) {
            for (Map.Entry<String, String> entry : extension.entrySet()) {
                head.put(entry.getKey(), entry.getValue());
            }
        }
        return head;
    }

    public void asyncPost(String url, String body, CtripHTTPCallback callback) {
        asyncPostWithTimeout(url, body, callback, 0);
    }

    /** The timeout does not apply to in-process answers. */
    public void asyncPostWithTimeout(final String url, final String body, final CtripHTTPCallback callback, int timeoutMs) {
        final Request request = new Request.Builder().url(url).post(RequestBody.create(JSON, body)).build();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Response response;
                try {
                    if (handler == null) {
                        throw new IOException("no server for " + url);
                    }
                    String answer = handler.post(url, body);
                    response = new Response.Builder().request(request).protocol(Protocol.HTTP_1_1).code(200)
                            .body(ResponseBody.create(JSON, answer)).build();
                } catch (IOException e) {
                    callback.onFailure(request, e);
                    return;
                }
                try {
                    callback.onResponse(response);
                } catch (IOException e) {
                    // As in okhttp: a callback that fails after the answer is only logged.
                    Log.w("CtripHTTPClient", "callback failed for " + url, e);
                }
            }
        });
    }
}
