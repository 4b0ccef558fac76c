/*
 * Provides a shared loading-state overlay for FAQ media previews: a spinner, a Reload button and a
 * "No network connection." label, all centred on top of each other in this layout. Subclasses add
 * their media views in an overridden initUI and drive the state through onPrepare, onCompleted and
 * onFailure, which switch which of the three overlays is visible. The QuestionDetailInfo passed to
 * setData is shared with the caller. onCompleted and onFailure write its load-completed flag,
 * which a list holder later reads to choose between opening the item and reloading it.
 */
package com.nortetia.atvchannel.view.faqview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.app.kit.views.AS;
import com.app.kit.views.ViewHelper;
import com.nortetia.atvchannel.R;
import com.nortetia.atvchannel.model.faq.QuestionDetailInfo;

import com.nortetia.atvchannel.util.Util;
import unnamed.StateDrawables;
import com.app.kit.utils.ViewUtil;

public class BasePreviewView extends ConstraintLayout {
    public ProgressBar progressBar;
    public Button button;
    public TextView textView;
    /**
     * Built as a field initializer, so it already exists when the constructors call initUI and
     * attach it to the button.
     */
    private View.OnClickListener reloadClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onReload();
        }
    };
    private QuestionDetailInfo data;

    public BasePreviewView(Context context) {
        super(context);
        initUI(context);
    }

    public BasePreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initUI(context);
    }

    public BasePreviewView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initUI(context);
    }

    /**
     * Runs from every constructor before any subclass field initializers. Overrides must call
     * super first, and must not give initializers to the fields they assign here, or those
     * initializers would overwrite the views afterwards.
     */
    public void initUI(Context context){

        // The id has to be assigned before the constraints below read this.getId() to pin each
        // child to all four parent edges.
        ViewUtil.setId(this);

        setBackgroundColor(context.getColor(R.color.preview_background));

        int size = AS.px(40);
        int buttonWidth = AS.px(60);
        int buttonHeight = AS.px(22);

        progressBar = new ProgressBar(context);
        ViewUtil.setId(progressBar);

        ConstraintLayout.LayoutParams progressLP = new ConstraintLayout.LayoutParams(size, size);
        progressLP.startToStart = progressLP.endToEnd = progressLP.topToTop = progressLP.bottomToBottom = this.getId();
        this.addView(progressBar, progressLP);


        ConstraintLayout.LayoutParams buttonLP = new ConstraintLayout.LayoutParams(buttonWidth, buttonHeight);
        buttonLP.startToStart = buttonLP.endToEnd = buttonLP.topToTop = buttonLP.bottomToBottom = this.getId();


        button = ViewHelper.createButton(context);

        button.setAllCaps(false);
        button.setTextColor(context.getColor(R.color.preview_text));
        button.setTextSize(AS.pxd(13));
        button.setOnClickListener(reloadClick);
        button.setText("Reload");
        button.setBackground(StateDrawables.buildSelector(context));
        this.addView(button, buttonLP);


        ConstraintLayout.LayoutParams tvLP = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
        tvLP.startToStart = tvLP.endToEnd = tvLP.topToTop = tvLP.bottomToBottom = this.getId();

        textView = ViewHelper.createTextView(context,context.getColor(R.color.preview_text),AS.pxd(13));
        textView.setText("No network connection.");
        textView.setGravity(Gravity.CENTER);
        addView(textView, tvLP);

    }

    /**
     * Hook that the Reload button calls; the base class does nothing here.
     */
    public void onReload(){}

    public void setData(QuestionDetailInfo data){
        this.data = data;
    }

    public void onCompleted() {
        if(null!=data)
            data.setLoadCompleted(true);

        progressBar.setVisibility(View.GONE);
        button.setVisibility(View.GONE);
        textView.setVisibility(View.GONE);
    }

    /**
     * Marks the load as not completed and replaces the spinner with the offline label when the
     * device has no connection, or with the Reload button otherwise.
     */
    public void onFailure() {
        if(null!=data)
            data.setLoadCompleted(false);

        progressBar.setVisibility(View.GONE);

        if(!Util.isNetworkConnected(getContext())){
            textView.setVisibility(View.VISIBLE);
        }else {
            button.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows only the spinner, hiding both failure overlays that an earlier onFailure may have left
     * visible.
     */
    public void onPrepare() {
        progressBar.setVisibility(View.VISIBLE);
        button.setVisibility(View.GONE);
        textView.setVisibility(View.GONE);
    }

}
