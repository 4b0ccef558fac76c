/*
 * Holds a key prefix, an upload token and a download URL as strings.
 */
package com.nortetia.atvchannel.model.diaplay;

public class UrlModel
{
    public String key_prefix;

    /**
     * uptoken
     */
    public String uptoken;

    /**
     * 下载地址
     */
    public String download_url;
}
