/*
 * Builds a photo album picker from the device's external image store, grouping every image under
 * the name of its parent folder. Each folder becomes one row showing a cover thumbnail, the folder
 * name and a photo count. Tapping a row puts that album on DataBus under "album", then starts
 * GalleryActivity for a result and forwards this activity's own extras to it. When GalleryActivity
 * returns RESULT_OK, this screen also returns RESULT_OK and closes. Shared DataBus data is cleared
 * on create, and the "album" entry is removed on destroy.
 */
package com.jalnorix.app.ui.bbs;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalnorix.app.Chw_BaseActivity;
import com.jalnorix.app.R;
import com.jalnorix.app.util.DataBus;
import com.jalnorix.app.util.ViewUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class AlbumListActivity extends Chw_BaseActivity implements AdapterView.OnItemClickListener{
	
	private static final String TAG = AlbumListActivity.class.getSimpleName();
	/**
	 * Lets onActivityResult recognise the result coming back from GalleryActivity.
	 */
	private static final int PHOTO_REQUEST_CODE = 0x71;
	
	/**
	 * The order is relied on: queryAlbums reads column 0 as the image id and column 1 as the file
	 * path.
	 */
	private static final String[] STORE_IMAGES = {
		MediaStore.Images.Media._ID,
		MediaStore.Images.Media.DATA
		};
        
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_list);
        List<Album> albums = queryAlbums();
        // Runs after queryAlbums, so the album list built here never depends on DataBus contents.
        DataBus.clearData();
        listView = (ListView) findViewById(R.id.list);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        listView.setAdapter(new AlbumAdapter(this, albums));
        // Shown in place of the list when the query found no images.
        listView.setEmptyView(findViewById(R.id.empty));
        listView.setOnItemClickListener(this);
        iv_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
    }
    ListView listView;
    private ImageView iv_back;

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(this, GalleryActivity.class);
		Album album = (Album) parent.getItemAtPosition(position);
		// Album implements neither Parcelable nor Serializable, so it travels through DataBus
		// instead of the intent.
		DataBus.put("album", album);
		// Copies the caller's extras so GalleryActivity receives the same options this picker was
		// started with.
		intent.putExtras(getIntent());
		startActivityForResult(intent, PHOTO_REQUEST_CODE);
	}
	@Override
	protected void onDestroy() {
		DataBus.remove("album");
		super.onDestroy();
	}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case PHOTO_REQUEST_CODE:
                if (resultCode == RESULT_OK) {
                    // Only success is passed up; no data intent is attached here.
                    setResult(RESULT_OK);
                    finish();
                }
                break;
            default:
            	break;
        }
    }
    /**
     * Rows are sorted by _ID descending, so the first row seen for a folder has its highest id and
     * becomes the cover, and LinkedHashMap keeps folders in first-seen order. Example: rows (9,
     * /a/x/p.jpg), (7, /a/y/q.jpg), (5, /a/x/r.jpg) give album x with cover 9 and count 2, then
     * album y with cover 7 and count 1.
     */
    private List<Album> queryAlbums() {
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, STORE_IMAGES, null, null,
                MediaStore.Images.Media._ID + " desc");
        LinkedHashMap<String, Album> albumSet = new LinkedHashMap<String, Album>();
        try {
            while (cursor.moveToNext()) {
                long id = cursor.getLong(0);
                String path = cursor.getString(1);
                String name = getAlbumName(path);
                Log.d(TAG, name);
                // The key is the folder name alone, so same-named folders under different parents
                // merge into one album.
                if (!albumSet.containsKey(name)) {
                    Album album = new Album();
                    album.name = name;
                    album.cover = id;
                    album.count = 1;
                    album.photos.add(new Photo(path, id));
                    albumSet.put(name, album);
                } else {
                    Album album = albumSet.get(name);
                    album.count += 1;
                    album.photos.add(new Photo(path, id));
                }
            }
        } finally {
            // Closes the cursor even if reading a row throws.
            cursor.close();
        }

        return new ArrayList<Album>(albumSet.values());
    }
    
    static class Album{
    	String name;
        long cover;
        int count;
        List<Photo> photos = new ArrayList<Photo>();

    }
	/**
	 * Public so other screens can read picked photos; data holds the image file path.
	 */
	public static class Photo {
	    public long id;
	    public String data;

	    Photo(String path, long id) {
	        this.id = id;
	        this.data = path;
	    }
	}
	class AlbumAdapter extends ArrayAdapter<Album>{
		LayoutInflater inflater;
		BitmapFactory.Options options;
		public AlbumAdapter(Context context, List<Album> objects) {
			super(context, 0, objects);
			inflater = LayoutInflater.from(context);
			options = new BitmapFactory.Options();
			int size = ViewUtils.dip2pixel(context, 80);
			options.outHeight = size;
			options.outWidth = size;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.adapter_album, parent, false);
			}
	        Album album = getItem(position);
			ImageView coverView = (ImageView) convertView.findViewById(R.id.cover);
			// Loads the cover's MINI_KIND thumbnail by image id synchronously on every getView
			// call.
			Bitmap bitmap = MediaStore.Images.Thumbnails.getThumbnail(getContentResolver(), album.cover, MediaStore.Images.Thumbnails.MINI_KIND, options);
	        coverView.setImageBitmap(bitmap);
	        TextView nameView = (TextView) convertView.findViewById(R.id.name);
	        nameView.setText(album.name);
	        TextView countView = (TextView) convertView.findViewById(R.id.count);
	        // The photos_count format string receives the album's count.
	        countView.setText(String.format(getContext().getString(R.string.photos_count), album.count));
			return convertView;
		}
		
	}
	/**
	 * Returns the last folder segment of the path. Example: "/sdcard/DCIM/Camera/a.jpg" becomes
	 * folder "/sdcard/DCIM/Camera", which yields "Camera". The path is expected to contain at
	 * least one "/".
	 */
	private String getAlbumName(String path) {
		Log.d(TAG, path);
        int lastIndex = path.lastIndexOf("/");
        String folder = path.substring(0, lastIndex);
        Log.d(TAG, folder);
        lastIndex = folder.lastIndexOf("/") + 1;

        return folder.substring(lastIndex);
    }
}
