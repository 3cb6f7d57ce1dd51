package com.ss.android.socialbase.downloader.network;

import java.io.IOException;
import java.io.InputStream;

/**
 * A download connection: its body stream, its response headers and status, and its end.
 */
public interface i {

    /**
     * The response body.
     */
    InputStream a();

    /**
     * A response header, or null.
     */
    String a(String name);

    /**
     * The HTTP status.
     */
    int b() throws IOException;

    /**
     * Ends the connection.
     */
    void c();

    /**
     * Cancels the connection.
     */
    void d();
}
