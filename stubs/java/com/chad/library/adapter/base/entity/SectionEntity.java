/*
 * Replacement for BaseRecyclerViewAdapterHelper 2.x (com.chad.library), which no registry serves:
 * an item of a sectioned list; BaseSectionQuickAdapter gives a header item the section layout.
 */
package com.chad.library.adapter.base.entity;

public abstract class SectionEntity {

    public boolean isHeader;
}
