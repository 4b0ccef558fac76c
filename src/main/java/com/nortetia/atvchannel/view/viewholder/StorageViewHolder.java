/*
 * Builds and binds one storage entry tile: ItemView puts an icon in a frame above a one-line name
 * label. The holder fixes the tile at a square size and debounces clicks on the frame by 500 ms
 * before calling onViewClick. When the frame gains or loses focus, the holder passes the change to
 * onViewFocusChanged, turns the label's marquee on or off and scales the tile. setData fills the
 * icon and the name from a StorageModel.
 */
package com.nortetia.atvchannel.view.viewholder;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.util.Size;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.app.kit.views.AS;
import com.app.kit.views.ViewHelper;
import com.app.kit.views.gridview.BasePresenterViewHolder;
import com.nortetia.atvchannel.R;
import com.nortetia.atvchannel.model.storage.StorageModel;

import com.app.kit.utils.TextViewUtil;
import androidx.core.view.ViewCompat;
import com.app.kit.utils.ViewUtil;

public class StorageViewHolder extends BasePresenterViewHolder {
    private ItemView itemView;
    /**
     * Entry last bound by setData.
     */
    private StorageModel model;
    public static class ItemView extends ConstraintLayout {
        private ImageView imageView;
        private TextView textView;
        private ConstraintLayout imageLayout;
        public ItemView(Context context) {
            super(context);

            int padding = AS.px(10);
            int imgWidth = AS.px(60);
            int imgHeight = AS.px(54);
            int labelHeight = AS.px(20);
            int textSize = AS.pxd(13);

            // The tile needs an id before its children are built, because the frame's constraints
            // refer to this.getId().
            setId(View.generateViewId());

            // The frame is pinned to the top and tied to both sides, which centres it
            // horizontally.
            ConstraintLayout.LayoutParams imageLayoutParams = new ConstraintLayout.LayoutParams(imgWidth, imgHeight);
            imageLayoutParams.topToTop = this.getId();
            imageLayoutParams.endToEnd = this.getId();
            imageLayoutParams.startToStart = this.getId();
            imageLayout = ViewHelper.createConstraintLayout(context);
            imageLayout.setLayoutParams(imageLayoutParams);
            imageLayout.setBackground(context.getDrawable(R.drawable.item_bg));
            ViewUtil.setUserInterface(true, imageLayout);
            addView(imageLayout);

            LayoutParams imageParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            imageView = ViewHelper.createImageView(context);
            imageView.setLayoutParams(imageParams);
            // FIT_CENTER scales the icon to fit inside the frame without cropping.
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageLayout.addView(imageView);

            LayoutParams labelParams = new LayoutParams(LayoutParams.MATCH_PARENT, labelHeight);
            labelParams.topToBottom = imageLayout.getId();
            textView = ViewHelper.createTextView(context, Color.WHITE, textSize);
            textView.setGravity(Gravity.CENTER);
            // The label stays on one line; the focus listener calls
            // TextViewUtil.setTextViewMarquee on it for long names.
            textView.setLines(1);
            textView.setLayoutParams(labelParams);
            addView(textView);

            setPadding(padding, padding, padding, padding);
            // These params exist only so that getLayoutParams is not null in the holder
            // constructor, which replaces width and height with a fixed size.
            ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            setLayoutParams(params);
        }
    }
    /**
     * The view passed in must be an ItemView, or the cast throws ClassCastException.
     */
    public StorageViewHolder(@NonNull View view) {
        super(view);
        // Every storage tile is forced to the same square size, overriding the MATCH_PARENT set in
        // ItemView.
        Size size = new Size(AS.px(120), AS.px(120));
        this.itemView = (ItemView) view;
        this.itemView.getLayoutParams().width = size.getWidth();
        this.itemView.getLayoutParams().height = size.getHeight();

        // Only the frame takes clicks, and a click reaches onViewClick only when isSelectLocked
        // lets it through.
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
                // The base handler hears about the focus change first, then the marquee follows
                // focus and the tile scales.
                onViewFocusChanged(v, hasFocus);
                TextViewUtil.setTextViewMarquee(hasFocus, StorageViewHolder.this.itemView.textView);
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
        // Example: a click accepted at 2000 ms, a click at 2500 ms gives exactly 500, which is
        // rejected, and time stays 2000; a click at 2501 ms is accepted.
        long current = System.currentTimeMillis();
        if (current - time <= 500) {
            Log.e("TAG", "无法点击:" + (current - time));
            return true;
        }
        time = current;
        return false;
    }
    @Override
    public void setData(@NonNull Object data) {
        super.setData(data);
        this.model = (StorageModel) data;
        // The icon comes from the model as a drawable built with the holder's context, so no image
        // loading happens here.
        itemView.imageView.setImageDrawable(model.iconDisplay(context));
        itemView.textView.setText(model.nameDisplay());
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
