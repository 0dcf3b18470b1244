/*
 * Groups the download link pairs for the mengju, helper and box entries.
 */
package com.jalnorix.app.entity.found;

public class FoundOtherAppJson {
    public FoundOtherApp mengju;
    public FoundOtherApp helper;
    public FoundOtherApp box;
}
