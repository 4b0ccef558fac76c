/*
 * Sets up process-wide state and keeps it in static fields that screens and receivers read.
 * onCreate stores the instance first, then starts Fresco, builds the FAQ manager, reads screen
 * metrics and registers the USB receiver. The media bridge, event center and volume callback are
 * made when the class loads. A plain list of activities is kept through addActivity and
 * removeActivity, and getActivities hands out that same list.
 */
package com.nortetia.atvchannel;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.app.kit.utils.StorageUtil;
import com.app.kit.views.AS;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.nortetia.atvchannel.handler.AppMediaBridge;
import com.nortetia.atvchannel.handler.FaqManager;
import com.nortetia.atvchannel.handler.SystemEventsCenter;
import com.nortetia.atvchannel.receiver.USBEventReceiver;

import java.util.ArrayList;
import java.util.List;

import unnamed.StorageVolumes;

public class MyApplication extends Application {
    private static MyApplication instance;

    public static FaqManager faqManager;
    /** The media list and the item that the file browser opened, for the picture and music screens. */
    public static AppMediaBridge mediaBridge = new AppMediaBridge();
    public static SystemEventsCenter systemEventsCenter = new SystemEventsCenter();
    /** USBEventReceiver's rescans: the volume list that the file browser shows follows them. */
    public static VolumeCallback volumeCallback = new VolumeCallback() {
        @Override
        public void onVolumesChanged(List<StorageVolumes.StorageVolumeInfo> volumes) {
            // The volumes passed in are not used; the list is read again from StorageUtil.
            List<StorageUtil.Info> infos = StorageUtil.getVolumeList(getContext());
            // A null result becomes an empty list, so setStorage is not handed null.
            systemEventsCenter.setStorage(infos != null ? infos : new ArrayList<StorageUtil.Info>());
        }
    };

    /**
     * A plain ArrayList: a duplicate add is kept, and each remove drops only its first match.
     */
    private final List<Activity> activities = new ArrayList<>();

    public interface VolumeCallback {
        void onVolumesChanged(List<StorageVolumes.StorageVolumeInfo> volumes);
    }

    public static MyApplication getInstance() {
        return instance;
    }

    /**
     * Throws NullPointerException if called before onCreate has set instance.
     */
    public static Context getContext() {
        return instance.getApplicationContext();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the calls below, so getInstance and getContext return this object for any
        // code that runs after this line.
        instance = this;
        Fresco.initialize(this);
        faqManager = new FaqManager(this);
        AS.initScreenInfo(this);
        USBEventReceiver.register(this);
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    public List<Activity> getActivities() {
        return activities;
    }
}
