/*
 * Dialog that shows one line of text from its constructor above the base dialog's Yes and Cancel
 * buttons.
 */
package com.nortetia.atvchannel.view.dialog;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.app.kit.views.AS;
import com.app.kit.views.ViewHelper;

public class SimpleDialog extends BaseAlertDialog {
    private TextView textView;
    private String title;

    public SimpleDialog(Context context, String title) {
        super(context);
        this.title = title;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Must run first so rootView and btnOk exist before the text view is anchored to them.
        super.onCreate(savedInstanceState);

        final int TEXT_SIZE = AS.pxd(16);

        ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_PARENT,
                ConstraintLayout.LayoutParams.WRAP_CONTENT);
        params.topToTop = rootView.getId();
        // The text spans from the top to 15 px above the Yes button.
        params.bottomToTop = btnOk.getId();
        params.bottomMargin = AS.px(15);

        textView = ViewHelper.createTextView(context, Color.BLACK, TEXT_SIZE);
        rootView.addView(textView, params);

        setData();
    }

    private void setData() {
        textView.setText(title);
    }
}
