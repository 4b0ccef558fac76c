package com.nortetia.atvchannel.eventReport;

import android.content.Context;
import android.os.Build;

import com.nortetia.atvchannel.util.ApkUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Body of upload-events: the device, this app's version and the events to report.
 */
public class RequestModel {
    public String product;
    public String app_version;
    public List<Event> events = new ArrayList<>();

    public RequestModel(Context context) {
        product = Build.MODEL;
        app_version = ApkUtil.getVersionName(context);
    }

    /** Adds an "install" event for the installed package and returns this model. */
    public RequestModel reportInstall(String chl) {
        events.add(new Event("install", chl));
        return this;
    }

    public static class Event {
        public String event;
        public String chl;
        public long time;

        Event(String event, String chl) {
            this.event = event;
            this.chl = chl;
            this.time = System.currentTimeMillis();
        }
    }
}
