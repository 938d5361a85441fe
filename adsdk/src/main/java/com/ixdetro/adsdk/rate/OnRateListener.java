package com.ixdetro.adsdk.rate;

/**
 * What the host does around the rate prompt.
 */
public interface OnRateListener {
    /**
     * The prompt was not shown: the host goes on.
     */
    void handleAfter();

    /**
     * The user came back from the store.
     *
     * @param clickMillis when the store was opened
     * @param awayMillis  how long the user stayed away
     */
    void handleRateBack(long clickMillis, long awayMillis);
}
