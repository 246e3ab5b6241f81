/*
 * Runs poll on a Handler at a fixed interval between start and stop, with a default of 1000 ms. A
 * generation counter raised by stop makes ticks posted before it do nothing.
 */
package unnamed;

import android.os.Handler;

public abstract class PollingTask {
    protected final Handler handler;
    private long intervalMs = 1000;
    private boolean running;
    private int generation;

    public PollingTask(Handler handler) {
        this.handler = handler;
    }

    void start() {
        running = true;
        scheduleNext();
        // The first poll runs right away, and the next one follows after intervalMs.
        poll();
    }

    void stop() {
        running = false;
        generation++;
    }

    void scheduleNext() {
        if (running) {
            final int gen = generation;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // For example, start posts a tick for generation 0, stop raises it to 1, and a
                    // new start posts a fresh tick. When the old tick fires, it sees 0 != 1 and
                    // exits, so only one chain keeps running.
                    if (running && gen == generation) {
                        poll();
                        scheduleNext();
                    }
                }
            }, intervalMs);
        }
    }

    public void setInterval(long intervalMs) {
        this.intervalMs = intervalMs;
    }

    abstract void poll();
}
