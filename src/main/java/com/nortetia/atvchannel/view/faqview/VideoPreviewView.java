/*
 * Shows a video preview for a FAQ answer: it fetches a thumbnail for the answer's video link and
 * shows it under a dimming mask with a centred play icon, on top of the inherited spinner and
 * status overlays. setData hides the view when there is no video; otherwise it enters the
 * preparing state and starts getNetVideoBitmap. That method tags the thumbnail view with the link,
 * so a callback from an older binding is ignored, and moves the view to the completed or failed
 * state when the file arrives.
 */
package com.nortetia.atvchannel.view.faqview;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.app.kit.views.AS;
import com.app.kit.views.ViewHelper;
import com.nortetia.atvchannel.R;
import com.nortetia.atvchannel.model.faq.QuestionDetailInfo;

import java.io.File;

import unnamed.VideoThumbnails;

public class VideoPreviewView extends BasePreviewView {

    private ImageView imgThumb, imgMask, imgPlay;

    public VideoPreviewView(Context context) {
        super(context);
    }

    @Override
    public void initUI(Context context) {

        super.initUI(context);

        int sizePlay = AS.px(44);

        ConstraintLayout.LayoutParams thumbLp = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT);
        imgThumb = ViewHelper.createImageView(context);
        imgThumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Thumbnail, mask and play icon are added after the base overlays, so they draw above them
        // in that order.
        addView(imgThumb, thumbLp);

        ConstraintLayout.LayoutParams coverLp = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT);
        imgMask = ViewHelper.createImageView(context);
        imgMask.setBackgroundColor(Color.parseColor("#99000000"));
        addView(imgMask, coverLp);

        ConstraintLayout.LayoutParams playLp = new ConstraintLayout.LayoutParams(sizePlay, sizePlay);
        playLp.startToStart = playLp.endToEnd = playLp.topToTop = playLp.bottomToBottom = this.getId();
        imgPlay = ViewHelper.createImageView(context);
        imgPlay.setImageDrawable(getContext().getDrawable(R.drawable.faq_video_play));
        addView(imgPlay, playLp);

        setVisibility(GONE);
    }


    @Override
    public void onCompleted() {
        // The base hides all status overlays first; the thumbnail stack is shown afterwards.
        super.onCompleted();

        imgThumb.setVisibility(VISIBLE);
        imgMask.setVisibility(VISIBLE);
        imgPlay.setVisibility(VISIBLE);
    }

    @Override
    public void onFailure() {
        // Leaves the thumbnail, mask and play icon hidden, as onPrepare left them, so only the
        // base failure overlay shows.
        super.onFailure();

    }

    @Override
    public void onPrepare() {
        super.onPrepare();

        imgThumb.setVisibility(GONE);
        imgMask.setVisibility(GONE);
        imgPlay.setVisibility(GONE);
    }

    @Override
    public void setData(QuestionDetailInfo data) {
        super.setData(data);
        // A thumbnail load still running for the item bound before is dropped when it ends.
        imgThumb.setTag(null);
        if (data == null) {
            setVisibility(GONE);
        } else if (TextUtils.isEmpty(data.video)) {
            setVisibility(GONE);
        } else {
            // Enters the preparing state before becoming visible, so a thumbnail from the
            // previously bound item is already hidden.
            onPrepare();

            setVisibility(VISIBLE);

            getNetVideoBitmap(getContext(), data.video, imgThumb);
        }
    }

    public void getNetVideoBitmap(Context context, String uri, ImageView imageView) {
        imageView.setTag(uri);
        VideoThumbnails.loadThumbnail(context, uri,new VideoThumbnails.ThumbnailCallback(){

            @Override
            public void onLoadImage(File file) {
                if (!uri.equals(imageView.getTag())) {
                    return;
                }
                // A null or missing file counts as failure; on success the overlays switch before
                // the image is set.
                if(null!=file && file.exists()) {
                    onCompleted();
                    imageView.setImageURI(Uri.fromFile(file));
                }else{
                    onFailure();
                }
            }
        });
    }
}
