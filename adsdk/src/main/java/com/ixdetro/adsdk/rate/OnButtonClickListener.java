package com.ixdetro.adsdk.rate;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * IDs passed to onButtonClick. IntDef is source-only, so only lint checks values.
 */
public interface OnButtonClickListener {
    /**
     *  Button ID
     */
    @IntDef({RATE,CANCEL})
     @Retention(RetentionPolicy.SOURCE)
      @interface ID {}
    int RATE = 0;
    int CANCEL = 1;


    /**
     * Button click callback
     * @param id the clicked button
     */
    void onButtonClick(@ID int id);
}
