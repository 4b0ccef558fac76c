/*
 * Builds a button background from one rounded outline drawable, with fill and stroke colors taken
 * from app color resources.
 */
package com.nortetia.atvchannel.util;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

import com.app.kit.utils.ViewUtil;
import com.app.kit.views.AS;
import com.nortetia.atvchannel.R;

public class UserSelector {

    public static StateListDrawable emptyBtnSelector(Context context){
        StateListDrawable drawable = new StateListDrawable();
        int radius = AS.px(4.0F);
        int fill = context.getColor(R.color.alpha00);
        int stroke = 1;
        int strokeColor = context.getColor(R.color.title_state_color);
        // The empty state set matches every view state, so the same outline shows whether the
        // button is focused, pressed or idle.
        drawable.addState(new int[0], ViewUtil.createDrawable(radius, fill, stroke, strokeColor));
        return drawable;
    }


}
