package unnamed

/** The binder of an [IdListAdapter]: one strategy registered per view type. */
typealias DynamicDataBinder = StrategyDataBinder
