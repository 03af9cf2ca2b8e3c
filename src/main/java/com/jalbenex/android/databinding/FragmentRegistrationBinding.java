/*
 * Holds typed references to the views of the registration layout, so callers can reach its button,
 * text fields, progress bar, error text and guidelines without doing their own lookups. One of the
 * two inflate overloads or bind must run first. inflate turns the layout resource into a view tree
 * and hands its root to bind, which finds every required child by id and passes them all to the
 * private constructor. The fields are final and set once, so a binding stays tied to the one tree
 * it was built from, and a new tree needs a new bind call.
 */
package com.jalbenex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalbenex.android.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public final class FragmentRegistrationBinding implements ViewBinding {
  /**
   * Root of the bound tree, returned by getRoot. bind casts the root view to ConstraintLayout, so
   * a layout with another root type fails with a ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Guideline bottomGuideline;

  @NonNull
  public final MaterialButton btnRegistration;

  @NonNull
  public final Guideline errorGuideline;

  @NonNull
  public final TextInputEditText etInstallationToken;

  @NonNull
  public final TextInputEditText etMobileId;

  @NonNull
  public final TextInputEditText etRegistrationUrl;

  @NonNull
  public final Guideline middleGuideline;

  /**
   * Same object as rootView: bind gets it by casting the root, not by searching for a child with
   * this id.
   */
  @NonNull
  public final ConstraintLayout registrationLayout;

  @NonNull
  public final ProgressBar registrationProgressbar;

  @NonNull
  public final TextInputLayout tilInstallationToken;

  @NonNull
  public final TextInputLayout tilMobileId;

  @NonNull
  public final TextInputLayout tilRegistrationServerAddr;

  @NonNull
  public final Guideline topGuideline;

  @NonNull
  public final TextView tvError;

  @NonNull
  public final AppCompatImageView tvRegistrationLogo;

  @NonNull
  public final TextView tvRegistrationMainText;

  @NonNull
  public final TextView tvScanQR;

  private FragmentRegistrationBinding(@NonNull ConstraintLayout rootView,
      @NonNull Guideline bottomGuideline, @NonNull MaterialButton btnRegistration,
      @NonNull Guideline errorGuideline, @NonNull TextInputEditText etInstallationToken,
      @NonNull TextInputEditText etMobileId, @NonNull TextInputEditText etRegistrationUrl,
      @NonNull Guideline middleGuideline, @NonNull ConstraintLayout registrationLayout,
      @NonNull ProgressBar registrationProgressbar, @NonNull TextInputLayout tilInstallationToken,
      @NonNull TextInputLayout tilMobileId, @NonNull TextInputLayout tilRegistrationServerAddr,
      @NonNull Guideline topGuideline, @NonNull TextView tvError,
      @NonNull AppCompatImageView tvRegistrationLogo, @NonNull TextView tvRegistrationMainText,
      @NonNull TextView tvScanQR) {
    this.rootView = rootView;
    this.bottomGuideline = bottomGuideline;
    this.btnRegistration = btnRegistration;
    this.errorGuideline = errorGuideline;
    this.etInstallationToken = etInstallationToken;
    this.etMobileId = etMobileId;
    this.etRegistrationUrl = etRegistrationUrl;
    this.middleGuideline = middleGuideline;
    this.registrationLayout = registrationLayout;
    this.registrationProgressbar = registrationProgressbar;
    this.tilInstallationToken = tilInstallationToken;
    this.tilMobileId = tilMobileId;
    this.tilRegistrationServerAddr = tilRegistrationServerAddr;
    this.topGuideline = topGuideline;
    this.tvError = tvError;
    this.tvRegistrationLogo = tvRegistrationLogo;
    this.tvRegistrationMainText = tvRegistrationMainText;
    this.tvScanQR = tvScanQR;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRegistrationBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root element's layout_ attributes get no LayoutParams from a
    // container and the root is left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRegistrationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the parent build LayoutParams from the root's
    // layout_ attributes while inflate still returns the new root rather than the parent. The root
    // is then added by hand only when asked. If attachToParent is true, parent must be non-null,
    // or addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.fragment_registration, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRegistrationBinding bind(@NonNull View rootView) {
    // A missing required view breaks out of the block with its id set.
    int id;
    // Each lookup sets id before searching, so on a break id names the first missing view in this
    // order. For example, if btnRegistration and tvError were both absent, the message would name
    // btnRegistration because it is checked earlier.
    missingId: {
      id = R.id.bottom_guideline;
      // findChildViewById searches the views below rootView and returns null when none has the id;
      // that null is what triggers the break.
      Guideline bottomGuideline = ViewBindings.findChildViewById(rootView, id);
      if (bottomGuideline == null) {
        break missingId;
      }

      id = R.id.btnRegistration;
      MaterialButton btnRegistration = ViewBindings.findChildViewById(rootView, id);
      if (btnRegistration == null) {
        break missingId;
      }

      id = R.id.error_guideline;
      Guideline errorGuideline = ViewBindings.findChildViewById(rootView, id);
      if (errorGuideline == null) {
        break missingId;
      }

      id = R.id.etInstallationToken;
      TextInputEditText etInstallationToken = ViewBindings.findChildViewById(rootView, id);
      if (etInstallationToken == null) {
        break missingId;
      }

      id = R.id.etMobileId;
      TextInputEditText etMobileId = ViewBindings.findChildViewById(rootView, id);
      if (etMobileId == null) {
        break missingId;
      }

      id = R.id.etRegistrationUrl;
      TextInputEditText etRegistrationUrl = ViewBindings.findChildViewById(rootView, id);
      if (etRegistrationUrl == null) {
        break missingId;
      }

      id = R.id.middle_guideline;
      Guideline middleGuideline = ViewBindings.findChildViewById(rootView, id);
      if (middleGuideline == null) {
        break missingId;
      }

      // No lookup here: the root itself serves as registrationLayout. If the root is not a
      // ConstraintLayout, this cast throws a ClassCastException before the remaining children are
      // checked.
      ConstraintLayout registrationLayout = (ConstraintLayout) rootView;

      id = R.id.registration_progressbar;
      ProgressBar registrationProgressbar = ViewBindings.findChildViewById(rootView, id);
      if (registrationProgressbar == null) {
        break missingId;
      }

      id = R.id.tilInstallationToken;
      TextInputLayout tilInstallationToken = ViewBindings.findChildViewById(rootView, id);
      if (tilInstallationToken == null) {
        break missingId;
      }

      id = R.id.tilMobileId;
      TextInputLayout tilMobileId = ViewBindings.findChildViewById(rootView, id);
      if (tilMobileId == null) {
        break missingId;
      }

      id = R.id.tilRegistrationServerAddr;
      TextInputLayout tilRegistrationServerAddr = ViewBindings.findChildViewById(rootView, id);
      if (tilRegistrationServerAddr == null) {
        break missingId;
      }

      id = R.id.top_guideline;
      Guideline topGuideline = ViewBindings.findChildViewById(rootView, id);
      if (topGuideline == null) {
        break missingId;
      }

      id = R.id.tvError;
      TextView tvError = ViewBindings.findChildViewById(rootView, id);
      if (tvError == null) {
        break missingId;
      }

      id = R.id.tvRegistrationLogo;
      AppCompatImageView tvRegistrationLogo = ViewBindings.findChildViewById(rootView, id);
      if (tvRegistrationLogo == null) {
        break missingId;
      }

      id = R.id.tvRegistrationMainText;
      TextView tvRegistrationMainText = ViewBindings.findChildViewById(rootView, id);
      if (tvRegistrationMainText == null) {
        break missingId;
      }

      id = R.id.tvScanQR;
      TextView tvScanQR = ViewBindings.findChildViewById(rootView, id);
      if (tvScanQR == null) {
        break missingId;
      }

      // Reached only when all sixteen lookups succeeded. The root is cast again for the rootView
      // field and is the same object as registrationLayout.
      return new FragmentRegistrationBinding((ConstraintLayout) rootView, bottomGuideline,
          btnRegistration, errorGuideline, etInstallationToken, etMobileId, etRegistrationUrl,
          middleGuideline, registrationLayout, registrationProgressbar, tilInstallationToken,
          tilMobileId, tilRegistrationServerAddr, topGuideline, tvError, tvRegistrationLogo,
          tvRegistrationMainText, tvScanQR);
    }
    // Reached only by a break. getResourceName turns the int id into its package:type/entry name
    // so the message names the missing view; it throws Resources.NotFoundException instead if the
    // id is unknown to these resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
