/*
 * Shows an image preview for a FAQ answer, loading an animated GIF or, failing that, a still
 * picture into a Fresco drawee and reflecting the load in the inherited spinner, Reload and
 * offline overlays. setData takes a QuestionDetailInfo, stores it in the base class and passes on
 * its gif and picture fields. The two-string overload picks the source and builds a controller
 * whose listener forwards Fresco callbacks to onPrepare, onCompleted and onFailure. The whole view
 * stays hidden until a non-empty source arrives.
 */
package com.nortetia.atvchannel.view.faqview;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.imagepipeline.image.ImageInfo;
import com.nortetia.atvchannel.model.faq.QuestionDetailInfo;

public class PicPreviewView extends BasePreviewView {

    /**
     * Added after the base overlays at full size, so it is drawn above them.
     */
    private SimpleDraweeView gifView;

    public PicPreviewView(Context context) {
        super(context);
    }

    @Override
    public void initUI(Context context){
        super.initUI(context);

        gifView = new SimpleDraweeView(context);
        addView(gifView,new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT,ConstraintLayout.LayoutParams.MATCH_PARENT));

        // Hidden by default; only the two-string setData makes it visible.
        setVisibility(GONE);
    }

    @Override
    public void setData(QuestionDetailInfo data){
        super.setData(data);

        if(null==data){
            setVisibility(GONE);

        }else {
            setData(data.gif, data.picture);
        }
    }

    /**
     * With both strings empty the view is hidden and no request starts. When both are set the GIF
     * wins: gif "a.gif" with picture "b.png" loads only a.gif.
     */
    public void setData(String gif,String picture){
        boolean hasGif = !TextUtils.isEmpty(gif);
        boolean hasPic = !TextUtils.isEmpty(picture);

        if(!hasGif && !hasPic){
            setVisibility(GONE);
        }else {

            setVisibility(VISIBLE);

            CustomControllerListener controllerListener =
                    new CustomControllerListener(this);

            DraweeController controller;
            // 问题的 Gif ,使用gif加载方法
            if(hasGif){
                // GIFs start animating as soon as they are decoded; unlike the picture branch,
                // this one does not pass the old controller.
                controller = Fresco.newDraweeControllerBuilder()
                        .setUri(Uri.parse(gif))
                        .setAutoPlayAnimations(true)
                        .setControllerListener(controllerListener)
                        .build();
            }else{
                // Still pictures allow a tap to retry a failed load, and they hand over the
                // previous controller so the drawee can reuse it.
                controller = Fresco.newDraweeControllerBuilder()
                        .setUri(Uri.parse(picture))
                        .setTapToRetryEnabled(true)
                        .setOldController(gifView.getController())
                        .setControllerListener(controllerListener)
                        .build();
            }
            gifView.setController(controller);

        }
    }


    /**
     * Maps the Fresco request lifecycle onto the preview states. Submit shows the spinner, the
     * final image hides all overlays, and a failure shows the offline label or the Reload button;
     * intermediate images and release are ignored.
     */
    public static class CustomControllerListener implements ControllerListener<ImageInfo> {

        private PicPreviewView target;

        public CustomControllerListener(PicPreviewView target) {
            this.target = target;
        }

        @Override
        public void onSubmit(String id, Object callerContext) {
            target.onPrepare();
        }

        @Override
        public void onIntermediateImageSet(String id, ImageInfo imageInfo) {
            Log.d("","");
        }

        @Override
        public void onFailure(String id, Throwable throwable) {
            target.onFailure();
        }

        @Override
        public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable anim) {
            target.onCompleted();
        }

        @Override
        public void onIntermediateImageFailed(String id, Throwable throwable) {
            Log.d("","");
        }

        @Override
        public void onRelease(String id) {
        }
    }




}
