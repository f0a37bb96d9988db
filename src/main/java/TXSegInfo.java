/**
 * One road segment, 256 units of z long. curve is its turn (-1, 0 or 1 degrees), absoluteCurve
 * the road's heading there (the sum of the curves so far), and obj its road object or null.
 */
public class TXSegInfo {
  public int curve;
  public int absoluteCurve;
  public TXRoadObject obj;
}
