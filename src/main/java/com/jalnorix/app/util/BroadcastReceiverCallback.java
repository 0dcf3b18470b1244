/*
 * Callback interface that receives a broadcast's context and intent.
 */
package com.jalnorix.app.util;

import android.content.Context;
import android.content.Intent;

public interface BroadcastReceiverCallback{
	
	void receiver(Context context, Intent intent);
	
}
