/*
 * Appends a LIMIT count OFFSET offset clause for PostgreSQL; page 3 of size 10 gives LIMIT 10
 * OFFSET 20, with non-positive inputs defaulting to page 1, size 20.
 */
package com.selnelor.sql.page;

/**
 * 类 名 称: PostgresqlPage
 * 类 描 述: postgresql分页sql
 */
public class PostgresqlPage implements PageSql{

    @Override
    public String getSql(String prefixSql, int pageNum, int pageSize) {
        int offset = 0;
        int size = 0;
        int num = 0;
        size = pageSize > 0 ? pageSize : 20;
        num = pageNum > 0 ? pageNum : 1;
        offset = (num - 1 ) * size;
        return String.format("%s LIMIT %d OFFSET %d", prefixSql, size, offset);
    }
}
