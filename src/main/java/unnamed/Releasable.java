package unnamed;

/**
 * Abstraction for an object that can be released. Once released, object is unusable and in most
 * cases the consumer should behave
 * as if object doesn't exist anymore
 */
public abstract class Releasable {
  /**
   * Creates new simple releasable
   * @return new simple releasable
   */
  public static Releasable create() {
    return new SimpleReleasable();
  }

  /**
   * Passing false clears the released state again.
   */
  public abstract void setReleased(boolean released);

  public abstract void ensureNotReleased();

  /**
   * Simple implementation of the releasable
   */
  public static class SimpleReleasable extends Releasable {
    /**
     * Volatile so a release on one thread is seen by ensureNotReleased on another.
     */
    public volatile boolean released;

    public SimpleReleasable() {
    }

    @Override
    public void setReleased(boolean released) {
      this.released = released;
    }

    @Override
    public void ensureNotReleased() {
      if (released) {
        throw new IllegalStateException("Already released");
      }
    }
  }
}
