/*
 * An empty serializable record; the fixed serialVersionUID keeps serialized forms compatible.
 */
package com.jalnorix.app.entity;

import java.io.Serializable;

/**
 * 介绍资料（UserInfoResponse.Profile）
 */
public class Profile implements Serializable {

	private static final long serialVersionUID = 1L;

}
