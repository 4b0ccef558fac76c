/*
 * Stores small values in one private SharedPreferences file. It holds the version code from the
 * last program install, a second long version code, and poster URLs stored under caller-chosen
 * keys. Writes use apply(), so the disk write is asynchronous but later reads in the same process
 * see the value at once.
 */
package com.nortetia.atvchannel.util;

import android.content.Context;
import android.content.SharedPreferences;

public class DataUtil {

    private final static String KEY_APK_VERSION_CODE = "key_apk_version_code";
    private final static String KEY_NETFLIX_VERSION_CODE = "netflix_version_code";
    private final static String SP_KEY = "com.nortetia.atvchannel.data";

    private static SharedPreferences getSp(Context context){
        return context.getSharedPreferences(SP_KEY,Context.MODE_PRIVATE);
    }

    public static void setVersionCode(Context context,int code){
        SharedPreferences.Editor editor = getSp(context).edit();
        editor.putInt(KEY_APK_VERSION_CODE,code);
        editor.apply();
    }

    /**
     * 获取上次安装节目时的版本code
     * @param context
     * @return -1 未安装过
     */

    public static int getVersionCode(Context context){
        return getSp(context).getInt(KEY_APK_VERSION_CODE,-1);
    }

    /**
     * Stored as a long; the getter returns 0 when nothing was saved.
     */
    public static void saveNetflixVersionCodeInCloud(Context context,long code){
        SharedPreferences.Editor editor = getSp(context).edit();
        editor.putLong(KEY_NETFLIX_VERSION_CODE,code);
        editor.apply();
    }

    public static long getNetflixVersionCodeInCloud(Context context){
        return getSp(context).getLong(KEY_NETFLIX_VERSION_CODE,0);
    }


    /**
     * A null url removes the key instead of storing null, so getProgramPosterUrl then returns
     * null.
     */
    public static void setProgramPosterUrl(Context context,String key,String url){
        SharedPreferences.Editor editor = getSp(context).edit();
        if(url == null) {
            editor.remove(key);
        } else {
            editor.putString(key,url);
        }
        editor.apply();
    }

    /**
     * getString throws ClassCastException when the key holds a non-string value. This can happen
     * because poster keys share the file with the version-code keys. In that case the entry is
     * removed and null is returned, so the next call finds no key.
     */
    public static String getProgramPosterUrl(Context context,String key){
        String url = null;
        SharedPreferences sp = getSp(context);
        try {
            url = sp.getString(key,null);
        } catch (Exception e) {
            e.printStackTrace();
            SharedPreferences.Editor editor = sp.edit();
            editor.remove(key);
            editor.apply();
        }
        return url;
    }
}
