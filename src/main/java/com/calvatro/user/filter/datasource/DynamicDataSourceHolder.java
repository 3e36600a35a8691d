/*
 * Holds the read/write routing key for each thread, and DynamicDataSource reads it through
 * getType. When no key is set, the write target is used.
 */
package com.calvatro.user.filter.datasource;

class DynamicDataSourceHolder {

    private DynamicDataSourceHolder() {
    }

    private static final ThreadLocal<String> CONTEXT_HOLDER = new ThreadLocal<>();

    /**
     * 写库
     */
    static final String WRITE = "write";

    /**
     * 读库
     */
    static final String READ = "read";

    /**
     * 获取线程的 DataSourceType
     */
    static String getType() {
        // 读库、写库
        String type = CONTEXT_HOLDER.get();
        if (type == null){
            type = WRITE;// 默认走写库
        }
        return type;
    }

    /**
     * 设置线程的 DataSourceType
     */
    static void setType(String type) {
        CONTEXT_HOLDER.set(type);
    }

    /**
     * 清空数据
     */
    static void clear() {
        // remove drops this thread's entry, so a pooled thread starts its next task on the write
        // default instead of a stale key.
        CONTEXT_HOLDER.remove();
    }
}
