package ctrip.android.train.sender;

import ctrip.android.train.business.basic.TrainAppInitConfigListRequest;
import ctrip.android.train.business.basic.TrainAppInitConfigListResponse;
import ctrip.android.train.business.basic.TrainStationSearchRequest;
import ctrip.android.train.business.basic.TrainStationSearchResponse;
import ctrip.android.train.business.basic.model.TrainConfigItemModel;
import ctrip.android.train.business.basic.model.TrainStationModel;
import ctrip.android.train.sender.cachebean.TrainInquireCacheBean;
import ctrip.android.train.sender.cachebean.TrainListCacheBean;
import ctrip.android.train.sender.database.TrainDBUtil;
import ctrip.business.viewmodel.CityModel;
import ctrip.sender.SenderResultModel;

/**
 * The inquiry page's requests: the train search that opens the train list, and the refreshes of
 * the local station table and configuration dictionary (sent at once, the answer goes to the
 * train database).
 */
public class TrainInquireSender extends TrainBaseSender {
    /** Database key of the station table's version. */
    private static final String STATION_VERSION_KEY = "station.last.update.time.v2";
    /** Database key of the dictionary's version. */
    private static final String CONFIG_VERSION_KEY = "app.config.version";

    private static TrainInquireSender instance;

    private TrainInquireSender() {
    }

    public static synchronized TrainInquireSender getInstance() {
        if (instance == null) {
            instance = new TrainInquireSender();
        }
        return instance;
    }

    /** Searches the trains between the stations on the date; the answer fills the cache bean's train list. */
    public SenderResultModel sendSearchTrainList(TrainListCacheBean cacheBean, CityModel departStation, CityModel arriveStation, String departDate) {
        return TrainListSender.getInstance().sendSearchTrainList(cacheBean, departStation, arriveStation, departDate);
    }

    /** Sends at once the request for the stations changed since the table's version, and stores them. */
    public void sendTrainStationSearch() {
        TrainStationSearchRequest request = new TrainStationSearchRequest();
        request.lastUpdateTime = TrainDBUtil.getValueByKey(STATION_VERSION_KEY);
        sendNow(send("sendTrainStationSearch", null, request, TrainStationSearchResponse.class,
                new ResponseReader<TrainStationSearchResponse>() {
                    @Override
                    public boolean read(TrainStationSearchResponse response) {
                        for (TrainStationModel station : response.stationList) {
                            TrainDBUtil.saveTrainStation(station.stationName, station.teleCode, station.stationId, station.cityId, station.cityName);
                        }
                        TrainDBUtil.saveKeyValue(STATION_VERSION_KEY, response.updateTime);
                        return true;
                    }
                }));
    }

    /** Sends at once the request for the dictionary entries newer than the stored version, and stores them. */
    public void sendGetTrainAppInitConfigList(TrainInquireCacheBean cacheBean) {
        TrainAppInitConfigListRequest request = new TrainAppInitConfigListRequest();
        request.version = TrainDBUtil.getValueByKey(CONFIG_VERSION_KEY);
        sendNow(send("sendGetTrainAppInitConfigList", null, request, TrainAppInitConfigListResponse.class,
                new ResponseReader<TrainAppInitConfigListResponse>() {
                    @Override
                    public boolean read(TrainAppInitConfigListResponse response) {
                        for (TrainConfigItemModel item : response.configList) {
                            TrainDBUtil.saveDictConfig(item.section, item.key, item.value, item.desc, item.seq);
                        }
                        TrainDBUtil.saveKeyValue(CONFIG_VERSION_KEY, response.version);
                        return true;
                    }
                }));
    }
}
