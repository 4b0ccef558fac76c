/*
 * Response wrapper in which isSuccessful means res_code equals 1; TokenModel adds UrlModel data
 * with key prefix, upload token and download URL.
 */
package com.nortetia.atvchannel.model;

public class NetModel {
    public String message;
    public int res_code;//1成功

    public boolean isSuccessful() {
        return res_code == 1;
    }

    public class TokenModel extends NetModel {
        public UrlModel data;

        TokenModel() {}

        /**
         * True only when data is present and its uptoken is null.
         */
        public boolean isIconExists() {
            return data != null && data.uptoken == null;
        }
    }

    public class UrlModel {
        public String key_prefix;
        public String uptoken;
        public String download_url;

        UrlModel() {}
    }
}
