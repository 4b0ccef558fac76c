/*
 * Inflates or wraps the guidedstep_second_guidance layout and gives typed access to its
 * breadcrumb, description, icon, title and relative layout views. Both inflate overloads end in
 * bind, which looks each child up once, in a fixed order, and throws if any is absent. Callers
 * therefore get either a binding with every field set or an exception. The fields are final and
 * set only by the private constructor, so a binding always refers to the one view tree it was
 * built from.
 */
package com.nortetia.atvchannel.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.nortetia.atvchannel.R;

public final class GuidedstepSecondGuidanceBinding implements ViewBinding {
  /**
   * Kept private and reached through getRoot, which narrows the declared return type to
   * FrameLayout.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView guidanceBreadcrumb;

  @NonNull
  public final TextView guidanceDescription;

  @NonNull
  public final ImageView guidanceIcon;

  @NonNull
  public final TextView guidanceTitle;

  @NonNull
  public final RelativeLayout relativeLayout;

  private GuidedstepSecondGuidanceBinding(@NonNull FrameLayout rootView,
      @NonNull TextView guidanceBreadcrumb, @NonNull TextView guidanceDescription,
      @NonNull ImageView guidanceIcon, @NonNull TextView guidanceTitle,
      @NonNull RelativeLayout relativeLayout) {
    this.rootView = rootView;
    this.guidanceBreadcrumb = guidanceBreadcrumb;
    this.guidanceDescription = guidanceDescription;
    this.guidanceIcon = guidanceIcon;
    this.guidanceTitle = guidanceTitle;
    this.relativeLayout = relativeLayout;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GuidedstepSecondGuidanceBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the inflated root gets no layout params from a parent and is left
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GuidedstepSecondGuidanceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, and the view is added by hand afterwards, so the
    // root returned is the layout's own root rather than the parent; a true attachToParent with a
    // null parent throws from parent.addView.
    View root = inflater.inflate(R.layout.guidedstep_second_guidance, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GuidedstepSecondGuidanceBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be reported by name.
    int id;
    // A failed lookup breaks out of this block with id still holding the missing view's id; only a
    // run where every lookup succeeds reaches the return.
    missingId: {
      id = R.id.guidance_breadcrumb;
      TextView guidanceBreadcrumb = rootView.findViewById(id);
      if (guidanceBreadcrumb == null) {
        break missingId;
      }

      id = R.id.guidance_description;
      TextView guidanceDescription = rootView.findViewById(id);
      if (guidanceDescription == null) {
        break missingId;
      }

      id = R.id.guidance_icon;
      ImageView guidanceIcon = rootView.findViewById(id);
      if (guidanceIcon == null) {
        break missingId;
      }

      id = R.id.guidance_title;
      TextView guidanceTitle = rootView.findViewById(id);
      if (guidanceTitle == null) {
        break missingId;
      }

      id = R.id.relative_layout;
      RelativeLayout relativeLayout = rootView.findViewById(id);
      if (relativeLayout == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a FrameLayout; any other root type throws
      // ClassCastException here, even after every child was found.
      return new GuidedstepSecondGuidanceBinding((FrameLayout) rootView, guidanceBreadcrumb,
          guidanceDescription, guidanceIcon, guidanceTitle, relativeLayout);
    }
    // getResourceName gives the package:type/entry form, so a missing guidance_icon is reported by
    // its full id name; only the first absent view in lookup order is named.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
