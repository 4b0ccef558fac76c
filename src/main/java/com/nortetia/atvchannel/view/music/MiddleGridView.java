/*
 * A horizontal leanback grid of cover thumbnails with captions, where the selected item enlarges
 * its image and hides its caption. setDataSource pads the list at both ends with empty GridItems
 * so the first and last real items can scroll to the middle. It builds a BasePresenter over the
 * padded list and, 100 ms later, selects the requested item, shifted past the leading padding. The
 * selection listener remembers the last selected ItemView so it can shrink it when another item is
 * chosen. Clicks come back through the presenter's EventListener and reach ItemOnSelectedCallback
 * as the item's id.
 */
package com.nortetia.atvchannel.view.music;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Outline;
import android.util.Log;
import android.util.Size;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.leanback.widget.HorizontalGridView;
import androidx.recyclerview.widget.RecyclerView;

import com.app.kit.views.AS;
import com.app.kit.views.ViewHelper;
import com.app.kit.views.gridview.BasePresenter;
import com.app.kit.views.gridview.BasePresenterViewHolder;
import com.app.kit.views.gridview.EventListener;
import com.nortetia.atvchannel.R;
import com.nortetia.atvchannel.model.storage.StorageModel;

import java.util.List;

import androidx.leanback.widget.OnChildViewHolderSelectedListener;
import unnamed.GridItem;
import androidx.core.view.ViewCompat;
import com.app.kit.utils.ViewUtil;

public class MiddleGridView extends HorizontalGridView {
    public List<GridItem> dataSource;
    private BasePresenter presenter;
    /**
     * Replaced by the constructor's size; its width decides how many padding items setDataSource
     * adds.
     */
    public Size itemSize = new Size(50, 50);
    private ItemOnSelectedCallback itemOnSelectedCallback;

    public interface ItemOnSelectedCallback {
        void onSelected(int index);
    }


    /**
     * Count of padding items added at each end, and the offset between caller positions and grid
     * indexes; zero means the list has not been set up yet.
     */
    public int additionalNum;

    public MiddleGridView(@NonNull Context context, int width, int height) {
        super(context);
        this.itemSize = new Size(width, height);
        initUI(context);
    }

    /**
     * Binds one GridItem to an ItemView and sends clicks on the item to the base holder's
     * onViewClick.
     */
    public static class ViewHolder extends BasePresenterViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
            this.itemView = (ItemView) itemView;
            this.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onViewClick(v);
                }
            });
        }

        public ItemView itemView;

        @Override
        public void setData(Object data) {
            super.setData(data);
            GridItem gridItem = (GridItem) data;
            // The image area is 68% of the item and centred on it, e.g. a 200x100 item gets a
            // 136x68 image; selection scales it by 1.46 to about 198x99, almost filling the item.
            float scaleRatio = 0.68f;
            int width = (int) (gridItem.width * scaleRatio);
            int height = (int) (gridItem.height * scaleRatio);
            int margin = AS.px(3f);
            ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(gridItem.width,
                    gridItem.height);
            itemView.setLayoutParams(layoutParams);

            ConstraintLayout.LayoutParams layoutParamsInner;
            layoutParamsInner = new ConstraintLayout.LayoutParams(width, height);
            // Constraining all four sides to the item centres the smaller image area inside it.
            layoutParamsInner.bottomToBottom = itemView.getId();
            layoutParamsInner.topToTop = itemView.getId();
            layoutParamsInner.endToEnd = itemView.getId();
            layoutParamsInner.startToStart = itemView.getId();
            itemView.imageLayout.setLayoutParams(layoutParamsInner);
            itemView.textView.setText(gridItem.title);

            // Padding items created by setDataSource carry no data; the image area, which also
            // holds the caption, is made fully transparent so they show as empty space.
            if (gridItem.data == null) {
                ViewUtil.setUserInterface(false, itemView);
                itemView.imageLayout.setAlpha(0);

            } else {
                ViewUtil.setUserInterface(true, itemView);
                itemView.imageLayout.setAlpha(1);
                StorageModel model = (StorageModel) gridItem.data;
                Bitmap bitmap = null;

                if (model != null) {
                    // Artwork comes from mediaData's bitmap when mediaData exists, otherwise from
                    // thum; if that is null, the bundled default cover is decoded instead.
                    if (model.mediaData != null) {
                        bitmap = model.mediaData.bitmap;
                    } else {
                        bitmap = model.thum;
                    }
                }
                if (bitmap == null) {
                    // fallback artwork
                    bitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.music_default_cover);
                }
                itemView.imageView.setImageBitmap(bitmap);
            }
        }
    }

    /**
     * Item layout: a rounded image area fills the item, the image fills that area, and a caption
     * bar sits on its bottom edge.
     */
    public static class ItemView extends ConstraintLayout {
        public ConstraintLayout imageLayout;
        public ImageView imageView;
        public TextView textView;

        public ItemView(@NonNull Context context) {
            super(context);
            // A generated id lets the child constraints below, and those set in setData, point at
            // this view.
            setId(View.generateViewId());
            int textViewHeight = AS.px(30f);
            int textSize = AS.pxd(12f);
            ConstraintLayout.LayoutParams layoutParams;
            layoutParams = new ConstraintLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            int parentId = getId();
            layoutParams.bottomToBottom = parentId;
            layoutParams.topToTop = parentId;
            layoutParams.endToEnd = parentId;
            layoutParams.startToStart = parentId;
            imageLayout = ViewHelper.createConstraintLayout(context);
            imageLayout.setLayoutParams(layoutParams);
            addView(imageLayout);
            layoutParams = new ConstraintLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT);
            imageView = ViewHelper.createImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setLayoutParams(layoutParams);
            imageLayout.addView(imageView);

            // caption bar pinned to the bottom of the image
            layoutParams = new ConstraintLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                    textViewHeight);
            layoutParams.bottomToBottom = imageLayout.getId();
            layoutParams.endToEnd = imageLayout.getId();
            layoutParams.startToStart = imageLayout.getId();
            textView = ViewHelper.createTextView(context, Color.WHITE, textSize);
            textView.setGravity(Gravity.CENTER);
            textView.setBackgroundColor(Color.parseColor("#CC000000"));
            textView.setLayoutParams(layoutParams);
            imageLayout.addView(textView);
            ViewUtil.setUserInterface(false, imageView);
            ViewUtil.setUserInterface(true, this);
            // Starts at 0x0; ViewHolder.setData replaces these params with the item's real size.
            setLayoutParams(new ConstraintLayout.LayoutParams(0, 0));

            // The outline is a rounded rectangle over the view's current size, and clipping to it
            // rounds the image and caption corners.
            imageLayout.setClipToOutline(true);
            imageLayout.setClipChildren(true);
            imageLayout.setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), AS.px2dip(context,
                            6f));
                }
            });
        }

        /**
         * Animates the view's scale over 200 ms, to 1.46 when zooming in and back to 1 otherwise.
         */
        private static void setZoom(View view, boolean zoom) {
            float zoomRatio = 1.f;
            if (zoom) {
                zoomRatio = 1.46f;
            }
            long duration = 200;
            ViewCompat.animate(view).setDuration(duration).scaleX(zoomRatio).scaleY(zoomRatio).start();
        }

        /**
         * Selection enlarges the image area and hides the caption; deselection restores both.
         */
        @Override
        public void setSelected(boolean selected) {
            setZoom(imageLayout, selected);
            textView.setAlpha(selected ? 0 : 1);

        }
    }

    private void initUI(Context context) {
        ViewUtil.setId(this);
        setOnChildViewHolderSelectedListener(selectorListener);
    }

    public void update(long position, long duration) {
    }

    /**
     * The list passed in is modified in place and must not be empty, since the padding items copy
     * the size of item 0.
     */
    public void setDataSource(List<GridItem> gridItems, int position) {
        Log.i(MiddleGridView.class.getSimpleName(), "dataSource:" + gridItems.size());
        Log.i(MiddleGridView.class.getSimpleName(), "position:" + position);
        // Only the first call builds the padded list and the presenter; afterwards additionalNum
        // is non-zero, so later lists are not applied and only the selection changes.
        if (this.additionalNum == 0) {
            int screenWidth = AS.sWidth;
            this.additionalNum = 0;
            // pad both ends so the first and last items can reach the center
            while (additionalNum * itemSize.getWidth() < screenWidth / 2) {
                additionalNum++;
                // Each pass adds one item at the front and one at the end; both copy the current
                // first item's size, which keeps the original item's size.
                gridItems.add(0, new GridItem(gridItems.get(0).width, gridItems.get(0).height));
                gridItems.add(new GridItem(gridItems.get(0).width, gridItems.get(0).height));
            }
            this.dataSource = gridItems;
            this.presenter = new BasePresenter(ItemView.class, ViewHolder.class);
            this.presenter.setEventListener(this.eventListener);
            this.presenter.setupDefaultItemBridgeAdapter(this);
            this.presenter.setDataSource(this.dataSource, null);
        }

        // Selection runs 100 ms later on the UI thread, shifted past the leading padding, e.g.
        // position 2 with 5 padding items selects index 7.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                setSelectedPosition(additionalNum + position);
            }
        }, 100);
    }

    private ItemView lastSelectedItemView = null;
    /**
     * Zooms the newly selected item and shrinks the previous one; the identity check keeps a
     * re-selected view from shrinking itself.
     */
    private OnChildViewHolderSelectedListener selectorListener = new OnChildViewHolderSelectedListener() {
        @Override
        public void onChildViewHolderSelected(RecyclerView parent, RecyclerView.ViewHolder child, int position,
                                              int subposition) {
            super.onChildViewHolderSelected(parent, child, position, subposition);
            // A null child leaves the current zoom state unchanged.
            if (child != null) {
                ItemView selectedItemView = (ItemView) child.itemView;
                selectedItemView.setSelected(true);
                if (lastSelectedItemView != null && lastSelectedItemView != selectedItemView) {
                    lastSelectedItemView.setSelected(false);
                }
                lastSelectedItemView = selectedItemView;
            }
        }
    };
    /**
     * Only clicks are acted on; focus changes and long clicks are ignored.
     */
    private EventListener<GridItem> eventListener = new EventListener<GridItem>() {
        @Override
        public void onFocusChanged(BasePresenterViewHolder holder, View v, boolean hasFocus, GridItem gridItem) {
        }

        @Override
        public void onClick(BasePresenterViewHolder holder, View v, GridItem gridItem) {
            if (itemOnSelectedCallback != null) {
                // Reports the GridItem's own id, not its index in the padded list.
                itemOnSelectedCallback.onSelected(gridItem.id);
            }
        }

        @Override
        public void onLongClick(BasePresenterViewHolder holder, View v, GridItem gridItem) {
        }
    };

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return super.dispatchKeyEvent(event);
    }

    public void setItemOnSelectedCallback(ItemOnSelectedCallback callback) {
        this.itemOnSelectedCallback = callback;
    }
}
