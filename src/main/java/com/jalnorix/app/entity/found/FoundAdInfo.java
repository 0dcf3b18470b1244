/*
 * Serializable ad record holding image, param, attr and title text, so a Bundle can carry it as
 * one extra.
 */
package com.jalnorix.app.entity.found;

import java.io.Serializable;

public class FoundAdInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    public String img;
    public String param;
    public String attr;

    public String title;
}
