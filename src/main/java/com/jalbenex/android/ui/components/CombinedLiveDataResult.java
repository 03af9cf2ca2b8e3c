/*
 * Collects the results of two Compliance queries and reports when enough of them have arrived for
 * the given type. Callers set each list as its query returns, check isComplete, and then read
 * getCombinedList. Type 1 needs only the malware list, type 4 needs both lists, and every other
 * type needs only the compliance list.
 */
package com.jalbenex.android.ui.components;

import com.jalbenex.android.Database.entities.Compliance;

import java.util.ArrayList;
import java.util.List;

public class CombinedLiveDataResult {
    int type;
    List<Compliance> complainceQuery;
    List<Compliance> malwareQuery;

    public CombinedLiveDataResult(int type) {
        this.type = type;
    }

    /**
     * A list counts as arrived once it is non-null, so an empty list still completes the result.
     * For example, type 4 with only the malware list set returns false.
     */
    public boolean isComplete() {
        switch (type) {
            case 1:
                return malwareQuery != null;
            case 4:
                return ((complainceQuery != null) && (malwareQuery != null));
        }
        return complainceQuery != null;
    }

    public List<Compliance> getComplainceQuery() {
        return complainceQuery;
    }

    public void setComplainceQuery(List<Compliance> complainceQuery) {
        this.complainceQuery = complainceQuery;
    }

    public List<Compliance> getMalwareQuery() {
        return malwareQuery;
    }

    public void setMalwareQuery(List<Compliance> malwareQuery) {
        this.malwareQuery = malwareQuery;
    }

    /**
     * Type 4 builds a new list with the malware entries first and then the compliance entries.
     * addAll throws NullPointerException on a null list, so isComplete should be true before this
     * call; other types return the stored list itself, which may be null.
     */
    public List<Compliance> getCombinedList() {
        switch (type) {
            case 1:
                return malwareQuery;
            case 4:
                ArrayList<Compliance> combined = new ArrayList<>();
                combined.addAll(malwareQuery);
                combined.addAll(complainceQuery);
                return combined;
        }
        return complainceQuery;
    }
}
