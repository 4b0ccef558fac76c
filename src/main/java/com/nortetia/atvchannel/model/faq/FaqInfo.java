/*
 * Holds FAQ content parsed from JSON (question categories, phone entries and an email pair) and
 * builds one extra category from the device itself. createUserData assembles three entries in a
 * fixed order: device details, the joined email text and the styled phone list. Each is wrapped as
 * a QuestionDetailInfo whose text is stored as userString. DiffCallback lets leanback list updates
 * match questions by their text while always rebinding their content.
 */
package com.nortetia.atvchannel.model.faq;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;

import com.nortetia.atvchannel.R;

import java.util.ArrayList;
import java.util.List;

import com.nortetia.atvchannel.util.Util;
import com.google.gson.Gson;

public class FaqInfo
{
    public List<QuestionClsInfo> faq;
    public List<TelInfo> tel;
    public EmailInfo email;

    /**
     * Returns null when Gson produces no object for the JSON.
     */
    public static FaqInfo createWithJsonString(Context context, String json)
    {
        // Malformed JSON makes Gson throw JsonSyntaxException, which is not caught here.
        return new Gson().fromJson(json, FaqInfo.class);
    }

    /**
     * Entries appear in this order under the category titled by R.string.device_category. email
     * must already be parsed before this is called.
     */
    public QuestionClsInfo createUserData(Context context)
    {
        List<QuestionDetailInfo> list = new ArrayList<>();
        list.add(devInfoUserData(context));
        list.add(emailUserData(context));
        list.add(telUserData(context));
        return new QuestionClsInfo(context.getString(R.string.device_category), list);
    }

    private QuestionDetailInfo devInfoUserData(Context context)
    {
        String question = context.getString(R.string.dev_info);
        // An unknown or missing ro.product.model value gives an empty name, so the line reads
        // "Device Name : ".
        String deviceName = NebulaModelInfo.getProductName(Util.getProp("ro.product.model"));
        String deviceInfo = "Device Name : " + deviceName;
        deviceInfo += "\n";
        // TV devices get directions to the version in settings instead of the property value.
        if (Util.isTvDevice(context))
        {
            deviceInfo += "Firmware version : Settings > Device Preferences > About > Firmware version";
        }
        else
        {
            deviceInfo += ("Firmware Version : " + Util.getProp("ro.product.version"));
        }
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(deviceInfo);
        builder.append("\n");

        // The placeholder word "attention" fills [startIndex, endIndex) and is drawn as the
        // ic_attention image, so its letters never show.
        int startIndex = builder.length();
        builder.append("attention");
        int endIndex = builder.length();
        builder.append(" Please attach this information when you contact us.");

        // Build attention ImageSpan
        ImageSpan imageSpan = new ImageSpan(context, R.drawable.ic_attention);
        // EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge out of the span. The size span
        // below sets 40 dip on the image slot only, while the color span runs to the builder's end
        // and so also tints the closing sentence.
        builder.setSpan(imageSpan, startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Build attention size AbsoluteSpan
        builder.setSpan(new AbsoluteSizeSpan(40, true), startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Build attention color ForegroundColorSpan
        builder.setSpan(new ForegroundColorSpan(Color.parseColor("#e77e25")), startIndex, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return new QuestionDetailInfo(question, builder);
    }

    private QuestionDetailInfo emailUserData(Context context)
    {
        String question = context.getString(R.string.email);
        // Requires email to be non-null.
        CharSequence answer = this.email.display();
        return new QuestionDetailInfo(question, answer);
    }

    private QuestionDetailInfo telUserData(Context context)
    {
        String question = context.getString(R.string.telephone);
        // TelInfo.display returns null when tel is null, so this answer can be null.
        CharSequence answer = TelInfo.display(this.tel);
        return new QuestionDetailInfo(question, answer);
    }

    /**
     * Questions with equal text count as the same item; any other pair of types never matches.
     */
    public static class DiffCallback extends androidx.leanback.widget.DiffCallback<Object>
    {
        @Override
        public boolean areItemsTheSame(Object oldItem, Object newItem)
        {
            if (oldItem instanceof QuestionDetailInfo && newItem instanceof QuestionDetailInfo)
            {
                return TextUtils.equals(((QuestionDetailInfo) oldItem).question, ((QuestionDetailInfo) newItem).question);
            }
            return false;
        }

        @Override
        public boolean areContentsTheSame(Object oldItem, Object newItem)
        {
            // Always false, so every matched row is rebound.
            return false;
        }
    }
}
