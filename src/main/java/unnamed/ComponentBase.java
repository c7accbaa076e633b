package unnamed;

/**
 * Declares no members; everything comes from ByteStringUtils.
 */
public abstract class ComponentBase extends ByteStringUtils {}
