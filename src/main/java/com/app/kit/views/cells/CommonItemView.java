/*
 * Builds a settings-style row as a ConstraintLayout whose children are a leading image, a title, a
 * message, a trailing arrow image, a switch and a vertical column, and shows some of them
 * according to an integer style code. initUI creates the children, and addLayouts gives each one
 * layout params that centre it vertically in the row. setStyle stores the code, and
 * updateViewWithStyle rewires the start and end constraints and passes children to
 * ViewHelper.addView or ViewHelper.removeFromSuperview. If no style is set by the first pre-draw
 * pass, the row falls back to SINGLE_LINE_IMG_TEXT_TEXT_IMAGE, and onAttachedToWindow adds default
 * horizontal padding plus a start gap after the image.
 */
package com.app.kit.views.cells;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.app.kit.views.AS;
import com.app.kit.views.ViewHelper;

import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

import com.app.kit.utils.ViewUtil;

public class CommonItemView extends ConstraintLayout {

    /**布局样式**/

    public static final int SINGLE_LINE_IMG_TEXT_TEXT_IMAGE = 100;
    /**
     * Style codes are compared with <= in updateViewWithStyle, so their numeric order is part of
     * the layout rules: codes up to 105 are single-line, and within that range codes up to 102
     * show the leading image.
     */
    public static final int SINGLE_LINE_IMG_TEXT_TEXT = 101;
    public static final int SINGLE_LINE_IMG_TEXT_SWITCH = 102;

    public static final int SINGLE_LINE_TEXT_TEXT_IMAGE = 103;
    public static final int SINGLE_LINE_TEXT_TEXT = 104;
    public static final int SINGLE_LINE_TEXT_SWITCH = 105;

    /**
     * Codes above 105 are double-line, with the title placed over the message inside linearLayout;
     * 200 and 201 show the leading image, 202 and 203 do not.
     */
    public static final int DOUBLE_LINE_IMG_TEXT_TEXT_IMAGE = 200;
    public static final int DOUBLE_LINE_IMG_TEXT_TEXT_SWITCH = 201;

    public static final int DOUBLE_LINE_TEXT_TEXT_IMAGE = 202;
    public static final int DOUBLE_LINE_TEXT_TEXT_SWITCH = 203;


    public ImageView imgHead;
    public TextView tvTitle;
    public TextView tvMessage;
    public ImageView imgArrow;
    public Switch switchView;
    public LinearLayout linearLayout;

    /**
     * Zero means no style has been chosen yet; the pre-draw listener in addLayouts checks for it
     * before applying the default.
     */
    private int style = 0;

    public CommonItemView(Context context) {
        super(context);
        initUI();
    }

    public CommonItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initUI();
    }

    public CommonItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initUI();
    }

    private void initUI(){

        setClickable(true);
        setFocusable(true);
        setFocusableInTouchMode(true);
        setBackgroundColor(Color.TRANSPARENT);
        setPadding(0, 0, 0, 0);

        // The id is assigned before any child params are built because every constraint below
        // points at getId().
        ViewUtil.setId(this);

        imgHead = ViewHelper.createImageView(getContext());
        tvTitle = ViewHelper.createTextView(getContext(), Color.WHITE, AS.px2dip(getContext(),19));
        tvMessage = ViewHelper.createTextView(getContext(), Color.WHITE, AS.px2dip(getContext(),19));
        imgArrow = ViewHelper.createImageView(getContext());
        switchView = ViewHelper.createSwitch(getContext());
        linearLayout = ViewHelper.createLinearLayout(getContext(), LinearLayout.VERTICAL);

        tvTitle.setLines(1);
        tvTitle.setGravity(Gravity.CENTER_VERTICAL);

        addLayouts();
    }

    public void addLayouts(){

        // Side length for the arrow image's fixed square params; the other children wrap their
        // content.
        int size = AS.px2dip(getContext(),14.5f);
        // Params are only created when none are set, so params assigned earlier are kept; any
        // preset params must be ConstraintLayout.LayoutParams, because this method and
        // updateViewWithStyle cast to that type.
        if (imgHead.getLayoutParams() == null){
            ConstraintLayout.LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            imgHead.setLayoutParams(layoutParams);
        }
        if (tvTitle.getLayoutParams() == null){
            tvTitle.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
        if (imgArrow.getLayoutParams() == null){
            ConstraintLayout.LayoutParams layoutParams = new LayoutParams(size, size);
            imgArrow.setLayoutParams(layoutParams);
        }
        if (switchView.getLayoutParams() == null){
            switchView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
        if (tvMessage.getLayoutParams() == null){
            tvMessage.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
        if (linearLayout.getLayoutParams() == null){

            // Width 0 is match-constraint in ConstraintLayout, so in double-line styles the column
            // stretches between the start and end constraints that updateViewWithStyle gives it.
            linearLayout.setLayoutParams(new LayoutParams(0, LayoutParams.WRAP_CONTENT));
        }
        // The row itself fills its parent when the caller has not given it params.
        if (getLayoutParams() == null){
            setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }

        // Tying the top and bottom of every child to this row centres each one vertically, so
        // updateViewWithStyle only has to set horizontal constraints.
        List<View> views = Arrays.asList(imgHead, tvTitle, tvMessage, imgArrow, switchView, linearLayout);
        views.forEach(new Consumer<View>() {
            @Override
            public void accept(View view) {
                ((LayoutParams)view.getLayoutParams()).topToTop = getId();
                ((LayoutParams)view.getLayoutParams()).bottomToBottom = getId();
            }
        });
        // Applies the default style on the first pre-draw if setStyle has not been called by then;
        // the listener is never removed, and each further call to addLayouts registers another
        // one.
        getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                if (style == 0){
                    setStyle(SINGLE_LINE_IMG_TEXT_TEXT_IMAGE);
                }
                // Returning true lets the frame draw; once the default is set, style is non-zero
                // and later passes do nothing.
                return true;
            }
        });
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Horizontal padding is added only when the caller left both start and end padding at
        // zero; for example, a converted value of 21 gives 21 on each side and, by integer
        // division, a start margin of 10 on the title or column.
        int margin = AS.px2dip(getContext(),10);
        if (getPaddingStart() == 0 && getPaddingEnd() == 0){
            setPadding(margin, 0, margin, 0);
        }
        // The start gap only applies when the leading image has a parent, and it uses the style
        // current at attach time; a style set after attaching does not revisit this margin, and a
        // non-zero margin set by the caller is kept.
        if (imgHead.getParent() != null){
            if (style <= SINGLE_LINE_TEXT_SWITCH){
                if (((ConstraintLayout.LayoutParams)tvTitle.getLayoutParams()).getMarginStart() == 0){
                    ((ConstraintLayout.LayoutParams)tvTitle.getLayoutParams()).setMarginStart(margin / 2);
                }
            }else{
                if (((ConstraintLayout.LayoutParams)linearLayout.getLayoutParams()).getMarginStart() == 0){
                    ((ConstraintLayout.LayoutParams)linearLayout.getLayoutParams()).setMarginStart(margin / 2);
                }
            }
        }
    }

    /**
     * Each call reapplies the layout for the given code; any non-zero value also stops the
     * pre-draw default from replacing it.
     */
    public void setStyle(int style){
        this.style = style;
        updateViewWithStyle();
    }

    public void updateViewWithStyle(){
        if (style <= SINGLE_LINE_TEXT_SWITCH){
            // Image styles chain the title after the image and clear startToStart, which a
            // previous text-only style may have set, because a view cannot keep both start
            // constraints.
            if (style <= SINGLE_LINE_IMG_TEXT_SWITCH){
                ((ConstraintLayout.LayoutParams)imgHead.getLayoutParams()).startToStart = getId();
                ((ConstraintLayout.LayoutParams)tvTitle.getLayoutParams()).startToEnd = imgHead.getId();
                ((ConstraintLayout.LayoutParams)tvTitle.getLayoutParams()).startToStart = LayoutParams.UNSET;
                ViewHelper.addView(this,imgHead,tvTitle);
            }else{
                ((ConstraintLayout.LayoutParams)tvTitle.getLayoutParams()).startToStart = getId();
                ViewHelper.addView(this,tvTitle);
                ViewHelper.removeFromSuperview(imgHead);
            }

            // The trailing part is chosen by exact code: the message sits against the arrow in
            // arrow styles and against the row end in text styles, and in switch styles only the
            // switch stays. A single-line-range code that matches none of these, such as 50,
            // leaves the trailing views as they were.
            if (style == SINGLE_LINE_IMG_TEXT_TEXT_IMAGE || style == SINGLE_LINE_TEXT_TEXT_IMAGE){
                ((ConstraintLayout.LayoutParams)imgArrow.getLayoutParams()).endToEnd = getId();
                ((ConstraintLayout.LayoutParams)tvMessage.getLayoutParams()).endToStart = imgArrow.getId();
                ViewHelper.addView(this,imgArrow,tvMessage);
                ViewHelper.removeFromSuperview(switchView);
            }else if (style == SINGLE_LINE_IMG_TEXT_TEXT || style == SINGLE_LINE_TEXT_TEXT){
                ((ConstraintLayout.LayoutParams)tvMessage.getLayoutParams()).endToEnd = getId();
                ((ConstraintLayout.LayoutParams)tvMessage.getLayoutParams()).endToStart = LayoutParams.UNSET;
                ViewHelper.addView(this,tvMessage);
                ViewHelper.removeFromSuperview(imgArrow,switchView);
            }else if (style == SINGLE_LINE_IMG_TEXT_SWITCH || style == SINGLE_LINE_TEXT_SWITCH){
                ((ConstraintLayout.LayoutParams)switchView.getLayoutParams()).endToEnd = getId();
                ViewHelper.addView(this, switchView);
                ViewHelper.removeFromSuperview(tvMessage,imgArrow);
            }
        }else{
            // The double-line layout mirrors the single-line one, but the constraints go on
            // linearLayout, which holds the title above the message.
            if (style <= DOUBLE_LINE_IMG_TEXT_TEXT_SWITCH){
                ((ConstraintLayout.LayoutParams)imgHead.getLayoutParams()).startToStart = getId();
                ((LayoutParams)linearLayout.getLayoutParams()).startToEnd = imgHead.getId();
                ((LayoutParams)linearLayout.getLayoutParams()).startToStart = LayoutParams.UNSET;
                ViewHelper.addView(this,imgHead);
            }else{
                ((LayoutParams)linearLayout.getLayoutParams()).startToStart = getId();
                ViewHelper.removeFromSuperview(imgHead);
            }

            // Any double-line code other than 200 and 202 takes the switch branch, so a code such
            // as 300 shows a switch.
            if (style == DOUBLE_LINE_IMG_TEXT_TEXT_IMAGE || style == DOUBLE_LINE_TEXT_TEXT_IMAGE){
                ((ConstraintLayout.LayoutParams)imgArrow.getLayoutParams()).endToEnd = getId();
                ((LayoutParams)linearLayout.getLayoutParams()).endToStart = imgArrow.getId();
                ViewHelper.addView(this, imgArrow);
                ViewHelper.removeFromSuperview(switchView);
            }else{
                ((ConstraintLayout.LayoutParams)switchView.getLayoutParams()).endToEnd = getId();
                ((LayoutParams)linearLayout.getLayoutParams()).endToStart = switchView.getId();
                ViewHelper.addView(this, switchView);
                ViewHelper.removeFromSuperview(imgArrow);
            }
            // Title and message are passed into the column before the column is added to the row,
            // so in double-line styles they sit inside linearLayout rather than directly in this
            // row.
            ViewHelper.addView(linearLayout, tvTitle, tvMessage);
            ViewHelper.addView(this,linearLayout);
        }
    }

    public int getStyle(){
        return style;
    }
}
