/*
 * Has no getType or getAmount, unlike AdMob's.
 */
package com.google.android.gms.ads.reward;

/**
 * Stand-in for Google AdMob's reward item: what a completed rewarded video grants.
 */
public class RewardItem {
    private final String type;
    private final int amount;

    RewardItem(String type, int amount) {
        this.type = type;
        this.amount = amount;
    }

    @Override
    public String toString() {
        return amount + " " + type;
    }
}
