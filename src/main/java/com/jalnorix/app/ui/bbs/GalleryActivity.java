/*
 * Lets the user pick up to a limit of photos from an album passed in through DataBus under
 * "album". The photos appear in a three-column grid whose cells load MediaStore mini thumbnails on
 * background tasks. Ticking a cell's checkbox records the photo in the adapter's checked list,
 * then calls back into the activity, which adds a small thumbnail to a horizontal strip and
 * updates a count badge; unticking removes both. Tapping a strip thumbnail scrolls the grid to
 * that photo. Completing returns the chosen photos through DataBus under "photos_return", in tick
 * order, with RESULT_OK.
 */
package com.jalnorix.app.ui.bbs;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.Toast;

import com.jalnorix.app.Chw_BaseActivity;
import com.jalnorix.app.R;
import com.jalnorix.app.ui.bbs.AlbumListActivity.Album;
import com.jalnorix.app.ui.bbs.AlbumListActivity.Photo;
import com.jalnorix.app.util.AppConstants;
import com.jalnorix.app.util.DataBus;
import com.jalnorix.app.util.ViewUtils;
import com.jalnorix.app.widget.BadgeView;
import com.jalnorix.app.widget.HitChildLinearLayout;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

public class GalleryActivity extends Chw_BaseActivity implements HitChildLinearLayout.OnChildClickListener{
	public static final String TAG=GalleryActivity.class.getSimpleName();
	private HorizontalScrollView scrollView;
	private GridView gridView;
	int columnWidth;
	private HitChildLinearLayout wrapper;
	/**
	 * Maps each ticked photo to its strip view; its size drives the badge and its key order, which
	 * is tick order, becomes the returned list.
	 */
	LinkedHashMap<Photo, View> thumbailViews;
	private ImageView back;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gallery);
		thumbailViews=new LinkedHashMap<Photo, View>();
		Log.d(TAG, "ColumnWidth:"+columnWidth);
		// The intent extra "limit" caps how many checkboxes can be ticked, falling back to
		// AppConstants.LIMIT when absent.
		limit=this.getIntent().getIntExtra("limit", AppConstants.LIMIT);
		options=new BitmapFactory.Options();
		dimen=getResources().getDimensionPixelSize(R.dimen.dimen_40);
		options.outHeight=dimen;
		options.outWidth=dimen;
		gridView = (GridView)findViewById(R.id.list);
		
		// Three columns share the screen width minus 4dp; for example, 1080px at 3x density gives
		// (1080-12)/3 = 356px per square cell.
		columnWidth=(getScreenWidth()-ViewUtils.dip2pixel(this, 4))/3;
		gridView.setColumnWidth(columnWidth);
		// DataBus must already hold an Album under "album"; its photo list is kept so onChildClick
		// can turn a photo back into a grid position.
		Album cur=(Album)DataBus.get("album");
		photos=cur.photos;
		gridView.setAdapter(new GalleryAdapter(GalleryActivity.this, createPhotoCheckedChangedListener(),cur.photos));
		scrollView= (HorizontalScrollView)findViewById(R.id.scrollview);
		
		back= (ImageView)findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				GalleryActivity.this.finish();
			}
		});
		wrapper=(HitChildLinearLayout)findViewById(R.id.wrapper);
		wrapper.setOnChildClickListener(this);
		badgeView=(BadgeView)findViewById(R.id.badge);
		badgeView.hide();
	}
	private OnPhotoCheckedChangedListener createPhotoCheckedChangedListener(){
		return new OnPhotoCheckedChangedListener() {
			
			@Override
			public void onPhotoCheckedChanged(Photo photo, boolean isChecked) {
				if(isChecked){
					View view=createThumbailView(photo);
					thumbailViews.put(photo, view);
					// Inserting at index 1 puts the newest thumbnail right after the wrapper's
					// first child, and scrolling to 0 brings it into view.
					wrapper.addView(view, 1);
					scrollView.scrollTo(0, 0);
				}else{
					View view=thumbailViews.get(photo);
					wrapper.removeView(view);
					thumbailViews.remove(photo);
				}
				// Three ticks then one untick leave the badge showing "2"; reaching zero hides it.
				if(thumbailViews.size()>0){
					badgeView.setText(""+thumbailViews.size());
					badgeView.show();
				}else{
					badgeView.hide();
				}
			}
		};
	}
	@Override
	public void onBackClick(View v) {
		this.finish();
	}
	public void onCompleteClick(View v){
		// Copying the keys into a new list freezes the selection in tick order before the activity
		// finishes.
		DataBus.put("photos_return", new LinkedList<Photo>(thumbailViews.keySet()));
		setResult(RESULT_OK);
		this.finish();
	}
	
	@Override
	public void onChildClick(View clickedChild) {
		int index=-1;
		// The loop keeps the grid index of the photo whose strip view was tapped; taps on any
		// other child leave -1, so the grid does not move.
		if(thumbailViews.containsValue(clickedChild)){
			for (Photo photo : thumbailViews.keySet()){
				if(thumbailViews.get(photo)==clickedChild){
					index=photos.indexOf(photo);
				}
			}
		}
		if(index!=-1){
			gridView.setSelection(index);
		}
		
	}
	
	private View createThumbailView(Photo photo){
		ImageView imageView=(ImageView)getLayoutInflater().inflate(R.layout.view_photo_select_item, wrapper, false);
		// Unlike grid cells, this thumbnail is decoded synchronously on the calling thread.
		Bitmap thumbnail=MediaStore.Images.Thumbnails.getThumbnail(getContentResolver(), photo.id, MediaStore.Images.Thumbnails.MINI_KIND, options);
		imageView.setImageBitmap(thumbnail);
		return imageView;
	}
	
	private BadgeView badgeView;
	
	int limit;
	int dimen;
	BitmapFactory.Options options;
	List<Photo> photos;
	@Override
	protected void onStart() {
		super.onStart();
		// isVisible lets running thumbnail tasks skip work and skip updating views once the screen
		// is stopped; coming back binds the cells again, so those thumbnails load then.
		isVisible=true;
		((GalleryAdapter)gridView.getAdapter()).notifyDataSetChanged();
	}
	@Override
	protected void onStop() {
		isVisible=false;
		super.onStop();
	}
	boolean isVisible;
	/**
	 * Carries the target view and photo into the background task and the decoded bitmap back out
	 * to onPostExecute.
	 */
	class ImageLoadingInfo{
		Bitmap bitmap; 
		ImageView imageView;
		Photo photo;
		ImageLoadingInfo(ImageView imageView,Photo photo) {
			this.imageView=imageView;
			this.photo=photo;
		}
	}
	class ThumbnailTask extends AsyncTask<ImageLoadingInfo, Void, ImageLoadingInfo>
	{
		@Override
		protected ImageLoadingInfo doInBackground(ImageLoadingInfo... params) {
			ImageLoadingInfo info=params[0];
			// skip loading if the view has been recycled for another photo
			Object tag=info.imageView.getTag();
			if(info.photo==tag&&isVisible){
				info.bitmap = MediaStore.Images.Thumbnails.getThumbnail(getContentResolver(), info.photo.id, MediaStore.Images.Thumbnails.MINI_KIND,
						options);
			}
			return info;
		}
		
		@Override
		protected void onPostExecute(ImageLoadingInfo info) {
			if(info.bitmap!=null&&isVisible){
				Object tag=info.imageView.getTag();
				// The cell may have been rebound while decoding, so the tag is checked again;
				// clearing it makes other pending results for this view get dropped until getView
				// tags it anew.
				if(tag==info.photo){
					info.imageView.setImageBitmap(info.bitmap);
					info.imageView.setTag(null);
				}
			}
		}
	}
	private class GalleryAdapter extends ArrayAdapter<Photo> {
		/**
		 * The adapter's own record of ticked photos, used to restore checkbox state on recycled
		 * cells and to enforce the limit.
		 */
		LinkedList<Photo> checkedPhotos;
		LayoutInflater inflater;
		OnPhotoCheckedChangedListener changedListener;
		public GalleryAdapter(Context context,OnPhotoCheckedChangedListener changedListener,List<Photo> objects) {
			super(context, 0, objects);
			inflater=LayoutInflater.from(context);
			checkedPhotos=new LinkedList<Photo>();
			this.changedListener=changedListener;
		}
		
		@SuppressLint("NewApi")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Size is set only on inflation; recycled views keep their square columnWidth layout.
			if(convertView==null){
				convertView=inflater.inflate(R.layout.adapter_gallery, parent, false);
				ImageView imageView=(ImageView) convertView.findViewById(R.id.image);
				ViewGroup.LayoutParams lp=imageView.getLayoutParams();
				lp.width=columnWidth;
				lp.height=columnWidth;
				imageView.setLayoutParams(lp);
			}
			final Photo photo=getItem(position);
			ImageView imageView=(ImageView) convertView.findViewById(R.id.image);
			// The tag binds the view to its current photo for the task's checks, and clearing the
			// drawable stops a recycled cell from showing the previous photo while loading.
			imageView.setTag(photo);
			imageView.setImageDrawable(null);
			// From API 11 the thread-pool executor lets cells decode in parallel rather than one
			// after another.
			if(Build.VERSION.SDK_INT>=11){
				new ThumbnailTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new ImageLoadingInfo(imageView, photo));
			}else{
				new ThumbnailTask().execute(new ImageLoadingInfo(imageView, photo));
			}
			
			final CheckBox checkBox=(CheckBox) convertView.findViewById(R.id.checkbox);
			if(checkedPhotos.contains(photo)){
				checkBox.setChecked(true);
			}else{
				checkBox.setChecked(false);
			}
			// A click listener rather than a checked-change listener, so the setChecked calls
			// above do not count as user ticks.
			checkBox.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(!checkedPhotos.contains(photo)){
						// The click has already ticked the box, so at the limit it is unticked
						// again; with a limit of 9 and nine ticked, a tenth bounces and shows a
						// toast naming the limit.
						if(checkedPhotos.size()<limit){
							checkedPhotos.addLast(photo);
							changedListener.onPhotoCheckedChanged(photo, true);
						}else{
							checkBox.setChecked(false);
							Toast.makeText(getContext(), "你最多只能选择"+limit+"张照片", Toast.LENGTH_LONG).show();
						}
					}else{
						checkedPhotos.remove(photo);
						changedListener.onPhotoCheckedChanged(photo, false);
					}
				}
			});
			return convertView;
		}
		
	}
	/**
	 * Called only for accepted ticks and for unticks; ticks rejected at the limit never reach it.
	 */
	public interface OnPhotoCheckedChangedListener{
		void onPhotoCheckedChanged(Photo photo,boolean isChecked);
	}
}
