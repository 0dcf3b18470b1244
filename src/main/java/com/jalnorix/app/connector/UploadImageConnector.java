/*
 * Uploads a batch of local image files in one POST, run inside the AsyncIncident that AsyncRequest
 * receives. The id goes into the URL, each path becomes a File, all files are posted
 * synchronously, and a JSON reply is parsed into UploadImageResponse.
 */
package com.jalnorix.app.connector;

import android.content.Context;

import com.jalnorix.app.connector.callback.AsyncIncident;
import com.jalnorix.app.connector.callback.ConnectionCallback;
import com.jalnorix.app.entity.UploadImageResponse;
import com.jalnorix.app.util.FileUtils;
import com.jalnorix.app.util.UiUtils;
import com.jalnorix.app.util.WebRequest2;

import java.io.File;

public class UploadImageConnector extends Chw_BaseConnector {

	private final String API_UploadImages = "http://api.bbs.gamesite.example/Attachment?g=%d";

	public UploadImageConnector(Context context) {
		super(context);
	}

	public void uploadImages(final String id, final String[] images,
			ConnectionCallback cc) {
		AsyncRequest(new AsyncIncident() {
			@Override
			public Object incident() {
				Object o = null;
				String url = formatApiUrlByChaohaowan(API_UploadImages,id);
				File[] files = new File[images.length];
				// Paths are wrapped without checking that the files exist; an empty array posts no
				// files.
				for(int i=0;i<images.length;i++){
					files[i] = new File(images[i]);
				}
				WebRequest2 wr = new WebRequest2();
				byte[] by = wr.SyncPost(url, files);
				// With no body the method returns null and skips parsing.
				if (by == null) {
					return o;
				} else {
					UiUtils.log("网络访问","图片上传请求结果："+new String(by));
					o = FileUtils.ReadFromJsonData(by, UploadImageResponse.class);
				}
				return o;
			}
			
		}, cc);
	}
}
