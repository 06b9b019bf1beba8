package lanralia.com.wrappersdk.enums;

import lanralia.com.wrappersdk.util.StringUtils;

/**
 * Card brands; toString() gives the brand's display name. The card prefixes are in
 * StringUtils.getCardType.
 */
public enum CardType {

    AMERICAN_EXPRESS(StringUtils.CARD_TYPE_AM_EXPRESS),

    VISA(StringUtils.CARD_TYPE_VISA),

    MASTER(StringUtils.CARD_TYPE_MASTER),

    DISCOVER(StringUtils.CARD_TYPE_DISCOVER),

    NONE(StringUtils.CARD_TYPE_NONE);

    private final String label;

    CardType(String label) {
        this.label = label;
    }

    /**
     * The brand of a card number (its leading digits are enough).
     */
    public static CardType detect(String digits) {
        String name = StringUtils.getCardType(digits);
        for (CardType type : values()) {
            // Matching is on the display label, so a name equal to no label, including null, never
            // matches.
            if (type.label.equals(name)) {
                return type;
            }
        }
        // An unknown brand, or a card number too short to tell, falls back to NONE.
        return NONE;
    }

    @Override
    public String toString() {
        return label;
    }
}
