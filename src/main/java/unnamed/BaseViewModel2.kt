package unnamed

/** The view models that run coroutines and hear of their screen's start and stop. */
typealias BaseViewModel2 = CoroutineService
