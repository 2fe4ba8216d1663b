/*
 * Runs on its own thread to store a batch of watch sport and sleep summaries, notify listeners and
 * push health data through a signed API client. run reads element 0 of the JSON array as sport
 * entries and element 1 as sleep entries, saves them through SportSleepDao, refreshes
 * ServiceDataStore, broadcasts a change and then calls syncHealthData. That method first sends
 * whole-day payloads for stored dates not yet marked uploaded. It then sends step increments
 * measured against a baseline kept in preferences: the last check time, steps, calories and
 * distance. syncTodayData queues each increment in the sport_delta table and sends every queued
 * row, while syncPreviousData sends the rest of an earlier day directly and clears the baseline so
 * today counts from zero.
 */
package com.ellelix.smartwatch.service;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jd.api.client.ApiException;
import com.jd.api.client.RequestExecutor;
import com.jd.api.client.SignedApiClient;
import com.ellelix.smartwatch.database.DatabaseHelper;
import com.ellelix.smartwatch.database.SportDeltaDao;
import com.ellelix.smartwatch.database.SportSleepDao;
import com.ellelix.smartwatch.model.Choice;
import com.ellelix.smartwatch.model.DailyStats;
import com.ellelix.smartwatch.model.SportRecord;
import com.ellelix.smartwatch.util.CommonUtils;
import com.ellelix.smartwatch.util.Logger;
import com.ellelix.smartwatch.util.PrefsUtils;
import com.ellelix.smartwatch.util.TimeUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each instance handles one payload. The constructor fixes the minimum gap between stored step
 * increments, and run does all the work off the calling thread.
 */
public final class HealthDataSyncThread extends Thread {
	/**
	 * Expected as a JSON array whose element 0 is the sport array and element 1 the sleep array.
	 */
	private final String jsonData;
	private final Context context;
	/**
	 * Minimum milliseconds that syncTodayData requires between stored step increments.
	 */
	private final int syncIntervalMillis;

	public HealthDataSyncThread(String jsonData, Context context, final int syncMode) {
		this.jsonData = jsonData;
		this.context = context;

		// Mode 0 gives no gap, so every positive increment is stored. Any other mode gives
		// 7,200,000 ms, which is two hours.
		syncIntervalMillis = syncMode == 0 ? 0 : 7200000;
	}

	@Override
	public final void run() {
		super.run();
		try {
			// Returning here skips both the broadcast and the upload, unlike the failure path
			// below, so an empty payload triggers no sync at all.
			if (jsonData == null || "null".equals(jsonData) || "[]".equals(jsonData))
				return;

			final JSONArray totalJa = new JSONArray(jsonData);
			
			// A wrong element type or a missing element jumps to the catch below. With a
			// one-element array the sports are saved and then get(1) throws, so the sleeps are
			// skipped while the broadcast and sync still run.
			final JSONArray sport = (JSONArray) totalJa.get(0);
			
			ArrayList<SportRecord> sportList = new ArrayList<SportRecord>();			
			if (sport != null && sport.length() > 0) {
				for (int i = 0; i < sport.length(); i++) {
					// Entries lacking any required field come back null and are dropped without
					// stopping the loop.
					SportRecord stat = parseSport(sport.getJSONObject(i));
					
					if (stat != null)
						sportList.add(stat);
				}
			}
			
			
			if (sportList.size() > 0) {
				// Saved first so that getTodaySport reads the stored state, which then becomes the
				// summary.
				SportSleepDao.saveSports(sportList, context);				
				SportRecord todaySport = SportSleepDao.getTodaySport(context);
				ServiceDataStore.getInstance(context).setSummary(todaySport);
			}		

			final JSONArray sleep = (JSONArray) totalJa.get(1);
			
			ArrayList<DailyStats>  sleepList = new ArrayList<DailyStats>();
			
			if (sleep != null && sleep.length() > 0) {
				for (int i = 0; i < sleep.length(); i++) {
					DailyStats stat = parseSleep(sleep.getJSONObject(i));
					
					if (stat != null)
						sleepList.add(stat);
				}
			}
			
			if (sleepList.size() > 0) {			
				// Saved before yesterday's stored sleep is read back and set as the latest record.
				SportSleepDao.saveSleeps(sleepList, context);				
				DailyStats yesterdaySleep = SportSleepDao.getYesterdaySleep(context);
				ServiceDataStore.getInstance(context).setLatestRecord(yesterdaySleep);
			}			
			
			// Runs whether or not either list had entries.
			ServiceDataStore.getInstance(context).refreshStatistics(context);
			
			// Listeners registered for this action are told that the data changed; the same action
			// is also sent on the failure path.
			Intent sportChangeIntent = new Intent("intent_sport_change");
			context.sendBroadcast(sportChangeIntent);

			syncHealthData(context);
		} catch (Exception e) {
			// Any failure above, including a ClassCastException from the casts, still notifies
			// listeners and still attempts the upload with whatever is already stored, and only
			// then logs the error.
			Intent sportChangeIntent = new Intent("intent_sport_change");
			context.sendBroadcast(sportChangeIntent);

			syncHealthData(context);
			Logger.logToFile(e.toString());
		}
	}

	// Uploads the stored records that are not uploaded yet, then the step data since the latest check
	private final void syncHealthData(final Context context) {
		// Without a stored user id nothing is uploaded, and the step baseline in preferences is
		// left untouched.
		final String username = PrefsUtils.getString("key_jd_user_id", "", context);
		if (username == null || username.length() <= 0)
			return;

		// Date strings of stored days whose records are not yet marked uploaded; each one is sent
		// as a single whole-day payload.
		java.util.Set<String> times = SportSleepDao.getUnuploadedTimes(context);

		// Preference values are hour:minute, so appending seconds gives, for example, 23:00:00,
		// which is later joined as <day>T23:00:00+0800.
		final String sleepStart = PrefsUtils.getString("sleep_start", "23:00",   context) + ":00";
		final String sleepEnd = PrefsUtils.getString("sleep_end", "08:00",   context) + ":00";

		for (Iterator<String> iterator = times.iterator(); iterator.hasNext();) {
			final String time = iterator.next();

			// Used for the sleep end time, so a night that starts on this day ends on the next. A
			// null result leaves the end time empty.
			final String endTime = TimeUtils.nextDay(time);
			final SportRecord sport = SportSleepDao.getSport(context, time);
			final DailyStats sleep = SportSleepDao.getSleep(context, time);

			// One timestamp per date, reused for the record's upload time and for the payload's
			// upload_time.
			final String uploadTime = TimeUtils.formatIsoDateTime(System.currentTimeMillis());

			JSONObject jo;
			JSONObject jo1;
			JSONObject jo2;

			try {
				jo = new JSONObject();
				jo.put("data_type", "wrist_strap");

				jo1 = new JSONObject();
				jo1.put("goal_steps", PrefsUtils.getInt("day_stepnumber", 6000, context));
				jo1.put("goal_meters", "");
				jo1.put("goal_calories", "");
				jo1.put("goal_type", 0);
				jo.put("wrist_strap_sport_goal", jo1);

				jo1 = new JSONObject();
				jo1.put("goal_weight", "");
				jo1.put("weight", PrefsUtils.getInt("weight", 70, context));
				jo1.put("height", PrefsUtils.getInt("height", 170, context));
				jo1.put("goal_type", 0);
				jo.put("wrist_strap_body_goal", jo1);

				// A part already marked uploaded is sent as an empty array, so a day with only its
				// sleep pending sends just the sleep.
				if (sport != null && sport.getUploaded() != 1) {
					final JSONArray ja = new JSONArray();

					jo1 = new JSONObject();
					jo2 = new JSONObject();
					jo1.put("sport_detail", jo2);
					jo1.put("single_sport_upload_time", uploadTime);
					jo1.put("single_sport_start_time", time + "T" + sleepEnd + "+0800");
					jo1.put("single_sport_end_time", time + "T" + sleepStart + "+0800");
					jo1.put("single_sport_type", 0);
					jo1.put("single_sport_route_image", "");
					jo1.put("waypoints", new JSONArray());
					jo1.put("single_sport_total_time", "");
					jo1.put("single_sport_total_calories", sport.getCalorie());
					jo1.put("single_sport_total_steps", sport.getSteps());
					jo1.put("single_sport_total_meters", sport.getDistance());
					ja.put(jo1);
					jo.put("wrist_strap_sport_single", ja);
				} else {
					jo.put("wrist_strap_sport_single", new JSONArray());
				}

				if (sleep == null || sleep.getUploaded() == 1) {
					jo.put("wrist_strap_sleep_single", new JSONArray());
				} else {
					// Integer division to minutes truncates. For example, deep 5400 and total
					// 25200 give 90 and 420, so light is 330 and efficiency is 90/420, about
					// 0.214. A zero total sets efficiency to 0 instead of dividing.
					final int deepTime = sleep.getDeepSleep() / 60;
					final int totalSleepTime = sleep.getTotalSleep() / 60;
					final int lightTime = totalSleepTime - deepTime;
					final float efficiency = totalSleepTime == 0 ? 0 : (float) deepTime / totalSleepTime;

					final JSONArray ja = new JSONArray();

					jo1 = new JSONObject();
					jo1.put("sleep_detail", new JSONArray());
					jo1.put("sleep_deep_minutes", deepTime);
					jo1.put("sleep_total_minutes", totalSleepTime);
					jo1.put("sleep_light_minutes", lightTime);
					jo1.put("sleep_efficiency", efficiency);
					jo1.put("sleep_start_time", time + "T" + sleepStart + "+0800");
					jo1.put("sleep_end_time", endTime == null ? "" : endTime + "T" + sleepEnd + "+0800");
					jo1.put("sleep_drop_time", 0);
					jo1.put("sleep_awake_time", 0);
					jo1.put("metric_interval", 10);
					ja.put(jo1);
					jo.put("wrist_strap_sleep_single", ja);
				}

				String tmp = ServiceDataStore.getInstance(context).getAddress();
				if (tmp == null)
					tmp = "";
				// device_id falls back to an empty string when no device address is known.
				jo.put("device_id", tmp);
				jo.put("product_id", 52);
				jo.put("product_secret", "YOUR_JD_PRODUCT_SECRET");
				jo.put("relationship", "");
				jo.put("upload_time", uploadTime);

				// Checked after the payload is built. Skipping leaves the day unmarked, so it is
				// rebuilt and retried on a later run.
				if (!CommonUtils.isNetworkAvailable(context))
					continue;

				final String json = jo.toString();
				
				String uploadingMessage = "uploading: " + json;

				final RequestExecutor requestExecutor = new SignedApiClient("http://gw.api.360buy.com/routerjson",
					PrefsUtils.getString("key_jd_access_token", "", context),
					"YOUR_JD_APP_KEY", 
					"YOUR_JD_APP_SECRET");							

				final com.jd.api.request.health.HealthRequest request = new com.jd.api.request.health.HealthRequest();
				request.setData(json);
				
				String outputMessage;
				// Transport or signing failures throw ApiException, which is caught at the end of
				// this iteration so the next date is still tried.
				final com.jd.api.response.result.ReceiveResultResponse response = (com.jd.api.response.result.ReceiveResultResponse) requestExecutor.execute(request);
				response.getResult();
				final String jdmsg = response.getMsg();

				boolean success = false;
				outputMessage = "[success] upload data to JD: " + json + "   " + jdmsg;
				// Success needs valid JSON with the nested response object, then receive_result,
				// then a code equal to 200 ignoring case. Any other shape counts as failure and is
				// logged with the error code and message.
				if (CommonUtils.isJsonValid(jdmsg)) {
					try {
						JSONObject obj = new JSONObject(jdmsg);

						if (!obj.has("jingdong_cloud_smart_health_responce")) {
							outputMessage = "[failed] upload data to JD: " + json + "   " + jdmsg;
						} else {
							obj = obj.getJSONObject("jingdong_cloud_smart_health_responce");

							if (!obj.has("receive_result")) {
								outputMessage = "[failed] upload data to JD: " + json + "   " + jdmsg;
							} else {
								obj = obj.getJSONObject("receive_result");

								if (!obj.has("code")) {
									outputMessage = "[failed] upload data to JD: " + json + "   " + jdmsg;
								} else {
									final String code = obj.getString("code");

									// upload success
									if (code.equalsIgnoreCase("200")) {
										// Both the sport row and the sleep row of this date are
										// marked, even when one of them was sent as an empty
										// array.
										SportSleepDao.markSportUploaded(time, context);
										// mark the sleep record of this day as uploaded, if there is one
										if (time != null) {
											try {
												SQLiteDatabase database = DatabaseHelper.getDatabase(context);
												ContentValues values = new ContentValues();
												values.put("isupload", Integer.valueOf(1));
												String[] whereArgs = {time};
												Cursor cursor = database.query("sleep", null, "time=?", whereArgs, null, null,
														null);
												// Updates only when a sleep row exists for the date.
												// Errors in this block are ignored, so the upload
												// still counts as successful.
												if (cursor.moveToNext()) {
													database.update("sleep", values, "time=?", whereArgs);
												}
												cursor.close();
												database.close();
											} catch (Exception e2) {
											}
										}
										success = true;
										outputMessage = "[success] upload data to JD: " + json + "   " + jdmsg;											
									}
								}
							}
						}
					} catch (JSONException e) {
						outputMessage = "[failed] upload data to JD: " + json + "   " + jdmsg;
					}
				} else {
					outputMessage = "[failed] upload data to JD: " + json + "   " + jdmsg;
				}

				if (success) {
					Logger.logToFile("[success] upload data to JD: " + json);
				} else {
					Logger.logToFile("[failed] upload data to JD: " + json + " [response:" + response.getErrorCode() + " / " + response.getMsg() + "]");
				}
			} catch (JSONException e) {
				Logger.logToFile("[1]post failed: " + e.getMessage());
			} catch (ApiException e1) {
				Logger.logToFile("[2]post failed: " + e1.getMessage());
			}
		}

		// The second phase sends step increments relative to the baseline stored under
		// jd_latest_check_time and the jd_current_* keys.
		final String today = TimeUtils.formatDate(System.currentTimeMillis());
		final long latestCheckTime = PrefsUtils.getLong("jd_latest_check_time", context);
		
		// if it runs the first time, then upload the whole record
		if (latestCheckTime == 0) {
			// A zero check time means there is no baseline, either on the first run or just after
			// syncPreviousData cleared it.
			Logger.logToFile("[syncHealthData]  [1] date: " + today);
			syncTodayData(today, latestCheckTime, sleepEnd);
		} else {
			// The last check falls on an earlier day when this date string differs from today's.
			final String latestDate = TimeUtils.formatDate(latestCheckTime);
			
			String outputMessage = "JD_CURRENT_TIME: " + latestDate +  "   today: " + today;
			
			// if the last running time is today, then calculate and upload the delta steps
			if (latestDate.equalsIgnoreCase(today)) {
				Logger.logToFile("[syncHealthData]  [2] date: " + today);
				syncTodayData(today, latestCheckTime, sleepEnd);
			} else {
				Logger.logToFile("[syncHealthData]  [3] date: " + today);
				
				// first upload the last recording data.
				if (syncPreviousData(latestCheckTime, sleepStart)) {
					// syncPreviousData returns true only after it has set the check time to 0, so
					// this re-read yields 0 and syncTodayData treats today as starting fresh. When
					// it returns false, today's increment waits for a later run.
					final long currentTime2 = PrefsUtils.getLong("jd_latest_check_time", context);
					syncTodayData(today, currentTime2, sleepEnd);
				}
			}
		}
	}

	/**
	 * Computes today's step increment against the stored baseline, queues it as a row in
	 * sport_delta once enough time has passed, and then sends every queued row. latestCheckDate
	 * only chooses the start time, while the elapsed-time test re-reads the check time from
	 * preferences.
	 */
	private final void syncTodayData(String date, long latestCheckDate, String sleepEndTime) {

		Logger.logToFile("[syncTodayData]  date: " + date);

		final long latestCheckTime = PrefsUtils.getLong("jd_latest_check_time", context);
		final int steps = PrefsUtils.getInt("jd_current_steps", 0, context);

		final SportRecord sport = SportSleepDao.getSport(context, date);

		// For example, a baseline of 3000 and a stored record of 4500 give 1500. A missing record
		// gives 0 and falls to the else branch, which only moves the baseline.
		final int delta = sport == null ? 0 : sport.getSteps() - steps;
		final long currentTime2 = System.currentTimeMillis();

		String outputMessage;

		Logger.logToFile("[syncTodayData]  delta: " + delta);

		// step number increases, check and upload if upload is needed
		if (delta > 0) {
			// store a new record only once the sync interval has passed
			final long timediff = currentTime2 - latestCheckTime;
			// With the two-hour interval and a last check 90 minutes ago, 5,400,000 is not above
			// 7,200,000, so nothing is stored or sent and those steps roll into a later, larger
			// increment. A zero check time always passes.
			if (timediff > syncIntervalMillis) {
				final float calories = PrefsUtils.getFloat("jd_current_calories", context);
				final float meters = PrefsUtils.getFloat("jd_current_distance", context);

				String startTime;
				// With no previous check the increment starts at the day's sleep end time;
				// otherwise it starts at the last check.
				if (latestCheckDate == 0) {
					startTime = date + "T" + sleepEndTime + "+0800";
				} else {
					startTime = TimeUtils.formatIsoDateTime(latestCheckDate);
				}

				JSONObject jo;
				JSONObject jo1;
				JSONObject jo2;

				try {
					jo = new JSONObject();
					jo.put("data_type", "wrist_strap");

					jo1 = new JSONObject();
					jo1.put("goal_steps", PrefsUtils.getInt("day_stepnumber", 6000, context));
					jo1.put("goal_meters", "");
					jo1.put("goal_calories", "");
					jo1.put("goal_type", 0);
					jo.put("wrist_strap_sport_goal", jo1);

					jo1 = new JSONObject();
					jo1.put("goal_weight", "");
					jo1.put("weight", PrefsUtils.getInt("weight", 70, context));
					jo1.put("height", PrefsUtils.getInt("height", 170, context));
					jo1.put("goal_type", 0);
					jo.put("wrist_strap_body_goal", jo1);

					if (sport == null) {
						jo.put("wrist_strap_sport_single", new JSONArray());
					} else {
						final JSONArray ja = new JSONArray();

						jo1 = new JSONObject();
						jo2 = new JSONObject();
						jo1.put("sport_detail", jo2);
						jo1.put("single_sport_upload_time", TimeUtils.formatIsoDateTime(currentTime2));
						jo1.put("single_sport_start_time", startTime);
						jo1.put("single_sport_end_time", TimeUtils.formatIsoDateTime(currentTime2));
						jo1.put("single_sport_type", 0);
						jo1.put("single_sport_route_image", "");
						jo1.put("waypoints", new JSONArray());
						jo1.put("single_sport_total_time", "");
						// Calories and meters are also sent as increments against the baseline
						// floats.
						jo1.put("single_sport_total_calories", sport.getCalorie() - calories);
						jo1.put("single_sport_total_steps", delta);
						jo1.put("single_sport_total_meters", sport.getDistance() - meters);
						ja.put(jo1);
						jo.put("wrist_strap_sport_single", ja);
					}

					// sleep is not uploaded
					jo.put("wrist_strap_sleep_single", new JSONArray());

					String tmp = ServiceDataStore.getInstance(context).getAddress();
					if (tmp == null)
						tmp = "";
					jo.put("device_id", tmp);
					jo.put("product_id", 52);
					jo.put("product_secret", "YOUR_JD_PRODUCT_SECRET");
					jo.put("relationship", "");
					jo.put("upload_time", TimeUtils.formatIsoDateTime(currentTime2));

					final String json = jo.toString();
					// The baseline moves forward only when the row is stored. When the insert
					// reports -1, the same steps are counted again next time.
					final long index = SportDeltaDao.insertDelta(context, json);

					if (index != -1) {
						PrefsUtils.setLong("jd_latest_check_time", currentTime2, context);
						// sport is non-null here, because a positive delta requires a record.
						PrefsUtils.setInt("jd_current_steps", sport.getSteps(), context);
						PrefsUtils.setFloat("jd_current_calories", (float) sport.getCalorie(), context);
						PrefsUtils.setFloat("jd_current_distance", (float) sport.getDistance(), context);
						Logger.logToFile("[syncTodayData]  save data int db: " + json);
					} else {
						Logger.logToFile("[syncTodayData]  can not save data int db: " + json);
					}
				} catch (JSONException e) {
					outputMessage = "[1]post failed: " + e.getMessage();
					Logger.logToFile("[syncTodayData]  JdException: " + e.getMessage());
				}

				// Without a network the new row stays queued in sport_delta for a later run.
				if (!CommonUtils.isNetworkAvailable(context)) {
					Logger.logToFile("[syncTodayData]  network unavailable");
					return;
				}

				// get all stored records (deltas) that are not uploaded yet
				final ArrayList<Choice> deltas = SportDeltaDao.getDeltas(context);
				for (Choice delta2 : deltas) {
					final RequestExecutor requestExecutor = new SignedApiClient("http://gw.api.360buy.com/routerjson",
						PrefsUtils.getString("key_jd_access_token", "", context),
						"YOUR_JD_APP_KEY", 
						"YOUR_JD_APP_SECRET");								

					final com.jd.api.request.health.HealthRequest request = new com.jd.api.request.health.HealthRequest();
					request.setData(delta2.label);
					
					try {
						final com.jd.api.response.result.ReceiveResultResponse response = (com.jd.api.response.result.ReceiveResultResponse) requestExecutor.execute(request);
						response.getResult();
						final String jdmsg = response.getMsg();

						Logger.logToFile("[syncTodayData]  jdmsg: " + jdmsg);

						boolean success = false;
						outputMessage = "[success] upload data to JD: " + delta2.label + "   " + jdmsg;
						if (CommonUtils.isJsonValid(jdmsg)) {
							try {
								JSONObject obj = new JSONObject(jdmsg);
	
								if (!obj.has("jingdong_cloud_smart_health_responce")) {
									outputMessage = "[failed] upload data to JD: " + delta2.label + "   " + jdmsg;
								} else {
									obj = obj.getJSONObject("jingdong_cloud_smart_health_responce");
	
									if (!obj.has("receive_result")) {
										outputMessage = "[failed] upload data to JD: " + delta2.label + "   " + jdmsg;
									} else {
										obj = obj.getJSONObject("receive_result");
	
										if (!obj.has("code")) {
											outputMessage = "[failed] upload data to JD: " + delta2.label + "   " + jdmsg;
										} else {
											final String code = obj.getString("code");
	
											// upload success
											if (code.equalsIgnoreCase("200")) {
												// On success only this row is deleted and the day's
												// sport record is marked uploaded; rows that failed
												// stay queued.
												SportSleepDao.markSportUploaded(date, context);

												// remove the uploaded record
												SQLiteDatabase database = DatabaseHelper.getDatabase(context);
												database.delete("sport_delta", "_id=?",
														new String[]{String.valueOf(delta2.code)});
												database.close();
												success = true;
												outputMessage = "[success] upload data to JD: " + delta2.label + "   " + jdmsg;
												Logger.logToFile("[success] upload today's data to JD: " + delta2.label);
	
											}
										}
									}
								}
							} catch (JSONException e) {
								outputMessage = "[failed] upload data to JD: " + delta2.label + "   " + jdmsg;
								Logger.logToFile("[syncTodayData]  JSONException: " + e.getMessage());
							}
						} else {
							Logger.logToFile("[syncTodayData]  json format error ");
							outputMessage = "[failed] upload data to JD: " + delta2.label + "   " + jdmsg;
						}
	
						if (!success) {
							Logger.logToFile("[failed] upload today's data to JD: " + delta2.label + " [response:" + response.getErrorCode() + " / " + response.getMsg() + "]");
						}
					} catch (ApiException e2) {
						outputMessage = "[2]post failed: " + e2.getMessage();
						Logger.logToFile("[syncTodayData]  JdException: " + e2.getMessage());
					}
				}
			}
		} else {
			// record the latest times when checking sport data
			PrefsUtils.setLong("jd_latest_check_time", currentTime2, context);
			// With no increase, the current totals become the new baseline, including zeros when
			// no record exists, and later deltas are measured from here.
			PrefsUtils.setInt("jd_current_steps", sport == null ? 0 : sport.getSteps(), context);
			PrefsUtils.setFloat("jd_current_calories", sport == null ? 0 : (float) sport.getCalorie(), context);
			PrefsUtils.setFloat("jd_current_distance", sport == null ? 0 : (float) sport.getDistance(), context);
		}
	}

	/**
	 * Sends the rest of the day of the last check as one increment, uploaded directly instead of
	 * through the sport_delta queue. It returns true once the baseline is cleared, either after a
	 * 200 code or when there was nothing to send. It returns false when there is no network, on a
	 * JSON error or on an ApiException, and the baseline then stays for a retry.
	 */
	private final boolean syncPreviousData(long startTime, String sleepEndTime) {
		Logger.logToFile("[syncPreviousData]  date: ");

		boolean success = false;

		final int steps = PrefsUtils.getInt("jd_current_steps", 0, context);

		final String startDate = TimeUtils.formatDate(startTime);
		final SportRecord sport = SportSleepDao.getSport(context, startDate);

		// For example, 8000 steps at the last check and 9200 in that day's final record give 1200.
		final int delta = (sport == null) ? 0 : sport.getSteps() - steps;

		Logger.logToFile("[syncPreviousData]  delta: " + delta);

		// step number increases, check and upload data
		if (delta > 0) {
			final float calories = PrefsUtils.getFloat("jd_current_calories", context);
			final float meters = PrefsUtils.getFloat("jd_current_distance", context);
			final long currTime = System.currentTimeMillis();

			String outputMessage;
			try {
				JSONObject jo;
				JSONObject jo1;
				JSONObject jo2;

				jo = new JSONObject();
				jo.put("data_type", "wrist_strap");

				jo1 = new JSONObject();
				jo1.put("goal_steps", PrefsUtils.getInt("day_stepnumber", 6000, context));
				jo1.put("goal_meters", "");
				jo1.put("goal_calories", "");
				jo1.put("goal_type", 0);
				jo.put("wrist_strap_sport_goal", jo1);

				jo1 = new JSONObject();
				jo1.put("goal_weight", "");
				jo1.put("weight", PrefsUtils.getInt("weight", 70, context));
				jo1.put("height", PrefsUtils.getInt("height", 170, context));
				jo1.put("goal_type", 0);
				jo.put("wrist_strap_body_goal", jo1);

				if (sport == null) {
					jo.put("wrist_strap_sport_single", new JSONArray());
				} else {
					final JSONArray ja = new JSONArray();

					jo1 = new JSONObject();
					jo2 = new JSONObject();
					jo1.put("sport_detail", jo2);
					jo1.put("single_sport_upload_time", TimeUtils.formatIsoDateTime(currTime));
					jo1.put("single_sport_start_time", TimeUtils.formatIsoDateTime(startTime));
					// The end time is the check date joined with the clock string passed in, which
					// syncHealthData supplies as the sleep start.
					jo1.put("single_sport_end_time", startDate + "T" + sleepEndTime + "+0800");
					jo1.put("single_sport_type", 0);
					jo1.put("single_sport_route_image", "");
					jo1.put("waypoints", new JSONArray());
					jo1.put("single_sport_total_time", "");
					jo1.put("single_sport_total_calories", sport.getCalorie() - calories);
					jo1.put("single_sport_total_steps", delta);
					jo1.put("single_sport_total_meters", sport.getDistance() - meters);
					ja.put(jo1);
					jo.put("wrist_strap_sport_single", ja);
				}

				// sleep is not uploaded
				jo.put("wrist_strap_sleep_single", new JSONArray());

				String tmp = ServiceDataStore.getInstance(context).getAddress();
				if (tmp == null)
					tmp = "";
				jo.put("device_id", tmp);
				jo.put("product_id", 52);
				jo.put("product_secret", "YOUR_JD_PRODUCT_SECRET");
				jo.put("relationship", "");
				jo.put("upload_time", TimeUtils.formatIsoDateTime(currTime));

				if (!CommonUtils.isNetworkAvailable(context)) {
					Logger.logToFile("[syncPreviousData]  network unavailable ");
					return false;
				}

				String json = jo.toString();

				String uploadingMessage = "uploading: " + json;
				
				RequestExecutor requestExecutor = new SignedApiClient("http://gw.api.360buy.com/routerjson",
					PrefsUtils.getString("key_jd_access_token", "", context),
					"YOUR_JD_APP_KEY", 
					"YOUR_JD_APP_SECRET");						

				com.jd.api.request.health.HealthRequest request = new com.jd.api.request.health.HealthRequest();
				request.setData(json);
				com.jd.api.response.result.ReceiveResultResponse response = (com.jd.api.response.result.ReceiveResultResponse) requestExecutor.execute(request);
				response.getResult();
				String jdmsg = response.getMsg();

				Logger.logToFile("[syncTodayData]  jdmsg: " + jdmsg);

				success = false;
				outputMessage = "[success] upload data to JD: " + json + "   " + jdmsg;
				if (CommonUtils.isJsonValid(jdmsg)) {
					try {
						JSONObject obj = new JSONObject(jdmsg);

						if (!obj.has("jingdong_cloud_smart_health_responce")) {
							outputMessage = "[failed] upload data to JD: " + json + "   " + jdmsg;
						} else {
							obj = obj.getJSONObject("jingdong_cloud_smart_health_responce");

							if (!obj.has("receive_result")) {
								outputMessage = "[failed] upload data to JD: " + json + "   " + jdmsg;
							} else {
								obj = obj.getJSONObject("receive_result");

								if (!obj.has("code")) {
									outputMessage = "[failed] upload data to JD: " + json + "   " + jdmsg;
								} else {
									final String code = obj.getString("code");

									// upload success
									if (code.equalsIgnoreCase("200")) {
										SportSleepDao.markSportUploaded(startDate, context);

										// Clearing the baseline makes the next call to
										// syncTodayData count from zero steps, starting at the
										// sleep end time.
										PrefsUtils.setLong("jd_latest_check_time", 0, context);
										PrefsUtils.setInt("jd_current_steps", 0, context);
										PrefsUtils.setFloat("jd_current_calories", 0, context);
										PrefsUtils.setFloat("jd_current_distance", 0, context);

										success = true;
										outputMessage = "[success] upload data to JD: " + json + "   " + jdmsg;
										Logger.logToFile("[success] upload previous data to JD: " + json);
									}
								}
							}
						}
					} catch (JSONException e) {
						outputMessage = "[failed] upload data to JD: " + json + "   " + jdmsg;
						Logger.logToFile("[syncPreviousData]  error: " + e.getMessage());
					}
				} else {
					outputMessage = "[failed] upload data to JD: " + json + "   " + jdmsg;
				}

				if (!success) {
					Logger.logToFile("[failed] upload previous data to JD: " + json + " [response:" + response.getErrorCode() + " / " + response.getMsg() + "]");
				}
			} catch (JSONException e1) {
				outputMessage = "[1]post failed: " + e1.getMessage();
				Logger.logToFile("[syncPreviousData]  error: " + e1.getMessage());
				return false;
			} catch (ApiException e2) {
				outputMessage = "[2]post failed: " + e2.getMessage();
				Logger.logToFile("[syncPreviousData]  error: " + e2.getMessage());
				return false;
			}
		} else {
			// There is nothing left to send for the earlier day, so the baseline is cleared
			// without a request and the caller goes on to today.
			PrefsUtils.setLong("jd_latest_check_time", 0, context);
			PrefsUtils.setInt("jd_current_steps", 0, context);
			PrefsUtils.setFloat("jd_current_calories", 0, context);
			PrefsUtils.setFloat("jd_current_distance", 0, context);
			success = true;
		}

		return success;

	}

	/**
	 * Builds a record from one sport entry; any missing or mistyped field returns null instead of
	 * throwing. stotal is divided by 60 with truncation, so 3599 gives 59.
	 */
	private final static SportRecord parseSport(JSONObject jo) {
		SportRecord stat = new SportRecord();
		try {
			stat.setDevice(jo.getString("device"));
			stat.setDistance(jo.getDouble("dis"));
			stat.setSteps(jo.getInt("number"));
			stat.setSportMinutes(jo.getInt("stotal") / 60);
			stat.setTime(jo.getString("time"));
			stat.setCalorie(jo.getDouble("scalorie"));
		} catch (JSONException e) {
			stat = null;
		}
		
		return stat;
	}
	
	
	/**
	 * Maps one sleep entry, reading deep, mild, waketime and totaltime as ints and time as the
	 * date; any missing field returns null.
	 */
	private final static DailyStats parseSleep(JSONObject jo) {
		DailyStats sleepStat = new DailyStats();
		try {
			sleepStat.setDevice(jo.getString("device"));
			sleepStat.setDeepSleep(jo.getInt("deep"));
			sleepStat.setWakeTime(jo.getInt("waketime"));
			sleepStat.setTotalSleep(jo.getInt("totaltime"));
			sleepStat.setLightSleep(jo.getInt("mild"));
			sleepStat.setInterval(jo.getString("interval"));
			sleepStat.setDate(jo.getString("time"));
		} catch (JSONException e) {
			sleepStat = null;
		}
		
		return sleepStat;
	}

}
