/*
 * Immutable event value holding an optional code, a required payload and a required priority, with
 * equality and hashing over all three. Payload and priority are checked for null at construction
 * so equals and hashCode can call them directly.
 */
package unnamed;

final class SimpleEvent<T> extends EventBase<T> {

  private final Integer code;
  private final T payload;
  private final Priority priority;

  SimpleEvent(Integer code, T payload, Priority priority) {
    this.code = code;
    if (payload == null) {
      throw new NullPointerException("Null payload");
    }
    this.payload = payload;
    if (priority == null) {
      throw new NullPointerException("Null priority");
    }
    this.priority = priority;
  }

  @Override
  public Integer getCode() {
    return code;
  }

  @Override
  public T getPayload() {
    return payload;
  }

  @Override
  public Priority getPriority() {
    return priority;
  }

  @Override
  public String toString() {
    return "Event{"
        + "code=" + code
        + ", "
        + "payload=" + payload
        + ", "
        + "priority=" + priority
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Compares with any EventBase through its getters, not only with SimpleEvent instances.
    if (o instanceof EventBase) {
      EventBase<?> that = (EventBase<?>) o;
      return ((this.code == null) ? (that.getCode() == null) : this.code.equals(that.getCode()))
           && this.payload.equals(that.getPayload())
           && this.priority.equals(that.getPriority());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Each field is mixed in turn by XOR and multiplication, so the order of the fields affects
    // the result.
    int h = 1000003;
    // A null code contributes 0, matching equals, which treats two null codes as equal.
    h ^= (code == null) ? 0 : code.hashCode();
    h *= 1000003;
    h ^= payload.hashCode();
    h *= 1000003;
    h ^= priority.hashCode();
    return h;
  }

}
