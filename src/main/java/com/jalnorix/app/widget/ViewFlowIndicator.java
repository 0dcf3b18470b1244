/*
 * Indicator bound to a ViewFlow that receives both switch events and scroll offsets.
 */
package com.jalnorix.app.widget;

public interface ViewFlowIndicator extends ViewFlow.ViewSwitchListener {
	public void setViewFlow(ViewFlow view);

	public void onScrolled(int h, int v, int oldh, int oldv);
}
