/*
 * Binds the sheet_issues layout, whose LinearLayout root serves both as getRoot and as the public
 * bottomSheet field. Unlike the other bindings here, bind does not throw for a missing child:
 * handle and space are looked up but may be null, so callers must check them before use.
 */
package com.jalbenex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.legacy.widget.Space;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalbenex.android.R;

public final class SheetIssuesBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout bottomSheet;

  /**
   * Null whenever rootView has no descendant with R.id.handle, since bind makes no required check
   * for it.
   */
  @Nullable
  public final View handle;

  @Nullable
  public final Space space;

  private SheetIssuesBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout bottomSheet,
      @Nullable View handle, @Nullable Space space) {
    this.rootView = rootView;
    this.bottomSheet = bottomSheet;
    this.handle = handle;
    this.space = space;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SheetIssuesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SheetIssuesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent shapes layout params only, and addView attaches; attachToParent true with a null
    // parent throws NullPointerException.
    View root = inflater.inflate(R.layout.sheet_issues, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SheetIssuesBinding bind(@NonNull View rootView) {
    // The cast throws ClassCastException if rootView is not a LinearLayout; bottomSheet and
    // rootView are therefore always the same object.
    LinearLayout bottomSheet = (LinearLayout) rootView;

    // These child views are optional and may be null
    View handle = ViewBindings.findChildViewById(rootView, R.id.handle);
    Space space = ViewBindings.findChildViewById(rootView, R.id.space);

    return new SheetIssuesBinding((LinearLayout) rootView, bottomSheet, handle, space);
  }
}
