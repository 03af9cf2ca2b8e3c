/*
 * Binds the scan screen's layout: two Lottie animation views, a linear progress indicator, several
 * text views, a spacer and four guidelines, each held in a final public field. inflate builds the
 * view tree from the layout resource and passes its root to bind. bind looks up every child by id
 * and constructs the binding only when none is missing. Callers reach these views through the
 * fields instead of searching the tree, and getRoot returns the tree's root.
 */
package com.jalbenex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.legacy.widget.Space;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.jalbenex.android.R;
import com.google.android.material.progressindicator.LinearProgressIndicator;

public final class FragmentScanBinding implements ViewBinding {
  /**
   * Root of the tree. bind casts the root view to ConstraintLayout only after all fourteen
   * children are found, so a different root type surfaces as a ClassCastException rather than a
   * missing-view error.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LottieAnimationView animationView;

  @NonNull
  public final LottieAnimationView appView;

  @NonNull
  public final Guideline bottomGuideline;

  @NonNull
  public final Guideline leftGuideline;

  @NonNull
  public final LinearProgressIndicator pbScanningProgress;

  @NonNull
  public final Guideline rightGuideline;

  @NonNull
  public final Space spacer;

  @NonNull
  public final Guideline topGuideline;

  @NonNull
  public final TextView tvNumberOfScannedApps;

  @NonNull
  public final TextView tvScanSep;

  @NonNull
  public final TextView tvScanTitle;

  @NonNull
  public final TextView tvScannedAppName;

  @NonNull
  public final TextView tvSubMain;

  @NonNull
  public final TextView tvTotalNumberOfApps;

  /**
   * Private, so bind is the only path in, and every field is non-null once an instance exists.
   */
  private FragmentScanBinding(@NonNull ConstraintLayout rootView,
      @NonNull LottieAnimationView animationView, @NonNull LottieAnimationView appView,
      @NonNull Guideline bottomGuideline, @NonNull Guideline leftGuideline,
      @NonNull LinearProgressIndicator pbScanningProgress, @NonNull Guideline rightGuideline,
      @NonNull Space spacer, @NonNull Guideline topGuideline,
      @NonNull TextView tvNumberOfScannedApps, @NonNull TextView tvScanSep,
      @NonNull TextView tvScanTitle, @NonNull TextView tvScannedAppName,
      @NonNull TextView tvSubMain, @NonNull TextView tvTotalNumberOfApps) {
    this.rootView = rootView;
    this.animationView = animationView;
    this.appView = appView;
    this.bottomGuideline = bottomGuideline;
    this.leftGuideline = leftGuideline;
    this.pbScanningProgress = pbScanningProgress;
    this.rightGuideline = rightGuideline;
    this.spacer = spacer;
    this.topGuideline = topGuideline;
    this.tvNumberOfScannedApps = tvNumberOfScannedApps;
    this.tvScanSep = tvScanSep;
    this.tvScanTitle = tvScanTitle;
    this.tvScannedAppName = tvScannedAppName;
    this.tvSubMain = tvSubMain;
    this.tvTotalNumberOfApps = tvTotalNumberOfApps;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentScanBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with a null parent: the root gets no LayoutParams from a
    // container and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentScanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so LayoutParams are built from the root's layout_ attributes;
    // attaching happens by hand below, which needs a non-null parent whenever attachToParent is
    // true.
    View root = inflater.inflate(R.layout.fragment_scan, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentScanBinding bind(@NonNull View rootView) {
    // A missing required view breaks out of the block with its id set.
    int id;
    // Checks run in field order, and id is overwritten before each one, so the exception names the
    // first absent view. With spacer and tvSubMain both missing, it reports spacer.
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

      id = R.id.left_guideline;
      Guideline leftGuideline = ViewBindings.findChildViewById(rootView, id);
      if (leftGuideline == null) {
        break missingId;
      }

      id = R.id.pbScanningProgress;
      LinearProgressIndicator pbScanningProgress = ViewBindings.findChildViewById(rootView, id);
      if (pbScanningProgress == null) {
        break missingId;
      }

      id = R.id.right_guideline;
      Guideline rightGuideline = ViewBindings.findChildViewById(rootView, id);
      if (rightGuideline == null) {
        break missingId;
      }

      id = R.id.spacer;
      // Space here is androidx.legacy.widget.Space. A view in the layout with this id but another
      // class makes the assignment from the generic return throw a ClassCastException rather than
      // produce null.
      Space spacer = ViewBindings.findChildViewById(rootView, id);
      if (spacer == null) {
        break missingId;
      }

      id = R.id.top_guideline;
      Guideline topGuideline = ViewBindings.findChildViewById(rootView, id);
      if (topGuideline == null) {
        break missingId;
      }

      id = R.id.tvNumberOfScannedApps;
      TextView tvNumberOfScannedApps = ViewBindings.findChildViewById(rootView, id);
      if (tvNumberOfScannedApps == null) {
        break missingId;
      }

      id = R.id.tvScanSep;
      TextView tvScanSep = ViewBindings.findChildViewById(rootView, id);
      if (tvScanSep == null) {
        break missingId;
      }

      id = R.id.tvScanTitle;
      TextView tvScanTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvScanTitle == null) {
        break missingId;
      }

      id = R.id.tvScannedAppName;
      TextView tvScannedAppName = ViewBindings.findChildViewById(rootView, id);
      if (tvScannedAppName == null) {
        break missingId;
      }

      id = R.id.tvSubMain;
      TextView tvSubMain = ViewBindings.findChildViewById(rootView, id);
      if (tvSubMain == null) {
        break missingId;
      }

      id = R.id.tvTotalNumberOfApps;
      TextView tvTotalNumberOfApps = ViewBindings.findChildViewById(rootView, id);
      if (tvTotalNumberOfApps == null) {
        break missingId;
      }

      return new FragmentScanBinding((ConstraintLayout) rootView, animationView, appView,
          bottomGuideline, leftGuideline, pbScanningProgress, rightGuideline, spacer, topGuideline,
          tvNumberOfScannedApps, tvScanSep, tvScanTitle, tvScannedAppName, tvSubMain,
          tvTotalNumberOfApps);
    }
    // Only a break reaches here. The id is turned into its resource name for the message, and a
    // NullPointerException is thrown so no half-filled binding is ever returned.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
