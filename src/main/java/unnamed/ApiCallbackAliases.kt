package unnamed

// Bare spellings of the API callback types, as some screens use them.

typealias ApiException = HyperApi.ApiException

typealias ResponseCallback<T> = ApiCallbacks.ResponseCallback<T>

val NoOpCallback = HyperApi.NoOpCallback
