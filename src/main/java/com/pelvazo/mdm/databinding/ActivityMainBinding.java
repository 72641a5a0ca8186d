/*
 * Binds the activity_main layout to typed fields. Both inflate overloads build the view tree and
 * hand it to bind. bind finds the navigation host container by id and stops with an error if it is
 * absent. The result holds the root ConstraintLayout and the container, both fixed at
 * construction.
 */
package com.pelvazo.mdm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelvazo.mdm.R;

public final class ActivityMainBinding implements ViewBinding {
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    final View root;
    // The view is inflated with attach set to false, so the parent only supplies layout
    // parameters. Attaching is done by hand below, which needs a non-null parent whenever
    // attachToParent is true.
    root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
          parent.addView(root);
        }
    return ActivityMainBinding.bind(root);
  }

  @NonNull

  public static ActivityMainBinding bind(@NonNull View root) {
    int id;
    final String missingId;

    id = R.id.nav_host_fragment;
    final FragmentContainerView navHostFragment;
    // A missing child is reported as a NullPointerException that names the resource, instead of
    // returning a binding with a null field.
    navHostFragment = ViewBindings.findChildViewById(root, id);
    if (navHostFragment == null) {
      missingId = root.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    // The cast assumes the layout's root is a ConstraintLayout; any other root type throws
    // ClassCastException here.
    return new ActivityMainBinding((ConstraintLayout) root, navHostFragment);
  }

  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FragmentContainerView navHostFragment;

  private ActivityMainBinding(@NonNull ConstraintLayout rootView,
      @NonNull FragmentContainerView navHostFragment) {
    this.rootView = rootView;
    this.navHostFragment = navHostFragment;
  }

}
