package com.selnelor.sql.page;

/**
 * 类 名 称: PageSql
 * 类 描 述: 分页接口
 */
public interface PageSql {

    /**
     * 获取sql
     * @param prefixSql select column , select *
     * @param pageNum 第几页
     * @param pageSize 每页数量
     * @return
     */
    String getSql(String prefixSql, int pageNum, int pageSize);
}
