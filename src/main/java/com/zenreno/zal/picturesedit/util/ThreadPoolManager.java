/*
 * Hands out executors through a lazily created single instance.
 */
package com.zenreno.zal.picturesedit.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadPoolManager {
    private static ThreadPoolManager instance;

    private ThreadPoolManager() {
    }

    public static ThreadPoolManager getInstance() {
        if (instance == null) {
            instance = new ThreadPoolManager();
        }
        return instance;
    }

    /**
     * Each call builds a separate pool of 8 threads, which keeps its threads until the caller
     * shuts it down.
     */
    public ExecutorService newExecutor() {
        return Executors.newFixedThreadPool(8);
    }
}
