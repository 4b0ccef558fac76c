/*
 * Pairs a test on T objects with a way to create a T.
 */
package unnamed;

public interface Filter<T> {
  boolean accept(T object);

  T create();
}
