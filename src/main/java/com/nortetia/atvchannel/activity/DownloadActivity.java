/*
 * Shows a Leanback guided step that asks whether to download one app, using the icon resource and
 * name passed in the launching intent. Choosing Download calls onDownloadAndExitAct. If the device
 * has a network connection, that method sets isDownload and finishes the activity. Otherwise it
 * shows a toast and the dialog stays open. onDestroy then posts a BusEvent.ApkDownloadEvent
 * carrying isDownload on the default EventBus, so the download decision reaches subscribers only
 * once the screen is gone. The activity registers itself with MyApplication in onCreate and
 * unregisters in onDestroy.
 */
package com.nortetia.atvchannel.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.fragment.app.FragmentActivity;
import androidx.leanback.app.GuidedStepSupportFragment;
import androidx.leanback.widget.GuidanceStylist;
import androidx.leanback.widget.GuidedAction;

import com.nortetia.atvchannel.MyApplication;
import com.nortetia.atvchannel.R;
import com.nortetia.atvchannel.model.AppInfo;
import com.nortetia.atvchannel.model.BusEvent;
import com.nortetia.atvchannel.util.FileUtil;
import com.nortetia.atvchannel.util.PermissionsUtil;
import com.nortetia.atvchannel.util.Util;
import com.nortetia.atvchannel.util.network.NetworkUtil;

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class DownloadActivity extends FragmentActivity {

    /**
     * Only the icon id and name travel in the intent, under the keys "icon" and "name" that
     * onCreate reads back.
     */
    public static void start(Activity activity, AppInfo appInfo) {
        Intent intent = new Intent(activity, DownloadActivity.class);
        intent.putExtra("icon", appInfo.iconId);
        intent.putExtra("name", appInfo.name);
        activity.startActivity(intent);
    }

    private static final String TAG = "DownloadActivity";
    private static final int CONTINUE = 0;
    private static final int BACK = 1;
    public static final int RESULT_CODE = 1200;
    private Context context;
    /**
     * Starts false and is set true only by onDownloadAndExitAct when the network check passes;
     * onDestroy reports its value.
     */
    public boolean isDownload;//做的不好，这样显示是否下载的状态

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context = this;

        Intent intent = getIntent();
        // If the extra is missing the launcher icon is used; the name has no default and may be
        // null.
        int iconId = intent.getIntExtra("icon", R.mipmap.ic_launcher);
        String name = intent.getStringExtra("name");

        FirstStepFragment fragment = new FirstStepFragment(iconId, name);
        // The fragment becomes the root of the guided step stack inside the activity's content
        // view.
        GuidedStepSupportFragment.addAsRoot(this, fragment, android.R.id.content);
        ((MyApplication) getApplication()).addActivity(this);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        ((MyApplication) getApplication()).removeActivity(this);
        // Runs on every destroy, so Cancel, Back or a failed network check all deliver false to
        // listeners.
        EventBus.getDefault().post(new BusEvent.ApkDownloadEvent(isDownload));
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the two file permission request codes are handled, and only the first grant result
        // is checked; a denial does nothing and leaves the dialog open.
        if (requestCode == PermissionsUtil.REQUEST_CODE_AS_FILE_WRITE || requestCode == PermissionsUtil.REQUEST_CODE_AS_FILE_READ) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // 清空下载目录后再下载
                String path = Util.getDiskFilesPath() + "/nebula_manager";
                File rootFile = new File(path);
                FileUtil.deleteDirWihtFile(rootFile);
                // After the directory is cleared, this follows the same network check and finish
                // path as pressing Download.
                onDownloadAndExitAct(this);
            }
            return;
        }
    }

    //下载主函数
    public static void onDownloadAndExitAct(Activity activity) {
        if (NetworkUtil.isNetworkConnected(activity)) {
            DownloadActivity downloadActivity = ((DownloadActivity) activity);
            downloadActivity.isDownload = true;
        } else {
            Toast.makeText(activity, activity.getResources().getString(R.string.no_network_connection), Toast.LENGTH_SHORT).show();
            return;
        }
        // Finishing triggers onDestroy, which posts the event with isDownload now true.
        activity.finish();
    }

    /**
     * The public no-argument constructor lets the system recreate the fragment; the values then
     * come from the arguments bundle.
     */
    public static class FirstStepFragment extends GuidedStepSupportFragment {

        private int apkIcon;
        private String apkName;

        public FirstStepFragment() {
        }

        /**
         * Stores the values both in fields and in the arguments, so they survive recreation.
         */
        FirstStepFragment(int apkIcon, String apkName) {
            this.apkIcon = apkIcon;
            this.apkName = apkName;
            Bundle args = new Bundle();
            args.putInt("icon", apkIcon);
            args.putString("name", apkName);
            setArguments(args);
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            // A fragment that the system recreates gets its icon and name back from its arguments.
            apkIcon = getArguments().getInt("icon");
            apkName = getArguments().getString("name");
            super.onCreate(savedInstanceState);
        }


        @Override
        @NonNull
        public GuidanceStylist.Guidance onCreateGuidance(@NonNull Bundle savedInstanceState) {

            // The app name is the title, and it replaces the placeholder "XXX" in the download
            // question; no breadcrumb is shown.
            String title = apkName;
            String breadcrumb = null;
            String description = getString(R.string.do_you_want_to_download);
            if (description != null) {
                description = description.replace("XXX", apkName);
            }
            // apkIcon is the resource id restored from the arguments, so it must be a drawable
            // resource.
            Drawable icon = getActivity().getDrawable(apkIcon);
            return new GuidanceStylist.Guidance(title, description, breadcrumb, icon);
        }

        @Override
        @RequiresApi(api = Build.VERSION_CODES.O)
        public void onCreateActions(@NonNull List<GuidedAction> actions, Bundle savedInstanceState) {
            String download = getResources().getString(R.string.download);
            // The ids CONTINUE (0) and BACK (1) are what onGuidedActionClicked compares against.
            addAction(getContext(), actions, CONTINUE, download, null);

            String cancel = getResources().getString(R.string.cancel);
            addAction(getContext(), actions, BACK, cancel, null);

        }

        @Override
        public void onGuidedActionClicked(GuidedAction action) {
            getFragmentManager();
            // Any action other than CONTINUE finishes the activity without setting isDownload.
            boolean isContinue = action.getId() == CONTINUE;
            if (isContinue) {
                onDownloadAndExitAct(getActivity());
            } else {
                getActivity().finish();
            }
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            View view = super.onCreateView(inflater, container, savedInstanceState);
            // 0x00ffffff has an alpha of zero, so the icon view's background is fully transparent.
            getGuidanceStylist().getIconView().setBackgroundColor(0x00ffffff);
            return view;
        }

        @Override
        public int onProvideTheme() {
            return R.style.Theme_Example_Leanback_GuidedStep_First;
        }
    }


    private static void addAction(Context context, List<GuidedAction> actions, long id,
                                  String title, String desc) {
        // A null desc leaves the action without a description line.
        actions.add(new GuidedAction.Builder(context).id(id).title(title).description(desc).build());
    }


}
