/*
 * Holds fixed relative API paths for expertise lookups, several with braced placeholders such as
 * {text} to fill in, plus /hello.
 */
package unnamed

import com.caltevik.android.api.content.Link

object ExpertiseLinks {
    val termsLink = Link("/expertise/terms?text={text}", true)
    val relatedDescriptorsLink = Link("/expertise/descriptors/related/", false)
    val relatedDescriptorLink = Link("/expertise/descriptors/related/{descriptorID}", true)
    val defaultExpertiseLink = Link("/user/expertise/default?lowerSpecialty={lowerSpecialty}", true)
    val helloLink = Link("/hello")
}
