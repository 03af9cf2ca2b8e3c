/*
 * Gives typed access to the two text views of the lottie_inner layout, whose root is a
 * LinearLayout. Both inflate methods end in bind, which looks up the alerts count view and then
 * the alerts text view, and throws, naming the first missing ID, if either is absent.
 */
package com.jalbenex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalbenex.android.R;

public final class LottieInnerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvLottieAlertsCount;

  @NonNull
  public final TextView tvLottieAlertsTxt;

  private LottieInnerBinding(@NonNull LinearLayout rootView, @NonNull TextView tvLottieAlertsCount,
      @NonNull TextView tvLottieAlertsTxt) {
    this.rootView = rootView;
    this.tvLottieAlertsCount = tvLottieAlertsCount;
    this.tvLottieAlertsTxt = tvLottieAlertsTxt;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LottieInnerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LottieInnerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only to build layout params, and attachment happens separately;
    // attachToParent true with a null parent throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.lottie_inner, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LottieInnerBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // On a break, id still holds the ID whose lookup failed; if tvLottieAlertsCount is missing,
    // the second lookup never runs, so the message names the count view.
    missingId: {
      id = R.id.tvLottieAlertsCount;
      TextView tvLottieAlertsCount = ViewBindings.findChildViewById(rootView, id);
      if (tvLottieAlertsCount == null) {
        break missingId;
      }

      id = R.id.tvLottieAlertsTxt;
      TextView tvLottieAlertsTxt = ViewBindings.findChildViewById(rootView, id);
      if (tvLottieAlertsTxt == null) {
        break missingId;
      }

      // The cast requires the bound root to be a LinearLayout; any other root type throws
      // ClassCastException.
      return new LottieInnerBinding((LinearLayout) rootView, tvLottieAlertsCount, tvLottieAlertsTxt);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
