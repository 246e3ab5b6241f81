/*
 * A method annotation kept at runtime that marks a call as an HTTP DELETE, with RestMethod's
 * isLink flag set.
 */
package retrofit.http;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@RestMethod(value = "DELETE", isLink = true)
@Documented
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface DELETELink {
}
