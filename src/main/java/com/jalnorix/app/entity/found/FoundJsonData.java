/*
 * Payload body that groups the ad pair, the fxzq game list and the downurl link set.
 */
package com.jalnorix.app.entity.found;

import java.util.List;

public class FoundJsonData {
    public FoundAdJson ad;
    public List<FoundGameInfo> fxzq;
    public FoundOtherAppJson downurl;
}
