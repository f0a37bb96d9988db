import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.j2se.J2SEDevice;

/**
 * Runs the game in MicroEmulator without a window, in this JVM, and drives it with the phone's
 * keys. The game's classes live in the emulator's class loader, so they are reached by name.
 */
public class Game {
  public static final int SOFT_LEFT = -6, SOFT_RIGHT = -7;
  static Common emulator;
  static ClassLoader loader;

  /** Starts the game and passes the name form that the first start in this JVM shows. */
  static void start() throws Exception {
    launch();
    passName();
  }

  /** Waits up to 60 s for the menu or the first start's name form, and leaves the form with OK. */
  static void passName() throws Exception {
    long end = System.currentTimeMillis() + 60000;
    while (!current().equals("Menu") && !current().equals("EnterNameForm")) {
      if (System.currentTimeMillis() > end) throw new AssertionError("no menu, at " + current());
      Thread.sleep(20);
    }
    if (current().equals("EnterNameForm")) {
      Thread.sleep(300);
      press(SOFT_LEFT);
    }
  }

  /** Starts the game; the record stores stay in memory for this JVM's later starts. */
  static void launch() throws Exception {
    if (emulator == null) {
      Field f = Headless.class.getDeclaredField("emulator");
      f.setAccessible(true);
      emulator = (Common) f.get(new Headless());
      emulator.initParams(new ArrayList<>(Arrays.asList("--rms", "memory", "TripleX")),
          new DeviceEntry("Default device", null, "org/microemu/device/default/device.xml", true, false),
          J2SEDevice.class);
      // Exit ends the MIDlet, not this JVM.
      set(emulator, Common.class.getDeclaredField("exitOnMIDletDestroy"), false);
    }
    emulator.initMIDlet(true);
    loader = MIDletBridge.getCurrentMIDlet().getClass().getClassLoader();
  }

  /** Waits up to 10 s for the game to end. */
  static void waitEnded() throws Exception {
    long end = System.currentTimeMillis() + 10000;
    while (call("TripleX", "getInstance") != null && System.currentTimeMillis() < end) Thread.sleep(20);
    if (call("TripleX", "getInstance") != null) throw new AssertionError("the game goes on");
  }

  static void set(Object target, Field f, Object value) throws Exception {
    f.setAccessible(true);
    f.set(target, value);
  }

  static Field field(Object target, String name) throws Exception {
    Class<?> c = target instanceof Class ? (Class<?>) target : target.getClass();
    for (; c != null; c = c.getSuperclass()) {
      try {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f;
      }
      catch (NoSuchFieldException e) {
      }
    }
    throw new NoSuchFieldException(name);
  }

  /** A game class, by its name. */
  static Class<?> cls(String name) throws Exception {
    return Class.forName(name, true, loader);
  }

  /** A field of a game object, or a static field of a game class given by its name. */
  static Object get(Object target, String name) throws Exception {
    if (target instanceof String) target = cls((String) target);
    return field(target, name).get(target instanceof Class ? null : target);
  }

  static void put(Object target, String name, Object value) throws Exception {
    if (target instanceof String) target = cls((String) target);
    field(target, name).set(target instanceof Class ? null : target, value);
  }

  static Object call(Object target, String name, Object... args) throws Exception {
    if (target instanceof String) target = cls((String) target);
    Class<?> c = target instanceof Class ? (Class<?>) target : target.getClass();
    for (; c != null; c = c.getSuperclass()) {
      for (Method m : c.getDeclaredMethods()) {
        if (m.getName().equals(name) && m.getParameterCount() == args.length) {
          m.setAccessible(true);
          return m.invoke(target instanceof Class ? null : target, args);
        }
      }
    }
    throw new NoSuchMethodException(name);
  }

  /** The single instance of a screen class. */
  static Object screen(String name) throws Exception {
    return call(name, "getInstance");
  }

  static DisplayAccess display() {
    return MIDletBridge.getMIDletAccess().getDisplayAccess();
  }

  /** The class name of the screen on show, or "" when the game has ended. */
  static String current() {
    DisplayAccess access = MIDletBridge.getCurrentMIDlet().getClass().getClassLoader() == loader
        ? display() : null;
    Object d = access == null ? null : access.getCurrent();
    return d == null ? "" : d.getClass().getName();
  }

  /** Waits up to 60 s for the screen named. */
  static void waitFor(String screen) throws Exception {
    long end = System.currentTimeMillis() + 60000;
    while (!current().equals(screen)) {
      if (System.currentTimeMillis() > end) throw new AssertionError("no " + screen + ", at " + current());
      Thread.sleep(20);
    }
    // Keys reach the new screen once the emulator has shown it.
    Thread.sleep(300);
  }

  /** Presses and releases a key, then gives the game a few ticks. */
  static void press(int key) throws Exception {
    display().keyPressed(key);
    Thread.sleep(30);
    display().keyReleased(key);
    Thread.sleep(250);
  }

  /** The game's text screen (help, intros, endings). */
  static Object form() throws Exception {
    return get(call("TripleX", "getInstance"), "form");
  }

  /** Leaves an ending through its texts, the table and any name entry, with OK. */
  static void toMenu() throws Exception {
    while (!current().equals("Menu")) {
      press(SOFT_LEFT);
      Thread.sleep(300);
    }
    menuReady();
  }

  /** Pauses the race and takes the pause menu's Exit to the main menu. */
  static void pauseToMenu() throws Exception {
    press(SOFT_LEFT);
    menuKey('4');
    menuReady();
  }

  /** The key code of a game action (Canvas.UP, ...). */
  static int action(int gameAction) throws Exception {
    return (Integer) call(screen("Menu"), "getKeyCode", gameAction);
  }

  /** Waits until the menu has stopped sliding. */
  static void menuReady() throws Exception {
    waitFor("Menu");
    long end = System.currentTimeMillis() + 10000;
    while (get(screen("Menu"), "buttons") == null && System.currentTimeMillis() < end) Thread.sleep(20);
  }

  /** Presses a key on the settled menu, then waits for the menu it leads to, if any. */
  static void menuKey(int key) throws Exception {
    menuReady();
    press(key);
    long end = System.currentTimeMillis() + 10000;
    while (current().equals("Menu") && get(screen("Menu"), "buttons") == null
        && System.currentTimeMillis() < end) Thread.sleep(20);
  }
}
