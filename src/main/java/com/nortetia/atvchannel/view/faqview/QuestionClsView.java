/*
 * Builds a selectable category tab for the FAQ screen: one centred title over a drawable
 * background, whose text colour comes from a selector so it follows the selected state. Selection
 * set on this view is forwarded to the title. The nested ViewHolder binds a QuestionClsInfo's
 * questionType into the title when a list presenter supplies data.
 */
package com.nortetia.atvchannel.view.faqview;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.app.kit.views.AS;
import com.app.kit.views.ViewHelper;
import com.app.kit.views.gridview.BasePresenterViewHolder;
import com.nortetia.atvchannel.R;
import com.nortetia.atvchannel.model.faq.QuestionClsInfo;

import com.app.kit.utils.ViewUtil;

public class QuestionClsView extends ConstraintLayout {

    private Context context;

    private TextView title;

    public QuestionClsView(Context context) {
        super(context);
        initUI(context);
    }

    public QuestionClsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initUI(context);
    }

    public QuestionClsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initUI(context);
    }

    public void initUI(Context context){

        this.context = context;

        ViewHelper.setId(this);

        int paddingTextH = AS.px(20);
        int textViewHeight = AS.px(56);

        // Wraps its width to the title and fills the parent's height; the title itself is pinned
        // to top and bottom at a fixed height.
        LayoutParams contentLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        setLayoutParams(contentLp);

        LayoutParams titleLP = new LayoutParams(LayoutParams.MATCH_PARENT, textViewHeight);
        titleLP.topToTop = titleLP.bottomToBottom = this.getId();

        title = ViewHelper.createTextView(context, Color.WHITE, AS.pxd(18));
        title.setGravity(Gravity.CENTER);
        title.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
        title.setBackground(context.getDrawable(R.drawable.faq_title_bg));
        // Vertical padding is half the horizontal padding: 20 units left and right and 10 top and
        // bottom, before AS scaling.
        title.setPadding(paddingTextH,paddingTextH / 2,paddingTextH,paddingTextH / 2);


        ColorStateList textColorSelector = context.getColorStateList(R.color.faq_title_text);
        title.setTextColor(textColorSelector);
        addView(title, titleLP);

        ViewUtil.setUserInterface(true, this);

        // Must come after title is created, since the override below dereferences it; every tab
        // starts unselected.
        setSelected(false);
    }

    /**
     * Expects a non-null info, since it reads questionType directly.
     */
    public void setData(QuestionClsInfo info) {
        title.setText(info.questionType);
    }

    /**
     * Only the title's state changes, so its colour selector and background react, while this
     * container's own selected flag is not updated.
     */
    @Override
    public void setSelected(boolean selected) {
        title.setSelected(selected);
    }

    /**
     * Expects the item view to be a QuestionClsView and the bound data to be a QuestionClsInfo;
     * any other type fails the casts.
     */
    public static class ViewHolder extends BasePresenterViewHolder {
        private QuestionClsView view;

        public ViewHolder(View itemView) {
            super(itemView);

            this.view = (QuestionClsView) itemView;
        }

        @Override
        public void setData(Object data) {
            super.setData(data);
            view.setData((QuestionClsInfo) data);
        }
    }

}
