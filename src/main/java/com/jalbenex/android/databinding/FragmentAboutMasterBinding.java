/*
 * Binds a layout that exposes only its LinearLayout root, with no child references. inflate builds
 * R.layout.fragment_about_master and passes the root to bind, which wraps it in a new binding.
 */
package com.jalbenex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.jalbenex.android.R;

public final class FragmentAboutMasterBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private FragmentAboutMasterBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAboutMasterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAboutMasterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_about_master, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAboutMasterBinding bind(@NonNull View rootView) {
    // No child lookups run here, so the only check is this explicit one on rootView itself; the
    // @NonNull annotation alone does not stop a null at runtime.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of any other class throws ClassCastException here.
    return new FragmentAboutMasterBinding((LinearLayout) rootView);
  }
}
