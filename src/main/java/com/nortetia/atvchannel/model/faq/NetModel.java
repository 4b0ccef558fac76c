/*
 * Describes an update response with a ROM version number, a forced flag, patch file name, path,
 * MD5 and integer size, and version text.
 */
package com.nortetia.atvchannel.model.faq;

public class NetModel
{
    public int rom_version;
    /**
     * true : 强制升级
     */
    public boolean is_forced;
    public PatchPackage patch_package;

    public String version_desc;
    public String flags;

    public class PatchPackage
    {
        public int file_size;
        public String file_md5;
        public String file_name;
        public String file_path;
    }
}
