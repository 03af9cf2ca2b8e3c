/*
 * Wraps the two_line_icon layout in one object that holds its root ConstraintLayout and four
 * children, two ImageViews and two TextViews, as typed fields. The inflate overloads inflate the
 * layout and pass the result to bind, which can also be called on a view that already holds this
 * layout. bind checks the children in field order and returns a binding only if all four exist;
 * the first absent child ends the search with an exception.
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

public final class TwoLineIconBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivOneLineAlert;

  @NonNull
  public final ImageView ivTwoLineIcon;

  @NonNull
  public final TextView tvTwoLineIconSubTitle;

  @NonNull
  public final TextView tvTwoLineIconTitle;

  private TwoLineIconBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivOneLineAlert,
      @NonNull ImageView ivTwoLineIcon, @NonNull TextView tvTwoLineIconSubTitle,
      @NonNull TextView tvTwoLineIconTitle) {
    this.rootView = rootView;
    this.ivOneLineAlert = ivOneLineAlert;
    this.ivTwoLineIcon = ivTwoLineIcon;
    this.tvTwoLineIconSubTitle = tvTwoLineIconSubTitle;
    this.tvTwoLineIconTitle = tvTwoLineIconTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TwoLineIconBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root is neither attached nor given layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TwoLineIconBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that the call returns the layout root rather than parent.
    // Attaching is then done by addView, which needs a non-null parent.
    View root = inflater.inflate(R.layout.two_line_icon, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TwoLineIconBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.ivOneLineAlert;
      ImageView ivOneLineAlert = ViewBindings.findChildViewById(rootView, R.id.ivOneLineAlert);
      if (ivOneLineAlert == null) {
        break missingId;
      }

      id = R.id.ivTwoLineIcon;
      ImageView ivTwoLineIcon = ViewBindings.findChildViewById(rootView, R.id.ivTwoLineIcon);
      if (ivTwoLineIcon == null) {
        break missingId;
      }

      id = R.id.tvTwoLineIconSubTitle;
      TextView tvTwoLineIconSubTitle = ViewBindings.findChildViewById(rootView, R.id.tvTwoLineIconSubTitle);
      if (tvTwoLineIconSubTitle == null) {
        break missingId;
      }

      id = R.id.tvTwoLineIconTitle;
      TextView tvTwoLineIconTitle = ViewBindings.findChildViewById(rootView, R.id.tvTwoLineIconTitle);
      if (tvTwoLineIconTitle == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a ConstraintLayout, even though all four
      // children were found.
      return new TwoLineIconBinding((ConstraintLayout) rootView, ivOneLineAlert, ivTwoLineIcon,
          tvTwoLineIconSubTitle, tvTwoLineIconTitle);
    }
    // id still holds the id of the failed lookup. For example, a missing tvTwoLineIconSubTitle is
    // reported in package:id/name form, and tvTwoLineIconTitle is never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
