/*
 * Only the two-argument constructor is declared, so the view is built from layout XML or with an
 * AttributeSet.
 */
package com.tellerel.sdk2.weight;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 去掉字体上下留白的 TextView
 */
public class NoPaddingTextView extends TextView {
    public NoPaddingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIncludeFontPadding(false);
    }
}
