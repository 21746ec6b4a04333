package com.mivonia.consumerFrench.model;

/**
 * The video catalogue's account id and policy key.
 */
public class VideokeyResponse {

    private String accountId;
    private String policyKey;

    public String getAccountId() {
        return accountId;
    }

    public String getPolicyKey() {
        return policyKey;
    }
}
