/*
 * Progress dialog with one text line, sized to its content and closable only from code. Each
 * constructor only keeps the context. The layout is set and the text and progress views are bound
 * in onCreate, which runs when the dialog is first shown.
 */
package com.nortetia.atvchannel.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nortetia.atvchannel.R;

public class LoadingDialog extends Dialog {

    private Context context;
    private TextView textView;
    private ProgressBar progressBar;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initUI();
    }

    private void initUI() {
        // Neither the back key nor an outside touch closes it, so the caller must dismiss it
        // explicitly.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.dialog_loading);
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        // The window sizes to its content in both directions.
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        attributes.width = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(attributes);
        this.textView = findViewById(R.id.loading_text);
        this.progressBar = findViewById(R.id.loading_progress);
    }

    private void init(Context context) {
        this.context = context;
    }

    public LoadingDialog(Context context, int theme) {
        super(context, theme);
        init(context);
    }

    public LoadingDialog(Context context) {
        super(context);
        init(context);
    }

    public LoadingDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init(context);
    }

    /**
     * Overloads Dialog.setTitle for String arguments and writes into the loading text rather than
     * the window title. Call it only after the dialog has been shown, because textView is bound in
     * onCreate.
     */
    public void setTitle(String title) {
        this.textView.setText(title);
    }
}
