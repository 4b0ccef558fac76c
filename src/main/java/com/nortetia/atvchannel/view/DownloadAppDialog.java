/*
 * Confirmation dialog that shows one icon with OK and Cancel buttons, sized to a fraction of the
 * screen, and reports the choice and the item position to an OnClickListener. The layout is set
 * and the views are bound in onCreate, which runs when the dialog is first shown, so the fields
 * and the window size exist only after that. Cancel dismisses the dialog itself; OK leaves
 * dismissal to the listener.
 */
package com.nortetia.atvchannel.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import com.nortetia.atvchannel.R;

public class DownloadAppDialog extends Dialog implements View.OnClickListener {
    private Button btnOk;
    private Button btnCancel;
    private ImageView imageView;
    private Context context;
    private int iconId;
    private DownloadAppDialog.OnClickListener onClickListener;
    private int position;

    public View.OnClickListener btnClickListener = new View.OnClickListener() {
        public void onClick(View v) {

        }
    };

    /**
     * position and iconId are only stored here: iconId is resolved to a drawable in initUI, and
     * position is passed back unchanged on each click.
     */
    public DownloadAppDialog(Context context, int position, int iconId, DownloadAppDialog.OnClickListener onClickListener) {
        super(context);
        this.context = context;
        this.position = position;
        this.iconId = iconId;
        this.onClickListener = onClickListener;
    }

    /**
     * Sets neither iconId, position nor a listener; setOnClickListener can supply the listener
     * later.
     */
    public DownloadAppDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    private void initUI() {
        this.btnOk = findViewById(R.id.btn_ok);
        this.btnCancel = findViewById(R.id.btn_cancel);
        this.imageView = findViewById(R.id.dialog_image);
        this.btnOk.setOnClickListener(this);
        this.btnCancel.setOnClickListener(this);
        imageView.setImageDrawable(context.getDrawable(iconId));
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams params = dialogWindow.getAttributes();
        // The context must be an Activity, because the display size is read from its window
        // manager. On a 1920×1080 display, the dialog becomes 1152×658 (1920×0.6 = 1152; 1080×0.61
        // = 658.8, truncated).
        Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
        int screenWidth = display.getWidth();
        int screenHeight = display.getHeight();
        params.width = (int) (screenWidth * 0.6);
        params.height = (int) (screenHeight * 0.61);
        dialogWindow.setAttributes(params);
    }

    public void onClick(View v) {
        // Any view other than btn_ok counts as a cancel.
        boolean isConfirm = v.getId() == R.id.btn_ok;


        if (this.onClickListener != null) {
            this.onClickListener.onClick(isConfirm, position);
        }
        // Dismissal on cancel happens after the listener runs, so the listener still sees the
        // dialog showing.
        if (!isConfirm) {
            dismiss();
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_download_app);
        initUI();
    }

    public void setOnClickListener(DownloadAppDialog.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public interface OnClickListener {
        void onClick(boolean isConfirm, int position);
    }
}
