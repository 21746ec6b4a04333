/*
 * Declares one callback that passes a boolean online status to its implementer.
 */
package com.mivonia.consumerFrench.ui.video;

public interface DataTransfer {
    void setvalues(boolean isOnlineStatus);
}
