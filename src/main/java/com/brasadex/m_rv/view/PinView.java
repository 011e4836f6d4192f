/*
 * Draws four-corner areas over a zoomable image and lets the user select one by tapping. An area
 * is selectable only when available is 1 and its suitable_cavaran contains category_id.
 * Unselectable areas get a gray fill, and the selected one gets a white fill with a centered pin
 * bitmap. onDraw converts each area's source corners to view coordinates and stores them in
 * showPosition, which the click handler tests the tap against. While the scale changes or a finger
 * is down, overlays wait for a redraw scheduled 100 ms later.
 */
package com.brasadex.m_rv.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.android.util.PointInPolygon;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.brasadex.bean.CampSubcampBean;
import com.brasadex.bean.Point;
import com.brasadex.m_rv.R;

import java.util.ArrayList;

public class PinView extends SubsamplingScaleImageView{

	public PinView(Context context, AttributeSet attr) {
		super(context, attr);
		initialise();
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// This is the down event saved by onTouchEvent; its view coordinates match the
				// ones onDraw wrote into showPosition.
				MotionEvent evt = getSingleTapMotionEvent();
				Point pointClick = new Point((int)evt.getX(), (int)evt.getY());
				for (CampSubcampBean bean : beans) {
					if (PointInPolygon.isInPolygon(pointClick, bean.showPosition)) {
						boolean isClick = false;
						if (bean.available==1) {
							for (String id : bean.suitable_cavaran) {
								if (id.equals(category_id)) {
									isClick = true;
									break;
								}
							}
						}
						
						// A tap on an unselectable area is ignored and the search goes on, so a
						// selectable area beneath it can still match.
						if (!isClick) {
							continue;
						}
						
						// Tapping the selected area again clears the selection, and the listener
						// then receives null.
						if (selectCampSubcamp == bean) {
							selectCampSubcamp = null;
						} else {
							selectCampSubcamp = bean;
						}
						invalidate();
						
					    if (listener!=null)listener.onClick(selectCampSubcamp);
					    break;
					}
				}
			}
		});
	}

	public PinView(Context context) {
		this(context, null);
	}
	
    ArrayList<CampSubcampBean> beans = new ArrayList<CampSubcampBean>();
    String category_id = "";
    private CampSubcampBean selectCampSubcamp;
    private Bitmap map_seat_02;
    int img_w, img_h;
    Paint paint_gray, paint_white;
    /**
     * Holds the scale seen at the previous frame, which onDraw compares against to detect zooming.
     */
    float scale;

    private CampSubcampClickListener listener;
    
    public void setCampSubcampClickListener(CampSubcampClickListener listener) {
		this.listener = listener;
	}
	
	/**
	 * Replaces the list by reference and drops the selection, since the old selected bean may not
	 * be in the new list. The listener then receives null, as for a cleared tap.
	 */
	public void setPin(ArrayList<CampSubcampBean> beans ,String category_id) {
		this.beans = beans;
		this.category_id = category_id;
		selectCampSubcamp = null;
		if (listener != null) listener.onClick(null);
		invalidate();
	}

    private void initialise() {
        // Decoded once; img_w and img_h keep its full size for scaling the pin at every zoom.
        map_seat_02 = BitmapFactory.decodeResource(this.getResources(), R.drawable.map_seat_02);
        img_w = map_seat_02.getWidth();
        img_h = map_seat_02.getHeight();
        
        paint_gray = new Paint();
        // Half-transparent gray marks areas that cannot be chosen; the white paint below uses
        // alpha 192.
        paint_gray.setARGB(128,128,128,128);
        paint_gray.setStyle(Paint.Style.FILL);
        paint_gray.setAntiAlias(true);
        
        paint_white = new Paint();
        paint_white.setARGB(192,255,255,255);
        paint_white.setStyle(Paint.Style.FILL);
        paint_white.setAntiAlias(true);
    }
    
    private Handler mHandler = new Handler();
    
    boolean isDraw = false;
    boolean isTouch = false;
    
    /**
     * Forces one overlay pass. Because removeCallbacks runs before each post, only the last
     * scheduled run fires, 100 ms after frames stop skipping.
     */
    private Runnable pingRunnable = new Runnable() {
        public void run() {
        	isDraw = true;
        	invalidate();
        }
	};
    
    @SuppressLint("DrawAllocation") 
    @Override
    protected void onDraw(Canvas canvas) {
    	super.onDraw(canvas);
    	
    	// No overlay is drawn and no redraw is scheduled before the image is ready.
    	if (!isReady()) return;
    	
    	// A steady scale with no finger down draws overlays now. Otherwise this frame skips them
    	// and reschedules, so a pinch or pan shows the bare image until it settles.
    	if (getScale() == scale && !isTouch) isDraw = true;
    	scale = getScale();
    	
    	if (isDraw) {
    		isDraw = false;
    		
    		if (beans == null || map_seat_02 == null) return;
    		
    		for (CampSubcampBean bean : beans) {
    			// Areas with no suitable ids are neither drawn nor given new showPosition corners.
    			if (bean.suitable_cavaran == null || bean.suitable_cavaran.length <= 0) continue;
    			
    			boolean isClick = false;
    			
				if (bean.available==1) {
					for (String id : bean.suitable_cavaran) {
						if (id.equals(category_id)) {
							isClick = true;
							break;
						}
					}
				}
				
				PointF point_1 = sourceToViewCoord(new PointF(bean.coordinate[0].x, bean.coordinate[0].y));
	            PointF point_2 = sourceToViewCoord(new PointF(bean.coordinate[1].x, bean.coordinate[1].y));
	            PointF point_3 = sourceToViewCoord(new PointF(bean.coordinate[2].x, bean.coordinate[2].y));
	            PointF point_4 = sourceToViewCoord(new PointF(bean.coordinate[3].x, bean.coordinate[3].y));
	            // This margin comes from the area's width and height. Gray is drawn only if the
	            // first corner lies inside the view widened by it, so areas far off-screen are
	            // skipped.
	            int border = (int) Math.abs(point_4.x - point_2.x) + (int)Math.abs(point_1.y - point_3.y);
				
	            if (!isClick && point_1.x > -border && point_1.x < this.getWidth()+border && point_1.y > -border && point_1.y < this.getHeight()+border) {
	            	Path path = new Path();
	                path.moveTo(point_1.x, point_1.y);
	                path.lineTo(point_2.x, point_2.y);
	                path.lineTo(point_3.x, point_3.y);
	                path.lineTo(point_4.x, point_4.y);
	                path.close();
	                
	                canvas.drawPath(path, paint_gray);
	            }
				
				// The selected area is drawn wherever it sits on screen.
				if (selectCampSubcamp == bean) {
					Path path = new Path();
	                path.moveTo(point_1.x, point_1.y);
	                path.lineTo(point_2.x, point_2.y);
	                path.lineTo(point_3.x, point_3.y);
	                path.lineTo(point_4.x, point_4.y);
	                path.close();
	                
	                canvas.drawPath(path, paint_white);
	                
					Point centPoint = getCentPoint(new PointF[]{point_1,point_2,point_3,point_4});
					PointF pin = new PointF(centPoint.x, centPoint.y);
					
					
					// The pin scales with zoom relative to the maximum: an 80 px image at scale 1
					// with a maximum of 4 becomes 20 px.
					Bitmap map_seat = Bitmap.createScaledBitmap(map_seat_02, (int)(img_w*getScale()/getMaxScale()),(int)(img_h*getScale()/getMaxScale()), true);
					float vX = pin.x - map_seat.getWidth()/2;
		            float vY = pin.y - map_seat.getHeight()/2;
					canvas.drawBitmap(map_seat, vX, vY, paint_white);
		        }
				
				// The casts truncate the view coordinates; these corners are what the click
				// handler tests.
				bean.showPosition[0] = new Point((int)point_1.x,(int)point_1.y);
				bean.showPosition[1] = new Point((int)point_2.x,(int)point_2.y);
				bean.showPosition[2] = new Point((int)point_3.x,(int)point_3.y);
				bean.showPosition[3] = new Point((int)point_4.x,(int)point_4.y);
			}
    	} else {
    		mHandler.removeCallbacks(pingRunnable);
        	mHandler.postDelayed(pingRunnable, 100L);
    	}
    }

    /**
     * Center of the axis-aligned bounding box: corners spanning x 100–200 and y 50–150 give (150,
     * 100). The box starts at the first corner, so xs {0, 10, 20} give min 0.
     */
    public Point getCentPoint(PointF[] points) {
		float minx = points[0].x,miny = points[0].y;
		float maxx = minx,maxy = miny;
		
		for (PointF poi : points) {
			if (poi.x < minx) {
				minx = poi.x;
			}
			
			if (poi.x > maxx) {
				maxx = poi.x;
			}
			
			if (poi.y < miny) {
				miny = poi.y;
			}
			
			if (poi.y > maxy) {
				maxy = poi.y;
			}
		}
		
		// Sums are truncated to int before halving: 301.6 becomes 301, then 150.
		return new Point(((int)(minx+maxx))/2, ((int)(miny+maxy))/2);
	}
    

    /**
     * Holds a copy from MotionEvent.obtain, so it stays usable after the framework recycles the
     * original event.
     */
    private MotionEvent singleTapMotionEvent;

    /** The down event of the latest touch, i.e. the tap that fired the click. */
    public MotionEvent getSingleTapMotionEvent() {
    	return singleTapMotionEvent;
    }

    @Override
	public boolean onTouchEvent(MotionEvent event) {
    	// Unmasked, getAction equals ACTION_DOWN only for the first finger and ACTION_UP only for
    	// the last, so isTouch spans the whole gesture.
    	if (event.getAction()==MotionEvent.ACTION_DOWN) {
    		isTouch = true;
    		singleTapMotionEvent = MotionEvent.obtain(event);
    	} else if (event.getAction()==MotionEvent.ACTION_UP||event.getAction()==MotionEvent.ACTION_CANCEL) {
    		isTouch = false;
    	}
		// The library still handles panning, zooming and the click that reaches the listener.
		return super.onTouchEvent(event);
	}
}
