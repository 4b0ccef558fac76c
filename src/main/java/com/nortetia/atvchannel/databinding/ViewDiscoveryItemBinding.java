/*
 * Inflates or wraps view_discovery_item and exposes its install button, HUD layout, icon, corner
 * mark, main layout, progress bar and name label, with a RelativeLayout root. Both inflate
 * overloads hand the tree to bind, which looks up seven children in a fixed order and throws,
 * naming the first missing one. contentView is not looked up but taken from the root, so it and
 * getRoot return the same object.
 */
package com.nortetia.atvchannel.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.nortetia.atvchannel.R;

public final class ViewDiscoveryItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button btnInstall;

  /**
   * The same instance as rootView, filled in bind by casting the root rather than by an id lookup.
   */
  @NonNull
  public final RelativeLayout contentView;

  @NonNull
  public final RelativeLayout hudLayout;

  @NonNull
  public final ImageView imgAppIcon;

  @NonNull
  public final ImageView imgCornerMark;

  @NonNull
  public final RelativeLayout mainLayout;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView tvAppName;

  private ViewDiscoveryItemBinding(@NonNull RelativeLayout rootView, @NonNull Button btnInstall,
      @NonNull RelativeLayout contentView, @NonNull RelativeLayout hudLayout,
      @NonNull ImageView imgAppIcon, @NonNull ImageView imgCornerMark,
      @NonNull RelativeLayout mainLayout, @NonNull ProgressBar progressBar,
      @NonNull TextView tvAppName) {
    this.rootView = rootView;
    this.btnInstall = btnInstall;
    this.contentView = contentView;
    this.hudLayout = hudLayout;
    this.imgAppIcon = imgAppIcon;
    this.imgCornerMark = imgCornerMark;
    this.mainLayout = mainLayout;
    this.progressBar = progressBar;
    this.tvAppName = tvAppName;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewDiscoveryItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewDiscoveryItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment happens after inflation so that bind sees the layout root; attachToParent set to
    // true with a null parent throws from addView.
    View root = inflater.inflate(R.layout.view_discovery_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewDiscoveryItemBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be reported by name.
    int id;
    missingId: {
      // btnInstall is checked before the root cast, so a missing button is reported by name even
      // if the root is not a RelativeLayout.
      id = R.id.btnInstall;
      Button btnInstall = rootView.findViewById(id);
      if (btnInstall == null) {
        break missingId;
      }

      // A root that is not a RelativeLayout throws ClassCastException here, after the button check
      // and before the remaining lookups.
      RelativeLayout contentView = (RelativeLayout) rootView;

      id = R.id.hudLayout;
      RelativeLayout hudLayout = rootView.findViewById(id);
      if (hudLayout == null) {
        break missingId;
      }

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

      // Lookups run in this order, so with both progressBar and tvAppName absent the message names
      // progressBar.
      id = R.id.progressBar;
      ProgressBar progressBar = rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.tvAppName;
      TextView tvAppName = rootView.findViewById(id);
      if (tvAppName == null) {
        break missingId;
      }

      // The root is cast again for the rootView argument; it is the same object already stored in
      // contentView.
      return new ViewDiscoveryItemBinding((RelativeLayout) rootView, btnInstall, contentView,
          hudLayout, imgAppIcon, imgCornerMark, mainLayout, progressBar, tvAppName);
    }
    // id holds the last id assigned before the break, so the message names exactly one view, the
    // first one found missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
