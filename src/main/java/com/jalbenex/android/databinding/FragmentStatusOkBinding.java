/*
 * Binds the views of the fragment_status_ok layout to typed fields, so callers reach the
 * animation, the guidelines, the scan button, the spacer and the two text views without looking
 * them up. Callers either use one of the two inflate methods, which both end in bind, or pass an
 * already inflated root straight to bind. bind checks ten child IDs in a fixed order and builds
 * the object only when every one is found. Otherwise it throws, naming the first missing ID. All
 * fields are final, so a binding always refers to one inflated tree.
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
import com.google.android.material.button.MaterialButton;

public final class FragmentStatusOkBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LottieAnimationView animationView;

  @NonNull
  public final Guideline bottomGuideline;

  @NonNull
  public final MaterialButton btnScanDevice;

  @NonNull
  public final Guideline leftGuideline;

  @NonNull
  public final Guideline lowerLottieGuideline;

  @NonNull
  public final Guideline rightGuideline;

  @NonNull
  public final Space spacer;

  @NonNull
  public final Guideline topGuideline;

  @NonNull
  public final TextView tvMainText;

  @NonNull
  public final TextView tvSubMain;

  /**
   * Private, so instances come only from bind, which has already checked that every view argument
   * is non-null.
   */
  private FragmentStatusOkBinding(@NonNull ConstraintLayout rootView,
      @NonNull LottieAnimationView animationView, @NonNull Guideline bottomGuideline,
      @NonNull MaterialButton btnScanDevice, @NonNull Guideline leftGuideline,
      @NonNull Guideline lowerLottieGuideline, @NonNull Guideline rightGuideline,
      @NonNull Space spacer, @NonNull Guideline topGuideline, @NonNull TextView tvMainText,
      @NonNull TextView tvSubMain) {
    this.rootView = rootView;
    this.animationView = animationView;
    this.bottomGuideline = bottomGuideline;
    this.btnScanDevice = btnScanDevice;
    this.leftGuideline = leftGuideline;
    this.lowerLottieGuideline = lowerLottieGuideline;
    this.rightGuideline = rightGuideline;
    this.spacer = spacer;
    this.topGuideline = topGuideline;
    this.tvMainText = tvMainText;
    this.tvSubMain = tvSubMain;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentStatusOkBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is not attached and its root-level layout attributes have no
    // container to apply to, so the caller must add getRoot() to a view tree itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentStatusOkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the inflater build layout params for the parent's type while
    // leaving attachment to the addView below; attachToParent true with a null parent throws
    // NullPointerException there.
    View root = inflater.inflate(R.layout.fragment_status_ok, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentStatusOkBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step stores its ID in id before searching, so a break leaves id holding exactly the
    // view that was not found. Lookups stop at the first failure: if tvMainText is absent, the
    // first eight succeed, the ninth breaks, and the message names tvMainText even if tvSubMain is
    // also missing.
    missingId: {
      id = R.id.animation_view;
      LottieAnimationView animationView = ViewBindings.findChildViewById(rootView, id);
      if (animationView == null) {
        break missingId;
      }

      id = R.id.bottom_guideline;
      Guideline bottomGuideline = ViewBindings.findChildViewById(rootView, id);
      if (bottomGuideline == null) {
        break missingId;
      }

      id = R.id.btnScanDevice;
      MaterialButton btnScanDevice = ViewBindings.findChildViewById(rootView, id);
      if (btnScanDevice == null) {
        break missingId;
      }

      id = R.id.left_guideline;
      Guideline leftGuideline = ViewBindings.findChildViewById(rootView, id);
      if (leftGuideline == null) {
        break missingId;
      }

      id = R.id.lower_lottie_guideline;
      Guideline lowerLottieGuideline = ViewBindings.findChildViewById(rootView, id);
      if (lowerLottieGuideline == null) {
        break missingId;
      }

      id = R.id.right_guideline;
      Guideline rightGuideline = ViewBindings.findChildViewById(rootView, id);
      if (rightGuideline == null) {
        break missingId;
      }

      id = R.id.spacer;
      Space spacer = ViewBindings.findChildViewById(rootView, id);
      if (spacer == null) {
        break missingId;
      }

      id = R.id.top_guideline;
      Guideline topGuideline = ViewBindings.findChildViewById(rootView, id);
      if (topGuideline == null) {
        break missingId;
      }

      id = R.id.tvMainText;
      TextView tvMainText = ViewBindings.findChildViewById(rootView, id);
      if (tvMainText == null) {
        break missingId;
      }

      id = R.id.tvSubMain;
      TextView tvSubMain = ViewBindings.findChildViewById(rootView, id);
      if (tvSubMain == null) {
        break missingId;
      }

      // Reached only when all ten lookups returned non-null; the cast throws ClassCastException if
      // rootView is not a ConstraintLayout, so bind must be given the root of this layout.
      return new FragmentStatusOkBinding((ConstraintLayout) rootView, animationView,
          bottomGuideline, btnScanDevice, leftGuideline, lowerLottieGuideline, rightGuideline,
          spacer, topGuideline, tvMainText, tvSubMain);
    }
    // getResourceName turns the numeric ID into a readable name of the form package:id/entry for
    // the message, and throws Resources.NotFoundException if these resources do not know the ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
