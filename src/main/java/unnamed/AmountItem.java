package unnamed;

/**
 * Trailing "more" row of a profile section: the number shown, the section it opens and the title.
 */
public class AmountItem {
    public final int displayAmount;
    public final int amount;
    public final String id;

    public AmountItem(int displayAmount, int amount, String id) {
        this.displayAmount = displayAmount;
        this.amount = amount;
        this.id = id;
    }
}
