/*
 * Describes one share request: text fields, local media paths, a URL, tags, and int codes for
 * board, channel and share type. Values are stored exactly as given through getters and setters.
 * The two String arrays are kept by reference, not copied. toString prints every field and uses
 * Arrays.toString, so array contents appear rather than identity hashes.
 */
package com.zenrezo.ssdk.param;

import java.util.Arrays;

public class SSDKShareParam {

    private String audioFilePath;
    /**
     * Defaults to 0, which matches neither SSDKSharePlatform.BoardType value, until setBoard is
     * called.
     */
    private int board;//是否弹出share版面
    private String comment;
    private String hashTag;
    private String imageFilePath;
    /**
     * Held by reference: the getter returns the caller's own array and the setter keeps it, so
     * later edits to that array show through here.
     */
    private String[] mulMediaResource;
    private String quote;

    /**
     * Both this and shareType default to 0, which is not among the SSDKSharePlatform.Platform or
     * ShareType codes; the setters accept any int.
     */
    private int shareChannel;
    private int shareType;
    /**
     * Kept by reference like mulMediaResource, with the same sharing effect.
     */
    private String[] tags;

    private String text;
    private String title;
    private String url;
    private String videoFilePath;

    public String getAudioFilePath() {
        return audioFilePath;
    }

    public int getBoard() {
        return board;
    }

    public String getComment() {
        return comment;
    }

    public String getHashTag() {
        return hashTag;
    }

    public String getImageFilePath() {
        return imageFilePath;
    }

    public String[] getMulMediaResource() {
        return mulMediaResource;
    }

    public String getQuote() {
        return quote;
    }

    public int getShareChannel() {
        return shareChannel;
    }

    public int getShareType() {
        return shareType;
    }

    public String[] getTags() {
        return tags;
    }

    public String getText() {
        return text;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getVideoFilePath() {
        return videoFilePath;
    }

    public void setAudioFilePath(String audioFilePath) {
        this.audioFilePath = audioFilePath;
    }

    public void setBoard(int board) {
        this.board = board;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setHashTag(String hashTag) {
        this.hashTag = hashTag;
    }

    public void setImageFilePath(String imageFilePath) {
        this.imageFilePath = imageFilePath;
    }

    public void setMulMediaResource(String[] mulMediaResource) {
        this.mulMediaResource = mulMediaResource;
    }

    public void setQuote(String quote) {
        this.quote = quote;
    }

    public void setShareChannel(int shareChannel) {
        this.shareChannel = shareChannel;
    }

    public void setShareType(int shareType) {
        this.shareType = shareType;
    }

    public void setTags(String[] tags) {
        this.tags = tags;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setVideoFilePath(String videoFilePath) {
        this.videoFilePath = videoFilePath;
    }

    @Override
    public String toString() {
        // Arrays.toString prints each array's elements, such as [a, b], or null when the array was
        // never set; String fields print null inside quotes.
        return "SSDKShareParam{" +
                "board=" + board +
                ", title='" + title + '\'' +
                ", text='" + text + '\'' +
                ", imageFilePath='" + imageFilePath + '\'' +
                ", videoFilePath='" + videoFilePath + '\'' +
                ", audioFilePath='" + audioFilePath + '\'' +
                ", url='" + url + '\'' +
                ", shareChannel=" + shareChannel +
                ", shareType=" + shareType +
                ", comment='" + comment + '\'' +
                ", tags=" + Arrays.toString(tags) +
                ", hashTag='" + hashTag + '\'' +
                ", quote='" + quote + '\'' +
                ", mulMediaResource=" + Arrays.toString(mulMediaResource) +
                '}';
    }

}
