// Replacement for the HtmlTextView library: a TextView that shows the HTML it is given, with clickable links.
package org.sufficientlysecure.htmltextview;

import android.content.Context;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.widget.TextView;

public class HtmlTextView extends TextView {

	public HtmlTextView(Context context) {
		super(context);
	}

	public HtmlTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HtmlTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Images are not loaded (useLocalDrawables is ignored); text, styles and links are shown.
	 */
	public void setHtmlFromString(String html, boolean useLocalDrawables) {
		setText(Html.fromHtml(html));
		setMovementMethod(LinkMovementMethod.getInstance());
	}
}
