/**
 * A goon's van on levels 2 and 3. It drives ahead of the car, closes in to its place in front
 * of it, weaves across the road and shoots at the car. While blowState > 0 it is blowing up, and
 * TXIngameCanvas.drawEnemy moves it.
 */
public class TXEnemyObject {
  // Time lost by the car on each burst
  static final int SHOT_TIME = 500;

  public int x_pos;
  public int z_pos;
  public int life;
  public int blowState;
  public long nextShootingTime;
  public int picNumber;
  public int shooting;
  private int targetX;

  public TXEnemyObject() {
  }

  /** i is the van's number: van 1 keeps three segments further ahead than van 0. */
  public void tick(long amount, int i) {
    if (blowState > 0) return;
    TXCar car = TXIngameCanvas.getInstance().car;

    // It drives at the car's speed, and closes a quarter of the gap to its place each second,
    // but never backwards.
    int gap = z_pos - car.z_pos;
    int move = (int)((car.speed + (256 * (6 + 3 * i) - gap) / 4) * amount / 1000);
    if (move > 0) z_pos += move;

    // It weaves across the road towards a new place each time it gets there.
    int step = (int)(150 * amount / 1000);
    if (x_pos < targetX - step) x_pos += step;
    else if (x_pos > targetX + step) x_pos -= step;
    else targetX = 150 - TXMath.rand() % 300;

    // The near frame shows it from the side the car sees it from.
    picNumber = 2 - (x_pos + car.x_pos) / 64;
    if (picNumber < 0) picNumber = 0;
    if (picNumber > 4) picNumber = 4;

    // In gun range it shoots a burst every three to six seconds; each costs the car time.
    long now = System.currentTimeMillis();
    if (gap > 0 && gap < 2560 + 768 * i && now >= nextShootingTime && !car.finished) {
      shooting = 6;
      nextShootingTime = now + 3000 + TXMath.rand() % 3000;
      car.life -= SHOT_TIME;
      car.shacking = 6;
      TripleX.playSound(2);
    }
  }
}
