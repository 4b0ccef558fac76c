/*
 * Toggles whether focus may leave a leanback BaseGridView by reading the grid's private
 * mLayoutManager field and invoking a method on that object by name through reflection.
 */
package com.app.kit.views.gridview;

import androidx.leanback.widget.BaseGridView;

import com.app.kit.utils.ReflectUtil;

public class Helper {

    public static void setHorizontalSliding(BaseGridView gridView, boolean enable){

        // Both boolean arguments receive the same flag, so the two values the method takes are
        // switched together.
        Class<?>[] argTypes = new Class[2];
        argTypes[0] = boolean.class;
        argTypes[1] = boolean.class;
        Object[] argValues = new Object[2];
        argValues[0] = enable;
        argValues[1] = enable;
        // This depends on the field and method names of leanback internals; the method is looked
        // up on the layout manager's runtime class.
        Object layoutManager = ReflectUtil.getFieldObject(gridView, BaseGridView.class, "mLayoutManager");
        ReflectUtil.callMethod(layoutManager,layoutManager.getClass(),"setFocusOutSideAllowed",argTypes,argValues);
    }

    public static void setVerticalSliding(BaseGridView gridView, boolean enable){

        Class<?>[] argTypes = new Class[2];
        argTypes[0] = boolean.class;
        argTypes[1] = boolean.class;
        Object[] argValues = new Object[2];
        argValues[0] = enable;
        argValues[1] = enable;
        Object layoutManager = ReflectUtil.getFieldObject(gridView, BaseGridView.class, "mLayoutManager");
        ReflectUtil.callMethod(layoutManager,layoutManager.getClass(),"setFocusOutAllowed",argTypes,argValues);
    }
}
