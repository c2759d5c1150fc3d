/** Stand-in for the helper library's typefaced text view: a plain TextView. */
package com.superapps.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class TypefacedTextView extends TextView {
    public TypefacedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
