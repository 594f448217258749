package com.rallavel.unityplugin;

/**
 * Where a banner is placed on the screen.
 */
public enum AdPosition {
    /**
     * Unity sends names like "TopRight". An unknown name falls back to BOTTOM_CENTER.
     */
    TOP_LEFT,
    TOP_CENTER,
    TOP_RIGHT,
    CENTER_LEFT,
    CENTER,
    CENTER_RIGHT,
    BOTTOM_LEFT,
    BOTTOM_CENTER,
    BOTTOM_RIGHT
}
