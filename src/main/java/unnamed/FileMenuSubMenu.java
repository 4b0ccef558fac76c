package unnamed;

import android.view.SubMenu;

/**
 * Marker type combining both interfaces; it adds no members of its own.
 */
public interface FileMenuSubMenu extends ExtendedMenu, SubMenu {
}
