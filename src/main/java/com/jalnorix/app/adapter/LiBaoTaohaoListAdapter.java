/*
 * Lists gift activities whose tap opens LiBaoInfoActivity with the item's Id under "LIBAO_ID" and
 * "isLingHao" set to false. Each row shows the title, game name, end date, remaining quantity,
 * game icon and a button label chosen from the status code. getView takes the row's ListViewItem
 * holder from its tag, sets a fresh click listener for the position, then calls setData to fill
 * every view. Items without a Game fall back to the title and an empty icon URL. The list is kept
 * by reference, and setData swaps it without a refresh.
 */
package com.jalnorix.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnorix.app.R;
import com.jalnorix.app.entity.HotGiftsActivity;
import com.jalnorix.app.ui.fuli.LiBaoInfoActivity;
import com.jalnorix.app.util.StringUtils;
import com.jalnorix.app.widget.ImageLoaderUtil;

import java.util.ArrayList;
import java.util.List;

public class LiBaoTaohaoListAdapter extends BaseAdapter {
    private static final String TAG = LiBaoTaohaoListAdapter.class.getSimpleName();
    private Context context = null;
    private int selectPosition = -1;
    private List<HotGiftsActivity> mlist = new ArrayList<HotGiftsActivity>();
    private LayoutInflater mInflater;
    private Intent intent;

    public LiBaoTaohaoListAdapter(Context context, List<HotGiftsActivity> mlist) {
        this.context = context;
        this.mlist = mlist;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Only the reference changes; notifyDataSetChanged has to be called for the new count and rows
     * to show.
     */
    public void setData(List<HotGiftsActivity> mlist) {
        this.mlist = mlist;
    }

    public void setIntent(Intent intent) {
        this.intent = intent;
    }

    @Override
    public int getCount() {
        // Treats a null list as having no rows.
        return mlist == null ? 0 : mlist.size();
    }

    @Override
    public Object getItem(int position) {
        return mlist == null ? null : mlist.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions serve as ids, so an id moves when earlier items change.
        return mlist == null ? 0 : position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ListViewItem item;
        if (convertView == null) {
            // Inflating without a parent ignores the XML root's layout params; the holder saved as
            // the tag avoids repeated findViewById on recycled rows.
            convertView = mInflater.inflate(R.layout.layout_home_list_title, null);
            item = new ListViewItem(context, convertView);
            convertView.setTag(item);
        } else {
            item = (ListViewItem) convertView.getTag();
        }
        // A new listener per bind keeps the captured position in step with the row's current data;
        // mlist is read when the click happens.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                HotGiftsActivity info = mlist.get(position);
                Intent intent = new Intent();
                intent.putExtra("LIBAO_ID", info.Id);
                intent.putExtra("isLingHao", false);
                intent.setClass(context, LiBaoInfoActivity.class);
                context.startActivity(intent);
            }
        });
        // Runs on both fresh and recycled rows, and sets every view of the row.
        item.setData(position);
        return convertView;
    }

    public void setSelectView(int position) {
        this.selectPosition = position;
        notifyDataSetChanged();
    }

    /**
     * Caches one row's views; position holds the last bound index, which setInfoActivity uses.
     */
    public class ListViewItem {
        private Context context;
        private View container;
        private TextView title;
        private TextView itemEndTime;
        private TextView itemProgressBarNum;
        private ImageView itemImage;
        private int position;
        private TextView layout_home_fahao_img_lingqu;
        private TextView libaoTitle;

        public ListViewItem(Context context, View v) {
            this.context = context;
            container = v;
            title = (TextView) v.findViewById(R.id.layout_home_textView_title);
            libaoTitle = (TextView) v.findViewById(R.id.layout_home_textView_libaoTitle);
            itemImage = (ImageView) v.findViewById(R.id.layout_home_img_icon);
            layout_home_fahao_img_lingqu = (TextView) v.findViewById(R.id.layout_home_fahao_img_lingqu);
            itemEndTime = (TextView) v.findViewById(R.id.layout_home_itemEndTime);
            itemProgressBarNum = (TextView) v.findViewById(R.id.layout_home_itemProgressBarNum);
        }

        private void setData(int position) {
            this.position = position;
            HotGiftsActivity info = mlist.get(position);
            String gameName = info.Game == null ? "" : info.Game.Name;
            // The title goes to the top text; libaoTitle shows the game name, or repeats the title
            // when Game is null.
            title.setText(info.Title);
            // 设置结束日期
            String endTime = info.EndTime;
            // Shows the text before the first "T", so "xxTyy" becomes "xx"; a value with no "T",
            // or one StringUtils.isEmpty accepts, is shown untouched.
            if (StringUtils.isEmpty(endTime) || !endTime.contains("T")) {
                itemEndTime.setText(endTime);
            } else {
                itemEndTime.setText(endTime.substring(0, endTime.indexOf("T")));
            }

            // Html.fromHtml colours only the quantity green, so a quantity of 5 reads 剩余: and then
            // a green 5.
            String text_html = "剩余:<font color=\"#19af60\">" + info.AvailableQty + "</font>";
            itemProgressBarNum.setText(Html.fromHtml(text_html));
            libaoTitle.setText(info.Game == null ? info.Title : gameName);
            // When Game is null, ImageLoaderUtil receives an empty URL along with the
            // download_icon drawable.
            String iconUrl = info.Game == null ? "" : info.Game.Icon;
            ImageLoaderUtil.setImage(itemImage, iconUrl, R.drawable.download_icon);

            // Each branch sets both label and background so a reused row carries nothing over from
            // the item it showed before.
            int status = info.StatusCode;
            // Labels as on the gift detail (LiBaoInfoActivity); a code not listed below gets the
            // layout's own text and background, as on a new row.
            switch (status) {
                case -1: // 未开始
                    layout_home_fahao_img_lingqu.setText("未开始");
                    layout_home_fahao_img_lingqu.setBackgroundResource(R.drawable.btn_gray_bg_4);
                    break;
                case 2:
                    layout_home_fahao_img_lingqu.setBackgroundResource(R.drawable.main_btn_bg);
                    layout_home_fahao_img_lingqu.setText("预定");
                    break;
                case 4:
                case 12:
                    layout_home_fahao_img_lingqu.setBackgroundResource(R.drawable.main_btn_bg);

                    layout_home_fahao_img_lingqu.setText("领取");
                    break;
                case 8:
                    layout_home_fahao_img_lingqu.setText("淘号");
                    layout_home_fahao_img_lingqu.setBackgroundResource(R.drawable.libao_th_btn_bg);
                    break;
                case 16: // 等待淘号
                    layout_home_fahao_img_lingqu.setText("等待淘号");
                    layout_home_fahao_img_lingqu.setBackgroundResource(R.drawable.btn_gray_bg_4);
                    break;
                case 128:
                    layout_home_fahao_img_lingqu.setText("已结束");
                    layout_home_fahao_img_lingqu.setBackgroundResource(R.drawable.btn_gray_bg_4);
                    break;
                // An unlisted code, such as 0 or 1, shows 领取 on main_btn_bg, exactly like codes 4
                // and 12.
                default:
                    layout_home_fahao_img_lingqu.setText("领取");
                    layout_home_fahao_img_lingqu.setBackgroundResource(R.drawable.main_btn_bg);
                    break;
            }

        }

        /**
         * Starts the detail screen for the position from the last setData, passing the same extras
         * as the row click.
         */
        public void setInfoActivity() {
            HotGiftsActivity info = mlist.get(position);
            Intent intent = new Intent();
            intent.putExtra("LIBAO_ID", info.Id);
            intent.putExtra("isLingHao", false);
            intent.setClass(context, LiBaoInfoActivity.class);
            context.startActivity(intent);
        }
    }
}
