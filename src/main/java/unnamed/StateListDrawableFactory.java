/*
 * Builds a StateListDrawable of colored shapes with rounded corners, one for each nonzero color,
 * covering pressed, selected, focused, hovered and default states. The five-argument overload
 * leaves hovered out.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

import com.app.kit.utils.ViewUtil;

public class StateListDrawableFactory {
    public static StateListDrawable createStateList(int normal, int pressedColor, int selectedColor, int focusedColor, int hoveredColor, int cornerRadius) {
        StateListDrawable stateList = new StateListDrawable();

        // A color of 0 means skip this state, so fully transparent black can never be used as a
        // state color.
        if(pressedColor != 0) {
            int[] pressedState = new int[]{android.R.attr.state_pressed};
            Drawable pressedShape = ViewUtil.createNormalDrawable(pressedColor, cornerRadius);
            stateList.addState(pressedState, pressedShape);

        }

        // States are tested in insertion order, so a view that is both pressed and selected shows
        // pressedColor.
        if(selectedColor != 0) {
            int[] selectedState = new int[]{android.R.attr.state_selected};
            Drawable selectedShape = ViewUtil.createNormalDrawable(selectedColor, cornerRadius);
            stateList.addState(selectedState, selectedShape);

        }

        if(focusedColor != 0) {
            int[] focusedState = new int[]{android.R.attr.state_focused};
            Drawable focusedShape = ViewUtil.createNormalDrawable(focusedColor, cornerRadius);
            stateList.addState(focusedState, focusedShape);
        }

        if(hoveredColor != 0) {
            int[] hoveredState = new int[]{android.R.attr.state_hovered};
            Drawable hoveredShape = ViewUtil.createNormalDrawable(hoveredColor, cornerRadius);
            stateList.addState(hoveredState, hoveredShape);
        }

        // The empty state set matches every state, so it must be added last. Added earlier, it
        // would hide every entry after it.
        if(normal != 0) {
            int[] normalState = new int[]{};
            Drawable normalShape = ViewUtil.createNormalDrawable(normal, cornerRadius);
            stateList.addState(normalState, normalShape);
        }

        return stateList;
    }

    public static StateListDrawable createStateList(int normal, int pressedColor, int selectedColor, int focusedColor, int cornerRadius) {
        // Passing 0 for hovered skips that state.
        return createStateList(normal, pressedColor, selectedColor, focusedColor, 0, cornerRadius);
    }
}
