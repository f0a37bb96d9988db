import java.util.Random;

/**
 * Integer maths for the road: angles are in degrees, and sin and cos are fixed point with 256
 * for 1, so cos(0) is 256 and sin(30) is 128. No floating point is used.
 */
public class TXMath {
  private static Random random = new Random();

  /** A random number in 0..Integer.MAX_VALUE, so rand() % n lies in 0..n-1. */
  public static int rand() {
    return random.nextInt() >>> 1;
  }

  /**
   * Bhaskara's formula on 0..180 degrees, mirrored for 180..360; it stays within one step of 256
   * of the true sine.
   */
  public static int sin(int angle) {
    angle %= 360;
    if (angle < 0) angle += 360;
    if (angle >= 180) return -sin(angle - 180);
    int p = angle * (180 - angle);
    return 4 * 256 * p / (40500 - p);
  }

  public static int cos(int angle) {
    return sin(angle + 90);
  }
}
