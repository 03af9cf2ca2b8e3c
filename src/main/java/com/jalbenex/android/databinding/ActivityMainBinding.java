/*
 * Holds typed references to the views of the main activity layout so callers can reach them
 * without their own id lookups. The static inflate methods build the view tree from
 * R.layout.activity_main and pass its root to bind, which looks up each child by id and hands the
 * results to the private constructor. Only the root and container are guaranteed to be non-null;
 * every other reference may be null, so callers must check before use.
 */
package com.jalbenex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalbenex.android.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;

public final class ActivityMainBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @Nullable
  public final AppBarLayout appBarLayout;

  @Nullable
  public final BottomNavigationView bottomnavView;

  /**
   * Not looked up by id: bind sets it to the root itself, so container and getRoot() return the
   * same object.
   */
  @NonNull
  public final ConstraintLayout container;

  @Nullable
  public final FragmentContainerView navHostFragment;

  @Nullable
  public final NavigationView navView;

  @Nullable
  public final Barrier rightNavBarrier;

  @Nullable
  public final MaterialToolbar toolbar;

  private ActivityMainBinding(@NonNull ConstraintLayout rootView, @Nullable AppBarLayout appBarLayout,
      @Nullable BottomNavigationView bottomnavView, @NonNull ConstraintLayout container,
      @Nullable FragmentContainerView navHostFragment, @Nullable NavigationView navView,
      @Nullable Barrier rightNavBarrier, @Nullable MaterialToolbar toolbar) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.bottomnavView = bottomnavView;
    this.container = container;
    this.navHostFragment = navHostFragment;
    this.navView = navView;
    this.rightNavBarrier = rightNavBarrier;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Passes no parent, so the root's layout_ attributes are not turned into layout params and the
   * result is left unattached.
   */
  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build layout params for the root
    // from that parent, while the add itself is left to the branch below; when attachToParent is
    // true, parent must not be null or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // Every child view is optional in this layout, so a missing one is passed on as null.
    AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, R.id.appBarLayout);

    // Absence yields null, but a view with this id of another class throws ClassCastException at
    // this assignment, since the lookup's return type is inferred from it.
    BottomNavigationView bottomnavView = ViewBindings.findChildViewById(rootView, R.id.bottomnav_view);

    // A root that is not a ConstraintLayout fails here with ClassCastException.
    ConstraintLayout container = (ConstraintLayout) rootView;

    FragmentContainerView navHostFragment = ViewBindings.findChildViewById(rootView, R.id.nav_host_fragment);

    NavigationView navView = ViewBindings.findChildViewById(rootView, R.id.nav_view);

    Barrier rightNavBarrier = ViewBindings.findChildViewById(rootView, R.id.right_nav_barrier);

    MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, R.id.toolbar);

    // rootView is cast again for the private root field, so the root and container arguments carry
    // the same view.
    return new ActivityMainBinding((ConstraintLayout) rootView, appBarLayout, bottomnavView,
        container, navHostFragment, navView, rightNavBarrier, toolbar);
  }
}
