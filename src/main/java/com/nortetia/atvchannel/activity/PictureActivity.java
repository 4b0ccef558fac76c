/*
 * A full-screen image browser for the app's media list. onCreate first calls initViews, which puts
 * a black HorizontalGridView and a top-left text indicator into a RelativeLayout. It then calls
 * loadImages, which reads the list and the current item from MyApplication.mediaBridge, keeps only
 * IMAGE entries and finds which of them to open on. The grid's presenter binds each entry into the
 * nested ViewHolder, which sizes the photo against the screen. Selection changes go through
 * itemSelectedListener to updatePageIndicator, which stores currentPosition and rewrites the
 * "n/total" text.
 */
package com.nortetia.atvchannel.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Size;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.leanback.widget.HorizontalGridView;
import androidx.recyclerview.widget.RecyclerView;

import com.app.kit.views.AS;
import com.app.kit.views.gridview.BasePresenter;
import com.app.kit.views.gridview.BasePresenterViewHolder;
import com.nortetia.atvchannel.MyApplication;
import com.nortetia.atvchannel.model.storage.FileTypeUtil;
import com.nortetia.atvchannel.model.storage.StorageModel;
import com.nortetia.atvchannel.view.viewholder.PhotoViewHolder;

import java.util.ArrayList;
import java.util.List;

import androidx.leanback.widget.OnChildViewHolderSelectedListener;
import com.nortetia.atvchannel.util.DeviceUtil;
import com.nortetia.atvchannel.util.Util;
import com.app.kit.utils.ViewUtil;

public class PictureActivity extends FragmentActivity {

    public RelativeLayout rootLayout;
    public HorizontalGridView gridView;
    public TextView pageIndicator;
    public BasePresenter presenter;
    /**
     * Holds only the image entries, in media-array order, so grid positions, list indexes and
     * item.position all agree.
     */
    public List<StorageModel> items = new ArrayList<>();
    public Context context;
    /**
     * Index in items of the image to show; it stays 0 when no image path matches the current item.
     */
    public int currentPosition;

    /**
     * The intent carries no extras, because loadImages reads the images from
     * MyApplication.mediaBridge.
     */
    public static void start(Activity activity) {
        Intent intent = new Intent(activity, PictureActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Fires when the grid selects another child; position indexes items, so the indicator follows
     * the selection.
     */
    public OnChildViewHolderSelectedListener itemSelectedListener = new OnChildViewHolderSelectedListener() {
        @Override
        public void onChildViewHolderSelected(RecyclerView parent, RecyclerView.ViewHolder child, int position, int subposition) {
            super.onChildViewHolderSelected(parent, child, position, subposition);
            StorageModel item = items.get(position);
            updatePageIndicator(position);
        }
    };

    /**
     * Shows the 1-based position over the image count. For example, position 2 of 5 images reads
     * "3/5".
     */
    public void updatePageIndicator(int position) {
        currentPosition = position;
        pageIndicator.setText((position + 1) +"/" +items.size());
    }

    public final void loadImages() {
        List<StorageModel> allItems = MyApplication.mediaBridge.getMediaArray();
        StorageModel currentItem = MyApplication.mediaBridge.getMediaData();
        if (allItems != null) {
            // index counts images only, so skipped entries leave no gaps: for [image A, video,
            // image B], A gets 0 and B gets 1.
            int index = 0;
            for (StorageModel item : allItems) {
                if (item.type != FileTypeUtil.FileType.IMAGE) {
                    continue;
                }
                item.position = index;
                items.add(item);
                // The current item is found by path equality; if several images share that path,
                // the last match sets currentPosition.
                if (item.path.equals(currentItem.path)) {
                    currentPosition = index;
                }
                index++;
            }
        }
        // The indicator is written before the adapter is filled; with no images, currentPosition
        // stays 0 and the text reads "1/0".
        updatePageIndicator(currentPosition);
        // The presenter creates PhotoViewHolder.ItemView views and wraps each in the nested
        // ViewHolder for binding.
        presenter = new BasePresenter(PhotoViewHolder.ItemView.class, ViewHolder.class);
        presenter.setupDefaultItemBridgeAdapter(gridView);
        gridView.setItemAlignmentOffsetWithPadding(true);
        gridView.setHorizontalSpacing(10);
        gridView.setSelectedPosition(currentPosition);
        int padding = AS.px2dip(context, 10.0F);
        gridView.setPadding(0, padding, 0, padding);
        presenter.arrayObjectAdapter.setItems(items, null);
        // Selection is set again once the items are in the adapter, so the grid opens on
        // currentPosition.
        gridView.setSelectedPosition(currentPosition);
    }

    /**
     * Builds every view in code with no layout resource; the indicator is added after the grid, so
     * it draws on top of it.
     */
    public final void initViews() {
        RelativeLayout.LayoutParams params;
        rootLayout = new RelativeLayout(this);
        params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rootLayout.setLayoutParams(params);
        setContentView(rootLayout);

        // init grid view
        gridView = new HorizontalGridView(this);
        gridView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        gridView.setBackgroundColor(0xff000000);
        gridView.addOnChildViewHolderSelectedListener(itemSelectedListener);
        rootLayout.addView(gridView);

        // init page indicator
        params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, AS.px2dip(this, 100.0F));
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        Typeface font = Typeface.create("sans-serif-condensed", Typeface.NORMAL);
        pageIndicator = new TextView(this);
        pageIndicator.setLayoutParams(params);
        pageIndicator.setTextColor(0xFFFFFFFF);
        pageIndicator.setTextSize(24);
        pageIndicator.setTypeface(font);
        rootLayout.addView(pageIndicator);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        initViews();
        loadImages();
    }

    /**
     * Binds one StorageModel into a PhotoViewHolder.ItemView, with width wrapping content so each
     * page is as wide as its photo box.
     */
    public static class ViewHolder extends BasePresenterViewHolder {

        private PhotoViewHolder.ItemView itemView;

        public ViewHolder(View view) {
            super(view);
            itemView = (PhotoViewHolder.ItemView) view;
            ViewUtil.setId(itemView);

            ConstraintLayout.LayoutParams containerParams = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            itemView.setLayoutParams(containerParams);

            itemView.photoView.setScaleType(ImageView.ScaleType.CENTER_CROP);

            // A 0x0 size with top and bottom tied to the item view centres the content vertically;
            // setData later replaces the 0x0 with the real size.
            ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(0, 0);
            params.topToTop = params.bottomToBottom = itemView.getId();
            itemView.contentView.setLayoutParams(params);
        }

        @Override
        public void setData(Object data) {
            itemView.setData((StorageModel) data, false);

            // Bounds are 60% of screen width and 90% of height, e.g. 1920x1080 gives 1152x972;
            // these and the image's own size go to ViewUtil.selfAdaption.
            Size underSize = Util.getImageSize(context, itemView.data.path);

            Size screenSize = DeviceUtil.getScreenSize(context);
            int screenMaxWidth = (int) (screenSize.getWidth() * 0.6);
            int screenMaxHeight = (int) (screenSize.getHeight() * 0.9);

            Size targetSize = ViewUtil.selfAdaption(
                    underSize.getWidth(), underSize.getHeight(), screenMaxWidth, screenMaxHeight);

            // The existing layout params are changed in place, and the 10-pixel padding on each
            // side sits inside the target size.
            itemView.contentView.getLayoutParams().width = targetSize.getWidth();
            itemView.contentView.getLayoutParams().height = targetSize.getHeight();
            itemView.contentView.setPadding(10, 10, 10, 10);
        }
    }
}
