/*
 * Builds a frame-by-frame translate animation along a parabola from startPoint to endPoint in
 * screen coordinates, where y grows downward. The setters store the points, the duration, the peak
 * height and the listener. getAnimation calls getEquation to derive the velocities and
 * acceleration, then samples the path every 50 ms. It returns null until oriPoint, startPoint and
 * endPoint are all set and the duration is positive.
 */
package com.zalviza.animation;

import android.graphics.Point;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;

public class ParabolicMoveable {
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
	public void setTotalDuration(int s){
		TotalDuration = s;
	}
	/**
	 * 设置抛物线的最大高度
	 */
	public void setUpHeight(double height){
		// Negative heights are ignored and the previous value is kept; the default is 0.
		if(height>=0)
			this.height = height;
	}
	
	public void setAnimationListener(Animation.AnimationListener listener){
		callback = listener;
	}
	//坐标系，默认竖直向下方向为垂直轴，水平向右方向为水平轴
	Point oriPoint,startPoint,endPoint;
	double height;
	int TotalDuration;//total duration in milliseconds
	Animation.AnimationListener callback;

	/**
	 * Units are pixels per millisecond for the velocities and pixels per millisecond squared for
	 * G.
	 */
	double velocityX,velocityY0,G;
	//根据物体起始位置、终点位置及上抛高度，计算出抛物线的速度与加速度
	private boolean getEquation(){
		if(endPoint==null||startPoint==null||oriPoint==null||TotalDuration<=0)
			return false;
		double DetX = endPoint.x - startPoint.x;
		double DetY = endPoint.y - startPoint.y;
		velocityX = DetX/TotalDuration;
		// Solves for the upward speed that makes the peak height pixels above the start while y(T)
		// equals DetY. For example, with height=100, DetY=0 and T=1000, velocityY0 is -0.4 and G
		// is 0.0008, so at t=500 y is -200+100=-100. The root is real only if the end lies no more
		// than height above the start.
		velocityY0 = -2*(Math.sqrt(height*height+height*DetY)+height)/TotalDuration;
		// This choice of G makes the vertical offset at TotalDuration exactly DetY.
		G = 2*(DetY-velocityY0*TotalDuration)/(TotalDuration*TotalDuration);
		return true;
	}

	private float getX(double time){
		return (float)(startPoint.x + velocityX*time);
	}
	private float getY(double time){
		return (float)(startPoint.y + velocityY0*time + 0.5*G*time*time);
	}
	public Animation getAnimation(){
		if(!getEquation())
			return null;
		AnimationSet animSet = new AnimationSet(false);//创建动画集，当设置为false时，可以响应子动画的起始时间设置，但是对alpha等不起作用
		animSet.setAnimationListener(callback);
		int start = 0;
		// A 1 ms step first moves the view from oriPoint to startPoint; every later step is a
		// delta on top of it.
		TranslateAnimation translateAnimation = new TranslateAnimation(startPoint.x-oriPoint.x, startPoint.x-oriPoint.x, startPoint.y-oriPoint.y, startPoint.y-oriPoint.y);
		translateAnimation.setDuration(1);
		translateAnimation.setFillAfter(true);
		translateAnimation.setStartOffset(start);//设置平移动画间隔，动画集中必须设置，否则会全部塞在一起，形成整体的最后一帧平移
		animSet.addAnimation(translateAnimation);
		start++;
		float sx = startPoint.x,sy = startPoint.y;
		float ex=0,ey=0;//结束坐标
		int inc = 50;//增量的时间
		// Integer division drops the remainder: T=1020 gives 20 steps ending at t=1000, so the
		// last frame can fall short of endPoint.
		int end = TotalDuration/inc;//循环的结束值，最后一个载入的增量时间为end*inc
		for(int i=1;i<=end;i++){
			ex = getX(i*inc);
			ey = getY(i*inc);
			// Each step moves only from the previous sample, because the set composes its
			// children's translations and fillAfter keeps each one applied.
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
}
