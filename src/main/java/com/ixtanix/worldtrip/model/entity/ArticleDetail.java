package com.ixtanix.worldtrip.model.entity;

/**
 * 资讯详情
 */
public class ArticleDetail {
}
