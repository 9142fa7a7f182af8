package c.m.m.activity;

import app.module.teenagers.TeenagersBaseActivityCMM;

/**
 * A teenager-mode screen; its page is not part of this code.
 */
public class TeenagersActivityCMM extends TeenagersBaseActivityCMM {
}
