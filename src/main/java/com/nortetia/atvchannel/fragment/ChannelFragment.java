/*
 * Shows installed apps in a four-column leanback grid and lets the user click an app to add it to,
 * or remove it from, the main channel. Items come from the shared ChannelViewModel's LiveData and
 * are diffed into the adapter. Each onStart asks the view model to refresh. The clicked item's
 * index is stored, so a later program-complete bus event redraws only that cell.
 */
package com.nortetia.atvchannel.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.ItemBridgeAdapter;
import androidx.lifecycle.Observer;

import com.nortetia.atvchannel.ChannelViewModel;
import com.nortetia.atvchannel.R;
import com.nortetia.atvchannel.adapter.ChannelPresenter;
import com.nortetia.atvchannel.model.ApkPackageInfo;
import com.nortetia.atvchannel.model.BusEvent;
import com.nortetia.atvchannel.util.ChannelUtil;
import com.nortetia.atvchannel.util.Util;
import com.nortetia.atvchannel.view.CustomVerticalGridView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChannelFragment extends BaseFragment {
    public boolean loacked;
    private static final String TAG = ChannelFragment.class.getSimpleName();
    private Handler handler = new Handler();
    private View view;
    private Context context;
    private ChannelPresenter channelPresenter;
    private ArrayObjectAdapter arrayObjectAdapter;
    private CustomVerticalGridView verticalGridView;
    private int selectRow;
    private static final int COLUMNS = 4;
    private int appCount = 0;
    private int selectPosition = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The view, adapter and observer are built once and reused. Rebuilding them would register
        // a second observer on the activity.
        if (view != null) {
            return view;
        }
        context = getContext();
        view = inflater.inflate(R.layout.fragment_channel, null);
        verticalGridView = (CustomVerticalGridView) view.findViewById(R.id.gridView);

        channelPresenter = new ChannelPresenter(clickLisenter);
        arrayObjectAdapter = new ArrayObjectAdapter(channelPresenter);
        ItemBridgeAdapter itemBridgeAdapter = new ItemBridgeAdapter(arrayObjectAdapter);
        verticalGridView.setAdapter(itemBridgeAdapter);
        verticalGridView.setItemSpacing(60);
        verticalGridView.setItemAlignmentOffsetWithPadding(true);
        verticalGridView.setNumColumns(COLUMNS);
        verticalGridView.setClipChildren(false);
        verticalGridView.setClipToPadding(false);

        // Observed on the activity that keeps this fragment and its cached view: lists keep
        // arriving while another row is shown, and the observer goes when the activity is
        // destroyed. Each list is diffed against the current items instead of replacing them.
        ChannelViewModel.getInstance().channelLiveData.observe(getActivity(), new Observer<ArrayList<ApkPackageInfo>>() {
            @Override
            public void onChanged(ArrayList<ApkPackageInfo> apkPackageInfos) {
                // The diff callback lets the adapter issue per-item change notifications instead
                // of redrawing the whole grid.
                arrayObjectAdapter.setItems(apkPackageInfos, new ApkPackageInfo.DataDiffCallback());
            }
        });

        return view;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the whole fragment lifetime, not just while started, so completion events
        // still reach the adapter while another screen is shown.
        Util.registerEventBus(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Util.unregisterEventBus(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Each time the fragment starts, the view model refreshes, and the new list reaches the
        // grid through the observer above.
        ChannelViewModel.getInstance().needRefresh(context);
    }

    ChannelPresenter.ClickLisenter clickLisenter = new ChannelPresenter.ClickLisenter() {
        @Override
        public void onClick(ApkPackageInfo info) {
            // The index is taken from the view model's data source, so it matches adapter
            // positions only while that list mirrors the adapter's items.
            ArrayList<ApkPackageInfo> list = ChannelViewModel.getInstance().dataSource;
            selectPosition = getIndex(info, list);
            // Clicks do nothing when no main channel exists. Otherwise they toggle: an app that
            // already has a program is deleted, and one without a program goes to the view model's
            // getIconUri with the channel id.
            if (ChannelUtil.isMainChannelExists(context)) {
                if (ChannelUtil.isProgramExists(context, info.pkgName)) {
                    ChannelUtil.deleteProgram(context, info);
                } else {
                    ChannelViewModel.getInstance().getIconUri(context, ChannelUtil.channelId, info);
                }
            }
        }
    };

    /**
     * Linear search by equals. A missing item returns 0, so the first cell would be the one
     * redrawn. For example, a match at index 5 returns 5.
     */
    private int getIndex(ApkPackageInfo info, List<ApkPackageInfo> list) {
        int result = 0;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).equals(info)) {
                result = i;
                break;
            }
        }
        return result;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAppEvent(BusEvent.ProgramComplateEvent programComplateEvent) {
        // Redraws exactly one cell, the last clicked position, so its presenter can reflect the
        // new program state.
        arrayObjectAdapter.notifyArrayItemRangeChanged(selectPosition, 1);
    }
}
