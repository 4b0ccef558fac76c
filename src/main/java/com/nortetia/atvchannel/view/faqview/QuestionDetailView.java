/*
 * Shows a focusable FAQ entry: a question title, its answer text and, below them, a video or
 * picture preview sized as a fraction of the screen width. setData stores a QuestionDetailInfo,
 * and reloadFaqContent clears everything through resetView before filling the texts. It then hands
 * the same info object to both preview views, which load their media and record success or failure
 * on it. resetView also decides whether the entry is the contact question, which changes the
 * padding, shows a divider and toggles ViewUtil.setUserInterface. The nested ViewHolder tints the
 * entry on focus and, on click, either opens it or reloads it depending on that recorded load
 * state.
 */
package com.nortetia.atvchannel.view.faqview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.app.kit.views.AS;
import com.app.kit.views.ViewHelper;
import com.app.kit.views.gridview.BasePresenterViewHolder;
import com.nortetia.atvchannel.R;
import com.nortetia.atvchannel.model.faq.QuestionDetailInfo;

import com.app.kit.utils.ViewUtil;

public class QuestionDetailView extends ConstraintLayout {

    public QuestionDetailInfo data;

    public VideoPreviewView videoMaskView;
    public PicPreviewView gifView;
    public TextView tvTitle;
    public TextView tvContent;
    public View line;

    public boolean isContactQuestion;

    public QuestionDetailView(Context context) {
        super(context);
        initUI(context);
    }

    public QuestionDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initUI(context);
    }

    public QuestionDetailView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initUI(context);
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    public void initUI(Context context) {

        ViewHelper.setId(this);

        int titleGap = AS.px(10);
        // The media slot is 45% of AS.sMaxWidth wide and half that tall; with sMaxWidth 1920 it is
        // 864 by 432 pixels.
        int mediaWidth = (int) (AS.sMaxWidth * 0.45);
        int mediaHeight = (int) (mediaWidth * 0.5);

        ConstraintLayout.LayoutParams contentLp = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT);
        setLayoutParams(contentLp);

        ConstraintLayout.LayoutParams titleLp = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
        titleLp.topToTop = this.getId();

        tvTitle = ViewHelper.createTextView(context, context.getColor(R.color.faq_detail_title), AS.pxd(16));
        tvTitle.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        tvTitle.setTypeface(Typeface.create("sans-serif", Typeface.BOLD));
        tvTitle.setBackground(null);
        addView(tvTitle, titleLp);

        ConstraintLayout.LayoutParams contentLP = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
        contentLP.topToBottom = tvTitle.getId();
        contentLP.topMargin = titleGap;

        tvContent = ViewHelper.createTextView(context, context.getColor(R.color.faq_detail_content), AS.pxd(15));
        tvContent.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
        tvContent.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        tvContent.setBackground(null);
        addView(tvContent, contentLP);

        // video preview
        ConstraintLayout.LayoutParams videoMaskViewLP = new ConstraintLayout.LayoutParams(mediaWidth, mediaHeight);
        // Both previews get identical constraints, so they share one slot under the answer; each
        // hides itself when its media field is empty.
        videoMaskViewLP.startToStart = this.getId();
        videoMaskViewLP.topToBottom = tvContent.getId();
        videoMaskViewLP.bottomToBottom = this.getId();
        videoMaskViewLP.topMargin = titleGap;

        videoMaskView = new VideoPreviewView(context);
        addView(videoMaskView, videoMaskViewLP);

        // gif preview
        ConstraintLayout.LayoutParams gifContentLP = new ConstraintLayout.LayoutParams(mediaWidth, mediaHeight);
        gifContentLP.startToStart = this.getId();
        gifContentLP.topToBottom = tvContent.getId();
        gifContentLP.bottomToBottom = this.getId();
        gifContentLP.topMargin = titleGap;

        gifView = new PicPreviewView(context);
        addView(gifView, gifContentLP);

        // One-pixel divider under the answer, shown only for the contact question.
        ConstraintLayout.LayoutParams lineLp = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, 1);
        lineLp.topToBottom = tvContent.getId();
        lineLp.bottomToBottom = this.getId();
        lineLp.setMargins(0,AS.px(30),0,0);
        line = new View(context);
        line.setBackgroundColor(Color.parseColor("#33FFFFFF"));
        addView(line,lineLp);

        ViewUtil.setUserInterface(true, this);
    }

    /**
     * Does nothing until setData has supplied info. Both previews start new loads here, so calling
     * it again, as the holder does on click, retries media that failed.
     */
    public void reloadFaqContent() {

        if(null==data)
            return;

        resetView(this.data);

        tvTitle.setText(data.questionDisplay());
        tvContent.setText(data.answerDisplay());

        videoMaskView.setData(data);

        gifView.setData(data);

    }

    public void setData(QuestionDetailInfo info) {
        this.data = info;
        reloadFaqContent();
    }

    public void resetView() {
        resetView(null);
    }

    /**
     * Called with null, it clears the entry as a plain question: full padding and no divider.
     * Clearing the previews first also hides them and makes any pending video thumbnail result be
     * ignored.
     */
    public void resetView(QuestionDetailInfo info){

        tvTitle.setText(null);
        tvContent.setText(null);

        videoMaskView.setData(null);
        gifView.setData(null);

        // Reapplies 5 units of extra spacing between answer lines on every reset.
        tvContent.setLineSpacing(AS.pxd(5), 1.0f);

        // True only when the question equals that string resource. A null info gives false.
        isContactQuestion = info == null ? false : TextUtils.equals(info.question,getContext().getString(R.string.faq_contact_question));

        int padding = AS.px(20);

        // The contact question halves its bottom padding, from 20 to 10, and shows the divider in
        // that space.
        if (isContactQuestion) {
            setPadding(padding, padding, padding, padding / 2);
            line.setVisibility(VISIBLE);
        } else {
            setPadding(padding, padding, padding, padding);
            line.setVisibility(GONE);
        }

        // Passes the opposite of the contact flag, so the contact entry gets false and every other
        // entry gets true.
        ViewUtil.setUserInterface(!isContactQuestion,this);
    }

    /**
     * Binds QuestionDetailInfo items into a QuestionDetailView; the item view must be of that
     * type.
     */
    public static class ViewHolder extends BasePresenterViewHolder {

        private QuestionDetailView itemView;

        public ViewHolder(View view) {
            super(view);

            itemView = (QuestionDetailView) view;

            itemView.setOnFocusChangeListener(new OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // The base holder's focus handling runs before the tint changes.
                    onViewFocusChanged(v,hasFocus);
                    changeViewStatus(hasFocus);
                }
            });

            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (data == null)
                        return;

                    if (!(data instanceof QuestionDetailInfo))
                        return;

                    // Items whose previews reported success open through onViewClick; otherwise
                    // the click reruns reloadFaqContent. Both previews write the same flag, so the
                    // one that reports last decides.
                    if (((QuestionDetailInfo) data).isLoadCompleted())
                        onViewClick(v);
                    else
                        itemView.reloadFaqContent();


                }
            });

        }

        @SuppressLint("UseCompatLoadingForDrawables")
        public void changeViewStatus(boolean hasFocus){
            // Focus tints the entry background; losing focus removes the background entirely
            // rather than restoring a colour.
            if(hasFocus){
               itemView.setBackgroundColor(Color.parseColor("#44000000"));
            }else{
                itemView.setBackground(null);
            }
        }

        @Override
        public void setData(Object data) {
            super.setData(data);
            itemView.setData((QuestionDetailInfo) data);
        }
    }

}
