package com.nortetia.atvchannel.model;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.leanback.widget.DiffCallback;

import com.nortetia.atvchannel.activity.OpenAppActivity;
import com.nortetia.atvchannel.util.Util;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import unnamed.PreferenceStore;

/**
 * One launchable installed app, as the channel grid shows it.
 */
public class ApkPackageInfo {
    private static final String ICON_URL_KEY = "icon_url_";

    public String pkgName;
    public String appName;
    public Drawable appIcon;
    public boolean selected;

    /**
     * The poster URL the server gave for this app's icon, or null before its first upload.
     */
    public String getIconUrl(Context context) {
        return PreferenceStore.getString(context, ICON_URL_KEY + pkgName);
    }

    public void setIconUrl(Context context, String url) {
        PreferenceStore.putString(context, ICON_URL_KEY + pkgName, url);
    }

    public File getIconFile() {
        return new File(Util.getDiskFilesPath(), pkgName + ".png");
    }

    /**
     * Apps with a TV or a phone launcher entry, one per package, in the order the package manager
     * gives them.
     */
    public static List<ApkPackageInfo> getAppList(Context context) {
        PackageManager pm = context.getPackageManager();
        List<ApkPackageInfo> list = new ArrayList<>();
        Set<String> packages = new HashSet<>();
        for (String category : new String[]{Intent.CATEGORY_LEANBACK_LAUNCHER, Intent.CATEGORY_LAUNCHER}) {
            Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(category);
            for (ResolveInfo resolveInfo : pm.queryIntentActivities(intent, 0)) {
                String pkg = resolveInfo.activityInfo.packageName;
                if (packages.add(pkg)) {
                    ApkPackageInfo info = new ApkPackageInfo();
                    info.pkgName = pkg;
                    info.appName = resolveInfo.loadLabel(pm).toString();
                    info.appIcon = resolveInfo.loadIcon(pm);
                    list.add(info);
                }
            }
        }
        return list;
    }

    public Intent getPkgJumpIntent(Context context) {
        return getPkgJumpIntent(context, pkgName);
    }

    /**
     * The intent a program carries: OpenAppActivity with the package and its launcher activity
     * (the TV one first) in the "package" and "activity" extras.
     */
    public static Intent getPkgJumpIntent(Context context, String pkg) {
        PackageManager pm = context.getPackageManager();
        Intent launch = pm.getLeanbackLaunchIntentForPackage(pkg);
        if (launch == null) {
            launch = pm.getLaunchIntentForPackage(pkg);
        }
        ComponentName component = launch == null ? null : launch.getComponent();
        Intent intent = new Intent(context, OpenAppActivity.class);
        intent.putExtra("package", pkg);
        intent.putExtra("activity", component == null ? null : component.getClassName());
        return intent;
    }

    public static class DataDiffCallback extends DiffCallback<ApkPackageInfo> {
        @Override
        public boolean areItemsTheSame(@NonNull ApkPackageInfo oldItem, @NonNull ApkPackageInfo newItem) {
            return oldItem.pkgName.equals(newItem.pkgName);
        }

        @Override
        public boolean areContentsTheSame(@NonNull ApkPackageInfo oldItem, @NonNull ApkPackageInfo newItem) {
            return oldItem.appName.equals(newItem.appName);
        }
    }
}
