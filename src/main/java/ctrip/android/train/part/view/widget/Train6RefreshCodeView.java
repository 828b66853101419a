/*
 * Shows an image puzzle answered by tapping points on it. The host sets the screen width first,
 * since it starts at 0, and then passes the image to setBitmap. setBitmap scales the image to that
 * width and, on first use, adds the image, a refresh button and a spinner. Each short tap toggles
 * a marker, which dispatchDraw paints over the children. getCodeString maps the markers back to
 * unscaled image coordinates. Refresh clears the markers, shows the spinner and asks the
 * RefreshClickListener for a new image; the next setBitmap hides the spinner.
 */
package ctrip.android.train.part.view.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import ctrip.android.train.part.R;
import ctrip.android.train.view.util.TrainImageUtil;
import ctrip.business.util.DeviceInfoUtil;

import java.util.ArrayList;
import java.util.HashMap;

/** 
 * 图片点选验证码视图
 */
public class Train6RefreshCodeView extends RelativeLayout implements View.OnClickListener{

	private Context context =null;
	private FrameLayout container = null;
	private LinearLayout layoutContainer = null;
	/**
	 * Screen width divided by source image width. Display values are multiplied by it, and
	 * getCodeString divides by it.
	 */
	private float scale = 0; //缩放比例
	private Bitmap bitmap = null;
	private int screenWidth = 0;
	public Button refreshButton = null;
	private ImageView bitmapView = null;
	/**
	 * One map per marker. clickX/clickY hold the tap point in view pixels below the paddingY band;
	 * imageX/imageY hold the marker's top-left, which is the tap point minus half of imageSize.
	 */
	private ArrayList<HashMap<String, Integer>> clickPoints = new ArrayList<HashMap<String,Integer>>();
	/**
	 * Marker side length in pixels, recomputed on every dispatchDraw; taps before the first draw
	 * use 26.
	 */
	private int imageSize = 26;
	private Paint paint = new Paint();
	private RefreshClickListener refreshListener = null;
	/**
	 * Vertical band in unscaled units. Multiplied by scale, it is subtracted from touch y and
	 * added back when drawing markers.
	 */
	private int paddingY = 30;
	private ProgressBar progressBar = null;
	/**
	 * True until setBitmap builds the children; later setBitmap calls only swap the image.
	 */
	private boolean first = true;
	/**
	 * Press position from ACTION_DOWN, compared on ACTION_UP to tell a tap from a drag.
	 */
	private float downX = 0;
	private float downY = 0;

	public Train6RefreshCodeView(Context context) {
		super(context);
		init(context);
	}
	
	public Train6RefreshCodeView(Context context, AttributeSet attrs,int defStyle){
		super(context,attrs,defStyle);
		init(context);
	}
	
	private void init(Context context){
		this.context = context;
		LayoutInflater inflater = LayoutInflater.from(context);
		container = new FrameLayout(context);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		container.setLayoutParams(params);
	}
	
	@SuppressLint("NewApi")
	private void addViews(){
		bitmapView = new ImageView(context);
		// Sized to the already scaled bitmap, so image pixels match view pixels one to one.
		bitmapView.setLayoutParams(new LinearLayout.LayoutParams(bitmap.getWidth(),bitmap.getHeight()));
		bitmapView.setBackgroundDrawable(new BitmapDrawable(null, bitmap));
		bitmapView.setFocusableInTouchMode(true);
		bitmapView.setFocusable(true);
		addView(bitmapView);
		
		refreshButton = new Button(context);
		// Height is 30 units times scale, the same as the default paddingY band.
		LayoutParams params = new LayoutParams(DeviceInfoUtil.getPixelFromDip(60),(int)(30*scale));
		refreshButton.setText("刷新");
		refreshButton.setTextSize(0,context.getResources().getDimension(R.dimen.train_common_text_size_12));
		refreshButton.setTextColor(getResources().getColor(1359478802));
		refreshButton.setBackgroundResource(R.drawable.train_default_left_sidebutton_ori);
		refreshButton.setGravity(Gravity.RIGHT);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		refreshButton.setLayoutParams(params);
		addView(refreshButton);
		
		progressBar = new ProgressBar(context);
		params = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		progressBar.setLayoutParams(params);
		progressBar.setIndeterminateDrawable(getResources().getDrawable(R.drawable.train_progressbar_big));
		// The spinner is visible when created; setBitmap hides it right after addViews returns.
		addView(progressBar);
		
		refreshButton.setOnClickListener(this);
	}
	
	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		// The result is always screenWidth wide. For example, a 293 px image with screenWidth 1080
		// gives scale ≈3.686, and the height grows by the same factor.
		scale = (float)screenWidth/bitmap.getWidth();
		this.bitmap = TrainImageUtil.zoomBitmap(bitmap, bitmap.getWidth()*scale, bitmap.getHeight()*scale);
		if(first){
			addViews();
			first = false;
		}
		else{
			bitmapView.setBackgroundDrawable(new BitmapDrawable(null, bitmap));
		}
		
		hideProgress();
	}
	
	/**
	 * Unlike setBitmap, this adds a new set of children on every call and leaves the spinner as it
	 * is.
	 */
	public void setBitmapEx(Bitmap bitmap) {
		scale = (float)screenWidth/bitmap.getWidth();
		this.bitmap = TrainImageUtil.zoomBitmap(bitmap, bitmap.getWidth()*scale, bitmap.getHeight()*scale);
		addViews();
	}

	public int getPaddingY() {
		return paddingY;
	}

	public void setPaddingY(int paddingY) {
		this.paddingY = paddingY;
	}

	public int getScreenWidth() {
		return screenWidth;
	}

	public void setScreenWidth(int screenWidth) {
		this.screenWidth = screenWidth;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Markers are drawn after super.dispatchDraw so they lie on top of the image and the
		// buttons.
		super.dispatchDraw(canvas);
		paint.setTypeface(null);  
		paint.setAntiAlias(true);  
		paint.setShader(null);
		paint.setFakeBoldText(true);
		
		Bitmap pointBit = BitmapFactory.decodeResource(getResources(), R.drawable.select_yes_icon);
		// Marker scale is capped at 2; at scale 3.686 a 20 px icon becomes 40 px.
		imageSize = (int)(pointBit.getWidth()*(scale>2?2:scale));
		
		Bitmap zoomPointBitmap = TrainImageUtil.zoomBitmap(pointBit, pointBit.getWidth()*(scale>2?2:scale), pointBit.getHeight()*(scale>2?2:scale));
		for(int i=0;i<clickPoints.size();i++){
			// Stored positions exclude the paddingY band, so it is added back here to draw each
			// marker where it was tapped.
			canvas.drawBitmap(zoomPointBitmap, clickPoints.get(i).get("imageX"), clickPoints.get(i).get("imageY")+paddingY*scale, null);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		// Negative y means the tap fell in the top band, where refresh sits; such taps are ignored
		// below.
		float y = event.getY()-paddingY*scale;
		switch(event.getAction()){
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			downY = event.getY();
			break;
		case MotionEvent.ACTION_UP:
			// A release counts as a tap when it is within -10 (inclusive) to 10 (exclusive) px of
			// the press on both axes.
			if(downX-event.getX()>=-10&&downX-event.getX()<10&&
					downY-event.getY()>=-10&&downY-event.getY()<10){
				// Once 22 markers exist, taps neither add nor remove markers.
				if(clickPoints.size()>21){
					
				}
				else{
					// Taps are also ignored while the spinner is visible, that is, while a new
					// image is loading.
					if(y>=0&&(progressBar==null||progressBar!=null&&progressBar.getVisibility()==View.GONE)){
						boolean isThere = false;
						for(int i=0;i<clickPoints.size();i++){
							// A tap inside an existing marker's square removes the first such
							// marker instead of adding one.
							if(x>=clickPoints.get(i).get("imageX")&&x<=clickPoints.get(i).get("imageX")+imageSize&&
									y>=clickPoints.get(i).get("imageY")&&y<=clickPoints.get(i).get("imageY")+imageSize){
								clickPoints.remove(i);
								isThere = true;
								break;
							}
						}
						if(!isThere){
							HashMap<String, Integer> map = new HashMap<String, Integer>();
							map.put("clickX", (int)x);
							map.put("clickY", (int)y);
							// With imageSize 40, a tap at (200,150) stores click (200,150) and
							// image (180,130).
							map.put("imageX", (int)x-imageSize/2);
							map.put("imageY", (int)y-imageSize/2);
							clickPoints.add(map);
						}
						invalidate();
					}
				}
			}
			break;
		case MotionEvent.ACTION_MOVE:
			break;
		}
		// Consuming every event, ACTION_DOWN included, is what lets this view receive the matching
		// ACTION_UP.
		return true;
	}
	
	public void clearClickPoints(){
		clickPoints.clear();
		invalidate();
	}
	
	/**
	 * @func 获取验证字符串
	 * @return String 验证字符串
	 */
	public String getCodeString(){
		// Each point is divided by scale and truncated, then joined as comma-separated x,y pairs.
		// At scale 3.686, points (369,184) and (737,92) give "100,49,199,24"; no points give "".
		String code = "";
		for(int i=0;i<clickPoints.size();i++){
			if(i==clickPoints.size()-1){
				int clickX = (int)((clickPoints.get(i).get("clickX")/scale));
				int clickY = (int)((clickPoints.get(i).get("clickY")/scale));
				code = code + clickX+","+clickY;
			}
			else{
				int clickX = (int)((clickPoints.get(i).get("clickX")/scale));
				int clickY = (int)((clickPoints.get(i).get("clickY")/scale));
				code = code + clickX+","+clickY+",";
			}
		}
		return code;
	}
	
	public RefreshClickListener getTrain6RefreshCodeListener() {
		return refreshListener;
	}

	public void setTrain6RefreshCodeListener(
			RefreshClickListener listener) {
		this.refreshListener = listener;
	}
	
	public void hideProgress(){
		// progressBar is created in addViews, so this throws if called before the first image is
		// set.
		progressBar.setVisibility(View.GONE);
	}

	public boolean isFirst() {
		return first;
	}

	public void setFirst(boolean first) {
		this.first = first;
	}

	public interface RefreshClickListener{
		void refreshClick();
	}

	/** RefreshClickListener under the name of the other version. */
	public interface Train6RefreshCodeListener extends RefreshClickListener {
	}

	@Override
	public void onClick(View v) {
		// Without a listener the tap does nothing. Otherwise markers are cleared before the
		// request, so old answers never carry over to the new image.
		if(refreshListener!=null){
			clearClickPoints();
			progressBar.setVisibility(View.VISIBLE);
			refreshListener.refreshClick();
		}
	}
}
