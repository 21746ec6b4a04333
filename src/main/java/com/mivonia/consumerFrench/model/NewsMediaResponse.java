package com.mivonia.consumerFrench.model;

import java.io.Serializable;

/**
 * A news item.
 */
public class NewsMediaResponse implements Serializable {

    private String itemId;
    private String title;

    public String getItemId() {
        return itemId;
    }

    public String getTitle() {
        return title;
    }
}
