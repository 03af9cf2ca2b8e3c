/*
 * Binds the admin contact layout, whose email, name and phone entries are each wrapped in their
 * own nested binding object. inflate creates the view tree and passes its root to bind; bind finds
 * each entry by id, wraps it with the matching nested binding, and only then builds this object. A
 * missing entry aborts the bind with a NullPointerException naming that id.
 */
package com.jalbenex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalbenex.android.R;

public final class AdminContactLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final OneLineIconBinding adminEmail;

  @NonNull
  public final TwoLineIconBinding adminName;

  @NonNull
  public final OneLineIconBinding adminPhone;

  private AdminContactLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull OneLineIconBinding adminEmail, @NonNull TwoLineIconBinding adminName,
      @NonNull OneLineIconBinding adminPhone) {
    this.rootView = rootView;
    this.adminEmail = adminEmail;
    this.adminName = adminName;
    this.adminPhone = adminPhone;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdminContactLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdminContactLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.admin_contact_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdminContactLayoutBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // Each id is stored before its lookup, so a break always leaves id naming the view just
      // searched; for example, if admin_phone is absent, the email and name bindings already built
      // are dropped and the message names admin_phone.
      id = R.id.admin_email;
      View adminEmail = ViewBindings.findChildViewById(rootView, id);
      if (adminEmail == null) {
        break missingId;
      }
      OneLineIconBinding binding_adminEmail = OneLineIconBinding.bind(adminEmail);

      id = R.id.admin_name;
      View adminName = ViewBindings.findChildViewById(rootView, id);
      if (adminName == null) {
        break missingId;
      }
      TwoLineIconBinding binding_adminName = TwoLineIconBinding.bind(adminName);

      id = R.id.admin_phone;
      View adminPhone = ViewBindings.findChildViewById(rootView, id);
      if (adminPhone == null) {
        break missingId;
      }
      OneLineIconBinding binding_adminPhone = OneLineIconBinding.bind(adminPhone);

      // The root cast happens only after all three lookups succeed; a root that is not a
      // LinearLayout throws ClassCastException here instead of the missing-view error.
      return new AdminContactLayoutBinding((LinearLayout) rootView, binding_adminEmail,
          binding_adminName, binding_adminPhone);
    }
    // getResourceName turns the int id into the resource's full name for a readable message; this
    // line is reached only through a break.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
