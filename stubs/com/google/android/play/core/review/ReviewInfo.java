/*
 * Stand-in for Play Core's in-app review (not served by the registries here): never handed out,
 * since the review request always fails.
 */
package com.google.android.play.core.review;

public class ReviewInfo {
}
