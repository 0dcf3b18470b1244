package com.jalnorix.app.entity;

/**
 * 下载文件记录（AppConstants.downloadFiles 的值）
 */
public class DownloadInfo {

}
