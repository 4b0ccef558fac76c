/*
 * Formats a list of phone entries into one styled block. Each line shows the area and number in
 * one color and the service time in brackets in another.
 */
package com.nortetia.atvchannel.model.faq;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.TypefaceSpan;

import com.app.kit.views.AS;
import com.nortetia.atvchannel.MyApplication;
import com.nortetia.atvchannel.R;

import java.util.List;

public class TelInfo
{
    public String area;
    public String telNumber;
    public String serviceTime;

    /**
     * For area "UK", number "123" and time "9-5", the line is "UK 123 (9-5)": the first 6
     * characters get telNumberColor and the rest get serviceTimeColor. Lines are joined by
     * newlines, with none after the last. An empty list yields an empty builder.
     */
    public static CharSequence display(List<TelInfo> telInfo)
    {
        SpannableStringBuilder result = new SpannableStringBuilder();
        // A null list returns null rather than empty text.
        if (telInfo == null)
        {
            return null;
        }
        try
        {
            // Colors come from MyApplication.getInstance(), not from a passed Context.
            int telNumberColor = MyApplication.getInstance().getColor(R.color.color_shadow_blue);
            int serviceTimeColor = MyApplication.getInstance().getColor(R.color.color_text7);
            int textSize = AS.pxd(13.0F);
            for (int i = 0; i < telInfo.size(); i++)
            {
                TelInfo entry = telInfo.get(i);
                String telText = entry.area + " " + entry.telNumber;
                int startIndex = result.length();
                result.append(telText);
                int telNumberEndIndex = result.length();
                result.setSpan(new ForegroundColorSpan(telNumberColor), startIndex, telNumberEndIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // service Time
                result.append(" (" + entry.serviceTime + ")");
                int serviceTimeEndIndex = result.length();
                result.setSpan(new ForegroundColorSpan(serviceTimeColor), telNumberEndIndex, serviceTimeEndIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                if (i < telInfo.size() - 1)
                {
                    result.append("\n");
                }
                // Font and size spans are applied again over the whole builder after each entry,
                // so the last pass covers every line.
                result.setSpan(new TypefaceSpan("sans-serif"), 0, result.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                result.setSpan(new AbsoluteSizeSpan(textSize, true), 0, result.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        catch (Exception e)
        {
            // On any exception, the partly built text so far is returned.
            e.printStackTrace();
        }
        return result;
    }
}
