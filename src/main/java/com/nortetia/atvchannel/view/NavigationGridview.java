/*
 * Shows a storage path as a row of breadcrumb segments: a non-scrolling, non-focusable
 * HorizontalGridView fed by a BasePresenter whose ViewHolder renders each StorageModel, with a
 * text view laid over the row. Callers pass the whole path list to pathsChanged, which swaps the
 * adapter items on the UI queue, matching items by path, and jumps to the last segment. Each
 * segment picks a start or middle background by its number, and middle ones are pulled left to
 * overlap the one before. Segments slide in or out, guided by a showing flag kept on the model
 * itself.
 */
package com.nortetia.atvchannel.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.leanback.widget.HorizontalGridView;

import com.app.kit.views.AS;
import com.app.kit.views.ViewHelper;
import com.app.kit.views.gridview.BasePresenter;
import com.app.kit.views.gridview.BasePresenterViewHolder;
import com.app.kit.views.gridview.EventListener;
import com.app.kit.views.gridview.Helper;
import com.nortetia.atvchannel.R;
import com.nortetia.atvchannel.model.storage.StorageModel;

import java.util.List;

import androidx.leanback.widget.DiffCallback;
import androidx.leanback.widget.Presenter;

public class NavigationGridview extends RelativeLayout {
    private Context context;

    private BasePresenter presenter;
    private HorizontalGridView horizontalGridView;
    private TextView textView;

    public NavigationGridview(Context context) {
        super(context);
        initUI(context);
    }

    public NavigationGridview(Context context, AttributeSet attrs) {
        super(context, attrs);
        initUI(context);
    }

    public NavigationGridview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initUI(context);
    }

    /**
     * All three constructors end here, so the grid and the text view exist before any caller can
     * reach pathsChanged.
     */
    private void initUI(Context context) {
        this.context = context;
        // A row built in code gets a generated id; one from a layout keeps its own.
        ViewHelper.setId(this);

        // The grid is made inert to scrolling, focus and clicks, so it acts as a display strip;
        // pathsChanged moves it to the end in code instead.
        horizontalGridView = new HorizontalGridView(context);
        presenter = new BasePresenter(R.layout.item_current_path, ViewHolder.class);
        presenter.setEventListener(eventListener);
        presenter.setupDefaultItemBridgeAdapter(horizontalGridView);
        horizontalGridView.setItemAlignmentOffsetWithPadding(true);
        horizontalGridView.setScrollEnabled(false);
        horizontalGridView.setHorizontalScrollBarEnabled(false);
        horizontalGridView.setFocusableInTouchMode(false);
        horizontalGridView.setFocusable(false);
        horizontalGridView.setClickable(false);
        Helper.setVerticalSliding(horizontalGridView, true);
        addView(horizontalGridView, new LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));


        textView = ViewHelper.createTextView(context, Color.WHITE, AS.pxd(26));
        textView.setTypeface(Typeface.create("sans-serif-condensed-light", Typeface.BOLD));
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                AS.px(28));
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        params.addRule(RelativeLayout.ALIGN_PARENT_START);
        // Added after the grid, so RelativeLayout draws it on top of the segments, centred
        // vertically at the start edge with a fixed AS.px(28) height.
        addView(textView, params);
    }

    /**
     * All three handlers are empty, so clicks, focus changes and long clicks on a segment do
     * nothing in this view.
     */
    private EventListener<StorageModel> eventListener = new EventListener<StorageModel>() {
        @Override
        public void onClick(BasePresenterViewHolder viewHolder, View v, StorageModel storageModel) {
        }

        @Override
        public void onFocusChanged(BasePresenterViewHolder viewHolder, View view, boolean hasFocus, StorageModel model) {

        }

        @Override
        public void onLongClick(BasePresenterViewHolder viewHolder, View v, StorageModel storageModel) {

        }
    };

    /**
     * Takes the full path each time, not a delta. The work is posted to the grid's message queue
     * so it runs on the UI thread after pending layout.
     */
    public void pathsChanged(final List<StorageModel> fileModels) {
        horizontalGridView.post(new Runnable() {
            @Override
            public void run() {
                // A null or empty list empties the row instead of reaching setItems.
                if (fileModels == null || fileModels.size() == 0)
                    presenter.arrayObjectAdapter.clear();
                else {
                    // BarDiffCallback keeps items whose path is unchanged and inserts or removes
                    // the rest. The grid then jumps to the last index, so for a three-segment path
                    // it lands on index 2, the deepest folder.
                    presenter.arrayObjectAdapter.setItems(fileModels, new BarDiffCallback());
                    horizontalGridView.scrollToPosition(fileModels.size() - 1);
                }
            }
        });
    }

    /**
     * Matches segments by their path string, so two models with the same path count as one item; a
     * null path on the first item throws.
     */
    public static class BarDiffCallback extends DiffCallback<StorageModel> {
        @Override
        public boolean areItemsTheSame(StorageModel first, StorageModel second) {
            return first.path.equals(second.path);
        }

        @Override
        public boolean areContentsTheSame(StorageModel first, StorageModel second) {
            // Returning false marks every matched item as changed, so each kept segment is rebound
            // on every update and picks up its current name and position.
            return false;
        }
    }

    /**
     * Binds one StorageModel to the item_current_path layout and owns that row's slide animations.
     */
    public static class ViewHolder extends BasePresenterViewHolder {
        private StorageModel model;
        private Context context;

        private TextView tvTitle;

        public ViewHolder(View view) {
            super(view);
            this.context = view.getContext();
            tvTitle = (TextView) view.findViewById(R.id.tv_title);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onViewClick(v);
                }
            });

            // Slide-in starts one full own width to the left and ends in place over 400 ms;
            // fill-after holds the final position.
            animationIn = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, -1f, Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
            animationIn.setDuration(400);
            animationIn.setFillAfter(true);
            animationIn.setAnimationListener(animationListener);

            // Slide-out moves from place to one own width to the right over 250 ms, also held at
            // its end.
            animationOut = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f,
                    Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
            animationOut.setDuration(250);
            animationOut.setFillAfter(true);
            animationOut.setAnimationListener(animationListener);
        }

        @Override
        public void onBind(Presenter presenter) {
            super.onBind(presenter);
            // The showing flag lives on the model, not the holder, so an item already marked as
            // shown does not replay the slide-in when it is rebound.
            if (model.showing)
                return;
            model.showing = true;
            view.setAnimation(animationIn);
        }

        @Override
        public void onUnbindViewHolder(Presenter presenter) {
            super.onUnbindViewHolder(presenter);
            // Only an item marked as shown plays the slide-out, and the flag is cleared so a later
            // bind slides it in again.
            if (!model.showing)
                return;
            model.showing = false;
            view.setAnimation(animationOut);
        }

        @Override
        public void setData(Object item) {
            super.setData(item);
            this.model = (StorageModel) item;
            tvTitle.setText(model.nameDisplay());

            int paddingStart = AS.px(8);
            int paddingEnd = AS.px(20);
            int overlapWidth = 0;
            // Number 0 is the first segment: start background, no overlap, start padding AS.px(8).
            // Any other number gets the middle background, start padding AS.px(24) and a margin of
            // -AS.px(19), so it slides under the right end of the previous segment.
            if (this.model.number == 0) {
                view.setBackground(context.getDrawable(R.drawable.shape_path_bg_start_focus));
            } else {
                overlapWidth = AS.px(19);
                paddingStart = AS.px(24);
                view.setBackground(context.getDrawable(R.drawable.shape_path_bg_mid_focus));
            }

            // Width wraps the title, so a segment is as wide as its name plus the padding set
            // below.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            params.setMarginStart(-overlapWidth);
            view.setLayoutParams(params);

            ((ConstraintLayout.LayoutParams) tvTitle.getLayoutParams()).setMarginStart(paddingStart);
            ((ConstraintLayout.LayoutParams) tvTitle.getLayoutParams()).setMarginEnd(paddingEnd);
            // The same start and end values go to both the title's ConstraintLayout margins and
            // its padding.
            tvTitle.setPadding(paddingStart, 0, paddingEnd, 0);
        }

        // region animation
        private TranslateAnimation animationIn = null;
        private TranslateAnimation animationOut = null;
        private Animation.AnimationListener animationListener = new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        };
        // endregion
    }
}
