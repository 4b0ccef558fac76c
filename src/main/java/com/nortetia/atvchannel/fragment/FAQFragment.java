/*
 * Shows help content as a horizontal row of category tabs above a vertical list of questions for
 * the selected tab. On the first start a callback is set on the shared FAQ manager and a version
 * check runs; when the manager passes a file, its JSON becomes the tab data plus one extra
 * user-data tab. Selecting a tab marks its view and swaps the question list, and clicking a
 * question opens a video player or a picture preview. Focus that lands on the root is sent on to
 * the tab row.
 */
package com.nortetia.atvchannel.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.leanback.widget.HorizontalGridView;
import androidx.leanback.widget.OnChildViewHolderSelectedListener;
import androidx.leanback.widget.VerticalGridView;
import androidx.recyclerview.widget.RecyclerView;

import com.app.kit.utils.ViewUtil;
import com.app.kit.views.gridview.BasePresenter;
import com.app.kit.views.gridview.BasePresenterViewHolder;
import com.app.kit.views.gridview.EventListener;
import com.app.kit.views.gridview.Helper;
import com.nortetia.atvchannel.MyApplication;
import com.nortetia.atvchannel.R;
import com.nortetia.atvchannel.activity.PicPreviewActivity;
import com.nortetia.atvchannel.activity.VideoPlayerActivity;
import com.nortetia.atvchannel.handler.FaqManager;
import com.nortetia.atvchannel.model.faq.FaqInfo;
import com.nortetia.atvchannel.model.faq.QuestionClsInfo;
import com.nortetia.atvchannel.model.faq.QuestionDetailInfo;
import com.nortetia.atvchannel.util.Util;
import com.nortetia.atvchannel.view.faqview.QuestionClsView;
import com.nortetia.atvchannel.view.faqview.QuestionDetailView;

import java.io.File;
import java.util.ArrayList;

public class FAQFragment extends Fragment {
    private static final String TAG = "FAQFragment";
    private Context context;
    private ViewGroup view;
    /**
     * The last selected tab view, kept so its selected look can be cleared when another tab is
     * chosen.
     */
    private QuestionClsView questionClsView;
    private ConstraintLayout layoutContent;
    private ConstraintLayout layoutQuesList;
    private HorizontalGridView horizontalGridView;
    private VerticalGridView verticalGridView;
    private BasePresenter typePresenter;
    private BasePresenter contentPresenter;


    private FaqInfo faqInfo;
    /**
     * Stays null until a load succeeds; onStart treats null as not yet loaded.
     */
    private ArrayList<QuestionClsInfo> tabDataSource;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuses the kept view, so initUI and the listeners are set up once per fragment instance.
        if (view != null) return view;
        context = getContext();

        view = (ViewGroup) inflater.inflate(R.layout.fragment_faq, null);
        // The root must be focusable for focusChangeListener to get the focus it forwards to the
        // tab row.
        view.setFocusable(true);
        view.setOnFocusChangeListener(focusChangeListener);
        ViewUtil.setId(view);
        initUI();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Repeats on each start until data is loaded, so a failed parse is retried on the next
        // start.
        if (tabDataSource == null) {
            initData(context);
        }
    }

    private void initUI() {
        layoutContent = view.findViewById(R.id.layout_content);
        layoutQuesList = view.findViewById(R.id.layout_ques_list);
        horizontalGridView = view.findViewById(R.id.horizontalGridView);
        verticalGridView = view.findViewById(R.id.verticalGridView);
        horizontalGridView.addOnChildViewHolderSelectedListener(menuSelectedListener);
        Helper.setVerticalSliding(horizontalGridView, true);
        Helper.setVerticalSliding(verticalGridView, true);
    }

    /**
     * The question presenter is built on the first tab selection and reused; later selections only
     * swap the data through the diff callback.
     */
    private void updateContent(QuestionClsInfo info) {
        if (contentPresenter == null) {
            contentPresenter = new BasePresenter(QuestionDetailView.class, QuestionDetailView.ViewHolder.class);
            contentPresenter.setEventListener(eventListener);
            contentPresenter.setupDefaultItemBridgeAdapter(verticalGridView);
        }
        contentPresenter.setDataSource(info.questionInfo, new FaqInfo.DiffCallback());
    }

    /**
     * loadData runs only when the manager calls onUpdate with a file; setting the callback
     * replaces any set earlier on the shared manager.
     */
    private void initData(Context context) {
        MyApplication.faqManager.setCallback(new FaqManager.Callback() {
            @Override
            public void onUpdate(File file) {
                String json = Util.getString(file);
                FAQFragment.this.loadData(json);
            }
        });
        MyApplication.faqManager.checkVersion();
    }

    private void loadData(String json) {
        faqInfo = FaqInfo.createWithJsonString(context, json);
        // A failed parse leaves tabDataSource null, so no tabs are built and onStart will try
        // again.
        if (faqInfo == null) return;
        tabDataSource = new ArrayList<>();
        // Categories come first and the user-data entry last; with 3 categories there are 4 tabs
        // and the user-data tab is at index 3.
        tabDataSource.addAll(0, faqInfo.faq);
        tabDataSource.add(faqInfo.createUserData(context));
        // Running through the grid's queue sets up the adapter on the main thread, and each load
        // builds a new tab presenter.
        horizontalGridView.post(new Runnable() {
            @Override
            public void run() {
                typePresenter = new BasePresenter(QuestionClsView.class, QuestionClsView.ViewHolder.class);
                typePresenter.setupDefaultItemBridgeAdapter(horizontalGridView);
                typePresenter.setDataSource(tabDataSource, new QuestionClsInfo.DiffCallback());
            }
        });
    }

    /**
     * The selected position indexes tabDataSource directly, so the tab adapter must hold that same
     * list in that order. A null child is ignored.
     */
    private OnChildViewHolderSelectedListener menuSelectedListener = new OnChildViewHolderSelectedListener() {
        @Override
        public void onChildViewHolderSelected(RecyclerView parent, RecyclerView.ViewHolder child, int position, int subposition) {
            super.onChildViewHolderSelected(parent, child, position, subposition);
            if (child != null) {
                if (questionClsView != null) questionClsView.setSelected(false);
                child.itemView.setSelected(true);
                questionClsView = (QuestionClsView) child.itemView;
                updateContent(tabDataSource.get(position));
            }
        }
    };

    private EventListener<Object> eventListener = new EventListener<Object>() {
        @Override
        public void onClick(BasePresenterViewHolder viewHolder, View view, Object item) {
            // Items that are not QuestionDetailInfo are ignored. A video takes priority; otherwise
            // both the gif and picture extras are passed together.
            if (item instanceof QuestionDetailInfo) {
                QuestionDetailInfo questionDetailInfo = (QuestionDetailInfo) item;
                if (questionDetailInfo.containVideo()) {
                    Intent intent = new Intent(context, VideoPlayerActivity.class);
                    intent.putExtra("url", questionDetailInfo.video);
                    startActivity(intent);
                } else if (questionDetailInfo.containGif() || questionDetailInfo.containPicture()) {
                    Intent intent = new Intent(context, PicPreviewActivity.class);
                    intent.putExtra("gif", questionDetailInfo.gif);
                    intent.putExtra("pic", questionDetailInfo.picture);
                    startActivity(intent);
                }
            }
        }

        @Override
        public void onLongClick(BasePresenterViewHolder viewHolder, View view, Object item) {

        }

        @Override
        public void onFocusChanged(BasePresenterViewHolder viewHolder, View view, boolean hasFocus, Object item) {

        }
    };

    private View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Runs whether the root gains or loses focus, and sends focus to the tab row either
            // way.
            horizontalGridView.requestFocus();
        }
    };

    /**
     * Moves the tab selection by one and clamps it to the list; with 4 tabs, next from 3 gives 4,
     * which clamps back to 3, and previous from 0 gives -1, which becomes 0. It does nothing when
     * there are no tabs.
     */
    private void switchTab(boolean toNext) {
        if (tabDataSource == null || tabDataSource.size() <= 0) return;
        int index = horizontalGridView.getSelectedPosition();
        index += toNext ? 1 : -1;
        if (index < 0) index = 0;
        else if (index >= tabDataSource.size()) index = tabDataSource.size() - 1;
        horizontalGridView.setSelectedPosition(index);
    }
}
