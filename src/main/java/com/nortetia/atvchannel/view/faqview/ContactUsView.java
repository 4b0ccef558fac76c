/*
 * An empty ConstraintLayout with only the two standard constructors; it adds no children, state or
 * behaviour of its own.
 */
package com.nortetia.atvchannel.view.faqview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

public class ContactUsView extends ConstraintLayout {

    public ContactUsView(Context context) {
        super(context);
    }

    public ContactUsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
