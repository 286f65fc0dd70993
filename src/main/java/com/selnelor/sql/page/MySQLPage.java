/*
 * Appends a MySQL LIMIT offset, count clause; page 3 of size 10 gives LIMIT 20, 10, and
 * non-positive inputs default to page 1, size 20.
 */
package com.selnelor.sql.page;

/**
 * 类 名 称: MySQLPage
 * 类 描 述: mysql分页sql
 */
public class MySQLPage implements PageSql {
    @Override
    public String getSql(String prefixSql, int pageNum, int pageSize) {
        int offset = 0;
        int size = 0;
        int num = 0;
        size = pageSize > 0 ? pageSize : 20;
        num = pageNum > 0 ? pageNum : 1;
        offset = (num - 1 ) * size;
        return String.format("%s LIMIT %d, %d", prefixSql, offset, size);
    }
}
