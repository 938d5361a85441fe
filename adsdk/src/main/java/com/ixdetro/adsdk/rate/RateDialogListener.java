/*
 * Declares two callbacks: a store button press and a dismissal.
 */
package com.ixdetro.adsdk.rate;

public interface RateDialogListener {

    public void onPlayStorePressed();
    public void onDismiss();

}
