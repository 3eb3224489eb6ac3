/*
 * Stand-in for the Facebook sharer types in this project: the result of a successful share.
 */
package com.facebook.share;

public final class Sharer {
    private Sharer() {
    }

    public static final class Result {
        private final String postId;

        public Result(String postId) {
            this.postId = postId;
        }

        public String getPostId() {
            return postId;
        }
    }
}
