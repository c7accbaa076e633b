/*
 * Single-method contract that turns one untyped value into another.
 */
package unnamed;

public interface Mapper {
   Object map(Object value);
}
