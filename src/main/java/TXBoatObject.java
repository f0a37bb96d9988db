/**
 * Yorgi's sub on level 3. It sails up the river beside the road towards the city, and keeps
 * ahead of a car that chases it: a car that keeps up has it in rocket range. While blowState > 0
 * it is sinking, and TXIngameCanvas.drawBoat moves it.
 */
public class TXBoatObject {
  // Speeds in z units per second
  static final int SPEED = 1400;
  static final int ESCAPE = 2000;

  public int z_pos;
  // In the river, right of the road
  public int x_pos = 280;
  // A rocket takes 5, the gun 1 for each frame it hits.
  public int life = 30;
  public int blowState;

  public TXBoatObject() {
  }

  public void tick(long amount) {
    if (blowState > 0) return;
    TXCar car = TXIngameCanvas.getInstance().car;
    // It speeds up while the car is less than six segments behind it.
    int speed = (z_pos - car.z_pos < 6 * 256) ? ESCAPE : SPEED;
    z_pos += (int)(speed * amount / 1000);
    // It rocks from bank to bank.
    x_pos = 280 + TXMath.sin(z_pos / 64) / 4;
  }
}
