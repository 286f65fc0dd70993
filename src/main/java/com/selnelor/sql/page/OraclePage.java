/*
 * Wraps a query in two ROWNUM subqueries to page it on Oracle; page 3 of size 10 keeps ROW_NO 21
 * to 30, defaulting to page 1, size 20.
 */
package com.selnelor.sql.page;

public class OraclePage implements PageSql {

    @Override
    public String getSql(String prefixSql, int pageNum, int pageSize) {
        int min = 0;
        int max = 0;
        int size = 0;
        int num = 0;
        size = pageSize > 0 ? pageSize : 20;
        num = pageNum > 0 ? pageNum : 1;
        min = (num - 1 ) * size;
        max = min + size;
       return String.format("SELECT * FROM (SELECT ROWNUM AS ROW_NO, T_.* FROM(%s) T_ WHERE ROWNUM <= %d) TABLE_ WHERE TABLE_.ROW_NO > %d", prefixSql, max, min);

    }
}
