/*
 * Binds the about screen layout, a ScrollView holding containers, icons, labels, value texts, a
 * progress bar and a ContactView, into one object of typed, non-null references. The inflate
 * methods build R.layout.fragment_about and hand the root to bind, which looks up every child by
 * id in a fixed order and constructs the binding only once all of them are found. If any lookup
 * comes back empty, bind stops at that view and throws a NullPointerException naming its id, so a
 * returned binding never holds a null field.
 */
package com.jalbenex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalbenex.android.R;
import com.jalbenex.android.ui.components.ContactView;

public final class FragmentAboutBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  /**
   * Row containers; each is fetched by its own id in bind, and a layout edit that removes or
   * renames one makes every bind of this class throw.
   */
  @NonNull
  public final ConstraintLayout clAboutUs;

  @NonNull
  public final ConstraintLayout clAdminDetails;

  @NonNull
  public final ConstraintLayout clAppVersion;

  @NonNull
  public final ConstraintLayout clClientID;

  @NonNull
  public final ConstraintLayout clCompany;

  @NonNull
  public final ConstraintLayout clMobileId;

  @NonNull
  public final ConstraintLayout clPrivacyPolicy;

  @NonNull
  public final ConstraintLayout clReportAProblem;

  @NonNull
  public final ConstraintLayout clViewActivityHistory;

  @NonNull
  public final ConstraintLayout constraintLayout4;

  /**
   * Typed as the project's ContactView; the generic lookup in bind infers this type, so a view
   * with this id of any other class fails with ClassCastException rather than a missing-view
   * error.
   */
  @NonNull
  public final ContactView cvAdminDetails;

  /**
   * Numbered image views keep the names the layout gives them; each is required like every other
   * field.
   */
  @NonNull
  public final ImageView imageView5;

  @NonNull
  public final ImageView imageView6;

  @NonNull
  public final ImageView imageView7;

  @NonNull
  public final ImageView imageView8;

  @NonNull
  public final ImageView imageView9;

  @NonNull
  public final ImageView imageViewCL;

  @NonNull
  public final ImageView ivAboutCompanyLink;

  @NonNull
  public final ImageView ivAboutPrivacyPolicyLink;

  @NonNull
  public final ImageView ivCollectLogs;

  @NonNull
  public final ImageView ivReportProblem;

  @NonNull
  public final ImageView ivViewActivityHistory;

  /**
   * Declared as ConstraintLayout, and that type, not the name, decides what bind accepts for this
   * id.
   */
  @NonNull
  public final ConstraintLayout linearLayout2;

  @NonNull
  public final ConstraintLayout logsCollectionSection;

  /**
   * Stored as found; bind checks only that it exists, not its visibility or progress.
   */
  @NonNull
  public final ProgressBar pbCollectLogs;

  @NonNull
  public final TextView tvAboutCompany;

  @NonNull
  public final TextView tvAboutPrivacyPolicy;

  @NonNull
  public final TextView tvAboutUs;

  @NonNull
  public final TextView tvAdminDetails;

  @NonNull
  public final TextView tvAppVersion;

  @NonNull
  public final TextView tvAppVersionValue;

  @NonNull
  public final TextView tvClientID;

  @NonNull
  public final TextView tvClientidValue;

  @NonNull
  public final TextView tvCollectLogs;

  @NonNull
  public final TextView tvMobileId;

  @NonNull
  public final TextView tvMobileIdValue;

  @NonNull
  public final TextView tvReportProblem;

  @NonNull
  public final TextView tvViewActivityHistory;

  /**
   * Parameters must stay in the same order as the arguments in bind: many share a type, so
   * swapping two ConstraintLayout or TextView arguments still compiles but silently binds a field
   * to the wrong view.
   */
  private FragmentAboutBinding(@NonNull ScrollView rootView, @NonNull ConstraintLayout clAboutUs,
      @NonNull ConstraintLayout clAdminDetails, @NonNull ConstraintLayout clAppVersion,
      @NonNull ConstraintLayout clClientID, @NonNull ConstraintLayout clCompany,
      @NonNull ConstraintLayout clMobileId, @NonNull ConstraintLayout clPrivacyPolicy,
      @NonNull ConstraintLayout clReportAProblem, @NonNull ConstraintLayout clViewActivityHistory,
      @NonNull ConstraintLayout constraintLayout4, @NonNull ContactView cvAdminDetails,
      @NonNull ImageView imageView5, @NonNull ImageView imageView6, @NonNull ImageView imageView7,
      @NonNull ImageView imageView8, @NonNull ImageView imageView9, @NonNull ImageView imageViewCL,
      @NonNull ImageView ivAboutCompanyLink, @NonNull ImageView ivAboutPrivacyPolicyLink,
      @NonNull ImageView ivCollectLogs, @NonNull ImageView ivReportProblem,
      @NonNull ImageView ivViewActivityHistory, @NonNull ConstraintLayout linearLayout2,
      @NonNull ConstraintLayout logsCollectionSection, @NonNull ProgressBar pbCollectLogs,
      @NonNull TextView tvAboutCompany, @NonNull TextView tvAboutPrivacyPolicy,
      @NonNull TextView tvAboutUs, @NonNull TextView tvAdminDetails, @NonNull TextView tvAppVersion,
      @NonNull TextView tvAppVersionValue, @NonNull TextView tvClientID,
      @NonNull TextView tvClientidValue, @NonNull TextView tvCollectLogs,
      @NonNull TextView tvMobileId, @NonNull TextView tvMobileIdValue,
      @NonNull TextView tvReportProblem, @NonNull TextView tvViewActivityHistory) {
    // Plain assignments with no checks, because every check runs in bind before this constructor
    // is reached.
    this.rootView = rootView;
    this.clAboutUs = clAboutUs;
    this.clAdminDetails = clAdminDetails;
    this.clAppVersion = clAppVersion;
    this.clClientID = clClientID;
    this.clCompany = clCompany;
    this.clMobileId = clMobileId;
    this.clPrivacyPolicy = clPrivacyPolicy;
    this.clReportAProblem = clReportAProblem;
    this.clViewActivityHistory = clViewActivityHistory;
    this.constraintLayout4 = constraintLayout4;
    this.cvAdminDetails = cvAdminDetails;
    this.imageView5 = imageView5;
    this.imageView6 = imageView6;
    this.imageView7 = imageView7;
    this.imageView8 = imageView8;
    this.imageView9 = imageView9;
    this.imageViewCL = imageViewCL;
    this.ivAboutCompanyLink = ivAboutCompanyLink;
    this.ivAboutPrivacyPolicyLink = ivAboutPrivacyPolicyLink;
    this.ivCollectLogs = ivCollectLogs;
    this.ivReportProblem = ivReportProblem;
    this.ivViewActivityHistory = ivViewActivityHistory;
    this.linearLayout2 = linearLayout2;
    this.logsCollectionSection = logsCollectionSection;
    this.pbCollectLogs = pbCollectLogs;
    this.tvAboutCompany = tvAboutCompany;
    this.tvAboutPrivacyPolicy = tvAboutPrivacyPolicy;
    this.tvAboutUs = tvAboutUs;
    this.tvAdminDetails = tvAdminDetails;
    this.tvAppVersion = tvAppVersion;
    this.tvAppVersionValue = tvAppVersionValue;
    this.tvClientID = tvClientID;
    this.tvClientidValue = tvClientidValue;
    this.tvCollectLogs = tvCollectLogs;
    this.tvMobileId = tvMobileId;
    this.tvMobileIdValue = tvMobileIdValue;
    this.tvReportProblem = tvReportProblem;
    this.tvViewActivityHistory = tvViewActivityHistory;
  }

  /**
   * Narrows the return type to ScrollView, so callers get the root without a cast.
   */
  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * Passes no parent, so the root's layout_ attributes cannot become layout params and the
   * returned view is not attached anywhere.
   */
  @NonNull
  public static FragmentAboutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAboutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given so the inflater can create matching layout params for the root, but
    // attaching is done by hand below; attachToParent true with a null parent ends in a
    // NullPointerException from addView.
    View root = inflater.inflate(R.layout.fragment_about, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after the optional addView, so a missing-view failure happens with the root
    // already added to the parent.
    return bind(root);
  }

  /**
   * Accepts the root from this class's inflate or any already inflated view of this layout; it
   * only reads the tree, so a failed bind changes no view.
   */
  @NonNull
  public static FragmentAboutBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // The first lookup; if the layout lacks clAboutUs, bind fails at once and none of the other
      // ids are searched.
      id = R.id.clAboutUs;
      ConstraintLayout clAboutUs = ViewBindings.findChildViewById(rootView, id);
      if (clAboutUs == null) {
        break missingId;
      }

      id = R.id.clAdminDetails;
      ConstraintLayout clAdminDetails = ViewBindings.findChildViewById(rootView, id);
      if (clAdminDetails == null) {
        break missingId;
      }

      id = R.id.clAppVersion;
      ConstraintLayout clAppVersion = ViewBindings.findChildViewById(rootView, id);
      if (clAppVersion == null) {
        break missingId;
      }

      id = R.id.clClientID;
      ConstraintLayout clClientID = ViewBindings.findChildViewById(rootView, id);
      if (clClientID == null) {
        break missingId;
      }

      id = R.id.clCompany;
      ConstraintLayout clCompany = ViewBindings.findChildViewById(rootView, id);
      if (clCompany == null) {
        break missingId;
      }

      id = R.id.clMobileId;
      ConstraintLayout clMobileId = ViewBindings.findChildViewById(rootView, id);
      if (clMobileId == null) {
        break missingId;
      }

      id = R.id.clPrivacyPolicy;
      ConstraintLayout clPrivacyPolicy = ViewBindings.findChildViewById(rootView, id);
      if (clPrivacyPolicy == null) {
        break missingId;
      }

      id = R.id.clReportAProblem;
      ConstraintLayout clReportAProblem = ViewBindings.findChildViewById(rootView, id);
      if (clReportAProblem == null) {
        break missingId;
      }

      id = R.id.clViewActivityHistory;
      ConstraintLayout clViewActivityHistory = ViewBindings.findChildViewById(rootView, id);
      if (clViewActivityHistory == null) {
        break missingId;
      }

      id = R.id.constraintLayout4;
      ConstraintLayout constraintLayout4 = ViewBindings.findChildViewById(rootView, id);
      if (constraintLayout4 == null) {
        break missingId;
      }

      // This lookup sits between the containers and the image views, so if it and a later view are
      // both missing, only cvAdminDetails is reported.
      id = R.id.cvAdminDetails;
      ContactView cvAdminDetails = ViewBindings.findChildViewById(rootView, id);
      if (cvAdminDetails == null) {
        break missingId;
      }

      id = R.id.imageView5;
      ImageView imageView5 = ViewBindings.findChildViewById(rootView, id);
      if (imageView5 == null) {
        break missingId;
      }

      id = R.id.imageView6;
      ImageView imageView6 = ViewBindings.findChildViewById(rootView, id);
      if (imageView6 == null) {
        break missingId;
      }

      id = R.id.imageView7;
      ImageView imageView7 = ViewBindings.findChildViewById(rootView, id);
      if (imageView7 == null) {
        break missingId;
      }

      id = R.id.imageView8;
      ImageView imageView8 = ViewBindings.findChildViewById(rootView, id);
      if (imageView8 == null) {
        break missingId;
      }

      id = R.id.imageView9;
      ImageView imageView9 = ViewBindings.findChildViewById(rootView, id);
      if (imageView9 == null) {
        break missingId;
      }

      id = R.id.imageViewCL;
      ImageView imageViewCL = ViewBindings.findChildViewById(rootView, id);
      if (imageViewCL == null) {
        break missingId;
      }

      id = R.id.ivAboutCompanyLink;
      ImageView ivAboutCompanyLink = ViewBindings.findChildViewById(rootView, id);
      if (ivAboutCompanyLink == null) {
        break missingId;
      }

      id = R.id.ivAboutPrivacyPolicyLink;
      ImageView ivAboutPrivacyPolicyLink = ViewBindings.findChildViewById(rootView, id);
      if (ivAboutPrivacyPolicyLink == null) {
        break missingId;
      }

      id = R.id.ivCollectLogs;
      ImageView ivCollectLogs = ViewBindings.findChildViewById(rootView, id);
      if (ivCollectLogs == null) {
        break missingId;
      }

      id = R.id.ivReportProblem;
      ImageView ivReportProblem = ViewBindings.findChildViewById(rootView, id);
      if (ivReportProblem == null) {
        break missingId;
      }

      id = R.id.ivViewActivityHistory;
      ImageView ivViewActivityHistory = ViewBindings.findChildViewById(rootView, id);
      if (ivViewActivityHistory == null) {
        break missingId;
      }

      // Local and field both use ConstraintLayout; changing this view's class in the layout means
      // changing both declarations together.
      id = R.id.linearLayout2;
      ConstraintLayout linearLayout2 = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout2 == null) {
        break missingId;
      }

      id = R.id.logsCollectionSection;
      ConstraintLayout logsCollectionSection = ViewBindings.findChildViewById(rootView, id);
      if (logsCollectionSection == null) {
        break missingId;
      }

      // The only ProgressBar lookup; like the views above, it only has to exist.
      id = R.id.pbCollectLogs;
      ProgressBar pbCollectLogs = ViewBindings.findChildViewById(rootView, id);
      if (pbCollectLogs == null) {
        break missingId;
      }

      // Text views follow; their order here is the order in which missing ones are reported, one
      // per bind call.
      id = R.id.tvAboutCompany;
      TextView tvAboutCompany = ViewBindings.findChildViewById(rootView, id);
      if (tvAboutCompany == null) {
        break missingId;
      }

      id = R.id.tvAboutPrivacyPolicy;
      TextView tvAboutPrivacyPolicy = ViewBindings.findChildViewById(rootView, id);
      if (tvAboutPrivacyPolicy == null) {
        break missingId;
      }

      id = R.id.tvAboutUs;
      TextView tvAboutUs = ViewBindings.findChildViewById(rootView, id);
      if (tvAboutUs == null) {
        break missingId;
      }

      id = R.id.tvAdminDetails;
      TextView tvAdminDetails = ViewBindings.findChildViewById(rootView, id);
      if (tvAdminDetails == null) {
        break missingId;
      }

      id = R.id.tvAppVersion;
      TextView tvAppVersion = ViewBindings.findChildViewById(rootView, id);
      if (tvAppVersion == null) {
        break missingId;
      }

      id = R.id.tvAppVersionValue;
      TextView tvAppVersionValue = ViewBindings.findChildViewById(rootView, id);
      if (tvAppVersionValue == null) {
        break missingId;
      }

      id = R.id.tvClientID;
      TextView tvClientID = ViewBindings.findChildViewById(rootView, id);
      if (tvClientID == null) {
        break missingId;
      }

      id = R.id.tvClientidValue;
      TextView tvClientidValue = ViewBindings.findChildViewById(rootView, id);
      if (tvClientidValue == null) {
        break missingId;
      }

      id = R.id.tvCollectLogs;
      TextView tvCollectLogs = ViewBindings.findChildViewById(rootView, id);
      if (tvCollectLogs == null) {
        break missingId;
      }

      // Worked case: if tvMobileId is the only missing view, every lookup above succeeds, id is
      // left as R.id.tvMobileId, and the exception message ends with the resource name
      // id/tvMobileId.
      id = R.id.tvMobileId;
      TextView tvMobileId = ViewBindings.findChildViewById(rootView, id);
      if (tvMobileId == null) {
        break missingId;
      }

      id = R.id.tvMobileIdValue;
      TextView tvMobileIdValue = ViewBindings.findChildViewById(rootView, id);
      if (tvMobileIdValue == null) {
        break missingId;
      }

      id = R.id.tvReportProblem;
      TextView tvReportProblem = ViewBindings.findChildViewById(rootView, id);
      if (tvReportProblem == null) {
        break missingId;
      }

      // Last required view; getting past this check means every constructor argument below is
      // non-null.
      id = R.id.tvViewActivityHistory;
      TextView tvViewActivityHistory = ViewBindings.findChildViewById(rootView, id);
      if (tvViewActivityHistory == null) {
        break missingId;
      }

      // The root cast runs only here, after all lookups; a root that is not a ScrollView throws
      // ClassCastException even when every child exists.
      return new FragmentAboutBinding((ScrollView) rootView, clAboutUs, clAdminDetails, clAppVersion,
          clClientID, clCompany, clMobileId, clPrivacyPolicy, clReportAProblem,
          clViewActivityHistory, constraintLayout4, cvAdminDetails, imageView5, imageView6,
          imageView7, imageView8, imageView9, imageViewCL, ivAboutCompanyLink,
          ivAboutPrivacyPolicyLink, ivCollectLogs, ivReportProblem, ivViewActivityHistory,
          linearLayout2, logsCollectionSection, pbCollectLogs, tvAboutCompany, tvAboutPrivacyPolicy,
          tvAboutUs, tvAdminDetails, tvAppVersion, tvAppVersionValue, tvClientID, tvClientidValue,
          tvCollectLogs, tvMobileId, tvMobileIdValue, tvReportProblem, tvViewActivityHistory);
    }
    // Reached only by a break; getResourceName maps the stored int id to its full resource name,
    // so the message shows a readable id instead of a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
