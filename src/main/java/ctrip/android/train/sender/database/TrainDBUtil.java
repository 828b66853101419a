package ctrip.android.train.sender.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import ctrip.android.train.sender.database.model.DictConfigModel;
import ctrip.android.train.view.model.TrainOrderPayLogModel;
import ctrip.android.train.view.model.TrainTicketMonitorModel;
import ctrip.base.logical.component.CtripBaseApplication;
import ctrip.business.viewmodel.CityModel;

/**
 * The train module's local store, kept in the app's SQLite database: a key/value table, the
 * dictionary (server configuration by section and key), the railway stations, the saved page
 * records, the 12306 pay log and the local rob-ticket (monitor) tasks. Values always go in as SQL
 * parameters.
 */
public class TrainDBUtil {

    private static final String DB_NAME = "ctrip_train.db";
    private static final int DB_VERSION = 1;

    private static final String T_KEY_VALUE = "train_key_value";
    private static final String T_DICT = "train_dict_config";
    private static final String T_STATION = "train_station";
    private static final String T_RECORD = "train_user_record";
    private static final String T_PAY_LOG = "train6_order_pay_log";
    private static final String T_MONITOR = "train_ticket_monitor";

    private static final String PERSON_BIRTHDAY_PREFIX = "train6_person_birthday_";

    private static DBHelper helper;

    /** Opens (and on first use creates) the module's tables. */
    private static class DBHelper extends SQLiteOpenHelper {
        DBHelper(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + T_KEY_VALUE + " (k TEXT PRIMARY KEY, v TEXT)");
            db.execSQL("CREATE TABLE " + T_DICT + " (section TEXT, dict_key TEXT, dict_value TEXT, dict_desc TEXT, dict_seq TEXT)");
            db.execSQL("CREATE TABLE " + T_STATION + " (station_name TEXT PRIMARY KEY, tele_code TEXT, station_id INTEGER, city_id INTEGER, city_name TEXT)");
            db.execSQL("CREATE TABLE " + T_RECORD + " (user_key TEXT, page_name TEXT, data BLOB, PRIMARY KEY (user_key, page_name))");
            db.execSQL("CREATE TABLE " + T_PAY_LOG + " (id INTEGER PRIMARY KEY AUTOINCREMENT, electronic_order_no TEXT, order_date TEXT, from_station TEXT, to_station TEXT, train_number TEXT, pay_success TEXT, ctrip_order_id TEXT, check_ticket_gate TEXT)");
            db.execSQL("CREATE TABLE " + T_MONITOR + " (task_id INTEGER PRIMARY KEY AUTOINCREMENT, data BLOB)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    private static synchronized SQLiteDatabase db() {
        if (helper == null) {
            helper = new DBHelper(CtripBaseApplication.getInstance());
        }
        return helper.getWritableDatabase();
    }

    // ---------------------------------------------------------------- key / value

    /** Stores value under key, replacing an earlier value. */
    public static void saveKeyValue(String key, String value) {
        if (key == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("k", key);
        values.put("v", value);
        db().insertWithOnConflict(T_KEY_VALUE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** The value stored under key, or "" when there is none. */
    public static String getValueByKey(String key) {
        if (key == null) {
            return "";
        }
        Cursor cursor = db().query(T_KEY_VALUE, new String[]{"v"}, "k = ?", new String[]{key}, null, null, null);
        try {
            if (cursor.moveToFirst() && !cursor.isNull(0)) {
                return cursor.getString(0);
            }
            return "";
        } finally {
            cursor.close();
        }
    }

    /** Removes the value stored under key. */
    public static void deleteKey(String key) {
        if (key == null) {
            return;
        }
        db().delete(T_KEY_VALUE, "k = ?", new String[]{key});
    }

    /** Keeps the birthday typed for a 12306 passenger (12306 itself does not return it). */
    public static void save12306PersonBirthday(String passengerKey, String birthday) {
        saveKeyValue(PERSON_BIRTHDAY_PREFIX + passengerKey, birthday);
    }

    /** The birthday kept by save12306PersonBirthday, or "". */
    public static String get12306PersonBirthday(String passengerKey) {
        return getValueByKey(PERSON_BIRTHDAY_PREFIX + passengerKey);
    }

    // ---------------------------------------------------------------- dictionary

    /**
     * Stores one dictionary entry (section, key), replacing the entries kept before under that
     * key. Called by the configuration refresh (TrainInquireSender.sendGetTrainAppInitConfigList).
     */
    public static void saveDictConfig(String section, String key, String value, String desc, String seq) {
        SQLiteDatabase db = db();
        db.beginTransaction();
        try {
            db.delete(T_DICT, "section = ? AND dict_key = ?", new String[]{section, key});
            ContentValues values = new ContentValues();
            values.put("section", section);
            values.put("dict_key", key);
            values.put("dict_value", value);
            values.put("dict_desc", desc);
            values.put("dict_seq", seq);
            db.insert(T_DICT, null, values);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** Every entry kept under (section, key), in the order they were stored. */
    public static ArrayList<DictConfigModel> getDictConfigList(String section, String key) {
        ArrayList<DictConfigModel> list = new ArrayList<DictConfigModel>();
        if (section == null || key == null) {
            return list;
        }
        Cursor cursor = db().query(T_DICT, new String[]{"dict_value", "dict_desc", "dict_seq"},
                "section = ? AND dict_key = ?", new String[]{section, key}, null, null, "rowid");
        try {
            while (cursor.moveToNext()) {
                DictConfigModel model = new DictConfigModel();
                model.dictValue = cursor.isNull(0) ? "" : cursor.getString(0);
                model.dictDesc = cursor.isNull(1) ? "" : cursor.getString(1);
                model.dictSeq = cursor.isNull(2) ? "" : cursor.getString(2);
                list.add(model);
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    /** The first entry under (section, key); an empty model when there is none. */
    public static DictConfigModel getDictConfigModel(String section, String key) {
        ArrayList<DictConfigModel> list = getDictConfigList(section, key);
        if (list.isEmpty()) {
            DictConfigModel empty = new DictConfigModel();
            empty.dictValue = "";
            empty.dictDesc = "";
            empty.dictSeq = "";
            return empty;
        }
        return list.get(0);
    }

    /** The value of (section, key), or "" when the dictionary has none. */
    public static String getDictConfigValue(String section, String key) {
        return getDictConfigValue(section, key, "");
    }

    /** The value of (section, key), or defaultValue when the dictionary has none or it is empty. */
    public static String getDictConfigValue(String section, String key, String defaultValue) {
        String value = getDictConfigModel(section, key).dictValue;
        return value == null || value.length() == 0 ? defaultValue : value;
    }

    // ---------------------------------------------------------------- stations

    /**
     * Stores one railway station: its name, 12306 telegraph code, railway id, and the city it
     * belongs to. Called by the station refresh (TrainInquireSender.sendTrainStationSearch).
     */
    public static void saveTrainStation(String stationName, String teleCode, int stationId, int cityId, String cityName) {
        if (stationName == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("station_name", stationName);
        values.put("tele_code", teleCode);
        values.put("station_id", stationId);
        values.put("city_id", cityId);
        values.put("city_name", cityName);
        db().insertWithOnConflict(T_STATION, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    private static final String[] STATION_COLUMNS = {"station_name", "tele_code", "station_id", "city_id", "city_name"};

    private static Cursor queryStation(String where, String arg) {
        return db().query(T_STATION, STATION_COLUMNS, where, new String[]{arg}, null, null, null, "1");
    }

    private static String stationName(String name) {
        if (name == null) {
            return "";
        }
        String trimmed = name.trim();
        // "北京南站" is stored as "北京南"; a name that is only "站" stays as it is.
        if (trimmed.length() > 1 && trimmed.endsWith("站")) {
            trimmed = trimmed.substring(0, trimmed.length() - 1);
        }
        return trimmed;
    }

    /** The station of that name as a city model (name, station id, city id), or null. */
    public static CityModel getTrainStationByStationName(String stationName) {
        return firstStation("station_name = ?", stationName(stationName));
    }

    /** The first station that the query finds, or null. */
    private static CityModel firstStation(String where, String arg) {
        Cursor cursor = queryStation(where, arg);
        try {
            return cursor.moveToFirst() ? station(cursor) : null;
        } finally {
            cursor.close();
        }
    }

    /** The station at the cursor (name, station id, city id). */
    private static CityModel station(Cursor cursor) {
        CityModel model = new CityModel();
        model.cityName = cursor.getString(0);
        model.stationID = cursor.getInt(2);
        model.cityID = cursor.getInt(3);
        return model;
    }

    /** Every stored station (name, station id, city id), by name. */
    public static ArrayList<CityModel> getAllTrainStations() {
        ArrayList<CityModel> list = new ArrayList<CityModel>();
        Cursor cursor = db().query(T_STATION, STATION_COLUMNS, null, null, null, null, "station_name");
        try {
            while (cursor.moveToNext()) {
                list.add(station(cursor));
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    /** The 12306 telegraph code of the station, or "". */
    public static String getTrainTeleCodeByName(String stationName) {
        Cursor cursor = queryStation("station_name = ?", stationName(stationName));
        try {
            return cursor.moveToFirst() && !cursor.isNull(1) ? cursor.getString(1) : "";
        } finally {
            cursor.close();
        }
    }

    /** The city that the station belongs to (city name and id, the station's id), or null. */
    public static CityModel getTrainCityModelByStationName(String stationName) {
        Cursor cursor = queryStation("station_name = ?", stationName(stationName));
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            CityModel model = station(cursor);
            if (!cursor.isNull(4)) {
                model.cityName = cursor.getString(4);
            }
            return model;
        } finally {
            cursor.close();
        }
    }

    /** The station with that railway id, or null. */
    public static CityModel getRailwayCityByID(String stationId) {
        if (stationId == null) {
            return null;
        }
        return firstStation("station_id = ?", stationId.trim());
    }

    /** The name of the city that the station belongs to, or "". */
    public static String getRailwayCityNameByStationName(String stationName) {
        Cursor cursor = queryStation("station_name = ?", stationName(stationName));
        try {
            return cursor.moveToFirst() && !cursor.isNull(4) ? cursor.getString(4) : "";
        } finally {
            cursor.close();
        }
    }

    // ---------------------------------------------------------------- page records

    /** Keeps a page's record (the values a screen saved for the user, e.g. the last search). */
    public static void saveUserInfoPageMap(String userKey, String pageName, HashMap<String, Object> record) {
        if (userKey == null || pageName == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("user_key", userKey);
        values.put("page_name", pageName);
        values.put("data", toBytes(record == null ? new HashMap<String, Object>() : record));
        db().insertWithOnConflict(T_RECORD, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** The record kept for (user, page); an empty map when there is none. */
    @SuppressWarnings("unchecked")
    public static HashMap<String, Object> getUserInfoPageMap(String userKey, String pageName) {
        HashMap<String, Object> result = new HashMap<String, Object>();
        if (userKey == null || pageName == null) {
            return result;
        }
        Cursor cursor = db().query(T_RECORD, new String[]{"data"}, "user_key = ? AND page_name = ?",
                new String[]{userKey, pageName}, null, null, null);
        try {
            if (cursor.moveToFirst()) {
                Object stored = fromBytes(cursor.getBlob(0));
                if (stored instanceof HashMap) {
                    result.putAll((HashMap<String, Object>) stored);
                }
            }
        } finally {
            cursor.close();
        }
        return result;
    }

    // ---------------------------------------------------------------- 12306 pay log

    private static ContentValues payLogValues(TrainOrderPayLogModel model, boolean skipNull) {
        ContentValues values = new ContentValues();
        putIfSet(values, "electronic_order_no", model.electronicOrderNo, skipNull);
        putIfSet(values, "order_date", model.orderDate, skipNull);
        putIfSet(values, "from_station", model.fromStation, skipNull);
        putIfSet(values, "to_station", model.toStation, skipNull);
        putIfSet(values, "train_number", model.trainNumber, skipNull);
        putIfSet(values, "pay_success", model.paySuccess, skipNull);
        putIfSet(values, "ctrip_order_id", model.ctripOrderId, skipNull);
        putIfSet(values, "check_ticket_gate", model.checkTicketGate, skipNull);
        return values;
    }

    private static void putIfSet(ContentValues values, String column, String value, boolean skipNull) {
        if (value != null || !skipNull) {
            values.put(column, value);
        }
    }

    /**
     * The stored log of the same 12306 order (same order number). When none is stored, the given
     * model itself comes back (its id stays 0).
     */
    public static TrainOrderPayLogModel getTrain6OrderPayLog(TrainOrderPayLogModel model) {
        if (model == null || model.electronicOrderNo == null) {
            return model;
        }
        Cursor cursor = db().query(T_PAY_LOG, new String[]{"id", "electronic_order_no", "order_date", "from_station",
                        "to_station", "train_number", "pay_success", "ctrip_order_id", "check_ticket_gate"},
                "electronic_order_no = ?", new String[]{model.electronicOrderNo}, null, null, "id DESC", "1");
        try {
            if (!cursor.moveToFirst()) {
                return model;
            }
            TrainOrderPayLogModel stored = new TrainOrderPayLogModel();
            stored.id = cursor.getLong(0);
            stored.electronicOrderNo = cursor.getString(1);
            stored.orderDate = cursor.getString(2);
            stored.fromStation = cursor.getString(3);
            stored.toStation = cursor.getString(4);
            stored.trainNumber = cursor.getString(5);
            stored.paySuccess = cursor.getString(6);
            stored.ctripOrderId = cursor.getString(7);
            stored.checkTicketGate = cursor.getString(8);
            return stored;
        } finally {
            cursor.close();
        }
    }

    /** Adds a pay log row. */
    public static void insertTrain6OrderPayLog(TrainOrderPayLogModel model) {
        if (model == null) {
            return;
        }
        long id = db().insert(T_PAY_LOG, null, payLogValues(model, false));
        if (id > 0) {
            model.id = id;
        }
    }

    /** Writes the set fields of the model into the stored log of the same order number. */
    public static void updateTrain6OrderPayLog(TrainOrderPayLogModel model) {
        if (model == null || model.electronicOrderNo == null) {
            return;
        }
        db().update(T_PAY_LOG, payLogValues(model, true), "electronic_order_no = ?", new String[]{model.electronicOrderNo});
    }

    // ---------------------------------------------------------------- local monitor tasks

    /** Stores a new monitor task; the model gets the new task id. */
    public static void addTicketMonitor(TrainTicketMonitorModel model) {
        if (model == null) {
            return;
        }
        SQLiteDatabase db = db();
        db.beginTransaction();
        try {
            ContentValues values = new ContentValues();
            values.putNull("data");
            long id = db.insert(T_MONITOR, null, values);
            model.taskId = (int) id;
            ContentValues data = new ContentValues();
            data.put("data", toBytes(model));
            db.update(T_MONITOR, data, "task_id = ?", new String[]{String.valueOf(model.taskId)});
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** Replaces the stored task that has the model's task id. */
    public static void modifyTicketMonitor(TrainTicketMonitorModel model) {
        if (model == null) {
            return;
        }
        ContentValues data = new ContentValues();
        data.put("data", toBytes(model));
        db().update(T_MONITOR, data, "task_id = ?", new String[]{String.valueOf(model.taskId)});
    }

    /** Removes the stored task that has the model's task id. */
    public static void deleteTicketMonitor(TrainTicketMonitorModel model) {
        if (model == null) {
            return;
        }
        db().delete(T_MONITOR, "task_id = ?", new String[]{String.valueOf(model.taskId)});
    }

    /** The stored task with that id, or null. */
    public static TrainTicketMonitorModel getTicketMonitorListWithTaskId(int taskId) {
        Cursor cursor = db().query(T_MONITOR, new String[]{"data"}, "task_id = ?",
                new String[]{String.valueOf(taskId)}, null, null, null);
        try {
            if (cursor.moveToFirst()) {
                Object stored = fromBytes(cursor.getBlob(0));
                if (stored instanceof TrainTicketMonitorModel) {
                    return (TrainTicketMonitorModel) stored;
                }
            }
            return null;
        } finally {
            cursor.close();
        }
    }

    /** Every stored task, oldest first. */
    public static ArrayList<TrainTicketMonitorModel> getTicketMonitorList() {
        ArrayList<TrainTicketMonitorModel> list = new ArrayList<TrainTicketMonitorModel>();
        Cursor cursor = db().query(T_MONITOR, new String[]{"data"}, null, null, null, null, "task_id");
        try {
            while (cursor.moveToNext()) {
                Object stored = fromBytes(cursor.getBlob(0));
                if (stored instanceof TrainTicketMonitorModel) {
                    list.add((TrainTicketMonitorModel) stored);
                }
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    // ---------------------------------------------------------------- serialisation

    private static byte[] toBytes(Serializable value) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(value);
            out.close();
            return bytes.toByteArray();
        } catch (java.io.IOException e) {
            throw new IllegalStateException("cannot store " + value.getClass().getName(), e);
        }
    }

    private static Object fromBytes(byte[] data) {
        if (data == null) {
            return null;
        }
        try {
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(data));
            try {
                return in.readObject();
            } finally {
                in.close();
            }
        } catch (Exception e) {
            // A row written by an older build of a model class no longer reads; it counts as absent.
            return null;
        }
    }
}
