package com.jalbenex.android.DataModel.JSON.model;

import com.jalbenex.android.Database.entities.WhiteListItem;

import gnu.trove.set.hash.THashSet;

/**
 * The organisation white list file "P002".
 */
public class WhiteListModel {
    public THashSet<WhiteListItem> files;
}
