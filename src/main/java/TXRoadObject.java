/**
 * A road object: hazards 1 (barrier), 2 (hole), 3 (cone) and 4 (fence) on the first level, the
 * rocket box 5 on the others. objX is its offset from the road's centre. blow is set when the
 * car hits it, and image then counts the frames of its blow; gone is set when a box is taken.
 */
public class TXRoadObject {
  public int objID;
  public int objX;
  public boolean gone;
  public boolean blow;
  public int image;
}
