import java.io.IOException;

import javax.microedition.lcdui.Image;

/**
 * A PNG resource that can be let go while it is not shown: release() frees the image, and the
 * next lock() reads it again.
 */
public class ImageEx {
  private final String path;
  private Image image;

  private ImageEx(String path) throws IOException {
    this.path = path;
    image = Image.createImage(path);
  }

  public static ImageEx loadImage(String path) throws IOException {
    return new ImageEx(path);
  }

  /** Reads the image from the resources too: the game is installed whole, with no download. */
  public static ImageEx loadRemoteImage(String path) throws IOException {
    return new ImageEx(path);
  }

  public Image lock() {
    if (image == null) {
      try {
        image = Image.createImage(path);
      }
      catch (IOException e) {
      }
    }
    return image;
  }

  public void release() {
    image = null;
  }
}
