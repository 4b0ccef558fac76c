/*
 * Declares the operations a toolbar in a window's decor must offer: its view group and context,
 * the window title and icon, overflow and action menus, display options, embedded tabs, navigation
 * mode, collapse state, and an animator for visibility changes.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Menu;
import android.view.ViewGroup;
import android.view.Window;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuPresenter;
import androidx.appcompat.widget.ScrollingTabContainerView;
import androidx.core.view.ViewPropertyAnimatorCompat;

public interface DecorToolbar {
    ViewGroup getViewGroup();
    Context getContext();
    boolean hasExpandedActionView();
    void collapseActionView();

    void setWindowCallback(Window.Callback cb);
    void setWindowTitle(CharSequence title);
    CharSequence getTitle();

    void initProgress();
    void initIndeterminateProgress();

    boolean hasIcon();
    void setIcon(int resId);
    void setLogo(int resId);
    void setIcon(Drawable d);

    boolean canShowOverflowMenu();
    boolean isOverflowMenuShowing();
    boolean showOverflowMenu();
    boolean hideOverflowMenu();
    void setMenuPrepared();
    void setMenu(Menu menu, MenuPresenter.Callback cb);
    /**
     * Takes two separate callbacks, one for the action menu presenter and one for the menu
     * builder, unlike setMenu, which takes a menu and a single presenter callback.
     */
    void setMenuCallbacks(MenuPresenter.Callback actionMenuPresenterCallback, MenuBuilder.Callback menuBuilderCallback);
    Menu getMenu();
    void dismissPopupMenus();

    int getDisplayOptions();
    void setDisplayOptions(int opts);
    void setEmbeddedTabView(ScrollingTabContainerView tabView);

    void setCollapsible(boolean collapsible);
    void setHomeButtonEnabled(boolean enable);

    int getNavigationMode();
    void setNavigationMode(int mode);

    /**
     * Returns a compat animator for moving to the given visibility over the given duration, in
     * milliseconds as used by view animators.
     */
    ViewPropertyAnimatorCompat setupAnimatorToVisibility(int visibility, long duration);
}
