/** Stand-in for the railway site's reply to one request: code, message, JSON data, session cookie. */
package standin.railway;

/**
 * What the railway-site stand-in answers: a code (0 or more success, negative failure, with the numbers the
 * site uses: -86 queued, -92 phone not verified, -93 login needed, -94 daily limit, -95 unpaid order, -98 resign
 * already submitted, -1 any other refusal), the message shown to the user, the data (a JSONObject, a JSONArray or
 * null) and, when the request opened a session, the session id the client keeps as its cookie.
 */
public class RailwayAnswer {
    public final int code;
    public final String message;
    public final Object data;
    /** Session id to keep as the client's cookie, or null when the session did not change. */
    public final String session;

    RailwayAnswer(int code, String message, Object data, String session) {
        this.code = code;
        this.message = message == null ? "" : message;
        this.data = data;
        this.session = session;
    }

    static RailwayAnswer ok(Object data) {
        return new RailwayAnswer(0, "", data, null);
    }

    static RailwayAnswer fail(int code, String message) {
        return new RailwayAnswer(code, message, null, null);
    }

    static RailwayAnswer fail(int code, String message, Object data) {
        return new RailwayAnswer(code, message, data, null);
    }

    /** True on success. */
    public boolean isOk() {
        return code >= 0;
    }
}
