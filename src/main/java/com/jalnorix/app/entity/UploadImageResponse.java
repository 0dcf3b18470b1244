/*
 * Holds the list of ImageInfo items returned for uploaded images.
 */
package com.jalnorix.app.entity;

import java.util.List;

public class UploadImageResponse {
	public List<ImageInfo> List;
}
