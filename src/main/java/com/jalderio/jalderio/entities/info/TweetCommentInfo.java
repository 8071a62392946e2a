package com.jalderio.jalderio.entities.info;

/**
 * Comment on a moment (tweet): the same fields as a show's comment.
 */
public class TweetCommentInfo extends CommentInfo {
}
