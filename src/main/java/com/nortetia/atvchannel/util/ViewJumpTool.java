/*
 * Opens the system app-details settings screen for a package and waits for its result under
 * request code 1200.
 */
package com.nortetia.atvchannel.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

public class ViewJumpTool {

    public static final String SETTINGS_ACTION = Settings.ACTION_APPLICATION_DETAILS_SETTINGS;
    public static final int DETAIL_APP_REQUEST_CODE = 1200;



    /**
     * 进入本系统应用设置
     */
    public static void gotoAppDetailActivity(Context context){
        // Uses a fixed package name rather than reading it from the context.
        gotoAppDetailActivity(context, "com.nortetia.atvchannel");
    }

    /**
     * 进入指定包名的应用设置
     */
    public static void gotoAppDetailActivity(Context context, String packageName) {
        // context must be an Activity, since the screen is started with startActivityForResult;
        // any other Context throws ClassCastException at the cast.
        Intent intent = new Intent().setAction(ViewJumpTool.SETTINGS_ACTION)
                .setData(Uri.fromParts("package", packageName, null));
        ((Activity)context).startActivityForResult(intent, DETAIL_APP_REQUEST_CODE);
    }



}
