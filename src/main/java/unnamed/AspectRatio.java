package unnamed;

public class AspectRatio {
    private int from;
    private int to;

    public AspectRatio(int from, int to) {
        set(from, to);
    }

    public void set(int from, int to) {
        this.from = from;
        this.to = to;
    }

    public int getFrom() {
        return from;
    }

    public int getTo() {
        return to;
    }

    public int inverseScale(int value) {
        return Math.round(value / ratio());
    }

    public int scale(int value) {
        return Math.round(value * ratio());
    }

    /**
     * Returns ratio of scaling to source size (from), with respect to new aspect ratio (to)
     */
    private float ratio() {
        // Example: from 4, to 3 gives 0.75, so scale(100) is 75 and inverseScale(75) is 100. A
        // from of 0 makes the ratio infinite.
        return (float)to / (float)from;
    }
}
