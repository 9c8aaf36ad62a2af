package com.facebook.share;

/** Stand-in of the Facebook SDK's Sharer: Result is what a finished share gives. */
public interface Sharer {
    final class Result {
    }
}
