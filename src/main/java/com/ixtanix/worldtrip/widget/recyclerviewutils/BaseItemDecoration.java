/*
 * Subclasses the same-named decoration base from another package under this package's name, adding
 * only the mode constructor.
 */
package com.ixtanix.worldtrip.widget.recyclerviewutils;

/**
 * 即 com.mitalia.customdialog.utils.BaseItemDecoration（本包的LinearSpaceItemDecoration用这个名字）
 */
public class BaseItemDecoration extends com.mitalia.customdialog.utils.BaseItemDecoration {

    public BaseItemDecoration(int mode) {
        super(mode);
    }
}
