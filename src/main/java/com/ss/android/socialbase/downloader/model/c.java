package com.ss.android.socialbase.downloader.model;

/**
 * A request header of a download.
 */
public class c {
}
