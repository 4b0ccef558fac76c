/*
 * Each apply call hands one computed value to every registered modifier, and each modifier chooses
 * either the Number form or the float form. Both forms are computed lazily, at most once per call,
 * so a subclass's computeNumber or computeFloat runs only when some modifier needs that form.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public abstract class ScalarAnimationBase {
  public final List<Object> values = new ArrayList<>(2);
  public final List<Float> starts = new ArrayList<>(2);
  public final List<Float> ends = new ArrayList<>(2);
  public final List<ValueModifier> modifiers = new ArrayList<>(4);


  public final void apply(RenderContext renderContext) {
    // With fewer than two values, apply returns before calling begin on the context and before
    // touching any modifier.
    if(values.size() < 2) return;
    renderContext.begin();
    float floatValue = 0;
    Number numberValue = null;
    // A separate flag is needed because 0 is a valid float result, whereas the Number cache can
    // use null as its unset marker.
    boolean computedFloat = false;
    for(int i = 0;i < modifiers.size();i++) {
      ValueModifier modifier = modifiers.get(i);
      if(modifier.usesNumber()) {
        if(numberValue == null) {
          numberValue = computeNumber(renderContext);
        }
        modifier.setNumber(numberValue);
      }else {
        if(!computedFloat) {
          floatValue = computeFloat(renderContext);
          computedFloat = true;
        }
        modifier.setFloat(floatValue);
      }
    }
  }

  public abstract Number computeNumber(RenderContext renderContext);

  public abstract float computeFloat(RenderContext renderContext);
}
