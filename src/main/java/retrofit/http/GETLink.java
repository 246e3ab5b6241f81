/*
 * A runtime method annotation that marks a call as an HTTP GET, with RestMethod's isLink flag set
 * to true.
 */
package retrofit.http;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@RestMethod(value = "GET", isLink = true)
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface GETLink {
}
