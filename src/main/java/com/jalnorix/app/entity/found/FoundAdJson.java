/*
 * Pairs the two ad slots, ad1 and ad2, that arrive in the found payload's ad object.
 */
package com.jalnorix.app.entity.found;

public class FoundAdJson {
    public FoundAdInfo ad1;
    public FoundAdInfo ad2;
}
