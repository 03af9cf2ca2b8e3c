/*
 * Shows stored History records in a RecyclerView as date and title rows. setHistories sorts the
 * list by millis ascending, and onBindViewHolder reads it back to front, so the newest record
 * comes first. For each record, getActivityHistoryUIItem picks a localized title from the record's
 * key and formats its millis as the date. onCreateViewHolder keeps the parent ViewGroup, and later
 * title lookups use its context, so titles can only be built after at least one holder has been
 * created.
 */
package com.jalbenex.android.ui.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jalbenex.android.Database.entities.History;
import com.jalbenex.android.Helpers.JalbeNexLogger;
import com.jalbenex.android.Helpers.StringsHelper;
import com.jalbenex.android.R;
import com.jalbenex.android.ui.viewHolders.ActivityHistoryViewHolder;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AdapterActivityHistory extends RecyclerView.Adapter<ActivityHistoryViewHolder> {

    private final String TAG = "AdapterActivityHistory";

    /**
     * May be null, in which case getItemCount reports zero and no bind reads it. Its order decides
     * the display order, because the last element is shown first.
     */
    private List<History> histories;
    /**
     * Set by onCreateViewHolder and used for resource lookups while binding, which RecyclerView
     * always does after creating a holder.
     */
    private ViewGroup vgParent;

    public AdapterActivityHistory(List<History> histories) {

        JalbeNexLogger.addLog(TAG, "histories contains: "+ (histories == null ? 0 : histories.size()));

        this.histories = histories;
    }

    @NonNull
    @Override
    public ActivityHistoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        vgParent = parent;

        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View view = layoutInflater.inflate(R.layout.two_line_text, parent, false);

        return new ActivityHistoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ActivityHistoryViewHolder holder, int position) {

        // show the items in the reverse order
        int historyPosition = histories.size() - position - 1;

        // item to be rendered
        History history = histories.get(historyPosition);

        // The index computed above mirrors the position: with 5 histories, position 0 reads index
        // 4 and position 4 reads index 0, so after setHistories the newest record is at the top.
        ActivityHistoryUIItem item = getActivityHistoryUIItem(history);

        // set the date
        holder.setActivityHistoryDate(item.getActivityDate());

        // set the title
        holder.setActivityHistoryName(item.getActivityTitle());

    }

    @Override
    public int getItemCount() {
        // Null-tolerant count; the constructor accepts null and logs it as zero items.
        return histories == null ? 0 : histories.size();
    }

    /**
     * Keeps the caller's list and sorts that same list in place, ascending by millis. Records with
     * equal timestamps keep their relative order because Collections.sort is stable.
     */
    public void setHistories(List<History> histories) {
        this.histories = histories;
        Collections.sort(histories, new Comparator<History>() {
            @Override
            public int compare(History item, History t1) {
                return Long.compare(item.millis, t1.millis);
            }
        });
    }

    /**
     * Maps a compliance description to a "detected" title; a description outside the four cases
     * yields an empty string, not null. The description must not be null, because switching on a
     * null String throws NullPointerException.
     */
    private String getComplianceString(String description) {

        String retVal = "";

        switch (description) {

            case "DEVICE_ROOTED":
                retVal = StringsHelper.getStringFromResources(R.string.history_detected_title, R.string.history_compliance_root);
                break;
            case "OS_VERSION":
                retVal = StringsHelper.getStringFromResources(R.string.history_detected_title, R.string.history_compliance_os_version);
                break;
            case "UNKNOWN_SOURCES":
                retVal = StringsHelper.getStringFromResources(R.string.history_detected_title, R.string.history_compliance_unknown_sources);
                break;
            case "USB_DEBUGGING":
                retVal = StringsHelper.getStringFromResources(R.string.history_detected_title,R.string.history_compliance_usb_debugging);
                break;

        }

        return retVal;
    }

    /**
     * Builds the display pair for one record. Some keys fill a format string with
     * history.description, the network attack keys use a localized attack name read through
     * vgParent's context, and two keys use the app name. A key that matches no case leaves the
     * title null. The date always comes from formatting history.millis.
     */
    private ActivityHistoryUIItem getActivityHistoryUIItem(History history) {
        ActivityHistoryUIItem ui = new ActivityHistoryUIItem();

        // Keys are matched exactly, including spaces and case; a null key throws
        // NullPointerException.
        switch (history.key) {

            case "PACKAGE ADDED":
                ui.setActivityTitle(StringsHelper.getStringFromResources(R.string.new_application_installed_description, history.description));
                break;
            case "DETECTED ARP POISONING ATTACK":
                ui.setActivityTitle(StringsHelper.getStringFromResources(R.string.history_detected_title, vgParent.getContext().getResources().getString(R.string.history_network_arp_attack)));
                break;
            case "DETECTED HOST FILE HIJACKING ATTACK":
                ui.setActivityTitle(StringsHelper.getStringFromResources(R.string.history_detected_title, vgParent.getContext().getResources().getString(R.string.history_network_hosts_attack)));
                break;
            case "DETECTED MAN IN THE MIDDLE ATTACK":
                ui.setActivityTitle(StringsHelper.getStringFromResources(R.string.history_detected_title, vgParent.getContext().getResources().getString(R.string.history_network_ssl_attack)));
                break;
            case "DETECTED TRUSTED CERTIFICATE CHANGE":
                ui.setActivityTitle(StringsHelper.getStringFromResources(R.string.history_detected_title, vgParent.getContext().getResources().getString(R.string.history_compliance_unknown_certificate)));
                break;
            case "COMPLIANCE ISSUES FOUND":
                // For compliance records the specific check is held in description, which
                // getComplianceString resolves.
                ui.setActivityTitle(getComplianceString(history.description));
                break;
            case "DETECTED MALWARE":
                ui.setActivityTitle(StringsHelper.getStringFromResources(R.string.history_detected_title, history.description));
                break;
            case "BLOCKED MALWARE":
                ui.setActivityTitle(StringsHelper.getStringFromResources(R.string.history_app_prevented, history.description));
                break;
            case "DEEP INSTINCT UPDATED":
                ui.setActivityTitle(StringsHelper.getStringFromResources(R.string.app_updated, history.description));
                break;
            case "SCAN COMPLETED":
                ui.setActivityTitle(StringsHelper.getStringFromResources(R.string.scan_completed));
                break;
            case "UPDATE KNOWLEDGE":
                ui.setActivityTitle(StringsHelper.getStringFromResources(R.string.history_configuration_update, R.string.app_name));
                break;
            case "REGISTRATION":
                ui.setActivityTitle(StringsHelper.getStringFromResources(R.string.history_app_activated_registered, R.string.app_name));
                break;
        }

        String displaySTime = StringsHelper.formatDate(history.millis);
        ui.setActivityDate(displaySTime);

        return ui;
    }

    /**
     * Plain holder for the two strings bound into a row; a new one is created for every bind.
     */
    private static class ActivityHistoryUIItem {
        String activityDate;
        String activityTitle;

        public String getActivityTitle() {
            return activityTitle;
        }

        public void setActivityTitle(String title) {
            this.activityTitle = title;
        }

        public String getActivityDate() {
            return activityDate;
        }

        public void setActivityDate(String date) {
            this.activityDate = date;
        }
    }
}
