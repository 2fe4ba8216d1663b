package com.ellelix.smartwatch.model;

/**
 * One city found by the weather city search.
 */
public final class CityInfo {
	public String cityName;
	public String cityKey;
	public int districtId;
	public String districtName;

	/** The city as the picker passes it on: title is the name, content the weather area key. */
	public final Memo toMemo() {
		// The district id and name are not carried over; only the name and the key reach the
		// picker.
		Memo memo = new Memo();
		memo.setTitle(cityName);
		memo.setContent(cityKey);
		return memo;
	}
}
