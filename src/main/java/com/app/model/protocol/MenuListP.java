package com.app.model.protocol;

/** A list of menus. */
public class MenuListP extends BaseProtocol {
}
