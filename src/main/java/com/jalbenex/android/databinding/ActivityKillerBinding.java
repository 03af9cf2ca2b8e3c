/*
 * Binds the views of the activity_killer layout, including an uninstall button, a contact view and
 * an included one-line app layout, into typed fields. Creation runs through inflate into bind,
 * which looks up each child by ID, throws a NullPointerException naming the first missing required
 * view, and builds the instance. Six fields may be null because bind does not require them: the
 * four guidelines, the close button and the spacer.
 */
package com.jalbenex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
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
import com.jalbenex.android.ui.components.ContactView;
import com.google.android.material.button.MaterialButton;

public final class ActivityKillerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LottieAnimationView animationView;

  /**
   * bind does not check the nullable fields, so test them before use.
   */
  @Nullable
  public final Guideline bottomGuideline;

  @Nullable
  public final ImageView btnKillerDialogClose;

  @NonNull
  public final MaterialButton btnKillerUninstall;

  @NonNull
  public final ConstraintLayout clKillerContent;

  @NonNull
  public final ConstraintLayout clKillerTop;

  @NonNull
  public final ContactView cvAdminDetails;

  @NonNull
  public final ImageView ivKillerDivider;

  @NonNull
  public final ImageView ivKillerLogo;

  /**
   * A nested binding for the included layout, not a View; its inner views are reached through this
   * object.
   */
  @NonNull
  public final OneLineAppBinding killerAppDetails;

  @Nullable
  public final Guideline leftGuideline;

  @Nullable
  public final Guideline rightGuideline;

  @NonNull
  public final ScrollView scrlKillerContent;

  @Nullable
  public final Space spacer;

  @Nullable
  public final Guideline topGuideline;

  @NonNull
  public final TextView tvKillerDescription;

  @NonNull
  public final TextView tvKillerSubTitle;

  @NonNull
  public final TextView tvKillerTitle;

  /**
   * Called only from bind, which has checked the required views; references are stored without
   * further checks.
   */
  private ActivityKillerBinding(@NonNull ConstraintLayout rootView,
      @NonNull LottieAnimationView animationView, @Nullable Guideline bottomGuideline,
      @Nullable ImageView btnKillerDialogClose, @NonNull MaterialButton btnKillerUninstall,
      @NonNull ConstraintLayout clKillerContent, @NonNull ConstraintLayout clKillerTop,
      @NonNull ContactView cvAdminDetails, @NonNull ImageView ivKillerDivider,
      @NonNull ImageView ivKillerLogo, @NonNull OneLineAppBinding killerAppDetails,
      @Nullable Guideline leftGuideline, @Nullable Guideline rightGuideline,
      @NonNull ScrollView scrlKillerContent, @Nullable Space spacer, @Nullable Guideline topGuideline,
      @NonNull TextView tvKillerDescription, @NonNull TextView tvKillerSubTitle,
      @NonNull TextView tvKillerTitle) {
    this.rootView = rootView;
    this.animationView = animationView;
    this.bottomGuideline = bottomGuideline;
    this.btnKillerDialogClose = btnKillerDialogClose;
    this.btnKillerUninstall = btnKillerUninstall;
    this.clKillerContent = clKillerContent;
    this.clKillerTop = clKillerTop;
    this.cvAdminDetails = cvAdminDetails;
    this.ivKillerDivider = ivKillerDivider;
    this.ivKillerLogo = ivKillerLogo;
    this.killerAppDetails = killerAppDetails;
    this.leftGuideline = leftGuideline;
    this.rightGuideline = rightGuideline;
    this.scrlKillerContent = scrlKillerContent;
    this.spacer = spacer;
    this.topGuideline = topGuideline;
    this.tvKillerDescription = tvKillerDescription;
    this.tvKillerSubTitle = tvKillerSubTitle;
    this.tvKillerTitle = tvKillerTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the same root view that bind received.
    return rootView;
  }

  @NonNull
  public static ActivityKillerBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityKillerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the layout root, not parent, is returned and bound; parent must be
    // non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_killer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityKillerBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // id holds the last required ID tried, so breaking out of this block leaves the ID of the
    // missing view.
    missingId: {
      id = R.id.animation_view;
      LottieAnimationView animationView = ViewBindings.findChildViewById(rootView, id);
      if (animationView == null) {
        break missingId;
      }

      // Optional lookups like this one skip the null check and pass null on.
      Guideline bottomGuideline = ViewBindings.findChildViewById(rootView, R.id.bottom_guideline);

      // The close button is optional here too.
      ImageView btnKillerDialogClose = ViewBindings.findChildViewById(rootView, R.id.btnKillerDialogClose);

      id = R.id.btnKillerUninstall;
      MaterialButton btnKillerUninstall = ViewBindings.findChildViewById(rootView, id);
      if (btnKillerUninstall == null) {
        break missingId;
      }

      id = R.id.clKillerContent;
      ConstraintLayout clKillerContent = ViewBindings.findChildViewById(rootView, id);
      if (clKillerContent == null) {
        break missingId;
      }

      id = R.id.clKillerTop;
      ConstraintLayout clKillerTop = ViewBindings.findChildViewById(rootView, id);
      if (clKillerTop == null) {
        break missingId;
      }

      id = R.id.cvAdminDetails;
      ContactView cvAdminDetails = ViewBindings.findChildViewById(rootView, id);
      if (cvAdminDetails == null) {
        break missingId;
      }

      id = R.id.ivKillerDivider;
      ImageView ivKillerDivider = ViewBindings.findChildViewById(rootView, id);
      if (ivKillerDivider == null) {
        break missingId;
      }

      id = R.id.ivKillerLogo;
      ImageView ivKillerLogo = ViewBindings.findChildViewById(rootView, id);
      if (ivKillerLogo == null) {
        break missingId;
      }

      // Only the include's root is checked for presence here; the views inside it are resolved by
      // OneLineAppBinding.bind.
      id = R.id.killer_app_details;
      View killerAppDetails = ViewBindings.findChildViewById(rootView, id);
      if (killerAppDetails == null) {
        break missingId;
      }
      OneLineAppBinding binding_killerAppDetails = OneLineAppBinding.bind(killerAppDetails);

      // Both side guidelines are optional in this layout.
      Guideline leftGuideline = ViewBindings.findChildViewById(rootView, R.id.left_guideline);

      Guideline rightGuideline = ViewBindings.findChildViewById(rootView, R.id.right_guideline);

      id = R.id.scrlKillerContent;
      ScrollView scrlKillerContent = ViewBindings.findChildViewById(rootView, id);
      if (scrlKillerContent == null) {
        break missingId;
      }

      // Optional like the guidelines.
      Space spacer = ViewBindings.findChildViewById(rootView, R.id.spacer);

      Guideline topGuideline = ViewBindings.findChildViewById(rootView, R.id.top_guideline);

      id = R.id.tvKillerDescription;
      TextView tvKillerDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvKillerDescription == null) {
        break missingId;
      }

      id = R.id.tvKillerSubTitle;
      TextView tvKillerSubTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvKillerSubTitle == null) {
        break missingId;
      }

      id = R.id.tvKillerTitle;
      TextView tvKillerTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvKillerTitle == null) {
        break missingId;
      }

      // Argument order must match the constructor's parameter list exactly, since several
      // arguments share a type and a swap would still compile.
      return new ActivityKillerBinding((ConstraintLayout) rootView, animationView, bottomGuideline,
          btnKillerDialogClose, btnKillerUninstall, clKillerContent, clKillerTop, cvAdminDetails,
          ivKillerDivider, ivKillerLogo, binding_killerAppDetails, leftGuideline, rightGuideline,
          scrlKillerContent, spacer, topGuideline, tvKillerDescription, tvKillerSubTitle,
          tvKillerTitle);
    }
    // Reached only through a break; the resource name of the missing ID forms the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
