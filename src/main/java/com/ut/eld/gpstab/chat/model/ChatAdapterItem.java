package com.ut.eld.gpstab.chat.model;

/**
 * Base of the rows of the tracker's chat list; the view type tells the list which row layout an
 * item takes.
 */
public class ChatAdapterItem {

    private int itemViewType;

    public void setItemViewType(int itemViewType) {
        this.itemViewType = itemViewType;
    }
}
