/*
 * Holds the database name, version and table names used by DbBaseHelp, plus the SQL fragments and
 * column names it joins into table definitions; raising COMDBVERSON makes the helper drop and
 * recreate every table.
 */
package com.zenreno.zal.picturesedit.wallpaper.db

//通用数据库名
const val COMTDBNAME = "commtoolsdb"

//下载有关的表
const val DOWNLOADTABLENAME = "table_down_status"

//收藏有关表
const val FAVORITESTABLENAME = "table_favorite_datas"

//网络缓存有关表
const val NETCACHETABNAME = "table_net_cache"

//本地扫描有关表
const val SCANNERTABLENAME = "table_scanner_hist"

//数据库更改版本
const val COMDBVERSON = 9

//sql 语句相关
var CREATEDB = " CREATE TABLE IF NOT EXISTS ";
var LEFTDATA = " (\n";
/**
 * IF EXISTS keeps the upgrade from failing when a table was never created.
 */
const val DELETETABLESQL = " DROP TABLE IF EXISTS ";
/**
 * Separates the columns inside a definition, while ENDVARCHDATA types the final column and ends
 * the statement.
 */
var VARCHARDATA = " VARCHAR,\n";
var ENDVARCHDATA = " VARCHAR);\n";


//下载表中字段字段
const val DOW_CLASSNAME = "classname";
const val INDEXIDPAGE = "pageIndex"; //分页码
const val SMALLIMAGEPATH = "smallImage";
const val BIGIMAGEPATH = "bigImage";
const val WALLPAPERINDEXID = "oneImageId"; //一个壁纸的ID
const val FILESIZE = "fileSize";
const val FILELOADSIZE = "fileDownSize";
const val FILELOCALSAVEPATH = "fileLocalPath";
const val FILEDOWNLOADSTATUS = "fileDownLoadStatus";

//联网缓存相关字段
const val CACHEJSON = "cache_json_data";
const val CACHEID = "wall_cacheid";
const val CACHETABLETYPE = "cache_jtab_type";
const val PAGEINDEXID = "cache_pageindexid";

//扫描相关字段
const val TITLETYPE = "titleTypes";
const val SCANNERIMAGEPATH = "imagepaths";
const val CONTENTTYPES = "conttypes";
const val SCANNERSTYPES = "scannertype";
const val SCANNERDATAS = "scannerdata";
