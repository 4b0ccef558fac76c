/*
 * Static helpers over one private SharedPreferences file, storing a version code and arbitrary
 * string entries. Every call reopens the file through getPreferences.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceStore {

    public static long getNetflixVersionCode(Context context) {
        // Returns 0 when no version code has been saved yet.
        return getPreferences(context).getLong("netflix_version_code", 0);
    }

    public static String getString(Context context, String key) {
        SharedPreferences sp = getPreferences(context);
        String data = null;
        // getString throws ClassCastException when the key holds a non-string value. The catch
        // then removes that entry, so later reads return null instead of failing again.
        try {
            data = sp.getString(key, null);
        } catch (Exception e) {
            e.printStackTrace();
            SharedPreferences.Editor editor = sp.edit();
            editor.remove(key);
            editor.apply();
        }
        return data;
    }

    public static void setNetflixVersionCode(Context context, long code) {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putLong("netflix_version_code", code);
        // apply makes the new value visible in memory at once but writes it to disk
        // asynchronously.
        editor.apply();
    }

    /**
     * @param data    如果为 null 将表示删除数据
     */
    public static void putString(Context context, String key, String data) {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        // A null value removes the key, so a later getString returns null.
        if (data == null) {
            editor.remove(key);
        } else {
            editor.putString(key, data);
        }
        editor.apply();
    }


    public static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences("com.nortetia.atvchannel.data", Context.MODE_PRIVATE);
    }
}
