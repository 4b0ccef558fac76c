/*
 * Builds background StateListDrawables for three button kinds from color resources. Each factory
 * reads four colors and passes them to SelectorUtil.create in the order normal, pressed, selected,
 * focused, with the same final AS.px(4f) argument. Only the color set differs between the three.
 */
package com.nortetia.atvchannel.util;

import android.content.Context;
import android.graphics.drawable.StateListDrawable;

import com.app.kit.utils.SelectorUtil;
import com.app.kit.views.AS;
import com.nortetia.atvchannel.R;

public class CustomSelector {

    public static StateListDrawable emptyBtnSelector(Context context){

        // Context.getColor needs API level 23 or higher, which also holds for the other two
        // factories.
        return SelectorUtil.create(context.getColor(R.color.empty_btn_bg_normal),
                context.getColor(R.color.empty_btn_bg_pressed),
                context.getColor(R.color.empty_btn_bg_selected),
                context.getColor(R.color.empty_btn_bg_focused),
                AS.px(4f));
    }

    public static StateListDrawable installBtnSelector(Context context){
        return SelectorUtil.create(context.getColor(R.color.install_btn_bg_normal),
                context.getColor(R.color.install_btn_bg_pressed),
                context.getColor(R.color.install_btn_bg_selected),
                context.getColor(R.color.install_btn_bg_focused),
                AS.px(4f));
    }

    public static StateListDrawable updateBtnSelector(Context context){
        return SelectorUtil.create(context.getColor(R.color.update_btn_bg_normal),
                context.getColor(R.color.update_btn_bg_pressed),
                context.getColor(R.color.update_btn_bg_selected),
                context.getColor(R.color.update_btn_bg_focused),
                AS.px(4f));
    }
}
