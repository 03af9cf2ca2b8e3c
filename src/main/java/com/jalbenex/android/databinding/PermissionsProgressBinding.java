/*
 * Binds the permissions_progress layout: three AppCompatImageView ellipses and the
 * ConstraintLayout root, which also appears as the public linearLayout3 field. bind looks up the
 * ellipses in the order 1, 2, 3 and throws if any is missing. The root itself is never looked up,
 * so it cannot be reported as missing.
 */
package com.jalbenex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalbenex.android.R;

public final class PermissionsProgressBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView ellipse1;

  @NonNull
  public final AppCompatImageView ellipse2;

  @NonNull
  public final AppCompatImageView ellipse3;

  /**
   * Holds the root view, not a child; it is the same instance that getRoot returns.
   */
  @NonNull
  public final ConstraintLayout linearLayout3;

  private PermissionsProgressBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView ellipse1, @NonNull AppCompatImageView ellipse2,
      @NonNull AppCompatImageView ellipse3, @NonNull ConstraintLayout linearLayout3) {
    this.rootView = rootView;
    this.ellipse1 = ellipse1;
    this.ellipse2 = ellipse2;
    this.ellipse3 = ellipse3;
    this.linearLayout3 = linearLayout3;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PermissionsProgressBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the result is unattached and root-level layout attributes are
    // not applied until it is added somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PermissionsProgressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent provides layout params but attachment is done by addView; attachToParent true with a
    // null parent throws NullPointerException.
    View root = inflater.inflate(R.layout.permissions_progress, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PermissionsProgressBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // If ellipse2 is missing, ellipse1 has already been found, id was set to R.id.ellipse2 just
    // before the failed lookup, and ellipse3 is never searched.
    missingId: {
      id = R.id.ellipse1;
      AppCompatImageView ellipse1 = ViewBindings.findChildViewById(rootView, id);
      if (ellipse1 == null) {
        break missingId;
      }

      id = R.id.ellipse2;
      AppCompatImageView ellipse2 = ViewBindings.findChildViewById(rootView, id);
      if (ellipse2 == null) {
        break missingId;
      }

      id = R.id.ellipse3;
      AppCompatImageView ellipse3 = ViewBindings.findChildViewById(rootView, id);
      if (ellipse3 == null) {
        break missingId;
      }

      // Taken from the root directly, so no missing-ID check applies; a root that is not a
      // ConstraintLayout throws ClassCastException here instead.
      ConstraintLayout linearLayout3 = (ConstraintLayout) rootView;

      return new PermissionsProgressBinding((ConstraintLayout) rootView, ellipse1, ellipse2,
          ellipse3, linearLayout3);
    }
    // Reached only through a break from one of the three ellipse lookups, so the name is always
    // one of those three IDs.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
