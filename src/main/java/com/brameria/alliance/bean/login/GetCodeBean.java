/*
 * An empty class with no fields or methods, so instances carry no state.
 */
package com.brameria.alliance.bean.login;

public class GetCodeBean {
}
