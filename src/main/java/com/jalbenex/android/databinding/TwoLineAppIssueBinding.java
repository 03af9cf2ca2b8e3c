/*
 * Turns the two_line_app_issue layout into one object that holds its root ConstraintLayout and
 * eleven child views as typed fields, so callers read fields instead of repeating lookups. Both
 * inflate overloads end in bind, and bind can also be called on a view that already holds this
 * layout. bind looks up each child in a fixed order and builds the object only when all eleven are
 * found; otherwise it throws, naming the first absent id. The fields are final and set once in the
 * private constructor, so a binding stays tied to one view tree.
 */
package com.jalbenex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalbenex.android.R;
import com.google.android.material.button.MaterialButton;

public final class TwoLineAppIssueBinding implements ViewBinding {
  /**
   * Kept private and reached only through getRoot, which returns it as a ConstraintLayout because
   * bind casts the root to that type.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Barrier barrierTwoLineIssueH;

  @NonNull
  public final Barrier barrierTwoLineIssueV;

  @NonNull
  public final MaterialButton btnAction;

  @NonNull
  public final MaterialButton btnClose;

  /**
   * A ConstraintLayout Group: changing its visibility also changes the visibility of the views it
   * references in the layout, so callers can show or hide those views as one unit.
   */
  @NonNull
  public final Group groupAdditionalInfo;

  @NonNull
  public final ImageView ivDiv;

  @NonNull
  public final ImageView ivOneLineAlert;

  @NonNull
  public final ImageView ivTwoLineIcon;

  @NonNull
  public final TextView tvRecommendation;

  @NonNull
  public final TextView tvTwoLineIconSubTitle;

  @NonNull
  public final TextView tvTwoLineIconTitle;

  private TwoLineAppIssueBinding(@NonNull ConstraintLayout rootView,
      @NonNull Barrier barrierTwoLineIssueH, @NonNull Barrier barrierTwoLineIssueV,
      @NonNull MaterialButton btnAction, @NonNull MaterialButton btnClose,
      @NonNull Group groupAdditionalInfo, @NonNull ImageView ivDiv,
      @NonNull ImageView ivOneLineAlert, @NonNull ImageView ivTwoLineIcon,
      @NonNull TextView tvRecommendation, @NonNull TextView tvTwoLineIconSubTitle,
      @NonNull TextView tvTwoLineIconTitle) {
    this.rootView = rootView;
    this.barrierTwoLineIssueH = barrierTwoLineIssueH;
    this.barrierTwoLineIssueV = barrierTwoLineIssueV;
    this.btnAction = btnAction;
    this.btnClose = btnClose;
    this.groupAdditionalInfo = groupAdditionalInfo;
    this.ivDiv = ivDiv;
    this.ivOneLineAlert = ivOneLineAlert;
    this.ivTwoLineIcon = ivTwoLineIcon;
    this.tvRecommendation = tvRecommendation;
    this.tvTwoLineIconSubTitle = tvTwoLineIconSubTitle;
    this.tvTwoLineIconTitle = tvTwoLineIconTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TwoLineAppIssueBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root gets no layout params from a container and is not attached;
    // the caller must place getRoot in a hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TwoLineAppIssueBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false even when attaching, because with true LayoutInflater returns the
    // parent instead of the layout's own root, and bind needs the root. Passing parent still gives
    // the root matching layout params.
    View root = inflater.inflate(R.layout.two_line_app_issue, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TwoLineAppIssueBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.barrierTwoLineIssueH;
      Barrier barrierTwoLineIssueH = ViewBindings.findChildViewById(rootView, R.id.barrierTwoLineIssueH);
      if (barrierTwoLineIssueH == null) {
        break missingId;
      }

      id = R.id.barrierTwoLineIssueV;
      Barrier barrierTwoLineIssueV = ViewBindings.findChildViewById(rootView, R.id.barrierTwoLineIssueV);
      if (barrierTwoLineIssueV == null) {
        break missingId;
      }

      id = R.id.btnAction;
      MaterialButton btnAction = ViewBindings.findChildViewById(rootView, R.id.btnAction);
      if (btnAction == null) {
        break missingId;
      }

      id = R.id.btnClose;
      MaterialButton btnClose = ViewBindings.findChildViewById(rootView, R.id.btnClose);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.groupAdditionalInfo;
      Group groupAdditionalInfo = ViewBindings.findChildViewById(rootView, R.id.groupAdditionalInfo);
      if (groupAdditionalInfo == null) {
        break missingId;
      }

      id = R.id.ivDiv;
      ImageView ivDiv = ViewBindings.findChildViewById(rootView, R.id.ivDiv);
      if (ivDiv == null) {
        break missingId;
      }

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

      id = R.id.tvRecommendation;
      TextView tvRecommendation = ViewBindings.findChildViewById(rootView, R.id.tvRecommendation);
      if (tvRecommendation == null) {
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

      // The cast throws ClassCastException if rootView is not a ConstraintLayout, and the cast is
      // reached only after all eleven lookups succeed.
      return new TwoLineAppIssueBinding((ConstraintLayout) rootView, barrierTwoLineIssueH,
          barrierTwoLineIssueV, btnAction, btnClose, groupAdditionalInfo, ivDiv, ivOneLineAlert,
          ivTwoLineIcon, tvRecommendation, tvTwoLineIconSubTitle, tvTwoLineIconTitle);
    }
    // Runs only after a break, with id holding the first lookup that failed. For example, if
    // btnClose and ivDiv are both absent, the message names btnClose alone, in the package:id/name
    // form that getResourceName returns.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
