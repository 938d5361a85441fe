/*
 * Callback for the update dialog's buttons, receiving UPDATE (0) or CANCEL (1) as the id.
 */
package com.ixdetro.adsdk.update;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface OnButtonClickListener {
    int UPDATE = 0;
    int CANCEL = 1;

    @ID
    @Retention(RetentionPolicy.SOURCE)
    @interface ID {

    }

    void onButtonClick(@ID int id);
}
