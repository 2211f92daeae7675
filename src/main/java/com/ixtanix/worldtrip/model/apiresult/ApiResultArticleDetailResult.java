/*
 * Bundles an integer code with an ArticleDetail and its ShareBean; each getter returns its field
 * as stored and each setter replaces it.
 */
package com.ixtanix.worldtrip.model.apiresult;

import com.ixtanix.worldtrip.model.entity.ArticleDetail;
import com.ixtanix.worldtrip.model.entity.ShareBean;

/**
 * 文章详情之后获取的文章结果信息
 *
 */
public class ApiResultArticleDetailResult {
    /**
     * Primitive int, so it reads 0 until setCode is called rather than null.
     */
    private int code;
    private ArticleDetail article;
    private ShareBean share;

    public ArticleDetail getArticle() {
        return article;
    }

    public void setArticle(ArticleDetail article) {
        this.article = article;
    }

    public ShareBean getShare() {
        return share;
    }

    public void setShare(ShareBean share) {
        this.share = share;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }
}
