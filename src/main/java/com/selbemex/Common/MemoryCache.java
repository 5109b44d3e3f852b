package com.selbemex.Common;

/** Held by ImageLoaderig; the image cache itself is universal-image-loader's. */
public class MemoryCache {
}
