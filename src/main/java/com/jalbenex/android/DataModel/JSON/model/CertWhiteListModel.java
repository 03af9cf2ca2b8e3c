package com.jalbenex.android.DataModel.JSON.model;

import com.jalbenex.android.Database.entities.CertWhiteListItem;

import gnu.trove.set.hash.THashSet;

/**
 * The certificates white list file "cert_white_list".
 */
public class CertWhiteListModel {
    public THashSet<CertWhiteListItem> certs;
}
