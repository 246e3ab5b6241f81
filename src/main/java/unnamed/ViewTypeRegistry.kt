package unnamed

/**
 * The [StrategyDataBinder] that list adapters create and register their view types with.
 */
open class ViewTypeRegistry : StrategyDataBinder()
