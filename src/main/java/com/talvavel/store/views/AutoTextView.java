/*
 * A text view that adds no behavior of its own; each of its three constructors passes its
 * arguments straight to AppCompatTextView.
 */
package com.talvavel.store.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class AutoTextView extends AppCompatTextView {
    public AutoTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public AutoTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoTextView(Context context) {
        super(context);
    }
}
