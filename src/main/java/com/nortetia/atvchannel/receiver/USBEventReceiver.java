/*
 * Watches USB mass-storage attach and detach and refreshes the list of mounted volumes. register
 * creates one shared receiver and registers it at runtime. startFirstRead and onReceive both reset
 * the retry state and schedule scanRunnable on the main looper. Each scan replaces the static
 * volumes list from StorageVolumes, reports it to MyApplication.volumeCallback, then reposts
 * itself until three scans have run, spaced by delay.
 */
package com.nortetia.atvchannel.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.text.format.Formatter;
import android.util.Log;

import com.nortetia.atvchannel.MyApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import unnamed.StorageVolumes;

public class USBEventReceiver extends BroadcastReceiver {

    public static final String TAG = USBEventReceiver.class.getSimpleName();
    public static USBEventReceiver instance;
    public Handler handler;
    public Context context;
    public int retryCount;
    public int delay;
    public static List<StorageVolumes.StorageVolumeInfo> volumes = new ArrayList<>();
    public Runnable scanRunnable = new Runnable() {
        public void run() {
            // Removing pending posts first keeps at most one scan queued when triggers overlap.
            handler.removeCallbacks(scanRunnable);
            List list = StorageVolumes.getVolumes(context);
            if (list == null) {
                list = new ArrayList();
            }
            Log.i(TAG, "volumes.size:" + volumes.size());
            Log.i(TAG, "list.size:" + list.size());
            // A new list replaces the shared one, and the previous list object is not modified.
            volumes = new ArrayList(list);
            MyApplication.volumeCallback.onVolumesChanged(volumes);
            handler.removeCallbacks(scanRunnable);
            // retryCount goes 1, 2, 3 over the runs, and only the first two repost, giving three
            // scans per trigger.
            int retryCount = ++USBEventReceiver.this.retryCount;
            if (retryCount < 3) {
                Log.i(TAG, "第" + USBEventReceiver.this.retryCount + "次读取挂载的U盘 +");
                handler.postDelayed(scanRunnable, delay);
            }
        }
    };

    public USBEventReceiver() {
        Log.i(TAG, "USBEventReceiver");
    }

    /**
     * Does nothing until register has created the instance. setContext also creates the handler
     * that the posting below needs.
     */
    public static void startFirstRead(Context context) {
        Log.i(TAG, "firstRead");
        if (instance != null) {
            instance.setContext(context);
            instance.retryCount = 0;
            instance.delay = 3000;
            instance.handler.removeCallbacks(instance.scanRunnable);
            instance.handler.postDelayed(instance.scanRunnable, instance.delay);
        }
    }

    public static void register(Context context) {
        // Later calls return here, so at most one receiver is registered through this method.
        if (instance != null) {
            return;
        }
        instance = new USBEventReceiver();
        IntentFilter usbFilter = new IntentFilter();
        usbFilter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED); // Usb 设备插入事件
        usbFilter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED); // Usb 设备拔出事件
        usbFilter.addAction("android.hardware.usb.action.USB_ACCESSORY_DETACHED"); //Usb 外设拔出事件
        usbFilter.addAction("android.hardware.usb.action.USB_ACCESSORY_ATTACHED"); //Usb 外设插入事件
        usbFilter.addAction("android.hardware.usb.action.USB_PORT_CHANGED"); //Usb 端口插入事件或拔出事件
        usbFilter.addAction("android.hardware.usb.action.USB_STATE");// Usb 状态改变
        usbFilter.addAction("android.os.storage.action.VOLUME_STATE_CHANGED");
        context.registerReceiver(instance, usbFilter);

    }

    public void setContext(Context context) {
        this.context = context;
        // The handler is created once and bound to the main looper, so scans run on the main
        // thread whatever context arrives later.
        if (this.handler == null) {
            this.handler = new Handler(context.getMainLooper(), null);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        setContext(context);
        String action = intent.getAction();
        Log.v(TAG, "action:" + action);
        UsbDevice usbDevice = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
        // Broadcasts without a UsbDevice extra stop here, as do devices with no mass-storage
        // interface.
        if (usbDevice == null) {
            return;
        }
        if (!hasUsbInterfaceClass(usbDevice, UsbConstants.USB_CLASS_MASS_STORAGE)) {
            return;
        }
        if (!action.equals(UsbManager.ACTION_USB_DEVICE_ATTACHED)) {
            if (action.equals(UsbManager.ACTION_USB_DEVICE_DETACHED)) {
                Log.i(TAG, "U盘已拔出");
                retryCount = 0;
                // A detach rescans after 1 second, while an attach below waits 3 seconds.
                delay = 1000;
                handler.removeCallbacks(scanRunnable);
                handler.postDelayed(scanRunnable, delay);
            }
            return;
        }
        Log.i(TAG, "U盘已插入");
        retryCount = 0;
        delay = 3000;
        handler.removeCallbacks(scanRunnable);
        handler.postDelayed(scanRunnable, delay);

        // Logs free space on the internal data partition as available blocks times block size.
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        Log.e(TAG, "Available MB : " + Formatter.formatFileSize(context, availableBlocks * blockSize));

    }

    /**
     * Walks every interface of every configuration and returns true at the first whose class
     * matches. A null configuration ends the search with false, even if later configurations
     * exist.
     */
    public static boolean hasUsbInterfaceClass(UsbDevice dev, int interfaceClass) {
        int configurationCount = dev.getConfigurationCount();
        for (int i = 0; i < configurationCount; i++) {
            UsbConfiguration configuration = dev.getConfiguration(i);
            if (configuration == null) {
                return false;
            }
            int interfaceCount = configuration.getInterfaceCount();
            for (int j = 0; j < interfaceCount; j++) {
                UsbInterface intf = configuration.getInterface(j);
                if (intf != null && intf.getInterfaceClass() == interfaceClass) {
                    return true;
                }
            }
        }
        return false;
    }

}
