/*
 * Single-method callback that hands an implementer one PmFile through onUpdate.
 */
package com.jalbenex.android.Database;

import com.jalbenex.android.Database.entities.PmFile;

public interface PmFileObserver {
    void onUpdate(PmFile pmFile);
}
