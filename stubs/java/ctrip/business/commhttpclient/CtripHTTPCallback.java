package ctrip.business.commhttpclient;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

/**
 * Stand-in for the host app's HTTP callback; called on the main thread.
 */
public interface CtripHTTPCallback {
    void onFailure(Request request, IOException e);

    void onResponse(Response response) throws IOException;
}
