package com.obnero.deploy.sam.admin;

import com.obnero.deploy.sam.servlet.Servlet;

/**
 * Base of the admin pages' support beans. A page creates its bean with
 * jsp:useBean, copies the form fields into it with jsp:setProperty, calls
 * validate() on submit and shows getErrMessage().
 */
public abstract class JSPSupport {
	/** Error text for the page (HTML); null when there is none. */
	protected String errMessage = null;

	/** The request's Authorization header, passed on to replication. */
	protected String authData = null;

	/**
	 * Returns the running deploy servlet, or null (with errMessage set) when it is not running in
	 * this server.
	 */
	protected Servlet getServlet() {
		Servlet servlet = Servlet.getUniqueInstance();
		if (servlet == null) {
			errMessage = "Unable to reach the DeployDirector servlet<br>";
		}
		return servlet;
	}

	/** Resets the error message. */
	public void refresh() {
		errMessage = null;
	}

	/**
	 * Checks the values the page set and performs the bean's action.
	 * @return true if the values were accepted
	 */
	public abstract boolean validate();

	/** @return the error message, or "" when there is none */
	public String getErrMessage() {
		return (errMessage == null) ? "" : errMessage;
	}

	/** Keeps the request's Authorization header. */
	public void setAuthData(String authData) {
		this.authData = authData;
	}
}
