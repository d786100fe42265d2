package com.zalviza.animation;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;

public class ArcMoveable {
	public void setOriPoint(int x,int y){
		if(oriPoint==null){
			oriPoint = new Point(x, y);
		}else{
			oriPoint.set(x, y);
		}
	}
	public void setStartPoint(int x,int y){
		if(startPoint==null){
			startPoint = new Point(x, y);
		}else{
			startPoint.set(x, y);
		}
	}
	public void setEndPoint(int x,int y){
		if(endPoint==null){
			endPoint = new Point(x, y);
		}else{
			endPoint.set(x, y);
		}
	}
	public void setTotalDuration(int duration){
		TotalDuration = duration;
	}
	public void setAnimationListener(Animation.AnimationListener listener){
		callback = listener;
	}
	//圆的坐标系，默认竖直向下方向为垂直轴，水平向右方向为水平轴
	Point oriPoint,startPoint,endPoint;
	/**
	 * Angles are in degrees, with detAngle in degrees per millisecond.
	 */
	double radius,startAngle,endAngle,detAngle;
	int TotalDuration;//total duration in milliseconds
	Animation.AnimationListener callback;

	Point centerPoint;
	//根据物体起始位置和终点位置，计算出圆心、半径及角度变化
	//水平方向位移为0时，圆心取在终点正下方
	private boolean getEquation(){
		if(startPoint==null||endPoint==null||oriPoint==null)
			return false;
		if(TotalDuration<=0)
			return false;
		// Screen y grows downward; DetY is positive when the end is above the start and negative
		// when it is below, which mirrors the arc downward.
		double DetX = endPoint.x - startPoint.x;
		double DetY = startPoint.y - endPoint.y;
		double distance = Math.sqrt(DetX*DetX+DetY*DetY);
		if(centerPoint==null)
			centerPoint = new Point();
		// A mostly horizontal or purely vertical move centers the circle below the end point (above
		// it for an end below the start); a purely horizontal or otherwise mostly vertical one
		// centers it level with the start.
		if(DetX==0 || (DetY!=0 && Math.abs(DetX)>=Math.abs(DetY))){
			// Radius is half the chord times secant of the chord angle, e.g. DetX=100, DetY=50:
			// chord≈111.8, radius≈125. DetY=0 is handled by the other branch. The radius takes
			// DetY's sign, so an end below the start puts the center above the end.
			radius = 0.5*distance*Math.sqrt(1+DetX*DetX/(DetY*DetY))*Math.signum(DetY);
			centerPoint.x = endPoint.x;
			centerPoint.y = (int)(endPoint.y + radius);
			// Twice the chord angle plus 90, e.g. DetX=100, DetY=50: startAngle≈143.1, sweeping
			// down to 90 at the end point.
			startAngle = Math.atan(DetY/DetX)*2*180/Math.PI+90;
			endAngle = 90;
			detAngle = (startAngle-endAngle)/TotalDuration;
		}else{
			radius = 0.5*distance*Math.sqrt(1+DetY*DetY/(DetX*DetX));
			centerPoint.y = startPoint.y;
			if(DetX>0){
				centerPoint.x = (int)(startPoint.x + radius);
				startAngle = 180;
			}else{
				startAngle = 0;
				centerPoint.x = (int)(startPoint.x - radius);
			}
			endAngle = startAngle-Math.atan(DetX/DetY)*2*180/Math.PI;
			detAngle = (startAngle-endAngle)/TotalDuration;
		}
		return true;
	}

	/**
	 * 根据角度求物体当前的坐标
	 * @param angle
	 * @return
	 */
	private float getX(double angle){
		// getY negates the sine because screen y points down, so positive angles lie above the
		// center.
		return (float)(radius*Math.cos(angle*Math.PI/180)+centerPoint.x);
	}
	private float getY(double angle){
		return (float)(-radius*Math.sin(angle*Math.PI/180)+centerPoint.y);
	}

	/**
	 * 获取物体的运动轨迹的Animation对象
	 * @return AnimationSet对象
	 */
	public Animation getAnimation(){
		if(!getEquation())
			return null;
		float sx = 0,sy = 0;//起始坐标
		float ex=0,ey=0;//结束坐标
		int start = 0;//动画起始时间
		int inc = 50;//增量的时间
		// Integer division drops any remainder, e.g. 1030 ms gives 20 steps covering 1000 ms, so
		// the final point can stop short of endPoint.
		int end = TotalDuration/inc;//循环的结束值，最后一个载入的增量时间为end*inc
		double angle = startAngle;
		TranslateAnimation translateAnimation;
		AnimationSet animSet = new AnimationSet(false);//创建动画集，当设置为false时，可以响应子动画的起始时间设置，但是对alpha等不起作用
		animSet.setAnimationListener(callback);
		for(int i=1;i<=end;i++){
			angle = startAngle - detAngle*inc*i;
			ex = getX(angle)-oriPoint.x;
			ey = getY(angle)-oriPoint.y;
			// Each step moves only by the delta from the previous point; fillAfter keeps every
			// step's offset so they add up to the full path.
			translateAnimation = new TranslateAnimation(0, ex-sx, 0, ey-sy);
			translateAnimation.setDuration(inc);
			translateAnimation.setFillAfter(true);
			translateAnimation.setStartOffset(start);//设置平移动画间隔，动画集中必须设置，否则会全部塞在一起，形成整体的最后一帧平移
			animSet.addAnimation(translateAnimation);
			start += inc;
			sx = ex;
			sy = ey;
		}
		return animSet;
	}
	/**
	 * 当起始点与终点的坐标都确定下来后，返回该曲线的轨迹bitmap
	 * @return
	 */
	public Bitmap getDrawable(){
		if(!getEquation())
			return null;
		double maxWidth = Math.abs(endPoint.x-startPoint.x);
		double maxHeight = Math.abs(endPoint.y-startPoint.y);
		Paint paint = new Paint();
		paint.setColor(Color.GREEN);
		// The bitmap is only as large as the start-end box; arc points bulging outside it are
		// clipped, and a zero width or height throws.
		Bitmap newBitmap = Bitmap.createBitmap((int)maxWidth, (int)maxHeight, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(newBitmap);
		int inc = 100;
		int end = TotalDuration/inc;
		float sx = 0,sy = 0;//起始坐标
		float ex=0,ey=0;//结束坐标
		canvas.drawCircle(sx, sy, 5, paint);
		float radius = 5;
		double angle = startAngle;
		paint.setColor(Color.RED);
		for(int i=1;i<=end;i++){
			angle = startAngle - detAngle*inc*i;
			ex = getX(angle) - startPoint.x;
			ey = getY(angle) - startPoint.y;
			canvas.drawLine(sx, sy, ex, ey, paint);
			sx = ex;
			sy = ey;
		}
		paint.setColor(Color.BLUE);
		canvas.drawCircle(sx, sy, radius, paint);
		return newBitmap;
	}
}
