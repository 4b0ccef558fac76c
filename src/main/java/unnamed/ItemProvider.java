/*
 * Reads and stores the StoredItem list kept for an ItemSource.
 */
package unnamed;

import java.util.Collections;
import java.util.List;

public interface ItemProvider {

    List<StoredItem> getItems(ItemSource model);

    void setItems(ItemSource model, List<StoredItem> items);

    /**
     * No-op fallback: getItems returns an empty immutable list, and setItems discards what it is
     * given.
     */
    ItemProvider EMPTY = new ItemProvider() {

        @Override
        public List<StoredItem> getItems(ItemSource model) {
            return Collections.emptyList();
        }

        @Override
        public void setItems(ItemSource model, List<StoredItem> items) {
        }
    };
}
