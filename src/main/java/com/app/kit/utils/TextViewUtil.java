/*
 * Turns marquee scrolling of a TextView on or off, using its selected state.
 */
package com.app.kit.utils;

import android.text.TextUtils;
import android.widget.TextView;

public class TextViewUtil {
    /**
     * @Description TextView设置跑马灯效果
     */
    public static void setTextViewMarquee(boolean enabled, TextView textView) {
        textView.setEllipsize(TextUtils.TruncateAt.MARQUEE);//设置滚动的文本类型为跑马灯（循环）
        textView.setSingleLine(true);//文本单行显示滚动
        textView.setMarqueeRepeatLimit(-1);//图标文本的重复次数, 以无限的次数显示
        // Marquee text only scrolls while the view is selected, so enabled starts or stops it. The
        // check skips a redundant setSelected call.
        if (textView.isSelected() != enabled) {
            textView.setSelected(enabled);
        }
    }
}
