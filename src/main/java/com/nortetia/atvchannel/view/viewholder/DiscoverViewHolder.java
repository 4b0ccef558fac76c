/*
 * Builds and binds one app tile for a grid: ItemView lays out a framed icon with a corner mark, an
 * overlay holding a button above a thin progress bar, and a name label under the frame. The holder
 * fixes the tile's size, passes clicks on the frame through a 500 ms debounce to onViewClick, and
 * scales the whole tile when the frame gains or loses focus. setData loads the icon with Glide,
 * sets the label, applies the progress and then the state. The state only switches which of the
 * mark, overlay, button and bar are visible, and sets the button's text and background.
 */
package com.nortetia.atvchannel.view.viewholder;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.util.Size;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.app.kit.views.AS;
import com.app.kit.views.ViewHelper;
import com.app.kit.views.gridview.BasePresenterViewHolder;
import com.bumptech.glide.Glide;
import com.nortetia.atvchannel.R;
import com.nortetia.atvchannel.model.appstore.NetAppListInfo;

import com.nortetia.atvchannel.util.CustomSelector;
import androidx.core.view.ViewCompat;
import com.app.kit.utils.ViewUtil;

public class DiscoverViewHolder extends BasePresenterViewHolder {
    /**
     * Entry last bound by setData; setProgressValue reads its progress, so setData must run before
     * any direct call to setProgressValue.
     */
    private NetAppListInfo.APP app;
    /**
     * Typed copy of the holder's view, cast once in the constructor; every other method reaches
     * the child views through it.
     */
    private ItemView itemView;
    public static class ItemView extends ConstraintLayout {
        private ImageView imageView;
        private ConstraintLayout imageLayout;
        private ConstraintLayout btnLayout;
        private Button btnInstall;
        private ProgressBar progressBar;
        private ImageView imgMark;
        private TextView textView;
        public ItemView(Context context) {
            super(context);

            int padding = AS.px(20);

            int imgSize = AS.px(100);
            int imgPadding = AS.px(4);

            int markSize = AS.px(32);

            int btnWidth = AS.px(80);
            int btnHeight = AS.px(28);
            int progressHeight =  AS.px(3);

            int labelHeight = AS.px(30);

            int textSize = AS.pxd(10);
            int labelTextSize = AS.pxd(15);

            // The tile needs an id before its children are built, because the frame's constraints
            // refer to this.getId().
            setId(View.generateViewId());

            // The frame is 0.865 times as tall as it is wide, truncated by the int cast; if
            // imgSize were 100 the height would be 86.
            ConstraintLayout.LayoutParams imageLayoutParams = new ConstraintLayout.LayoutParams(imgSize, (int) (imgSize * 0.865));
            imageLayoutParams.topToTop = this.getId();
            imageLayoutParams.endToEnd = this.getId();
            imageLayoutParams.startToStart = this.getId();
            imageLayout = ViewHelper.createConstraintLayout(context);
            imageLayout.setLayoutParams(imageLayoutParams);
            imageLayout.setPadding(imgPadding, imgPadding, imgPadding, imgPadding);
            imageLayout.setBackground(context.getDrawable(R.drawable.item_bg));
            ViewUtil.setUserInterface(true, imageLayout);
            addView(imageLayout);

            LayoutParams imageParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            imageView = ViewHelper.createImageView(context);
            imageView.setLayoutParams(imageParams);
            imageLayout.addView(imageView);

            LayoutParams markParams = new LayoutParams(markSize, markSize);
            // Chained assignment pins the mark to the bottom and end edges of the frame, so it
            // sits in its bottom-end corner.
            markParams.endToEnd = markParams.bottomToBottom = imageLayout.getId();
            imgMark = ViewHelper.createImageView(context);
            imgMark.setLayoutParams(markParams);
            imgMark.setBackground(context.getDrawable(R.mipmap.discover_corner_mark));
            imageLayout.addView(imgMark);

            // The overlay fills the frame and covers the icon whenever resetViewWithState makes it
            // visible.
            LayoutParams btnLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            btnLayout = ViewHelper.createConstraintLayout(context);
            btnLayout.setBackground(context.getDrawable(R.mipmap.discover_btn_bg));
            btnLayout.setLayoutParams(btnLayoutParams);
            imageLayout.addView(btnLayout);

            // Tying all four sides of the button to the overlay centres it in the overlay.
            LayoutParams btnParams = new LayoutParams(btnWidth, btnHeight);
            btnParams.endToEnd = btnLayout.getId();
            btnParams.startToStart = btnLayout.getId();
            btnParams.bottomToBottom = btnLayout.getId();
            btnParams.topToTop = btnLayout.getId();
            btnInstall = ViewHelper.createButton(context);
            btnInstall.setTextSize(textSize);
            btnInstall.setText(context.getString(R.string.button_install));
            ViewUtil.setUserInterface(false, btnInstall);
            btnInstall.setLayoutParams(btnParams);
            btnLayout.addView(btnInstall);

            // Width 0 with start and end tied to the button makes the bar exactly as wide as the
            // button, directly below it.
            LayoutParams progressParams = new LayoutParams(0, progressHeight);
            progressParams.topToBottom = btnInstall.getId();
            progressParams.endToEnd = progressParams.startToStart = btnInstall.getId();
            progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
            progressBar.setId(generateViewId());
            // With a maximum of 100, a progress of 50 fills half the bar.
            progressBar.setMax(100);
            Drawable drawable = context.getDrawable(android.R.drawable.progress_horizontal);
            progressBar.setProgressDrawable(drawable);
            progressBar.setLayoutParams(progressParams);
            btnLayout.addView(progressBar);

            LayoutParams labelParams = new LayoutParams(LayoutParams.MATCH_PARENT, labelHeight);
            labelParams.topToBottom = imageLayout.getId();
            textView = ViewHelper.createTextView(context, Color.WHITE, labelTextSize);
            textView.setGravity(Gravity.CENTER);
            textView.setLayoutParams(labelParams);
            addView(textView);

            // Zero-size params are only placeholders; the holder constructor overwrites width and
            // height, and that works only because params exist here, since getLayoutParams would
            // otherwise return null.
            ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(0, 0);
            setLayoutParams(params);
            this.setPadding(padding, padding, padding, padding);
        }
    }
    /**
     * The view passed in must be an ItemView, or the cast throws ClassCastException.
     */
    public DiscoverViewHolder(@NonNull View itemView) {
        super(itemView);
        Size size = new Size(AS.px(160), AS.px(180));
        this.itemView = (ItemView) itemView;
        this.itemView.getLayoutParams().width = size.getWidth();
        this.itemView.getLayoutParams().height = size.getHeight();

        // The frame, not the tile, takes the click, and a click reaches onViewClick only if
        // isSelectLocked lets it through.
        this.itemView.imageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isSelectLocked()) {
                    onViewClick(v);
                }
            }
        });
        this.itemView.imageLayout.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                setZoom(hasFocus);
            }
        });
    }
    /**
     * Time of the last accepted click; it starts at 0, so the first click always passes.
     */
    public long time;
    // Ignores clicks that come within 500 ms of the last accepted one
    public boolean isSelectLocked() {
        // Example: a click accepted at 1000 ms, a click at 1400 ms gives 400, which is rejected,
        // and time stays 1000; a click at 1600 ms gives 600 and is accepted. A gap of exactly 500
        // is rejected too.
        long current = System.currentTimeMillis();
        if (current - time <= 500) {
            Log.e("TAG", "无法点击:" + (current - time));
            return true;
        }
        time = current;
        return false;
    }
    /**
     * Each state shows or hides only some children; a state not listed changes nothing, so a
     * reused tile keeps whatever the previous binding left visible.
     */
    public void resetViewWithState(int state) {
        switch (state) {
            case NetAppListInfo.APP_STATE_INSTALLED:
                itemView.btnLayout.setVisibility(View.INVISIBLE);
                // Installed: the overlay is hidden and only the corner mark shows over the icon.
                itemView.imgMark.setVisibility(View.VISIBLE);
                break;
            case NetAppListInfo.APP_STATE_NONE:
                itemView.btnLayout.setVisibility(View.INVISIBLE);
                itemView.imgMark.setVisibility(View.INVISIBLE);
                break;
            case NetAppListInfo.APP_STATE_DOWNLOADING:
                // Downloading: the overlay shows the progress bar with the button hidden.
                itemView.btnLayout.setVisibility(View.VISIBLE);
                itemView.progressBar.setVisibility(View.VISIBLE);
                itemView.btnInstall.setVisibility(View.INVISIBLE);
                itemView.imgMark.setVisibility(View.INVISIBLE);
                break;
            case NetAppListInfo.APP_STATE_DOWNLOADED:
                // Downloaded and update both show the button without the bar and differ only in
                // its text and background selector.
                itemView.btnLayout.setVisibility(View.VISIBLE);
                itemView.progressBar.setVisibility(View.INVISIBLE);
                itemView.imgMark.setVisibility(View.INVISIBLE);
                itemView.btnInstall.setVisibility(View.VISIBLE);
                itemView.btnInstall.setText(context.getString(R.string.button_install));
                itemView.btnInstall.setBackground(CustomSelector.installBtnSelector(context));
                break;
            case NetAppListInfo.APP_STATE_UPDATE:
                itemView.btnLayout.setVisibility(View.VISIBLE);
                itemView.progressBar.setVisibility(View.INVISIBLE);
                itemView.imgMark.setVisibility(View.INVISIBLE);
                itemView.btnInstall.setVisibility(View.VISIBLE);
                itemView.btnInstall.setText(context.getString(R.string.button_open));
                itemView.btnInstall.setBackground(CustomSelector.updateBtnSelector(context));
                break;
        }
    }
    @Override
    public void setData(@NonNull Object data) {
        super.setData(data);
        this.app = (NetAppListInfo.APP) data;
        // The placeholder shows until Glide has loaded the icon into the frame.
        Glide.with(context)
                .load(app.icon)
                .placeholder(R.mipmap.discover_placeholder)
                .into(itemView.imageView);
        this.itemView.textView.setText(app.name);
        // Progress is set before the state so the bar already has its value when the downloading
        // state makes it visible.
        setProgressValue(app.progress);
        resetViewWithState(app.state);
    }
    public void setProgressValue(int progress) {
        if (itemView.progressBar != null) {
            // The sign test reads the bound entry's progress rather than the argument: if that
            // progress is negative the bar goes to 0, otherwise it takes the argument.
            if (this.app.progress >= 0) {
                itemView.progressBar.setProgress(progress);
            }else {
                itemView.progressBar.setProgress(0);
            }
        }

    }
    public void setZoom(boolean zoom) {
        // A focused tile animates to 111% of its size over 200 ms and back to 100% when focus
        // leaves.
        float value = zoom ? 1.11f : 1.00f;
        ViewCompat.animate(itemView)
                .setDuration(200)
                .scaleX(value)
                .scaleY(value)
                .start();
    }

}
