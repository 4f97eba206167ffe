/*
 * Names for a local database: the database and the table are both "photo", with four column names
 * and VESION set to 1.
 */
package com.solmeria.watu.bean;

import android.provider.BaseColumns;

public interface TableMeta extends BaseColumns {
    public static final String DATABASENAME = "photo";
    public static final String TABLENAME = "photo";
    /**
     * Redeclares BaseColumns._ID with the same "_id" value.
     */
    public static final String _ID = "_id";
    public static final String _TITLE = "_title";
    public static final String _IMGURL = "_imgurl";
    public static final String _READNUM = "_readnum";
    public static final String _IMG_NUM = "_img_num";
    public static final int VESION = 1;
}
