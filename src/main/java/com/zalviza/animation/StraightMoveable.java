/*
 * Builds one accelerating TranslateAnimation from startPoint to endPoint over TotalDuration. It
 * wraps that animation in an AnimationSet that carries the listener.
 */
package com.zalviza.animation;

import android.graphics.Point;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;

public class StraightMoveable {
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
	//坐标系，默认竖直向下方向为垂直轴，水平向右方向为水平轴
	Point startPoint,endPoint;
	int DetX,DetY,radius;
	double horiVelocity;
	int TotalDuration;//total duration in milliseconds
	Animation.AnimationListener callback;

	public Animation getAnimation(){
		// TotalDuration defaults to 0 if setTotalDuration was never called.
		if(startPoint==null||endPoint==null)
			return null;
		AnimationSet moveSet = new AnimationSet(false);
		// The arguments are fromX, toX, fromY, toY as pixel offsets from the view's own position,
		// so both points are offsets and not screen positions.
		TranslateAnimation startBack = new TranslateAnimation(startPoint.x, endPoint.x, startPoint.y, endPoint.y);
		startBack.setDuration(TotalDuration);
		// The move starts slowly and speeds up toward endPoint.
		startBack.setInterpolator(new AccelerateInterpolator());
		moveSet.addAnimation(startBack);
		moveSet.setAnimationListener(callback);
		return moveSet;
	}
}
