/*
 * Finds the storage screen's grid, navigation grid and progress bar in an inflated
 * fragment_storage layout and keeps them in final fields. inflate adds the root to the parent
 * itself, after inflating it unattached, and then passes it to bind. bind looks up each id in turn
 * and throws at the first view it cannot find.
 */
package com.nortetia.atvchannel.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.leanback.widget.VerticalGridView;
import androidx.viewbinding.ViewBinding;

import com.nortetia.atvchannel.R;
import com.nortetia.atvchannel.view.NavigationGridview;

/**
 * Holds the views of R.layout.fragment_storage. Every field is set once in the constructor and is
 * never null.
 */
public final class FragmentStorageBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final VerticalGridView gridView;

  @NonNull
  public final NavigationGridview navigationGridview;

  @NonNull
  public final ProgressBar progressBar;

  private FragmentStorageBinding(@NonNull ConstraintLayout rootView,
      @NonNull VerticalGridView gridView, @NonNull NavigationGridview navigationGridview,
      @NonNull ProgressBar progressBar) {
    this.rootView = rootView;
    this.gridView = gridView;
    this.navigationGridview = navigationGridview;
    this.progressBar = progressBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentStorageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentStorageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating unattached and calling addView below makes inflate return the layout root rather
    // than the parent. When attachToParent is true, parent must not be null.
    View root = inflater.inflate(R.layout.fragment_storage, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentStorageBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this labelled block while id still holds the id that
    // failed, so the error below names it. Reaching the end of the block means all three views
    // were found.
    missingId: {
      id = R.id.gridView;
      VerticalGridView gridView = rootView.findViewById(id);
      if (gridView == null) {
        break missingId;
      }

      id = R.id.navigationGridview;
      NavigationGridview navigationGridview = rootView.findViewById(id);
      if (navigationGridview == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a ConstraintLayout; any other root type throws
      // ClassCastException here.
      return new FragmentStorageBinding((ConstraintLayout) rootView, gridView, navigationGridview,
          progressBar);
    }
    // getResourceName gives the full name, in the package:type/entry form, of the id that was not
    // found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
