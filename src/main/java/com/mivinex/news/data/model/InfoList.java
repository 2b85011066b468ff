/*
 * Groups a news listing into two lists of Info, imgs and infos, and both start empty so the
 * getters return non-null lists unless a setter passes null.
 */
package com.mivinex.news.data.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 新闻列表
 */
public class InfoList implements Serializable {
	private static final long serialVersionUID = 1L;

	private List<Info> imgs = new ArrayList<Info>();
	private List<Info> infos = new ArrayList<Info>();

	public List<Info> getImgs() {
		return imgs;
	}

	public void setImgs(List<Info> imgs) {
		this.imgs = imgs;
	}

	public List<Info> getInfos() {
		return infos;
	}

	public void setInfos(List<Info> infos) {
		this.infos = infos;
	}

}
