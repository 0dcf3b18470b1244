/*
 * Holds two tab lists, one for home and one for video, both of IndexPagerHomeTag.
 */
package com.jalnorix.app.entity;

import java.io.Serializable;
import java.util.List;

/**
 * @ClassName: IndexPager
 */
public class IndexPager implements Serializable{
	private static final long serialVersionUID = -3510568944535878373L;
	
	public List<IndexPagerHomeTag> home;
	public List<IndexPagerHomeTag> video;

}
