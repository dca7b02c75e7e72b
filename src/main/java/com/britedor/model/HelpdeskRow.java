/*
 * Pairs a display name with a URL for one help-desk list row; both fields are mutable and may be
 * null.
 */
package com.britedor.model;

public class HelpdeskRow {
	private String			rowName;
	private String			url;

	public HelpdeskRow(String rowName, String url) {
		this.rowName = rowName;
		this.url = url;
	}

	public String getRowName() {
		return rowName;
	}

	public void setRowName(String rowName) {
		this.rowName = rowName;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
