/*
 * Binds the issues variant of the status view, which has a CoordinatorLayout root. It mixes
 * required views, which abort bind when absent, with four optional ones (bottomGuideline,
 * clContainer, clIssues, lowerLottieGuideline) that are stored as null when the layout in use
 * lacks them. inflate builds the tree and hands its root to bind. FragmentStatusBinding also calls
 * bind directly on the included view it finds, so the same rules apply on both paths.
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
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.legacy.widget.Space;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.jalbenex.android.R;
import com.google.android.material.button.MaterialButton;

public final class FragmentStatusIssuesBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final LottieAnimationView animationViewIssues;

  /**
   * Nullable: code reading this or the other optional fields must handle null, since bind stores
   * whatever the lookup returned.
   */
  @Nullable
  public final Guideline bottomGuideline;

  @NonNull
  public final Guideline bottomGuidelineIssues;

  @NonNull
  public final MaterialButton btnScanDeviceIssues;

  @Nullable
  public final ConstraintLayout clContainer;

  @Nullable
  public final CoordinatorLayout clIssues;

  @NonNull
  public final Guideline leftGuidelineIssues;

  @Nullable
  public final Guideline lowerLottieGuideline;

  @NonNull
  public final Guideline rightGuidelineIssues;

  @NonNull
  public final Space spacer;

  @NonNull
  public final Guideline topGuidelineIssues;

  @NonNull
  public final TextView tvMainTextIssues;

  private FragmentStatusIssuesBinding(@NonNull CoordinatorLayout rootView,
      @NonNull LottieAnimationView animationViewIssues, @Nullable Guideline bottomGuideline,
      @NonNull Guideline bottomGuidelineIssues, @NonNull MaterialButton btnScanDeviceIssues,
      @Nullable ConstraintLayout clContainer, @Nullable CoordinatorLayout clIssues,
      @NonNull Guideline leftGuidelineIssues, @Nullable Guideline lowerLottieGuideline,
      @NonNull Guideline rightGuidelineIssues, @NonNull Space spacer,
      @NonNull Guideline topGuidelineIssues, @NonNull TextView tvMainTextIssues) {
    this.rootView = rootView;
    this.animationViewIssues = animationViewIssues;
    this.bottomGuideline = bottomGuideline;
    this.bottomGuidelineIssues = bottomGuidelineIssues;
    this.btnScanDeviceIssues = btnScanDeviceIssues;
    this.clContainer = clContainer;
    this.clIssues = clIssues;
    this.leftGuidelineIssues = leftGuidelineIssues;
    this.lowerLottieGuideline = lowerLottieGuideline;
    this.rightGuidelineIssues = rightGuidelineIssues;
    this.spacer = spacer;
    this.topGuidelineIssues = topGuidelineIssues;
    this.tvMainTextIssues = tvMainTextIssues;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentStatusIssuesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentStatusIssuesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while attaching by hand keeps the root's layout_ attributes applied.
    // attachToParent true with a null parent makes addView throw a NullPointerException.
    View root = inflater.inflate(R.layout.fragment_status_issues, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentStatusIssuesBinding bind(@NonNull View rootView) {
    // A missing required view breaks out of the block with its id set;
    // views not present in every layout variant may stay null.
    int id;
    // Only the eight required lookups set id and can break. The optional ones sit between them
    // without affecting which id a failure reports.
    missingId: {
      id = R.id.animation_view_issues;
      LottieAnimationView animationViewIssues = ViewBindings.findChildViewById(rootView, id);
      if (animationViewIssues == null) {
        break missingId;
      }

      // Optional lookups pass the id directly and leave id untouched, so they can never be named
      // in the missing-view message; a null result just becomes a null field.
      Guideline bottomGuideline = ViewBindings.findChildViewById(rootView, R.id.bottom_guideline);

      id = R.id.bottom_guideline_issues;
      Guideline bottomGuidelineIssues = ViewBindings.findChildViewById(rootView, id);
      if (bottomGuidelineIssues == null) {
        break missingId;
      }

      id = R.id.btnScanDevice_issues;
      MaterialButton btnScanDeviceIssues = ViewBindings.findChildViewById(rootView, id);
      if (btnScanDeviceIssues == null) {
        break missingId;
      }

      // clContainer and clIssues are looked up the same optional way, and neither is needed for
      // the binding to be built.
      ConstraintLayout clContainer = ViewBindings.findChildViewById(rootView, R.id.clContainer);

      CoordinatorLayout clIssues = ViewBindings.findChildViewById(rootView, R.id.clIssues);

      id = R.id.left_guideline_issues;
      Guideline leftGuidelineIssues = ViewBindings.findChildViewById(rootView, id);
      if (leftGuidelineIssues == null) {
        break missingId;
      }

      Guideline lowerLottieGuideline = ViewBindings.findChildViewById(rootView, R.id.lower_lottie_guideline);

      id = R.id.right_guideline_issues;
      Guideline rightGuidelineIssues = ViewBindings.findChildViewById(rootView, id);
      if (rightGuidelineIssues == null) {
        break missingId;
      }

      id = R.id.spacer;
      Space spacer = ViewBindings.findChildViewById(rootView, id);
      if (spacer == null) {
        break missingId;
      }

      id = R.id.top_guideline_issues;
      Guideline topGuidelineIssues = ViewBindings.findChildViewById(rootView, id);
      if (topGuidelineIssues == null) {
        break missingId;
      }

      id = R.id.tvMainText_issues;
      TextView tvMainTextIssues = ViewBindings.findChildViewById(rootView, id);
      if (tvMainTextIssues == null) {
        break missingId;
      }

      // Reached once all eight required lookups succeed, whatever the optional results. The root
      // is cast to CoordinatorLayout, which throws a ClassCastException for any other root type.
      return new FragmentStatusIssuesBinding((CoordinatorLayout) rootView, animationViewIssues,
          bottomGuideline, bottomGuidelineIssues, btnScanDeviceIssues, clContainer, clIssues,
          leftGuidelineIssues, lowerLottieGuideline, rightGuidelineIssues, spacer,
          topGuidelineIssues, tvMainTextIssues);
    }
    // Only required views break here, so the message always names one of the eight required ids:
    // the first one missing in lookup order.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
