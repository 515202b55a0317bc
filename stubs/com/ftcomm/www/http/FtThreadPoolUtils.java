// Stand-in for the maker's common library (com.ftcomm.www), which no registry serves.
package com.ftcomm.www.http;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** One shared thread pool for the SDKs' background work. */
public class FtThreadPoolUtils {

    private static final ExecutorService POOL = Executors.newCachedThreadPool();

    public static void execute(Runnable runnable) {
        POOL.execute(runnable);
    }
}
