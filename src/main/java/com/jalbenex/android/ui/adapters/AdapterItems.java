/*
 * Binds Compliance issues from a LiveData of CombinedLiveDataResult into an expandable
 * RecyclerView list. The constructor observes the LiveData on the fragment's view lifecycle, and
 * each complete result replaces the issue list and redraws every row. Type 0 issues are installed
 * apps, shown with their name, icon and an uninstall action. Types 1 and 2 are device or network
 * checks whose title, icon, advice and fix action come from fillUIItem. Because holders are
 * recycled, viewHolders remembers by title whether an item's extra information was expanded, and
 * onBindViewHolder restores that state when the item is shown again.
 */
package com.jalbenex.android.ui.adapters;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import com.jalbenex.android.Database.entities.Compliance;
import com.jalbenex.android.Helpers.JalbeNexLogger;
import com.jalbenex.android.Helpers.DrawableHelper;
import com.jalbenex.android.Helpers.Network.NetworkHelper;
import com.jalbenex.android.Helpers.PackageHelper;
import com.jalbenex.android.Helpers.StringsHelper;
import com.jalbenex.android.R;
import com.jalbenex.android.ui.components.CombinedLiveDataResult;
import com.jalbenex.android.ui.fragments.BaseFragment;
import com.jalbenex.android.ui.viewHolders.AdapterItemsViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class AdapterItems extends RecyclerView.Adapter<AdapterItemsViewHolder> {

    /**
     * Suffixed with the fragment's log tag in the constructor, so entries from each list can be
     * told apart.
     */
    private String TAG = "Adapter_";
    /**
     * Starts empty, so the list shows nothing until the first complete result arrives; refresh may
     * later set it to null, which getItemCount handles.
     */
    private List<Compliance> issues = new ArrayList<>();
    /**
     * Maps a title to whether that item's additional info was expanded, for items whose holder was
     * recycled to show another item. Cleared when an empty or null list arrives.
     */
    private final Map<String,Boolean> viewHolders = new HashMap<>();
    /**
     * Kept so that disableObserver can remove the same instance that enableObserver registered.
     */
    private Observer<CombinedLiveDataResult> liveDataObserver;
    final private LiveData<CombinedLiveDataResult> liveData;
    final private BaseFragment fragment;

    /**
     * Set in onCreateViewHolder; getUIItem and fillUIItem read strings through its context, so
     * binding relies on a holder having been created first.
     */
    private ViewGroup vgParent;


    public AdapterItems(BaseFragment fragment, LiveData<CombinedLiveDataResult> liveData) {

        TAG += fragment.getLogTag();
        JalbeNexLogger.addLog(TAG, String.format(Locale.getDefault(),"AdapterItems(%s): fragemnt(%s): %s",toString(),
            fragment.getLogTag(),
            fragment.toString()
            )
        );
        this.liveData = liveData;
        this.fragment = fragment;

        // Observation starts here, so the fragment's view must already exist, because
        // getViewLifecycleOwner throws IllegalStateException otherwise.
        enableObserver();
    }

    /**
     * Registers a new observer and replaces the stored one. Results that are null or not yet
     * complete are only logged, so the list keeps its previous contents until a complete result
     * arrives. The observer stops by itself when the fragment's view is destroyed.
     */
    public void enableObserver() {

        liveDataObserver = listCombinedLiveDataResult -> {

            if ((listCombinedLiveDataResult != null) && (listCombinedLiveDataResult.isComplete())) {

                refresh(listCombinedLiveDataResult.getCombinedList());
            } else {

                JalbeNexLogger.addLog(TAG, "no data yet");
            }
        };

        liveData.observe(fragment.getViewLifecycleOwner(), liveDataObserver);
    }

    /**
     * Removes only the observer last created by enableObserver.
     */
    public void disableObserver() {
        liveData.removeObserver(liveDataObserver);
    }

    /**
     * Every type other than 0 returns -1, which onCreateViewHolder maps to the icon layout.
     */
    @Override
    public int getItemViewType(int position) {
        // if the issue that needs to be displayed
        // is an app uninstaller
        // then use the app layout for it
        return issues.get(position).type == 0 ? 1 : -1;
    }

    @NonNull
    @Override
    public AdapterItemsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        JalbeNexLogger.addLog(TAG, String.format(Locale.getDefault(),"onCreateViewHolder(): viewType = %d", viewType));

        // Each call overwrites it with the current parent.
        vgParent = parent;

        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View view;

        if (viewType == 1) {

            view = layoutInflater.inflate(R.layout.two_line_app_issue, parent, false);
        } else {

            view = layoutInflater.inflate(R.layout.two_line_icon_issue, parent, false);
        }

        return new AdapterItemsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull AdapterItemsViewHolder holder, int position) {

        JalbeNexLogger.addLog(TAG, "onBindViewHolder(): "+position);

        // item to be rendered
        Compliance issue = issues.get(position);

        JalbeNexLogger.addLog(TAG, String.format(Locale.getDefault(),"Compliance = %s", issue.toString()));

        // if the current item is an app but the app is no longer installed
        // do not display it, so the string won't be empty

        if ( (issue.type == 0) &&
                (!PackageHelper.isAppInstalled(issue.key))) {
            // An app that is no longer installed is not shown: the holder, which may still show
            // another item's title, icon and action, is hidden until it is bound again.
            holder.itemView.setVisibility(View.GONE);
            return;
        }
        // Needed because a holder hidden above for an uninstalled app can be reused for an item
        // that should be shown.
        holder.itemView.setVisibility(View.VISIBLE);

        UIItem item = getUIItem(issue);

        JalbeNexLogger.addLog(TAG, String.format(Locale.getDefault(),"item.getTitle() = %s, holder.getTitle() = %s", item.getTitle(), holder.getTitle()));

        // Decides whether this holder opens with its additional info shown. Example: a holder
        // showing "A" expanded is rebound to "B". If "B" has a saved state, that state is used;
        // otherwise A's state (true) is saved under "A" and B opens closed. When "A" later lands
        // in a holder with a different title, the saved true is read back.
        boolean isOpen = false;
        if (!item.getTitle().equals(holder.getTitle())) {

            if(viewHolders.containsKey(item.uiTitle)) {
                isOpen = viewHolders.get(item.uiTitle);
            }
            else {
                viewHolders.put(holder.getTitle(),holder.isAdditionalInfoShown());
                JalbeNexLogger.addLog(TAG, String.format(Locale.getDefault(),"viewHolders() after put() contains = %d elements", viewHolders.size()));
            }
        } else {

            // Rebinding the same title keeps the holder's current state, and any saved entry for
            // that title is dropped.
            isOpen = holder.isAdditionalInfoShown();
            viewHolders.remove(holder.getTitle());
            JalbeNexLogger.addLog(TAG, String.format(Locale.getDefault(),"viewHolders() after remove() contains = %d elements", viewHolders.size()));
        }
        JalbeNexLogger.addLog(TAG, String.format(Locale.getDefault(),"isOpen = %b ", isOpen));
        holder.setIcon(item.getIcon());
        holder.setTitle(item.getTitle());

        // mark whether the issue is compliant
        holder.setIsCompliant(issue.compliant);

        // display the issue in the list items if the issue
        // is not compliant. Otherwise, display some other message

        if (issue.compliant) {
            // Compliant items show only the icon and title: the subtitle keeps its space
            // (INVISIBLE), while the info group and status icon are removed.
            holder.setSubTitleVisability(View.INVISIBLE);
            holder.setGroupAdditionalInfoVisability(View.GONE);
            holder.setStatusIconVisability(View.GONE);

        }
        else {

            // setup the specific information for this issue according to the issue type

            // this information is now the same between each time there's an uninstaller or a different issue
            holder.setRecomendationText(item.getRecommendation());
            // For the checks without a fix, fillUIItem leaves the action null and the action name
            // empty.
            holder.setBtnActionText(item.getActionName());
            holder.setBtnActionOnClick(item.getAction());
            holder.setSubTitleVisability(View.VISIBLE);

            // The info group starts hidden; validateUI below decides whether to open it.
            holder.setGroupAdditionalInfoVisability(View.GONE);

            // setup the drawable and the icon status
            if (issue.type == 2) {

                // Type 2 issues get the warning icon with level 2; every other non-compliant
                // issue, including type 0 apps and type 1 checks, gets the error icon with level
                // 3.
                holder.setStatusIcon(DrawableHelper.getDrawableFromResources(R.drawable.ic_warning), 2);
            }
            else {

                holder.setStatusIcon(DrawableHelper.getDrawableFromResources(R.drawable.ic_error_outline), 3);
            }

            holder.setStatusIconVisability(View.VISIBLE);
        }

        // Runs last so that it sees the final visibility settings; isOpen comes from the recycling
        // logic above.
        holder.validateUI(isOpen);

    }

    @Override
    public int getItemCount() {
        // Logs the list's class and identity hash, so successive lists can be told apart in the
        // log.
        JalbeNexLogger.addLog(TAG, String.format(Locale.getDefault(),"getItemCount(): issues(%s) contains %d items",
            issues == null ? "" : issues.getClass().getName() +"@"+ Integer.toHexString(System.identityHashCode(issues)),
            issues == null ? 0 : issues.size()
        )
        );
        return issues == null ? 0 : issues.size();
    }

    /**
     * Replaces the whole list and redraws every row through notifyDataSetChanged, with no per-item
     * diffing. Only an empty or null list clears the saved expanded states. A non-empty list keeps
     * them, so an item that reappears with the same title reopens as it was.
     */
    private void refresh(List<Compliance> complianceList) {

        JalbeNexLogger.addLog(TAG, String.format(Locale.getDefault(),"refresh() issueList(%s) contains %d items",
                (complianceList == null ? "" : complianceList.getClass().getName()) + "@" + Integer.toHexString(System.identityHashCode(complianceList)),
                complianceList == null ? 0 : complianceList.size()
                )
        );

        if (complianceList == null || complianceList.size() == 0) {

            viewHolders.clear();
        }
        // The list is held by reference; later changes to it by the caller show on the next bind.
        issues = complianceList;
        notifyDataSetChanged();
    }

    /**
     * Fills the title, icon, recommendation and action for a device or network check named by
     * issueType, which is the issue key. The title picks the "no issue" or "issue found" string
     * according to isCompliant. USB_DEBUGGING, UNKNOWN_SOURCES, ARP_ATTACK and MITM_ATTACK get a
     * fix button that opens system settings; the other four leave the action null and the action
     * name empty. Any other key throws IllegalStateException during binding.
     */
    private void fillUIItem(UIItem item, String issueType, boolean isCompliant) {
        String recomendation = "";
        View.OnClickListener action = null;
        String name = "";
        String actionName = "";
        // Only meaningful once a case sets it; the default branch throws before 0 could reach
        // getDrawableFromResources.
        int resIcon = 0;

        switch (issueType) {

            case "USB_DEBUGGING":

                name = vgParent.getContext().getResources().getString(isCompliant ? R.string.overview_compliance_usb_debugging_no_issue_text
                        : R.string.overview_compliance_usb_debugging_issue_found_text);

                resIcon = R.drawable.ic_usb;

                // The recommendations for USB, unknown sources, certificate, ARP and MITM are
                // filled with the app name; the rooted, OS version and hosts strings are used as
                // they are.
                recomendation = StringsHelper.getStringFromResources(R.string.overview_compliance_usb_debugging_learn_more, R.string.app_name);

                // The listener uses the clicked view's context, not vgParent's, to start the
                // settings activity.
                action = view -> {

                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS);
                    view.getContext().startActivity(intent);
                };

                actionName = vgParent.getContext().getResources().getString(R.string.overview_compliance_fix_text);
                break;
            case "UNKNOWN_SOURCES":

                name = vgParent.getContext().getResources().getString(isCompliant ? R.string.overview_compliance_unknown_sources_no_issue_text
                        : R.string.overview_compliance_unknown_sources_issue_found_text);

                resIcon = R.drawable.ic_unknown_sources;

                recomendation = StringsHelper.getStringFromResources(R.string.overview_compliance_unknown_sources_learn_more, R.string.app_name);

                action = view -> view.getContext().startActivity(new Intent(Settings.ACTION_SECURITY_SETTINGS));

                actionName = vgParent.getContext().getResources().getString(R.string.overview_compliance_fix_text);

                break;
            case "CERT_ATTACK":

                name = vgParent.getContext().getResources().getString(isCompliant ? R.string.overview_compliance_certificate_no_issue_text
                        : R.string.overview_compliance_certificate_issue_found_text);

                resIcon = R.drawable.ic_certificate;

                recomendation = StringsHelper.getStringFromResources(R.string.overview_compliance_certificate_learn_more, R.string.app_name);

                actionName ="";

                break;
            case "DEVICE_ROOTED":

                name = vgParent.getContext().getResources().getString(isCompliant ? R.string.overview_compliance_rooted_no_issue_text
                        : R.string.overview_compliance_rooted_issue_found_text);

                resIcon = R.drawable.ic_device_rooted;

                recomendation = vgParent.getContext().getResources().getString(R.string.overview_compliance_rooted_learn_more);

                actionName = "";
                break;
            case "OS_VERSION":

                name = vgParent.getContext().getResources().getString(isCompliant ? R.string.overview_compliance_os_version_no_issue_text
                        : R.string.overview_compliance_os_version_issue_found_text);

                resIcon = R.drawable.ic_os_version;

                recomendation = vgParent.getContext().getResources().getString(R.string.overview_compliance_os_version_learn_more);

                actionName = "";
                break;
            case "HOSTS_FILE_ATTACK":

                name = vgParent.getContext().getResources().getString(isCompliant ? R.string.overview_network_hosts_no_issue_text
                        : R.string.overview_network_hosts_issue_found_text);

                resIcon = R.drawable.ic_hosts;

                recomendation = vgParent.getContext().getResources().getString(R.string.overview_network_hosts_learn_more);

                actionName = "";
                break;
            case "ARP_ATTACK":

                name = vgParent.getContext().getResources().getString(isCompliant ? R.string.overview_network_arp_no_issue_text
                        : R.string.overview_network_arp_issue_found_text);

                resIcon = R.drawable.ic_arp;

                recomendation = StringsHelper.getStringFromResources(R.string.overview_network_arp_learn_more, R.string.app_name);

                action = (view) -> NetworkHelper.gotoWifiSettings(view.getContext());

                actionName = vgParent.getContext().getResources().getString(R.string.overview_compliance_fix_text);

                break;
            case "MITM_ATTACK":

                name = vgParent.getContext().getResources().getString(isCompliant ? R.string.overview_network_ssl_no_issue_text
                        : R.string.overview_network_ssl_issue_found_text);

                resIcon = R.drawable.ic_ssl_mitm;

                recomendation = StringsHelper.getStringFromResources(R.string.overview_network_ssl_learn_more, R.string.app_name);

                action = (view) -> NetworkHelper.gotoWifiSettings(view.getContext());

                actionName = vgParent.getContext().getResources().getString(R.string.overview_compliance_fix_text);

                break;
                default: throw new IllegalStateException("Unexpected value: " + issueType);
        }


        item.setTitle(name);
        item.setRecommendation(recomendation);
        item.setActionName(actionName);
        item.setAction(action);
        item.setIcon(DrawableHelper.getDrawableFromResources(resIcon));
    }

    /**
     * Builds the display data for one issue. Type 0 treats issue.key as a package name for the
     * title, icon and uninstall action. Types 1 and 2 pass the key to fillUIItem as the check
     * name. Any other type leaves every field null.
     */
    private UIItem getUIItem(Compliance issue) {

        UIItem item = new UIItem();

        switch (issue.type) {

            case 0:

                item.setTitle(PackageHelper.getAppName(issue.key));
                item.setRecommendation(StringsHelper.getStringFromResources(R.string.killer_description_default, R.string.app_name));
                // The lambda captures issue, so the click uninstalls the package this item was
                // built for.
                item.setAction(view -> PackageHelper.uninstall(issue.key));
                item.setActionName(vgParent.getContext().getResources().getString(R.string.overview_compliance_uninstall_text));
                item.setIcon(PackageHelper.getAppIcon(issue.key));
                break;

            case 1:
            case 2:
                fillUIItem(item,issue.key, issue.compliant);
                break;

        }
        return item;
    }

    /**
     * Mutable bundle of what one row shows; it is built anew on each bind and not kept.
     */
    private static class UIItem {

        String recommendation;
        String actionName;
        View.OnClickListener action;
        Drawable icon;
        String uiTitle;

        public Drawable getIcon() {
            return icon;
        }

        public void setIcon(Drawable icon) {
            this.icon = icon;
        }

        public String getTitle() {
            return uiTitle;
        }

        public void setTitle(String title) {
            this.uiTitle = title;
        }

        public String getRecommendation() {
            return recommendation;
        }

        public void setRecommendation(String recomendation) {
            this.recommendation = recomendation;
        }

        public String getActionName() {
            return actionName;
        }

        public void setActionName(String actionName) {
            this.actionName = actionName;
        }

        public View.OnClickListener getAction() {
            return action;
        }

        public void setAction(View.OnClickListener action) {
            this.action = action;
        }
    }
}
