package ctrip.android.train.lua.sender;

import java.net.CookieStore;
import java.net.HttpCookie;

import ctrip.android.fragment.dialog.CtripProcessDialogFragmentV2;
import ctrip.android.train.lua.TrainLuaContext;
import ctrip.android.train.sender.train6.model.AgentResponseModel;
import ctrip.android.train.view.util.Train6Util;
import standin.railway.RailwayAnswer;
import standin.railway.RailwaySite;

/**
 * What the railway-site senders share: the site they ask, the session cookie kept in the 12306
 * cookie jar (Train6Util's, shared with the H5 pages), and the site's answer as the
 * AgentResponseModel the screens read.
 */
abstract class TrainLuaSender {

    /** Name of the railway site's session cookie. */
    static final String SESSION_COOKIE = "JSESSIONID";

    static RailwaySite site() {
        return RailwaySite.get();
    }

    /** Starts a request on the 12306 engine and returns its token. */
    static String send(TrainLuaContext.Request request, CtripProcessDialogFragmentV2 dialog, TrainLuaSenderCallback callback) {
        return TrainLuaContext.getInstance().send(request, dialog, callback);
    }

    /** The session id kept in the cookie jar, or null before the site opened one. */
    static String session() {
        for (HttpCookie cookie : Train6Util.getTrainCookieStore().getCookies()) {
            if (SESSION_COOKIE.equals(cookie.getName())) {
                return cookie.getValue();
            }
        }
        return null;
    }

    /** Keeps the session the answer opened as the cookie (replacing the earlier one). */
    static void keepSession(RailwayAnswer answer) {
        if (answer.session == null) {
            return;
        }
        CookieStore store = Train6Util.getTrainCookieStore();
        for (HttpCookie cookie : store.getCookies()) {
            if (SESSION_COOKIE.equals(cookie.getName())) {
                store.remove(null, cookie);
            }
        }
        HttpCookie cookie = new HttpCookie(SESSION_COOKIE, answer.session);
        cookie.setPath("/");
        store.add(null, cookie);
    }

    /** The site's answer as the screens read it: code, message, dataInfo. */
    static AgentResponseModel agent(RailwayAnswer answer) {
        keepSession(answer);
        AgentResponseModel model = new AgentResponseModel();
        model.code = answer.code;
        model.message = answer.message;
        model.dataInfo = answer.data;
        return model;
    }
}
