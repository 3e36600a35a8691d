/*
 * MyBatis plugin that picks the read or the write data source for each executed statement. It
 * intercepts Executor update and query calls. A statement that is not a SELECT, or a SELECT whose
 * mapper method carries @Write, sets WRITE in DynamicDataSourceHolder; any other SELECT sets READ.
 * The holder is cleared when the call returns or throws. Whether a statement id is marked @Write
 * is found by reflection once and then cached in writeStatements.
 */
package com.calvatro.user.filter.datasource;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.ibatis.executor.Executor;
import org.apache.ibatis.mapping.MappedStatement;
import org.apache.ibatis.mapping.SqlCommandType;
import org.apache.ibatis.plugin.Interceptor;
import org.apache.ibatis.plugin.Intercepts;
import org.apache.ibatis.plugin.Invocation;
import org.apache.ibatis.plugin.Signature;
import org.apache.ibatis.session.ResultHandler;
import org.apache.ibatis.session.RowBounds;

/**
 * 读写分离：标注 @Write 的 mapper 方法和更新语句走写库，其余走读库，调用结束后清除
 */
@Intercepts({
        // Both signatures take the MappedStatement as their first argument, which intercept relies
        // on.
        @Signature(type = Executor.class, method = "update", args = {MappedStatement.class, Object.class}),
        @Signature(type = Executor.class, method = "query", args = {MappedStatement.class, Object.class, RowBounds.class, ResultHandler.class})
})
public class DynamicDataSourceInterceptor implements Interceptor {

    /**
     * Statement id (mapper class name + "." + method name) to whether it is marked @Write.
     */
    private final Map<String, Boolean> writeStatements = new ConcurrentHashMap<>();

    @Override
    public Object intercept(Invocation invocation) throws Throwable {
        // Index 0 holds the MappedStatement for both intercepted methods.
        MappedStatement statement = (MappedStatement) invocation.getArgs()[0];
        // Short-circuits: an INSERT goes to WRITE without reflection, while a SELECT with id
        // "a.UserMapper.find" is looked up once and its answer cached for every later call.
        boolean write = statement.getSqlCommandType() != SqlCommandType.SELECT
                || writeStatements.computeIfAbsent(statement.getId(), DynamicDataSourceInterceptor::isWrite);
        DynamicDataSourceHolder.setType(write ? DynamicDataSourceHolder.WRITE : DynamicDataSourceHolder.READ);
        try {
            return invocation.proceed();
        } finally {
            // In finally, so an exception in the statement still leaves the thread with no type
            // set before its next statement.
            DynamicDataSourceHolder.clear();
        }
    }

    // Splits the id at its last dot, so "a.b.UserMapper.find" gives class "a.b.UserMapper" and
    // method "find".
    private static boolean isWrite(String statementId) {
        int dot = statementId.lastIndexOf('.');
        try {
            // getMethods lists only public methods, inherited ones included; any overload with the
            // name and @Write makes the statement a write.
            for (Method method : Class.forName(statementId.substring(0, dot)).getMethods()) {
                if (method.getName().equals(statementId.substring(dot + 1)) && method.isAnnotationPresent(Write.class)) {
                    return true;
                }
            }
        } catch (ClassNotFoundException e) {
            // An unknown class counts as read, and computeIfAbsent caches that false.
            return false;
        }
        return false;
    }
}
