/*
 * Stand-in for the game's preview library (skintest2.jar), which can't be had here: the model
 * that wears the skin, reduced to its texture.
 */
package net.minecraft.skintest.math;

import net.minecraft.skintest.gfx.Bitmap;

public class Zombie {

    /**
     * Null until the skin is loaded; set on another thread than the one that waits for it.
     */
    public volatile Bitmap texture;
}
