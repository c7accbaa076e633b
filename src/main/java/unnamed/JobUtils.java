package unnamed;

public final class JobUtils {
    private JobUtils() {
    }

    public static float clampFloat(float value, float min, float max) {
        return androidx.core.math.MathUtils.clamp(value, min, max);
    }

    public static int clampInt(int value, int min, int max) {
        return androidx.core.math.MathUtils.clamp(value, min, max);
    }
}
