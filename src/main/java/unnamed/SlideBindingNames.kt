/*
 * Gives three binding classes the view names the slide screens use. Each property is a getter that
 * returns the binding's own field on every read and stores nothing, so renaming a binding field
 * means updating its line here.
 */
package unnamed

// The names the slide screens use for the views of their bindings.
val SlideDataBinding.media get() = ctaBannerStub
val SlideDataBinding.body get() = bodyText
val SlideDataBinding.seeMoreLayout get() = frameLayout
val SlideDataBinding.seeMoreImage get() = imageView

val QuestionBindingBase.media get() = stubHolder
val QuestionBindingBase.body get() = questionText
val QuestionBindingBase.seeMoreLayout get() = frameLayout
val QuestionBindingBase.seeMoreImage get() = imageView
val QuestionBindingBase.scrollView get() = scrollContainer

val BaseLayoutBinding.viewPager get() = pager
val BaseLayoutBinding.tutorialStub get() = errorStub
val BaseLayoutBinding.isiBanner get() = title
val BaseLayoutBinding.isiDisclaimer get() = content
val BaseLayoutBinding.isiExpandButton get() = image
