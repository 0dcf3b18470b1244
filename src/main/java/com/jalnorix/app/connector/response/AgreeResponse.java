/*
 * Result type for agree requests, adding nothing to ResultResponse.
 */
package com.jalnorix.app.connector.response;

import com.jalnorix.app.entity.ResultResponse;

public class AgreeResponse extends ResultResponse {
}
