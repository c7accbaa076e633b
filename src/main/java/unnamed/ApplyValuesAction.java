/*
 * Zero-argument action that, when invoked, passes its stored string array to the owner's
 * applyValues and returns the Unit singleton.
 */
package unnamed;

public final class ApplyValuesAction extends LambdaBase implements Action {
    public final ValuesOwner owner;

    public final String[] values;

    @Override
    public final Object invoke() {
        this.owner.applyValues(this.values);
        return Unit.INSTANCE;
    }

    public ApplyValuesAction(final ValuesOwner owner,
                             final String[] values) {
        super(0);
        this.owner = owner;
        this.values = values;
    }
}
