/*
 * Carries three strings about a missing app as final fields, set once by the constructor and never
 * changed.
 */
package unnamed;

/** An app the pack needs and that is not installed: its package, name and why it is needed. */
public final class StoreLinkRequest {
    public final String packageName;
    public final String name;
    public final String reason;

    public StoreLinkRequest(String packageName, String name, String reason) {
        this.packageName = packageName;
        this.name = name;
        this.reason = reason;
    }
}
