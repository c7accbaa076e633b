/*
 * A no-argument callback; dispatcher kind 15 returns its result unchanged.
 */
package unnamed;

/** An action run on an event, such as a search view expanding or collapsing. */
public interface Action {
    Object run();
}
