/*
 * Mutable holder for the four texts of a prompt dialog: a title, the body and two button labels.
 * Each text is read and written through its own getter and setter, with no checks, so any of them
 * may be null.
 */
package com.mivinex.news.data.model;

/**
 * 提示框内容
 */
public class AlertDialogInfo {

	private String titile;
	private String content;
	private String positiveText;
	private String negativeText;

	public String getTitile() {
		return titile;
	}

	public void setTitile(String titile) {
		this.titile = titile;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getPositiveText() {
		return positiveText;
	}

	public void setPositiveText(String positiveText) {
		this.positiveText = positiveText;
	}

	public String getNegativeText() {
		return negativeText;
	}

	public void setNegativeText(String negativeText) {
		this.negativeText = negativeText;
	}

}
