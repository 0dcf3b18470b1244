/*
 * Top-level found response: a ret status string, compared with "0" by its reader, plus the data
 * payload.
 */
package com.jalnorix.app.entity.found;

/**
 * 发现Json实体Json
 */
public class FoundJson {
    public String ret;
    public FoundJsonData data;
}
