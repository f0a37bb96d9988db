import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Base game screen: run() calls onTick at most once per 80 ms until exit() is called or
 * TripleX.getInstance() is null, and start() returns the exit code.
 */
public abstract class TXCanvas extends FullCanvas
{
    public TXCanvas()
    {
    }

    // Время между тиками таймера
    private long globalAmount = 100;
    private long globalCount = 1;
    private long lastTime = 0;

    private int waitState = 1;
    private boolean exitThread = false;
    private int exitCode = -1;

    // Метод, вызываемый в самом конце run перед выходом
    protected abstract void onDone();
    // Метод, вызываемый в start перед запуском цикла
    protected abstract void onInit();
    // Метод, вызываемый всякий раз, когда требуется перерисовать
    protected abstract void onPaint(Graphics g);
    // Флаг, выставляемый при показе экрана
    protected boolean needAll=false;
    // Метод, вызываемый на каждом тике цикла
    protected abstract void onTick(long time);
    // Метод, вызываемый в самом начале start
    protected abstract void onStart();
    public String buttons[];
    private final void updateTime()
    {
        // Sets lastTime back by the average tick so the first delay is not zero; with the initial
        // 100/1 that is 100 ms.
        lastTime = System.currentTimeMillis() - globalAmount / globalCount;
    }
    protected final void paint(Graphics g)
    {
        onPaint(g);
        // Draw buttons.
        drawButtons(g);
    }
    protected final void drawButtons(Graphics g)
    {
        // Set clip region.
        g.setFont(Font.getFont(Font.FACE_MONOSPACE,Font.STYLE_PLAIN,Font.SIZE_MEDIUM));
        g.setClip( 0, 0, getWidth(), getHeight() );

        // Set button text color.
        g.setColor(255,255,0);

        // Draw the strings themselves.
        if(buttons!=null) for(int i = 0; i < buttons.length; i++) {
             // Only the first label goes bottom-left; every later label is drawn at the same
             // bottom-right point, so a third one overlaps the second.
             if(i==0) g.drawString( buttons[i], 0, getHeight(), Graphics.LEFT | Graphics.BOTTOM );
             else g.drawString( buttons[i], getWidth(), getHeight(), Graphics.RIGHT | Graphics.BOTTOM );
        }
    }
    private final synchronized void notifyEx()
    {
        this.notify();
    }
    private final synchronized void waitEx() throws InterruptedException
    {
        this.wait();
    }
    protected void showNotify()
    {
        notifyEx();
        // Set after the notify, so run() may already be running when the flag appears.
        needAll=true;
    }
    protected void hideNotify()
    {
    }
    public final int run()
    {
        try
        {
            // Для начала установим выходной код, чтоб
            // долго не заморачиваться
            exitCode = -1;

            // Ждем, пока экран не станет текущим.
             if (Display.getDisplay(TripleX.getInstance()).getCurrent() != this)
                waitEx();

            // Обновляем фиксацию времени
            updateTime();

            // Вечный цикл игры
            outer:
            while(TripleX.getInstance() != null)
            {
                final long currentTime = System.currentTimeMillis();
                long delay = currentTime - lastTime;

                lastTime = currentTime;
                // The raw delay is added before it is raised to 80, so the average used by
                // updateTime follows real time.
                globalAmount += delay;
                globalCount++;

                // Ticks are at least 80 ms apart, and onTick is then told 80 rather than the time
                // actually slept.
                if (delay < 80) // еще есть время поспать
                {
                    Thread.sleep( 80 - delay );
                    // The next delay counts from the end of this sleep.
                    lastTime += 80 - delay;

                    // Мы рассчитывали, что будет 0.08 секунды.
                    delay = 80;
                }

                // А тем временем... Тикнем классом
                waitState = 1; // устанавливаем значение
                onTick(delay);
                // "Выходной"
                if (exitThread) break outer;

                // If onTick called step(), pending repaints are drawn before the next tick;
                // otherwise the state moves to 2.
                if (waitState != 1)
                  serviceRepaints();
                 else waitState = 2;
            }

            onDone();
        }
        catch (InterruptedException ie)
        {
            onDone();
            // Interruption ends the whole application and returns -1, whatever exit() set.
            TripleX.getInstance().quit();
            return -1;
        }

        return exitCode;
    }

    public final int start()
    {
        onStart();
        onInit();
        // Cleared after onStart and onInit, so an exit() called from them has no effect.
        exitThread = false;
        
        Display d = Display.getDisplay(TripleX.getInstance());

        if (d.getCurrent() != this) d.setCurrent(this);
         // Polls every 100 ms because setCurrent takes effect later, not at once.
         while (d.getCurrent() != this)
           try { Thread.sleep(100); } catch (InterruptedException ex) {
        }

        run();

        return exitCode;
    }
    public final void step()
    {
        // Only true when the last tick ended without a step() call; it then resets the timing and
        // wakes a waiting run().
        boolean needAction = (waitState == 2);

        if (needAction) updateTime();

        waitState = 0;
        if (needAction) notifyEx();
    }
    protected void exit(int i)
    {
        // The loop finishes the current onTick and only then stops, so one more step and repaint
        // still happen.
        exitThread = true;
        exitCode = i;
    }
}
