package ctrip.business.handle;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * Stand-in for the host app's price: an amount in hundredths of a yuan (fen).
 */
public class PriceType implements Serializable {
    public int priceValue;

    public PriceType() {
    }

    public PriceType(long priceValue) {
        this.priceValue = (int) priceValue;
    }

    /** Adds the other price's amount to this one. */
    public void add(PriceType other) {
        if (other != null) {
            priceValue += other.priceValue;
        }
    }

    /** The amount in yuan without trailing zeros: 12350 gives "123.5", 0 gives "0". */
    public String getPriceValueForDisplay() {
        return BigDecimal.valueOf(priceValue, 2).stripTrailingZeros().toPlainString();
    }
}
