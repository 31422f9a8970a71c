/*
 * Reads the app's own package info on each call and reports which required activities, required
 * permissions and optional permissions it does not declare. setContext keeps the application
 * context in a static field, and customValidate reads through it, so setContext has to run before
 * any validation. The declared activity class names and requested permission names go into one
 * shared set. Each wanted list is filtered against that set into a ValidationResults, whose
 * isValid looks only at the two mandatory lists.
 */
package com.rentavik.lib.util;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Checks the app's own manifest for the activities and permissions a network needs. The context
 * comes earlier, from the factory's initialize.
 */
public final class ManifestValidator {

    /**
     * Volatile, so a context set on one thread is seen by a validation running on another; it
     * holds the application context, not the one passed in.
     */
    private static volatile Context sContext;

    private ManifestValidator() {
    }

    /**
     * The context through which customValidate reads the app's package info.
     */
    public static void setContext(Context context) {
        sContext = context == null ? null : context.getApplicationContext();
    }

    /**
     * @throws NameNotFoundException when the app's own package info cannot be read.
     */
    public static ValidationResults customValidate(List<String> activities,
            List<String> permissions, List<String> optionalPermissions)
            throws NameNotFoundException {
        // Both flags are requested so that activities and requestedPermissions are filled in; the
        // null checks below cover an app that declares none of either.
        PackageInfo info = sContext.getPackageManager().getPackageInfo(sContext.getPackageName(),
                PackageManager.GET_ACTIVITIES | PackageManager.GET_PERMISSIONS);
        Set<String> declared = new HashSet<String>();
        if (info.activities != null) {
            for (ActivityInfo activity : info.activities) {
                declared.add(activity.name);
            }
        }
        if (info.requestedPermissions != null) {
            declared.addAll(Arrays.asList(info.requestedPermissions));
        }
        return new ValidationResults(missing(activities, declared),
                missing(permissions, declared), missing(optionalPermissions, declared));
    }

    /**
     * Keeps the order of wanted and drops every entry found in declared, duplicates included:
     * wanted [A, B, A] against {A} gives [B]. Working on a copy leaves the caller's list
     * untouched.
     */
    private static List<String> missing(List<String> wanted, Set<String> declared) {
        List<String> result = new ArrayList<String>(wanted);
        result.removeAll(declared);
        return result;
    }

    /**
     * What a network needs that the manifest lacks.
     */
    public static class ValidationResults {

        private final List<String> mMissingActivities;

        private final List<String> mMissingPermissions;

        private final List<String> mMissingOptionalPermissions;

        /**
         * Null until setNetworkName is called, since the constructor does not take it.
         */
        private String mNetworkName;

        ValidationResults(List<String> missingActivities, List<String> missingPermissions,
                List<String> missingOptionalPermissions) {
            mMissingActivities = missingActivities;
            mMissingPermissions = missingPermissions;
            mMissingOptionalPermissions = missingOptionalPermissions;
        }

        public void setNetworkName(String networkName) {
            mNetworkName = networkName;
        }

        public String getNetworkName() {
            return mNetworkName;
        }

        public List<String> getMissingActivities() {
            return mMissingActivities;
        }

        public List<String> getMissingPermissions() {
            return mMissingPermissions;
        }

        public List<String> getMissingOptionalPermissions() {
            return mMissingOptionalPermissions;
        }

        /**
         * @return whether every mandatory activity and permission is in the manifest.
         */
        public boolean isValid() {
            // Missing optional permissions do not count, so a result whose only gaps are optional
            // is still valid.
            return mMissingActivities.isEmpty() && mMissingPermissions.isEmpty();
        }
    }
}
