/*
 * Binds one expandable RecyclerView row: a title, a subtitle, an icon, a severity-tinted status
 * icon, and a hidden group holding a recommendation with action and close buttons. Tapping the
 * subtitle expands the group and dims the subtitle, and the close button collapses it again.
 * validateUI lets an adapter reapply the open state when a row is rebound, opening only
 * non-compliant items. setBtnActionOnClick and setIsCompliant store state that later expansions
 * and validateUI read.
 */
package com.jalbenex.android.ui.viewHolders;

import static com.jalbenex.android.Helpers.JalbeNexLogger.addLog;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Group;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.jalbenex.android.R;
import com.jalbenex.android.application.App;
import com.google.android.material.button.MaterialButton;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Locale;

public class AdapterItemsViewHolder extends RecyclerView.ViewHolder {

    private final String TAG = "AdapterItemsViewHolder";
    /**
     * Severity levels accepted by setStatusIcon. Source retention means the annotation only guides
     * lint.
     */
    @IntDef({Severity.NOT_CLASSIFIED, Severity.SEVERITY_HIGH,Severity.SEVERITY_LOW, Severity.SEVERITY_MEDIUM})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Severity {
        int NOT_CLASSIFIED = -1;
        int SEVERITY_LOW = 1;
        int SEVERITY_MEDIUM = 2;
        int SEVERITY_HIGH = 3;
    }

    private TextView tvTitle;
    private TextView tvSubTitle;
    private TextView tvRecommendation;
    private ImageView ivIcon;
    private ImageView ivStatus;
    private MaterialButton btnAction;
    private MaterialButton btnClose;

    /**
     * Last listener given to setBtnActionOnClick, reapplied each time the group opens. A null
     * listener hides the action button.
     */
    private View.OnClickListener onClick;

    private final View view;
    private Group groupAdditionalInfo;
    /**
     * Set by the subtitle and close clicks. validateUI uses its own parameter and never reads this
     * field.
     */
    private boolean isOpen;
    /**
     * Read only by validateUI, where a compliant item stays collapsed even when asked to open.
     */
    private boolean isCompliant;

    public AdapterItemsViewHolder(@NonNull View itemView) {
        super(itemView);
        this.view = itemView;
        initUI(itemView);
        setup(itemView);
    }

    /**
     * A null text keeps the button's current label instead of clearing it.
     */
    public void setBtnActionText(String text) {
        if (text != null)
            btnAction.setText(text);
    }

    public void setBtnActionOnClick(View.OnClickListener onClick) {
        this.onClick = onClick;
        validateBtnAction(onClick);
    }

    /**
     * A null listener hides the button and marks it unclickable, but it does not detach a listener
     * set earlier.
     */
    private void validateBtnAction(View.OnClickListener onClick) {
        if (onClick == null) {
            btnAction.setVisibility(View.GONE);
            btnAction.setClickable(false);
        } else {
            btnAction.setOnClickListener(onClick);
            btnAction.setClickable(true);
            btnAction.setVisibility(View.VISIBLE);
        }
    }

    public void setTitle(String text) {
        tvTitle.setText(text);
    }

    public String getTitle() {
        return tvTitle.getText().toString();
    }

    public void setSubTitle(String text) {
        tvSubTitle.setText(text);
    }

    public void setRecomendationText(String text) {
        tvRecommendation.setText(text);
    }

    public void setIcon(Drawable drawable) {
        ivIcon.setImageDrawable(drawable);
    }

    /**
     * colorId is a colour resource id resolved through the item view's context, not a packed
     * colour value.
     */
    public void setIconColorFilter(int colorId) {
        ivIcon.setColorFilter(ContextCompat.getColor(view.getContext(), colorId));
    }

    /**
     * The values are written straight into the existing layout params. requestLayout is needed
     * because changing the params alone does not start a new layout pass.
     */
    public void setIconDimentions(int width, int height) {
        ivIcon.getLayoutParams().height = height;
        ivIcon.getLayoutParams().width = width;
        ivIcon.requestLayout();
    }

    /**
     * Only MEDIUM and HIGH set a colour filter. Other severities clear the filter that a recycled
     * view may still have.
     */
    public void setStatusIcon(Drawable drawable, @Severity int severity) {
        ivStatus.setImageDrawable(drawable);
        if (severity == Severity.SEVERITY_MEDIUM) {
            ivStatus.setColorFilter(ContextCompat.getColor(itemView.getContext(), R.color.Alert));
        } else if (severity == Severity.SEVERITY_HIGH) {
            ivStatus.setColorFilter(ContextCompat.getColor(itemView.getContext(), R.color.Error));
        } else {
            ivStatus.clearColorFilter();
        }
    }

    public void setSubTitleVisability(int visability){
        tvSubTitle.setVisibility(visability);
    }

    public int getSubTitleVisability(){
        return tvSubTitle.getVisibility();
    }

    public boolean isAdditionalInfoShown(){
        return groupAdditionalInfo.getVisibility() == View.VISIBLE;
    }

    public void setGroupAdditionalInfoVisability(int visability) {
        groupAdditionalInfo.setVisibility(visability);
    }

    public void setStatusIconVisability(int visability) {
        ivStatus.setVisibility(visability);
    }

    public void setIsCompliant(boolean isCompliant) {
        this.isCompliant = isCompliant;
    }

    public void validateUI(boolean isOpen) {

        addLog(TAG, String.format(Locale.getDefault(), "title = %s isOpen = %b isComplianct = %b onClick name = %s",
                tvTitle.getText(),isOpen,isCompliant,btnAction.getText()));

        // Example: isOpen true with isCompliant false shows the group and re-runs
        // validateBtnAction. isOpen true with isCompliant true takes the collapsed branch, which
        // leaves the action button's visibility as it was.
        if (isOpen && !isCompliant) {
            tvSubTitle.setClickable(false);
            groupAdditionalInfo.setVisibility(View.VISIBLE);
            tvSubTitle.setTextColor(App.getInstance().getResources().getColor(R.color.lowEmphasis));
            validateBtnAction(onClick);
        } else {
            groupAdditionalInfo.setVisibility(View.GONE);
            tvSubTitle.setTextColor(App.getInstance().getResources().getColor(R.color.PrimaryColor));
            tvSubTitle.setClickable(true);
        }
    }

    /**
     * The other methods dereference these fields without null checks, so the inflated layout must
     * contain every id.
     */
    private void initUI(View view) {
        tvTitle = view.findViewById(R.id.tvTwoLineIconTitle);
        tvSubTitle = view.findViewById(R.id.tvTwoLineIconSubTitle);
        tvRecommendation = view.findViewById(R.id.tvRecommendation);
        ivIcon = view.findViewById(R.id.ivTwoLineIcon);
        ivStatus = view.findViewById(R.id.ivOneLineAlert);
        btnClose = view.findViewById(R.id.btnClose);
        btnAction = view.findViewById(R.id.btnAction);
        groupAdditionalInfo = view.findViewById(R.id.groupAdditionalInfo);
    }

    /**
     * The click handlers are wired once per holder and read the onClick field at click time, so a
     * listener set after construction is still used.
     */
    private void setup(View itemView) {
          addLog(TAG,"setup()");
        groupAdditionalInfo.setVisibility(View.GONE);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addLog(TAG, String.format(Locale.getDefault(), "OnClick() %s isOpen = false",
                        btnClose.getText()));
                groupAdditionalInfo.setVisibility(View.GONE);
                tvSubTitle.setTextColor(App.getInstance().getResources().getColor(R.color.PrimaryColor));
                tvSubTitle.setClickable(true);
                isOpen = false;
            }
        });

        tvSubTitle.setText(R.string.overview_compliance_learn_more_text);
        tvSubTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addLog(TAG, String.format(Locale.getDefault(), "OnClick() %s isOpen = true onClick name = %s", tvSubTitle.getText(), btnAction.getText()));
                tvSubTitle.setClickable(false);
                groupAdditionalInfo.setVisibility(View.VISIBLE);
                tvSubTitle.setTextColor(App.getInstance().getResources().getColor(R.color.lowEmphasis));
                // This runs on every expand, so a listener set or cleared after construction takes
                // effect.
                validateBtnAction(onClick);
                isOpen = true;
            }
        });
        isOpen = false;
    }
}
