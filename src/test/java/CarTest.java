/*
 * Each test lays a fresh road and car with car(), runs TXCar.tick by reflection in 80 ms steps,
 * and reads fields through Game. The game must be running, as the car reads
 * TripleX.getInstance().getSegInfo(), and road keeps the current road for obj().
 */
import static org.junit.Assert.*;

import java.lang.reflect.Array;

import org.junit.BeforeClass;
import org.junit.Test;

/** The rules TXCar rests on, on a straight road of 100 segments that the test lays. */
public class CarTest {
  static Object[] road;

  @BeforeClass
  public static void start() throws Exception {
    Game.start();
    Game.menuReady();
  }

  /** A new car on a new straight road with one object at segment 8. */
  static Object car(int objID, int objX) throws Exception {
    road = (Object[]) Array.newInstance(Game.cls("TXSegInfo"), 100);
    for (int i = 0; i < road.length; i++) road[i] = Game.cls("TXSegInfo").newInstance();
    Object obj = Game.cls("TXRoadObject").newInstance();
    Game.put(obj, "objID", objID);
    Game.put(obj, "objX", objX);
    Game.put(road[8], "obj", obj);
    // The road goes in before the car is made, since TXCar's constructor aims the car by its
    // starting segment, 4 at z 1024.
    Game.put(Game.call("TripleX", "getInstance"), "segInfo", road);
    Game.put("TripleX", "score", 0);
    Object car = Game.cls("TXCar").newInstance();
    Game.put(car, "life", 100000);
    return car;
  }

  static void drive(Object car, int ticks) throws Exception {
    // From a standstill each 80 ms tick adds 64 to speed, so the car reaches CRUISE 1600 after 25
    // ticks.
    for (int i = 0; i < ticks; i++) Game.call(car, "tick", 80L);
  }

  static Object obj() throws Exception {
    return Game.get(road[8], "obj");
  }

  @Test
  public void drivingOverAHazardIsAHit() throws Exception {
    // Thirty ticks carry the car the 1024 units to segment 8, and with x_pos 0 the hole at objX 50
    // is inside HIT 96.
    Object car = car(2, 50);
    drive(car, 30);
    assertTrue((Boolean) Game.get(obj(), "blow"));
    assertEquals(-1, Game.get(obj(), "image"));
    assertTrue((Integer) Game.get(car, "shacking") > 0);
    assertEquals(0, Game.get("TripleX", "score"));
    assertEquals("the hit costs 2 s beside the 2.4 s driven", 100000 - 2400 - 2000, Game.get(car, "life"));
  }

  @Test
  public void steeringAroundAHazardEarnsPoints() throws Exception {
    Object car = car(1, 0);
    Game.put(car, "keyLeft", true);
    drive(car, 4);
    Game.put(car, "keyLeft", false);
    assertTrue((Boolean) Game.get(car, "carLeft"));
    assertTrue("steering left moves the car left", (Integer) Game.get(car, "x_pos") > 0);
    // carAngle is left at 3684, about 14 degrees, so from 120 x_pos only grows and stays outside
    // HIT 96.
    Game.put(car, "x_pos", 120);
    drive(car, 30);
    assertFalse((Boolean) Game.get(obj(), "blow"));
    // 10 is 10 + 5 * TripleX.difLevel with difLevel 0.
    assertEquals(10, Game.get("TripleX", "score"));
    assertTrue((Boolean) Game.get("TXIngameCanvas", "firstScore"));
  }

  @Test
  public void aRocketBoxIsTakenOnce() throws Exception {
    Object car = car(5, 0);
    drive(car, 30);
    assertTrue((Boolean) Game.get(obj(), "gone"));
    assertEquals(1, Game.get(car, "rocketNumber"));
    assertTrue((Integer) Game.get(car, "getRocket") > 0);
  }

  @Test
  public void theFinishLineStopsTheClockAndTheCar() throws Exception {
    Object car = car(0, 0);
    // The car is only 56 units short of segment 60, where finished is set on a 100-segment road
    // (100 - 40).
    Game.put(car, "z_pos", 59 * 256 + 200);
    drive(car, 10);
    assertTrue((Boolean) Game.get(car, "finished"));
    int life = (Integer) Game.get(car, "life");
    drive(car, 100);
    assertEquals(life, Game.get(car, "life"));
    assertEquals(0, Game.get(car, "speed"));
    assertTrue((Integer) Game.get(car, "z_pos") / 256 < road.length);
  }

  @Test
  public void runningOutOfTimeStopsTheCarOnce() throws Exception {
    Object car = car(0, 0);
    drive(car, 20);
    // 100 ms runs out on the second 80 ms tick, and life is clamped to 0.
    Game.put(car, "life", 100);
    drive(car, 2);
    assertEquals(0, Game.get(car, "life"));
    assertEquals(30, Game.get(car, "outOfTime"));
    Game.put(car, "outOfTime", 0);
    drive(car, 20);
    assertEquals(0, Game.get(car, "outOfTime"));
    assertEquals(0, Game.get(car, "speed"));
    assertFalse((Boolean) Game.get(car, "finished"));
  }

  @Test
  public void superChargeRunsOutAndChargesAgain() throws Exception {
    Object car = car(0, 0);
    Game.put(car, "currentTurboTime", 5000L);
    Game.put(car, "keyUp", true);
    drive(car, 40);
    assertTrue((Boolean) Game.get(car, "carTurbo"));
    assertTrue((Integer) Game.get(car, "speed") > 1600);
    // These 40 ticks drain the 1800 ms left, and the held key cannot restart a charge that is not
    // full.
    drive(car, 40);
    assertFalse("the charge is used up", (Boolean) Game.get(car, "carTurbo"));
    Game.put(car, "keyUp", false);
    drive(car, 5);
    assertTrue((Integer) Game.get(car, "showCharging") > 0);
    assertTrue((Long) Game.get(car, "currentTurboTime") > 0);
  }
}
