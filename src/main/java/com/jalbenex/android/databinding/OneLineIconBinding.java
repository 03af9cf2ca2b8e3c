/*
 * Binds the one_line_icon layout's alert image, icon image and title text under a ConstraintLayout
 * root. Both inflate methods finish in bind, which finds all three children or throws, naming the
 * first missing one. The fields are the same as in OneLineAppBinding, but the layout inflated here
 * is one_line_icon.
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

public final class OneLineIconBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivOneLineAlert;

  @NonNull
  public final ImageView ivOneLineIcon;

  @NonNull
  public final TextView tvOneLineIconTitle;

  private OneLineIconBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivOneLineAlert,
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
  public static OneLineIconBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached; root-level layout attributes get no parent to apply to until the caller
    // adds getRoot() to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OneLineIconBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Uses parent for layout params only and attaches through addView below, which throws
    // NullPointerException if attachToParent is true and parent is null.
    View root = inflater.inflate(R.layout.one_line_icon, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OneLineIconBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // If only the title is missing, the alert and icon lookups succeed, id is set to
    // R.id.tvOneLineIconTitle just before the third lookup fails, and the exception names that ID.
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

      // The cast to ConstraintLayout throws ClassCastException for any other root type, even when
      // all children were found.
      return new OneLineIconBinding((ConstraintLayout) rootView, ivOneLineAlert, ivOneLineIcon,
          tvOneLineIconTitle);
    }
    // getResourceName throws Resources.NotFoundException instead if the failing ID is unknown to
    // these resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
