/*
 * Groups photos under a bucket name with a file count and PhotoInfo list.
 */
package com.jalderio.jalderio.common;

import java.util.List;

/**
 * 
 * 图片bucket类
 *
 */
public class PhotoBucket {

	public PhotoBucket() {
		count = 0;
	}

	/**
	 * 图片bucket名
	 */
	public String bucketName;
	
	/**
	 * 文件个数
	 */
	public int count;
	
	/**
	 * 图片列表
	 */
	public List<PhotoInfo> imageList;
}
