/*
 * Base type whose random() returns the calling thread's ThreadLocalRandom; it passes 0 to its
 * serialized parent.
 */
package unnamed;

import java.util.Random;
import java.util.concurrent.ThreadLocalRandom;

public abstract class RandomProvider extends SerializedBase {
    public Random random() {
        ThreadLocalRandom random = ThreadLocalRandom.current();
        return random;
    }

    public RandomProvider() {
        super(0);
    }
}
