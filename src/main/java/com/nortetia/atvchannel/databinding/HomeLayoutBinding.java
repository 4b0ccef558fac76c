/*
 * Inflates or wraps home_layout and exposes its frame layout, list layout and vertical grid view
 * as typed fields, with a ConstraintLayout as the root. Both inflate overloads go through bind,
 * which finds the three children in a fixed order and throws, naming the first one missing. A
 * returned binding therefore never holds a null view.
 */
package com.nortetia.atvchannel.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.leanback.widget.VerticalGridView;
import androidx.viewbinding.ViewBinding;

import com.nortetia.atvchannel.R;

public final class HomeLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout frameLayout;

  @NonNull
  public final ConstraintLayout listLayout;

  @NonNull
  public final VerticalGridView verticalGridView;

  private HomeLayoutBinding(@NonNull ConstraintLayout rootView, @NonNull FrameLayout frameLayout,
      @NonNull ConstraintLayout listLayout, @NonNull VerticalGridView verticalGridView) {
    this.rootView = rootView;
    this.frameLayout = frameLayout;
    this.listLayout = listLayout;
    this.verticalGridView = verticalGridView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HomeLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HomeLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is done manually after inflation so that bind always receives the layout root;
    // attachToParent set to true requires a non-null parent.
    View root = inflater.inflate(R.layout.home_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HomeLayoutBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be reported by name.
    int id;
    // If frameLayout and listLayout are found but verticalGridView is not, id still holds
    // R.id.verticalGridView when the break lands, and that name goes into the message.
    missingId: {
      id = R.id.frameLayout;
      FrameLayout frameLayout = rootView.findViewById(id);
      if (frameLayout == null) {
        break missingId;
      }

      id = R.id.listLayout;
      ConstraintLayout listLayout = rootView.findViewById(id);
      if (listLayout == null) {
        break missingId;
      }

      id = R.id.verticalGridView;
      VerticalGridView verticalGridView = rootView.findViewById(id);
      if (verticalGridView == null) {
        break missingId;
      }

      // The root must itself be a ConstraintLayout, or this cast throws ClassCastException even
      // though all three children were found.
      return new HomeLayoutBinding((ConstraintLayout) rootView, frameLayout, listLayout,
          verticalGridView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
