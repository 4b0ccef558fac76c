/*
 * Describes an update response: a forced-update flag, a patch package given as path, MD5 and size
 * strings, and a version_desc string that getAppListInfo reads as app-list JSON.
 */
package com.nortetia.atvchannel.model.appstore;

import android.text.TextUtils;

import com.google.gson.Gson;

public class NetAppInfoModel
{
    /**
     * 是否强制更新
     */
    public boolean is_forced;

    public PatchPackage patch_package;
    public String version_desc;
    public String flags;

    public NetAppListInfo getAppListInfo()
    {
        // Parses with a new Gson on every call, so each call returns a fresh object; null or empty
        // text returns null.
        return !TextUtils.isEmpty(version_desc) ? new Gson().fromJson(version_desc, NetAppListInfo.class) : null;
    }

    public class PatchPackage
    {
        public String file_path;
        public String file_md5;
        public String file_size;
    }
}
