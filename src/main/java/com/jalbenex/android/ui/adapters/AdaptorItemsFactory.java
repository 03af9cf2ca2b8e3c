/*
 * Builds an AdapterItems fed by a MediatorLiveData whose sources depend on the requested list
 * type. Types 1 to 3 each observe one query and wrap every emission in a new
 * CombinedLiveDataResult. Type 4 merges malware package names and compliance issues into one
 * shared result. The sources are registered through IOExecutor's startAndJoinThread before the
 * adapter is created, and the adapter starts observing the mediator in its constructor.
 */
package com.jalbenex.android.ui.adapters;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;

import com.jalbenex.android.Database.ComplianceHelper;
import com.jalbenex.android.Database.PmFileHelper;
import com.jalbenex.android.Helpers.JalbeNexLogger;
import com.jalbenex.android.Managers.io.IOExecutor;
import com.jalbenex.android.ui.components.CombinedLiveDataResult;
import com.jalbenex.android.ui.fragments.BaseFragment;

import java.util.List;
import java.util.Locale;

public class AdaptorItemsFactory {

    private final static String TAG = "AdaptorItemsFactory";

    /**
     * The type selects the data: 1 gives pm files converted to issues, 2 gives compliance of type
     * 2, 3 gives compliance of type 1, and 4 gives status 1 packages together with all issues. Any
     * other type adds no source, so the mediator never emits and the adapter stays empty.
     */
    public AdapterItems getAdapter(int type, BaseFragment baseFragment) {
        JalbeNexLogger.addLog(TAG,String.format(Locale.getDefault(),"getAdapter() type: %d, fragment: %s", type, baseFragment.getLogTag()));
        MediatorLiveData<CombinedLiveDataResult> mdLiveData = new MediatorLiveData<>();
        IOExecutor.getInstance().startAndJoinThread(() ->
        {
            switch (type) {
                case 1:

                    LiveData liveDataPmFile = PmFileHelper.getInstance().getPmFiles();

                    // set source for live-data
                    mdLiveData.addSource(liveDataPmFile, (Observer<List>) issches -> {

                        // The number passed to CombinedLiveDataResult is the list type;
                        // AdapterItems refreshes only once isComplete() returns true for the
                        // result.
                        final CombinedLiveDataResult result = new CombinedLiveDataResult(1);
                        result.setMalwareQuery(ComplianceHelper.getInstance().convertPmFilesToIssue(issches));
                        mdLiveData.setValue(result);
                    });

                    break;
                case 2:
                    LiveData liveDataCertIssues = ComplianceHelper.getInstance().getComplianceByType(2);

                    // set source for live-data
                    mdLiveData.addSource(liveDataCertIssues, (Observer<List>) issues-> {

                        final CombinedLiveDataResult result = new CombinedLiveDataResult(2);
                        result.setComplainceQuery(issues);
                        mdLiveData.setValue(result);
                    });
                    break;
                case 3:

                    LiveData liveDataCompl = ComplianceHelper.getInstance().getComplianceByType(1);

                    // set source for live-data
                    mdLiveData.addSource(liveDataCompl, (Observer<List>) issues-> {

                        final CombinedLiveDataResult result = new CombinedLiveDataResult(3);
                        result.setComplainceQuery(issues);
                        mdLiveData.setValue(result);
                    });
                    break;
                case 4:

                    LiveData liveDataPmFiles = PmFileHelper.getInstance().getPackageNamesByStatus(1);

                    // both sources fill the same combined result
                    final CombinedLiveDataResult result = new CombinedLiveDataResult(4);

                    mdLiveData.addSource(liveDataPmFiles, (Observer<List>) issches -> {

                        result.setMalwareQuery(ComplianceHelper.getInstance().convertMalwareToIssue(issches));
                        mdLiveData.setValue(result);
                    });

                    // get compliance issues
                    LiveData liveDataCompliance = ComplianceHelper.getInstance().getIssues();

                    // add second source to live-data
                    mdLiveData.addSource(liveDataCompliance, (Observer<List>) issues-> {

                        result.setComplainceQuery(issues);
                        mdLiveData.setValue(result);
                    });
                    break;
            }
        });

        return new AdapterItems(baseFragment, mdLiveData);
    }
}
