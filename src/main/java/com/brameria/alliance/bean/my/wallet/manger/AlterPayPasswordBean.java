package com.brameria.alliance.bean.my.wallet.manger;

import java.io.Serializable;
import java.util.List;

/**
 * The six typed digits, joined into one String when built, so later changes to the key list do not
 * show through.
 */
public class AlterPayPasswordBean implements Serializable {
	private String list;

	public AlterPayPasswordBean(List<String> digits) {
		StringBuilder sb = new StringBuilder();
		for (String d : digits) {
			sb.append(d);
		}
		this.list = sb.toString();
	}

	public String getList() {
		return list;
	}
}
