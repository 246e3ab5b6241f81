package unnamed;

/**
 * The color helpers under the name some binders use.
 */
public class ColorUtils extends ColorResolver {
}
