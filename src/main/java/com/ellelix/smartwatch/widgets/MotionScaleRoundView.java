/*
 * Draws a dashed progress ring with a step count in its centre and the label "步" below it. The
 * constructor fixes a square arc box from the density type in ServiceDataStore and the smaller
 * screen side. onDraw paints the reached part of the ring in the accent colour and the rest in
 * white, and setData supplies the number and the 0 to 1 fraction it draws.
 */
package com.ellelix.smartwatch.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.ellelix.smartwatch.service.ServiceDataStore;
import com.ellelix.smartwatch.util.DisplayUtils;

public class MotionScaleRoundView extends View{

	private Paint mPaint;
	private Context mContext;
	private int type;
	
	private float mleft;
	private float mtop;
	private float mright;
	private float mbottom;
	private String number = "0";
	private float percent = 0;
	
	public MotionScaleRoundView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		mPaint = new Paint();
		type = ServiceDataStore.getInstance(mContext).getDensityType();
		// Each type insets the box equally from both sides and makes it square, e.g. type 3 with a
		// smaller side of 1080 gives left 180, right 900, top 80 and bottom 800. Any other type
		// leaves all four bounds at 0.
		if(type==3){
			mleft = 180;
			mright = DisplayUtils.getMinScreenSize(mContext) - mleft;
			mtop = 80;
			mbottom = mtop + mright - mleft;
		}else if(type==2){
			// Type 2 uses the larger inset and a higher top only when the smaller side is exactly
			// 800.
			if(DisplayUtils.getMinScreenSize(mContext)==800){
				mleft = 180;
				mright = DisplayUtils.getMinScreenSize(mContext) - mleft;
				mtop = 70;
				mbottom = mtop + mright - mleft;
			}else{
				mleft = 130;
				mright = DisplayUtils.getMinScreenSize(mContext) - mleft;
				mtop = 80;
				mbottom = mtop + mright - mleft;
			}
		}else if(type==1){
			mleft = 100;
			mright = DisplayUtils.getMinScreenSize(mContext) - mleft;
			mtop = 40;
			mbottom = mtop + mright - mleft;
		}
		
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		mPaint.setColor(Color.parseColor("#a9f7fe"));
		//不进行填充
		mPaint.setStyle(Paint.Style.STROKE);
		float space = 0;
		DashPathEffect pathEffect = null;
		// Stroke width, dash lengths and space grow with the type; space is the gap left before
		// the white part closes the ring.
		if(type==3){
			mPaint.setStrokeWidth(50);
			pathEffect = new DashPathEffect(new float[] { 5, 20, 5, 20 }, 1);
			space = 5;
		}else if(type==2){
			mPaint.setStrokeWidth(40);
			pathEffect = new DashPathEffect(new float[] { 4, 15, 4, 15 }, 1);
			space = 4;
		}else{
			mPaint.setStrokeWidth(30);
			pathEffect = new DashPathEffect(new float[] { 3, 10, 3, 10 }, 1);
			space = 3;
		}
		mPaint.setAntiAlias(true);
		mPaint.setPathEffect(pathEffect); //设置线段的效果  
		
		RectF rectf = new RectF();
		rectf.left = mleft;
		rectf.top  = mtop;
		rectf.right = mright;
		rectf.bottom = mbottom;
		
		// Zero draws a full white ring and exactly 1 draws a full accent ring; any other value
		// splits the ring in two.
		if(percent == 0){
			mPaint.setColor(Color.parseColor("#ffffff"));
			canvas.drawArc(rectf, -90, 360, false, mPaint);
		}else if(percent == 1){
			canvas.drawArc(rectf, -90, 360*percent, false, mPaint);
		}else{
			// snap the arc to fixed steps of the dash pattern
			float begin = 360*percent;
			// The checks run in this order, so 0.15 itself falls to the 54-degree step; e.g. 0.25
			// gives 90 degrees. Values outside 0 to 1 keep 360 times percent.
			if(percent>0 && percent<=0.1){
				begin = 36;
			}else if(percent>0.1 && percent<=0.15){
				begin = 54.000004f;
			}else if(percent>0.9 && percent<=0.95){
				begin = 324;
			}else if(percent>0.95 && percent<1){
				begin = 342;
			}else if(percent>=0.6 && percent<0.7){
				begin = 233.99998f;
			}else if(percent>=0.7 && percent<0.8){
				begin = 270;
			}else if(percent>=0.8 && percent<0.9){
				begin = 306;
			}else if(percent>=0.5 && percent<0.6){
				begin = 198;
			}else if(percent>=0.4 && percent<0.5){
				begin = 162;
			}else if(percent>=0.3 && percent<0.4){
				begin = 126;
			}else if(percent>=0.2 && percent<0.3){
				begin = 90;
			}else if(percent>=0.15 && percent<0.2){
				begin = 54.000004f;
			}
			canvas.drawArc(rectf, -90, begin, false, mPaint);
			// The white rest starts where the accent arc ends, e.g. type 2 at 90 degrees draws
			// white from angle 0 for 266 degrees.
			mPaint.setColor(Color.parseColor("#ffffff"));
			canvas.drawArc(rectf, begin-90, 360-begin-space, false, mPaint);
		}
		Paint titlePaint = new Paint();
		titlePaint.setColor(Color.parseColor("#ffffff"));
		titlePaint.setAntiAlias(true);//设置抗锯齿
		titlePaint.setTextAlign(Paint.Align.CENTER);
		
		if(type==3){
			titlePaint.setTextSize(80);
			canvas.drawText("步", DisplayUtils.getMinScreenSize(mContext)/2, mbottom-120 , titlePaint);
		}else if(type==2){
			titlePaint.setTextSize(50);
			canvas.drawText("步", DisplayUtils.getMinScreenSize(mContext)/2, mbottom-60 , titlePaint);
		}else {
			titlePaint.setTextSize(20);
			canvas.drawText("步", DisplayUtils.getMinScreenSize(mContext)/2, mbottom-60 , titlePaint);
		}
		
		Paint numberPaint = new Paint();
		numberPaint.setColor(Color.parseColor("#ffffff"));
		numberPaint.setAntiAlias(true);//设置抗锯齿
		numberPaint.setTextAlign(Paint.Align.CENTER);
		
		if(type==3){
			numberPaint.setTextSize(150);
			
		}else if(type==2){
			numberPaint.setTextSize(120);
			
		}else {
			numberPaint.setTextSize(60);
			
		}
		// The number sits at half the bottom plus the top and is centred on the midpoint of the
		// smaller screen side.
		canvas.drawText(number, DisplayUtils.getMinScreenSize(mContext)/2, (mbottom/2)+mtop, numberPaint);
		
	}

	/**
	 * Only stores the values; they show on the next onDraw, so the caller has to get the view
	 * redrawn.
	 */
	public void setData(String number, float percent){
		this.number = number;
		this.percent = percent;
	}
}
