package unnamed;

/**
 * A callback with no behaviour of its own.
 */
public class EmptyCallback implements Callbacks.Callback {
}
