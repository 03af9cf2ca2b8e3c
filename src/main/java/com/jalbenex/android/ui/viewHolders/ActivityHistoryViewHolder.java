/*
 * Holds one row of an activity-history list. The constructor looks up the two text views once,
 * then the setters write the date into the second line and the name into the title.
 */
package com.jalbenex.android.ui.viewHolders;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jalbenex.android.R;

public class ActivityHistoryViewHolder extends RecyclerView.ViewHolder {

    private TextView tvActivityHistoryDate;
    private TextView tvActivityHistoryName;

    public ActivityHistoryViewHolder(@NonNull View itemView) {
        super(itemView);
        initUI();
    }

    public void setActivityHistoryDate(String historyDate) {
        tvActivityHistoryDate.setText(historyDate);
    }

    public void setActivityHistoryName(CharSequence historyName) {
        tvActivityHistoryName.setText(historyName);
    }

    /**
     * The row layout includes an alert icon, which is hidden here and is not shown again anywhere
     * in this holder.
     */
    private void initUI() {
        tvActivityHistoryDate = itemView.findViewById(R.id.tvSecondLine);
        tvActivityHistoryName = itemView.findViewById(R.id.tvTwoLineTitle);
        (itemView.findViewById(R.id.ivOneLineAlert)).setVisibility(View.GONE);//remove alert icon
    }
}
