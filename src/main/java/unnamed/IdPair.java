package unnamed;

/** Two ids kept together (StubViewFactory: base layout and stub id). */
public class IdPair<F, S> {
    public final F first;
    public final S second;

    public IdPair(F first, S second) {
        this.first = first;
        this.second = second;
    }
}
