/*
 * Process-wide store shared by the service and its helpers. It holds a stock list that is merged
 * with fresh quotes and written back to the stock table, and a queue of timestamped packets
 * waiting to be sent. It also holds today's sport record, a sleep record and monthly sport and
 * sleep statistics. getInstance builds the store once from the database and preferences, derives a
 * density type and a hardware type, then fills the statistics; refreshStatistics rebuilds them
 * later. reset discards the singleton so that the next getInstance loads everything again.
 */
package com.ellelix.smartwatch.service;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.util.DisplayMetrics;

import com.ellelix.smartwatch.database.DatabaseHelper;
import com.ellelix.smartwatch.database.SportSleepDao;
import com.ellelix.smartwatch.database.StockDao;
import com.ellelix.smartwatch.model.DailyStats;
import com.ellelix.smartwatch.model.Packet;
import com.ellelix.smartwatch.model.SportRecord;
import com.ellelix.smartwatch.model.SportRow;
import com.ellelix.smartwatch.util.DisplayUtils;
import com.ellelix.smartwatch.util.PrefsUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

public final class ServiceDataStore
{

	/**
	 * Only allocates empty containers and fixed-size arrays: 4 slots for weeks of the month and 7
	 * for days. getInstance loads the real data.
	 */
	private ServiceDataStore()
	{
		stocks = new ArrayList();
		pendingRecords = new ArrayList();
		weekDistances = new double[4];
		weekCalories = new double[4];
		dayDistances = new double[7];
		dayCalories = new double[7];
		weekSleepTimes = new double[4];
		weekDeepSleepTimes = new double[4];
		daySleepTimes = new double[7];
		dayDeepSleepTimes = new double[7];
		sleepDayCount = 0;
		sortType = 0;
	}

	/**
	 * Synchronized, so concurrent first calls build one instance. The instance is published before
	 * its fields are loaded, but other getInstance callers wait on the lock until loading ends.
	 */
	public static synchronized ServiceDataStore getInstance(Context context)
	{
		if (instance == null)
		{
			ServiceDataStore store = new ServiceDataStore();
			instance = store;
			store.stocks = StockDao.getStocks(context);
			instance.summary = SportSleepDao.getTodaySport(context);
			instance.latestRecord = SportSleepDao.getYesterdaySleep(context);
			long now = System.currentTimeMillis();
			Date date = new Date(now);
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM");
			instance.yearMonth = format.format(date);
			// A stored point_type of 0, or none at all, means the density type was never derived,
			// so it is computed from densityDpi and saved.
			int type = context.getSharedPreferences("config", Context.MODE_PRIVATE).getInt("point_type", 0);
			if (type == 0)
			{
				DisplayMetrics metrics = DisplayUtils.getDisplayMetrics(context);
				float dpi = metrics.densityDpi;
				// Example: 240 dpi gives 1, 320 gives 2 and 480 gives 3. Both 160 and exactly 250
				// fall through to the default 1.
				if (180F < dpi && dpi < 250F)
				{
					type = 1;
				} else
				if (dpi > 250F && dpi <= 360F)
				{
					type = 2;
				} else
				if (dpi > 360F)
				{
					type = 3;
				} else
				{
					type = 1;
				}
				PrefsUtils.setInt("point_type", type, context);
			}
			instance.densityType = type;
			// 100 marks a hardware type that was not stored yet. The board name then decides: any
			// name containing mt or MT, which also covers mtk and MTK, gives 1, and anything else
			// gives 0.
			type = context.getSharedPreferences("hardtype", Context.MODE_PRIVATE).getInt("point_type", 100);
			String hardware;
			if (type == 100)
			{
				hardware = Build.HARDWARE;
				if (hardware.contains("mt") || hardware.contains("MT") || hardware.contains("mtk") || hardware.contains("MTK"))
				{
					type = 1;
				} else
				{
					type = 0;
				}
				PrefsUtils.setInt("hardtype", type, context);
			}
			instance.hardwareType = type;
			// Statistics are filled last, after latestRecord was loaded. refreshStatistics
			// therefore falls back to the last sleep row only when the DAO returned no record.
			instance.refreshStatistics(context);
		}
		return instance;
	}

	/**
	 * Never returns null. An empty list is swapped for a new one, so callers may add to the
	 * returned list and the store sees the change.
	 */
	public final ArrayList<SportRow> getStocks()
	{
		if (stocks == null || stocks.size() == 0)
		{
			stocks = new ArrayList();
		}
		return stocks;
	}

	public final void setSortType(int sortType)
	{
		this.sortType = sortType;
	}

	public final void setLatestRecord(DailyStats dailystats)
	{
		latestRecord = dailystats;
	}

	public final void setSummary(SportRecord sportrecord)
	{
		summary = sportrecord;
	}

	public final void setAddress(String s)
	{
		address = s;
	}

	/**
	 * Example: with 3 stored rows and 5 quotes, the quote list object itself becomes the stock
	 * list and nothing is written to the database. With 5 rows and 3 quotes, the matching rows get
	 * the new price, change percent and volume, and every stored row is then written back.
	 */
	public final void mergeStocks(ArrayList quotes, Context context)
	{
		if (quotes == null || quotes.size() == 0)
		{
			return;
		}
		// A larger or empty current list is replaced outright; otherwise only the value fields of
		// rows with matching codes are copied in.
		if (stocks == null || stocks.size() == 0 || stocks.size() < quotes.size())
		{
			stocks = quotes;
			return;
		}
		for (int i = 0; i < stocks.size(); i++)
		{
			for (int j = 0; j < quotes.size(); j++)
			{
				if (((SportRow)stocks.get(i)).getCode().equals(
						((SportRow)quotes.get(j)).getCode()))
				{
					((SportRow)stocks.get(i)).setPrice(((SportRow)quotes.get(j)).getPrice());
					((SportRow)stocks.get(i)).setChangePercent(((SportRow)quotes.get(j)).getChangePercent());
					((SportRow)stocks.get(i)).setVolume(((SportRow)quotes.get(j)).getVolume());
				}
			}
		}
		try
		{
			SQLiteDatabase db = DatabaseHelper.getDatabase(context);
			for (int i = 0; i < stocks.size(); i++)
			{
				SportRow stock = (SportRow)stocks.get(i);
				ContentValues values = new ContentValues();
				// Rows are matched by code against the id column; database errors are silently
				// ignored.
				values.put("stock_or", Float.valueOf(stock.getChangePercent()));
				values.put("price", Float.valueOf(stock.getPrice()));
				values.put("trading", Float.valueOf(stock.getVolume()));
				db.update("stock", values, "id=?", (new String[] {
					stock.getCode()
				}));
			}
			db.close();
		}
		catch (Exception exception)
		{
		}
	}

	/**
	 * Queues a packet stamped with the current time. takeRecords later sorts, filters and drains
	 * the queue.
	 */
	public final void addRecord(short code, int length, byte payload[])
	{
		Packet packet = new Packet();
		packet.setCode(code);
		packet.setLength(length);
		packet.setPayload(payload);
		packet.setTimestamp(System.currentTimeMillis());
		if (pendingRecords == null)
		{
			pendingRecords = new ArrayList();
		}
		pendingRecords.add(packet);
	}

	/**
	 * Returns true when the row was not added, either because the list holds 10 or more rows or
	 * because the code is already present.
	 */
	public final boolean addStock(SportRow stock)
	{
		boolean flag = false;
		if (stocks == null)
		{
			stocks = new ArrayList();
		}
		// The size limit is checked before duplicates, so a full list reports true even for a new
		// code.
		if (stocks.size() >= 10)
		{
			flag = true;
		} else
		{
			for (int i = 0; i < stocks.size(); i++)
			{
				if (((SportRow)stocks.get(i)).getCode().equals(stock.getCode()))
				{
					flag = true;
					break;
				}
			}
		}
		if (!flag)
		{
			stocks.add(stock);
		}
		return flag;
	}

	public final String getAddress()
	{
		return address;
	}

	/**
	 * Rebuilds all statistic arrays from the records for the current month (yearMonth). The arrays are zeroed first
	 * because the week sums accumulate with +=.
	 */
	public final synchronized void refreshStatistics(Context context)
	{
		// yearMonth is recomputed on each call, so a call after the month changes moves the
		// statistics to the new month.
		yearMonth = new SimpleDateFormat("yyyy-MM").format(new Date());
		ArrayList records = SportSleepDao.searchSports(context, yearMonth);
		int i = 0;
		while (i < weekDistances.length) 
		{
			weekDistances[i] = 0.0D;
			i++;
		}
		for (i = 0; i < weekCalories.length; i++)
		{
			weekCalories[i] = 0.0D;
		}

		for (i = 0; i < dayDistances.length; i++)
		{
			dayDistances[i] = 0.0D;
		}

		for (i = 0; i < dayCalories.length; i++)
		{
			dayCalories[i] = 0.0D;
		}

		if (records != null && records.size() != 0)
		{
			for (i = 0; i < records.size(); i++)
			{
				SportRecord sport = (SportRecord)records.get(i);
				// Week sums use += while day slots use =, so when two records map to the same day,
				// the later one in list order wins. Week numbers outside 1 to 4 and day numbers
				// outside 1 to 7 are skipped.
				switch (sport.calcWeekOfMonth())
				{
				case 1:
					weekDistances[0] += sport.getDistance();
					weekCalories[0] += sport.getCalorie();
					break;

				case 2:
					weekDistances[1] += sport.getDistance();
					weekCalories[1] += sport.getCalorie();
					break;

				case 3:
					weekDistances[2] += sport.getDistance();
					weekCalories[2] += sport.getCalorie();
					break;

				case 4:
					weekDistances[3] += sport.getDistance();
					weekCalories[3] += sport.getCalorie();
					break;
				}
				
				switch (sport.calcWeekStatus())
				{
				case 1:
					dayCalories[0] = sport.getCalorie();
					dayDistances[0] = sport.getDistance();
					break;

				case 2:
					dayCalories[1] = sport.getCalorie();
					dayDistances[1] = sport.getDistance();
					break;

				case 3:
					dayCalories[2] = sport.getCalorie();
					dayDistances[2] = sport.getDistance();
					break;

				case 4:
					dayCalories[3] = sport.getCalorie();
					dayDistances[3] = sport.getDistance();
					break;

				case 5:
					dayCalories[4] = sport.getCalorie();
					dayDistances[4] = sport.getDistance();
					break;

				case 6:
					dayCalories[5] = sport.getCalorie();
					dayDistances[5] = sport.getDistance();
					break;

				case 7:
					dayCalories[6] = sport.getCalorie();
					dayDistances[6] = sport.getDistance();
					break;
				}
				
			}
		}
		records = SportSleepDao.searchSleeps(context, yearMonth);
		for (i = 0; i < weekSleepTimes.length; i++)
		{
			weekSleepTimes[i] = 0.0D;
		}

		for (i = 0; i < weekDeepSleepTimes.length; i++)
		{
			weekDeepSleepTimes[i] = 0.0D;
		}

		for (i = 0; i < daySleepTimes.length; i++)
		{
			daySleepTimes[i] = 0.0D;
		}

		for (i = 0; i < dayDeepSleepTimes.length; i++)
		{
			dayDeepSleepTimes[i] = 0.0D;
		}

		if (records != null && records.size() != 0)
		{
			// latestRecord is taken from the last sleep row only if nothing set it before; later
			// calls keep whatever is already there.
			if (latestRecord == null)
			{
				latestRecord = (DailyStats)records.get(records.size() - 1);
			}
			// Counts the days whose totalSleep is non-zero; the count keeps its old value when there
			// are no sleep rows.
			sleepDayCount = 0;
			for (i = 0; i < records.size(); i++)
			{
				DailyStats sleep = (DailyStats)records.get(i);
				switch (sleep.calcWeekOfMonth())
				{
				case 1:
					weekSleepTimes[0] += sleep.getTotalSleep();
					weekDeepSleepTimes[0] += sleep.getDeepSleep();
					break;

				case 2:
					weekSleepTimes[1] += sleep.getTotalSleep();
					weekDeepSleepTimes[1] += sleep.getDeepSleep();
					break;

				case 3:
					weekSleepTimes[2] += sleep.getTotalSleep();
					weekDeepSleepTimes[2] += sleep.getDeepSleep();
					break;

				case 4:
					weekSleepTimes[3] += sleep.getTotalSleep();
					weekDeepSleepTimes[3] += sleep.getDeepSleep();
					break;
				}
				switch (sleep.calcWeekStatus())
				{
				case 1:
					daySleepTimes[0] = sleep.getTotalSleep();
					dayDeepSleepTimes[0] = sleep.getDeepSleep();
					break;

				case 2:
					daySleepTimes[1] = sleep.getTotalSleep();
					dayDeepSleepTimes[1] = sleep.getDeepSleep();
					break;

				case 3:
					daySleepTimes[2] = sleep.getTotalSleep();
					dayDeepSleepTimes[2] = sleep.getDeepSleep();
					break;

				case 4:
					daySleepTimes[3] = sleep.getTotalSleep();
					dayDeepSleepTimes[3] = sleep.getDeepSleep();
					break;

				case 5:
					daySleepTimes[4] = sleep.getTotalSleep();
					dayDeepSleepTimes[4] = sleep.getDeepSleep();
					break;

				case 6:
					daySleepTimes[5] = sleep.getTotalSleep();
					dayDeepSleepTimes[5] = sleep.getDeepSleep();
					break;

				case 7:
					daySleepTimes[6] = sleep.getTotalSleep();
					dayDeepSleepTimes[6] = sleep.getDeepSleep();
					break;
				}
				if (sleep.getTotalSleep() != 0)
				{
					sleepDayCount++;
				}
			}

		}
	}

	/**
	 * Rows are matched by code only; the other fields of the argument are ignored.
	 */
	public final void removeStock(SportRow stock)
	{
		if (stocks != null)
		{
			// If several rows share a code, the last match is removed.
			int index = -1;
			for (int i = 0; i < stocks.size(); i++)
			{
				if (((SportRow)stocks.get(i)).getCode().equals(stock.getCode()))
				{
					index = i;
				}
			}

			if (index != -1)
			{
				stocks.remove(index);
			}
		}
	}

	/**
	 * Returns true only if a code contains s and s is longer than 4 characters; an empty list
	 * returns false.
	 */
	public final synchronized boolean hasStockMatching(String code)
	{
		// result is copied from found at the top of each pass, so after the last row it tells
		// whether any code matched. Example: 12345 matches a stored 9912345, while 1234 matches
		// nothing because it is only 4 characters long.
		boolean found = false;
		boolean result;
		if (stocks != null && stocks.size() != 0)
		{
			int j = 0;
			do
			{
				result = found;
				if (j >= stocks.size())
				{
					break;
				}
				if (((SportRow)stocks.get(j)).getCode().contains(code) && code.length() > 4)
				{
					found = true;
				}
				j++;
			} while (true);
		} else
		{
			result = false;
		}
		return result;
	}

	/**
	 * Sets alert 1 when the price reaches a non-zero upper limit or falls to a non-zero lower limit,
	 * otherwise alert 0. Every row is returned; the result is null when there is no stock list.
	 */
	public final ArrayList getStocksWithAlerts()
	{
		ArrayList result;
label0:
		{
			if (stocks != null)
			{
				result = new ArrayList();
				int i = 0;
				do
				{
					if (i >= stocks.size())
					{
						break label0;
					}
					SportRow stock = (SportRow)stocks.get(i);
					// Example: price 12 with upper limit 10 gives alert 1. The same price with
					// both limits at 0 gives 0, since a zero limit counts as unset. The flag is
					// written into the stored row objects, and the returned list holds those same
					// objects.
					if (stock.getPrice() >= stock.getUpperLimit() && stock.getUpperLimit() != 0.0F || stock.getPrice() <= stock.getLowerLimit() && stock.getLowerLimit() != 0.0F)
					{
						stock.setAlert(1);
						result.add(stock);
					} else
					{
						stock.setAlert(0);
						result.add(stock);
					}
					i++;
				} while (true);
			}
			result = null;
		}
		return result;
	}

	/**
	 * Replaces the last row with the same code, or adds the row if no code matches. Nothing
	 * happens while the list is null.
	 */
	public final void updateStock(SportRow stock)
	{
		if (stocks != null)
		{
			int index = -1;
			for (int i = 0; i < stocks.size(); i++)
			{
				if (((SportRow)stocks.get(i)).getCode().equals(stock.getCode()))
				{
					index = i;
				}
			}

			if (index != -1)
			{
				stocks.remove(index);
			}
			// Rows without an alert go to the end and alerted rows go to the front.
			if (stock.getAlert() == 0)
			{
				stocks.add(stock);
			} else
			{
				stocks.add(0, stock);
			}
		}
	}

	public final int getSortType()
	{
		return sortType;
	}

	/**
	 * Returns null on an empty queue and empties the queue otherwise. Example, in sorted order:
	 * code 5, code 3 with length 1, then code 3 with length 2 gives just [code 5], because the
	 * later length-2 packet resets the kept one. With the last two swapped, the result is [code 5,
	 * code 3 length 1].
	 */
	public final ArrayList takeRecords()
	{
		ArrayList result;
		if (pendingRecords == null || pendingRecords.size() == 0)
		{
			result = null;
		} else
		{
			// Sorting uses Packet's own ordering, so every queued packet must be comparable with
			// the others.
			Collections.sort(pendingRecords);
			ArrayList sorted = new ArrayList();
			// only the last code-3 packet is kept, and only if its length is 1
			Packet lastCode3 = null;
			for (int j = 0; j < pendingRecords.size(); j++)
			{
				Packet packet = (Packet)pendingRecords.get(j);
				if (packet.getCode() == 3)
				{
					if (packet.getLength() == 1)
					{
						lastCode3 = packet;
					} else
					{
						lastCode3 = null;
					}
				} else
				{
					sorted.add(packet);
				}
			}

			result = sorted;
			if (lastCode3 != null)
			{
				sorted.add(lastCode3);
				result = sorted;
			}
			pendingRecords.clear();
		}
		return result;
	}

	public final void clearRecords()
	{
		if (pendingRecords != null)
		{
			pendingRecords.clear();
		}
	}

	public final SportRecord getSummary()
	{
		return summary;
	}

	/**
	 * Clearing instance makes the next getInstance build and load a new store. Statistics,
	 * latestRecord and hardware type are left untouched on this object. The stock list is cleared
	 * in place, which also empties any list a caller got from getStocks.
	 */
	public final void reset()
	{
		sortType = 0;
		if (stocks != null)
		{
			stocks.clear();
			stocks = null;
		}
		pendingRecords = null;
		address = null;
		instance = null;
		summary = null;
		yearMonth = null;
	}

	public final DailyStats getLatestRecord()
	{
		return latestRecord;
	}

	public final double[] getWeekDistances()
	{
		return weekDistances;
	}

	public final double[] getWeekCalories()
	{
		return weekCalories;
	}

	public final int getDensityType()
	{
		return densityType;
	}

	public final double[] getDayDistances()
	{
		return dayDistances;
	}

	public final double[] getDayCalories()
	{
		return dayCalories;
	}

	public final double[] getWeekSleepTimes()
	{
		return weekSleepTimes;
	}

	public final double[] getWeekDeepSleepTimes()
	{
		return weekDeepSleepTimes;
	}

	public final double[] getDaySleepTimes()
	{
		return daySleepTimes;
	}

	public final double[] getDayDeepSleepTimes()
	{
		return dayDeepSleepTimes;
	}

	public final int getSleepDayCount()
	{
		return sleepDayCount;
	}

	public final int getHardwareType()
	{
		return hardwareType;
	}

	/**
	 * Singleton slot, set by getInstance and cleared by reset.
	 */
	private static ServiceDataStore instance;
	private SportRecord summary;
	private ArrayList stocks;
	private String address;
	/**
	 * Packets queued by addRecord and drained by takeRecords or clearRecords. It is null after
	 * reset until addRecord recreates it.
	 */
	private ArrayList pendingRecords;
	/**
	 * Month key in yyyy-MM form, used to query sport and sleep rows.
	 */
	private String yearMonth;
	private DailyStats latestRecord;
	/**
	 * Week arrays have four slots indexed by calcWeekOfMonth minus 1 and hold sums for the current
	 * month. Day arrays have seven slots indexed by calcWeekStatus minus 1 and each slot holds one
	 * record's value.
	 */
	private double weekDistances[];
	private double weekCalories[];
	/**
	 * 1, 2 or 3 when derived from densityDpi; otherwise the value stored under point_type.
	 */
	private int densityType;
	private double dayDistances[];
	private double dayCalories[];
	private double weekSleepTimes[];
	private double weekDeepSleepTimes[];
	private double daySleepTimes[];
	private double dayDeepSleepTimes[];
	/**
	 * Number of days this month with non-zero total sleep, counted by refreshStatistics.
	 */
	private int sleepDayCount;
	private int sortType;
	/**
	 * 0 or 1 when derived from the board name; otherwise the stored preference value.
	 */
	private int hardwareType;
}
