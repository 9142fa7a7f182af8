/*
 * Bean that LoginFileStore writes to and reads from its cache as JSON, carrying the user id, the
 * sid and the User. dno is read only by toString.
 */
package com.app.login;

import com.app.model.form.Form;
import com.app.model.protocol.bean.User;

public class LoginResult extends Form {

	private String userId;
	private String dno;
	private String sid;
	private User user;

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}
	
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
