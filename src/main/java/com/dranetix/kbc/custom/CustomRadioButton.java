/*
 * Adds nothing to AppCompatRadioButton; its single constructor is the one that layout inflation
 * uses.
 */
package com.dranetix.kbc.custom;

import android.content.Context;
import android.support.v7.widget.AppCompatRadioButton;
import android.util.AttributeSet;

public class CustomRadioButton extends AppCompatRadioButton {

    public CustomRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
