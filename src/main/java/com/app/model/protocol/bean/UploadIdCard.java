package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

/** Result of uploading an ID card. */
public class UploadIdCard extends BaseProtocol {
}
