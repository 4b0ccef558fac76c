/*
 * Inflates or wraps view_channel_item, whose root is a ZoomContainerView, and exposes the app
 * icon, corner mark, main layout and MarqueeTextView name label. The inflate overloads pass the
 * new tree to bind, which checks the four children in order and throws, naming the first one
 * absent. contentView and the root are the same object, so either field reaches the zoom
 * container.
 */
package com.nortetia.atvchannel.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.nortetia.atvchannel.R;
import com.nortetia.atvchannel.util.view.MarqueeTextView;
import com.nortetia.atvchannel.util.view.ZoomContainerView;

public final class ViewChannelItemBinding implements ViewBinding {
  @NonNull
  private final ZoomContainerView rootView;

  /**
   * Holds the same instance as rootView; bind fills both from a single cast of the root.
   */
  @NonNull
  public final ZoomContainerView contentView;

  @NonNull
  public final ImageView imgAppIcon;

  @NonNull
  public final ImageView imgCornerMark;

  @NonNull
  public final RelativeLayout mainLayout;

  @NonNull
  public final MarqueeTextView tvAppName;

  private ViewChannelItemBinding(@NonNull ZoomContainerView rootView,
      @NonNull ZoomContainerView contentView, @NonNull ImageView imgAppIcon,
      @NonNull ImageView imgCornerMark, @NonNull RelativeLayout mainLayout,
      @NonNull MarqueeTextView tvAppName) {
    this.rootView = rootView;
    this.contentView = contentView;
    this.imgAppIcon = imgAppIcon;
    this.imgCornerMark = imgCornerMark;
    this.mainLayout = mainLayout;
    this.tvAppName = tvAppName;
  }

  @Override
  @NonNull
  public ZoomContainerView getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewChannelItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewChannelItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; addView runs afterwards only when asked, and it needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.view_channel_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewChannelItemBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be reported by name.
    int id;
    missingId: {
      // contentView is the root itself rather than a child found by id, so it cannot trigger the
      // missing-view error. A root of any other type throws ClassCastException here, before any
      // lookup runs.
      ZoomContainerView contentView = (ZoomContainerView) rootView;

      id = R.id.imgAppIcon;
      ImageView imgAppIcon = rootView.findViewById(id);
      if (imgAppIcon == null) {
        break missingId;
      }

      id = R.id.imgCornerMark;
      ImageView imgCornerMark = rootView.findViewById(id);
      if (imgCornerMark == null) {
        break missingId;
      }

      id = R.id.mainLayout;
      RelativeLayout mainLayout = rootView.findViewById(id);
      if (mainLayout == null) {
        break missingId;
      }

      id = R.id.tvAppName;
      MarqueeTextView tvAppName = rootView.findViewById(id);
      if (tvAppName == null) {
        break missingId;
      }

      return new ViewChannelItemBinding((ZoomContainerView) rootView, contentView, imgAppIcon,
          imgCornerMark, mainLayout, tvAppName);
    }
    // The message names whichever of the four ids was checked last, which is the first one missing
    // in lookup order.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
