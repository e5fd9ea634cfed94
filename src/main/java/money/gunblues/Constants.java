/*
 * Holds the server base address, the three API endpoints built by appending paths to it, and the
 * name used as the log tag.
 */
package money.gunblues;

public class Constants {
    public static final String HOST = "http://m.quotes.example/";
    public static final String API_EXCHANGE_URL = HOST + "api/exchange";
    public static final String API_ECONOMICINDEX_URL = HOST + "api/economic";
    public static final String API_FUTURESTOCK_URL = HOST + "api/stockFuture";
    public static final String PRODUCT_NAME = "StockTaiwan";
}
