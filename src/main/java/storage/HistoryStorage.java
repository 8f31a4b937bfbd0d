/*
 * initPreferences must be called with the preferences before any save or load. Each save reads the
 * whole array for its key, appends one object with text, type and extra, and writes the array
 * back. Loading parses every entry into a ParsedBarcode, so both costs grow with the list.
 */
package storage;

import android.content.SharedPreferences;

import barcode.ParsedBarcode;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * History lists kept in the app's "QR_Scanner" preferences, one JSON array per key
 * ("qrcodeHistoryItems", "qrcodeGeneratedHistoryItems", "barcodeHistoryItems", ...).
 */
public class HistoryStorage {

    private static SharedPreferences preferences;

    public static void initPreferences(SharedPreferences sharedPreferences) {
        preferences = sharedPreferences;
    }

    public static void saveHistoryItem(ParsedBarcode item, String key) {
        try {
            // A key never saved reads as "[]", so the first save starts a new array.
            JSONArray items = new JSONArray(preferences.getString(key, "[]"));
            items.put(new JSONObject().put("text", item.getText()).put("type", item.getType()).put("extra", item.getExtra()));
            // apply writes to disk in the background, but the in-memory preferences hold the new
            // value at once, so an immediate loadHistory finds it.
            preferences.edit().putString(key, items.toString()).apply();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Items come back in the order they were saved, parsed again from their text and type.
     */
    public static ArrayList<ParsedBarcode> loadHistory(String key) {
        ArrayList<ParsedBarcode> list = new ArrayList<>();
        try {
            JSONArray items = new JSONArray(preferences.getString(key, "[]"));
            for (int i = 0; i < items.length(); i++) {
                JSONObject item = items.getJSONObject(i);
                // A missing extra comes back as null; a malformed entry ends the loop, and the
                // items read before it are still returned.
                list.add(new ParsedBarcode(item.getString("text"), item.getInt("type"), item.optString("extra", null)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }
}
