package com.app.login;

import com.app.model.form.Form;

public class LoginResult extends Form {

	private String userId;
	private String dno;
	private String sid;
	
	public String getSid() {
		return sid;
	}

	public String getUserId() {
		return userId;
	}

	@Override
	public String toString() {
		return "sid=" + sid + ";dno=" + dno + ";userId=" + userId;
	}
}
