package com.app.listener;

/**
 * Same as OnNormalClickListener (fast repeated clicks are dropped).
 */
public abstract class NormalClickListener extends OnNormalClickListener {
}
