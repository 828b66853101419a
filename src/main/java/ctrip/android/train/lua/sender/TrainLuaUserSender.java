package ctrip.android.train.lua.sender;

import org.json.JSONObject;

import ctrip.android.fragment.dialog.CtripProcessDialogFragmentV2;
import ctrip.android.train.lua.TrainLuaContext;
import ctrip.android.train.view.fragment.TrainServiceFragment;
import ctrip.android.train.view.model.TrainPassengerViewModel;
import ctrip.android.train.view.util.Train6Util;
import standin.railway.RailwayAnswer;

/**
 * The 12306 account requests: captchas, login and logout, and the account's passengers. Answers
 * are AgentResponseModel (code, message, dataInfo) unless a method says otherwise.
 */
public class TrainLuaUserSender extends TrainLuaSender {

    private static final TrainLuaUserSender INSTANCE = new TrainLuaUserSender();

    /** The sender (the same for every screen; answers come back on the main thread). */
    public static TrainLuaUserSender getInstance(TrainServiceFragment fragment) {
        return INSTANCE;
    }

    /**
     * A login captcha of the kind the captcha rule asks for (image to click, or code to type).
     * Answer: JSONObject {dataString (PNG data URL), checkCode ("": not recognised, the user
     * enters it), unShowFlag, offY}; a failure is an AgentResponseModel. Without showLoading the
     * callback hears no onStart.
     */
    public void autoGetLoginRandCode(final TrainLuaSenderCallback callback, boolean showLoading) {
        send(new TrainLuaContext.Request() {
            @Override
            public Object run(TrainLuaContext.Progress progress) throws Exception {
                return captcha(site().captcha(session(), "login", Train6Util.getCheckCodeRule() == 1));
            }
        }, null, showLoading ? callback : new TrainLuaSenderCallback() {
            @Override
            public void onStart(Object param) {
            }

            @Override
            public void onComplete(Object result) {
                callback.onComplete(result);
            }

            @Override
            public void onError(Object error) {
                callback.onError(error);
            }

            @Override
            public void showProgressMessage(CtripProcessDialogFragmentV2 dialog, Object message) {
                callback.showProgressMessage(dialog, message);
            }
        });
    }

    /**
     * A captcha for submitting a change of ticket (after a successful pre-resign), of the kind the
     * captcha rule asks for. Answer: JSONObject {dataString, checkCode "", offY}; a failure is an
     * AgentResponseModel.
     */
    public void getResignRandCode(TrainLuaSenderCallback callback) {
        send(new TrainLuaContext.Request() {
            @Override
            public Object run(TrainLuaContext.Progress progress) throws Exception {
                return captcha(site().captcha(session(), "resign", Train6Util.getCheckCodeRule() == 1));
            }
        }, null, callback);
    }

    /**
     * Logs in with the captcha answer (the typed code, or the clicked points "x1,y1,x2,y2,...").
     * Returns the token (for TrainLuaContext.cancelRequest). dataInfo: {user:{mobileNo,
     * revSm_code}}; a wrong user or password is -93 with the site's message.
     */
    public String login(final String userName, final String password, final String checkCode,
                        CtripProcessDialogFragmentV2 dialog, TrainLuaSenderCallback callback) {
        return send(new TrainLuaContext.Request() {
            @Override
            public Object run(TrainLuaContext.Progress progress) throws Exception {
                progress.show("正在验证登录信息...");
                return agent(site().login(session(), userName, password, checkCode));
            }
        }, dialog, callback);
    }

    /** Logs the 12306 session out at the site. */
    public void loginOut(TrainLuaSenderCallback callback) {
        final String session = session();
        send(new TrainLuaContext.Request() {
            @Override
            public Object run(TrainLuaContext.Progress progress) throws Exception {
                return agent(site().logout(session));
            }
        }, null, callback);
    }

    /**
     * The account's passengers. dataInfo: JSONArray [{passengerName, passengerType, passportType,
     * passportCode, buyFlag, buyFlagDesc, buyNote, buyColor, isUserSelf, passengerID}].
     */
    public void getPassengerList(CtripProcessDialogFragmentV2 dialog, TrainLuaSenderCallback callback) {
        send(new TrainLuaContext.Request() {
            @Override
            public Object run(TrainLuaContext.Progress progress) throws Exception {
                return agent(site().passengers(session()));
            }
        }, dialog, callback);
    }

    /** Adds the passenger to the account. */
    public void addPassenger(TrainPassengerViewModel passenger, CtripProcessDialogFragmentV2 dialog, TrainLuaSenderCallback callback) {
        final String name = nameOf(passenger);
        final String docType = passenger.passportType;
        final String docNo = passenger.passportValue;
        final String ticketType = passenger.ticketType;
        send(new TrainLuaContext.Request() {
            @Override
            public Object run(TrainLuaContext.Progress progress) throws Exception {
                return agent(site().addPassenger(session(), name, docType, docNo, ticketType));
            }
        }, dialog, callback);
    }

    /** Changes the account's passenger known by its former name, document type and number. */
    public void editPassenger(TrainPassengerViewModel passenger, final String originalName, final String originalPassportType,
                              final String originalPassportNo, CtripProcessDialogFragmentV2 dialog, TrainLuaSenderCallback callback) {
        final String name = nameOf(passenger);
        final String docType = passenger.passportType;
        final String docNo = passenger.passportValue;
        final String ticketType = passenger.ticketType;
        send(new TrainLuaContext.Request() {
            @Override
            public Object run(TrainLuaContext.Progress progress) throws Exception {
                return agent(site().editPassenger(session(), originalName, originalPassportType, originalPassportNo,
                        name, docType, docNo, ticketType));
            }
        }, dialog, callback);
    }

    /** Deletes the passenger from the account. */
    public void delPassenger(TrainPassengerViewModel passenger, CtripProcessDialogFragmentV2 dialog, TrainLuaSenderCallback callback) {
        final String name = nameOf(passenger);
        final String docType = passenger.passportType;
        final String docNo = passenger.passportValue;
        send(new TrainLuaContext.Request() {
            @Override
            public Object run(TrainLuaContext.Progress progress) throws Exception {
                return agent(site().deletePassenger(session(), name, docType, docNo));
            }
        }, dialog, callback);
    }

    /** The passenger's name as 12306 keeps it: the Chinese name, else the English one. */
    private static String nameOf(TrainPassengerViewModel passenger) {
        return passenger.nameCN != null && passenger.nameCN.length() > 0 ? passenger.nameCN : passenger.nameEN;
    }

    /** A captcha answer as the screens read it: the JSONObject, or the failure. */
    private static Object captcha(RailwayAnswer answer) throws Exception {
        if (!answer.isOk()) {
            return agent(answer);
        }
        keepSession(answer);
        JSONObject json = (JSONObject) answer.data;
        json.put("checkCode", "");
        return json;
    }
}
