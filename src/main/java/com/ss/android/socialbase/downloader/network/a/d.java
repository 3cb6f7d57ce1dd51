package com.ss.android.socialbase.downloader.network.a;

import com.ss.android.socialbase.downloader.network.i;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class d implements i {
    protected Object a;
    private List<com.ss.android.socialbase.downloader.model.c> b_3;
    private i delegate;
    private boolean pending;
    private long startTime;
    private InputStream inputStream;

    @Override
    public InputStream a() {
        // Returns only the stored stream, or null when none is set; the delegate is not
        // consulted here.
        if (this.inputStream != null) {
            return this.inputStream;
        }
        return null;
    }

    @Override
    public String a(String str) {
        // Forwards to the delegate, so null means either no delegate yet or it returned null.
        if (this.delegate != null) {
            return this.delegate.a(str);
        }
        return null;
    }

    /**
     * True only for 2xx codes: 200 and 299 pass, 300 does not.
     */
    public boolean a(int responseCode) {
        return responseCode >= 200 && responseCode < 300;
    }

    @Override
    public int b() throws IOException {
        if (this.delegate != null) {
            return this.delegate.b();
        }
        // 0 without a delegate, which a(int) treats as not successful.
        return 0;
    }

    @Override
    public void c() {
        if (this.delegate != null) {
            this.delegate.c();
        }
    }

    @Override
    public void d() {
        if (this.delegate != null) {
            this.delegate.d();
        }
    }

    /**
     * Waits on the lock while still pending and no delegate is set.
     */
    public void e() throws InterruptedException {
        // Returns at once when not pending or the delegate is already set; otherwise waits once,
        // with no re-check after waking.
        synchronized (this.a) {
            if (this.pending && this.delegate == null) {
                this.a.wait();
            }
        }
    }

    public List<com.ss.android.socialbase.downloader.model.c> f() {
        return this.b_3;
    }

    public boolean g() {
        try {
            // An IOException from delegate.b() counts as not successful instead of propagating.
            return this.delegate != null && a(this.delegate.b());
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    public boolean h() {
        // True while fewer than b.a_4 milliseconds have passed since startTime.
        return System.currentTimeMillis() - this.startTime < b.a_4;
    }
}
