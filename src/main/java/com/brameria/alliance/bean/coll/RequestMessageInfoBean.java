/*
 * Holds a single long sms_info_id, which stays 0 until it is set.
 */
package com.brameria.alliance.bean.coll;

public class RequestMessageInfoBean {
	private long sms_info_id;

	public long getSms_info_id() {
		return sms_info_id;
	}

	public void setSms_info_id(long sms_info_id) {
		this.sms_info_id = sms_info_id;
	}
}
