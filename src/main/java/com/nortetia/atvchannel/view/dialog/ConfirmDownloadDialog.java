/*
 * Asks whether to install a newly found app, extending the base dialog with an animated image area
 * at the top and a styled message between it and the buttons. onCreate builds both views after the
 * base layout exists and then calls setData. In mobile mode the image plays an animated drawable
 * and the message opens with an extra note; otherwise the image is hidden.
 */
package com.nortetia.atvchannel.view.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.app.kit.views.AS;
import com.app.kit.views.ViewHelper;
import com.facebook.drawee.view.SimpleDraweeView;
import com.nortetia.atvchannel.R;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;

public class ConfirmDownloadDialog extends BaseAlertDialog {
    private SimpleDraweeView gifView;
    private TextView textView;
    private String appName;
    private boolean isMobileApp;

    public ConfirmDownloadDialog(Context context, String appName, boolean isMobileApp) {
        super(context);
        this.appName = appName;
        this.isMobileApp = isMobileApp;
    }

    /**
     * Builds one styled string in two runs. length marks where the note ends and the app line
     * begins; it stays 0 when no note is shown, so the app line's spans then start at 0. Example:
     * a note of 40 characters with its two newlines gives note spans over 0 to 40 and bold spans
     * from 40 to the end.
     */
    private void setData(String appName, boolean isMobileApp) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        int length = 0;

        if (isMobileApp) {
            gifView.setVisibility(View.VISIBLE);
            // A res URI with the drawable id as its path lets Fresco load a local resource;
            // autoplay starts its animation at once.
            Uri uri = new Uri.Builder()
                    .scheme("res")
                    .path(String.valueOf(R.drawable.icon_install_mobile_app))
                    .build();

            DraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setUri(uri)
                    .setAutoPlayAnimations(true)
                    .build();
            gifView.setController(controller);

            String note = context.getString(R.string.notify_can_install_on_mobile2) + "\n\n";
            length = note.length();
            builder.append(note);
            // AbsoluteSizeSpan with dip true sets 16 density-independent pixels.
            builder.setSpan(new AbsoluteSizeSpan(16, true),
                    0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(new ForegroundColorSpan(Color.BLACK),
                    0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        } else
            gifView.setVisibility(View.GONE);

        String template = context.getString(R.string.notify_new_apk_found);
        if (!TextUtils.isEmpty(template)) {
            // Every literal XXX in the template becomes the app name; a null appName makes
            // String.replace throw. An empty template leaves only the note, or an empty text.
            builder.append(template.replace("XXX", appName));

            int end = builder.length();
            builder.setSpan(new StyleSpan(Typeface.BOLD),
                    length, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(new AbsoluteSizeSpan(16, true),
                    length, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(new ForegroundColorSpan(Color.BLACK),
                    length, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setText(builder);
    }

    /**
     * Runs super.onCreate first because rootView, btnOk and context are set there.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final int WIDTH = AS.px(450);
        final int HEIGHT = AS.px(180);
        final int TEXT_SIZE = AS.pxd(16);

        ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(WIDTH, HEIGHT);
        // The image is fixed at 450 by 180, centred across the top.
        params.startToStart = params.topToTop = params.endToEnd = rootView.getId();

        gifView = new SimpleDraweeView(context);
        gifView.setId(View.generateViewId());
        rootView.addView(gifView, params);

        params = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT,
                ConstraintLayout.LayoutParams.WRAP_CONTENT);
        // The text fills the space between the image and the Yes button. When the image is GONE,
        // ConstraintLayout collapses it, so the text moves up toward the top.
        params.topToBottom = gifView.getId();
        params.bottomToTop = btnOk.getId();
        params.bottomMargin = AS.px(15);
        params.topMargin = AS.px(10);

        textView = ViewHelper.createTextView(context, Color.BLACK, TEXT_SIZE);
        rootView.addView(textView, params);

        setData(appName, isMobileApp);
    }
}
