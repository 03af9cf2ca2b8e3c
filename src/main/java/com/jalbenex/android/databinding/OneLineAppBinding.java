/*
 * Binds the one_line_app layout: an alert image, an icon image and a title text under a
 * ConstraintLayout root. Both inflate methods delegate to bind, which requires all three children
 * and otherwise throws with the resource name of the first one it could not find. The fields match
 * those of OneLineIconBinding, but each class inflates its own layout.
 */
package com.jalbenex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalbenex.android.R;

public final class OneLineAppBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivOneLineAlert;

  @NonNull
  public final ImageView ivOneLineIcon;

  @NonNull
  public final TextView tvOneLineIconTitle;

  private OneLineAppBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivOneLineAlert,
      @NonNull ImageView ivOneLineIcon, @NonNull TextView tvOneLineIconTitle) {
    this.rootView = rootView;
    this.ivOneLineAlert = ivOneLineAlert;
    this.ivOneLineIcon = ivOneLineIcon;
    this.tvOneLineIconTitle = tvOneLineIconTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OneLineAppBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent the root is left unattached and its root-level layout attributes have
    // nothing to apply to; add getRoot() to a container afterwards.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OneLineAppBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout params only, and addView below attaches; parent must be non-null
    // whenever attachToParent is true.
    View root = inflater.inflate(R.layout.one_line_app, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OneLineAppBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups run alert, icon, title. If both icon and title are missing, the icon's ID is the one
    // held in id at the break, so the message names ivOneLineIcon.
    missingId: {
      id = R.id.ivOneLineAlert;
      ImageView ivOneLineAlert = ViewBindings.findChildViewById(rootView, id);
      if (ivOneLineAlert == null) {
        break missingId;
      }

      id = R.id.ivOneLineIcon;
      ImageView ivOneLineIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivOneLineIcon == null) {
        break missingId;
      }

      id = R.id.tvOneLineIconTitle;
      TextView tvOneLineIconTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvOneLineIconTitle == null) {
        break missingId;
      }

      // All three children exist at this point; the cast throws ClassCastException if the root is
      // not a ConstraintLayout.
      return new OneLineAppBinding((ConstraintLayout) rootView, ivOneLineAlert, ivOneLineIcon,
          tvOneLineIconTitle);
    }
    // The message carries the resource name, such as package:id/entry, rather than the raw integer
    // ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
