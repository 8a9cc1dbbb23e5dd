/*
 * Adds nothing to AppCompatButton; its single constructor is the one layout inflation uses.
 */
package com.dranetix.kbc.custom;

import android.content.Context;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

public class CustomButton extends AppCompatButton {

    public CustomButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
