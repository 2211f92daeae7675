/*
 * Data-free marker that makes GlideImpl apply its circle transform.
 */
package com.ixtanix.worldtrip.util.imageload.config;

/**
 * 圆形
 */
public class CircleShape extends BaseShape {

    public CircleShape() {
    }

}
