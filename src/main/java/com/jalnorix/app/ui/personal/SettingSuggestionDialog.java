/*
 * Feedback dialog that collects a contact string of up to 30 characters and a message of up to 200
 * and sends them through SuggestConnector. The text watchers only warn while typing and never cut
 * the text. The real limits are enforced in submitSuggestion after spaces and double quotes are
 * removed. A valid submission is sent and the dialog closes at once; the result toast arrives
 * later through the callback.
 */
package com.jalnorix.app.ui.personal;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.jalnorix.app.R;
import com.jalnorix.app.connector.SuggestConnector;
import com.jalnorix.app.connector.callback.ConnectionCallback;
import com.jalnorix.app.util.UiUtils;

/**
 * 意见反馈
 * 
 */
public class SettingSuggestionDialog extends Dialog {
	private Button btn_sure, btn_cancle;
	private EditText et_lxfs, et_xxms;

	SuggestConnector suggc;
	private Context mContext;
	private View mView;

	public SettingSuggestionDialog(Context context) {
		super(context, R.style.Dialog);
		mContext = context;
		// The layout is inflated in the constructor so initView can find its children before
		// onCreate sets it as the content view.
		mView = View.inflate(context, R.layout.chw_dialog_suggest, null);
		initView();
	}

	/**
	 * 初始化输入框和按钮，输入过长时给出提示
	 */
	private void initView() {

		et_lxfs = (EditText) mView.findViewById(R.id.et_lxfs);
		et_lxfs.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			public void afterTextChanged(Editable s) {
				// Only a toast, shown again on every edit while the text stays over 30 characters;
				// the text itself is kept.
				if (s.toString().length() > 30) {
					UiUtils.toast(mContext, "信息输入过长！");
				}
			}
		});
		et_xxms = (EditText) mView.findViewById(R.id.et_xxms);
		et_xxms.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			public void afterTextChanged(Editable s) {
				// Same warning for the message, with a limit of 200 characters.
				if (s.toString().length() > 200) {
					UiUtils.toast(mContext, "输入过长！");
				}
			}
		});
		btn_sure = (Button) mView.findViewById(R.id.btn_sure);
		btn_cancle = (Button) mView.findViewById(R.id.btn_cancel);

		btn_sure.setOnClickListener(btnOnclick);
		btn_cancle.setOnClickListener(btnOnclick);
	}

	private View.OnClickListener btnOnclick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_sure:
				submitSuggestion();
				break;
			case R.id.btn_cancel:
				dismiss();
				break;
			default:
				break;
			}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must be called before setContentView for the title bar to be removed.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(mView);
	}

	protected void submitSuggestion() {
		// Removes every space, inner ones included: "138 0000" becomes "1380000". The length
		// checks below count the stripped text.
		String lxfString = et_lxfs.getText().toString().replace(" ", "").replace("\"", "");
		String xxmstring = et_xxms.getText().toString().replace(" ", "").replace("\"", "");

		if (lxfString.length() <= 0) {
			Toast.makeText(mContext, "联系方式不能为空", Toast.LENGTH_SHORT).show();
		} else if (lxfString.length() > 30) {
			Toast.makeText(mContext, "联系方式过长", Toast.LENGTH_SHORT).show();
		} else if (xxmstring.length() <= 0) {
			Toast.makeText(mContext, "意见不能为空", Toast.LENGTH_SHORT).show();
		} else if (xxmstring.length() > 200) {
			Toast.makeText(mContext, "意见过长", Toast.LENGTH_SHORT).show();
		} else {
			suggc = new SuggestConnector(mContext);
			suggc.putSuggest(lxfString, xxmstring, new ConnectionCallback<SuggestConnector.SuggestionJson>() {
				@Override
				public void result(SuggestConnector.SuggestionJson response) {
					// A null response shows nothing.
					if (response != null) {
						if (Integer.valueOf(response.ret) == 0) {
							UiUtils.toast(mContext, "您的意见已提交");
						} else {
							UiUtils.toast(mContext, "提交出错");
						}
					}
				}
			});
			// Dismisses without waiting for the reply; the callback toasts through mContext
			// afterwards.
			dismiss();
		}
	}
}
