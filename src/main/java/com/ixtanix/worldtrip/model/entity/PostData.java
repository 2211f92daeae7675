/*
 * Read-only bundle for mailing documents: the people and items to send, the courier company names
 * offered and the current PostDelivery record.
 */
package com.ixtanix.worldtrip.model.entity;

import java.util.List;

/**
 * 邮寄资料
 */
public class PostData {

    private List<PostDataPersion> items;
    private List<String> companies;
    private PostDelivery postDelivery;

    public List<PostDataPersion> getItems() {
        return items;
    }

    public List<String> getCompanies() {
        return companies;
    }

    public PostDelivery getPostDelivery() {
        return postDelivery;
    }
}
