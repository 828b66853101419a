package ctrip.business.market;

import java.util.Map;

/**
 * Stand-in for the host app's marketing analytics: keeps nothing.
 */
public class MarketData {
    private static final MarketData INSTANCE = new MarketData();

    public static MarketData Instance() {
        return INSTANCE;
    }

    public void logMarketPagePerformance(String business, String page, Map<String, Object> data) {
    }
}
