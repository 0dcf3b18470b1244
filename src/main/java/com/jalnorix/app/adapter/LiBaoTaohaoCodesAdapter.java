/*
 * Shows a list of code strings, one per row, each with a button that copies the row's code to the
 * system clipboard. After copying, it shows a toast naming the code. getView takes each row's
 * ListViewItem holder from its tag and calls setData, which writes the code and sets a new click
 * listener. The list is held by reference, and setData swaps it without notifying.
 */
package com.jalnorix.app.adapter;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.jalnorix.app.R;
import com.jalnorix.app.util.UiUtils;

import java.util.ArrayList;

@SuppressLint("NewApi")
public class LiBaoTaohaoCodesAdapter extends BaseAdapter {

    private Context context = null;
    private int selectPosition = -1;
    private ArrayList<String> mlist;
    private LayoutInflater mInflater;
    private Intent intent;
    DisplayImageOptions options;
    private int type;

    public LiBaoTaohaoCodesAdapter(Context context, ArrayList<String> mlist) {
        this.context = context;
        this.mlist = mlist;
        mInflater = LayoutInflater.from(context);
        options = new DisplayImageOptions.Builder().cacheInMemory(true)
                .cacheOnDisc(true).considerExifParams(true).build();
    }

    /**
     * Replaces the reference only; notifyDataSetChanged must be called after it.
     */
    public void setData(ArrayList<String> mlist) {
        this.mlist = mlist;
    }

    public void setIntent(Intent intent) {
        this.intent = intent;
    }

    public int getCount() {
        // A null list gives zero rows.
        return mlist == null ? 0 : mlist.size();
    }

    public Object getItem(int position) {
        return mlist == null ? null : mlist.get(position);
    }

    public long getItemId(int position) {
        // Ids are positions and shift when earlier codes are removed.
        return mlist == null ? 0 : position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        ListViewItem item;
        // View lookups run once per inflated row; a recycled row reuses them through its tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.layout_libao_dialog_taohao_listview_item, null);
            item = new ListViewItem(context, convertView);
            convertView.setTag(item);
        } else {
            item = (ListViewItem) convertView.getTag();
        }
        // Runs for recycled rows too, so the text and listener always match this position.
        item.setData(position);
        return convertView;
    }

    public void setSelectView(int position) {
        this.selectPosition = position;
        notifyDataSetChanged();
    }

    public class ListViewItem {
        private Context context;
        private View container;
        private int position;
        private TextView itemBtn;
        private TextView text_cunhao_jhm;

        public ListViewItem(Context context, View v) {
            this.context = context;
            container = v;
            itemBtn = (TextView) v.findViewById(R.id.layout_libao_dialog_taohao_listview_item_btn);
            text_cunhao_jhm = (TextView) v.findViewById(R.id.layout_libao_dialog_taohao_listview_item_text);
        }

        private void setData(int position) {
            this.position = position;
            String code_str = mlist.get(position);
            text_cunhao_jhm.setText(code_str);
            // The listener is replaced on each bind and reads the text view at click time, so it
            // copies whatever code the row shows then.
            itemBtn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    ClipboardManager clipboard = (ClipboardManager) context
                            .getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("simple text", text_cunhao_jhm.getText().toString());
                    clipboard.setPrimaryClip(clip);
                    // The toast text is the copied code followed by the message, so code AB12
                    // gives "AB12已复制到剪贴板".
                    UiUtils.toast(context, text_cunhao_jhm.getText().toString() + "已复制到剪贴板");
                }
            });

        }
    }
}
