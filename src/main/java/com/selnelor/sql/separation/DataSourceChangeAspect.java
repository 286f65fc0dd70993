package com.selnelor.sql.separation;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.springframework.core.annotation.Order;

/**
 * 根据 {@link DataSourceChange} 切换读写数据源
 * <P>
 * Runs before the transaction advice (lowest precedence by default), so the transaction's
 * connection comes from the chosen source, and after Spring's ExposeInvocationInterceptor
 * (highest precedence + 1), which the annotation binding needs. The thread's previous choice is
 * restored afterwards.
 * </P>
 */
@Aspect
@Order(0)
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
