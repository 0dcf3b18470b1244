/*
 * Empty serializable base type whose only member is the fixed serialVersionUID.
 */
package com.jalnorix.app.entity;

import java.io.Serializable;

public class BaseEntity implements Serializable{

	private static final long serialVersionUID = 1L;

}
