/*
 * Holds the welfare list items in a list that starts empty.
 */
package com.jalnorix.app.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 福利列表页
 * 
 */
public class LiBaoListJson {

	public List<LiBaoListInfo> List = new ArrayList<LiBaoListInfo>();

}
