/*
 * A Gson-mapped section of the response that holds tracks, an order value and a show count.
 */
package com.norsadex.digital.timer.model.entity.sleepmusic;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Mechanical{

	@SerializedName("musics")
	private List<MusicsItem> musics;

	@SerializedName("order")
	private int order;

	/**
	 * show_nums is read into showNums. Missing numeric keys stay 0, and a missing musics key
	 * leaves the list null.
	 */
	@SerializedName("show_nums")
	private int showNums;

	public void setShowNums(int showNums){
		this.showNums = showNums;
	}

	public int getShowNums(){
		return showNums;
	}

	public void setMusics(List<MusicsItem> musics){
		this.musics = musics;
	}

	public List<MusicsItem> getMusics(){
		return musics;
	}

	public void setOrder(int order){
		this.order = order;
	}

	public int getOrder(){
		return order;
	}
}
