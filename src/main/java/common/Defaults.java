/*
 * A single-constant enum that names the default settings.
 */
package common;

/** The default settings; BaseActivityDialog reads DEFAULT when it lays out its window. */
public enum Defaults {
    DEFAULT
}
