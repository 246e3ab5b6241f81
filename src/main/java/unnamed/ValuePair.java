/*
 * A pair of final fields compared by value, so it can key maps or sets.
 */
package unnamed;

import androidx.core.util.ObjectsCompat;

/**
 * Two values; pairs are equal when both values are equal.
 */
public class ValuePair<A, B> {
    public final A first;
    public final B second;

    public ValuePair(A first, B second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public boolean equals(Object o) {
        // A null value equals only null, and the other pair's type arguments are not checked.
        return o instanceof ValuePair && ObjectsCompat.equals(first, ((ValuePair<?, ?>) o).first) && ObjectsCompat.equals(second, ((ValuePair<?, ?>) o).second);
    }

    @Override
    public int hashCode() {
        return ObjectsCompat.hash(first, second);
    }
}
