package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

/** Result of a heartbeat report. */
public class ReportHeart extends BaseProtocol {
}
