/*
 * Callbacks a BasePresenterViewHolder sends on click, long click and focus change, each with the
 * holder, the view and the bound item.
 */
package com.app.kit.views.gridview;

import android.view.View;

public interface EventListener<T> {

    void onClick(BasePresenterViewHolder viewHolder,View view,T data);
    void onLongClick(BasePresenterViewHolder viewHolder,View view,T data);
    void onFocusChanged(BasePresenterViewHolder viewHolder,View view,boolean hasFocus,T data);
}
