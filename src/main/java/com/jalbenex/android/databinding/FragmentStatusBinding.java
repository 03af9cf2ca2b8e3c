/*
 * Binds the status layout, a LinearLayout root holding two included sub-layouts, and exposes each
 * as its own nested binding rather than as plain views. bind finds each sub-layout's root by id
 * and passes it to that sub-layout's bind. The caller gets one object from which the children of
 * both status views are reachable.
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

public final class FragmentStatusBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FragmentStatusIssuesBinding statusViewIssues;

  @NonNull
  public final FragmentStatusOkBinding statusViewOk;

  private FragmentStatusBinding(@NonNull LinearLayout rootView,
      @NonNull FragmentStatusIssuesBinding statusViewIssues,
      @NonNull FragmentStatusOkBinding statusViewOk) {
    this.rootView = rootView;
    this.statusViewIssues = statusViewIssues;
    this.statusViewOk = statusViewOk;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentStatusBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentStatusBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_status, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentStatusBinding bind(@NonNull View rootView) {
    // A missing required view breaks out of the block with its id set.
    int id;
    missingId: {
      // The issues view is bound before the status_view_ok lookup runs. So a required view missing
      // inside it throws from FragmentStatusIssuesBinding.bind with that inner id, even if
      // status_view_ok is also absent.
      id = R.id.status_view_issues;
      View statusViewIssues = ViewBindings.findChildViewById(rootView, id);
      if (statusViewIssues == null) {
        break missingId;
      }
      FragmentStatusIssuesBinding binding_statusViewIssues = FragmentStatusIssuesBinding.bind(statusViewIssues);

      id = R.id.status_view_ok;
      View statusViewOk = ViewBindings.findChildViewById(rootView, id);
      if (statusViewOk == null) {
        break missingId;
      }
      FragmentStatusOkBinding binding_statusViewOk = FragmentStatusOkBinding.bind(statusViewOk);

      // Reached only when both sub-layout roots were found and both nested binds returned. The
      // root must be a LinearLayout for this cast to succeed.
      return new FragmentStatusBinding((LinearLayout) rootView, binding_statusViewIssues,
          binding_statusViewOk);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
