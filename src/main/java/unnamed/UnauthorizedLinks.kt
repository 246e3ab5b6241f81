package unnamed

import com.caltevik.android.api.content.Link

object UnauthorizedLinks {
    /**
     * The email is a query parameter here. The confirm request sends password and token in its
     * body, so they stay out of the URL.
     */
    val resetPasswordLink = Link("/user/reset-password/?email={email}", true)
    val resetPasswordConfirmLink = Link("/user/reset-password-confirm/?email={email}", true)
    val emailDomainsLink = Link("/user/email-domains")
    val specialtyCategoriesLink = Link("/specialtyCategories")
    val specialtyCategoryLink = Link("/specialtyCategories/{category}", true)

    private val specialtyLink = Link("/specialtyCategories/specialty/{specialty}", true)
    val confUnauthorizedLink = Link("/confUnauthorized")

    val userRootLink = Link("/user/")

    /**
     * Obtain an authorization token
     */
    val authTokenLink = Link("/auth/token")
}
