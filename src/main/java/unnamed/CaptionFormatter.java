package unnamed;

/**
 * The caption and text helpers under the name the list binders use.
 */
public class CaptionFormatter extends ContentTextFormatter {
}
