package unnamed;

import java.util.Collection;

/**
 * Declares no members; subclasses must provide everything Collection requires.
 */
public abstract class BaseStatusSource implements Collection {}
