package ctrip.android.train.lua.sender;

import ctrip.android.fragment.dialog.CtripProcessDialogFragmentV2;
import ctrip.android.train.lua.TrainLuaContext;
import ctrip.android.train.view.fragment.TrainServiceFragment;
import ctrip.android.train.view.util.Train6OrderPayRequestModel;

/**
 * The 12306 payment requests. Answers are AgentResponseModel whose dataInfo says how to pay:
 * flag 1 settled, flag 2 the bank pay page {bankParams, url, method, clientIdentInfo, clientFlag,
 * clientJS, successFlag[]}.
 */
public class TrainLuaPaySender extends TrainLuaSender {

    private static final TrainLuaPaySender INSTANCE = new TrainLuaPaySender();

    /** The sender (the same for every screen; answers come back on the main thread). */
    public static TrainLuaPaySender getInstance(TrainServiceFragment fragment) {
        return INSTANCE;
    }

    /**
     * Confirms the payment of the request's order (payFlag "pay") or of its change of ticket
     * ("resign") with the chosen bank. With bankInfoOnly the answer is only the bank information
     * for paying through the app's partner: dataInfo {bankInfo, DZLPayPlatform}.
     */
    public void do12306PayAffirm(Train6OrderPayRequestModel request, TrainLuaSenderCallback callback, final boolean bankInfoOnly) {
        final String orderNo = request.orderNo;
        final String payFlag = request.payFlag;
        final String bankCode = request.bankCode;
        send(new TrainLuaContext.Request() {
            @Override
            public Object run(TrainLuaContext.Progress progress) throws Exception {
                return agent(site().payAffirm(session(), orderNo, payFlag, bankCode, bankInfoOnly));
            }
        }, null, callback);
    }

    /**
     * Confirms at the site the payment that the booking service prepared (prePayInfo names the
     * railway-site order). A failure means the site has no such order: the app pays as usual.
     */
    public void doTYPayAffirm(final String prePayInfo, TrainLuaSenderCallback callback, CtripProcessDialogFragmentV2 dialog) {
        send(new TrainLuaContext.Request() {
            @Override
            public Object run(TrainLuaContext.Progress progress) throws Exception {
                return agent(site().prePayAffirm(prePayInfo));
            }
        }, dialog, callback);
    }
}
