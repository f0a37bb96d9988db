/**
 * A homing rocket sprite: set places it at screen centre x, y 150 with a five-tick lifetime, and
 * each tick advances the frame up to 2 and, while state is still at or above 0, moves it halfway
 * toward its target.
 */
public class TXRocketObject {
    public int xPic;
    public int yPic;
    public int picNumber;
    public int enemyNumber;
    public int state;
    public boolean available = false;

    public TXRocketObject() {
    }

    public void tick(long delay) {
        picNumber++;
        if (picNumber > 2)
            picNumber = 2;
        state--;
        if (state >= 0) {
            // ракета летит к цели, каждый тик сокращая расстояние вдвое
            if (enemyNumber == 2) {
                // Example: xPic 100 and boatX 40 give 100-(100-52)/2 = 76.
                xPic = xPic - (xPic - TXIngameCanvas.getInstance().boatX - 12) / 2;
                yPic = yPic - (yPic - TXIngameCanvas.getInstance().boatY - 12) / 2;

            } else {
                xPic = xPic - (xPic - TXIngameCanvas.getInstance().enX[enemyNumber] - 13) / 2;
                yPic = yPic - (yPic - TXIngameCanvas.getInstance().enY[enemyNumber] - 13) / 2;
            }
        }
    }

    public void set(int i) {
        picNumber = 0;
        state = 5;
        enemyNumber = i;
        xPic = TXIngameCanvas.getInstance().getWidth() / 2;
        yPic = 150;
    }
}
