package ctrip.base.logical.model.exchangeModel;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the host app's page exchange: carries a screen's view data bean in an Intent or in
 * fragment arguments under "CtripBaseExchangeModel". The bean stays in the process: a parcel holds
 * only a key to it, so the screen opened gets the very bean its sender keeps filling.
 */
public class CtripPageExchangeModel implements Parcelable {
    private static final Map<String, Object> HANDED = new ConcurrentHashMap<String, Object>();
    private static final AtomicLong NEXT_KEY = new AtomicLong();

    private Object viewData;

    public Object getViewData() {
        return viewData;
    }

    public void setViewData(Object viewData) {
        this.viewData = viewData;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        String key = "page_" + NEXT_KEY.incrementAndGet();
        if (viewData != null) {
            HANDED.put(key, viewData);
        }
        dest.writeString(key);
    }

    public static final Parcelable.Creator<CtripPageExchangeModel> CREATOR = new Parcelable.Creator<CtripPageExchangeModel>() {
        @Override
        public CtripPageExchangeModel createFromParcel(Parcel source) {
            CtripPageExchangeModel model = new CtripPageExchangeModel();
            String key = source.readString();
            model.viewData = key == null ? null : HANDED.get(key);
            return model;
        }

        @Override
        public CtripPageExchangeModel[] newArray(int size) {
            return new CtripPageExchangeModel[size];
        }
    };
}
