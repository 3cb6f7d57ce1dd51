/*
 * Holds a public, mutable static timeout that is 30000 milliseconds by default.
 */
package com.ss.android.socialbase.downloader.network.a;

public class b {

    /**
     * How long, in milliseconds, a prepared connection stays fresh.
     */
    public static long a_4 = 30000;
}
