/*
 * Dialog listing Taohao codes in a MyListView with a close icon. The constructor inflates
 * layout_libao_dialog_taohao, hides the list's header and footer, centers the window and wires the
 * close icon, and setListViewCodesContent then fills the list.
 */
package com.jalnorix.app.ui.fuli;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.jalnorix.app.R;
import com.jalnorix.app.adapter.LiBaoTaohaoCodesAdapter;
import com.jalnorix.app.widget.MyListView;

import java.util.ArrayList;

/**
 * 淘号边看出的弹窗
 */
public class LibaoListviewDialog extends Dialog {
     
    private Context mContext;
    private ImageView layout_libao_dialog_closed;
    private MyListView listView;
    private WindowManager.LayoutParams lp;
    private LayoutInflater inflater;
    
    public LibaoListviewDialog(Context context) {
        super(context, R.style.Dialog);
        mContext = context;
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.layout_libao_dialog_taohao, null);
        layout_libao_dialog_closed = (ImageView) layout.findViewById(R.id.layout_libao_dialog_closed);
        listView= (MyListView) layout.findViewById(R.id.layout_libao_dialog_taohao_listview);
        //隐藏头和尾
	    listView.showHeadView(false);
	    listView.showFootView(false);
        
        setContentView(layout);
        
        // Attributes read after setContentView are written back so the dialog sits centered at
        // full opacity.
        lp=this.getWindow().getAttributes();
        lp.gravity=Gravity.CENTER;
        lp.alpha = 1f;
        getWindow().setAttributes(lp);
        initListener();
    }

    public void initListener(){
    	
    	layout_libao_dialog_closed.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				dismiss() ;
			}
		});
    	
    }
    
    public void setListViewCodesContent(ArrayList<String> codesArray){
    	// Each call builds a new adapter over codesArray and replaces the previous one, so the
    	// list shows only the latest codes.
    	LiBaoTaohaoCodesAdapter adapter = new LiBaoTaohaoCodesAdapter(mContext,codesArray);
    	listView.setAdapter(adapter);
    }
}
