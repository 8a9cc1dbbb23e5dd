/*
 * Adds nothing to AppCompatTextView; its single constructor is the one layout inflation uses.
 */
package com.dranetix.kbc.custom;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class CustomTextView extends AppCompatTextView {

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
