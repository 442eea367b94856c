package telefonica.internship.bcardoso.ui;

/**
 * Where a RadioButtonTableLayout puts the option labels. FOUR_OPTIONS is the style of a
 * four-option item, which shows its labels above the buttons.
 */
public final class ItemStyle {

    public static final int LABELS_ABOVE = 0;
    public static final int LABELS_BELOW = 1;
    public static final int FOUR_OPTIONS = LABELS_ABOVE;
}
