/*
 * Turns ';'-separated text into SportRow objects. parseItems splits and filters the entries and
 * hands each one to parseItem, which returns null for any entry it cannot read; parseItems drops
 * those nulls.
 */
package com.ellelix.smartwatch.util;

import com.ellelix.smartwatch.model.SportRow;

import java.util.ArrayList;

public final class DataParser {
	
	public static ArrayList parseItems(String Data) {

		ArrayList result = new ArrayList();

		// A null Data throws NullPointerException here. Entries of two characters or fewer after
		// trimming are skipped below.
		String[] lines = Data.split(";");

		for (int i = 0; i < lines.length; ++i) {
			String cur = lines[i].trim();

			if (!cur.equals("") && cur.length() > 2) {
				SportRow item = parseItem(cur);
				
				if (item != null) {
					result.add(item);
				}
			}
		}

		return result;
	}

	/**
	 * Expects "a_b_code=[f0,f1,...]": the code is the last '_' part, and the brackets are
	 * stripped from the value.
	 */
	private static SportRow parseItem(String packStringItem) {

		SportRow stockItem = new SportRow();

		String[] temp = packStringItem.split("=");

		String[] name = temp[0].trim().split("_");

		stockItem.setCode(name[name.length - 1]);

		try {

			String tempDetail = temp[1].trim().substring(1,
					temp[1].trim().length() - 1);

			String[] details = tempDetail.split(",");

			// Fields 2, 3 and 8 are start, closing and volume, so a row with 3 to 8 fields throws
			// and becomes null. With start 10 and closing 11 the change is 10.00 percent.
			if (details.length > 2) {
				final float start = Float.parseFloat(details[2]);
				final float closing = Float.parseFloat(details[3]);

				final float volume = Float.parseFloat(details[8]);
				final float changePercent = (start != 0.0F ? (closing - start) / start * 100.0F
						: 0.0F);
				
				stockItem.setName(details[0]);
				stockItem.setPrice(closing);
				stockItem.setChangePercent(Float.parseFloat(MiscUtils.formatDecimal(changePercent)));
				stockItem.setVolume(volume);
			}

			stockItem.setChecked(0);
		} catch (Exception e) {
			Logger.logInfo(e.toString());
			stockItem = null;
		}

		return stockItem;

	}
}
