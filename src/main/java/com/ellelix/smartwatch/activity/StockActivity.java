/*
 * Shows the stock list as inflated rows, one per entry of the ServiceDataStore stock list. The
 * user can edit each row's upper and lower limit, add a stock, open settings or request a price
 * refresh. Rows are rebuilt from scratch by refreshStockList on every resume and on result code
 * 101, and by StockHandler when a background add reports back. Each row's focus and click
 * listeners hold the row's list index, so rows must be added in list order. A receiver for the
 * stock-change broadcast is registered in onCreate and unregistered in onDestroy.
 */
package com.ellelix.smartwatch.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ellelix.smartwatch.R;
import com.ellelix.smartwatch.model.SportRow;
import com.ellelix.smartwatch.service.ServiceDataStore;
import com.ellelix.smartwatch.service.StockAddThread;
import com.ellelix.smartwatch.util.CommonUtils;
import com.ellelix.smartwatch.util.MiscUtils;
import com.ellelix.smartwatch.util.PrefsUtils;
import com.ellelix.smartwatch.widgets.FirstToast;
import com.umeng.analytics.MobclickAgent;

public class StockActivity extends BlueMonitor implements View.OnClickListener{

	private ImageButton backButton;
	
	/**
	 * Shared with the row listeners and StockHandler, which read and update the same stock list.
	 */
	ServiceDataStore dataStore;
	
	private StockChangeReceiver stockChangeReceiver;

	private LayoutInflater inflater;
	
	LinearLayout stockContainer;
	
	/**
	 * Created while the activity is constructed on the main thread, so messages that
	 * StockAddThread posts from its own thread are handled on the UI thread.
	 */
	Handler handler=new StockHandler(this);
	
	/**
	 * Made visible, with refreshButton hidden, when a refresh is requested in onClick.
	 */
	ProgressBar progressBar;
	
	ImageView refreshButton;
	
	/**
	 * 为指定位置的股票创建一行并加入列表
	 */
	final void addStockRow(final int i){
		// i indexes the data store's stock list, and the listeners below capture both this row
		// object and i.
		final SportRow rowData=dataStore.getStocks().get(i);
		
		LinearLayout stockRow=(LinearLayout) inflater.inflate(R.layout.stock_row, null);
		
		TextView stockTime=(TextView) stockRow.findViewById(R.id.tv_time);
		
		TextView stockValue=(TextView) stockRow.findViewById(R.id.tv_stockvalue);
		
		TextView stockChange=(TextView) stockRow.findViewById(R.id.tv_stockchange);
		
		EditText buyValue=(EditText) stockRow.findViewById(R.id.ensure_bset);
		
		EditText sellValue=(EditText) stockRow.findViewById(R.id.sale_bset);
		
		View topLine=stockRow.findViewById(R.id.top_line);
		
		float changeValue=rowData.getChangePercent();
		
		// A zero change or a zero price both get the red colour and 0.00%, and a zero price is
		// overwritten with dashes further down.
		if(rowData.getChangePercent()==0||rowData.getPrice()==0){
			stockChange.setTextColor(getResources().getColor(R.color.red));
			stockValue.setTextColor(getResources().getColor(R.color.red));
			stockTime.setTextColor(getResources().getColor(R.color.red));
			stockChange.setText("0.00%");
		}else{
			
			
			// A positive change gets an explicit plus sign: 1.5 becomes "+" followed by the
			// formatted value and "%". A negative value keeps its own minus sign.
			if(rowData.getChangePercent()>0){
				stockChange.setTextColor(getResources().getColor(R.color.greens));
				stockValue.setTextColor(getResources().getColor(R.color.greens));
				stockTime.setTextColor(getResources().getColor(R.color.greens));
				stockChange.setText("+"+MiscUtils.formatDecimal(changeValue)+"%");
			}else if(rowData.getChangePercent()<0){
				stockChange.setTextColor(getResources().getColor(R.color.yellows));
				stockValue.setTextColor(getResources().getColor(R.color.yellows));
				stockTime.setTextColor(getResources().getColor(R.color.yellows));
				stockChange.setText(MiscUtils.formatDecimal(changeValue)+"%");
			}
		}
		
		// The top line is hidden when the stock is not pinned (checked 0).
		if(rowData.getChecked()==0){
			topLine.setVisibility(View.GONE);
		}else{
			topLine.setVisibility(View.VISIBLE);
		}
		stockValue.setText(MiscUtils.formatDecimal(rowData.getPrice()));
		stockTime.setText(rowData.getName());
		// A limit of 0 means none is set, so the field is left empty.
		if(rowData.getUpperLimit()!=0){
			buyValue.setText(""+rowData.getUpperLimit());
		}
			
		if(rowData.getLowerLimit()!=0){
			sellValue.setText(""+rowData.getLowerLimit());
		}
		// Each listener saves an edited limit when its field loses focus.
		buyValue.setOnFocusChangeListener(new StockCostFocusListener(this,buyValue,rowData,i));
		sellValue.setOnFocusChangeListener(new StockTargetFocusListener(this,sellValue,rowData,i));
		
		if(rowData.getPrice()==0){
			stockValue.setText("--");
			stockChange.setText("--");
		}
		// Rows are appended, so calling this in index order keeps each row's position equal to its
		// list index.
		stockContainer.addView(stockRow);
		stockRow.setOnClickListener(new StockItemClickListener(this,i));
		
	}
	
	
	/**
	 * 处理添加或修改股票页面返回的结果
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results without an Intent are ignored, so code 101 also refreshes only when the edit
		// screen returned data.
		if (data==null)
			return;
		switch (requestCode) {
		// Code 100 comes from the add button. A non-empty stock not yet in the store is added on a
		// background thread that reports to handler. A duplicate only shows a toast.
		case 100:
			String stock=data.getStringExtra("stock");
			if(stock!=null&&!stock.equals("")){
				if(!ServiceDataStore.getInstance(StockActivity.this).hasStockMatching(stock)){
					new StockAddThread(handler,StockActivity.this,stock).start();
				}else{
					FirstToast.showMessage(StockActivity.this, getResources().getString(R.string.stock_repeat), 0);
				}
			}
			break;
		// Code 101 comes from StockItemClickListener after a row was opened for editing.
		case 101:
			refreshStockList();
			break;
		default:
			break;
		}
	}
	
	public final void refreshStockList(){
		if(stockContainer!=null){
			// Every row is removed before rebuilding, so repeated calls never duplicate rows. A
			// null or empty list leaves the container empty.
			stockContainer.removeAllViews();
			if(dataStore.getStocks()!=null&&dataStore.getStocks().size()!=0){
				for(int num=0;num<dataStore.getStocks().size();num++){
					addStockRow(num);
				}
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.stock_range_back:
			// Clearing focus first makes a focused limit field lose focus. That fires its focus
			// listener, which saves the value before the screen closes. The other buttons do the
			// same.
			stockContainer.clearFocus();
			finish();
			overridePendingTransition(R.anim.anim_front_show, R.anim.anim_front_hidden);
			break;
		case R.id.stock_option_button:
			stockContainer.clearFocus();
			if(CommonUtils.isNetworkAvailable(StockActivity.this)){
				// With ten or more stocks, that is a size above 9, adding is refused with a toast.
				if(dataStore.getStocks()!=null&&dataStore.getStocks().size()>9){
					FirstToast.showMessage(StockActivity.this, getResources().getString(R.string.stock_max), 0);
				}else{
					Intent intent=new Intent(StockActivity.this,AddOptionalStock.class);
					startActivityForResult(intent, 100);
				}
			}else{
				FirstToast.showMessage(StockActivity.this, getResources().getString(R.string.network_not_connect), 0);
			}
			break;
		case R.id.stock_config_button:
			stockContainer.clearFocus();
			Intent intent=new Intent(StockActivity.this,StockSetActivity.class);
			startActivity(intent);
			break;
		case R.id.show_stock_refresh:
			stockContainer.clearFocus();
			if(!CommonUtils.isNetworkAvailable(StockActivity.this)){
				FirstToast.showMessage(StockActivity.this, getResources().getString(R.string.network_not_connect), 0);
			}else{
				// The refresh itself is requested by broadcast, and this screen only swaps the
				// refresh icon for the progress bar.
				progressBar.setVisibility(View.VISIBLE);
				refreshButton.setVisibility(View.GONE);
				Intent localintent=new Intent("intent_refresh_stock");
				sendBroadcast(localintent);
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_stock);
		dataStore=ServiceDataStore.getInstance(this);
		inflater=LayoutInflater.from(this);
		
		((Button)findViewById(R.id.stock_option_button)).setOnClickListener(this);
		((Button)findViewById(R.id.stock_config_button)).setOnClickListener(this);
		backButton=(ImageButton)findViewById(R.id.stock_range_back);
		backButton.setOnClickListener(this);
		// Registered here and unregistered in onDestroy, so the two calls stay paired over the
		// activity's life.
		stockChangeReceiver=new StockChangeReceiver(StockActivity.this);
		IntentFilter stockIntent=new IntentFilter();
		stockIntent.addAction("intent_stock_change");
		registerReceiver(stockChangeReceiver, stockIntent);
		
		stockContainer=(LinearLayout)findViewById(R.id.show_stock_list_container);
		progressBar=(ProgressBar)findViewById(R.id.show_stock_progressbar);
		refreshButton=(ImageView)findViewById(R.id.show_stock_refresh);
		refreshButton.setOnClickListener(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(stockChangeReceiver);
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key acts like the back button. It returns true so the default back handling
		// does not also run.
		if(keyCode == KeyEvent.KEYCODE_BACK&&event.getAction() == KeyEvent.ACTION_DOWN){
			stockContainer.clearFocus();
			finish();
			overridePendingTransition(R.anim.anim_front_show, R.anim.anim_front_hidden);
            return true;  
        }
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Rebuilding on every resume shows any change made to the store's list while this screen
		// was hidden.
		refreshStockList();
		// The hint toast appears on each resume while the first_contented flag is false, and
		// nothing here sets that flag.
		if(!PrefsUtils.getFlag("first_contented", StockActivity.this)){
			FirstToast.showMessage(StockActivity.this, getResources().getString(R.string.content_stock_update), 0);
		}
	}
}
