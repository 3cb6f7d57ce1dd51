package com.ss.android.socialbase.downloader.network.a;

import com.ss.android.socialbase.downloader.network.i;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class d implements i {
    protected Object a;
    private List<com.ss.android.socialbase.downloader.model.c> b_3;
    private i c;
    private boolean d;
    private long e;
    private InputStream f;

    @Override
    public InputStream a() {
        // Returns only the stored stream, or null when none is set; the delegate c is not
        // consulted here.
        if (this.f != null) {
            return this.f;
        }
        return null;
    }

    @Override
    public String a(String str) {
        // Forwards to c, so null means either no delegate yet or c itself returned null.
        if (this.c != null) {
            return this.c.a(str);
        }
        return null;
    }

    /**
     * True only for 2xx codes: 200 and 299 pass, 300 does not.
     */
    public boolean a(int i) {
        return i >= 200 && i < 300;
    }

    @Override
    public int b() throws IOException {
        if (this.c != null) {
            return this.c.b();
        }
        // 0 without a delegate, which a(int) treats as not successful.
        return 0;
    }

    @Override
    public void c() {
        if (this.c != null) {
            this.c.c();
        }
    }

    @Override
    public void d() {
        if (this.c != null) {
            this.c.d();
        }
    }

    /**
     * Waits on the lock while still pending and no delegate is set.
     */
    public void e() throws InterruptedException {
        // Returns at once when d is false or c is already set; otherwise waits once, with no
        // re-check after waking.
        synchronized (this.a) {
            if (this.d && this.c == null) {
                this.a.wait();
            }
        }
    }

    public List<com.ss.android.socialbase.downloader.model.c> f() {
        return this.b_3;
    }

    public boolean g() {
        try {
            // An IOException from c.b() counts as not successful instead of propagating.
            return this.c != null && a(this.c.b());
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    public boolean h() {
        // True while fewer than b.a_4 milliseconds have passed since the time held in e.
        return System.currentTimeMillis() - this.e < b.a_4;
    }
}
