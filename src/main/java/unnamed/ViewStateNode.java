/*
 * Tree node holding an active flag (state 1) and a set of children. start activates only this node
 * and calls onStateChanged on each child, which does nothing unless overridden. stop clears the
 * flag through the whole subtree.
 */
package unnamed;

import java.util.HashSet;

public class ViewStateNode {
    public HashSet<ViewStateNode> children = new HashSet<>(2);
    public int state = 0;

    public void start() {
        this.state = 1;
        for (ViewStateNode child : children) {
            child.onStateChanged();
        }
    }

    public void stop() {
        this.state = 0;
        for (ViewStateNode child : children) {
            child.stop();
        }
    }

    public void reset() {
        this.state = 0;
        // Children are dropped without being stopped.
        this.children.clear();
    }

    public void addChild(ViewStateNode node) {
        children.add(node);
    }

    public void onStateChanged() {}

    public boolean isActive() {
        return this.state == 1;
    }
}
