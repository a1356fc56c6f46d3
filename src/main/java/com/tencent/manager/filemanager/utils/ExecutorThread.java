package com.tencent.manager.filemanager.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Hands out fixed-size thread pools for background loading.
 */
public class ExecutorThread {

    //这是一个正常状态的的线程 maxthread表明这个这个区间的线程可以进行使用
    private final int maxthread = 5;
    private final int keepAliveSeconds = 1;

    private ExecutorThread() {

    }

    private static ExecutorThread mExecutorThread;

    public static ExecutorThread getExecutorThread() {
        if (mExecutorThread == null)
            mExecutorThread = new ExecutorThread();
        return mExecutorThread;
    }

    /**
     * 创建一个固定线程数的线程池
     */
    public ExecutorService getExecutorService() {
        // Each call builds a new five-thread pool, so separate callers never share threads or
        // queues. Its threads end after keepAliveSeconds idle, so pools no caller shuts down
        // don't keep them for the life of the process.
        ThreadPoolExecutor service = (ThreadPoolExecutor) Executors.newFixedThreadPool(maxthread);
        service.setKeepAliveTime(keepAliveSeconds, TimeUnit.SECONDS);
        service.allowCoreThreadTimeOut(true);
        return service;
    }

}
