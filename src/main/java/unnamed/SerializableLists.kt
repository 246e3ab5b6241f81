package unnamed

/** Lists that can travel in an Intent or Bundle as one Serializable extra. */
fun <T> serializableListOf(vararg items: T): ArrayList<T> = arrayListOf(*items)

fun <T> Iterable<T>.toSerializableList(): ArrayList<T> = ArrayList(toList())
