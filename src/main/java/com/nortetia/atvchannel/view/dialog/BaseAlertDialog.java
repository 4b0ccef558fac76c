/*
 * Base dialog that builds its content in code: a padded ConstraintLayout with a Yes button at the
 * bottom-right and a Cancel button to its left. Subclasses call super.onCreate first and then add
 * their views to rootView, anchored to btnOk, since both fields are only set inside this onCreate.
 * Button clicks go through one listener to onClickOk or onClickCancel, which forward to an
 * optional Callback.
 */
package com.nortetia.atvchannel.view.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.app.kit.views.AS;
import com.app.kit.views.ViewHelper;
import com.nortetia.atvchannel.R;

public class BaseAlertDialog extends AlertDialog {
    public Context context;
    public ConstraintLayout rootView;

    public Button btnOk;
    public Button btnCancel;

    public BaseAlertDialog(Context context) {
        super(context);
    }

    /**
     * Sets context, rootView and both buttons; they stay null until the dialog is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context = getContext();

        int PADDING_H = AS.px(25);
        int PADDING_TOP = AS.px(15);
        int PADDING_BOTTOM = AS.px(15);
        int BUTTON_TEXT_SIZE = AS.pxd(15);
        int BUTTON_WIDTH = AS.px(100);
        int BUTTON_HEIGHT = AS.px(40);

        rootView = new ConstraintLayout(context);
        rootView.setId(View.generateViewId());
        rootView.setLayoutParams(new ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_PARENT,
                ConstraintLayout.LayoutParams.MATCH_PARENT));
        rootView.setPadding(PADDING_H, PADDING_TOP, PADDING_H, PADDING_BOTTOM);
        // With clipping off on padding and children, buttons and subclass views may draw past the
        // padded area.
        rootView.setClipToPadding(false);
        rootView.setClipChildren(false);

        // region button
        ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(
                BUTTON_WIDTH, BUTTON_HEIGHT);
        // One assignment pins Yes to both the bottom and the end of the root.
        params.bottomToBottom = params.endToEnd = rootView.getId();

        btnOk = ViewHelper.createButton(context);
        btnOk.setText(context.getString(R.string.yes));
        btnOk.setTextSize(BUTTON_TEXT_SIZE);
        btnOk.setAllCaps(false);
        btnOk.setOnClickListener(listener);
        btnOk.setBackground(context.getDrawable(R.drawable.bg_btn_default));
        btnOk.setTextColor(context.getColorStateList(R.color.color_btn_default));
        rootView.addView(btnOk, params);

        params = new ConstraintLayout.LayoutParams(
                BUTTON_WIDTH, BUTTON_HEIGHT);
        params.bottomToBottom = rootView.getId();
        // Cancel sits left of Yes with a 15 px gap, found through btnOk's id.
        params.endToStart = btnOk.getId();
        params.setMarginEnd(AS.px(15));
        btnCancel = ViewHelper.createButton(context);
        btnCancel.setText(context.getString(R.string.cancel));
        btnCancel.setTextSize(BUTTON_TEXT_SIZE);
        btnCancel.setAllCaps(false);
        btnCancel.setOnClickListener(listener);
        btnCancel.setBackground(context.getDrawable(R.drawable.bg_btn_default));
        btnCancel.setTextColor(context.getColorStateList(R.color.color_btn_default));
        rootView.addView(btnCancel, params);
        // endregion

        // region final
        setContentView(rootView);
        // endregion
    }

    // region event
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Any view other than btnOk is handled as Cancel.
            if (v.getId() == btnOk.getId())
                onClickOk(btnOk);
            else
                onClickCancel(btnCancel);
        }
    };

    /**
     * Neither handler dismisses the dialog; with no callback set, a click does nothing.
     */
    public void onClickCancel(Button btn) {
        if (callback != null)
            callback.onDismiss();
    }

    public void onClickOk(Button btn) {
        if (callback != null)
            callback.onConfirm();
    }
    // endregion

    // region callback
    private Callback callback;

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * onConfirm follows the Yes button, onDismiss the Cancel button.
     */
    public interface Callback {
        void onConfirm();

        void onDismiss();
    }
    // endregion
}
