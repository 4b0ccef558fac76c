/*
 * Wraps a UrlModel; isIconExists is true only when data is present and its uptoken is null.
 */
package com.nortetia.atvchannel.model.diaplay;

import com.nortetia.atvchannel.model.AppBaseModel;

public class TokenModel extends AppBaseModel
{
    public UrlModel data;

    public boolean isIconExists()
    {
        return data != null && data.uptoken == null;
    }
}
