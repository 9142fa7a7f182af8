/*
 * View that receives the privacy policy and the user agreement contents.
 */
package com.app.view;

import com.app.model.protocol.bean.UserAgreement;

public interface AgreementView extends BaseView {
    void privacy(UserAgreement agree);

    void userAgreement(UserAgreement agree);
}
