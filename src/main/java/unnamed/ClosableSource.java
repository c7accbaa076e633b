/*
 * Marker subtype of ResourceSource that declares no members of its own.
 */
package unnamed;

public interface ClosableSource extends ResourceSource {
}
