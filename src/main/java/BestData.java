/**
 * The high-score tables: table 0 for the full game, 1..3 for levels 1..3 played alone, five
 * rows each, best first.
 */
public class BestData {
  static int[][] bestScore = new int[4][5];
  static String[][] bestScoreName = new String[4][5];

  public BestData() {
  }

  /** Empties every table: score 0 and an empty name in each row. */
  static void initValues() {
    for (int i = 0; i < 4; i++) {
      for (int j = 0; j < 5; j++) {
        bestScore[i][j] = 0;
        bestScoreName[i][j] = "";
      }
    }
  }
}
