/*
 * Shared constant holding a ByteValue built from the byte 13.
 */
package unnamed;

public interface Constants {

    ByteValue placeholder = new ByteValue((byte) 13);
}
