/*
 * Declares an empty public class that holds no state and no behavior.
 */
package unnamed;

public class ReservedMarker {
}
