package com.app.model.protocol;

/** The app menus from the config. */
public class AppMenusP extends BaseProtocol {
}
