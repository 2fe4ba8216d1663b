/*
 * City picker for weather. An expandable list carries a header with the current city, a refresh
 * control and a hot-city grid. A search result list is filled by searchCity from the local city
 * database. The choice lives in citySelection and changes through selectCityItem, after which both
 * adapters are redrawn. Confirming broadcasts the chosen city and shows a full-screen progress
 * dialog. Refreshing broadcasts a weather refresh request and sets refreshing until finishRefresh
 * clears it.
 */
package com.ellelix.smartwatch.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ellelix.smartwatch.R;
import com.ellelix.smartwatch.adapter.CityListAdapter;
import com.ellelix.smartwatch.adapter.WeatherExpandableAdapter;
import com.ellelix.smartwatch.adapter.WeatherCityAdapter;
import com.ellelix.smartwatch.database.DatabaseHelper;
import com.ellelix.smartwatch.model.CityInfo;
import com.ellelix.smartwatch.service.CitySelection;
import com.ellelix.smartwatch.service.ServiceDataStore;
import com.ellelix.smartwatch.util.CommonUtils;
import com.ellelix.smartwatch.util.PrefsUtils;
import com.ellelix.smartwatch.widgets.FirstToast;
import com.ellelix.smartwatch.widgets.InnerGridView;
import com.umeng.analytics.MobclickAgent;

public class WeatherSetActivity extends BlueMonitor implements View.OnClickListener{

	/**
	 * Holds the chosen city, and is cleared in onDestroy.
	 */
	CitySelection citySelection;
	
	ExpandableListView cityListView;
	
	private View headerView,searchHeaderView;
	
	private InnerGridView hotCityGrid;
	
	/**
	 * Search result list whose first row is searchHeaderView, so item click positions count that
	 * header as position 0.
	 */
	ListView resultList;
	
	private EditText searchInput;
	
	private RelativeLayout backLayout,confirmLayout;
	
	private ImageButton backButton,confirmButton;
	
	private TextView currentCityText;
	
	private WeatherCityAdapter hotCityAdapter;
	
	private WeatherExpandableAdapter cityAdapter;
	
	/**
	 * Created in onCreate, recreated by searchCity if null, and cleared and refilled on each
	 * search.
	 */
	CityListAdapter searchAdapter;
	
	private WeatherReceiver cityReceiver;
	
	/**
	 * 按城市名、拼音或拼音首字母模糊查找城市，并填充搜索结果列表
	 */
	static void searchCity(final WeatherSetActivity activity,final String keyword){
		if(activity.searchAdapter==null){
			activity.searchAdapter=new CityListAdapter(activity);
		}
		activity.searchAdapter.clearItems();
		final CityListAdapter adapter=activity.searchAdapter;
		// Any exception from the queries ends the search silently, keeping the items added so far.
		try{
			// The keyword is matched as a substring of the cityName, pycityName and pyshort
			// columns through bound arguments. For example, "be" becomes "%be%" for all three.
			final SQLiteDatabase database=DatabaseHelper.getDatabase(activity);
			final StringBuffer selection=new StringBuffer().append("cityName like  ? or ").append("pycityName like  ? or ")
					.append("pyshort like  ? ");
			final String[] args={"%"+keyword+"%","%"+keyword+"%","%"+keyword+"%"};
			final Cursor cursor=database.query("city", null, selection.toString(), args, null, null, null);
			while(cursor.moveToNext()){
				final CityInfo city=new CityInfo();
				city.cityName=cursor.getString(cursor.getColumnIndex("cityName"));
				city.cityKey=cursor.getString(cursor.getColumnIndex("cityKey"));
				city.districtId=cursor.getInt(cursor.getColumnIndex("districtId"));
				// A second query per city looks up its district by id. If several rows match, the
				// last name read wins. If none match, districtName stays unset.
				final Cursor districtCursor=database.query("district", null, "id=?", new String[]{""+city.districtId}, null, null, null);
				while(districtCursor.moveToNext()){
					city.districtName=districtCursor.getString(districtCursor.getColumnIndex("districtName"));
				}
				districtCursor.close();
				// Each city is added to the results in its toMemo() form.
				adapter.addItem(city.toMemo());
			}
			cursor.close();
			database.close();
		}catch(final Exception e){}
	}
	
	/** The refresh answered: confirming is allowed again. */
	static void finishRefresh(final WeatherSetActivity activity){
		activity.refreshing=false;
	}
	
	/**
	 * Both adapters draw from citySelection, so each must be notified after it changes.
	 */
	final void refreshAdapters(){
		hotCityAdapter.notifyDataSetChanged();
		cityAdapter.notifyDataSetChanged();
	}
	
	
	/**
	 * 显示带提示文字的全屏进度对话框
	 */
	public final Dialog showProgressDialog(final String title,final DialogInterface.OnCancelListener cancelListener) {
		// The dialog window is sized to the full display width and height. cancelListener runs
		// when the dialog is cancelled, for example by the back key.
		final Dialog dialog=new Dialog(this,R.style.TranslucentDialog);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		View parentView=LayoutInflater.from(this).inflate(R.layout.city_progress, null);
		dialog.setContentView(parentView);
		final TextView titleView = (TextView) parentView.findViewById(R.id.message_tag_progress);
		titleView.setText(title);
		dialog.setOnCancelListener(cancelListener);
		final WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		final Display d = getWindowManager().getDefaultDisplay();
		lp.width = d.getWidth();
		lp.height = d.getHeight();
		dialog.getWindow().setAttributes(lp);
		dialog.show();
		return dialog;
	}

	/**
	 * Package-private so other classes in this package can reach them. loadingBar and
	 * refreshButton swap visibility when a refresh starts.
	 */
	ProgressBar loadingBar;
	
	ImageView refreshButton;
	
	/**
	 * Holds the dialog that showProgressDialog returns on confirm.
	 */
	Dialog progressDialog;
	
	/**
	 * True from a refresh request until finishRefresh runs. While it is true, confirm only shows
	 * the loading toast.
	 */
	boolean refreshing=false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_weather_set);
		citySelection=CitySelection.getInstance(WeatherSetActivity.this);
		cityListView=(ExpandableListView)findViewById(R.id.weather_set_list);
		cityListView.setGroupIndicator(null);
		cityListView.setDivider(null);
		searchAdapter=new CityListAdapter(this);
		resultList=(ListView)findViewById(R.id.weather_quit_listview);
		resultList.setOnItemClickListener(new CityItemClickListener(this));;
		searchInput=(EditText)findViewById(R.id.weather_choose_input);
		searchInput.addTextChangedListener(new CityTextWatcher(this));
		backLayout=(RelativeLayout)findViewById(R.id.weather_config_back);
		backLayout.setOnClickListener(this);
		confirmLayout=(RelativeLayout)findViewById(R.id.weather_config_ok);
		confirmLayout.setOnClickListener(this);
		backButton=(ImageButton)findViewById(R.id.weather_config_back_button);
		backButton.setOnClickListener(this);
		confirmButton=(ImageButton)findViewById(R.id.weather_config_ok_button);
		confirmButton.setOnClickListener(this);
		searchHeaderView=LayoutInflater.from(this).inflate(R.layout.city_area_header, null);
		// Headers are added before the adapter is set, the order that older Android versions
		// require for addHeaderView.
		resultList.addHeaderView(searchHeaderView);
		resultList.setAdapter(searchAdapter);
		headerView=LayoutInflater.from(this).inflate(R.layout.city_header, null);
		currentCityText=(TextView)headerView.findViewById(R.id.city_current);
		loadingBar=(ProgressBar)headerView.findViewById(R.id.city_current_progress);
        refreshButton=(ImageView)headerView.findViewById(R.id.city_current_refresh);
        refreshButton.setOnClickListener(this);
		// A stored, non-empty city_name is shown as the current city; otherwise the no-data text
		// is shown.
		String weatherInfo=PrefsUtils.getString("city_name", null, WeatherSetActivity.this);
		if(weatherInfo!=null&&!weatherInfo.equals("")){
			currentCityText.setText(weatherInfo);
		}else{
			currentCityText.setText(getResources().getString(R.string.weather_nodata));
		}
		hotCityGrid=(InnerGridView)headerView.findViewById(R.id.hot_city_grid);
		hotCityGrid.setFocusable(true);
		hotCityGrid.setOnItemClickListener(new CitySelectListener(this));
		hotCityAdapter=new WeatherCityAdapter(WeatherSetActivity.this,citySelection,0,0);
		hotCityGrid.setAdapter(hotCityAdapter);
		cityListView.addHeaderView(headerView);
		cityAdapter=new WeatherExpandableAdapter(citySelection,WeatherSetActivity.this);
		cityListView.setAdapter(cityAdapter);
		cityReceiver=new WeatherReceiver(WeatherSetActivity.this);
		IntentFilter cityIntent=new IntentFilter();
		// These three actions reach cityReceiver, which onDestroy unregisters.
		cityIntent.addAction("android.net.conn.city_ok");
		cityIntent.addAction("android.net.conn.city_fail");
		cityIntent.addAction("weather_refish_ok");
		registerReceiver(cityReceiver, cityIntent);
	}
	
	public final void selectCityItem(final int position,final int childposition){
		// The selection changes first, and then both adapters are redrawn from it.
		citySelection.toggleChild(position, childposition);
		refreshAdapters();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		refreshing=false;
		// The receiver is unregistered before the selection is cleared.
		unregisterReceiver(cityReceiver);
		citySelection.clear();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.weather_config_back:
		case R.id.weather_config_back_button:
			finish();
			break;
		case R.id.weather_config_ok:
		case R.id.weather_config_ok_button:
			// Confirm checks, in order, for a running refresh, the network, and whether a new city
			// was chosen. An empty selection, or one equal to the stored city_id, closes the
			// screen without any broadcast.
			if(refreshing){
				FirstToast.showMessage(WeatherSetActivity.this, getResources().getString(R.string.weather_load_ing), 0);
				break;
			}
			if(!CommonUtils.isNetworkAvailable(WeatherSetActivity.this)){
				FirstToast.showMessage(WeatherSetActivity.this, getResources().getString(R.string.network_not_connect), 0);
				break;
			}
			if(citySelection.getSelected()==null||citySelection.getSelected().getContent().equals("")||citySelection.getSelected().getContent().equals(PrefsUtils.getString("city_id", "", WeatherSetActivity.this))){
				finish();
				return;
			}
			Intent intent=new Intent();
			intent.setAction("android.net.conn.city_change");
			// The selected item travels in the broadcast, and the dialog can be cancelled through
			// WeatherCancelListener.
			intent.putExtra("city", citySelection.getSelected());
			sendBroadcast(intent);
			progressDialog=showProgressDialog(getResources().getString(R.string.weather_load_ing), new WeatherCancelListener(WeatherSetActivity.this));
			break;
		case R.id.city_current_refresh:
			// A refresh needs, in order, a network, a sort type of 3 in the data store and a
			// stored city name. The first check that fails shows its toast.
			String city=PrefsUtils.getString("city_name", null, WeatherSetActivity.this);
			if(!CommonUtils.isNetworkAvailable(WeatherSetActivity.this)){
				FirstToast.showMessage(WeatherSetActivity.this, getResources().getString(R.string.network_not_connect), 0);
				break;
			}
			// Refresh is only allowed while the watch is connected (state 3).
			if(ServiceDataStore.getInstance(WeatherSetActivity.this).getSortType()!=3){
				FirstToast.showMessage(WeatherSetActivity.this, getResources().getString(R.string.device_error), 0);
				break;
			}
			if(city==null||city.equals("")){
				FirstToast.showMessage(WeatherSetActivity.this, getResources().getString(R.string.weather_not_choose), 0);
			}else{
				// refreshing blocks confirm until finishRefresh runs, and the progress bar
				// replaces the refresh icon meanwhile.
				refreshing=true;
				loadingBar.setVisibility(View.VISIBLE);
				refreshButton.setVisibility(View.GONE);
				Intent localintent=new Intent("weather_refish");
				sendBroadcast(localintent);
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
