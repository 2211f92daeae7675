/*
 * Holds the text, link, cover image and target platform of one share, and lets it survive Java
 * serialization together with its cover bitmap. The fluent methods call the matching setters and
 * return the same instance, so calls can be chained; shareMedia and follow have only plain
 * setters. A Bitmap cannot be serialized, so the bitmap field is transient and the custom
 * writeObject/readObject pair carries it as PNG bytes after the default fields.
 */
package com.mitalia.share;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OptionalDataException;
import java.io.Serializable;

/**
 * 分享实体类
 */
public class ShareEntity implements Serializable {

    /**
     * Fixed stream version; changing it makes previously serialized entities fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Transient, so default serialization skips it and writeObject/readObject carry it instead.
     * When coverUrl is non-empty, performShare uses the URL and ignores this bitmap.
     */
    private transient Bitmap coverBitmap; // 分享图片 如果coverUrl为空，要使用该属性

    private String coverUrl; // 分享图片路径

    private String title; // 分享标题
    private String content; // 分享内容
    private String url; // 分享链接
    private String follow; // 微博关注(新浪微博专用)

    /**
     * Target platform; set by ThirdPlatformUtils.setShareEntityPlatform and read when the share
     * action is built.
     */
    private SHARE_MEDIA shareMedia;

    public ShareEntity coverUrl(String coverUrl){
    	setCoverUrl(coverUrl);
    	return this;
    }
    public ShareEntity coverBitmap(Bitmap coverBitmap){
    	setCoverBitmap(coverBitmap);
    	return this;
    }
    public ShareEntity title(String title){
    	setTitle(title);
    	return this;
    }
    public ShareEntity content(String content){
    	setContent(content);
    	return this;
    }
    public ShareEntity url(String url){
    	setUrl(url);
    	return this;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Bitmap getCoverBitmap() {
        return coverBitmap;
    }

    public void setCoverBitmap(Bitmap coverBitmap) {
        this.coverBitmap = coverBitmap;
    }

    public SHARE_MEDIA getShareMedia() {
        return shareMedia;
    }

    public void setShareMedia(SHARE_MEDIA shareMedia) {
        this.shareMedia = shareMedia;
    }

    public String getFollow() {
        return follow;
    }

    public void setFollow(String follow) {
        this.follow = follow;
    }

    /**
     * Writes the default fields first, then one extra object, the PNG-encoded byte array, but only
     * when a bitmap is present. Nothing extra is written for a null bitmap, and readObject relies
     * on that.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        if (coverBitmap != null) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            // PNG is lossless, so the quality value 100 has no effect; large covers can make the
            // serialized stream large.
            coverBitmap.compress(Bitmap.CompressFormat.PNG, 100, bytes);
            out.writeObject(bytes.toByteArray());
        }
    }

    /**
     * Reads in the same order writeObject wrote: default fields first, then the optional image
     * bytes.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        try {
            // If no bitmap was written, reading past the end of the custom data throws
            // OptionalDataException, which is caught below, instead of returning null.
            byte[] data = (byte[]) in.readObject();
            // decodeByteArray returns null for bytes it cannot decode, which leaves the entity
            // without a cover.
            coverBitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        } catch (OptionalDataException e) {
            coverBitmap = null;
        }
    }

}
