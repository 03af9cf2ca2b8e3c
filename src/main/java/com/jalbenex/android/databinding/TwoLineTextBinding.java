/*
 * Holds the root ConstraintLayout of the two_line_text layout and its three children, one
 * ImageView and the title and second-line TextViews, as typed fields. Both inflate overloads pass
 * their result to bind, which returns a binding only when all three children are found and
 * otherwise throws, naming the first missing id.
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

public final class TwoLineTextBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivOneLineAlert;

  @NonNull
  public final TextView tvSecondLine;

  @NonNull
  public final TextView tvTwoLineTitle;

  private TwoLineTextBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivOneLineAlert,
      @NonNull TextView tvSecondLine, @NonNull TextView tvTwoLineTitle) {
    this.rootView = rootView;
    this.ivOneLineAlert = ivOneLineAlert;
    this.tvSecondLine = tvSecondLine;
    this.tvTwoLineTitle = tvTwoLineTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TwoLineTextBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent means the root comes back detached and without layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TwoLineTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that the return value is the layout root that bind needs.
    // Attaching is done separately and needs a non-null parent.
    View root = inflater.inflate(R.layout.two_line_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TwoLineTextBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.ivOneLineAlert;
      ImageView ivOneLineAlert = ViewBindings.findChildViewById(rootView, R.id.ivOneLineAlert);
      if (ivOneLineAlert == null) {
        break missingId;
      }

      id = R.id.tvSecondLine;
      TextView tvSecondLine = ViewBindings.findChildViewById(rootView, R.id.tvSecondLine);
      if (tvSecondLine == null) {
        break missingId;
      }

      id = R.id.tvTwoLineTitle;
      TextView tvTwoLineTitle = ViewBindings.findChildViewById(rootView, R.id.tvTwoLineTitle);
      if (tvTwoLineTitle == null) {
        break missingId;
      }

      // The cast fails with ClassCastException when the root is not a ConstraintLayout.
      return new TwoLineTextBinding((ConstraintLayout) rootView, ivOneLineAlert, tvSecondLine,
          tvTwoLineTitle);
    }
    // The checks run ivOneLineAlert, tvSecondLine, then tvTwoLineTitle, so a layout missing both
    // text views is reported as missing tvSecondLine only.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
