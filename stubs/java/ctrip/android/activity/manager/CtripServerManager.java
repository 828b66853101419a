package ctrip.android.activity.manager;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ctrip.android.activity.CtripBaseActivityV2;
import ctrip.android.activity.helper.ActivityInfoConfig;
import ctrip.android.activity.interfaces.BaseServerInterface;
import ctrip.android.activity.model.CtripDialogType;
import ctrip.android.activity.task.TaskController;
import ctrip.android.fragment.CtripServiceFragment;
import ctrip.android.fragment.dialog.CtripBaseDialogFragmentV2;
import ctrip.android.fragment.dialog.CtripProcessDialogFragmentV2;
import ctrip.android.fragment.dialog.ExcuteCallback;
import ctrip.base.logical.model.exchangeModel.CtripBussinessExchangeModel;
import ctrip.base.logical.model.exchangeModel.CtripDialogExchangeModel;
import ctrip.base.logical.model.exchangeModel.CtripPageExchangeModel;
import ctrip.business.BusinessRequestEntity;
import ctrip.business.BusinessServer;
import ctrip.business.ThreadStateEnum;
import ctrip.business.ThreadStateManager;
import ctrip.business.util.SenderCallBack;
import ctrip.business.util.SenderTask;
import ctrip.business.viewmodel.ResponseModel;
import ctrip.sender.Sender;
import ctrip.sender.SenderResultModel;

/**
 * Stand-in for the host app's request path. getTargetNow runs one CtripBussinessExchangeModel: it
 * takes the task that the sender kept under the model's token, hands each request bean to
 * BusinessServer on a background thread, lets the SenderCallBack read the answers (it fills the
 * screen's cache bean), and then tells the model's callbacks on the main thread. A model with
 * jumpFirst opens its next screen at once (that screen's fragments hear about the request through
 * getServerInterfaces when it starts); otherwise the next screen opens after a success. A model
 * whose SenderResultModel cannot send only opens the next screen and succeeds at once. Cancelling
 * the progress dialog tells bussinessCancel; a token set to ThreadStateEnum.cancel is dropped.
 */
public class CtripServerManager {
    /** Intent key of the token of the request that a screen was opened for. */
    private static final String TOKEN_KEY = "ctrip_server_token";
    private static final String PROCESS_TAG = "tag_ctrip_server_process_";
    private static final String REJECTED = "请求失败";
    private static final String CANCELLED = "请求已取消";

    /** Requests whose next screen was opened first and has not had the result yet (main thread). */
    private static final Map<String, ServerRequest> WAITING_SCREENS = new HashMap<String, ServerRequest>();

    /** Runs the exchange (see the class comment); fragment keeps it as mCtripBussinessExchangeModel. */
    public static void getTargetNow(CtripBussinessExchangeModel model, Fragment fragment, FragmentActivity activity) {
        if (model == null || model.getSenderResultModel() == null) {
            return;
        }
        if (fragment instanceof CtripServiceFragment) {
            ((CtripServiceFragment) fragment).mCtripBussinessExchangeModel = model;
        }
        ServerRequest request = new ServerRequest(model, activity);
        SenderResultModel resultModel = model.getSenderResultModel();
        if (model.isJumpFirst() && jumpTarget(model) != null) {
            WAITING_SCREENS.put(request.token, request);
            openScreen(activity, jumpTarget(model), model.getViewData(), model.getExtraData(), model.getRequestCode(), request.token);
        }
        if (!resultModel.isCheckPassed()) {
            deliverStart(request, model.getServerInterfaces());
            finish(request, response(false, resultModel.getErrorInfo()));
            return;
        }
        if (!resultModel.isCanSender()) {
            deliverStart(request, model.getServerInterfaces());
            finish(request, response(true, ""));
            return;
        }
        SenderTask task = Sender.takeSenderTask(request.token);
        if (task == null) {
            deliverStart(request, model.getServerInterfaces());
            finish(request, response(false, REJECTED));
            return;
        }
        if (model.isbShowProcess()) {
            showProcess(request, activity);
        }
        deliverStart(request, model.getServerInterfaces());
        send(request, task);
    }

    /**
     * Opens the screen registered under jumpCode with viewData as its mViewData, using the
     * exchange's extras and request code when one is given.
     */
    public static void goNext(int jumpCode, Object viewData, CtripBussinessExchangeModel model, Fragment fragment, FragmentActivity activity) {
        Bundle extraData = model == null ? null : model.getExtraData();
        int requestCode = model == null ? -1 : model.getRequestCode();
        openScreen(activity, ActivityInfoConfig.getInstance().getActivityClass(jumpCode), viewData, extraData, requestCode, null);
    }

    /**
     * Called by CtripBaseActivityV2 when a screen starts: if a request opened it first, its
     * fragments' callbacks (getServerInterfaces) hear of the start, and of the result once it came.
     */
    public static void onScreenStarted(FragmentActivity screen) {
        Intent intent = screen.getIntent();
        String token = intent == null ? null : intent.getStringExtra(TOKEN_KEY);
        ServerRequest request = token == null ? null : WAITING_SCREENS.get(token);
        if (request == null) {
            return;
        }
        if (request.screen == null || request.screen.get() != screen) {
            request.screen = new WeakReference<FragmentActivity>(screen);
            request.screenStarted = false;
        }
        if (!request.screenStarted) {
            request.screenStarted = true;
            deliverStart(request, interfacesOf(screen, token));
        }
        if (request.finished) {
            WAITING_SCREENS.remove(token);
            deliverResult(request, interfacesOf(screen, token));
        }
    }

    /** Sends the task's request beans one after the other off the main thread. */
    private static void send(final ServerRequest request, final SenderTask task) {
        TaskController.get().executeRunnableOnThread(new Runnable() {
            @Override
            public void run() {
                final ResponseModel response = answer(task);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        finish(request, response);
                    }
                });
            }
        });
    }

    /** Has each entity answered and read by the sender's callback; stops at the first failure. */
    private static ResponseModel answer(SenderTask task) {
        SenderCallBack callBack = task.getSenderCallBack();
        BusinessRequestEntity[] entities = task.getResponseEntityArr();
        try {
            for (int i = 0; i < entities.length; i++) {
                if (isCancelled(task.getToken())) {
                    return response(false, CANCELLED);
                }
                Object answer;
                try {
                    answer = BusinessServer.answer(entities[i] == null ? null : entities[i].getRequestBean());
                } catch (Exception e) {
                    if (callBack != null) {
                        callBack.senderFail(task, i);
                    }
                    return response(false, messageOf(e));
                }
                if (entities[i] != null) {
                    entities[i].setResponseBean(answer);
                }
                if (isCancelled(task.getToken())) {
                    return response(false, CANCELLED);
                }
                if (callBack != null && !callBack.senderSuccess(task, i)) {
                    return response(false, REJECTED);
                }
            }
        } catch (RuntimeException e) {
            return response(false, messageOf(e));
        }
        return response(true, "");
    }

    /** The result on the main thread: closes the progress dialog, tells the callbacks, jumps. */
    private static void finish(ServerRequest request, ResponseModel response) {
        if (request.finished) {
            return;
        }
        request.finished = true;
        request.response = response;
        if (request.processDialog != null) {
            request.processDialog.dismissSelf();
        }
        if (!request.userCancelled && isCancelled(request.token)) {
            WAITING_SCREENS.remove(request.token);
            return;
        }
        deliverResult(request, request.model.getServerInterfaces());
        FragmentActivity screen = request.screen == null ? null : request.screen.get();
        if (screen != null && request.screenStarted && WAITING_SCREENS.remove(request.token) != null) {
            deliverResult(request, interfacesOf(screen, request.token));
        }
        if (response.isSuccess() && !request.model.isJumpFirst() && !request.userCancelled) {
            CtripBussinessExchangeModel model = request.model;
            openScreen(request.activity, jumpTarget(model), model.getViewData(), model.getExtraData(), model.getRequestCode(), null);
        }
    }

    /** The user cancelled the progress dialog: the request is dropped and bussinessCancel told. */
    private static void cancel(ServerRequest request) {
        if (request.finished) {
            return;
        }
        ThreadStateManager.setThreadState(request.token, ThreadStateEnum.cancel);
        request.userCancelled = true;
        finish(request, response(false, CANCELLED));
    }

    private static void showProcess(final ServerRequest request, FragmentActivity activity) {
        if (activity == null) {
            return;
        }
        String text = request.model.getProcessText();
        CtripDialogExchangeModel.CtripDialogExchangeModelBuilder builder =
                new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.PROGRESS, PROCESS_TAG + request.token);
        builder.setDialogContext(TextUtils.isEmpty(text) ? "加载中..." : text).setBussinessCancleable(request.model.isbIsCancleable());
        CtripBaseDialogFragmentV2 dialog = CtripDialogManager.showDialogFragment(null, builder.creat(), null, activity);
        if (dialog instanceof CtripProcessDialogFragmentV2) {
            request.processDialog = (CtripProcessDialogFragmentV2) dialog;
            request.processDialog.singleClickCallBack = new ExcuteCallback() {
                @Override
                public void callBack() {
                    cancel(request);
                }
            };
        }
    }

    private static void deliverStart(ServerRequest request, List<? extends BaseServerInterface> callbacks) {
        for (BaseServerInterface callback : new ArrayList<BaseServerInterface>(callbacks)) {
            callback.bussinessStar(request.model.getSenderResultModel());
        }
    }

    private static void deliverResult(ServerRequest request, List<? extends BaseServerInterface> callbacks) {
        for (BaseServerInterface callback : new ArrayList<BaseServerInterface>(callbacks)) {
            if (request.userCancelled) {
                callback.bussinessCancel(request.token, request.response);
            } else if (request.response.isSuccess()) {
                callback.bussinessSuccess(request.token, request.response, false);
            } else {
                callback.bussinessFail(request.token, request.response, false);
            }
        }
    }

    /** The callbacks that the screen's service fragments give for the token. */
    private static List<BaseServerInterface> interfacesOf(FragmentActivity screen, String token) {
        List<BaseServerInterface> callbacks = new ArrayList<BaseServerInterface>();
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof CtripServiceFragment && fragment.isAdded()) {
                List<? extends BaseServerInterface> list = ((CtripServiceFragment) fragment).getServerInterfaces(token);
                if (list != null) {
                    for (BaseServerInterface callback : list) {
                        if (callback != null) {
                            callbacks.add(callback);
                        }
                    }
                }
            }
        }
        return callbacks;
    }

    /** Starts the screen with the view data (as mViewData), the extras and the request's token. */
    private static void openScreen(FragmentActivity activity, Class<?> target, Object viewData, Bundle extraData,
                                   int requestCode, String token) {
        if (activity == null || target == null) {
            return;
        }
        Intent intent = new Intent(activity, target);
        if (extraData != null) {
            intent.putExtras(extraData);
        }
        CtripPageExchangeModel page = new CtripPageExchangeModel();
        page.setViewData(viewData);
        intent.putExtra(CtripBaseActivityV2.PAGE_EXCHANGE_KEY, page);
        if (token != null) {
            intent.putExtra(TOKEN_KEY, token);
        }
        if (requestCode >= 0) {
            activity.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivity(intent);
        }
    }

    private static Class<?> jumpTarget(CtripBussinessExchangeModel model) {
        if (model.getJumpClass() != null) {
            return model.getJumpClass();
        }
        return model.getJumpCode() < 0 ? null : ActivityInfoConfig.getInstance().getActivityClass(model.getJumpCode());
    }

    private static boolean isCancelled(String token) {
        return ThreadStateManager.getThreadState(token) == ThreadStateEnum.cancel;
    }

    private static ResponseModel response(boolean success, String errorInfo) {
        ResponseModel response = new ResponseModel();
        response.setSuccess(success);
        response.setErrorInfo(errorInfo);
        return response;
    }

    private static String messageOf(Exception e) {
        return e.getMessage() != null ? e.getMessage() : e.getClass().getSimpleName();
    }

    /** One run of an exchange. */
    private static class ServerRequest {
        final String token;
        final CtripBussinessExchangeModel model;
        final FragmentActivity activity;
        boolean finished;
        boolean userCancelled;
        ResponseModel response;
        WeakReference<FragmentActivity> screen;
        boolean screenStarted;
        CtripProcessDialogFragmentV2 processDialog;

        ServerRequest(CtripBussinessExchangeModel model, FragmentActivity activity) {
            this.token = model.getSenderResultModel().getToken();
            this.model = model;
            this.activity = activity;
        }
    }
}
