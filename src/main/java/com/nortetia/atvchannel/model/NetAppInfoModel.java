/*
 * Holds an app version record: description, forced flag, flags and a nested patch package with its
 * path, size and MD5.
 */
package com.nortetia.atvchannel.model;

public class NetAppInfoModel {
    public String version_desc;
    public boolean is_forced;
    public String flags;

    public PatchPackage patch_package;


    public class PatchPackage{
        public String file_path;
        public String file_size;
        public String file_md5;
    }
}
