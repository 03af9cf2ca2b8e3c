/*
 * Binds the views of the activity_dialog layout into typed fields. Callers inflate through either
 * inflate overload or call bind on an existing view; both end in bind, which finds each child by
 * ID, throws a NullPointerException naming the first missing required view, and passes the results
 * to the private constructor. The layout root must be a ConstraintLayout.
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
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.jalbenex.android.R;

public final class ActivityDialogBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LottieAnimationView animationView;

  @NonNull
  public final LottieAnimationView appView;

  @NonNull
  public final Guideline bottomGuideline;

  /**
   * Optional: bind does not require it, so it is null when the layout lacks this view; check
   * before use.
   */
  @Nullable
  public final ImageView btnKillerDialogClose;

  @NonNull
  public final ConstraintLayout clKillerTop;

  @NonNull
  public final ImageView ivKillerLogo;

  @NonNull
  public final Guideline leftGuideline;

  @NonNull
  public final Guideline rightGuideline;

  /**
   * Optional in the same way as btnKillerDialogClose.
   */
  @Nullable
  public final Guideline topGuideline;

  @NonNull
  public final TextView tvKillerDialogText;

  @NonNull
  public final TextView tvScanSubTitle;

  @NonNull
  public final TextView tvScanTitle;

  /**
   * Called only from bind, which has already checked every required view; references are stored as
   * given.
   */
  private ActivityDialogBinding(@NonNull ConstraintLayout rootView,
      @NonNull LottieAnimationView animationView, @NonNull LottieAnimationView appView,
      @NonNull Guideline bottomGuideline, @Nullable ImageView btnKillerDialogClose,
      @NonNull ConstraintLayout clKillerTop, @NonNull ImageView ivKillerLogo,
      @NonNull Guideline leftGuideline, @NonNull Guideline rightGuideline,
      @Nullable Guideline topGuideline, @NonNull TextView tvKillerDialogText,
      @NonNull TextView tvScanSubTitle, @NonNull TextView tvScanTitle) {
    this.rootView = rootView;
    this.animationView = animationView;
    this.appView = appView;
    this.bottomGuideline = bottomGuideline;
    this.btnKillerDialogClose = btnKillerDialogClose;
    this.clKillerTop = clKillerTop;
    this.ivKillerLogo = ivKillerLogo;
    this.leftGuideline = leftGuideline;
    this.rightGuideline = rightGuideline;
    this.topGuideline = topGuideline;
    this.tvKillerDialogText = tvKillerDialogText;
    this.tvScanSubTitle = tvScanSubTitle;
    this.tvScanTitle = tvScanTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so layout parameters that depend on a parent are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates unattached so the layout root, not the parent, is returned and bound;
    // attaching is done by hand below, and parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDialogBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Each required lookup stores its ID in id before checking, so a break leaves id naming the
    // missing view for the message below.
    missingId: {
      id = R.id.animation_view;
      LottieAnimationView animationView = ViewBindings.findChildViewById(rootView, id);
      if (animationView == null) {
        break missingId;
      }

      id = R.id.app_view;
      LottieAnimationView appView = ViewBindings.findChildViewById(rootView, id);
      if (appView == null) {
        break missingId;
      }

      id = R.id.bottom_guideline;
      Guideline bottomGuideline = ViewBindings.findChildViewById(rootView, id);
      if (bottomGuideline == null) {
        break missingId;
      }

      // No null check: this view is optional and null passes straight to the constructor.
      ImageView btnKillerDialogClose = ViewBindings.findChildViewById(rootView, R.id.btnKillerDialogClose);

      id = R.id.clKillerTop;
      ConstraintLayout clKillerTop = ViewBindings.findChildViewById(rootView, id);
      if (clKillerTop == null) {
        break missingId;
      }

      id = R.id.ivKillerLogo;
      ImageView ivKillerLogo = ViewBindings.findChildViewById(rootView, id);
      if (ivKillerLogo == null) {
        break missingId;
      }

      id = R.id.left_guideline;
      Guideline leftGuideline = ViewBindings.findChildViewById(rootView, id);
      if (leftGuideline == null) {
        break missingId;
      }

      id = R.id.right_guideline;
      Guideline rightGuideline = ViewBindings.findChildViewById(rootView, id);
      if (rightGuideline == null) {
        break missingId;
      }

      // Optional like btnKillerDialogClose.
      Guideline topGuideline = ViewBindings.findChildViewById(rootView, R.id.top_guideline);

      id = R.id.tvKillerDialogText;
      TextView tvKillerDialogText = ViewBindings.findChildViewById(rootView, id);
      if (tvKillerDialogText == null) {
        break missingId;
      }

      id = R.id.tvScanSubTitle;
      TextView tvScanSubTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvScanSubTitle == null) {
        break missingId;
      }

      id = R.id.tvScanTitle;
      TextView tvScanTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvScanTitle == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a ConstraintLayout.
      return new ActivityDialogBinding((ConstraintLayout) rootView, animationView, appView,
          bottomGuideline, btnKillerDialogClose, clKillerTop, ivKillerLogo, leftGuideline,
          rightGuideline, topGuideline, tvKillerDialogText, tvScanSubTitle, tvScanTitle);
    }
    // getResourceName gives the full resource name, such as package:id/app_view, which ends the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
