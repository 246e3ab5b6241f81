package unnamed

import com.google.gson.Gson
import com.google.gson.GsonBuilder

private var gson: Gson? = null

/**
 * The Gson is built once on first access with ModelTypeAdapterFactory, then reused.
 */
val gsonInstance: Gson
    get() {
        if (gson == null) {
            val gsonBuilder = GsonBuilder()
            gsonBuilder.registerTypeAdapterFactory(ModelTypeAdapterFactory())
            gson = gsonBuilder.create()
        }
        return gson!!
    }
