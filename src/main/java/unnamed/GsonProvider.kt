/*
 * Builds one Gson lazily, with ModelTypeAdapterFactory registered, and shares it through
 * gsonInstance and GsonProvider.
 */
package unnamed

import com.google.gson.Gson
import com.google.gson.GsonBuilder

private var gson: Gson? = null

val gsonInstance: Gson
    get() {
        if (gson == null) {
            val gsonBuilder = GsonBuilder()
            gsonBuilder.registerTypeAdapterFactory(ModelTypeAdapterFactory())
            gson = gsonBuilder.create()
        }
        return gson!!
    }

/**
 * The shared Gson, for callers that name its holder.
 */
object GsonProvider {
    /**
     * JvmName renames the getter to gson(), since getGson() would clash with the function below.
     */
    @get:JvmName("gson")
    val gson: Gson
        get() = gsonInstance

    @JvmStatic
    fun getGson(): Gson = gsonInstance
}
