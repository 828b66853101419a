package ctrip.android.train.view.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;

import ctrip.foundation.util.StringUtil;

/**
 * A passenger (frequent or 12306): id, Chinese and English names, ticket type ("成人票", "儿童票"),
 * papers (type name, 12306 type code, number), birthday, the 12306 check state (buyFlag "1" means
 * passed, with its text, note and colour) and the flags of where it comes from. A child ticket
 * carries, in childUsePassengerTag, the papers number of the adult whose papers it uses.
 */
public class TrainPassengerViewModel implements Serializable, Cloneable {
    public int passengerID = 0;
    public String nameCN = "";
    public String nameEN = "";
    public String lastName = "";
    public String firstName = "";
    public boolean isENName = false;
    public String ticketType = "";
    public String passportType = "";
    public String passportTypeValue = "";
    public String passportValue = "";
    public String birthday = "";
    public String buyFlag = "";
    public String buyFlagDesc = "";
    public String buyNote = "";
    public String buyColor = "";
    public boolean isUserSelf = false;
    public boolean isOftenPassenger = false;
    public boolean isNative = false;
    public String childUsePassengerTag = "";
    public String type = "";
    public String key = "";

    public TrainPassengerViewModel() {
    }

    /** A passenger read from the object that {@link #toJSONObject()} writes. */
    public TrainPassengerViewModel(JSONObject json) {
        if (json == null) {
            return;
        }
        passengerID = json.optInt("passengerID", 0);
        nameCN = json.optString("nameCN", "");
        nameEN = json.optString("nameEN", "");
        lastName = json.optString("lastName", "");
        firstName = json.optString("firstName", "");
        isENName = json.optBoolean("isENName", false);
        ticketType = json.optString("ticketType", "");
        passportType = json.optString("passportType", "");
        passportTypeValue = json.optString("passportTypeValue", "");
        passportValue = json.optString("passportValue", "");
        birthday = json.optString("birthday", "");
        buyFlag = json.optString("buyFlag", "");
        buyFlagDesc = json.optString("buyFlagDesc", "");
        buyNote = json.optString("buyNote", "");
        buyColor = json.optString("buyColor", "");
        isUserSelf = json.optBoolean("isUserSelf", false);
        isOftenPassenger = json.optBoolean("isOftenPassenger", false);
        isNative = json.optBoolean("isNative", false);
        childUsePassengerTag = json.optString("childUsePassengerTag", "");
        type = json.optString("type", "");
        key = json.optString("key", "");
    }

    /** The passenger as a JSON object (every field, under its field name). */
    public JSONObject toJSONObject() {
        JSONObject json = new JSONObject();
        try {
            json.put("passengerID", passengerID);
            json.put("nameCN", nameCN);
            json.put("nameEN", nameEN);
            json.put("lastName", lastName);
            json.put("firstName", firstName);
            json.put("isENName", isENName);
            json.put("ticketType", ticketType);
            json.put("passportType", passportType);
            json.put("passportTypeValue", passportTypeValue);
            json.put("passportValue", passportValue);
            json.put("birthday", birthday);
            json.put("buyFlag", buyFlag);
            json.put("buyFlagDesc", buyFlagDesc);
            json.put("buyNote", buyNote);
            json.put("buyColor", buyColor);
            json.put("isUserSelf", isUserSelf);
            json.put("isOftenPassenger", isOftenPassenger);
            json.put("isNative", isNative);
            json.put("childUsePassengerTag", childUsePassengerTag);
            json.put("type", type);
            json.put("key", key);
        } catch (JSONException e) {
            // put only throws for non-finite numbers, which no field holds
        }
        return json;
    }

    /** Reads a JSON array written by {@link #personsToString}; bad or empty text gives an empty list. */
    public static ArrayList<TrainPassengerViewModel> readPersons(String json) {
        ArrayList<TrainPassengerViewModel> result = new ArrayList<>();
        if (StringUtil.emptyOrNull(json)) {
            return result;
        }
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                if (item != null) {
                    result.add(new TrainPassengerViewModel(item));
                }
            }
        } catch (JSONException e) {
            result.clear();
        }
        return result;
    }

    /** Writes the passengers as a JSON array of {@link #toJSONObject()} objects. */
    public static String personsToString(ArrayList<TrainPassengerViewModel> persons) {
        JSONArray array = new JSONArray();
        if (persons != null) {
            for (TrainPassengerViewModel person : persons) {
                if (person != null) {
                    array.put(person.toJSONObject());
                }
            }
        }
        return array.toString();
    }

    /** The English name: nameEN, or else "lastName/firstName" (either part may be missing). */
    private String englishName() {
        if (!StringUtil.emptyOrNull(nameEN)) {
            return nameEN;
        }
        String last = lastName == null ? "" : lastName.trim();
        String first = firstName == null ? "" : firstName.trim();
        if (last.length() > 0 && first.length() > 0) {
            return last + "/" + first;
        }
        return last + first;
    }

    /** The name shown: the Chinese name, or the English one when there is no Chinese name. */
    public String getShowName() {
        if (!StringUtil.emptyOrNull(nameCN)) {
            return nameCN;
        }
        return englishName();
    }

    /**
     * The name the ticket is booked under: the English name when the passenger uses it (and has
     * one), otherwise the name shown.
     */
    public String getBookName() {
        if (isENName) {
            String en = englishName();
            if (!StringUtil.emptyOrNull(en)) {
                return en;
            }
        }
        return getShowName();
    }

    /**
     * The passenger's key: {@link #key} when set, otherwise "passportTypeValue-passportValue-name"
     * (the same form as the 12306 keys).
     */
    public String getPassengerKey() {
        if (!StringUtil.emptyOrNull(key)) {
            return key;
        }
        return String.format("%s-%s-%s", passportTypeValue, passportValue, getBookName());
    }

    /** True when the passenger has a name, a papers type and a papers number. */
    public boolean isValidatePassenger() {
        return !StringUtil.emptyOrNull(getShowName())
                && !StringUtil.emptyOrNull(passportType)
                && !StringUtil.emptyOrNull(passportValue);
    }

    /** True when 12306 has passed the passenger's check (buyFlag "1"), so it can be booked directly. */
    public boolean isZLPassengerOK() {
        return "1".equals(buyFlag);
    }

    /** A copy of the passenger (all fields are values, so the copy is independent). */
    @Override
    public TrainPassengerViewModel clone() {
        try {
            return (TrainPassengerViewModel) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
