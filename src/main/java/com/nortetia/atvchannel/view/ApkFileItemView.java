/*
 * Shows one APK entry (icon, name and an installed corner mark) in a list, and enlarges only the
 * entries whose package name matches the last lock event on EventBus. setData binds an
 * ApkPackageInfo, registers the view on the default bus and, after a short delay, focuses the view
 * if its position is the selected one. switchAnimationState posts an ItemAnimationLock that every
 * registered item handles in onAppEvent, so selecting one item shrinks the others. The selection
 * flag lives in the bound data object and is restored on each rebind. Attach and detach add and
 * remove the bus registration.
 */
package com.nortetia.atvchannel.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.nortetia.atvchannel.model.ApkPackageInfo;
import com.nortetia.atvchannel.model.ItemAnimationLock;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.AppHelper;

public class ApkFileItemView extends ConstraintLayout {
    private ImageView imgAppIcon;
    private TextView tvAppName;
    private Context context;
    private ApkPackageInfo data;
    private int position;
    private RelativeLayout mainLayout;
    private RelativeLayout hudLayout;
    private ImageView imgCornerMark;

    private final static float ANIMATION_SCALE_CLEAR = 1.0f;
    private final static float ANIMATION_SCALE = 1.3f;
    private final static int ANIMATION_DURATION = 100;

    public ApkFileItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initUI(context);
    }

    public ApkFileItemView(Context context) {
        super(context);
        initUI(context);
    }

    public ApkFileItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initUI(context);
    }

    /**
     * Inflates the item layout into this view itself, so the children looked up below are found
     * inside it.
     */
    private void initUI(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(2131493012, this);
        imgAppIcon = findViewById(2131296512);
        tvAppName = findViewById(2131296700);
        mainLayout = findViewById(2131296570);

        hudLayout = findViewById(2131296505);

        imgCornerMark = findViewById(2131296513);
    }

    /**
     * Posted to mainLayout's queue, so the background swap runs on the UI thread after work
     * already queued; hasFocus picks one of two drawables.
     */
    public void checked(final boolean hasFocus) {
        mainLayout.post(new Runnable() {
            public void run() {
                if (hasFocus) {
                    mainLayout.setBackground(context.getDrawable(2131558409));
                } else {
                    mainLayout.setBackground(context.getDrawable(2131558433));
                }
            }
        });
    }

    /**
     * Cancels any running property animation and clears view animations, which leaves the scale
     * wherever the cancel stopped it.
     */
    public void dismissAnimation() {
        if (animate() != null) {
            animate().cancel();
        }
        clearAnimation();
        setAnimation(null);
    }

    /**
     * Every registered item receives every lock event. The item whose pkgName equals targetId is
     * enlarged, all others shrink; a null event or target shrinks all of them.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAppEvent(ItemAnimationLock event) {
        if (event != null && event.targetId != null) {
            // Only the package name decides. For example, a target "a.b" with data.pkgName "a.b"
            // gives selected true and a 1.3 scale; any other name gives false and 1.0. data is set
            // here because the view registers only in setData, or on attach after binding.
            data.selected = event.targetId.equals(data.pkgName);
            showAnimation(data.selected);
        } else {
            data.selected = false;
            showAnimation(false);
        }
    }

    /**
     * Registration is checked first because EventBus rejects registering the same subscriber
     * twice. Focus is decided 10 ms later rather than during binding. showAnimation(data.selected)
     * restores the enlarged state when a view is rebound.
     */
    public void setData(ApkPackageInfo data, int position, int selectedPosition) {
        this.data = data;
        this.position = position;
        imgAppIcon.setImageDrawable(data.appIcon);
        tvAppName.setText(data.appName);

        boolean installed = AppHelper.isInstalled(context, data.pkgName);
        imgCornerMark.setVisibility(installed ? View.VISIBLE : View.INVISIBLE);

        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        postDelayed(new Runnable() {
            public void run() {
                if (selectedPosition == position) {
                    requestFocus();
                    checked(true);
                } else {
                    clearFocus();
                    checked(false);
                }
            }
        }, 10);

        showAnimation(data.selected);
    }

    /**
     * A bound view listens while it is attached: it registers again when reattached and leaves the
     * bus when detached, so a discarded view is not kept by it.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (data != null && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        EventBus.getDefault().unregister(this);
        super.onDetachedFromWindow();
    }

    public void showAnimation(boolean show) {
        // Scales to 1.3 when shown and to 1.0 otherwise, over 100 ms with a decelerating curve.
        // Calling it again retargets the running animation.
        animate().setDuration(ANIMATION_DURATION).setInterpolator(new DecelerateInterpolator(2.0f)).scaleX(!show ? ANIMATION_SCALE_CLEAR : ANIMATION_SCALE).scaleY(!show ? ANIMATION_SCALE_CLEAR : ANIMATION_SCALE).start();
        if (show) {
            // When enlarged, focus moves to mainLayout 10 ms later.
            mainLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mainLayout.requestFocus();
                }
            }, 10);
        }
    }

    /**
     * 切换动画状态
     *
     * @return 是否处于缩放动画
     */
    public boolean switchAnimationState() {
        // Toggles on the data's flag. An unselected item posts its own package name, which selects
        // every matching item and shrinks the rest. A selected item posts null, which shrinks
        // every registered item, this one included. The return value is the new state.
        if (!data.selected) {
            EventBus.getDefault().post(new ItemAnimationLock(data.pkgName));
            return true;
        } else {
            EventBus.getDefault().post(new ItemAnimationLock(null));
            return false;
        }
    }
}
