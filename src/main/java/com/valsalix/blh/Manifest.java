/*
 * Holds the custom permission name used for JPush messages as a constant.
 */
package com.valsalix.blh;

/**
 * 权限注册
 */
public final class Manifest {
	public static final class permission {
		public static final String JPUSH_MESSAGE="com.valsalix.blh.permission.JPUSH_MESSAGE";
	}

}
