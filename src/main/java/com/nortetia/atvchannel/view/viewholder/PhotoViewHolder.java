/*
 * Shows one photo tile in a grid: ItemView wraps an ImageView in a padded, framed content view,
 * and the holder sends clicks, long presses and focus changes on that content view to the base
 * class's handlers. setData stores the StorageModel and shows its thumbnail URI. Each focus change
 * also scales the tile and switches the picture, showing the full image URI while focused and the
 * thumbnail otherwise.
 */
package com.nortetia.atvchannel.view.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.app.kit.views.AS;
import com.app.kit.views.ViewHelper;
import com.app.kit.views.gridview.BasePresenterViewHolder;
import com.nortetia.atvchannel.R;
import com.nortetia.atvchannel.model.storage.StorageModel;

import androidx.core.view.ViewCompat;
import com.app.kit.utils.ViewUtil;

public class PhotoViewHolder extends BasePresenterViewHolder {
    private ItemView itemView;
    /**
     * Its children are public so the outer holder can attach listeners and bind data to them
     * directly.
     */
    public static class ItemView extends ConstraintLayout {
        public ConstraintLayout contentView;
        public ImageView photoView;
        public StorageModel data;
        public ItemView(@NonNull Context context) {
            super(context);
            initUI(context);
        }
        public void initUI(Context context) {
            int itemWidth = AS.px(145);
            int itemHeight = AS.px(110);
            int padding = AS.px(6);

            // The tile sets its own fixed size here, and the holder leaves this size unchanged.
            ConstraintLayout.LayoutParams itemParams = new ConstraintLayout.LayoutParams(itemWidth, itemHeight);
            this.setLayoutParams(itemParams);
            this.setPadding(padding, padding, padding, padding);
            ViewUtil.setUserInterface(false, this);


            // The content view fills the padded tile and carries all the listeners, so focus and
            // clicks belong to it rather than to the outer tile.
            LayoutParams contentParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            contentView = ViewHelper.createConstraintLayout(context);
            contentView.setBackground(getContext().getDrawable(R.drawable.photo_item_bg));
            contentView.setPadding(padding, padding, padding, padding);
            contentView.setLayoutParams(contentParams);
            ViewUtil.setUserInterface(true, contentView);
            addView(contentView);

            LayoutParams imgParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            photoView = ViewHelper.createImageView(context);
            photoView.setLayoutParams(imgParams);
            // CENTER_CROP fills the frame completely and crops whatever part of the photo does not
            // fit.
            photoView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            contentView.addView(photoView);
        }
        /**
         * isThumbnail selects thumbnailDisplay over imageDisplay; both branches end with the view
         * visible.
         */
        public void setData(StorageModel fileData, boolean isThumbnail) {
            data = fileData;
            photoView.setVisibility(INVISIBLE);
            if (isThumbnail){
                photoView.setImageURI(fileData.thumbnailDisplay());
                photoView.setVisibility(VISIBLE);
            }else {
                photoView.setImageURI(fileData.imageDisplay());
                photoView.setVisibility(VISIBLE);
            }
        }
    }
    private StorageModel fileData;
    /**
     * The view passed in must be an ItemView, or the cast throws ClassCastException.
     */
    public PhotoViewHolder(@NonNull View itemView) {
        super(itemView);
        this.itemView = (ItemView) itemView;
        this.itemView.contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClick(v);
            }
        });
        this.itemView.contentView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                onViewLongClick(v);
                // Returning true consumes the long press, so no click follows when the key or
                // touch is released.
                return true;
            }
        });
        this.itemView.contentView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                onViewFocusChanged(v, hasFocus);
                setZoom(hasFocus);
                // Focused items show the full image, unfocused ones the thumbnail
                PhotoViewHolder.this.itemView.setData((StorageModel) data, !hasFocus);
            }
        });
    }
    @Override
    public void setData(@NonNull Object data) {
        super.setData(data);
        this.fileData = (StorageModel) data;
        // A new binding always starts with the thumbnail; the full image appears only after focus
        // arrives.
        this.itemView.setData(this.fileData, true);
    }

    public void setZoom(boolean zoom) {
        // A focused photo grows to 106% over 200 ms and shrinks back to 100% when it loses focus.
        float value = zoom ? 1.06f : 1.00f;
        ViewCompat.animate(itemView)
                .setDuration(200)
                .scaleX(value)
                .scaleY(value)
                .start();
    }
}
