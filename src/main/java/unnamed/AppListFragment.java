/*
 * Shows a four-column grid of apps from AppDataStore and drives download, install and launch for
 * each item. onCreateView builds the view once and wires three things: the presenter's click
 * listener, the InstallManager state listener, and an observer on dataStore.updates; it then
 * starts a load. Clicks go through onItemAction, which records currentIndex and currentApp. The
 * install listener and the activity-result handler later use that index to refresh the same row.
 * The @Subscribe handlers run on the main thread and refresh item states, and after an install
 * they add a shortcut to the default channel.
 */
package unnamed;

import android.app.AlertDialog;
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

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.app.kit.views.AS;
import com.app.kit.views.ViewHelper;
import com.app.kit.views.gridview.BasePresenter;
import com.app.kit.views.gridview.BasePresenterViewHolder;
import com.app.kit.views.gridview.EventListener;
import com.nortetia.atvchannel.R;
import com.nortetia.atvchannel.model.ApkPackageInfo;
import com.nortetia.atvchannel.model.BusEvent;
import com.nortetia.atvchannel.model.appstore.NetAppListInfo;
import com.nortetia.atvchannel.view.CustomVerticalGridView;
import com.nortetia.atvchannel.view.dialog.BaseAlertDialog;
import com.nortetia.atvchannel.view.dialog.ConfirmDownloadDialog;
import com.nortetia.atvchannel.view.dialog.SimpleDialog;
import com.nortetia.atvchannel.view.viewholder.DiscoverViewHolder;

import java.util.ArrayList;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * show app list
 */
public class AppListFragment extends Fragment {
    public static final String TAG = AppListFragment.class.getSimpleName();


    /**
     * Cached root view; once set, later onCreateView calls return it instead of building a second
     * grid, store and set of listeners.
     */
    public ViewGroup container;
    public CustomVerticalGridView gridView;
    public BasePresenter presenter;
    public Context context;
    public AppDataStore dataStore;
    public ProgressDialog progressDialog;
    public InstallManager installMonitor;
    /**
     * Index of the last item acted on, used by the callbacks that arrive later; it stays 0 until
     * the first click.
     */
    public int currentIndex;
    public NetAppListInfo.APP currentApp;
    public Handler handler = new Handler();
    public Lock lock = new ReentrantLock();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AysManager.register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AysManager.unregister(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        Log.i(TAG, "onCreate1: " + android.os.Process.myPid());
        // Everything below runs only once per fragment instance, because the cached container
        // short-circuits any later call.
        if (container != null) {
            return container;
        }
        context = getContext();

        final NetAppListInfo.DataDiffCallback diffCallback = new NetAppListInfo.DataDiffCallback();
        // Inflated with a null parent, so the inflater does not apply the layout_ attributes of
        // the XML root.
        container = (ViewGroup) inflater.inflate(R.layout.app_list_frag,null);
        ViewUtils.adjustLayout(container);
        ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(
                AS.px(90.0F), AS.px(30.0F));
        // All four edges are constrained to the container itself, which centres the button both
        // ways inside it.
        params.endToEnd = container.getId();
        params.startToStart = params.endToEnd;
        params.bottomToBottom = params.endToEnd;
        params.topToTop = params.endToEnd;
        Button refreshBtn = ViewHelper.createButton(context);
        refreshBtn.setAllCaps(false);
        refreshBtn.setTextColor(Color.GRAY);
        refreshBtn.setTextSize(AS.pxd(15));
        refreshBtn.setText("Reload");
        refreshBtn.setBackground(DrawableHelper.createButtonBackground(context));
        refreshBtn.setOnClickListener(reloadClickListener);
        refreshBtn.setLayoutParams(params);

        // The button starts hidden; the updates observer shows it only when a load ends with an
        // empty store.
        ViewUtils.setHidden(true, refreshBtn);
        LayoutHelper.attachReloadView(container, refreshBtn);
        // Created only once and reused; loadData calls show on it, so it must exist before
        // loadData runs below.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(context, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
            progressDialog.setTitle(R.string.loading);
            progressDialog.setCanceledOnTouchOutside(false);
        }

        // Install state changes for the attached activity are reported back through stateListener.
        installMonitor = InstallManager.getInstance();
        installMonitor.attach(getActivity());
        installMonitor.setStateListener(stateListener);

        gridView = (CustomVerticalGridView) container.findViewById(R.id.list);
        gridView.setNumColumns(4);
        gridView.setHorizontalScrollBarEnabled(false);

        presenter = new BasePresenter(DiscoverViewHolder.ItemView.class, DiscoverViewHolder.class);
        presenter.setupDefaultItemBridgeAdapter(gridView);
        presenter.setEventListener(itemListener);

        dataStore = new AppDataStore();
        // The observer receives either a row index or a negative end-of-load marker from the
        // store.
        dataStore.updates.observe(new ValueConsumer<Integer>() {
            @Override
            public void accept(Integer value) {
                // A negative value ends a load: the reload button shows only for an empty store,
                // the progress dialog closes and the whole list is handed to the presenter. Any
                // other value redraws one row, e.g. 2 calls presenter.reload(2, 1).
                if (value < 0) {
                    if (dataStore.isEmpty()) {
                        LayoutHelper.showReloadView(container);
                    } else {
                        LayoutHelper.hideReloadView(container);
                    }
                    progressDialog.dismiss();
                    presenter.setDataSource(dataStore.apps, diffCallback);
                } else {
                    presenter.reload(value, 1);
                }
            }
        });
        // This must stay after dataStore, the observer and progressDialog are set up, since
        // loadData uses all three.
        loadData();
        return container;
    }

    public View.OnClickListener reloadClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            loadData();
        }
    };

    public EventListener<NetAppListInfo.APP> itemListener = new EventListener<NetAppListInfo.APP>() {

        @Override
        public void onClick(BasePresenterViewHolder holder, View view, final NetAppListInfo.APP
                obj) {
            // An item with neither a url nor an md5 is not downloaded here. If its package is
            // installed it is launched; otherwise a store page is opened for the package.
            if (TextUtils.isEmpty(obj.url) && TextUtils.isEmpty(obj.md5)) {
                if (AysManager.isPackageInstalled(
                        context, obj.packageName)) {
                    PackageHelper.launchApp(context, obj.packageName, null);
                } else {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("market://details?id=" + obj.packageName));
                    context.getPackageManager();
                    // Without a store app on the device the click does nothing.
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                    }
                }
                return;
            }
            // The item's own position becomes currentIndex, which the later install and result
            // callbacks use.
            onItemAction(obj, obj.position);
        }

        @Override
        public void onLongClick(BasePresenterViewHolder holder, View view, NetAppListInfo.APP obj) {

        }

        @Override
        public void onFocusChanged(BasePresenterViewHolder holder, View view, boolean hasFocus,
                                   NetAppListInfo.APP obj) {
        }
    };

    public final void onItemAction(NetAppListInfo.APP info, int index) {
        currentIndex = index;
        // The index must lie inside dataStore.apps, or get throws before any action is taken.
        currentApp = dataStore.apps.get(currentIndex);
        Log.e(TAG,"currentIndex:"+currentIndex);
        Log.e(TAG,"info.state:"+info.state);
        // State 0 asks for confirmation before downloading, and state 5 downloads at once. Both
        // are skipped when checkAndWarnConflict shows a warning.
        switch (info.state) {
            case 0:
                if (!checkAndWarnConflict(info)) {
                    confirmDownload(info);
                }

                break;
            case 5:
                if (!checkAndWarnConflict(info)) {
                    dataStore.startDownload(context, info);
                }
                break;
            // The stored local file is installed, but only when PermissionHelper.checkPermission
            // returns true; otherwise nothing happens. A path containing a zip or xapk extension
            // goes to installMonitor.installArchive, and any other path goes to
            // DeviceUtils.installApk.
            case 3:
                String apkpath = info.getLocalFilePath();
                if (PermissionHelper.checkPermission(getActivity(), true)) {
                    boolean isZipFile = FileUtils2.isArchiveFile(apkpath);
                    if (isZipFile) {
                        installMonitor.installArchive(context, apkpath, info.packageName);
                    } else {
                        DeviceUtils.installApk(getActivity(), "com.nortetia.atvchannel.fileProvider", apkpath);
                    }
                }
                break;
            case 4:
                InstallHelper.openApp(context, info.packageName);
                break;
            default:
                break;
        }
    }

    public final void loadData() {
        // The dialog stays up until the observer sees the negative end-of-load value.
        progressDialog.show();
        dataStore.load(context);
    }

    /**
     * Adds a program to the default channel only when the package is not already added, using
     * info.icon parsed as a Uri and the package's jump intent.
     */
    public final void addShortcut(NetAppListInfo.APP info) {
        boolean isAdded = AppHelper.isProgramAdded(context, info.packageName);
        if (!isAdded) {
            Uri icon = Uri.parse(info.icon);
            Intent intent = ApkPackageInfo.getPkgJumpIntent(context, info.packageName);
            AppHelper.addProgram(context, AppHelper.defaultChannelId, icon, info.name,
                    info.packageName, intent);
        }
    }

    public InstallManager.StateListener stateListener = new InstallManager.StateListener() {
        @Override
        public void onStateChanged(int state) {
            // States 1, 2 and 5 show the loading dialog with a 60000 ms (60 second) timeout. State
            // 3 refreshes the current row and adds its shortcut. Every other state just closes the
            // dialog.
            switch (state) {
                case 4:
                case 6:
                case 7:
                    LoadingDialog.dismiss();
                    break;
                case 3:
                    LoadingDialog.dismiss();
                    NetAppListInfo.APP
                            info = dataStore.apps.get(currentIndex);
                    info.deleteLocalFile();
                    info.updateState(context);
                    presenter.arrayObjectAdapter.notifyArrayItemRangeChanged(currentIndex, 1);
                    // Both branches add the shortcut; the default channel is created first only
                    // when it is missing.
                    if (!AppHelper.hasDefaultChannel(context)) {
                        AppHelper.createChannel(context, "Nebula Channel", "", "0");
                        addShortcut(currentApp);
                    } else {
                        addShortcut(currentApp);
                    }
                    break;
                case 1:
                case 2:
                case 5:
                    LoadingDialog.getInstance().setTimeout(60000);
                    LoadingDialog.show();
                    break;
                default:
                    LoadingDialog.dismiss();
                    break;
            }
        }
    };

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAppEvent(BusEvent.AppStateEvent event) {
        // States are refreshed only when the event has back2Front set.
        if (event.back2Front) {
            dataStore.refreshStates();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAppEvent(BusEvent.ApkInstallEvent event) {
        // The item is looked up by package name and is null when the package is not in the list.
        NetAppListInfo.APP
                info = NetAppListInfo.getAppWithPackage(event.pkgName,
                dataStore.apps);
        if (info != null) {
            info.deleteLocalFile();
            info.updateState(context);
            presenter.arrayObjectAdapter.notifyArrayItemRangeChanged(info.position, 1);
        }
        // For an install, the report is sent even when the package is not in the list. For an
        // uninstall, only the row refresh above happens.
        if (!event.isUnInstall) { //install success
            ApiClient.reportInstall(getContext(), event.getSimplePkgName());
            if (!AppHelper.hasDefaultChannel(context)) {
                AppHelper.createChannel(context, "Nebula Channel", "", "0");
            }
            // The shortcut is made for the item of event.pkgName; without one, none is added.
            if (info != null) {
                addShortcut(info);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAppEvent(BusEvent.ActivityResultEvent event) {
        //update install status
        ArrayList<NetAppListInfo.APP> appDatas = dataStore.apps;
        // currentIndex is 0 until an item has been acted on; an empty list has no row to update.
        if (appDatas != null && currentIndex < appDatas.size()) {
            NetAppListInfo.APP info = appDatas.get(currentIndex);
            // Only request code 2555 with result code 1 deletes the local file before the refresh;
            // every other result just refreshes the state.
            if (event.requestCode == 2555 && event.resultCode == 1) {
                info.deleteLocalFile();
                info.updateState(context);
            }
            info.updateState(getActivity());
        }

        presenter.arrayObjectAdapter.notifyArrayItemRangeChanged(currentIndex, 1);
    }

    /**
     * Confirming starts the download and closes the dialog, while dismissing only closes it.
     * Showing through gridView.post queues the dialog on the UI thread after the current click
     * handling returns.
     */
    public final void confirmDownload(final NetAppListInfo.APP info) {
        Log.d(TAG, "reconfirm");
        final ConfirmDownloadDialog dialog = new ConfirmDownloadDialog(context,
                info.name, info.isNeedNebulaConnect());
        dialog.setCallback(new BaseAlertDialog.Callback() {
            @Override
            public void onConfirm() {
                dataStore.startDownload(context, info);
                dialog.dismiss();
            }

            @Override
            public void onDismiss() {
                dialog.dismiss();
            }
        });
        gridView.post(new Runnable() {
            @Override
            public void run() {
                dialog.show();
            }
        });
    }

    /**
     * Returns true when a warning dialog is shown, which makes onItemAction skip the download. It
     * returns false when AppDataStore.allowAnyInstall is set, or when neither of the two variant
     * checks matches an installed package. If both packages are installed, the first one checked
     * is reported.
     */
    public final boolean checkAndWarnConflict(final NetAppListInfo.APP app) {
        if (AppDataStore.allowAnyInstall) return false;
        String conflictPack = null;
        if (app.isAospNetflix() || app.isAtvNetflix()) {
            if (AysManager.isPackageInstalled(context, "com.netflix.mediaclient")) {
                conflictPack = "com.netflix.mediaclient";
            } else if (AysManager.isPackageInstalled(context, "com.netflix.ninja")) {
                conflictPack = "com.netflix.ninja";
            }
        }
        if (conflictPack != null) {
            final SimpleDialog dialog = new SimpleDialog(context, "You have installed " +
                    "another version, please uninstall it first.");
            final String finalConflictPack = conflictPack;
            dialog.setCallback(new BaseAlertDialog.Callback() {
                @Override
                public void onConfirm() {
                    // Confirming only uninstalls the conflicting package; the download is not
                    // started here, so the user must click the item again.
                    DeviceUtils.uninstallApp(context, finalConflictPack);
                    dialog.dismiss();
                }

                @Override
                public void onDismiss() {
                    dialog.dismiss();
                }
            });
            gridView.post(new Runnable() {
                @Override
                public void run() {
                    dialog.show();
                }
            });
            return true;
        }
        return false;
    }
}
