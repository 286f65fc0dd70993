package com.selnelor.sql.separation;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.springframework.core.Ordered;
import org.springframework.core.annotation.Order;

/**
 * 根据 {@link DataSourceChange} 切换读写数据源
 * <P>
 * Runs before the transaction advice, so the transaction's connection comes from the chosen
 * source. The thread's previous choice is restored afterwards.
 * </P>
 */
@Aspect
@Order(Ordered.HIGHEST_PRECEDENCE)
public class DataSourceChangeAspect {

    @Around("@annotation(dataSourceChange)")
    public Object around(ProceedingJoinPoint joinPoint, DataSourceChange dataSourceChange) throws Throwable {
        String previous = DynamicDataSource.getCurrentKey();
        DynamicDataSource.setCurrentKey(dataSourceChange.slave() ? DynamicDataSource.SLAVE : DynamicDataSource.MASTER);
        try {
            return joinPoint.proceed();
        } finally {
            DynamicDataSource.setCurrentKey(previous);
        }
    }
}
