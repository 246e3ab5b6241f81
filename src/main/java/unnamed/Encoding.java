/*
 * Immutable value object wrapping a non-null name. It is created only through of, compared by
 * name, and hashed from the name's hash.
 */
package unnamed;

public final class Encoding {

    private final String name;

    public static Encoding of(final String name) {
        return new Encoding(name);
    }

    public String getName() {
        return this.name;
    }

    private Encoding(final String name) {
        if (name == null) {
            // Rejects null at creation so equals and hashCode can use name without checks.
            throw new NullPointerException("name is null");
        }
        this.name = name;
    }

    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }

        if (!(o instanceof Encoding)) {
            return false;
        }

        return this.name.equals(((Encoding)o).name);
    }

    public int hashCode() {
        // The same constant is mixed into every hash, so equal names still give equal hashes.
        return this.name.hashCode() ^ 0xF4243;
    }

    public String toString() {
        return "Encoding{name=\"" + this.name + "\"}";
    }
}
