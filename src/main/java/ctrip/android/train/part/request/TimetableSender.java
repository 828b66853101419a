/*
 * Sends the train timetable search for one train and stores the returned station list on the
 * caller's cache bean. getInstance lazily creates one shared sender. getTrainTimetable builds the
 * request from the cache bean, registers a success callback that writes into that same bean, and
 * passes one request entity to senderService.
 */
package ctrip.android.train.part.request;

import ctrip.android.train.business.basic.TrainTimetableListSearchV2Request;
import ctrip.android.train.business.basic.TrainTimetableListSearchV2Response;
import ctrip.android.train.sender.cachebean.TrainStationCacheBean;
import ctrip.business.BusinessRequestEntity;
import ctrip.business.util.SenderCallBack;
import ctrip.business.util.SenderTask;
import ctrip.sender.Sender;
import ctrip.sender.SenderResultModel;

public class TimetableSender extends Sender {
    private static TimetableSender instance;

    private TimetableSender() {

    }

    public static TimetableSender getInstance() {
        if (instance == null) {
            instance = new TimetableSender();
        }
        return instance;
    }

    /**
     * 查询 获取列车时刻表
     */
    public SenderResultModel getTrainTimetable(final TrainStationCacheBean cacheBean) {
        // The check always passes, so a result model is always created before sending.
        SenderResultModel senderResultModel = checkValueAndGetSenderResul(new Sender.CheckValueInterface() {
            @Override
            public boolean checkValue(String errorTip, StringBuilder logTag) {
                // 不做校验，直接通过
                return true;
            }
        }, "sendgetTrainTimetableListSearchV2");
        // cacheBean must be non-null; the request takes the departure station name, train number
        // and departure date from it.
        TrainTimetableListSearchV2Request request = new TrainTimetableListSearchV2Request();
        request.departStation = cacheBean.departStationName;
        request.trainNumber = cacheBean.trainNum;
        request.departDate = cacheBean.departDate;


        SenderCallBack callback = new SenderCallBack() {
            @Override
            public boolean senderFail(SenderTask senderTask, int entityIndex) {
                // On failure cacheBean.mInfoDatas is left untouched.
                return false;
            }

            @Override
            public boolean senderSuccess(SenderTask senderTask, int entityIndex) {
                // Only one entity is sent, so entityIndex selects its response; that response is
                // cast to the V2 type, and its trainStationList replaces cacheBean.mInfoDatas.
                TrainTimetableListSearchV2Response responseBean = (TrainTimetableListSearchV2Response) senderTask.getResponseEntityArr()[entityIndex].getResponseBean();
                cacheBean.mInfoDatas = responseBean.trainStationList;
                return true;
            }
        };

        BusinessRequestEntity mRequestEntity = BusinessRequestEntity.getInstance();
        mRequestEntity.setRequestBean(request);

        senderService(senderResultModel, callback, new BusinessRequestEntity[]{mRequestEntity});

        return senderResultModel;
    }
}
