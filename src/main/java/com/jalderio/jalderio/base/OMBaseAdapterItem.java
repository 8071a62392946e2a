package com.jalderio.jalderio.base;

import android.content.Context;

import kale.adapter.base.AdapterItem;

/**
 * Row item base for OMBaseAdapter: keeps the context the rows are built with.
 */
public abstract class OMBaseAdapterItem<T> implements AdapterItem<T> {

    protected Context context;

    public OMBaseAdapterItem(Context context) {
        this.context = context;
    }
}
