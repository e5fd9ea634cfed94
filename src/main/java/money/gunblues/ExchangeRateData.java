/*
 * Keeps one process-wide instance holding a date-keyed string cache; getInstance creates it lazily
 * under a lock, so concurrent first calls get the same object.
 */
package money.gunblues;

import java.util.HashMap;

public class ExchangeRateData {
    private static ExchangeRateData mInstance= null;
    public HashMap<String, String> _DataMap     = new HashMap<String, String>();

    protected ExchangeRateData(){}

    public static synchronized ExchangeRateData getInstance(){
        if(mInstance == null){
            mInstance = new ExchangeRateData();
        }
        return mInstance;
    }

    public String getDataMap() {
        return _DataMap.get(Util.getCurrentDate());
    }

    public void putDataMap(String data) {
        _DataMap.put(Util.getCurrentDate(), data);
    }
}
