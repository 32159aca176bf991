/*
 * Declares the state of an image manager with no behaviour: a class-wide lock and URI set, plus
 * per-instance context, handler, executor, cache and maps.
 */
package com.google.android.gms.common.images;

import android.content.Context;
import android.os.Handler;

import com.google.android.gms.internal.ImageCache;

import java.util.HashSet;
import java.util.Map;
import java.util.concurrent.ExecutorService;

public final class ImageManager {
    static final Object lock = new Object();
    /**
     * Static, so every ImageManager instance shares this one set; it is a raw type, so its element
     * type is not checked.
     */
    static HashSet activeUris = new HashSet<>();
    Context context;
    Handler handler;
    ExecutorService executor;
    ImageReceiver receiver;
    ImageCache memoryCache;
    Map imageViews;
    Map callbacks;
    Map loaders;
}
