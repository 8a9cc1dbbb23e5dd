/*
 * Adds nothing to AppCompatCheckBox; its single constructor is the one layout inflation uses.
 */
package com.dranetix.kbc.custom;

import android.content.Context;
import android.support.v7.widget.AppCompatCheckBox;
import android.util.AttributeSet;

public class CustomCheckBox extends AppCompatCheckBox {

    public CustomCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
