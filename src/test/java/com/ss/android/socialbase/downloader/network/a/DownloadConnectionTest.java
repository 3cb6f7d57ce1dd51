/*
 * Asserts that a new d answers true from a(int) only for 200 through 299, and answers 0, null,
 * null and false from b(), a("ETag"), a() and g().
 */
package com.ss.android.socialbase.downloader.network.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class DownloadConnectionTest {

    @Test
    public void successIsTwoHundredsOnlyAndNoDelegateAnswersEmpty() throws Exception {
        d connection = new d();
        // Both edges are checked from each side: 199 and 300 fail, 200 and 299 pass.
        assertFalse(connection.a(199));
        assertTrue(connection.a(200));
        assertTrue(connection.a(299));
        assertFalse(connection.a(300));
        assertEquals(0, connection.b());
        assertNull(connection.a("ETag"));
        assertNull(connection.a());
        assertFalse(connection.g());
    }
}
