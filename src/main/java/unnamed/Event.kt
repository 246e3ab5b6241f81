package unnamed

/** A value that its observers handle once. */
class Event<out T>(content: T) : SingleUse<T>(content)
