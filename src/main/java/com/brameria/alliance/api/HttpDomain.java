/*
 * Builds the base URLs from the alliance.host system property, with a fixed host and port as the
 * fallback.
 */
package com.brameria.alliance.api;

public class HttpDomain {

	public static final String HOST = System.getProperty("alliance.host", "203.0.113.10:8080");

	public static final String DOMAIN="http://" + HOST + "/alliance";

	public static final String DOMAIN_IMAGE = "http://" + HOST + "/alliance-upload";
}
