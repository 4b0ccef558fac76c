/*
 * Setters through which BasePresenter hands a holder its listener and its item.
 */
package com.app.kit.views.gridview;

public interface ViewHolderInterface {

    void setEventListener(EventListener<?> eventListener);
    void setData(Object data);
}
