/*
 * Shows a full-screen dimmed overlay with a centered wave spinner as a busy indicator, added
 * straight to the activity's window manager. One shared instance holds the views and two timers: a
 * display timer that shows the overlay after 500 ms, and a dismiss timer that hides it after the
 * timeout and then calls the stored callback. setDefaultStyle must run before the first show,
 * since it builds the views and takes the window manager. Timers fire on their own threads, so the
 * actual add and remove of the view is posted to the main looper.
 */
package com.nortetia.atvchannel.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.Size;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.github.ybq.android.spinkit.style.Wave;

import java.util.Timer;
import java.util.TimerTask;

public class ProgressBarUtil {

	private static final String TAG = ProgressBarUtil.class.getSimpleName();
	/**
	 * Lazily created shared instance; every static show and dismiss helper works through it.
	 */
	private static ProgressBarUtil instance;
	private Context context;
	private Handler mainHandler;

	/**
	 * Tracks whether the overlay is added, so repeated show or dismiss calls don't add or remove
	 * the view twice.
	 */
	private boolean showing;
	private WindowManager windowManager;
	private WindowManager.LayoutParams contentViewWLP;
	private RelativeLayout contentView;
	private RelativeLayout mainView;
	private ProgressBar progressBar;

	private Timer displayTimer;
	private TimerTask displayTimerTask;
	private Timer dismissTimer;
	private TimerTask dismissTimerTask;
	/**
	 * Dismiss delay in milliseconds; 15000 by default and again after dismissAndReset.
	 */
	private int timeout;

	/**
	 * Called only when the dismiss timer fires; dismiss and dismissAndReset clear it first, so a
	 * manual close never calls it.
	 */
	private Callback callback;
	public interface Callback{
		void onDismiss();
	}


	public ProgressBarUtil() {
		mainHandler = new Handler(Looper.getMainLooper());
		defaultTimeout();
	}

	public static synchronized ProgressBarUtil getInstance() {
		if (instance == null) {
			instance = new ProgressBarUtil();
		}
		return instance;
	}

	public static void show() {
		getInstance().setShowing(true);
	}

	/**
	 * The callback stays stored until the timeout fires or a dismiss clears it.
	 */
	public static void delayShow(Callback callback) {
		getInstance().callback = callback;
		getInstance().delayDisplay();
	}

	public static void delayShow() {
		getInstance().delayDisplay();
	}

	public static void dismiss() {
		getInstance().callback = null;
		getInstance().setShowing(false);
	}

	public static void dismissAndReset() {
		getInstance().callback = null;
		getInstance().setShowing(false);
		// Runs after hiding, so a timeout changed with setTimeout goes back to 15000 ms for later
		// shows.
		getInstance().defaultTimeout();
	}

	public void defaultTimeout() {
		timeout = 1000 * 15;
	}

	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	public void setDefaultStyle(Context context) {
		this.context = context;
		Size display = DeviceUtil.getScreenSize(context);
		int maskBackground = Color.parseColor("#77000000");
		int boxBackground = Color.parseColor("#DDDDDD");
		int waveColor = Color.parseColor("#C81C1C");

		// context must be an Activity; any other Context makes this cast throw ClassCastException.
		Activity activity = (Activity) context;
		windowManager = activity.getWindow().getWindowManager();

		contentView = new RelativeLayout(context);
		contentView.setBackgroundColor(maskBackground);
		contentViewWLP = new WindowManager.LayoutParams();
		contentViewWLP.format = PixelFormat.RGBA_8888;
		contentViewWLP.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
		contentViewWLP.gravity = Gravity.CENTER;
		// The mask spans the full screen size so it covers and dims everything behind the centered
		// 200 by 200 px box.
		contentViewWLP.width = display.getWidth();
		contentViewWLP.height = display.getHeight();
		contentViewWLP.format = PixelFormat.TRANSLUCENT;

		mainView = new RelativeLayout(context);
		mainView.setBackgroundColor(boxBackground);
		GradientDrawable drawable = new GradientDrawable();
		drawable.setShape(GradientDrawable.RECTANGLE);
		drawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		drawable. setCornerRadius(10);
		drawable.setColor(boxBackground);
		mainView.setBackground(drawable);
		RelativeLayout.LayoutParams centerLP = new RelativeLayout.LayoutParams(200, 200);
		centerLP.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		contentView.addView(mainView, centerLP);

		progressBar = new ProgressBar(context);
		Wave wave = new Wave();
		wave.setColor(waveColor);
		progressBar.setIndeterminateDrawable(wave);
		RelativeLayout.LayoutParams progressLP = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		progressLP.setMargins(10, 10, 10, 10);
		progressLP.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		mainView.addView(progressBar, progressLP);
	}

	public void setShowing(boolean showing) {
		// Any pending delayed show is cancelled first, so a dismiss issued during the 500 ms delay
		// keeps the overlay from appearing.
		stopDisplayTimer();
		if(showing) {
			// Each show restarts the dismiss countdown from the current timeout, even when the
			// overlay is already visible.
			startDismissTimer();
		}else{
			stopDismissTimer();
		}
		// The timers are handled before this early return, so a repeated call still resets them.
		if (this.showing == showing) return;
		this.showing = showing;
		// The Runnable reads the parameter showing, not the field, so each posted change applies
		// the value of its own call.
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (showing) {
					Log.i(TAG, "show");
					windowManager.addView(contentView, contentViewWLP);
				} else {
					Log.i(TAG, "dismiss");
					windowManager.removeView(contentView);
				}
			}
		});
	}

	/**
	 * 延迟500毫秒显示
	 */
	public void delayDisplay() {
		stopDisplayTimer();
		startDisplayTimer();
	}

	public void startDisplayTimer() {
		stopDisplayTimer();
		displayTimerTask = new TimerTask() {
			@Override
			public void run() {
				// Runs on the timer's thread; setShowing posts the view change to the main thread.
				ProgressBarUtil.getInstance().setShowing(true);
			}
		};
		displayTimer = new Timer();
		displayTimer.schedule(displayTimerTask, 500);
	}

	public void stopDisplayTimer() {
		if (displayTimer != null) {
			displayTimer.cancel();
			displayTimer = null;
			// Both the Timer and its task are cancelled and cleared, so a second stop does nothing
			// until a new timer starts.
			displayTimerTask.cancel();
			displayTimerTask = null;

		}
	}

	/**
	 * 超时后自动关闭遮罩。
	 * 默认超时时间15秒
	 */
	public void startDismissTimer() {
		stopDismissTimer();
		dismissTimerTask = new TimerTask() {
			@Override
			public void run() {
				// setShowing(false) cancels the timer running this very task; a running task still
				// completes, so the callback below is called, on the timer's thread rather than
				// the main thread.
				ProgressBarUtil.getInstance().setShowing(false);
				if (callback != null) {
					callback.onDismiss();
					callback = null;
				}
			}
		};
		dismissTimer = new Timer();
		// timeout is read when the timer starts, so setTimeout affects only later shows.
		dismissTimer.schedule(dismissTimerTask, timeout);
	}

	public void stopDismissTimer() {
		if (dismissTimer != null) {
			Log.e(TAG, "stopDismissTimer");
			dismissTimer.cancel();
			dismissTimer = null;
			dismissTimerTask.cancel();
			dismissTimerTask = null;

		}
	}


}
