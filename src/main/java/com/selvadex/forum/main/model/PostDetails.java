/*
 * Holds one post's fields, each a String with a getter and setter and null until it is set. It is
 * Serializable so a whole post can travel as an Intent extra, which is how QuotePostActivity reads
 * it back from "post_details".
 */
package com.selvadex.forum.main.model;

import java.io.Serializable;

/**
 * One forum post as forum_posting.php lists it.
 */
public class PostDetails implements Serializable {
    private String postId;
    private String username;
    private String userLevel;
    /**
     * QuotePostActivity sends this value back as forum_type, so a quoted reply goes to the same
     * forum as the post it quotes.
     */
    private String forumType;
    /**
     * AdapterForumPosts hides the quote box when this is empty, and QuotePostActivity fills
     * quote_text from userMessage rather than from this field.
     */
    private String quoteText;
    private String userMessage;
    private String dateTime;

    public String getPostId() {
        return postId;
    }

    public void setPostId(String postId) {
        this.postId = postId;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getUserLevel() {
        return userLevel;
    }

    public void setUserLevel(String userLevel) {
        this.userLevel = userLevel;
    }

    public String getForumType() {
        return forumType;
    }

    public void setForumType(String forumType) {
        this.forumType = forumType;
    }

    public String getQuoteText() {
        return quoteText;
    }

    public void setQuoteText(String quoteText) {
        this.quoteText = quoteText;
    }

    public String getUserMessage() {
        return userMessage;
    }

    public void setUserMessage(String userMessage) {
        this.userMessage = userMessage;
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }
}
