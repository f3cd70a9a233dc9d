/*
 * The top-level object that Gson builds from the sleep-music reply. It holds a status pair,
 * error_code and msg, plus one typed object per music section.
 */
package com.norsadex.digital.timer.model.entity.sleepmusic;

import com.google.gson.annotations.SerializedName;

public class SleepMusicResponse{

	@SerializedName("Anti-Stress")
	private AntiStress antiStress;

	@SerializedName("banner_top")
	private BannerTop bannerTop;

	/**
	 * A primitive int, so a reply without error_code reads as 0.
	 */
	@SerializedName("error_code")
	private int errorCode;

	@SerializedName("Mechanical")
	private Mechanical mechanical;

	/**
	 * The key has spaces, "Morning Wake Up", and is matched literally.
	 */
	@SerializedName("Morning Wake Up")
	private MorningWakeUp morningWakeUp;

	@SerializedName("msg")
	private String msg;

	@SerializedName("Natural")
	private Natural natural;

	/**
	 * Any section missing from the reply leaves its field null, so callers must check each
	 * getter's result before reading its tracks.
	 */
	@SerializedName("Sleep Sounds")
	private SleepSounds sleepSounds;

	public void setSleepSounds(SleepSounds sleepSounds){
		this.sleepSounds = sleepSounds;
	}

	public SleepSounds getSleepSounds(){
		return sleepSounds;
	}

	public void setMsg(String msg){
		this.msg = msg;
	}

	public String getMsg(){
		return msg;
	}

	public void setBannerTop(BannerTop bannerTop){
		this.bannerTop = bannerTop;
	}

	public BannerTop getBannerTop(){
		return bannerTop;
	}

	public void setMechanical(Mechanical mechanical){
		this.mechanical = mechanical;
	}

	public Mechanical getMechanical(){
		return mechanical;
	}

	public void setErrorCode(int errorCode){
		this.errorCode = errorCode;
	}

	public int getErrorCode(){
		return errorCode;
	}

	public void setNatural(Natural natural){
		this.natural = natural;
	}

	public Natural getNatural(){
		return natural;
	}

	public void setMorningWakeUp(MorningWakeUp morningWakeUp){
		this.morningWakeUp = morningWakeUp;
	}

	public MorningWakeUp getMorningWakeUp(){
		return morningWakeUp;
	}

	public void setAntiStress(AntiStress antiStress){
		this.antiStress = antiStress;
	}

	public AntiStress getAntiStress(){
		return antiStress;
	}
}
