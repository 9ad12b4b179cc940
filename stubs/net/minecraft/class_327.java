// Stand-in for Minecraft's TextRenderer (class_327, not served): the renderer that screens and widgets draw text with.
package net.minecraft;

/** The client's text renderer; text drawn with it is kept by the draw context. */
public class class_327 {
}
