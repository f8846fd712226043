/*
 * Serializable holder for an ad flag and a map of layout parameters with string keys; its getters
 * and setters store and return the values as given.
 */
package com.game.a2048.ads.entity;

import java.io.Serializable;
import java.util.Map;

public class Ads implements Serializable {
	private static final long serialVersionUID = 1L;

	private boolean hasAds;

	private Map<String, Object> layOutParams;

	public boolean isHasAds() {
		return hasAds;
	}

	public void setHasAds(boolean hasAds) {
		this.hasAds = hasAds;
	}

	public Map<String, Object> getLayOutParams() {
		return layOutParams;
	}

	public void setLayOutParams(Map<String, Object> layOutParams) {
		this.layOutParams = layOutParams;
	}

}
