/*
 * Supplies a fixed username and password whenever a JavaMail session using this authenticator asks
 * for credentials.
 */
package com.renralix.utils;

import javax.mail.Authenticator;
import javax.mail.PasswordAuthentication;

public class PassAuthenticator extends Authenticator {

	@Override
	public PasswordAuthentication getPasswordAuthentication() {
		final String username = "mailer@mail.example";
		final String pwd = "PASSWORD_PLACEHOLDER";
		return new PasswordAuthentication(username, pwd);
	}

}
