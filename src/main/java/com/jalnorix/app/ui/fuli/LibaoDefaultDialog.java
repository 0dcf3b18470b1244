/*
 * Dialog that shows a gift code with buttons to copy it, share it or close the dialog. The
 * constructor inflates layout_libao_dialog_libao, centers the window at full opacity and wires the
 * buttons, and callers then fill it through setShowCode and setShareInfo. The share button reads
 * both the Activity given to setShowCode and the ShareInfoEntity given to setShareInfo, so both
 * calls need to come before it is clicked.
 */
package com.jalnorix.app.ui.fuli;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnorix.app.R;
import com.jalnorix.app.entity.LingHaoResponse;
import com.jalnorix.app.entity.ShareInfoEntity;
import com.jalnorix.app.ui.personal.ShareDialog;
import com.jalnorix.app.util.UiUtils;

/**
 * 默认弹窗
 */
public class LibaoDefaultDialog extends Dialog {
     
    private Context mContext;
    private ImageView layout_libao_dialog_closed;
    private Button share, copy;
    private TextView title,msg;
    private WindowManager.LayoutParams lp;
    private LayoutInflater inflater;
    ShareInfoEntity shareinfo ;
    Activity mActivity;
    public LibaoDefaultDialog(Context context) {
        super(context, R.style.Dialog);
        mContext = context;
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.layout_libao_dialog_libao, null);
        share = (Button) layout.findViewById(R.id.layout_libao_dialog_share) ;
        copy = (Button) layout.findViewById(R.id.layout_libao_dialog_copy) ;
        title = (TextView) layout.findViewById(R.id.layout_libao_dialog_title) ;
        msg = (TextView) layout.findViewById(R.id.layout_libao_dialog_msg) ;
        layout_libao_dialog_closed = (ImageView) layout.findViewById(R.id.layout_libao_dialog_closed);
        setContentView(layout);
        // Window attributes are changed after setContentView and written back with setAttributes
        // so the centered gravity and alpha take effect.
        lp=this.getWindow().getAttributes();
        lp.gravity=Gravity.CENTER;
        lp.alpha = 1f;
        getWindow().setAttributes(lp);
        initListener();
    }

    public void initListener(){
    	share.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Opens ShareDialog on the stored Activity rather than on this dialog's context,
				// then dismisses this dialog.
				ShareDialog dialog =new ShareDialog(mActivity);
				dialog.setShareInfo(shareinfo.Title,shareinfo.Url, shareinfo.Image);
				dialog.show();
				dismiss();
			}
		});
    	copy.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
		        ClipboardManager clipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
		        // Copies whatever msg shows, which setShowCode fills with the gift code, under the
		        // label simple text.
		        ClipData clip = ClipData.newPlainText("simple text",msg.getText());
		        clipboard.setPrimaryClip(clip);
		        UiUtils.toast(mContext, msg.getText().toString()+"已复制到剪贴板");
			}
		});
    	layout_libao_dialog_closed.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				dismiss() ;
			}
		});
    	
    }
    
    public void setShowCode(String title, LingHaoResponse response, Activity mActivity){
    	this.mActivity= mActivity;
    	this.title.setText(title);
    	// Concatenating with an empty string turns the GiftCode value into text whatever its type,
    	// so a null code appears as null.
    	msg.setText(""+response.Result.GiftCode);
    }
    
    public void setShareInfo(ShareInfoEntity shareinfo){
    	this.shareinfo= shareinfo;
    }
}
