/*
 * Receives a request's response body, or notice that every attempt failed.
 */
package com.dorlelio.connection;

public interface OnHttpConnectionLoad {

	public void onHttpConnectionExecuted(StringBuffer buffer);

	public void onHttpConnectionFailed();

}
