/*
 * Re-exposes the grid spacing decoration from another package under this package, passing the
 * spacing straight through.
 */
package com.ixtanix.worldtrip.widget.recyclerviewutils;

/**
 * 即 com.mitalia.customdialog.utils.GridSpaceItemDecoration
 */
public class GridSpaceItemDecoration extends com.mitalia.customdialog.utils.GridSpaceItemDecoration {

    public GridSpaceItemDecoration(int spacePx) {
        super(spacePx);
    }
}
