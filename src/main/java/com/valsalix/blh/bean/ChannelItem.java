/*
 * Carries one channel between screens; being Serializable lets it travel as an intent extra, as
 * BrokeListActivity does for each page. id, name and orderId are fixed by the constructor, and
 * only selected can change afterwards.
 */
package com.valsalix.blh.bean;

import java.io.Serializable;

/**
 * One news channel. orderId is the 1-based place in the full channel list (0 for the two fixed
 * channels); selected is 1 when the user picked the channel and 0 otherwise.
 */
public class ChannelItem implements Serializable {
    private String id;
    private String name;
    private int orderId;
    private int selected;

    public ChannelItem(String id, String name, int orderId, int selected) {
        this.id = id;
        this.name = name;
        this.orderId = orderId;
        this.selected = selected;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getOrderId() {
        return orderId;
    }

    public int getSelected() {
        return selected;
    }

    public void setSelected(int selected) {
        this.selected = selected;
    }
}
