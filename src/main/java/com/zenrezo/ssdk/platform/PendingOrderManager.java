/*
 * Keeps pending payment orders as JSON objects in one JSON array string, stored under a single key
 * in a private SharedPreferences file. Every public method rereads and parses the whole array
 * through all(), edits or filters that copy, and writes the full array back with apply(). init
 * must run before any other call, because preferences() reads the stored context. Orders are
 * matched by their "order_id" string. push skips an id that is already stored, and availableOrders
 * prunes entries whose pay_status is 0 or missing.
 */
package com.zenrezo.ssdk.platform;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PendingOrderManager {

    /**
     * Returned by getCheckCount when the order is absent or the list is empty.
     */
    public static final int  VERIFY_TOTAL_COUNT = 3;
    private static final String CACHE_TAG = "pending_order_list";
    private static final String CACHE_FILE = "S_Order_Cache";

    /**
     * Holder class: the JVM initializes it once, on the first call to instance(), so the manager
     * is created lazily.
     */
    private static final class SingleTon {
        private static final PendingOrderManager instance = new PendingOrderManager();
    }

    public static PendingOrderManager instance() {
        return SingleTon.instance;
    }

    /**
     * Null until init is called.
     */
    private Context context;

    public void init(Context context) {
        this.context = context;
    }

    private SharedPreferences preferences() {

        return context.getSharedPreferences(CACHE_FILE, Context.MODE_PRIVATE);
    }

    /**
     * Returns a fresh parsed copy on each call, so changes to it persist only when written back. A
     * missing or empty key gives an empty array, and so does a string that fails to parse (the
     * stack trace is printed).
     */
    private JSONArray all() {
        JSONArray newArr = new JSONArray();

        String str = preferences().getString(CACHE_TAG, null);

        if (TextUtils.isEmpty(str)) {
            return newArr;
        }

        try {

            newArr = new JSONArray(str);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return newArr;
    }

    /**
     * Appends without checking for duplicates; push does that check first.
     */
    private void save(JSONObject orderObj) {

        JSONArray originArr = all();

        originArr.put(orderObj);

        SharedPreferences.Editor editor = preferences().edit();

        editor.putString(CACHE_TAG, originArr.toString());

        editor.apply();
    }

    public void push(JSONObject orderObj) {

        // optString returns "" when the key is missing, so an order without an id is checked as
        // "".
        String orderID = orderObj.optString("order_id");

        if (exists(orderID)) {
            return;
        }

        save(orderObj);
    }

    /**
     * Removes from storage every entry whose pay_status is 0 or absent (optInt gives 0). For
     * example, stored [{order_id:a,pay_status:1},{order_id:b}] returns [a] and rewrites storage as
     * [a].
     */
    public JSONArray availableOrders() {

        JSONArray arr = new JSONArray();

        JSONArray allArr = all();

        if (allArr.length() == 0) {
            return arr;
        }

        for (int i = 0; i < allArr.length(); i++) {
            JSONObject obj = allArr.optJSONObject(i);

            if (obj.optInt("pay_status") != 0) {
                arr.put(obj);
            }
        }

        if (arr.length() == 0) {
            // When nothing survives, the whole preferences file is wiped instead of storing "[]".
            clear();
        } else {

            SharedPreferences.Editor editor = preferences().edit();

            editor.putString(CACHE_TAG, arr.toString());

            editor.apply();
        }

        return arr;
    }

    /**
     * Removes every entry with a matching id. The list is written back even when nothing matched.
     */
    public void pop(String orderID) {
        JSONArray allArr = all();

        JSONArray arr = new JSONArray();

        if (allArr.length() == 0) {
            return;
        }

        for (int i = 0; i < allArr.length(); i++) {
            JSONObject obj = allArr.optJSONObject(i);

            // The empty branch drops the match; all other entries are copied over.
            if (TextUtils.equals(obj.optString("order_id"), orderID)) {

            } else {
                arr.put(obj);
            }
        }

        SharedPreferences.Editor editor = preferences().edit();

        editor.putString(CACHE_TAG, arr.toString());

        editor.apply();
    }

    /**
     * Sets the status on every entry with that id. Setting it to 0 makes the next availableOrders
     * call discard the order.
     */
    public void updatePayStatus(String orderID, int payStatus) {

        JSONArray allArr = all();

        for (int i = 0; i < allArr.length(); i++) {
            JSONObject obj = allArr.optJSONObject(i);

            if (TextUtils.equals(obj.optString("order_id"), orderID)) {
                try {
                    obj.put("pay_status", payStatus);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        SharedPreferences.Editor editor = preferences().edit();

        editor.putString(CACHE_TAG, allArr.toString());

        editor.apply();
    }

    public void updateChannelOrder(String orderID, String sdkOrderID, String channelOrderID) {

        JSONArray allArr = all();

        for (int i = 0; i < allArr.length(); i++) {
            JSONObject obj = allArr.optJSONObject(i);

            if (TextUtils.equals(obj.optString("order_id"), orderID)) {
                try {

                    obj.put("sdk_order_id", sdkOrderID);
                    // The channel id is stored under the key "channel_order_info".
                    obj.put("channel_order_info", channelOrderID);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        SharedPreferences.Editor editor = preferences().edit();

        editor.putString(CACHE_TAG, allArr.toString());

        editor.apply();

    }

    /**
     * Returns the first match from a parsed copy, so edits to it are not saved. Returns null when
     * there is no match.
     */
    public JSONObject findOrderWithOrderID(String orderID) {

        JSONArray allArr = all();

        if (allArr.length() == 0) {
            return null;
        }

        for (int i = 0; i < allArr.length(); i++) {
            JSONObject obj = allArr.optJSONObject(i);

            if (TextUtils.equals(obj.optString("order_id"), orderID)) {
                return obj;
            }
        }

        return null;
    }

    /**
     * Overwrites pay_check_count with the given value rather than adding to it, so the caller must
     * pass the new total.
     */
    public void addCheckCount(String orderID, int checkCount) {
        JSONArray allArr = all();

        for (int i = 0; i < allArr.length(); i++) {
            JSONObject obj = allArr.optJSONObject(i);

            if (TextUtils.equals(obj.optString("order_id"), orderID)) {
                try {
                    obj.put("pay_check_count", checkCount);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        SharedPreferences.Editor editor = preferences().edit();

        editor.putString(CACHE_TAG, allArr.toString());

        editor.apply();
    }

    /**
     * Returns the stored count for a matching order, or 0 when it was never set. Returns
     * VERIFY_TOTAL_COUNT (3) when the order is absent or the list is empty.
     */
    public int getCheckCount(String orderID) {

        JSONArray allArr = all();

        if (allArr.length() == 0) {
            return VERIFY_TOTAL_COUNT;
        }

        for (int i = 0; i < allArr.length(); i++) {

            JSONObject obj = allArr.optJSONObject(i);

            if (TextUtils.equals(obj.optString("order_id"), orderID)) {

                if (obj.has("pay_check_count")) {
                    return obj.optInt("pay_check_count");
                } else {
                    return 0;
                }
            }
        }

        return VERIFY_TOTAL_COUNT;
    }

    /**
     * Clears every key in the S_Order_Cache file, not only CACHE_TAG.
     */
    public void clear() {

        SharedPreferences.Editor editor = preferences().edit();

        editor.clear();

        editor.apply();
    }

    private boolean exists(String orderID) {

        JSONArray allArr = all();

        if (allArr.length() == 0) {
            return false;
        }

        for (int i = 0; i < allArr.length(); i++) {
            JSONObject obj = allArr.optJSONObject(i);

            // Entries without an order_id key never count as a match, even against "".
            if (obj.has("order_id")) {
                if (TextUtils.equals(obj.optString("order_id"), orderID)) {
                    return true;
                }
            }
        }

        return false;
    }
}
