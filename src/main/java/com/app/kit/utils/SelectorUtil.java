/*
 * Builds a StateListDrawable from colours, where each state is a rounded rectangle from
 * ViewUtil.createNormalDrawable with the same corner radius. The shorter overloads fill the states
 * they lack with 0, which means no entry for that state.
 */
package com.app.kit.utils;

import android.graphics.drawable.StateListDrawable;

public class SelectorUtil {

    public static StateListDrawable create(int normal,int pressed,int corner){
        return create(normal,pressed,0,0,0,corner);
    }

    public static StateListDrawable create(int normal,int pressed,int focused,int corner){
        // The third argument here is the focused colour, not the selected colour as in the
        // five-argument overload.
        return create(normal,pressed,0,focused,0,corner);
    }

    public static StateListDrawable create(int normal,int pressed,int selected,int focused,int corner){
        return create(normal,pressed,selected,focused,0,corner);
    }

    public static StateListDrawable create(int normal,int pressed,int selected,int focused,int hovered,int corner){
        StateListDrawable drawable = new StateListDrawable();
        // A colour of 0 skips its state, so fully transparent black cannot be used as a state
        // colour. States are matched first-added-first, so pressed wins over selected, focused and
        // hovered.
        if(pressed!=0){
            drawable.addState(new int[]{android.R.attr.state_pressed}
                    ,ViewUtil.createNormalDrawable(pressed, corner));
        }
        if(selected!=0){
            drawable.addState(new int[]{android.R.attr.state_selected}
                    ,ViewUtil.createNormalDrawable(selected, corner));
        }
        if(focused!=0){
            drawable.addState(new int[]{android.R.attr.state_focused}
                    ,ViewUtil.createNormalDrawable(focused, corner));
        }
        if(hovered!=0){
            drawable.addState(new int[]{android.R.attr.state_hovered}
                    ,ViewUtil.createNormalDrawable(hovered, corner));
        }
        // The empty state set matches any state, so it must be added last. If normal is 0,
        // unmatched states draw nothing.
        if(normal!=0){
            drawable.addState(new int[]{},ViewUtil.createNormalDrawable(normal, corner));
        }
        return drawable;
    }

}
