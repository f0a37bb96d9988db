/**
 * The player's car. tick moves it along the road (z_pos, 256 units a segment) and across it
 * (x_pos: the road and its objects are drawn shifted by x_pos, so x_pos + objX is the object's
 * offset from the car). carAngle is the car's heading in 1/256 degree; the road lies straight
 * ahead when the road's heading, absoluteCurve, plus carAngle/256 is 0. life is the time left
 * in ms.
 */
public class TXCar {
  // Speeds in z units per second
  static final int CRUISE = 1600;
  static final int SLOW = 800;
  static final int TURBO = 2400;
  static final int OFFROAD = 600;
  static final int ACCEL = 800;
  static final int BRAKE = 1600;
  // Turning in 1/256 degree per second, and the widest angle to the road
  static final int TURN = 45 * 256;
  static final int MAX_ANGLE = 45 * 256;
  // The road's half width, and how far off it the car can get
  static final int ROAD = 190;
  static final int VERGE = 300;
  // The car is over a road object while |x_pos + objX| is below this
  static final int HIT = 96;
  // Time lost on a hazard
  static final int HIT_TIME = 2000;

  public int life;
  public boolean finished;
  public int outOfTime;
  public long currentTurboTime;
  public int weaponNumber;
  public int rocketNumber;
  public int getRocket;

  // The car starts four segments in, so the camera behind it is on the road too.
  public int z_pos = 1024;
  public int x_pos;
  public int y_pos;
  public int carY;
  public int carAngle;
  int speed;

  public boolean keyLeft, keyRight, keyUp, keyDown;
  public boolean carLeft, carRight, carTurbo;
  public int showCharging;
  public boolean myshoot, shooted;
  public int shacking;

  public int scoreNumber;
  public long timeForShowScore;

  private boolean timeUp;

  /** The car starts facing along the road of the path that TripleX has built. */
  public TXCar() {
    carAngle = -TripleX.getInstance().getSegInfo()[z_pos / 256].absoluteCurve * 256;
  }

  public void tick(long amount) {
    TXSegInfo[] segInfo = TripleX.getInstance().getSegInfo();

    // The clock runs until the finish line; at 0 the car stops and "Out Of Time" slides in.
    if (!finished && !timeUp) {
      life -= amount;
      if (life <= 0) {
        life = 0;
        timeUp = true;
        outOfTime = 30;
      }
    }

    // The super charge starts on a full charge and lasts while UP is held and the charge lasts.
    carTurbo = keyUp && !finished && !timeUp && (carTurbo || currentTurboTime == 5000);
    if (carTurbo) {
      currentTurboTime -= amount;
      if (currentTurboTime <= 0) {
        currentTurboTime = 0;
        carTurbo = false;
      }
    }
    else if (currentTurboTime < 5000) {
      currentTurboTime += amount / 2;
      if (currentTurboTime > 5000) currentTurboTime = 5000;
      showCharging = 5;
    }

    int target = CRUISE;
    if (finished || timeUp) target = 0;
    else if (carTurbo) target = TURBO;
    else if (keyDown) target = SLOW;
    if (x_pos > ROAD || x_pos < -ROAD) target = Math.min(target, OFFROAD);
    if (speed < target) speed = (int)Math.min(target, speed + ACCEL * amount / 1000);
    else speed = (int)Math.max(target, speed - BRAKE * amount / 1000);

    // Steering turns the car; LEFT makes carAngle larger.
    carLeft = keyLeft && !keyRight;
    carRight = keyRight && !keyLeft;
    if (carLeft) carAngle += TURN * amount / 1000;
    if (carRight) carAngle -= TURN * amount / 1000;
    int seg = z_pos / 256;
    int road = segInfo[seg].absoluteCurve * 256;
    if (road + carAngle > MAX_ANGLE) carAngle = MAX_ANGLE - road;
    if (road + carAngle < -MAX_ANGLE) carAngle = -MAX_ANGLE - road;

    // A car at an angle to the road moves across it.
    int angle = segInfo[seg].absoluteCurve + (carAngle + 128) / 256;
    int dist = (int)(speed * amount / 1000);
    x_pos += dist * TXMath.sin(angle) / 256;
    if (x_pos > VERGE) x_pos = VERGE;
    if (x_pos < -VERGE) x_pos = -VERGE;
    z_pos += dist * TXMath.cos(angle) / 256;
    if (z_pos > (segInfo.length - 1) * 256) z_pos = (segInfo.length - 1) * 256;

    for (int i = seg + 1; i <= z_pos / 256; i++) {
      if (segInfo[i].obj != null) passObject(segInfo[i].obj);
    }

    if (!finished && life > 0 && z_pos / 256 >= segInfo.length - 40) finished = true;
  }

  /** The car reaches a road object: it hits a hazard, passes it for points, or takes a box. */
  private void passObject(TXRoadObject obj) {
    boolean over = x_pos + obj.objX < HIT && x_pos + obj.objX > -HIT;
    if (obj.objID == 5) {
      if (over && !obj.gone) {
        obj.gone = true;
        rocketNumber++;
        getRocket = 10;
        TXIngameCanvas.getInstance().needWeapon = true;
      }
    }
    else if (over) {
      obj.blow = true;
      obj.image = -1;
      shacking = 8;
      speed /= 2;
      life -= HIT_TIME;
      TripleX.playSound(1);
    }
    else {
      scoreNumber = 10 + 5 * TripleX.difLevel;
      TripleX.score += scoreNumber;
      timeForShowScore = System.currentTimeMillis() + 800;
      TXIngameCanvas.firstScore = true;
      TXIngameCanvas.needScore = true;
    }
  }
}
