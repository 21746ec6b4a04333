package com.mivonia.consumerFrench.model;

/**
 * A favourite pinned to a home-screen slot, stored through StorageUtil.putObject.
 */
public class Favorite1Items {

    private String name;
    private String url;
    private String type;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
