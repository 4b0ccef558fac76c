/*
 * Full-screen preview built in code: a dark ConstraintLayout root holding one PicPreviewView that
 * fills it, fed from the launching intent.
 */
package com.nortetia.atvchannel.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.nortetia.atvchannel.view.faqview.PicPreviewView;

import com.app.kit.utils.ViewUtil;

public class PicPreviewActivity extends AppCompatActivity {
   public ConstraintLayout rootLayout;
   public PicPreviewView previewView;

   public final void loadPreview(){
      // Reads the "gif" and "pic" string extras and passes them on unchecked; either one is null
      // when the intent lacks it.
      Intent intent = this.getIntent();
      String gif = intent.getStringExtra("gif");
      String thumbnail = intent.getStringExtra("pic");
      this.previewView.setData(gif,thumbnail);
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.rootLayout = new ConstraintLayout(this);
      this.rootLayout.setBackgroundColor(Color.parseColor("#292c2e"));
      this.rootLayout.setLayoutParams(new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
      ViewUtil.setId(this.rootLayout);
      this.setContentView(this.rootLayout);
      this.previewView = new PicPreviewView(this);
      this.rootLayout.addView(this.previewView, new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
      // loadPreview runs after the view is attached to the root, so setData receives a view that
      // is already in the hierarchy.
      this.loadPreview();
   }
}
