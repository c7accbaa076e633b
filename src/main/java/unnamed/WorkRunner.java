package unnamed;

/**
 * Implementations start work that completes through the given completer.
 */
public interface WorkRunner {
    Object runWork(FutureCompleter completer);
}
