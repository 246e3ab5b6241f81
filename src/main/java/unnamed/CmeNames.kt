package unnamed

// Names the CME screens use for classes that stand under other names (DataBinderMapperImpl pairs each layout with its binding).
typealias CmeHubBinding = RecyclerBinding
typealias CmeCardBinding = TitleBodyBinding
typealias CmeTrackerCardBinding = CardIconBinding
typealias ContentCmeDetailsBinding = ContentBinding
typealias ViewTogglePrintedBinding = FrameLayoutBinding
typealias ViewCertificateTileBinding = TileBinding
typealias ViewTwoTextBinding = TwoTextBinding
typealias CmeTrackerFragment = CmeHubFragment2
internal typealias AppViewModelFactory = ApiSessionViewModelFactory
internal typealias ApiViewModelFactory = ApiSessionViewModelFactory
