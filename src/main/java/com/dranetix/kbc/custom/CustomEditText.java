/*
 * Adds nothing to AppCompatEditText; its single constructor is the one layout inflation uses.
 */
package com.dranetix.kbc.custom;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

public class CustomEditText extends AppCompatEditText {

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
