/*
 * Lists gift entries. Each row shows the game name joined to the gift title, the end time cut to
 * its date part, the game icon, and one inflated sub-row per code in the entry. Each sub-row has a
 * button that copies its code to the clipboard. getView takes a row's ListViewItem holder from the
 * row's tag and calls setData for the position, which clears and rebuilds the code sub-rows on
 * every bind. The adapter keeps the list reference it is given. setData swaps that reference
 * without notifying, so callers must refresh the list afterwards.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.jalnorix.app.R;
import com.jalnorix.app.entity.LiBaoListInfo;
import com.jalnorix.app.util.StringUtils;
import com.jalnorix.app.util.UiUtils;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class LiBaoCunHaoListAdapter extends BaseAdapter {

    private Context context = null;
    private int selectPosition = -1;
    private List<LiBaoListInfo> mlist = new ArrayList<LiBaoListInfo>();
    private LayoutInflater mInflater;
    private Intent intent;
    DisplayImageOptions options;
    private int type;

    public LiBaoCunHaoListAdapter(Context context, List<LiBaoListInfo> mlist, int type) {
        this.context = context;
        this.mlist = mlist;
        mInflater = LayoutInflater.from(context);
        this.type = type;
        // Caches icons in memory and on disc and applies EXIF orientation; every displayImage call
        // in ListViewItem.setData uses these options.
        options = new DisplayImageOptions.Builder().cacheInMemory(true)
                .cacheOnDisc(true).considerExifParams(true).build();
    }

    /**
     * Replaces the list reference only; notifyDataSetChanged must follow, or the view keeps the
     * old count and rows.
     */
    public void setData(List<LiBaoListInfo> mlist) {
        this.mlist = mlist;
    }

    public void setIntent(Intent intent) {
        this.intent = intent;
    }

    @Override
    public int getCount() {
        // A null list yields zero rows, so getView is not asked for any position.
        return mlist == null ? 0 : mlist.size();
    }

    @Override
    public Object getItem(int position) {
        return mlist == null ? null : mlist.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so an item's id changes when items before it are added or
        // removed.
        return mlist == null ? 0 : position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ListViewItem item;
        // A new row is inflated and its holder stored as the tag; a recycled row returns that
        // holder, so the findViewById lookups run once per row view.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.frame_libao_cunhao_list_item, null);
            item = new ListViewItem(context, convertView);
            convertView.setTag(item);
        } else {
            item = (ListViewItem) convertView.getTag();
        }
        // Binding runs on both paths so a recycled row shows the data of its new position.
        item.setData(position);
        return convertView;
    }

    /**
     * Stores the position and redraws every visible row.
     */
    public void setSelectView(int position) {
        this.selectPosition = position;
        notifyDataSetChanged();
    }

    /**
     * Holder for one row's views, looked up once in the constructor; setData rebinds them to a
     * position.
     */
    public class ListViewItem {
        private Context context;
        private View container;
        private TextView title;
        private TextView itemEndTime;
        private ImageView itemImage;
        private int position;
        private LinearLayout layout_codes;
        private TextView itemBtn;
        private TextView text_cunhao_jhm;

        public ListViewItem(Context context, View v) {
            this.context = context;
            container = v;
            title = (TextView) v.findViewById(R.id.itemTitle);
            itemImage = (ImageView) v.findViewById(R.id.itemImage);
            itemEndTime = (TextView) v.findViewById(R.id.itemEndTime);
            layout_codes = (LinearLayout) v.findViewById(R.id.layout_codes);

        }

        private void setData(int position) {
            this.position = position;
            final LiBaoListInfo info = mlist.get(position);
            // Game name and gift title are joined with no separator.
            title.setText(info.Game.Name + info.Title);
            String endTime = info.EndTime;
            // Only the part before the first "T" is shown, so "xxTyy" displays "xx"; a value
            // without "T", or one StringUtils.isEmpty accepts, is shown unchanged.
            if (StringUtils.isEmpty(endTime) || !endTime.contains("T")) {
                itemEndTime.setText(endTime);
            } else {
                itemEndTime.setText(endTime.substring(0, endTime.indexOf("T")));
            }
            ImageLoader.getInstance().displayImage(info.Game.Icon, itemImage, options);

            // Clearing first stops a recycled row from keeping the code sub-rows of its previous
            // position; the loop then adds one sub-row per code, so three codes give three
            // sub-rows.
            if (layout_codes != null)
                layout_codes.removeAllViews();
            for (int i = 0; i < info.Codes.length; i++) {
                View view_code = View.inflate(context, R.layout.frame_libao_codes_item, null);
                final TextView text_cunhao_jhm = (TextView) view_code.findViewById(R.id.text_cunhao_jhm);
                final TextView itemBtn = (TextView) view_code.findViewById(R.id.itemBtn);
                text_cunhao_jhm.setText(info.Codes[i]);
                // Each listener captures its own final text view, so the button copies the code
                // beside it and not the last one added by the loop.
                itemBtn.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        ClipboardManager clipboard = (ClipboardManager) context
                                .getSystemService(Context.CLIPBOARD_SERVICE);
                        // "simple text" is only the clip's label; the copied text is read from the
                        // view when the button is clicked.
                        ClipData clip = ClipData.newPlainText("simple text", text_cunhao_jhm.getText().toString());
                        clipboard.setPrimaryClip(clip);
                        UiUtils.toast(context, "已复制到剪贴板");
                    }
                });
                layout_codes.addView(view_code);
            }
        }
    }
}
