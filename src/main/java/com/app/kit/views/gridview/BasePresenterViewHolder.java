/*
 * Base leanback view holder that keeps the bound item and the presenter's event listener, and
 * offers click, long-click and focus helpers that forward each event to that listener together
 * with the holder and the item. onBind and onUnbindViewHolder are empty hooks that BasePresenter
 * calls on bind and unbind.
 */
package com.app.kit.views.gridview;

import android.content.Context;
import android.view.View;

import androidx.leanback.widget.Presenter;

public abstract class BasePresenterViewHolder extends Presenter.ViewHolder implements ViewHolderInterface {

    public Context context;
    public Object data;
    public EventListener eventListener;

    @Override
    public void setEventListener(EventListener<?> eventListener) {
        this.eventListener = eventListener;
    }

    @Override
    public void setData(Object data) {
        this.data = data;
    }

    public BasePresenterViewHolder(View view) {
        super(view);
        context = view.getContext();
    }

    public void onViewClick(View view){
        // With no listener set, the event is dropped without any call.
        if (eventListener != null){
            eventListener.onClick(this,view,data);
        }
    }

    public void onViewLongClick(View view){
        if (eventListener != null){
            eventListener.onLongClick(this,view,data);
        }
    }

    public void onViewFocusChanged(View view, boolean hasFocus){
        if (eventListener != null){
            eventListener.onFocusChanged(this,view,hasFocus,data);
        }
    }

    public void onBind(Presenter presenter){}
    public void onUnbindViewHolder(Presenter presenter){}
}
