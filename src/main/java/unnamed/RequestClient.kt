/*
 * Wraps HTTP verbs over two collaborators: each call has factory build a request from a URL, a
 * method name, an optional body and an optional map, then hands it to hyperApi. Asynchronous calls
 * go through hyperApi.enqueue with a callback, while getSync goes through hyperApi.execute and
 * returns the result directly. Shorter overloads fill a missing body or map with null and delegate
 * to the fullest overload of the same verb. The class is open and keeps no state beyond its two
 * collaborators.
 */
package unnamed

import java.io.IOException
import java.lang.reflect.Type

/**
 * The factory decides how URL, method, body and map become a request; hyperApi receives that
 * request together with resultType.
 */
open class RequestClient(
    private val factory: ApiRequestFactory,
    private val hyperApi: HyperApi
) {

    fun get(
        url: String,
        resultType: Type,
        callback: ApiCallback<*>
    ) {
        // Passes a null map and leaves sync at its default of false.
        this.get(url, resultType, callback, null)
    }

    fun get(
        url: String,
        resultType: Type,
        callback: ApiCallback<*>,
        map: Map<String, String>? = null,
        sync: Boolean = false
    ) {
        // A GET never carries a body here, so null fills the body slot.
        val httpRequest = factory.buildRequest(url, "GET", null, map)
        hyperApi.enqueue(httpRequest, resultType, callback, sync)
    }

    /**
     * Synchronous call
     */
    @Throws(IOException::class)
    fun <T> getSync(
        url: String,
        resultType: Type,
        map: Map<String, String>?,
        sync: Boolean
    ): T {
        val httpRequest = factory.buildRequest(url, "GET", null, map)
        // The cast to T is unchecked, so a resultType that disagrees with T surfaces only where
        // the caller uses the value; IOException from execute propagates to the caller.
        return hyperApi.execute<T>(httpRequest, resultType, sync) as T
    }

    fun delete(
        url: String,
        resultType: Type,
        callback: ApiCallback<*>
    ) {
        this.delete(url, resultType, callback, null)
    }

    fun delete(
        url: String,
        resultType: Type,
        callback: ApiCallback<*>,
        map: Map<String, String>?
    ) {
        val httpRequest =
            factory.buildRequest(url, "DELETE", null, map)
        // Unlike get, the delete, post and put paths pass no sync flag to enqueue.
        hyperApi.enqueue(httpRequest, resultType, callback)
    }

    fun delete(
        url: String,
        o: Any?,
        resultType: Type,
        callback: ApiCallback<*>
    ) {
        this.delete(url, o, resultType, callback, null)
    }

    fun delete(
        url: String,
        o: Any?,
        resultType: Type,
        callback: ApiCallback<*>,
        map: Map<String, String>?
    ) {
        val httpRequest =
            factory.buildRequest(url, "DELETE", o, map)
        hyperApi.enqueue(httpRequest, resultType, callback)
    }

    fun post(
        url: String,
        resultType: Type,
        callback: ApiCallback<*>
    ) {
        // A POST with no body: null is passed as o, then a null map.
        this.post(url, null, resultType, callback)
    }

    fun post(
        url: String,
        o: Any?,
        resultType: Type,
        callback: ApiCallback<*>
    ) {
        this.post(url, o, resultType, callback, null)
    }

    fun post(
        url: String,
        o: Any?,
        resultType: Type,
        callback: ApiCallback<*>,
        map: Map<String, String>?
    ) {
        val httpRequest =
            factory.buildRequest(url, "POST", o, map)
        hyperApi.enqueue(httpRequest, resultType, callback)
    }

    fun put(
        url: String,
        o: Any?,
        resultType: Type,
        callback: ApiCallback<*>
    ) {
        this.put(url, o, resultType, callback, null)
    }

    fun put(
        url: String,
        o: Any?,
        resultType: Type,
        callback: ApiCallback<*>,
        map: Map<String, String>?
    ) {
        val httpRequest =
            factory.buildRequest(url, "PUT", o, map)
        hyperApi.enqueue(httpRequest, resultType, callback)
    }

    fun fetch(url: String, resultType: Type, callback: ApiCallback<*>) {
        get(url, resultType, callback)
    }

    fun fetch(url: String, resultType: Type, callback: ApiCallback<*>, map: Map<String, String>?, rawBytes: Boolean) {
        get(url, resultType, callback, map, rawBytes)
    }

    /**
     * fetch, fetchPage, fetchObject and request differ only in name; each issues the same GET as
     * the three-argument get.
     */
    fun fetchPage(url: String, resultType: Type, callback: ApiCallback<*>) {
        get(url, resultType, callback)
    }

    fun fetchObject(url: String, resultType: Type, callback: ApiCallback<*>) {
        get(url, resultType, callback)
    }

    fun request(url: String, resultType: Type, callback: ApiCallback<*>) {
        get(url, resultType, callback)
    }

    fun send(url: String, resultType: Type, callback: ApiCallback<*>) {
        get(url, resultType, callback)
    }

    fun update(url: String, o: Any?, resultType: Type, callback: ApiCallback<*>) {
        // Sends the body as a PUT with a null map.
        put(url, o, resultType, callback)
    }
}
