/*
 * Groups FAQ questions under a category name and parses a JSON array of such groups.
 */
package com.nortetia.atvchannel.model.faq;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class QuestionClsInfo
{
    public String questionType;

    public List<QuestionDetailInfo> questionInfo;

    public QuestionClsInfo(String type, List<QuestionDetailInfo> questionInfo)
    {
        this.questionType = type;
        this.questionInfo = questionInfo;
    }

    /**
     * Returns null for null or empty JSON and for any parse failure, because exceptions are
     * printed and swallowed. An empty array "[]" gives an empty list.
     */
    public static List<QuestionClsInfo> getListFrom(Context context, String json)
    {
        List<QuestionClsInfo> infoList = null;
        if (!TextUtils.isEmpty(json))
        {
            try
            {
                Gson gson = new Gson();
                // The anonymous TypeToken subclass keeps the generic List<QuestionClsInfo> type,
                // which a plain class literal would lose.
                Type type = new TypeToken<List<QuestionClsInfo>>()
                {
                }.getType();
                infoList = gson.fromJson(json, type);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        return infoList;
    }

    /**
     * Categories with equal names are the same item. Contents never compare equal, so each matched
     * category is rebound.
     */
    public static class DiffCallback extends androidx.leanback.widget.DiffCallback<QuestionClsInfo>
    {
        @Override
        public boolean areItemsTheSame(QuestionClsInfo oldItem, QuestionClsInfo newItem)
        {
            return TextUtils.equals(oldItem.questionType, newItem.questionType);
        }

        @Override
        public boolean areContentsTheSame(QuestionClsInfo oldItem, QuestionClsInfo newItem)
        {
            return false;
        }
    }
}
