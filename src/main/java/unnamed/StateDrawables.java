/*
 * Builds a selector drawable that shows the same gradient shape, made from a white and a black
 * color resource, in every state.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

import com.app.kit.utils.ViewUtil;
import com.app.kit.views.AS;
import com.nortetia.atvchannel.R;

public class StateDrawables {
    public static StateListDrawable buildSelector(Context context) {
        StateListDrawable stateDrawable = new StateListDrawable();
        GradientDrawable roundedShape = ViewUtil.createDrawable(AS.px(4.0F), context.getColor(R.color.material_color_white_1000), 1, context.getColor(R.color.material_color_black_1000));

        // An empty state set matches every state.
        int[] defaultState = {};
        // This is the only entry added, so the selector never changes appearance when pressed,
        // focused or selected.
        stateDrawable.addState(defaultState, roundedShape);
        return stateDrawable;
    }
}
