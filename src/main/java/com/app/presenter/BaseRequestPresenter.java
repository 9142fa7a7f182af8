package com.app.presenter;

/**
 * Presenter of a screen that sends one kind of request and reports back to its view.
 */
public class BaseRequestPresenter extends BasePresenter2 {
}
