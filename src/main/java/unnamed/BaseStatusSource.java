package unnamed;

/**
 * Declares no members; subclasses must provide everything Collection and FunctionBase require.
 */
public abstract class BaseStatusSource implements Collection, FunctionBase {}
