/*
 * Combines the support-library menu contract and the platform SubMenu into one type.
 */
package unnamed;

import android.view.SubMenu;

import androidx.core.internal.view.SupportMenu;

public interface FileMenuSubMenu extends SupportMenu, SubMenu {
}
