/*
 * Keeps a single static thread pool, built once when the class loads, and execute hands tasks to
 * it for asynchronous work. The pool has 8 core and 16 maximum threads over an unbounded queue, so
 * once eight threads are busy further tasks wait in the queue instead of starting more threads.
 */
package com.calvatro.user.client.util;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class CacheAsyncPool {
    private static volatile ThreadPoolExecutor pool = null;

    static {
        init();
    }

    public static void init() {
        // An existing pool is kept, so calling init again after class loading has no effect.
        if (pool != null) {
            return;
        }
        ThreadFactory factory = new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                return new Thread(r, "MsgProcessorThreadPool-" + r.hashCode());
            }

        };
        BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<>();
        pool = new ThreadPoolExecutor(8, 16, 6000L, TimeUnit.MILLISECONDS,
                workQueue, factory, new ThreadPoolExecutor.AbortPolicy());
    }


    public static void execute(Runnable command) throws Exception {
        pool.execute(command);
    }
}
