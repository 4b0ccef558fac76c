/*
 * Browses device storage in a six-column grid. The root view lists the external storage directory
 * and then each mounted volume, and a clicked folder's children are loaded on a worker thread. The
 * `track` stack records which folders are open. `push` and `pop` fill `dataSource` and send
 * MSG_WHAT_TABLE_RELOAD to a main-looper handler, which passes the list to the presenter and the
 * path bar. The progress bar also acts as the busy flag: it is shown while a listing loads and
 * hidden on reload, and clicks and back presses are ignored while it is visible.
 */
package com.nortetia.atvchannel.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.lifecycle.Observer;

import com.app.kit.utils.StorageUtil;
import com.app.kit.views.AS;
import com.app.kit.views.gridview.BasePresenter;
import com.app.kit.views.gridview.BasePresenterViewHolder;
import com.app.kit.views.gridview.EventListener;
import com.nortetia.atvchannel.MyApplication;
import com.nortetia.atvchannel.R;
import com.nortetia.atvchannel.activity.MusicActivity;
import com.nortetia.atvchannel.activity.PictureActivity;
import com.nortetia.atvchannel.activity.VideoPlayerActivity;
import com.nortetia.atvchannel.databinding.FragmentStorageBinding;
import com.nortetia.atvchannel.model.storage.FileFilter;
import com.nortetia.atvchannel.model.storage.FileTypeUtil;
import com.nortetia.atvchannel.model.storage.StorageModel;
import com.nortetia.atvchannel.receiver.USBEventReceiver;
import com.nortetia.atvchannel.util.ApkUtil;
import com.nortetia.atvchannel.util.ToastUtil;
import com.nortetia.atvchannel.util.xapk.XapkInstallerUtil;
import com.nortetia.atvchannel.view.viewholder.StorageViewHolder;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import unnamed.PermissionUtils;

public class StorageFragment extends BaseFragment implements Handler.Callback {
    private static final String TAG = StorageFragment.class.getSimpleName();

    /**
     * Message codes that are sent to `handler` and dispatched in handleMessage on the main looper.
     */
    private static final int MSG_WHAT_TABLE_RELOAD = 10;
    private static final int MSG_WHAT_PROGRESS_SHOW = 11;
    private static final int MSG_WHAT_PROGRESS_HIDE = 12;

    private Handler handler;
    private FragmentStorageBinding viewBinding;
    private BasePresenter presenter;
    /**
     * Stack of opened folders, with the one nearest the root first; when it is empty the root grid
     * of volumes is shown. Each entry's `number` holds its depth.
     */
    private List<StorageModel> track = new ArrayList<>();
    /**
     * Items currently shown in the grid; refreshForRoot clears and refills it, while the loader
     * threads replace it with a new list.
     */
    private ArrayList<StorageModel> dataSource = new ArrayList<>();
    /**
     * Listing filter built once in initUI and reused by every folder load.
     */
    private FileFilter.CompositeFilter filter;
    /**
     * One observer for the fragment, bound to its view: a second start adds nothing, and it goes
     * when the view is destroyed.
     */
    private Observer<List<StorageUtil.Info>> volumesObserver = new Observer<List<StorageUtil.Info>>() {
        @Override
        public void onChanged(List<StorageUtil.Info> infos) {
            refreshForRoot();
        }
    };

    /**
     * Grid item listener: a click opens a file or enters a folder, and gaining focus registers the
     * back handling.
     */
    private EventListener<StorageModel> eventListener = new EventListener<StorageModel>() {
        @Override
        public void onLongClick(BasePresenterViewHolder holder, View view, StorageModel fileData) { }

        @Override
        public void onClick(BasePresenterViewHolder holder, View view, StorageModel fileData) {
            // As for back, nothing is opened while a folder is still loading.
            if (isBusy()) {
                return;
            }
            // A folder without sub-nodes gets a toast instead of a push, so clicking it neither
            // loads anything nor grows the track.
            if (!fileData.isDirectory()) {
                openFile(getActivity(), fileData, dataSource);
            } else {
                if (fileData.hasSubNode()) {
                    push(fileData, true);
                } else {
                    ToastUtil.show(R.string.it_is_an_empty_folder, Toast.LENGTH_SHORT);
                }
            }
        }

        @Override
        public void onFocusChanged(BasePresenterViewHolder holder, View view, boolean hasFocus, StorageModel fileData) {
            if (hasFocus) {
                // Registering the back callback whenever an item gains focus lets onBackPressed
                // handle back for this grid.
                addBackPressedCallback();
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The binding is kept in a field because onStart, isBusy and handleMessage read its views
        // later.
        viewBinding = FragmentStorageBinding.inflate(getLayoutInflater());
        initUI();
        return viewBinding.getRoot();
    }

    private void initUI() {
        viewBinding.gridView.setVerticalSpacing(0);
        viewBinding.gridView.setHorizontalSpacing(AS.px(10.0F));
        viewBinding.gridView.setVerticalSpacing(AS.px(3.0F));
        viewBinding.gridView.setNumColumns(6);
        filter = FileFilter.createFilter(null, false);
        presenter = new BasePresenter(StorageViewHolder.ItemView.class, StorageViewHolder.class);
        presenter.setupDefaultItemBridgeAdapter(viewBinding.gridView);
        presenter.setEventListener(eventListener);
        // The handler uses the main looper so that messages sent from the loader threads change
        // views on the UI thread.
        handler = new Handler(Looper.getMainLooper(), this);
    }

    /**
     * The observer is tied to the view lifecycle, so every volume change rebuilds the root grid.
     * The root is then built once at once and a first USB read is started. Called from onStart and
     * onPermissionGranted.
     */
    public void initData() {
        Log.d(TAG, "initData");
        MyApplication.systemEventsCenter.observerForChanged.observe(getViewLifecycleOwner(), volumesObserver);
        refreshForRoot();
        USBEventReceiver.startFirstRead(getContext());
    }

    public void onPermissionGranted() {
        initData();
    }

    /**
     * Resets the screen to the root. For example, with two volumes the grid gets three items: the
     * external storage directory first, then the volumes in list order.
     */
    private void refreshForRoot() {
        dataSource.clear();
        // The grid shows the root, so no folder stays on the track.
        track.clear();

        String rootPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        dataSource.add(new StorageModel(new File(rootPath)));
        if (!MyApplication.systemEventsCenter.volumes.isEmpty()) {
            for (StorageUtil.Info info : MyApplication.systemEventsCenter.volumes) {
                dataSource.add(new StorageModel(new File(info.mPath)));
            }
        }

        // The grid is updated through the handler, as the loader threads do, so every reload goes
        // through handleMessage.
        handler.sendEmptyMessage(MSG_WHAT_TABLE_RELOAD);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Data is loaded only when the permission call returns true and the progress bar is
        // visible. Every table reload hides the bar, so a start after a finished load skips
        // initData.
        if (PermissionUtils.requestStoragePermissions(getActivity(), true)) {
            if (viewBinding.progressBar.getVisibility() == View.VISIBLE) {
                initData();
            }
        }
    }

    /**
     * At the root with focus in the grid, back releases focus and removes the callback, so the
     * next back gets default handling. Otherwise one level is popped: for example, track [A, B]
     * becomes [A] and A's listing is reloaded.
     */
    @Override
    protected void onBackPressed() {
        if (isBusy()) {
            return;
        }
        if (viewBinding.gridView.hasFocus() && track.isEmpty()) {
            viewBinding.gridView.clearFocus();
            viewBinding.getRoot().clearFocus();
            removeBackPressedCallback();
        } else {
            addBackPressedCallback();
            pop();
        }
    }

    /**
     * The new folder's depth is the last entry's number plus one, so the first folder opened from
     * the root gets 0 and its child gets 1. With isLoadData false, the folder is only recorded.
     */
    private void push(StorageModel fileData, boolean isLoadData) {
        int number = 0;
        if (!track.isEmpty()) {
            number = track.get(track.size() - 1).number + 1;
        }
        fileData.number = number;
        track.add(fileData);
        if (isLoadData) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The progress bar is shown before listing, so isBusy blocks clicks and back
                    // until the reload message hides it again.
                    handler.sendEmptyMessage(MSG_WHAT_PROGRESS_SHOW);
                    List<File> files = getFileListByDirPath(fileData.path, filter, false);
                    // The sorted listing becomes the new grid list; the reload message that
                    // follows publishes it together with the updated track.
                    dataSource = StorageModel.dataWithFiles(files);
                    handler.sendEmptyMessage(MSG_WHAT_TABLE_RELOAD);
                }
            }).start();
        }
    }

    /**
     * Drops the top folder. If the track is then empty the root is rebuilt; otherwise the new top
     * folder is relisted on a worker thread, as in push. On an empty track nothing happens.
     */
    public void pop() {
        if (!track.isEmpty()) {
            track.remove(track.size() - 1);
            if (track.isEmpty()) {
                refreshForRoot();
            } else {
                StorageModel tail = track.get(track.size() - 1);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        handler.sendEmptyMessage(MSG_WHAT_PROGRESS_SHOW);
                        List<File> files = getFileListByDirPath(tail.path, filter, false);
                        dataSource = StorageModel.dataWithFiles(files);
                        handler.sendEmptyMessage(MSG_WHAT_TABLE_RELOAD);
                    }
                }).start();
            }
        }
    }

    /**
     * Returns the children of `path` that pass the filter and still exist, sorted with
     * FileFilter.FileComparator. The list is empty when listFiles returns null, for example when
     * the path is not a readable directory.
     */
    public static List<File> getFileListByDirPath(String path, java.io.FileFilter filter, boolean onlyFolder) {
        List<File> list = new ArrayList<>();
        File baseFolder = new File(path);
        File[] files = baseFolder.listFiles(filter);
        if (files == null) {
            return list;
        }
        for (File file : files) {
            // Entries that vanish between listing and this check are left out.
            if (file.exists()) {
                list.add(file);
            }
        }
        Collections.sort(list, new FileFilter.FileComparator());
        return list;
    }

    /**
     * Opens a grid item by type. If its file no longer exists, the item is removed from the grid
     * and the grid is reloaded. An item with a null extension is ignored.
     */
    public void openFile(Activity activity, StorageModel fileData, List<StorageModel> dataSource) {
        if (!new File(fileData.path).exists()) {
            Log.d(TAG, "the file is not exist");
            this.dataSource.remove(fileData);
            handler.sendEmptyMessage(MSG_WHAT_TABLE_RELOAD);
            return;
        }
        if (fileData.extension == null) return;
        if (fileData.type == FileTypeUtil.FileType.APK) {
            installApk(activity, fileData.file);
        } else if (fileData.type == FileTypeUtil.FileType.ARCHIVE
                || fileData.type == FileTypeUtil.FileType.PDF) {
        } else if (fileData.type == FileTypeUtil.FileType.IMAGE) {
            // The bridge keeps the chosen item and its list so that the started activity can read
            // both.
            MyApplication.mediaBridge.setCurrentMediaData(fileData, this.dataSource);
            PictureActivity.start(getActivity());
        } else if (fileData.type == FileTypeUtil.FileType.MUSIC) {
            MyApplication.mediaBridge.setCurrentMediaData(fileData, dataSource);
            Intent intent = new Intent(activity, MusicActivity.class);
            startActivity(intent);
        } else if (fileData.type == FileTypeUtil.FileType.CODE) {
        } else if (fileData.type == FileTypeUtil.FileType.VIDEO) {
            Intent intent = new Intent(getActivity(), VideoPlayerActivity.class);
            // The video player receives only the file path, in the "path" extra.
            intent.putExtra("path", fileData.file.getPath());
            startActivity(intent);
        }
    }

    /**
     * Chooses an install path by SDK level. From O on, the unknown-app install permission is
     * checked first and ApkUtil installs through the FileProvider authority. On N up to O, a
     * content URI from FileProvider is sent with read and write grants. Below N, a plain file URI
     * is used.
     */
    public static void installApk(Activity activity, File apkFile) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (!PermissionUtils.canInstallUnknownApps("com.nortetia.atvchannel", activity, true)) {
                return;
            } else {
                ApkUtil.install(activity, "com.nortetia.atvchannel.fileProvider", apkFile);
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Intent intent = new Intent();
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                // The authority string must match a FileProvider declared in the manifest, or
                // getUriForFile throws.
                Uri uri = FileProvider.getUriForFile(activity, "com.nortetia.atvchannel.fileProvider", apkFile);
                intent.setDataAndType(uri, "application/vnd.android.package-archive");
                activity.startActivity(intent);
            } else {
                Intent intent = new Intent();
                intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
                activity.startActivity(intent);
            }
        }
    }

    /**
     * Uses the same O-and-later permission gate as installApk, then hands the file to the shared
     * XapkInstallerUtil instance.
     */
    public static void installXApk(Activity activity, File target, XapkInstallerUtil.Callback callback) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (!PermissionUtils.canInstallUnknownApps("com.nortetia.atvchannel", activity, true)) {
                return;
            }
        }

        XapkInstallerUtil util = XapkInstallerUtil.getInstance();
        // Activity and callback are set on the shared instance before unzipAndInstall, so this
        // install reports to this caller.
        util.setActivity(activity);
        util.setCallback(callback);
        util.unzipAndInstall(activity, target.getAbsolutePath(), "unzipping");
    }

    /**
     * Runs on the main looper. A reload posts the presenter update, which also hides the progress
     * bar, to the root view's queue, and it refreshes the path bar with the current track at once.
     * Returns false after handling.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_WHAT_PROGRESS_SHOW:
                viewBinding.progressBar.setVisibility(View.VISIBLE);
                break;
            case MSG_WHAT_PROGRESS_HIDE:
                viewBinding.progressBar.setVisibility(View.INVISIBLE);
                break;
            case MSG_WHAT_TABLE_RELOAD:
                Log.d(TAG, "refreshTableOnMainQueue");
                viewBinding.getRoot().post(new Runnable() {
                    @Override
                    public void run() {
                        viewBinding.progressBar.setVisibility(View.INVISIBLE);
                        presenter.setDataSource(dataSource, null);
                    }
                });
                viewBinding.navigationGridview.pathsChanged(track);
                break;
        }
        return false;
    }

    /**
     * A visible progress bar means a folder listing is still loading.
     */
    private boolean isBusy() {
        return viewBinding.progressBar.getVisibility() == View.VISIBLE;
    }
}
