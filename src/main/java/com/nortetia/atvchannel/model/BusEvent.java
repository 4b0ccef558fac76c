/*
 * Each kind of event is a small class whose public fields are filled in its constructor.
 * ApkInstallEvent is the only one that derives a value: it removes the broadcast's package: prefix
 * on request.
 */
package com.nortetia.atvchannel.model;

import android.content.Intent;

/**
 * The events that the screens, receivers and activities post on EventBus.
 */
public class BusEvent {

    public static class ActivityResultEvent {
        public int requestCode;
        public int resultCode;
        public Intent data;

        public ActivityResultEvent(int requestCode, int resultCode, Intent data) {
            this.requestCode = requestCode;
            this.resultCode = resultCode;
            this.data = data;
        }
    }

    public static class AysStatus {
        public boolean pass;

        public AysStatus(boolean pass) {
            this.pass = pass;
        }
    }

    public static class ApkDownloadEvent {
        public boolean isDownload;

        public ApkDownloadEvent(boolean isDownload) {
            this.isDownload = isDownload;
        }
    }

    public static class ProgramComplateEvent {
        public ApkPackageInfo info;

        public ProgramComplateEvent(ApkPackageInfo info) {
            this.info = info;
        }
    }

    public static class AppStateEvent {
        public boolean back2Front;

        public AppStateEvent(boolean back2Front) {
            this.back2Front = back2Front;
        }
    }

    public static class ApkInstallEvent {
        /** As the package broadcast gives it: "package:" and the package name. */
        public String pkgName;
        public boolean isUnInstall;

        public ApkInstallEvent(String pkgName) {
            // The one-argument form is an install event, not an uninstall.
            this(pkgName, false);
        }

        public ApkInstallEvent(String pkgName, boolean isUnInstall) {
            this.pkgName = pkgName;
            this.isUnInstall = isUnInstall;
        }

        public String getSimplePkgName() {
            // For example "package:com.example.app" gives "com.example.app"; null, or a name
            // without the prefix, comes back unchanged.
            return pkgName != null && pkgName.startsWith("package:") ? pkgName.substring("package:".length()) : pkgName;
        }
    }
}
