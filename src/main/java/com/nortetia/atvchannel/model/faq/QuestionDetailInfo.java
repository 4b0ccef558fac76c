/*
 * Holds one FAQ question with either a JSON answer plus optional gif, picture and video
 * references, or a prepared CharSequence in userString. It also keeps a load-completed flag.
 */
package com.nortetia.atvchannel.model.faq;

import android.text.TextUtils;

public class QuestionDetailInfo
{
    public String question;
    public CharSequence userString;

    public String answer;

    public String gif;

    public String picture;

    public String video;

    private boolean loadCompleted;

    /**
     * Stores its answer argument in userString, not in answer, so isUserData is true for non-empty
     * text.
     */
    public QuestionDetailInfo(String question, CharSequence answer)
    {
        this.question = question;
        this.userString = answer;
    }

    public boolean containGif()
    {
        return !TextUtils.isEmpty(this.gif);
    }

    public boolean containPicture()
    {
        return !TextUtils.isEmpty(this.picture);
    }

    public boolean containVideo()
    {
        return !TextUtils.isEmpty(this.video);
    }

    public boolean isLoadCompleted()
    {
        return loadCompleted;
    }

    public void setLoadCompleted(boolean loadCompleted)
    {
        this.loadCompleted = loadCompleted;
    }

    public boolean isUserData()
    {
        return !TextUtils.isEmpty(userString);
    }

    public CharSequence questionDisplay()
    {
        return question;
    }

    /**
     * answer takes priority over userString. With neither set, the result is an empty string,
     * never null.
     */
    public CharSequence answerDisplay()
    {
        CharSequence display = "";
        if (!TextUtils.isEmpty(answer))
        {
            display = answer;
        }
        else if (!TextUtils.isEmpty(userString))
        {
            display = userString;
        }
        return display;
    }
}
