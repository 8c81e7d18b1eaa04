package com.brameria.alliance.api;

public class HttpDomain {

	public static final String DOMAIN="http://203.0.113.10:8080/alliance";

	public static final String DOMAIN_IMAGE = "http://203.0.113.10:8080/alliance-upload";
}
