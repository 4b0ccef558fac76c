/*
 * Shows a four-column grid of apps from a view model and moves each one through download, install,
 * open or detail view depending on its state. A click on an item with neither url nor md5 opens
 * the installed app or a store page. Any other click goes to itemOnClick, which records the row
 * position and app that later install callbacks and bus events refresh. The view model's live data
 * reports either a full reload (a negative index) or one changed row. Install results come from
 * the XAPK installer callback and from event-bus events, and a successful install can publish a
 * home-screen program, creating the main channel first if it is absent.
 */
package com.nortetia.atvchannel.fragment;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;

import com.app.kit.utils.AppUtil;
import com.app.kit.utils.ViewUtil;
import com.app.kit.views.AS;
import com.app.kit.views.ViewHelper;
import com.app.kit.views.gridview.BasePresenter;
import com.app.kit.views.gridview.BasePresenterViewHolder;
import com.app.kit.views.gridview.EventListener;
import com.nortetia.atvchannel.DiscoveryViewModel;
import com.nortetia.atvchannel.EmptyViewUtil;
import com.nortetia.atvchannel.R;
import com.nortetia.atvchannel.model.ApkPackageInfo;
import com.nortetia.atvchannel.model.BusEvent;
import com.nortetia.atvchannel.model.appstore.NetAppListInfo;
import com.nortetia.atvchannel.model.appstore.NetAppListInfo.APP;
import com.nortetia.atvchannel.util.ApkUtil;
import com.nortetia.atvchannel.util.ChannelUtil;
import com.nortetia.atvchannel.util.CustomSelector;
import com.nortetia.atvchannel.util.PermissionsUtil;
import com.nortetia.atvchannel.util.ProgressBarUtil;
import com.nortetia.atvchannel.util.Util;
import com.nortetia.atvchannel.util.ViewJumpTool;
import com.nortetia.atvchannel.util.network.NetworkUtil;
import com.nortetia.atvchannel.util.xapk.XapkInstallerUtil;
import com.nortetia.atvchannel.util.xapk.XapkUtil;
import com.nortetia.atvchannel.view.CustomVerticalGridView;
import com.nortetia.atvchannel.view.DownloadAppDialog;
import com.nortetia.atvchannel.view.dialog.BaseAlertDialog;
import com.nortetia.atvchannel.view.dialog.ConfirmDownloadDialog;
import com.nortetia.atvchannel.view.dialog.SimpleDialog;
import com.nortetia.atvchannel.view.viewholder.DiscoverViewHolder;

import java.util.ArrayList;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DiscoveryFragment extends Fragment {
    private static final String TAG = DiscoveryFragment.class.getSimpleName();
    /**
     * Passed as the second argument to ApkUtil.install when a downloaded package is a plain APK
     * rather than an XAPK.
     */
    private static final String providerPath = "com.nortetia.atvchannel.fileProvider";
    private Context context;
    private ProgressDialog progressDialog;
    private ViewGroup view;
    private DiscoveryViewModel viewModel;
    private CustomVerticalGridView verticalGridView;
    private BasePresenter presenter;
    private XapkInstallerUtil xapkInstallerUtil;
    private Handler handler = new Handler();
    private Lock lock = new ReentrantLock();
    /**
     * Set only by itemOnClick and kept until the next click; the installer's success branch and
     * the activity-result handler read these two fields to know which row to refresh.
     */
    private APP currentApp;
    private int currentPosition;
    private DownloadAppDialog downloadAppDialog;
    /**
     * Attached to the Reload button inside the empty view, so an empty or failed load can be
     * retried.
     */
    private View.OnClickListener emptyClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            reload();
        }
    };

    private EventListener<NetAppListInfo.APP> eventListener = new EventListener<NetAppListInfo.APP>() {
        @Override
        public void onClick(BasePresenterViewHolder viewHolder, View view, NetAppListInfo.APP item) {
            // An item with neither a url nor an md5 has nothing to download, so it is only opened
            // or looked up in a store and never reaches itemOnClick.
            if (TextUtils.isEmpty(item.url) && TextUtils.isEmpty(item.md5)) {
                if (Util.isAppExists(context, item.packageName)) {
                    AppUtil.openApp(context, item.packageName, null);
                } else {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("market://details?id=" + item.packageName));
                    context.getPackageManager();
                    // Without a store app on the device the click does nothing.
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                    }
                }
            } else {
                // item.position is used as the grid index, so it must match the item's place in
                // viewModel.dataSource.
                itemOnClick(item, item.position);
            }
        }

        @Override
        public void onLongClick(BasePresenterViewHolder viewHolder, View view, NetAppListInfo.APP item) {

        }

        @Override
        public void onFocusChanged(BasePresenterViewHolder viewHolder, View view, boolean hasFocus, NetAppListInfo.APP item) {

        }
    };

    /**
     * Registered on the shared installer in onCreateView; its success branch works on the row
     * stored in currentPosition and currentApp, not on any package name sent with the state.
     */
    private XapkInstallerUtil.Callback installerUtilCallback = new XapkInstallerUtil.Callback() {
        @Override
        public void stateDidChanged(int state) {
            // Any other state, the failures included, only hides the progress bar.
            switch (state) {
                case XapkInstallerUtil.INSTALLION_STATE_PROCESSING:
                case XapkInstallerUtil.INSTALLION_STATE_INSTALLING:
                case XapkInstallerUtil.INSTALLION_STATE_UNZIPPING:
                    // 60000 ms is a 60 s timeout for the progress bar shown in these three states.
                    ProgressBarUtil.getInstance().setTimeout(60000);
                    ProgressBarUtil.show();
                    break;
                case XapkInstallerUtil.INSTALLION_STATE_SUCCEED:
                    ProgressBarUtil.dismissAndReset();
                    // Only a success refreshes a row: the local package file is deleted, the state
                    // is re-read and the home-screen program is published.
                    NetAppListInfo.APP bean = viewModel.dataSource.get(currentPosition);
                    bean.deleteLocalFile();
                    bean.updateState(context);
                    presenter.arrayObjectAdapter.notifyArrayItemRangeChanged(currentPosition, 1);
                    // Both branches publish the program; the only difference is that a missing
                    // main channel is created first.
                    if (!ChannelUtil.isMainChannelExists(context)) {
                        ChannelUtil.addChannel(context, "Nebula Channel", "", "0");
                        publishProgram(currentApp);
                    } else {
                        publishProgram(currentApp);
                    }
                    break;
                case XapkInstallerUtil.INSTALLION_STATE_FAILED:
                case XapkInstallerUtil.INSTALLION_STATE_UNZIP_ERROR:
                case XapkInstallerUtil.INSTALLION_STATE_FILES_ERROR:
                    ProgressBarUtil.dismissAndReset();
                    break;
                default:
                    ProgressBarUtil.dismissAndReset();
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i(TAG, "onCreate1: " + android.os.Process.myPid());
        // A second onCreateView returns the kept view, so the grid, adapter, live-data observer
        // and installer callback are built once per fragment instance.
        if (view != null) return view;
        context = getContext();
        view = (ViewGroup) inflater.inflate(R.layout.fragment_discovery, null);
        // The root needs an id before the next lines use view.getId() as the constraint target.
        ViewUtil.setId(view);
        // The 90 by 30 button, sized through AS.px, is constrained to all four edges of the root,
        // which centres it.
        ConstraintLayout.LayoutParams paramsOfEmptyView = new ConstraintLayout.LayoutParams(AS.px(90), AS.px(30));
        paramsOfEmptyView.startToStart = paramsOfEmptyView.endToEnd = paramsOfEmptyView.topToTop = paramsOfEmptyView.bottomToBottom = view.getId();
        Button reloadBtn = ViewHelper.createButton(context);
        reloadBtn.setAllCaps(false);
        reloadBtn.setTextColor(Color.GRAY);
        reloadBtn.setTextSize(AS.pxd(15));
        reloadBtn.setText("Reload");
        reloadBtn.setBackground(CustomSelector.emptyBtnSelector(context));
        reloadBtn.setOnClickListener(emptyClick);
        reloadBtn.setLayoutParams(paramsOfEmptyView);
        ViewUtil.setUserInterface(true, reloadBtn);
        EmptyViewUtil.set(view, reloadBtn);

        // Created once; reload shows it and only a full-reload event from the live data dismisses
        // it.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(context, ProgressDialog.THEME_DEVICE_DEFAULT_LIGHT);
            progressDialog.setTitle(R.string.wait_a_moment);
            progressDialog.setCanceledOnTouchOutside(false);
        }
        // The installer is a shared instance, so the activity and callback set here replace any
        // set earlier and install states reach this fragment.
        xapkInstallerUtil = XapkInstallerUtil.getInstance();
        xapkInstallerUtil.setActivity(getActivity());
        xapkInstallerUtil.setCallback(installerUtilCallback);

        verticalGridView = view.findViewById(R.id.gridView);
        verticalGridView.setNumColumns(4);
        verticalGridView.setHorizontalScrollBarEnabled(false);
        presenter = new BasePresenter(DiscoverViewHolder.ItemView.class, DiscoverViewHolder.class);
        presenter.setupDefaultItemBridgeAdapter(verticalGridView);
        presenter.setEventListener(eventListener);
        NetAppListInfo.DataDiffCallback diffCallback = new NetAppListInfo.DataDiffCallback();
        viewModel = new DiscoveryViewModel();
        // observeForever takes no lifecycle owner, so updates arrive whatever the fragment's
        // state. A negative index means the whole list changed: the empty view is toggled, the
        // dialog closed and the data swapped through the diff callback. Any other index redraws
        // one row, e.g. index 3 calls presenter.reload(3, 1).
        viewModel.discoveryLiveData.observeForever(new Observer<Integer>() {
            @Override
            public void onChanged(@Nullable Integer index) {
                if (index < 0) {
                    if (viewModel.isEmptySource()) {
                        EmptyViewUtil.show(view);
                    } else {
                        EmptyViewUtil.hide(view);
                    }
                    progressDialog.dismiss();
                    presenter.setDataSource(viewModel.dataSource, diffCallback);
                } else {
                    presenter.reload(index, 1);
                }
            }
        });
        // Runs after the observer is registered, so the result of the first load is not missed.
        reload();
        return view;
    }

    /**
     * Shows the progress dialog before loading; it stays up until the observer gets a negative
     * index.
     */
    private void reload() {
        progressDialog.show();
        viewModel.loadData(this.context);
    }

    /**
     * Dispatches on the item's state. NONE asks for confirmation, INSTALLED opens the detail
     * screen, DOWNLOADED installs the local file and UPDATE downloads at once. Any other state
     * does nothing beyond recording the position.
     */
    private void itemOnClick(final NetAppListInfo.APP item, int position) {
        currentPosition = position;
        currentApp = viewModel.dataSource.get(currentPosition);
        Log.e(TAG, "currentIndex:" + currentPosition);
        Log.e(TAG, "info.state:" + item.state);
        switch (item.state) {
            case NetAppListInfo.APP_STATE_NONE:
                // When a conflicting package is found, the uninstall dialog is shown instead and
                // no download starts.
                if (!needsUninstallFirst(item)) {
                    reconfirm(item);
                }
                break;
            case NetAppListInfo.APP_STATE_INSTALLED:
                ViewJumpTool.gotoAppDetailActivity(context, item.packageName);
                break;
            case NetAppListInfo.APP_STATE_DOWNLOADED:
                String localPackagePath = item.getLocalFilePath();
                // With the true argument the permission check is asked for its result; when it
                // returns false nothing is installed on this click.
                if (PermissionsUtil.checkUnknownApkInstallPermission(getActivity(), true)) {
                    // XAPK files are unzipped and installed by the shared installer, whose
                    // progress arrives in installerUtilCallback; plain APKs go straight to
                    // ApkUtil.
                    if (XapkUtil.isXApkFile(localPackagePath)) {
                        xapkInstallerUtil.unzipAndInstall(context, localPackagePath, item.packageName);
                    } else {
                        ApkUtil.install(getActivity(), providerPath, localPackagePath);
                    }
                }
                break;
            case NetAppListInfo.APP_STATE_UPDATE:
                // Unlike the NONE state, an update starts downloading without the confirm dialog.
                if (!needsUninstallFirst(item)) {
                    viewModel.startDownload(context, item);
                }
                break;
        }
    }

    /**
     * Returns true, and shows an uninstall prompt, only when the item matches one of the two
     * variant checks and either of two fixed packages is installed; the first package found is the
     * one offered for uninstall. With useLocalData set it always returns false.
     */
    private boolean needsUninstallFirst(NetAppListInfo.APP item) {
        if (DiscoveryViewModel.useLocalData) return false;
        String installedPkg = null;
        if (item.isAospNetflix() || item.isAtvNetflix()) {
            if (Util.isAppExists(context, "com.netflix.mediaclient")) {
                installedPkg = "com.netflix.mediaclient";
            } else if (Util.isAppExists(context, "com.netflix.ninja")) {
                installedPkg = "com.netflix.ninja";
            }
        }
        if (installedPkg != null) {
            final String pkgName = installedPkg;
            final SimpleDialog dialog = new SimpleDialog(context, "You have installed another version, please uninstall it first.");
            dialog.setCallback(new BaseAlertDialog.Callback() {
                @Override
                public void onConfirm() {
                    ApkUtil.uninstall(context, pkgName);
                    dialog.dismiss();
                }

                @Override
                public void onDismiss() {
                    dialog.dismiss();
                }
            });
            // Posting to the grid's queue shows the dialog after the current click has been
            // handled.
            verticalGridView.post(new Runnable() {
                @Override
                public void run() {
                    dialog.show();
                }
            });
            return true;
        }
        return false;
    }

    /**
     * The download starts only from onConfirm; dismissing just closes the dialog.
     */
    private void reconfirm(final NetAppListInfo.APP item) {
        Log.d(TAG, "reconfirm");
        final ConfirmDownloadDialog dialog = new ConfirmDownloadDialog(context, item.name, item.isNeedNebulaConnect());
        dialog.setCallback(new BaseAlertDialog.Callback() {
            @Override
            public void onConfirm() {
                viewModel.startDownload(context, item);
                dialog.dismiss();
            }

            @Override
            public void onDismiss() {
                dialog.dismiss();
            }
        });
        verticalGridView.post(new Runnable() {
            @Override
            public void run() {
                dialog.show();
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAppEvent(BusEvent.AppStateEvent event) {
        // Only events with back2Front set make the view model notify its observer; other app-state
        // events are ignored.
        if (event.back2Front) {
            viewModel.notifyObserver();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAppEvent(BusEvent.ApkInstallEvent event) {
        // The row is found by package name. It can be missing, and then no row is redrawn and no
        // program is published, but the install is still reported.
        NetAppListInfo.APP info = NetAppListInfo.getAppWithPackage(event.pkgName, viewModel.dataSource);
        if (info != null) {
            info.deleteLocalFile();
            info.updateState(context);
            presenter.arrayObjectAdapter.notifyArrayItemRangeChanged(info.position, 1);
        }
        // An uninstall only refreshes the row. An install is also reported over the network and
        // makes sure the main channel exists before a program is published.
        if (!event.isUnInstall) {
            NetworkUtil.reportInstall(getContext(), event.getSimplePkgName());
            if (!ChannelUtil.isMainChannelExists(context)) {
                ChannelUtil.addChannel(context, "Nebula Channel", "", "0");
            }
            if (info != null) {
                publishProgram(info);
            }
        }
    }

    /**
     * Always acts on the row at currentPosition, the last clicked item, not on anything carried in
     * the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAppEvent(BusEvent.ActivityResultEvent event) {
        ArrayList<APP> dataSource = viewModel.dataSource;
        if (dataSource != null) {
            APP item = dataSource.get(currentPosition);
            // Only request code 2555 with result code 1 deletes the local package file first.
            if (event.requestCode == 2555) {
                if (event.resultCode == 1) {
                    item.deleteLocalFile();
                    item.updateState(context);
                }
            }
            // The state is re-read in every case, with the activity as the context.
            item.updateState(getActivity());
        }
        // The row is redrawn even when dataSource is null.
        presenter.arrayObjectAdapter.notifyArrayItemRangeChanged(currentPosition, 1);
    }

    /**
     * Does nothing when a program for this package already exists. Otherwise the icon string is
     * parsed as a URI and the program is added to ChannelUtil.channelId with the package's launch
     * intent.
     */
    private void publishProgram(APP app) {
        boolean exists = ChannelUtil.isProgramExists(context, app.packageName);
        if (!exists) {
            Uri uri = Uri.parse(app.icon);
            Intent intent = ApkPackageInfo.getPkgJumpIntent(context, app.packageName);
            ChannelUtil.publishProgram(context,
                    ChannelUtil.channelId, uri, app.name, app.packageName, intent);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate and removed in onDestroy, matching the fragment instance rather
        // than its view, which is kept across onCreateView calls.
        Util.registerEventBus(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Util.unregisterEventBus(this);
    }

}
