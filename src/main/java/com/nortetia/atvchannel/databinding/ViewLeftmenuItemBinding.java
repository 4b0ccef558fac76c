/*
 * Inflates or wraps view_leftmenu_item and exposes its background layout, icon and label, with a
 * RelativeLayout root. Both inflate overloads end in bind, which looks up three children in order
 * and throws, naming the first one missing. contentView is the root itself rather than a child, so
 * it and getRoot refer to the same view.
 */
package com.nortetia.atvchannel.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.nortetia.atvchannel.R;

public final class ViewLeftmenuItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout bgView;

  /**
   * Same object as rootView, taken from the root in bind with no id lookup, so it can never be
   * reported as missing.
   */
  @NonNull
  public final RelativeLayout contentView;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final TextView textView;

  private ViewLeftmenuItemBinding(@NonNull RelativeLayout rootView, @NonNull RelativeLayout bgView,
      @NonNull RelativeLayout contentView, @NonNull ImageView imageView,
      @NonNull TextView textView) {
    this.rootView = rootView;
    this.bgView = bgView;
    this.contentView = contentView;
    this.imageView = imageView;
    this.textView = textView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewLeftmenuItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewLeftmenuItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is done after inflation so bind gets the layout root; a true attachToParent needs
    // a non-null parent.
    View root = inflater.inflate(R.layout.view_leftmenu_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewLeftmenuItemBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.bgView;
      RelativeLayout bgView = rootView.findViewById(id);
      if (bgView == null) {
        break missingId;
      }

      // Placed after the bgView check, so a missing bgView is reported before a wrong root type
      // would throw ClassCastException here.
      RelativeLayout contentView = (RelativeLayout) rootView;

      id = R.id.imageView;
      ImageView imageView = rootView.findViewById(id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.textView;
      TextView textView = rootView.findViewById(id);
      if (textView == null) {
        break missingId;
      }

      // The root is cast a second time for rootView; both constructor arguments are the same
      // RelativeLayout.
      return new ViewLeftmenuItemBinding((RelativeLayout) rootView, bgView, contentView, imageView,
          textView);
    }
    // With bgView present but imageView missing, id holds R.id.imageView here, and that is the
    // name in the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
