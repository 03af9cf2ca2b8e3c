/*
 * Builds NavDirections objects for the app's global navigation actions, with one static factory
 * per R.id action. Actions without arguments come back as ActionOnlyNavDirections. Five nested
 * classes each keep one int argument in a private map and copy it into a Bundle when the
 * navigation library calls getArguments. A caller gets an instance from a factory, may chain a
 * setter, and hands it on; only getActionId and getArguments are read from it then.
 */
package com.jalbenex.android;

import android.os.Bundle;

import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import java.util.HashMap;

/**
 * Only static factories and nested direction classes live here, so no state is shared between
 * calls.
 */
public class MobileNavigationDirections {
    /**
     * Private so the class is used only through its static factories.
     */
    private MobileNavigationDirections() {
    }

    /**
     * ActionOnlyNavDirections pairs the action id with an empty argument Bundle, so the
     * destination receives no values from this action.
     */
    public static NavDirections actionGlobalRegistration() {
        return new ActionOnlyNavDirections(R.id.action_global_registration);
    }

    public static NavDirections actionGlobalDownloading() {
        return new ActionOnlyNavDirections(R.id.action_global_downloading);
    }

    public static NavDirections actionGlobalPermissions() {
        return new ActionOnlyNavDirections(R.id.action_global_permissions);
    }

    public static NavDirections actionGlobalScanFragment() {
        return new ActionOnlyNavDirections(R.id.action_global_scanFragment);
    }

    /**
     * Unlike the other argument-carrying actions, this factory takes its value up front, so
     * numOfIssues is in the map from construction on.
     */
    public static ActionGlobalNavigationStatusIssues actionGlobalNavigationStatusIssues(int numOfIssues) {
        return new ActionGlobalNavigationStatusIssues(numOfIssues);
    }

    public static NavDirections actionGlobalNavigationStatus() {
        return new ActionOnlyNavDirections(R.id.action_global_navigation_status);
    }

    /**
     * No TabID is stored here; getArguments puts 0 in the bundle until setTabID is called.
     */
    public static ActionGlobalOverview actionGlobalOverview() {
        return new ActionGlobalOverview();
    }

    /**
     * Type stays unset here; getArguments falls back to 1 for this action.
     */
    public static ActionGlobalApps actionGlobalApps() {
        return new ActionGlobalApps();
    }

    /**
     * Type stays unset here; getArguments falls back to 2 for this action.
     */
    public static ActionGlobalCompliance actionGlobalCompliance() {
        return new ActionGlobalCompliance();
    }

    /**
     * Type stays unset here; getArguments falls back to 3 for this action.
     */
    public static ActionGlobalNetwork actionGlobalNetwork() {
        return new ActionGlobalNetwork();
    }

    public static NavDirections actionGlobalFragmentItems() {
        return new ActionOnlyNavDirections(R.id.action_global_fragmentItems);
    }

    /**
     * Carries the numOfIssues count to the status-issues action; the value is set by the factory
     * and may be replaced by the setter.
     */
    public static class ActionGlobalNavigationStatusIssues implements NavDirections {
        /**
         * Raw map from argument name to boxed Integer; the same key string is used for the map and
         * for the Bundle, so renaming one means renaming all uses.
         */
        private final HashMap arguments = new HashMap();

        /**
         * Putting the value here keeps the "numOfIssues" key present for the object's whole life.
         */
        private ActionGlobalNavigationStatusIssues(int numOfIssues) {
            this.arguments.put("numOfIssues", Integer.valueOf(numOfIssues));
        }

        /**
         * Overwrites the stored value and returns this, so calls can be chained after the factory.
         */
        public ActionGlobalNavigationStatusIssues setNumOfIssues(int numOfIssues) {
            this.arguments.put("numOfIssues", Integer.valueOf(numOfIssues));
            return this;
        }

        @Override // androidx.navigation.NavDirections
        public Bundle getArguments() {
            // A fresh Bundle is built on each call, so changes made to the returned Bundle do not
            // reach the stored arguments.
            Bundle __result = new Bundle();
            // For this class the key is always present after construction, so this branch always
            // writes the value.
            if (this.arguments.containsKey("numOfIssues")) {
                __result.putInt("numOfIssues", ((Integer) this.arguments.get("numOfIssues")).intValue());
            }
            return __result;
        }

        @Override // androidx.navigation.NavDirections
        public int getActionId() {
            return R.id.action_global_navigation_status_issues;
        }

        public int getNumOfIssues() {
            return ((Integer) this.arguments.get("numOfIssues")).intValue();
        }

        public boolean equals(Object object) {
            if (this == object) {
                return true;
            }
            // Comparing getClass rather than using instanceof means an instance only equals
            // another of exactly the same class.
            if (object == null || getClass() != object.getClass()) {
                return false;
            }
            ActionGlobalNavigationStatusIssues that = (ActionGlobalNavigationStatusIssues) object;
            // Presence of the key is compared before the values, so a stored value and an absent
            // one never count as equal.
            if (this.arguments.containsKey("numOfIssues") != that.arguments.containsKey("numOfIssues")) {
                return false;
            }
            if (getNumOfIssues() != that.getNumOfIssues() || getActionId() != that.getActionId()) {
                return false;
            }
            return true;
        }

        public int hashCode() {
            // For numOfIssues 2 this gives (2 + 31) * 31 = 1023 plus the action id; int arithmetic
            // wraps on overflow, and equal objects hash alike because equals compares the same two
            // inputs.
            return ((getNumOfIssues() + 31) * 31) + getActionId();
        }

        public String toString() {
            // Produces text such as
            // ActionGlobalNavigationStatusIssues(actionId=<id>){numOfIssues=2}, built from the two
            // getters.
            return "ActionGlobalNavigationStatusIssues(actionId=" + getActionId() + "){numOfIssues=" + getNumOfIssues() + "}";
        }
    }

    /**
     * Carries an optional TabID for the overview action; the map stays empty until setTabID is
     * called.
     */
    public static class ActionGlobalOverview implements NavDirections {
        private final HashMap arguments = new HashMap();

        private ActionGlobalOverview() {
        }

        public ActionGlobalOverview setTabID(int TabID) {
            this.arguments.put("TabID", Integer.valueOf(TabID));
            return this;
        }

        @Override // androidx.navigation.NavDirections
        public Bundle getArguments() {
            Bundle __result = new Bundle();
            // When TabID was never set, the default 0 goes only into the Bundle; the map is not
            // changed.
            if (this.arguments.containsKey("TabID")) {
                __result.putInt("TabID", ((Integer) this.arguments.get("TabID")).intValue());
            } else {
                __result.putInt("TabID", 0);
            }
            return __result;
        }

        @Override // androidx.navigation.NavDirections
        public int getActionId() {
            return R.id.action_global_overview;
        }

        public int getTabID() {
            return ((Integer) this.arguments.get("TabID")).intValue();
        }

        public boolean equals(Object object) {
            if (this == object) {
                return true;
            }
            if (object == null || getClass() != object.getClass()) {
                return false;
            }
            ActionGlobalOverview that = (ActionGlobalOverview) object;
            // An instance with TabID set to 0 is not equal to one never set, even though both
            // produce the same Bundle.
            if (this.arguments.containsKey("TabID") != that.arguments.containsKey("TabID")) {
                return false;
            }
            if (getTabID() != that.getTabID() || getActionId() != that.getActionId()) {
                return false;
            }
            return true;
        }

        public int hashCode() {
            // For TabID 1 this gives (1 + 31) * 31 = 992 plus the action id.
            return ((getTabID() + 31) * 31) + getActionId();
        }

        public String toString() {
            return "ActionGlobalOverview(actionId=" + getActionId() + "){TabID=" + getTabID() + "}";
        }
    }

    /**
     * Carries an optional Type for the apps action, with 1 as the Bundle default.
     */
    public static class ActionGlobalApps implements NavDirections {
        private final HashMap arguments = new HashMap();

        private ActionGlobalApps() {
        }

        public ActionGlobalApps setType(int Type) {
            this.arguments.put("Type", Integer.valueOf(Type));
            return this;
        }

        @Override // androidx.navigation.NavDirections
        public Bundle getArguments() {
            Bundle __result = new Bundle();
            // Only an explicit setType value is copied; otherwise the else branch supplies 1.
            if (this.arguments.containsKey("Type")) {
                __result.putInt("Type", ((Integer) this.arguments.get("Type")).intValue());
            } else {
                __result.putInt("Type", 1);
            }
            return __result;
        }

        @Override // androidx.navigation.NavDirections
        public int getActionId() {
            return R.id.action_global_apps;
        }

        public int getType() {
            return ((Integer) this.arguments.get("Type")).intValue();
        }

        public boolean equals(Object object) {
            if (this == object) {
                return true;
            }
            if (object == null || getClass() != object.getClass()) {
                return false;
            }
            ActionGlobalApps that = (ActionGlobalApps) object;
            // Set and unset Type compare unequal here even when the set value equals the default
            // of 1.
            if (this.arguments.containsKey("Type") != that.arguments.containsKey("Type")) {
                return false;
            }
            if (getType() != that.getType() || getActionId() != that.getActionId()) {
                return false;
            }
            return true;
        }

        public int hashCode() {
            // For Type 1 this gives (1 + 31) * 31 = 992 plus the action id, so the result depends
            // on the action id as well.
            return ((getType() + 31) * 31) + getActionId();
        }

        public String toString() {
            return "ActionGlobalApps(actionId=" + getActionId() + "){Type=" + getType() + "}";
        }
    }

    /**
     * Carries an optional Type for the compliance action; it has the same shape as the apps class
     * but a default of 2.
     */
    public static class ActionGlobalCompliance implements NavDirections {
        private final HashMap arguments = new HashMap();

        private ActionGlobalCompliance() {
        }

        public ActionGlobalCompliance setType(int Type) {
            this.arguments.put("Type", Integer.valueOf(Type));
            return this;
        }

        @Override // androidx.navigation.NavDirections
        public Bundle getArguments() {
            Bundle __result = new Bundle();
            if (this.arguments.containsKey("Type")) {
                __result.putInt("Type", ((Integer) this.arguments.get("Type")).intValue());
            } else {
                // Default used only when setType was never called; the stored map stays empty.
                __result.putInt("Type", 2);
            }
            return __result;
        }

        @Override // androidx.navigation.NavDirections
        public int getActionId() {
            return R.id.action_global_compliance;
        }

        public int getType() {
            return ((Integer) this.arguments.get("Type")).intValue();
        }

        public boolean equals(Object object) {
            if (this == object) {
                return true;
            }
            if (object == null || getClass() != object.getClass()) {
                return false;
            }
            ActionGlobalCompliance that = (ActionGlobalCompliance) object;
            // An instance that was given a Type is never equal to one that was not, whatever the
            // values.
            if (this.arguments.containsKey("Type") != that.arguments.containsKey("Type")) {
                return false;
            }
            if (getType() != that.getType() || getActionId() != that.getActionId()) {
                return false;
            }
            return true;
        }

        public int hashCode() {
            return ((getType() + 31) * 31) + getActionId();
        }

        public String toString() {
            return "ActionGlobalCompliance(actionId=" + getActionId() + "){Type=" + getType() + "}";
        }
    }

    /**
     * Carries an optional Type for the network action; it has the same shape as the apps class but
     * a default of 3.
     */
    public static class ActionGlobalNetwork implements NavDirections {
        private final HashMap arguments = new HashMap();

        private ActionGlobalNetwork() {
        }

        public ActionGlobalNetwork setType(int Type) {
            this.arguments.put("Type", Integer.valueOf(Type));
            return this;
        }

        @Override // androidx.navigation.NavDirections
        public Bundle getArguments() {
            Bundle __result = new Bundle();
            if (this.arguments.containsKey("Type")) {
                __result.putInt("Type", ((Integer) this.arguments.get("Type")).intValue());
            } else {
                // Default used only when setType was never called; the stored map stays empty.
                __result.putInt("Type", 3);
            }
            return __result;
        }

        @Override // androidx.navigation.NavDirections
        public int getActionId() {
            return R.id.action_global_network;
        }

        public int getType() {
            return ((Integer) this.arguments.get("Type")).intValue();
        }

        public boolean equals(Object object) {
            if (this == object) {
                return true;
            }
            if (object == null || getClass() != object.getClass()) {
                return false;
            }
            ActionGlobalNetwork that = (ActionGlobalNetwork) object;
            // An instance that was given a Type is never equal to one that was not, whatever the
            // values.
            if (this.arguments.containsKey("Type") != that.arguments.containsKey("Type")) {
                return false;
            }
            if (getType() != that.getType() || getActionId() != that.getActionId()) {
                return false;
            }
            return true;
        }

        public int hashCode() {
            // For Type 3 this gives (3 + 31) * 31 = 1054 plus the action id.
            return ((getType() + 31) * 31) + getActionId();
        }

        public String toString() {
            // Shows the stored Type read through getType, not the Bundle default.
            return "ActionGlobalNetwork(actionId=" + getActionId() + "){Type=" + getType() + "}";
        }
    }
}
