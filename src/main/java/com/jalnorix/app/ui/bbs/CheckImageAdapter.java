package com.jalnorix.app.ui.bbs;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.jalnorix.app.R;
import com.jalnorix.app.entity.ImageInfo;
import com.jalnorix.app.util.AppConstants;
import com.jalnorix.app.widget.ImageLoaderUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 发帖已选图片网格: the chosen photos, then an "add" cell (an ImageInfo with Id -200) while fewer
 * than AppConstants.MAX_CHECK_IMAGE are chosen. A photo's delete mark removes it.
 */
public class CheckImageAdapter extends BaseAdapter {

	/**
	 * Must not equal any real photo Id, because getView tells the add cell apart by this value
	 * alone.
	 */
	public static final int ADD_ID = -200;

	private Context context;
	private List<ImageInfo> data = new ArrayList<ImageInfo>();
	private ImageInfo addItem = new ImageInfo();

	public CheckImageAdapter(Context context, List<ImageInfo> data) {
		this.context = context;
		addItem.Id = ADD_ID;
		setData(data);
	}

	/**
	 * Copies the given photos; the caller must call notifyDataSetChanged.
	 */
	public void setData(List<ImageInfo> data) {
		this.data.clear();
		if (data != null) {
			this.data.addAll(data);
		}
	}

	/**
	 * A copy of the chosen photos, without the add cell.
	 */
	public List<ImageInfo> getNoAddData() {
		return new ArrayList<ImageInfo>(data);
	}

	/**
	 * How many more photos the picker may choose (read by GalleryActivity through AppConstants.LIMIT).
	 */
	public void setSurplusCheck() {
		// Recompute after any change to the chosen photos. With no photos, the picker may take the
		// full maximum.
		AppConstants.LIMIT = AppConstants.MAX_CHECK_IMAGE - data.size();
	}

	@Override
	public int getCount() {
		// One extra cell for "add" until the maximum is reached. For example, with a maximum of 9,
		// 3 photos give 4 cells and 9 photos give 9.
		return data.size() < AppConstants.MAX_CHECK_IMAGE ? data.size() + 1 : data.size();
	}

	@Override
	public ImageInfo getItem(int position) {
		// The position just past the last photo is the add cell.
		return position < data.size() ? data.get(position) : addItem;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_publish_image, null);
			holder = new ViewHolder();
			holder.imgPhoto = (ImageView) convertView.findViewById(R.id.imgPhoto);
			holder.imgDelete = (ImageView) convertView.findViewById(R.id.img_delete);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ImageInfo info = getItem(position);
		if (info.Id == ADD_ID) {
			// A recycled photo cell may still be loading its picture.
			ImageLoader.getInstance().cancelDisplayTask(holder.imgPhoto);
			holder.imgPhoto.setImageResource(R.drawable.add_image_ico);
			holder.imgDelete.setVisibility(View.GONE);
			holder.imgDelete.setOnClickListener(null);
		} else {
			// ThumbnailUrl is the local path of the picked photo.
			ImageLoaderUtil.setImage(holder.imgPhoto, "file://" + info.ThumbnailUrl, R.drawable.chw_default_img);
			holder.imgDelete.setVisibility(View.VISIBLE);
			holder.imgDelete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The position is captured at bind time. notifyDataSetChanged rebinds every
					// cell, so each listener gets its current position again.
					data.remove(position);
					notifyDataSetChanged();
				}
			});
		}
		return convertView;
	}

	class ViewHolder {
		ImageView imgPhoto;
		ImageView imgDelete;
	}

}
