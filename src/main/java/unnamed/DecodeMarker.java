/*
 * Marker interface with no methods, so implementers need no behavior.
 */
package unnamed;

public interface DecodeMarker {}
