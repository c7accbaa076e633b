/*
 * Named value bound to a ComponentHost; it only passes both arguments to NamedBase.
 */
package unnamed;

public final class NamedValue extends NamedBase {

    public NamedValue(ComponentHost owner, String name) {
        super(owner, name);
    }

}
