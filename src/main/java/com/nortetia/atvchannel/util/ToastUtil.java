/*
 * Shows a toast for a string resource from any thread by posting it to the main looper, using the
 * application context held by one shared instance.
 */
package com.nortetia.atvchannel.util;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

import com.nortetia.atvchannel.MyApplication;

public class ToastUtil {
    private static ToastUtil instance;
    private Context context;
    private Handler handler;

    public static synchronized ToastUtil getInstance() {
        if (instance == null) {
            instance = new ToastUtil();
        }
        return instance;
    }

    /**
     * Reads MyApplication's context on first use and binds the handler to that context's main
     * looper.
     */
    ToastUtil() {
        context = MyApplication.getContext();
        handler = new Handler(MyApplication.getContext().getMainLooper());
    }

    public interface Callback{
        void onUiThread();
    }

    public static void show(final int stringId, final int time){
        getInstance().handler.post(new Runnable() {
            @Override
            public void run() {
                // time is passed to Toast as its duration, such as Toast.LENGTH_SHORT or
                // Toast.LENGTH_LONG.
                Toast.makeText(getInstance().context, stringId, time).show();
            }
        });
    }

}
