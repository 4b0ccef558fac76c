/*
 * Joins two email strings into one display text.
 */
package com.nortetia.atvchannel.model.faq;

import android.text.TextUtils;

public class EmailInfo
{
    public String overall;
    public String MEA;

    /**
     * 将邮箱按照拼接 overall 部分和 MEA 部分
     *
     * @return String
     */
    public String display()
    {
        String email = "";
        if (!TextUtils.isEmpty(overall))
        {
            email = overall;
        }
        if (!TextUtils.isEmpty(MEA))
        {
            email += ("\n" + MEA);
        }
        return email;
    }
}
