/*
 * Turns package broadcasts into EventBus events. An added package posts an ApkInstallEvent
 * carrying the raw data string. A removed package posts an event flagged as a removal, then
 * deletes its channel program by the event's simple package name.
 */
package com.nortetia.atvchannel.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.nortetia.atvchannel.model.BusEvent;

import org.greenrobot.eventbus.EventBus;

import com.nortetia.atvchannel.util.ChannelUtil;

public class InstallApkReceiver extends BroadcastReceiver {

    public static final String logTag = InstallApkReceiver.class.getSimpleName();
    @Override
    public void onReceive(Context context, Intent intent) {
        String action=intent.getAction();

        //注意intent.getDataString()获取到的是完整的包名，例如package:com.baidu.BaiduMap,前面会带上"package："前缀（7个字符），
        //所以在使用这个包名时需自行将前缀去除。
        String packageName=intent.getDataString();
        // action is used without a null check, so the intent must carry an action.
        Log.e(logTag,"action:"+action+",  packageName:"+packageName);
        if (action.equals(Intent.ACTION_PACKAGE_INSTALL)) {           //安装
        } else if (action.equals(Intent.ACTION_PACKAGE_ADDED)) {      //添加
            EventBus.getDefault().post(new BusEvent.ApkInstallEvent(packageName));
        } else if (action.equals(Intent.ACTION_PACKAGE_REMOVED)) {    //卸载
            // The event is built first because its simple package name feeds deleteProgram below.
            BusEvent.ApkInstallEvent event = new BusEvent.ApkInstallEvent(packageName, true);
            EventBus.getDefault().post(event);
            ChannelUtil.deleteProgram(context, event.getSimplePkgName());
        } else if (action.equals("android.intent.action.ACTION_PACKAGE_CHANGED")) {
        }
    }
}
