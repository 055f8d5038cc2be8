/*
 * Declares one public string constant naming a home content list table.
 */
package com.valsalix.blh.db;

public class DBTableName {
    /* 公共的表名 */
    public static final String TB_HOME_CONTENT_LISTS = "TB_HOME_CONTENT_LISTS";
}
